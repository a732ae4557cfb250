/* Stand-in for the nend ad SDK (net.nend.android): the banner listener; not the real SDK. */
package net.nend.android;

public interface NendAdListener {
	void onClick(NendAdView view);

	void onDismissScreen(NendAdView view);

	void onFailedToReceiveAd(NendAdView view);

	void onReceiveAd(NendAdView view);
}
