/*
 * Base for the ad layouts. Subclasses implement the view builders, the download-button drawable
 * and the image height scale, while this class supplies the title, image, banner, logo and button
 * pieces and the sizes in pixels. createExitAdView stores the cancel and download listeners in
 * fields and then calls the subclass's createAdView, so the buttons built during that call get
 * those listeners. The listeners stay in place until the next createExitAdView on the same object.
 */
package jp.telteza.sdk.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.telteza.R;
import jp.telteza.sdk.utilities.MathUtil;

/**
 * Base of the ad layouts: builds the ad views and their buttons.
 */
public abstract class BeadLayout {

	/**
	 * Margin in dp; getMargin converts it to pixels for the screen density.
	 */
	private static final int MARGIN = 5;

	private static final int TITLE_TEXT_COLOR = Color.WHITE;

	private static final String CANCEL_BUTTON_TEXT = "終了";

	private static final String DOWNLOAD_BUTTON_TEXT = "ダウンロード";

	private final BeadButtonLayout mButtonLayout = new BeadButtonLayout();

	/**
	 * Set by createExitAdView and read when a cancel button is built. It is null before the first
	 * call, so a button built earlier gets no listener.
	 */
	private View.OnClickListener mCancelClickListener;

	private View.OnClickListener mDownloadClickListener;

	public BeadLayout() {
	}

	/**
	 * Neither constructor keeps any state; context and attrs are ignored.
	 */
	public BeadLayout(Context context, AttributeSet attrs) {
	}

	abstract View createAdView(Context context, Bitmap image, String url,
			String countUrl, String title, boolean isDownload, String errorMsg);

	abstract View createBannerAdView(Context context, Bitmap image, String url,
			String countUrl, String title, boolean isDownload, String errorMsg,
			int bannerId);

	protected abstract Drawable getDownloadButtonDrawable(Context context);

	/**
	 * Factor applied only to the height in getAdContentsSize; getAdContentsSizeFixSize never
	 * applies it.
	 */
	protected abstract float getImageScaleHeight(Context context);

	/**
	 * createAdView for Bead (another package), with the listeners of the cancel and download buttons.
	 * errorMsg: shown on a disabled download button when there is no ad, else null.
	 */
	public View createExitAdView(Context context, Bitmap image, String title, String errorMsg,
			View.OnClickListener cancelListener, View.OnClickListener downloadListener) {
		mCancelClickListener = cancelListener;
		mDownloadClickListener = downloadListener;
		// Always passes null for url and countUrl and true for isDownload.
		return createAdView(context, image, null, null, title, true, errorMsg);
	}

	BeadButtonLayout getButtonLayout() {
		return mButtonLayout;
	}

	protected LinearLayout createBaseLayout(Context context) {
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		return mainLayout;
	}

	protected RelativeLayout createBannerBaseLayout(Context context) {
		return new RelativeLayout(context);
	}

	protected int getMargin(Context context) {
		return MathUtil.convertDpToPixel(context, MARGIN);
	}

	/**
	 * 表示枠のサイズ(px)、高さは getImageScaleHeight で縮小
	 */
	protected Rect getAdContentsSize(Context context, int widthDp, int heightDp) {
		// The height is first rounded to pixels, then scaled, then truncated. For example, at
		// density 2 a 100 x 50 dp area with a scale of 0.8 gives 200 x 80 px (50 dp -> 100 px ->
		// 80.0 -> 80).
		return new Rect(0, 0, MathUtil.convertDpToPixel(context, widthDp),
				(int) (MathUtil.convertDpToPixel(context, heightDp) * getImageScaleHeight(context)));
	}

	/**
	 * 表示枠のサイズ(px)、縮小なし
	 */
	protected Rect getAdContentsSizeFixSize(Context context, int widthDp, int heightDp) {
		return new Rect(0, 0, MathUtil.convertDpToPixel(context, widthDp),
				MathUtil.convertDpToPixel(context, heightDp));
	}

	/**
	 * タイトルと広告画像を縦に並べて表示枠に追加
	 */
	protected void addIconView(LinearLayout mainLayout, Context context, Bitmap image, String url,
			String countUrl, String title, Rect adContentsSize) {
		// The title sits above the image. The image has height 0 with weight 1, so it fills
		// whatever height the title leaves inside the area.
		LinearLayout contentsLayout = new LinearLayout(context);
		contentsLayout.setOrientation(LinearLayout.VERTICAL);
		contentsLayout.addView(createTitleView(context, title));
		contentsLayout.addView(createImageView(context, image),
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		mainLayout.addView(contentsLayout,
				new LinearLayout.LayoutParams(adContentsSize.width(), adContentsSize.height()));
	}

	/**
	 * 広告画像を表示枠いっぱいに、タイトルをその下端に重ねて追加
	 */
	protected void addIcon2View(LinearLayout mainLayout, Context context, Bitmap image, String url,
			String countUrl, String title, Rect adContentsSize) {
		// FrameLayout children draw in the order they are added, so adding the image first puts
		// the title over its bottom edge.
		FrameLayout contentsLayout = new FrameLayout(context);
		contentsLayout.addView(createImageView(context, image),
				new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentsLayout.addView(createTitleView(context, title),
				new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		mainLayout.addView(contentsLayout,
				new LinearLayout.LayoutParams(adContentsSize.width(), adContentsSize.height()));
	}

	/**
	 * バナー(WebView: bannerId+6)とロゴ(ImageView: bannerId+9)を追加
	 */
	protected void addBannerView(RelativeLayout mainLayout, Context context, Bitmap image, String url,
			String countUrl, String title, RectF imageRect, int bannerId) {
		WebView webView = new WebView(context);
		webView.setId(bannerId + 6);
		webView.loadUrl(url);
		// The WebView takes the size of imageRect, truncated to whole pixels, and has no position
		// rules, so it sits at the top left.
		mainLayout.addView(webView,
				new RelativeLayout.LayoutParams((int) imageRect.width(), (int) imageRect.height()));

		ImageView logo = new ImageView(context);
		logo.setId(bannerId + 9);
		logo.setImageResource(R.drawable.beadlogo);
		logo.setAdjustViewBounds(true);
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				MathUtil.convertDpToPixel(context, BeadView.BANNERLOGO_IMAGE_HEIGHT));
		// Pins the logo to the bottom-right corner at a fixed dp height. Its width follows the
		// image's aspect ratio through adjustViewBounds, and because it is added after the banner
		// it draws over the banner where they overlap.
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mainLayout.addView(logo, logoParams);
	}

	/**
	 * 閉じるボタン (the layouts only build exit ads: isExit is always true)
	 */
	protected Button createCancelButton(Context context, boolean isExit) {
		// isExit is not read; every cancel button gets the same text and the stored cancel
		// listener.
		Button button = new Button(context);
		button.setText(CANCEL_BUTTON_TEXT);
		button.setOnClickListener(mCancelClickListener);
		return button;
	}

	/**
	 * ダウンロードボタン: errmsg があれば押せないボタンにそれを表示
	 */
	protected Button createDownloadButton(Context context, boolean isExit, boolean isDownload, String errmsg) {
		Button button = new Button(context);
		// The subclass's background is used in both states. With errmsg set, the button is
		// disabled and gets no listener, so it only shows the message.
		button.setBackground(getDownloadButtonDrawable(context));
		if (errmsg != null) {
			button.setText(errmsg);
			button.setEnabled(false);
		} else {
			button.setText(DOWNLOAD_BUTTON_TEXT);
			button.setOnClickListener(mDownloadClickListener);
		}
		return button;
	}

	private TextView createTitleView(Context context, String title) {
		TextView titleView = new TextView(context);
		// A null title gives an empty TextView.
		titleView.setText(title);
		titleView.setTextColor(TITLE_TEXT_COLOR);
		return titleView;
	}

	private ImageView createImageView(Context context, Bitmap image) {
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(image);
		return imageView;
	}
}
