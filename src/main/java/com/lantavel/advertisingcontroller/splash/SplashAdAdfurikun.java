/*
 * Shows interstitial ads through the Adfurikun SDK. Settings are registered in init and all
 * released in onSplashAdDestroy, and the other lifecycle hooks do nothing. Of the listener
 * callbacks, only the custom close acts: it sends the task to the background.
 */
package com.lantavel.advertisingcontroller.splash;

import android.app.Activity;

import jp.tjkapp.adfurikunsdk.AdfurikunIntersAd;
import jp.tjkapp.adfurikunsdk.OnAdfurikunIntersAdFinishListener;

public class SplashAdAdfurikun extends SplashAdBase
implements OnAdfurikunIntersAdFinishListener {

//::localizable@start::
	public String mAdfurikunAppId = "";
//::localizable@end::
	
	public SplashAdAdfurikun(Activity activity) {
		super(activity);
	}
	
	public void init() {
		// The two registrations differ only in their last argument. showSplashAd later passes 0 to
		// showIntersAd, and showExitSplashAd passes 1.
		AdfurikunIntersAd.addIntersAdSetting(
		mActivityRef.get(), mAdfurikunAppId, "おすすめ！",
		1, 0, "チェックする", null);

		AdfurikunIntersAd.addIntersAdSetting(
		mActivityRef.get(), mAdfurikunAppId, "おすすめ！",
		1, 0, "チェックする",
		"アプリ終了");
	}
	
	@Override
	public void onSplashAdStart() {
	}
	@Override
	public void onSplashAdResume() {
	}
	@Override
	public void onSplashAdPause() {
	}
	@Override
	public void onSplashAdStop() {
	}

	@Override
	public void onSplashAdDestroy() {
		AdfurikunIntersAd.adfurikunIntersAdFinalizeAll();
	}

	public void showSplashAd() {
		AdfurikunIntersAd.showIntersAd(mActivityRef.get(),
				0, this);
	}
	
	@Override
	public void showExitSplashAd() {
		AdfurikunIntersAd.showIntersAd(mActivityRef.get(),
				1, this);	
	}

	@Override
	public void onAdfurikunIntersAdClose(int type) {
	}
	@Override
	public void onAdfurikunIntersAdCustomClose(int type) {
		// The custom close button leaves the app by moving the task to the back rather than
		// closing the activity.
		mActivityRef.get().moveTaskToBack(true);
	}
	@Override
	public void onAdfurikunIntersAdError(int type, int error) {
	}
	@Override
	public void onAdfurikunIntersAdMaxEnd(int type) {
	}
	@Override
	public void onAdfurikunIntersAdSkip(int type) {
	}
	
}
