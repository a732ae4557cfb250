/* Stand-in for the AdWhirl SDK (com.adwhirl): no network; a fixed ration list of the four custom events,
   called by reflection on the interface object; not the real SDK. */
package com.adwhirl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdWhirlLayout extends FrameLayout {
	private static final String[] RATIONS = { "performEventAdNend", "performEventAdAdfurikun", "performEventAdIMoblie", "performEventAdDFP" };
	private static final long REFRESH_DELAY = 30 * 1000;
	public AdWhirlManager adWhirlManager = new AdWhirlManager();
	public Handler handler = new Handler(Looper.getMainLooper());
	private AdWhirlInterface mInterface;
	private int mMaxWidth;
	private int mMaxHeight;
	private final Runnable mRotation = new Runnable() {
		public void run() {
			adWhirlManager.resetRollover();
			performRation();
		}
	};

	public interface AdWhirlInterface {
		void adWhirlGeneric();
	}

	/**
	 * The key is ignored here, whereas the real AdWhirlLayout uses it to fetch its ration
	 * configuration from the AdWhirl server.
	 */
	public AdWhirlLayout(Activity activity, String key) {
		super(activity);
	}

	public void setMaxWidth(int width) {
		mMaxWidth = width;
	}

	public void setMaxHeight(int height) {
		mMaxHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST));
	}

	public void setAdWhirlInterface(AdWhirlInterface adWhirlInterface) {
		mInterface = adWhirlInterface;
		handler.post(mRotation);
	}

	public void rollover() {
		adWhirlManager.rolloverIndex++;
		performRation();
	}

	public void rotateThreadedDelayed() {
		handler.postDelayed(mRotation, REFRESH_DELAY);
	}

	private void performRation() {
		if (adWhirlManager.rolloverIndex >= RATIONS.length) {
			return;
		}
		String name = RATIONS[adWhirlManager.rolloverIndex];
		Log.i("StandIn", "AdWhirl: " + name);
		try {
			mInterface.getClass().getMethod(name).invoke(mInterface);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static class ViewAdRunnable implements Runnable {
		private AdWhirlLayout mLayout;
		private View mView;

		public ViewAdRunnable(AdWhirlLayout layout, View view) {
			mLayout = layout;
			mView = view;
		}

		public void run() {
			mLayout.removeAllViews();
			if (mView.getParent() != null) {
				((ViewGroup) mView.getParent()).removeView(mView);
			}
			mLayout.addView(mView);
		}
	}
}
