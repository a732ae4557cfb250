package jp.tjkapp.adfurikunsdk;

// type: the index of the interstitial setting
public interface OnAdfurikunIntersAdFinishListener {
	void onAdfurikunIntersAdClose(int type);
	void onAdfurikunIntersAdCustomClose(int type);
	// error 0: no ad info loaded
	void onAdfurikunIntersAdError(int type, int error);
	void onAdfurikunIntersAdMaxEnd(int type);
	void onAdfurikunIntersAdSkip(int type);
}
