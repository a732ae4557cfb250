/* Stand-in for the game's native side (its C++) behind AdvertisingActivity: a Robolectric shadow holding
   the ad states the game reports, false until a run sets them. */
package nativeside;

import com.lantavel.advertisingcontroller.AdvertisingActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(AdvertisingActivity.class)
public class ShadowAdvertisingActivity extends ShadowGameActivity {
	public static boolean showHouseAd;
	public static boolean showResultWebViewAd;
	public static boolean resultWebViewAdStandby;
	public static boolean showTitleIconAd;
	public static boolean showResultIconAd;

	@Resetter
	public static void reset() {
		showHouseAd = showResultWebViewAd = resultWebViewAdStandby = showTitleIconAd = showResultIconAd = false;
	}

	@Implementation
	protected static boolean nativeGetShowHouseAdState() {
		return showHouseAd;
	}

	@Implementation
	protected static boolean nativeGetShowResultWebViewAdState() {
		return showResultWebViewAd;
	}

	@Implementation
	protected static boolean nativeGetResultWebViewAdStandby() {
		return resultWebViewAdStandby;
	}

	@Implementation
	protected static boolean nativeGetShowTitleIconAdState() {
		return showTitleIconAd;
	}

	@Implementation
	protected static boolean nativeGetShowResultIconAdState() {
		return showResultIconAd;
	}
}
