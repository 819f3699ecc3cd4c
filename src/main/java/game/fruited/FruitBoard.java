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

/**
 * There is no instance state. Every field is static, so the values persist for the life of the
 * process and are seen by every caller.
 */
public class FruitBoard {
    public static boolean bonusActive;
    public static int pendingChecks;
    public static int combo;
    public static int hintCount;
    public static int hintCount2;
    public static int leftCount;
    public static int topCount;
    public static int lives;
    public static boolean rankFlag;
    public static boolean boardDirty2;
    public static boolean dropPhase;
    public static boolean animating2;
    public static boolean frozen;
    public static long comboTime;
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
    public static long lastTime;
    public static int animCounter;
    public static long lastBeepTime;
    public static int bestStreak;
    public static long baseTime;
    public static int skipCount;
    public static int score;
    public static boolean tickReady;
    public static boolean deadlineArmed;
    public static boolean animating3;
    public static boolean boardDirty3;
    public static int extraCount;
    public static int arrowDirection;
    public static boolean hasMoves;
    public static long pausedTime;
    public static int bestMonkey;
    public static int bestSquirrel;
    public static int bestStone;
    public static int bestWorm;
    public static boolean levelEnded;
    public static int maxLevel;
    public static boolean levelEnded2;
    public static int comboSnapshot;
    public static long lastFrameTime;
    public static long tickTime;
    public static int winStreak;
    public static long idleSince;
    public static boolean bombPending;
    public static boolean frozen3;
    public static boolean bonusAwarded;
    public static boolean boardDirty;
    public static int pendingAction;
    public static int missCount;
    public static int hitCount;
    public static int typeCount;
    public static int bossCount;
    public static long barTimer;
    public static long tickTime2;
    public static boolean reverting;
    public static int barOffsetY;
    public static int levelCount;
    public static int bestRally;
    public static int rareCount;
    public static int bonusCount2;
    public static int pendingCount;
    public static int collectedCount;
    public static float effectX1;
    public static float effectY1;
    public static boolean dragging;
    public static int lastCombo;
    public static int frameCount;
    public static int cursorCol;
    public static boolean bonusReady;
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
    static Particle[] particles;
    // unit vectors for the eight directions used by particle bursts
    static float[][] hexDirections;
    /**
     * Created empty in init. It is null before init runs.
     */
    static Bundle messageData;
    /**
     * Opened on the "scorePref" store in init. The single editor is kept here so every caller
     * writes through the same Editor.
     */
    static SharedPreferences scorePrefs;
    static SharedPreferences.Editor scorePrefsEditor;
    public static boolean isOnline;
    static int moveCount;
    public static int hintRow;
    public static int hintCol;
    public static int bombIndex;
    public static long bonusStartTime;
    public static long startTime;
    public static long idleTime;
    public static boolean lightningActive;
    public static boolean bombActive;
    public static boolean frozen2;
    public static float barX;
    public static float barY;
    public static float barWidth;
    static int maxMoves;
    public static long lastMoveTime;
    public static int slideMode;
    public static boolean bombSpawned;
    public static boolean lightningSpawned;
    public static boolean freezeSpawned;
    public static boolean bonusSpawned;
    public static boolean showPause;
    public static int bonusLevel;
    public static int piecesLeft;
    public static boolean cascading;
    public static float effectProgress1;
    public static float effectProgress2;
    public static float dragStartX;
    public static float dragStartY;
    public static float dragX;
    public static float dragY;
    public static int timeLevel;
    public static float touchX;
    public static float touchY;
    public static int barStartX;
    public static int barStartY;
    public static long animStartTime;
    public static int maxMatchCount;
    public static int lastPlacedId;
    public static int mode;
    public static long startTimeMillis;
    public static boolean pendingReset;
    static boolean pendingReset2;
    static int nextTileCount;
    /**
     * Opened on the "gameStatePref" store in init, with its own shared editor, kept apart from the
     * score store.
     */
    static SharedPreferences prefs;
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
    private static boolean isOnline2;
    private static boolean deviceSoundOn;
    private static int majorVersion;
    private static int minorVersion;
    private static int subVersion;
    private static int colorG = Color.BLACK;
    public static int level;
    static Random random;
    static int animFrame;
    static int barFrame;
    public static int levelIndex;
    static int patternIndex;
    static int comboStep;
    static int trajectoryIndex;
    /**
     * Starts at 1 from its initializer. Neither init nor resetGame resets it, so it keeps whatever
     * value it had across games.
     */
    static int speedLevel = 1;
    static int stage;
    static int timeLeft;
    public static int levelTimeLimit;
    public static int delaySeconds;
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
    static Tile[][] cells = new Tile[8][8];
    /**
     * Same 8x8 shape as cells and filled in the same init loop. It holds its own Tile objects
     * rather than sharing the ones in cells.
     */
    static Tile[][] boardSnapshot = new Tile[8][8];
    /**
     * init fills every slot from 0 to 14. An index of 15 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    static Level[] levels = new Level[15];
    static int[] tileQueue = new int[37];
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
    public static int[][] swapCells = new int[2][2];
    public static int[] neighbors = new int[4];
    /**
     * Uses the same 8x8 row and column indexing as cells.
     */
    public static int[][] matchMarks = new int[8][8];
    static int[][] dropOffsets = new int[8][8];
    public static int[][] hintCells = new int[2][2];

    /**
     * init sets mode to 2, so a value set here before init is overwritten.
     */
    public static void setMode(int aMode) {
        mode = aMode;
    }

    /**
     * Stores both values. init later forces level to 10 but does not touch levelFlag, so after
     * init only the flag passed here survives.
     */
    public static void setLevel(int aLevel, boolean stuff) {
        level = aLevel;
        levelFlag = stuff;
    }

    public static int getMode() {
        return mode;
    }

    public static int getLevel() {
        return level;
    }

    /**
     * Running init again replaces the particle pool, the Random, the Bundle and every Tile in both
     * grids, dropping the old objects. The per-game counters are then set back to their starting
     * values.
     */
    public static void init()  {
        particles = new Particle[300];
        hexDirections = new float[8][2];
        int i = 0;
        optionsShown = false;
        // Allocates one Particle per slot, so no pool entry is null after init.
        while (i < 300) {
            particles[i] = new Particle();
            ++i;
        }
        // The context must be available by this point. If getContext returns null, the
        // getSharedPreferences call below throws.
        Context context = AppContext.getContext();
        AppContext.getContext();
        // Mode 0 is Context.MODE_PRIVATE. Edits made through prefsEditor or scorePrefsEditor reach
        // the store only after that editor's commit or apply.
        prefs = context.getSharedPreferences("gameStatePref", 0);
        prefsEditor = prefs.edit();
        scorePrefs = AppContext.getContext().getSharedPreferences("scorePref", 0);
        scorePrefsEditor = scorePrefs.edit();
        // Fixed starting values that override anything passed to setMode or setLevel before init.
        mode = 2;
        level = 10;
        // No seed is given, so each call to init gets a different sequence.
        random = new Random();
        messageData = new Bundle();
        int j = 0;
        int l;
        // Every cell of both grids gets a fresh Tile, which also makes boardSnapshot independent
        // of cells.
        for (l = 0; l < 8; ++l) {
            for (int i1 = 0; i1 < 8; ++i1) {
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
        // Each level takes six constructor ints and eight targets. The first constructor argument
        // never rises from one level to the next: 20, 20, 20, 18, 18, 15, 15, 13, 13, 11, 9, 9, 8,
        // 6, 5. Levels 7 to 14 share identical targets.
        FruitBoard.levels[0] = new Level(20, 6, 3, 2, 1, 2);
        FruitBoard.levels[0].setTargets(25, 20, 17, 15, 13, 10, 0, 0);
        FruitBoard.levels[1] = new Level(20, 6, 2, 3, 1, 2);
        FruitBoard.levels[1].setTargets(22, 19, 18, 15, 13, 13, 0, 0);
        FruitBoard.levels[2] = new Level(20, 7, 2, 2, 1, 2);
        FruitBoard.levels[2].setTargets(20, 19, 17, 16, 12, 10, 6, 0);
        FruitBoard.levels[3] = new Level(18, 7, 2, 2, 1, 2);
        FruitBoard.levels[3].setTargets(19, 17, 16, 14, 12, 12, 10, 0);
        FruitBoard.levels[4] = new Level(18, 8, 2, 2, 2, 2);
        FruitBoard.levels[4].setTargets(18, 17, 16, 13, 12, 10, 7, 7);
        FruitBoard.levels[5] = new Level(15, 8, 2, 2, 2, 2);
        FruitBoard.levels[5].setTargets(17, 16, 14, 13, 12, 11, 9, 8);
        FruitBoard.levels[6] = new Level(15, 8, 2, 2, 2, 2);
        FruitBoard.levels[6].setTargets(17, 16, 13, 12, 12, 11, 6, 9);
        FruitBoard.levels[7] = new Level(13, 8, 2, 2, 2, 2);
        FruitBoard.levels[7].setTargets(17, 16, 13, 12, 12, 11, 10, 9);
        FruitBoard.levels[8] = new Level(13, 8, 3, 2, 2, 2);
        FruitBoard.levels[8].setTargets(17, 16, 13, 12, 12, 11, 10, 9);
        FruitBoard.levels[9] = new Level(11, 8, 3, 2, 2, 2);
        FruitBoard.levels[9].setTargets(17, 16, 13, 12, 12, 11, 10, 9);
        FruitBoard.levels[10] = new Level(9, 8, 3, 2, 2, 2);
        FruitBoard.levels[10].setTargets(17, 16, 13, 12, 12, 11, 10, 9);
        FruitBoard.levels[11] = new Level(9, 8, 3, 2, 2, 2);
        FruitBoard.levels[11].setTargets(17, 16, 13, 12, 12, 11, 10, 9);
        FruitBoard.levels[12] = new Level(8, 8, 3, 2, 2, 2);
        FruitBoard.levels[12].setTargets(17, 16, 13, 12, 12, 11, 10, 9);
        FruitBoard.levels[13] = new Level(6, 8, 3, 2, 2, 2);
        FruitBoard.levels[13].setTargets(17, 16, 13, 12, 12, 11, 10, 9);
        FruitBoard.levels[14] = new Level(5, 8, 3, 2, 2, 2);
        FruitBoard.levels[14].setTargets(17, 16, 13, 12, 12, 11, 10, 9);
        // j was set to 0 earlier and has not been touched since, so this walks all 300 slots and
        // leaves every particle inactive.
        while (j < 300) {
            particles[j].active = false;
            ++j;
        }
        // Each pair uses 0.5 and 0.866, and 0.25 + 0.75 is about 1, so every vector has length
        // close to 1. Indices 0 to 3 point to negative x and 4 to 7 to positive x. No vector lies
        // on an axis.
        hexDirections[0][0] = -0.5F;
        FruitBoard.hexDirections[0][1] = -0.866F;
        FruitBoard.hexDirections[1][0] = -0.866F;
        FruitBoard.hexDirections[1][1] = -0.5F;
        FruitBoard.hexDirections[2][0] = -0.866F;
        FruitBoard.hexDirections[2][1] = 0.5F;
        FruitBoard.hexDirections[3][0] = -0.5F;
        FruitBoard.hexDirections[3][1] = 0.866F;
        FruitBoard.hexDirections[4][0] = 0.5F;
        FruitBoard.hexDirections[4][1] = -0.866F;
        FruitBoard.hexDirections[5][0] = 0.866F;
        FruitBoard.hexDirections[5][1] = -0.5F;
        FruitBoard.hexDirections[6][0] = 0.866F;
        FruitBoard.hexDirections[6][1] = 0.5F;
        FruitBoard.hexDirections[7][0] = 0.5F;
        FruitBoard.hexDirections[7][1] = 0.866F;
        // Many of the values from here down are repeated in resetGame. A change to a starting
        // value may need making in both places.
        FruitBoard.score = 0;
        FruitBoard.maxMoves = 0;
        FruitBoard.stage = 0;
        FruitBoard.lives = 3;
        FruitBoard.bonusPoints = 100;
        FruitBoard.dragging = false;
        FruitBoard.dropPhase = false;
        FruitBoard.reverting = false;
        FruitBoard.animating2 = false;
        FruitBoard.deadlineArmed = true;
        FruitBoard.hasMoves = false;
        FruitBoard.animating3 = false;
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
        FruitBoard.frozen3 = false;
        FruitBoard.bombPending = false;
        FruitBoard.bonusActive = false;
        FruitBoard.cascading = false;
        FruitBoard.effectProgress1 = 0.0f;
        FruitBoard.effectProgress2 = 0.0f;
        FruitBoard.comboStep=0;
        FruitBoard.lastCombo=0;
        FruitBoard.levelTimeLimit=100;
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
        FruitBoard.pendingChecks = 0;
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
     * bonusPoints, pendingChecks, bombPending, bonusActive, effectProgress2 and skipCount, keep
     * whatever value the previous game left.
     */
    public static void resetGame(boolean newRound) {
        FruitBoard.levelIndex = 0;
        // The setting is read again on every reset, so it replaces the true that init set.
        if (GameActivity.isSettingFlag2()) {
            FruitBoard.isOnline = true;
        } else {
            FruitBoard.isOnline = false;
        }
        // Maps the setting flag to 1 when it is set and 0 when it is not.
        if (GameActivity.isSettingFlag3()) {
            FruitBoard.bonusLevel = 1;
        } else {
            FruitBoard.bonusLevel = 0;
        }
        FruitBoard.extraCount = 0;
        FruitBoard.arrowDirection = 0;
        // init never sets combo, so combo stays 0 until the first reset sets it to 5.
        FruitBoard.combo = 5;

        FruitBoard.score = 0;
        FruitBoard.stage = 0;
        FruitBoard.lives = 3;
        FruitBoard.dragging = false;
        FruitBoard.dropPhase = false;
        FruitBoard.reverting = false;
        FruitBoard.animating2 = false;
        FruitBoard.deadlineArmed = true;
        FruitBoard.hasMoves = false;
        FruitBoard.animating3 = false;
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
        FruitBoard.frozen3 = false;
        FruitBoard.cascading = false;
        FruitBoard.idleSince = 60L;
        FruitBoard.bonusCount2 = 0;
        FruitBoard.rareCount = 0;
        FruitBoard.pendingCount = 0;
        FruitBoard.collectedCount = 0;
        FruitBoard.bestMonkey = 0;
        FruitBoard.bestWorm = 0;
        FruitBoard.bestStone = 0;
        FruitBoard.bestSquirrel = 0;
        FruitBoard.bestRally = 0;
        FruitBoard.effectProgress1 = 0.0f;
        FruitBoard.comboStep=0;
        FruitBoard.lastCombo=0;
        FruitBoard.levelTimeLimit=100;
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
            FruitBoard.startLevel();
        }
    }
}
