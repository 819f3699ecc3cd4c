/*
 * Checks high scores end to end: the local ten-entry tables, submitting a name after game over,
 * the online lists fetched from a local score server, and the leaderboard screens. Before each
 * test a ScoreServer is started and GameActivity.scoreServer is pointed at its port before the
 * Phone boots; after each test it is stopped. waitForList lets frames run while
 * GameActivity.loadStatus is 0. The tests treat 1 as a failed fetch and 2 as a loaded one.
 * loseAClassicGame ends a classic game by forcing the last life and an expired move timer rather
 * than by playing.
 */
package game.fruited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
		// Every score request the game makes goes to this server at the port it reports.
		GameActivity.scoreServer = "http://127.0.0.1:" + server.getPort();
		phone = new Phone();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Lets frames pass until the online list has loaded or failed. */
	void waitForList() {
		// At 20 ms a frame, 250 frames cap the wait at about five seconds. The two frames after it
		// let the menu take in the result.
		for (int i = 0; i < 250 && GameActivity.loadStatus == 0; i++) {
			phone.frames(1);
		}
		phone.frames(2);
	}

	/** Plays classic until the move timer has taken the last life, and waits for the name box. */
	void loseAClassicGame() {
		phone.tap(69, 115); // New Game
		phone.tap(67, 112); // Classic
		phone.frames(100);
		// With one life left and the deadline equal to tickTime, the next timer check takes the
		// last life. The loop then waits, for at most 400 frames, for mode 5, the name-entry
		// phase.
		FruitBoard.lives = 1;
		FruitBoard.deadline = FruitBoard.tickTime; // the move's seconds have run out
		for (int i = 0; i < 400 && FruitBoard.getMode() != 5; i++) {
			phone.frames(1);
		}
		phone.frames(2);
	}

	@Test
	public void gameOverNameGoesIntoTheLocalTableAndOnline() {
		loseAClassicGame();
		assertEquals(5, FruitBoard.getMode());
		assertEquals(android.view.View.VISIBLE, GameActivity.nameInput.getVisibility());
		// The name box starts filled with the default name.
		assertEquals("Player", GameActivity.nameInput.getText().toString());
		GameActivity.nameInput.setText("Ann");
		int score = FruitBoard.score;
		phone.tap(160, 290); // Submit
		assertEquals(android.view.View.INVISIBLE, GameActivity.nameInput.getVisibility());
		phone.frames(10);
		// Submitting also sets loadStatus, so the same wait covers the upload.
		waitForList(); // the submission has been sent
		phone.tap(160, 340); // Score
		// The Score button on the game-over screen leads to the high-score mode list (screen 3),
		// and Classic opens the local table (screen 30), where the new entry ranks first.
		assertEquals(3, MenuRenderer.getScreenId());
		phone.tap(67, 112); // Classic
		assertEquals(30, MenuRenderer.getScreenId());
		assertEquals("Ann", MenuRenderer.playerNames[0]);
		assertEquals(score, MenuRenderer.playerScores[0]);

		phone.tap(236, 165); // Online tab
		waitForList();
		// The online tab fetches from the server, and the submitted entry tops that list too.
		assertEquals(2, GameActivity.loadStatus);
		assertEquals("Ann", MenuRenderer.playerNames[0]);
		assertEquals(score, MenuRenderer.playerScores[0]);
	}

	@Test
	public void withOnlineUpdateOffNothingIsSent() {
		phone.tap(164, 169); // Settings
		phone.tap(160, 250); // online score update: off
		phone.back();
		loseAClassicGame();
		phone.tap(160, 290); // Submit
		phone.tap(160, 340); // Score
		phone.tap(67, 112); // Classic
		phone.tap(236, 165); // Online tab
		waitForList();
		assertEquals(2, GameActivity.loadStatus);
		// Nothing was uploaded, so the online first row holds Player with score 0, not the game's
		// score. The name alone would not tell, since Player is also the default name.
		assertEquals("Player", MenuRenderer.playerNames[0]);
		assertEquals(0, MenuRenderer.playerScores[0]);
	}

	@Test
	public void theTableKeepsTenBestWithTiesAboveOlderEntries() {
		// Submits straight to FruitBoard with gameMode 10 and isOnline off, so no menus are
		// involved.
		FruitBoard.gameMode = 10;
		FruitBoard.isOnline = false;
		// Ten entries scoring 100 to 1000 fill the table.
		for (int i = 1; i <= 10; i++) {
			FruitBoard.prefsEditor.putString("fruited2v1.0.0_playername", "P" + i).commit();
			FruitBoard.score = i * 100;
			FruitBoard.submitScore();
		}
		FruitBoard.prefsEditor.putString("fruited2v1.0.0_playername", "Tie").commit();
		// Tie's 500 ranks above the older P5 at 500 and pushes P1's 100 out. The later 50 is below
		// the lowest entry, P2's 200, so it is not kept.
		FruitBoard.score = 500;
		FruitBoard.submitScore();
		FruitBoard.score = 50;
		FruitBoard.submitScore();
		// GameActivity mode 0 reads the table that FruitBoard mode 10 wrote, giving P10 at 1000
		// first, Tie sixth and P2 at 200 last.
		GameActivity.gameMode = 0;
		GameActivity.loadLocalScores();
		assertEquals("P10", MenuRenderer.playerNames[0]);
		assertEquals("Tie", MenuRenderer.playerNames[5]);
		assertEquals("P5", MenuRenderer.playerNames[6]);
		assertEquals("P2", MenuRenderer.playerNames[9]);
		assertEquals(200, MenuRenderer.playerScores[9]);
		assertEquals(1000, GameActivity.bestScore);
	}

	@Test
	public void unreachableServerSaysSoAndRetryFetchesAgain() throws IOException {
		// With the server down, the online fetch fails: loadStatus 1, connectionFailed set and the
		// Retry button shown.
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

		// The new server listens on the old port, so the URL set in boot still reaches it.
		server = new ScoreServer(server.getPort());
		phone.tap(170, 337); // Retry
		waitForList();
		assertEquals(2, GameActivity.loadStatus);
		assertFalse(MenuRenderer.connectionFailed);
	}

	@Test
	public void leaderboardAndAchievementsOpenThroughGameServices() {
		phone.tap(228, 233); // High Scores
		phone.tap(220, 114); // Leaderboard
		phone.tap(67, 112); // Classic
		Intent shown = shadowOf(phone.activity).getNextStartedActivity();
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", shown.getAction());
		// The classic leaderboard is opened by the id from the lead_Classic string resource,
		// passed as the leaderboardId extra.
		assertEquals(phone.activity.getString(R.string.lead_Classic), shown.getStringExtra("leaderboardId"));

		phone.back();
		// After back, the same spot is the Achievements button.
		phone.tap(67, 112); // Achievements
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS",
				shadowOf(phone.activity).getNextStartedActivity().getAction());
	}
}
