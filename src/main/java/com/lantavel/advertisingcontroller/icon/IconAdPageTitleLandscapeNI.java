/*
 * Lays out one nend icon at x 2 and one AdIconView at x 404, both at height 218 in ScreenSetting
 * coordinates. The ID fields must be set before init, which checks them with asserts that run only
 * when assertions are enabled. The nend view is added to the loader before loadAd, and the
 * AdIconView is started after it is placed.
 */
package com.lantavel.advertisingcontroller.icon;

import android.app.Activity;
import android.graphics.Point;
import android.widget.RelativeLayout;

import com.lantavel.advertisingcontroller.ScreenSetting;

import jp.co.imobile.android.AdIconView;
import jp.co.imobile.android.AdIconViewParams;

import net.nend.android.NendAdIconLoader;
import net.nend.android.NendAdIconView;

public class IconAdPageTitleLandscapeNI extends IconAdPage {
	public String mNendApiKey = "";
	public int mNendSpotId = 0;

	public int mImoblieMediaId = 0;
	public int mImoblieStopId = 0;

	public IconAdPageTitleLandscapeNI(Activity activity) {
		super(activity);
	}

	public void init(Activity activity, int titleColor) {
		assert !"".equals(mNendApiKey);
		assert mNendSpotId != 0;
		assert mImoblieMediaId != 0;
		assert mImoblieStopId != 0;

		mNendLoader = new NendAdIconLoader(activity, mNendSpotId, mNendApiKey);
		// This page is the listener, so a received ad sets mNendAdExist and allows visible(false)
		// to pause.
		mNendLoader.setOnReceiveLisner(this);

		NendAdIconView nendIconView = new NendAdIconView(activity);
		mNendLoader.addIconView(nendIconView);
		nendIconView.setTitleColor(titleColor);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				mNendIconSize, mNendIconSize);
		Point pt = ScreenSetting.convertPoint(2.0f, 218.0f);
		params.leftMargin = pt.x;
		params.topMargin = pt.y;
		mRelativeLayout.addView(nendIconView, params);

		mNendLoader.loadAd();

		// Sized to one so the start loop below covers only this icon.
		mImoblieIconView = new AdIconView[1];
		AdIconViewParams imoblieIconParam = createIMIconParam(activity,
				titleColor);
		mImoblieIconView[0] = AdIconView.create(activity, mImoblieMediaId,
				mImoblieStopId, 1, imoblieIconParam);
		params = new RelativeLayout.LayoutParams(mIMIconSize, mIMIconSize);
		pt = ScreenSetting.convertPoint(404.0f, 218.0f);
		params.leftMargin = pt.x;
		params.topMargin = pt.y;
		mRelativeLayout.addView(mImoblieIconView[0], params);

		for (AdIconView imoblie : mImoblieIconView) {
			imoblie.start();
		}
	}
}
