/*
 * Finds and clears matches on an 8x8 tile grid held in static fields. It scores each match and
 * starts bomb and line-clear effects. clearMatches scans rows, then columns, for one run of three
 * or more equal tile types, treating bomb and line tiles as wildcards. It clears only that run and
 * returns true, so a caller has to call it repeatedly until it returns false to clear every run.
 * Cleared tiles update shared counters, the score and the feedback text position. Then either
 * resetPositions or settleColumns followed by settleBoard takes over the board.
 */
package game.fruited;
import java.util.Random;

/**
 * Every field is static, so all code using this class reads and writes one shared board, score and
 * effect state.
 */
public class FruitBoard {

	/**
	 * BOARD is the grid side in cells and CELL the pixel size of a cell. The other constants are
	 * tile type codes compared with Tile.type, where -1 marks an emptied cell. Row pixel positions
	 * are always computed as row * CELL + 80.
	 */
	private static final int BOARD = 8, CELL = 40, SPECIAL = 15, BOMB1 = 30, BOMB2 = 31,
			BOMB3 = 32, BOMB4 = 33, SQR2A = 16, SQR2B = 17;

	/** Tile grid. */
	static Tile[][] cells;
	/** Board RNG. */
	static Random random;
	static int moveCount;

	/** Current game mode. */
	public static int gameMode;
	/**
	 * score is read before each clear and again after scoring, and the difference becomes the
	 * feedback text.
	 */
	public static int score, level, combo;
	/**
	 * levelNumber and lastCombo each rise by one per tile cleared, whether by a run, a blast or a
	 * line sweep, so a blast on an interior cell adds 9 to both.
	 */
	public static int levelNumber, lastCombo;
	/** Feedback text position. */
	public static float textX, textY;
	/**
	 * Whenever clearMatches positions the text, textBaseY is set to textY minus 10, truncated to
	 * int.
	 */
	public static int textBaseY;
	/** Feedback text showing the points of the last clear. */
	private static String scoreText;
	/** Counters of cleared special tiles, bombs, line tiles and marked tiles. */
	public static int pendingCount, collectedCount, bonusCount2, rareCount;
	/**
	 * When a bomb fires, comboStartTime and comboTime are both set from System.currentTimeMillis.
	 */
	public static long lastTime, comboTime, comboStartTime;
	/** Line-clear effect state. */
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
	public static float bombProgress, bombStartX, bombStartY;
	/**
	 * clearMatches resets bombPending, bonusActive and bigClear on every call, but only ever sets
	 * bombActive and sqr2Pending to true, so those two stay true after it returns.
	 */
	public static boolean bombActive, bombPending, bigClear, flagged, bonusActive, sqr2Pending;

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
								bombActive = true;
								// The bomb's own type becomes -1 before the blast loop, so that
								// loop does not add it to bonusCount2 a second time.
								cells[r][l].type = -1;
								cells[r][l].pulse = 0;
								bombProgress = 0.0F;
								bombStartX = l * CELL;
								bombStartY = r * CELL + 80;
								bonusCount2++;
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
												bonusCount2++;
											}
											if (cells[rr][cc].type == SQR2A
													|| cells[rr][cc].type == SQR2B) {
												rareCount++;
											}
											if (cells[rr][cc].type == SPECIAL) {
												pendingCount++;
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
											cells[rr][cc].targetX = cc * CELL;
											cells[rr][cc].targetY = 80 + rr * CELL;
											cells[rr][cc].startX = bombStartX + 20.0F;
											cells[rr][cc].startY = bombStartY - 20.0F;
											float dx = cells[rr][cc].targetX
													- cells[rr][cc].startX;
											float dy = cells[rr][cc].targetY
													- cells[rr][cc].startY;
											cells[rr][cc].distance = (float) Math
													.sqrt(dx * dx + dy * dy);
											n++;
											lastCombo++;
											levelNumber++;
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
								rareCount++;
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
										bonusCount2++;
									}
									if (cells[r][cc].type == SQR2A
											|| cells[r][cc].type == SQR2B) {
										rareCount++;
									}
									if (cells[r][cc].type == SPECIAL) {
										pendingCount++;
									}
									if (cells[r][cc].special)
										collectedCount++;
									// Row cells get their offset zeroed and falling turned off,
									// whereas blasted cells get fresh positions instead.
									cells[r][cc].offset = 0.0F;
									cells[r][cc].falling = false;
									cells[r][cc].cleared = true;
									cells[r][cc].selected = false;
									cells[r][cc].marked = false;
									cells[r][cc].special = false;
									cells[r][cc].active = false;
									n++;
									lastCombo++;
									levelNumber++;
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
									pendingCount++;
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
								lastCombo++;
								levelNumber++;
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
							if (gameMode == 12) {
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
								bombActive = true;
								cells[r][l].type = -1;
								cells[r][l].pulse = 0;
								bombProgress = 0.0F;
								bombStartX = l * CELL;
								bombStartY = r * CELL + 80;
								bonusCount2++;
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
												bonusCount2++;
											}
											if (cells[rr][cc].type == SQR2A
													|| cells[rr][cc].type == SQR2B) {
												rareCount++;
											}
											if (cells[rr][cc].type == SPECIAL) {
												pendingCount++;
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
											cells[rr][cc].targetX = cc * CELL;
											cells[rr][cc].targetY = rr * CELL + 80;
											cells[rr][cc].startX = bombStartX + 20.0F;
											cells[rr][cc].startY = bombStartY - 20.0F;
											float dx = cells[rr][cc].targetX
													- cells[rr][cc].startX;
											float dy = cells[rr][cc].targetY
													- cells[rr][cc].startY;
											cells[rr][cc].distance = (float) Math
													.sqrt(dx * dx + dy * dy);
											n++;
											lastCombo++;
											levelNumber++;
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
								rareCount++;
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
										bonusCount2++;
									}
									if (cells[r][cc].type == SQR2A
											|| cells[r][cc].type == SQR2B) {
										rareCount++;
									}
									if (cells[r][cc].type == SPECIAL) {
										pendingCount++;
									}
									if (cells[r][cc].special)
										collectedCount++;
									cells[r][cc].offset = 0.0F;
									cells[r][cc].falling = false;
									cells[r][cc].cleared = true;
									cells[r][cc].selected = false;
									cells[r][cc].marked = false;
									cells[r][cc].special = false;
									cells[r][cc].active = false;
									n++;
									lastCombo++;
									levelNumber++;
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
									pendingCount++;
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
								lastCombo++;
								levelNumber++;
							}
							cells[r][l].special = false;
							cells[r][l].selected = false;
							cells[r][l].marked = false;
							cells[r][l].active = false;
						}
						if (n > 0) {
							if (gameMode == 12) {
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
								bombActive = true;
								cells[l][c].type = -1;
								cells[l][c].pulse = 0;
								bombProgress = 0.0F;
								bombStartX = c * CELL;
								bombStartY = l * CELL + 80;
								bonusCount2++;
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
												bonusCount2++;
											}
											if (cells[rr][cc].type == SQR2A
													|| cells[rr][cc].type == SQR2B) {
												rareCount++;
											}
											if (cells[rr][cc].type == SPECIAL) {
												pendingCount++;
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
											cells[rr][cc].targetX = cc * CELL;
											cells[rr][cc].targetY = rr * CELL + 80;
											cells[rr][cc].startX = bombStartX + 20.0F;
											cells[rr][cc].startY = bombStartY - 20.0F;
											float dx = cells[rr][cc].targetX
													- cells[rr][cc].startX;
											float dy = cells[rr][cc].targetY
													- cells[rr][cc].startY;
											cells[rr][cc].distance = (float) Math
													.sqrt(dx * dx + dy * dy);
											n++;
											lastCombo++;
											levelNumber++;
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
								rareCount++;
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
										bonusCount2++;
									}
									if (cells[cc][c].type == SQR2A
											|| cells[cc][c].type == SQR2B) {
										rareCount++;
									}
									if (cells[cc][c].type == SPECIAL) {
										pendingCount++;
									}
									if (cells[cc][c].special)
										collectedCount++;
									cells[cc][c].offset = 0.0F;
									cells[cc][c].falling = false;
									cells[cc][c].cleared = true;
									cells[cc][c].selected = false;
									cells[cc][c].marked = false;
									cells[cc][c].special = false;
									cells[cc][c].active = false;
									n++;
									lastCombo++;
									levelNumber++;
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
									pendingCount++;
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
								lastCombo++;
								levelNumber++;
							}
							cells[l][c].special = false;
							cells[l][c].selected = false;
							cells[l][c].marked = false;
							cells[l][c].active = false;
						}
						if (n > 0) {
							// Scoring is the same as for rows; a run of four earns 8 in mode 12.
							if (gameMode == 12) {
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
								bombActive = true;
								cells[l][c].type = -1;
								cells[l][c].pulse = 0;
								bombProgress = 0.0F;
								bombStartX = c * CELL;
								bombStartY = l * CELL + 80;
								bonusCount2++;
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
												bonusCount2++;
											}
											if (cells[rr][cc].type == SQR2A
													|| cells[rr][cc].type == SQR2B) {
												rareCount++;
											}
											if (cells[rr][cc].type == SPECIAL) {
												pendingCount++;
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
											cells[rr][cc].targetX = cc * CELL;
											cells[rr][cc].targetY = rr * CELL + 80;
											cells[rr][cc].startX = bombStartX + 20.0F;
											cells[rr][cc].startY = bombStartY - 20.0F;
											float dx = cells[rr][cc].targetX
													- cells[rr][cc].startX;
											float dy = cells[rr][cc].targetY
													- cells[rr][cc].startY;
											cells[rr][cc].distance = (float) Math
													.sqrt(dx * dx + dy * dy);
											n++;
											lastCombo++;
											levelNumber++;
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
								rareCount++;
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
										bonusCount2++;
									}
									if (cells[cc][c].type == SQR2A
											|| cells[cc][c].type == SQR2B) {
										rareCount++;
									}
									if (cells[cc][c].type == SPECIAL) {
										pendingCount++;
									}
									if (cells[cc][c].special)
										collectedCount++;
									cells[cc][c].offset = 0.0F;
									cells[cc][c].falling = false;
									cells[cc][c].cleared = true;
									cells[cc][c].selected = false;
									cells[cc][c].marked = false;
									cells[cc][c].special = false;
									cells[cc][c].active = false;
									n++;
									lastCombo++;
									levelNumber++;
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
									pendingCount++;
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
								lastCombo++;
								levelNumber++;
							}
							cells[l][c].special = false;
							cells[l][c].selected = false;
							cells[l][c].marked = false;
							cells[l][c].active = false;
						}
						if (n > 0) {
							if (gameMode == 12) {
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

}
