package game.fruited;

/**
 * One square of the 8x8 board (FruitBoard.cells and its snapshot grid). It carries the fruit type
 * that sits there, where it is drawn and where it is heading, and the flags and clocks of the
 * animations and specials that act on it. Every member is a plain field that FruitBoard sets and
 * reads; a new Tile holds zeros and false.
 */
public class Tile {
	// What sits on the square: the fruit type (-1 once emptied) and the types it had before
	int type;
	int tileType;
	int kind;
	int fruitType;
	int variant;
	int spawnType;
	int lastType;
	int previousType;
	int prevType;
	int swapType;
	int state;
	int bonusType;
	int bonusCount;
	int specialCount;
	int value;
	int points;
	int stage;
	int visits;
	int hitCount;
	int comboLevel;
	int group;
	int matchGroup;
	int duration;
	int timer;
	int loopCount;
	int fallCount;
	int fallSteps;
	int dropRows;
	int axis;
	int dirX;
	int dirY;
	int rotation;
	int glowPhase;
	int hintAlpha;
	int pulse;
	double charge;

	// Where the square is drawn, where its move started and where it is heading, in 320x480 units
	float posX;
	float posY;
	float x;
	float y;
	float drawX;
	float drawY;
	float startX;
	float startY;
	float homeX;
	float homeY;
	float targetX;
	float targetY;
	float offset;
	float offsetX;
	float offsetY;
	float distance;
	float lastDistance;
	float moveDistance;
	float travel;
	float speed;
	float fallSpeed;
	float size;
	float scale;
	float zoom;
	int drawSize;

	// Animation frames and the clocks (milliseconds) they run on
	float frame;
	int frameCount;
	float frameIndex;
	int frameLimit;
	float animFrame;
	float blastFrame;
	float explodeFrame;
	float unlockFrame;
	long frameTime;
	double lastTick;
	long lastUpdate;
	long startTime;
	double animStartTime;
	long explodeStart;
	double highlightTime;
	long unlockTime;
	double effectTime;

	// State flags
	boolean active;
	boolean animating;
	boolean blasting;
	boolean bounced;
	boolean burning;
	boolean checked;
	boolean cleared;
	boolean dirty;
	boolean dropping;
	boolean exploding;
	boolean falling;
	boolean flashing;
	boolean forward;
	boolean frozen;
	boolean hidden;
	boolean highlighted;
	boolean hinted;
	boolean iced;
	boolean isHole;
	boolean lit;
	boolean locked;
	boolean marked;
	boolean matched;
	boolean moved;
	boolean moving;
	boolean pulsed;
	boolean pulsing;
	boolean removing;
	boolean selected;
	boolean shaking;
	boolean showArrow;
	boolean skipDraw;
	boolean sparkling;
	boolean spawned;
	boolean spawning;
	boolean special;
	boolean swapping;
	boolean targeted;
	boolean triggered;
	boolean unlocking;
	boolean vanishing;
	boolean visited;
	boolean visitedCol;
	boolean visitedRow;
}
