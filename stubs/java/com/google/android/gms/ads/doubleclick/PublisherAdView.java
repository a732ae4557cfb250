/* Stand-in for Google Mobile Ads DFP (com.google.android.gms.ads.doubleclick): a plain red banner view, no network;
   loadAd answers onAdLoaded at once on the main looper; not the real SDK. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends View {
	private String mAdUnitId;
	private AdListener mListener;

	public PublisherAdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0xC0, 0x39, 0x2B));
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdSizes(AdSize... adSizes) {
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	/**
	 * Always answers onAdLoaded with no fetch, unlike the SDK, which may fail.
	 */
	public void loadAd(PublisherAdRequest request) {
		Log.i("StandIn", "DFP: loadAd " + mAdUnitId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mListener.onAdLoaded();
			}
		});
	}

	public void pause() {
		Log.i("StandIn", "DFP: pause " + mAdUnitId);
	}

	public void resume() {
		Log.i("StandIn", "DFP: resume " + mAdUnitId);
	}

	public void destroy() {
		Log.i("StandIn", "DFP: destroy " + mAdUnitId);
	}
}
