/* Stand-in for the i-mobile ad SDK (jp.co.imobile.android): a plain blue banner view, no network; start answers
   onCompleted at once on the main looper; not the real SDK. */
package jp.co.imobile.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private int mSpotId;
	private AdViewRequestListener mListener;

	private AdView(Context context, int spotId) {
		super(context);
		setBackgroundColor(Color.rgb(0x29, 0x80, 0xB9));
		mSpotId = spotId;
	}

	public static AdView createForAdWhirl(Activity activity, int publisherId, int mediaId, int spotId) {
		return new AdView(activity, spotId);
	}

	public void setOnRequestListener(AdViewRequestListener listener) {
		mListener = listener;
	}

	public void start() {
		Log.i("StandIn", "i-mobile: start spot " + mSpotId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mListener.onCompleted(new AdRequestResult(), AdView.this);
			}
		});
	}
}
