package game.fruited;

/**
 * Told when a MenuButton is released inside its bounds.
 */
public interface ButtonListener {

	void onButtonClicked(MenuButton button);
}
