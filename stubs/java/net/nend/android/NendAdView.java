/* Stand-in for the nend ad SDK (net.nend.android): a plain orange banner view, no network; loadAd answers
   onReceiveAd at once on the main looper; not the real SDK. */
package net.nend.android;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class NendAdView extends View {
	private int mSpotId;
	private NendAdListener mListener;

	/**
	 * The apiKey goes unused here; the real SDK sends it with ad requests.
	 */
	public NendAdView(Context context, int spotId, String apiKey) {
		super(context);
		setBackgroundColor(Color.rgb(0xE6, 0x7E, 0x22));
		mSpotId = spotId;
	}

	public void pause() {
		Log.i("StandIn", "nend: pause spot " + mSpotId);
	}

	public void setListener(NendAdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		Log.i("StandIn", "nend: loadAd spot " + mSpotId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mListener.onReceiveAd(NendAdView.this);
			}
		});
	}
}
