/* Stand-in for the i-mobile ad SDK (jp.co.imobile.android): icon parameters, not used by the stand-in;
   not the real SDK. */
package jp.co.imobile.android;

import android.app.Activity;

public class AdIconViewParams {
	public AdIconViewParams(Activity activity) {
	}

	public void setAdIconViewLayoutWidth(int width) {
	}

	public void setIconSize(int size) {
	}

	public void setIconMarginTop(int margin) {
	}

	public void setIconMarginLeft(int margin) {
	}

	public void setIconMarginRight(int margin) {
	}

	public void setIconSpaceMargin(int margin) {
	}

	public void setIconTitleFontColor(int color) {
	}

	public void setIconTitleShadowEnable(boolean enable) {
	}
}
