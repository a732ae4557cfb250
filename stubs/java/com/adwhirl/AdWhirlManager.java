/* Stand-in for the AdWhirl SDK (com.adwhirl): keeps the rollover index of the ration list; not the real SDK. */
package com.adwhirl;

public class AdWhirlManager {
	static long configExpireTimeout;
	int rolloverIndex;

	public static void setConfigExpireTimeout(long timeout) {
		configExpireTimeout = timeout;
	}

	public void resetRollover() {
		rolloverIndex = 0;
	}
}
