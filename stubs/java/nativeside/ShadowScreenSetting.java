/* Stand-in for the game's native side (its C++) behind ScreenSetting: a Robolectric shadow. The frame is the
   display in pixels, the design resolution 480x320 (landscape) or 320x480, laid out as cocos2d's SHOW_ALL. */
package nativeside;

import android.util.DisplayMetrics;

import com.lantavel.advertisingcontroller.ScreenSetting;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ScreenSetting.class)
public class ShadowScreenSetting {
	private static DisplayMetrics metrics() {
		return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
	}

	private static boolean landscape() {
		return metrics().widthPixels > metrics().heightPixels;
	}

	private static float scale() {
		return Math.min(nativeGetFrameWidth() / nativeGetDesignResolutionWidth(),
				nativeGetFrameHeight() / nativeGetDesignResolutionHeight());
	}

	@Implementation
	protected static float nativeGetFrameWidth() {
		return metrics().widthPixels;
	}

	@Implementation
	protected static float nativeGetFrameHeight() {
		return metrics().heightPixels;
	}

	@Implementation
	protected static float nativeGetDesignResolutionWidth() {
		return landscape() ? 480 : 320;
	}

	@Implementation
	protected static float nativeGetDesignResolutionHeight() {
		return landscape() ? 320 : 480;
	}

	@Implementation
	protected static float nativeGetScaleX() {
		return scale();
	}

	@Implementation
	protected static float nativeGetScaleY() {
		return scale();
	}

	@Implementation
	protected static float nativeGetOriginX() {
		return (nativeGetFrameWidth() - nativeGetDesignResolutionWidth() * scale()) / 2;
	}

	@Implementation
	protected static float nativeGetOriginY() {
		return (nativeGetFrameHeight() - nativeGetDesignResolutionHeight() * scale()) / 2;
	}

	@Implementation
	protected static boolean nativeIsSetupFinished() {
		return true;
	}
}
