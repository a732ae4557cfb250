/*
 * Sets up the ad objects of a game activity and ties a NewsCenter to the activity's lifecycle.
 * onCreate assigns mFlurryAppKey before super.onCreate and then creates the NewsCenter. Each later
 * lifecycle override calls the superclass first and then passes the same event on to the
 * NewsCenter. createAdView fills each ad field (banner, result web view, title and result icon
 * pages, splash, wall controller) only while that field is still null, so calling it again keeps
 * the objects already built.
 */
package jp.telteza;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;

import com.lantavel.advertisingcontroller.AdvertisingActivity;
import com.lantavel.advertisingcontroller.banner.BannerAd;
import com.lantavel.advertisingcontroller.icon.IconAdPageResultLandscapeNI;
import com.lantavel.advertisingcontroller.icon.IconAdPageTitleLandscapeNI;
import com.lantavel.advertisingcontroller.splash.SplashAd;
import com.lantavel.advertisingcontroller.webview.WebViewAd;
import com.lantavel.newscenter.NewsCenter;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

/**
 * The game's activity: a landscape game with its ads and news.
 */
public class AppActivity extends AdvertisingActivity {
	private NewsCenter mNewsCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already set while the superclass starts.
		// AdvertisingActivityTest expects the session start log to carry this key.
		mFlurryAppKey = "EXAMPLEFLURRYAPPKEY";
		super.onCreate(savedInstanceState);
		// Built after super.onCreate. onStart and the other overrides use it without a null check,
		// so it must exist before the first onStart.
		mNewsCenter = new NewsCenter(this, BuildConfig.DEBUG);
	}

	@Override
	public void onStart() {
		super.onStart();
		mNewsCenter.onStarted();
	}

	@Override
	public void onResume() {
		super.onResume();
		mNewsCenter.onResumed();
	}

	@Override
	public void onStop() {
		super.onStop();
		mNewsCenter.onStoped();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mNewsCenter.onDestoryed();
	}

	@Override
	protected void createAdView() {
		// Every block below is guarded like this one, so a second call keeps the first instance.
		// The restart test checks that the same BannerAd and title icon page survive and that no
		// views are added.
		if (mBannerAd == null) {
			mBannerAd = new BannerAd();
			mBannerAd.mNendSpotId = 3172;
			mBannerAd.mNendAPIKey = "example-nend-banner-key";
			mBannerAd.mAdfurikunId = "example_adfurikun_app";
			mBannerAd.mImobliePushlisherId = 1001;
			mBannerAd.mImoblieMediaId = 2002;
			mBannerAd.mImoblieStopId = 3003;
			mBannerAd.mDFPUnitId = "/6499/example/banner";
			// init is called only after every id field above has been assigned.
			mBannerAd.init(this, "example-adwhirl-key", BuildConfig.DEBUG);
			mBannerAd.adjustPosition(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		}
		if (mResultWebViewAd == null) {
			mResultWebViewAd = new WebViewAd(this, "http://ad.cocolo-bit.com/result_android/index.html");
		}
		if (mTitleIconAd == null) {
			// Kept in a local until init has run, so mTitleIconAd never holds a page whose ids are
			// still unset.
			IconAdPageTitleLandscapeNI titleIconAd = new IconAdPageTitleLandscapeNI(this);
			titleIconAd.mNendApiKey = "example-nend-icon-key";
			titleIconAd.mNendSpotId = 3173;
			titleIconAd.mImoblieMediaId = 2002;
			titleIconAd.mImoblieStopId = 3004;
			titleIconAd.init(this, Color.WHITE);
			mTitleIconAd = titleIconAd;
		}
		if (mResultIconAd == null) {
			IconAdPageResultLandscapeNI resultIconAd = new IconAdPageResultLandscapeNI(this);
			resultIconAd.mNendApiKey = "example-nend-icon-key";
			resultIconAd.mNendSpotId = 3174;
			resultIconAd.mImoblieMediaId = 2002;
			resultIconAd.mImoblieStopId1 = 3005;
			resultIconAd.mImoblieStopId2 = 3006;
			resultIconAd.init(this, Color.WHITE);
			mResultIconAd = resultIconAd;
		}
		if (mSplashAd == null) {
			SplashAd splashAd = new SplashAd(this);
			splashAd.mBeadSID = "example-bead-sid";
			splashAd.mAidMediaCode = "example.aid.media";
			splashAd.init("https://config.example/remoteselector/splashad.json");
			mSplashAd = splashAd;
		}
		if (mGameFeat == null) {
			mGameFeat = new GameFeatAppController();
		}
	}
}
