/* Stand-in for the i-mobile ad SDK (jp.co.imobile.android): a plain purple icon view, no network; not the real SDK. */
package jp.co.imobile.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdIconView extends View {
	private int mSpotId;

	private AdIconView(Context context, int spotId) {
		super(context);
		setBackgroundColor(Color.rgb(0x8E, 0x44, 0xAD));
		mSpotId = spotId;
	}

	public static AdIconView create(Activity activity, int mediaId, int spotId, int iconCount, AdIconViewParams params) {
		return new AdIconView(activity, spotId);
	}

	public void start() {
		Log.i("StandIn", "i-mobile: icon start spot " + mSpotId);
	}
}
