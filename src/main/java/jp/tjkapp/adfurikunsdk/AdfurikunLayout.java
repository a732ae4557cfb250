/*
 * Shows the ad pages for one app key, one at a time, in a WebView that is added on first use.
 * setAdfurikunAppKey must run first. It creates the GetInfoData that onResume, onPause and destroy
 * pass on to. Its listener, on state 3, stores the AdInfo, rewinds to the first ad and shows it.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

// Banner: shows the app's ads one at a time in a WebView
public class AdfurikunLayout extends FrameLayout {

	private GetInfoData mGetInfoData;
	private AdInfo mAdInfo;
	private int mAdIndex;
	private WebView mWebView;

	public AdfurikunLayout(Context context) {
		super(context);
	}

	public void setAdfurikunAppKey(String app_key) {
		mGetInfoData = new GetInfoData(getContext(), app_key, new GetInfoData.OnGetInfoStateChangeListener() {
			@Override
			public void onGetInfoStateChange(int get_info_state, AdInfo ad_info) {
				if (get_info_state == 3) {
					mAdInfo = ad_info;
					mAdIndex = 0;
					showAd();
				}
			}
		});
	}

	public void onResume() {
		mGetInfoData.onResume();
	}

	public void onPause() {
		mGetInfoData.onPause();
	}

	public void destroy() {
		mGetInfoData.destroy();
		if (mWebView != null) {
			mWebView.destroy();
		}
	}

	public void nextAd() {
		if (mAdInfo != null) {
			mAdIndex++;
			showAd();
		}
	}

	public boolean isLoadFinished() {
		// True once any page has been put into the view, not when a load has completed.
		return mWebView != null;
	}

	private void showAd() {
		int count = mAdInfo.adInfoDetailArray.size();
		// An empty list shows nothing and creates no WebView.
		if (count == 0) {
			return;
		}
		if (mWebView == null) {
			mWebView = new WebView(getContext());
			addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// The index wraps around: with 3 ads, index 4 shows ad 1.
		mWebView.loadUrl(mAdInfo.adInfoDetailArray.get(mAdIndex % count).url);
	}
}
