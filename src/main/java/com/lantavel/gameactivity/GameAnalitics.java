/*
 * Forwards named analytics events to the Flurry event log.
 */
package com.lantavel.gameactivity;

import com.flurry.android.FlurryAgent;

public class GameAnalitics {
	static void logEvent (String eventName){
		FlurryAgent.logEvent(eventName);
	}
}
