/*
 * Holds the whole state of a fruit-matching board game as static fields, so every caller shares
 * one board, one score and one set of timers and flags. init allocates the particle pool, the Tile
 * objects of the 8x8 grid and its snapshot, the two preference stores, the Random source, the
 * per-level definitions and the lookup tables, then sets the starting counters. resetGame later
 * clears the per-game counters, reads two settings from GameActivity, and hands control to
 * startRound or startLevel. init must run before anything reads particles, prefs, random or the
 * grid tiles, because those are null until it does.
 */
package game.fruited;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import java.util.Random;
import android.os.Message;
import com.igoldtech.an.gllibrary.draw.Renderer;
import android.opengl.GLES20;
import com.igoldtech.an.gllibrary.render.TextureRenderer;
import com.igoldtech.an.gllibrary.render.Sprites;
import android.net.Uri;
import com.igoldtech.an.analytics.Tracker;

/**
 * There is no instance state. Every field is static, so the values persist for the life of the
 * process and are seen by every caller.
 */
public class FruitBoard {
    public static int idleSeconds;
	/**
	 * Incremented by animateFalling for landed boardSnapshot tiles, only while both GameActivity
	 * setting flags are on.
	 */
    public static int hintCount;
    public static int leftCount;
    public static int topCount;
    public static int lives;
    public static boolean rankFlag;
    public static boolean boardDirty2;
	/**
	 * Cleared by animateFalling once no tile in either grid is still moving.
	 */
    public static boolean dropPhase;
	/**
	 * Cleared by animateIdle only after a pass in which no tile drew a vanish frame, no bomb is
	 * pending and no bonus is active.
	 */
    public static boolean tilesFalling;
	//wait until first touch
    public static boolean frozen;
    public static long swapTime;
    public static long selectTime;
    public static long roundStartTime;
    public static long lastSwapTime;
    public static long animStart;
    public static boolean gameOver;
    public static boolean gameEnded;
    public static long frameStart;
    public static long animEnd;
    public static long bonusTime;
    public static long comboStart;
    public static long lastUpdateTime;
    public static int animCounter;
    /**
     * pulseCells draws targeted cells only while now is within 3000 ms of this value.
     */
    public static long lastBeepTime;
    public static int bestStreak;
    public static long baseTime;
    public static int skipCount;
    public static boolean tickReady;
    /**
     * Set by startRound so that the first tick computes the deadline from its own clock, not from
     * the time the round was built.
     */
    public static boolean deadlineArmed;
    /**
     * While set, markTilesOfType returns at once and leaves bigClear on.
     */
    public static boolean highlightGlowing;
    public static boolean boardDirty3;
    public static int extraCount;
    /**
     * Set by findSwapMatch to the side the hinted tile moves to: 0 left, 1 up, 2 right, 3 down.
     */
    public static int arrowDirection;
    public static boolean hasMoves;
    public static long pauseElapsed;
    public static int bestMonkey;
    public static int bestSquirrel;
    public static int bestStone;
    public static int bestWorm;
    public static boolean levelEnded;
	//store longest rally
    public static int longestRally;
    public static int comboSnapshot;
    public static long lastFrameTime;
    public static long tickTime;
    public static int winStreak;
    public static boolean bonusAwarded;
    /**
     * Together with exitRequested, decides whether findSwapMatchMarked flags the tiles and stamps
     * the times of the swap it finds; the search result does not depend on it.
     */
    public static boolean boardDirty;
    /**
     * Number of taps in the current selection: 0 means none, 1 means a first cell is held in
     * selectedCells[0], and reaching 2 starts the swap and resets it to 0.
     */
    public static int pendingAction;
    public static int missCount;
    public static int hitCount;
    public static int typeCount;
    public static int bossCount;
    public static long barTimer;
    public static boolean reverting;
    public static int barOffsetY;
    public static int levelCount;
    public static int bestRally;
	/**
	 * Holds the result of clearMatches after each commit. A false result ends the level.
	 */
    public static boolean matchFound;
    public static int frameCount;
	/**
	 * Set by saveName once the name is stored; onGameEnd skips the rank calculation while it is
	 * true.
	 */
	//attempt at nextlevel
    public static boolean nameSaved;
    public static boolean showBoard;
    public static boolean optionsShown;
    /**
     * Starts true from its initializer. Of the code shown, only setLevel changes it, and init
     * leaves it alone, so a value set before init survives.
     */
    public static boolean levelFlag = true;
    /**
     * A fixed pool of 300 that is created in init and null before it. Every slot is allocated up
     * front, so a burst reuses slots instead of allocating new ones.
     */
    /**
     * loadGame walks indices 0 to 299, so this array needs at least 300 non-null entries.
     */
	/**
	 * animateTiles walks the first 300 entries, so this array must hold at least that many.
	 */
    // Particles
    static Particle[] particles;
    // unit vectors for the eight directions used by particle bursts
    /**
     * Read by spawnBreakEffect as burstDirections[j][0] and [j][1] for j from 0 to 7, so it needs at
     * least eight rows of two values; the copies are normalised there.
     */
    static float[][] burstDirections;
    /**
     * Created empty in init. It is null before init runs.
     */
    /**
     * One Bundle reused for every message updateGame sends; its "decide" key is written again
     * before each send.
     */
    static Bundle messageData;
    /**
     * Opened on the "scorePref" store in init. The single editor is kept here so every caller
     * writes through the same Editor.
     */
    static SharedPreferences scorePrefs;
    static SharedPreferences.Editor scorePrefsEditor;
    public static boolean isOnline;
    /**
     * Row and column of the neighbour that tile would move into; -1 when no swap was found.
     */
    public static int hintRow;
    public static int hintCol;
    public static int bombIndex;
    /**
     * Set to currentTime together with lastSwapTime whenever findSwapMatch, or findSwapMatchMarked
     * with marking on, finds a swap.
     */
    public static long bonusStartTime;
    /**
     * Base for every animation step here: each step size is computed from now minus startTime, not
     * from the time since the last call.
     */
    public static long startTime;
    public static long idleTime;
    public static boolean lightningActive;
	//wait until first touch
    public static boolean frozen2;
    public static float barX;
    public static float barY;
    public static float barWidth;
    static int timeAttackMinutes;
    public static long lastMoveTime;
	/**
	 * The four spawn flags are set by rollSpecial and never cleared in this class.
	 */
    public static boolean bombSpawned;
    public static boolean lightningSpawned;
    public static boolean freezeSpawned;
    public static boolean bonusSpawned;
    public static boolean showPause;
	/**
	 * Any nonzero value stops settleAndFill and refillBoard from creating special tiles.
	 */
    public static int bonusLevel;
    public static int piecesLeft;
    public static boolean cascading;
    public static float bombEffectFrame;
    public static float sweepEffectFrame;
    public static float dragStartX;
    public static float dragStartY;
    public static float dragX;
    public static float dragY;
    public static int timeLevel;
    public static float touchX;
    public static float touchY;
    public static int barStartX;
    public static int barStartY;
    /**
     * moveFallingItems ends the fall phase 2500 ms after this time, even if cells are still
     * moving.
     */
    public static long animStartTime;
    public static int maxMatchCount;
    public static int lastPlacedId;
    public static long startTimeMillis;
    public static boolean pendingReset;
	/**
	 * Added to spawnedTotal once for every tile settleAndFill creates.
	 */
    static int nextTileCount;
	/**
	 * Holds the player name and, per mode prefix, the top-ten table under keys built from "score",
	 * "name" or "level" plus an index from 0 to 9.
	 */
	//saved highscore
    static SharedPreferences prefs;
	//saved highscore
    static SharedPreferences.Editor prefsEditor;
    static String savedState;
    /**
     * These six colours and the private colorG all start black from their initializers. Neither
     * init nor resetGame changes them.
     */
    public static int colorA = Color.BLACK;
    public static int colorB = Color.BLACK;
    public static int colorC = Color.BLACK;
    public static int colorD = Color.BLACK;
    public static int colorE = Color.BLACK;
    public static int colorF = Color.BLACK;
    private static String floatingText;
    private static boolean deviceSoundOn;
    private static int majorVersion;
    private static int minorVersion;
    private static int subVersion;
    private static int colorG = Color.BLACK;
	/** Board RNG. */
    static Random random;
    static int animFrame;
    static int barFrame;
    public static int levelIndex;
    static int comboStep;
    static int trajectoryIndex;
    /**
     * Starts at 1 from its initializer. Neither init nor resetGame resets it, so it keeps whatever
     * value it had across games.
     */
    static int speedLevel = 1;
    /**
     * Whole seconds: remaining until deadline in mode 10, elapsed since lastMoveTime in modes 11
     * and 13 (capped at 999), and reduced by one per full minute in mode 12.
     */
    static int timeLeft;
    public static int levelTarget;
    public static int delaySeconds;
	/**
	 * Base unit for both addBonus and addComboScore.
	 */
    public static int bonusPoints;
    public static int moveCount2;
    public static int boardOffsetY;
    /**
     * Nine entries, the same count as the rows of colorTable and the slots of bonusIds.
     */
    static int[] typeCounts = new int[9];
    /**
     * The array object exists at class load, but its 64 elements are null until init puts a Tile
     * in each. Touching a cell's members before init throws NullPointerException.
     */
    /**
     * Grid indexed [row][col], 8 by 8; each Tile carries its position, animation target and flags.
     */
	/**
	 * Indexed [row][col] over an 8x8 grid of 40-pixel cells, with the first row at y 80.
	 */
    /**
     * Board grid indexed [row][col] by handleTouch and animateSwap; hasMatch scans it along both
     * indices, so the order does not matter there.
     */
	/**
	 * Displayed board, indexed [row][col].
	 */
	/** Tile grid. */
    /**
     * Live board, indexed [row][column], 8 by 8; a negative type is an empty cell, which the run
     * checks and settleColumns treat as a gap.
     */
    // Cells
	/**
	 * Indexed [row][col], and every loop here assumes bounds 0..7; type -1 marks a tile already
	 * removed by one of the two removal paths.
	 */
	//Tile 2d grid
    static Tile[][] cells = new Tile[8][8];
    /**
     * Same 8x8 shape as cells and filled in the same init loop. It holds its own Tile objects
     * rather than sharing the ones in cells.
     */
	/**
	 * Working board that settleAndFill and refillBoard fill. commitBoard copies it into cells.
	 */
    /**
     * Second 8 by 8 board that findHintSwap searches and markTilesOfType highlights; neither
     * touches cells.
     */
    static Tile[][] boardSnapshot = new Tile[8][8];
    /**
     * init fills every slot from 0 to 14. An index of 15 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    /**
     * startRound reads and resets entries 0 to 14, so at least 15 entries must exist.
     */
    /**
     * loadGame touches exactly 15 entries, so at least that many must exist.
     */
    // Levels
    static Level[] levels = new Level[15];
    /**
     * Texture ids indexed by tile type; drawTile skips negative types, so an empty cell never
     * indexes this array.
     */
	/**
	 * Entry 19 is the overlay sprite that animateSelected draws on each selected cell.
	 */
    // Sprite ids
    static int[] spriteIds = new int[37];
    /**
     * Nine rows of thirteen. init writes all 117 entries by hand, and column 12 is -1 in every
     * row.
     */
    static int[][] colorTable = new int[9][13];
    /**
     * init sets all nine slots to 8.
     */
    static int[] bonusIds = new int[9];
    static int[] bonusCounts = new int[9];
    /**
     * 2×2 pair of coordinates, all set to -1 when nothing is being swapped.
     */
    /**
     * Current selection as {row, col} pairs: [0] is the first tap and [1] the second, with -1 in
     * every slot meaning nothing is selected.
     */
	/**
	 * Rows 0 and 1 each hold a {row, col} pair for up to two selected cells. A pair with any
	 * coordinate outside 0..7 is skipped.
	 */
    // Selected cells
    public static int[][] selectedCells = new int[2][2];
    public static int[] neighbors = new int[4];
    /**
     * Uses the same 8x8 row and column indexing as cells.
     */
    public static int[][] matchMarks = new int[8][8];
    static int[][] dropOffsets = new int[8][8];
    /**
     * Copy of selectedCells taken when the second tap completes, used to set up the two moving cells.
     */
    public static int[][] swapPair = new int[2][2];

    /**
     * init sets mode to 2, so a value set here before init is overwritten.
     */
    public static void setMode(int aMode) {
        endState = aMode;
    }

    /**
     * Stores both values. init later forces level to 10 but does not touch levelFlag, so after
     * init only the flag passed here survives.
     */
    public static void setLevel(int mode, boolean newRound) {
        gameMode = mode;
        levelFlag = newRound;
    }

    public static int getMode() {
        return endState;
    }

    public static int getLevel() {
        return gameMode;
    }

    /**
     * Running init again replaces the particle pool, the Random, the Bundle and every Tile in both
     * grids, dropping the old objects. The per-game counters are then set back to their starting
     * values.
     */
    public static void init()  {
        particles = new Particle[maxAnims];
        burstDirections = new float[8][2];
        int i = 0;
        optionsShown = false;
        // Allocates one Particle per slot, so no pool entry is null after init.
        while (i < maxAnims) {
            particles[i] = new Particle();
            ++i;
        }
        // The context must be available by this point. If getContext returns null, the
        // getSharedPreferences call below throws.
        Context context = AppContext.getContext();
        // Mode 0 is Context.MODE_PRIVATE. Edits made through gameEditor or scorePrefsEditor reach
        // the store only after that editor's commit or apply.
        gamePrefs = context.getSharedPreferences("gameStatePref", 0);
        gameEditor = gamePrefs.edit();
        scorePrefs = AppContext.getContext().getSharedPreferences("scorePref", 0);
        scorePrefsEditor = scorePrefs.edit();
        // The saved game is one store: loadGame reads gamePrefs, and loadGame and saveGame write
        // gameEditor. The high-score tables use prefs for the score store.
        prefs = scorePrefs;
        prefsEditor = scorePrefsEditor;
        // Fixed starting values that override anything passed to setMode or setLevel before init.
        endState = 2;
        gameMode = MODE__CLASSIC;
        // No seed is given, so each call to init gets a different sequence.
        random = new Random();
        messageData = new Bundle();
        messageBundle = messageData;
        int j = 0;
        int l;
        // Every cell of both grids gets a fresh Tile, which also makes boardSnapshot independent
        // of cells.
        for (l = 0; l < BOARDSIZE; ++l) {
            for (int i1 = 0; i1 < BOARDSIZE; ++i1) {
                FruitBoard.cells[l][i1] = new Tile();
                FruitBoard.boardSnapshot[l][i1] = new Tile();
            }
        }
        // The table is written row by row, with all thirteen columns of a row set before the next
        // row starts. Column 12 is -1 in every row.
        colorTable[0][0] = 3;
        FruitBoard.colorTable[0][1] = 1;
        FruitBoard.colorTable[0][2] = 2;
        FruitBoard.colorTable[0][3] = 4;
        FruitBoard.colorTable[0][4] = 6;
        FruitBoard.colorTable[0][5] = 8;
        FruitBoard.colorTable[0][6] = 12;
        FruitBoard.colorTable[0][7] = 13;
        FruitBoard.colorTable[0][8] = 9;
        FruitBoard.colorTable[0][9] = 3;
        FruitBoard.colorTable[0][10] = 3;
        FruitBoard.colorTable[0][11] = 0;
        FruitBoard.colorTable[0][12] = -1;
        FruitBoard.colorTable[1][0] = 0;
        FruitBoard.colorTable[1][1] = 1;
        FruitBoard.colorTable[1][2] = 3;
        FruitBoard.colorTable[1][3] = 6;
        FruitBoard.colorTable[1][4] = 5;
        FruitBoard.colorTable[1][5] = 8;
        FruitBoard.colorTable[1][6] = 11;
        FruitBoard.colorTable[1][7] = 10;
        FruitBoard.colorTable[1][8] = 9;
        FruitBoard.colorTable[1][9] = 3;
        FruitBoard.colorTable[1][10] = 3;
        FruitBoard.colorTable[1][11] = 0;
        FruitBoard.colorTable[1][12] = -1;
        FruitBoard.colorTable[2][0] = 3;
        FruitBoard.colorTable[2][1] = 5;
        FruitBoard.colorTable[2][2] = 7;
        FruitBoard.colorTable[2][3] = 6;
        FruitBoard.colorTable[2][4] = 9;
        FruitBoard.colorTable[2][5] = 10;
        FruitBoard.colorTable[2][6] = 11;
        FruitBoard.colorTable[2][7] = 13;
        FruitBoard.colorTable[2][8] = 7;
        FruitBoard.colorTable[2][9] = 0;
        FruitBoard.colorTable[2][10] = 0;
        FruitBoard.colorTable[2][11] = 2;
        FruitBoard.colorTable[2][12] = -1;
        FruitBoard.colorTable[3][0] = 0;
        FruitBoard.colorTable[3][1] = 1;
        FruitBoard.colorTable[3][2] = 2;
        FruitBoard.colorTable[3][3] = 5;
        FruitBoard.colorTable[3][4] = 4;
        FruitBoard.colorTable[3][5] = 8;
        FruitBoard.colorTable[3][6] = 10;
        FruitBoard.colorTable[3][7] = 12;
        FruitBoard.colorTable[3][8] = 9;
        FruitBoard.colorTable[3][9] = 11;
        FruitBoard.colorTable[3][10] = 11;
        FruitBoard.colorTable[3][11] = 0;
        FruitBoard.colorTable[3][12] = -1;
        FruitBoard.colorTable[4][0] = 3;
        FruitBoard.colorTable[4][1] = 2;
        FruitBoard.colorTable[4][2] = 6;
        FruitBoard.colorTable[4][3] = 7;
        FruitBoard.colorTable[4][4] = 9;
        FruitBoard.colorTable[4][5] = 11;
        FruitBoard.colorTable[4][6] = 13;
        FruitBoard.colorTable[4][7] = 14;
        FruitBoard.colorTable[4][8] = 12;
        FruitBoard.colorTable[4][9] = 3;
        FruitBoard.colorTable[4][10] = 3;
        FruitBoard.colorTable[4][11] = 0;
        FruitBoard.colorTable[4][12] = -1;
        FruitBoard.colorTable[5][0] = 0;
        FruitBoard.colorTable[5][1] = 2;
        FruitBoard.colorTable[5][2] = 3;
        FruitBoard.colorTable[5][3] = 5;
        FruitBoard.colorTable[5][4] = 8;
        FruitBoard.colorTable[5][5] = 6;
        FruitBoard.colorTable[5][6] = 12;
        FruitBoard.colorTable[5][7] = 14;
        FruitBoard.colorTable[5][8] = 9;
        FruitBoard.colorTable[5][9] = 3;
        FruitBoard.colorTable[5][10] = 3;
        FruitBoard.colorTable[5][11] = 0;
        FruitBoard.colorTable[5][12] = -1;
        FruitBoard.colorTable[6][0] = 1;
        FruitBoard.colorTable[6][1] = 5;
        FruitBoard.colorTable[6][2] = 6;
        FruitBoard.colorTable[6][3] = 4;
        FruitBoard.colorTable[6][4] = 7;
        FruitBoard.colorTable[6][5] = 8;
        FruitBoard.colorTable[6][6] = 11;
        FruitBoard.colorTable[6][7] = 13;
        FruitBoard.colorTable[6][8] = 9;
        FruitBoard.colorTable[6][9] = 0;
        FruitBoard.colorTable[6][10] = 0;
        FruitBoard.colorTable[6][11] = 3;
        FruitBoard.colorTable[6][12] = -1;
        FruitBoard.colorTable[7][0] = 1;
        FruitBoard.colorTable[7][1] = 3;
        FruitBoard.colorTable[7][2] = 4;
        FruitBoard.colorTable[7][3] = 6;
        FruitBoard.colorTable[7][4] = 7;
        FruitBoard.colorTable[7][5] = 8;
        FruitBoard.colorTable[7][6] = 9;
        FruitBoard.colorTable[7][7] = 11;
        FruitBoard.colorTable[7][8] = 5;
        FruitBoard.colorTable[7][9] = 0;
        FruitBoard.colorTable[7][10] = 0;
        FruitBoard.colorTable[7][11] = 3;
        FruitBoard.colorTable[7][12] = -1;
        FruitBoard.colorTable[8][0] = 0;
        FruitBoard.colorTable[8][1] = 1;
        FruitBoard.colorTable[8][2] = 5;
        FruitBoard.colorTable[8][3] = 10;
        FruitBoard.colorTable[8][4] = 8;
        FruitBoard.colorTable[8][5] = 9;
        FruitBoard.colorTable[8][6] = 12;
        FruitBoard.colorTable[8][7] = 14;
        FruitBoard.colorTable[8][8] = 9;
        FruitBoard.colorTable[8][9] = 3;
        FruitBoard.colorTable[8][10] = 0;
        FruitBoard.colorTable[8][11] = 3;
        FruitBoard.colorTable[8][12] = -1;
        // All nine slots end up as 8. Slot 8 is written before slot 7, which makes no difference
        // to the result.
        bonusIds[0] = 8;
        FruitBoard.bonusIds[1] = 8;
        FruitBoard.bonusIds[2] = 8;
        FruitBoard.bonusIds[3] = 8;
        FruitBoard.bonusIds[4] = 8;
        FruitBoard.bonusIds[5] = 8;
        FruitBoard.bonusIds[6] = 8;
        FruitBoard.bonusIds[8] = 8;
        FruitBoard.bonusIds[7] = 8;
        // Each level takes six constructor ints and eight weights. The first constructor argument
        // never rises from one level to the next: 20, 20, 20, 18, 18, 15, 15, 13, 13, 11, 9, 9, 8,
        // 6, 5. Levels 7 to 14 share identical weights.
        FruitBoard.levels[0] = new Level(20, 6, 3, 2, 1, 2);
        FruitBoard.levels[0].setWeights(25, 20, 17, 15, 13, 10, 0, 0);
        FruitBoard.levels[1] = new Level(20, 6, 2, 3, 1, 2);
        FruitBoard.levels[1].setWeights(22, 19, 18, 15, 13, 13, 0, 0);
        FruitBoard.levels[2] = new Level(20, 7, 2, 2, 1, 2);
        FruitBoard.levels[2].setWeights(20, 19, 17, 16, 12, 10, 6, 0);
        FruitBoard.levels[3] = new Level(18, 7, 2, 2, 1, 2);
        FruitBoard.levels[3].setWeights(19, 17, 16, 14, 12, 12, 10, 0);
        FruitBoard.levels[4] = new Level(18, 8, 2, 2, 2, 2);
        FruitBoard.levels[4].setWeights(18, 17, 16, 13, 12, 10, 7, 7);
        FruitBoard.levels[5] = new Level(15, 8, 2, 2, 2, 2);
        FruitBoard.levels[5].setWeights(17, 16, 14, 13, 12, 11, 9, 8);
        FruitBoard.levels[6] = new Level(15, 8, 2, 2, 2, 2);
        FruitBoard.levels[6].setWeights(17, 16, 13, 12, 12, 11, 6, 9);
        FruitBoard.levels[7] = new Level(13, 8, 2, 2, 2, 2);
        FruitBoard.levels[7].setWeights(17, 16, 13, 12, 12, 11, 10, 9);
        FruitBoard.levels[8] = new Level(13, 8, 3, 2, 2, 2);
        FruitBoard.levels[8].setWeights(17, 16, 13, 12, 12, 11, 10, 9);
        FruitBoard.levels[9] = new Level(11, 8, 3, 2, 2, 2);
        FruitBoard.levels[9].setWeights(17, 16, 13, 12, 12, 11, 10, 9);
        FruitBoard.levels[10] = new Level(9, 8, 3, 2, 2, 2);
        FruitBoard.levels[10].setWeights(17, 16, 13, 12, 12, 11, 10, 9);
        FruitBoard.levels[11] = new Level(9, 8, 3, 2, 2, 2);
        FruitBoard.levels[11].setWeights(17, 16, 13, 12, 12, 11, 10, 9);
        FruitBoard.levels[12] = new Level(8, 8, 3, 2, 2, 2);
        FruitBoard.levels[12].setWeights(17, 16, 13, 12, 12, 11, 10, 9);
        FruitBoard.levels[13] = new Level(6, 8, 3, 2, 2, 2);
        FruitBoard.levels[13].setWeights(17, 16, 13, 12, 12, 11, 10, 9);
        FruitBoard.levels[14] = new Level(5, 8, 3, 2, 2, 2);
        FruitBoard.levels[14].setWeights(17, 16, 13, 12, 12, 11, 10, 9);
        // j was set to 0 earlier and has not been touched since, so this walks all 300 slots and
        // leaves every particle inactive.
        while (j < maxAnims) {
            particles[j].active = false;
            ++j;
        }
        // Each pair uses 0.5 and 0.866, and 0.25 + 0.75 is about 1, so every vector has length
        // close to 1. Indices 0 to 3 point to negative x and 4 to 7 to positive x. No vector lies
        // on an axis.
        burstDirections[0][0] = -0.5F;
        FruitBoard.burstDirections[0][1] = -0.866F;
        FruitBoard.burstDirections[1][0] = -0.866F;
        FruitBoard.burstDirections[1][1] = -0.5F;
        FruitBoard.burstDirections[2][0] = -0.866F;
        FruitBoard.burstDirections[2][1] = 0.5F;
        FruitBoard.burstDirections[3][0] = -0.5F;
        FruitBoard.burstDirections[3][1] = 0.866F;
        FruitBoard.burstDirections[4][0] = 0.5F;
        FruitBoard.burstDirections[4][1] = -0.866F;
        FruitBoard.burstDirections[5][0] = 0.866F;
        FruitBoard.burstDirections[5][1] = -0.5F;
        FruitBoard.burstDirections[6][0] = 0.866F;
        FruitBoard.burstDirections[6][1] = 0.5F;
        FruitBoard.burstDirections[7][0] = 0.5F;
        FruitBoard.burstDirections[7][1] = 0.866F;
        // Many of the values from here down are repeated in resetGame. A change to a starting
        // value may need making in both places.
        FruitBoard.score = 0;
        FruitBoard.timeAttackMinutes = 0;
        FruitBoard.currentLevel = 0;
        FruitBoard.lives = 3;
        FruitBoard.bonusPoints = 100;
        FruitBoard.matchFound = false;
        FruitBoard.dropPhase = false;
        FruitBoard.reverting = false;
        FruitBoard.tilesFalling = false;
        FruitBoard.deadlineArmed = true;
        FruitBoard.hasMoves = false;
        FruitBoard.highlightGlowing = false;
        FruitBoard.boardDirty3 = false;
        FruitBoard.majorVersion = 1;
        FruitBoard.minorVersion = 1;
        FruitBoard.subVersion = 0;
        FruitBoard.isOnline = true;
        FruitBoard.bonusLevel = 0;
        FruitBoard.freezeSpawned = false;
        FruitBoard.lightningSpawned = false;
        FruitBoard.bonusSpawned = false;
        FruitBoard.bombSpawned = false;
        FruitBoard.showBoard = true;
        FruitBoard.levelEnded = false;
        FruitBoard.gameOver = false;
        FruitBoard.frozen = false;
        FruitBoard.gameEnded = false;
        FruitBoard.frozen2 = false;
        FruitBoard.bombPending = false;
        FruitBoard.bonusActive = false;
        FruitBoard.cascading = false;
        FruitBoard.bombEffectFrame = 0.0f;
        FruitBoard.sweepEffectFrame = 0.0f;
        FruitBoard.comboStep=0;
        FruitBoard.tilesCollected=0;
        FruitBoard.levelTarget=100;
        FruitBoard.frameCount=0;
        // delaySeconds must be assigned before timeLeft copies it, so timeLeft starts at 30.
        // Swapping the two lines would copy the old delaySeconds instead.
        FruitBoard.delaySeconds=30;
        FruitBoard.timeLeft=FruitBoard.delaySeconds;
        FruitBoard.animCounter = 0;
        FruitBoard.floatingText = "";
        FruitBoard.moveCount2=0;
        FruitBoard.boardOffsetY=80;
        FruitBoard.pendingAction=0;
        FruitBoard.lastBeepTime = 0L;
        FruitBoard.patternIndex = 0;
        FruitBoard.bestStreak = 0;
        FruitBoard.baseTime = 0L;
        FruitBoard.idleSeconds = 0;
        FruitBoard.comboStart = 0L;
        FruitBoard.animEnd = 0L;
        FruitBoard.levelIndex = 0;
        FruitBoard.skipCount = 0;
        // Wall-clock time in milliseconds. It is taken last, after all the allocation above.
        FruitBoard.roundStartTime = System.currentTimeMillis();
    }

    /**
     * Only counters, flags and timers are reset here. The grid tiles, level table, particle pool
     * and preferences keep what init gave them. Fields this method leaves out, such as
     * bonusPoints, idleSeconds, bombPending, bonusActive, sweepEffectFrame and skipCount, keep
     * whatever value the previous game left.
     */
    public static void resetGame(boolean newRound) {
        FruitBoard.levelIndex = 0;
        // The setting is read again on every reset, so it replaces the true that init set.
        if (GameActivity.isOnlineUpdateEnabled()) {
            FruitBoard.isOnline = true;
        } else {
            FruitBoard.isOnline = false;
        }
        // Maps the setting flag to 1 when it is set and 0 when it is not.
        if (GameActivity.isPlainMode()) {
            FruitBoard.bonusLevel = 1;
        } else {
            FruitBoard.bonusLevel = 0;
        }
        FruitBoard.extraCount = 0;
        FruitBoard.arrowDirection = 0;
        // init never sets combo, so combo stays 0 until the first reset sets it to 5.
        FruitBoard.combo = 5;

        FruitBoard.score = 0;
        FruitBoard.currentLevel = 0;
        FruitBoard.lives = 3;
        FruitBoard.matchFound = false;
        FruitBoard.dropPhase = false;
        FruitBoard.reverting = false;
        FruitBoard.tilesFalling = false;
        FruitBoard.deadlineArmed = true;
        FruitBoard.hasMoves = false;
        FruitBoard.highlightGlowing = false;
        FruitBoard.boardDirty3 = false;
        FruitBoard.showPause = false;
        FruitBoard.freezeSpawned = false;
        FruitBoard.lightningSpawned = false;
        FruitBoard.bonusSpawned = false;
        FruitBoard.bombSpawned = false;
        FruitBoard.showBoard = true;
        FruitBoard.levelEnded = false;
        FruitBoard.gameOver = false;
        FruitBoard.frozen = false;
        FruitBoard.gameEnded = false;
        FruitBoard.optionsShown = false;
        FruitBoard.frozen2 = false;
        FruitBoard.cascading = false;
        FruitBoard.seconds = 60L;
        FruitBoard.monkeyCount = 0;
        FruitBoard.squirrelCount = 0;
        FruitBoard.stoneCount = 0;
        FruitBoard.collectedCount = 0;
        FruitBoard.bestMonkey = 0;
        FruitBoard.bestWorm = 0;
        FruitBoard.bestStone = 0;
        FruitBoard.bestSquirrel = 0;
        FruitBoard.bestRally = 0;
        FruitBoard.bombEffectFrame = 0.0f;
        FruitBoard.comboStep=0;
        FruitBoard.tilesCollected=0;
        FruitBoard.levelTarget=100;
        FruitBoard.frameCount=0;
        // Same order as in init: delaySeconds is set first, so timeLeft becomes 30.
        FruitBoard.delaySeconds=30;
        FruitBoard.timeLeft=FruitBoard.delaySeconds;
        FruitBoard.animCounter = 0;
        FruitBoard.bestStreak = 0;
        FruitBoard.moveCount2=0;
        FruitBoard.boardOffsetY=80;
        FruitBoard.pendingAction=0;
        FruitBoard.bonusTime = 0L;
        FruitBoard.patternIndex = 0;
        FruitBoard.tickReady = false;
        // The start time is refreshed before startRound or startLevel runs, so whichever one runs
        // sees the new time.
        FruitBoard.roundStartTime = System.currentTimeMillis();
        // True starts a new round and false starts a level. Both run only after every reset above,
        // so they see the cleared counters.
        if (newRound) {
            FruitBoard.startRound();
        } else {
            FruitBoard.loadGame();
        }
    }

/*
 * Holds one match-three fruit round as shared static state and advances it one frame at a time.
 * startRound must run first: it loads level parameters from the levels table and picks this
 * round's distinct colors from a pattern. It then fills the 8x8 cells grid, resolves it, and
 * starts the fly-in animation. tick then arms and checks the move deadline, applies each mode's
 * level-end and losing rules, and runs requested move checks. Both methods read and write the same
 * fields, so the board has one owner at a time. A no-moves outcome leaves the class as a message
 * posted to the app host's handler.
 */
    public static int freezeChance;
    public static int lightningChance;
    /**
     * Set to true when a swap starts and cleared when animateSwap settles it or a selection is
     * cancelled; while true, handleTouch returns at once.
     */
    public static boolean animating;
    /**
     * Absolute game-clock time at which the classic move timer expires; tick recomputes it as
     * tickTime + delaySeconds*1000 + 1000 ms.
     */
    /**
     * Set by updateGame to now plus delaySeconds seconds plus one extra second.
     */
    public static long deadline;
    public static long elapsedTime;
    public static long lifeLostTime;
    public static boolean checkRequested;
    public static int messageIndex;
    public static boolean exitRequested;
	/**
	 * rollSpecial returns without effect unless its roll is between 1 and this value, so 0
	 * disables specials.
	 */
    public static int totalSpecial;
    public static int scoreDrainPerSecond;
    public static boolean paused;
    public static boolean isMenuOpen;
    /**
     * Row and column of the tile findHintSwap would move; -1 when no swap was found.
     */
    public static int hintFromRow;
    public static int hintFromCol;
    public static boolean swapAnimating;
    /**
     * Shared by pulseCells and drawArrows and kept between 0 and 3 by wrapping to 0 once it passes
     * 3; each cell drawn moves it forward.
     */
    public static float arrowPhase;
    public static boolean showingEffect;
    public static boolean bonusShown;
    static Bundle messageBundle;
    public static float bannerAlpha;
    public static boolean bonusPending;
    public static float effectProgress;
    static boolean pendingResult;
    /**
     * Selects which clock rules updateTimer applies; only the values 10, 11, 12 and 13 have
     * branches there.
     */
	/** Current game mode. */
    // Game state
	/**
	 * The value 12 selects the undoubled bonus in addBonus.
	 */
    public static int gameMode;
	//level
    static int currentLevel;
    /**
     * Indexed by pattern 0 to 8; patternSizes gives how many colors each pattern row holds.
     */
    static int[][] patternColors = colorTable;
    static int[] patternSizes = bonusIds;
    /**
     * Eight slots holding this round's chosen colors; -1 marks an empty slot and is also what the
     * duplicate check compares against.
     */
	/**
	 * Maps the index from the weighted pick to a tile kind. The pick can reach index 8 when the
	 * eight weights sum to at most the roll, so this array needs nine entries.
	 */
	/**
	 * Maps a picked weight or combo index to the tile type actually stored.
	 */
	/**
	 * One entry per column, saved after the cell lock flags in saveGame.
	 */
    static int[] cellFlags = typeCounts;
    /**
     * Cumulative bounds filled by computeStageOffsets, one per level parameter.
     */
	/**
	 * Four ascending cutoffs in 1..99 that divide rollSpecial's roll into bonus, freeze,
	 * TILE_BOMB2 and TILE_BOMB bands.
	 */
    public static int[] specialThresholds = neighbors;
    static int[][] cellIndex = dropOffsets;

    /**
     * Runs once per frame with the game clock and the real clock. Its branches are ordered: losing
     * rules set lives to 0 before the out-of-lives block reads it in the same call.
     */
    static void tick(long time, long realClock) {
        tickTime = time;
        now = time;
        startTime = realClock;
        if (!paused && !isMenuOpen) {
            // Example: with delaySeconds 5 and tickTime 10000, deadline becomes 16000; the check
            // below fires once tickTime reaches 15000, after five seconds of play.
            if (deadlineArmed) {
                deadline = tickTime + delaySeconds * 1000 + 1000L;
                deadlineArmed = false;
            }
            // Classic mode: the move timer ran out
            if (gameMode == MODE__CLASSIC && animCounter == 0 && deadline - tickTime <= 1000L) {
                if (GameActivity.isSoundEnabled() && !exitRequested) {
                    SoundPlayer.play(game.fruited.R.raw.lifeout);
                }
                if (lives > 0) {
                    levelEnded = true;
                    clearSelection();
                    // Hint highlights are cleared first, then the board is searched for a swap;
                    // the result decides between game over and losing a life.
                    hasMoves = findSwapMatchMarked();
                    if (!hasMoves) {
                        // No swap exists: the round ends and a "decide"="moves" message goes out
                        // through the shared messageBundle.
                        exitRequested = false;
                        gameOver = true;
                        Message msg = AppHost.getInstance().getHandler().obtainMessage();
                        messageBundle.putString("decide", "moves");
                        msg.setData(messageBundle);
                        AppHost.getInstance().getHandler().sendMessage(msg);
                    }
                    if (hasMoves) {
                        if (gameMode == MODE__CLASSIC) {
                            if (!exitRequested) {
                                // A life is taken only when no exit was requested; lifeLostTime
                                // records the frame it happened.
                                lives--;
                                lifeLostTime = tickTime;
                            }
                            saveGame();
                        } else if (gameMode == MODE__CONCENTRATION || gameMode == MODE__SPEED || gameMode == MODE__TIME) {
                            saveGame();
                        }
                    }
                }
                // The timer restarts whatever happened above, so the same expiry is not handled
                // twice.
                deadline = tickTime + delaySeconds * 1000 + 1000L;
                timeLeft = delaySeconds;
                levelEnded = false;
            }

            // Level ends
            if (tilesCollected >= levelTarget && gameMode != MODE__TIME && animCounter == 0 && !dropPhase && !tilesFalling && !bombPending && !bonusActive) {
                tilesCollected = 0;
                // The animating and gameEndPending guard keeps the closing animation from restarting
                // while one is already running.
                if (!animating && !gameEndPending) {
                    animating = true;
                    animStartTime = tickTime;
                    dropPhase = false;
                    tilesFalling = false;
                    frozen = false;
                    // Every tile is sent to (175, 220) with home col*40+20, 80+row*40+20; for
                    // example row 2, col 3 gets home (140, 200). Each tile is also given a fresh
                    // random type.
                    for (int row = 0; row < BOARDSIZE; row++) {
                        for (int col = 0; col < BOARDSIZE; col++) {
                            cells[row][col].targetX = 175.0F;
                            cells[row][col].targetY = 220.0F;
                            float homeXPos = cells[row][col].posX = col * 40 + 20;
                            float homeYPos = cells[row][col].posY = 80 + row * 40 + 20;
                            cells[row][col].drawX = homeXPos;
                            cells[row][col].drawY = homeYPos;
                            cells[row][col].moving = true;
                            cells[row][col].selected = false;
                            int colorId = nextPositiveInt() % 7;
                            // With a non-negative draw the remainder is 0 to 6, so tileType lands
                            // in 2 to 8.
                            cells[row][col].tileType = colorId + 2;
                            cells[row][col].falling = false;
                            cells[row][col].bounced = false;
                            cells[row][col].cleared = false;
                            cells[row][col].group = 0;
                            cells[row][col].visited = false;
                            cells[row][col].marked = false;
                            cells[row][col].lit = false;
                            cells[row][col].dirty = false;
                            cells[row][col].animating = false;
                            cells[row][col].hinted = false;
                        }
                    }
                    if (GameActivity.isSoundEnabled()) {
                        SoundPlayer.play(game.fruited.R.raw.success);
                    }
                }
            }
            // Score-panic and time-attack losing conditions
            if (!dropPhase && !tilesFalling && !bombPending && !bonusActive) {
                if (gameMode == MODE__SPEED && animCounter == 0 && score <= -1000) {
                    lives = 0;
                }
                if (gameMode == MODE__TIME && animCounter == 0 && timeLeft <= 0) {
                    lives = 0;
                }
            }

            if (animCounter == 0) {
                // Out of lives: accumulate round totals and play the closing animation
                if (lives <= 0 && !animating && !gameEndPending) {
                    animating = true;
                    animStartTime = tickTime;
                    dropPhase = false;
                    tilesFalling = false;
                    frozen = false;
                    bestWorm += collectedCount;
                    bestMonkey += monkeyCount;
                    bestSquirrel += squirrelCount;
                    bestStone += stoneCount;
                    if (longestRally > bestRally) {
                        bestRally = longestRally;
                    }
                    saveGame();
                    for (int row = 0; row < BOARDSIZE; row++) {
                        for (int col = 0; col < BOARDSIZE; col++) {
                            cells[row][col].targetX = 175.0F;
                            cells[row][col].targetY = 220.0F;
                            float homeXPos = cells[row][col].posX = col * 40 + 20;
                            float homeYPos = cells[row][col].posY = row * 40 + 80 + 20;
                            cells[row][col].drawX = homeXPos;
                            cells[row][col].drawY = homeYPos;
                            cells[row][col].moving = true;
                            cells[row][col].selected = false;
                            int colorId = nextPositiveInt() % 7;
                            cells[row][col].tileType = colorId + 2;
                            cells[row][col].falling = false;
                            cells[row][col].bounced = false;
                            cells[row][col].cleared = false;
                            cells[row][col].group = 0;
                            cells[row][col].visited = false;
                            cells[row][col].marked = false;
                            cells[row][col].lit = false;
                            cells[row][col].animating = false;
                            cells[row][col].hinted = false;
                        }
                    }
                    if (GameActivity.isSoundEnabled()) {
                        SoundPlayer.play(game.fruited.R.raw.success);
                    }
                }

                // A move check was requested: look for a possible swap
                if (lives > 0 && !dropPhase && !gameEndPending && !tilesFalling && !animating && !frozen && checkRequested) {
                    clearSelection();
                    hasMoves = findSwapMatchMarked();
                    boardDirty2 = true;
                    // A successful check also restarts the move timer.
                    deadline = tickTime + delaySeconds * 1000 + 1000L;
                    if (!hasMoves) {
                        exitRequested = false;
                        gameOver = true;
                        Message msg = AppHost.getInstance().getHandler().obtainMessage();
                        messageBundle.putString("decide", "moves");
                        msg.setData(messageBundle);
                        AppHost.getInstance().getHandler().sendMessage(msg);
                    } else if (gameMode == MODE__CLASSIC || gameMode == MODE__CONCENTRATION || gameMode == MODE__SPEED || gameMode == MODE__TIME) {
                        saveGame();
                    }
                    checkRequested = false;
                }

                if (animCounter == 0)
                    tickReady = true;

                // Once the message index is back below 0, the gameEndPending end state is consumed and
                // onGameEnd runs once; gameEndPending is cleared first so later frames skip this.
                if (messageIndex < 0 && gameEndPending) {
                    gameEndPending = false;
                    onGameEnd();
                }
                updateTimer();
                updateProgress();
                updateLevelColors();
            }
        } else {
            // While paused or in a menu, the deadline keeps moving with the clock at an offset of
            // timeLeft, so the expiry check above is not reached in that state.
            deadline = tickTime + timeLeft * 1000L;
        }
        // During the start animation, a closing animation or the gameEndPending state, the deadline is
        // pushed forward every frame, so the timer only runs in normal play.
        if (gameEndPending || cascading || animating) {
            deadline = tickTime + delaySeconds * 1000 + 1000L;
        }
    }

    /**
     * Deselects only the two hinted cells, (hintFromRow, hintFromCol) and (hintRow, hintCol). When both
     * are -1, as startRound leaves them, nothing matches.
     */
    static void clearSelection() {
        for (int i = 0; i < BOARDSIZE; i++) {
            for (int j = 0; j < BOARDSIZE; j++) {
                if (i == hintFromRow && j == hintFromCol) {
                    cells[i][j].selected = false;
                }
                if (i == hintRow && j == hintCol) {
                    cells[i][j].selected = false;
                }
            }
        }
    }

    /**
     * Example: bonusChance 3, freezeChance 2, lightningChance 1, bombChance 4 gives thresholds 3,
     * 5, 6, 10 and totalSpecial 10, so the last threshold always equals the total.
     */
    static void computeStageOffsets() {
        totalSpecial = bonusChance + freezeChance + lightningChance + bombChance;
        // thresholds are cumulative
        specialThresholds[0] = bonusChance;
        specialThresholds[1] = specialThresholds[0] + freezeChance;
        specialThresholds[2] = specialThresholds[1] + lightningChance;
        specialThresholds[3] = specialThresholds[2] + bombChance;
    }

    /**
     * Builds a fresh round and advances currentLevel. The order matters: level parameters, then colors,
     * then the grid, then resolveBoard, then animation setup.
     */
    static void startRound() {
        tickTime = System.currentTimeMillis();
        // The target uses currentLevel before it is incremented: currentLevel 0 gives 100 and becomes 1, currentLevel
        // 1 gives 110.
        levelTarget = 100;
        levelTarget += currentLevel * 10;
        currentLevel++;
        frameCount = 0;

        floatingText = "";
        idleSeconds = 0;
        hintCount = 0;
        gameMode = getLevel();
        timeAttackMinutes = GameActivity.getTimeAttackMinutes();
        if (gameMode == MODE__CLASSIC) {
            timeLeft = delaySeconds;
            bonusPoints = currentLevel * 100;
        }
        if (gameMode == MODE__CONCENTRATION) {
            timeLeft = 0;
            bonusPoints = currentLevel * 5;
        }
        if (gameMode == MODE__SPEED) {
            timeLeft = 0;
            bonusPoints = currentLevel * 50;
            // Example: currentLevel 2 gives 70 * 1.96 = 137.2, truncated to 137.
            scoreDrainPerSecond = (int) (70.0 * Math.pow(1.4, currentLevel)); // Grows ~40% per level
        }
        if (gameMode == MODE__TIME) {
            // Mode 12 fixes currentLevel at 5 and starts timeLeft from the value read into timeAttackMinutes.
            levelIndex = FruitedMenuRenderer.getSelectedCell();
            currentLevel = 5;
            timeLeft = timeAttackMinutes;
            bonusPoints = 1;
        }

        tickReady = false;
        tilesCollected = 0;
        animCounter = 0;
        moveCount2 = 0;
        boardOffsetY = 80;
        pendingAction = 0;
        comboSnapshot = -1;
        lastPlacedId = -1;
        touchX = 0.0f;
        arrowPhase = 0.0f;
        pendingResult = false;
        // The previous round's counts are added into the lifetime totals before being zeroed for
        // this round.
        bestWorm += collectedCount;
        bestMonkey += monkeyCount;
        bestSquirrel += squirrelCount;
        bestStone += stoneCount;
        if (longestRally > bestRally) {
            bestRally = longestRally;
        }
        collectedCount = 0;
        stoneCount = 0;
        squirrelCount = 0;
        monkeyCount = 0;
        longestRally = 0;
        rallyLength = 0;
        messageIndex = -1;
        selectedCells[0][0] = -1;
        selectedCells[0][1] = -1;
        selectedCells[1][0] = -1;
        selectedCells[1][1] = -1;
        hintFromRow = -1;
        hintFromCol = -1;
        hintRow = -1;
        hintCol = -1;

        cursorCol = 0;
        textX = 100f;
        textY = 80f;
        bannerAlpha = 1.0f;
        if (GameActivity.isOnlineUpdateEnabled()) {
            isOnline = true;
        } else
            isOnline = false;
        if (GameActivity.isPlainMode()) {
            bonusLevel = 1;
        } else
            bonusLevel = 0;

        // Every level entry's working values are restored from its base values and its used flags
        // are cleared.
        for (int i = 0; i < 15; i++) {
            levels[i].saved0 = levels[i].base0;
            levels[i].saved1 = levels[i].base1;
            levels[i].saved2 = levels[i].base2;
            levels[i].saved3 = levels[i].base3;
            levels[i].used0 = false;
            levels[i].used1 = false;
            levels[i].used2 = false;
            levels[i].used3 = false;
        }
        // The loop leaves the values of the last entry reached, so parameters come from
        // levels[min(currentLevel, 15) - 1]; currentLevel 3 reads levels[2].
        for (int i = 0; i < currentLevel && i < 15; i++) {
            delaySeconds = levels[i].delay;
            combo = levels[i].combo;

            bonusChance = levels[i].base0;
            freezeChance = levels[i].base1;
            bombChance = levels[i].base2;
            lightningChance = levels[i].base3;

            levelEntryIndex = i;
        }

        // The +1 keeps the divisor non-zero. Example: a limit of 120 with parameters summing to 5
        // gives 120 / 6 = 20 for comboStep.
        int sumRate = bonusChance + freezeChance + bombChance + lightningChance + 1;
        comboStep = levelTarget / sumRate;
        nextTileCount = comboStep;
        for (int g = 0; g < 8; g++) {
            cellFlags[g] = -1;
        }
        // Modes 10 and 13 cycle patterns forward (currentLevel 1 gives 0, 10 gives 0 again). Mode 12
        // uses the selected cell, falling back to 0 when outside 0 to 8. Other modes count
        // backward: currentLevel 1 gives 8, 2 gives 7.
        if (gameMode == MODE__CLASSIC || gameMode == MODE__CONCENTRATION) {
            patternIndex = (currentLevel - 1) % 9;
        } else if (gameMode == MODE__TIME) {
            if (levelIndex < 0 || levelIndex > 8)
                levelIndex = 0;
            patternIndex = levelIndex;
        } else {
            patternIndex = 8 - (currentLevel - 1) % 9;
        }

        // Pick distinct colors for this round from the pattern
        for (int i = 0; i < combo; i++) {
            if (cellFlags[i] < 0) {
                int colorCode = -1;
                while (true) {
                    int partId = nextPositiveInt() % patternSizes[patternIndex];
                    // If partId were negative, colorCode would stay -1, which matches an empty
                    // slot and counts as a duplicate, forcing another draw.
                    if (partId >= 0) {
                        colorCode = patternColors[patternIndex][partId];
                    }
                    boolean duplicate = false;
                    int i3 = 0;
                    while (true) {
                        if (i3 >= 8) {
                            break;
                        } else if (cellFlags[i3] == colorCode) {
                            duplicate = true;
                            break;
                        } else {
                            i3++;
                        }
                    }
                    if (!duplicate) {
                        cellFlags[i] = colorCode;
                        break;
                    }
                }
            }
        }

        effectProgress = 0.0F;
        showingEffect = false;
        dropPhase = false;
        swapAnimating = false;
        tilesFalling = false;
        deadlineArmed = true;
        hasMoves = false;
        levelEnded = false;
        boardDirty = false;
        showBoard = false;
        bombSpawned = false;
        lightningSpawned = false;
        freezeSpawned = false;
        bonusSpawned = true;
        checkRequested = false;
        gameOver = false;
        frozen = false;
        boardDirty2 = true;
        exitRequested = false;
        paused = false;
        isMenuOpen = false;
        animating = false;
        gameEndPending = false;
        bombPending = false;
        bonusActive = false;
        bonusPending = false;
        bonusShown = false;

        // Each cell is reset to state 8 with a random type and cleared flags. cellIndex is set to
        // -1 so resolveBoard starts from an empty index.
        for (int i = 0; i < BOARDSIZE; ++i) {
            for (int j = 0; j < BOARDSIZE; ++j) {
                cells[i][j].state = 8;
                cells[i][j].speed = -1.0F;
                cells[i][j].targetX = 0.0F;
                cells[i][j].targetY = 0.0F;
                cells[i][j].posX = 0.0F;
                cells[i][j].posY = 0.0F;
                cells[i][j].visits = 0;
                cells[i][j].stage = 0;
                cells[i][j].selected = false;
                int id = nextPositiveInt() % 7;
                cells[i][j].tileType = id + 2;
                cells[i][j].falling = false;
                cells[i][j].bounced = false;
                cells[i][j].cleared = false;
                cells[i][j].group = 0;
                cells[i][j].visited = false;
                cells[i][j].marked = false;
                cells[i][j].lit = false;
                cells[i][j].moving = false;
                cells[i][j].scale = 0.0f;
                cells[i][j].frame = 0;
                cells[i][j].dirty = false;
                cells[i][j].animating = false;
                cellIndex[i][j] = -1;
            }
        }

        resolveBoard();

        // After resolving, each tile starts at its grid spot and is aimed at (160, 240). Example:
        // row 0, col 0 starts at (20, 100), giving offsets 140 and 140 and a distance of about
        // 198.
        for (int i = 0; i < BOARDSIZE; ++i) {
            for (int j = 0; j < BOARDSIZE; ++j) {
                cells[i][j].moving = true;
                cells[i][j].targetX = j * 40 + 20;
                cells[i][j].targetY = i * 40 + 80 + 20;
                cells[i][j].posX = 160f;
                cells[i][j].posY = 240f;
                cells[i][j].drawX = 160f;
                cells[i][j].drawY = 240f;
                cells[i][j].zoom = 1f;
                float x1 = cells[i][j].targetX;
                float y1 = cells[i][j].targetY;
                float x2 = cells[i][j].drawX;
                float y2 = cells[i][j].drawY;
                float deltaX = x2 - x1;
                float deltaY = y2 - y1;
                float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                cells[i][j].distance = distance;
            }
        }

        roundStartTime = System.currentTimeMillis();
        startTimeMillis = System.currentTimeMillis();
        comboTime = System.currentTimeMillis();
        if (GameActivity.isSoundEnabled()) // Sound enabled
        {
            SoundPlayer.play(game.fruited.R.raw.success);
        }
        // All frame timestamps are aligned to the same tickTime, so the first tick measures every
        // interval from the round's start.
        cascading = true;
        animEnd = tickTime;
        lastMoveTime = tickTime;
        animStart = tickTime;
        lastFrameTime = tickTime;
        bonusTime = tickTime;
        comboStart = tickTime;
        idleTime = tickTime;
        idleSeconds = 0;
        // Must follow the level loop, which loads the four parameters this sums.
        computeStageOffsets();
        optionsShown = true;
        // The analytics path carries a mode tag and currentLevel; mode 12 reports timeAttackMinutes instead of
        // currentLevel.
        String mode = "NONE";
        if (gameMode != MODE__TIME) {
            if (gameMode == MODE__CLASSIC) {
                mode = "CL";
            } else if (gameMode == MODE__CONCENTRATION) {
                mode = "CNT";
            } else if (gameMode == MODE__SPEED)
                mode = "SP";
            com.igoldtech.an.tracking.AnalyticsTracker.trackPageView(AppHost.getContext(), "/Game-P-" + mode + "-L" + currentLevel);
        } else
            com.igoldtech.an.tracking.AnalyticsTracker.trackPageView(AppHost.getContext(), "/Game-P-TA-L" + timeAttackMinutes);

        checkAchievements();
    }

    /**
     * Runs after currentLevel has been incremented. Classic unlocks at 10 and 12, and mode 11 at 7 and
     * 9. Once reached, each unlock call repeats every following round.
     */
    static void checkAchievements() {
        switch (gameMode) {
            case MODE__CLASSIC:
                if (currentLevel >= 10) {
                    GameActivity.getSocialHelper().unlockAchievement(
                            AppHost.getContext().getString(game.fruited.R.string.ach_ClassicMaster), false, 0);
                }
                if (currentLevel >= 12) {
                    GameActivity.getSocialHelper().unlockAchievement(
                            AppHost.getContext().getString(game.fruited.R.string.ach_ClassicLegend), false, 0);
                }
                break;

            case MODE__SPEED:
                if (currentLevel >= 7) {
                    GameActivity.getSocialHelper().unlockAchievement(
                            AppHost.getContext().getString(game.fruited.R.string.ach_ScorepanicMaster), false, 0);
                }
                if (currentLevel >= 9) {
                    GameActivity.getSocialHelper().unlockAchievement(
                            AppHost.getContext().getString(game.fruited.R.string.ach_ScorepanicLegend), false, 0);
                }
                break;

            default:
                break;
        }
    }

/*
 * Keeps an 8×8 fruit-matching board and all its game state in static fields, and restores, starts
 * and draws that board. loadGame reads one mode's saved game from SharedPreferences under a
 * per-mode key prefix, resets per-level counters, popups and flags, and derives the target, theme
 * and progress values. It sets needsBoardInit; startBoard then clears that flag, lays out the
 * cells, copies them into boardCopy and reshuffles until a move exists. drawBoard, drawMonkey and
 * drawHud are per-frame renders that read the same statics. The prefs, editor, board, boardCopy,
 * levels, particles, selectedCells, savedSlots and drawnTypes arrays are dereferenced without checks,
 * so they must be set up before loadGame runs.
 */
    public static int timedScore;
    public static int levelSpecialCount;
    public static int levelGoal1;
    public static int levelGoal2;
    public static int levelGoal3;
    public static int levelGoal4;
    public static boolean levelComplete;
    public static boolean boardStarted;
    public static boolean boardSettling;
    public static boolean hintShown;
    public static long lastTickTime;
    /**
     * Time stamp copied into lastSwapTime, bonusStartTime and highlightTime; no method here
     * advances it.
     */
    public static long currentTime;
    public static boolean timeUp;
    public static boolean needsBoardInit;
    public static long lastHintTime;
    public static long lastMonkeyFrameTime;
    public static long lastSpawnTime;
    public static long lastComboTime;
    public static long lastEffectTime;
    public static long levelStartTime;
    public static int comboCount;
    public static boolean gameFinished;
    public static boolean showMenu;
    public static int gamePhase;
    public static boolean dialogOpen;
    public static int totalMatches;
    public static int totalBombs;
    public static int totalStars;
    public static int totalCombos;
    public static boolean soundPlaying;
    public static int selectedIndex;
    public static boolean levelFailed;
    public static int targetScore;
	// seconds left in the current minute of the time attack clock, saved as key 148
    public static long seconds;
    public static boolean shuffling;
    public static boolean showHint;
    public static int dragDistance;
    public static int selectedRow;
    public static int selectedCol;
    public static int targetRow;
    public static int targetCol;
    public static boolean swapping;
    public static int comboChain;
    public static int currentStreak;
    public static int levelBombs;
    public static int levelMatches;
    public static int levelStars;
    public static int levelCombos;
    public static int progressWidth;
    public static boolean boardVisible;
    static int monkeyFrame;
    public static int hintIndex;
    public static int bonusCounter;
    public static boolean popupShown;
    public static boolean popupClosing;
    public static boolean popupOpening;
    public static boolean popupVisible;
    public static int savedMoves;
    public static int touchedIndex;
    public static boolean levelStarted;
    public static float fadeAlpha;
    public static float messageY;
    public static float messageX;
    public static int messageTimer;
    static boolean moveMade;
    /**
     * Opened on the "gameStatePref" store in init, with its own shared editor, kept apart from the
     * score store.
     */
    /**
     * Both games' saved values are read from this store; loadGame writes through gameEditor only
     * which mode was last entered.
     */
    static SharedPreferences gamePrefs;
    /**
     * Prefix for every saved key in the current mode; each key is this prefix followed by a
     * decimal index, such as prefix + "4" for the first cell.
     */
    static String myserialKey;
	/**
	 * ARGB colour ints that updateLevelColors and updateTimerColors overwrite from levelTable.
	 */
    public static int timeColor = Color.BLACK;
    public static int levelColor = Color.BLACK;
    public static int scoreColor = Color.BLACK;
    public static int peakLabelColor = Color.BLACK;
    public static int peakScoreColor = Color.BLACK;
    private static String messageText;
    private static boolean gameLoaded;
    private static int clockColor = Color.BLACK;
    static int drawCount;
    static int updateCount;
    public static int timedLevelIndex;
    static int themeIndex;
    static int pointsPerGoal;
    static int pointsLeft;
    /**
     * Index into levels of the entry the current level uses, capped at 14 by loadGame.
     */
	/**
	 * Index into levels whose weights settleAndFill uses for new tiles.
	 */
    static int levelEntryIndex = 1;
    public static int levelFruitCount;
    public static int levelBonus;
    public static int boardX;
    public static int boardY;
    /**
     * Live 8×8 grid indexed [row][col]; cells are 40 units square and the grid starts 80 units
     * down the screen.
     */
    static Tile[][] board = cells;
    /**
     * Snapshot of board taken in startBoard, both before and during each reshuffle attempt.
     */
    static Tile[][] boardCopy = boardSnapshot;
    static int[] spawnWeights;
    /**
     * Eight values loaded from consecutive saved keys just after the ice flags.
     */
    static int[] savedSlots = typeCounts;
    /**
     * Cache of what drawBoard last drew for each cell, -1 meaning nothing; drawBoard redraws only
     * when this differs from the current state.
     */
    static int[][] drawnTypes = dropOffsets;

    /**
     * Saved keys run as follows: 0 level, 1 lives, 2 score, 3 collected, 4 to 67 cell types, 68 to
     * 131 ice flags, 132 to 139 savedSlots, 140 to 147 the stats and clock values, 148 seconds as
     * a long, then 149 and 150. A missing key reads as 0.
     */
    static void loadGame() {
        gamePhase = 2;
        currentTime = System.currentTimeMillis();
        gameMode = getLevel();
        timeAttackMinutes = GameActivity.getTimeAttackMinutes();
        gameLoaded = true;
        // Mode values other than 10 to 13 leave myserialKey as it was, so the reads below then use
        // whatever prefix was set last.
        if (gameMode == MODE__CLASSIC) {
            myserialKey = "fruited2v1.0.0_cl_game";
        }
        if (gameMode == MODE__SPEED) {
            myserialKey = "fruited2v1.0.0_sp_game";
        }
        if (gameMode == MODE__TIME) {
            myserialKey = "fruited2v1.0.0_tm_game";
        }
        if (gameMode == MODE__CONCENTRATION) {
            myserialKey = "fruited2v1.0.0_cn_game";
        }
        // The saved level is briefly lowered by one so that the target grows by 10 per level above
        // the first. For example, level 3 gives 100 + 2 × 10 = 120, and a missing level (0) gives
        // 90.
        currentLevel = gamePrefs.getInt(myserialKey + String.valueOf(0), 0);
        currentLevel--;
        levelTarget = 100;
        levelTarget += currentLevel * 10;
        currentLevel++;
        lives = gamePrefs.getInt(myserialKey + String.valueOf(1), 0);
        score = gamePrefs.getInt(myserialKey + String.valueOf(2), 0);
        tilesCollected = gamePrefs.getInt(myserialKey + String.valueOf(3), 0);
        // Gives every cell a clean animation and flag state, plus a random spawnType from 2 to 8,
        // before the saved types are applied.
        for (int row = 0; row < BOARDSIZE; row++) {
            for (int col = 0; col < BOARDSIZE; col++) {
                board[row][col].posX = col * 40;
                board[row][col].posY = row * 40 + 80;
                board[row][col].frameCount = 8;
                board[row][col].frame = -1.0F;
                board[row][col].offsetX = 0.0F;
                board[row][col].offsetY = 0.0F;
                board[row][col].targetX = 0.0F;
                board[row][col].targetY = 0.0F;
                board[row][col].dirX = 0;
                board[row][col].dirY = 0;
                board[row][col].locked = false;
                // Assumes nextPositiveInt is non-negative; a negative result would give a spawnType
                // below 2.
                int randomType = nextPositiveInt() % 7;
                board[row][col].spawnType = randomType + 2;
                board[row][col].matched = false;
                board[row][col].highlighted = false;
                board[row][col].hinted = false;
                board[row][col].comboLevel = 0;
                board[row][col].unlocking = false;
                board[row][col].cleared = false;
                board[row][col].spawning = false;
                board[row][col].isHole = false;
                board[row][col].shaking = false;
                board[row][col].frameTime = 0;
                board[row][col].hitCount = 0;
                drawnTypes[row][col] = -1;
            }
        }
        // saved cells start at key 4
        int keyIndex = 4;
        for (int row = 0; row < BOARDSIZE; row++) {
            for (int col = 0; col < BOARDSIZE; col++) {
                board[row][col].type = gamePrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
                // Types 30 to 33 are all restored as type 31, and the 8-frame animation restarts
                // from now.
                if (board[row][col].type == BOMB1 || board[row][col].type == BOMB2 || board[row][col].type == BOMB3 || board[row][col].type == BOMB4) {
                    board[row][col].frameCount = 8;
                    board[row][col].type = 31;
                    board[row][col].frame = 0.0F;
                    board[row][col].frameTime = currentTime;
                }
                // Likewise, 16 and 17 collapse to 17 with a fresh 8-frame animation.
                if (board[row][col].type == SQR2A || board[row][col].type == SQR2B) {
                    board[row][col].frameCount = 8;
                    board[row][col].type = 17;
                    board[row][col].frame = 0.0F;
                    board[row][col].frameTime = currentTime;
                }
                keyIndex++;
            }
        }
        // Ice flags follow the types in the same row-by-row order, keys 68 to 131; only a stored 1
        // sets ice, and it uses a 4-frame animation.
        for (int row = 0; row < BOARDSIZE; row++) {
            for (int col = 0; col < BOARDSIZE; col++) {
                if (gamePrefs.getInt(myserialKey + String.valueOf(keyIndex), 0) == 1) {
                    board[row][col].locked = true;
                    board[row][col].frameCount = 4;
                    board[row][col].frame = 0.0F;
                    board[row][col].frameTime = currentTime;
                }
                keyIndex++;
            }
        }
        // Records the mode being entered; the editor changes are only written by the commit below.
        if (gameMode == MODE__CLASSIC) {
            gameEditor.putInt("fruited2v1.0.0_gameexit", MODE__CLASSIC);
            bonusPoints = currentLevel * 100;
        }
        if (gameMode == MODE__CONCENTRATION) {
            gameEditor.putInt("fruited2v1.0.0_gameexit", MODE__CONCENTRATION);
            bonusPoints = currentLevel * 5;
        }
        if (gameMode == MODE__SPEED) {
            gameEditor.putInt("fruited2v1.0.0_gameexit", MODE__SPEED);
            bonusPoints = currentLevel * 50;
            // Mode 11 target grows by 40% per level. For example, level 3 gives 50 × 1.4³ = 137.2,
            // which truncates to 137.
            scoreDrainPerSecond = (int) (50.0 * Math.pow(1.4, currentLevel));
        }
        if (gameMode == MODE__TIME) {
            gameEditor.putInt("fruited2v1.0.0_gameexit", MODE__TIME);
            // In mode 12, timeLeft and timeAttackMinutes are also read from saved keys 146 and 147
            // further down, and those later reads are the values that stay.
            currentLevel = 5;
            timeLeft = timeAttackMinutes;
            bonusPoints = 1;
        }
        gameEditor.commit();
        gameFinished = false;
        timedScore = 0;
        comboCount = 0;
        boardX = 0;
        boardY = 80;
        dragDistance = 0;
        touchedIndex = -1;
        hintIndex = -1;
        dragX = 0.0F;
        dragY = 0.0F;
        moveMade = false;
        // Adds the finished level's counts to the running totals before the per-level counters are
        // cleared.
        totalMatches += levelMatches;
        totalBombs += levelBombs;
        totalStars += levelStars;
        totalCombos += levelCombos;
        if (currentStreak > bestStreak) {
            bestStreak = currentStreak;
        }
        levelMatches = 0;
        levelBombs = 0;
        levelStars = 0;
        levelCombos = 0;
        currentStreak = 0;
        comboChain = 0;
        selectedIndex = -1;
        selectedCells[0][0] = -1;
        selectedCells[0][1] = -1;
        selectedCells[1][0] = -1;
        selectedCells[1][1] = -1;
        selectedRow = -1;
        selectedCol = -1;
        targetRow = -1;
        targetCol = -1;
        messageTimer = 0;
        messageX = 100.0F;
        messageY = 80.0F;
        messageText = "";
        // All 15 entries get their remaining counts back to full and their done flags cleared,
        // whatever the current level is.
        for (int idx = 0; idx < 15; idx++) {
            levels[idx].saved0 = levels[idx].base0;
            levels[idx].saved1 = levels[idx].base1;
            levels[idx].saved2 = levels[idx].base2;
            levels[idx].saved3 = levels[idx].base3;
            levels[idx].used0 = false;
            levels[idx].used1 = false;
            levels[idx].used2 = false;
            levels[idx].used3 = false;
        }
        // Keeps the last entry below the current level, so level 1 uses entry 0 and any level
        // above 15 reuses entry 14. If level is 0 or less the loop does not run, and the previous
        // goal values stay.
        for (int idx = 0; idx < currentLevel && idx < 15; idx++) {
            delaySeconds = levels[idx].delay;
            combo = levels[idx].combo;
            bonusChance = levels[idx].base0;
            freezeChance = levels[idx].base1;
            bombChance = levels[idx].base2;
            lightningChance = levels[idx].base3;
            levelEntryIndex = idx;
        }
        // The +1 keeps the divisor above zero when all four goals are 0. For example, target 120
        // with goals 10, 5, 0 and 0 gives 120 / 16 = 7 points per goal.
        int goalSum = bonusChance + freezeChance + bombChance + lightningChance + 1;
        comboStep = levelTarget / goalSum;
        nextTileCount = comboStep;
        computeStageOffsets();
        for (int slot = 0; slot < 8; slot++) {
            savedSlots[slot] = -1;
        }
        for (int slot = 0; slot < 8; slot++) {
            savedSlots[slot] = gamePrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
            keyIndex++;
        }
        bestMonkey = gamePrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
        keyIndex++;
        bestSquirrel = gamePrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
        keyIndex++;
        bestWorm = gamePrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
        keyIndex++;
        bestStone = gamePrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
        keyIndex++;
        longestRally = gamePrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
        keyIndex++;
        bestStreak = gamePrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
        keyIndex++;
        timeLeft = gamePrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
        keyIndex++;
        timeAttackMinutes = gamePrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
        keyIndex++;
        seconds = gamePrefs.getLong(myserialKey + String.valueOf(keyIndex), 0L);
        keyIndex++;
        levelIndex = gamePrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
        // Key 150 is read at keyIndex + 1 without advancing keyIndex, because it is the last key.
        savedMoves = gamePrefs.getInt(myserialKey + String.valueOf(keyIndex + 1), 0);
        progressWidth = 0;
        // Needs the collected, levelTarget, timeAttackMinutes and timeLeft values already set above, so
        // it must stay after the saved-value reads.
        updateProgress();
        for (int idx = 0; idx < maxAnims; idx++) {
            if (particles[idx].active) {
                particles[idx].active = false;
            }
        }
        fadeAlpha = 0.0F;
        matchFound = false;
        boardStarted = false;
        swapping = false;
        boardSettling = false;
        showBoard = true;
        dialogOpen = false;
        showMenu = false;
        popupOpening = false;
        popupClosing = false;
        popupVisible = false;
        popupShown = false;
        boardVisible = true;
        soundPlaying = false;
        timeUp = false;
        hintShown = false;
        needsBoardInit = true;
        levelFailed = false;
        bombSoundPending = false;
        lightningActive = false;
        gameOver = false;
        levelComplete = false;
        showHint = false;
        shuffling = false;
        levelStarted = false;
        // Modes 10 and 13 cycle themes upward: level 1 gives 0 and level 10 wraps back to 0. Mode
        // 12 uses the saved timed index. Other modes count down: level 1 gives 8 and level 2 gives
        // 7.
        if (gameMode != MODE__CLASSIC && gameMode != MODE__CONCENTRATION) {
            if (gameMode == MODE__TIME) {
                patternIndex = levelIndex;
            } else {
                patternIndex = 8 - (currentLevel - 1) % 9 + 0;
            }
        } else {
            patternIndex = (currentLevel - 1) % 9 + 0;
        }
        optionsShown = true;
        lastFrameTime = System.currentTimeMillis();
        lastTickTime = System.currentTimeMillis();
        lastUpdateTime = System.currentTimeMillis();
        resetClock();
        lastMoveTime = currentTime;
        lastHintTime = currentTime;
        // Backdates the timer start by the saved seconds. For example, seconds = 45 puts
        // lastFrameTime 60000 − 45000 = 15000 ms before now.
        lastFrameTime = currentTime - 60000L + seconds * 1000L;
        lastSpawnTime = currentTime;
        lastComboTime = currentTime;
        lastEffectTime = currentTime;
        lastMonkeyFrameTime = currentTime;
        timedScore = 0;
        bonusCounter = 0;
        startBoard();
    }

    /**
     * Restarts the shared frame clock at currentTime, so the first animation step after a load
     * measures from the load and not from the last frame drawn before it.
     */
    static void resetClock() {
        now = currentTime;
        startTime = currentTime;
    }

    /**
     * Uses the cell types that loadGame restored. It must run before drawBoard's second branch can
     * draw anything, because that branch needs boardStarted.
     */
    static void startBoard() {
        needsBoardInit = false;
        for (int row = 0; row < BOARDSIZE; row++) {
            for (int col = 0; col < BOARDSIZE; col++) {
                // Moves each cell to its grid position. The fall speed then grows with depth: row
                // 0 (y 80) is 20% of 400, giving 5.4, and row 7 (y 360) is 90%, giving 10.3.
                float cellX = board[row][col].posX = col * 40;
                float cellY = board[row][col].posY = row * 40 + 80;
                float depthPercent = board[row][col].posY / 400.0F * 100.0F;
                board[row][col].speed = depthPercent * 7.0F / 100.0F + 4.0F;
                boardCopy[row][col].type = board[row][col].type;
                boardCopy[row][col].falling = board[row][col].falling;
                boardCopy[row][col].special = board[row][col].special;
                boardCopy[row][col].locked = board[row][col].locked;
                boardCopy[row][col].spawnType = board[row][col].spawnType;
                boardCopy[row][col].offsetX = board[row][col].offsetX;
                boardCopy[row][col].offsetY = board[row][col].offsetY;
                boardCopy[row][col].posX = cellX;
                boardCopy[row][col].posY = cellY;
                boardCopy[row][col].matchGroup = board[row][col].matchGroup;
                boardCopy[row][col].matched = board[row][col].matched;
                boardCopy[row][col].moving = board[row][col].moving;
                boardCopy[row][col].dirX = board[row][col].dirX;
                boardCopy[row][col].dirY = board[row][col].dirY;
                boardCopy[row][col].speed = board[row][col].speed;
                boardCopy[row][col].frame = board[row][col].frame;
                boardCopy[row][col].frameCount = board[row][col].frameCount;
            }
        }
        // Runs before the move check, so any matches already on the loaded board are marked first.
        findSwapMatchMarked();
        if (!findSwapMatchMarked()) {
            // reshuffle until a move exists, at most about 1000 times
            int attempts = 0;
            // attempts is checked before it is raised, so this allows at most 1001 shuffles. If
            // none of them gives a move, the board is kept as it is.
            do {
                if (attempts > 1000) {
                    break;
                }
                for (int row = 0; row < BOARDSIZE; row++) {
                    for (int col = 0; col < BOARDSIZE; col++) {
                        // Re-snapshots the board before each shuffle. Ice is cleared in the copy
                        // on any cell whose type is negative.
                        boardCopy[row][col].type = board[row][col].type;
                        boardCopy[row][col].locked = board[row][col].locked;
                        boardCopy[row][col].spawnType = board[row][col].spawnType;
                        if (boardCopy[row][col].type < 0) {
                            boardCopy[row][col].locked = false;
                        }
                        boardCopy[row][col].falling = board[row][col].falling;
                        boardCopy[row][col].special = board[row][col].special;
                        boardCopy[row][col].matchGroup = board[row][col].matchGroup;
                        boardCopy[row][col].matched = board[row][col].matched;
                        boardCopy[row][col].moving = board[row][col].moving;
                        boardCopy[row][col].dirX = board[row][col].dirX;
                        boardCopy[row][col].dirY = board[row][col].dirY;
                        boardCopy[row][col].speed = board[row][col].speed;
                        boardCopy[row][col].frame = board[row][col].frame;
                        boardCopy[row][col].frameCount = board[row][col].frameCount;
                    }
                }
                attempts++;
                resolveBoard();
            } while (!findSwapMatchMarked());
        }
        // Any cell left with a negative type that is not a hole becomes type 28 with an 8-frame
        // spawn animation. Holes keep their negative type. Ice is removed from both kinds.
        for (int row = 0; row < BOARDSIZE; row++) {
            for (int col = 0; col < BOARDSIZE; col++) {
                if (board[row][col].type < 0) {
                    if (!board[row][col].isHole) {
                        board[row][col].type = 28;
                        board[row][col].spawning = true;
                        board[row][col].frame = 0.0F;
                        board[row][col].frameCount = 8;
                    }
                    if (board[row][col].locked) {
                        board[row][col].locked = false;
                    }
                }
            }
        }
        // Recomputes progress after the board is settled, then marks the start time; boardSettling
        // stays true until other code clears it.
        updateProgress();
        levelStartTime = currentTime;
        boardSettling = true;
        boardStarted = true;
        if (GameActivity.isSoundEnabled()) {
            SoundPlayer.play(game.fruited.R.raw.start);
        }
    }

    static void drawMonkey() {
        // Steps the frame only after more than 400 ms, cycling 0, 1, 2, 3, 0.
        if (currentTime - lastMonkeyFrameTime > 400.0F) {
            lastMonkeyFrameTime = currentTime;
            if (monkeyFrame < 3) {
                monkeyFrame++;
            } else {
                monkeyFrame = 0;
            }
        }
        // The sprite sheet holds four frames side by side, so each frame is a quarter of the
        // texture width starting at frame / 4.
        float frameU = monkeyFrame / 4.0F;
        // The monkey moves along the bar once progress reaches 7. For example, progressWidth 69
        // puts it at x = 144; below 7 it stays at 75.
        Renderer.drawSprite(game.fruited.R.drawable.pbar_monkey, progressWidth >= 7 ? 75 + progressWidth : 75, 397.0F, 36.0F,
                36.0F, frameU, 0.0F, 0.25F + frameU, 1.0F);
    }

    /**
     * Maps progress onto a 0 to 138 bar. In mode 12 it shows how much of timeAttackMinutes has been used,
     * and elsewhere it shows collected out of levelTarget. A zero divisor throws
     * ArithmeticException.
     */
    static void updateProgress() {
        if (gameMode == MODE__TIME) {
            // For example, timeAttackMinutes 5 and timeLeft 2 give 3 × 138 / 5 = 82. With levelTarget 120
            // and collected 60, the other branch gives 69.
            progressWidth = (timeAttackMinutes - timeLeft) * 138 / timeAttackMinutes;
        } else {
            progressWidth = tilesCollected * 138 / levelTarget;
        }
        // Only the upper end is clamped. A timeLeft above timeAttackMinutes, or a negative collected,
        // gives a negative width.
        if (progressWidth >= 138) {
            progressWidth = 138;
        }
    }

    /**
     * Draws resting fruit as a single batch, and only when at least one cell's drawable state has
     * changed since the last call. Types 15, 16, 17 and 30 to 33 are never drawn here.
     */
    public static void drawBoard() {
        int changed = 0;
        // redraw only when a cell's drawn type differs from the cached one
        for (int row = 0; row < BOARDSIZE; row++) {
            for (int col = 0; col < BOARDSIZE; col++) {
                // Case one applies before the board has started: the cell would be drawn at its
                // grid slot unless it is falling, matched, a hole or marked skipDraw.
                int cellType = !paused && !gameOver && !levelComplete && !boardStarted && !board[row][col].falling && board[row][col].type >= 0 && !board[row][col].isHole && !board[row][col].matched
                        && !board[row][col].skipDraw && board[row][col].type != BOMB1 && board[row][col].type != BOMB2 && board[row][col].type != BOMB3
                        && board[row][col].type != BOMB4 && board[row][col].type != SQR2A && board[row][col].type != SQR2B && board[row][col].type != SPECIAL
                        ? board[row][col].type : -1;
                // Case two applies once the board has started and settled: the cell is drawn at
                // its own x and y unless it is falling or swapping. boardStarted keeps the two
                // cases from both being true.
                if (!paused && !gameOver && !levelComplete && boardStarted && !boardSettling && board[row][col].type >= 0 && !board[row][col].falling && !board[row][col].moving && !board[row][col].isHole
                        && board[row][col].type != BOMB1 && board[row][col].type != BOMB2 && board[row][col].type != BOMB3 && board[row][col].type != BOMB4
                        && board[row][col].type != SQR2A && board[row][col].type != SQR2B && board[row][col].type != SPECIAL) {
                    cellType = board[row][col].type;
                }
                if (drawnTypes[row][col] != cellType) {
                    changed = 1;
                    // This break leaves only the inner loop, so later rows are still checked and
                    // have their skipDraw cleared. The remaining cells of this row keep their flag
                    // until the full redraw clears it.
                    break;
                }
                board[row][col].skipDraw = false;
            }
        }
        // When nothing changed, no batch is opened and the previous drawing is left on screen.
        if (changed == 0) {
            return;
        }
        // Once anything has changed, all 64 cells are redrawn and the whole cache is rebuilt, not
        // just the changed cells.
        Renderer.beginBatch(2);
        int drawX = boardX;
        int drawY = boardY;
        for (int row = 0; row < BOARDSIZE; row++) {
            for (int col = 0; col < BOARDSIZE; col++) {
                int drawnType;
                if (!paused && !gameOver && !levelComplete && !boardStarted && !board[row][col].falling && board[row][col].type >= 0 && !board[row][col].isHole && !board[row][col].matched
                        && !board[row][col].skipDraw && board[row][col].type != BOMB1 && board[row][col].type != BOMB2 && board[row][col].type != BOMB3
                        && board[row][col].type != BOMB4 && board[row][col].type != SQR2A && board[row][col].type != SQR2B && board[row][col].type != SPECIAL) {
                    // Draws only the first eighth of the fruit texture's width, offset one unit
                    // left and one unit down from the grid slot.
                    Renderer.drawSprite(spriteIds[board[row][col].type], drawX - 1, drawY + 1, 40.0F, 40.0F, 0.0F, 0.0F, 0.125F,
                            1.0F);
                    drawnType = board[row][col].type;
                } else {
                    drawnType = -1;
                }
                if (!paused && !gameOver && !levelComplete && boardStarted && !boardSettling && board[row][col].type >= 0 && !board[row][col].falling && !board[row][col].moving && !board[row][col].isHole
                        && board[row][col].type != BOMB1 && board[row][col].type != BOMB2 && board[row][col].type != BOMB3 && board[row][col].type != BOMB4
                        && board[row][col].type != SQR2A && board[row][col].type != SQR2B && board[row][col].type != SPECIAL) {
                    Renderer.drawSprite(spriteIds[board[row][col].type], board[row][col].posX + -1.0F, board[row][col].posY + 1.0F, 40.0F,
                            40.0F, 0.0F, 0.0F, 0.125F, 1.0F);
                    drawnType = board[row][col].type;
                }
                drawX += 40;
                // Stores -1 for cells drawn by neither case, so the comparison above stays in step
                // with what is on screen.
                drawnTypes[row][col] = drawnType;
                board[row][col].skipDraw = false;
            }
            drawX = boardX;
            drawY += 40;
        }
        Renderer.endBatch();
    }

    /**
     * Draws the HUD only on screen 2 with optionsShown set. The score always shows; mode 11 adds the
     * peak score; mode 12 shows idleSeconds and an mm:ss clock in place of the level and moves.
     */
    public static void drawHud() {
        if (endState == 2 && optionsShown) {
            TextRenderer.instance.drawText(10, "" + score, 205.0F, 58.0F, 150.0F, 50.0F, 0.5F, -4.0F, scoreColor, 255.0F, 0);
            if (gameMode == MODE__SPEED) {
                TextRenderer.instance.drawText(10, "PeakScore", 47.0F, 48.0F, 100.0F, 50.0F, 0.35F, -4.0F, peakLabelColor, 255.0F, 0);
                TextRenderer.instance.drawText(10, "" + bestStreak, 47.0F, 62.0F, 100.0F, 50.0F, 0.45F, -4.0F, peakScoreColor, 255.0F, 0);
            }
            if (gameMode != MODE__TIME) {
                TextRenderer.instance.drawText(5, "Level " + currentLevel, 38.0F, 22.0F, 100.0F, 50.0F, 0.4F, -4.0F, levelColor, 255.0F, 0);
                TextRenderer.instance.drawText(5, "" + timeLeft, 158.0F, 23.0F, 100.0F, 50.0F, 0.4F, -4.0F, timeColor, 255.0F, 0);
            } else {
                TextRenderer.instance.drawText(5, "" + idleSeconds, 158.0F, 23.0F, 100.0F, 50.0F, 0.4F, -4.0F, timeColor, 255.0F, 0);
                // The clock shows minutes as timeLeft − 1. When that goes below zero, both parts
                // are forced to 0, and this also resets the shared seconds field that loadGame
                // uses for lastFrameTime.
                int minutes = timeLeft - 1;
                if (minutes < 0) {
                    minutes = 0;
                    seconds = 0L;
                }
                if (endState == 2 && optionsShown) {
                    // clock as mm:ss with leading zeros
                    if (minutes >= 10 && seconds >= 10L) {
                        TextRenderer.instance.drawText(5, minutes + ":" + seconds, 42.0F, 60.0F, 100.0F, 50.0F, 0.5F, -4.0F, clockColor, 255.0F, 0);
                    } else if (minutes < 10 && seconds < 10L) {
                        TextRenderer.instance.drawText(5, "0" + minutes + ":0" + seconds, 42.0F, 60.0F, 100.0F, 50.0F, 0.5F, -4.0F, clockColor, 255.0F, 0);
                    } else if (minutes >= 10 && seconds < 10L) {
                        TextRenderer.instance.drawText(5, minutes + ":0" + seconds, 42.0F, 60.0F, 100.0F, 50.0F, 0.5F, -4.0F, clockColor, 255.0F, 0);
                    } else if (minutes < 10 && seconds >= 10L) {
                        TextRenderer.instance.drawText(5, "0" + minutes + ":" + seconds, 42.0F, 60.0F, 100.0F, 50.0F, 0.5F, -4.0F, clockColor, 255.0F, 0);
                    }
                }
            }
        }
    }

/*
 * Drives a match-three fruit board held entirely in static fields, advanced once per frame through
 * drawFrame. endState chooses the phase: setup, clearing render target 2, playing, or a score
 * screen. While playing, the frame draws the board and runs its animations in a fixed
 * back-to-front order. resolveBoard fills the 8x8 cells grid from the current level's weights and
 * re-rolls tiles until no run of three is left. animateTiles moves tiles during a cascade and
 * resets every cell once they all arrive. Every method reads the shared now, startTime and cells
 * fields.
 */
	static int tabMove;
	static int patternIndex = 0;
	/**
	 * Selects the drawFrame branch: 0 sets up, 1 clears the target, 2 plays, and 3 to 5 show the
	 * score screen; any other value draws nothing.
	 */
	public static int endState = 0;
	static int[] backgroundImages = new int[9];
	public static int bombChance = 0;




	/**
	 * Whenever clearMatches positions the text, textBaseY is set to textY minus 10, truncated to
	 * int.
	 */
	public static int textBaseY;

	public static long lastCascadeTime;
	/**
	 * Clock value shared by all animation methods. Only its differences from startTime, frameTime,
	 * frameStart and boardResetTime are used.
	 */
    // Time
	/**
	 * Shared frame clock; each animation step is (now - startTime) scaled by a per-method divisor.
	 */
	public static long now;

	public static long resumeTime;
	static int nextSpawnDelay;

	public static boolean bonusedScore;
	private static boolean selectionHidden;

	/**
	 * drawFrame calls this on every frame while endState is 0. It resets using the current
	 * levelFlag and then calls setMode(1).
	 */
	public static void initGame() {
		resetGame(levelFlag);
		setMode(1);

	}

	public static void drawFrame() {
		switch (endState) {
		case 0:
			initGame();
			break;

		case 1:
			// Render target 2 is cleared to transparent black once before play. Each playing frame
			// then draws it over the board.
			Renderer.beginTarget(2);
			GLES20.glClearColor(0f, 0f, 0f, 0f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

			Renderer.endTarget();

			setMode(2);
			break;

		case 2:
			// Drawing order sets layering: the background comes first, then the board, target 2
			// and cell effects, with text and popups last.
			Renderer.drawTexture(backgroundImages[patternIndex], 0f, 0f, 320f, 480f, 0f, 0f, 1, 1);

			drawBoard();
			Renderer.drawTarget(2, 0, 0, 320f, 480f);
			pulseCells();

			updateCellTimers();
			if (gameMode == MODE__CLASSIC) {
				drawLives();
			}
			drawHud();

			// Board logic runs only while no cascade or falling animation is under way. It also
			// stops once gameEndPending is set, which endState 4 does.
			if (!cascading && !animating) {
				if (!gameEndPending) {
					if (frozen && !dropPhase) {
						animateSwap();

					}
					if (dropPhase && !tilesFalling) {
						// The deadline is pushed forward on every frame of this phase. For
						// example, with delaySeconds 3 it stays at now + 4000 ms and never expires
						// while this branch runs.
						deadline = now + (delaySeconds * 1000) + 1000;
						drawCountdowns();
					}
					if (tilesFalling) {
						deadline = now + (delaySeconds * 1000) + 1000;

						animateFalling();
					}
					animateSpecialCells();
					animateBonusCells();
					animateTimedCells();
					if (!tilesFalling)
						drawCountdowns();
					drawArrows();
					updateEffects();
				}

			}
			// drawScoreScreen clears selectionHidden in states 4 and 5, so selection drawing resumes
			// after those screens.
			if (selectionHidden == false) {

				animateSelected();
			}
			Renderer.drawImage(R.drawable.tile_end, 75f, 387f, 46f, 46f);

			// the bar is drawn with a start offset and extra width that grow in steps
			if (progressWidth <= 50) {
				Renderer.drawImage(R.drawable.tilebar, 82f, 410f, (progressWidth + 15), 23);
			}
			// The steps make the bar jump at each boundary. At progressWidth 50 it is drawn at x 82
			// with width 65; at 51 it moves to x 78 with width 76.
			if (progressWidth > 50 && progressWidth <= 70) {
				Renderer.drawImage(R.drawable.tilebar, 78f, 410f, (progressWidth + 25), 23);
			}
			if (progressWidth > 70 && progressWidth <= 120) {
				Renderer.drawImage(R.drawable.tilebar, 76f, 410f, (progressWidth + 35), 23);
			}
			if (progressWidth > 120) {
				// For example, progressWidth 130 gives x 75 and width 185.
				Renderer.drawImage(R.drawable.tilebar, 75f, 410f, (progressWidth + 55), 23);
			}

			settleColumns();
			if (bombPending) {
				moveCellsTowardTarget();
			}
			if (bonusActive) {
				updateBoard();
			}

			if (cascading) {
				animateTiles();
			}
			if (animating) {
				moveFallingItems();
			}
			drawFloatingText();
			drawMonkey();
			updateBanner();

			break;

		case 3:
			drawScoreScreen();

			break;
		// States 3 and 5 only draw the score screen. State 4 also sets gameEndPending and exitRequested,
		// which halts board logic if play is drawn again.
		case ENDSTATE__ATTEMPTNEXTLEVEL:
			gameEndPending = true;
			exitRequested = true;
			drawScoreScreen();

			break;
		case ENDSTATE__ENDGAME:

			drawScoreScreen();
			break;

		default:
			break;
		}

	}

	 /**
	  * Calling length on a null floatingText throws, and an empty string draws nothing. The text
	  * rises toward textBaseY and stops being drawn once it gets there.
	  */
	 static void drawFloatingText() {
		int color = Color.argb(255, 240, 220, 10);

		if (floatingText.length() <= 0)
			return;
		// The step per frame grows with elapsed time. After 500 ms since startTime it is (500 /
		// 100) * 2 = 10 pixels per frame.
		float speed = ((now - startTime) / 100.0f) * 2.0f;
		if (textY > textBaseY) {
			textY -= speed;
			TextRenderer.drawer.drawText(10, "" + floatingText,
					(int) textX - 20 + 1, (int) (textY + 20f + 2f), 100f, 50f,
					0.45f, -4f, color, 255f, 0);
		}

	}

	/**
	 * Any change to the fill must keep the re-roll loop below. That loop depends on hasMatch and
	 * findSwapMatchMarked to decide when the board is finished.
	 */
	static void resolveBoard() {
		boardDirty = false;
		for (int row = 0; row < BOARDSIZE; ++row) {
			for (int col = 0; col < BOARDSIZE; ++col) {

				// weighted pick of the tile kind from the level's percentages
				int rand = nextPositiveInt() % 100;
				int weightSum = 0;
				int itemIndex = 0;
				while (itemIndex < 8) {
					int weight = levels[levelEntryIndex].weights[itemIndex];
					weightSum += weight;
					if (weightSum > rand)
						break;
					++itemIndex;
				}
				cells[row][col].type = cellFlags[itemIndex];
				// Targets come from the grid position. For example, row 2, col 3 gives (120, 160).
				cells[row][col].posX = col * 40;
				cells[row][col].posY = row * 40 + 80;

			}
		}

		// re-roll the third tile of every run of three until no match is left
		while (hasMatch()) {
			// colRun stops at 5, so the run end colRun + 2 never passes column 7. A re-rolled tile
			// can come up with the same kind again, which is why the outer loop repeats until
			// hasMatch is false.
			for (int rowRun = 0; rowRun < BOARDSIZE; ++rowRun) {
				for (int colRun = 0; colRun < 6; ++colRun) {
					int kind = cells[rowRun][colRun].type;
					int endCol = colRun + 1;
					for (; endCol <= colRun + 2; ++endCol) {
						int compareKind = cells[rowRun][endCol].type;
						if (kind != compareKind)
							break;
						if (kind == compareKind && endCol == colRun + 2) {
							int rand2 = nextPositiveInt() % 100;
							int weightSum2 = 0;
							int index2 = 0;
							while (index2 < 8) {
								int weight2 = levels[levelEntryIndex].weights[index2];
								weightSum2 += weight2;
								if (weightSum2 > rand2)
									break;
								++index2;
							}
							cells[rowRun][endCol].type = cellFlags[index2];
						}
					}
				}
			}
			// Same pass down the columns: rowRun stops at 5, and only the third cell of a vertical
			// run is re-rolled.
			for (int colRun = 0; colRun < BOARDSIZE; ++colRun) {
				for (int rowRun = 0; rowRun < 6; ++rowRun) {
					int kind = cells[rowRun][colRun].type;
					int endRow = rowRun + 1;
					for (; endRow <= rowRun + 2; ++endRow) {
						int compareKind = cells[endRow][colRun].type;
						if (kind != compareKind)
							break;
						if (kind == compareKind && endRow == rowRun + 2) {
							int rand2 = nextPositiveInt() % 100;
							int weightSum2 = 0;
							int index2 = 0;
							while (index2 < 8) {
								int weight2 = levels[levelEntryIndex].weights[index2];
								weightSum2 += weight2;
								if (weightSum2 > rand2)
									break;
								++index2;
							}
							cells[endRow][colRun].type = cellFlags[index2];
						}
					}
				}
			}
			// When findSwapMatchMarked reports no available swap, every cell is drawn again. The
			// while condition then re-checks the whole board.
			if (!findSwapMatchMarked()) {

				// no move is possible: fill the whole board again
				for (int row = 0; row < BOARDSIZE; ++row) {
					for (int col = 0; col < BOARDSIZE; ++col) {

						int rand = nextPositiveInt() % 100;
						int weightSum = 0;
						int itemIndex = 0;
						while (itemIndex < 8) {
							int weight = levels[levelEntryIndex].weights[itemIndex];
							weightSum += weight;
							if (weightSum > rand)
								break;
							++itemIndex;
						}
						cells[row][col].type = cellFlags[itemIndex];
						cells[row][col].posX = col * 40;
						cells[row][col].posY = row * 40 + 80;

					}
				}

			}
		}

	}

	/**
	 * The "No more moves left" dialog's OK: fills the board again through resolveBoard, which
	 * leaves no run and at least one swap.
	 */
	public static void shuffle() {
		resolveBoard();
	}

	/**
	 * Follows shuffle: snaps every cell to its grid slot so the new board shows at once.
	 */
	public static void refresh() {
		resetTilePositions();
	}

	 /**
	  * Called each frame only while cascading is set. It ends the cascade when no cell was moving
	  * at the start of this frame.
	  */
	 static void animateTiles() {
		// For example, 40 ms after startTime the speed is 40 / 20 * 3.5 = 7. From about 58 ms
		// onward it is held at 10.
		float speed = ((now - startTime) / 20.0f) * 3.5f;
		if (speed > 10) {
			speed = 10f;
		}

		// Every particle is switched off on each call, so no particle survives a cascade frame.
		for (int particleIndex = 0; particleIndex < maxAnims; ++particleIndex) {
			if (particles[particleIndex].active) {
				particles[particleIndex].active = false;
			}
		}

		boolean allReached = true;

		for (int row = 0; row < BOARDSIZE; ++row) {
			for (int col = 0; col < BOARDSIZE; ++col) {
				if (cells[row][col].moving) {
					float x1 = cells[row][col].targetX;
					float y1 = cells[row][col].targetY;
					float x2 = cells[row][col].posX;
					float y2 = cells[row][col].posY;
					float dx = x2 - x1;
					float dy = y2 - y1;
					float length = (float) Math.sqrt(dx * dx + dy * dy);

					float deltaX = cells[row][col].targetX
							- cells[row][col].posX;
					float deltaY = cells[row][col].targetY
							- cells[row][col].posY;
					// Each step adds speed pixels along the unit vector from posX/posY to target. A
					// zero-length path divides by zero here.
					cells[row][col].drawX += deltaX / length * speed;
					cells[row][col].drawY += deltaY / length * speed;

					float sx = cells[row][col].targetX;
					float sy = cells[row][col].targetY;
					float currentX = cells[row][col].drawX;
					float currentY = cells[row][col].drawY;
					float moveX = currentX - sx;
					float moveY = currentY - sy;
					float distanceLeft = (float) Math.sqrt(moveX * moveX
							+ moveY * moveY);

					// distanceLeft is the distance left to the target, so travelled is how far
					// the tile has come.
					float travelled = cells[row][col].distance - distanceLeft;

					// tile size follows a cosine over the travelled part of the path
					float size = (float) Math
							.cos(((distanceLeft * 90f) / length) * 3.14f
									/ 180)
							* 40f;
					if (size > 40f) {
						size = 40f;
					}
					// For example, halfway along the path the angle is 45 degrees, so the scale is
					// cos(45°) * 40, about 28.
					cells[row][col].scale = (int) size;
					// The first test holds once the tile is within 5 pixels of its target, and the
					// second once it is farther from it than where it started.
					if ((travelled >= cells[row][col].distance - 5f && travelled <= cells[row][col].distance + 5f)
							|| travelled < 0) {
						cells[row][col].scale = 40f;

						cells[row][col].moving = false;
					}
					// A cell that stops on this frame still clears allReached. The cascade
					// therefore ends one frame after the last tile stops.
					allReached = false;

				}

				// Every cell is drawn, moving or not, centred on its position by the 20-pixel
				// offset.
				drawTile(cells[row][col].type, cells[row][col].drawX - 20,
						cells[row][col].drawY - 20, cells[row][col].scale,
						cells[row][col].scale);

			}

		}
		if (now - comboStartTime > .001) {
			comboStartTime = System.currentTimeMillis();
		}

		// Every cell's fields are reset here, so a new board starts with no marks, timers at 8 and
		// a random variant.
		if (cascading && allReached) {
			cascading = false;

			for (int row = 0; row < BOARDSIZE; ++row) {
				for (int col = 0; col < BOARDSIZE; ++col) {
					cells[row][col].pulsed = false;
					// Gives a variant between 2 and 8 inclusive.
					int rand = nextPositiveInt() % 7;
					cells[row][col].variant = rand + 2;

					cells[row][col].falling = false;
					cells[row][col].targetX = 0;
					cells[row][col].targetY = 0;
					cells[row][col].posX = col * 40;
					cells[row][col].posY = 80 + row * 40;
					cells[row][col].fallCount = 0;
					cells[row][col].fallSteps = 0;
					cells[row][col].matched = false;
					cells[row][col].pulsing = false;
					cells[row][col].bonusType = 0;
					cells[row][col].hintAlpha = -1;
					cells[row][col].selected = false;
					cells[row][col].timer = 8;
					cells[row][col].rotation = 0;
					cells[row][col].glowPhase = 0;
					cells[row][col].hinted = false;
					cells[row][col].marked = false;
					cells[row][col].moving = false;
					cells[row][col].burning = false;

				}
			}

			// Modes 10, 11 and 12 save the game once the cascade ends. Mode 13 also sets timeLeft
			// to 0 after saving.
			if (gameMode == MODE__CLASSIC || gameMode == MODE__TIME || gameMode == MODE__SPEED) {

				saveGame();

			} else if (gameMode == MODE__CONCENTRATION) {

				saveGame();
				timeLeft = 0;
			}

		}
		lastMoveTime = now;
		lastFrameTime = now;
	}

	static boolean isRankPending = false;

	/**
	 * Used by states 3 to 5. Only states 4 and 5 add the stats or the final score over the
	 * background.
	 */
	public static void drawScoreScreen() {

		int color = Color.argb(255, 254, 179, 95);

		Renderer.drawImage(R.drawable.blackscreen, 0, 0, 320f, 480f);

		// The background is chosen by GameActivity.suppressBack. blackscreen is drawn under either
		// choice.
		if (!GameActivity.suppressBack) {

			Renderer.drawImage(R.drawable.fr2_optionbg, 0, 0, 320f, 480f);
		} else {
			Renderer.drawImage(R.drawable.blackscreen, 0, 0, 320f, 480f);
			Renderer.drawImage(R.drawable.aboutbgf_256x256, 0, 0, 320f,
					480f);
		}

		if (endState == ENDSTATE__ATTEMPTNEXTLEVEL || endState == ENDSTATE__ENDGAME) {
			selectionHidden = false;
			optionsShown = false;

			// With lives left, the run's own totals are shown: longestRally, monkeyCount, squirrelCount,
			// stoneCount and collectedCount.
			if (lives >= 1) {
				Renderer.drawImage(R.drawable.score_head, 40f, 86f, 256f, 128f);

				Renderer.drawImage(spriteIds[25], 75f, 25f, 256f, 64f);

				TextRenderer.instance.drawText(10, "" + score, 160f, 150f, 150f, 50f, .45f,
						-7f, Color.WHITE, 255f, 0);

				TextRenderer.drawer.drawText(15, "Longest Rally", 190, 200, 100f, 50f, .45f, -4f,
						color, 255f, 1);
				TextRenderer.drawer.drawText(10, "Monkey", 190, 225, 100f, 50f, .45f, -4f, color,
						255f, 1);
				TextRenderer.drawer.drawText(10, "Squirrel", 190, 250, 100f, 50f, .45f, -4f,
						color, 255f, 1);
				TextRenderer.drawer.drawText(10, "Stone", 190, 275, 100f, 50f, .45f, -4f, color,
						255f, 1);
				TextRenderer.drawer.drawText(10, "Worm", 190, 300, 100f, 50f, .45f, -4f, color,
						255f, 1);

				TextRenderer.drawer.drawText(5, "" + longestRally, 205, 200, 100f, 50f, .45f, -4f,
						color, 255f, 2);
				TextRenderer.drawer.drawText(5, "" + monkeyCount, 205, 225, 100f, 50f, .45f, -4f,
						color, 255f, 2);
				TextRenderer.drawer.drawText(5, "" + squirrelCount, 205, 250, 100f, 50f, .45f, -4f,
						color, 255f, 2);
				TextRenderer.drawer.drawText(5, "" + stoneCount, 205, 275, 100f, 50f, .45f,
						-4f, color, 255f, 2);
				TextRenderer.drawer.drawText(5, "" + collectedCount, 205, 300, 100f, 50f, .45f,
						-4f, color, 255f, 2);

			}

			if (lives <= 0) {
				// The message is sent on every frame this branch is drawn. The shared messageData
				// bundle gets its "decide" key set each time, so it must already exist.
				Message m = AppHost.getInstance().getHandler().obtainMessage();
				messageData.putString("decide", "game");
				m.setData(messageData);
				AppHost.getInstance().getHandler().sendMessage(m);
				
				
				// Mode 11 shows bestStreak in place of score.
				if (gameMode != MODE__SPEED) {
					Renderer.drawImage(R.drawable.score_head, 40f, 86f, 256f, 128f);
					Renderer.drawImage(spriteIds[26], 75f, 25f, 256f, 64f);

					TextRenderer.instance.drawText(15, "" + score, 160f, 150f, 150f, 50f,
							.45f, -7f, Color.WHITE, 255f, 0);

				} else {
					Renderer.drawImage(R.drawable.score_head, 40f, 86f, 256f, 128f);
					Renderer.drawImage(spriteIds[26], 75f, 25f, 256f, 64f);

					TextRenderer.instance.drawText(15, "" + bestStreak, 160f, 150f, 150f, 50f,
							.45f, -7f, Color.WHITE, 255f, 0);

				}

				if (!GameActivity.inputHidden) {
					Renderer.drawImage(R.drawable.playername_frame, 80f, 219f, 160f, 40f);

				}
				// A loadStatus of 0 with the input hidden means the submission is still waiting.
				// Any other status shows the stored best values, but only when the input is
				// hidden.
				if ((GameActivity.loadStatus == 0 && GameActivity.inputHidden)) {
					TextRenderer.drawer.drawText(20, "Submitting ,Please wait...", 160f, 245f, 200f, 50f,
							.5f, -4f, color, 255f, 0);

				}else if((GameActivity.loadStatus != 0)){

					isRankPending = false;
					if (GameActivity.inputHidden == true) {

					TextRenderer.drawer.drawText(15, "Longest Rally", 190, 200, 100f, 50f, .45f, -4f,
							color, 255f, 1);
					TextRenderer.drawer.drawText(10, "Monkey", 190, 225, 100f, 50f, .45f, -4f, color,
							255f, 1);
					TextRenderer.drawer.drawText(10, "Squirrel", 190, 250, 100f, 50f, .45f, -4f,
							color, 255f, 1);
					TextRenderer.drawer.drawText(10, "Stone", 190, 275, 100f, 50f, .45f, -4f, color,
							255f, 1);
					TextRenderer.drawer.drawText(10, "Worm", 190, 300, 100f, 50f, .45f, -4f, color,
							255f, 1);

					TextRenderer.drawer.drawText(5, "" + bestRally, 205, 200, 100f, 50f, .45f, -4f,
							color, 255f, 2);
					TextRenderer.drawer.drawText(5, "" + bestMonkey, 205, 225, 100f, 50f, .45f, -4f,
							color, 255f, 2);
					TextRenderer.drawer.drawText(5, "" + bestSquirrel, 205, 250, 100f, 50f, .45f, -4f,
							color, 255f, 2);
					TextRenderer.drawer.drawText(5, "" + bestStone, 205, 275, 100f, 50f, .45f, -4f,
							color, 255f, 2);
					TextRenderer.drawer.drawText(5, "" + bestWorm, 205, 300, 100f, 50f, .45f, -4f,
							color, 255f, 2);
					
					}
				}

			}

		}
	}

	/**
	 * Each line is drawn lineSpacing pixels below the previous one. For example, "a\nb" at y 100
	 * with spacing 20 draws at 100 and 120. split drops trailing empty lines.
	 */
	public static void drawMultilineText(String text, int x, int y,
			float fontSize, int textColor, int align, int lineSpacing) {
		String[] lines = text.split("\n");
		float line = y;

		for (String l : lines) {
			TextRenderer.drawer.drawText(50, l, x, line, 300f, 100f, fontSize, -4f, textColor,
					255f, align);
			line += lineSpacing;
		}
	}


/*
 * Runs an 8x8 tile-swapping board whose state is all static and shared. handleTouch turns two taps
 * on adjacent cells into a swap. animateSwap is then called each frame to draw and slide the two
 * tiles. When they stop, it keeps the swap if hasMatch finds a run of three or more, or plays the
 * motion again and restores the old types if not. updateTimer advances clocks for gameMode 10 to
 * 13 from the shared now timestamp. selectedCells carries the selected coordinates from touch to
 * animation, and frozen stays set from the start of a swap until animateSwap settles it, which
 * makes handleTouch ignore taps meanwhile.
 */
    public static int stageIndex;
    public static boolean suspended;
    /**
     * Set to true while the tiles animate back after a swap that made no match, so the next time
     * motion ends animateSwap restores prevType instead of committing.
     */
    public static int chainCount;
    public static boolean movesAvailable;
    private static boolean timerResetPending;
    static int tickCount;
    public static int moveCount;
    public static int maxTime;

    /**
     * Returns true as soon as any run of three or more matching tiles is found. A run is cut by a
     * different type or an empty (negative) tile. Two type-15 tiles in a row also cut it, so 15
     * never forms a run, even with a wildcard, because the wildcard takes type 15.
     */
    public static boolean hasMatch(){
        // Tiles 30-33, 16 and 17 act as wildcards and take the type of the tile they are compared with.
        for (int row = 0; row < BOARDSIZE; ++row) {
            // Starts stop at index 5 because a run of three must begin there at the latest to fit
            // inside eight cells.
            for (int start = 0; start < 6; ++start) {
                int current = cells[row][start].type;
                if (current >= 0) {
                    for (int i = start + 1; i < BOARDSIZE; ++i) {
                        int next = cells[row][i].type;
                        if (next == BOMB1 || next == BOMB2 || next == BOMB3 || next == BOMB4 || next == SQR2A || next == SQR2B) {
                            next = current;
                        }
                        if (current == BOMB1 || current == BOMB2 || current == BOMB3 || current == BOMB4 || current == SQR2A || current == SQR2B) {
                            current = next;
                        }
                        // A mismatch at index i means indices start to i-1 all matched. For example,
                        // types A,A,A,B at columns 0 to 3 reach i=3 with 3 > 2, so a run of three is
                        // reported.
                        if (current != next && i > start + 2) {
                            return true;
                        }
                        // The run reaches the board edge without a mismatch, so it is counted
                        // here. For example, start 5 with matches at 6 and 7 gives i=7 >= 7.
                        if (current == next && i == 7 && i >= start + 2) {
                            return true;
                        }
                        // current keeps any type it took from a wildcard, so later cells are
                        // compared against that adopted type.
                        if (current != next || current == SPECIAL && next == SPECIAL) {
                            break;
                        }
                    }
                }
            }
        }
        // Same scan as above with the roles of the two indices swapped: i is held fixed and the
        // first index walks.
        for (int i = 0; i < BOARDSIZE; ++i) {
            for (int start = 0; start < 6; ++start) {
                int current = cells[start][i].type;
                if (current < 0) continue;
                for (int k = start + 1; k < BOARDSIZE; ++k) {
                    int next = cells[k][i].type;
                    if (next == BOMB1 || next == BOMB2 || next == BOMB3 || next == BOMB4 || next == SQR2A || next == SQR2B) {
                        next = current;
                    }
                    if (current == BOMB1 || current == BOMB2 || current == BOMB3 || current == BOMB4 || current == SQR2A || current == SQR2B) {
                        current = next;
                    }
                    if (current != next && k > start + 2) {
                        return true;
                    }
                    if (current == next && k == 7 && k >= start + 2) {
                        return true;
                    }
                    if (current != next || current == SPECIAL && next == SPECIAL) {
                        break;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Must run after now has been updated for the frame, since every branch measures elapsed time
     * against it.
     */
    public static void updateTimer(){
        // While matchFound is set, each call re-anchors the reference timestamps to now. The later
        // assignment to lastMoveTime replaces the mode-12 one, so in every mode it ends up as now
        // minus timeLeft.
        if(matchFound){
            lastFrameTime = now - baseTime;
            if(gameMode == MODE__TIME)
                lastMoveTime = now - idleSeconds;
            if(gameMode == MODE__CLASSIC)
                deadline = now + timeLeft *1000;
            animStart = now;
            lastMoveTime = now - timeLeft;
        }
        // One-shot reset of the mode-10 countdown to timeLeft seconds from now; the flag is
        // cleared so the reset happens only once.
        if(timerResetPending && gameMode == MODE__CLASSIC){
            deadline = now + timeLeft*1000;
            timerResetPending = false;
        }
        // Countdown mode: timeLeft is whole seconds left before deadline, truncated. For example,
        // 4500 ms left gives 4.
        if(tickReady && gameMode == MODE__CLASSIC){
            timeLeft = (int)((deadline - now) /1000L);
            // Once more than 10 seconds of the delaySeconds allowance have been used,
            // findSwapMatch is tried a single time. bonusAwarded stops any retry even when it
            // finds nothing, and extraCount only grows on success.
            if(delaySeconds- timeLeft >10 && extraCount <1 && !bonusAwarded){
                bonusAwarded = true;
                if(findSwapMatch())
                ++extraCount;

            }
        }
        // Count-up mode: seconds since the last move, capped at 999 so the value stays within
        // three digits.
        if(gameMode == MODE__CONCENTRATION){
            timeLeft = (int)((now - lastMoveTime)/1000L);
            if(timeLeft > 999)
                timeLeft =999;
        }
        if(gameMode == MODE__SPEED){
            timeLeft = (int)((now - lastMoveTime)/1000L);
            if(timeLeft > 999)
                timeLeft =999;
            // Same one-time findSwapMatch attempt as mode 10, triggered here after more than 10
            // seconds without a move.
            if(timeLeft>10 && extraCount < 1&& !bonusAwarded) {
                bonusAwarded = true;
                if (findSwapMatch()) {
                    ++extraCount;
                }
            }
            // j is negative because animStart is in the past. With 1500 ms elapsed, (animStart -
            // now) / 1000 truncates to -1, so score drops by scoreDrainPerSecond. animStart is reset to
            // now, so the leftover 500 ms are dropped.
            int j = 0;
            if(now - animStart > 1000L){
                j = (int)((animStart - now) /1000L);
                animStart = now;

            }
            score += j * scoreDrainPerSecond;
            // Score is floored at -1000, and bestStreak records the highest score reached.
            if(score < -1000)
                score = -1000;
            if(score > bestStreak)
                bestStreak = score;
        }
        // idleSeconds is whole seconds since the last move; it also drives the hint attempt
        // below.
        if(gameMode == MODE__TIME){
            idleSeconds = (int)((now - lastMoveTime)/1000L);
            int i=0;
            // i is the number of whole minutes since lastFrameTime, each taking one from timeLeft.
            // After exactly 60000 ms, i is 1 and lastFrameTime becomes now.
            if(now  - lastFrameTime >= 60000.0D){
                i = (int)((now - lastFrameTime)/60000.0D);
                lastFrameTime = (long)(now - (now - lastFrameTime) % 60000.0D);
            }
            timeLeft = timeLeft - i;
            // Saves at most once every 10 seconds, and only while lives remain and no animation,
            // drop, bomb, bonus or swap is in progress, so an in-between board is never saved.
            if(now - bonusTime >1000*10 && lives > 0&& !dropPhase && !tilesFalling&&!bombPending&&!bonusActive && !frozen&&!animating){
                saveGame();
                bonusTime = now;
            }
            // Seconds remaining in the current minute, computed from how far lastFrameTime lies
            // behind now.
            seconds = 60L-(now - lastFrameTime)/1000L;
            if(idleSeconds > 10 && extraCount <1&& !bonusAwarded){
                bonusAwarded = true;
                if(findSwapMatch()){
                    ++extraCount;
                }
            }
        }
    }
    /**
     * Draws the first eighth of the sprite's texture width (u from 0 to 0.125) at full height into
     * the given rectangle; negative types mean an empty cell and draw nothing.
     */
    public static void drawTile(int type, float posX, float posY, float width, float height){
        if (type < 0) {
            return;
        }
        TextureRenderer.drawTexture(spriteIds[type], posX, posY, width, height, 0.0f, 0.0f, 0.125f, 1.0f);
    }
    /**
     * Like drawTile, but the caller picks the texture sub-rectangle, for example to show another
     * frame of the same sprite.
     */
    public static void drawTileRegion(int type, float x, float y, float width, float height, float u0, float v0, float u1, float v1){
        if(type < 0)
            return;
        TextureRenderer.drawTexture(spriteIds[type], x, y, width, height, u0, v0, u1, v1);
    }
    /**
     * Handles one tap in screen pixels. The first tap on a tile stores it in selectedCells[0]. A
     * second tap on an orthogonal neighbour starts a swap animation that animateSwap then drives.
     * Any invalid tap clears the selection.
     */
    public static void handleTouch(int x, int y){
        // Taps are ignored completely while any animation, swap, bonus or menu flag is set, so a
        // swap in progress cannot be disturbed.
        if (cascading || animating || gameEndPending || frozen || tilesFalling || dropPhase || bombPending || bonusActive || frozen2 || isMenuOpen) return;
        // Cells are 40 px square, with rows starting at boardOffsetY. For example, x=95 and
        // y=boardOffsetY+130 give row 3, col 2.
        int row = (int) ((y - boardOffsetY) / 40.0f);
        int col = (int) (x / 40.0f);
        if (row >= 0 && row < 8 && col >= 0 && col < 8) {
            // Special tiles, type 15 and the wildcard types cannot be selected; tapping one drops
            // any half-made selection.
            if (!cells[row][col].special) {
                if (cells[row][col].type == SPECIAL || cells[row][col].type == BOMB1 || cells[row][col].type == BOMB2 || cells[row][col].type == BOMB3 || cells[row][col].type == BOMB4 || cells[row][col].type == SQR2A || cells[row][col].type == SQR2B) {
                    pendingAction = 0;
                    selectedCells[0][0] = (-1);
                    selectedCells[0][1] = (-1);
                    selectedCells[1][0] = (-1);
                    selectedCells[1][1] = (-1);
                    return;
                }
            } else {
                pendingAction = 0;
                selectedCells[0][0] = (-1);
                selectedCells[0][1] = (-1);
                selectedCells[1][0] = (-1);
                selectedCells[1][1] = (-1);
                return;
            }
            // This is the second tap; a tap on an empty cell or on the already selected cell is
            // ignored and keeps the first selection.
            if (pendingAction != 0) {
                if (cells[row][col].type < 0) {
                    return;
                }
                if (row == selectedCells[0][0] && col == selectedCells[0][1]) {
                    return;
                }

                int firstRow = selectedCells[0][0];
                int firstCol = selectedCells[0][1];

                // Diagonal neighbours (corners of the 3x3 block) cancel the selection.
                int cellNum = 0;
                // cellNum counts the 3x3 block around the first cell row by row from 0 to 8, so 0,
                // 2, 6 and 8 are the corners and 4 is the cell itself.
                for (int y2 = firstRow - 1; y2 <= firstRow + 1; y2++) {
                    for (int x2 = firstCol - 1; x2 <= firstCol + 1; x2++) {
                        if (x2 == col && y2 == row) {
                            if (cellNum == 0 || cellNum == 2 || cellNum == 6 || cellNum == 8) {
                                frozen = false;
                                pendingAction = 0;
                                selectedCells[0][0] = (-1);
                                selectedCells[0][1] = (-1);
                                selectedCells[1][0] = (-1);
                                selectedCells[1][1] = (-1);
                                return;
                            }
                        }
                        cellNum++;
                    }
                }
                // After the corners are ruled out, being within one row and one column means an
                // orthogonal neighbour; anything farther cancels.
                boolean rowAdjacent = row == firstRow || row == firstRow - 1 || row == firstRow + 1;
                boolean colAdjacent = col == firstCol || col == firstCol - 1 || col == firstCol + 1;
                if (rowAdjacent && colAdjacent) {
                    selectedCells[1][0] = (row);
                    selectedCells[1][1] = (col);
                } else {
                    frozen = false;
                    pendingAction = 0;
                    selectedCells[0][0] = (-1);
                    selectedCells[0][1] = (-1);
                    selectedCells[1][0] = (-1);
                    selectedCells[1][1] = (-1);
                    return;
                }
            } else {
                // First tap: records the cell and the selection time, as long as the cell is not
                // empty.
                if (cells[row][col].type < 0) {
                    return;
                }
                selectedCells[0][0] = (row);
                selectedCells[0][1] = (col);
                selectTime = now;
            }

            ++pendingAction;
            if (pendingAction == 2) {
                frozen = false;
                pendingAction = 0;
                swapPair[0][0] = selectedCells[0][0];
                swapPair[0][1] = selectedCells[0][1];
                swapPair[1][0] = selectedCells[1][0];
                swapPair[1][1] = selectedCells[1][1];
                // Guards against selectedCells still holding -1 or out-of-range values before they are
                // used as array indices.
                if (swapPair[0][0] < 0 || swapPair[0][1] < 0 || swapPair[1][0] < 0 || swapPair[1][1] < 0 || swapPair[0][0] >= 8 || swapPair[0][1] >= 8 || swapPair[1][0] >= 8 || swapPair[1][1] >= 8) {
                    selectedCells[0][0] = (-1);
                    selectedCells[0][1] = (-1);
                    selectedCells[1][0] = (-1);
                    selectedCells[1][1] = (-1);
                    return;
                }

                // frozen blocks further taps until animateSwap finishes, and the visit flags are
                // cleared before the swap is evaluated.
                frozen = true;
                clearVisitFlags();
                swapTime = now;
                cells[swapPair[0][0]][swapPair[0][1]].moving = true;
                cells[swapPair[1][0]][swapPair[1][1]].moving = true;
                // Each cell remembers the other's type as swapType, which animateSwap applies
                // when the motion ends.
                cells[swapPair[0][0]][swapPair[0][1]].swapType = cells[swapPair[1][0]][swapPair[1][1]].type;
                cells[swapPair[1][0]][swapPair[1][1]].swapType = cells[swapPair[0][0]][swapPair[0][1]].type;
                cells[swapPair[0][0]][swapPair[0][1]].scale = 2F;
                cells[swapPair[1][0]][swapPair[1][1]].scale = 2F;
                // Pixel positions use a fixed 80 px top offset. targetY holds the destination x
                // and targetX holds the destination y, and animateSwap reads them the same way.
                cells[swapPair[0][0]][swapPair[0][1]].posX = 40 * swapPair[0][1];
                cells[swapPair[0][0]][swapPair[0][1]].posY = (40 * swapPair[0][0]) + 80;
                cells[swapPair[0][0]][swapPair[0][1]].targetY = 40 * swapPair[1][1];
                cells[swapPair[0][0]][swapPair[0][1]].targetX = (40 * swapPair[1][0]) + 80;
                cells[swapPair[1][0]][swapPair[1][1]].posX = 40 * swapPair[1][1];
                cells[swapPair[1][0]][swapPair[1][1]].posY = (40 * swapPair[1][0]) + 80;
                cells[swapPair[1][0]][swapPair[1][1]].targetY = 40 * swapPair[0][1];
                cells[swapPair[1][0]][swapPair[1][1]].targetX = (40 * swapPair[0][0]) + 80;
                // Same row means horizontal motion (axis 1). The first tile moves forward
                // (rightward) when its target x is larger; for example, swapping col 3 with col 4
                // moves the first tile from 120 to 160.
                if (swapPair[0][0] == swapPair[1][0]) {
                    cells[swapPair[0][0]][swapPair[0][1]].axis = 1;
                    cells[swapPair[1][0]][swapPair[1][1]].axis = 1;
                    if (cells[swapPair[0][0]][swapPair[0][1]].targetY > cells[swapPair[0][0]][swapPair[0][1]].posX) {
                        cells[swapPair[0][0]][swapPair[0][1]].forward = true;
                        cells[swapPair[1][0]][swapPair[1][1]].forward = false;
                    } else {
                        cells[swapPair[0][0]][swapPair[0][1]].forward = false;
                        cells[swapPair[1][0]][swapPair[1][1]].forward = true;
                    }
                } else if (swapPair[0][1] == swapPair[1][1]) {
                    // Same column means vertical motion (axis 0); forward means moving down,
                    // decided by comparing target y with current y.
                    cells[swapPair[0][0]][swapPair[0][1]].axis = 0;
                    cells[swapPair[1][0]][swapPair[1][1]].axis = 0;
                    if (cells[swapPair[0][0]][swapPair[0][1]].targetX > cells[swapPair[0][0]][swapPair[0][1]].posY) {
                        cells[swapPair[0][0]][swapPair[0][1]].forward = true;
                        cells[swapPair[1][0]][swapPair[1][1]].forward = false;
                    } else {
                        cells[swapPair[0][0]][swapPair[0][1]].forward = false;
                        cells[swapPair[1][0]][swapPair[1][1]].forward = true;
                    }
                }

            }
        } else {
            // A tap outside the grid cancels any selection.
            frozen = false;
            pendingAction = 0;
            selectedCells[0][0] = (-1);
            selectedCells[0][1] = (-1);
            selectedCells[1][0] = (-1);
            selectedCells[1][1] = (-1);
        }

    }
    /**
     * Called each frame during a swap. It draws and moves every moving tile, and once none is
     * moving it commits or reverts the swap held in selectedCells. It must only run while a swap is in
     * progress, because with selectedCells cleared to -1 the indexing at the end would throw.
     */
    public static void animateSwap(){
        boolean stillMoving = false;
        for (int row = 0; row < BOARDSIZE; row++){
            for (int col = 0; col < BOARDSIZE; col++){
                if (cells[row][col].moving && cells[row][col].type >= 0 && cells[row][col].moving) {
                    // Marked tiles, type 15 and the wildcard types are not drawn by this call.
                    if(!cells[row][col].marked && cells[row][col].type != BOMB1 && cells[row][col].type !=BOMB2 && cells[row][col].type != BOMB3 &&cells[row][col].type != BOMB4 && cells[row][col].type != SQR2A && cells[row][col].type != SQR2B&& cells[row][col].type != SPECIAL)
                    drawTile(cells[row][col].type, cells[row][col].posX, cells[row][col].posY, 40F,40F);
                    // Special tiles get an animated overlay from sprite 29 that cycles frameIndex
                    // through 0 to 3.
                    if (cells[row][col].special){
                        cells[row][col].frameCount =  4;
                        int overlayType;
                        if(cells[row][col].special)
                        {
                            overlayType = 29;
                            cells[row][col].frameCount = 4;
                        } else {
                            overlayType = 0;
                        }
                        if(cells[row][col].frame >=0.0F && cells[row][col].frame < cells[row][col].frameCount){
                            drawTile(overlayType, cells[row][col].posX, cells[row][col].posY, 40F, 40F);
                            // now is a whole number, so any elapsed tick passes this 0.1 threshold
                            // and the frame advances once per tick.
                            if (now - cells[row][col].frameTime >= 0.1F){
                                cells[row][col].frame = cells[row][col].frame + 1.0F;
                                cells[row][col].frameTime = now;

                            }
                        }
                        if(cells[row][col].frame >= cells[row][col].frameCount){
                            cells[row][col].frame = 0.0F;
                        }

                    }
                    // The step grows with the time since startTime. For example, 20 ms gives 20 /
                    // 40 * 6 = 3 px for this call.
                    float step = (now - startTime) / 40.0F * 6.0F;
                    // Axis 1 moves posX toward targetY; axis 0 moves posY toward targetX. A tile
                    // stops once it reaches or passes its target, and the position is left where
                    // it landed.
                    if(cells[row][col].axis ==1) {
                        if (cells[row][col].forward) {
                            cells[row][col].posX = cells[row][col].posX + step;

                            if (cells[row][col].posX >= cells[row][col].targetY) {
                                cells[row][col].moving = false;
                                continue;
                            }
                        } else {
                            cells[row][col].posX = cells[row][col].posX - step;

                            if (cells[row][col].posX <= cells[row][col].targetY) {
                                cells[row][col].moving = false;
                                continue;
                            }
                        }
                    }else{
                        if(cells[row][col].forward){
                            cells[row][col].posY = cells[row][col].posY + step;
                            if(cells[row][col].posY >= cells[row][col].targetX) {
                                cells[row][col].moving = false;
                                continue;
                            }
                        }else{
                            cells[row][col].posY = cells[row][col].posY - step;
                            if (cells[row][col].posY <= cells[row][col].targetX) {
                                cells[row][col].moving = false;
                                continue;
                            }
                        }
                    }
                    // Reached only by tiles that have not arrived yet, so stillMoving stays false
                    // once both tiles stop.
                    stillMoving = true;
                }

            }
        }
        if (!stillMoving && !reverting) {
            // Commits the swap: the old type is saved in prevType so a revert can restore it, then
            // the state of the pair is exchanged.
            cells[selectedCells[0][0]][selectedCells[0][1]].prevType = cells[selectedCells[0][0]][selectedCells[0][1]].type;
            cells[selectedCells[0][0]][selectedCells[0][1]].type = cells[selectedCells[0][0]][selectedCells[0][1]].swapType;
            cells[selectedCells[1][0]][selectedCells[1][1]].prevType = cells[selectedCells[1][0]][selectedCells[1][1]].type;
            cells[selectedCells[1][0]][selectedCells[1][1]].type = cells[selectedCells[1][0]][selectedCells[1][1]].swapType;
            boolean special = cells[selectedCells[0][0]][selectedCells[0][1]].special;
            cells[selectedCells[0][0]][selectedCells[0][1]].special = cells[selectedCells[1][0]][selectedCells[1][1]].special;
            cells[selectedCells[1][0]][selectedCells[1][1]].special = special;
            int specialCount = cells[selectedCells[0][0]][selectedCells[0][1]].specialCount;
            cells[selectedCells[0][0]][selectedCells[0][1]].specialCount = cells[selectedCells[1][0]][selectedCells[1][1]].specialCount;
            cells[selectedCells[1][0]][selectedCells[1][1]].specialCount = specialCount;
            long lastTick = cells[selectedCells[0][0]][selectedCells[0][1]].frameTime;
            cells[selectedCells[0][0]][selectedCells[0][1]].frameTime = cells[selectedCells[1][0]][selectedCells[1][1]].frameTime;
            cells[selectedCells[1][0]][selectedCells[1][1]].frameTime = lastTick;
            boolean visited = cells[selectedCells[0][0]][selectedCells[0][1]].visited;
            cells[selectedCells[0][0]][selectedCells[0][1]].visited = cells[selectedCells[1][0]][selectedCells[1][1]].visited;
            cells[selectedCells[1][0]][selectedCells[1][1]].visited = visited;
            boolean marked = cells[selectedCells[0][0]][selectedCells[0][1]].marked;
            cells[selectedCells[0][0]][selectedCells[0][1]].marked = cells[selectedCells[1][0]][selectedCells[1][1]].marked;
            cells[selectedCells[1][0]][selectedCells[1][1]].marked = marked;
            double effectTime = cells[selectedCells[0][0]][selectedCells[0][1]].effectTime;
            cells[selectedCells[0][0]][selectedCells[0][1]].effectTime = cells[selectedCells[1][0]][selectedCells[1][1]].effectTime;
            cells[selectedCells[1][0]][selectedCells[1][1]].effectTime = effectTime;
            // Frame index and frame limit are copied from the first cell to the second, not
            // exchanged.
            int frame = (int) cells[selectedCells[0][0]][selectedCells[0][1]].frame;
            cells[selectedCells[1][0]][selectedCells[1][1]].frame = frame;
            cells[selectedCells[1][0]][selectedCells[1][1]].frameCount = cells[selectedCells[0][0]][selectedCells[0][1]].frameCount;
            // Visit flags are cleared before hasMatch so earlier marks do not carry into the new
            // check.
            for (int row = 0; row < BOARDSIZE; row++) {
                for (int col = 0; col < BOARDSIZE; col++) {
                    if (cells[row][col].visited) {
                        cells[row][col].visited = false;
                    }
                }
            }
            // No match after the swap: animate the tiles back.
            if (!hasMatch()) {
                // Positions are reset to each tile's own cell while the same targets and
                // directions are kept, so the motion plays again; reverting makes the next stop
                // restore prevType.
                cells[selectedCells[0][0]][selectedCells[0][1]].scale = 2.0F;
                cells[selectedCells[1][0]][selectedCells[1][1]].scale = 2.0F;
                cells[selectedCells[0][0]][selectedCells[0][1]].moving = true;
                cells[selectedCells[1][0]][selectedCells[1][1]].moving = true;
                swapTime = now;
                cells[selectedCells[0][0]][selectedCells[0][1]].posX = selectedCells[0][1] * 40;
                cells[selectedCells[0][0]][selectedCells[0][1]].posY = selectedCells[0][0] * 40 + 80;
                cells[selectedCells[1][0]][selectedCells[1][1]].posX = selectedCells[1][1] * 40;
                cells[selectedCells[1][0]][selectedCells[1][1]].posY = selectedCells[1][0] * 40 + 80;
                reverting = true;
                return;
            }
            // A match was found, so the swapped types stand and the selection is cleared.
            cells[selectedCells[0][0]][selectedCells[0][1]].type = cells[selectedCells[0][0]][selectedCells[0][1]].swapType;
            cells[selectedCells[1][0]][selectedCells[1][1]].type = cells[selectedCells[1][0]][selectedCells[1][1]].swapType;
            cells[selectedCells[0][0]][selectedCells[0][1]].visited = false;
            cells[selectedCells[1][0]][selectedCells[1][1]].visited = false;
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 2; j++) {
                    selectedCells[i][j] = -1;
                }
            }
            // Every special tile on the board counts down by one for each successful swap.
            for (int row = 0; row < BOARDSIZE; row++) {
                for (int col = 0; col < BOARDSIZE; col++) {
                    if (cells[row][col].special) {
                        cells[row][col].specialCount--;
                    }
                }
            }
            selectedCells[0][0] = (-1);
            selectedCells[0][1] = (-1);
            selectedCells[1][0] = (-1);
            selectedCells[1][1] = (-1);
            // A successful move restarts the mode-10 countdown with one extra second, and resets
            // the mode-13 counter.
            if (gameMode == MODE__CLASSIC) {
                deadline = now + delaySeconds * 1000 + 1000L;
                timeLeft = delaySeconds;
            }
            if (gameMode == MODE__CONCENTRATION) {
                timeLeft = 0;
            }
            chainCount = 0;
            rallyLength = 0;
            // movesAvailable is recomputed after the board changes, and frozen is cleared so
            // handleTouch accepts taps again.
            movesAvailable = findSwapMatchMarked();
            frozen = false;
            reverting = false;
            // The kept swap goes through commitBoard, which clears its run and starts the fall.
            settleBoard();
        }
        // Revert finished: the original types come back from prevType and the other exchanged
        // state is exchanged back.
        if (!stillMoving && reverting) {
            cells[selectedCells[0][0]][selectedCells[0][1]].type = cells[selectedCells[0][0]][selectedCells[0][1]].prevType;
            cells[selectedCells[1][0]][selectedCells[1][1]].type = cells[selectedCells[1][0]][selectedCells[1][1]].prevType;
            boolean special = cells[selectedCells[0][0]][selectedCells[0][1]].special;
            cells[selectedCells[0][0]][selectedCells[0][1]].special = cells[selectedCells[1][0]][selectedCells[1][1]].special;
            cells[selectedCells[1][0]][selectedCells[1][1]].special = special;
            int specialCount = cells[selectedCells[0][0]][selectedCells[0][1]].specialCount;
            cells[selectedCells[0][0]][selectedCells[0][1]].specialCount = cells[selectedCells[1][0]][selectedCells[1][1]].specialCount;
            cells[selectedCells[1][0]][selectedCells[1][1]].specialCount = specialCount;
            boolean visited = cells[selectedCells[0][0]][selectedCells[0][1]].visited;
            cells[selectedCells[0][0]][selectedCells[0][1]].visited = cells[selectedCells[1][0]][selectedCells[1][1]].visited;
            cells[selectedCells[1][0]][selectedCells[1][1]].visited = visited;
            boolean marked = cells[selectedCells[0][0]][selectedCells[0][1]].marked;
            cells[selectedCells[0][0]][selectedCells[0][1]].marked = cells[selectedCells[1][0]][selectedCells[1][1]].marked;
            cells[selectedCells[1][0]][selectedCells[1][1]].marked = marked;
            double effectTime = cells[selectedCells[0][0]][selectedCells[0][1]].effectTime;
            cells[selectedCells[0][0]][selectedCells[0][1]].effectTime = cells[selectedCells[1][0]][selectedCells[1][1]].effectTime;
            cells[selectedCells[1][0]][selectedCells[1][1]].effectTime = effectTime;
            // Both tiles snap back to their own cells, then the selection is cleared and taps are
            // allowed again.
            cells[selectedCells[0][0]][selectedCells[0][1]].posX = selectedCells[0][1] * 40;
            cells[selectedCells[0][0]][selectedCells[0][1]].posY = selectedCells[0][0] * 40 + 80;
            cells[selectedCells[1][0]][selectedCells[1][1]].posX = selectedCells[1][1] * 40;
            cells[selectedCells[1][0]][selectedCells[1][1]].posY = selectedCells[1][0] * 40 + 80;
            selectedCells[0][0] = (-1);
            selectedCells[0][1] = (-1);
            selectedCells[1][0] = (-1);
            selectedCells[1][1] = (-1);
            frozen = false;
            reverting = false;
        }

    }

/*
 * Keeps an 8x8 tile board in static state and draws and animates it each frame: selection
 * highlights, idle tiles, vanishing tiles, falling tiles, and the settling and refilling of
 * emptied slots. Two grids of Tile work together. cells is the shown, settled board, and
 * boardSnapshot is the next board being compacted, filled and dropped. settleAndFill or
 * refillBoard prepares boardSnapshot, and animateFalling moves tiles in both grids toward targetY
 * on each call. When nothing moves, animateFalling calls commitBoard, which copies boardSnapshot
 * into cells. Every animation step derives from now minus startTime, so callers must update now
 * before each call.
 */
	static final int BOARDSIZE=8;
	//Where to place the game logo
	static final int LOGOAREA_HEIGHT=80;
	/**
	 * animateFalling snaps landed boardSnapshot tiles with OFFSET_Y, but commitBoard places cells
	 * with LOGOAREA_HEIGHT. The two must stay equal or tiles would jump when the board is
	 * committed.
	 */
	static final int OFFSET_Y=80;

	/**
	 * These special type codes, together with type 30, are skipped by plain tile drawing in
	 * animateIdle and are never given a sparkle bonus by rollSpecial.
	 */
	static final int TILE_BOMB=15;
	static final int TILE_BOMB1=16;
	static final int TILE_BOMB2=17;
	static final int TILE_LIGHTNING=31;
	static final int TILE_LIGHTNING_BOMB=32;
	static final int TILE_FREEZE_BOMB=33;
	/**
	 * Used as a divisor in the fall-speed formula: speed = posY/400*MAX_FALL_SPEED, so a tile at
	 * posY 200 moves 3.5 pixels plus the time term.
	 */
	final static int FREEZE_SPEED=400;

	static final float MAX_FALL_SPEED=7.f;
	final static float MIN_FALL_SPEED=0.0f;

	/**
	 * animateFalling multiplies elapsed ms/40 by this to get the extra per-call step added to
	 * every falling tile.
	 */
	final static int SPEED=6;

	public static boolean windowOpen;







	public static long boardResetTime;










	public static boolean showedHintBox;




	public static int currentCombo;










	static int spawnedTotal;














	/**
	 * For each valid selected cell, this marks the tile selected and, unless the board is frozen,
	 * advances its 8-frame strip and draws the current frame for types 0..16. It then always draws
	 * the selection sprite on top.
	 */
	static void animateSelected(){
		// Frames to advance: elapsed seconds times 8, so 250 ms adds 2 frames.
		float time=(now-startTime)/1000.0f*8.0f;

		for (int i=0;i<2;i++){
			if ((selectedCells[i][0]>=0) && (selectedCells[i][1]>=0) &&
				(selectedCells[i][0]<BOARDSIZE) && (selectedCells[i][1]<BOARDSIZE)){
				int iRow=selectedCells[i][0];
				int iCol=selectedCells[i][1];
				int rowPos=iRow*CELL+LOGOAREA_HEIGHT;
				int colPos=iCol*CELL;
				if ((iRow>=0) && (iCol>=0) && iRow<BOARDSIZE && iCol<BOARDSIZE){
					cells[iRow][iCol].selected=true;

					if (!FruitBoard.frozen){
						if ((cells[iRow][iCol].frame>=0) && (cells[iRow][iCol].frame<cells[iRow][iCol].frameCount)) {
							// Forces the strip to 8 frames before the texture window is computed.
							cells[iRow][iCol].frameCount=8;
							// Truncates frame to a whole index and turns it into the left texture
							// coordinate. Frame 3.7 gives 0.375, and the window runs to 0.5.
							float u0=(float)(int)cells[iRow][iCol].frame/cells[iRow][iCol].frameCount;
							float u1=u0+1.0f/cells[iRow][iCol].frameCount;
							if ((cells[iRow][iCol].type>=0) && (cells[iRow][iCol].type<=16)) {
								drawTileRegion(cells[iRow][iCol].type,colPos-1,rowPos+1,CELL,CELL,u0,0.0f,u1,1.0f);
							}
						}
						cells[iRow][iCol].frame+=time;
						cells[iRow][iCol].frameTime=FruitBoard.now;
						// Wraps the frame back to 0 once it passes the last frame or goes
						// negative.
						if ((cells[iRow][iCol].frame>=cells[iRow][iCol].frameCount) || (cells[iRow][iCol].frame<0))
							cells[iRow][iCol].frame=0;
					}

					int spriteId=spriteIds[19];
					float[] rect=new float[4];
					rect[0]=colPos-1;
					rect[1]=rowPos+1;
					rect[2]=CELL;
					rect[3]=CELL;
					Renderer.drawSprite(spriteId,rect);
				}
			}
		}
	}



	public static void animateIdle(){

		// Elapsed ms/50 frames per call, so 100 ms advances a vanishing tile by 2 frames.
		float time=(now-startTime)/400.0f*8.0f;
		int alluntouched=1;

		for (int iRow=0;iRow<BOARDSIZE;iRow++){
			for (int iCol=0;iCol<BOARDSIZE;iCol++){

				if (cells[iRow][iCol].vanishing){
					if (cells[iRow][iCol].frame<=7){
						// Rounds frame to the nearest index for the 1/8-wide strip. Frame 2.6
						// becomes index 3, drawn from 0.375 to 0.5.
						float xp=(int)(.5f+cells[iRow][iCol].frame)/8.0f;
						drawTileRegion(cells[iRow][iCol].type,cells[iRow][iCol].posX,cells[iRow][iCol].posY,CELL,CELL,xp,0.0f,xp+.125f,1);
						alluntouched=0;
					}
					else{
						// Past frame 7 the slot becomes empty (type -1), keeping the old type in
						// lastType. It stops vanishing and sparkling, and frame restarts at -1
						// before time is added below.
						cells[iRow][iCol].lastType=cells[iRow][iCol].type;
						cells[iRow][iCol].type=-1;
						cells[iRow][iCol].frame= -1;
						cells[iRow][iCol].vanishing=false;
						cells[iRow][iCol].special=false;
					}
					cells[iRow][iCol].frame+=time;
				}
				else {
					// Special tiles are drawn elsewhere
					if (cells[iRow][iCol].locked || cells[iRow][iCol].hidden ||
						cells[iRow][iCol].type<0 || (cells[iRow][iCol].type==BOMB1) || (cells[iRow][iCol].type==TILE_LIGHTNING) ||
						(cells[iRow][iCol].type==TILE_LIGHTNING_BOMB) || (cells[iRow][iCol].type==TILE_FREEZE_BOMB) ||
						(cells[iRow][iCol].type==TILE_BOMB1) || (cells[iRow][iCol].type==TILE_BOMB2) ||
						(cells[iRow][iCol].type==TILE_BOMB))
						continue;
					// Plain tiles are drawn one pixel left of and below their position, as in
					// animateFalling.
					drawTile(cells[iRow][iCol].type,(cells[iRow][iCol].posX-1),(cells[iRow][iCol].posY+1),CELL,CELL);
				}
			}
		}
		if ((alluntouched==1) && (!FruitBoard.bombPending) && (!FruitBoard.bonusActive)) {
			tilesFalling=false;
		}

		// now and frameStart are long, so this is true whenever at least one clock unit has
		// passed.
		if ((now-frameStart)>0.006) {
			frameStart=now;
		}
		comboStart=FruitBoard.now;
	}



	static void animateFalling(){
	int iRow,iCol;
	float time;
	boolean mspeed=false;
	float lowerSpeed=1.0f;
	int anyMoving=0;

	// Extra step grows with time since startTime, so a long drop speeds up: at 200 ms it is
	// 200/40*6 = 30 pixels per call.
	time=(now-startTime)/40.0f;
	time=time*SPEED;

	for (iRow=0;iRow<BOARDSIZE;iRow++){
		// Declared inside the row loop, so the once-per-row hintCount guard starts fresh on each
		// row.
		int lowerBoundZig=-1;
	  for (iCol=0;iCol<BOARDSIZE;iCol++){
		  if (cells[iRow][iCol].type>=0 && cells[iRow][iCol].falling){
			  if (cells[iRow][iCol].posY>=cells[iRow][iCol].targetY){
				  cells[iRow][iCol].falling=false;
			  }
			  else {
				  if (cells[iRow][iCol].posY<cells[iRow][iCol].targetY) {
					  float depthPercent=(((cells[iRow][iCol].posY)/FREEZE_SPEED)*100.0f);
					  // Speed grows with depth on the board. A cells tile at posY 120 gets
					  // 120/400*7 = 2.1 before time is added.
					  cells[iRow][iCol].speed=((depthPercent)*MAX_FALL_SPEED)/100.0f+FruitBoard.MIN_FALL_SPEED;
					  // lowerSpeed records the first falling cells tile's speed. Later
					  // boardSnapshot tiles are capped at it, so incoming tiles never fall faster
					  // than that tile.
					  if (!mspeed) {
					    lowerSpeed=cells[iRow][iCol].speed;
					    mspeed=true;
					  }
					  cells[iRow][iCol].posY+=cells[iRow][iCol].speed+time;
					  // Clamps to the target so a tile never overshoots its slot.
					  if (cells[iRow][iCol].posY >= cells[iRow][iCol].targetY){
						  cells[iRow][iCol].posY=cells[iRow][iCol].targetY;
					  }
				  }
				  anyMoving=1;
			  }

			  // Plain types are drawn shifted (-1,+1). TILE_LIGHTNING and TILE_BOMB2 are drawn
			  // unshifted, and the other specials and locked tiles are not drawn here. Tiles still
			  // above LOGOAREA_HEIGHT stay hidden.
			  if (!cells[iRow][iCol].locked && (cells[iRow][iCol].type!=BOMB1) &&
				  (cells[iRow][iCol].type!=TILE_FREEZE_BOMB) && (cells[iRow][iCol].type!=TILE_LIGHTNING_BOMB) &&
				  (cells[iRow][iCol].type!=TILE_BOMB1) && (cells[iRow][iCol].type!=TILE_BOMB)){
					if (cells[iRow][iCol].type!=TILE_LIGHTNING && cells[iRow][iCol].type!=TILE_BOMB2)
					{
						if (cells[iRow][iCol].posY>=LOGOAREA_HEIGHT){
				  			  drawTile(cells[iRow][iCol].type,(cells[iRow][iCol].posX-1),(cells[iRow][iCol].posY+1),CELL,CELL);
					  	}
					}
					else if (cells[iRow][iCol].posY>=LOGOAREA_HEIGHT){
			  			  drawTile(cells[iRow][iCol].type,(cells[iRow][iCol].posX),(cells[iRow][iCol].posY),CELL,CELL);
				  	}
			  }

			  // A sparkling tile gets an overlay (tile 29, 10 pixels right) whose frame steps once
			  // per interval and wraps at 8.
			  if ((cells[iRow][iCol].special) ){
				  cells[iRow][iCol].frameCount=8;
				  if ((cells[iRow][iCol].frame>=0) && (cells[iRow][iCol].frame<cells[iRow][iCol].frameCount)){
					  float	uptime=now-cells[iRow][iCol].frameTime ;

					  if (cells[iRow][iCol].posY>=LOGOAREA_HEIGHT)
						  drawTile(29,cells[iRow][iCol].posX+10.f, cells[iRow][iCol].posY+1,CELL,CELL );
					      if (uptime>=(100.0f))  {
							  cells[iRow][iCol].frame++;
							  cells[iRow][iCol].frameTime=now;
						  }
				  }
				  if ((cells[iRow][iCol].frame>=cells[iRow][iCol].frameCount))
					  cells[iRow][iCol].frame = 0;
			  }
		  }
		  if (FruitBoard.boardSnapshot[iRow][iCol].type >=0 && FruitBoard.boardSnapshot[iRow][iCol].dropping){

				  if (boardSnapshot[iRow][iCol].posY>=boardSnapshot[iRow][iCol].targetY){
					  // A landed boardSnapshot tile is snapped to its grid slot. The hint count is
					  // taken only on the call where falling first turns off.
					  FruitBoard.boardSnapshot[iRow][iCol].posX=iCol*CELL;
					  FruitBoard.boardSnapshot[iRow][iCol].posY=iRow*CELL+FruitBoard.OFFSET_Y;
					  if (FruitBoard.boardSnapshot[iRow][iCol].falling){
						  FruitBoard.boardSnapshot[iRow][iCol].falling=false;
						  // Counts at most once per row
						  if (GameActivity.isSoundEnabled() && GameActivity.isSpecialSoundEnabled() && (iRow!=lowerBoundZig)){
	     					  FruitBoard.hintCount++;
    						  lowerBoundZig=iRow;
						  }
					  }
				  }
				  else {
					  if (FruitBoard.boardSnapshot[iRow][iCol].posY<FruitBoard.boardSnapshot[iRow][iCol].targetY) {
						  // Adds dropRows*CELL so tiles spawned higher start faster. posY 0 with
						  // dropRows 3 gives 120/400*7 = 2.1.
						  float depthPercent=(((FruitBoard.boardSnapshot[iRow][iCol].posY+FruitBoard.boardSnapshot[iRow][iCol].dropRows*CELL)/FREEZE_SPEED)*100.0f);
						  FruitBoard.boardSnapshot[iRow][iCol].speed=((depthPercent)*MAX_FALL_SPEED)/100.0f+FruitBoard.MIN_FALL_SPEED;
						  if (mspeed && (FruitBoard.boardSnapshot[iRow][iCol].speed>lowerSpeed)){
							  FruitBoard.boardSnapshot[iRow][iCol].speed=lowerSpeed;
						  }

					      FruitBoard.boardSnapshot[iRow][iCol].posY+=FruitBoard.boardSnapshot[iRow][iCol].speed+time;
						  if (FruitBoard.boardSnapshot[iRow][iCol].posY >= FruitBoard.boardSnapshot[iRow][iCol].targetY){
							  FruitBoard.boardSnapshot[iRow][iCol].posX=iCol*CELL;
							  FruitBoard.boardSnapshot[iRow][iCol].posY=iRow*CELL+FruitBoard.OFFSET_Y;
						  }
					  }
					  anyMoving=1;
				  }
				  if (cells[iRow][iCol].posY>=LOGOAREA_HEIGHT)
				    drawTile(FruitBoard.boardSnapshot[iRow][iCol].type,(FruitBoard.boardSnapshot[iRow][iCol].posX-1), FruitBoard.boardSnapshot[iRow][iCol].posY+1,CELL,CELL);

				  if ((FruitBoard.boardSnapshot[iRow][iCol].special) )  {
					  FruitBoard.boardSnapshot[iRow][iCol].frameCount=8;
					  // A negative frame is clamped to 0 so the overlay starts from its first
					  // frame.
					  if (FruitBoard.boardSnapshot[iRow][iCol].frame<0) {
								FruitBoard.boardSnapshot[iRow][iCol].frame=0;
					  }

					  if ((FruitBoard.boardSnapshot[iRow][iCol].frame<FruitBoard.boardSnapshot[iRow][iCol].frameCount)){
						  if (cells[iRow][iCol].posY>=LOGOAREA_HEIGHT)
							  drawTile(29,FruitBoard.boardSnapshot[iRow][iCol].posX+10.f, FruitBoard.boardSnapshot[iRow][iCol].posY+1,CELL,CELL );
						      if (now-FruitBoard.boardSnapshot[iRow][iCol].frameTime>=100.0)  {
								  FruitBoard.boardSnapshot[iRow][iCol].frame++;
								  FruitBoard.boardSnapshot[iRow][iCol].frameTime=now;
							  }
					  }
					  if ((FruitBoard.boardSnapshot[iRow][iCol].frame>=FruitBoard.boardSnapshot[iRow][iCol].frameCount))
						  FruitBoard.boardSnapshot[iRow][iCol].frame = 0;

				  }
			  }
		} //cols
  }

	// Only when neither grid moved this call are all motion flags cleared and the snapshot
	// committed to cells.
	if (anyMoving==0) {
			FruitBoard.dropPhase=false;
			tilesFalling=false;
			for (iRow=0;iRow<BOARDSIZE;iRow++){
				for (iCol=0;iCol<BOARDSIZE;iCol++){
					cells[iRow][iCol].falling=false;
					cells[iRow][iCol].moving=false;
					boardSnapshot[iRow][iCol].dropping=false;
				}
			}
			FruitBoard.commitBoard();
	}
 }


/**
 * Compacts each boardSnapshot column so empty slots rise to the top, then gives every empty slot a
 * new weighted type and starts it falling from above the board into its slot.
 */
static  void settleAndFill() {
	int iRow;
	int spaces=0;
	int row=0,swap,iCol;
	boolean somethingOnTop,nothingOnTop;

	//Settle. Moves empty spaces up.
	for (iCol=0;iCol<BOARDSIZE;iCol++){
	 for (iRow=0;iRow<BOARDSIZE;iRow++){
		somethingOnTop=(FruitBoard.boardSnapshot[iRow][iCol].type>=0);
		if (!somethingOnTop)
			continue;
		// Each empty slot below the first tile is bubbled to row 0 by swapping upward, which
		// shifts the tiles above it down one row. Column [-1,A,-1,B] becomes [-1,-1,A,B]. Type,
		// sparkling, locked and charge move with the swap.
		for (;iRow<BOARDSIZE;iRow++){
			while ( (iRow<BOARDSIZE) && (FruitBoard.boardSnapshot[iRow][iCol].type<0) ) {
				for (int iRow2=iRow-1;iRow2>=0;iRow2--){
					boolean swap1=FruitBoard.boardSnapshot[iRow2][iCol].special ;
					boolean swap2=FruitBoard.boardSnapshot[iRow2][iCol].locked ;
					double sswap3=FruitBoard.boardSnapshot[iRow2][iCol].charge ;
					swap=FruitBoard.boardSnapshot[iRow2][iCol].type;

					int swap4  =FruitBoard.boardSnapshot[iRow2][iCol].specialCount;
					FruitBoard.boardSnapshot[iRow2][iCol].type=FruitBoard.boardSnapshot[iRow2+1][iCol].type;
					FruitBoard.boardSnapshot[iRow2][iCol].special=FruitBoard.boardSnapshot[iRow2+1][iCol].special;
					FruitBoard.boardSnapshot[iRow2][iCol].locked=FruitBoard.boardSnapshot[iRow2+1][iCol].locked;
					FruitBoard.boardSnapshot[iRow2][iCol].charge=FruitBoard.boardSnapshot[iRow2+1][iCol].charge;

					FruitBoard.boardSnapshot[iRow2+1][iCol].specialCount=swap4;
					FruitBoard.boardSnapshot[iRow2+1][iCol].type=swap;
					FruitBoard.boardSnapshot[iRow2+1][iCol].special=swap1;
					FruitBoard.boardSnapshot[iRow2+1][iCol].locked=swap2;
					FruitBoard.boardSnapshot[iRow2+1][iCol].charge=sswap3;
				}
			}
		}
		// One pass settles the whole column, so the scan moves on to the next column.
		break;
	 }
	}

	//Drop
	for (iCol=0;iCol<BOARDSIZE;iCol++){
	 // spaces counts the empty rows at the top of the column. nothingOnTop is true only if row 0
	 // is empty.
	 spaces=0;
	 nothingOnTop=false;
	 for (iRow=0;iRow<BOARDSIZE;iRow++){
		if (FruitBoard.boardSnapshot[iRow][iCol].type<0 && iRow==0){
			nothingOnTop=true;
		}

		if ( FruitBoard.boardSnapshot[iRow][iCol].type<0) {
			spaces++;
		}

		if (FruitBoard.boardSnapshot[iRow][iCol].type>=0) {
			 break;
		}
	 }

	 row=-1;
	 int mother=-1;
	 for (iRow=0;iRow<BOARDSIZE;iRow++){
		float xt=(iCol*CELL);
		float yt=(iRow*CELL+LOGOAREA_HEIGHT);
		FruitBoard.boardSnapshot[iRow][iCol].posX=xt;
		FruitBoard.boardSnapshot[iRow][iCol].posY=yt;
		if (FruitBoard.boardSnapshot[iRow][iCol].type<0){

			if (nothingOnTop){
					if (row==-1)
						row=spaces;
					FruitBoard.boardSnapshot[iRow][iCol].spawned=  true;
					FruitBoard.boardSnapshot[iRow][iCol].dropRows=row ;
			}

			FruitBoard.boardSnapshot[iRow][iCol].posX=xt;
			// Empty slots are stacked above the board in order. With 3 spaces, rows 0 to 2 start
			// at y -40, 0 and 40, each falling to its own slot.
			if (spaces>0)
				FruitBoard.boardSnapshot[iRow][iCol].posY=LOGOAREA_HEIGHT-spaces*CELL;

			// Weighted pick from the level's tile weights, never the same kind twice in a row
			int typeLimit=mother;
			// Rolls 0..99 against running totals of the level's first BOARDSIZE weights. With
			// weights 30,30,40 a roll of 45 picks index 1.
			while (typeLimit==mother){
				int newType=nextPositiveInt()%100;
				typeLimit=0;
				int total2=0;
				for (;typeLimit<BOARDSIZE;typeLimit++){
					total2+=levels[levelEntryIndex].weights[typeLimit];
					if (total2>newType) {
						break;
					}
				}
			}

			FruitBoard.boardSnapshot[iRow][iCol].type=cellFlags[typeLimit];
			FruitBoard.spawnedTotal+= FruitBoard.nextTileCount ;
			// Specials are rolled only on normal levels. The roll may replace the type just chosen
			// or add a sparkle bonus.
			if (bonusLevel==0)
				rollSpecial(iRow,iCol);

			FruitBoard.comboSnapshot=FruitBoard.currentCombo;
			FruitBoard.boardSnapshot[iRow][iCol].dropping=true;
			FruitBoard.boardSnapshot[iRow][iCol].falling=true;
			FruitBoard.boardSnapshot[iRow][iCol].targetX=xt;
			FruitBoard.boardSnapshot[iRow][iCol].targetY=yt;
			FruitBoard.boardSnapshot[iRow][iCol].speed= 1.0f;
			spaces--;
			mother=typeLimit;
		}
	 }
	}
}

	/**
	 * Hands a cleared board to the falling step: boardSnapshot takes the cells' tiles,
	 * settleAndFill compacts and refills it, and tilesFalling lets drawFrame run animateFalling
	 * until commitBoard copies the result back into cells.
	 */
	static void settleBoard() {
		for (int iRow=0;iRow<BOARDSIZE;iRow++){
			for (int iCol=0;iCol<BOARDSIZE;iCol++){
				boardSnapshot[iRow][iCol].type=cells[iRow][iCol].type;
				boardSnapshot[iRow][iCol].special=cells[iRow][iCol].special;
				boardSnapshot[iRow][iCol].locked=cells[iRow][iCol].locked;
				boardSnapshot[iRow][iCol].charge=cells[iRow][iCol].charge;
				boardSnapshot[iRow][iCol].specialCount=cells[iRow][iCol].specialCount;
			}
		}
		settleAndFill();
		tilesFalling=true;
	}

	/**
	 * Settles boardSnapshot columns like settleAndFill, moving only type and sparkling, then fills
	 * empty slots with uniform types. It does not set positions, targets or motion flags.
	 */
	static  void refillBoard() {

		int iRow,iCol;
		boolean somethingOnTop;

		//Settle. Moves empty spaces up.
		for (iCol=0;iCol<BOARDSIZE;iCol++){
		 for (iRow=0;iRow<BOARDSIZE;iRow++){
			somethingOnTop=(boardSnapshot[iRow][iCol].type>=0);
			if (!somethingOnTop)
				continue;
			for (;iRow<BOARDSIZE;iRow++){
				while ( (iRow<BOARDSIZE) && (boardSnapshot[iRow][iCol].type<0) ) {
					for (int iRow2=iRow-1;iRow2>=0;iRow2--){
						boolean swap1=boardSnapshot[iRow2][iCol].special;
						int swap=boardSnapshot[iRow2][iCol].type;
						int swap4  = boardSnapshot[iRow2][iCol].specialCount;
						boardSnapshot[iRow2][iCol].type=boardSnapshot[iRow2+1][iCol].type;
						boardSnapshot[iRow2][iCol].special=boardSnapshot[iRow2+1][iCol].special;
						boardSnapshot[iRow2+1][iCol].specialCount=swap4;
						boardSnapshot[iRow2+1][iCol].type=swap;
						boardSnapshot[iRow2+1][iCol].special=swap1;
					}
				}
			}
			break;
		 }
		}

		// fewSpaces counts across the whole board, not per column, so only the second empty slot
		// overall can become a special tile.
		int fewSpaces=0;

		for (iCol=0;iCol<BOARDSIZE;iCol++){
			int mother=-1;
		 for (iRow=0;iRow<BOARDSIZE;iRow++){
			if  (boardSnapshot[iRow][iCol].type<0){
				fewSpaces++;
				int type=mother;
				while (type==mother) {
					// Rerolls until the type differs from the previous fill in the same column.
					type=nextPositiveInt()%combo;
				}
				// The second empty space gets a special tile
				if (fewSpaces!=2) {
					boardSnapshot[iRow][iCol].type=cellFlags[type];
				}
				else if (bonusLevel==0){
					// Even odds of TILE_LIGHTNING lasting 3 or TILE_BOMB2 lasting 2.
					if (nextPositiveInt()%100<50) {
						 boardSnapshot[iRow][iCol].type=TILE_LIGHTNING;
						 boardSnapshot[iRow][iCol].duration=3;
					}
					else {
						 boardSnapshot[iRow][iCol].type=TILE_BOMB2;
						 boardSnapshot[iRow][iCol].duration=2;
					}
				}
				else {
					boardSnapshot[iRow][iCol].type=cellFlags[type];
				}
				mother=type;
			}
		 }
		}
  	}


/**
 * Turns one random roll into at most one special feature for a boardSnapshot slot, using
 * totalSpecial and the four specialThresholds bands.
 */
static void rollSpecial(int iRow,int iCol) {
	// Sum of three rolls reduced mod 100. Only values 1..totalSpecial go on. For example, with
	// thresholds 5,8,11,13 a roll of 7 gives a freeze bomb, and a roll above 13 gives nothing.
	int number=(nextPositiveInt()%999+nextPositiveInt()%456+nextPositiveInt()%379)%100;

	if ((number>totalSpecial) || (number==0)) return;
	if (number<=specialThresholds[0]){
	    bonusSpawned=true;
	      if ((boardSnapshot[iRow][iCol].type!=BOMB1) &&
	       (boardSnapshot[iRow][iCol].type!=TILE_LIGHTNING) &&
	       (boardSnapshot[iRow][iCol].type!=TILE_LIGHTNING_BOMB) &&
	       (boardSnapshot[iRow][iCol].type!=TILE_FREEZE_BOMB) &&
	       (boardSnapshot[iRow][iCol].type!=TILE_BOMB1) &&
	       (boardSnapshot[iRow][iCol].type!=TILE_BOMB2)
	      )	{
				 // A bonus is added only to plain tiles. It sparkles with a 4-frame strip and gets
				 // a specialCount of 2 to 8.
				 FruitBoard.boardSnapshot[iRow][iCol].special=true;
				 int distro= nextPositiveInt()%7;
				 FruitBoard.boardSnapshot[iRow][iCol].specialCount=distro+2;
				 FruitBoard.boardSnapshot[iRow][iCol].frame=0;
				 FruitBoard.boardSnapshot[iRow][iCol].frameCount=4;
				 FruitBoard.boardSnapshot[iRow][iCol].frameTime=now;
			}
	  }
	  else if ( number>specialThresholds[0] && number<=specialThresholds[1]){
		   freezeSpawned=true;
  		   boardSnapshot[iRow][iCol].type=TILE_FREEZE_BOMB ;
		   boardSnapshot[iRow][iCol].duration=3;
	  }
	  else if (number>specialThresholds[1] && number<=specialThresholds[2]){
 		 lightningSpawned =true;
		 boardSnapshot[iRow][iCol].type=TILE_BOMB2;
  	     boardSnapshot[iRow][iCol].duration=2;
	   }
	   else if (number>specialThresholds[2] && number<=specialThresholds[3]){
			   bombSpawned=true;
			   boardSnapshot[iRow][iCol].type=TILE_BOMB;
	   }

}

/**
 * Copies boardSnapshot into cells, snaps every cell to its grid slot, resets animation frames,
 * then runs match clearing. When clearMatches returns false, it ends the level, raises longestRally if
 * needed and shows the message for the rally band.
 */
static void commitBoard() {

	 float lastStableD=0;
	 boolean nothingOnTopStack=true;

	 for (int iRow=0;iRow<BOARDSIZE;iRow++){
		for (int i=0;i<BOARDSIZE;i++){

				cells[iRow][i].type=FruitBoard.boardSnapshot[iRow][i].type;
				cells[iRow][i].special=FruitBoard.boardSnapshot[iRow][i].special;
				cells[iRow][i].locked=FruitBoard.boardSnapshot[iRow][i].locked;
				cells[iRow][i].charge=FruitBoard.boardSnapshot[iRow][i].charge;
				// Sparkling and locked are taken off the snapshot so a later copy does not bring
				// them back.
				FruitBoard.boardSnapshot[iRow][i].special=false;
				FruitBoard.boardSnapshot[iRow][i].locked=false;

				cells[iRow][i].specialCount=FruitBoard.boardSnapshot[iRow][i].specialCount;
				cells[iRow][i].posX=i*CELL;
				cells[iRow][i].posY=iRow*CELL+LOGOAREA_HEIGHT;

				cells[iRow][i].targetX=FruitBoard.boardSnapshot[iRow][i].targetX;
				cells[iRow][i].targetY=FruitBoard.boardSnapshot[iRow][i].targetY;
				cells[iRow][i].points=FruitBoard.boardSnapshot[iRow][i].points;
				cells[iRow][i].moving = false;
				cells[iRow][i].falling=false;

				cells[iRow][i].checked=FruitBoard.boardSnapshot[iRow][i].checked;
				cells[iRow][i].lastType=FruitBoard.boardSnapshot[iRow][i].lastType;
				cells[iRow][i].speed=FruitBoard.boardSnapshot[iRow][i].speed;

				cells[iRow][i].hidden=false;

				 if (!cells[iRow][i].locked ){
					 if (!cells[iRow][i].special)
						 cells[iRow][i].frame=0;
					 else{
						 cells[iRow][i].frame=0;
						 cells[iRow][i].frameCount=4;
					 }
			     }
				 else {
					// Locked tiles share the frame of the first locked tile
					if (nothingOnTopStack) {
						lastStableD=cells[iRow][i].frame;
					}
					// A lock-free tile resets to frame 0. Locked tiles reuse the first locked
					// tile's frame so their animation stays in step.
					cells[iRow][i].frame=lastStableD;
					nothingOnTopStack=false;
			    }
		}
	 }
		FruitBoard.matchFound=FruitBoard.clearMatches();
		if (!matchFound) {
			FruitBoard.checkRequested=true;
			FruitBoard.collectMatches();

			if (FruitBoard.rallyLength>FruitBoard.longestRally)
				FruitBoard.longestRally=FruitBoard.rallyLength;
			// Bands: rallies of 10–12 show message 0, 13–15 message 1, 16–20 message 3, and 21 and up
			// message 4.
			if ((FruitBoard.rallyLength>=10) && (FruitBoard.rallyLength<=12))
				startMessage(MESSAGE__GOOD);
			if ((FruitBoard.rallyLength>=13) && (FruitBoard.rallyLength<=15))
				startMessage(MESSAGE__SUPERB);
			if ((FruitBoard.rallyLength>=16) && (FruitBoard.rallyLength<=18))
				startMessage(MESSAGE__EXCELLENT);
			if ((FruitBoard.rallyLength>=19) && (FruitBoard.rallyLength<=20))
				startMessage(MESSAGE__EXCELLENT);
			if (FruitBoard.rallyLength>=21)
				startMessage(MESSAGE__INCREDIBLE);
		}

		// Cleared on every commit, whatever clearMatches returned.
		cascading=false;
}

	/**
	 * Snaps only cells, not boardSnapshot, to the grid and records the reset time.
	 */
	static void resetTilePositions(){
		boardResetTime=now;
		for (int iRow=0;iRow<BOARDSIZE;iRow++){
			for (int iCol=0;iCol<BOARDSIZE;iCol++){
				cells[iRow][iCol].posX=iCol*CELL;
				cells[iRow][iCol].posY=iRow*CELL+LOGOAREA_HEIGHT;
			}
		}
	}


/*
 * Finds and clears matches on an 8x8 tile grid held in static fields. It scores each match and
 * starts bomb and line-clear effects. clearMatches scans rows, then columns, for one run of three
 * or more equal tile types, treating bomb and line tiles as wildcards. It clears only that run and
 * returns true, so a caller has to call it repeatedly until it returns false to clear every run.
 * Cleared tiles update shared counters, the score and the feedback text position. Then either
 * resetPositions or settleColumns followed by settleBoard takes over the board.
 */
/**
 * Every field is static, so all code using this class reads and writes one shared board, score and
 * effect state.
 */

	/**
	 * BOARD is the grid side in cells and CELL the pixel size of a cell. The other constants are
	 * tile type codes compared with Tile.type, where -1 marks an emptied cell. Row pixel positions
	 * are always computed as row * CELL + 80.
	 */
	/**
	 * Pixel size of a cell. The top edge of row r is at r*CELL+LOGOAREA_HEIGHT, so row 3 starts at
	 * 200.
	 */
	static final int BOARD = 8, CELL = 40, SPECIAL = 15, BOMB1 = 30, BOMB2 = 31,
			BOMB3 = 32, BOMB4 = 33, SQR2A = 16, SQR2B = 17;


	/**
	 * score is read before each clear and again after scoring, and the difference becomes the
	 * feedback text.
	 */
	/**
	 * refillBoard picks new types as nextPositiveInt()%combo, so combo must be positive and no
	 * larger than cellFlags.length.
	 */
	public static int score, bonusChance, combo;
	/**
	 * rallyLength and tilesCollected each rise by one per tile cleared, whether by a run, a blast or a
	 * line sweep, so a blast on an interior cell adds 9 to both.
	 */
    /**
     * Compared against levelTarget in tick; reaching the target ends the level in every mode
     * except 12.
     */
	public static int rallyLength, tilesCollected;
	/** Feedback text position. */
    /**
     * Left edge of some text, kept between 10 and 310 by clampWidth.
     */
	public static float textX, textY;
	/** Feedback text showing the points of the last clear. */
	private static String scoreText;
	/** Counters of cleared special tiles, bombs, line tiles and marked tiles. */
	public static int stoneCount, collectedCount, monkeyCount, squirrelCount;
	/**
	 * When a bomb fires, comboStartTime and comboTime are both set from System.currentTimeMillis.
	 */
	public static long lastTime, comboTime, comboStartTime;
	/** Line-clear effect state. */
	/**
	 * Target row or column of the current sweep; updateBoard compares the bar's cell against it.
	 */
	public static int sweepIndex, slideMode, cursorCol;
	/**
	 * rareStartX and rareStartY are the pixel position of the line tile that fired, and
	 * rareProgress restarts at 0 each time one fires.
	 */
	public static float rareProgress, rareStartX, rareStartY;
	/**
	 * All three are set to one timestamp when a line tile fires.
	 */
	public static long rareTimer, rlTime, rareTickTime;
	/** Bomb effect state. */
	public static float bombStartX, bombStartY;
	/**
	 * clearMatches resets bombPending, bonusActive and bigClear on every call, but only ever sets
	 * bombSoundPending and sqr2Pending to true, so those two stay true after it returns.
	 */
    /**
     * When on, findHintSwap also highlights every snapshot tile of the moved type.
     */
	/**
	 * One-shot request for the magic6 sound; moveCellsTowardTarget plays it once and clears it.
	 */
	/**
	 * When set, animateTimedCells skips drawing and advancing type 15 tiles.
	 */
	/**
	 * One-shot request for the sqr2 sound during a sweep.
	 */
	//bonus is active
	public static boolean bombSoundPending, bombPending, bigClear, gameEndPending, bonusActive, sqr2Pending;

	/**
	 * Looks for the first run of three or more matching tiles, rows first, then columns,
	 * clears it and starts the bomb or line effects it contains. Returns whether a run was found.
	 */
	static boolean clearMatches() {
		// These per-call flags start false so they describe only the run this call clears.
		bombPending = bonusActive = bigClear = false;
		FruitBoard.resetMatchEffects();
		// Every clearing branch overwrites both text coordinates, so they stay -1 only when no run
		// is found.
		textX = -1.0F;
		textY = -1.0F;
		// mark snapshots collectedCount so mode-12 scoring can compare it with the count after the
		// run's special-flagged tiles are collected.
		int mark = FruitBoard.collectedCount;
		for (int r = 0; r < BOARD; r++) {
			int runStart = -1;
			// Start columns stop at BOARD - 3 because a run of three must fit; c = 5 still reaches
			// cells 5, 6 and 7.
			for (int c = 0; c < BOARD - 2; c++) {
				int ca = cells[r][c].type;
				// Empty cells, with a negative type, never start a run.
				if (ca < 0)
					continue;
				if (ca >= 0 && runStart == -1) {
					runStart = c;
				}
				// e walks right from c while types match. The run is c..e-1 when a mismatch ends
				// it, or c..e when it reaches the right edge.
				for (int e = c + 1; e < BOARD; e++) {
					int cb = cells[r][e].type;
					// bombs and line tiles match any neighbour
					if (cb == BOMB1 || cb == BOMB2 || cb == BOMB3 || cb == BOMB4 || cb == SQR2A
							|| cb == SQR2B)
						cb = ca;
					// A wildcard start takes its neighbour's type, and because ca is reassigned
					// the run then keeps matching that type. Example: bomb, 4, 4, 2 sets ca = 4 at
					// e = 1, and cells 0 to 2 clear at e = 3.
					if (ca == BOMB1 || ca == BOMB2 || ca == BOMB3 || ca == BOMB4 || ca == SQR2A
							|| ca == SQR2B)
						ca = cb;
					// A mismatch at e > c + 2 closes a run of at least three cells. Example: row
					// types 2, 2, 2, 5 give c = 0, e = 3 and clear cells 0 to 2.
					if (ca != cb && e > c + 2) {
						// before captures the score so that the points added by every scoring step
						// below can be shown together as text.
						int before = score;
						boolean done = false;
						// Only the first bomb in the run fires. Once done is set, this loop breaks
						// at the next bomb it meets.
						for (int l = c; l < e; l++) {
							if (cells[r][l].type == BOMB1 || cells[r][l].type == BOMB2
									|| cells[r][l].type == BOMB3 || cells[r][l].type == BOMB4) {
								if (done)
									break;
								bombPending = true;
								bombSoundPending = true;
								// The bomb's own type becomes -1 before the blast loop, so that
								// loop does not add it to monkeyCount a second time.
								cells[r][l].type = -1;
								cells[r][l].pulse = 0;
								bombEffectFrame = 0.0F;
								bombStartX = l * CELL;
								bombStartY = r * CELL + 80;
								monkeyCount++;
								textX = bombStartX;
								textY = bombStartY;
								textBaseY = (int) (textY - 10.0F);
								comboStartTime = System.currentTimeMillis();
								comboTime = System.currentTimeMillis();
								int n = 0;
								// The blast covers the 3x3 block around the bomb, clipped to the
								// board, so n is 9 for an interior bomb, 6 on an edge and 4 in a
								// corner.
								for (int rr = r - 1; rr <= r + 1; rr++) {
									for (int cc = l - 1; cc <= l + 1; cc++) {
										if (rr >= 0 && rr <= BOARD - 1 && cc >= 0
												&& cc <= BOARD - 1) {
											// Blasted cells are tallied into the counters by type
											// but keep their type. They are flagged cleared, which
											// makes the plain-run loop below skip them.
											if (cells[rr][cc].type == BOMB1
													|| cells[rr][cc].type == BOMB2
													|| cells[rr][cc].type == BOMB3
													|| cells[rr][cc].type == BOMB4) {
												monkeyCount++;
											}
											if (cells[rr][cc].type == SQR2A
													|| cells[rr][cc].type == SQR2B) {
												squirrelCount++;
											}
											if (cells[rr][cc].type == SPECIAL) {
												stoneCount++;
											}
											if (cells[rr][cc].special)
												collectedCount++;
											cells[rr][cc].selected = false;
											cells[rr][cc].marked = false;
											cells[rr][cc].special = false;
											cells[rr][cc].cleared = true;
											cells[rr][cc].active = false;
											// Target is the cell's grid position and start is the
											// bomb position shifted 20 right and 20 up. Example: a
											// bomb at row 0, column 0 gives start (20, 60), and
											// cell (0, 0) with target (0, 80) gets distance
											// sqrt(400 + 400), about 28.3.
											cells[rr][cc].posX = cc * CELL;
											cells[rr][cc].posY = 80 + rr * CELL;
											cells[rr][cc].drawX = cc * CELL;
											cells[rr][cc].drawY = 80 + rr * CELL;
											cells[rr][cc].targetX = bombStartX + 20.0F;
											cells[rr][cc].targetY = bombStartY - 20.0F;
											float dx = cells[rr][cc].drawX
													- cells[rr][cc].targetX;
											float dy = cells[rr][cc].drawY
													- cells[rr][cc].targetY;
											cells[rr][cc].distance = (float) Math
													.sqrt(dx * dx + dy * dy);
											n++;
											tilesCollected++;
											rallyLength++;
										}
									}
								}
								// addBonus gets the number of blasted cells. done then keeps a
								// line tile or a second bomb in this run from firing.
								addBonus(n);
								done = true;
							}
						}
						// A line tile fires only when no bomb did, because done is already true
						// after a blast.
						for (int l = c; l < e; l++) {
							if (cells[r][l].type == SQR2A || cells[r][l].type == SQR2B) {
								if (done)
									break;
								sqr2Pending = true;
								bonusActive = true;
								cells[r][l].type = -1;
								rareProgress = 0.0F;
								rareStartX = l * CELL;
								rareStartY = r * CELL + 80;
								barX = rareStartX;
								barY = rareStartY;
								squirrelCount++;
								textX = rareStartX;
								textY = rareStartY;
								textBaseY = (int) (textY - 10.0F);
								// slideMode 0 marks a row sweep here; the column scan sets 1.
								slideMode = 0;
								rareTimer = System.currentTimeMillis();
								rlTime = rareTimer;
								rareTickTime = rareTimer;
								// sweepIndex starts one cell before the line tile, wrapping to 7
								// when the tile is at column 0.
								if (l == 0) {
									sweepIndex = 7;
								} else {
									sweepIndex = l - 1;
								}
								int n = 0;
								// The whole row is swept, so n is always BOARD, 8, for a line
								// tile.
								for (int cc = 0; cc < BOARD; cc++) {
									if (cells[r][cc].type == BOMB1
											|| cells[r][cc].type == BOMB2
											|| cells[r][cc].type == BOMB3
											|| cells[r][cc].type == BOMB4) {
										monkeyCount++;
									}
									if (cells[r][cc].type == SQR2A
											|| cells[r][cc].type == SQR2B) {
										squirrelCount++;
									}
									if (cells[r][cc].type == SPECIAL) {
										stoneCount++;
									}
									if (cells[r][cc].special)
										collectedCount++;
									// Row cells get their blast frame zeroed and falling turned off,
									// whereas blasted cells get fresh positions instead.
									cells[r][cc].blastFrame = 0.0F;
									cells[r][cc].falling = false;
									cells[r][cc].cleared = true;
									cells[r][cc].selected = false;
									cells[r][cc].marked = false;
									cells[r][cc].special = false;
									cells[r][cc].active = false;
									n++;
									tilesCollected++;
									rallyLength++;
								}
								addBonus(n);
								done = true;
							}
						}
						// first limits revealAdjacent to the first special-flagged tile in the
						// run.
						boolean first = true;
						int n = 0;
						for (int l = c; l < e; l++) {
							// With no effect fired, the text is centred on the run. For c = 0 and
							// e = 3, textX = 3 * 40 / 2 + 0 = 60 and textY = r * 40 + 100.
							if (!done) {
								textX = (e - c) * CELL / 2 + c * CELL;
								textY = r * CELL + 80 + 20;
								textBaseY = (int) (textY - 10.0F);
								cursorCol = ca;
							}
							// Cells already cleared by a blast or sweep are skipped, so n counts
							// only run cells not yet handled. After a line sweep n ends at 0, and
							// only addBonus scores that clear.
							if (!cells[r][l].cleared) {
								if (cells[r][l].type == SPECIAL) {
									stoneCount++;
								}
								if (cells[r][l].special) {
									if (first) {
										revealAdjacent(r, l);
										cells[r][l].flashing = false;
										first = false;
									}
									collectedCount++;
								}
								cells[r][l].type = -1;
								n++;
								tilesCollected++;
								rallyLength++;
							}
							// Selection and special flags are dropped for every run cell, whether
							// it was counted or not.
							cells[r][l].special = false;
							cells[r][l].selected = false;
							cells[r][l].marked = false;
							cells[r][l].active = false;
						}
						if (n > 0) {
							// With no special-flagged tiles, mode 12 scores 3 tiles as 3, 4 tiles
							// as 4 * 2 = 8 and 5 tiles as 5 * 4 = 20. specials is mark minus the
							// current collectedCount, which is zero or negative because
							// collectedCount only grows here.
							if (gameMode == MODE__TIME) {
								int matched = n - (mark - FruitBoard.collectedCount);
								int specials = mark - FruitBoard.collectedCount;
								int mul = 1;
								if (matched >= 4)
									mul = (matched - 3) * 2;
								FruitBoard.score += matched * mul + specials * 3;
							} else {
								addComboScore(n);
							}
							// bigClear depends only on cells counted by the plain-run loop, not on
							// blasted or swept cells.
							if (n > 3)
								bigClear = true;
						}
						// scoreText holds the points gained since before. textX then moves left by
						// half the digit count in integer division, so "120" shifts it by 1.
						scoreText = "" + (score - before);
						floatingText = scoreText;
						int len = scoreText.length();
						textX -= len / 2;
						clampWidth(len);
						// When a bomb or line tile fired, resetPositions runs instead of
						// settleColumns followed by settleBoard.
						if (bombPending || bonusActive) {
							resetPositions();
						} else {
							settleColumns();
							settleBoard();
						}
						// Only one run is cleared per call, so the caller must call again to find
						// the next.
						return true;
					}
					// A run that reaches the right edge without a mismatch includes e = BOARD - 1.
					// Example: type 3 at columns 5 to 7 clears from c = 5 at e = 7.
					if (ca == cb && e == BOARD - 1 && e >= c + 2) {
						int before = score;
						boolean done = false;
						// This repeats the mismatch case with the bound l <= e, because here the
						// last cell also matched.
						for (int l = c; l <= e; l++) {
							if (cells[r][l].type == BOMB1 || cells[r][l].type == BOMB2
									|| cells[r][l].type == BOMB3 || cells[r][l].type == BOMB4) {
								if (done)
									break;
								bombPending = true;
								bombSoundPending = true;
								cells[r][l].type = -1;
								cells[r][l].pulse = 0;
								bombEffectFrame = 0.0F;
								bombStartX = l * CELL;
								bombStartY = r * CELL + 80;
								monkeyCount++;
								cursorCol = 11;
								textX = bombStartX;
								textY = bombStartY;
								textBaseY = (int) (textY - 10.0F);
								comboStartTime = System.currentTimeMillis();
								comboTime = System.currentTimeMillis();
								int n = 0;
								for (int rr = r - 1; rr <= r + 1; rr++) {
									for (int cc = l - 1; cc <= l + 1; cc++) {
										if (rr >= 0 && rr <= BOARD - 1 && cc >= 0
												&& cc <= BOARD - 1) {
											if (cells[rr][cc].type == BOMB1
													|| cells[rr][cc].type == BOMB2
													|| cells[rr][cc].type == BOMB3
													|| cells[rr][cc].type == BOMB4) {
												monkeyCount++;
											}
											if (cells[rr][cc].type == SQR2A
													|| cells[rr][cc].type == SQR2B) {
												squirrelCount++;
											}
											if (cells[rr][cc].type == SPECIAL) {
												stoneCount++;
											}
											if (cells[rr][cc].special)
												collectedCount++;
											cells[rr][cc].selected = false;
											cells[rr][cc].marked = false;
											cells[rr][cc].special = false;
											cells[rr][cc].cleared = true;
											cells[rr][cc].active = false;
											cells[rr][cc].posX = cc * CELL;
											cells[rr][cc].posY = rr * CELL + 80;
											cells[rr][cc].drawX = cc * CELL;
											cells[rr][cc].drawY = rr * CELL + 80;
											cells[rr][cc].targetX = bombStartX + 20.0F;
											cells[rr][cc].targetY = bombStartY - 20.0F;
											float dx = cells[rr][cc].drawX
													- cells[rr][cc].targetX;
											float dy = cells[rr][cc].drawY
													- cells[rr][cc].targetY;
											cells[rr][cc].distance = (float) Math
													.sqrt(dx * dx + dy * dy);
											n++;
											tilesCollected++;
											rallyLength++;
										}
									}
								}
								addBonus(n);
								done = true;
							}
						}
						for (int l = c; l <= e; l++) {
							if (cells[r][l].type == SQR2A || cells[r][l].type == SQR2B) {
								if (done)
									break;
								sqr2Pending = true;
								bonusActive = true;
								cells[r][l].type = -1;
								rareProgress = 0.0F;
								rareStartX = l * CELL;
								rareStartY = r * CELL + 80;
								barX = rareStartX;
								barY = rareStartY;
								squirrelCount++;
								cursorCol = 12;
								textX = rareStartX;
								textY = rareStartY;
								textBaseY = (int) (textY - 10.0F);
								slideMode = 0;
								rareTimer = System.currentTimeMillis();
								rlTime = rareTimer;
								rareTickTime = rareTimer;
								if (l == 0) {
									sweepIndex = 7;
								} else {
									sweepIndex = l - 1;
								}
								int n = 0;
								for (int cc = 0; cc < BOARD; cc++) {
									if (cells[r][cc].type == BOMB1
											|| cells[r][cc].type == BOMB2
											|| cells[r][cc].type == BOMB3
											|| cells[r][cc].type == BOMB4) {
										monkeyCount++;
									}
									if (cells[r][cc].type == SQR2A
											|| cells[r][cc].type == SQR2B) {
										squirrelCount++;
									}
									if (cells[r][cc].type == SPECIAL) {
										stoneCount++;
									}
									if (cells[r][cc].special)
										collectedCount++;
									cells[r][cc].blastFrame = 0.0F;
									cells[r][cc].falling = false;
									cells[r][cc].cleared = true;
									cells[r][cc].selected = false;
									cells[r][cc].marked = false;
									cells[r][cc].special = false;
									cells[r][cc].active = false;
									n++;
									tilesCollected++;
									rallyLength++;
								}
								addBonus(n);
								done = true;
							}
						}
						boolean first = true;
						int n = 0;
						for (int l = c; l <= e; l++) {
							if (!done) {
								// The edge run has e + 1 - c cells, so the centre is computed from
								// e + 1.
								textX = (e + 1 - c) * CELL / 2 + c * CELL;
								textY = r * CELL + 80 + 20;
								textBaseY = (int) (textY - 10.0F);
								cursorCol = ca;
							}
							if (!cells[r][l].cleared) {
								if (cells[r][l].type == SPECIAL) {
									stoneCount++;
								}
								if (cells[r][l].special) {
									if (first) {
										revealAdjacent(r, l);
										cells[r][l].flashing = false;
										first = false;
									}
									collectedCount++;
								}
								cells[r][l].type = -1;
								n++;
								tilesCollected++;
								rallyLength++;
							}
							cells[r][l].special = false;
							cells[r][l].selected = false;
							cells[r][l].marked = false;
							cells[r][l].active = false;
						}
						if (n > 0) {
							if (gameMode == MODE__TIME) {
								int matched = n - (mark - FruitBoard.collectedCount);
								int specials = mark - FruitBoard.collectedCount;
								int mul = 1;
								if (matched >= 4)
									mul = (matched - 3) * 2;
								FruitBoard.score += matched * mul + specials * 3;
							} else {
								addComboScore(n);
							}
							if (n > 3)
								bigClear = true;
						}
						scoreText = "" + (score - before);
						floatingText = scoreText;
						int len = scoreText.length();
						textX -= len / 2;
						clampWidth(len);
						if (bombPending || bonusActive) {
							resetPositions();
						} else {
							settleColumns();
							settleBoard();
						}
						return true;
					}
					// Any other mismatch ends the search from this start, because the run is under
					// three cells.
					if (ca != cb)
						break;
					// Two SPECIAL tiles stop the search, so SPECIAL never forms a run of its own
					// type.
					if (ca == SPECIAL && cb == SPECIAL)
						break;
				}
			}
		}
		// Columns are scanned the same way with rows and columns swapped, and only when no row run
		// was found.
		for (int c = 0; c < BOARD; c++) {
			int runStart = -1;
			for (int r = 0; r < BOARD - 2; r++) {
				int ca = cells[r][c].type;
				if (ca < 0)
					continue;
				if (ca >= 0 && runStart == -1) {
					runStart = r;
				}
				for (int e = r + 1; e < BOARD; e++) {
					int cb = cells[e][c].type;
					// bombs and line tiles match any neighbour
					if (cb == BOMB1 || cb == BOMB2 || cb == BOMB3 || cb == BOMB4 || cb == SQR2A
							|| cb == SQR2B)
						cb = ca;
					if (ca == BOMB1 || ca == BOMB2 || ca == BOMB3 || ca == BOMB4 || ca == SQR2A
							|| ca == SQR2B)
						ca = cb;
					// A mismatch at e > r + 2 closes a vertical run from row r to e - 1.
					if (ca != cb && e > r + 2) {
						int before = score;
						boolean done = false;
						for (int l = r; l < e; l++) {
							if (cells[l][c].type == BOMB1 || cells[l][c].type == BOMB2
									|| cells[l][c].type == BOMB3 || cells[l][c].type == BOMB4) {
								if (done)
									break;
								bombPending = true;
								bombSoundPending = true;
								cells[l][c].type = -1;
								cells[l][c].pulse = 0;
								bombEffectFrame = 0.0F;
								bombStartX = c * CELL;
								bombStartY = l * CELL + 80;
								monkeyCount++;
								cursorCol = 11;
								textX = bombStartX;
								textY = bombStartY;
								textBaseY = (int) (textY - 10.0F);
								comboStartTime = System.currentTimeMillis();
								comboTime = System.currentTimeMillis();
								int n = 0;
								for (int rr = l - 1; rr <= l + 1; rr++) {
									for (int cc = c - 1; cc <= c + 1; cc++) {
										if (rr >= 0 && rr <= BOARD - 1 && cc >= 0
												&& cc <= BOARD - 1) {
											if (cells[rr][cc].type == BOMB1
													|| cells[rr][cc].type == BOMB2
													|| cells[rr][cc].type == BOMB3
													|| cells[rr][cc].type == BOMB4) {
												monkeyCount++;
											}
											if (cells[rr][cc].type == SQR2A
													|| cells[rr][cc].type == SQR2B) {
												squirrelCount++;
											}
											if (cells[rr][cc].type == SPECIAL) {
												stoneCount++;
											}
											if (cells[rr][cc].special)
												collectedCount++;
											cells[rr][cc].selected = false;
											cells[rr][cc].marked = false;
											cells[rr][cc].special = false;
											cells[rr][cc].cleared = true;
											cells[rr][cc].active = false;
											cells[rr][cc].posX = cc * CELL;
											cells[rr][cc].posY = rr * CELL + 80;
											cells[rr][cc].drawX = cc * CELL;
											cells[rr][cc].drawY = rr * CELL + 80;
											cells[rr][cc].targetX = bombStartX + 20.0F;
											cells[rr][cc].targetY = bombStartY - 20.0F;
											float dx = cells[rr][cc].drawX
													- cells[rr][cc].targetX;
											float dy = cells[rr][cc].drawY
													- cells[rr][cc].targetY;
											cells[rr][cc].distance = (float) Math
													.sqrt(dx * dx + dy * dy);
											n++;
											tilesCollected++;
											rallyLength++;
										}
									}
								}
								addBonus(n);
								done = true;
							}
						}
						for (int l = r; l < e; l++) {
							if (cells[l][c].type == SQR2A || cells[l][c].type == SQR2B) {
								if (done)
									break;
								sqr2Pending = true;
								bonusActive = true;
								cells[l][c].type = -1;
								rareProgress = 0.0F;
								rareStartX = c * CELL;
								rareStartY = l * CELL + 80;
								barX = rareStartX;
								barY = rareStartY;
								squirrelCount++;
								cursorCol = 12;
								textX = rareStartX;
								textY = rareStartY;
								textBaseY = (int) (textY - 10.0F);
								// slideMode 1 marks a column sweep, and sweepIndex counts rows
								// here, wrapping to 7 for row 0.
								slideMode = 1;
								rareTimer = System.currentTimeMillis();
								rlTime = rareTimer;
								rareTickTime = rareTimer;
								if (l == 0) {
									sweepIndex = 7;
								} else {
									sweepIndex = l - 1;
								}
								int n = 0;
								// Here cc walks the rows of column c, sweeping all eight cells.
								for (int cc = 0; cc < BOARD; cc++) {
									if (cells[cc][c].type == BOMB1
											|| cells[cc][c].type == BOMB2
											|| cells[cc][c].type == BOMB3
											|| cells[cc][c].type == BOMB4) {
										monkeyCount++;
									}
									if (cells[cc][c].type == SQR2A
											|| cells[cc][c].type == SQR2B) {
										squirrelCount++;
									}
									if (cells[cc][c].type == SPECIAL) {
										stoneCount++;
									}
									if (cells[cc][c].special)
										collectedCount++;
									cells[cc][c].blastFrame = 0.0F;
									cells[cc][c].falling = false;
									cells[cc][c].cleared = true;
									cells[cc][c].selected = false;
									cells[cc][c].marked = false;
									cells[cc][c].special = false;
									cells[cc][c].active = false;
									n++;
									tilesCollected++;
									rallyLength++;
								}
								addBonus(n);
								done = true;
							}
						}
						boolean first = true;
						int n = 0;
						for (int l = r; l < e; l++) {
							if (!done) {
								// Column text sits 20 pixels into the column and halfway down the
								// run: r = 0, e = 3 gives textY = 60 + 80 = 140.
								textX = c * CELL + 20;
								textY = (e - r) * CELL / 2 + (r * CELL + 80);
								textBaseY = (int) (textY - 10.0F);
								cursorCol = ca;
							}
							if (!cells[l][c].cleared) {
								if (cells[l][c].type == SPECIAL) {
									stoneCount++;
								}
								if (cells[l][c].special) {
									if (first) {
										revealAdjacent(l, c);
										cells[l][c].flashing = false;
										first = false;
									}
									collectedCount++;
								}
								cells[l][c].type = -1;
								n++;
								tilesCollected++;
								rallyLength++;
							}
							cells[l][c].special = false;
							cells[l][c].selected = false;
							cells[l][c].marked = false;
							cells[l][c].active = false;
						}
						if (n > 0) {
							// Scoring is the same as for rows; a run of four earns 8 in mode 12.
							if (gameMode == MODE__TIME) {
								int matched = n - (mark - FruitBoard.collectedCount);
								int specials = mark - FruitBoard.collectedCount;
								int mul = 1;
								if (matched >= 4)
									mul = (matched - 3) * 2;
								FruitBoard.score += matched * mul + specials * 3;
							} else {
								addComboScore(n);
							}
							if (n > 3)
								bigClear = true;
						}
						scoreText = "" + (score - before);
						floatingText = scoreText;
						int len = scoreText.length();
						textX -= len / 2;
						clampWidth(len);
						if (bombPending || bonusActive) {
							resetPositions();
						} else {
							settleColumns();
							settleBoard();
						}
						return true;
					}
					// A vertical run reaching the bottom row includes it, so the bounds below use
					// l <= e.
					if (ca == cb && e == BOARD - 1 && e >= r + 2) {
						int before = score;
						boolean done = false;
						for (int l = r; l <= e; l++) {
							if (cells[l][c].type == BOMB1 || cells[l][c].type == BOMB2
									|| cells[l][c].type == BOMB3 || cells[l][c].type == BOMB4) {
								if (done)
									break;
								bombPending = true;
								bombSoundPending = true;
								cells[l][c].type = -1;
								cells[l][c].pulse = 0;
								bombEffectFrame = 0.0F;
								bombStartX = c * CELL;
								bombStartY = l * CELL + 80;
								monkeyCount++;
								cursorCol = 11;
								textX = bombStartX;
								textY = bombStartY;
								textBaseY = (int) (textY - 10.0F);
								comboStartTime = System.currentTimeMillis();
								comboTime = System.currentTimeMillis();
								int n = 0;
								for (int rr = l - 1; rr <= l + 1; rr++) {
									for (int cc = c - 1; cc <= c + 1; cc++) {
										if (rr >= 0 && rr <= BOARD - 1 && cc >= 0
												&& cc <= BOARD - 1) {
											if (cells[rr][cc].type == BOMB1
													|| cells[rr][cc].type == BOMB2
													|| cells[rr][cc].type == BOMB3
													|| cells[rr][cc].type == BOMB4) {
												monkeyCount++;
											}
											if (cells[rr][cc].type == SQR2A
													|| cells[rr][cc].type == SQR2B) {
												squirrelCount++;
											}
											if (cells[rr][cc].type == SPECIAL) {
												stoneCount++;
											}
											if (cells[rr][cc].special)
												collectedCount++;
											cells[rr][cc].selected = false;
											cells[rr][cc].marked = false;
											cells[rr][cc].special = false;
											cells[rr][cc].cleared = true;
											cells[rr][cc].active = false;
											cells[rr][cc].posX = cc * CELL;
											cells[rr][cc].posY = rr * CELL + 80;
											cells[rr][cc].drawX = cc * CELL;
											cells[rr][cc].drawY = rr * CELL + 80;
											cells[rr][cc].targetX = bombStartX + 20.0F;
											cells[rr][cc].targetY = bombStartY - 20.0F;
											float dx = cells[rr][cc].drawX
													- cells[rr][cc].targetX;
											float dy = cells[rr][cc].drawY
													- cells[rr][cc].targetY;
											cells[rr][cc].distance = (float) Math
													.sqrt(dx * dx + dy * dy);
											n++;
											tilesCollected++;
											rallyLength++;
										}
									}
								}
								addBonus(n);
								done = true;
							}
						}
						for (int l = r; l <= e; l++) {
							if (cells[l][c].type == SQR2A || cells[l][c].type == SQR2B) {
								if (done)
									break;
								sqr2Pending = true;
								bonusActive = true;
								cells[l][c].type = -1;
								rareProgress = 0.0F;
								rareStartX = c * CELL;
								rareStartY = l * CELL + 80;
								barX = rareStartX;
								barY = rareStartY;
								squirrelCount++;
								cursorCol = 12;
								textX = rareStartX;
								textY = rareStartY;
								textBaseY = (int) (textY - 10.0F);
								slideMode = 1;
								rareTimer = System.currentTimeMillis();
								rlTime = rareTimer;
								rareTickTime = rareTimer;
								if (l == 0) {
									sweepIndex = 7;
								} else {
									sweepIndex = l - 1;
								}
								int n = 0;
								for (int cc = 0; cc < BOARD; cc++) {
									if (cells[cc][c].type == BOMB1
											|| cells[cc][c].type == BOMB2
											|| cells[cc][c].type == BOMB3
											|| cells[cc][c].type == BOMB4) {
										monkeyCount++;
									}
									if (cells[cc][c].type == SQR2A
											|| cells[cc][c].type == SQR2B) {
										squirrelCount++;
									}
									if (cells[cc][c].type == SPECIAL) {
										stoneCount++;
									}
									if (cells[cc][c].special)
										collectedCount++;
									cells[cc][c].blastFrame = 0.0F;
									cells[cc][c].falling = false;
									cells[cc][c].cleared = true;
									cells[cc][c].selected = false;
									cells[cc][c].marked = false;
									cells[cc][c].special = false;
									cells[cc][c].active = false;
									n++;
									tilesCollected++;
									rallyLength++;
								}
								addBonus(n);
								done = true;
							}
						}
						boolean first = true;
						int n = 0;
						for (int l = r; l <= e; l++) {
							if (!done) {
								textX = c * CELL + 20;
								// The edge run has e + 1 - r cells, so its vertical centre uses e
								// + 1.
								textY = (e + 1 - r) * CELL / 2 + (r * CELL + 80);
								textBaseY = (int) (textY - 10.0F);
								cursorCol = ca;
							}
							if (!cells[l][c].cleared) {
								if (cells[l][c].type == SPECIAL) {
									stoneCount++;
								}
								if (cells[l][c].special) {
									if (first) {
										revealAdjacent(l, c);
										cells[l][c].flashing = false;
										first = false;
									}
									collectedCount++;
								}
								cells[l][c].type = -1;
								n++;
								tilesCollected++;
								rallyLength++;
							}
							cells[l][c].special = false;
							cells[l][c].selected = false;
							cells[l][c].marked = false;
							cells[l][c].active = false;
						}
						if (n > 0) {
							if (gameMode == MODE__TIME) {
								int matched = n - (mark - FruitBoard.collectedCount);
								int specials = mark - FruitBoard.collectedCount;
								int mul = 1;
								if (matched >= 4)
									mul = (matched - 3) * 2;
								FruitBoard.score += matched * mul + specials * 3;
							} else {
								addComboScore(n);
							}
							if (n > 3)
								bigClear = true;
						}
						scoreText = "" + (score - before);
						floatingText = scoreText;
						int len = scoreText.length();
						textX -= len / 2;
						clampWidth(len);
						// As in every branch, an active effect chooses resetPositions over
						// settling.
						if (bombPending || bonusActive) {
							resetPositions();
						} else {
							settleColumns();
							settleBoard();
						}
						return true;
					}
					if (ca != cb)
						break;
					if (ca == SPECIAL && cb == SPECIAL)
						break;
				}
			}
		}
		// No run of three exists in any row or column, so apart from the resets at the top the
		// grid is unchanged.
		return false;
	}


/*
 * Finds a swap of two neighbouring tiles that would form a run of three or more on an 8 by 8
 * board, and sets falling targets for tiles in columns with gaps. All state is static and shared:
 * the live board cells, a second board boardSnapshot, and the scratch typeGrid. The search methods
 * fill typeGrid from a board, edit it to simulate a one-tile move, and pass it to wouldMatch or
 * wouldMatchPlain. Each search scans row by row and tries the left, right, upper and lower
 * neighbour in that order, so the first hit found is the one reported. Results go out through
 * static fields such as arrowDirection, the hint coordinates and per-tile flags, stamped with
 * currentTime, which must be current before a search runs.
 */

    public static int gameState;
    /**
     * Scratch copy of tile types used by the match checks to try a swap without touching the tiles.
     * {@code -1} marks the cell a tile was moved out of.
     */
    public static int[][] typeGrid = matchMarks;

    /** Keeps text of the given width between x = 10 and x = 310. */
    static void clampWidth(int width) {
        if (textX < 10.0F) {
            textX = 10.0F;
        }
        // Example: width 50 and textX 280 give 330, past 310, so textX becomes 260. The right
        // check runs last, so text wider than 300 ends up left of 10.
        if (textX + width > 310.0F) {
            textX = 310 - width;
        }
    }

    /**
     * Finds the first swap that forms a run holding one of types 30 to 33, 16 or 17, as judged by
     * wouldMatch, flags only the moving tile as hinted, stores its direction, stamps both swap
     * times and calls resetPositions. Tiles of type 15, 30 to 33, 16 or 17 and locked tiles are
     * never moved, so a qualifying run must use such a tile already lying in the row or column.
     */
    static boolean findSwapMatch() {
        // Clear old hints first so at most one tile is hinted after a hit and none after a miss.
        for (int r = 0; r < BOARDSIZE; r++)
            for (int c = 0; c < BOARDSIZE; c++)
                cells[r][c].hinted = false;

        for (int r = 0; r < BOARDSIZE; r++) {
            for (int c = 0; c < BOARDSIZE; c++) {
                // Refill typeGrid before every try, because the previous try left -1 and a moved
                // type in it.
                copyTilesToGrid();
                int t = cells[r][c].type;
                int cc = c - 1;
                if (cc >= 0 && cc < 8) {
                    int t1 = cells[r][cc].type;
                    // Both tiles must be unlocked and of a type other than 15, 30 to 33, 16 or 17;
                    // an empty, negative tile is not excluded by this test.
                    if (t1 != SPECIAL && t1 != BOMB1 && t1 != BOMB2 && t1 != BOMB3 && t1 != BOMB4 && t1 != SQR2A && t1 != SQR2B
                        && t != SPECIAL && t != BOMB1 && t != BOMB2 && t != BOMB3 && t != BOMB4 && t != SQR2A && t != SQR2B
                        && !cells[r][c].locked && !cells[r][cc].locked) {
                        // Simulate the move: the vacated cell becomes -1, which ends any run
                        // through it, and the tile lands on the neighbour. The neighbour's type is
                        // not put back, since that half of the swap is tried when the scan reaches
                        // the neighbour and moves it the other way.
                        typeGrid[r][c] = -1;
                        typeGrid[r][cc] = t;
                        // Tests the whole row and column of the landing cell, so a qualifying run
                        // anywhere in either line counts, not only one through the moved tile.
                        if (wouldMatch(r, cc)) {
                            arrowDirection = 0;
                            cells[r][c].hinted = true;
                            lastSwapTime = currentTime;
                            bonusStartTime = currentTime;
                            // resetPositions is called on every successful return, and only then.
                            resetPositions();
                            return true;
                        }
                    }
                }

                copyTilesToGrid();
                // Second try: the right-hand neighbour, direction 2; column 7 has none, so the
                // range test skips it.
                cc = c + 1;
                if (cc >= 0 && cc < 8) {
                    int t1 = cells[r][cc].type;
                    if (t1 != SPECIAL && t1 != BOMB1 && t1 != BOMB2 && t1 != BOMB3 && t1 != BOMB4 && t1 != SQR2A && t1 != SQR2B
                        && t != SPECIAL && t != BOMB1 && t != BOMB2 && t != BOMB3 && t != BOMB4 && t != SQR2A && t != SQR2B
                        && !cells[r][c].locked && !cells[r][cc].locked) {
                        typeGrid[r][c] = -1;
                        typeGrid[r][cc] = t;
                        if (wouldMatch(r, cc) && cc >= 0 && cc < 8) {
                            arrowDirection = 2;
                            cells[r][c].hinted = true;
                            lastSwapTime = currentTime;
                            bonusStartTime = currentTime;
                            resetPositions();
                            return true;
                        }
                    }
                }

                copyTilesToGrid();
                // Third try: the neighbour above, direction 1; row 0 has none.
                int rr = r - 1;
                if (rr >= 0 && rr < 8) {
                    int t1 = cells[rr][c].type;
                    if (t1 != SPECIAL && t1 != BOMB1 && t1 != BOMB2 && t1 != BOMB3 && t1 != BOMB4 && t1 != SQR2A && t1 != SQR2B
                        && t != SPECIAL && t != BOMB1 && t != BOMB2 && t != BOMB3 && t != BOMB4 && t != SQR2A && t != SQR2B
                        && !cells[r][c].locked && !cells[rr][c].locked) {
                        typeGrid[r][c] = -1;
                        typeGrid[rr][c] = t;
                        if (wouldMatch(rr, c) && rr >= 0 && rr < 8) {
                            arrowDirection = 1;
                            cells[r][c].hinted = true;
                            lastSwapTime = currentTime;
                            bonusStartTime = currentTime;
                            resetPositions();
                            return true;
                        }
                    }
                }

                copyTilesToGrid();
                // Last try: the neighbour below, direction 3; row 7 has none.
                rr = r + 1;
                if (rr >= 0 && rr < 8) {
                    int t1 = cells[rr][c].type;
                    if (t1 != SPECIAL && t1 != BOMB1 && t1 != BOMB2 && t1 != BOMB3 && t1 != BOMB4 && t1 != SQR2A && t1 != SQR2B
                        && t != SPECIAL && t != BOMB1 && t != BOMB2 && t != BOMB3 && t != BOMB4 && t != SQR2A && t != SQR2B
                        && !cells[r][c].locked && !cells[rr][c].locked) {
                        typeGrid[r][c] = -1;
                        typeGrid[rr][c] = t;
                        if (wouldMatch(rr, c) && rr >= 0 && rr < 8) {
                            arrowDirection = 3;
                            cells[r][c].hinted = true;
                            lastSwapTime = currentTime;
                            bonusStartTime = currentTime;
                            resetPositions();
                            return true;
                        }
                    }
                }
            }
        }
        // Reached only when no tile has a movable neighbour giving a qualifying run; every hinted
        // flag is then false.
        return false;
    }

    /**
     * Looks for a swap of neighbouring tiles on the live board that makes a match and returns true on the first one.
     * When boardDirty is set and exitRequested is not, both tiles of that swap are marked and the swap times stamped.
     */
    static boolean findSwapMatchMarked() {
        // Clear all marks first so a miss, or a hit with marking off, leaves no tile marked.
        for (int r = 0; r < BOARDSIZE; r++)
            for (int c = 0; c < BOARDSIZE; c++)
                cells[r][c].targeted = false;

        for (int r = 0; r < BOARDSIZE; r++) {
            for (int c = 0; c < BOARDSIZE; c++) {
                // Same simulated move as in findSwapMatch, but judged by wouldMatchPlain, so runs
                // without types 30 to 33, 16 or 17 also count.
                copyTilesToGrid();
                int t = cells[r][c].type;
                int cc = c - 1;
                if (cc >= 0 && cc < 8) {
                    int t1 = cells[r][cc].type;
                    if (t1 != SPECIAL && t1 != BOMB1 && t1 != BOMB2 && t1 != BOMB3 && t1 != BOMB4 && t1 != SQR2A && t1 != SQR2B
                        && t != SPECIAL && t != BOMB1 && t != BOMB2 && t != BOMB3 && t != BOMB4 && t != SQR2A && t != SQR2B
                        && !cells[r][c].locked && !cells[r][cc].locked) {
                        typeGrid[r][c] = -1;
                        typeGrid[r][cc] = t;
                        if (wouldMatchPlain(r, cc)) {
                            // Unlike findSwapMatch, both tiles of the swap are flagged, and no
                            // direction is recorded.
                            if (boardDirty && !exitRequested) {
                                cells[r][c].targeted = true;
                                cells[r][cc].targeted = true;
                                lastSwapTime = currentTime;
                                bonusStartTime = currentTime;
                            }
                            resetPositions();
                            return true;
                        }
                    }
                }

                copyTilesToGrid();
                cc = c + 1;
                if (cc >= 0 && cc < 8) {
                    int t1 = cells[r][cc].type;
                    if (t1 != SPECIAL && t1 != BOMB1 && t1 != BOMB2 && t1 != BOMB3 && t1 != BOMB4 && t1 != SQR2A && t1 != SQR2B
                        && t != SPECIAL && t != BOMB1 && t != BOMB2 && t != BOMB3 && t != BOMB4 && t != SQR2A && t != SQR2B
                        && !cells[r][c].locked && !cells[r][cc].locked) {
                        typeGrid[r][c] = -1;
                        typeGrid[r][cc] = t;
                        if (wouldMatchPlain(r, cc) && cc >= 0 && cc < 8) {
                            if (boardDirty && !exitRequested) {
                                cells[r][c].targeted = true;
                                cells[r][cc].targeted = true;
                                lastSwapTime = currentTime;
                                bonusStartTime = currentTime;
                            }
                            resetPositions();
                            return true;
                        }
                    }
                }

                copyTilesToGrid();
                int rr = r - 1;
                if (rr >= 0 && rr < 8) {
                    int t1 = cells[rr][c].type;
                    if (t1 != SPECIAL && t1 != BOMB1 && t1 != BOMB2 && t1 != BOMB3 && t1 != BOMB4 && t1 != SQR2A && t1 != SQR2B
                        && t != SPECIAL && t != BOMB1 && t != BOMB2 && t != BOMB3 && t != BOMB4 && t != SQR2A && t != SQR2B
                        && !cells[r][c].locked && !cells[rr][c].locked) {
                        typeGrid[r][c] = -1;
                        typeGrid[rr][c] = t;
                        if (wouldMatchPlain(rr, c) && rr >= 0 && rr < 8) {
                            if (boardDirty && !exitRequested) {
                                cells[r][c].targeted = true;
                                cells[rr][c].targeted = true;
                                lastSwapTime = currentTime;
                                bonusStartTime = currentTime;
                            }
                            resetPositions();
                            return true;
                        }
                    }
                }

                copyTilesToGrid();
                rr = r + 1;
                if (rr >= 0 && rr < 8) {
                    int t1 = cells[rr][c].type;
                    if (t1 != SPECIAL && t1 != BOMB1 && t1 != BOMB2 && t1 != BOMB3 && t1 != BOMB4 && t1 != SQR2A && t1 != SQR2B
                        && t != SPECIAL && t != BOMB1 && t != BOMB2 && t != BOMB3 && t != BOMB4 && t != SQR2A && t != SQR2B
                        && !cells[r][c].locked && !cells[rr][c].locked) {
                        typeGrid[r][c] = -1;
                        typeGrid[rr][c] = t;
                        if (wouldMatchPlain(rr, c) && rr >= 0 && rr < 8) {
                            if (boardDirty && !exitRequested) {
                                cells[r][c].targeted = true;
                                cells[rr][c].targeted = true;
                                lastSwapTime = currentTime;
                                bonusStartTime = currentTime;
                            }
                            resetPositions();
                            return true;
                        }
                    }
                }
            }
        }
        // False means no legal move on the live board makes any run of three.
        return false;
    }

    /**
     * Searches the snapshot board for a swap that creates a match.
     * If found, records the two cells of the swap as hint coordinates and returns {@code true}.
     * When {@code bigClear} is enabled, also calls {@link #markTilesOfType} for the type of the moved tile.
     */
    static boolean findHintSwap() {
        // Reset first, so after a false return all four coordinates are -1.
        hintFromRow = hintFromCol = hintRow = hintCol = -1;

        for (int r = 0; r < BOARDSIZE; r++) {
            for (int c = 0; c < BOARDSIZE; c++) {
                // Refills from boardSnapshot; the type and lock tests below also read the
                // snapshot, and cells is never read here.
                copyHintTilesToGrid();
                int t = boardSnapshot[r][c].type;
                int cc = c - 1;
                if (cc >= 0 && cc < 8) {
                    int t1 = boardSnapshot[r][cc].type;
                    if (t1 != SPECIAL && t1 != BOMB1 && t1 != BOMB2 && t1 != BOMB3 && t1 != BOMB4 && t1 != SQR2A && t1 != SQR2B
                        && t != SPECIAL && t != BOMB1 && t != BOMB2 && t != BOMB3 && t != BOMB4 && t != SQR2A && t != SQR2B
                        && !boardSnapshot[r][c].locked && !boardSnapshot[r][cc].locked) {
                        typeGrid[r][c] = -1;
                        typeGrid[r][cc] = t;
                        if (wouldMatchPlain(r, cc)) {
                            hintFromRow = r;
                            hintFromCol = c;
                            hintRow = r;
                            hintCol = cc;
                            // The type filter above already excludes 15, so only types 0 to 14 can
                            // reach markTilesOfType; the >= 0 test keeps an empty moved cell out.
                            if (boardSnapshot[r][c].type >= 0 && boardSnapshot[r][c].type < 16 && bigClear) {
                                markTilesOfType(boardSnapshot[r][c].type);
                            }
                            // Unlike the other two searches, no resetPositions call and no
                            // per-tile flags here.
                            return true;
                        }
                    }
                }
                copyHintTilesToGrid();
                cc = c + 1;
                if (cc >= 0 && cc < 8) {
                    int t1 = boardSnapshot[r][cc].type;
                    if (t1 != SPECIAL && t1 != BOMB1 && t1 != BOMB2 && t1 != BOMB3 && t1 != BOMB4 && t1 != SQR2A && t1 != SQR2B
                        && t != SPECIAL && t != BOMB1 && t != BOMB2 && t != BOMB3 && t != BOMB4 && t != SQR2A && t != SQR2B
                        && !boardSnapshot[r][c].locked && !boardSnapshot[r][cc].locked) {
                        typeGrid[r][c] = -1;
                        typeGrid[r][cc] = t;
                        if (wouldMatchPlain(r, cc) && cc >= 0 && cc < 8) {
                            hintFromRow = r;
                            hintFromCol = c;
                            hintRow = r;
                            hintCol = cc;
                            if (boardSnapshot[r][c].type >= 0 && boardSnapshot[r][c].type < 16 && bigClear) {
                                markTilesOfType(boardSnapshot[r][c].type);
                            }
                            return true;
                        }
                    }
                }
                copyHintTilesToGrid();
                int rr = r - 1;
                if (rr >= 0 && rr < 8) {
                    int t1 = boardSnapshot[rr][c].type;
                    if (t1 != SPECIAL && t1 != BOMB1 && t1 != BOMB2 && t1 != BOMB3 && t1 != BOMB4 && t1 != SQR2A && t1 != SQR2B
                        && t != SPECIAL && t != BOMB1 && t != BOMB2 && t != BOMB3 && t != BOMB4 && t != SQR2A && t != SQR2B
                        && !boardSnapshot[r][c].locked && !boardSnapshot[rr][c].locked) {
                        typeGrid[r][c] = -1;
                        typeGrid[rr][c] = t;
                        if (wouldMatchPlain(rr, c) && rr >= 0 && rr < 8) {
                            // Vertical tries keep column c and change only the row.
                            hintFromRow = r;
                            hintFromCol = c;
                            hintRow = rr;
                            hintCol = c;
                            if (boardSnapshot[r][c].type >= 0 && boardSnapshot[r][c].type < 16 && bigClear) {
                                markTilesOfType(boardSnapshot[r][c].type);
                            }
                            return true;
                        }
                    }
                }
                copyHintTilesToGrid();
                rr = r + 1;
                if (rr >= 0 && rr < 8) {
                    int t1 = boardSnapshot[rr][c].type;
                    if (t1 != SPECIAL && t1 != BOMB1 && t1 != BOMB2 && t1 != BOMB3 && t1 != BOMB4 && t1 != SQR2A && t1 != SQR2B
                        && t != SPECIAL && t != BOMB1 && t != BOMB2 && t != BOMB3 && t != BOMB4 && t != SQR2A && t != SQR2B
                        && !boardSnapshot[r][c].locked && !boardSnapshot[rr][c].locked) {
                        typeGrid[r][c] = -1;
                        typeGrid[rr][c] = t;
                        if (wouldMatchPlain(rr, c) && rr >= 0 && rr < 8) {
                            hintFromRow = r;
                            hintFromCol = c;
                            hintRow = rr;
                            hintCol = c;
                            if (boardSnapshot[r][c].type >= 0 && boardSnapshot[r][c].type < 16 && bigClear) {
                                markTilesOfType(boardSnapshot[r][c].type);
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks typeGrid for a matching run in the given row or column. Types 30-33, 16 and 17 take the type of
     * their neighbour; only runs that include such a tile count here.
     */
    static boolean wouldMatch(int targetRow, int targetCol) {
        // Runs are found by starting at each column and walking right while types agree, so one
        // row and one column of typeGrid are scanned in full.
        int runStartCol = -1;
        // Start columns stop at 5, since a run of three from column 5 already reaches column 7; a
        // targetRow outside 0 to 7 skips the row check.
        for (int col = 0; col < 6 && targetRow >= 0 && targetRow <= 7; col++) {
            int runColor = typeGrid[targetRow][col];
            // Empty cells, including the -1 left by a simulated move, never start a run.
            if (runColor >= 0) {
                if (runColor >= 0 && runStartCol == -1) {
                    runStartCol = col;
                }
                int specialDetected = 0;
                // runColor is a local copy, so once a wildcard start adopts a type it keeps that
                // type for the rest of this walk.
                for (int matchCol = col + 1; matchCol < BOARDSIZE; matchCol++) {
                    int matchColor = typeGrid[targetRow][matchCol];
                    // Types 30 to 33, 16 and 17 act as wildcards: one to the right takes the run's
                    // type, and one at the start takes the next cell's type; either case marks the
                    // run as special.
                    if (matchColor == BOMB1 || matchColor == BOMB2 || matchColor == BOMB3 || matchColor == BOMB4 || matchColor == SQR2A || matchColor == SQR2B) {
                        specialDetected = 1;
                        matchColor = runColor;
                    }
                    if (runColor == BOMB1 || runColor == BOMB2 || runColor == BOMB3 || runColor == BOMB4 || runColor == SQR2A || runColor == SQR2B) {
                        specialDetected = 1;
                        runColor = matchColor;
                    }
                    // A differing cell at matchCol means the run covers col to matchCol - 1, and
                    // matchCol > col + 2 makes that three cells or more. Example: row 2, 30, 2, 5
                    // from column 0: the 30 becomes 2, columns 0 to 2 agree, then 5 at column 3
                    // differs and 3 > 2, so the result is true.
                    if (runColor != matchColor && matchCol > col + 2 && specialDetected == 1) {
                        return true;
                    }
                    // A run still agreeing at column 7 never meets a differing cell, so it is
                    // accepted here when it spans at least three cells.
                    if (runColor == matchColor && matchCol == 7 && matchCol >= col + 2 && specialDetected == 1) {
                        return true;
                    }
                    // Any mismatch ends this walk, including the end of a plain run with no
                    // wildcard, which returns nothing here. Type 15 never runs with itself, so 15,
                    // 15, 15 is not a match.
                    if (runColor != matchColor || runColor == SPECIAL && matchColor == SPECIAL) {
                        break;
                    }
                }
            }
        }

        int verticalStartRow = -1;
        // Same scan down column targetCol, rows taking the place of columns; a targetCol outside 0
        // to 7 skips it.
        for (int v = 0; v < 6 && targetCol >= 0 && targetCol <= 7; v++) {
            int verticalColor = typeGrid[v][targetCol];
            if (verticalColor >= 0) {
                if (verticalColor >= 0 && verticalStartRow == -1) {
                    verticalStartRow = v;
                }
                int verticalSpecial = 0;
                for (int tr = v + 1; tr < BOARDSIZE; tr++) {
                    int rowColor = typeGrid[tr][targetCol];
                    if (rowColor == BOMB1 || rowColor == BOMB2 || rowColor == BOMB3 || rowColor == BOMB4 || rowColor == SQR2A || rowColor == SQR2B) {
                        verticalSpecial = 1;
                        rowColor = verticalColor;
                    }
                    if (verticalColor == BOMB1 || verticalColor == BOMB2 || verticalColor == BOMB3 || verticalColor == BOMB4 || verticalColor == SQR2A || verticalColor == SQR2B) {
                        verticalSpecial = 1;
                        verticalColor = rowColor;
                    }
                    if (verticalColor != rowColor && tr > v + 2 && verticalSpecial == 1) {
                        return true;
                    }
                    if (verticalColor == rowColor && tr == 7 && tr >= v + 2 && verticalSpecial == 1) {
                        return true;
                    }
                    if (verticalColor != rowColor || verticalColor == SPECIAL && rowColor == SPECIAL) {
                        break;
                    }
                }
            }
        }
        // False means neither line holds a run of three that includes a wildcard.
        return false;
    }

    /**
     * Checks typeGrid for a matching run in the given row or column. Types 30-33, 16 and 17 take the type of
     * their neighbour.
     */
    static boolean wouldMatchPlain(int targetRow, int targetCol) {
        // Same scan as wouldMatch without the special flag, so any run of three or more agreeing
        // types counts, with wildcards still adopting a neighbour's type.
        int horizontalStartCol = -1;
        for (int horizontalCol = 0; horizontalCol < 6 && targetRow >= 0 && targetRow <= 7; horizontalCol++) {
            int horizontalColor = typeGrid[targetRow][horizontalCol];
            if (horizontalColor >= 0) {
                if (horizontalColor >= 0 && horizontalStartCol == -1) {
                    horizontalStartCol = horizontalCol;
                }
                for (int horizontalMatchCol = horizontalCol + 1; horizontalMatchCol < BOARDSIZE; horizontalMatchCol++) {
                    int horizontalMatchColor = typeGrid[targetRow][horizontalMatchCol];
                    if (horizontalMatchColor == BOMB1 || horizontalMatchColor == BOMB2 || horizontalMatchColor == BOMB3 || horizontalMatchColor == BOMB4 || horizontalMatchColor == SQR2A || horizontalMatchColor == SQR2B) {
                        horizontalMatchColor = horizontalColor;
                    }
                    if (horizontalColor == BOMB1 || horizontalColor == BOMB2 || horizontalColor == BOMB3 || horizontalColor == BOMB4 || horizontalColor == SQR2A || horizontalColor == SQR2B) {
                        horizontalColor = horizontalMatchColor;
                    }
                    if (horizontalColor != horizontalMatchColor && horizontalMatchCol > horizontalCol + 2) {
                        return true;
                    }
                    if (horizontalColor == horizontalMatchColor && horizontalMatchCol == 7 && horizontalMatchCol >= horizontalCol + 2) {
                        return true;
                    }
                    // Type 15 still never forms a run, and an empty cell still ends one.
                    if (horizontalColor != horizontalMatchColor || horizontalColor == SPECIAL && horizontalMatchColor == SPECIAL) {
                        break;
                    }
                }
            }
        }

        int verticalStartRow = -1;
        // Column check, as in the row check above.
        for (int vertRow2 = 0; vertRow2 < 6 && targetCol >= 0 && targetCol <= 7; vertRow2++) {
            int verticalColor = typeGrid[vertRow2][targetCol];
            if (verticalColor >= 0) {
                if (verticalColor >= 0 && verticalStartRow == -1) {
                    verticalStartRow = vertRow2;
                }
                for (int verticalNextRow = vertRow2 + 1; verticalNextRow < BOARDSIZE; verticalNextRow++) {
                    int verticalNextColor = typeGrid[verticalNextRow][targetCol];
                    if (verticalNextColor == BOMB1 || verticalNextColor == BOMB2 || verticalNextColor == BOMB3 || verticalNextColor == BOMB4 || verticalNextColor == SQR2A || verticalNextColor == SQR2B) {
                        verticalNextColor = verticalColor;
                    }
                    if (verticalColor == BOMB1 || verticalColor == BOMB2 || verticalColor == BOMB3 || verticalColor == BOMB4 || verticalColor == SQR2A || verticalColor == SQR2B) {
                        verticalColor = verticalNextColor;
                    }
                    if (verticalColor != verticalNextColor && verticalNextRow > vertRow2 + 2) {
                        return true;
                    }
                    if (verticalColor == verticalNextColor && verticalNextRow == 7 && verticalNextRow >= vertRow2 + 2) {
                        return true;
                    }
                    if (verticalColor != verticalNextColor || verticalColor == SPECIAL && verticalNextColor == SPECIAL) {
                        break;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Overwrites all 64 entries of typeGrid with the live tile types, undoing any simulated move;
     * typeGrid must already be allocated 8 by 8.
     */
    static void copyTilesToGrid() {
        for (int r = 0; r < BOARDSIZE; r++)
            for (int c = 0; c < BOARDSIZE; c++)
                typeGrid[r][c] = cells[r][c].type;
    }

    /**
     * Same as copyTilesToGrid but from boardSnapshot, for findHintSwap.
     */
    static void copyHintTilesToGrid() {
        for (int r = 0; r < BOARDSIZE; r++)
            for (int c = 0; c < BOARDSIZE; c++)
                typeGrid[r][c] = boardSnapshot[r][c].type;
    }

    /** Gives the tiles above the first gap in each column their target position and starts them moving. */
    static void settleColumns() {
        for (int c = 0; c < BOARDSIZE; c++) {
            // topFilled is the first non-empty row from the top, firstEmpty the first empty row,
            // emptyCount all empty rows in the column.
            int topFilled = -1, firstEmpty = -1, emptyCount = 0;
            for (int r = 0; r < BOARDSIZE; r++) {
                if ((cells[r][c].type >= 0) && topFilled == -1) topFilled = r;
                if (cells[r][c].type < 0 && firstEmpty == -1) firstEmpty = r;
                if (cells[r][c].type < 0) emptyCount++;
            }
            int end;
            // A fully empty column gets targets for all eight rows; otherwise only rows from the
            // first tile down to just above the first gap. A column with no gap has firstEmpty -1
            // and moves nothing, as does one whose top row is empty, since topFilled then lies
            // past firstEmpty.
            if (emptyCount == 8) {
                end = 8;
                topFilled = 0;
            } else {
                end = firstEmpty;
            }
            for (; topFilled < end; topFilled++) {
                cells[topFilled][c].targetX = c * 40;
                // Each tile is shifted down by the column's total empty count, at 40 per row below
                // an offset of 80. Example: column 3, 4, -1, 5, -1 and three more tiles gives
                // emptyCount 2, so rows 0 and 1 get targetY 160 and 200, with targetX c * 40.
                cells[topFilled][c].targetY = (topFilled + emptyCount) * 40 + 80;
                // Tiles below the first gap keep their targets and moving flag unchanged.
                cells[topFilled][c].moving = true;
            }
        }
    }

    /**
     * Highlights every unlocked snapshot tile of the given type that is not highlighted yet and whose last
     * highlight is more than 11 time units old, stamping it with the current time.
     */
    public static void markTilesOfType(int type) {
        // While highlightGlowing is set nothing changes, not even bigClear, so a later findHintSwap hit
        // tries again.
        if (highlightGlowing) {
            return;
        }

        // Switched off before the loop, so findHintSwap triggers this at most once for each time
        // bigClear is set.
        bigClear = false;

        for (int r = 0; r < BOARDSIZE; r++) {
            for (int c = 0; c < BOARDSIZE; c++) {
                // Locked tiles and tiles already highlighted are skipped; only boardSnapshot
                // changes, never cells.
                if (!boardSnapshot[r][c].locked && !boardSnapshot[r][c].highlighted && boardSnapshot[r][c].type == type) {
                    // The long difference is compared as a double, so values just above 11 pass
                    // and exactly 11 does not.
                    if (currentTime - boardSnapshot[r][c].highlightTime > 11.0) {
                        boardSnapshot[r][c].highlightTime = currentTime;
                        boardSnapshot[r][c].highlighted = true;
                    }
                }
            }
        }
    }

/*
 * Runs the per-call logic of an 8 by 8 fruit board held entirely in static fields. Each routine
 * walks the shared cells grid, moves a sprite-strip animation forward by a step taken from now
 * minus startTime, and draws through drawTile, drawTileRegion and Sprites.drawRegion. The caller
 * must refresh now before these routines run. Flags set elsewhere, such as animating, matchFound,
 * swapping and clearing, decide which steps run. Countdown cells spread to free neighbours through
 * spawnBonusCells, moving items shrink toward their targets and call startMessage once they
 * settle, and updateGame rechecks the board for moves and sends a decision message through the
 * host handler when none remain.
 */
/**
 * Board state and per-frame board logic: highlight animations, falling items,
 * countdown cells, hint arrows and particles.
 */



    public static boolean clearing;
    public static boolean levelCleared;
    public static boolean hintActive;



    /**
     * Animates highlighted, unmarked cells of fruitType below 16 other than 15 through an
     * eight-frame strip for up to 12000 ms after each cell's startTime. It then clears the glow of
     * that fruit type, resets the whole board to frame 0 and always finishes with refillBoard.
     */
    static void updateCellTimers() {
        float speed = 8.0f;
        // Seconds since startTime times 8. At 0.25 s each call moves the frame forward by 2; from
        // one second on the step is at least 8, so the frame wraps on every call.
        float speedFactor = (now - startTime) / 1000.0f;
        float angle = (speedFactor) * speed;
        for (int row = 0; row < BOARDSIZE; row++) {
            for (int col = 0; col < BOARDSIZE; col++) {
                // Worm cells are skipped here because drawCountdowns animates them.
                if (!cells[row][col].special && cells[row][col].type < 16 && cells[row][col].highlighted && cells[row][col].type != SPECIAL) {
                    highlightGlowing = true;
                    // During the first 9000 ms after the cell's own startTime the full eight-frame
                    // loop plays.
                    if (now - cells[row][col].highlightTime <= 9000) {
                        if (cells[row][col].frame >= 0.0f && cells[row][col].frame < cells[row][col].frameCount) {
                            // Обновляем количество состояний
                            cells[row][col].frameCount = 8;
                            // The integer part of frame selects a slice of the strip. Frame 3.6
                            // gives v0 = 3/8 = 0.375 and v1 = 0.5.
                            float v0 = ((float) ((int) cells[row][col].frame)) / cells[row][col].frameCount;
                            float v1 = v0 + 1.0f / cells[row][col].frameCount;
                            float v2 = 1.0f;

                            float u0 = 0.0f;

                            if (cells[row][col].type >= 0 && cells[row][col].type <= 16) {
                                drawTileRegion(cells[row][col].type, cells[row][col].posX - 1.0f,
                                        cells[row][col].posY + 1.0f, 40.0f, 40.0f,
                                        v0, u0, v1, v2

                                );
                            }

                        }
                        cells[row][col].frame += angle;
                        cells[row][col].frameTime = now;
                        // Wraps past the last frame and also catches a negative frame.
                        if (cells[row][col].frame >= cells[row][col].frameCount || cells[row][col].frame < 0.0f)
                            cells[row][col].frame = 0.0f;

                    } else if (now - cells[row][col].highlightTime <= 12000 && cells[row][col].frame <= 6.0f
                            && cells[row][col].frame > 0.0f) {
                        // From 9000 to 12000 ms the loop continues only while frame is in (0, 6].
                        // Once it wraps to 0, a later call drops into the reset branch below.
                        highlightGlowing = true;
                        if (cells[row][col].frame >= -1.0f && cells[row][col].frame < cells[row][col].frameCount - 1) {
                            if (cells[row][col].frame == -1.0f)
                                cells[row][col].frame = 0.0f;

                            // Stops one slice short of the strip end, so this phase draws only
                            // slices 0 to 6.
                            if (cells[row][col].frame >= 0 && cells[row][col].frame < cells[row][col].frameCount - 1) {
                                // Обновляем количество состояний
                                cells[row][col].frameCount = 8;
                                float v0 = ((float) ((int) cells[row][col].frame)) / cells[row][col].frameCount;
                                float v1 = 1.0f / cells[row][col].frameCount + v0;
                                float v2 = 1.0f;

                                if (v1 > 1.0f) {
                                    v1 = 1.0f;
                                    v0 = 0.0f;
                                }

                                float u0 = 0.0f;

                                if (cells[row][col].type >= 0 && cells[row][col].type <= 16) {
                                    drawTileRegion(cells[row][col].type, cells[row][col].posX - 1.0f,
                                            cells[row][col].posY + 1.0f, 40.0f, 40.0f,
                                            v0, u0, v1, v2

                                    );
                                }
                            }
                        }
                        cells[row][col].frame += angle;
                        cells[row][col].frameTime = now;

                        // Wraps one frame earlier than the first phase, to match the shorter range
                        // above.
                        if (cells[row][col].frame >= cells[row][col].frameCount - 1 || cells[row][col].frame < 0.0f)
                            cells[row][col].frame = 0.0f;

                    } else {
                        // Reached after 12000 ms, or when the late loop is back at frame 0. The
                        // whole fruit type of this cell stops glowing, and every non-empty cell on
                        // the board is redrawn at frame 0.
                        highlightGlowing = false;
                        cells[row][col].highlighted = false;
                        int fruit = cells[row][col].type;
                        for (int r = 0; r < BOARDSIZE; r++) {
                            for (int c = 0; c < BOARDSIZE; c++) {
                                if (cells[r][c].type == fruit) {
                                    cells[r][c].highlighted = false;
                                }
                                cells[r][c].frame = 0;

                                float v0 = ((float) ((int) cells[r][c].frame)) / cells[r][c].frameCount;
                                float v1 = v0 + 1.0f / cells[r][c].frameCount;
                                float v2 = 1.0f;

                                float u0 = 0.0f;

                                if (cells[r][c].type != -1) {
                                    drawTileRegion(cells[r][c].type, cells[r][c].posX - 1.0f,
                                            cells[r][c].posY + 1.0f, 40.0f, 40.0f,
                                            v0, u0, v1, v2

                                    );
                                }
                                // Cells of type 15 are highlighted again after the reset,
                                // whichever fruit triggered it.
                                if (cells[r][c].type == SPECIAL) {
                                    cells[r][c].highlighted = true;
                                }


                            }
                        }

                    }
                }
            }
        }


        // Runs on every call, whether or not any cell animated.
        refillBoard();

    }

    // Set on each frame of the level-end fly-off; nothing reads it.
    private static boolean flyOffPhase;

    /**
     * Moves each cell that has moving set from drawX, drawY toward targetX, targetY, shrinking it
     * as it nears the target. It then draws all 64 cells and ends the fall phase once nothing
     * moved or the time limit has passed.
     */
    static void moveFallingItems() {

        flyOffPhase=true;

        // Move by Y every cell
        float rotationAngle = 3.5f;
        // Step is 3.5 units per 20 ms since startTime, capped at 10 below. For example, 40 ms
        // gives 7, and from about 57 ms on the step is 10.
        float speedFactor = (now - startTime) / 20.0f;
        float angle = speedFactor * rotationAngle;

        if (angle > 10) {
            angle = 10;
        }

        // All 300 particles are switched off on each call, so none stay visible while items fall.
        for (int i = 0; i < maxAnims; i++) {
            if (particles[i].active == true) particles[i].active = false;
        }
        boolean stop = true;

        for (int row = 0; row < BOARDSIZE; row++) {
            for (int col = 0; col < BOARDSIZE; col++) {


                if (cells[row][col].moving) {

                    if (row >= 0 && col >= 0 && row <= 8 - 1 && col <= 8 - 1) {

                        float currentMoveVX = cells[row][col].targetX;
                        float currentMoveVY = cells[row][col].targetY;

                        float currentMoveRX = cells[row][col].drawX;
                        float currentMoveRY = cells[row][col].drawY;

                        float currentMoveDX = currentMoveRX - currentMoveVX;
                        float currentMoveDY = currentMoveRY - currentMoveVY;

                        // Distance still left between the drawn point and the target.
                        float currentMoveNorma = (float) Math.sqrt(
                                currentMoveDX * currentMoveDX +
                                        currentMoveDY * currentMoveDY
                        );

                        // moveDistance minus the distance left; the end test below compares this
                        // value against moveDistance.
                        float currentMoveRemaining = cells[row][col].distance - currentMoveNorma;

                        float currentMoveVX2 = cells[row][col].targetX;
                        float currentMoveVY2 = cells[row][col].targetY;

                        float currentMoveRX2 = cells[row][col].posX;
                        float currentMoveRY2 = cells[row][col].posY;

                        float currentMoveDX2 = currentMoveRX2 - currentMoveVX2;
                        float currentMoveDY2 = currentMoveRY2 - currentMoveVY2;

                        // Length of the whole path from posX, posY to the target. It turns the
                        // direction into a unit vector and scales the shrink.
                        float currentMoveFullNormal = (float) Math.sqrt(
                                currentMoveDX2 * currentMoveDX2 +
                                        currentMoveDY2 * currentMoveDY2
                        );

                        float currentMoveDX3 = cells[row][col].targetX - cells[row][col].posX;
                        float currentMoveDY3 = cells[row][col].targetY - cells[row][col].posY;

                        // Moves along the unit vector from pos to target by the step length, so
                        // every item moves at the same rate whatever its path length.
                        cells[row][col].drawX += currentMoveDX3 / currentMoveFullNormal * angle;
                        cells[row][col].drawY += currentMoveDY3 / currentMoveFullNormal * angle;

                        // Size follows a quarter sine of the share of the path still left. With a
                        // path of 80 and 40 left, the angle is 45 degrees and the size is 40 ×
                        // 0.707 ≈ 28. The size starts at 40 and is zeroed once it falls below 2.
                        float currentMoveAngle = 90 * currentMoveNorma / currentMoveFullNormal;
                        float q = (float) Math.sin(currentMoveAngle * 3.14f / 180.0f);
                        float newIS = 40.0f * q;

                        if (newIS < 2.0f) {
                            newIS = 0.0f;
                        }

                        cells[row][col].scale = (int) newIS;

                        // True once the drawn point is within 10 units of the target. The item
                        // then vanishes and stops moving; drawX and drawY are not snapped onto the
                        // target.
                        if (currentMoveRemaining > cells[row][col].distance - 10.0f) {
                            cells[row][col].scale = 0;
                            cells[row][col].moving = false;
                        }
                        // A cell that moved on this call keeps stop false, so the end check waits
                        // for a later call.
                        stop = stop && false;

                    } else {
                        stop = false;
                        continue;
                    }

                }

                // Every cell is drawn, moving or not, at drawSize. The 20 unit offset positions
                // each sprite relative to its drawX, drawY.
                if (cells[row][col].type != BOMB2 && cells[row][col].type != BOMB3 && cells[row][col].type != BOMB4 && cells[row][col].type != SQR2B) {
                    drawTile(
                            cells[row][col].type,
                            cells[row][col].drawX - 20.0f,
                            cells[row][col].drawY - 20.0f,
                            cells[row][col].scale,
                            cells[row][col].scale
                    );
                } else if (cells[row][col].type == BOMB2 || cells[row][col].type == BOMB3 || cells[row][col].type == BOMB4 || cells[row][col].type == SQR2B) {
                    drawTile(
                            cells[row][col].type,
                            cells[row][col].drawX - 20.0f,
                            cells[row][col].drawY - 20.0f,
                            cells[row][col].scale,
                            cells[row][col].scale
                    );
                }
            }
        }


        // Ends the fall when animating is set and nothing moved, or once 2500 ms have passed since
        // animStartTime. Message 6 is chosen when no lives remain, and 5 otherwise.
        if ((animating && stop) || (now - animStartTime) > 2500) {
            if (lives <= 0) {
                startMessage(6);
            } else {
                startMessage(5);
            }
            gameEndPending = true;
            animating = false;
        }

        lastMoveTime = now;
    }

    /**
     * Draws sprite spriteIds[18] over targeted cells for 3000 ms after lastBeepTime, using one of
     * four quarters of the strip chosen from arrowPhase. The fruit is drawn again on top at size
     * 38 unless the cell is highlighted.
     */
    static void pulseCells() {
        float rotationAngle = 4.0f;
        // Step is 4 per 800 ms since startTime, so 200 ms gives 1, and the step keeps growing on
        // later calls.
        float speedFactor = (now - startTime) / 800.0f;
        float angle = speedFactor * rotationAngle;

        for (int i = 0; i < BOARDSIZE; i++) {
            for (int j = 0; j < BOARDSIZE; j++) {
                if (cells[i][j].targeted && (now - lastBeepTime) <= 3000) {
                    float animation = arrowPhase;
                    if (animation >= 0.0f && animation < 4.0f) {
                        // Rounds the phase to the nearest quarter. A phase of 2.6 becomes 3,
                        // giving v0 0.75 and v1 1.0; because the phase wraps above 3, only
                        // quarters 0 to 3 occur.
                        float v0 = ((float) ((int) (animation + 0.5)) / 4.0f);
                        float v1 = v0 + 0.25f;
                        Sprites.drawRegion(
                                spriteIds[18],
                                cells[i][j].posX - 1.0f,
                                cells[i][j].posY + 1.0f,
                                40, 40,
                                v0, 0.0f, v1, 1.0f
                        );

                        if (!cells[i][j].highlighted)
                            drawTile(cells[i][j].type, cells[i][j].posX - 1.0f, cells[i][j].posY + 1.0f, 38, 38);

                    }
                    // The shared phase moves forward once per targeted cell, so with more targeted
                    // cells it cycles faster within a single call.
                    arrowPhase += angle;
                    if (arrowPhase > 3.0f) arrowPhase = 0;
                }
            }
        }
    }

    /**
     * Draws an animated arrow beside every cell with showArrow, using the same phase and quarter
     * rounding as pulseCells. Any arrowDirection outside 0 to 3 draws nothing but still moves the
     * phase forward.
     */
    static void drawArrows() {
        float rotationAngle = 4.0f;
        float speedFactor = (now - startTime) / 800.0f;
        float angle = speedFactor * rotationAngle;
        for (int x = 0; x < BOARDSIZE; x++) {
            for (int y = 0; y < BOARDSIZE; y++) {
                if (cells[x][y].hinted) {
                    float animation = arrowPhase;
                    if (animation >= 0.0f && animation < 4.0f) {
                        float v0 = ((float) ((int) (animation + 0.5)) / 4.0f);
                        float v1 = v0 + 0.25f;

                        // Each direction uses its own quarter-height row of the 128x128 sheet (v 0
                        // to 0.25, 0.25 to 0.5, and so on) and shifts the 32 unit arrow 20 units
                        // out from the cell along one axis.
                        if (arrowDirection == 0) {
                            Sprites.drawRegion(
                                    R.drawable.arrow_128x128,
                                    cells[x][y].posX - 20.0f,
                                    cells[x][y].posY + 4.0f,
                                    32,
                                    32,
                                    v0, 0.0f, v1, 0.25f
                            );

                        } else if (arrowDirection == 1) {
                            Sprites.drawRegion(
                                    R.drawable.arrow_128x128,
                                    cells[x][y].posX + 4.0f,
                                    cells[x][y].posY - 20.0f,
                                    32, 32,
                                    v0, 0.25f, v1, 0.5f
                            );

                        } else if (arrowDirection == 2) {
                            Sprites.drawRegion(
                                    R.drawable.arrow_128x128,
                                    cells[x][y].posX + 20.0f,
                                    cells[x][y].posY + 4.0f,
                                    32, 32,
                                    v0, 0.5f, v1, 0.75f
                            );

                        } else if (arrowDirection == 3) {
                            Sprites.drawRegion(
                                    R.drawable.arrow_128x128,
                                    cells[x][y].posX + 4.0f,
                                    cells[x][y].posY + 20.0f,
                                    32, 32,
                                    v0, 0.75f, v1, 1.00f
                            );

                        }
                    }
                    arrowPhase += angle;
                    if (arrowPhase > 3.0f) arrowPhase = 0;
                }
            }
        }
    }

    // Re-checks the board for possible moves and applies the out-of-moves handling
    static void updateGame() {
        // In modes 11 and 12 the board is never rechecked here.
        if (gameMode == MODE__SPEED || gameMode == MODE__TIME)
            return;
        // Runs only while more than one life is left and nothing is cascading, animating, waiting
        // on a bomb or in a bonus; otherwise the menu panel is hidden.
        if (lives > 1 && !FruitBoard.cascading && !FruitBoard.animating && !FruitBoard.bombPending && !bonusActive) {

            // Stays true during the recheck and is cleared on both exits below.
            boardDirty = true;

            // Selection is cleared before findSwapMatchMarked, so the search starts from an
            // unselected board.
            clearSelection();
            hasMoves = findSwapMatchMarked();

            // With no move left, the round finishes and a "decide" = "moves" message goes through
            // the host handler, starting a countdown of delaySeconds.
            if (hasMoves == false) {
                exitRequested = false;
                gameOver = true;
                Message msg = AppHost.getInstance().getHandler().obtainMessage();
                messageData.putString("decide", "moves");
                msg.setData(messageData);
                AppHost.getInstance().getHandler().sendMessage(msg);

                // Adds one second beyond delaySeconds. For example, 5 gives a deadline 6000 ms
                // after now, while timeLeft starts at 5.
                deadline = now + delaySeconds * 1000 + 1000;
                timeLeft = delaySeconds;

                boardDirty = false;
                return;

            } else {
                if (hasMoves) {
                    // Mode 10 loses a life on the recheck unless an exit was requested, and saves
                    // either way; mode 13 clears state instead.
                    if (gameMode == MODE__CLASSIC) {
                        if (!exitRequested) {
                            lives--;
                            lifeLostTime = now;
                        }

                        saveGame();
                    } else if (gameMode == MODE__CONCENTRATION || gameMode == MODE__SPEED || gameMode == MODE__TIME) {
                        clearGameState();
                    }
                }

                // The life-out sound needs setting flag 0 and is skipped when an exit was
                // requested.
                if (GameActivity.isSoundEnabled() && !exitRequested) SoundPlayer.play(R.raw.lifeout);

                if (lives <= 0) {
                    onGameEnd();
                    clearGameState();

                }
                // Restarts the same countdown as the no-moves path.
                deadline = now + delaySeconds * 1000 + 1000;
                timeLeft = delaySeconds;

                boardDirty = false;

            }

        } else {
            FruitedMenuRenderer.hintButton.setVisible(false);
        }
    }

    /**
     * For each worm cell, re-arms a spent countdown when the board is at rest, draws its number
     * and animates sprite 29 beside it.
     */
    static void drawCountdowns() {
        float rotationAngle = 8.0f;
        // Step is 8 per 800 ms since startTime, twice the rate used by pulseCells and drawArrows.
        float speedFactor = (now - startTime) / 800.0f;
        float angle = speedFactor * rotationAngle;
        for (int i = 0; i < BOARDSIZE; i++) {
            boolean rowRearmed = false;
            for (int j = 0; j < BOARDSIZE; j++) {
                if (cells[i][j].special) {
                    // Set total states
                    cells[i][j].frameCount = 8;
                    cells[i][j].highlighted = false;
                    // A spent countdown (value 0 or less) is re-armed only when the cell and the
                    // board are idle, and only for the first such cell in each row on this call.
                    if (!cells[i][j].pulsing && !cells[i][j].moving && !cells[i][j].falling && !cells[i][j].locked && cells[i][j].specialCount <= 0 && !matchFound && !rowRearmed && !FruitBoard.tilesFalling && !swapping && !clearing) {
                        // Spreads countdowns before this cell's value is reset, so spawnBonusCells
                        // still treats this cell as spent and may re-arm it; the value is then
                        // overwritten just below.
                        spawnBonusCells();

                        // The new value is 2 plus randomInt() % 7, which is 2 to 8 for a
                        // non-negative random number.
                        cells[i][j].specialCount = 2 + nextPositiveInt() % 7;

                        cells[i][j].frame = 0;
                        cells[i][j].frameTime = now;
                        rowRearmed = true; // at most one countdown reset per row
                    }

                    // Draws the number 5 units across and 35 units down from the cell position.
                    TextRenderer.drawer.draw(15, cells[i][j].specialCount + "", (int) cells[i][j].posX + 5, (int) cells[i][j].posY + 35, 150, 50, 0.45f, -4, -1, 255, 0);

                    float animation = cells[i][j].frame;
                    if (animation >= 0.0f && animation < cells[i][j].frameCount) {
                        float v0 = ((float) ((int) animation)) / cells[i][j].frameCount;
                        float v1 = v0 + 1.0f / cells[i][j].frameCount;
                        // Shifts the countdown sprite 12 units along x from where fruit frames are
                        // drawn.
                        float v2 = 12.0f;
                        drawTileRegion(
                                29,
                                cells[i][j].posX - 1.0f + v2,
                                cells[i][j].posY + 1.0f,
                                40, 40,
                                v0,
                                0.0f,
                                v1,
                                1.0f
                        );
                    }

                    cells[i][j].frame += angle;

                    cells[i][j].frameTime = now;

                    if (cells[i][j].frame >= cells[i][j].frameCount || cells[i][j].frame < 0.0f) {
                        cells[i][j].frame = 0.0f;
                    }

                }
            }
        }
    }

    /**
     * While fewer than 16 cells are marked, each spent marked cell spreads a new countdown to one
     * random free cell in its 3 by 3 neighbourhood. A free cell is unmarked and not of type 15,
     * 16, 17, 30, 31, 32 or 33. A last pass re-arms spent marked cells, and then the selection is
     * cleared.
     */
    static void spawnBonusCells() {
        int markedCount = 0;
        for (int row = 0; row < BOARDSIZE; row++) {
            for (int col = 0; col < BOARDSIZE; col++) {
                if (cells[row][col].special) markedCount++;
            }
        }
        // The cap of 16 is tested here and again below as new cells are marked, so spreading stops
        // once 16 cells are marked.
        if (markedCount < 16) {
            for (int row = 0; row < BOARDSIZE; row++) {
                for (int col = 0; col < BOARDSIZE; col++) {
                    if (cells[row][col].special && cells[row][col].specialCount <= 0) {

                        int targetRow = -1, targetCol = -1;

                        boolean found = false;

                        // Looks for at least one free neighbour before any random pick. The centre
                        // is marked, so it never counts; edge cells have fewer neighbours, and a
                        // corner cell checks only 3.
                        for (int u = row - 1; u <= row + 1; u++) {
                            for (int v = col - 1; v <= col + 1; v++) {
                                if (u >= 0 && u <= (8 - 1) && v >= 0 && v <= (8 - 1)) {
                                    if (cells[u][v].special == false && cells[u][v].type != SQR2A && cells[u][v].type != SQR2B && cells[u][v].type != SPECIAL && cells[u][v].type != BOMB1
                                            && cells[u][v].type != BOMB2 && cells[u][v].type != BOMB3 && cells[u][v].type != BOMB4) {

                                        found = true;
                                        break;

                                    }
                                }
                            }

                            // The inner break leaves only the column loop, so the found flag ends
                            // the row loop as well.
                            if (found) break;

                        }

                        // Leaves only the column loop. Later rows reach this test again and also
                        // break, so no cell is added past 16.
                        if (found && markedCount >= 16) {
                            break;
                        } else if (found) {

                            // Pick a random free neighbour
                            do {
                                // Picks offsets of -1, 0 or +1 around the cell and repeats until
                                // it hits an in-range free cell; the scan above has shown that one
                                // exists.
                                targetRow = nextPositiveInt() % 3 + (row - 1);

                                targetCol = col - 1 + nextPositiveInt() % 3;

                            } while (targetRow < 0 || targetRow > (8 - 1) || targetCol < 0 || targetCol > (8 - 1)
                                    || cells[targetRow][targetCol].special || cells[targetRow][targetCol].type == SQR2A || cells[targetRow][targetCol].type == SQR2B || cells[targetRow][targetCol].type == SPECIAL || cells[targetRow][targetCol].type == BOMB1
                                    || cells[targetRow][targetCol].type == BOMB2 || cells[targetRow][targetCol].type == BOMB3 || cells[targetRow][targetCol].type == BOMB4);

                            // The new cell counts toward the cap at once. Because it gets a
                            // positive value, it does not spread again in this pass.
                            cells[targetRow][targetCol].special = true;

                            cells[targetRow][targetCol].specialCount = 2 + nextPositiveInt() % 7;

                            cells[targetRow][targetCol].frameCount = 8;

                            cells[targetRow][targetCol].frame = 0;
                            cells[targetRow][targetCol].frameTime = now;
                            markedCount++;

                        }
                    }
                }
            }
        }

        // Re-arms every marked cell that is still spent, including any that found no free
        // neighbour or were stopped by the cap. Type 17 is not excluded in this pass.
        for (int row = 0; row < BOARDSIZE; row++) {
            for (int col = 0; col < BOARDSIZE; col++) {
                if (cells[row][col].specialCount <= 0 && cells[row][col].special && cells[row][col].type != SQR2A && cells[row][col].type != SPECIAL && cells[row][col].type != BOMB1
                        && cells[row][col].type != BOMB2 && cells[row][col].type != BOMB3 && cells[row][col].type != BOMB4) {
                    cells[row][col].special = true;
                    cells[row][col].specialCount = 2 + nextPositiveInt() % 7;
                    cells[row][col].frameCount = 8;
                    cells[row][col].frame = 0;
                    cells[row][col].frameTime = now;

                }
            }
        }

        clearSelection();
    }

    /**
     * Fills up to eight free slots of the 300-slot pool, one per burstDirections row. Each particle
     * starts shifted +20 in x and -20 in y from the given centre, with life 130 and a fixed green
     * colour.
     */
    static void spawnBreakEffect(float centerX, float centerY) {
        // Spawn 8 particles, one per direction
        for (int j = 0; j < 8; j++) {
            // Find free particle slot
            int slot = -1;
            // Searches linearly from slot 0 each time. When the pool is full the method returns,
            // keeping the particles already placed by earlier iterations.
            for (int i = 0; i < maxAnims; i++) {
                if (!particles[i].active) {
                    slot = i;
                    break;
                }
            }
            if (slot < 0) return;

            particles[slot].active = true;
            particles[slot].frame = j;
            particles[slot].life = 130.0f;

            // Position with offset
            particles[slot].position[0] = centerX + 20.0f;
            particles[slot].position[1] = centerY - 20.0f;
            particles[slot].position[2] = 0.0f;

            // Velocity
            particles[slot].velocity[0] = burstDirections[j][0];
            particles[slot].velocity[1] = burstDirections[j][1];
            particles[slot].velocity[2] = 0.0f;

            particles[slot].size = 0.4f;  // Size
            particles[slot].speed = 0.8f;

            // Color
            particles[slot].color[0] = 0.0f;
            particles[slot].color[1] = 1.0f;
            particles[slot].color[2] = 0.2f;
            particles[slot].color[3] = 1.0f;

            // Scales the x and y velocity to length 1; a zero vector is left unchanged.
            float norm = (float) Math.sqrt(particles[slot].velocity[0] * particles[slot].velocity[0] + particles[slot].velocity[1] * particles[slot].velocity[1]);
            if (norm > 0) {
                particles[slot].velocity[0] /= norm;
                particles[slot].velocity[1] /= norm;
            }
        }
    }



/*
 * Keeps an 8x8 grid of tiles and all board, score and timing state in static fields, and moves it
 * on one frame per call. Each animation method scales its step by the time between the shared
 * clock now and startTime, draws through drawTile, drawTileRegion or TextureRenderer, and changes
 * tiles in place. Tiles leave the board in one of two ways. In one, a sweeping bar sets tiles
 * blasting as it passes (updateBoard). In the other, tiles fly toward a target while shrinking
 * (moveCellsTowardTarget). Both end by setting each removed tile to type -1, clearing tilesFalling,
 * and calling settleColumns and then settleBoard. The score helpers add multiples of bonusPoints
 * to score, and revealAdjacent unlocks the locked neighbours of a cell.
 */





	// Unlocks the locked tiles around the given cell; diagonal ones only if not already unlocking.
	static void revealAdjacent(int centerRow, int centerCol) {
		// Set by any of the eight neighbour checks, so the tone plays at most once per call
		// however many tiles unlock.
		boolean changed = false;

		// A centre off the board does nothing; neighbours off the edge are then skipped one by one
		// by the bounds test in each check.
		if (centerRow < 0 || centerRow > 7 || centerCol < 0 || centerCol > 7) {
			return;
		}

		int r = centerRow - 1;
		int c = centerCol;
		if (r >= 0 && r <= 7 && c >= 0 && c <= 7 && cells[r][c].locked) {
			// Each unlocked tile restarts its unlock animation at frame 0, is stamped with now,
			// loses locked so a later call passes over it, and spawns a break effect at its screen
			// position.
			cells[r][c].unlocking = true;
			cells[r][c].unlockFrame = 0.0F;
			cells[r][c].unlockTime = now;
			cells[r][c].locked = false;
			spawnBreakEffect(cells[r][c].posX, cells[r][c].posY);
			changed = true;
		}

		r = centerRow;
		c = centerCol - 1;
		if (r >= 0 && r <= 7 && c >= 0 && c <= 7 && cells[r][c].locked) {
			cells[r][c].unlocking = true;
			cells[r][c].unlockFrame = 0.0F;
			cells[r][c].unlockTime = now;
			cells[r][c].locked = false;
			spawnBreakEffect(cells[r][c].posX, cells[r][c].posY);
			changed = true;
		}

		r = centerRow;
		c = centerCol + 1;
		if (r >= 0 && r <= 7 && c >= 0 && c <= 7 && cells[r][c].locked) {
			cells[r][c].unlocking = true;
			cells[r][c].unlockFrame = 0.0F;
			cells[r][c].unlockTime = now;
			cells[r][c].locked = false;
			spawnBreakEffect(cells[r][c].posX, cells[r][c].posY);
			changed = true;
		}

		r = centerRow + 1;
		c = centerCol;
		if (r >= 0 && r <= 7 && c >= 0 && c <= 7 && cells[r][c].locked) {
			cells[r][c].unlocking = true;
			cells[r][c].unlockFrame = 0.0F;
			cells[r][c].unlockTime = now;
			cells[r][c].locked = false;
			spawnBreakEffect(cells[r][c].posX, cells[r][c].posY);
			changed = true;
		}

		r = centerRow - 1;
		c = centerCol - 1;
		if (r >= 0 && r <= 7 && c >= 0 && c <= 7 && cells[r][c].locked && !cells[r][c].unlocking) {
			cells[r][c].unlocking = true;
			cells[r][c].unlockFrame = 0.0F;
			cells[r][c].unlockTime = now;
			cells[r][c].locked = false;
			spawnBreakEffect(cells[r][c].posX, cells[r][c].posY);
			changed = true;
		}

		r = centerRow + 1;
		c = centerCol + 1;
		if (r >= 0 && r <= 7 && c >= 0 && c <= 7 && cells[r][c].locked && !cells[r][c].unlocking) {
			cells[r][c].unlocking = true;
			cells[r][c].unlockFrame = 0.0F;
			cells[r][c].unlockTime = now;
			cells[r][c].locked = false;
			spawnBreakEffect(cells[r][c].posX, cells[r][c].posY);
			changed = true;
		}

		r = centerRow + 1;
		c = centerCol - 1;
		if (r >= 0 && r <= 7 && c >= 0 && c <= 7 && cells[r][c].locked && !cells[r][c].unlocking) {
			cells[r][c].unlocking = true;
			cells[r][c].unlockFrame = 0.0F;
			cells[r][c].unlockTime = now;
			cells[r][c].locked = false;
			spawnBreakEffect(cells[r][c].posX, cells[r][c].posY);
			changed = true;
		}

		r = centerRow - 1;
		c = centerCol + 1;
		if (r >= 0 && r <= 7 && c >= 0 && c <= 7 && cells[r][c].locked && !cells[r][c].unlocking) {
			cells[r][c].unlocking = true;
			cells[r][c].unlockFrame = 0.0F;
			cells[r][c].unlockTime = now;
			cells[r][c].locked = false;
			spawnBreakEffect(cells[r][c].posX, cells[r][c].posY);
			changed = true;
		}

		if (changed && GameActivity.isSoundEnabled() && GameActivity.isSpecialSoundEnabled()) {
			SoundPlayer.play(R.raw.tone);
		}
	}

	/**
	 * Example with bonusPoints 10 and multiplier 3: mode 12 adds 30 and every other mode adds 60.
	 */
	static void addBonus(int multiplier) {
		if (gameMode == MODE__TIME) {
			score += multiplier * bonusPoints;
		} else {
			score += multiplier * bonusPoints * 2;
		}
	}

	// From the third tile on, every further tile doubles the combo score.
	static void addComboScore(int count) {
		long add = 0L;
		// The product is formed in int and then widened. With bonusPoints 10 and count 5 this
		// gives 50 times 2^2, which is 200. A count of 3 keeps 30, and a count of 2 gives 20.
		add = bonusPoints * count;
		if (count >= 3) {
			add = (long) (add * Math.pow(2.0D, count - 3));
		}
		// score is an int, so the compound assignment narrows the long sum back to int.
		score += add;
	}

	/**
	 * Clears moved on all 64 tiles.
	 */
	static void resetPositions() {
		for (int r = 0; r < BOARDSIZE; r++) {
			for (int c = 0; c < BOARDSIZE; c++) {
				cells[r][c].moved = false;
			}
		}
	}

	// Handles every triggered tile type only once.
	static void collectMatches() {
		// Holds up to eight distinct types already passed to highlightType; -1 marks a free slot.
		int[] seen = new int[8];
		for (int s = 0; s < 8; s++) {
			seen[s] = -1;
		}

		for (int r = 0; r < BOARDSIZE; r++) {
			for (int c = 0; c < BOARDSIZE; c++) {
				if (cells[r][c].triggered) {
					boolean skip = false;
					for (int s = 0; s < 8; s++) {
						// Free slots hold -1, so a triggered tile of type -1 always matches here
						// and is skipped.
						if (seen[s] == cells[r][c].type) {
							skip = true;
							break;
						}
					}

					if (!skip) {
						highlightType(cells[r][c].type);
						// If all eight slots are already full, the type is handled but not
						// recorded, so a later tile of that type calls highlightType again.
						for (int s = 0; s < 8; s++) {
							if (seen[s] < 0) {
								seen[s] = cells[r][c].type;
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Clears the cleared flag that the previous run left on its tiles, so a blast or sweep of this
	 * call alone decides which run cells clearMatches skips.
	 */
	static void resetMatchEffects() {
		for (int r = 0; r < BOARDSIZE; r++) {
			for (int c = 0; c < BOARDSIZE; c++) {
				cells[r][c].cleared = false;
			}
		}
	}

	/**
	 * Resets both visit flags on every tile.
	 */
	static void clearVisitFlags() {
		for (int r = 0; r < BOARDSIZE; r++) {
			for (int c = 0; c < BOARDSIZE; c++) {
				cells[r][c].visitedRow = false;
				cells[r][c].visitedCol = false;
			}
		}
	}




	public static long spriteTimer;



	/**
	 * Plays the 8-column strip for type 15 tiles, and draws nothing while animating or gameEndPending is
	 * set.
	 */
	static void animateTimedCells() {
		if (animating) {
			return;
		}

		if (gameEndPending) {
			return;
		}

		// Elapsed seconds times 8, so each second of elapsed time advances 8 frames.
		float step = (now - startTime) / 1000.0F;
		step *= 8.0F;

		for (int r = 0; r < BOARDSIZE; r++) {
			for (int c = 0; c < BOARDSIZE; c++) {
				if (cells[r][c].type == SPECIAL) {
					cells[r][c].frameCount = 8;
					// The frame is floored to a column, so a frame of 2.6 draws u from 0.25 to
					// 0.375.
					float u0 = (float) (int) cells[r][c].frame / cells[r][c].frameCount;
					float u1 = u0 + 1.0F / cells[r][c].frameCount;
					drawTileRegion(15, cells[r][c].posX, cells[r][c].posY, 40.0F, 40.0F, u0, 0.0F, u1, 1.0F);
					cells[r][c].frame = cells[r][c].frame + step;
					cells[r][c].frameTime = now;
					// The frame wraps when it reaches 7, so the columns drawn run from 0 to 6.
					if (cells[r][c].frame >= cells[r][c].frameCount - 1 || cells[r][c].frame < 0.0F) {
						cells[r][c].frame = 0.0F;
					}
				}
			}
		}
	}


	// Runs the row or column sweep and clears the removed tiles once it has passed.
	static void updateBoard() {
		// dt is elapsed time over 800 ms; the blast advances 16 frames per unit of dt.
		float dt = (now - startTime) / 800.0F;
		float blastStep = dt * 8.0F * 2.0F;

		for (int r = 0; r < BOARDSIZE; r++) {
			for (int c = 0; c < BOARDSIZE; c++) {
				// The plain tile (types 0 to 15) is drawn only until its blast frame reaches 1,
				// after which the blast sheet covers it.
				if (cells[r][c].cleared && (cells[r][c].type >= 0 && cells[r][c].blastFrame >= 0.0F && cells[r][c].blastFrame < 1.0F) && cells[r][c].type < 16) {
					drawTile(cells[r][c].type, cells[r][c].posX - 1.0F, cells[r][c].posY + 1.0F, 38.0F, 38.0F);
				}

				if (cells[r][c].blasting && (cells[r][c].blastFrame >= 0.0F && cells[r][c].blastFrame < 16.0F)) {
					// 16 blast frames laid out as a 4x4 sheet
					int frame = (int) (0.5D + cells[r][c].blastFrame);
					// Column is frame mod 4 and row is frame div 4; the last argument v1
					// carries the bottom v edge. Frame 9 gives u 0.25 to 0.5 and v 0.5 to 0.75.
					float u0 = frame / 4.0F;
					float v1 = 0.25F;
					float v0 = 0.0F;
					float uSize = 0.25F;
					float u1 = u0 + uSize;

					if (frame >= 4) {
						u0 = (frame - 4) / 4.0F;
						v0 = 0.25F;
						uSize = 0.25F;
						v1 = 0.25F * 2.0F;
						u1 = u0 + uSize;
					}

					if (frame >= 8) {
						u0 = (frame - 8) / 4.0F;
						v0 = 0.25F * 2.0F;
						uSize = 0.25F;
						v1 = 0.25F * 3.0F;
						u1 = u0 + uSize;
					}

					if (frame >= 12) {
						u0 = (frame - 12) / 4.0F;
						v0 = 0.25F * 3.0F;
						uSize = 0.25F;
						v1 = 0.25F * 4.0F;
						u1 = u0 + uSize;
					}

					if (slideMode == 0) {
						// A 180-pixel square at offset -70 is centred on the 40-pixel tile,
						// because posX - 70 + 90 equals posX + 20.
						TextureRenderer.drawRegion(spriteIds[23], cells[r][c].posX - 70.0F, cells[r][c].posY - 70.0F, 180.0F, 180.0F, u0, v0, u1, v1);
					} else {
						TextureRenderer.drawRegion(spriteIds[23], cells[r][c].posX - 70.0F, cells[r][c].posY - 70.0F, 180.0F, 180.0F, u0, v0, u1, v1);
					}
					cells[r][c].blastFrame = cells[r][c].blastFrame + blastStep;
				}
			}
		}

		// lastTime is only refreshed here once more than 60 ms have passed.
		if (now - lastTime > 60L) {
			lastTime = now;
		}

		float smallStep = dt * 8.0F;

		// The bar sprite cycles 8 columns, each 1/8 wide. Sprite 21 is drawn at 50 px for
		// horizontal sweeps and sprite 22 at 64 px for vertical sweeps. Past 7 the cycle restarts
		// at 0.
		if (sweepEffectFrame <= 7.0F) {
			float u0 = (int) sweepEffectFrame / 8.0F;
			float uSize = 0.25F / 2.0F;
			float u1 = u0 + uSize;

			if (slideMode == 0) {
				drawTileRegion(21, barX - 5.0F, barY - 10.0F, 50.0F, 50.0F, u0, 0.0F, u1, 1.0F);
			}

			if (slideMode == 1) {
				drawTileRegion(22, barX - 8.0F, barY - 24.0F, 64.0F, 64.0F, u0, 0.0F, u1, 1.0F);
			}

			sweepEffectFrame = sweepEffectFrame + smallStep;
			spriteTimer = now;
		}

		if (sweepEffectFrame > 7.0F) {
			sweepEffectFrame = 0.0F;
		}

		// Pixels the bar moves this call: 3 pixels per 20 ms of elapsed time.
		float barStep = (now - startTime) / 20.0F;
		barStep *= 3.0F;
		boolean finishedAnim = false;

		if (slideMode == 0) {
			barX = barX - barStep;
			int col = (int) (barX / 40.0F);
			// A horizontal sweep ends when the bar's column equals sweepIndex + 2. The wrap sends
			// sweepIndex 6 to column 0 and sweepIndex 7 to column 2.
			int endCol = sweepIndex + 2;
			if (endCol == 8) {
				endCol = 0;
			}
			if (endCol == 9) {
				endCol = 2;
			}
			if (col == endCol) {
				finishedAnim = true;
			}
			// 320 is the right edge of 8 columns of 40 px, so the bar re-enters from the right.
			if (barX <= 0.0F) {
				barX = 320.0F;
			}
		} else {
			barY = barY + barStep;
			// The board's rows start at y 80, so barY 200 maps to row 3. The bar wraps at 400,
			// which is 80 + 8 * 40.
			int barRow = (int) ((barY - 80.0F) / 40.0F);
			if (barRow == sweepIndex) {
				finishedAnim = true;
			}
			if (barY >= 400.0F) {
				barY = 80.0F;
			}
		}

		barTimer = now;

		// The cell under the bar is found from both coordinates. For example, barX 130 and barY
		// 200 give column 3, row 3. It starts blasting once, and its type is remembered in
		// lastPlacedId.
		int col = (int) (barX / 40.0F);
		int row = (int) ((barY - 80.0F) / 40.0F);

		if (row >= 0 && row < 8 && col >= 0 && col < 8 && !cells[row][col].blasting) {
			cells[row][col].blasting = true;
			lastPlacedId = cells[row][col].type;
		}

		// sqr2Pending is consumed here, so the sound plays once per request.
		if (GameActivity.isSoundEnabled() && GameActivity.isSpecialSoundEnabled() && sqr2Pending) {
			SoundPlayer.play(R.raw.sqr2);
			sqr2Pending = false;
		}

		// When the sweep finishes, every removing tile is emptied and unlocked, with its old type
		// kept in previousType, before the columns settle.
		if (finishedAnim) {
			tilesFalling = false;
			bonusActive = false;

			for (int r = 0; r < BOARDSIZE; r++) {
				for (int c = 0; c < BOARDSIZE; c++) {
					if (cells[r][c].cleared) {
						cells[r][c].blasting = false;
						cells[r][c].cleared = false;
						cells[r][c].previousType = cells[r][c].type;
						cells[r][c].type = -1;
						cells[r][c].locked = false;
					}
				}
			}

			settleColumns();
			settleBoard();
		}
	}


	// Moves the removed tiles toward their target while shrinking them.
	static void moveCellsTowardTarget() {
		// Progress below 16 reads the top half of a 16-column sheet and progress from 16 reads the
		// bottom half; v1 carries the bottom v edge.
		if (bombEffectFrame <= 47.0F) {
			float u0 = bombEffectFrame / 16.0F;
			float v1 = 0.5F;
			float v0 = 0.0F;
			float uSize = 0.0625F;
			float u1 = u0 + uSize;

			if (bombEffectFrame == 1.0F && GameActivity.isSoundEnabled()) {
				if (GameActivity.isSpecialSoundEnabled()) {
				}
			}

			if (bombEffectFrame >= 16.0F) {
				u0 = (bombEffectFrame - 16.0F) / 16.0F;
				v0 = 0.5F;
				v1 = 1.0F;
				uSize = 0.0625F;
				u1 = u0 + uSize;
			}

			drawTileRegion(20, bombStartX - 12.0F, bombStartY - 24.0F, 64.0F, 64.0F, u0, v0, u1, v1);
			// Long division means each whole 30 ms since comboTime adds one step. For example, 45
			// ms adds 1. comboTime is only reset after 40 ms, so shorter gaps add up.
			if (now - comboTime >= 2L) {
				bombEffectFrame = bombEffectFrame + (float) ((now - comboTime) / 30L);
			}
		}

		if (GameActivity.isSoundEnabled() && GameActivity.isSpecialSoundEnabled() && bombSoundPending) {
			SoundPlayer.play(R.raw.magic6);
			bombSoundPending = false;
		}

		// Movement per call grows with elapsed time, 16 px per 300 ms, and is capped at 4 px.
		float speed = (now - startTime) / 300.0F;
		speed *= 16.0F;
		if (speed > 4.0F) {
			speed = 4.0F;
		}

		boolean allDone = true;

		for (int r = 0; r < BOARDSIZE; r++) {
			for (int c = 0; c < BOARDSIZE; c++) {
				if (cells[r][c].cleared && cells[r][c].type >= 0) {
					// goal is the fixed target point (targetX, targetY + 40), and drawnX/drawnY
					// are the tile's current drawn position, so distanceLeft is the distance still
					// to fly.
					float goalX = cells[r][c].targetX;
					float goalY = cells[r][c].targetY + 40.0F;
					float drawnX = cells[r][c].drawX;
					float drawnY = cells[r][c].drawY;
					float totalDx = drawnX - goalX;
					float totalDy = drawnY - goalY;
					float distanceLeft = (float) Math.sqrt(totalDx * totalDx + totalDy * totalDy);
					float homeX = cells[r][c].posX;
					float homeY = cells[r][c].posY;
					float remDx = homeX - goalX;
					float remDy = homeY - goalY;
					// flightLength is the full distance from the tile's home (posX, posY) to the
					// target point. It stays constant during the flight and is used to normalise
					// the direction.
					float flightLength = (float) Math.sqrt(remDx * remDx + remDy * remDy);
					float flightDx = cells[r][c].targetX - cells[r][c].posX;
					float flightDy = cells[r][c].targetY + 40.0F - cells[r][c].posY;
					// The drawn position steps along the home-to-target direction by speed pixels
					// each call.
					cells[r][c].drawX = cells[r][c].drawX + flightDx / flightLength * speed;
					cells[r][c].drawY = cells[r][c].drawY + flightDy / flightLength * speed;

					// lastDistance starts at 0, so it is seeded with the full distance on the
					// first call; the end-of-flight block resets it to 0 for the next run.
					if (cells[r][c].lastDistance == 0.0F) {
						cells[r][c].lastDistance = flightLength;
					}

					if (distanceLeft <= cells[r][c].lastDistance) {
						// Size follows 40 times sin of the fraction left times 90 degrees. With
						// flightLength 100 and 50 px left, that is about 28.3 px. At 3 px left it is
						// about 1.9, which ends the tile. If the tile has moved away from the
						// target since the last call, its size is 1.
						cells[r][c].scale = (float) (40.0D * Math.sin(distanceLeft * 90.0D / flightLength * 3.14D / 180.0D));
					} else {
						cells[r][c].scale = 1.0F;
					}

					// A tile below 2 px is finished: its type becomes -1, so later calls no longer
					// count it toward allDone.
					if (cells[r][c].scale < 2.0F) {
						cells[r][c].scale = 40.0F;
						cells[r][c].previousType = cells[r][c].type;
						cells[r][c].type = -1;
					} else {
						cells[r][c].lastDistance = distanceLeft;

						// Types 15, 16, 17 and 30 to 33 are not drawn here.
						if (cells[r][c].type != SPECIAL) {
							boolean skipDraw = false;
							int tileId = cells[r][c].type;

							if (tileId == BOMB1) {
								skipDraw = true;
							} else if (tileId == BOMB2) {
								skipDraw = true;
							} else if (tileId == BOMB3) {
								skipDraw = true;
							} else if (tileId == BOMB4) {
								skipDraw = true;
							} else if (tileId == SQR2A) {
								skipDraw = true;
							} else if (tileId == SQR2B) {
								skipDraw = true;
							}

							if (!skipDraw) {
								// removing is cleared early only if the drawn position lands
								// exactly on the target point.
								if (cells[r][c].drawX == goalX && cells[r][c].drawY == goalY) {
									cells[r][c].cleared = false;
								}

								drawTile(cells[r][c].type, cells[r][c].drawX, cells[r][c].drawY, cells[r][c].scale, cells[r][c].scale);
							}
						}
					}

					allDone = false;
				}
			}
		}

		// Uses wall-clock time, not now, to restart the 30 ms step counting.
		if (now - comboTime > 40L) {
			comboTime = System.currentTimeMillis();
		}

		// The flight ends only when the effect sprite has passed frame 32 and no removing tile
		// still has a type of 0 or more.
		if (bombEffectFrame >= 32.0F && allDone) {
			tilesFalling = false;
			bombPending = false;

			for (int r = 0; r < BOARDSIZE; r++) {
				for (int c = 0; c < BOARDSIZE; c++) {
					if (cells[r][c].cleared) {
						cells[r][c].lastDistance = 0.0F;
						cells[r][c].cleared = false;
						cells[r][c].previousType = cells[r][c].type;
						cells[r][c].type = -1;
					}
				}
			}

			settleColumns();
			settleBoard();
		}
	}


	/**
	 * Animates types 30 to 33 on an 8-frame strip at the same speed as the bonus cells. Type 30 is
	 * only an entry point that turns into 31.
	 */
	static void animateSpecialCells() {
		float step = (now - startTime) / 800.0F;
		step *= 8.0F;

		for (int r = 0; r < BOARDSIZE; r++) {
			for (int c = 0; c < BOARDSIZE; c++) {
				if (cells[r][c].type == BOMB1 || cells[r][c].type == BOMB2 || cells[r][c].type == BOMB3 || cells[r][c].type == BOMB4) {
					cells[r][c].frameCount = 8;

					if (cells[r][c].type == BOMB1) {
						cells[r][c].type = 31;
						cells[r][c].frame = 0.0F;
						cells[r][c].frameTime = now;
					}

					if (cells[r][c].frame >= 0.0F && cells[r][c].frame < cells[r][c].frameCount) {
						float u0 = (float) (int) cells[r][c].frame / cells[r][c].frameCount;
						float u1 = u0 + 1.0F / cells[r][c].frameCount;
						float drawSize = 40.0F;
						int offsetY;

						// offsetY is added to the y coordinate, so type 33 is drawn 5 px higher
						// and larger, at 49 px.
						if (cells[r][c].type == BOMB2) {
							drawSize = 40.0F;
							offsetY = 0;
						} else if (cells[r][c].type == BOMB4) {
							offsetY = -5;
							drawSize = 49.0F;
						} else {
							offsetY = 0;
							drawSize = 40.0F;
						}

						drawTileRegion(cells[r][c].type, cells[r][c].posX, cells[r][c].posY + offsetY, drawSize, drawSize, u0, 0.0F, u1, 1.0F);
					}

					cells[r][c].frame = cells[r][c].frame + step;
					cells[r][c].frameTime = now;
					if (cells[r][c].frame < 0.0F) {
						cells[r][c].frame = 0.0F;
					}

					if (cells[r][c].frame >= cells[r][c].frameCount) {
						// type 31 plays twice, then a random step to 32 or 33
						if (cells[r][c].type == BOMB2 && cells[r][c].loopCount == 0) {
							cells[r][c].type = 31;
							cells[r][c].loopCount = 1;
						} else {
							// After the second pass of 31, a bump of 1 or 2 lands on 32 or 33.
							// From 32 or 33, any bump past 33 is caught just below and restarts
							// the cycle at 31 with loopCount 0.
							int bump = nextPositiveInt() % 2;
							bump++;
							cells[r][c].type += bump;
						}

						cells[r][c].frame = 0.0F;
						cells[r][c].frameTime = now;
						if (cells[r][c].type < 31 || cells[r][c].type > 33) {
							cells[r][c].type = 31;
							cells[r][c].loopCount = 0;
						}
					}
				}
			}
		}
	}

	/**
	 * Turns type 16 into 17 and loops the 8-frame strip of type 17 for as long as the tile stays;
	 * 17 never changes type here.
	 */
	static void animateBonusCells() {
		float step = (now - startTime) / 800.0F;
		step *= 8.0F;

		for (int r = 0; r < BOARDSIZE; r++) {
			for (int c = 0; c < BOARDSIZE; c++) {
				if (cells[r][c].type == SQR2A || cells[r][c].type == SQR2B) {
					cells[r][c].frameCount = 8;

					if (cells[r][c].type == SQR2A) {
						cells[r][c].type = 17;
						cells[r][c].frame = 0.0F;
						cells[r][c].frameTime = now;
					}

					if (cells[r][c].frame >= 0.0F && cells[r][c].frame < cells[r][c].frameCount) {
						float u0 = (float) (int) cells[r][c].frame / cells[r][c].frameCount;
						float u1 = u0 + 1.0F / cells[r][c].frameCount;
						// Bonus tiles are drawn 42 px wide and shifted 5 px left of their cell.
						drawTileRegion(cells[r][c].type, cells[r][c].posX - 5.0F, cells[r][c].posY, 42.0F, 42.0F, u0, 0.0F, u1, 1.0F);
					}

					cells[r][c].frame = cells[r][c].frame + step;
					cells[r][c].frameTime = now;
					if (cells[r][c].frame < 0.0F) {
						cells[r][c].frame = 0.0F;
					}

					// The frame wraps to 0 at 8, so all eight columns are drawn.
					if (cells[r][c].frame >= cells[r][c].frameCount) {
						cells[r][c].frame = 0.0F;
						cells[r][c].frameTime = now;
					}
				}
			}
		}
	}

/*
 * Keeps the shared static state of an 8x8 fruit board and the routines that draw the message
 * banner, lives and particle effects, save an unfinished game, and rank and record high scores.
 * Every field is static: the frame loop must set now and startTime before the update methods read
 * them, and cells, particles, spriteIds, levelTable, prefs, prefsEditor and gameEditor must be
 * assigned before any method here runs. At game end onGameEnd sends leaderboard scores and
 * computes a rank. saveName then stores the player name and calls submitScore, which rewrites the
 * local top-ten table and may send the result online.
 */


	/**
	 * Number of particle slots updateEffects walks each call, so particles must hold at least this
	 * many entries.
	 */
	private static final int maxAnims = 300;
	public static final int MAX_ROW = 8;
	public static final int MAX_COLUMN = 8;
	
	/**
	 * Banner indices: each picks both a sound in updateBanner and a 0.125-high band of the banner
	 * sprite.
	 */
	public static final int MESSAGE__GOOD = 0;
	public static final int MESSAGE__SUPERB = 1;
	public static final int MESSAGE__FANTASTIC = 2;
	public static final int MESSAGE__EXCELLENT = 3;
	public static final int MESSAGE__INCREDIBLE = 4;

	/**
	 * Values onGameEnd writes to endState, chosen by whether any lives remain.
	 */
	public static final int ENDSTATE__ATTEMPTNEXTLEVEL = 4;
	public static final int ENDSTATE__ENDGAME = 5;	
	

	/**
	 * Mode values pick the save-key prefix, the high-score prefix and the leaderboard used at game
	 * end.
	 */
	public static final int MODE__CLASSIC = 10;
	public static final int MODE__SPEED = 11;
	public static final int MODE__TIME = 12;
	public static final int MODE__CONCENTRATION = 13;


	/**
	 * Length of each local high-score table read and rewritten by getRankPosition and submitScore.
	 */
	private static final int max_scores = 10;


	public static long frameTime;





	public static int dropQueue;






	static int rankResult;


	static Piece[] pieces;
	static int[][] levelTable = colorTable;

	public static boolean isCelebrating;
	public static float bannerWidth;
	public static float bannerHeight;

	public static int labelColor = Color.BLACK;
	public static int accentColor = Color.BLACK;
	public static int streakColor = Color.BLACK;
	public static int streakLabelColor = Color.BLACK;
	private static int timeLabelColor = Color.BLACK;
	
	/**
	 * Animates the banner shown by startMessage: grows and brightens while isCelebrating, then
	 * shrinks and fades, and draws it each call.
	 */
	static void updateBanner()	{
		if(messageIndex<0)
			return;
		
		// Step size scales with frame time: 20 ms gives 20/200*10 = 1, so alpha rises 0.15 that
		// call; from 80 ms upward the step stays at 4.
		float scale = (float)(now -startTime)/200f * 10f;
		
		if(scale>4)
			scale = 4;
		
		// So in this case, how much to scale alpha
		float scaleAlpha = 0.15f * scale;
		float scaleWidth = 7f * scale;
		float scaleHeight = 1.6f * scale;

		if(isCelebrating)	{
			bannerAlpha += scaleAlpha;
			bannerWidth += scaleWidth;
			bannerHeight += scaleHeight;
		} else {
			bannerAlpha -= scaleAlpha;
			// The fade-out shrinks at a quarter of the growth rate, so the banner fades more than
			// it shrinks.
			bannerWidth -= scaleWidth * 0.25f;
			bannerHeight -= scaleHeight * 0.25f;
		}
		
		lastUpdateTime = now;

		// Once fully faded, messageIndex -1 makes the next calls return at once until startMessage
		// sets a new index.
		if(!isCelebrating  && bannerAlpha<=0){
			isCelebrating = true; //fade in
			messageIndex = -1;
			bannerAlpha = 0;
		}
		// The sound plays once, on the call where alpha first reaches 1.6, since isCelebrating
		// flips to false right after; both setting flags must be on.
		if(isCelebrating && bannerAlpha>=1.6)
		{
			if(GameActivity.isSoundEnabled() && GameActivity.isSpecialSoundEnabled()){			
				switch (messageIndex) {
				case MESSAGE__GOOD:
					SoundPlayer.play(R.raw.good);//play sound
					break;
				case MESSAGE__SUPERB:
					SoundPlayer.play(R.raw.superb);//play sound
					break;
				case MESSAGE__FANTASTIC:
					SoundPlayer.play(R.raw.fantastic);//play sound
					break;
				case MESSAGE__EXCELLENT:
					SoundPlayer.play(R.raw.excellent);//play sound
					break;
				case MESSAGE__INCREDIBLE:
					SoundPlayer.play(R.raw.incredible);//play sound
					break;
				}
			}
			isCelebrating = false;
		}
		// The sprite sheet is split into eight bands of 0.125; index 2 draws v from 0.25 to 0.375.
		float row = (float)(messageIndex%8) *0.125f;

		// Centred on (160, 240), the middle of the 320x480 area whose bounds updateEffects also
		// uses.
		Renderer.drawRegion( spriteIds[24] ,160f-bannerWidth/2f , 240f-bannerHeight/2f,bannerWidth,bannerHeight, 0.0f,row,1.0f, row+0.125f);

	}

	/**
	 * Draws one 20x20 life icon per life, 25 units apart from x = 10; nothing is drawn when lives
	 * is zero or less.
	 */
	static void drawLives() {
		int x = 10;
		for (int i = 0; i < lives; i++) {
			Renderer.drawImage(spriteIds[27], x, 50.0f, 20.0f, 20.0f);
			x += 25;
		}
	}

	/**
	 * Draws and moves the active particles, then advances exploding cells and clears those that
	 * have run long enough; it does nothing while animating is set.
	 */
	static void updateEffects() {
		if (animating)
			return;
		float elapsed = now - startTime;
		// Frame advance is tied to elapsed time: 75 ms gives 75/600*8 = 1 frame.
		float frameStep = elapsed / 600f * 8f;
		for (int i = 0; i < maxAnims; i++) {
			if (particles[i].active) {
				float u1 = particles[i].frame / 8f;
				float u2 = 0.125f + u1;
				float size = particles[i].size * 24f;
				if (u1 > 7f)
					u1 = 0f;
				Renderer.drawRegion(R.drawable.brokenworms_256x32, particles[i].position[0], particles[i].position[1],
						size, size, u1, 0.0f, u2, 1.0f);
				float dt = elapsed / 1000f;
				particles[i].position[0] += particles[i].direction[0] * dt * particles[i].speed;
				particles[i].position[1] += particles[i].direction[1] * dt * particles[i].speed;
				// Velocity is rebuilt as direction times speed, gravity of speed*dt*3 is added to
				// y, then it is split back into a unit direction and a new speed. Example:
				// direction (1, 0), speed 100, dt 0.02 gives (100, 6), so speed becomes about
				// 100.18.
				particles[i].direction[0] = particles[i].direction[0] * particles[i].speed;
				particles[i].direction[1] = particles[i].direction[1] * particles[i].speed + particles[i].speed * dt * 3f;
				float length = (float) Math.sqrt(particles[i].direction[0] * particles[i].direction[0]
						+ particles[i].direction[1] * particles[i].direction[1]);
				if (length > 0f) {
					//keep the length as speed, the direction normalized
					particles[i].speed = length;
					particles[i].direction[0] = particles[i].direction[0] / length;
					particles[i].direction[1] = particles[i].direction[1] / length;
				}
				// Size grows by at least 1.6 times per call until it reaches maxSize; the drawn
				// size is size*24.
				particles[i].size = particles[i].size * (1.6f + dt / 4f);
				if (particles[i].size > particles[i].maxSize)
					particles[i].size = particles[i].maxSize;
				// Leaving the 320x480 area frees the slot by clearing active.
				if (particles[i].position[0] < 0f || particles[i].position[0] > 320f
						|| particles[i].position[1] < 0f || particles[i].position[1] > 480f)
					particles[i].active = false;
			}
		}
		for (int x = 0; x < MAX_ROW; x++)
			for (int y = 0; y < MAX_COLUMN; y++) {
				// A cell stops drawing its explosion once the frame reaches 8, and is cleared once
				// 300 ms have passed since explodeStart, whichever frame it is on.
				if (cells[x][y].unlocking) {
					cells[x][y].unlockFrame = cells[x][y].unlockFrame + frameStep;
					cells[x][y].locked = false;
					if (cells[x][y].unlockFrame >= 8f)
						cells[x][y].unlocking = false;
					if (now - cells[x][y].unlockTime > 300.0)
						clearCell(x, y);
				}
			}
	}

	/**
	 * Ends the explosion of one cell once its time is up, whatever frame it reached.
	 */
	static void clearCell(int x, int y) {
		cells[x][y].unlocking = false;
	}

	/**
	 * Marks every unlocked, not yet highlighted cell of the given type as highlighted and gives it
	 * a shared start time, so cells of one type animate in phase.
	 */
	static void highlightType(int type) {
		for (int x = 0; x < MAX_ROW; x++)
			for (int y = 0; y < MAX_COLUMN; y++) {
				if (!cells[x][y].locked && !cells[x][y].highlighted && cells[x][y].type == type) {
					cells[x][y].highlighted = true;
					if (now - cells[x][y].highlightTime > 11.0) {
						//share the start time of a highlighted cell of the same type
						double start = now;
						// The break leaves only the inner loop, so start ends as the time of the
						// first match in the last x row that has one; the cell just marked counts
						// as a match too.
						for (int i = 0; i < MAX_ROW; i++)
							for (int j = 0; j < MAX_COLUMN; j++) {
								if (cells[i][j].type == type && cells[i][j].highlighted) {
									start = cells[i][j].highlightTime;
									break;
								}
							}
						cells[x][y].highlightTime = start;
					}
				}
			}
	}

	/**
	 * Restarts the banner at 200x50 and zero alpha in its growing phase; updateBanner animates it
	 * from there.
	 */
	static void startMessage(int index) {
		messageIndex = index;
		lastUpdateTime = now;
		isCelebrating = true;
		bannerAlpha = 0f;
		bannerHeight = 50f;
		bannerWidth = 200f;
	}

	static void onGameEnd(){
		// saveName acts only when animCounter is 2, so this value ties the two calls together.
		animCounter = 2;	
		Tracker.trackPage(AppHost.getContext(), "/Game End");

		if (lives>0) {
			endState = ENDSTATE__ATTEMPTNEXTLEVEL;			
		} else if (lives<=0){
			endState = ENDSTATE__ENDGAME;			
			//Submit score
			if(gameMode == MODE__CLASSIC)
				GameActivity.getSocialHelper().submitLeaderboardScore(AppHost.getContext().getString(R.string.lead_Classic), score);
			else if(gameMode == MODE__SPEED)
				GameActivity.getSocialHelper().submitLeaderboardScore(AppHost.getContext().getString(R.string.lead_Score_Panic), bestStreak);
			else if(gameMode == MODE__TIME){
				
				// Time mode picks its leaderboard by timeAttackMinutes 5, 10 or 30; any other value sends
				// nothing. The achievement thresholds are 400, 700 and 1500.
				switch(timeAttackMinutes){
				case 5:
					GameActivity.getSocialHelper().submitLeaderboardScore(AppHost.getContext().getString(R.string.lead_Time_Min5), score);
					//Achievements support
					if(score>=400)
						GameActivity.getSocialHelper().unlockAchievement(AppHost.getContext().getString(R.string.ach_tim_5minmaster), false, 0);
					break;
				case 10:
					GameActivity.getSocialHelper().submitLeaderboardScore(AppHost.getContext().getString(R.string.lead_Time_Min10), score);
					//Achievements support
					if(score>=700)
						GameActivity.getSocialHelper().unlockAchievement(AppHost.getContext().getString(R.string.ach_tim_10minmaster), false, 0);
					break;
				case 30:
					GameActivity.getSocialHelper().submitLeaderboardScore(AppHost.getContext().getString(R.string.lead_Time_Min30), score);
					//Achievements support
					if(score>=1500)
						GameActivity.getSocialHelper().unlockAchievement(AppHost.getContext().getString(R.string.ach_tim_30minmaster), false, 0);
					break;			
				}

			}
			// rankResult is -1 when the score beats none of the stored ten.
			if(!nameSaved){
				rankResult = getRankPosition(); 
				isRankPending = true;		
			}
		}		
	}

	/**
	 * Returns the raw random value if it is non-negative, else its negation.
	 */
	public static int nextPositiveInt()
	{	
		int a = random.nextInt();
		if ((a >= 0)) {
			return a;
		}
		return -a;
	}

	static String saveKeyPrefix;
	static SharedPreferences.Editor gameEditor;
	/**
	 * Returns without writing while any animation, transition or menu flag is set, so only a
	 * settled board is saved.
	 */
	public static void saveGame() {
		if(cascading || animating || gameEndPending || tilesFalling || dropPhase || frozen || bombPending || bonusActive || frozen2 || isMenuOpen)
			return;
		if(gameMode == MODE__CLASSIC){
			saveKeyPrefix = "fruited2v1.0.0_cl_game"; //cl
		}
		if(gameMode == MODE__SPEED){
			saveKeyPrefix = "fruited2v1.0.0_sp_game"; //sp
		}
		if(gameMode == MODE__TIME){
			saveKeyPrefix = "fruited2v1.0.0_tm_game"; //tm
		}
		if(gameMode == MODE__CONCENTRATION){
			saveKeyPrefix = "fruited2v1.0.0_cn_game"; //concentration
		}
		// Key layout after the prefix: 0 to 3 hold level, lives, score and tilesCollected; 4 to 67 the
		// cell types, row by row; 68 to 131 the lock flags; 132 to 139 cellFlags; then 140 to 150
		// in the written order. A loader must read the same indices.
		gameEditor.putInt(saveKeyPrefix + "0", currentLevel);
		gameEditor.putInt(saveKeyPrefix + "1", lives);
		gameEditor.putInt(saveKeyPrefix + "2", score);
		gameEditor.putInt(saveKeyPrefix + "3", tilesCollected);
		int count = 4;

		//Save Cells
		for(int x=0;x<MAX_ROW;x++)
			for(int y=0;y<MAX_COLUMN;y++){
				gameEditor.putInt(saveKeyPrefix + String.valueOf(count),cells[x][y].type);
				count++;
			}

		for(int x=0;x<MAX_ROW;x++)
			for(int y=0;y<MAX_COLUMN;y++){
				int val = 0;
				if (cells[x][y].locked) {
					val = 1;
				}
				gameEditor.putInt(saveKeyPrefix + String.valueOf(count), val);
				count++;
			}

		//Save Drop
		for(int i = 0;i<MAX_COLUMN;i++){
			gameEditor.putInt(saveKeyPrefix + String.valueOf(count), cellFlags[i]);
			count++;
		}

		gameEditor.putInt(saveKeyPrefix + String.valueOf(count), bestMonkey);
		count++;
		gameEditor.putInt(saveKeyPrefix + String.valueOf(count), bestSquirrel);
		count++;
		// bestWorm is written before bestStone, so index 142 is the worm count and 143 the stone
		// count.
		gameEditor.putInt(saveKeyPrefix + String.valueOf(count), bestWorm);
		count++;
		gameEditor.putInt(saveKeyPrefix + String.valueOf(count), bestStone);
		count++;

		gameEditor.putInt(saveKeyPrefix + String.valueOf(count), longestRally);
		count++;

		gameEditor.putInt(saveKeyPrefix + String.valueOf(count), bestStreak);
		count++;

		gameEditor.putInt(saveKeyPrefix + String.valueOf(count), timeLeft);
		count++;

		gameEditor.putInt(saveKeyPrefix + String.valueOf(count), timeAttackMinutes);
		count++;

		// Index 148 is a long, so it must be read back with getLong.
		gameEditor.putLong(saveKeyPrefix + String.valueOf(count), seconds);
		count++;

		gameEditor.putInt(saveKeyPrefix + String.valueOf(count), levelIndex);
		count++;
		gameEditor.putInt(saveKeyPrefix + String.valueOf(count), bonusLevel);

		// A gamestate of 1 marks a saved game for that mode, and gameexit records which mode was
		// left last.
		if(gameMode == MODE__CLASSIC){
			gameEditor.putInt("fruited2v1.0.0_cl_gamestate", 1);//GAMESTATE
		}
		if(gameMode == MODE__SPEED){
			gameEditor.putInt("fruited2v1.0.0_sp_gamestate", 1);//GAMESTATE
		}
		if(gameMode == MODE__TIME){
			gameEditor.putInt("fruited2v1.0.0_tm_gamestate", 1);//GAMESTATE
		}
		if(gameMode == MODE__CONCENTRATION){
			gameEditor.putInt("fruited2v1.0.0_cn_gamestate", 1);//GAMESTATE
		}
		gameEditor.putInt("fruited2v1.0.0_gameexit", gameMode);//SAVE GAMEMODE					
		gameEditor.commit(); 
	}	

	/**
	 * Marks the current mode as having no saved game and resets gameexit; the numbered board keys
	 * stay stored.
	 */
	static void clearGameState(){
		if(gameMode == MODE__CLASSIC)
			gameEditor.putInt("fruited2v1.0.0_cl_gamestate", 0);//GAMESTATE
		if(gameMode == MODE__SPEED)
			gameEditor.putInt("fruited2v1.0.0_sp_gamestate", 0);//GAMESTATE
		if(gameMode == MODE__TIME)
			gameEditor.putInt("fruited2v1.0.0_tm_gamestate", 0);//GAMESTATE
		if(gameMode == MODE__CONCENTRATION)
			gameEditor.putInt("fruited2v1.0.0_cn_gamestate", 0);//GAMESTATE

		gameEditor.putInt("fruited2v1.0.0_gameexit", 0); //STORE MODE
		gameEditor.commit();		
	}
	
	static void saveName(){
		// Acts only after onGameEnd with no lives left. An empty name keeps the stored one, and
		// nameSaved stops a later onGameEnd from ranking again.
		if(animCounter==2 && lives <=0){
			//Save name to prefs same as best times
			CharSequence cName = GameActivity.nameInput.getText();

			if(cName.length()>0){				
				prefsEditor.putString("fruited2v1.0.0_playername", String.valueOf(cName));
			}
			prefsEditor.commit();

			nameSaved = true;
			//Submit online
			if(gameMode != MODE__CONCENTRATION){
				submitScore();
			}
		}
	}
	
	/**
	 * Returns the 1-based position of the first stored score strictly below the player's, reading
	 * entries in index order; a missing entry counts as 0. Example: stored 900, 500, 300 and a
	 * score of 600 gives 2.
	 */
	static int getRankPosition(){

		long[] scores = new long[max_scores]; //10 high score
		long mScore = score;
		String keyPrefix = null;

		if (gameMode == MODE__CLASSIC){
			keyPrefix = "fruited2v1.0.0_cl";
		}else if(gameMode == MODE__TIME){

			if (timeAttackMinutes == 5)
				keyPrefix = "fruited2v1.0.0_ta5";			
			if (timeAttackMinutes == 10)
				keyPrefix = "fruited2v1.0.0_ta10";			
			if (timeAttackMinutes == 30)
				keyPrefix = "fruited2v1.0.0_ta30";
		}else if(gameMode == MODE__SPEED){
			mScore = bestStreak;//get bestStreak instead
			keyPrefix = "fruited2v1.0.0_sp";
		}

		for(int i=0;i<max_scores;i++){
			if(mScore> prefs.getLong(keyPrefix + "score" + i, 0L)){
				return i+1;
			}
		}
		if(scores.length<max_scores)
			return scores.length+1;

		return -1;
	}
	
	static void submitScore() {
		
		String playerName = prefs.getString("fruited2v1.0.0_playername", "Player");
		
		// A score this large is dropped without touching the local table or sending anything.
		if(score>999999999)
			return;		

		String keyPrefix = null;
		int tScore = score;
		int tLevel = currentLevel;

		if(gameMode == MODE__CLASSIC){
			keyPrefix = "fruited2v1.0.0_cl";
		}
		else if(gameMode == MODE__TIME){
			if (timeAttackMinutes == 5)
				keyPrefix = "fruited2v1.0.0_ta5";				
			else if (timeAttackMinutes == 10)
				keyPrefix = "fruited2v1.0.0_ta10";				
			else if (timeAttackMinutes == 30)
				keyPrefix = "fruited2v1.0.0_ta30";
			// Time mode always records level 1.
			tLevel = 1;
		}else if(gameMode == MODE__SPEED){
			tScore = bestStreak; //get best streak
			keyPrefix = "fruited2v1.0.0_sp";
		}

		long[] scores = new long[max_scores]; //10 high score
		String[] names = new String[max_scores];//stored in shared prefs
		int[] levels = new int[max_scores];

		for (int i = 0; i < max_scores; i++) {
			scores[i] = 0;						
			names[i] = "Player";
			levels[i] = 0;
		}

		for (int i = 0; i < max_scores; i++) {
			scores[i] = prefs.getLong(keyPrefix + "score" + i, 0L);
			names[i] = prefs.getString(keyPrefix + "name" + i, "Player");
			levels[i] = prefs.getInt(keyPrefix + "level" + i, 1);
		}	

		// Inserts at the first slot whose score is at most tScore, so a tie goes above the older
		// entry. Example: 900, 500, 300 with tScore 500 puts it at index 1 and moves the old 500
		// to 2; the tenth entry falls off. A score below all ten leaves the table unchanged.
		for(int i=0;i<max_scores;i++){				
			if(tScore>=scores[i]){
				long cScore = scores[i];
				String cName = names[i];
				int cLevel = levels[i];
				// cScore, cName and cLevel carry the displaced entry down one slot per step.
				for(int j=i;j<max_scores;j++){
					if(j+1<max_scores){
						long nScore = scores[j+1];
						String nName = names[j+1];	
						int nLevel = levels[j+1];

						scores[j+1] = cScore;
						names[j+1] = cName;
						levels[j+1] = cLevel;

						cScore = nScore;
						cName = nName;
						cLevel = nLevel;
					}
				}			
				//insert the new entry
				names[i] = playerName;
				scores[i] = tScore;
				levels[i] = tLevel; //level
				break;
			}
		}		

		for (int i = 0; i < max_scores; i++) {
			prefsEditor.putLong(keyPrefix + "score" + i, scores[i]);
			prefsEditor.putString(keyPrefix + "name" + i, names[i]);
			prefsEditor.putInt(keyPrefix + "level" + i, levels[i]);		
		}
		
		// Mode codes: classic 0/0, speed 2/0, time 1 with submode from timeAttackMinutes, anything else
		// 0/0. The checksum is GameActivity.adler32 over a string of the same values, in a fixed
		// order.
		if(isOnline){
			int gametype = 2;
			int submode = 0;
			if(gameMode == MODE__CLASSIC){
				gametype = 0;
				submode = 0;
			}
			else if(gameMode == MODE__SPEED){
				submode = 0;
			}else if(gameMode == MODE__TIME){
				if (timeAttackMinutes == 10)
					submode = 1;
				else
					submode = 0;
				// This second test overrides the 0 set above, so 10 gives 1, 30 gives 2 and any
				// other value 0.
				if (timeAttackMinutes == 30)
					submode = 2;
				gametype = 1;
			}else{
				gametype = 0;
				submode = 0;
			}

			String s2 = "YOUR_GAME_KEY" + gametype + submode + "YOUR_SALT" + playerName + tScore + "0" + tLevel + majorVersion + minorVersion + subVersion + "YOUR_KEY";	
			int checksum = GameActivity.adler32(s2);

			String url = GameActivity.scoreServer + "/scores/gamescore_fr2_an_v1.php?update=1&game_id=YOUR_GAME_ID&game_type=2&scr_name="
			+ Uri.encode(playerName) + "&scr_score=" + tScore+ "&scr_subscore=0&scr_level=" + tLevel
			+ "&maj_ver=" + majorVersion + "&min_ver=" + minorVersion + "&sub_ver=" + subVersion
			+ "&lang=0&key=" + checksum + "&game_mode="+gametype+"&sub_mode="+submode;

			GameActivity.fetchScoresAsync(url, false);	
		}else 
			GameActivity.loadStatus = 1;
		
		// The local table is committed in both branches, after any request has been started.
		prefsEditor.commit(); 
	}

	/**
	 * Classic mode turns the time colour to Color.RED once timeLeft is below 4; time mode reads its
	 * colours from levelTable columns 8 to 11 of row levelIndex % 9.
	 */
	static void updateTimerColors() {
		if (gameMode == MODE__CLASSIC) {
			if (timeLeft < 4) {
				//beep at most every 10 seconds while time runs low
				if (now - lastBeepTime > 10000L) {
					if (GameActivity.isSoundEnabled() && !paused && !animating && !cascading)
						SoundPlayer.play(R.raw.beep2);
					// lastBeepTime moves on even when the sound is muted or the game paused, so a
					// skipped beep still starts the 10000 ms wait.
					lastBeepTime = now;
				}
				timeColor = Color.RED;
			}
		} else if (gameMode == MODE__TIME) {
			timeColor = colorForIndex(levelTable[levelIndex % 9][9]);
			clockColor = colorForIndex(levelTable[levelIndex % 9][8]);
			scoreColor = colorForIndex(levelTable[levelIndex % 9][10]);
			accentColor = colorForIndex(levelTable[levelIndex % 9][11]);
		}
	}

	/**
	 * Picks a levelTable row from currentLevel, so levels 1 and 10 share row 0, then fills the display
	 * colours from columns 8 to 11.
	 */
	static void updateLevelColors() {
		int row = (currentLevel - 1) % 9;
		if (gameMode == MODE__SPEED) {
			// Speed mode runs the rows backwards, so level 1 uses row 8; a negative score sets
			// only scoreColor and leaves the rest as they were.
			row = 8 - row;
			if (score < 0) {
				scoreColor = Color.RED;
			} else {
				scoreColor = colorForIndex(levelTable[row][10]);
				accentColor = colorForIndex(levelTable[row][11]);
				levelColor = colorForIndex(levelTable[row][8]);
				peakScoreColor = colorForIndex(levelTable[row][9]);
				peakLabelColor = colorForIndex(levelTable[row][8]);
				timeColor = colorForIndex(levelTable[row][9]);
			}
		}
		if (gameMode == MODE__CONCENTRATION || gameMode == MODE__CLASSIC) {
			timeColor = colorForIndex(levelTable[row][9]);
			levelColor = colorForIndex(levelTable[row][8]);
			scoreColor = colorForIndex(levelTable[row][10]);
			accentColor = colorForIndex(levelTable[row][11]);
		}
		// Runs last so its timer and colour choices override the ones set above.
		if (gameMode == MODE__CLASSIC || gameMode == MODE__TIME)
			updateTimerColors();
	}

	// the colour of a levelTable colour index; any other index is white
	static int colorForIndex(int index) {
		switch (index) {
		case 0:
			return Color.BLACK;
		case 1:
			return Color.DKGRAY;
		case 2:
			return Color.LTGRAY;
		case 3:
			return Color.WHITE;
		case 4:
			return Color.GRAY;
		case 5:
			return Color.RED;
		case 6:
			return Color.GREEN;
		case 7:
			return Color.BLUE;
		case 8:
			return Color.CYAN;
		case 9:
			return Color.YELLOW;
		case 10:
			return Color.MAGENTA;
		case 11:
			return Color.argb(255, 255, 83, 0);
		case 12:
			return Color.argb(255, 120, 63, 226);
		case 13:
			return Color.argb(255, 147, 86, 0);
		case 14:
			return Color.WHITE;
		default:
			return -1;
		}
	}


}
