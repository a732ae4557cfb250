/*
 * Builds a banner container for an activity, puts it at the top or bottom of the content area and
 * animates a small logo that slides in and out beside it. applyBannerLayout is the entry point: it
 * replaces any container already registered under the same BannerID, attaches it with
 * addContentView and wires touch listeners. It then schedules the first logo pop. The logo
 * animations chain through Handler delays and animation-end callbacks and share the Clicked flag,
 * which decides what a logo tap does. Child views are found by ids computed from BannerID, so
 * listeners attach only when those views exist.
 */
package jp.telteza.sdk.layout;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.telteza.sdk.BeadData;

/**
 * Places a banner ad view into the activity and animates its logo.
 */
public class BeadView extends RelativeLayout {
	/**
	 * Holds the view returned by layout.createBannerAdView and is replaced on each
	 * applyBannerLayout call.
	 */
	private View adView = null;
	private View secondAdView = null;
	private static final String ACTION_TYPE_APP = "APP";
	private BeadViewEventListener mEventListener = null;
	private final String mHtmlFileName = null;
	private Activity CurrentActivity = null;
	private Bitmap adBitmap_a = null;
	private Bitmap adBitmap_b = null;
	private BeadData adData_a = null;
	private BeadData adData_b = null;
	private boolean BannerShown = true;
	private float logoWidth_target = 0;
	private float logoHeight_target = 0;
	protected static final int BANNERLOGO_IMAGE_HEIGHT = 15;
	/**
	 * Set true when the logo starts popping out and reset to false only when the slow hide
	 * finishes, so a tap during that whole window opens the link instead of popping again.
	 */
	private boolean Clicked = false;

	/**
	 * Keeps the listener that receives web view and logo taps; it may be null, and every callback
	 * checks for that.
	 */
	public BeadView(Activity activity, BeadViewEventListener listener) {
		super(activity);
		mEventListener = listener;
	}

	/**
	 * Returns the created ad view, or null without touching the activity when adData is null.
	 * position is read only when adData has no position of its own.
	 */
	public View applyBannerLayout( Activity activity , BeadData adData , Bitmap adBitmap , String imageName, BeadLayout layout, String position , String isOverlay , final int BannerID ) {
		CurrentActivity = activity;
		if(adData == null){
			Log.e("Bead","BANNER NO DATA");
			return null;
		}

		boolean isApp = true;
		String mHtmlFilePath = "";
		Resources r = activity.getResources();
		// With density 2, dp(15) is 30 px, so scale is 30/158 ≈ 0.19. That gives logoHeight_target
		// 316 × 0.19 ≈ 60 px and logoWidth_target 1440 × 0.19 ≈ 273 px.
		float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BANNERLOGO_IMAGE_HEIGHT, r.getDisplayMetrics())/158;
		float height_px =TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 158, r.getDisplayMetrics());
		logoHeight_target = height_px * scale;
		float width_px =TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 720, r.getDisplayMetrics());
		logoWidth_target = width_px * scale;
		adView = layout.createBannerAdView(activity, adBitmap, imageName, adData.getIcon_Text(), adData.getIcon_title(),isApp , mHtmlFilePath , BannerID);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams internalParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The position from adData wins over the position argument. "HEADER" or "1" aligns top,
		// "FOOTER" or "0" aligns bottom, and any other value only centres horizontally. position
		// must be non-null when adData has no position.
		if ( adData != null && adData.getPosition() != null ) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			if ( adData.getPosition().equals("HEADER") ) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			}
			if ( adData.getPosition().equals("FOOTER") ) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			}
		}else{
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			if ( position.equals("1") ) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			}
			if ( position.equals("0") ) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			}
		}
		RelativeLayout mainactivityRL = new RelativeLayout(activity);
		mainactivityRL.setId(BannerID);
		Log.e("Bead","BANNER SET ID "+BannerID);

		mainactivityRL.setLayoutParams(params);
		
		// Remove a banner previously added with the same id
		View myView = activity.findViewById(BannerID);
		// This lookup runs before the new container is added, so it can only find an earlier
		// banner with the same id. Removing it first keeps two containers from sharing BannerID.
		if(myView!=null){
			ViewGroup parent = ((ViewGroup)myView.getParent());
			parent.removeView(myView);
			Log.e("Bead","BANNER REMOVED "+BannerID);
		}
		
		mainactivityRL.addView(adView);
		// The content area is a FrameLayout, so its parameters replace params here and the
		// RelativeLayout rules set above do not apply to the container. The gravity set below does
		// the positioning instead.
		activity.addContentView(mainactivityRL, params);
		// After addView the child carries RelativeLayout.LayoutParams, because RelativeLayout
		// converts or creates parameters of its own type, so this cast holds.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)adView.getLayoutParams();
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		FrameLayout.LayoutParams mainactivityRLParams = (FrameLayout.LayoutParams) mainactivityRL.getLayoutParams();
		if ( adData != null && adData.getPosition() != null ) {
			if ( adData.getPosition().equals("HEADER") ) {
				mainactivityRLParams.gravity = Gravity.TOP;
			}
			if ( adData.getPosition().equals("FOOTER") ) {
				mainactivityRLParams.gravity = Gravity.BOTTOM;
			}
		}else{
			if ( position.equals("1") ) {
				mainactivityRLParams.gravity = Gravity.TOP;
			}
			if ( position.equals("0") ) {
				mainactivityRLParams.gravity = Gravity.BOTTOM;
			}
		}
		mainactivityRL.setLayoutParams(mainactivityRLParams);
		adView.setLayoutParams(layoutParams);
		// adData is known non-null by this point, so both listeners are always wired.
		if(adData != null){
			setWebViewClickListener(adData.getHref(),BannerID);
			setLogoClickListener(BannerID);
		}

		// The Handler binds to the calling thread's Looper, so this method must run on a looper
		// thread such as the UI thread. The 500 ms pop comes after the 10 ms fast hide that
		// setLogoClickListener schedules.
		new Handler().postDelayed(new Runnable() {		
			@Override
			public void run() {
				animatePopLogo(BannerID);
			}
		}, 500);

		return adView;
	}
	
	/**
	 * Does nothing if no WebView with the derived id exists. The url is fixed when the listener is
	 * created.
	 */
	private void setWebViewClickListener(final String url,final int BannerID){
		WebView webView = (WebView)CurrentActivity.findViewById(BannerID + 6);
		if(webView!=null){	
			webView.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if ( event.getAction() == MotionEvent.ACTION_UP ) {
						Log.i("BEAD","Clicked WebView");
						if ( mEventListener != null ) {
							mEventListener.onWebViewClick(url);
						}
					}
					// Returning false leaves the touch unconsumed, so the WebView still scrolls
					// and handles its own clicks.
					return false;
				}
			});
		}		
	}

	/**
	 * Hides the logo almost at once and then installs the tap handler. A tap pops the logo when it
	 * is hidden and, while Clicked is true, reports a constant link that does not come from
	 * adData.
	 */
	private void setLogoClickListener(final int BannerID){
		ImageView logo = (ImageView)CurrentActivity.findViewById(BannerID + 9);
		Log.i("BEAD","logo Clicked");
		if(logo!=null){
			animateHideFastLogo(BannerID);
			logo.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if ( event.getAction() == MotionEvent.ACTION_UP ) {
						// First tap slides the logo out, a tap while it is shown opens the link
						if(!Clicked){
							animatePopLogo(BannerID);
							Log.i("Clicked","logo Clicked");
						}else{
							if ( mEventListener != null ) {
								String url = "http://adnetwork.example";
								mEventListener.onBannerLogoViewClick(url);
							}
						}
					}
					return false;
				}
			});
		}
	}
	
	private void setLabelTextClickListener(){
		TextView logo = (TextView)findViewById(10);
		if(logo!=null){
			logo.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					event.getAction();
					return false;
				}
				
			});
		}
	}
	
	private void animateButton(){
		Button button = (Button)CurrentActivity.findViewById(1);
		if(button!=null){

			// Pivots at the horizontal centre of the bottom edge. A repeat count of 15 plays 16
			// reversing 10 ms swings, which makes a wobble of about 160 ms between −2° and 2°.
			RotateAnimation rotate = new RotateAnimation(-2.0f, 2.0f, button.getWidth()/2, button.getHeight()); 
			
	        rotate.setDuration(10);
	        rotate.setRepeatMode(Animation.REVERSE);
	        rotate.setRepeatCount(15);
	        button.startAnimation(rotate);
		}
	}
	
	/**
	 * Sets Clicked before checking for the logo, so the flag turns true even when the logo is
	 * missing. In that case no hide runs to clear it.
	 */
	private void animatePopLogo(final int bannerID){
		final ImageView logo = (ImageView)CurrentActivity.findViewById(bannerID + 9);
		Clicked = true;
		if(logo!=null){
			// Starts offset right by 80% of the logo width and slides to its resting place. For a
			// 100 px wide logo it moves from 80 px to 0 px over one second.
			TranslateAnimation anim = new TranslateAnimation((float)(logo.getWidth() - (0.2*logo.getWidth())), 0 , 0 ,0 ); 
			anim.setDuration(1000);
			// fillAfter keeps the end position once the animation finishes; otherwise the logo
			// would jump back to its start offset.
			anim.setFillAfter(true);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					// Chains the hide so every pop is followed by an automatic retreat.
					animateHideLogo(bannerID);
				}
			});
			logo.startAnimation(anim);
        }
	}
	
	/**
	 * Waits 1.5 s, then slides the logo back to the 80% offset over 300 ms, leaving 20% of its
	 * width in view. Clearing Clicked at the end lets the next tap pop it again.
	 */
	private void animateHideLogo(final int bannerID){
		new Handler().postDelayed(new Runnable() {		
			@Override
			public void run() {
				
				ImageView logo = (ImageView)CurrentActivity.findViewById(bannerID + 9);
				if(logo!=null){
					TranslateAnimation anim = new TranslateAnimation(0 , (float)(logo.getWidth()  - (0.2*logo.getWidth())) ,  0 ,0 ); 
					anim.setDuration(300);
					anim.setFillAfter(true);
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							Clicked = false;
						}
					});
					logo.startAnimation(anim);
		        }
			}
		}, 1500);
	}

	/**
	 * Same end position as the slow hide but reached in 10 ms after a 10 ms delay. This parks the
	 * logo off to the side before the first pop, with no listener, so Clicked is left unchanged.
	 */
	private void animateHideFastLogo(final int bannerID){
		new Handler().postDelayed(new Runnable() {		
			@Override
			public void run() {
				
				ImageView logo = (ImageView)CurrentActivity.findViewById(bannerID + 9);
				if(logo!=null){
					TranslateAnimation anim = new TranslateAnimation(0 , (float)(logo.getWidth()  - (0.2*logo.getWidth())) ,  0 ,0 ); 
					anim.setDuration(10);
					anim.setFillAfter(true);
					logo.startAnimation(anim);
		        }
			}
		}, 10);
	}
	
	public interface BeadViewEventListener {
		void onWebViewClick(String url);
		void onBannerLogoViewClick(String url);
	}
}
