/*
 * Runs the per-call logic of an 8 by 8 fruit board held entirely in static fields. Each routine
 * walks the shared cells grid, moves a sprite-strip animation forward by a step taken from now
 * minus startTime, and draws through drawFruit, drawFruitFrame and Sprites.drawRegion. The caller
 * must refresh now before these routines run. Flags set elsewhere, such as animating, dragging,
 * swapping and clearing, decide which steps run. Countdown cells spread to free neighbours through
 * spawnBonusCells, moving items shrink toward their targets and call startMessage once they
 * settle, and updateGame rechecks the board for moves and sends a decision message through the
 * host handler when none remain.
 */
package game.fruited;

import android.os.Bundle;
import android.os.Message;
import com.igoldtech.an.gllibrary.render.Sprites;
import java.util.Random;

/**
 * Board state and per-frame board logic: highlight animations, falling items,
 * countdown cells, hint arrows and particles.
 */
public class FruitBoard {

    // Cells
    static Cell cells[][];
    // Levels
    static Item levels[];
    // Level data
    public static int levelData[][];
    // Sprite ids
    static int spriteIds[];

    // Particles
    static Particle particles[];
    /**
     * Read by spawnParticles as hexDirections[j][0] and [j][1] for j from 0 to 7, so it needs at
     * least eight rows of two values; the copies are normalised there.
     */
    static float hexDirections[][];
    // Time
    public static long now;
    public static long lastFrameTime;
    /**
     * Base for every animation step here: each step size is computed from now minus startTime, not
     * from the time since the last call.
     */
    public static long startTime;
    /**
     * pulseCells draws targeted cells only while now is within 3000 ms of this value.
     */
    public static long lastBeepTime;
    /**
     * moveFallingItems ends the fall phase 2500 ms after this time, even if cells are still
     * moving.
     */
    public static long animStartTime;
    /**
     * Set by updateGame to now plus delaySeconds seconds plus one extra second.
     */
    public static long deadline;
    public static long frameStart;
    public static long comboStartTime;
    public static long lifeLostTime;
    public static long lastMoveTime;
    static int timeLeft;
    public static int delaySeconds;

    // Game state
    public static int gameMode;
    public static int lives;
    public static int score;
    public static int arrowDirection;
    /**
     * Shared by pulseCells and drawArrows and kept between 0 and 3 by wrapping to 0 once it passes
     * 3; each cell drawn moves it forward.
     */
    public static float arrowPhase;
    public static boolean cascading;
    public static boolean animating;
    public static boolean animating2;
    public static boolean animating3;
    public static boolean flagged;
    public static boolean swapping;
    public static boolean clearing;
    public static boolean dragging;
    public static boolean finished;
    public static boolean paused;
    public static boolean boardDirty;
    public static boolean hasMoves;
    public static boolean exitRequested;
    public static boolean bonusActive;
    public static boolean bombPending;
    public static boolean levelCleared;
    public static boolean hintActive;
    private static boolean dropPhase;
    /**
     * One Bundle reused for every message updateGame sends; its "decide" key is written again
     * before each send.
     */
    static Bundle messageData;

    static Random random;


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
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                // Marked cells are skipped here because drawCountdowns animates them.
                if (!cells[row][col].marked && cells[row][col].fruitType < 16 && cells[row][col].highlighted && cells[row][col].fruitType != 15) {
                    animating3 = true;
                    // During the first 9000 ms after the cell's own startTime the full eight-frame
                    // loop plays.
                    if (now - cells[row][col].startTime <= 9000) {
                        if (cells[row][col].frame >= 0.0f && cells[row][col].frame < cells[row][col].frameCount) {
                            // Обновляем количество состояний
                            cells[row][col].frameCount = 8;
                            // The integer part of frame selects a slice of the strip. Frame 3.6
                            // gives v0 = 3/8 = 0.375 and v1 = 0.5.
                            float v0 = ((float) ((int) cells[row][col].frame)) / cells[row][col].frameCount;
                            float v1 = v0 + 1.0f / cells[row][col].frameCount;
                            float v2 = 1.0f;

                            float u0 = 0.0f;

                            if (cells[row][col].fruitType >= 0 && cells[row][col].fruitType <= 16) {
                                drawFruitFrame(cells[row][col].fruitType, cells[row][col].posX - 1.0f,
                                        cells[row][col].posY + 1.0f, 40.0f, 40.0f,
                                        v0, u0, v1, v2

                                );
                            }

                        }
                        cells[row][col].frame += angle;
                        cells[row][col].lastUpdate = now;
                        // Wraps past the last frame and also catches a negative frame.
                        if (cells[row][col].frame >= cells[row][col].frameCount || cells[row][col].frame < 0.0f)
                            cells[row][col].frame = 0.0f;

                    } else if (now - cells[row][col].startTime <= 12000 && cells[row][col].frame <= 6.0f
                            && cells[row][col].frame > 0.0f) {
                        // From 9000 to 12000 ms the loop continues only while frame is in (0, 6].
                        // Once it wraps to 0, a later call drops into the reset branch below.
                        animating3 = true;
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

                                if (cells[row][col].fruitType >= 0 && cells[row][col].fruitType <= 16) {
                                    drawFruitFrame(cells[row][col].fruitType, cells[row][col].posX - 1.0f,
                                            cells[row][col].posY + 1.0f, 40.0f, 40.0f,
                                            v0, u0, v1, v2

                                    );
                                }
                            }
                        }
                        cells[row][col].frame += angle;
                        cells[row][col].lastUpdate = now;

                        // Wraps one frame earlier than the first phase, to match the shorter range
                        // above.
                        if (cells[row][col].frame >= cells[row][col].frameCount - 1 || cells[row][col].frame < 0.0f)
                            cells[row][col].frame = 0.0f;

                    } else {
                        // Reached after 12000 ms, or when the late loop is back at frame 0. The
                        // whole fruit type of this cell stops glowing, and every non-empty cell on
                        // the board is redrawn at frame 0.
                        animating3 = false;
                        cells[row][col].highlighted = false;
                        int fruit = cells[row][col].fruitType;
                        for (int r = 0; r < 8; r++) {
                            for (int c = 0; c < 8; c++) {
                                if (cells[r][c].fruitType == fruit) {
                                    cells[r][c].highlighted = false;
                                }
                                cells[r][c].frame = 0;

                                float v0 = ((float) ((int) cells[r][c].frame)) / cells[r][c].frameCount;
                                float v1 = v0 + 1.0f / cells[r][c].frameCount;
                                float v2 = 1.0f;

                                float u0 = 0.0f;

                                if (cells[r][c].fruitType != -1) {
                                    drawFruitFrame(cells[r][c].fruitType, cells[r][c].posX - 1.0f,
                                            cells[r][c].posY + 1.0f, 40.0f, 40.0f,
                                            v0, u0, v1, v2

                                    );
                                }
                                // Cells of type 15 are highlighted again after the reset,
                                // whichever fruit triggered it.
                                if (cells[r][c].fruitType == 15) {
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

    /**
     * Moves each cell that has moving set from drawX, drawY toward targetX, targetY, shrinking it
     * as it nears the target. It then draws all 64 cells and ends the fall phase once nothing
     * moved or the time limit has passed.
     */
    static void moveFallingItems() {

        dropPhase=true;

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
        for (int i = 0; i < 300; i++) {
            if (particles[i].active == true) particles[i].active = false;
        }
        boolean stop = true;

        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {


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
                        float currentMoveRemaining = cells[row][col].moveDistance - currentMoveNorma;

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

                        cells[row][col].drawSize = (int) newIS;

                        // True once the drawn point is within 10 units of the target. The item
                        // then vanishes and stops moving; drawX and drawY are not snapped onto the
                        // target.
                        if (currentMoveRemaining > cells[row][col].moveDistance - 10.0f) {
                            cells[row][col].drawSize = 0;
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
                if (cells[row][col].fruitType != 31 && cells[row][col].fruitType != 32 && cells[row][col].fruitType != 33 && cells[row][col].fruitType != 17) {
                    drawFruit(
                            cells[row][col].fruitType,
                            cells[row][col].drawX - 20.0f,
                            cells[row][col].drawY - 20.0f,
                            cells[row][col].drawSize,
                            cells[row][col].drawSize
                    );
                } else if (cells[row][col].fruitType == 31 || cells[row][col].fruitType == 32 || cells[row][col].fruitType == 33 || cells[row][col].fruitType == 17) {
                    drawFruit(
                            cells[row][col].fruitType,
                            cells[row][col].drawX - 20.0f,
                            cells[row][col].drawY - 20.0f,
                            cells[row][col].drawSize,
                            cells[row][col].drawSize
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
            flagged = true;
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

        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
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
                            drawFruit(cells[i][j].fruitType, cells[i][j].posX - 1.0f, cells[i][j].posY + 1.0f, 38, 38);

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
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                if (cells[x][y].showArrow) {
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
        if (gameMode == 11 || gameMode == 12)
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
                finished = true;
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
                    if (gameMode == 10) {
                        if (!exitRequested) {
                            lives--;
                            lifeLostTime = now;
                        }

                        saveGame();
                    } else if (gameMode == 13 || gameMode == 11 || gameMode == 12) {
                        clearGameState();
                    }
                }

                // The life-out sound needs setting flag 0 and is skipped when an exit was
                // requested.
                if (GameActivity.isSettingFlag0() && !exitRequested) SoundPlayer.play(R.raw.lifeout);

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
            FruitedMenuRenderer.panel.setVisible(false);
        }
    }

    /**
     * For each marked cell, re-arms a spent countdown when the board is at rest, draws its number
     * and animates sprite 29 beside it.
     */
    static void drawCountdowns() {
        float rotationAngle = 8.0f;
        // Step is 8 per 800 ms since startTime, twice the rate used by pulseCells and drawArrows.
        float speedFactor = (now - startTime) / 800.0f;
        float angle = speedFactor * rotationAngle;
        for (int i = 0; i < 8; i++) {
            boolean fruitFlagIsShowed = false;
            for (int j = 0; j < 8; j++) {
                if (cells[i][j].marked) {
                    // Set total states
                    cells[i][j].frameCount = 8;
                    cells[i][j].highlighted = false;
                    // A spent countdown (value 0 or less) is re-armed only when the cell and the
                    // board are idle, and only for the first such cell in each row on this call.
                    if (!cells[i][j].pulsing && !cells[i][j].moving && !cells[i][j].falling && !cells[i][j].frozen && cells[i][j].value <= 0 && !dragging && !fruitFlagIsShowed && !FruitBoard.animating2 && !swapping && !clearing) {
                        // Spreads countdowns before this cell's value is reset, so spawnBonusCells
                        // still treats this cell as spent and may re-arm it; the value is then
                        // overwritten just below.
                        spawnBonusCells();

                        // The new value is 2 plus randomInt() % 7, which is 2 to 8 for a
                        // non-negative random number.
                        int R = randomInt() % 7;
                        cells[i][j].value = 2 + R;

                        cells[i][j].frame = 0;
                        cells[i][j].lastUpdate = now;
                        fruitFlagIsShowed = true; // at most one countdown reset per row
                    }

                    // Draws the number 5 units across and 35 units down from the cell position.
                    TextRenderer.drawer.draw(15, cells[i][j].value + "", (int) cells[i][j].posX + 5, (int) cells[i][j].posY + 35, 150, 50, 0.45f, -4, -1, 255, 0);

                    float animation = cells[i][j].frame;
                    if (animation >= 0.0f && animation < cells[i][j].frameCount) {
                        float v0 = ((float) ((int) animation)) / cells[i][j].frameCount;
                        float v1 = v0 + 1.0f / cells[i][j].frameCount;
                        // Shifts the countdown sprite 12 units along x from where fruit frames are
                        // drawn.
                        float v2 = 12.0f;
                        drawFruitFrame(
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

                    cells[i][j].lastUpdate = now;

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
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                if (cells[row][col].marked) markedCount++;
            }
        }
        // The cap of 16 is tested here and again below as new cells are marked, so spreading stops
        // once 16 cells are marked.
        if (markedCount < 16) {
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    if (cells[row][col].marked && cells[row][col].value <= 0) {

                        int targetRow = -1, targetCol = -1;

                        boolean found = false;

                        // Looks for at least one free neighbour before any random pick. The centre
                        // is marked, so it never counts; edge cells have fewer neighbours, and a
                        // corner cell checks only 3.
                        for (int u = row - 1; u <= row + 1; u++) {
                            for (int v = col - 1; v <= col + 1; v++) {
                                if (u >= 0 && u <= (8 - 1) && v >= 0 && v <= (8 - 1)) {
                                    if (cells[u][v].marked == false && cells[u][v].fruitType != 16 && cells[u][v].fruitType != 17 && cells[u][v].fruitType != 15 && cells[u][v].fruitType != 30
                                            && cells[u][v].fruitType != 31 && cells[u][v].fruitType != 32 && cells[u][v].fruitType != 33) {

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
                                targetRow = randomInt() % 3 + (row - 1);

                                targetCol = col - 1 + randomInt() % 3;

                            } while (targetRow < 0 || targetRow > (8 - 1) || targetCol < 0 || targetCol > (8 - 1)
                                    || cells[targetRow][targetCol].marked || cells[targetRow][targetCol].fruitType == 16 || cells[targetRow][targetCol].fruitType == 17 || cells[targetRow][targetCol].fruitType == 15 || cells[targetRow][targetCol].fruitType == 30
                                    || cells[targetRow][targetCol].fruitType == 31 || cells[targetRow][targetCol].fruitType == 32 || cells[targetRow][targetCol].fruitType == 33);

                            // The new cell counts toward the cap at once. Because it gets a
                            // positive value, it does not spread again in this pass.
                            cells[targetRow][targetCol].marked = true;

                            int R = randomInt() % 7;
                            cells[targetRow][targetCol].value = 2 + R;

                            cells[targetRow][targetCol].frameCount = 8;

                            cells[targetRow][targetCol].frame = 0;
                            cells[targetRow][targetCol].lastUpdate = now;
                            markedCount++;

                        }
                    }
                }
            }
        }

        // Re-arms every marked cell that is still spent, including any that found no free
        // neighbour or were stopped by the cap. Type 17 is not excluded in this pass.
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                if (cells[row][col].value <= 0 && cells[row][col].marked && cells[row][col].fruitType != 16 && cells[row][col].fruitType != 15 && cells[row][col].fruitType != 30
                        && cells[row][col].fruitType != 31 && cells[row][col].fruitType != 32 && cells[row][col].fruitType != 33) {
                    cells[row][col].marked = true;
                    int R = randomInt() % 7;
                    cells[row][col].value = 2 + R;
                    cells[row][col].frameCount = 8;
                    cells[row][col].frame = 0;
                    cells[row][col].lastUpdate = now;

                }
            }
        }

        clearSelection();
    }

    /**
     * Fills up to eight free slots of the 300-slot pool, one per hexDirections row. Each particle
     * starts shifted +20 in x and -20 in y from the given centre, with life 130 and a fixed green
     * colour.
     */
    static void spawnParticles(float centerX, float centerY) {
        // Spawn 8 particles, one per direction
        for (int j = 0; j < 8; j++) {
            // Find free particle slot
            int slot = -1;
            // Searches linearly from slot 0 each time. When the pool is full the method returns,
            // keeping the particles already placed by earlier iterations.
            for (int i = 0; i < 300; i++) {
                if (!particles[i].active) {
                    slot = i;
                    break;
                }
            }
            if (slot < 0) return;

            particles[slot].active = true;
            particles[slot].direction = j;
            particles[slot].life = 130.0f;

            // Position with offset
            particles[slot].position[0] = centerX + 20.0f;
            particles[slot].position[1] = centerY - 20.0f;
            particles[slot].position[2] = 0.0f;

            // Velocity
            particles[slot].velocity[0] = hexDirections[j][0];
            particles[slot].velocity[1] = hexDirections[j][1];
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


}
