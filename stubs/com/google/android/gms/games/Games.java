package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play Games, with the short names the caller uses: a(...) gives the
 * achievements client, b(...) the leaderboards client. There is no Play Games here: each client's
 * a(...) is a task that succeeds at once with a plain Intent for the screen asked for (action
 * ACTION_SHOW_ACHIEVEMENTS or ACTION_SHOW_LEADERBOARDS, with EXTRA_LEADERBOARD_ID for one
 * leaderboard). Starting it opens nothing unless something answers that action.
 */
public class Games {

	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

	public static Achievements a(Activity activity, GoogleSignInAccount account) {
		return new Achievements();
	}

	public static Leaderboards b(Activity activity, GoogleSignInAccount account) {
		return new Leaderboards();
	}

	public static class Achievements {
		public Task<Intent> a() {
			return new Task<Intent>(new Intent(ACTION_SHOW_ACHIEVEMENTS));
		}
	}

	public static class Leaderboards {
		public Task<Intent> a() {
			return new Task<Intent>(new Intent(ACTION_SHOW_LEADERBOARDS));
		}

		public Task<Intent> a(String leaderboardId) {
			return new Task<Intent>(new Intent(ACTION_SHOW_LEADERBOARDS).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
		}
	}
}
