/* Stand-in for the Flurry analytics SDK (com.flurry.android): no network; logs each call; not the real SDK. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
		Log.i("StandIn", "Flurry: onStartSession " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i("StandIn", "Flurry: onEndSession");
	}

	public static void logEvent(String eventName) {
		Log.i("StandIn", "Flurry: logEvent " + eventName);
	}
}
