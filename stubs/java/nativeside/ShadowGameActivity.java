/* Stand-in for the game's native side (its C++) behind GameActivity: a Robolectric shadow that logs what
   the game receives (tag "Native"). */
package nativeside;

import android.util.Log;

import com.lantavel.gameactivity.GameActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(GameActivity.class)
public class ShadowGameActivity extends ShadowActivity {
	@Implementation
	protected static void nativeOnSignIn(String playerName) {
		Log.i("Native", "nativeOnSignIn " + playerName);
	}

	@Implementation
	protected static void nativeReviewAccepted(String eventName) {
		Log.i("Native", "nativeReviewAccepted " + eventName);
	}
}
