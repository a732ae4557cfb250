/*
 * Places a fixed-size WebView ad over the activity's content, centred at a point chosen by
 * orientation. It intercepts navigation so that tapped links open in an external app, while loads
 * from the site's own domain stay inside the view. Touch handling blocks drags, fades the ad on
 * press, and ignores taps for two seconds after the ad is shown. A load error hides the view and
 * keeps it hidden until reload clears the flag. Pausing clears the cache and history and stops the
 * client from redirecting links.
 */
package com.lantavel.advertisingcontroller.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lantavel.advertisingcontroller.ScreenSetting;

import java.lang.ref.WeakReference;

public class WebViewAd {
//::localizable@start::
	private static final String LOG_TAG = WebViewAd.class.getSimpleName();
//::localizable@end::
	
	// 表示位置
	private static final float kWebViewAdDropPointX = 160;
	private static final float kWebViewAdDropPointY = 388;
	private static final float kWebViewAdDropPointX_land = 240;
	private static final float kWebViewAdDropPointY_land = 252;
	
	// サイズ
	private static final int kWebViewAdWidth = 240;
	private static final int kWebViewAdHeight = 120;
	
	// アクティビティの参照
	private WeakReference<Activity> mActivityRef ;
	
	/**
	 * True for 2 seconds after visible(true). While set, it suppresses the fade and swallows the
	 * finger lift.
	 */
	private boolean mTouchDisable;

	// 一時停止中フラグ
	private boolean mPaused;
	
	// WebViewAdで表示するURL
	private String mURL;
	
	// ページロードフラグ
	private boolean mPageLoadFailed;
	/**
	 * Goes false at reload and true at onPageFinished, so resources loaded during the page's own
	 * load never trigger an external open.
	 */
	private boolean mPageLoadFinished;

	// WebView
	private WebView mWebView;
	
	@SuppressLint("SetJavaScriptEnabled")
	public WebViewAd(Activity activity, String url) {
		mActivityRef= new WeakReference<Activity>(activity);
		mURL = url;
		
		// WebView作成
		mWebView = new WebView(activity);
		
		mWebView.setFocusable(false);

		// ロングタップを無効にする
		mWebView.setLongClickable(false);
		
		WebSettings webSettings = mWebView.getSettings(); 
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false); 
		webSettings.setSupportZoom(false);
		// localStorage対応
		webSettings.setDomStorageEnabled(true);
		// スクロールバーを非表示にする
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollbarOverlay(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// ソフトウェアレイヤーで描画する
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		// タッチ状態を監視
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming the move stops the WebView from scrolling or dragging its content.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// 広告を移動させない
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// タッチ時に薄くして遊びを持たせる
					if (!mTouchDisable) {
						AlphaAnimation alpha = new AlphaAnimation(0.7f, 1.0f);
						alpha.setDuration(500);
						mWebView.startAnimation(alpha);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Consuming the lift means no click reaches the page, so no link fires while
					// taps are blocked.
					if (mTouchDisable) {
						// 表示直後はタップを受け付けない
						return true;
					}
					// そのまま通過させる
				}				
				// Returning false passes the press and any allowed lift on to the WebView as
				// normal.
				return false;
			}
		});
		
		// 遷移時の遷移可否を監視
		mWebView.setWebViewClient(new WebViewClient() {
			// リンク遷移の制御
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Returning false lets the WebView load the URL itself.
				if (mPaused) {
					// 一時停止中
					return false;
				}

				if (view.getVisibility() != View.VISIBLE) {
					// 非表示中
					return false;
				}
				
				// 自サイト内の遷移はそのまま読み込む
				Uri uri = Uri.parse(url);
				// Any host that ends with the site's domain string loads inside the view,
				// including subdomains.
				if ((uri.getHost() != null) && uri.getHost().endsWith("cocolo-bit.com")) {
					return false;
				}

				if (view.getHitTestResult() != null) {
					int type = view.getHitTestResult().getType(); 
					// A hit type above 0 means the user touched some page element. Navigation with
					// an unknown hit, such as a redirect from script, falls through and loads in
					// place.
					if (type > 0) { // 0は未定義
						// リンクを直接クリックした場合に反応する
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						mActivityRef.get().startActivity(intent); 
						return true;
					}
				}
				
				// JS等の遷移は無視
				return false;
			}
			
			// リソース読み込み時のリンク処理
			public void onLoadResource(WebView view, String url) {
				
				if (mPaused) {
					// 一時停止中
					return;
				}				

				// This skips every resource requested before the page finishes loading.
				if(!mPageLoadFinished) {
					// ページロード未完の間は無視する
					return;
				}
				
				if (view.getVisibility() != View.VISIBLE) {
					// 非表示中
					return;
				}
				
				if (view.getHitTestResult() != null) {
					if (view.getHitTestResult().getType() > 0) { // 0は未定義
						// リンクを直接クリックした場合に反応する
						Uri uri = Uri.parse(url);
						// 遷移先のないリソース(about:blank等)は開かない
						if ((uri.getHost() != null) && !uri.getHost().endsWith("cocolo-bit.com")) {
							Log.w(LOG_TAG, "open:"+url);

							// どのみち別アプリで開くので画面遷移せずすぐに止める
							view.stopLoading();
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							mActivityRef.get().startActivity(intent); 
						}
					}
				}				
			}
						
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				mPageLoadFinished = true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				visible(false);
				mPageLoadFailed = true;
			}
	    });
		
		// Pixels per dp, used to turn the fixed sizes into pixels.
		final float scale =  activity.getResources().getDisplayMetrics().density;
		int width = (int) (kWebViewAdWidth * scale);
		int height =(int) (kWebViewAdHeight * scale);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		Resources res = activity.getResources();
		Configuration config = res.getConfiguration();
		Point dropPoint;
		switch (config.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
		  dropPoint = ScreenSetting.convertPoint(kWebViewAdDropPointX, kWebViewAdDropPointY);
		  break;
		case Configuration.ORIENTATION_LANDSCAPE:
		  dropPoint = ScreenSetting.convertPoint(kWebViewAdDropPointX_land, kWebViewAdDropPointY_land);
		  break;
		default:
		  // Used for any orientation other than portrait or landscape.
		  dropPoint = ScreenSetting.convertPoint(-480, -480);
		  break;
		}
		// Margin equals centre minus half the size. If convertPoint returns (320, 776) with
		// 480×240 pixels, the margin is (80, 656).
		Point margin = new Point(dropPoint.x - width / 2,
				                 dropPoint.y - height / 2);
		
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.leftMargin = margin.x;
		params.topMargin = margin.y;
		
		// Adds the view above the activity's existing content, with its position set by the left
		// and top margins.
		activity.addContentView(mWebView, params);
	}
	
	public void reload() {
		if (mWebView != null) {
			// Clears both flags before loading, so an earlier error no longer blocks
			// visible(true), and link handling waits for the new page to finish.
			mPageLoadFailed = false;
			mPageLoadFinished = false;
			Log.w(LOG_TAG, "reload");
			mWebView.loadUrl(mURL);
		}
	}

	public void visible(boolean display) {
		if (display) {
			mTouchDisable = true;
			// A Handler created with no argument posts to the calling thread's looper, so this
			// must run on a looper thread such as the main thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mTouchDisable = false;
				}
			}, 2000);
		}
		
		// A show request after a failed load also ends up here, so a broken page is never shown.
		if (display && !mPageLoadFailed) {
			mWebView.setVisibility(View.VISIBLE);
		} else {
			mWebView.stopLoading();
			mWebView.setVisibility(View.GONE);
		}
	}
	
	public boolean visible() {
		return mWebView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * ライフサイクルイベント（一時停止）
	 */
	public void onWebViewAdPause() {
		// キャッシュと履歴をクリアしておく
		mWebView.clearCache(true);
		mWebView.clearHistory();
		// While paused, shouldOverrideUrlLoading returns false and onLoadResource returns early,
		// so no external app is opened.
		mPaused = true;
	}
	
	/**
	 * ライフサイクルイベント(再開)
	 */
	public void onWebViewAdResume() {
		mPaused = false;
	}	
}
