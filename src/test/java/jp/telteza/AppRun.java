package jp.telteza;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** Test helper: runs the start activity against the server stand-in and reads what the stand-ins log. */
public final class AppRun {
	public static ActivityController<AppActivity> start() throws Exception {
		serve();
		return Robolectric.buildActivity(AppActivity.class).setup();
	}

	public static void serve() throws Exception {
		StubServer.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // a device's clock is far from 0
	}

	/** Idles the main looper until done answers true (the fetches answer on it), for at most 20 s. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Returns without failing when done never turns true, so the caller must check the outcome
		// itself.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			// The real sleep lets background fetches finish before idle runs the callbacks they
			// posted.
			Thread.sleep(50);
			idle();
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
