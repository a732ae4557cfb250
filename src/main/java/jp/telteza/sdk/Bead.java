/*
 * Fetches one exit ad and shows it in a dialog. requestAd copies the default WebView user agent
 * into ConnectionUtil and then asks BeadConnection for AD_URL plus the sid; the callback stores
 * the data and image. showAd builds the dialog from whatever has been stored by then, and endAd
 * dismisses it. The finish button closes the dialog before calling the listener, and the other
 * button opens the ad's href.
 */
package jp.telteza.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import jp.telteza.sdk.layout.BeadIconLayout;
import jp.telteza.sdk.utilities.ConnectionUtil;

/**
 * Exit ad: fetched from the Bead ad server, shown in a dialog with a finish button.
 */
public class Bead {

	public enum ContentsOrientation {
		Auto
	}

	private static final String AD_URL = "https://bead.example/bead/ad.json?sid=";

	/**
	 * 広告がない時のダウンロードボタンの表示
	 */
	private static final String NO_AD_MESSAGE = "広告がありません";

	private final String mSid;

	private View.OnClickListener mFinishClickListener;

	/**
	 * Null until the request callback delivers an ad. showAd reads it on every call, together with
	 * mImage.
	 */
	private BeadData mData;

	private Bitmap mImage;

	private Dialog mDialog;

	private Bead(String sid) {
		mSid = sid;
	}

	public static Bead createExitInstance(String sid) {
		return new Bead(sid);
	}

	public void setOnFinishClickListener(View.OnClickListener listener) {
		mFinishClickListener = listener;
	}

	public void requestAd(Activity activity) {
		// The WebView is created only to read its default user agent string, which is stored
		// before the request is sent.
		ConnectionUtil.setUserAgent(new WebView(activity).getSettings().getUserAgentString());
		new BeadConnection().requestAd(AD_URL + mSid, new BeadConnection.OnReceiveListener() {
			public void onReceive(BeadData data, Bitmap image) {
				mData = data;
				mImage = image;
				Log.i("Bead", "exit ad received: " + (data != null ? data.getIcon_title() : "none"));
			}
		});
	}

	public void showAd(final Activity activity) {
		String title = null;
		// Example: showAd before any response leaves title null and errorMsg set to NO_AD_MESSAGE.
		// Once data has arrived, the ad title is shown and the message is null.
		String errorMsg = NO_AD_MESSAGE;
		if (mData != null) {
			title = mData.getIcon_title();
			errorMsg = null;
		}
		View view = new BeadIconLayout().createExitAdView(activity, mImage, title, errorMsg,
				new View.OnClickListener() {
					public void onClick(View v) {
						// Dismissed first, so the listener runs with the dialog already closed and
						// mDialog already null.
						endAd();
						mFinishClickListener.onClick(v);
					}
				},
				new View.OnClickListener() {
					public void onClick(View v) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mData.getHref())));
					}
				});
		mDialog = new Dialog(activity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(view);
		mDialog.show();
	}

	public void endAd() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
