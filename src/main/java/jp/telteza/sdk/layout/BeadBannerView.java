/*
 * Custom view that, on creation, reads the ad options from its XML attributes, updates the stored
 * show count for its sid, and then draws a fixed blue square as its content. Showing and the
 * constructor's own tail each load the count, add one, save it and then save 0. After construction
 * the stored count and mRequestShowCounter are therefore both 0. Helpers also build a dark-gray
 * vertical base layout, guard a one-time setup with a flag, and fetch the WebView user agent for
 * ConnectionUtil.
 */
package jp.telteza.sdk.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.LinearLayout;

import jp.telteza.R;
import jp.telteza.sdk.Bead;
import jp.telteza.sdk.BeadConnection;
import jp.telteza.sdk.BeadPreference;
import jp.telteza.sdk.utilities.ConnectionUtil;

public class BeadBannerView  extends View{

	static final int INTERVAL_DEFAULT = 1;
	
	/**
	 * アイコンのスケール(サイズ)の比率定義(縦)
	 */
	private static final float ADIMAGE_SCALE_HEIGHT_EXIT_LANDSCAPE = 0.8F;

	/**
	 * アイコンのスケール(サイズ)の比率定義(縦)
	 */
	private static final float ADIMAGE_SCALE_HEIGHT_EXIT = 0.8F;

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
	
	private Bead mBeadBanner;

	private boolean mDoneFirstSetting = false;
	
	private BeadConnection mConnection = null;	
	
	private Bead.ContentsOrientation mOrientation = Bead.ContentsOrientation.Auto;
	
	private int mRequestShowCounter = 0;
	/**
	 * Starts at INTERVAL_DEFAULT; both show-count passes reset it to that value if it is zero or
	 * negative.
	 */
	private int mInterval = INTERVAL_DEFAULT;
	
	private String BeadBanner_sid;

	private String BeadBanner_refresh_rate;

	private String BeadBanner_is_overlay;

	private String BeadBanner_position;

	private String BeadBanner_transitionAnimation;

	public BeadBannerView(Context context) {
		this(context, null);
	}

	public BeadBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// A view created in code passes null attrs, so all five option strings stay null. That
		// includes the sid used as the show-count key below.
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
		
		Connecting();
		Showing(context);

		// These are the same steps as in Showing. With a stored count of 3, this saves 4 and then
		// saves 0, so 0 is written last.
		mRequestShowCounter = BeadPreference.loadShowCount(context.getApplicationContext(), BeadBanner_sid);
		mRequestShowCounter++;
		BeadPreference.saveShowCount(context.getApplicationContext(), BeadBanner_sid, mRequestShowCounter);
		
		if (mInterval <= 0) {
			mInterval = INTERVAL_DEFAULT;
		}
		
		mRequestShowCounter = 0;
		BeadPreference.saveShowCount(context.getApplicationContext(), BeadBanner_sid, mRequestShowCounter);
	}

    @Override
    public void onDraw(Canvas canvas) {
		
		// 中心点
		int cx = this.getWidth() / 2;
		// The square is 2 x len = 80 px on a side, centred in the view. In a 200 x 100 view, cx =
		// 100, cy = 50 and the rect is (60, 10, 140, 90).
		int cy = this.getHeight() / 2;
		// 四角の長さ
		int len = 40;
		// Paintを作る
		Paint p = new Paint();
		// 色をセットする
		p.setColor(Color.BLUE);
		// 四角を描く
		Rect rect = new Rect(cx-len, cy-len, cx+len, cy+len);
		canvas.drawRect(rect, p);
    }
	
	void Connecting() {
	}

	void Showing(Context context) {
		mRequestShowCounter = BeadPreference.loadShowCount(context.getApplicationContext(), BeadBanner_sid);
		mRequestShowCounter++;
		BeadPreference.saveShowCount(context.getApplicationContext(), BeadBanner_sid, mRequestShowCounter);
		
		if (mInterval <= 0) {
			mInterval = INTERVAL_DEFAULT;
		}
		
		mRequestShowCounter = 0;
		BeadPreference.saveShowCount(context.getApplicationContext(), BeadBanner_sid, mRequestShowCounter);
	}

	/**
	 * ベースレイアウトの生成
	 * @param context
	 * @return LinearLayout
	 */
	protected LinearLayout createBaseLayout(Context context) {
	    LinearLayout mainLayout = new LinearLayout(context);
	    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    
	    mainLayout.setLayoutParams(llp);
	    
	    mainLayout.setOrientation(LinearLayout.VERTICAL);
	    mainLayout.setBackgroundColor(Color.DKGRAY);
	    
	    return mainLayout;
	}
	
	/**
	 * ファーストセットアップ
	 * @param context
	 */
	private void doFirstSettingForRequestAd(Context context) {
		// Once the flag is set, later calls return at once, so the setup runs at most once per
		// view instance.
		if (mDoneFirstSetting) {
			return;
		}
		mDoneFirstSetting = true;
		
		
	}
	
	/**
	 * UserAgent生成
	 * @param mContext
	 */
	private String putUserAgent(Context mContext) {
		// A throwaway WebView supplies the platform's default user agent string, which is both
		// handed to ConnectionUtil and returned to the caller.
		WebView web = new WebView(mContext);
		String userAgent = web.getSettings().getUserAgentString();
		ConnectionUtil.setUserAgent(userAgent);
		return userAgent;
	}
	
}
