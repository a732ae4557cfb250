/*
 * Stores Adfurikun state in two places. A test-mode flag and each app id's last fetch time live in
 * the private "adfurikun" preferences, and each app id's raw ad-info text lives in a file under
 * the app's files directory. The getters return -1 when nothing was stored, loading returns null
 * when the file can't be read, and text is read and written as UTF-8.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class FileUtil {

	private static final String PREF_NAME = "adfurikun";
	private static final String KEY_TEST_MODE = "test_mode";
	private static final String KEY_LAST_TIME = "getinfo_time_";

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	static int getTestMode(Context context) {
		return getPref(context).getInt(KEY_TEST_MODE, -1);
	}

	static long getAdLastTime(Context context, String app_id) {
		return getPref(context).getLong(KEY_LAST_TIME + app_id, -1);
	}

	static void setAdLastTime(Context context, String app_id, long time) {
		getPref(context).edit().putLong(KEY_LAST_TIME + app_id, time).commit();
	}

	static String getGetInfoFilePath(Context context, String app_id) {
		return new File(context.getFilesDir(), "adfurikun_getinfo_" + app_id).getPath();
	}

	// null when the file can't be read
	static String loadStringFile(String path) {
		try {
			// readString closes the stream. A missing file throws FileNotFoundException, which is
			// an IOException, so a missing file also gives null.
			return readString(new FileInputStream(path));
		} catch (IOException e) {
			return null;
		}
	}

	static void saveStringFile(String path, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	static String readString(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// A newline is added after every line, the last one included, so "a" and "a\n"
				// both read back as "a\n".
				sb.append(line).append('\n');
			}
			return sb.toString();
		} finally {
			reader.close();
		}
	}
}
