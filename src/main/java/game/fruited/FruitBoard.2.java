/*
 * Holds one match-three fruit round as shared static state and advances it one frame at a time.
 * startRound must run first: it loads level parameters from the levels table and picks this
 * round's distinct colors from a pattern. It then fills the 8x8 cells grid, resolves it, and
 * starts the fly-in animation. tick then arms and checks the move deadline, applies each mode's
 * level-end and losing rules, and runs requested move checks. Both methods read and write the same
 * fields, so the board has one owner at a time. A no-moves outcome leaves the class as a message
 * posted to the app host's handler.
 */
package game.fruited;

import android.os.Bundle;
import android.os.Message;
import java.util.Random;

public class FruitBoard {
    public static boolean roundStarting;
    public static int pendingChecks;
    public static int combo;
    public static int level;
    public static int bestScore;
    public static int finished;
    public static int bonusCount;
    public static int lives;
    public static boolean animating;
    public static boolean flagged;
    public static boolean dropPhase;
    public static boolean animating2;
    public static boolean frozen;
    public static long startTimeMillis;
    public static long lastMoveTime;
    public static long lastFrameTime;
    /**
     * Absolute game-clock time at which the classic move timer expires; tick recomputes it as
     * tickTime + delaySeconds*1000 + 1000 ms.
     */
    public static long deadline;
    public static long tickTime;
    public static long realTime;
    public static boolean gameOver;
    public static boolean boardDirty2;
    public static long animStart;
    public static long animEnd;
    public static long bonusTime;
    public static long comboStart;
    public static long idleTime;
    public static long elapsedTime;
    public static int animCounter;
    public static long lifeLostTime;
    public static int score2;
    public static boolean tickReady;
    /**
     * Set by startRound so that the first tick computes the deadline from its own clock, not from
     * the time the round was built.
     */
    public static boolean deadlineArmed;
    public static boolean levelEnded;
    public static boolean hasMoves;
    public static long animStartTime;
    public static int bonusCount2;
    public static int bestMonkey;
    public static int bestSquirrel;
    public static int bestStone;
    public static boolean checkRequested;
    public static int messageIndex;
    public static boolean exitRequested;
    public static int totalSpecial;
    public static long roundStartTime;
    public static long comboTime;
    public static int spawnLimit;
    public static boolean bonusActive;
    public static boolean bombPending;
    public static boolean paused;
    public static boolean isMenuOpen;
    public static int pendingAction;
    public static int hintRow1;
    public static int hintCol1;
    public static int hintRow;
    public static int hintCol;
    public static boolean swapAnimating;
    public static int levelNumber;
    public static int maxLevel;
    public static int bestRally;
    public static int pendingCount;
    public static int collectedCount;
    public static int rareCount;
    public static int stoneCount;
    public static float touchX;
    public static float arrowPhase;
    public static boolean showingEffect;
    /**
     * Compared against levelTimeLimit in tick; reaching the limit ends the level in every mode
     * except 12.
     */
    public static int levelProgress;
    public static int frameCount;
    public static boolean bonusShown;
    public static boolean bonusSpawned;
    public static boolean optionsShown;
    static Bundle messageBundle;
    public static boolean isOnline;
    public static int lastPlacedId;
    public static float bannerAlpha;
    static int maxMoves;
    public static int hintCount;
    public static boolean freezeSpawned;
    public static boolean bombSpawned;
    public static boolean showBoard;
    public static boolean lightningSpawned;
    public static int bonusLevel;
    public static int comboSnapshot;
    public static boolean bonusPending;
    public static float effectProgress;
    public static float textY;
    public static float textX;
    public static int cursorCol;
    public static boolean boardDirty;
    static boolean pendingResult;
    private static String floatingText;
    public static int gameMode;
    static Random random;
    public static int levelIndex;
    static int patternIndex3;
    static int comboStep;
    static int nextTileCount;
    static int levelIndex2 = 1;
    static int level2;
    static int timeLeft;
    public static int levelTimeLimit;
    public static int delaySeconds;
    public static int bonusPoints;
    public static int moveCount2;
    public static int boardOffsetY;
    /**
     * Grid indexed [row][col], 8 by 8; each Tile carries its position, animation target and flags.
     */
    static Tile[][] cells;
    /**
     * startRound reads and resets entries 0 to 14, so at least 15 entries must exist.
     */
    static Item[] levels;
    /**
     * Indexed by pattern 0 to 8; patternSizes gives how many colors each pattern row holds.
     */
    static int[][] patternColors;
    static int[] patternSizes;
    /**
     * Eight slots holding this round's chosen colors; -1 marks an empty slot and is also what the
     * duplicate check compares against.
     */
    static int[] cellFlags;
    public static int[][] selectedCells;
    /**
     * Cumulative bounds filled by computeStageOffsets, one per level parameter.
     */
    public static int[] specialThresholds;
    static int[][] cellIndex;

    /**
     * Runs once per frame with the game clock and the real clock. Its branches are ordered: losing
     * rules set lives to 0 before the out-of-lives block reads it in the same call.
     */
    static void tick(long time, long realClock) {
        tickTime = time;
        realTime = realClock;
        if (!paused && !isMenuOpen) {
            // Example: with delaySeconds 5 and tickTime 10000, deadline becomes 16000; the check
            // below fires once tickTime reaches 15000, after five seconds of play.
            if (deadlineArmed) {
                deadline = tickTime + delaySeconds * 1000 + 1000L;
                deadlineArmed = false;
            }
            // Classic mode: the move timer ran out
            if (gameMode == 10 && animCounter == 0 && deadline - tickTime <= 1000L) {
                if (GameActivity.isSettingFlag0() && !exitRequested) {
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
                        if (gameMode == 10) {
                            if (!exitRequested) {
                                // A life is taken only when no exit was requested; lifeLostTime
                                // records the frame it happened.
                                lives--;
                                lifeLostTime = tickTime;
                            }
                            saveGame();
                        } else if (gameMode == 13 || gameMode == 11 || gameMode == 12) {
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
            if (levelProgress >= levelTimeLimit && gameMode != 12 && animCounter == 0 && !dropPhase && !animating2 && !bombPending && !bonusActive) {
                levelProgress = 0;
                // The animating and flagged guard keeps the closing animation from restarting
                // while one is already running.
                if (!animating && !flagged) {
                    animating = true;
                    animStartTime = tickTime;
                    dropPhase = false;
                    animating2 = false;
                    frozen = false;
                    // Every tile is sent to (175, 220) with home col*40+20, 80+row*40+20; for
                    // example row 2, col 3 gets home (140, 200). Each tile is also given a fresh
                    // random type.
                    for (int row = 0; row < 8; row++) {
                        for (int col = 0; col < 8; col++) {
                            cells[row][col].x = 175.0F;
                            cells[row][col].y = 220.0F;
                            float homeXPos = cells[row][col].homeX = col * 40 + 20;
                            float homeYPos = cells[row][col].homeY = 80 + row * 40 + 20;
                            cells[row][col].targetX = homeXPos;
                            cells[row][col].targetY = homeYPos;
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
                            cells[row][col].dirty = false;
                            cells[row][col].animating = false;
                            cells[row][col].hinted = false;
                        }
                    }
                    if (GameActivity.isSettingFlag0()) {
                        SoundPlayer.play(game.fruited.R.raw.success);
                    }
                }
            }
            // Score-panic and time-attack losing conditions
            if (!dropPhase && !animating2 && !bombPending && !bonusActive) {
                if (gameMode == 11 && animCounter == 0 && score2 <= -1000) {
                    lives = 0;
                }
                if (gameMode == 12 && animCounter == 0 && timeLeft <= 0) {
                    lives = 0;
                }
            }

            if (animCounter == 0) {
                // Out of lives: accumulate round totals and play the closing animation
                if (lives <= 0 && !animating && !flagged) {
                    animating = true;
                    animStartTime = tickTime;
                    dropPhase = false;
                    animating2 = false;
                    frozen = false;
                    bonusCount2 += collectedCount;
                    bestMonkey += pendingCount;
                    bestSquirrel += rareCount;
                    bestStone += stoneCount;
                    if (maxLevel > bestRally) {
                        bestRally = maxLevel;
                    }
                    saveStats();
                    for (int row = 0; row < 8; row++) {
                        for (int col = 0; col < 8; col++) {
                            cells[row][col].x = 175.0F;
                            cells[row][col].y = 220.0F;
                            float homeXPos = cells[row][col].homeX = col * 40 + 20;
                            float homeYPos = cells[row][col].homeY = row * 40 + 80 + 20;
                            cells[row][col].targetX = homeXPos;
                            cells[row][col].targetY = homeYPos;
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
                    if (GameActivity.isSettingFlag0()) {
                        SoundPlayer.play(game.fruited.R.raw.success);
                    }
                }

                // A move check was requested: look for a possible swap
                if (lives > 0 && !dropPhase && !flagged && !animating2 && !animating && !frozen && checkRequested) {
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
                    } else if (gameMode == 10 || gameMode == 13 || gameMode == 11 || gameMode == 12) {
                        saveGame();
                    }
                    checkRequested = false;
                }

                if (animCounter == 0)
                    tickReady = true;

                // Once the message index is back below 0, the flagged end state is consumed and
                // onGameEnd runs once; flagged is cleared first so later frames skip this.
                if (messageIndex < 0 && flagged) {
                    flagged = false;
                    onGameEnd();
                }
                updateTimer();
                updateColors();
            }
        } else {
            // While paused or in a menu, the deadline keeps moving with the clock at an offset of
            // timeLeft, so the expiry check above is not reached in that state.
            deadline = tickTime + timeLeft;
        }
        // During the start animation, a closing animation or the flagged state, the deadline is
        // pushed forward every frame, so the timer only runs in normal play.
        if (flagged || roundStarting || animating) {
            deadline = tickTime + delaySeconds * 1000 + 1000L;
        }
    }

    /**
     * Deselects only the two hinted cells, (hintRow1, hintCol1) and (hintRow, hintCol). When both
     * are -1, as startRound leaves them, nothing matches.
     */
    static void clearSelection() {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (i == hintRow1 && j == hintCol1) {
                    cells[i][j].selected = false;
                }
                if (i == hintRow && j == hintCol) {
                    cells[i][j].selected = false;
                }
            }
        }
    }

    /**
     * Example: level 3, bestScore 2, bonusCount 1, finished 4 gives thresholds 3, 5, 6, 10 and
     * totalSpecial 10, so the last threshold always equals the total.
     */
    static void computeStageOffsets() {
        totalSpecial = level + bestScore + bonusCount + finished;
        // thresholds are cumulative
        specialThresholds[0] = level;
        specialThresholds[1] = specialThresholds[0] + bestScore;
        specialThresholds[2] = specialThresholds[1] + bonusCount;
        specialThresholds[3] = specialThresholds[2] + finished;
    }

    /**
     * Builds a fresh round and advances level2. The order matters: level parameters, then colors,
     * then the grid, then resolveBoard, then animation setup.
     */
    static void startRound() {
        tickTime = System.currentTimeMillis();
        // The limit uses level2 before it is incremented: level2 0 gives 100 and becomes 1, level2
        // 1 gives 110.
        levelTimeLimit = 100;
        levelTimeLimit += level2 * 10;
        level2++;
        frameCount = 0;

        floatingText = "";
        pendingChecks = 0;
        hintCount = 0;
        gameMode = getLevel();
        maxMoves = GameActivity.getCurrentScore();
        if (gameMode == 10) {
            timeLeft = delaySeconds;
            bonusPoints = level2 * 100;
        }
        if (gameMode == 13) {
            timeLeft = 0;
            bonusPoints = level2 * 5;
        }
        if (gameMode == 11) {
            timeLeft = 0;
            bonusPoints = level2 * 50;
            // Example: level2 2 gives 70 * 1.96 = 137.2, truncated to 137.
            spawnLimit = (int) (70.0 * Math.pow(1.4, level2)); // Grows ~40% per level
        }
        if (gameMode == 12) {
            // Mode 12 fixes level2 at 5 and starts timeLeft from the value read into maxMoves.
            levelIndex = TMenu.getSelectedCell();
            level2 = 5;
            timeLeft = maxMoves;
            bonusPoints = 1;
        }

        tickReady = false;
        levelProgress = 0;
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
        bonusCount2 += collectedCount;
        bestMonkey += pendingCount;
        bestSquirrel += rareCount;
        bestStone += stoneCount;
        if (maxLevel > bestRally) {
            bestRally = maxLevel;
        }
        collectedCount = 0;
        pendingCount = 0;
        rareCount = 0;
        stoneCount = 0;
        maxLevel = 0;
        levelNumber = 0;
        messageIndex = -1;
        selectedCells[0][0] = -1;
        selectedCells[0][1] = -1;
        selectedCells[1][0] = -1;
        selectedCells[1][1] = -1;
        hintRow1 = -1;
        hintCol1 = -1;
        hintRow = -1;
        hintCol = -1;

        cursorCol = 0;
        textX = 100f;
        textY = 80f;
        bannerAlpha = 1.0f;
        if (GameActivity.isSettingFlag2()) {
            isOnline = true;
        } else
            isOnline = false;
        if (GameActivity.isSettingFlag3()) {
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
        // levels[min(level2, 15) - 1]; level2 3 reads levels[2].
        for (int i = 0; i < level2 && i < 15; i++) {
            delaySeconds = levels[i].delay;
            combo = levels[i].combo;

            level = levels[i].base0;
            bestScore = levels[i].base1;
            finished = levels[i].base2;
            bonusCount = levels[i].base3;

            levelIndex2 = i;
        }

        // The +1 keeps the divisor non-zero. Example: a limit of 120 with parameters summing to 5
        // gives 120 / 6 = 20 for comboStep.
        int sumRate = level + bestScore + finished + bonusCount + 1;
        comboStep = levelTimeLimit / sumRate;
        nextTileCount = comboStep;
        for (int g = 0; g < 8; g++) {
            cellFlags[g] = -1;
        }
        int patternIndex5;
        // Modes 10 and 13 cycle patterns forward (level2 1 gives 0, 10 gives 0 again). Mode 12
        // uses the selected cell, falling back to 0 when outside 0 to 8. Other modes count
        // backward: level2 1 gives 8, 2 gives 7.
        if (gameMode == 10 || gameMode == 13) {
            patternIndex3 = patternIndex5 = (level2 - 1) % 9;
        } else if (gameMode == 12) {
            if (levelIndex < 0 || levelIndex > 8)
                levelIndex = 0;
            patternIndex3 = levelIndex;
            patternIndex5 = levelIndex;
        } else {
            patternIndex3 = patternIndex5 = 8 - (level2 - 1) % 9;
        }

        // Pick distinct colors for this round from the pattern
        for (int i = 0; i < combo; i++) {
            if (cellFlags[i] < 0) {
                int colorCode = -1;
                while (true) {
                    int partId = nextPositiveInt() % patternSizes[patternIndex5];
                    // If partId were negative, colorCode would stay -1, which matches an empty
                    // slot and counts as a duplicate, forcing another draw.
                    if (partId >= 0) {
                        colorCode = patternColors[patternIndex5][partId];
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
        animating2 = false;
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
        flagged = false;
        bombPending = false;
        bonusActive = false;
        bonusPending = false;
        bonusShown = false;

        // Each cell is reset to state 8 with a random type and cleared flags. cellIndex is set to
        // -1 so resolveBoard starts from an empty index.
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 8; ++j) {
                cells[i][j].state = 8;
                cells[i][j].fallSpeed = -1.0F;
                cells[i][j].x = 0.0F;
                cells[i][j].y = 0.0F;
                cells[i][j].homeX = 0.0F;
                cells[i][j].homeY = 0.0F;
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
                cells[i][j].scale = 0.0;
                cells[i][j].frameIndex = 0;
                cells[i][j].dirty = false;
                cells[i][j].animating = false;
                cellIndex[i][j] = -1;
            }
        }

        resolveBoard();

        // After resolving, each tile starts at its grid spot and is aimed at (160, 240). Example:
        // row 0, col 0 starts at (20, 100), giving offsets 140 and 140 and a distance of about
        // 198.
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 8; ++j) {
                cells[i][j].moving = true;
                cells[i][j].x = j * 40 + 20;
                cells[i][j].y = i * 40 + 80 + 20;
                cells[i][j].homeX = 160f;
                cells[i][j].homeY = 240f;
                cells[i][j].targetX = 160f;
                cells[i][j].targetY = 240f;
                cells[i][j].zoom = 1f;
                float x1 = cells[i][j].x;
                float y1 = cells[i][j].y;
                float x2 = cells[i][j].targetX;
                float y2 = cells[i][j].targetY;
                float deltaX = x2 - x1;
                float deltaY = y2 - y1;
                float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                cells[i][j].distance = distance;
            }
        }

        roundStartTime = System.currentTimeMillis();
        startTimeMillis = System.currentTimeMillis();
        comboTime = System.currentTimeMillis();
        if (GameActivity.isSettingFlag0()) // Sound enabled
        {
            SoundPlayer.play(game.fruited.R.raw.success);
        }
        // All frame timestamps are aligned to the same tickTime, so the first tick measures every
        // interval from the round's start.
        roundStarting = true;
        animEnd = tickTime;
        lastMoveTime = tickTime;
        animStart = tickTime;
        lastFrameTime = tickTime;
        bonusTime = tickTime;
        comboStart = tickTime;
        idleTime = tickTime;
        pendingChecks = 0;
        // Must follow the level loop, which loads the four parameters this sums.
        computeStageOffsets();
        optionsShown = true;
        // The analytics path carries a mode tag and level2; mode 12 reports maxMoves instead of
        // level2.
        String mode = "NONE";
        if (gameMode != 12) {
            if (gameMode == 10) {
                mode = "CL";
            } else if (gameMode == 13) {
                mode = "CNT";
            } else if (gameMode == 11)
                mode = "SP";
            com.igoldtech.an.tracking.AnalyticsTracker.trackPageView(AppHost.getContext(), "/Game-P-" + mode + "-L" + level2);
        } else
            com.igoldtech.an.tracking.AnalyticsTracker.trackPageView(AppHost.getContext(), "/Game-P-TA-L" + maxMoves);

        checkAchievements();
    }

    /**
     * Runs after level2 has been incremented. Classic unlocks at 10 and 12, and mode 11 at 7 and
     * 9. Once reached, each unlock call repeats every following round.
     */
    static void checkAchievements() {
        switch (gameMode) {
            case 10:
                if (level2 >= 10) {
                    GameActivity.getSocialHelper().unlockAchievement(
                            AppHost.getContext().getString(game.fruited.R.string.ach_ClassicMaster), false, 0);
                }
                if (level2 >= 12) {
                    GameActivity.getSocialHelper().unlockAchievement(
                            AppHost.getContext().getString(game.fruited.R.string.ach_ClassicLegend), false, 0);
                }
                break;

            case 11:
                if (level2 >= 7) {
                    GameActivity.getSocialHelper().unlockAchievement(
                            AppHost.getContext().getString(game.fruited.R.string.ach_ScorepanicMaster), false, 0);
                }
                if (level2 >= 9) {
                    GameActivity.getSocialHelper().unlockAchievement(
                            AppHost.getContext().getString(game.fruited.R.string.ach_ScorepanicLegend), false, 0);
                }
                break;

            default:
                break;
        }
    }
}
