package game.fruited;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * The cross-promotion panel. Nothing in the game shows it, so it starts hidden and back only
 * closes it if it is shown.
 */
public class PromoPanel {

	public static boolean shown;

	public static void init(Activity activity, RelativeLayout root, int width, int height) {
		shown = false;
	}

	public static void hide() {
		shown = false;
	}
}
