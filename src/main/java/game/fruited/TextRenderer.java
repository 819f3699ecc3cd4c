package game.fruited;

/**
 * Text for the GL view. The GL library stand-in has no text call, so nothing is drawn; drawer and
 * instance are one object.
 */
public class TextRenderer {

	public static final TextRenderer drawer = new TextRenderer();
	public static final TextRenderer instance = drawer;

	public void drawText(int maxLength, String text, float x, float y, float width, float height,
			float scale, float spacing, int color, float alpha, int align) {
	}

	public void draw(int maxLength, String text, float x, float y, float width, float height,
			float scale, float spacing, int color, float alpha, int align) {
		drawText(maxLength, text, x, y, width, height, scale, spacing, color, alpha, align);
	}
}
