/* Stand-in for the GameFeat SDK (jp.basicinc.gamefeat.android.sdk.controller): show only logs; not the real SDK. */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.util.Log;

public class GameFeatAppController {
	public void show(Activity activity) {
		Log.i("StandIn", "GameFeat: show");
	}
}
