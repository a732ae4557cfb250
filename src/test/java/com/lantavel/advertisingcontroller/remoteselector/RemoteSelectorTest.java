/*
 * Tests of the RemoteSelector that the splash ad owns, which chooses which exit ad each request
 * shows. Before each test, the private mSelector field is read by reflection and the test idles
 * until the first configuration fetch has set lastRequestDataTime. Shows of one ad kind are
 * counted from "StandIn" log lines, and shows of the other from shown dialogs of exactly class
 * Dialog, so that AlertDialog subclasses are left out.
 */
package com.lantavel.advertisingcontroller.remoteselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.lantavel.advertisingcontroller.AdvertisingActivity;
import com.lantavel.advertisingcontroller.splash.SplashAd;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.telteza.AppActivity;
import jp.telteza.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RemoteSelectorTest {
	private AppActivity activity;
	private SplashAd splashAd;
	private RemoteSelector selector;

	@Before
	public void startAndFetch() throws Exception {
		activity = AppRun.start().get();
		splashAd = (SplashAd) activity.mSplashAd;
		Field field = SplashAd.class.getDeclaredField("mSelector");
		field.setAccessible(true);
		selector = (RemoteSelector) field.get(splashAd);
		AppRun.idleUntil(() -> selector.mData.lastRequestDataTime != 0);
	}

	private int aidShows() {
		return (int) AppRun.log("StandIn").stream().filter(m -> m.startsWith("AID: showDialog")).count();
	}

	private int beadShows() {
		return (int) ShadowDialog.getShownDialogs().stream().filter(d -> d.getClass() == Dialog.class).count();
	}

	@Test
	public void oneRoundPerformsEachAdAsOftenAsTheServedConfigWeighsIt() {
		// The served configuration weighs one ad at 3 and the other at 1, so one round of 4
		// requests must show each ad that many times.
		assertEquals(Map.of("performBead", 3, "performAid", 1), selector.mData.config.selectors);
		for (int i = 0; i < 4; i++) {
			AdvertisingActivity.showExitSplashAd();
			AppRun.idle();
		}
		assertEquals(1, aidShows());
		assertEquals(3, beadShows());
	}

	@Test
	public void emptyConfigUsesTheDefaultSelector() {
		// With an empty Config and no current list, the default selector must be used: two calls
		// show one of each ad.
		selector.mData.config = new Config();
		selector.mSelector = null;
		selector.performSelector();
		selector.performSelector();
		assertEquals(1, aidShows());
		assertEquals(1, beadShows());
	}

	@Test
	public void unknownMethodIsSkipped() {
		selector.mSelector = new ArrayList<String>(List.of("performNothing", "performAid"));
		// The unknown name is dropped without error, and the same call goes on to the next name,
		// which empties the list.
		selector.performSelector();
		assertEquals(1, aidShows());
		assertTrue(selector.mSelector.isEmpty());
	}

	@Test
	public void configIsFetchedAgainOnlyAfterThirtySeconds() throws Exception {
		long fetched = selector.mData.lastRequestDataTime;
		Thread.sleep(20);
		// A resume 20 ms after the fetch is within thirty seconds, so nothing is fetched. The 200
		// ms sleep gives any request time to finish before the time is checked.
		selector.onResumed();
		Thread.sleep(200);
		AppRun.idle();
		assertEquals(fetched, selector.mData.lastRequestDataTime);
		// Moving the last fetch 31 seconds into the past makes the next resume fetch again.
		selector.mData.lastRequestDataTime = fetched - 31 * 1000;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // so the second answer's time is later
		selector.onResumed();
		AppRun.idleUntil(() -> selector.mData.lastRequestDataTime > fetched);
		assertTrue(selector.mData.lastRequestDataTime > fetched);
	}

	@Test
	public void savedConfigIsLoadedAndABrokenFileIsDeleted() throws Exception {
		// onStopped saves the state to the file named by the splash ad.
		selector.onStopped(activity);
		// The address here cannot be fetched, so the configuration and time must come from the
		// saved file.
		RemoteSelector loaded = new RemoteSelector(activity, "https://config.example/none.json", splashAd);
		assertEquals(selector.mData.config.selectors, loaded.mData.config.selectors);
		assertNotEquals(0, loaded.mData.lastRequestDataTime);
		try (FileOutputStream out = activity.openFileOutput(splashAd.fileName(), Context.MODE_PRIVATE)) {
			out.write("broken".getBytes());
		}
		// Building a selector over a file that cannot be read must delete that file.
		new RemoteSelector(activity, "https://config.example/none.json", splashAd);
		assertFalse(new File(activity.getFilesDir(), splashAd.fileName()).exists());
	}
}
