package game.fruited;

import com.igoldtech.an.gllibrary.render.GLGraphics;

/**
 * A button drawn in the GL view. Bounds are in the virtual 320x480 space that touches are
 * converted to. A press that starts and ends inside a visible button calls its listener.
 */
public class MenuButton {

	// The drawable drawn for the button, or 0 to 3 for the settings toggles, which are not drawn.
	private final int id;
	// The drawable drawn while a pressable button is held, 0 for the button's own image.
	private final int pressedId;
	// Top left corner and size.
	float x, y, width, height;
	boolean visible;
	private boolean pressable;
	private boolean pressed;
	private ButtonListener listener;

	public MenuButton(int id, int pressedId) {
		this.id = id;
		this.pressedId = pressedId;
	}

	public int getId() {
		return id;
	}

	/**
	 * The point anchorX, anchorY of the button (0 left or top, 1 right or bottom) goes to x, y.
	 */
	public void setBounds(float x, float y, float width, float height, float anchorX, float anchorY) {
		this.x = x - anchorX * width;
		this.y = y - anchorY * height;
		this.width = width;
		this.height = height;
	}

	public void setCenterBounds(float x, float y, float width, float height, float anchorX, float anchorY) {
		setBounds(x, y, width, height, anchorX, anchorY);
	}

	public void setOriginBounds(float x, float y, float width, float height, float anchorX, float anchorY) {
		setOriginBounds(x, y, width, height, anchorX, anchorY, false);
	}

	/**
	 * With scaled set the size goes through GLGraphics.scaleSize, as the settings images drawn
	 * under the toggles do, so the touch area matches the image.
	 */
	public void setOriginBounds(float x, float y, float width, float height, float anchorX, float anchorY,
			boolean scaled) {
		if (scaled) {
			float[] size = GLGraphics.scaleSize(width, height);
			width = size[0];
			height = size[1];
		}
		setBounds(x, y, width, height, anchorX, anchorY);
	}

	/**
	 * x, y is the centre, moved by offsetX, offsetY.
	 */
	public void setFrame(float x, float y, float width, float height, float offsetX, float offsetY) {
		setBounds(x + offsetX, y + offsetY, width, height, 0.5f, 0.5f);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setPressable(boolean pressable) {
		this.pressable = pressable;
	}

	public void setListener(ButtonListener listener) {
		this.listener = listener;
	}

	/**
	 * Event 0 is touch-down and 1 touch-up, at virtual x, y.
	 */
	public void onTouch(int x, int y, int event) {
		boolean inside = visible && x >= this.x && x <= this.x + width && y >= this.y
				&& y <= this.y + height;
		if (event == 0) {
			pressed = inside;
		}
		if (event == 1) {
			boolean clicked = pressed && inside;
			pressed = false;
			if (clicked) {
				listener.onButtonClicked(this);
			}
		}
	}

	/**
	 * Draws the button for this frame.
	 */
	public void refresh() {
		render();
	}

	public void render() {
		if (!visible) {
			return;
		}
		int image = id;
		if (pressed && pressable && pressedId != 0) {
			image = pressedId;
		}
		GLGraphics.drawTexture(image, false, x, y, width, height, 0, 0);
	}
}
