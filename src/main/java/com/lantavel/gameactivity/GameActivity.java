/*
 * Serves as the Android activity that the Cocos2d-x game calls into through static bridge methods.
 * Each bridge reads the static weak reference set in onCreate and posts its work to the UI thread.
 * There it opens URLs, share and store intents, dialogs, toasts, a counted progress spinner, and
 * Google Play Games leaderboards and achievements. The reference is cleared in onDestroy, so every
 * posted runnable checks it again before acting. Sign-in happens only on request, and a successful
 * sign-in passes the player's display name to native code.
 */
package com.lantavel.gameactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.lantavel.gameactivity.basegameutils.BaseGameActivity;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxHelper;

public class GameActivity extends BaseGameActivity {
	private static final String LOG_TAG = GameActivity.class.getSimpleName();
	
	/**
	 * Static handle through which the bridge methods reach the live activity. It is set in
	 * onCreate and nulled in onDestroy, and each bridge tests it both before posting and inside
	 * the posted runnable.
	 */
	static WeakReference<GameActivity> mActivityRef;
    /**
     * Single shared spinner, created by the first outstanding showProgressDialog and dropped when
     * the count falls to zero.
     */
    protected ProgressDialog mProgressDialog;
    /**
     * Number of show requests not yet matched by a hide; it is read and written only inside
     * runnables run on the UI thread.
     */
    protected int mProgressDialogCount;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.w(LOG_TAG, "onCreate(" + savedInstanceState + ")");
    	
        // With connect-on-start switched off below, sign-in begins when beginUserInitiatedSignIn
        // is called. showLeaderboard and showAchievements call it when the player is not signed
        // in.
        super.onCreate(savedInstanceState);
        // 明示的に呼び出されないならプレイサービスへ自動接続しない
        getGameHelper().setConnectOnStart(false);
        
        // Publishes this instance to the static bridges; a weak reference does not by itself keep
        // the activity alive.
        mActivityRef = new WeakReference<GameActivity>(this);
        
        // Makes the hardware volume keys adjust the music stream even while no sound is playing.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w(LOG_TAG, "onDestroy");
        
        // From here on every bridge does nothing, including runnables already queued, because they
        // recheck this field.
        mActivityRef = null;
    }
    
    /**
     * The lifecycle overrides below only log at warning level and otherwise defer to the base
     * class.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.w(LOG_TAG, "onStart");
    }
    
    @Override
    public void onStop() {
        super.onStop();
        Log.w(LOG_TAG, "onStop");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Log.w(LOG_TAG, "onResume");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        Log.w(LOG_TAG, "onPause");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.w(LOG_TAG, "onSaveInstanceState");
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	Log.w(LOG_TAG, "onRestoreInstanceState");
    	
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    public static void openHouseAppList () { //ゲーム一覧を開く
        if (mActivityRef != null) {
            // Unlike most bridges, this starts the browser on the calling thread without posting
            // to the UI thread.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.app-vendor.example/app_android/index.html"));
            mActivityRef.get().startActivity(intent);
        }
    }
    
    public static void openURL (final String _url) {
        if (mActivityRef != null) {
        	Activity activity = mActivityRef.get();
            activity.runOnUiThread ( new Runnable() {
                @Override
                public void run() {
                	if (mActivityRef == null) return; // destroyed before this ran
                	// The string is parsed as given and the system picks the handler for its
                	// scheme; if no app handles it, startActivity throws
                	// ActivityNotFoundException.
                	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(_url));
                	mActivityRef.get().startActivity(i);
                }     
            });
        }
    }
    
    /**
     * Builds an ACTION_SEND intent that carries the text both as EXTRA_TEXT and as the sms_body
     * extra read by messaging apps. No chooser is wrapped around it, so the system resolves the
     * target app.
     */
    public void postSNS(String _text, String _filePath) {
 	   Intent intent = new Intent();
 	   intent.setAction(Intent.ACTION_SEND);
 	   intent.setType("text/plain");
 	   intent.putExtra(Intent.EXTRA_TEXT, _text);
 	   intent.putExtra("sms_body", _text);
 	   if(!TextUtils.isEmpty(_filePath)){
 	       //画像拡張子をpngに指定して投稿する場合
 	       //jpgなど拡張子変更時の動作は要確認
 	       intent.setType("image/png");
 	       // 画像URI
 	       String path = "content://" +  Cocos2dxHelper.getCocos2dxPackageName() + "/" + _filePath;
 	       Uri uri = Uri.parse(path);
 	       intent.putExtra(Intent.EXTRA_STREAM, uri);
 	   }
 	   startActivity(intent);
    }
    
 // 共有設定/////////////////////////////////////////////////////////
    public static void openTwitterPost(final String _text, final String _filePath) {
 	   // This and openFacebookPost forward their arguments unchanged to postSNS, so both produce
 	   // the same generic send intent with no target app chosen.
 	   if (mActivityRef != null) {
 		   Activity activity = mActivityRef.get();
 		   activity.runOnUiThread ( new Runnable() {
 			   @Override
 			   public void run() {
 				   if (mActivityRef == null) return;
 				   mActivityRef.get().postSNS(_text, _filePath);
 			   }     
 		   });
 	   	}
    }
 		   	
    public static void openFacebookPost(final String _text, final String _filePath) {
 	   // Identical to openTwitterPost; nothing here is specific to one service.
 	   if (mActivityRef != null) {
 		   Activity activity = mActivityRef.get();
 		   activity.runOnUiThread ( new Runnable() {
 			   @Override
 			   public void run() {
 				   if (mActivityRef == null) return;
 				   mActivityRef.get().postSNS(_text, _filePath);
 			   }     
 		   });
 	   }
    }
 		   
    public static void openLINEPost(final String _text, final String _filePath) {
    	if (mActivityRef != null) {
	 	   // Starts empty, so an encoding failure still opens the share page, just with no
	 	   // message.
	 	   String sendMessage = "";
	 	   try {
				// Encoding lets spaces and non-ASCII text survive as one path segment; URLEncoder
				// writes spaces as plus signs, e.g. "hi there" becomes "hi+there".
				sendMessage = URLEncoder.encode(_text, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	 	   Intent i = new Intent();
	 	   i.setAction(Intent.ACTION_VIEW);
	 	   i.setData(Uri.parse("http://line.naver.jp/msg/text/" + sendMessage));
	 	   // Started directly on the calling thread, not through runOnUiThread.
	 	   mActivityRef.get().startActivity(i);
    	}
    }

	@Override
	public void onSignInFailed() {
		// Failure is only logged; native code receives no notice of it.
		Log.w(LOG_TAG, "google-play-service onSignInFailed");
	}

	@Override
	public void onSignInSucceeded() {
        // getCurrentPlayer may return null here, and that case is only logged, so native code is
        // not told of the sign-in.
        final Player p = Games.Players.getCurrentPlayer(getApiClient());
        if (p == null) {
            Log.w(LOG_TAG, "mGamesClient.getCurrentPlayer() is NULL!");
        } else {
        	Log.w(LOG_TAG, p.getDisplayName() + " are loged in");
        	// Native code is reached through runOnGLThread, so nativeOnSignIn runs on the GL
        	// thread rather than on the thread this callback arrives on.
        	runOnGLThread(new Runnable() {
        		@Override
        		public void run() {
 					nativeOnSignIn(p.getDisplayName());
 				}
 			});
        }
	}

	public static void reportScore (final String id, final long score) {
        if (mActivityRef != null) {
        	Activity activity = mActivityRef.get();
        	activity.runOnUiThread ( new Runnable() {
 				@Override
 				public void run() {
 					if (mActivityRef == null) return;
 					// Scores sent while signed out are dropped, not queued for later.
 					if (mActivityRef.get().isSignedIn()){ //ログイン中ならスコアを報告する
 						Games.Leaderboards.submitScore(mActivityRef.get().getApiClient(), id, score);
 					}
 				}
 			});
        }
    }
    
    public static void reportAchievement (final String id, final int step) {
        if (mActivityRef != null) {
        	Activity activity = mActivityRef.get();
        	activity.runOnUiThread ( new Runnable() {
 				@Override
 				public void run() {
 					if (mActivityRef == null) return;
 					// setSteps sets the achievement's progress to the given total rather than
 					// adding to it; it is likewise skipped when signed out.
 					if (mActivityRef.get().isSignedIn()){
 						Games.Achievements.setSteps(mActivityRef.get().getApiClient(), id, step);
 					}
 				}
 			});
        }
    }
    
    public static void showLeaderboard () { //ランキング一覧を開く
    	if (mActivityRef != null) {
	    	Activity activity = mActivityRef.get();
	    	activity.runOnUiThread ( new Runnable() {
				@Override
				public void run() {
	    	    	if (mActivityRef == null) return;
	    	    	// When signed out, the call starts sign-in instead. onSignInSucceeded does not
	    	    	// open the leaderboard afterwards, so the game must call again.
	    	    	if (mActivityRef.get().isSignedIn()) {
	    				mActivityRef.get().startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mActivityRef.get().getApiClient()), 0);
	    			}else{
	    				mActivityRef.get().beginUserInitiatedSignIn();
	    			}
				}
			});
    	}
    }
    
    public static void showAchievements () {//実績一覧を開く
    	if (mActivityRef != null) {
	    	Activity activity = mActivityRef.get();
	    	activity.runOnUiThread ( new Runnable() {
				@Override
				public void run() {
					if (mActivityRef == null) return;
					// Same pattern as showLeaderboard: open the list when signed in, otherwise
					// only begin sign-in.
					if (mActivityRef.get().isSignedIn()) {
						mActivityRef.get().startActivityForResult(Games.Achievements.getAchievementsIntent(mActivityRef.get().getApiClient()), 0);
					}else{
						mActivityRef.get().beginUserInitiatedSignIn();
					}
				}
			});
       }
    }

    /**
     * ログイン成功通知.
     * @param playerName プレイヤー名.
     */
    private static native void nativeOnSignIn(String playerName);
    
 // 評価ダイアログを開く ///////////////////////////////////////
    public static void openReviewDialog(final String appName){
		if (mActivityRef != null) {
			final Activity activity = mActivityRef.get();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
	    		    if (mActivityRef == null) return;
					
	    		    // Positive sets RequestReview.wrote and opens the store page, and negative
	    		    // sets RequestReview.ignore. Nothing in this method reads those keys, so the
	    		    // caller decides whether to show the dialog at all.
	    		    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivityRef.get());
	    		    alertDialogBuilder.setTitle("アプリの評価");
	    		    alertDialogBuilder.setMessage(appName + "を遊んで頂きありがとうございます。" + appName + "の評価を書いて頂けますか？");
	    		    
	    		    // Positive
	    		    alertDialogBuilder.setPositiveButton("レビューを書く", new DialogInterface.OnClickListener() {
	    		        @Override
	    		        public void onClick(DialogInterface dialog, int which) {
	    		        	// 評価を書いたフラグを経過してダイアログのリクエストを出さないよう調整
	    		        	Cocos2dxHelper.setBoolForKey("RequestReview.wrote", true);
	    		        	Uri uri = Uri.parse("market://details?id=" + Cocos2dxHelper.getCocos2dxPackageName());
	    		        	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    		        	mActivityRef.get().startActivity(intent);
	    		        }
	    		    });

	    		    // Negative
	    		    alertDialogBuilder.setNegativeButton("今後表示しない", new DialogInterface.OnClickListener() {
	    		        @Override
	    		        public void onClick(DialogInterface dialog, int which) {
	    		        	// 今後のレビューのリクエストのみ拒否
	    		        	Cocos2dxHelper.setBoolForKey("RequestReview.ignore", true); 
	    		        }
	    		    });

    		        // The back key may dismiss the dialog, but the outside-touch setting below
    		        // keeps a stray tap from closing it.
    		        alertDialogBuilder.setCancelable(true);

    		        // ダイアログの作成と表示
    		        AlertDialog alertDialog = alertDialogBuilder.create();
    		        alertDialog.setCanceledOnTouchOutside(false); //外側をクリックしても閉じないように
    		        alertDialog.show();
				}     
			});
		}
	}
    
    public static void openReviewDialogWithCallback(final String message, final String eventName){
		if (mActivityRef != null) {
			final Activity activity = mActivityRef.get();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
	    		    if (mActivityRef == null) return;
					
	    		    // Same dialog as openReviewDialog, but with caller-supplied text and a neutral
	    		    // button that writes no flag, so the prompt can appear again later.
	    		    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivityRef.get());
	    		    alertDialogBuilder.setTitle("アプリの評価");
	    		    alertDialogBuilder.setMessage(message);
	    		    
	    		    // Positive
	    		    alertDialogBuilder.setPositiveButton("レビューを書く", new DialogInterface.OnClickListener() {
	    		        @Override
	    		        public void onClick(DialogInterface dialog, int which) {
	    		        	// 評価を書く意思が確認されたイベントを送る
	    		        	if (!TextUtils.isEmpty(eventName))
	    		        	{
	    		        		// Native code learns of acceptance before the store page opens; a
	    		        		// null or empty eventName skips that call.
	    		        		nativeReviewAccepted(eventName);
	    		        	}
	    		        	// 評価を書いたフラグを経過してダイアログのリクエストを出さないよう調整
	    		        	Cocos2dxHelper.setBoolForKey("RequestReview.wrote", true);
	    		        	// 評価を書きに行く
	    		        	Uri uri = Uri.parse("market://details?id=" + Cocos2dxHelper.getCocos2dxPackageName());
	    		        	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    		        	mActivityRef.get().startActivity(intent);
	    		        }
	    		    });
	    		    //Neutral
	    		    alertDialogBuilder.setNeutralButton("あとで書く", new DialogInterface.OnClickListener() {
	    		        @Override
	    		        public void onClick(DialogInterface dialog, int which) {
	    		        	//なにもしない
	    		        }
	    		    });

	    		    // Negative
	    		    alertDialogBuilder.setNegativeButton("今後表示しない", new DialogInterface.OnClickListener() {
	    		        @Override
	    		        public void onClick(DialogInterface dialog, int which) {
	    		        	// 今後のレビューのリクエストのみ拒否
	    		        	Cocos2dxHelper.setBoolForKey("RequestReview.ignore", true); 
	    		        }
	    		    });

    		        alertDialogBuilder.setCancelable(true);

    		        // ダイアログの作成と表示
    		        AlertDialog alertDialog = alertDialogBuilder.create();
    		        alertDialog.setCanceledOnTouchOutside(false); //外側をクリックしても閉じないように
    		        alertDialog.show();
				}     
			});
		}
	}
     ///////////////////////////////////////////////////////

	static native void nativeReviewAccepted(String eventName);
	
	//ネットワークに接続できるかを確認し失敗したらアラートを表示
	public static boolean checkReachabilityAndAlert(){
		if (mActivityRef != null) {
			// Runs on the caller's thread and returns at once; the alert below is only posted, so
			// the result does not wait for the user.
			ConnectivityManager cm = (ConnectivityManager)mActivityRef.get().getApplicationContext().getSystemService(CONNECTIVITY_SERVICE); 
	        NetworkInfo ni = cm.getActiveNetworkInfo(); //接続がない場合はnull
	        // A network that is still connecting is not yet connected, so it counts as
	        // unreachable.
	        if (ni != null && cm.getActiveNetworkInfo().isConnected()) {
	        	return true;
	        }else{
	        	Activity activity = mActivityRef.get();
	        	activity.runOnUiThread ( new Runnable() {
	     			   @Override
	     			   public void run() {
	            		    if (mActivityRef == null) return;
	            		    new AlertDialog.Builder(mActivityRef.get())
	                            .setMessage("ネットワークに接続できません。インターネットに接続をご確認のうえ再度お試しください。")
	                            .setCancelable(false)
	                            .setPositiveButton("OK", null)
	                            .show();
	     			   }     
	     		});
	        }
		}
		// Reached both when there is no connection and when no activity is registered, so a
		// missing activity also reads as offline.
		return false;
	}

	public static void toastMakeText (final String text) {
        if (mActivityRef != null) {
        	Activity activity = mActivityRef.get();
        	activity.runOnUiThread ( new Runnable() {
                @Override
                public void run() {
        			if (mActivityRef == null) return;
        			Toast toast = Toast.makeText(mActivityRef.get().getApplicationContext(), text, Toast.LENGTH_LONG);
        			// Centers the toast instead of using the default position near the bottom.
        			toast.setGravity(Gravity.CENTER, 0, 0);
        			toast.show();
                }
            });
        }
    }

    public static void showProgressDialog () {
        if (mActivityRef != null) {
        	Activity activity = mActivityRef.get();
        	activity.runOnUiThread ( new Runnable() {
                @Override
                public void run() {
                	if (mActivityRef == null) return;
                	GameActivity gameActivity = mActivityRef.get();
                   	// Only the first outstanding show creates and displays the spinner, and later
                   	// ones just count. For example, show, show, hide leaves it visible with a
                   	// count of 1.
                   	if (gameActivity.mProgressDialog == null) {
                   		gameActivity.mProgressDialog = new ProgressDialog(gameActivity);
                   		gameActivity.mProgressDialog.setMessage("しばらくお待ちください。");
                   		gameActivity.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                   		// Neither back nor an outside touch can remove it, so only
                   		// hideProgressDialog closes it.
                   		gameActivity.mProgressDialog.setCancelable(false);
                   		gameActivity.mProgressDialog.setCanceledOnTouchOutside(false);
                   		gameActivity.mProgressDialog.show();
                   		gameActivity.mProgressDialogCount = 1;
                   	}else{
                   		gameActivity.mProgressDialogCount++;
                   	}
                }
            });
        }
    }
    
    public static void hideProgressDialog () {
        if (mActivityRef != null) {
        	Activity activity = mActivityRef.get();
        	activity.runOnUiThread ( new Runnable() {
                @Override
                public void run() {
                	if (mActivityRef == null) return;
                	GameActivity gameActivity = mActivityRef.get();
                	// Each hide cancels one show. At zero or below, the dialog is dismissed and
                	// the count is reset to 0, so an extra hide leaves no negative count that
                	// would swallow the next show.
                	gameActivity.mProgressDialogCount--;
                	if (gameActivity.mProgressDialogCount <= 0) {
                    	if (gameActivity.mProgressDialog != null) {
                    		gameActivity.mProgressDialog.dismiss();
                    		gameActivity.mProgressDialog = null;
                    	}
                    	gameActivity.mProgressDialogCount = 0;
                	}
                }
            });
        }
    }
   }
