/*
 * Overlays ad icons on an activity. The constructor adds a full-size RelativeLayout to the
 * activity's content and turns the x scale from ScreenSetting into pixel icon sizes. Subclasses
 * then add nend and AdIconView icons to that layout in their init methods. The nend loader stays
 * null until a subclass creates one, and until then the visibility and lifecycle methods leave it
 * alone. The page registers itself as the loader's receive listener so it can record that an ad
 * arrived, and hiding the page waits for that before it pauses the loader.
 */
package com.lantavel.advertisingcontroller.icon;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantavel.advertisingcontroller.ScreenSetting;

import java.lang.ref.WeakReference;

import jp.co.imobile.android.AdIconView;
import jp.co.imobile.android.AdIconViewParams;

import net.nend.android.NendAdIconLoader;
import net.nend.android.NendAdIconView;

public abstract class IconAdPage implements NendAdIconLoader.OnReceiveListner {
	private static final String LOG_TAG = IconAdPage.class.getSimpleName();
	/**
	 * Held weakly; the constructor itself works with the strong parameter.
	 */
	protected WeakReference<Activity> mActivity;
	/**
	 * Every subclass adds its views here, and visible() shows or hides this one container.
	 */
	protected RelativeLayout mRelativeLayout;
	protected float mDensity = 1.0f;
	protected float mRenderScale = 1.0f;

	protected NendAdIconLoader mNendLoader;
	protected AdIconView[] mImoblieIconView;

	protected final int mRefreshInterval = 20;
	protected final int kBaseIconSize = 75;
	protected int mIMIconSize;
	protected int mAstIconSize;
	protected int mNendIconSize;
	protected int mCustomButtonSize;
	protected boolean mNendAdExist = false;

	public IconAdPage(Activity activity) {
		mActivity = new WeakReference<Activity>(activity);

		mDensity = activity.getResources().getDisplayMetrics().density;
		mRelativeLayout = new RelativeLayout(activity);
		activity.addContentView(mRelativeLayout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		mRenderScale = ScreenSetting.getScale().x;
		// The casts truncate: with a scale of 1.5, 75 gives 112 (from 112.5) and the nend base of
		// 79 gives 118.
		mIMIconSize = (int) (mRenderScale * kBaseIconSize);
		mAstIconSize = (int) (mRenderScale * kBaseIconSize);
		mNendIconSize = (int) (mRenderScale * 79);
		mCustomButtonSize = (int) (mRenderScale * kBaseIconSize);
	}

	/**
	 * Showing always resumes the loader, but hiding pauses it only once onReceiveAd has fired;
	 * GONE also frees the layout's space.
	 */
	public void visible(boolean flag) {
		if (mNendLoader != null) {
			if (flag) {
				mNendLoader.resume();
			} else if (mNendAdExist) {
				mNendLoader.pause();
			}
		}
		mRelativeLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	public boolean visible() {
		return mRelativeLayout.getVisibility() == View.VISIBLE;
	}

	public void onIconAdResume() {
		if (mNendLoader != null) {
			mNendLoader.resume();
		}
	}

	/**
	 * Unlike visible(false), this pauses whether or not an ad has been received.
	 */
	public void onIconAdPause() {
		if (mNendLoader != null) {
			mNendLoader.pause();
		}
	}

	@Override
	public void onReceiveAd(NendAdIconView view) {
		mNendAdExist = true;
	}

	/**
	 * Pixel sizes are divided by density, e.g. scale 1.0 and density 2.0 give a layout width of 37
	 * (75/2) and an icon size of 30 (61/2), both truncated.
	 */
	protected AdIconViewParams createIMIconParam(Activity activity,
			int titleColor) {
		AdIconViewParams params = new AdIconViewParams(activity);
		params.setAdIconViewLayoutWidth((int) (mIMIconSize / mDensity));
		params.setIconSize((int) (ScreenSetting.getScale().x * 61 / mDensity));
		params.setIconMarginTop(0);
		params.setIconMarginLeft(0);
		params.setIconMarginRight(0);
		params.setIconSpaceMargin(0);
		params.setIconTitleFontColor(titleColor);
		params.setIconTitleShadowEnable(false);

		return params;
	}

	public class CustomImageButton extends ImageButton {
		/**
		 * Field initializers run after the super constructor but before each constructor body, so
		 * this keeps the default background before it is cleared.
		 */
		protected Drawable _drawable = getBackground();

		public CustomImageButton(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
			setBackgroundDrawable(null);
		}

		public CustomImageButton(Context context, AttributeSet attrs) {
			super(context, attrs);
			setBackgroundDrawable(null);
		}

		public CustomImageButton(Context context) {
			super(context);
			setBackgroundDrawable(null);
		}

		@Override
		protected void drawableStateChanged() {
			// The kept background shows only while pressed; the scale type and zero padding are
			// set again because setting a background can change the padding.
			if (isPressed()) {
				setBackgroundDrawable(_drawable);
				setScaleType(ImageView.ScaleType.FIT_CENTER);
				setPadding(0, 0, 0, 0);
			} else {
				setBackgroundDrawable(null);
			}
			super.drawableStateChanged();
		}
	}
}
