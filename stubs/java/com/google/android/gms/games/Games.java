/* Stand-in for Google Play Games' Games API: no service. The signed-in client has one local player, what
   is submitted is logged (tag "StandIn"), and the list screens are plain intents. */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games {
	public static class Players {
		public static Player getCurrentPlayer(GoogleApiClient client) {
			return client.isConnected() ? new Player("Local Player") : null;
		}
	}

	public static class Leaderboards {
		public static void submitScore(GoogleApiClient client, String id, long score) {
			Log.i("StandIn", "Play Games: submitScore " + id + " " + score);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}
	}

	public static class Achievements {
		public static void setSteps(GoogleApiClient client, String id, int steps) {
			Log.i("StandIn", "Play Games: setSteps " + id + " " + steps);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
	}
}
