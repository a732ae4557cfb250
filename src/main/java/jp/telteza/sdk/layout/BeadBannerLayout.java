/*
 * Builds the banner form of an ad. createBannerAdView wraps a base banner layout around the ad
 * image, sizes the image area from the bitmap and paints the result black. When the view is
 * inflated from XML, five string options are read from the BeadOptions attribute set into fields.
 * The standard createAdView builds nothing and returns null. The download button uses the shared
 * green drawable, and the image height scale is 1 in both orientations.
 */
package jp.telteza.sdk.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import jp.telteza.R;
import jp.telteza.sdk.Bead;

public class BeadBannerLayout extends BeadLayout {
	
	/**
	 * アイコンのスケール(サイズ)の比率定義(縦)
	 */
	private static final float ADIMAGE_SCALE_HEIGHT_EXIT_LANDSCAPE = 1;

	/**
	 * アイコンのスケール(サイズ)の比率定義(縦)
	 */
	private static final float ADIMAGE_SCALE_HEIGHT_EXIT = 1;

	// ボタンの設定
	/**
	 * ボタンの高さ（縦向き）
	 */
	private static final int BUTTON_HEIGHT = 45;
	
	/**
	 * ボタンの高さ（横向き）
	 */
	private static final int BUTTON_HEIGHT_LANDSCAPE = 45;

	/**
	 * ランディングページボタンの色
	 */
	protected static final int BUTTON_TEXT_COLOR = Color.BLACK;

	/**
	 * ダウンロードボタンの色
	 */
	protected static final int DOWNLOAD_BUTTON_TEXT_COLOR = Color.WHITE;
	
	protected static final int LAYOUT_BACKGROUND_COLOR = Color.BLACK;
	
	private Bead mBeadBanner=null;
	
	private String BeadBanner_sid;

	private String BeadBanner_refresh_rate;

	private String BeadBanner_is_overlay;

	private String BeadBanner_position;

	private String BeadBanner_transitionAnimation;

	public BeadBannerLayout() {
		super();
	}

	public BeadBannerLayout(Context context) {
		this(context, null);
	}

	public BeadBannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Each option is read as a raw string, so a missing attribute leaves its field null.
		// recycle sits in the finally block so the TypedArray is returned to the system even if a
		// read throws.
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.BeadOptions, 0, 0);
		
		try {
			BeadBanner_sid = attributes
					.getString(R.styleable.BeadOptions_sid);
			BeadBanner_refresh_rate = attributes
					.getString(R.styleable.BeadOptions_refresh_rate);
			BeadBanner_is_overlay = attributes
					.getString(R.styleable.BeadOptions_is_overlay);
			BeadBanner_position = attributes
					.getString(R.styleable.BeadOptions_position);
			BeadBanner_transitionAnimation = attributes
					.getString(R.styleable.BeadOptions_transitionAnimation);
			
		} finally {
			attributes.recycle();
		}
	}

	@Override
	View createAdView(Context context, Bitmap image, String url,
			String countUrl, String title, boolean isDownload, String errorMsg) {
		// This layout has no non-banner form, so only createBannerAdView yields a view.
		return null;
	}

	@Override
	View createBannerAdView(Context context, Bitmap image, String url,
			String countUrl, String title, boolean isDownload, String errorMsg,
			int bannerPosition) {
		
		RelativeLayout mainLayout = createBannerBaseLayout(context);
		
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		// The bitmap's pixel width and height are treated as dp and scaled by screen density. For
		// example, a 320 x 50 bitmap at density 2.0 gives a 640 x 100 px rect.
		float width_px = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 
				image.getWidth(), 
				metrics);
		float height_px = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 
				image.getHeight(), 
				metrics);
		
		// The rect starts at the origin, so it carries only a size, not a position, into
		// addBannerView. The placement comes from bannerPosition instead.
		RectF imageRect = new RectF(0, 0, width_px, height_px);
		addBannerView(mainLayout, context, image, url, countUrl, title, imageRect, bannerPosition);
	    mainLayout.setBackgroundColor(LAYOUT_BACKGROUND_COLOR);

		return mainLayout;
	}

	@Override
	protected Drawable getDownloadButtonDrawable(Context context) {
		return getButtonLayout().createGreenButtonDrawable(context);
	}

	@Override
	protected float getImageScaleHeight(Context context) {
		int orientation = context.getResources()
				.getConfiguration().orientation;

		// Both branches return 1, so the image keeps its full height whichever way the device is
		// turned.
		if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
			return ADIMAGE_SCALE_HEIGHT_EXIT_LANDSCAPE;
		}
		
		return ADIMAGE_SCALE_HEIGHT_EXIT;
	}

	

}
