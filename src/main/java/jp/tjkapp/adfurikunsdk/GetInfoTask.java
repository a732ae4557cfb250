/*
 * Requests one app id's ad info in the background with the given user agent and language, and
 * parses the reply through ApiAccessUtil. The result, or null, goes to the listener on the main
 * thread in onPostExecute.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

// Fetches the app's ad info and stores it with its time for FileUtil
class GetInfoTask extends AsyncTask<Void, Void, AdInfo> {

	private OnLoadListener mListener;
	private Context mContext;
	private String mAppID;
	private String mLanguage;
	private LogUtil mLog;
	private String mUserAgent;

	GetInfoTask(OnLoadListener listener, Context context, String app_id, String language, LogUtil log, String user_agent) {
		mListener = listener;
		mContext = context;
		mAppID = app_id;
		mLanguage = language;
		mLog = log;
		mUserAgent = user_agent;
	}

	@Override
	protected AdInfo doInBackground(Void... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(ApiAccessUtil.getGetInfoBaseUrl() + mAppID).openConnection();
			conn.setRequestProperty("User-Agent", mUserAgent);
			conn.setRequestProperty("Accept-Language", mLanguage);
			String get_info = FileUtil.readString(conn.getInputStream());
			AdInfo adInfo = ApiAccessUtil.stringToAdInfo(mContext, mAppID, get_info, mLog, false);
			// Only a reply that parses into an AdInfo is saved to the app id's file and stamped
			// with the current time in milliseconds. A failed parse leaves the earlier copy and
			// time unchanged.
			if (adInfo != null) {
				FileUtil.saveStringFile(FileUtil.getGetInfoFilePath(mContext, mAppID), get_info);
				FileUtil.setAdLastTime(mContext, mAppID, new Date().getTime());
			}
			return adInfo;
		} catch (IOException e) {
			// Network and file errors are logged only while debugging is on, and they end as a
			// null result even when parsing had already succeeded.
			mLog.debug_e(Constants.TAG_NAME, e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(AdInfo adInfo) {
		mListener.onLoadFinish(adInfo);
	}

	interface OnLoadListener {
		void onLoadFinish(AdInfo adInfo);
	}
}
