/*
 * Loads and saves each sid's show count in the private "bead" preferences under the key prefix
 * followed by the sid. A sid that was never saved reads as 0, and commit writes each save
 * synchronously.
 */
package jp.telteza.sdk;

import android.content.Context;

/**
 * Show count per sid, kept in shared preferences.
 */
public class BeadPreference {

	private static final String PREF_NAME = "bead";

	private static final String KEY_SHOW_COUNT = "show_count_";

	public static int loadShowCount(Context context, String sid) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
				.getInt(KEY_SHOW_COUNT + sid, 0);
	}

	public static void saveShowCount(Context context, String sid, int count) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putInt(KEY_SHOW_COUNT + sid, count).commit();
	}
}
