package game.fruited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import scoreserver.ScoreServer;

/** High scores: the local tables, the online lists from the score server, and the leaderboards. */
@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

	Phone phone;
	ScoreServer server;

	@Before
	public void boot() throws IOException {
		server = new ScoreServer(0);
		GameActivity.scoreServer = "http://127.0.0.1:" + server.getPort();
		phone = new Phone();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Lets frames pass until the online list has loaded or failed. */
	void waitForList() {
		for (int i = 0; i < 250 && GameActivity.loadStatus == 0; i++) {
			phone.frames(1);
		}
		phone.frames(2);
	}

	@Test
	public void unreachableServerSaysSoAndRetryFetchesAgain() {
		server.stop();
		phone.tap(228, 233); // High Scores
		phone.tap(62, 219); // Local
		phone.tap(67, 112); // Classic
		assertEquals(30, MenuRenderer.getScreenId());
		phone.tap(236, 165); // Online tab
		waitForList();
		assertEquals(1, GameActivity.loadStatus);
		assertTrue(MenuRenderer.connectionFailed);
		assertTrue(FruitedMenuRenderer.retryButton.visible);

		phone.touch(android.view.MotionEvent.ACTION_DOWN, 170, 337); // Retry
		phone.touch(android.view.MotionEvent.ACTION_UP, 170, 337);
		assertEquals(0, GameActivity.loadStatus);
		waitForList();
		assertEquals(1, GameActivity.loadStatus);
	}

	@Test
	public void leaderboardAndAchievementsOpenThroughGameServices() {
		phone.tap(228, 233); // High Scores
		phone.tap(220, 114); // Leaderboard
		phone.tap(67, 112); // Classic
		Intent shown = shadowOf(phone.activity).getNextStartedActivity();
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", shown.getAction());
		assertEquals(phone.activity.getString(R.string.lead_Classic), shown.getStringExtra("leaderboardId"));

		phone.back();
		phone.tap(67, 112); // Achievements
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS",
				shadowOf(phone.activity).getNextStartedActivity().getAction());
	}
}
