/* Stand-in for the AID ad SDK (jp.live_aid.aid): no network, no dialog; logs what it is asked to do;
   not the real SDK. */
package jp.live_aid.aid;

import android.app.Activity;
import android.util.Log;

public class AdController {
	public enum CreativeStyle { POPUP_IMAGE }

	public enum DialogType { ON_EXIT }

	private String mMediaCode;

	public AdController(String mediaCode, Activity activity) {
		mMediaCode = mediaCode;
	}

	public void setCreativeStyle(CreativeStyle style) {
	}

	public void startPreloading() {
		Log.i("StandIn", "AID: startPreloading " + mMediaCode);
	}

	public void stopPreloading() {
		Log.i("StandIn", "AID: stopPreloading " + mMediaCode);
	}

	public void showDialog(DialogType type) {
		Log.i("StandIn", "AID: showDialog " + type + " " + mMediaCode);
	}
}
