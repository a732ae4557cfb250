/*
 * Ties a GameHelper's Play Games connection to the activity lifecycle. The helper is made in
 * onCreate, connects in onStart and disconnects in onStop, and the getters and the sign-in call
 * pass straight to it. Subclasses get the sign-in result by acting as the helper's listener.
 */
package com.lantavel.gameactivity.basegameutils;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * A cocos2d-x activity signed in to Play Games through its GameHelper.
 */
public abstract class BaseGameActivity extends Cocos2dxActivity implements GameHelper.GameHelperListener {
	private GameHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper exists only after onCreate, so calling any getter before then dereferences
		// null.
		mHelper = new GameHelper(this, this);
	}

	@Override
	public void onStart() {
		super.onStart();
		mHelper.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		mHelper.onStop();
	}

	public GameHelper getGameHelper() {
		return mHelper;
	}

	public GoogleApiClient getApiClient() {
		return mHelper.getApiClient();
	}

	public boolean isSignedIn() {
		return mHelper.isSignedIn();
	}

	public void beginUserInitiatedSignIn() {
		mHelper.beginUserInitiatedSignIn();
	}
}
