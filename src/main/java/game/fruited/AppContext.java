package game.fruited;

import android.content.Context;

/**
 * The context for the board, and the layout of a dialog panel (the exit dialog) in the virtual
 * 320x480 space. layoutPanel places the 256x160 panel with ScreenScaler's arithmetic; scaleX/Y
 * turn a point inside the panel into virtual coordinates, scaleWidth/Height a size.
 */
public class AppContext {

	// The anchor point given to layoutPanel and the panel's size, in virtual units.
	public static float panelX, panelY, panelW, panelH;

	private static final ScreenScaler panel = new ScreenScaler();

	public static Context getContext() {
		return AppHost.getContext();
	}

	public static void layoutPanel(float x, float y, float anchorX, float anchorY) {
		panel.setAnchor(x, y, anchorX, anchorY);
		panelX = x;
		panelY = y;
		panelW = panel.scaleWidth(ScreenScaler.BOX_WIDTH);
		panelH = panel.scaleHeight(ScreenScaler.BOX_HEIGHT);
	}

	public static float scaleX(float x) {
		return panel.toScreenX(x);
	}

	public static float scaleY(float y) {
		return panel.toScreenY(y);
	}

	public static float scaleWidth(float width) {
		return panel.scaleWidth(width);
	}

	public static float scaleHeight(float height) {
		return panel.scaleHeight(height);
	}
}
