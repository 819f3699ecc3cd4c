package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play Games: getAchievementsClient(...) gives the achievements client,
 * getLeaderboardsClient(...) the leaderboards client. There is no Play Games here: each client's
 * intent call is a task that succeeds at once with a plain Intent for the screen asked for (action
 * ACTION_SHOW_ACHIEVEMENTS or ACTION_SHOW_LEADERBOARDS, with EXTRA_LEADERBOARD_ID for one
 * leaderboard). Starting it opens nothing unless something answers that action.
 */
public class Games {

	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

	public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
		return new AchievementsClient();
	}

	public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
		return new LeaderboardsClient();
	}

	public static class AchievementsClient {
		public Task<Intent> getAchievementsIntent() {
			return new Task<Intent>(new Intent(ACTION_SHOW_ACHIEVEMENTS));
		}
	}

	public static class LeaderboardsClient {
		public Task<Intent> getAllLeaderboardsIntent() {
			return new Task<Intent>(new Intent(ACTION_SHOW_LEADERBOARDS));
		}

		public Task<Intent> getLeaderboardIntent(String leaderboardId) {
			return new Task<Intent>(new Intent(ACTION_SHOW_LEADERBOARDS).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
		}
	}
}
