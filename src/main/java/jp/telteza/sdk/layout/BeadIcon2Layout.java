/*
 * Builds the second icon ad layout. createAdView places an empty, margined frame and then the icon
 * content, sized to a fixed 200 x 400 area, into a black base layout. The layout has no banner
 * form and uses the shared green download drawable.
 */
package jp.telteza.sdk.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class BeadIcon2Layout extends BeadLayout{
	/**
	 * 画像の拡縮比率（縦）
	 */
	private static final float ADIMAGE_SCALE_HEIGHT_EXIT_LANDSCAPE = 1.5f;  

	/**
	 * 画像の拡縮比率（縦）
	 */
	private static final float ADIMAGE_SCALE_HEIGHT_EXIT = 0.9f;
	
	private static final int CLOSE_BUTTON_DIV = 10;

	private static final int CLOSE_BUTTON_MIN_SIZE = 50;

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
	 * ダウンロードボタンの色
	 */
	protected static final int DOWNLOAD_BUTTON_TEXT_COLOR = Color.WHITE;

	/**
	 * ランディングページボタンの色
	 */
	protected static final int BUTTON_TEXT_COLOR = Color.BLACK;
	
	protected static final int LAYOUT_BACKGROUND_COLOR = Color.BLACK;

	@Override
	View createAdView(Context context, Bitmap image, String url,
			String countUrl, String title, boolean isDownload, String errorMsg) {
		LinearLayout mainLayout = createBaseLayout(context);		//戻り値用レイアウト	

        Rect adContentsSize = getAdContentsSizeFixSize(context, 200, 400);	// 表示枠のサイズ指定(構造上固定値)
        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	
        // The margin is set on the left and right only. The frame is added before the icon, so it
        // comes first in the base layout's child order.
        int margin = getMargin(context);
        llp.setMargins(margin, 0, margin, 0);

        mainLayout.addView(frameLayout, llp);

		// アイコンを追加
        addIcon2View(mainLayout, context, image, url, countUrl, title, adContentsSize);

		mainLayout.setBackgroundColor(LAYOUT_BACKGROUND_COLOR);
		return mainLayout;
	}

	@Override
	View createBannerAdView(Context context, Bitmap image, String url,
			String countUrl, String title, boolean isDownload, String errorMsg, int bannerId) {
		// 未使用
		return null;
	}
	
	@Override
	protected Drawable getDownloadButtonDrawable(Context context) {
		return getButtonLayout().createGreenButtonDrawable(context);
	}

	@Override
	protected float getImageScaleHeight(Context context) {
		int orientation = context.getResources()
				.getConfiguration().orientation;

		// Returns 1.5 only for landscape. Every other orientation value, including undefined, gets
		// 0.9, so a landscape image is scaled to 1.5 times rather than 0.9 times.
		if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
			return ADIMAGE_SCALE_HEIGHT_EXIT_LANDSCAPE;
		}
		
		return ADIMAGE_SCALE_HEIGHT_EXIT;
	}
}
