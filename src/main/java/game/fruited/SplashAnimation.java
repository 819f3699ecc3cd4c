package game.fruited;

import android.os.Bundle;
import android.os.Message;

/**
 * The intro's loading step (introStep 2), run on the GL thread. update builds the buttons, loads
 * the menu and board textures, asks the activity for its setup (initHandler message 1: ads, name
 * box, settings) and then for the "loaded" notice, and moves the intro to step 3, which opens the
 * menu. Both messages go to handlers on the main looper, so the setup runs before the notice.
 */
public class SplashAnimation {

	private boolean loaded;

	/**
	 * Lets the next update load.
	 */
	public void reset() {
		loaded = false;
	}

	public void update() {
		if (loaded) {
			return;
		}
		GameActivity.gameController.createButtons();
		MenuRenderer.preloadTextures();
		GameActivity.initHandler.sendEmptyMessage(1);
		Message message = AppHost.getActivity().getHandler().obtainMessage();
		Bundle data = new Bundle();
		data.putString("decide", "loaded");
		message.setData(data);
		AppHost.getActivity().getHandler().sendMessage(message);
		loaded = true;
		FruitedMenuRenderer.introStep = 3;
	}
}
