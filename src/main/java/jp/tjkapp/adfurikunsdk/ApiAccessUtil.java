/*
 * Static helpers for ad info: the base fetch address, a connectivity check, and parsing of the
 * server's JSON into an AdInfo.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ApiAccessUtil {

	static String getGetInfoBaseUrl() {
		return "https://adfurikun.example/adfurikun/getinfo/";
	}

	static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False both when there is no active network and when the active one is not connected.
		return info != null && info.isConnected();
	}

	// {"ads": [{"url": page shown, "link": opened on click}, ...]}; null when the text is no ad info
	static AdInfo stringToAdInfo(Context context, String app_id, String get_info, LogUtil log, boolean is_cache) {
		if (get_info == null) {
			return null;
		}
		try {
			// A missing "ads" key, or any entry without url or link, throws. The whole text then
			// yields null instead of a partial list. An empty array yields an empty AdInfo, which
			// AdfurikunLayout then leaves blank.
			JSONArray ads = new JSONObject(get_info).getJSONArray("ads");
			AdInfo adInfo = new AdInfo();
			for (int i = 0; i < ads.length(); i++) {
				JSONObject ad = ads.getJSONObject(i);
				AdInfo.AdInfoDetail detail = new AdInfo.AdInfoDetail();
				detail.url = ad.getString("url");
				detail.link = ad.getString("link");
				adInfo.adInfoDetailArray.add(detail);
			}
			log.debug(Constants.TAG_NAME, app_id + (is_cache ? " cache: " : " network: ") + ads.length() + " ads");
			return adInfo;
		} catch (JSONException e) {
			log.debug_e(Constants.TAG_NAME, e);
			return null;
		}
	}
}
