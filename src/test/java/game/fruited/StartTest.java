package game.fruited;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the game boots as from the launcher and its intro ends in the main menu. Run alone
 * with -Dplay="steps" it plays those steps (see Phone.play) and prints what the game shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void introEndsInMainMenu() {
		Phone phone = new Phone();
		System.out.println(phone.show());
		assertEquals(0, FruitedMenuRenderer.getScreenState());
		assertEquals(0, MenuRenderer.getScreenId());
		assertEquals("newGameButton settingsButton highScoresButton helpButton shareButton aboutButton "
				+ "moreGamesButton achievementsMenuButton leaderboardMenuButton", phone.visibleButtons());
		phone.play(System.getProperty("play", ""));
	}
}
