/*
 * Builds a solid green GradientDrawable with rounded corners. The 5 dp radius is turned into
 * pixels for the context's density, so at density 2 it is 10 px.
 */
package jp.telteza.sdk.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import jp.telteza.sdk.utilities.MathUtil;

/**
 * Button backgrounds of the ad layouts.
 */
class BeadButtonLayout {

	private static final int GREEN_BUTTON_COLOR = Color.rgb(0x33, 0x99, 0x33);

	private static final int BUTTON_CORNER_RADIUS = 5;

	Drawable createGreenButtonDrawable(Context context) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(GREEN_BUTTON_COLOR);
		drawable.setCornerRadius(MathUtil.convertDpToPixel(context, BUTTON_CORNER_RADIUS));
		return drawable;
	}
}
