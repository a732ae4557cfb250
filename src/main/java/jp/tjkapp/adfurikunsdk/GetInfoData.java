/*
 * Keeps ad information for one app id up to date: it fetches from the network when connected and
 * falls back to a cached file otherwise. Each fetch is timed against the last stored fetch time. A
 * single Handler drives the periodic refetch (retryGetInfo) and the delayed state notifications
 * (changeInfo). onResume starts a load, while onPause and destroy cancel pending work and any
 * running GetInfoTask. Every state change goes to the listener through requestChangeInfo, together
 * with the current AdInfo.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.webkit.WebView;

import java.util.Date;
import java.util.Locale;

class GetInfoData {

	/**
	 * Posted for the periodic refetch and the connection-error retry; removing it before each new
	 * request keeps only one scheduled.
	 */
	private final Runnable retryGetInfo = new Runnable() {
		@Override
		public void run() {
			requestGetInfo();
		}
	};

	private final Runnable changeInfo = new Runnable() {
		@Override
		public void run() {
			requestChangeInfo();
		}
	};

	private Context mContext;
	private AdInfo mAdInfo;
	private boolean mIsLog;
	private boolean mIsPause;
	private Handler handler = new Handler();
	// 0: loading, 1: updating, 2: error, 3: loaded
	private int mGetInfoState;
	private OnGetInfoStateChangeListener mOnGetInfoStateChangeListener;
	/**
	 * True from task start until the load finishes or cancelTask runs; loadAdfurikunData and
	 * loadFromNetwork skip starting another task while it is set.
	 */
	private boolean mIsLoading;
	private String mAppID;
	private GetInfoTask mGetInfoTask;
	private LogUtil mLog;
	private String mUserAgent;

	public GetInfoData(Context context, String app_id, OnGetInfoStateChangeListener listener) {
		// The default id stays unless the given app_id is non-null and non-empty.
		mAppID = Constants.DEFAULT_APP_ID;
		initialize(context, app_id, listener);
	}

	private void initialize(Context context, String app_id, OnGetInfoStateChangeListener listener) {
		mContext = context.getApplicationContext();
		if (app_id != null && app_id.length() > 0) {
			mAppID = app_id;
		}
		mOnGetInfoStateChangeListener = listener;

		mIsLog = false;
		mLog = new LogUtil();
		mIsPause = false;
		mGetInfoState = 0;
		mGetInfoTask = null;
		mAdInfo = null;
		mIsLoading = false;
		// A WebView is built here only to read its default user-agent string, which goes to every
		// network task.
		mUserAgent = new WebView(context).getSettings().getUserAgentString();

		if (Constants.DETAIL_LOG) {
			mLog.debug_i(Constants.TAG_NAME, "BASEURL=" + ApiAccessUtil.getGetInfoBaseUrl());
		}

		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// The manifest meta-data flag sets logging first; a stored test mode below can
			// override it.
			if (appInfo.metaData != null) {
				mIsLog = appInfo.metaData.getBoolean("adfurikun_test", false);
			}
		} catch (PackageManager.NameNotFoundException e) {
			mLog.debug_e(Constants.TAG_NAME, e);
		}

		// -1: no stored test mode, 0: test mode on
		int test_mode = FileUtil.getTestMode(context);
		// A stored value of 0 turns logging on and any other value except -1 turns it off.
		if (test_mode == -1) {
			mLog.setIsDebugable(mIsLog);
		} else {
			if (test_mode == 0) {
				mIsLog = true;
			} else {
				mIsLog = false;
			}
			mLog.setIsDebugable(mIsLog);
		}
		mLog.debug_i(Constants.TAG_NAME, "adfurikun_appkey[" + mAppID + "]");
	}

	/**
	 * Only the retry is removed, so a changeInfo notification already posted can still reach the
	 * listener while paused.
	 */
	protected void onPause() {
		mIsPause = true;
		handler.removeCallbacks(retryGetInfo);
		cancelTask();
	}

	protected void onResume() {
		mIsPause = false;
		loadAdfurikunData();
	}

	/**
	 * Unlike onPause, this also drops any pending state notification.
	 */
	protected void destroy() {
		handler.removeCallbacks(retryGetInfo);
		handler.removeCallbacks(changeInfo);
		cancelTask();
	}

	private void cancelTask() {
		mIsLoading = false;
		if (mGetInfoTask != null) {
			mGetInfoTask.cancel(true);
			mGetInfoTask = null;
		}
	}

	/**
	 * Notifies only on a real change, so repeating a state is silent. Removing a pending
	 * changeInfo first means at most one notification waits, and it reports whatever state is
	 * current when it runs.
	 */
	private void changeGetInfoState(int getinfo_state, boolean is_task) {

		if (mGetInfoState != getinfo_state) {
			mGetInfoState = getinfo_state;

			if (mAdInfo != null && mGetInfoState == 3
					&& mAdInfo.adInfoDetailArray != null
					&& mAdInfo.adInfoDetailArray.size() <= 0) {
				mLog.debug(Constants.TAG_NAME, ">>>>>>>>>>>>>>>>>nolist!!");
			}

			handler.removeCallbacks(changeInfo);
			if (is_task) {
				handler.postDelayed(changeInfo, Constants.CHANGEINFO_TIME);
			} else {
				requestChangeInfo();
			}
		}
	}

	protected AdInfo getAdInfo() {
		return mAdInfo;
	}

	protected String getAppID() {
		return mAppID;
	}

	protected boolean isLog() {
		return mIsLog;
	}

	//広告情報をロード
	private void loadAdfurikunData() {

		// ロード中なら処理しない
		if (mIsLoading) {
			return;
		}

		handler.removeCallbacks(retryGetInfo);
		cancelTask();
		if (mIsPause) {
			return;
		}

		// -1 means no fetch time is stored, which forces a request.
		long old_time = FileUtil.getAdLastTime(mContext, mAppID);
		long now_time = new Date().getTime();

		if (old_time == -1) {
			requestGetInfo();
		} else {
			if (now_time - old_time >= Constants.GETINFO_RETRY_TIME) {
				requestGetInfo();
			} else {
				// A recent fetch reuses the in-memory data, or the cache if memory is empty. Only
				// when both are empty does it report error and fetch now or retry later.
				if (mAdInfo == null) {
					mAdInfo = loadFromCache();
					if (mAdInfo == null) {
						changeGetInfoState(2, false);
						if (ApiAccessUtil.isConnected(mContext)) {
							requestGetInfo();
						} else {
							handler.postDelayed(retryGetInfo, Constants.GETINFO_CONNECTERR_RETRY_TIME);
						}
						return;
					}
				}
				changeGetInfoState(3, false);
				// Reschedules for the rest of the interval: if GETINFO_RETRY_TIME is 60 000 ms and
				// 20 000 ms have passed, the next fetch runs in 40 000 ms.
				long next_time = Constants.GETINFO_RETRY_TIME - (now_time - old_time);
				handler.postDelayed(retryGetInfo, next_time);
			}
		}
	}

	private void requestChangeInfo() {
		if (mOnGetInfoStateChangeListener != null) {
			mOnGetInfoStateChangeListener.onGetInfoStateChange(mGetInfoState, mAdInfo);
		}
	}

	/**
	 * Reports 0 on first load and 1 when data already exists. Offline, it falls back to memory,
	 * then cache, then error with a retry.
	 */
	private void requestGetInfo() {
		handler.removeCallbacks(retryGetInfo);
		cancelTask();

		if (mAdInfo == null) {
			changeGetInfoState(0, false);
		} else {
			changeGetInfoState(1, false);
		}
		// データ取得(取得元/ファイルもしくはネットワーク)
		boolean is_connected = ApiAccessUtil.isConnected(mContext);
		if (is_connected) {
			loadFromNetwork();
		} else {
			if (mAdInfo == null) {
				mAdInfo = loadFromCache();

				if (mAdInfo == null) {
					changeGetInfoState(2, false);
					handler.postDelayed(retryGetInfo, Constants.GETINFO_CONNECTERR_RETRY_TIME);
					return;
				}
			}

			changeGetInfoState(3, false);
		}
	}

	/**
	 * An empty app id starts no task, and the state stays at 0 or 1.
	 */
	private void loadFromNetwork() {
		if (mAppID.length() > 0) {
			// Webから取得する場合
			if (!mIsLoading) {
				cancelTask();

				mGetInfoTask = new GetInfoTask(new GetInfoTask.OnLoadListener() {

					@Override
					public void onLoadFinish(AdInfo adInfo) {
						// Results arriving while paused are dropped; onPause has already cleared
						// mIsLoading through cancelTask.
						if (!mIsPause) {
							mIsLoading = false;

							mAdInfo = adInfo;
							if (mAdInfo == null) {
								mAdInfo = loadFromCache();
							}
							if (mAdInfo == null) {
								changeGetInfoState(2, true);
							} else {
								changeGetInfoState(3, true);
							}
							// After each finished load, success or error, the next fetch waits a
							// full retry interval.
							handler.postDelayed(retryGetInfo, Constants.GETINFO_RETRY_TIME);
						}
					}
				}, mContext, mAppID, Locale.getDefault().getLanguage(), mLog, mUserAgent);
				// Set before execute so a call made while the task starts sees the load as in
				// progress.
				mIsLoading = true;
				mGetInfoTask.execute();
			}
		}
	}

	/**
	 * Reads the stored response for this app id and parses it with the same converter used for
	 * network data.
	 */
	private AdInfo loadFromCache() {
		String get_info = FileUtil.loadStringFile(FileUtil.getGetInfoFilePath(mContext, mAppID));
		return ApiAccessUtil.stringToAdInfo(mContext, mAppID, get_info, mLog, true);
	}

	interface OnGetInfoStateChangeListener {
		void onGetInfoStateChange(int get_info_state, AdInfo ad_info);
	}
}
