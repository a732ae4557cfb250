/*
 * Caches the native renderer's frame size, design resolution, scale and origin in static fields,
 * and uses them to map design-resolution coordinates to frame pixels. storeScreenSetting must run
 * before the getters and converters return real values. Until then scale is 1 and origin 0, so
 * conversion leaves coordinates unchanged.
 */
package com.lantavel.advertisingcontroller;

import android.graphics.Point;
import android.graphics.PointF;

public class ScreenSetting
{
	static float sFrameWidth;
	static float sFrameHeight;
	static float sWidth;
	static float sHeight;
	static PointF sScale = new PointF(1.0f, 1.0f);
	static PointF sOrigin = new PointF(0.0f, 0.0f);
	private native static float nativeGetFrameWidth();
	private native static float nativeGetFrameHeight();
	private native static float nativeGetDesignResolutionWidth();
	private native static float nativeGetDesignResolutionHeight();
	private native static float nativeGetScaleX();
	private native static float nativeGetScaleY();
	private native static float nativeGetOriginX();
	private native static float nativeGetOriginY();
	private native static boolean nativeIsSetupFinished();
	// copies the native screen layout into the static fields and reports whether setup is done
	public static boolean storeScreenSetting()
	{
		sFrameWidth = nativeGetFrameWidth();
		sFrameHeight = nativeGetFrameHeight();
		sWidth = nativeGetDesignResolutionWidth();
		sHeight = nativeGetDesignResolutionHeight();
		sScale.x = nativeGetScaleX();
		sScale.y = nativeGetScaleY();
		sOrigin.x = nativeGetOriginX();
		sOrigin.y = nativeGetOriginY();
		return nativeIsSetupFinished();
	}
	public static float getFrameWidth()
	{
		return sFrameWidth;
	}
	public static float getFrameHeight()
	{
		return sFrameHeight;
	}
	public static float getWidth()
	{
		return sWidth;
	}
	public static float getHeight()
	{
		return sHeight;
	}
	/**
	 * Returns the shared instance itself, so changing it alters every later conversion.
	 */
	public static PointF getScale()
	{
		return sScale;
	}
	public static PointF getOrigin()
	{
		return sOrigin;
	}
	/**
	 * Scales, then offsets, and the int cast truncates toward zero: with scale 2 and origin 10, x
	 * 5.7 gives 21.4, stored as 21.
	 */
	public static Point convertPoint(float x, float y)
	{
		int xx, yy;
		xx = (int)((x * sScale.x) + sOrigin.x);
		yy = (int)((y * sScale.y) + sOrigin.y);
		return new Point(xx, yy);
	}
	public static PointF convertPointF(float x, float y)
	{
		float xx, yy;
		xx = (x * sScale.x) + sOrigin.x;
		yy = (y * sScale.y) + sOrigin.y;
		return new PointF(xx, yy);
	}
}
