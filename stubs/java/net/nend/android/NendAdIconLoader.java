/* Stand-in for the nend ad SDK (net.nend.android): no network; loadAd answers onReceiveAd for each icon view
   at once on the main looper; not the real SDK. */
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NendAdIconLoader {
	private int mSpotId;
	private OnReceiveListner mListener;
	private List<NendAdIconView> mIconViews = new ArrayList<NendAdIconView>();

	public interface OnReceiveListner {
		void onReceiveAd(NendAdIconView view);
	}

	public NendAdIconLoader(Context context, int spotId, String apiKey) {
		mSpotId = spotId;
	}

	public void setOnReceiveLisner(OnReceiveListner listener) {
		mListener = listener;
	}

	public void addIconView(NendAdIconView view) {
		mIconViews.add(view);
	}

	public void loadAd() {
		Log.i("StandIn", "nend: icon loadAd spot " + mSpotId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (NendAdIconView view : mIconViews) {
					mListener.onReceiveAd(view);
				}
			}
		});
	}

	public void resume() {
		Log.i("StandIn", "nend: icon resume spot " + mSpotId);
	}

	public void pause() {
		Log.i("StandIn", "nend: icon pause spot " + mSpotId);
	}
}
