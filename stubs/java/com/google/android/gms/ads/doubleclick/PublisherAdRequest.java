/* Stand-in for Google Mobile Ads DFP (com.google.android.gms.ads.doubleclick): an empty request; not the real SDK. */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
	public static final class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
