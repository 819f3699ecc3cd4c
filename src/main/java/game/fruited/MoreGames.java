package game.fruited;

/**
 * The more-games entry of the menu: it shows MoreGamesPanel, which back closes. While it is open
 * the GL view ignores touches.
 */
public class MoreGames {

	public static void open() {
		MoreGamesPanel.show();
	}

	public static boolean isOpen() {
		return MoreGamesPanel.isShown();
	}
}
