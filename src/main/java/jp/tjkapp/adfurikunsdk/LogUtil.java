/*
 * Logs only while setIsDebugable(true) is in effect; a new instance starts with logging off, and
 * exceptions are logged by their toString.
 */
package jp.tjkapp.adfurikunsdk;

import android.util.Log;

class LogUtil {

	private boolean mIsDebugable;

	void setIsDebugable(boolean is_debugable) {
		mIsDebugable = is_debugable;
	}

	void debug(String tag, String msg) {
		if (mIsDebugable) {
			Log.d(tag, msg);
		}
	}

	void debug_i(String tag, String msg) {
		if (mIsDebugable) {
			Log.i(tag, msg);
		}
	}

	void debug_e(String tag, Exception e) {
		if (mIsDebugable) {
			Log.e(tag, e.toString());
		}
	}
}
