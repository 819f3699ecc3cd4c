package com.igoldtech.an.gameservices;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's game-services helper. There is no sign-in service here: isAvailable
 * answers false, no one is ever signed in (the Listener is never called) and onActivityResult does
 * nothing. What it is handed is kept for a reader: the last leaderboard id and score submitted and
 * every achievement id unlocked, in order. The show and share requests go to the Callbacks (the
 * activity), which start the screens; createShareIntent builds a share chooser around a plain
 * ACTION_SEND text/plain intent holding the message (and the deep link, when there is one).
 */
public class GameServicesHelper {

	public interface Listener {
		void onSignedIn();

		void onSignedOut();
	}

	public interface Callbacks {
		void showAchievements();

		void showLeaderboards();

		void showLeaderboard(String leaderboardId);

		void shareMessage(String message, Activity resumeActivity);
	}

	private Activity activity;
	private Listener listener;
	private Callbacks callbacks;

	public String submittedLeaderboardId;
	public long submittedScore;
	public final List<String> unlockedAchievements = new ArrayList<String>();

	public GameServicesHelper(Activity activity) {
		this.activity = activity;
	}

	public static boolean isAvailable() {
		return false;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setCallbacks(Callbacks callbacks) {
		this.callbacks = callbacks;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	}

	public void submitLeaderboardScore(String leaderboardId, long score) {
		submittedLeaderboardId = leaderboardId;
		submittedScore = score;
	}

	public void unlockAchievement(String achievementId, boolean incremental, int steps) {
		unlockedAchievements.add(achievementId);
	}

	public void showAchievements() {
		callbacks.showAchievements();
	}

	public void showLeaderboards() {
		callbacks.showLeaderboards();
	}

	public void showLeaderboard(String leaderboardId) {
		callbacks.showLeaderboard(leaderboardId);
	}

	public void share(String message, Activity resumeActivity) {
		callbacks.shareMessage(message, resumeActivity);
	}

	public Intent createShareIntent(String message, Activity resumeActivity, String deepLink) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, deepLink == null ? message : message + " " + deepLink);
		return Intent.createChooser(send, null);
	}
}
