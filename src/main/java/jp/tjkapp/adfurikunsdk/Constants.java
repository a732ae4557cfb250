package jp.tjkapp.adfurikunsdk;

class Constants {
	// no app id: nothing is fetched
	static final String DEFAULT_APP_ID = "";
	static final String TAG_NAME = "adfurikun";
	static final boolean DETAIL_LOG = false;
	// delay of the state change after a fetch (ms)
	static final long CHANGEINFO_TIME = 1000;
	// age after which the ad info is fetched again (ms)
	static final long GETINFO_RETRY_TIME = 60 * 60 * 1000;
	// retry while offline without ad info (ms)
	static final long GETINFO_CONNECTERR_RETRY_TIME = 10 * 1000;
}
