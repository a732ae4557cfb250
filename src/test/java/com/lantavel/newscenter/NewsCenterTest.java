/*
 * Tests of NewsCenter, whose state lives in the static fields mData and mDialog and therefore
 * carries over between tests. startAndFetch clears the old dialog, starts the activity and waits
 * until the first fetch of the stub news file has set lastRequestDataTime. The tests then check
 * the badge calls in the "Native" log, the new app alert and its buttons, and the state that is
 * saved and loaded.
 */
package com.lantavel.newscenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import jp.telteza.AppActivity;
import jp.telteza.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsCenterTest {
	private static final String SERVED = "stubs/www/news/android/info.json";

	private ActivityController<AppActivity> startAndFetch() throws Exception {
		NewsCenter.mDialog = null; // the alert of an earlier test's activity, which was not destroyed
		ActivityController<AppActivity> controller = AppRun.start();
		AppRun.idleUntil(() -> NewsCenter.mData.lastRequestDataTime != 0);
		return controller;
	}

	private AlertDialog alert() {
		AppRun.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void fetchedNewsRaisesTheIconBadgeAndAlertsUntilRead() throws Exception {
		// The fetched news must set the icon badge through a native call and open an alert with
		// the new app title. markAsReadNewAppIcon clears the badge and posts the false call.
		startAndFetch();
		AppRun.idle();
		assertTrue(AppRun.log("Native").contains("nativeNewsCenterPostNewsNewAppIconTrue"));
		assertEquals("新作アプリ", shadowOf(alert()).getTitle());
		NewsCenter.markAsReadNewAppIcon();
		AppRun.idle();
		assertTrue(AppRun.log("Native").contains("nativeNewsCenterPostNewsNewAppIconFalse"));
		assertFalse(NewsCenter.mData.iconNewsExist);
	}

	@Test
	public void alertOkOpensTheLink() throws Exception {
		AppActivity activity = startAndFetch().get();
		// OK must open the news link in the store and mark the news as read.
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertEquals(Uri.parse("market://details?id=jp.example.newgame"), shadowOf(activity).getNextStartedActivity().getData());
		assertFalse(NewsCenter.mData.iconNewsExist);
		// Clearing the last alert time removes the interval, so the false result below comes only
		// from the read state.
		NewsCenter.mData.lastAlertDateTime = 0;
		assertFalse(NewsCenter.askNewAppAlert()); // read, so it does not come back
	}

	@Test
	public void alertWithoutAnEmbedPageStillOpensTheLink() throws Exception {
		AppActivity activity = startAndFetch().get();
		alert().dismiss();
		AppRun.idle();
		// Without an embed page, the alert must still appear and OK must still open the link.
		NewsCenter.mData.config.new_app_notification.embed = null;
		NewsCenter.mData.lastAlertDateTime = 0;
		assertTrue(NewsCenter.askNewAppAlert());
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertEquals(Uri.parse("market://details?id=jp.example.newgame"), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void alertCancelCountsAndTheRepeatCountStopsIt() throws Exception {
		startAndFetch();
		// The neutral button counts one ignore.
		alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppRun.idle();
		assertEquals(1, NewsCenter.mData.ignroeCount);
		assertFalse(NewsCenter.askNewAppAlert()); // within the interval
		// With the interval cleared, the alert comes back once more. After the second ignore it is
		// not offered again, even with no interval.
		NewsCenter.mData.lastAlertDateTime = 0;
		assertTrue(NewsCenter.askNewAppAlert());
		alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppRun.idle();
		NewsCenter.mData.lastAlertDateTime = 0;
		assertFalse(NewsCenter.askNewAppAlert());
	}

	@Test
	public void newsOfAnInstalledAppIsDroppedOnStart() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A saved state with both flags set and the stub news JSON, written where NewsCenter loads
		// it from.
		PublishData saved = new PublishData();
		saved.iconNewsExist = true;
		saved.alertNewsExist = true;
		saved.jsonString = new String(Files.readAllBytes(Paths.get(SERVED)), StandardCharsets.UTF_8);
		try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput("newscenter.dat", Context.MODE_PRIVATE))) {
			out.writeObject(saved);
		}
		PackageInfo installed = new PackageInfo();
		installed.packageName = "jp.example.newgame";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		// Installing the package that the news advertises must make the start drop both flags,
		// post the false badge call and show no alert.
		shadowOf(app.getPackageManager()).installPackage(installed);
		startAndFetch();
		AppRun.idle();
		assertTrue(AppRun.log("Native").contains("nativeNewsCenterPostNewsNewAppIconFalse"));
		assertFalse(NewsCenter.mData.iconNewsExist);
		assertFalse(NewsCenter.mData.alertNewsExist);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void stateSavedOnStopIsLoadedByANewNewsCenter() throws Exception {
		ActivityController<AppActivity> controller = startAndFetch();
		// Stopping saves mData. A new NewsCenter then replaces the static mData with a loaded copy
		// that has the same fetch time, badge flag and icon identifier.
		controller.pause().stop();
		PublishData before = NewsCenter.mData;
		new NewsCenter(controller.get(), true);
		assertTrue(NewsCenter.mData != before);
		assertTrue(NewsCenter.mData.iconNewsExist);
		assertEquals(before.lastRequestDataTime, NewsCenter.mData.lastRequestDataTime);
		assertEquals("example-new-app-1", NewsCenter.mData.config.new_app_icon.identifier);
	}
}
