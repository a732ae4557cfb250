/* Stand-in for the i-mobile ad SDK (jp.co.imobile.android): the banner request listener; not the real SDK. */
package jp.co.imobile.android;

public interface AdViewRequestListener {
	void onCompleted(AdRequestResult result, AdView sender);

	void onFailed(AdRequestResult result, AdView sender);
}
