/* Stand-in for Google Mobile Ads (com.google.android.gms.ads): the ad listener; not the real SDK. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
