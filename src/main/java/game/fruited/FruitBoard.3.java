/*
 * Keeps an 8×8 fruit-matching board and all its game state in static fields, and restores, starts
 * and draws that board. loadGame reads one mode's saved game from SharedPreferences under a
 * per-mode key prefix, resets per-level counters, popups and flags, and derives the target, theme
 * and progress values. It sets needsBoardInit; startBoard then clears that flag, lays out the
 * cells, copies them into boardCopy and reshuffles until a move exists. drawBoard, drawMonkey and
 * drawHud are per-frame renders that read the same statics. The prefs, editor, board, boardCopy,
 * levels, particles, swapCells, savedSlots and drawnTypes arrays are dereferenced without checks,
 * so they must be set up before loadGame runs.
 */
package game.fruited;
import android.content.SharedPreferences;
import com.igoldtech.an.gllibrary.graphics.Renderer;
import java.util.Random;

public class FruitBoard {
    public static boolean paused;
    public static int timedScore;
    public static int levelSpecialCount;
    public static int levelGoal1;
    public static int levelGoal2;
    public static int levelGoal3;
    public static int levelGoal4;
    public static int coins;
    public static boolean gameOver;
    public static boolean levelComplete;
    public static boolean boardStarted;
    public static boolean boardSettling;
    public static boolean hintShown;
    public static long lastTickTime;
    public static long lastMoveTime;
    public static long timerStart;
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
    public static int peakScore;
    public static int score;
    public static boolean gameFinished;
    public static boolean showBoard;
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
    public static long lastFrameTime;
    public static long lastUpdateTime;
    public static int targetScore;
    public static long seconds;
    public static boolean shuffling;
    public static boolean showHint;
    public static boolean bombActive;
    public static boolean lightningActive;
    public static int dragDistance;
    public static int selectedRow;
    public static int selectedCol;
    public static int targetRow;
    public static int targetCol;
    public static boolean swapping;
    public static int comboChain;
    public static int currentStreak;
    public static int bestStreak;
    public static int levelBombs;
    public static int levelMatches;
    public static int levelStars;
    public static int levelCombos;
    public static float dragX;
    public static float dragY;
    public static boolean dragging;
    public static int collected;
    public static int progressWidth;
    public static boolean boardVisible;
    public static boolean showHud;
    /**
     * loadGame walks indices 0 to 299, so this array needs at least 300 non-null entries.
     */
    static Particle[] particles;
    static int monkeyFrame;
    public static int hintIndex;
    static int timeLimit;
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
    public static int screen;
    static boolean moveMade;
    /**
     * Both games' saved values are read from this store; the editor below only records which mode
     * was last entered.
     */
    static SharedPreferences mysPrefs;
    static SharedPreferences.Editor myEditor;
    /**
     * Prefix for every saved key in the current mode; each key is this prefix followed by a
     * decimal index, such as prefix + "4" for the first cell.
     */
    static String myserialKey;
    public static int timeColor = -16777216;
    public static int levelColor = -16777216;
    public static int scoreColor = -16777216;
    public static int peakLabelColor = -16777216;
    public static int peakScoreColor = -16777216;
    private static String messageText;
    private static boolean gameLoaded;
    private static int clockColor = -16777216;
    public static int gameMode;
    static Random random;
    static int drawCount;
    static int updateCount;
    public static int timedLevelIndex;
    static int themeIndex;
    static int pointsPerGoal;
    static int pointsLeft;
    /**
     * Index into levels of the entry the current level uses, capped at 14 by loadGame.
     */
    static int levelEntryIndex = 1;
    static int level;
    static int movesLeft;
    public static int levelTarget;
    public static int levelFruitCount;
    public static int levelBonus;
    public static int boardX;
    public static int boardY;
    /**
     * Live 8×8 grid indexed [row][col]; cells are 40 units square and the grid starts 80 units
     * down the screen.
     */
    static Cell[][] board;
    /**
     * Snapshot of board taken in startBoard, both before and during each reshuffle attempt.
     */
    static Cell[][] boardCopy;
    /**
     * loadGame touches exactly 15 entries, so at least that many must exist.
     */
    static Level[] levels;
    static int[] fruitTextures;
    static int[] spawnWeights;
    /**
     * Eight values loaded from consecutive saved keys just after the ice flags.
     */
    static int[] savedSlots;
    /**
     * 2×2 pair of coordinates, all set to -1 when nothing is being swapped.
     */
    public static int[][] swapCells;
    /**
     * Cache of what drawBoard last drew for each cell, -1 meaning nothing; drawBoard redraws only
     * when this differs from the current state.
     */
    static int[][] drawnTypes;

    /**
     * Saved keys run as follows: 0 level, 1 coins, 2 score, 3 collected, 4 to 67 cell types, 68 to
     * 131 ice flags, 132 to 139 savedSlots, 140 to 147 the stats and clock values, 148 seconds as
     * a long, then 149 and 150. A missing key reads as 0.
     */
    static void loadGame() {
        gamePhase = 2;
        currentTime = System.currentTimeMillis();
        gameMode = getGameMode();
        timeLimit = GameActivity.getTimeLimit();
        gameLoaded = true;
        // Mode values other than 10 to 13 leave myserialKey as it was, so the reads below then use
        // whatever prefix was set last.
        if (gameMode == 10) {
            myserialKey = "fruited2v1.0.0_cl_game";
        }
        if (gameMode == 11) {
            myserialKey = "fruited2v1.0.0_sp_game";
        }
        if (gameMode == 12) {
            myserialKey = "fruited2v1.0.0_tm_game";
        }
        if (gameMode == 13) {
            myserialKey = "fruited2v1.0.0_cn_game";
        }
        // The saved level is briefly lowered by one so that the target grows by 10 per level above
        // the first. For example, level 3 gives 100 + 2 × 10 = 120, and a missing level (0) gives
        // 90.
        level = mysPrefs.getInt(myserialKey + String.valueOf(0), 0);
        level--;
        levelTarget = 100;
        levelTarget += level * 10;
        level++;
        coins = mysPrefs.getInt(myserialKey + String.valueOf(1), 0);
        score = mysPrefs.getInt(myserialKey + String.valueOf(2), 0);
        collected = mysPrefs.getInt(myserialKey + String.valueOf(3), 0);
        // Gives every cell a clean animation and flag state, plus a random spawnType from 2 to 8,
        // before the saved types are applied.
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                board[row][col].x = col * 40;
                board[row][col].y = row * 40 + 80;
                board[row][col].frameCount = 8;
                board[row][col].animFrame = -1.0F;
                board[row][col].offsetX = 0.0F;
                board[row][col].offsetY = 0.0F;
                board[row][col].x = 0.0F;
                board[row][col].y = 0.0F;
                board[row][col].dirX = 0;
                board[row][col].dirY = 0;
                board[row][col].iced = false;
                // Assumes nextRandom is non-negative; a negative result would give a spawnType
                // below 2.
                int randomType = nextRandom() % 7;
                board[row][col].spawnType = randomType + 2;
                board[row][col].matched = false;
                board[row][col].highlighted = false;
                board[row][col].hinted = false;
                board[row][col].comboLevel = 0;
                board[row][col].exploding = false;
                board[row][col].removing = false;
                board[row][col].spawning = false;
                board[row][col].isHole = false;
                board[row][col].shaking = false;
                board[row][col].animStartTime = 0.0;
                board[row][col].hitCount = 0;
                drawnTypes[row][col] = -1;
            }
        }
        // saved cells start at key 4
        int keyIndex = 4;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                board[row][col].type = mysPrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
                // Types 30 to 33 are all restored as type 31, and the 8-frame animation restarts
                // from now.
                if (board[row][col].type == 30 || board[row][col].type == 31 || board[row][col].type == 32 || board[row][col].type == 33) {
                    board[row][col].frameCount = 8;
                    board[row][col].type = 31;
                    board[row][col].animFrame = 0.0F;
                    board[row][col].animStartTime = currentTime;
                }
                // Likewise, 16 and 17 collapse to 17 with a fresh 8-frame animation.
                if (board[row][col].type == 16 || board[row][col].type == 17) {
                    board[row][col].frameCount = 8;
                    board[row][col].type = 17;
                    board[row][col].animFrame = 0.0F;
                    board[row][col].animStartTime = currentTime;
                }
                keyIndex++;
            }
        }
        // Ice flags follow the types in the same row-by-row order, keys 68 to 131; only a stored 1
        // sets ice, and it uses a 4-frame animation.
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                if (mysPrefs.getInt(myserialKey + String.valueOf(keyIndex), 0) == 1) {
                    board[row][col].iced = true;
                    board[row][col].frameCount = 4;
                    board[row][col].animFrame = 0.0F;
                    board[row][col].animStartTime = currentTime;
                }
                keyIndex++;
            }
        }
        // Records the mode being entered; the editor changes are only written by the commit below.
        if (gameMode == 10) {
            myEditor.putInt("fruited2v1.0.0_gameexit", 10);
            levelBonus = level * 100;
        }
        if (gameMode == 13) {
            myEditor.putInt("fruited2v1.0.0_gameexit", 13);
            levelBonus = level * 5;
        }
        if (gameMode == 11) {
            myEditor.putInt("fruited2v1.0.0_gameexit", 11);
            levelBonus = level * 50;
            // Mode 11 target grows by 40% per level. For example, level 3 gives 50 × 1.4³ = 137.2,
            // which truncates to 137.
            targetScore = (int) (50.0 * Math.pow(1.4, level));
        }
        if (gameMode == 12) {
            myEditor.putInt("fruited2v1.0.0_gameexit", 12);
            // In mode 12, movesLeft and timeLimit are also read from saved keys 146 and 147
            // further down, and those later reads are the values that stay.
            level = 5;
            movesLeft = timeLimit;
            levelBonus = 1;
        }
        myEditor.commit();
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
        swapCells[0][0] = -1;
        swapCells[0][1] = -1;
        swapCells[1][0] = -1;
        swapCells[1][1] = -1;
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
            levels[idx].remaining1 = levels[idx].goal1;
            levels[idx].remaining2 = levels[idx].goal2;
            levels[idx].remaining3 = levels[idx].goal3;
            levels[idx].remaining4 = levels[idx].goal4;
            levels[idx].done1 = false;
            levels[idx].done2 = false;
            levels[idx].done3 = false;
            levels[idx].done4 = false;
        }
        // Keeps the last entry below the current level, so level 1 uses entry 0 and any level
        // above 15 reuses entry 14. If level is 0 or less the loop does not run, and the previous
        // goal values stay.
        for (int idx = 0; idx < level && idx < 15; idx++) {
            levelFruitCount = levels[idx].fruitCount;
            levelSpecialCount = levels[idx].specialCount;
            levelGoal1 = levels[idx].goal1;
            levelGoal2 = levels[idx].goal2;
            levelGoal3 = levels[idx].goal3;
            levelGoal4 = levels[idx].goal4;
            levelEntryIndex = idx;
        }
        // The +1 keeps the divisor above zero when all four goals are 0. For example, target 120
        // with goals 10, 5, 0 and 0 gives 120 / 16 = 7 points per goal.
        int goalSum = levelGoal1 + levelGoal2 + levelGoal3 + levelGoal4 + 1;
        pointsPerGoal = levelTarget / goalSum;
        pointsLeft = pointsPerGoal;
        for (int slot = 0; slot < 8; slot++) {
            savedSlots[slot] = -1;
        }
        for (int slot = 0; slot < 8; slot++) {
            savedSlots[slot] = mysPrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
            keyIndex++;
        }
        totalMatches = mysPrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
        keyIndex++;
        totalBombs = mysPrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
        keyIndex++;
        totalStars = mysPrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
        keyIndex++;
        levelCombos = mysPrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
        keyIndex++;
        bestStreak = mysPrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
        keyIndex++;
        peakScore = mysPrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
        keyIndex++;
        movesLeft = mysPrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
        keyIndex++;
        timeLimit = mysPrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
        keyIndex++;
        seconds = mysPrefs.getLong(myserialKey + String.valueOf(keyIndex), 0L);
        keyIndex++;
        timedLevelIndex = mysPrefs.getInt(myserialKey + String.valueOf(keyIndex), 0);
        // Key 150 is read at keyIndex + 1 without advancing keyIndex, because it is the last key.
        savedMoves = mysPrefs.getInt(myserialKey + String.valueOf(keyIndex + 1), 0);
        progressWidth = 0;
        // Needs the collected, levelTarget, timeLimit and movesLeft values already set above, so
        // it must stay after the saved-value reads.
        updateProgress();
        for (int idx = 0; idx < 300; idx++) {
            if (particles[idx].active) {
                particles[idx].active = false;
            }
        }
        fadeAlpha = 0.0F;
        dragging = false;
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
        bombActive = false;
        lightningActive = false;
        gameOver = false;
        levelComplete = false;
        showHint = false;
        shuffling = false;
        levelStarted = false;
        // Modes 10 and 13 cycle themes upward: level 1 gives 0 and level 10 wraps back to 0. Mode
        // 12 uses the saved timed index. Other modes count down: level 1 gives 8 and level 2 gives
        // 7.
        if (gameMode != 10 && gameMode != 13) {
            if (gameMode == 12) {
                themeIndex = timedLevelIndex;
            } else {
                themeIndex = 8 - (level - 1) % 9 + 0;
            }
        } else {
            themeIndex = (level - 1) % 9 + 0;
        }
        showHud = true;
        lastFrameTime = System.currentTimeMillis();
        lastTickTime = System.currentTimeMillis();
        lastUpdateTime = System.currentTimeMillis();
        resetClock();
        lastMoveTime = currentTime;
        lastHintTime = currentTime;
        // Backdates the timer start by the saved seconds. For example, seconds = 45 puts
        // timerStart 60000 − 45000 = 15000 ms before now.
        timerStart = currentTime - 60000L + seconds * 1000L;
        lastSpawnTime = currentTime;
        lastComboTime = currentTime;
        lastEffectTime = currentTime;
        lastMonkeyFrameTime = currentTime;
        timedScore = 0;
        bonusCounter = 0;
        finishLoading();
    }

    /**
     * Uses the cell types that loadGame restored. It must run before drawBoard's second branch can
     * draw anything, because that branch needs boardStarted.
     */
    static void startBoard() {
        needsBoardInit = false;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                // Moves each cell to its grid position. The fall speed then grows with depth: row
                // 0 (y 80) is 20% of 400, giving 5.4, and row 7 (y 360) is 90%, giving 10.3.
                float cellX = board[row][col].x = col * 40;
                float cellY = board[row][col].y = row * 40 + 80;
                float depthPercent = board[row][col].y / 400.0F * 100.0F;
                board[row][col].fallSpeed = depthPercent * 7.0F / 100.0F + 4.0F;
                boardCopy[row][col].type = board[row][col].type;
                boardCopy[row][col].falling = board[row][col].falling;
                boardCopy[row][col].special = board[row][col].special;
                boardCopy[row][col].iced = board[row][col].iced;
                boardCopy[row][col].spawnType = board[row][col].spawnType;
                boardCopy[row][col].offsetX = board[row][col].offsetX;
                boardCopy[row][col].offsetY = board[row][col].offsetY;
                boardCopy[row][col].x = cellX;
                boardCopy[row][col].y = cellY;
                boardCopy[row][col].matchGroup = board[row][col].matchGroup;
                boardCopy[row][col].matched = board[row][col].matched;
                boardCopy[row][col].swapping = board[row][col].swapping;
                boardCopy[row][col].dirX = board[row][col].dirX;
                boardCopy[row][col].dirY = board[row][col].dirY;
                boardCopy[row][col].fallSpeed = board[row][col].fallSpeed;
                boardCopy[row][col].animFrame = board[row][col].animFrame;
                boardCopy[row][col].frameCount = board[row][col].frameCount;
            }
        }
        // Runs before the move check, so any matches already on the loaded board are marked first.
        markInitialMatches();
        if (!hasValidMove()) {
            // reshuffle until a move exists, at most about 1000 times
            int attempts = 0;
            // attempts is checked before it is raised, so this allows at most 1001 shuffles. If
            // none of them gives a move, the board is kept as it is.
            do {
                if (attempts > 1000) {
                    break;
                }
                for (int row = 0; row < 8; row++) {
                    for (int col = 0; col < 8; col++) {
                        // Re-snapshots the board before each shuffle. Ice is cleared in the copy
                        // on any cell whose type is negative.
                        boardCopy[row][col].type = board[row][col].type;
                        boardCopy[row][col].iced = board[row][col].iced;
                        boardCopy[row][col].spawnType = board[row][col].spawnType;
                        if (boardCopy[row][col].type < 0) {
                            boardCopy[row][col].iced = false;
                        }
                        boardCopy[row][col].falling = board[row][col].falling;
                        boardCopy[row][col].special = board[row][col].special;
                        boardCopy[row][col].matchGroup = board[row][col].matchGroup;
                        boardCopy[row][col].matched = board[row][col].matched;
                        boardCopy[row][col].swapping = board[row][col].swapping;
                        boardCopy[row][col].dirX = board[row][col].dirX;
                        boardCopy[row][col].dirY = board[row][col].dirY;
                        boardCopy[row][col].fallSpeed = board[row][col].fallSpeed;
                        boardCopy[row][col].animFrame = board[row][col].animFrame;
                        boardCopy[row][col].frameCount = board[row][col].frameCount;
                    }
                }
                attempts++;
                shuffleBoard();
            } while (!hasValidMove());
        }
        // Any cell left with a negative type that is not a hole becomes type 28 with an 8-frame
        // spawn animation. Holes keep their negative type. Ice is removed from both kinds.
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                if (board[row][col].type < 0) {
                    if (!board[row][col].isHole) {
                        board[row][col].type = 28;
                        board[row][col].spawning = true;
                        board[row][col].animFrame = 0.0F;
                        board[row][col].frameCount = 8;
                    }
                    if (board[row][col].iced) {
                        board[row][col].iced = false;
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
        if (GameActivity.isSoundOn()) {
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
     * Maps progress onto a 0 to 138 bar. In mode 12 it shows how much of timeLimit has been used,
     * and elsewhere it shows collected out of levelTarget. A zero divisor throws
     * ArithmeticException.
     */
    static void updateProgress() {
        if (gameMode == 12) {
            // For example, timeLimit 5 and movesLeft 2 give 3 × 138 / 5 = 82. With levelTarget 120
            // and collected 60, the other branch gives 69.
            progressWidth = (timeLimit - movesLeft) * 138 / timeLimit;
        } else {
            progressWidth = collected * 138 / levelTarget;
        }
        // Only the upper end is clamped. A movesLeft above timeLimit, or a negative collected,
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
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                // Case one applies before the board has started: the cell would be drawn at its
                // grid slot unless it is falling, matched, a hole or marked skipDraw.
                int cellType = !paused && !gameOver && !levelComplete && !boardStarted && !board[row][col].falling && board[row][col].type >= 0 && !board[row][col].isHole && !board[row][col].matched
                        && !board[row][col].skipDraw && board[row][col].type != 30 && board[row][col].type != 31 && board[row][col].type != 32
                        && board[row][col].type != 33 && board[row][col].type != 16 && board[row][col].type != 17 && board[row][col].type != 15
                        ? board[row][col].type : -1;
                // Case two applies once the board has started and settled: the cell is drawn at
                // its own x and y unless it is falling or swapping. boardStarted keeps the two
                // cases from both being true.
                if (!paused && !gameOver && !levelComplete && boardStarted && !boardSettling && board[row][col].type >= 0 && !board[row][col].falling && !board[row][col].swapping && !board[row][col].isHole
                        && board[row][col].type != 30 && board[row][col].type != 31 && board[row][col].type != 32 && board[row][col].type != 33
                        && board[row][col].type != 16 && board[row][col].type != 17 && board[row][col].type != 15) {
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
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                int drawnType;
                if (!paused && !gameOver && !levelComplete && !boardStarted && !board[row][col].falling && board[row][col].type >= 0 && !board[row][col].isHole && !board[row][col].matched
                        && !board[row][col].skipDraw && board[row][col].type != 30 && board[row][col].type != 31 && board[row][col].type != 32
                        && board[row][col].type != 33 && board[row][col].type != 16 && board[row][col].type != 17 && board[row][col].type != 15) {
                    // Draws only the first eighth of the fruit texture's width, offset one unit
                    // left and one unit down from the grid slot.
                    Renderer.drawSprite(fruitTextures[board[row][col].type], drawX - 1, drawY + 1, 40.0F, 40.0F, 0.0F, 0.0F, 0.125F,
                            1.0F);
                    drawnType = board[row][col].type;
                } else {
                    drawnType = -1;
                }
                if (!paused && !gameOver && !levelComplete && boardStarted && !boardSettling && board[row][col].type >= 0 && !board[row][col].falling && !board[row][col].swapping && !board[row][col].isHole
                        && board[row][col].type != 30 && board[row][col].type != 31 && board[row][col].type != 32 && board[row][col].type != 33
                        && board[row][col].type != 16 && board[row][col].type != 17 && board[row][col].type != 15) {
                    Renderer.drawSprite(fruitTextures[board[row][col].type], board[row][col].x + -1.0F, board[row][col].y + 1.0F, 40.0F,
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
     * Draws the HUD only on screen 2 with showHud set. The score always shows; mode 11 adds the
     * peak score; mode 12 shows timedScore and an mm:ss clock in place of the level and moves.
     */
    public static void drawHud() {
        if (screen == 2 && showHud) {
            TextRenderer.instance.drawText(10, "" + score, 205.0F, 58.0F, 150.0F, 50.0F, 0.5F, -4.0F, scoreColor, 255.0F, 0);
            if (gameMode == 11) {
                TextRenderer.instance.drawText(10, "PeakScore", 47.0F, 48.0F, 100.0F, 50.0F, 0.35F, -4.0F, peakLabelColor, 255.0F, 0);
                TextRenderer.instance.drawText(10, "" + peakScore, 47.0F, 62.0F, 100.0F, 50.0F, 0.45F, -4.0F, peakScoreColor, 255.0F, 0);
            }
            if (gameMode != 12) {
                TextRenderer.instance.drawText(5, "Level " + level, 38.0F, 22.0F, 100.0F, 50.0F, 0.4F, -4.0F, levelColor, 255.0F, 0);
                TextRenderer.instance.drawText(5, "" + movesLeft, 158.0F, 23.0F, 100.0F, 50.0F, 0.4F, -4.0F, timeColor, 255.0F, 0);
            } else {
                TextRenderer.instance.drawText(5, "" + timedScore, 158.0F, 23.0F, 100.0F, 50.0F, 0.4F, -4.0F, timeColor, 255.0F, 0);
                // The clock shows minutes as movesLeft − 1. When that goes below zero, both parts
                // are forced to 0, and this also resets the shared seconds field that loadGame
                // uses for timerStart.
                int minutes = movesLeft - 1;
                if (minutes < 0) {
                    minutes = 0;
                    seconds = 0L;
                }
                if (screen == 2 && showHud) {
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
}
