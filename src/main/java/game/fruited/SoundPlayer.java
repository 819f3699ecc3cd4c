package game.fruited;

import android.media.MediaPlayer;

/**
 * Plays a raw sound once. Callers check the sound setting first.
 */
public class SoundPlayer {

	public static void play(int rawId) {
		MediaPlayer player = MediaPlayer.create(AppHost.getContext(), rawId);
		// create answers null when the sound cannot be opened.
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
