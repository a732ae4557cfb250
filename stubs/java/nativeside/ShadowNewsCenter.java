/* Stand-in for the game's native side (its C++) behind NewsCenter: a Robolectric shadow. The game always
   allows the dialog; the icon news it receives is logged (tag "Native"). */
package nativeside;

import android.util.Log;

import com.lantavel.newscenter.NewsCenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NewsCenter.class)
public class ShadowNewsCenter {
	@Implementation
	protected static boolean nativeNewsCenterAllowOpenDialog() {
		return true;
	}

	@Implementation
	protected static void nativeNewsCenterPostNewsNewAppIconTrue() {
		Log.i("Native", "nativeNewsCenterPostNewsNewAppIconTrue");
	}

	@Implementation
	protected static void nativeNewsCenterPostNewsNewAppIconFalse() {
		Log.i("Native", "nativeNewsCenterPostNewsNewAppIconFalse");
	}
}
