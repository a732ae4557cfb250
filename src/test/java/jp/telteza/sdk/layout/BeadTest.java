/*
 * Tests the Bead ad code in several ways. The exit-ad dialog is reached through the running app's
 * splash ad, and a second dialog is shown with no ad at all. A header banner is built from the
 * JSON under stubs/www/bead, and the icon2 layout's frame and the banner view's sid attribute are
 * checked. Helpers flatten a view tree and find a dialog's TextView by its exact text, so buttons
 * are found by label rather than by id. Images and ad data are read from paths relative to the
 * working directory.
 */
package jp.telteza.sdk.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lantavel.advertisingcontroller.splash.SplashAd;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import jp.telteza.AppActivity;
import jp.telteza.AppRun;
import jp.telteza.R;
import jp.telteza.sdk.Bead;
import jp.telteza.sdk.BeadData;
import jp.telteza.sdk.BeadPreference;
import jp.telteza.sdk.utilities.MathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BeadTest {
	/**
	 * The link the tests expect both the download button's intent and the banner's click callback
	 * to carry.
	 */
	private static final String HREF = "https://play.google.com/store/apps/details?id=com.example.beadsample";

	/**
	 * Returns the view followed by all its descendants in pre-order, so the root is always first;
	 * a leaf gives a one-element list.
	 */
	private static List<View> views(View view) {
		List<View> all = new ArrayList<View>(List.of(view));
		if (view instanceof ViewGroup group) {
			for (int i = 0; i < group.getChildCount(); i++) {
				all.addAll(views(group.getChildAt(i)));
			}
		}
		return all;
	}

	/**
	 * Matches on the text's toString, so styling spans don't matter; when no TextView matches,
	 * get() throws NoSuchElementException and the test fails right there.
	 */
	private static TextView text(Dialog dialog, String text) {
		return (TextView) views(dialog.getWindow().getDecorView()).stream()
				.filter(v -> v instanceof TextView t && text.equals(t.getText().toString())).findFirst().get();
	}

	/**
	 * A plain Activity without the app's layout, used as the context and window for the parts
	 * under test.
	 */
	private static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * BitmapFactory.decodeFile answers null instead of throwing when the file is missing or can't
	 * be decoded.
	 */
	private static Bitmap image() {
		return BitmapFactory.decodeFile("stubs/www/bead/ad.png");
	}

	@Test
	public void splashAdShowsTheServedAdAndItsCancelSendsTheTaskBack() throws Exception {
		AppActivity activity = AppRun.start().get();
		// Waits for the received line under the Bead tag so the splash is asked to show an ad that
		// has already arrived; idleUntil does not fail on timeout, so a missing ad shows up later
		// as a missing dialog or label.
		AppRun.idleUntil(() -> AppRun.log("Bead").contains("exit ad received: Bead Sample Game"));
		((SplashAd) activity.mSplashAd).performBead();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		text(dialog, "Bead Sample Game");
		// The button labelled ダウンロード starts an ACTION_VIEW intent for the ad's link;
		// getNextStartedActivity takes that intent off the shadow's queue.
		text(dialog, "ダウンロード").performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(HREF, opened.getDataString());
		// The button labelled 終了 must both dismiss the dialog and move the task to the back.
		text(dialog, "終了").performClick();
		assertFalse(dialog.isShowing());
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	public void withNoAdTheDialogStillOffersTheFinishButton() {
		Activity activity = activity();
		List<View> finished = new ArrayList<View>();
		// showAd follows creation with no idling between them, so the dialog has no ad to show;
		// its placeholder label is disabled, yet the finish listener is still called.
		Bead bead = Bead.createExitInstance("example-bead-sid");
		bead.setOnFinishClickListener(finished::add);
		bead.showAd(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse(text(dialog, "広告がありません").isEnabled());
		text(dialog, "終了").performClick();
		// Exactly one call, which also catches a listener fired twice by a single click.
		assertEquals(1, finished.size());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void headerBannerIsPlacedAtTheTopAndATapReachesOnWebViewClick() throws Exception {
		Activity activity = activity();
		BeadData data = new Gson().fromJson(new FileReader("stubs/www/bead/ad.json"), BeadData.class);
		List<String> clicked = new ArrayList<String>();
		BeadView view = new BeadView(activity, new BeadView.BeadViewEventListener() {
			public void onWebViewClick(String url) {
				clicked.add(url);
			}

			public void onBannerLogoViewClick(String url) {
			}
		});
		// Base id handed to applyBannerLayout; the test looks up the placed container at id and a
		// touch target at id + 6, so it relies on the ids the layout assigns from this base.
		int id = 100;
		view.applyBannerLayout(activity, data, image(), "https://bead.example/bead/ad.png", new BeadBannerLayout(), "0", "0", id);
		assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) activity.findViewById(id).getLayoutParams()).gravity);
		// Only an ACTION_UP at (0,0) is sent, with no ACTION_DOWN first, and that alone must reach
		// onWebViewClick with the ad's link.
		activity.findViewById(id + 6).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(List.of(HREF), clicked);
	}

	@Test
	public void icon2ViewHoldsTheImageInItsFixedFrame() {
		Activity activity = activity();
		Bitmap image = image();
		View view = new BeadIcon2Layout().createAdView(activity, image, null, null, "Bead Sample Game", true, null);
		// The first ImageView in pre-order is taken as the icon's image.
		ImageView imageView = (ImageView) views(view).stream().filter(v -> v instanceof ImageView).findFirst().get();
		assertSame(image, ((BitmapDrawable) imageView.getDrawable()).getBitmap());
		// The frame is the image's direct parent; the expected 200 by 400 dp are converted with
		// MathUtil for this activity, so the check doesn't depend on the test's screen density.
		ViewGroup.LayoutParams frame = ((View) imageView.getParent()).getLayoutParams();
		assertEquals(MathUtil.convertDpToPixel(activity, 200), frame.width);
		assertEquals(MathUtil.convertDpToPixel(activity, 400), frame.height);
	}

	@Test
	public void bannerViewReadsItsSidAttributeAndResetsItsShowCount() {
		Activity activity = activity();
		// A count of 5 is saved first, so a reset to 0 can be seen.
		BeadPreference.saveShowCount(activity, "example-bead-sid", 5);
		// The attribute set holds only R.attr.sid, as XML inflation would supply it; the view
		// itself is discarded, so its constructor alone must reset the count.
		new BeadBannerView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.sid, "example-bead-sid").build());
		assertEquals(0, BeadPreference.loadShowCount(activity, "example-bead-sid"));
	}
}
