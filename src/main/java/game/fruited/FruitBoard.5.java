/*
 * Runs an 8x8 tile-swapping board whose state is all static and shared. handleTouch turns two taps
 * on adjacent cells into a swap. updateBoard2 is then called each frame to draw and slide the two
 * tiles. When they stop, it keeps the swap if hasMatch finds a run of three or more, or plays the
 * motion again and restores the old types if not. updateTimer advances clocks for gameMode 10 to
 * 13 from the shared now timestamp. levelData carries the selected coordinates from touch to
 * animation, and frozen stays set from the start of a swap until updateBoard2 settles it, which
 * makes handleTouch ignore taps meanwhile.
 */
package game.fruited;

import com.igoldtech.an.gllibrary.render.TextureRenderer;
import java.util.Random;

public class FruitBoard {
    public static boolean cascading;
    public static int pendingChecks;
    public static int levelIndex;
    public static int stageIndex;
    public static int lives;
    /**
     * Set to true when a swap starts and cleared when updateBoard2 settles it or a selection is
     * cancelled; while true, handleTouch returns at once.
     */
    public static boolean animating;
    public static boolean flagged;
    public static boolean dropPhase;
    public static boolean animating2;
    public static boolean frozen;
    public static long lastMoveTime;
    public static long lastFrameTime;
    public static long deadline;
    public static long now;
    public static long startTime;
    public static boolean suspended;
    public static boolean timerRunning;
    public static long animStart;
    public static long bonusTime;
    public static long lastUpdateTime;
    public static int bestStreak;
    public static long baseTime;
    public static int score;
    public static boolean bonusAwarded;
    public static int extraCount;
    public static boolean dragging;
    public static int spawnLimit;
    public static long idleSince;
    public static boolean bonusActive;
    public static boolean bombPending;
    public static boolean frozen2;
    public static boolean isMenuOpen;
    /**
     * Number of taps in the current selection: 0 means none, 1 means a first cell is held in
     * levelData[0], and reaching 2 starts the swap and resets it to 0.
     */
    public static int pendingAction;
    public static long selectTime;
    public static long swapTime;
    public static boolean reverting;
    /**
     * Set to true while the tiles animate back after a swap that made no match, so the next time
     * motion ends updateBoard2 restores prevType instead of committing.
     */
    public static int chainCount;
    public static boolean movesAvailable;
    private static boolean timerResetPending;
    /**
     * Selects which clock rules updateTimer applies; only the values 10, 11, 12 and 13 have
     * branches there.
     */
    public static int gameMode;
    static Random random;
    static int tickCount;
    /**
     * Whole seconds: remaining until deadline in mode 10, elapsed since lastMoveTime in modes 11
     * and 13 (capped at 999), and reduced by one per full minute in mode 12.
     */
    static int timeLeft;
    public static int moveCount;
    public static int delaySeconds;
    public static int maxTime;
    public static int boardTop;
    /**
     * Board grid indexed [row][col] by handleTouch and updateBoard2; hasMatch scans it along both
     * indices, so the order does not matter there.
     */
    static Cell[][] cells;
    /**
     * Texture ids indexed by tile type; drawTile skips negative types, so an empty cell never
     * indexes this array.
     */
    static int[] spriteIds;
    /**
     * Current selection as {row, col} pairs: [0] is the first tap and [1] the second, with -1 in
     * every slot meaning nothing is selected.
     */
    public static int[][] levelData;
    /**
     * Copy of levelData taken when the second tap completes, used to set up the two moving cells.
     */
    public static int[][] swapPair;

    /**
     * Returns true as soon as any run of three or more matching tiles is found. A run is cut by a
     * different type or an empty (negative) tile. Two type-15 tiles in a row also cut it, so 15
     * never forms a run, even with a wildcard, because the wildcard takes type 15.
     */
    public static boolean hasMatch(){
        // Tiles 30-33, 16 and 17 act as wildcards and take the type of the tile they are compared with.
        for (int col = 0; col < 8; ++col) {
            // Starts stop at index 5 because a run of three must begin there at the latest to fit
            // inside eight cells.
            for (int row = 0; row < 6; ++row) {
                int current = cells[col][row].type;
                if (current >= 0) {
                    for (int i = row + 1; i < 8; ++i) {
                        int next = cells[col][i].type;
                        if (next == 30 || next == 31 || next == 32 || next == 33 || next == 16 || next == 17) {
                            next = current;
                        }
                        if (current == 30 || current == 31 || current == 32 || current == 33 || current == 16 || current == 17) {
                            current = next;
                        }
                        // A mismatch at index i means indices row to i-1 all matched. For example,
                        // types A,A,A,B at rows 0 to 3 reach i=3 with 3 > 2, so a run of three is
                        // reported.
                        if (current != next && i > row + 2) {
                            return true;
                        }
                        // The run reaches the board edge without a mismatch, so it is counted
                        // here. For example, row 5 with matches at 6 and 7 gives i=7 >= 7.
                        if (current == next && i == 7 && i >= row + 2) {
                            return true;
                        }
                        // current keeps any type it took from a wildcard, so later cells are
                        // compared against that adopted type.
                        if (current != next || current == 15 && next == 15) {
                            break;
                        }
                    }
                }
            }
        }
        // Same scan as above with the roles of the two indices swapped: i is held fixed and the
        // first index walks.
        for (int i = 0; i < 8; ++i) {
            for (int start = 0; start < 6; ++start) {
                int current = cells[start][i].type;
                if (current < 0) continue;
                for (int k = start + 1; k < 8; ++k) {
                    int next = cells[k][i].type;
                    if (next == 30 || next == 31 || next == 32 || next == 33 || next == 16 || next == 17) {
                        next = current;
                    }
                    if (current == 30 || current == 31 || current == 32 || current == 33 || current == 16 || current == 17) {
                        current = next;
                    }
                    if (current != next && k > start + 2) {
                        return true;
                    }
                    if (current == next && k == 7 && k >= start + 2) {
                        return true;
                    }
                    if (current != next || current == 15 && next == 15) {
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
        // While dragging is set, each call re-anchors the reference timestamps to now. The later
        // assignment to lastMoveTime replaces the mode-12 one, so in every mode it ends up as now
        // minus timeLeft.
        if(dragging){
            lastFrameTime = now - baseTime;
            if(gameMode==  12)
                lastMoveTime = now - pendingChecks;
            if(gameMode ==     10)
                deadline = now + timeLeft *1000;
            animStart = now;
            lastMoveTime = now - timeLeft;
        }
        // One-shot reset of the mode-10 countdown to timeLeft seconds from now; the flag is
        // cleared so the reset happens only once.
        if(timerResetPending && gameMode == 10){
            deadline = now + timeLeft*1000;
            timerResetPending = false;
        }
        // Countdown mode: timeLeft is whole seconds left before deadline, truncated. For example,
        // 4500 ms left gives 4.
        if(timerRunning && gameMode == 10){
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
        if(gameMode == 13){
            timeLeft = (int)((now - lastMoveTime)/1000L);
            if(timeLeft > 999)
                timeLeft =999;
        }
        if(gameMode ==11){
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
            // now) / 1000 truncates to -1, so score drops by spawnLimit. animStart is reset to
            // now, so the leftover 500 ms are dropped.
            int j = 0;
            if(now - animStart > 1000L){
                j = (int)((animStart - now) /1000L);
                animStart = now;

            }
            score += j * spawnLimit;
            // Score is floored at -1000, and bestStreak records the highest score reached.
            if(score < -1000)
                score = -1000;
            if(score > bestStreak)
                bestStreak = score;
        }
        // pendingChecks is whole seconds since the last move; it also drives the hint attempt
        // below.
        if(gameMode == 12){
            pendingChecks = (int)((now - lastMoveTime)/1000L);
            int i=0;
            // i is the number of whole minutes since lastFrameTime, each taking one from timeLeft.
            // After exactly 60000 ms, i is 1 and lastFrameTime becomes now.
            if(now  - lastFrameTime >= 60000.0D){
                i = (int)((now - lastFrameTime)/60000.0D);
                lastFrameTime = (long)(now + (now - lastFrameTime)- 60000.0D);
            }
            timeLeft = timeLeft - i;
            // Saves at most once every 10 seconds, and only while lives remain and no animation,
            // drop, bomb, bonus or swap is in progress, so an in-between board is never saved.
            if(now - bonusTime >1000*10 && lives > 0&& !dropPhase && !animating2&&!bombPending&&!bonusActive && !frozen&&!animating){
                saveGame();
                bonusTime = now;
            }
            // Seconds remaining in the current minute, computed from how far lastFrameTime lies
            // behind now.
            idleSince = 60L-(now - lastFrameTime)/1000L;
            if(pendingChecks > 10 && extraCount <1&& !bonusAwarded){
                bonusAwarded = true;
                if(findSwapMatch()){
                    ++extraCount;
                }
            }
            // Called on every mode-12 tick, after the clock and hint updates above.
            updateProgress();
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
    public static void drawTileRegion(int type, float x, float y, float width, float height, float texX, float texY, float texT, float texH){
        if(type < 0)
            return;
        TextureRenderer.drawTexture(spriteIds[type], x, y, width, height, texX, texY, texT, texH);
    }
    /**
     * Handles one tap in screen pixels. The first tap on a tile stores it in levelData[0]. A
     * second tap on an orthogonal neighbour starts a swap animation that updateBoard2 then drives.
     * Any invalid tap clears the selection.
     */
    public static void handleTouch(int x, int y){
        // Taps are ignored completely while any animation, swap, bonus or menu flag is set, so a
        // swap in progress cannot be disturbed.
        if (cascading || animating || flagged || frozen || animating2 || dropPhase || bombPending || bonusActive || frozen2 || isMenuOpen) return;
        // Cells are 40 px square, with rows starting at boardTop. For example, x=95 and
        // y=boardTop+130 give row 3, col 2.
        int row = (int) ((y - boardTop) / 40.0f);
        int col = (int) (x / 40.0f);
        if (row >= 0 && row < 8 && col >= 0 && col < 8) {
            // Special tiles, type 15 and the wildcard types cannot be selected; tapping one drops
            // any half-made selection.
            if (!cells[row][col].special) {
                if (cells[row][col].type == 15 || cells[row][col].type == 30 || cells[row][col].type == 31 || cells[row][col].type == 32 || cells[row][col].type == 33 || cells[row][col].type == 16 || cells[row][col].type == 17) {
                    pendingAction = 0;
                    levelData[0][0] = (-1);
                    levelData[0][1] = (-1);
                    levelData[1][0] = (-1);
                    levelData[1][1] = (-1);
                    return;
                }
            } else {
                pendingAction = 0;
                levelData[0][0] = (-1);
                levelData[0][1] = (-1);
                levelData[1][0] = (-1);
                levelData[1][1] = (-1);
                return;
            }
            // This is the second tap; a tap on an empty cell or on the already selected cell is
            // ignored and keeps the first selection.
            if (pendingAction != 0) {
                if (cells[row][col].type < 0) {
                    return;
                }
                if (row == levelData[0][0] && col == levelData[0][1]) {
                    return;
                }

                int firstRow = levelData[0][0];
                int firstCol = levelData[0][1];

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
                                levelData[0][0] = (-1);
                                levelData[0][1] = (-1);
                                levelData[1][0] = (-1);
                                levelData[1][1] = (-1);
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
                    levelData[1][0] = (row);
                    levelData[1][1] = (col);
                } else {
                    frozen = false;
                    pendingAction = 0;
                    levelData[0][0] = (-1);
                    levelData[0][1] = (-1);
                    levelData[1][0] = (-1);
                    levelData[1][1] = (-1);
                    return;
                }
            } else {
                // First tap: records the cell and the selection time, as long as the cell is not
                // empty.
                if (cells[row][col].type < 0) {
                    return;
                }
                levelData[0][0] = (row);
                levelData[0][1] = (col);
                selectTime = now;
            }

            ++pendingAction;
            if (pendingAction == 2) {
                frozen = false;
                pendingAction = 0;
                swapPair[0][0] = levelData[0][0];
                swapPair[0][1] = levelData[0][1];
                swapPair[1][0] = levelData[1][0];
                swapPair[1][1] = levelData[1][1];
                // Guards against levelData still holding -1 or out-of-range values before they are
                // used as array indices.
                if (swapPair[0][0] < 0 || swapPair[0][1] < 0 || swapPair[1][0] < 0 || swapPair[1][1] < 0 || swapPair[0][0] >= 8 || swapPair[0][1] >= 8 || swapPair[1][0] >= 8 || swapPair[1][1] >= 8) {
                    levelData[0][0] = (-1);
                    levelData[0][1] = (-1);
                    levelData[1][0] = (-1);
                    levelData[1][1] = (-1);
                    return;
                }

                // frozen blocks further taps until updateBoard2 finishes, and the visit flags are
                // cleared before the swap is evaluated.
                frozen = true;
                clearVisitFlags();
                swapTime = now;
                cells[swapPair[0][0]][swapPair[0][1]].moving = true;
                cells[swapPair[1][0]][swapPair[1][1]].moving = true;
                // Each cell remembers the other's type as swapType, which updateBoard2 applies
                // when the motion ends.
                cells[swapPair[0][0]][swapPair[0][1]].swapType = cells[swapPair[1][0]][swapPair[1][1]].type;
                cells[swapPair[1][0]][swapPair[1][1]].swapType = cells[swapPair[0][0]][swapPair[0][1]].type;
                cells[swapPair[0][0]][swapPair[0][1]].scale = 2F;
                cells[swapPair[1][0]][swapPair[1][1]].scale = 2F;
                // Pixel positions use a fixed 80 px top offset. targetY holds the destination x
                // and targetX holds the destination y, and updateBoard2 reads them the same way.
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
            levelData[0][0] = (-1);
            levelData[0][1] = (-1);
            levelData[1][0] = (-1);
            levelData[1][1] = (-1);
        }

    }
    /**
     * Called each frame during a swap. It draws and moves every moving tile, and once none is
     * moving it commits or reverts the swap held in levelData. It must only run while a swap is in
     * progress, because with levelData cleared to -1 the indexing at the end would throw.
     */
    public static void updateBoard2(){
        boolean stillMoving = false;
        for (int row = 0; row < 8; row++){
            for (int col = 0; col < 8; col++){
                if (cells[row][col].moving && cells[row][col].type >= 0 && cells[row][col].moving) {
                    // Marked tiles, type 15 and the wildcard types are not drawn by this call.
                    if(!cells[row][col].marked && cells[row][col].type != 30 && cells[row][col].type !=31 && cells[row][col].type != 32 &&cells[row][col].type != 33 && cells[row][col].type != 16 && cells[row][col].type != 17&& cells[row][col].type != 15)
                    drawTile(cells[row][col].type, cells[row][col].posX, cells[row][col].posY, 40F,40F);
                    // Special tiles get an animated overlay from sprite 29 that cycles frameIndex
                    // through 0 to 3.
                    if (cells[row][col].special){
                        cells[row][col].frameLimit =  4;
                        int i3;
                        if(cells[row][col].special)
                        {
                            i3 = 29;
                            cells[row][col].frameLimit = 4;
                        } else {
                            i3 = 0;
                        }
                        if(cells[row][col].frameIndex >=0.0F && cells[row][col].frameIndex < cells[row][col].frameLimit){
                            drawTile(i3, cells[row][col].posX, cells[row][col].posY, 40F, 40F);
                            // now is a whole number, so any elapsed tick passes this 0.1 threshold
                            // and the frame advances once per tick.
                            if (now - cells[row][col].lastTick >= 0.1F){
                                cells[row][col].frameIndex = cells[row][col].frameIndex + 1.0F;
                                cells[row][col].lastTick = now;

                            }
                        }
                        if(cells[row][col].frameIndex >= cells[row][col].frameLimit){
                            cells[row][col].frameIndex = 0.0F;
                        }

                    }
                    // The step grows with the time since startTime. For example, 20 ms gives 20 /
                    // 40 * 6 = 3 px for this call.
                    float f4 = (now - startTime) / 40.0F * 6.0F;
                    // Axis 1 moves posX toward targetY; axis 0 moves posY toward targetX. A tile
                    // stops once it reaches or passes its target, and the position is left where
                    // it landed.
                    if(cells[row][col].axis ==1) {
                        if (cells[row][col].forward) {
                            cells[row][col].posX = cells[row][col].posX + f4;

                            if (cells[row][col].posX >= cells[row][col].targetY) {
                                cells[row][col].moving = false;
                                continue;
                            }
                        } else {
                            cells[row][col].posX = cells[row][col].posX - f4;

                            if (cells[row][col].posX <= cells[row][col].targetY) {
                                cells[row][col].moving = false;
                                continue;
                            }
                        }
                    }else{
                        if(cells[row][col].forward){
                            cells[row][col].posY = cells[row][col].posY + f4;
                            if(cells[row][col].posY >= cells[row][col].targetX) {
                                cells[row][col].moving = false;
                                continue;
                            }
                        }else{
                            cells[row][col].posY = cells[row][col].posY - f4;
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
            cells[levelData[0][0]][levelData[0][1]].prevType = cells[levelData[0][0]][levelData[0][1]].type;
            cells[levelData[0][0]][levelData[0][1]].type = cells[levelData[0][0]][levelData[0][1]].swapType;
            cells[levelData[1][0]][levelData[1][1]].prevType = cells[levelData[1][0]][levelData[1][1]].type;
            cells[levelData[1][0]][levelData[1][1]].type = cells[levelData[1][0]][levelData[1][1]].swapType;
            boolean special = cells[levelData[0][0]][levelData[0][1]].special;
            cells[levelData[0][0]][levelData[0][1]].special = cells[levelData[1][0]][levelData[1][1]].special;
            cells[levelData[1][0]][levelData[1][1]].special = special;
            int specialCount = cells[levelData[0][0]][levelData[0][1]].specialCount;
            cells[levelData[0][0]][levelData[0][1]].specialCount = cells[levelData[1][0]][levelData[1][1]].specialCount;
            cells[levelData[1][0]][levelData[1][1]].specialCount = specialCount;
            double lastTick = cells[levelData[0][0]][levelData[0][1]].lastTick;
            cells[levelData[0][0]][levelData[0][1]].lastTick = cells[levelData[1][0]][levelData[1][1]].lastTick;
            cells[levelData[1][0]][levelData[1][1]].lastTick = lastTick;
            boolean visited = cells[levelData[0][0]][levelData[0][1]].visited;
            cells[levelData[0][0]][levelData[0][1]].visited = cells[levelData[1][0]][levelData[1][1]].visited;
            cells[levelData[1][0]][levelData[1][1]].visited = visited;
            boolean marked = cells[levelData[0][0]][levelData[0][1]].marked;
            cells[levelData[0][0]][levelData[0][1]].marked = cells[levelData[1][0]][levelData[1][1]].marked;
            cells[levelData[1][0]][levelData[1][1]].marked = marked;
            double effectTime = cells[levelData[0][0]][levelData[0][1]].effectTime;
            cells[levelData[0][0]][levelData[0][1]].effectTime = cells[levelData[1][0]][levelData[1][1]].effectTime;
            cells[levelData[1][0]][levelData[1][1]].effectTime = effectTime;
            // Frame index and frame limit are copied from the first cell to the second, not
            // exchanged.
            int frame = (int) cells[levelData[0][0]][levelData[0][1]].frameIndex;
            cells[levelData[1][0]][levelData[1][1]].frameIndex = frame;
            cells[levelData[1][0]][levelData[1][1]].frameLimit = cells[levelData[0][0]][levelData[0][1]].frameLimit;
            // Visit flags are cleared before hasMatch so earlier marks do not carry into the new
            // check.
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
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
                cells[levelData[0][0]][levelData[0][1]].scale = 2.0F;
                cells[levelData[1][0]][levelData[1][1]].scale = 2.0F;
                cells[levelData[0][0]][levelData[0][1]].moving = true;
                cells[levelData[1][0]][levelData[1][1]].moving = true;
                swapTime = now;
                cells[levelData[0][0]][levelData[0][1]].posX = levelData[0][1] * 40;
                cells[levelData[0][0]][levelData[0][1]].posY = levelData[0][0] * 40 + 80;
                cells[levelData[1][0]][levelData[1][1]].posX = levelData[1][1] * 40;
                cells[levelData[1][0]][levelData[1][1]].posY = levelData[1][0] * 40 + 80;
                reverting = true;
                return;
            }
            // A match was found, so the swapped types stand and the selection is cleared.
            cells[levelData[0][0]][levelData[0][1]].type = cells[levelData[0][0]][levelData[0][1]].swapType;
            cells[levelData[1][0]][levelData[1][1]].type = cells[levelData[1][0]][levelData[1][1]].swapType;
            cells[levelData[0][0]][levelData[0][1]].visited = false;
            cells[levelData[1][0]][levelData[1][1]].visited = false;
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 2; j++) {
                    levelData[i][j] = -1;
                }
            }
            // Every special tile on the board counts down by one for each successful swap.
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    if (cells[row][col].special) {
                        cells[row][col].specialCount--;
                    }
                }
            }
            levelData[0][0] = (-1);
            levelData[0][1] = (-1);
            levelData[1][0] = (-1);
            levelData[1][1] = (-1);
            // A successful move restarts the mode-10 countdown with one extra second, and resets
            // the mode-13 counter.
            if (gameMode == 10) {
                deadline = now + delaySeconds * 1000 + 1000L;
                timeLeft = delaySeconds;
            }
            if (gameMode == 13) {
                timeLeft = 0;
            }
            chainCount = 0;
            // movesAvailable is recomputed after the board changes, and frozen is cleared so
            // handleTouch accepts taps again.
            movesAvailable = hasAvailableMove();
            frozen = false;
            reverting = false;
        }
        // Revert finished: the original types come back from prevType and the other exchanged
        // state is exchanged back.
        if (!stillMoving && reverting) {
            cells[levelData[0][0]][levelData[0][1]].type = cells[levelData[0][0]][levelData[0][1]].prevType;
            cells[levelData[1][0]][levelData[1][1]].type = cells[levelData[1][0]][levelData[1][1]].prevType;
            boolean special = cells[levelData[0][0]][levelData[0][1]].special;
            cells[levelData[0][0]][levelData[0][1]].special = cells[levelData[1][0]][levelData[1][1]].special;
            cells[levelData[1][0]][levelData[1][1]].special = special;
            int specialCount = cells[levelData[0][0]][levelData[0][1]].specialCount;
            cells[levelData[0][0]][levelData[0][1]].specialCount = cells[levelData[1][0]][levelData[1][1]].specialCount;
            cells[levelData[1][0]][levelData[1][1]].specialCount = specialCount;
            boolean visited = cells[levelData[0][0]][levelData[0][1]].visited;
            cells[levelData[0][0]][levelData[0][1]].visited = cells[levelData[1][0]][levelData[1][1]].visited;
            cells[levelData[1][0]][levelData[1][1]].visited = visited;
            boolean marked = cells[levelData[0][0]][levelData[0][1]].marked;
            cells[levelData[0][0]][levelData[0][1]].marked = cells[levelData[1][0]][levelData[1][1]].marked;
            cells[levelData[1][0]][levelData[1][1]].marked = marked;
            double effectTime = cells[levelData[0][0]][levelData[0][1]].effectTime;
            cells[levelData[0][0]][levelData[0][1]].effectTime = cells[levelData[1][0]][levelData[1][1]].effectTime;
            cells[levelData[1][0]][levelData[1][1]].effectTime = effectTime;
            // Both tiles snap back to their own cells, then the selection is cleared and taps are
            // allowed again.
            cells[levelData[0][0]][levelData[0][1]].posX = levelData[0][1] * 40;
            cells[levelData[0][0]][levelData[0][1]].posY = levelData[0][0] * 40 + 80;
            cells[levelData[1][0]][levelData[1][1]].posX = levelData[1][1] * 40;
            cells[levelData[1][0]][levelData[1][1]].posY = levelData[1][0] * 40 + 80;
            levelData[0][0] = (-1);
            levelData[0][1] = (-1);
            levelData[1][0] = (-1);
            levelData[1][1] = (-1);
            frozen = false;
            reverting = false;
        }

    }
}
