/*
 * Runs a banner slot of 320 by 50 dp made of two views: a web view showing a fixed house page, and
 * a mediation layout that rotates through ad networks. init must run first, because it sets the
 * activity reference, the pixel sizes and both views that every other method uses. The
 * performEventAd methods and the network listeners each do one of two things: hand a loaded
 * network view to the mediation layout and schedule its next rotation, or ask the layout to roll
 * over to the next network. showHouseAd switches which view is visible, and adjustPosition places
 * both views with the same gravity and margins.
 */
package com.lantavel.advertisingcontroller.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.lantavel.advertisingcontroller.ScreenSetting;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.lang.ref.WeakReference;

import jp.co.imobile.android.AdRequestResult;
import jp.co.imobile.android.AdView;
import jp.co.imobile.android.AdViewRequestListener;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

public class BannerAd implements AdWhirlLayout.AdWhirlInterface, NendAdListener
{
	private static final String LOG_TAG = BannerAd.class.getSimpleName();
	private static final String kBannerURL = "https://api.adhost.example/banner_android/index.html";
	/**
	 * Set by init. attachHouseAd and the network handlers read it, so init must run first.
	 */
	private WeakReference<Activity> mActivityRef = null;
	private AdWhirlLayout mAdWhirl;
	private int mBannerWidth, mBannerHeight;
	private WebView mHouseAdView;
	private NendAdView mNend;
	private AdfurikunLayout mAdfurikun;
	private AdView mImobile;
	private PublisherAdView mDFP;
	public int mNendSpotId;
	public String mNendAPIKey = "";
	public String mAdLantisPublisherId = "";
	public String mDFPUnitId = "";
	public int mImobliePushlisherId;
	public int mImoblieMediaId;
	public int mImoblieStopId;
	public String mAdfurikunId = "";
	/**
	 * Set by the web view client on a load error. While it is true, showHouseAd keeps the house
	 * view hidden and reloads the page instead.
	 */
	private boolean mPageLoadFailed = false;
	private boolean mAdLantisAdExist = false;
	private boolean mDebug;
	public void init(Activity activity, String adWhirlKey, boolean debug)
	{
		mDebug = debug;
		mActivityRef = new WeakReference<Activity>(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		// Rounds dp to the nearest pixel: at density 1.5, 320 gives 480.5 and 50 gives 75.5,
		// truncated to 480 by 75.
		mBannerWidth = (int)((320 * density) + 0.5f);
		mBannerHeight = (int)((50 * density) + 0.5f);
		// The house view is added to the content frame before the mediation layout, so the layout,
		// added later, draws above it.
		attachHouseAd();
		// Debug builds pass -1 as the config expiry. Other builds pass 1000*60*60*4, which is
		// 14,400,000.
		long timeOut = (debug ? -1 : (1000 * 60 * 60 * 4));
		AdWhirlManager.setConfigExpireTimeout(timeOut);
		mAdWhirl = new AdWhirlLayout(activity, adWhirlKey);
		mAdWhirl.setMaxWidth(mBannerWidth);
		mAdWhirl.setMaxHeight(mBannerHeight);
		mAdWhirl.setAdWhirlInterface(this);
		FrameLayout.LayoutParams layoutParams;
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		activity.addContentView(mAdWhirl, layoutParams);
	}
	public void onBannerAdDestroy()
	{
		// Lifecycle calls reach only network views that have already been created. These fields
		// stay null until their handler first runs.
		if (mAdfurikun != null) {
			mAdfurikun.destroy();
		}
		if (mDFP != null) {
			mDFP.destroy();
		}
	}
	public void onBannerAdResume()
	{
		if (mAdfurikun != null) {
			mAdfurikun.onResume();
		}
		if (mDFP != null) {
			mDFP.resume();
		}
	}
	public void onBannerAdPause()
	{
		if (mAdfurikun != null) {
			mAdfurikun.onPause();
		}
		if (mDFP != null) {
			mDFP.pause();
		}
	}
	@SuppressLint("SetJavaScriptEnabled")
	protected void attachHouseAd()
	{
		mHouseAdView = new WebView(mActivityRef.get());
		mHouseAdView.setFocusable(false);
		WebSettings _ws = mHouseAdView.getSettings();
		_ws.setJavaScriptEnabled(true);
		_ws.setSavePassword(false);
		_ws.setSaveFormData(false);
		_ws.setSupportZoom(false);
		mHouseAdView.setVerticalScrollBarEnabled(false);
		mHouseAdView.setHorizontalScrollBarEnabled(false);
		// swallow move events so the banner cannot be scrolled
		mHouseAdView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes move events so the page cannot scroll, while other touch
				// events still reach the web view.
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});
		WebViewClient webClient = new WebViewClient() {
			// links tapped to outside hosts open in an external browser
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean override = false;
				String host = Uri.parse(url).getHost();
				// A hit-test type above 0 means the load came from something on the page, such as
				// a tapped link. Such a navigation to a host that is missing or outside the house
				// domain opens in an external viewer instead of inside the banner.
				if (((host == null) || (host.endsWith("adhost.example") == false)) && (view.getHitTestResult() != null) && (view.getHitTestResult().getType() > 0)) {
					view.stopLoading();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					mActivityRef.get().startActivity(intent);
					override = true;
				}
				return override;
			}
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Hidden at once so a broken page is not shown. showHouseAd retries the load
				// later.
				mPageLoadFailed = true;
				view.setVisibility(View.INVISIBLE);
			}
		};
		mHouseAdView.setWebViewClient(webClient);
		// Starts hidden until showHouseAd(true) makes it visible.
		mHouseAdView.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams layoutParams;
		layoutParams = new FrameLayout.LayoutParams(mBannerWidth, mBannerHeight);
		mActivityRef.get().addContentView(mHouseAdView, layoutParams);
		mPageLoadFailed = false;
		mHouseAdView.loadUrl(kBannerURL);
	}
	public void adjustPosition(int gravity)
	{
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		// TOP is checked before BOTTOM and LEFT before RIGHT, so at most one margin is set on each
		// axis. Centre gravities leave all margins at zero.
		if ((gravity & Gravity.TOP) == Gravity.TOP) {
			Point point = ScreenSetting.convertPoint(0.0f, 0.0f);
			top = point.y;
		} else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
			// The bottom margin is the gap between the bottom edge of the design area and the
			// frame. Example: frame height 1280, design height 480, scale 2.5 and origin y 40 give
			// point y 1240 and a margin of 40.
			Point point = ScreenSetting.convertPoint(0.0f, ScreenSetting.getHeight());
			bottom = (int)ScreenSetting.getFrameHeight() - point.y;
		}
		if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
			Point point = ScreenSetting.convertPoint(0.0f, 0.0f);
			left = point.x;
		} else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
			Point point = ScreenSetting.convertPoint(ScreenSetting.getWidth(), 0.0f);
			right = (int)ScreenSetting.getFrameWidth() - point.x;
		}
		// Both views get the same gravity and margins, so the house page sits in the same spot as
		// the mediation banner.
		if (mHouseAdView != null) {
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)mHouseAdView.getLayoutParams();
			param.gravity = gravity;
			param.setMargins(left, top, right, bottom);
			mHouseAdView.setLayoutParams(param);
		}
		if (mAdWhirl != null) {
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)mAdWhirl.getLayoutParams();
			param.gravity = gravity;
			param.setMargins(left, top, right, bottom);
			mAdWhirl.setLayoutParams(param);
		}
	}
	public void showHouseAd(boolean show)
	{
		// Showing the house ad hides the mediation layout. Hiding it only reveals the layout and
		// leaves the house view's own visibility as it was.
		if (show == true) {
			if ((mHouseAdView != null) && (mPageLoadFailed == false)) {
				mHouseAdView.setVisibility(View.VISIBLE);
			}
			if (mAdWhirl != null) {
				mAdWhirl.setVisibility(View.INVISIBLE);
			}
			// After a failed load, the view stays hidden on this call while the flag is cleared
			// and the page reloaded. A later showHouseAd(true) can then make the view visible if
			// the reload succeeded.
			if (mPageLoadFailed == true) {
				mPageLoadFailed = false;
				mHouseAdView.loadUrl(kBannerURL);
			}
		} else if (mAdWhirl != null) {
			mAdWhirl.setVisibility(View.VISIBLE);
		}
	}
	public boolean isShowHouseAd()
	{
		// Judged from the mediation layout, not the house view: true whenever the layout exists
		// and is not visible, even if the house page failed to load.
		return ((mAdWhirl != null) && (mAdWhirl.getVisibility() != View.VISIBLE));
	}
	public void adWhirlGeneric()
	{
	}
	public void performEventAdNend()
	{
		Log.i(LOG_TAG, "performEventAdNend");
		// An empty API key makes the slot roll over to the next network. Otherwise a new view is
		// built on each call, and the listener methods below decide the outcome.
		if (TextUtils.isEmpty(mNendAPIKey) == true) {
			mAdWhirl.rollover();
		} else {
			mNend = new NendAdView(mActivityRef.get(), mNendSpotId, mNendAPIKey);
			mNend.pause();
			mNend.setListener(this);
			mNend.loadAd();
		}
	}
	public void onClick(NendAdView view)
	{
	}
	public void onDismissScreen(NendAdView view)
	{
	}
	public void onFailedToReceiveAd(NendAdView view)
	{
		Log.i(LOG_TAG, "fiald to recive nend");
		mAdWhirl.rollover();
	}
	/**
	 * On success this resets the rollover state, posts the view to the layout's handler for
	 * display and schedules the next rotation. The other network handlers repeat this same
	 * sequence.
	 */
	public void onReceiveAd(NendAdView view)
	{
		Log.i(LOG_TAG, "recive nend");
		mAdWhirl.adWhirlManager.resetRollover();
		mAdWhirl.handler.post(new AdWhirlLayout.ViewAdRunnable(mAdWhirl, view));
		mAdWhirl.rotateThreadedDelayed();
	}
	public void performEventAdAdfurikun()
	{
		Log.i(LOG_TAG, "performEventAdAdfurikun");
		if (TextUtils.isEmpty(mAdfurikunId) == true) {
			mAdWhirl.rollover();
		} else {
			// The view is created once. On the first call it is handed to the layout at once,
			// without waiting for a load result. On later calls it asks for the next ad, and the
			// view is shown only if loading has finished; otherwise the slot rolls over.
			if (mAdfurikun == null) {
				mAdfurikun = new AdfurikunLayout(mActivityRef.get());
				mAdfurikun.setAdfurikunAppKey(mAdfurikunId);
				mAdfurikun.onResume();
				mAdWhirl.adWhirlManager.resetRollover();
				mAdWhirl.handler.post(new AdWhirlLayout.ViewAdRunnable(mAdWhirl, mAdfurikun));
				mAdWhirl.rotateThreadedDelayed();
			} else {
				mAdfurikun.nextAd();
				if (mAdfurikun.isLoadFinished() == true) {
					mAdWhirl.adWhirlManager.resetRollover();
					mAdWhirl.handler.post(new AdWhirlLayout.ViewAdRunnable(mAdWhirl, mAdfurikun));
					mAdWhirl.rotateThreadedDelayed();
				} else {
					Log.i(LOG_TAG, "fiald to recive adfurikun");
					mAdWhirl.rollover();
				}
			}
		}
	}
	public void performEventAdIMoblie()
	{
		Log.i(LOG_TAG, "performEventAdIMoblie");
		// All three ids must be non-zero; otherwise the slot rolls over.
		if (mImobliePushlisherId == 0 || mImoblieMediaId == 0 || mImoblieStopId == 0) {
			mAdWhirl.rollover();
		} else {
			if (mImobile == null) {
				mImobile = AdView.createForAdWhirl(mActivityRef.get(), mImobliePushlisherId, mImoblieMediaId, mImoblieStopId);
			}
			// The view is reused, but each call sets a fresh listener before start, replacing the
			// previous one.
			mImobile.setOnRequestListener(new AdViewRequestListener() {
				public void onCompleted(final AdRequestResult result, final AdView sender) {
					Log.i(LOG_TAG, "recive imoblie");
					mAdWhirl.adWhirlManager.resetRollover();
					mAdWhirl.handler.post(new AdWhirlLayout.ViewAdRunnable(mAdWhirl, sender));
					mAdWhirl.rotateThreadedDelayed();
				}
				public void onFailed(final AdRequestResult result, final AdView sender) {
					Log.i(LOG_TAG, "fiald to recive imoblie");
					mAdWhirl.rollover();
				}
			});
			mImobile.start();
		}
	}
	public void performEventAdDFP()
	{
		Log.i(LOG_TAG, "performEventAdDFP");
		if (TextUtils.isEmpty(mDFPUnitId) == true) {
			mAdWhirl.rollover();
		} else {
			// The view and its listener are built once, and every call then sends a new request.
			// The listener reads the mDFP field to hand that same view to the layout.
			if (mDFP == null) {
				mDFP = new PublisherAdView(mActivityRef.get());
				mDFP.setAdUnitId(mDFPUnitId);
				mDFP.setAdSizes(AdSize.BANNER);
				mDFP.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						Log.i(LOG_TAG, "recive DFP");
						mAdWhirl.adWhirlManager.resetRollover();
						mAdWhirl.handler.post(new AdWhirlLayout.ViewAdRunnable(mAdWhirl, mDFP));
						mAdWhirl.rotateThreadedDelayed();
					}
					@Override
					public void onAdFailedToLoad(int errorCode) {
						Log.i(LOG_TAG, "fiald to recive DFP");
						mAdWhirl.rollover();
					}
				});
			}
			PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
			mDFP.loadAd(adRequest);
		}
	}
}
