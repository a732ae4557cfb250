/*
 * Builds a row at y 403: three AdIconViews at x 4, 83 and 164 and a caller-supplied image button
 * at x 241. No nend loader is created, so the base class's visibility and lifecycle methods only
 * show or hide the layout. Set all four ID fields before init; the asserts check them only when
 * assertions are enabled. The button shows the caller's drawable resource, sends clicks to the
 * caller's listener and shows its background only while pressed.
 */
package com.lantavel.advertisingcontroller.icon;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantavel.advertisingcontroller.ScreenSetting;

import jp.co.imobile.android.AdIconView;
import jp.co.imobile.android.AdIconViewParams;

public class IconAdPageTitlePortraitI extends IconAdPage {

	public int mImoblieMediaId = 0;
	public int mImoblieStopId1 = 0;
	public int mImoblieStopId2 = 0;
	public int mImoblieStopId3 = 0;

	public IconAdPageTitlePortraitI(Activity activity) {
		super(activity);
	}

	public void init(Activity activity, int titleColor, int buttonId,
			View.OnClickListener listner) {
		assert mImoblieMediaId != 0;
		assert mImoblieStopId1 != 0;
		assert mImoblieStopId2 != 0;
		assert mImoblieStopId3 != 0;

		// Three slots, one for each stop ID.
		mImoblieIconView = new AdIconView[3];
		// Shared by all three icons, so they get the same size and title color.
		AdIconViewParams imoblieIconParam = createIMIconParam(activity,
				titleColor);
		mImoblieIconView[0] = AdIconView.create(activity, mImoblieMediaId,
				mImoblieStopId1, 1, imoblieIconParam);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				mIMIconSize, mIMIconSize);
		Point pt = ScreenSetting.convertPoint(4.0f, 403.0f);
		params.leftMargin = pt.x;
		params.topMargin = pt.y;
		mRelativeLayout.addView(mImoblieIconView[0], params);

		mImoblieIconView[1] = AdIconView.create(activity, mImoblieMediaId,
				mImoblieStopId2, 1, imoblieIconParam);
		params = new RelativeLayout.LayoutParams(mIMIconSize, mIMIconSize);
		pt = ScreenSetting.convertPoint(83.0f, 403.0f);
		params.leftMargin = pt.x;
		params.topMargin = pt.y;
		mRelativeLayout.addView(mImoblieIconView[1], params);

		mImoblieIconView[2] = AdIconView.create(activity, mImoblieMediaId,
				mImoblieStopId3, 1, imoblieIconParam);
		params = new RelativeLayout.LayoutParams(mIMIconSize, mIMIconSize);
		pt = ScreenSetting.convertPoint(164.0f, 403.0f);
		params.leftMargin = pt.x;
		params.topMargin = pt.y;
		mRelativeLayout.addView(mImoblieIconView[2], params);

		// Started only after all three are in the layout.
		for (AdIconView imoblie : mImoblieIconView) {
			imoblie.start();
		}

		// CustomImageButton is an inner class, so this page is its enclosing instance.
		ImageButton buttonAd = new CustomImageButton(activity);
		// Built on the same 75 base as the AdIconView cells, so the button matches them in size.
		params = new RelativeLayout.LayoutParams(mCustomButtonSize,
				mCustomButtonSize);
		pt = ScreenSetting.convertPoint(241.0f, 403.0f);
		params.leftMargin = pt.x;
		params.topMargin = pt.y;
		buttonAd.setImageResource(buttonId);
		buttonAd.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The button sets the same scale type and zero padding again while pressed.
		buttonAd.setPadding(0, 0, 0, 0);

		buttonAd.setOnClickListener(listner);
		mRelativeLayout.addView(buttonAd, params);
	}
}
