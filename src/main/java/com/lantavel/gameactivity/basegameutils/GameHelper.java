/*
 * Wraps one GoogleApiClient that is built with this object as both its connection callback and its
 * failure callback, so each connection result comes back here and goes to the listener as sign-in
 * success or failure. The owner forwards its onStart and onStop. onStart connects only while
 * connect-on-start is true, which is the default, while beginUserInitiatedSignIn connects in any
 * case. The signed-in state is read straight from the client's connection.
 */
package com.lantavel.gameactivity.basegameutils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Play Games sign-in: connects on start when asked to, or when the user asks, and reports the result.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private static final String LOG_TAG = GameHelper.class.getSimpleName();

	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	private GoogleApiClient mGoogleApiClient;
	private GameHelperListener mListener;
	private boolean mConnectOnStart = true;

	public GameHelper(Activity activity, GameHelperListener listener) {
		mListener = listener;
		mGoogleApiClient = new GoogleApiClient.Builder(activity, this, this).build();
	}

	public void setConnectOnStart(boolean connectOnStart) {
		mConnectOnStart = connectOnStart;
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	public boolean isSignedIn() {
		return mGoogleApiClient.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		mGoogleApiClient.connect();
	}

	public void onStart() {
		if (mConnectOnStart) {
			mGoogleApiClient.connect();
		}
	}

	/**
	 * Disconnects even when connect-on-start is false, so a sign-in the user started also ends
	 * when the owner stops.
	 */
	public void onStop() {
		mGoogleApiClient.disconnect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(int errorCode) {
		Log.w(LOG_TAG, "onConnectionFailed(" + errorCode + ")");
		mListener.onSignInFailed();
	}
}
