/* Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib): no GL view and no engine, only what the
   project calls. The content frame takes the views the ads add; the engine's thread is the main looper. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		Cocos2dxHelper.init(this);
	}

	/**
	 * Runs on the main thread here, not cocos2d-x's GL thread.
	 */
	public void runOnGLThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
