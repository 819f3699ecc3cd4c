package game.fruited;

/**
 * Places a 256x160 design box in the virtual 320x480 space so that it keeps its shape on the real
 * screen. The virtual space is stretched to the screen, so on a screen taller than 2:3 the box is
 * squeezed vertically in virtual units and looks right in pixels. Example: on 1080x2400 one virtual
 * unit is 3.375 px across and 5 px down, so one design unit is 1 virtual unit across and 0.675
 * down. setAnchor(160, 240, 0.5f, 0.5f) then puts the box's top left at 32, 186.
 */
public class ScreenScaler {

	public static final ScreenScaler scaler = new ScreenScaler();

	static final float BOX_WIDTH = 256;
	static final float BOX_HEIGHT = 160;

	// Virtual units per design unit, across and down. 1 and 1 on a 2:3 screen.
	private static float unitX = 1;
	private static float unitY = 1;

	private float left;
	private float top;

	/**
	 * Reads the screen size GameActivity measured. Until it is measured (0) the units stay 1.
	 */
	public static void init() {
		float pixelsX = GameActivity.screenWidth / 320f;
		float pixelsY = GameActivity.screenHeight / 480f;
		if (pixelsX > 0 && pixelsY > 0) {
			float pixels = Math.min(pixelsX, pixelsY);
			unitX = pixels / pixelsX;
			unitY = pixels / pixelsY;
		}
	}

	/**
	 * Puts the point anchorX, anchorY of the box (0 left or top, 1 right or bottom) at x, y.
	 */
	public void setAnchor(float x, float y, float anchorX, float anchorY) {
		left = x - anchorX * scaleWidth(BOX_WIDTH);
		top = y - anchorY * scaleHeight(BOX_HEIGHT);
	}

	public float toScreenX(float x) {
		return left + scaleWidth(x);
	}

	public float toScreenY(float y) {
		return top + scaleHeight(y);
	}

	public float scaleWidth(float width) {
		return width * unitX;
	}

	public float scaleHeight(float height) {
		return height * unitY;
	}
}
