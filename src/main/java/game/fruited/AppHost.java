package game.fruited;

import android.content.Context;
import android.os.Handler;

/**
 * Holds the running GameActivity for code that has no reference to it, such as the GL thread and
 * the board. GameActivity.onCreate calls init before anything reads it.
 */
public class AppHost {

	private static AppHost instance;
	private static GameActivity activity;

	public static void init(GameActivity gameActivity) {
		activity = gameActivity;
		instance = new AppHost();
	}

	public static AppHost getInstance() {
		return instance;
	}

	/**
	 * The activity's dialog handler, on the main looper. The board sends it the same "decide"
	 * messages as the renderer ("moves", "game").
	 */
	public Handler getHandler() {
		return activity.getHandler();
	}

	public static GameActivity getActivity() {
		return activity;
	}

	/**
	 * The activity itself, so that startActivity needs no new-task flag.
	 */
	public static Context getContext() {
		return activity;
	}
}
