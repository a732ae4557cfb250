/*
 * Builds the icon ad layout. createAdView adds icon content, sized from a 300 x 250 request, to a
 * black base layout, followed by a row holding a close button and a download button. The buttons
 * share the row's width evenly and take a height of 45 dp, converted by MathUtil, in either
 * orientation. The layout has no banner form, uses the shared green download drawable and scales
 * the image height by 0.8 in both orientations.
 */
package jp.telteza.sdk.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.telteza.sdk.utilities.MathUtil;

public class BeadIconLayout extends BeadLayout{
	
	/**
	 * アイコンのスケール(サイズ)の比率定義(縦)
	 */
	private static final float ADIMAGE_SCALE_HEIGHT_EXIT_LANDSCAPE = 0.8f;  

	/**
	 * アイコンのスケール(サイズ)の比率定義(縦)
	 */
	private static final float ADIMAGE_SCALE_HEIGHT_EXIT = 0.8f;
	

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
	

	@Override
	View createAdView(Context context, Bitmap image, String url,
			String countUrl, String title, boolean isDownload, String errorMsg) {
		LinearLayout mainLayout = createBaseLayout(context);		//戻り値用レイアウト

		Rect adContentsSize = getAdContentsSize(context, 300, 250);		// 表示枠のサイズ指定

        addIconView(mainLayout, context, image, url, countUrl, title, adContentsSize);
        // The button row is added after the icon, so it follows the icon in the base layout's
        // child order.
        mainLayout.addView(createLowerSectionButtonLayout(context, isDownload,errorMsg));							// ボタン表示
        
		mainLayout.setBackgroundColor(LAYOUT_BACKGROUND_COLOR);
		return mainLayout;
	}

	@Override
	View createBannerAdView(Context context, Bitmap image, String url,
			String countUrl, String title, boolean isDownload, String errorMsg,
			int bannerId) {
		// 未使用
		return null;
	}
	
	/**
	 * ダウンロードボタンのレイアウト生成
	 * @param context
	 * @param isDownload
	 * @param errmsg
	 * @return
	 */
	private LinearLayout createLowerSectionButtonLayout(Context context,
			boolean isDownload, String errmsg) {
		LinearLayout lowerSectionLayout = new LinearLayout(context);
		
		// 下段 横向き指定
		lowerSectionLayout.setOrientation(LinearLayout.HORIZONTAL);
		lowerSectionLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		int margin = getMargin(context);
		int borderSize = MathUtil.convertDpToPixel(context, 2);
		
		// 閉じるボタン生成
		Button closeButton = createCancelButton(context, true);
        closeButton.setTextColor(BUTTON_TEXT_COLOR);
		// Both buttons use WRAP_CONTENT width with weight 1, so any spare width in the row is
		// split evenly between them. Each also gets the same margin on all four sides.
		LinearLayout.LayoutParams intLLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
				getButtonHeight(context), 1f);// 重み：1		
		intLLp.setMargins(margin, margin, margin, margin);
		lowerSectionLayout.addView(closeButton, intLLp);
	
		// isDownload and errmsg are passed straight to createDownloadButton. The white text colour
		// set next overrides whatever colour that call applied.
		Button downloadButton = createDownloadButton(context, true, isDownload, errmsg);
		downloadButton.setTextColor(DOWNLOAD_BUTTON_TEXT_COLOR);
		intLLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
				getButtonHeight(context), 1f);// 重みはupperと一律		
		intLLp.setMargins(margin, margin, margin, margin);
		lowerSectionLayout.addView(downloadButton, intLLp);
		return lowerSectionLayout;
	}
	
	/**
	 * ダウンロードボタンの設定（プレーン版）
	 */
	@Override
	protected Drawable getDownloadButtonDrawable(Context context) {
		return getButtonLayout().createGreenButtonDrawable(context);
	}

	/**
	 * 画像の縮小サイズを取得
	 */
	@Override
	protected float getImageScaleHeight(Context context) {
		int orientation = context.getResources()
				.getConfiguration().orientation;

		// Both branches return 0.8, so the image scale does not change with orientation.
		if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
			return ADIMAGE_SCALE_HEIGHT_EXIT_LANDSCAPE;
		}
		
		return ADIMAGE_SCALE_HEIGHT_EXIT;
	}
	

	/**
	 * ボタンの高さを計算する
	 * @param context
	 * @return 高さ
	 */
	private int getButtonHeight(Context context) {
		int orientation = context.getResources()
				.getConfiguration().orientation;
		// Both constants are 45, so the height is the same in either orientation; it is returned
		// in pixels, not dp.
		if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
			return MathUtil.convertDpToPixel(context, BUTTON_HEIGHT_LANDSCAPE);
		}
		
		return MathUtil.convertDpToPixel(context, BUTTON_HEIGHT);
	}

}
