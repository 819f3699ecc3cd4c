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
package game.fruited;
import java.util.Random;

public class FruitBoard {

    public static int score;
    public static int level;
    public static int mode;
    public static int combo;
    public static int lives;
    public static boolean paused;
    public static boolean flagged;
    /**
     * Time stamp copied into lastSwapTime, bonusStartTime and highlightTime; no method here
     * advances it.
     */
    public static long currentTime;
    /**
     * Together with exitRequested, decides whether findSwapMatchMarked flags the tiles and stamps
     * the times of the swap it finds; the search result does not depend on it.
     */
    public static boolean boardDirty;
    /**
     * Set by findSwapMatch to the side the hinted tile moves to: 0 left, 1 up, 2 right, 3 down.
     */
    public static int arrowDirection;
    public static boolean exitRequested;
    /**
     * Row and column of the tile findHintSwap would move; -1 when no swap was found.
     */
    public static int hintRow1;
    public static int hintCol1;
    /**
     * Row and column of the neighbour that tile would move into; -1 when no swap was found.
     */
    public static int hintRow;
    public static int hintCol;
    /**
     * While set, markTilesOfType returns at once and leaves bigClear on.
     */
    public static boolean animating3;
    /**
     * Set to currentTime together with lastSwapTime whenever findSwapMatch, or findSwapMatchMarked
     * with marking on, finds a swap.
     */
    public static long bonusStartTime;
    /**
     * When on, findHintSwap also highlights every snapshot tile of the moved type.
     */
    public static boolean bigClear;
    /**
     * Left edge of some text, kept between 10 and 310 by clampTextX.
     */
    public static float textX;
    public static long lastSwapTime;
    public static int gameState;
    static Random random;
    /**
     * Live board, indexed [row][column], 8 by 8; a negative type is an empty cell, which the run
     * checks and settleColumns treat as a gap.
     */
    static Tile[][] cells;
    /**
     * Second 8 by 8 board that findHintSwap searches and markTilesOfType highlights; neither
     * touches cells.
     */
    static Tile[][] boardSnapshot;
    /**
     * Scratch copy of tile types used by the match checks to try a swap without touching the tiles.
     * {@code -1} marks the cell a tile was moved out of.
     */
    public static int[][] typeGrid;

    /** Keeps text of the given width between x = 10 and x = 310. */
    static void clampTextX(int width) {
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
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++)
                cells[r][c].hinted = false;

        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                // Refill typeGrid before every try, because the previous try left -1 and a moved
                // type in it.
                copyTilesToGrid();
                int t = cells[r][c].type;
                int cc = c - 1;
                if (cc >= 0 && cc < 8) {
                    int t1 = cells[r][cc].type;
                    // Both tiles must be unlocked and of a type other than 15, 30 to 33, 16 or 17;
                    // an empty, negative tile is not excluded by this test.
                    if (t1 != 15 && t1 != 30 && t1 != 31 && t1 != 32 && t1 != 33 && t1 != 16 && t1 != 17
                        && t != 15 && t != 30 && t != 31 && t != 32 && t != 33 && t != 16 && t != 17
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
                    if (t1 != 15 && t1 != 30 && t1 != 31 && t1 != 32 && t1 != 33 && t1 != 16 && t1 != 17
                        && t != 15 && t != 30 && t != 31 && t != 32 && t != 33 && t != 16 && t != 17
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
                    if (t1 != 15 && t1 != 30 && t1 != 31 && t1 != 32 && t1 != 33 && t1 != 16 && t1 != 17
                        && t != 15 && t != 30 && t != 31 && t != 32 && t != 33 && t != 16 && t != 17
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
                    if (t1 != 15 && t1 != 30 && t1 != 31 && t1 != 32 && t1 != 33 && t1 != 16 && t1 != 17
                        && t != 15 && t != 30 && t != 31 && t != 32 && t != 33 && t != 16 && t != 17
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
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++)
                cells[r][c].marked = false;

        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                // Same simulated move as in findSwapMatch, but judged by wouldMatchPlain, so runs
                // without types 30 to 33, 16 or 17 also count.
                copyTilesToGrid();
                int t = cells[r][c].type;
                int cc = c - 1;
                if (cc >= 0 && cc < 8) {
                    int t1 = cells[r][cc].type;
                    if (t1 != 15 && t1 != 30 && t1 != 31 && t1 != 32 && t1 != 33 && t1 != 16 && t1 != 17
                        && t != 15 && t != 30 && t != 31 && t != 32 && t != 33 && t != 16 && t != 17
                        && !cells[r][c].locked && !cells[r][cc].locked) {
                        typeGrid[r][c] = -1;
                        typeGrid[r][cc] = t;
                        if (wouldMatchPlain(r, cc)) {
                            // Unlike findSwapMatch, both tiles of the swap are flagged, and no
                            // direction is recorded.
                            if (boardDirty && !exitRequested) {
                                cells[r][c].marked = true;
                                cells[r][cc].marked = true;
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
                    if (t1 != 15 && t1 != 30 && t1 != 31 && t1 != 32 && t1 != 33 && t1 != 16 && t1 != 17
                        && t != 15 && t != 30 && t != 31 && t != 32 && t != 33 && t != 16 && t != 17
                        && !cells[r][c].locked && !cells[r][cc].locked) {
                        typeGrid[r][c] = -1;
                        typeGrid[r][cc] = t;
                        if (wouldMatchPlain(r, cc) && cc >= 0 && cc < 8) {
                            if (boardDirty && !exitRequested) {
                                cells[r][c].marked = true;
                                cells[r][cc].marked = true;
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
                    if (t1 != 15 && t1 != 30 && t1 != 31 && t1 != 32 && t1 != 33 && t1 != 16 && t1 != 17
                        && t != 15 && t != 30 && t != 31 && t != 32 && t != 33 && t != 16 && t != 17
                        && !cells[r][c].locked && !cells[rr][c].locked) {
                        typeGrid[r][c] = -1;
                        typeGrid[rr][c] = t;
                        if (wouldMatchPlain(rr, c) && rr >= 0 && rr < 8) {
                            if (boardDirty && !exitRequested) {
                                cells[r][c].marked = true;
                                cells[rr][c].marked = true;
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
                    if (t1 != 15 && t1 != 30 && t1 != 31 && t1 != 32 && t1 != 33 && t1 != 16 && t1 != 17
                        && t != 15 && t != 30 && t != 31 && t != 32 && t != 33 && t != 16 && t != 17
                        && !cells[r][c].locked && !cells[rr][c].locked) {
                        typeGrid[r][c] = -1;
                        typeGrid[rr][c] = t;
                        if (wouldMatchPlain(rr, c) && rr >= 0 && rr < 8) {
                            if (boardDirty && !exitRequested) {
                                cells[r][c].marked = true;
                                cells[rr][c].marked = true;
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
        hintRow1 = hintCol1 = hintRow = hintCol = -1;

        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                // Refills from boardSnapshot; the type and lock tests below also read the
                // snapshot, and cells is never read here.
                copyHintTilesToGrid();
                int t = boardSnapshot[r][c].type;
                int cc = c - 1;
                if (cc >= 0 && cc < 8) {
                    int t1 = boardSnapshot[r][cc].type;
                    if (t1 != 15 && t1 != 30 && t1 != 31 && t1 != 32 && t1 != 33 && t1 != 16 && t1 != 17
                        && t != 15 && t != 30 && t != 31 && t != 32 && t != 33 && t != 16 && t != 17
                        && !boardSnapshot[r][c].locked && !boardSnapshot[r][cc].locked) {
                        typeGrid[r][c] = -1;
                        typeGrid[r][cc] = t;
                        if (wouldMatchPlain(r, cc)) {
                            hintRow1 = r;
                            hintCol1 = c;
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
                    if (t1 != 15 && t1 != 30 && t1 != 31 && t1 != 32 && t1 != 33 && t1 != 16 && t1 != 17
                        && t != 15 && t != 30 && t != 31 && t != 32 && t != 33 && t != 16 && t != 17
                        && !boardSnapshot[r][c].locked && !boardSnapshot[r][cc].locked) {
                        typeGrid[r][c] = -1;
                        typeGrid[r][cc] = t;
                        if (wouldMatchPlain(r, cc) && cc >= 0 && cc < 8) {
                            hintRow1 = r;
                            hintCol1 = c;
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
                    if (t1 != 15 && t1 != 30 && t1 != 31 && t1 != 32 && t1 != 33 && t1 != 16 && t1 != 17
                        && t != 15 && t != 30 && t != 31 && t != 32 && t != 33 && t != 16 && t != 17
                        && !boardSnapshot[r][c].locked && !boardSnapshot[rr][c].locked) {
                        typeGrid[r][c] = -1;
                        typeGrid[rr][c] = t;
                        if (wouldMatchPlain(rr, c) && rr >= 0 && rr < 8) {
                            // Vertical tries keep column c and change only the row.
                            hintRow1 = r;
                            hintCol1 = c;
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
                    if (t1 != 15 && t1 != 30 && t1 != 31 && t1 != 32 && t1 != 33 && t1 != 16 && t1 != 17
                        && t != 15 && t != 30 && t != 31 && t != 32 && t != 33 && t != 16 && t != 17
                        && !boardSnapshot[r][c].locked && !boardSnapshot[rr][c].locked) {
                        typeGrid[r][c] = -1;
                        typeGrid[rr][c] = t;
                        if (wouldMatchPlain(rr, c) && rr >= 0 && rr < 8) {
                            hintRow1 = r;
                            hintCol1 = c;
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
                for (int matchCol = col + 1; matchCol < 8; matchCol++) {
                    int matchColor = typeGrid[targetRow][matchCol];
                    // Types 30 to 33, 16 and 17 act as wildcards: one to the right takes the run's
                    // type, and one at the start takes the next cell's type; either case marks the
                    // run as special.
                    if (matchColor == 30 || matchColor == 31 || matchColor == 32 || matchColor == 33 || matchColor == 16 || matchColor == 17) {
                        specialDetected = 1;
                        matchColor = runColor;
                    }
                    if (runColor == 30 || runColor == 31 || runColor == 32 || runColor == 33 || runColor == 16 || runColor == 17) {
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
                    if (runColor != matchColor || runColor == 15 && matchColor == 15) {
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
                for (int tr = v + 1; tr < 8; tr++) {
                    int rowColor = typeGrid[tr][targetCol];
                    if (rowColor == 30 || rowColor == 31 || rowColor == 32 || rowColor == 33 || rowColor == 16 || rowColor == 17) {
                        verticalSpecial = 1;
                        rowColor = verticalColor;
                    }
                    if (verticalColor == 30 || verticalColor == 31 || verticalColor == 32 || verticalColor == 33 || verticalColor == 16 || verticalColor == 17) {
                        verticalSpecial = 1;
                        verticalColor = rowColor;
                    }
                    if (verticalColor != rowColor && tr > v + 2 && verticalSpecial == 1) {
                        return true;
                    }
                    if (verticalColor == rowColor && tr == 7 && tr >= v + 2 && verticalSpecial == 1) {
                        return true;
                    }
                    if (verticalColor != rowColor || verticalColor == 15 && rowColor == 15) {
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
                for (int horizontalMatchCol = horizontalCol + 1; horizontalMatchCol < 8; horizontalMatchCol++) {
                    int horizontalMatchColor = typeGrid[targetRow][horizontalMatchCol];
                    if (horizontalMatchColor == 30 || horizontalMatchColor == 31 || horizontalMatchColor == 32 || horizontalMatchColor == 33 || horizontalMatchColor == 16 || horizontalMatchColor == 17) {
                        horizontalMatchColor = horizontalColor;
                    }
                    if (horizontalColor == 30 || horizontalColor == 31 || horizontalColor == 32 || horizontalColor == 33 || horizontalColor == 16 || horizontalColor == 17) {
                        horizontalColor = horizontalMatchColor;
                    }
                    if (horizontalColor != horizontalMatchColor && horizontalMatchCol > horizontalCol + 2) {
                        return true;
                    }
                    if (horizontalColor == horizontalMatchColor && horizontalMatchCol == 7 && horizontalMatchCol >= horizontalCol + 2) {
                        return true;
                    }
                    // Type 15 still never forms a run, and an empty cell still ends one.
                    if (horizontalColor != horizontalMatchColor || horizontalColor == 15 && horizontalMatchColor == 15) {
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
                for (int verticalNextRow = vertRow2 + 1; verticalNextRow < 8; verticalNextRow++) {
                    int verticalNextColor = typeGrid[verticalNextRow][targetCol];
                    if (verticalNextColor == 30 || verticalNextColor == 31 || verticalNextColor == 32 || verticalNextColor == 33 || verticalNextColor == 16 || verticalNextColor == 17) {
                        verticalNextColor = verticalColor;
                    }
                    if (verticalColor == 30 || verticalColor == 31 || verticalColor == 32 || verticalColor == 33 || verticalColor == 16 || verticalColor == 17) {
                        verticalColor = verticalNextColor;
                    }
                    if (verticalColor != verticalNextColor && verticalNextRow > vertRow2 + 2) {
                        return true;
                    }
                    if (verticalColor == verticalNextColor && verticalNextRow == 7 && verticalNextRow >= vertRow2 + 2) {
                        return true;
                    }
                    if (verticalColor != verticalNextColor || verticalColor == 15 && verticalNextColor == 15) {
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
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++)
                typeGrid[r][c] = cells[r][c].type;
    }

    /**
     * Same as copyTilesToGrid but from boardSnapshot, for findHintSwap.
     */
    static void copyHintTilesToGrid() {
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++)
                typeGrid[r][c] = boardSnapshot[r][c].type;
    }

    /** Gives the tiles above the first gap in each column their target position and starts them moving. */
    static void settleColumns() {
        for (int c = 0; c < 8; c++) {
            // topFilled is the first non-empty row from the top, firstEmpty the first empty row,
            // emptyCount all empty rows in the column.
            int topFilled = -1, firstEmpty = -1, emptyCount = 0;
            for (int r = 0; r < 8; r++) {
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
        // While animating3 is set nothing changes, not even bigClear, so a later findHintSwap hit
        // tries again.
        if (animating3) {
            return;
        }

        // Switched off before the loop, so findHintSwap triggers this at most once for each time
        // bigClear is set.
        bigClear = false;

        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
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
}
