/*
 * Shows an exit ad from one of two ad SDKs, with RemoteSelector choosing which one and this class
 * acting as its Adaptor. init creates both SDK objects and the selector, so it must run before any
 * lifecycle or show method. Resume triggers a config fetch and ad preloading, pause stops
 * preloading, stop saves the selector data, and destroy ends the Bead ad. showExitSplashAd hands
 * control to the selector, which calls performBead or performAid by name.
 */
package com.lantavel.advertisingcontroller.splash;

import android.app.Activity;
import android.view.View;

import com.lantavel.advertisingcontroller.remoteselector.Adaptor;
import com.lantavel.advertisingcontroller.remoteselector.RemoteSelector;

import java.util.ArrayList;
import java.util.List;

import jp.telteza.sdk.Bead;
import jp.live_aid.aid.AdController;

public class SplashAd extends SplashAdBase implements Adaptor {
	
//::localizable@start::
	public String mBeadSID = "";
	public String mAidMediaCode = "";
//::localizable@end::

	protected Bead mBead;
	protected AdController mAid;
	RemoteSelector mSelector;	
		
	public SplashAd(Activity activity) {
		super(activity);
	}
			
	/**
	 * Sets up both SDKs and then the selector; mBead, mAid and mSelector stay null until this
	 * runs.
	 */
	public void init(String url) {
		mBead = Bead.createExitInstance(mBeadSID);
		
		mBead.setOnFinishClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the finish control sends the whole task to the background instead of
				// finishing the activity.
				mActivityRef.get().moveTaskToBack(true);
			}
		});
		
		// リクエストの送信
		mBead.requestAd(mActivityRef.get());
				
		// AID
		mAid = new AdController(mAidMediaCode, mActivityRef.get());
		mAid.setCreativeStyle(AdController.CreativeStyle.POPUP_IMAGE);
		
		mAid.startPreloading();
		
		// RemoteSelector初期化
		
		mSelector = new RemoteSelector(mActivityRef.get(), url, this);
	
	}
	
	@Override
	public void onSplashAdStart() {
	}
	@Override
	public void onSplashAdResume() {
		mSelector.onResumed();
		mAid.startPreloading();
	}
	@Override
	public void onSplashAdPause() {
		mAid.stopPreloading();
	}
	@Override
	public void onSplashAdStop() {
		mSelector.onStopped(mActivityRef.get());
	}

	@Override
	public void onSplashAdDestroy() {
		mBead.endAd();
	}

	/**
	 * These methods are public and take no arguments because RemoteSelector finds and calls them
	 * by reflection, using the names from defaultSelector or from the server.
	 */
	public void performBead() {
		mBead.showAd(mActivityRef.get());
	}
	
	public void performAid() {
		mAid.showDialog(AdController.DialogType.ON_EXIT);
	}
	
	public void showExitSplashAd() {
		mSelector.performSelector();
	}
			
	public void showSplashAd() {}

	public List<String> defaultSelector() {
		List<String> selector = new ArrayList<String>();
		// Each entry must exactly match a public method name above, or performSelector skips it.
		selector.add("performBead");
		selector.add("performAid");
		return selector;
	}

	public String fileName() {
		return "splashad.cfg";
	}
	
}
