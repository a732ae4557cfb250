/* Stand-in for the cocos2d-x engine's helper (org.cocos2dx.lib): the package name and the engine's
   shared preferences, where the game reads its flags back. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {
	public static final String PREFS_NAME = "Cocos2dxPrefsFile";
	private static String sPackageName;
	private static SharedPreferences sPreferences;

	static void init(Activity activity) {
		sPackageName = activity.getPackageName();
		sPreferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getCocos2dxPackageName() {
		return sPackageName;
	}

	public static void setBoolForKey(String key, boolean value) {
		sPreferences.edit().putBoolean(key, value).apply();
	}
}
