/*
 * Robolectric tests of the ad setup in AppActivity. They start it through AppRun, call the static
 * entry points of AdvertisingActivity, and check the content frame's children, the calls recorded
 * in AppRun's "StandIn" log, and shadow WebView state. Ads are found by type and position among
 * the direct children of the content frame: WebView 0 is the house ad and WebView 1 is the result
 * web view, and the tests depend on that order.
 */
package com.lantavel.advertisingcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.adwhirl.AdWhirlLayout;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.lantavel.advertisingcontroller.banner.BannerAd;
import com.lantavel.advertisingcontroller.icon.IconAdPage;
import com.lantavel.advertisingcontroller.icon.IconAdPageTitlePortraitI;
import com.lantavel.advertisingcontroller.icon.IconAdPageTitlePortraitNI;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.imobile.android.AdView;
import jp.telteza.AppActivity;
import jp.telteza.AppRun;
import jp.telteza.R;

import nativeside.ShadowAdvertisingActivity;
import net.nend.android.NendAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingActivityTest {
	private static final String RESULT_URL = "http://ad.cocolo-bit.com/result_android/index.html";

	private AppActivity activity;

	/**
	 * Idles after starting so that UI work queued during start has run before any check.
	 */
	private AppActivity start() throws Exception {
		activity = AppRun.start().get();
		AppRun.idle();
		return activity;
	}

	/**
	 * Lists only the direct children of the content frame; nested views are not included.
	 */
	private List<View> content() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < content.getChildCount(); i++) {
			views.add(content.getChildAt(i));
		}
		return views;
	}

	/**
	 * Returns the index-th child of the given type in child order, and throws when fewer exist.
	 */
	private <T extends View> T contentView(Class<T> type, int index) {
		List<T> found = new ArrayList<T>();
		for (View view : content()) {
			if (type.isInstance(view)) {
				found.add(type.cast(view));
			}
		}
		return found.get(index);
	}

	private AdWhirlLayout adWhirl() {
		return contentView(AdWhirlLayout.class, 0);
	}

	/**
	 * Idles first so that a pending banner swap is applied before the AdWhirlLayout's first child
	 * is read.
	 */
	private View bannerAd() {
		AppRun.idle();
		return adWhirl().getChildAt(0);
	}

	@Test
	public void startCreatesEachAdOnceAndRestoresTheReportedState() throws Exception {
		// Set before the start so that the activity comes up with the title icon page visible and
		// the result page hidden.
		ShadowAdvertisingActivity.showTitleIconAd = true;
		ActivityController<AppActivity> controller = AppRun.start();
		activity = controller.get();
		assertNotNull(activity.mBannerAd);
		assertNotNull(activity.mResultWebViewAd);
		assertNotNull(activity.mSplashAd);
		assertNotNull(activity.mGameFeat);
		assertTrue(activity.mTitleIconAd.visible());
		assertFalse(activity.mResultIconAd.visible());
		assertTrue(AppRun.log("StandIn").contains("Flurry: onStartSession EXAMPLEFLURRYAPPKEY"));
		BannerAd banner = activity.mBannerAd;
		IconAdPage titleIconAd = activity.mTitleIconAd;
		int views = content().size();
		// A full pause, stop and restart cycle plus a second AdvertisingActivity.start() must
		// reuse every ad object and leave the number of content children unchanged.
		controller.pause().stop().restart().start().resume();
		AdvertisingActivity.start();
		AppRun.idle();
		assertSame(banner, activity.mBannerAd);
		assertSame(titleIconAd, activity.mTitleIconAd);
		assertEquals(views, content().size());
	}

	@Test
	public void adCallQueuedByTheGameIsDroppedWhenTheActivityIsDestroyedFirst() throws Exception {
		ActivityController<AppActivity> controller = AppRun.start();
		// The call is queued from a non-UI thread, as the game would do it, and the thread is
		// joined so that the call is queued before the destroy.
		Thread game = new Thread(() -> AdvertisingActivity.showHouseAd(true));
		game.start();
		game.join();
		controller.pause().stop().destroy();
		// There is no assertion: the test passes when running the queued call after the destroy
		// throws nothing.
		AppRun.idle();
	}

	@Test
	public void resultWebViewAdLoadsShowsAndHidesOnError() throws Exception {
		start();
		WebView webView = contentView(WebView.class, 1);
		ShadowWebView shadow = shadowOf(webView);
		AdvertisingActivity.loadResultWebViewAd();
		AppRun.idle();
		assertEquals(RESULT_URL, shadow.getLastLoadedUrl());
		// The result ad is centred on a converted point. Example: a converted x of 400 and a width
		// of 300 give a left margin of 250.
		Point drop = ScreenSetting.convertPoint(240, 252);
		assertEquals(drop.x - webView.getLayoutParams().width / 2, ((FrameLayout.LayoutParams) webView.getLayoutParams()).leftMargin);
		AdvertisingActivity.showResultWebViewAd(true);
		AppRun.idle();
		assertEquals(View.VISIBLE, webView.getVisibility());
		// After a load error, the next show request leaves the view GONE instead of making it
		// visible.
		shadow.getWebViewClient().onReceivedError(webView, -2, "offline", RESULT_URL);
		AdvertisingActivity.showResultWebViewAd(true);
		AppRun.idle();
		assertEquals(View.GONE, webView.getVisibility());
	}

	@Test
	public void resultWebViewAdGuardsTapsAfterShowingAndOpensLinksOutside() throws Exception {
		start();
		WebView webView = contentView(WebView.class, 1);
		activity.mResultWebViewAd.visible(true);
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
		View.OnTouchListener touch = shadowOf(webView).getOnTouchListener();
		// Right after showing, an ACTION_UP is consumed, so taps are ignored. After two seconds of
		// idle time the same event is passed through.
		assertTrue(touch.onTouch(webView, up));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(touch.onTouch(webView, up));
		shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://shop.example/"));
		// A plain page load stays in the WebView (false), while the URL of a tapped anchor and a
		// mailto address are handed to an outside activity (true).
		assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://ad.cocolo-bit.com/next.html"));
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://shop.example/"));
		assertEquals("http://shop.example/", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:ad@shop.example"));
		assertEquals("mailto:ad@shop.example", shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(webView).getWebViewClient().onPageFinished(webView, RESULT_URL);
		shadowOf(webView).getWebViewClient().onLoadResource(webView, "about:blank");
		// Page-finished and resource-load callbacks must not start any activity.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void iconPagesShowAndHideAndHidingPausesNendOnceItsIconsArrived() throws Exception {
		start();
		AdvertisingActivity.showTitleIconAd(true);
		AdvertisingActivity.showResultIconAd(true);
		AppRun.idle();
		assertTrue(activity.mTitleIconAd.visible());
		assertTrue(activity.mResultIconAd.visible());
		AdvertisingActivity.showTitleIconAd(false);
		AdvertisingActivity.showResultIconAd(false);
		AppRun.idle();
		assertFalse(activity.mTitleIconAd.visible());
		assertFalse(activity.mResultIconAd.visible());
		// Hiding each page must pause the icon spot that AppActivity configured for it.
		assertTrue(AppRun.log("StandIn").contains("nend: icon pause spot 3173"));
		assertTrue(AppRun.log("StandIn").contains("nend: icon pause spot 3174"));
	}

	@Test
	public void portraitIconPagesCustomButtonCallsItsListener() throws Exception {
		start();
		final List<View> clicked = new ArrayList<View>();
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				clicked.add(v);
			}
		};
		new IconAdPageTitlePortraitI(activity).init(activity, Color.WHITE, R.drawable.beadlogo, listener);
		new IconAdPageTitlePortraitNI(activity).init(activity, Color.WHITE, R.drawable.beadlogo, listener);
		// The last two content children are the pages just built, and each has its custom
		// ImageButton as its last child. One click on each must reach the listener, for two clicks
		// in total.
		for (View page : content().subList(content().size() - 2, content().size())) {
			ViewGroup group = (ViewGroup) page;
			group.getChildAt(group.getChildCount() - 1).performClick();
			assertTrue(group.getChildAt(group.getChildCount() - 1) instanceof ImageButton);
		}
		assertEquals(2, clicked.size());
	}

	@Test
	public void adjustPositionSetsMarginsFromTheScreenSetting() throws Exception {
		start();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adWhirl().getLayoutParams();
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
		// The default bottom margin is the frame height minus the converted bottom of the game
		// area, which puts the banner on the game area's lower edge.
		int bottom = (int) ScreenSetting.getFrameHeight() - ScreenSetting.convertPoint(0, ScreenSetting.getHeight()).y;
		assertEquals(bottom, params.bottomMargin);
		activity.mBannerAd.adjustPosition(Gravity.TOP | Gravity.LEFT);
		params = (FrameLayout.LayoutParams) adWhirl().getLayoutParams();
		assertEquals(ScreenSetting.convertPoint(0, 0).y, params.topMargin);
		assertEquals(ScreenSetting.convertPoint(0, 0).x, params.leftMargin);
		// Moving to TOP|LEFT takes the margins from the converted origin and clears the earlier
		// bottom margin.
		assertEquals(0, params.bottomMargin);
	}

	@Test
	public void wallAdReachesGameFeat() throws Exception {
		start();
		AdvertisingActivity.showWallAd();
		AppRun.idle();
		assertTrue(AppRun.log("StandIn").contains("GameFeat: show"));
	}

	@Test
	public void bannerEventsShowTheReceivedAdAndScheduleTheNextRotation() throws Exception {
		start();
		assertTrue(bannerAd() instanceof NendAdView);
		// A next rotation must already be scheduled on the main looper right after start.
		assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
		// Each event replaces the AdWhirlLayout's child with that network's view type.
		activity.mBannerAd.performEventAdIMoblie();
		assertTrue(bannerAd() instanceof AdView);
		activity.mBannerAd.performEventAdDFP();
		assertTrue(bannerAd() instanceof PublisherAdView);
		activity.mBannerAd.performEventAdNend();
		assertTrue(bannerAd() instanceof NendAdView);
	}

	@Test
	public void bannerEventsRollOverWhenTheirIdIsEmptyOrTheAdFails() throws Exception {
		start();
		BannerAd banner = activity.mBannerAd;
		// A failed receive must roll over to the next event.
		banner.onFailedToReceiveAd(null);
		assertTrue(AppRun.log("StandIn").contains("AdWhirl: performEventAdAdfurikun"));
		banner.mNendAPIKey = "";
		banner.mAdfurikunId = "";
		banner.mImoblieMediaId = 0;
		banner.mDFPUnitId = "";
		// The rollover is reset so the sequence logged below starts fresh.
		adWhirl().adWhirlManager.resetRollover();
		int before = AppRun.log("StandIn").size();
		banner.performEventAdNend();
		List<String> calls = AppRun.log("StandIn").subList(before, AppRun.log("StandIn").size());
		// With every id emptied and the media id 0, the nend event rolls through exactly these
		// three events in this order.
		assertEquals(List.of("AdWhirl: performEventAdAdfurikun", "AdWhirl: performEventAdIMoblie", "AdWhirl: performEventAdDFP"), calls);
	}

	@Test
	public void houseAdSwapsWithTheBannerAndReloadsAfterAnError() throws Exception {
		start();
		WebView house = contentView(WebView.class, 0);
		AdvertisingActivity.showHouseAd(true);
		AppRun.idle();
		assertEquals(View.VISIBLE, house.getVisibility());
		// Showing the house ad hides the banner without removing it, and hiding the house ad
		// brings the banner back.
		assertEquals(View.INVISIBLE, adWhirl().getVisibility());
		assertTrue(activity.mBannerAd.isShowHouseAd());
		AdvertisingActivity.showHouseAd(false);
		AppRun.idle();
		assertEquals(View.VISIBLE, adWhirl().getVisibility());
		shadowOf(house).getWebViewClient().onReceivedError(house, -2, "offline", "https://api.adhost.example/banner_android/index.html");
		// A load error hides the house ad at once.
		assertEquals(View.INVISIBLE, house.getVisibility());
		house.loadUrl("about:blank");
		activity.mBannerAd.showHouseAd(true);
		assertEquals("https://api.adhost.example/banner_android/index.html", shadowOf(house).getLastLoadedUrl());
		// A new show request after the error reloads the house page but keeps it invisible.
		assertEquals(View.INVISIBLE, house.getVisibility());
		shadowOf(house).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "tel:0123"));
		assertTrue(shadowOf(house).getWebViewClient().shouldOverrideUrlLoading(house, "tel:0123"));
		// A tapped tel: link is opened through an outside activity, like any other anchor.
		assertEquals("tel:0123", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
