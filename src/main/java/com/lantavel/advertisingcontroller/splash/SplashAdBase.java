/*
 * Base for splash ad classes. It holds the activity through a weak reference so the ad object does
 * not keep it alive, and declares lifecycle hooks and show methods for subclasses to implement.
 */
package com.lantavel.advertisingcontroller.splash;

import android.app.Activity;

import java.lang.ref.WeakReference;

public abstract class SplashAdBase {
	protected WeakReference<Activity> mActivityRef ;

	public SplashAdBase(Activity activity) {		
		mActivityRef= new WeakReference<Activity>(activity);
	}

	public abstract void onSplashAdStart();
	public abstract void onSplashAdResume();
	public abstract void onSplashAdPause();
	public abstract void onSplashAdStop();
	public abstract void onSplashAdDestroy();
	
	public abstract void showSplashAd();
	public abstract void showExitSplashAd();

}
