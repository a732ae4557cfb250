package jp.tjkapp.adfurikunsdk;

import java.util.ArrayList;

class AdInfo {

	final ArrayList<AdInfoDetail> adInfoDetailArray = new ArrayList<AdInfoDetail>();

	static class AdInfoDetail {
		// page shown as the ad
		String url;
		// opened when the ad is chosen
		String link;
	}
}
