package game.fruited;

/**
 * One square of the 8x8 board (FruitBoard.cells and its snapshot grid). It carries the fruit type
 * that sits there, where it is drawn and where it is heading, and the flags and clocks of the
 * animations and specials that act on it. Every member is a plain field that FruitBoard sets and
 * reads; a new Tile holds zeros and false.
 * Each value the board sets and reads is one member here. A few values that are only ever set
 * (the previous type, the random 2..8 of a reset, some counters) still stand under the name each
 * part of FruitBoard gave them.
 */
public class Tile {
	// Fruit or special type code on the square, -1 once emptied
	int type;
	// The type it had before its last change (read back when a swap is undone)
	int prevType;
	int lastType;
	int previousType;
	// The other tile's type, taken on when a swap is committed
	int swapType;
	// Random 2..8 given by each full-board reset
	int spawnType;
	int tileType;
	int variant;

	// Grid place (top-left, 320x480 units); swaps and falls move it
	float posX;
	float posY;
	// Where the current move ends
	float targetX;
	float targetY;
	// Centre of the flying copy drawn by the fly-in, closing and blast animations, and its size
	float drawX;
	float drawY;
	float scale;
	// Length of the flight path, and the distance left at the blast fly's last step
	float distance;
	float lastDistance;
	// Set by resets only
	float offsetX;
	float offsetY;
	float zoom;
	int dirX;
	int dirY;
	// Swap animation: which axis the tile moves on and in which sense
	int axis;
	boolean forward;
	// Fall speed, growing with the depth of the square
	float speed;
	int dropRows;

	// Frame of the tile's animation strip, the strip's length and when the frame last moved on
	float frame;
	int frameCount;
	long frameTime;
	// Start of the highlight glow of all tiles of one type
	double highlightTime;
	// Lock (ice) on the square, and its breaking: frame and start of the break animation
	boolean locked;
	boolean unlocking;
	float unlockFrame;
	long unlockTime;
	// Sweeping-bar blast on the square
	boolean blasting;
	float blastFrame;
	// Worm with its sparkle overlay, and the kept swaps left until it spreads
	boolean special;
	int specialCount;
	double effectTime;
	double charge;
	// Cleared with the worm, never set
	boolean marked;
	// Hint: the tile to move (with FruitBoard.arrowDirection) and the pair that pulses
	boolean hinted;
	boolean targeted;
	boolean highlighted;
	// Taken by a blast or sweep: flies off and is emptied
	boolean cleared;
	// Swapping or flying (drawn by its own animation, not by the board), falling, dropping
	boolean moving;
	boolean falling;
	boolean dropping;
	boolean vanishing;
	int loopCount;

	// Other flags and counters, each used by one part of the board code
	boolean active;
	boolean animating;
	boolean bounced;
	boolean burning;
	boolean checked;
	boolean dirty;
	boolean flashing;
	boolean hidden;
	boolean isHole;
	boolean lit;
	boolean matched;
	boolean moved;
	boolean pulsed;
	boolean pulsing;
	boolean selected;
	boolean shaking;
	boolean skipDraw;
	boolean spawned;
	boolean spawning;
	boolean triggered;
	boolean visited;
	boolean visitedCol;
	boolean visitedRow;
	int state;
	int timer;
	int bonusType;
	int points;
	int stage;
	int visits;
	int hitCount;
	int comboLevel;
	int group;
	int matchGroup;
	int duration;
	int fallCount;
	int fallSteps;
	int rotation;
	int glowPhase;
	int hintAlpha;
	int pulse;
}
