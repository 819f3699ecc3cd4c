package game.fruited;

/**
 * One slot of FruitBoard's pool of 300 particles: a piece of a broken worm that a burst throws
 * out along one of eight directions. A slot is in use while active is set; it is freed again when
 * it leaves the 320x480 area.
 */
public class Particle {
	boolean active;
	// Frame of the 8-frame brokenworms strip that is drawn
	int frame;
	float life;
	// x, y, z in 320x480 units
	float[] position = new float[3];
	// Unit vector of the flight, with speed as its length; spawnBreakEffect fills it as velocity
	float[] direction = new float[3];
	float[] velocity = direction;
	float speed;
	// Drawn at size * 24 pixels, growing each frame up to maxSize: one 32-pixel frame of the strip
	float size;
	float maxSize = 32f / 24f;
	// Red, green, blue, alpha
	float[] color = new float[4];
}
