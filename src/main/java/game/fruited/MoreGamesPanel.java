package game.fruited;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A view over the game, hidden until shown: its title image at the top and a close button at the
 * top right. Touches on it do not reach the game below.
 */
public class MoreGamesPanel {

	private static RelativeLayout panel;
	private static boolean shown;

	public static void init(Activity activity, int closeImage, int titleImage, RelativeLayout root,
			int width, int height) {
		panel = new RelativeLayout(activity);
		panel.setBackgroundColor(Color.BLACK);
		panel.setClickable(true);

		ImageView title = new ImageView(activity);
		title.setImageResource(titleImage);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(width * 3 / 4,
				height / 10);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		panel.addView(title, titleParams);

		ImageView close = new ImageView(activity);
		close.setImageResource(closeImage);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(width / 8, width / 8);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		panel.addView(close, closeParams);

		panel.setVisibility(shown ? View.VISIBLE : View.GONE);
		root.addView(panel, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Before init (the activity sets it up once the intro has loaded) only the state is kept.
	 */
	public static void show() {
		shown = true;
		if (panel != null) {
			panel.setVisibility(View.VISIBLE);
			panel.bringToFront();
		}
	}

	public static boolean isShown() {
		return shown;
	}

	public static void hide() {
		shown = false;
		if (panel != null) {
			panel.setVisibility(View.GONE);
		}
	}
}
