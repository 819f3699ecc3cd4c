package game.fruited;

/**
 * A drop that bounces to rest, such as the dot of the intro logo. advance returns the height above
 * the resting point. Each bounce keeps the fraction bounce of the speed, so the next peak is
 * bounce * bounce of the last: from 50 with 0.7 the peaks are 24.5, 12, 5.9, 2.9, 1.4 and then
 * 0.69, which is below a rest of 0.9, so it stops there. The first fall takes half a step unit.
 */
public class Tween {

	private boolean started;
	private float offset;
	private float velocity;
	private float peak;

	/**
	 * Sets the tween back to its start: the next advance drops again from the top.
	 */
	public void load() {
		started = false;
	}

	public float advance(float step, float height, float bounce, float rest) {
		if (!started) {
			started = true;
			offset = height;
			velocity = 0;
			peak = height;
		}
		if (peak == 0) {
			return 0;
		}
		float gravity = 8 * height;
		velocity -= gravity * step;
		offset += velocity * step;
		if (offset <= 0) {
			offset = 0;
			// The next peak is taken from the last one, not from the speed, so long steps cannot
			// add height.
			peak *= bounce * bounce;
			if (peak < rest) {
				peak = 0;
				velocity = 0;
			} else {
				velocity = (float) Math.sqrt(2 * gravity * peak);
			}
		}
		return offset;
	}

	/**
	 * The height of the bounce still to come, 0 once at rest.
	 */
	public float remaining() {
		return peak;
	}
}
