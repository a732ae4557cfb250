/* Stand-in for Google Mobile Ads (com.google.android.gms.ads): the banner size; not the real SDK. */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();
}
