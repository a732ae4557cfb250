/*
 * Keeps a static, process-wide list of interstitial settings, each with its own ad-info loader,
 * call counter and show counter. addIntersAdSetting appends a setting and starts its loading, and
 * the setting's position in the list is the index the other calls use. showIntersAd uses the
 * loaded info, the show cap and the frequency to decide whether to show the first ad in a dialog
 * or to report why it did not. adfurikunIntersAdFinalizeAll dismisses the dialogs, destroys the
 * loaders and empties the list, so any index from before that call is no longer valid.
 */
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.util.ArrayList;

// Interstitials: settings 0, 1, ... in the order they are added
public class AdfurikunIntersAd {

	private static final ArrayList<IntersAdSetting> sSettings = new ArrayList<IntersAdSetting>();

	private static class IntersAdSetting {
		GetInfoData getInfoData;
		String title;
		int frequency;
		int max;
		String positiveText;
		String customText;
		int callCount;
		int showCount;
		AlertDialog dialog;
	}

	public static void addIntersAdSetting(Activity activity, String app_id, String title, int frequency, int max,
			String positive_text, String custom_text) {
		IntersAdSetting setting = new IntersAdSetting();
		setting.getInfoData = new GetInfoData(activity, app_id, null);
		setting.title = title;
		setting.frequency = frequency;
		setting.max = max;
		setting.positiveText = positive_text;
		setting.customText = custom_text;
		sSettings.add(setting);
		setting.getInfoData.onResume();
	}

	// shown on every frequency-th call with ad info; max above 0 caps the shows
	public static void showIntersAd(final Activity activity, final int index,
			final OnAdfurikunIntersAdFinishListener listener) {
		// An index that was never added throws IndexOutOfBoundsException.
		IntersAdSetting setting = sSettings.get(index);
		AdInfo adInfo = setting.getInfoData.getAdInfo();
		if (adInfo == null || adInfo.adInfoDetailArray.isEmpty()) {
			listener.onAdfurikunIntersAdError(index, 0);
			return;
		}
		// The checks run in order. Missing info reports error 0 without touching the counters,
		// then the cap reports max end, and only after both checks does the call count go up.
		if (setting.max > 0 && setting.showCount >= setting.max) {
			listener.onAdfurikunIntersAdMaxEnd(index);
			return;
		}
		setting.callCount++;
		// With frequency 3, calls 1 and 2 are skipped and call 3 shows the ad. A frequency of 0
		// makes the remainder throw ArithmeticException.
		if (setting.callCount % setting.frequency != 0) {
			listener.onAdfurikunIntersAdSkip(index);
			return;
		}
		setting.showCount++;

		final AdInfo.AdInfoDetail detail = adInfo.adInfoDetailArray.get(0);
		WebView webView = new WebView(activity);
		webView.loadUrl(detail.url);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(setting.title)
				.setView(webView)
				.setPositiveButton(setting.positiveText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(detail.link)));
					}
				})
				.setNegativeButton("閉じる", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onAdfurikunIntersAdClose(index);
					}
				});
		if (setting.customText != null) {
			builder.setNeutralButton(setting.customText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onAdfurikunIntersAdCustomClose(index);
				}
			});
		}
		// The dialog is kept so that finalizing can dismiss it; a later show replaces the
		// reference.
		setting.dialog = builder.show();
	}

	public static void adfurikunIntersAdFinalizeAll() {
		for (IntersAdSetting setting : sSettings) {
			if (setting.dialog != null) {
				setting.dialog.dismiss();
			}
			setting.getInfoData.destroy();
		}
		sSettings.clear();
	}
}
