/*
 * Base game activity that holds a set of optional ad holders and keeps them in step with the
 * activity lifecycle and with state held on the native side. A subclass fills the public ad fields
 * in createAdView. onStart and the static start method build the ads only once native screen setup
 * reports finished, then restore each ad's visibility from native flags. A static weak reference
 * to the live activity lets the static show and load methods be called from any thread and post
 * their work to the UI thread. onDestroy clears that reference, so any work still queued does
 * nothing.
 */
package com.lantavel.advertisingcontroller;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lantavel.advertisingcontroller.banner.BannerAd;
import com.lantavel.advertisingcontroller.icon.IconAdPage;
import com.lantavel.advertisingcontroller.splash.SplashAdBase;
import com.lantavel.advertisingcontroller.webview.WebViewAd;
import com.lantavel.gameactivity.GameActivity;
import com.flurry.android.FlurryAgent;

import java.lang.ref.WeakReference;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

abstract public class AdvertisingActivity extends GameActivity
{
	private static final String LOG_TAG = AdvertisingActivity.class.getSimpleName();
	/**
	 * Set in onCreate and cleared in onDestroy. Every static entry point tests it before posting
	 * and again inside the posted Runnable, because onDestroy can run between the two.
	 */
	private static WeakReference<AdvertisingActivity> mActivityRef;
	public GameFeatAppController mGameFeat;
	public BannerAd mBannerAd;
	public WebViewAd mResultWebViewAd;
	public IconAdPage mTitleIconAd;
	public IconAdPage mResultIconAd;
	public SplashAdBase mSplashAd;
	/**
	 * An empty key turns off the analytics session that onStart starts and onStop ends.
	 */
	public String mFlurryAppKey = "";
	protected ScreenSetting mScreenSetting;
	/**
	 * Must create or reuse the ad holders and assign them to the public fields. Any field left
	 * null is skipped by every lifecycle forwarder and static method below.
	 */
	abstract protected void createAdView();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.w(LOG_TAG, "onCreate(" + savedInstanceState + ")");
		mActivityRef = new WeakReference<AdvertisingActivity>(this);
	}
	@Override
	public void onStart()
	{
		super.onStart();
		Log.w(LOG_TAG, "onStart");
		// storeScreenSetting also refreshes the cached scale and origin, so ads are laid out with
		// current values. While native setup is unfinished, no ads are built here, and start() can
		// build them later.
		if (ScreenSetting.storeScreenSetting() == true) {
			createAdViewAndRestoreViewState();
		}
		if (mSplashAd != null) {
			mSplashAd.onSplashAdStart();
		}
		if (TextUtils.isEmpty(mFlurryAppKey) == false) {
			FlurryAgent.onStartSession(this, mFlurryAppKey);
		}
	}
	protected void createAdViewAndRestoreViewState()
	{
		// Kept so the reload check below can tell whether createAdView replaced the web view ad
		// with a new instance.
		WebViewAd lastResultWebViewAd = mResultWebViewAd;
		createAdView();
		if (mBannerAd != null) {
			// Each ad's visibility comes from the native flags rather than from Java state, so ads
			// recreated on a restart look as they did before.
			mBannerAd.showHouseAd(nativeGetShowHouseAdState());
		}
		if (mResultWebViewAd != null) {
			mResultWebViewAd.visible(nativeGetShowResultWebViewAdState());
			// a newly created web view ad must load again if the native side expects it ready
			if ((lastResultWebViewAd != mResultWebViewAd) && (nativeGetResultWebViewAdStandby() == true)) {
				mResultWebViewAd.reload();
			}
		}
		if (mTitleIconAd != null) {
			mTitleIconAd.visible(nativeGetShowTitleIconAdState());
		}
		if (mResultIconAd != null) {
			mResultIconAd.visible(nativeGetShowResultIconAdState());
		}
	}
	@Override
	public void onStop()
	{
		super.onStop();
		Log.w(LOG_TAG, "onStop");
		if (TextUtils.isEmpty(mFlurryAppKey) == false) {
			FlurryAgent.onEndSession(this);
		}
		if (mSplashAd != null) {
			mSplashAd.onSplashAdStop();
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		Log.w(LOG_TAG, "onResume");
		if (mBannerAd != null) {
			mBannerAd.onBannerAdResume();
		}
		if (mTitleIconAd != null) {
			mTitleIconAd.onIconAdResume();
		}
		if (mResultIconAd != null) {
			mResultIconAd.onIconAdResume();
		}
		if (mResultWebViewAd != null) {
			mResultWebViewAd.onWebViewAdResume();
		}
		if (mSplashAd != null) {
			mSplashAd.onSplashAdResume();
		}
	}
	@Override
	public void onPause()
	{
		super.onPause();
		Log.w(LOG_TAG, "onPause");
		if (mBannerAd != null) {
			mBannerAd.onBannerAdPause();
		}
		if (mTitleIconAd != null) {
			mTitleIconAd.onIconAdPause();
		}
		if (mResultIconAd != null) {
			mResultIconAd.onIconAdPause();
		}
		if (mResultWebViewAd != null) {
			mResultWebViewAd.onWebViewAdPause();
		}
		if (mSplashAd != null) {
			mSplashAd.onSplashAdPause();
		}
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.w(LOG_TAG, "onDestroy");
		if (mBannerAd != null) {
			mBannerAd.onBannerAdDestroy();
		}
		if (mSplashAd != null) {
			mSplashAd.onSplashAdDestroy();
		}
		// Cleared after the ads are torn down, so a Runnable still queued by a static method
		// returns without touching them.
		mActivityRef = null;
	}
	protected static native boolean nativeGetShowHouseAdState();
	protected static native boolean nativeGetShowResultWebViewAdState();
	protected static native boolean nativeGetResultWebViewAdStandby();
	protected static native boolean nativeGetShowTitleIconAdState();
	protected static native boolean nativeGetShowResultIconAdState();
	/**
	 * Builds the ads outside the lifecycle, for when native setup finished after onStart had
	 * skipped it. It re-reads the screen setting first and does nothing while setup is unfinished.
	 */
	public static void start()
	{
		if ((mActivityRef != null) && (ScreenSetting.storeScreenSetting() == true)) {
			mActivityRef.get().runOnUiThread(new Runnable() {
				public void run() {
					if (mActivityRef == null) return; // destroyed before this ran
					mActivityRef.get().createAdViewAndRestoreViewState();
				}
			});
		}
	}
	/**
	 * Like the other static show methods, this does nothing when no activity is live or the target
	 * holder is null. Otherwise it applies the change on the UI thread.
	 */
	public static void showHouseAd(final boolean show)
	{
		if ((mActivityRef != null) && (mActivityRef.get().mBannerAd != null)) {
			mActivityRef.get().runOnUiThread(new Runnable() {
				public void run() {
					if (mActivityRef == null) return;
					mActivityRef.get().mBannerAd.showHouseAd(show);
				}
			});
		}
	}
	public static void showResultWebViewAd(final boolean show)
	{
		if ((mActivityRef != null) && (mActivityRef.get().mResultWebViewAd != null)) {
			mActivityRef.get().runOnUiThread(new Runnable() {
				public void run() {
					if (mActivityRef == null) return;
					mActivityRef.get().mResultWebViewAd.visible(show);
				}
			});
		}
	}
	/**
	 * Makes the result web view ad load its page again, whether or not it is currently visible.
	 */
	public static void loadResultWebViewAd()
	{
		if ((mActivityRef != null) && (mActivityRef.get().mResultWebViewAd != null)) {
			mActivityRef.get().runOnUiThread(new Runnable() {
				public void run() {
					if (mActivityRef == null) return;
					mActivityRef.get().mResultWebViewAd.reload();
				}
			});
		}
	}
	public static void showTitleIconAd(final boolean show)
	{
		if ((mActivityRef != null) && (mActivityRef.get().mTitleIconAd != null)) {
			mActivityRef.get().runOnUiThread(new Runnable() {
				public void run() {
					if (mActivityRef == null) return;
					mActivityRef.get().mTitleIconAd.visible(show);
				}
			});
		}
	}
	public static void showResultIconAd(final boolean show)
	{
		if ((mActivityRef != null) && (mActivityRef.get().mResultIconAd != null)) {
			mActivityRef.get().runOnUiThread(new Runnable() {
				public void run() {
					if (mActivityRef == null) return;
					mActivityRef.get().mResultIconAd.visible(show);
				}
			});
		}
	}
	/**
	 * Shows the wall through the SDK controller, passing the live activity as its host.
	 */
	public static void showWallAd()
	{
		if ((mActivityRef != null) && (mActivityRef.get().mGameFeat != null)) {
			mActivityRef.get().runOnUiThread(new Runnable() {
				public void run() {
					if (mActivityRef == null) return;
					mActivityRef.get().mGameFeat.show(mActivityRef.get());
				}
			});
		}
	}
	public static void showSplashAd()
	{
		if ((mActivityRef != null) && (mActivityRef.get().mSplashAd != null)) {
			mActivityRef.get().runOnUiThread(new Runnable() {
				public void run() {
					if (mActivityRef == null) return;
					mActivityRef.get().mSplashAd.showSplashAd();
				}
			});
		}
	}
	public static void showExitSplashAd()
	{
		if ((mActivityRef != null) && (mActivityRef.get().mSplashAd != null)) {
			mActivityRef.get().runOnUiThread(new Runnable() {
				public void run() {
					if (mActivityRef == null) return;
					mActivityRef.get().mSplashAd.showExitSplashAd();
				}
			});
		}
	}
}
