/*
 * Tests the Adfurikun ad code against the app and the server that AppRun.serve starts. It covers
 * the banner inside the AdWhirl layout loading the served ads in turn, and the exit interstitial
 * dialog with its custom button. It also covers GetInfoData's offline error and timed retry, and
 * its use of a stored answer without fetching. The last test checks the interstitial's skip and
 * max-end behaviour. Fetches run as background tasks and report through the main looper, so
 * waitFor sleeps in real time and advances the simulated clock between checks. Static interstitial
 * state is finalized after every test.
 */
package jp.tjkapp.adfurikunsdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adwhirl.AdWhirlLayout;
import com.lantavel.advertisingcontroller.splash.SplashAdAdfurikun;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.telteza.AppActivity;
import jp.telteza.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AdfurikunTest {
	/**
	 * The app id: it names the stored answer's file and its time key in preferences, and is what
	 * GetInfoData is asked about.
	 */
	private static final String ID = "example_adfurikun_app";
	/**
	 * Prefix of the served ad pages; the banner test expects 1.html and then 2.html under it.
	 */
	private static final String AD = "https://adfurikun.example/adfurikun/ad/";
	/**
	 * Ad url that appears only in the answer written by store(), so seeing it proves the stored
	 * answer was used.
	 */
	private static final String STORED = "https://adfurikun.example/stored.html";
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void finalizeInters() {
		AdfurikunIntersAd.adfurikunIntersAdFinalizeAll();
	}

	/** Idles, advancing the clock past the delayed state change, until done (fetches run on a background task). */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 50 ms real sleep plus 200 ms simulated time, about 10 s real and
		// 40 s simulated, before the final assert fails the test.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertTrue(done.getAsBoolean());
	}

	/** Stores an answer one minute old, with an ad the server doesn't serve. */
	private void store() throws Exception {
		Files.writeString(Path.of(FileUtil.getGetInfoFilePath(app, ID)), "{\"ads\": [{\"url\": \"" + STORED + "\", \"link\": \"market://x\"}]}");
		// The time key is set to now minus 60000 ms, so the answer is 60 s old; commit writes at
		// once, so the next read already sees it.
		app.getSharedPreferences("adfurikun", 0).edit().putLong("getinfo_time_" + ID, System.currentTimeMillis() - 60000).commit();
	}

	@Test
	public void bannerShowsTheServedAdsInTurn() throws Exception {
		AppActivity activity = AppRun.start().get();
		// Lets the start-up posts run before the banner event is sent.
		AppRun.idle();
		activity.mBannerAd.performEventAdAdfurikun();
		AppRun.idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		AdWhirlLayout adWhirl = null;
		// Keeps the last AdWhirlLayout among the content's children; if there is none, adWhirl
		// stays null and the cast below throws.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof AdWhirlLayout) {
				adWhirl = (AdWhirlLayout) content.getChildAt(i);
			}
		}
		AdfurikunLayout layout = (AdfurikunLayout) adWhirl.getChildAt(0);
		// The WebView is only added once the fetch answers, so the test waits for a child.
		waitFor(() -> layout.getChildCount() > 0);
		WebView web = (WebView) layout.getChildAt(0);
		assertEquals(AD + "1.html", shadowOf(web).getLastLoadedUrl());
		// A second event must reuse the same layout and WebView and load the next served ad,
		// 2.html after 1.html.
		activity.mBannerAd.performEventAdAdfurikun();
		AppRun.idle();
		assertSame(layout, adWhirl.getChildAt(0));
		assertEquals(AD + "2.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void exitInterstitialsCustomButtonSendsTheTaskBackAndNoInfoIsAnError() throws Exception {
		AppActivity activity = AppRun.start().get();
		List<Integer> errors = new ArrayList<Integer>();
		SplashAdAdfurikun splash = new SplashAdAdfurikun(activity) {
			@Override
			public void onAdfurikunIntersAdError(int type, int error) {
				errors.add(type);
			}
		};
		splash.mAdfurikunAppId = ID;
		splash.init();
		// Asked before the fetch has answered, the show reports one error of type 0 at once.
		splash.showSplashAd(); // the fetch has not answered yet
		assertEquals(List.of(0), errors);
		AlertDialog[] shown = new AlertDialog[1];
		// Each round asks again for the exit ad until the latest alert dialog has the title おすすめ！,
		// since early calls can come before the ad info has arrived.
		waitFor(() -> {
			splash.showExitSplashAd();
			shown[0] = ShadowAlertDialog.getLatestAlertDialog();
			return shown[0] != null && "おすすめ！".equals(shadowOf(shown[0]).getTitle().toString());
		});
		// The neutral button is the custom one; its click is checked by the task moving to the
		// back after idling.
		assertEquals("アプリ終了", shown[0].getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		shown[0].getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppRun.idle();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	public void offlineWithoutCacheReportsAnErrorAndRetriesLater() throws Exception {
		AppRun.serve();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the device looks offline; the old info is kept so the network can
		// be brought back.
		shadowOf(cm).setActiveNetworkInfo(null);
		List<Integer> states = new ArrayList<Integer>();
		GetInfoData data = new GetInfoData(app, ID, (state, info) -> states.add(state));
		// Offline and with nothing stored, onResume reports state 2 at once.
		data.onResume();
		assertEquals(List.of(2), states);
		shadowOf(cm).setActiveNetworkInfo(online);
		// Nothing more in 9 s, then the tenth second triggers the retry: 9 + 1 = 10 s gives state
		// 0, and the fetch's answer then gives state 3 with the 2 served ads.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals(List.of(2), states);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(List.of(2, 0), states); // the retry loads again
		waitFor(() -> states.size() == 3);
		assertEquals(List.of(2, 0, 3), states);
		assertEquals(2, data.getAdInfo().adInfoDetailArray.size());
	}

	@Test
	public void storedAnswerYoungerThanTheRetryTimeIsUsedWithoutAFetch() throws Exception {
		List<Runnable> fetches = new ArrayList<Runnable>();
		// Background tasks are collected instead of run, so an empty list proves no fetch was
		// started.
		ShadowPausedAsyncTask.overrideExecutor(fetches::add);
		store();
		List<Object> got = new ArrayList<Object>();
		// The stored answer, 60 s old, is reported synchronously from onResume as state 3 with
		// STORED as the first ad.
		new GetInfoData(app, ID, (state, info) -> got.add(state + " " + info.adInfoDetailArray.get(0).url)).onResume();
		assertEquals(List.of("3 " + STORED), got);
		assertTrue(fetches.isEmpty());
	}

	@Test
	public void frequencySkipsUntilTheNthCallAndMaxThenEnds() throws Exception {
		store();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With these settings the three calls give a skip on the first, one dialog on the second,
		// and maxEnd with no new dialog on the third.
		AdfurikunIntersAd.addIntersAdSetting(activity, ID, "t", 2, 1, "ok", null);
		List<String> events = new ArrayList<String>();
		OnAdfurikunIntersAdFinishListener listener = new OnAdfurikunIntersAdFinishListener() {
			public void onAdfurikunIntersAdClose(int type) {
				events.add("close");
			}
			public void onAdfurikunIntersAdCustomClose(int type) {
				events.add("custom");
			}
			public void onAdfurikunIntersAdError(int type, int error) {
				events.add("error");
			}
			public void onAdfurikunIntersAdMaxEnd(int type) {
				events.add("maxEnd");
			}
			public void onAdfurikunIntersAdSkip(int type) {
				events.add("skip");
			}
		};
		for (int i = 0; i < 3; i++) {
			AdfurikunIntersAd.showIntersAd(activity, 0, listener);
			// The shown-dialogs count includes every dialog shown so far, so it records whether
			// each call added one.
			events.add("dialogs " + ShadowDialog.getShownDialogs().size());
		}
		assertEquals(List.of("skip", "dialogs 0", "dialogs 1", "maxEnd", "dialogs 1"), events);
	}
}
