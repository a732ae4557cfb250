package com.lantavel.newscenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lantavel.newscenter.PublishData.Config;
import com.lantavel.newscenter.PublishData.NewAppAlertSegment;
import com.lantavel.newscenter.PublishData.NewAppIconSegment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NewsCenter {
    private static final String LOG_TAG = NewsCenter.class.getSimpleName();
    static WeakReference<Cocos2dxActivity> mActivityRef;
    final private String kNewsCenterURL = "https://news.example/news/android/info.json";
    private long kDataRequestInterval = 1000 * 60 * 60 * 6;
    private static long kNewAppAlertInterval = 1000 * 60 * 60 * 12;
    private static final int kDefaultAlertRepeatCount = 2;
    private static final int kMaxAlertRepeatCount = 5;

    private boolean mRequestingData;
    // loopj 1.4.4 holds the response handler only weakly: keep it until the answer arrives
    private AsyncHttpResponseHandler mResponseHandler;
    static Dialog mDialog;

    public NewsCenter(Cocos2dxActivity activity, boolean debug) {
        mData = new PublishData();
        mActivityRef = new WeakReference<Cocos2dxActivity>(activity);
        if (debug) {
            kDataRequestInterval = 1000 * 60;
            kNewAppAlertInterval = 1000 * 10;
        }

        load();
    }

    public void onStarted() {
        // drop news whose excluded apps are already installed
        if (mData.iconNewsExist) {
            if (mData.config.new_app_icon.exception != null
                    && isInstalled(mData.config.new_app_icon.exception)) {
                mData.iconNewsExist = false;
                postNewsNewAppIcon(false);
            }
        }
        if (mData.alertNewsExist) {
            if (mData.config.new_app_notification.exception != null
                    && isInstalled(mData.config.new_app_notification.exception)) {
                mData.alertNewsExist = false;
            }
        }
    }

    public void onResumed() {
        requestDataWithInterval();
    }

    public void onStoped() {
        save();
    }

    public void onDestoryed() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mActivityRef = null;
    }

    public static void askNewAppIcon() {
        postNewsNewAppIcon(mData.iconNewsExist);
    }

    public static void markAsReadNewAppIcon() {
        if (mData.iconNewsExist) {
            mData.iconNewsExist = false;
            postNewsNewAppIcon(false);
        }
    }

    public static boolean askNewAppAlert() {
        if (mData.alertNewsExist && mData.ignroeCount < mData.repeartCount) {
            long dateTime = System.currentTimeMillis();
            if (dateTime - mData.lastAlertDateTime < 0) {
                // Time warped.
                mData.lastAlertDateTime = 0;
            }

            if (dateTime - mData.lastAlertDateTime > kNewAppAlertInterval) {
                return alertNewApp();
            }
        }
        return false;
    }

    protected static boolean alertNewApp() {
        boolean rc = false;

        if (mActivityRef != null && nativeNewsCenterAllowOpenDialog()) {
            rc = true;

            mActivityRef.get().runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    if (mActivityRef == null) return; // destroyed before this ran
                    if (mDialog != null) {
                        // already dialog is opened.
                        return;
                    }

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivityRef.get());
                    final NewAppAlertSegment seg = mData.config.new_app_notification;
                    if (seg.title != null) {
                        alertDialogBuilder.setTitle(seg.title);
                    }
                    if (seg.message != null) {
                        alertDialogBuilder.setMessage(seg.message);
                    }
                    alertDialogBuilder.setPositiveButton(seg.ok, new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int id) {
                            mData.alertNewsExist = false;
                            if (seg.link != null) {
                                // open the link and close.
                                markAsReadNewAppIcon();
                                mData.lastAlertDateTime = System.currentTimeMillis();

                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(seg.link));
                                mActivityRef.get().startActivity(i);
                            }
                        }
                    });

                    alertDialogBuilder.setNeutralButton(seg.cancel, new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int id) {
                            mData.ignroeCount++;
                            mData.lastAlertDateTime = System.currentTimeMillis();
                        }
                    });
                    alertDialogBuilder.setCancelable(true);

                    AlertDialog alertDialog = alertDialogBuilder.create();

                    if (seg.embed != null) {
                        WebView webView = new WebView(mActivityRef.get());
                        webView.setFocusable(false);
                        webView.setLongClickable(false);
                        WebSettings settings = webView.getSettings();
                        settings.setJavaScriptEnabled(true);
                        settings.setSupportZoom(false);
                        webView.setVerticalScrollBarEnabled(false);
                        webView.setHorizontalScrollBarEnabled(false);
                        webView.loadUrl(seg.embed);

                        float scale = mActivityRef.get().getResources().getDisplayMetrics().density;
                        int width = (int)(240 * scale);
                        int height = (int)(120 * scale);

                        LinearLayout layout = new LinearLayout(mActivityRef.get());
                        layout.addView(webView, width, height);
                        layout.setGravity(Gravity.CENTER);
                        alertDialog.setView(layout);
                    }
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setOnDismissListener(new OnDismissListener(){

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mDialog = null;
                        }

                    });
                    alertDialog.show();

                    mDialog = alertDialog;
                }
            });
        }
        return rc;
    }

    static void postNewsNewAppIcon(final boolean exist) {
        if (mActivityRef != null) {
            mActivityRef.get().runOnGLThread(new Runnable(){
                @Override
                public void run() {
                    if (exist) {
                        nativeNewsCenterPostNewsNewAppIconTrue();
                    } else {
                        nativeNewsCenterPostNewsNewAppIconFalse();
                    }
                }
            });
        }
    }
    protected void buildNews(Config oldConfig) {
        {
            NewAppIconSegment oldSeg = oldConfig.new_app_icon;
            NewAppIconSegment newSeg = mData.config.new_app_icon;
            if (!TextUtils.isEmpty(newSeg.identifier)
                    && !TextUtils.equals(newSeg.identifier, oldSeg.identifier)
                    && !(newSeg.exception != null && isInstalled(newSeg.exception))) {
                // has received new app icon index
                if (!mData.iconNewsExist) {
                    // notify the native side
                    mData.iconNewsExist = true;
                    postNewsNewAppIcon(mData.iconNewsExist);
                }
            }
        }
        {
            NewAppAlertSegment oldSeg = oldConfig.new_app_notification;
            NewAppAlertSegment newSeg = mData.config.new_app_notification;
            if (!TextUtils.isEmpty(newSeg.identifier)
                    && !TextUtils.equals(newSeg.identifier, oldSeg.identifier)
                    && !(newSeg.exception != null && isInstalled(newSeg.exception))) {
                // has received new app alert index
                int repeat = newSeg.repeat == 0 ? kDefaultAlertRepeatCount : Math.min(newSeg.repeat, kMaxAlertRepeatCount);

                mData.alertNewsExist = true;
                mData.repeartCount = repeat;
                mData.ignroeCount = 0;
                askNewAppAlert();
            }

        }
    }

    public static PublishData mData;

    protected boolean isExpiredConfig() {
        long dateTime = System.currentTimeMillis();

        long lastRequestDateTime = mData.lastRequestDataTime;
        return (lastRequestDateTime == 0)
                || ((dateTime - lastRequestDateTime) < 0)
                || ((dateTime - lastRequestDateTime) > kDataRequestInterval);
    }

    protected void requestDataWithInterval() {
        if (!mRequestingData && isExpiredConfig()) {
            mRequestingData = true;

            AsyncHttpClient client = new AsyncHttpClient();
            client.get(kNewsCenterURL,
                mResponseHandler = new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            Config old = mData.config.clone();
                            mData.parse(response);
                            buildNews(old);
                        } catch (CloneNotSupportedException e) {
                            Log.e(LOG_TAG, "clone failed:" + e.toString());
                        } catch (Exception e) {
                            Log.e(LOG_TAG, e.toString());
                        }

                        mData.lastRequestDataTime = System.currentTimeMillis();
                        mRequestingData = false;
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        Log.e(LOG_TAG, "failed to request:" + kNewsCenterURL);

                        mData.lastRequestDataTime = System.currentTimeMillis();
                        mRequestingData = false;
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        Log.e(LOG_TAG, "failed to request:" + kNewsCenterURL);

                        mData.lastRequestDataTime = System.currentTimeMillis();
                        mRequestingData = false;
                    }

            });
        }
    }

    protected void save() {
        try {
            final FileOutputStream fos = mActivityRef.get().openFileOutput("newscenter.dat", Activity.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(mData);
            oos.close();
        } catch (Exception ex) {
            Log.e(LOG_TAG, "can't save newscenter.dat:" + ex.toString());
        }
    }

    protected void load() {
        try (final FileInputStream fis = mActivityRef.get().openFileInput("newscenter.dat")) {
            ObjectInputStream ois = new ObjectInputStream(fis);
            mData = (PublishData)ois.readObject();
            ois.close();

            mData.parse(mData.jsonString);
        } catch (FileNotFoundException ex) {
            // 初回起動時
            // スルー
        } catch (Exception ex) {
            Log.e(LOG_TAG, "can't load newscenter.dat correctly:" + ex.toString());
            mActivityRef.get().deleteFile("newscenter.dat");
        }
    }

    protected boolean isInstalled(ArrayList<String> identifiers) {
        PackageManager pm = mActivityRef.get().getPackageManager();

        boolean isInstalled = false;
        for (String identifier : identifiers) {
            try {
                pm.getApplicationInfo(identifier,
                        PackageManager.GET_META_DATA);
                isInstalled = true;
                break;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return isInstalled;
    }

    protected static native boolean nativeNewsCenterAllowOpenDialog();
    protected static native void nativeNewsCenterPostNewsNewAppIconTrue();
    protected static native void nativeNewsCenterPostNewsNewAppIconFalse();
}
