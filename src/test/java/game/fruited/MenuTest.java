/*
 * Walks the main menu and its sub-screens by tapping, dragging and pressing back at positions on
 * the 320x480 design, then checks what each action left behind. The checks read the screen id,
 * flags and offsets the game keeps in static fields of MenuRenderer and GameActivity, the stored
 * preferences, and the intents, toasts and dialogs Robolectric records. Each test starts from a
 * Phone booted to the main menu. Building a second Phone inside a test boots the activity again
 * over the same stored preferences, which is how the tests check what survives a restart.
 */
package game.fruited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The menu jobs, tapped at the buttons' places on the 320x480 design. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	Phone phone;

	@Before
	public void boot() {
		phone = new Phone();
	}

	Intent started() {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call returns
		// the next activity started after the one before.
		return shadowOf(phone.activity).getNextStartedActivity();
	}

	@Test
	public void settingsFlipAreStoredAndSurviveARestart() {
		phone.tap(164, 169); // Settings
		// Screen 2 is the settings page.
		assertEquals(2, MenuRenderer.getScreenId());
		phone.tap(160, 160); // game sound
		phone.tap(160, 295); // plain mode
		assertFalse(GameActivity.soundEnabled);
		// The defaults passed here are the opposite of the expected values, so each assertion
		// holds only if the tap really wrote the preference.
		assertFalse(GameActivity.menuPrefs.getBoolean("fruited2v1.0.0_settings0", true));
		assertTrue(GameActivity.menuPrefs.getBoolean("fruited2v1.0.0_settings3", false));
		phone.tap(160, 250); // online score update
		assertFalse(GameActivity.onlineUpdateEnabled);

		// Boots again; the getters below must now read the flipped values back from the stored
		// preferences.
		new Phone();
		assertFalse(GameActivity.isSoundEnabled());
		// Special sound was never tapped, so it has to read as on after the restart.
		assertTrue(GameActivity.isSpecialSoundEnabled());
		assertFalse(GameActivity.isOnlineUpdateEnabled());
		assertTrue(GameActivity.isPlainMode());
	}

	@Test
	public void onlineNoticeShowsUntilSeen() {
		// On the first boot the online notice is the dialog showing.
		assertTrue(phone.dialog().contains("Online Score Update"));
		phone.answer(DialogInterface.BUTTON_POSITIVE);
		// Once answered yes, a fresh boot shows no dialog at all.
		assertNull(new Phone().dialog());
	}

	@Test
	public void helpPagesScrollAndPrivacyOpens() {
		phone.tap(262, 357); // Help
		phone.tap(170, 182); // Game Mode
		assertEquals(501, MenuRenderer.getScreenId());
		// Drags the help text 200 units up in five steps, which pushes helpOffset below zero.
		phone.drag(160, 400, 160, 200);
		float released = MenuRenderer.helpOffset;
		assertTrue(released < 0);
		// After release the text keeps moving on its own, so the offset keeps falling.
		phone.frames(5);
		assertTrue(MenuRenderer.helpOffset < released);
		phone.frames(150);
		// After enough frames it rests exactly at -592; the delta of 0 allows no slack.
		assertEquals(-592, MenuRenderer.helpOffset, 0);

		phone.back();
		phone.tap(230, 342); // Privacy
		assertEquals(Intent.ACTION_VIEW, started().getAction());
	}

	@Test
	public void aboutCreditsScrollAndPauseUnderAFinger() {
		phone.tap(258, 409); // About
		assertEquals(51, MenuRenderer.getScreenId());
		phone.frames(5);
		float scrolled = MenuRenderer.scrollY;
		// The credits scroll upward by themselves, from 308 down.
		assertTrue(scrolled < 308);
		// A finger held on the credits stops the automatic scroll, so five frames later the offset
		// has not moved.
		phone.touch(MotionEvent.ACTION_DOWN, 160, 300);
		phone.frames(5);
		assertEquals(scrolled, MenuRenderer.scrollY, 0);
		phone.touch(MotionEvent.ACTION_MOVE, 160, 250);
		// A 50-unit finger move is expected to shift the credits by exactly 4 units; the direction
		// is not checked.
		assertEquals(4, Math.abs(MenuRenderer.scrollY - scrolled), 0);
		scrolled = MenuRenderer.scrollY;
		phone.touch(MotionEvent.ACTION_UP, 160, 250);
		// Lifting the finger lets the automatic scroll go on.
		phone.frames(5);
		assertTrue(MenuRenderer.scrollY < scrolled);
	}

	@Test
	public void moreGamesOpensAndBackClosesIt() {
		phone.tap(255, 301); // More Games
		assertTrue(MoreGamesPanel.isShown());
		phone.back();
		assertFalse(MoreGamesPanel.isShown());
		assertEquals(0, MenuRenderer.getScreenId());
	}

	@Test
	public void shareStartsAChooserWithTheMessage() {
		phone.tap(251, 102); // Share
		// Share starts a chooser; the ACTION_SEND intent it offers is in the chooser's
		// EXTRA_INTENT.
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Playing Fruited"));
	}

	@Test
	public void rateItOpensTheStoreOrSaysWhyNot() {
		// Rate It is tapped on the screen New Game opens.
		phone.tap(69, 115); // New Game
		phone.tap(276, 28); // Rate It
		assertEquals("market://details?id=igt.fruited", started().getDataString());

		// From here Robolectric throws ActivityNotFoundException when no activity answers the
		// intent, so the game has to show its toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		phone.tap(276, 28);
		assertEquals("Playstore not Installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backStepsThroughTheMenusAndExits() {
		phone.tap(228, 233); // High Scores
		phone.tap(61, 219); // Local
		phone.tap(70, 226); // Time Attack
		// Screen 32 is the local Time Attack table; each back goes up one level: 3, 503, then the
		// main menu 0.
		assertEquals(32, MenuRenderer.getScreenId());
		phone.back();
		assertEquals(3, MenuRenderer.getScreenId());
		phone.back();
		assertEquals(503, MenuRenderer.getScreenId());
		phone.back();
		assertEquals(0, MenuRenderer.getScreenId());
		phone.back();
		// Back on the main menu opens the exit dialog, screen 100.
		assertEquals(100, MenuRenderer.getScreenId());
		// The exit dialog places its own buttons, so they are tapped at the centre of the
		// MenuButton the game set up.
		phone.tap(FruitedMenuRenderer.exitCancelButton);
		assertEquals(0, MenuRenderer.getScreenId());
		// Back opens the exit dialog again, and its More Games button opens the same panel as the
		// menu's button.
		phone.back();
		phone.tap(FruitedMenuRenderer.moreIgtButton);
		assertTrue(MoreGamesPanel.isShown());
		phone.back();
		phone.tap(FruitedMenuRenderer.exitButton);
		assertTrue(phone.activity.isFinishing());
	}

	@Test
	public void achievementsAndLeaderboardsOpenThroughGameServices() {
		phone.tap(48, 255); // Achievements
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", started().getAction());
		phone.tap(108, 255); // Leaderboards
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", started().getAction());
	}
}
