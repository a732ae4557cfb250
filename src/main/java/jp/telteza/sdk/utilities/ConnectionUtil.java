/*
 * One process-wide user agent that BeadConnection sends with each request; it is null until
 * setUserAgent is called.
 */
package jp.telteza.sdk.utilities;

public class ConnectionUtil {

	/**
	 * 通信時のUserAgent
	 */
	private static String sUserAgent;

	public static void setUserAgent(String userAgent) {
		sUserAgent = userAgent;
	}

	public static String getUserAgent() {
		return sUserAgent;
	}
}
