/*
 * Finds the activity this package's manifest registers for MAIN/LAUNCHER, starts it after
 * AppRun.serve, and lets the app's fetches answer. It then prints the window's view tree, the tree
 * of each dialog still showing, and the log to standard output, and finally pauses and stops the
 * activity. It asserts nothing, so its output is there to be read. print walks the views depth
 * first and indents each level by two spaces.
 */
package jp.telteza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantavel.newscenter.NewsCenter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;


/** The start (README): launches the manifest's launcher activity and prints what the screen holds. Not a test. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppRun.serve();
		// setPackage keeps resolveActivity to this app's own launcher entry; if the manifest has
		// none, info is null and reading info.activityInfo throws.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("jp.telteza");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
		// idleUntil stops after its 400 tries without failing, so the dump still prints when
		// lastRequestDataTime stays 0.
		AppRun.idleUntil(() -> NewsCenter.mData.lastRequestDataTime != 0); // let the fetches answer
		// One more simulated second runs main-looper tasks that were posted with short delays
		// after the answers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("== " + launcher.getName() + " screen");
		print(controller.get().getWindow().getDecorView(), "");
		// The shown-dialogs list can still hold dialogs that were dismissed since, so only those
		// still showing are printed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("== dialog");
				print(dialog.getWindow().getDecorView(), "");
			}
		}
		System.out.println("== log");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (!item.tag.equals("GameActivity")) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
		controller.pause().stop();
		System.out.println("== stopped");
	}

	/**
	 * Prints one line per view: class name, hex id when set, visibility, position in the window,
	 * size, and quoted text for a TextView; a 100x40 TextView at (0,24) holding OK prints TextView
	 * visible at (0,24) 100x40 "OK".
	 */
	private static void print(View view, String indent) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		String id = view.getId() == View.NO_ID ? "" : " id=0x" + Integer.toHexString(view.getId());
		// Any visibility other than VISIBLE or GONE is printed as invisible.
		String visibility = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
		System.out.println(indent + view.getClass().getSimpleName() + id + " " + visibility
				+ " at (" + at[0] + "," + at[1] + ") " + view.getWidth() + "x" + view.getHeight() + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
