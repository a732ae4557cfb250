/*
 * Tests of the static GameActivity entry points running on AppActivity. They check the intents
 * started, the dialogs and toasts shown, the flags stored in the engine's shared preferences, and
 * the calls recorded in AppRun's "Native" and "StandIn" logs. Most entry points take effect only
 * after the main looper runs, so the helpers idle before reading any result.
 */
package com.lantavel.gameactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;

import jp.telteza.AppActivity;
import jp.telteza.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private AppActivity activity;
	private ShadowActivity shadow;

	@Before
	public void start() throws Exception {
		activity = AppRun.start().get();
		shadow = shadowOf(activity);
		AppRun.idle();
	}

	/**
	 * Idles first, because the entry points post their work to the UI thread.
	 */
	private Intent nextStarted() {
		AppRun.idle();
		return shadow.getNextStartedActivity();
	}

	/**
	 * The preferences file where the openReviewDialog flags are expected.
	 */
	private SharedPreferences enginePreferences() {
		return activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
	}

	@Test
	public void startPlaysMusicStreamAndStaysSignedOut() {
		// After start, the volume keys must control the music stream, and no player is signed in.
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
		assertFalse(activity.isSignedIn());
	}

	@Test
	public void openURLAndHouseAppListOpenPagesOutside() {
		GameActivity.openURL("http://game.example/page");
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://game.example/page"), intent.getData());
		GameActivity.openHouseAppList();
		// The house app list opens a page on a fixed host through a view intent.
		assertEquals("api.app-vendor.example", nextStarted().getData().getHost());
	}

	@Test
	public void sharePostsTextAndImageAsContentUri() {
		// The image file name must become a content URI under the app's own authority, sent
		// together with the text.
		GameActivity.openTwitterPost("score 10", "shot.png");
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("image/png", intent.getType());
		assertEquals("score 10", intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("content://jp.telteza/shot.png"), intent.getParcelableExtra(Intent.EXTRA_STREAM));
		// An empty image name falls back to a text/plain share with no stream extra.
		GameActivity.openFacebookPost("score 10", "");
		intent = nextStarted();
		assertEquals("text/plain", intent.getType());
		assertFalse(intent.hasExtra(Intent.EXTRA_STREAM));
		GameActivity.openLINEPost("score 10 & more", null);
		// With no image, the text is form-encoded into the URI path: spaces become + and & becomes
		// %26.
		assertEquals("http://line.naver.jp/msg/text/score+10+%26+more", nextStarted().getDataString());
	}

	@Test
	public void leaderboardSignsInFirstThenOpensTheLists() {
		// The first call only signs in and starts no activity. The second call opens the
		// leaderboard list.
		GameActivity.showLeaderboard();
		AppRun.idle();
		assertTrue(activity.isSignedIn());
		assertNull(shadow.getNextStartedActivity());
		assertTrue(AppRun.log("Native").contains("nativeOnSignIn Local Player"));
		GameActivity.showLeaderboard();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", nextStarted().getAction());
		GameActivity.showAchievements();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", nextStarted().getAction());
	}

	@Test
	public void scoresAndAchievementsAreReportedOnlyWhenSignedIn() {
		GameActivity.reportScore("board", 10);
		GameActivity.reportAchievement("first", 1);
		AppRun.idle();
		// While signed out, the score must not be submitted.
		assertFalse(AppRun.log("StandIn").contains("Play Games: submitScore board 10"));
		activity.beginUserInitiatedSignIn();
		AppRun.idle();
		GameActivity.reportScore("board", 10);
		GameActivity.reportAchievement("first", 1);
		AppRun.idle();
		// After a user-started sign-in, both the score and the step count are reported.
		assertTrue(AppRun.log("StandIn").contains("Play Games: submitScore board 10"));
		assertTrue(AppRun.log("StandIn").contains("Play Games: setSteps first 1"));
	}

	@Test
	public void reviewDialogWritesReviewOrIgnoresIt() {
		GameActivity.openReviewDialog("Game");
		AppRun.idle();
		// The positive button must set the wrote flag and open the app's store page.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertTrue(enginePreferences().getBoolean("RequestReview.wrote", false));
		assertEquals(Uri.parse("market://details?id=jp.telteza"), nextStarted().getData());
		GameActivity.openReviewDialog("Game");
		AppRun.idle();
		// The negative button must set the ignore flag instead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRun.idle();
		assertTrue(enginePreferences().getBoolean("RequestReview.ignore", false));
	}

	@Test
	public void reviewDialogWithCallbackTellsTheGameOnlyANamedEvent() {
		GameActivity.openReviewDialogWithCallback("Review?", "");
		AppRun.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		// With an empty event name, the positive button must not call the game back.
		assertFalse(AppRun.log("Native").contains("nativeReviewAccepted "));
		GameActivity.openReviewDialogWithCallback("Review?", "reviewed");
		AppRun.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		// A named event is passed back to the game with its name, and the wrote flag and store
		// link work as in the plain dialog.
		assertTrue(AppRun.log("Native").contains("nativeReviewAccepted reviewed"));
		assertTrue(enginePreferences().getBoolean("RequestReview.wrote", false));
		assertEquals("market", nextStarted().getData().getScheme());
	}

	@Test
	public void reachabilityAlertsOnlyWhenOffline() {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// While online, the check returns true and shows no new alert, so the latest alert is
		// still the one from before.
		assertTrue(GameActivity.checkReachabilityAndAlert());
		AppRun.idle();
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the check returns false and shows an alert whose message starts
		// with the offline text.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(GameActivity.checkReachabilityAndAlert());
		AppRun.idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertTrue(shadowOf(alert).getMessage().toString().startsWith("ネットワークに接続できません"));
	}

	@Test
	public void toastShowsTheText() {
		GameActivity.toastMakeText("saved");
		AppRun.idle();
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void progressDialogStaysUntilEveryShowIsHidden() {
		// Two shows need two hides: after the first hide the dialog is still showing.
		GameActivity.showProgressDialog();
		GameActivity.showProgressDialog();
		AppRun.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		GameActivity.hideProgressDialog();
		AppRun.idle();
		assertTrue(dialog.isShowing());
		GameActivity.hideProgressDialog();
		AppRun.idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void analyticsEventReachesFlurry() {
		// The event must reach the analytics log straight away, with no idle.
		GameAnalitics.logEvent("stage_clear");
		assertTrue(AppRun.log("StandIn").contains("Flurry: logEvent stage_clear"));
	}
}
