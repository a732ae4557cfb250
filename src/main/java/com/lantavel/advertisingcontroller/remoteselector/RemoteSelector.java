/*
 * Picks a no-argument method on an Adaptor and calls it, drawing the name from a shuffled list
 * that is weighted by counts fetched from a remote URL. The constructor restores saved Data from a
 * private file. onResumed starts a fetch only when the data has expired and no fetch is already in
 * flight, and onStopped writes the Data back. performSelector uses up one list entry per call and
 * builds the list again once it is empty. Newly fetched counts therefore take effect only after
 * the current list runs out.
 */
package com.lantavel.advertisingcontroller.remoteselector;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RemoteSelector {
//::localizable@start::
	private static final String LOG_TAG = RemoteSelector.class.getSimpleName();
//::localizable@end::

	// 設定取得インターバル（三十秒）
	private static final long kDataRequestInterval = 1000 * 30;
	
	// 設定ファイルのURL
	protected String mURL;
	
	// サーバから受け取った設定
	protected Data mData;
	
	// アクセスする広告サービス等を切り替え
	protected Adaptor mAdaptor;
	
	// セレクタ
	List<String> mSelector;

	// 設定取得中フラグ
	private boolean mRequestingData;		

	// loopj 1.4.4 holds the response handler only weakly: keep it until the answer arrives
	private AsyncHttpResponseHandler mResponseHandler;

	/**
	 * コンストラクタ
	 */
	public RemoteSelector(Context context, String url, Adaptor adaptor) {
		mURL = url;
		mData = new Data();
		mAdaptor = adaptor;
		loadData(context);
	}
	
	/**
	 * リモートセレクタのレジュームイベント
	 */
	public void onResumed() {
		requestDataWithInterval();		
	}

	/**
	 * リモートセレクタは一旦終了いイベント
	 */
	public void onStopped(Context context) {
		saveData(context);		
	}
	
	/**
	 * 有効期限外、かを判定
	 */
	protected boolean isExpiredConfig(){
		
		// Forces a refetch in three cases: a time of 0, which means no fetch has ever finished; a
		// negative difference, which means the clock went backwards; or more than 30,000 ms
		// elapsed. With the last fetch at 100,000, a call at 130,000 is still fresh because the
		// test is strictly greater than, while a call at 131,000 is expired.
		long now = System.currentTimeMillis();
		
		long lastRequestDataTime = mData.lastRequestDataTime;
		
		if (lastRequestDataTime == 0) {
			return true;
		}
		
		if ((now - lastRequestDataTime) < 0) {
			return true;
		}
		
		if ((now - lastRequestDataTime) > kDataRequestInterval) {
			return true;
		}

		return false;
	}
	
	
	/**
	 * セレクタを構築する
	 */
	protected List<String> buildSelector() {
		List<String> selector;
		
		// フェイルセーフ、空のセレクタの場合はデフォルトセレクタを設定
		if (mData.config.selectors.isEmpty()) {
			// Copies the Adaptor's list so that the shuffle below and the removals in
			// performSelector work on a private mutable list.
			selector = new ArrayList<String>(mAdaptor.defaultSelector());
		}else{
			selector = new ArrayList<String>();
			
			// 指定された値を元にセレクタを構築する
			Set<Map.Entry<String, Integer>> set = mData.config.selectors.entrySet();
			Iterator<Map.Entry<String, Integer>> it = set.iterator();
			while(it.hasNext()){
				Map.Entry<String, Integer> entry = it.next();
				
				String method = entry.getKey();
				
				// 個数
				int count = entry.getValue();
				for (int i = 0;i < count;i++) {
					selector.add(method);
				}
			}			
		}
		
		// シャッフルする
		Collections.shuffle(selector);
		
		return selector;
	}
	
	/**
	 * セレクタに従いad.performXXXXを呼び出します。
	 */
	public void performSelector() {
		// mSelector is null before the first call and empty after every entry has been used.
		// Rebuilding only here is what makes each full cycle follow the counts.
		if (mSelector == null || mSelector.isEmpty()) {
			mSelector = buildSelector();
		}
		// Each pass removes one name, so the loop always ends. A name with no matching method is
		// dropped and the next one is tried. At most one method is invoked per call, and a list
		// made entirely of unknown names ends empty, so the next call rebuilds it.
		while (!mSelector.isEmpty()) {
			String key = mSelector.get(0);
			mSelector.remove(0);
			
			Method method;
			
			// リフレクションでメソッドを取得
			try {
				// getMethod finds only public methods, inherited ones included, that take no
				// parameters, so the Adaptor's target methods must be public and take no
				// arguments.
				method = mAdaptor.getClass().getMethod(key);
			} catch (NoSuchMethodException noe) {
				Log.d(LOG_TAG,  "can't found RemoteSelector method:"+key);
				continue;
			} catch (Exception e) {
				// Any other lookup failure ends this call, and the name already removed stays
				// consumed.
				return;
			}
			try {
				// Exceptions thrown by the invoked method are swallowed. The name counts as used
				// either way, because the break below runs after the invoke.
				method.invoke(mAdaptor);				
			} catch(Exception e) {
			}
			
			break;
		}
	}
	
	/**
	 * 設定を取得する、インターバルにあわせ、重複はしない
	 */
	protected void requestDataWithInterval() {
		
		// 重複チェック

		if (mRequestingData) {
			return;
		}
		
		// 既に有効期限内な場合は処理しない
		if (!isExpiredConfig()) {
			return;
		}
		
		// The flag is set before the request goes out and is cleared in every callback below,
		// which is how onResumed avoids starting duplicate fetches.
		mRequestingData = true;
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(mURL, mResponseHandler = new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String res) {
				try{
					Log.i(LOG_TAG, res);
					mData.parse(res);
				}catch(Exception e){
					Log.e(LOG_TAG, e.toString());
				}
				// The time is stamped even when parsing fails, so a bad response is not fetched
				// again until the 30-second interval passes.
				mData.lastRequestDataTime = System.currentTimeMillis();
				mRequestingData = false;
            }
            @Override
            public void onFailure(Throwable e, String res) {
				Log.e(LOG_TAG, "failed to request:"+mURL);
				// Failures stamp the time too, so an unreachable URL is retried at most once per
				// interval rather than on every resume.
				mData.lastRequestDataTime = System.currentTimeMillis();
				mRequestingData = false;
			}
            @Override
            public void onFailure(Throwable err) {
				Log.e(LOG_TAG, "failed to request:"+mURL);
				mData.lastRequestDataTime = System.currentTimeMillis();
				mRequestingData = false;
			}
		});
	}
	
	// リモートセレクタデータを保存
	public void saveData(Context context) {
		try {
			// MODE_PRIVATE replaces any earlier file. The whole Data object must be serializable.
			FileOutputStream fos = context.openFileOutput(mAdaptor.fileName(), Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(mData);
			out.close();
		} catch (Exception e) {
			Log.e(LOG_TAG, "can't save" + mAdaptor.fileName()+ ":" + e.toString());
		}
	}

	// リモートセレクタデータを読み込む
	public void loadData(Context context) {
		try (FileInputStream fis = context.openFileInput(mAdaptor.fileName())) {
			ObjectInputStream in = new ObjectInputStream(fis);
			// Replaces the empty Data made in the constructor. If reading fails, that empty Data
			// stays in use.
			mData = (Data) in.readObject();
			in.close();
		} catch (FileNotFoundException fe) {
			// 初回ロードは無視
		} catch (Exception e) {
			// ファイルが壊れている場合、消す
			Log.e(LOG_TAG, "can't load " + mAdaptor.fileName() + "correctly:" + e.toString());
			// Deleting the unreadable file lets the next launch start from defaults instead of
			// failing in the same way again.
			context.deleteFile(mAdaptor.fileName());
		}
	}
	
}
