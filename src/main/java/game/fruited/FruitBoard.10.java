/*
 * Keeps an 8x8 grid of tiles and all board, score and timing state in static fields, and moves it
 * on one frame per call. Each animation method scales its step by the time between the shared
 * clock now and startTime, draws through drawTile, drawTileRegion or TextureRenderer, and changes
 * tiles in place. Tiles leave the board in one of two ways. In one, a sweeping bar sets tiles
 * blasting as it passes (updateBoard). In the other, tiles fly toward a target while shrinking
 * (moveCellsTowardTarget). Both end by setting each removed tile to type -1, clearing animating2,
 * and calling settleColumns and then settleBoard. The score helpers add multiples of bonusPoints
 * to score, and revealAdjacent unlocks the locked neighbours of a cell.
 */
package game.fruited;

import com.igoldtech.an.gllibrary.render.TextureRenderer;

import java.util.Random;

public class FruitBoard {

	/**
	 * Indexed [row][col], and every loop here assumes bounds 0..7; type -1 marks a tile already
	 * removed by one of the two removal paths.
	 */
	static Tile[][] cells;
	static int[] spriteIds;

	/**
	 * The value 12 selects the undoubled bonus in addBonus.
	 */
	public static int gameMode;

	static Random random;

	static int moveCount;
	/**
	 * Base unit for both addBonus and addComboScore.
	 */
	public static int bonusPoints;
	public static int score;
	/**
	 * One-shot request for the magic6 sound; moveCellsTowardTarget plays it once and clears it.
	 */
	public static boolean bombActive;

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

		if (changed && GameActivity.isSoundEnabled() && GameActivity.isSoundAvailable()) {
			SoundPlayer.play(R.raw.tone);
		}
	}

	/**
	 * Example with bonusPoints 10 and multiplier 3: mode 12 adds 30 and every other mode adds 60.
	 */
	static void addBonus(int multiplier) {
		if (gameMode == 12) {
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
		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < 8; c++) {
				cells[r][c].moved = false;
			}
		}
	}

	// Handles every triggered tile type only once.
	static void collectMatches() {
		// Holds up to eight distinct types already passed to markConnected; -1 marks a free slot.
		int[] seen = new int[8];
		for (int s = 0; s < 8; s++) {
			seen[s] = -1;
		}

		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < 8; c++) {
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
						markConnected(cells[r][c].type);
						// If all eight slots are already full, the type is handled but not
						// recorded, so a later tile of that type calls markConnected again.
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
	 * Resets both visit flags on every tile.
	 */
	static void clearVisitFlags() {
		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < 8; c++) {
				cells[r][c].visitedRow = false;
				cells[r][c].visitedCol = false;
			}
		}
	}

	/**
	 * Shared frame clock; each animation step is (now - startTime) scaled by a per-method divisor.
	 */
	public static long now;
	public static long startTime;
	public static long lastTime;

	public static boolean animating;
	public static boolean animating2;

	public static boolean gameOver;
	public static boolean gameEnded;
	public static boolean bombPending;

	public static long frameStart;
	public static long comboStart;
	public static long animStart;
	public static long animEnd;
	public static long bonusTime;
	public static long comboTime;
	public static long spriteTimer;
	public static boolean bonusActive;
	public static long barTimer;

	public static float effectProgress1;
	public static float effectProgress2;
	public static float effectX1;
	public static float effectY1;
	public static float barX;
	public static float barY;

	public static int sweepDirection;

	/**
	 * Plays the 8-column strip for type 15 tiles, and draws nothing while animating or flagged is
	 * set.
	 */
	static void animateTimedCells() {
		if (animating) {
			return;
		}

		if (flagged) {
			return;
		}

		// Elapsed seconds times 8, so each second of elapsed time advances 8 frames.
		float step = (now - startTime) / 1000.0F;
		step *= 8.0F;

		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < 8; c++) {
				if (cells[r][c].type == 15) {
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

	/**
	 * When set, animateTimedCells skips drawing and advancing type 15 tiles.
	 */
	public static boolean flagged;
	public static boolean frozen;

	// Runs the row or column sweep and clears the removed tiles once it has passed.
	static void updateBoard() {
		// dt is elapsed time over 800 ms; the blast advances 16 frames per unit of dt.
		float dt = (now - startTime) / 800.0F;
		float direction = dt * 8.0F * 2.0F;

		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < 8; c++) {
				// The plain tile (types 0 to 15) is drawn only until its blast frame reaches 1,
				// after which the blast sheet covers it.
				if (cells[r][c].removing && (cells[r][c].type >= 0 && cells[r][c].blastFrame >= 0.0F && cells[r][c].blastFrame < 1.0F) && cells[r][c].type < 16) {
					drawTile(cells[r][c].type, cells[r][c].posX + -1.0F, cells[r][c].posY + 1.0F, 38.0F, 38.0F);
				}

				if (cells[r][c].blasting && (cells[r][c].blastFrame >= 0.0F && cells[r][c].blastFrame < 16.0F)) {
					// 16 blast frames laid out as a 4x4 sheet
					int frame = (int) (0.5D + cells[r][c].blastFrame);
					// Column is frame mod 4 and row is frame div 4; the last argument vSize
					// carries the bottom v edge. Frame 9 gives u 0.25 to 0.5 and v 0.5 to 0.75.
					float u0 = frame / 4.0F;
					float v1 = 0.25F;
					float v0 = 0.0F;
					float uSize = 0.25F;
					float vSize = v1;
					float u1 = u0 + uSize;

					if (frame >= 4) {
						u0 = (frame - 4) / 4.0F;
						v0 = 0.25F;
						uSize = 0.25F;
						vSize = 0.25F * 2.0F;
						u1 = u0 + uSize;
					}

					if (frame >= 8) {
						u0 = (frame - 8) / 4.0F;
						v0 = 0.25F * 2.0F;
						uSize = 0.25F;
						vSize = 0.25F * 3.0F;
						u1 = u0 + uSize;
					}

					if (frame >= 12) {
						u0 = (frame - 12) / 4.0F;
						v0 = 0.25F * 3.0F;
						uSize = 0.25F;
						vSize = 0.25F * 4.0F;
						u1 = u0 + uSize;
					}

					if (sweepDirection == 0) {
						// A 180-pixel square at offset -70 is centred on the 40-pixel tile,
						// because posX - 70 + 90 equals posX + 20.
						TextureRenderer.drawRegion(spriteIds[23], cells[r][c].posX - 70.0F, cells[r][c].posY - 70.0F, 180.0F, 180.0F, u0, v0, u1, vSize);
					} else {
						TextureRenderer.drawRegion(spriteIds[23], cells[r][c].posX - 70.0F, cells[r][c].posY - 70.0F, 180.0F, 180.0F, u0, v0, u1, vSize);
					}
					cells[r][c].blastFrame = cells[r][c].blastFrame + direction;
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
		if (effectProgress2 <= 7.0F) {
			float u0 = (int) effectProgress2 / 8.0F;
			float uSize = 0.25F / 2.0F;
			float u1 = u0 + uSize;

			if (sweepDirection == 0) {
				drawTileRegion(21, barX - 5.0F, barY - 10.0F, 50.0F, 50.0F, u0, 0.0F, u1, 1.0F);
			}

			if (sweepDirection == 1) {
				drawTileRegion(22, barX - 8.0F, barY - 24.0F, 64.0F, 64.0F, u0, 0.0F, u1, 1.0F);
			}

			effectProgress2 = effectProgress2 + smallStep;
			spriteTimer = now;
		}

		if (effectProgress2 > 7.0F) {
			effectProgress2 = 0.0F;
		}

		// Pixels the bar moves this call: 3 pixels per 20 ms of elapsed time.
		float angle = (now - startTime) / 20.0F;
		angle *= 3.0F;
		boolean finishedAnim = false;

		if (sweepDirection == 0) {
			barX = barX - angle;
			int col = (int) (barX / 40.0F);
			// A horizontal sweep ends when the bar's column equals sweepIndex + 2. The wrap sends
			// sweepIndex 6 to column 0 and sweepIndex 7 to column 2.
			int oppositeRow = sweepIndex + 2;
			if (oppositeRow == 8) {
				oppositeRow = 0;
			}
			if (oppositeRow == 9) {
				oppositeRow = 2;
			}
			if (col == oppositeRow) {
				finishedAnim = true;
			}
			// 320 is the right edge of 8 columns of 40 px, so the bar re-enters from the right.
			if (barX <= 0.0F) {
				barX = 320.0F;
			}
		} else {
			barY = barY + angle;
			// The board's rows start at y 80, so barY 200 maps to row 3. The bar wraps at 400,
			// which is 80 + 8 * 40.
			int col = (int) ((barY - 80.0F) / 40.0F);
			if (col == sweepIndex) {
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
		if (GameActivity.isSoundEnabled() && GameActivity.isSoundAvailable() && sqr2Pending) {
			SoundPlayer.play(R.raw.sqr2);
			sqr2Pending = false;
		}

		// When the sweep finishes, every removing tile is emptied and unlocked, with its old type
		// kept in previousType, before the columns settle.
		if (finishedAnim) {
			animating2 = false;
			bonusActive = false;

			for (int r = 0; r < 8; r++) {
				for (int c = 0; c < 8; c++) {
					if (cells[r][c].removing) {
						cells[r][c].blasting = false;
						cells[r][c].removing = false;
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

	/**
	 * One-shot request for the sqr2 sound during a sweep.
	 */
	public static boolean sqr2Pending;

	// Moves the removed tiles toward their target while shrinking them.
	static void moveCellsTowardTarget() {
		// Progress below 16 reads the top half of a 16-column sheet and progress from 16 reads the
		// bottom half; vSize carries the bottom v edge.
		if (effectProgress1 <= 47.0F) {
			float u0 = effectProgress1 / 16.0F;
			float vSize = 0.5F;
			float v0 = 0.0F;
			float uSize = 0.0625F;
			float u1 = u0 + uSize;

			if (effectProgress1 == 1.0F && GameActivity.isSoundEnabled()) {
				if (GameActivity.isSoundAvailable()) {
				}
			}

			if (effectProgress1 >= 16.0F) {
				u0 = (effectProgress1 - 16.0F) / 16.0F;
				v0 = 0.5F;
				vSize = 1.0F;
				uSize = 0.0625F;
				u1 = u0 + uSize;
			}

			drawTileRegion(20, effectX1 - 12.0F, effectY1 - 24.0F, 64.0F, 64.0F, u0, v0, u1, vSize);
			// Long division means each whole 30 ms since comboTime adds one step. For example, 45
			// ms adds 1. comboTime is only reset after 40 ms, so shorter gaps add up.
			if (now - comboTime >= 2L) {
				effectProgress1 = effectProgress1 + (float) ((now - comboTime) / 30L);
			}
		}

		if (GameActivity.isSoundEnabled() && GameActivity.isSoundAvailable() && bombActive) {
			SoundPlayer.play(R.raw.magic6);
			bombActive = false;
		}

		// Movement per call grows with elapsed time, 16 px per 300 ms, and is capped at 4 px.
		float speed = (now - startTime) / 300.0F;
		speed *= 16.0F;
		if (speed > 4.0F) {
			speed = 4.0F;
		}

		boolean allDone = true;

		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < 8; c++) {
				if (cells[r][c].removing && cells[r][c].type >= 0) {
					// Despite the names, start is the fixed target point (targetX, targetY + 40),
					// and targetX/targetY are the tile's current drawn position, so startDistance
					// is the distance still to fly.
					float startX = cells[r][c].targetX;
					float startY = cells[r][c].targetY + 40.0F;
					float origStartX = cells[r][c].targetX;
					float origStartY = cells[r][c].targetY + 40.0F;
					float targetX = cells[r][c].drawX;
					float targetY = cells[r][c].drawY;
					float totalDx = targetX - startX;
					float totalDy = targetY - startY;
					float startDistance = (float) Math.sqrt(totalDx * totalDx + totalDy * totalDy);
					float currDx = cells[r][c].targetX;
					float currDy = cells[r][c].targetY + 40.0F;
					float endX = cells[r][c].posX;
					float endY = cells[r][c].posY;
					float remDx = endX - currDx;
					float remDy = endY - currDy;
					// remaining is the full distance from the tile's home (posX, posY) to the
					// target point. It stays constant during the flight and is used to normalise
					// the direction.
					float remaining = (float) Math.sqrt(remDx * remDx + remDy * remDy);
					float unitDx = cells[r][c].targetX - cells[r][c].posX;
					float unitDy = cells[r][c].targetY + 40.0F - cells[r][c].posY;
					// The drawn position steps along the home-to-target direction by speed pixels
					// each call.
					cells[r][c].drawX = cells[r][c].drawX + unitDx / remaining * speed;
					cells[r][c].drawY = cells[r][c].drawY + unitDy / remaining * speed;

					// lastDistance starts at 0, so it is seeded with the full distance on the
					// first call; the end-of-flight block resets it to 0 for the next run.
					if (cells[r][c].lastDistance == 0.0F) {
						cells[r][c].lastDistance = remaining;
					}

					if (startDistance <= cells[r][c].lastDistance) {
						// Size follows 40 times sin of the fraction left times 90 degrees. With
						// remaining 100 and 50 px left, that is about 28.3 px. At 3 px left it is
						// about 1.9, which ends the tile. If the tile has moved away from the
						// target since the last call, its size is 1.
						cells[r][c].size = (float) (40.0D * Math.sin(startDistance * 90.0D / remaining * 3.14D / 180.0D));
					} else {
						cells[r][c].size = 1.0F;
					}

					// A tile below 2 px is finished: its type becomes -1, so later calls no longer
					// count it toward allDone.
					if (cells[r][c].size < 2.0F) {
						cells[r][c].size = 40.0F;
						cells[r][c].previousType = cells[r][c].type;
						cells[r][c].type = -1;
					} else {
						cells[r][c].lastDistance = startDistance;

						// Types 15, 16, 17 and 30 to 33 are not drawn here.
						if (cells[r][c].type != 15) {
							boolean skipDraw = false;
							int tileId = cells[r][c].type;

							if (tileId == 30) {
								skipDraw = true;
							} else if (tileId == 31) {
								skipDraw = true;
							} else if (tileId == 32) {
								skipDraw = true;
							} else if (tileId == 33) {
								skipDraw = true;
							} else if (tileId == 16) {
								skipDraw = true;
							} else if (tileId == 17) {
								skipDraw = true;
							}

							if (!skipDraw) {
								// removing is cleared early only if the drawn position lands
								// exactly on the target point.
								if (cells[r][c].drawX == origStartX && cells[r][c].drawY == origStartY) {
									cells[r][c].removing = false;
								}

								drawTile(cells[r][c].type, cells[r][c].drawX, cells[r][c].drawY, cells[r][c].size, cells[r][c].size);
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
		if (effectProgress1 >= 32.0F && allDone) {
			animating2 = false;
			bombPending = false;

			for (int r = 0; r < 8; r++) {
				for (int c = 0; c < 8; c++) {
					if (cells[r][c].removing) {
						cells[r][c].lastDistance = 0.0F;
						cells[r][c].removing = false;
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
	 * Target row or column of the current sweep; updateBoard compares the bar's cell against it.
	 */
	public static int sweepIndex;
	public static int lastPlacedId;

	/**
	 * Animates types 30 to 33 on an 8-frame strip at the same speed as the bonus cells. Type 30 is
	 * only an entry point that turns into 31.
	 */
	static void animateSpecialCells() {
		float step = (now - startTime) / 800.0F;
		step *= 8.0F;

		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < 8; c++) {
				if (cells[r][c].type == 30 || cells[r][c].type == 31 || cells[r][c].type == 32 || cells[r][c].type == 33) {
					cells[r][c].frameCount = 8;

					if (cells[r][c].type == 30) {
						cells[r][c].type = 31;
						cells[r][c].frame = 0.0F;
						cells[r][c].frameTime = now;
					}

					if (cells[r][c].frame >= 0.0F && cells[r][c].frame < cells[r][c].frameCount) {
						float u0 = (float) (int) cells[r][c].frame / cells[r][c].frameCount;
						float u1 = u0 + 1.0F / cells[r][c].frameCount;
						float drawSize = 40.0F;
						int offsetX;

						// offsetX is added to the y coordinate, so type 33 is drawn 5 px higher
						// and larger, at 49 px.
						if (cells[r][c].type == 31) {
							drawSize = 40.0F;
							offsetX = 0;
						} else if (cells[r][c].type == 33) {
							offsetX = -5;
							drawSize = 49.0F;
						} else {
							offsetX = 0;
							drawSize = 40.0F;
						}

						drawTileRegion(cells[r][c].type, cells[r][c].posX, cells[r][c].posY + offsetX, drawSize, drawSize, u0, 0.0F, u1, 1.0F);
					}

					cells[r][c].frame = cells[r][c].frame + step;
					cells[r][c].frameTime = now;
					if (cells[r][c].frame < 0.0F) {
						cells[r][c].frame = 0.0F;
					}

					if (cells[r][c].frame >= cells[r][c].frameCount) {
						// type 31 plays twice, then a random step to 32 or 33
						if (cells[r][c].type == 31 && cells[r][c].loopCount == 0) {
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

		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < 8; c++) {
				if (cells[r][c].type == 16 || cells[r][c].type == 17) {
					cells[r][c].frameCount = 8;

					if (cells[r][c].type == 16) {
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
}
