package game.fruited;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test helper: starts GameActivity as the launcher does, plays the GL thread's part (surface
 * created, changed, then frames) and touches the GL view as a finger would, at the positions of
 * the 320x480 design.
 */
class Phone {

	final GameActivity activity;
	final FruitedMenuRenderer renderer;

	Phone() {
		// A new process, as GameActivity.onDestroy ends the old one: the intro starts from step 0
		// and the high scores from the local tab.
		FruitedMenuRenderer.introStep = 0;
		MenuRenderer.localScoresShown = true;
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		renderer = GameActivity.gameController;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, GameActivity.screenWidth, GameActivity.screenHeight);
		for (int i = 0; i < 1000 && FruitedMenuRenderer.getScreenState() == 2; i++) {
			frames(1);
		}
		frames(1);
	}

	/** Draws n frames, 20 ms apart, and runs what the frames posted to the main thread. */
	void frames(int n) {
		for (int i = 0; i < n; i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			renderer.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x * GameActivity.screenWidth / 320f,
				y * GameActivity.screenHeight / 480f, 0);
		activity.glView.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	/** Taps the middle of a button where the game placed it (for the exit dialog, which places its own). */
	void tap(MenuButton button) {
		tap(button.x + button.width / 2, button.y + button.height / 2);
	}

	/** Presses at x1, y1, moves in steps to x2, y2 and lifts there. */
	void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frames(2);
	}

	void back() {
		activity.onBackPressed();
		frames(2);
	}

	/** The message of the dialog on screen, or null. */
	String dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
	}

	/** Presses a button of the dialog on screen: DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
	void answer(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		frames(2);
	}

	/** The names of FruitedMenuRenderer's buttons that are visible now. */
	String visibleButtons() {
		StringBuilder names = new StringBuilder();
		for (Field field : FruitedMenuRenderer.class.getDeclaredFields()) {
			if (field.getType() != MenuButton.class) {
				continue;
			}
			try {
				field.setAccessible(true);
				MenuButton button = (MenuButton) field.get(Modifier.isStatic(field.getModifiers()) ? null : renderer);
				if (button != null && button.visible) {
					names.append(names.length() == 0 ? "" : " ").append(field.getName());
				}
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return names.toString();
	}

	String show() {
		return "renderer state " + FruitedMenuRenderer.getScreenState() + ", screen "
				+ MenuRenderer.getScreenId() + ", board phase " + FruitBoard.getMode() + ", mode "
				+ FruitBoard.getLevel() + ", score " + FruitBoard.score + ", lives " + FruitBoard.lives
				+ "\n  buttons: " + visibleButtons() + (dialog() == null ? "" : "\n  dialog: " + dialog())
				+ (FruitedMenuRenderer.getScreenState() == 1 ? "\n" + board() : "");
	}

	/**
	 * Row, column, row, column of two neighbouring cells whose swap lines up three of a kind, or
	 * null when there is none.
	 */
	static int[] findMatchingSwap() {
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				for (int[] to : new int[][] { { row, col + 1 }, { row + 1, col } }) {
					if (to[0] < 8 && to[1] < 8 && swapMatches(row, col, to[0], to[1])) {
						return new int[] { row, col, to[0], to[1] };
					}
				}
			}
		}
		return null;
	}

	private static boolean swapMatches(int r1, int c1, int r2, int c2) {
		for (Tile cell : new Tile[] { FruitBoard.cells[r1][c1], FruitBoard.cells[r2][c2] }) {
			if (cell.special || cell.type == 15 || cell.type == 16 || cell.type == 17 || cell.type >= 30) {
				return false; // handleTouch refuses to select these
			}
		}
		return tradeMatches(FruitBoard.cells[r1][c1], FruitBoard.cells[r2][c2]);
	}

	/** Whether the board's own rule, wildcards included, finds a run once the two cells trade types. */
	static boolean tradeMatches(Tile first, Tile second) {
		int type = first.type;
		first.type = second.type;
		second.type = type;
		boolean match = FruitBoard.hasMatch();
		second.type = first.type;
		first.type = type;
		return match;
	}

	/** Taps two cells: the board's cells are 40 units square, row 0 at y 80. */
	void swap(int r1, int c1, int r2, int c2) {
		tap(c1 * 40 + 20, r1 * 40 + 100);
		tap(c2 * 40 + 20, r2 * 40 + 100);
	}

	/** The fruit types on the board, row 0 at the top. */
	String board() {
		StringBuilder rows = new StringBuilder();
		for (int row = 0; row < 8; row++) {
			rows.append(" ");
			for (int col = 0; col < 8; col++) {
				rows.append(String.format("%3d", FruitBoard.cells[row][col].type));
			}
			rows.append("\n");
		}
		return rows.toString();
	}

	/**
	 * Runs a script of steps separated by ';': "tap X Y", "drag X1 Y1 X2 Y2", "swap" (taps two
	 * fruit whose swap lines up three), "back",
	 * "frames N", "yes", "no", printing what the game shows after each.
	 */
	void play(String script) {
		for (String step : script.split(";")) {
			String[] words = step.trim().split("\\s+");
			switch (words[0]) {
			case "tap":
				tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
				break;
			case "drag":
				drag(Float.parseFloat(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3]),
						Float.parseFloat(words[4]));
				break;
			case "swap":
				int[] move = findMatchingSwap();
				swap(move[0], move[1], move[2], move[3]);
				break;
			case "back":
				back();
				break;
			case "frames":
				frames(Integer.parseInt(words[1]));
				break;
			case "yes":
				answer(DialogInterface.BUTTON_POSITIVE);
				break;
			case "no":
				answer(DialogInterface.BUTTON_NEGATIVE);
				break;
			default:
				continue;
			}
			System.out.println("> " + step.trim() + "\n" + show());
		}
	}
}
