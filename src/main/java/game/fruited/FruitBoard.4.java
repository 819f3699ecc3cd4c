/*
 * Drives a match-three fruit board held entirely in static fields, advanced once per frame through
 * drawFrame. endState chooses the phase: setup, clearing render target 2, playing, or a score
 * screen. While playing, the frame draws the board and runs its animations in a fixed
 * back-to-front order. resolveBoard fills the 8x8 cells grid from the current level's weights and
 * re-rolls tiles until no run of three is left. animateTiles moves tiles during a cascade and
 * resets every cell once they all arrive. Every method reads the shared now, startTime and cells
 * fields.
 */
package game.fruited;

import android.graphics.Color;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Message;
import com.igoldtech.an.gllibrary.draw.Renderer;
import java.util.Random;

public class FruitBoard {
	static int tabMove;
	static int patternIndex = 0;
	public static boolean flagged;
	public static int score;
	static Level[] levels;
	public static boolean levelFlag = true;
	public static long lastMoveTime;
	public static boolean bonusActive;
	/**
	 * Selects the drawFrame branch: 0 sets up, 1 clears the target, 2 plays, and 3 to 5 show the
	 * score screen; any other value draws nothing.
	 */
	public static int endState = 0;
	static int[] tileImages = new int[9];
	static int[] bonusIds;
	public static int bonusPoints;
	static int[] spriteIds;
	public static int finished = 0;
	public static int delaySeconds;
	public static int moveCount2;

	static int level2;
	public static int gameMode;
	public static boolean boardDirty;

	public static int bestWorm;
	public static int bestSquirrel;
	public static int bestMonkey;
	public static int rareCount;
	public static int bonusCount2;
	public static int pendingCount;
	public static int collectedCount;
	public static int bestStone;

	public static long comboStartTime;
	public static boolean dropPhase;
	public static int levelTimeLimit;
	public static int bestStreak;
	public static int bestRally;
	public static int maxLevel;
	public static boolean isMenuOpen;
	static int timeLeft;
	public static boolean animating2;
	public static long idleTime;
	public static long bonusTime;
	private static boolean boardDirty2;
	public static boolean cascading;

	public static long startTime;
	public static long lastFrameTime;
	private static String floatingText;
	public static float textY;
	public static float textX;
	public static int textBaseY;
	/**
	 * Maps the index from the weighted pick to a tile kind. The pick can reach index 8 when the
	 * eight weights sum to at most the roll, so this array needs nine entries.
	 */
	static int[] cellFlags;
	public static int lives;
	public static long frameStart;

	public static long deadline;
	static Bundle messageData;
	static Random random;
	public static boolean exitRequested;
	public static boolean animating;
	public static long lastCascadeTime;
	public static long now;

	static int levelIndex2 = 1;
	public static long animEnd;
	public static long animStart;
	public static long resumeTime;
	public static int frameCount;
	static int nextTileCount;
	public static boolean optionsShown;
	/**
	 * Indexed [row][col] over an 8x8 grid of 40-pixel cells, with the first row at y 80.
	 */
	static Tile[][] cells;
	/**
	 * animateTiles walks the first 300 entries, so this array must hold at least that many.
	 */
	static Particle[] particles;
	static int nextSpawnDelay;
	public static boolean frozen;

	public static boolean bombPending;
	public static boolean bonusedScore;

	/**
	 * drawFrame calls this on every frame while endState is 0. It resets using the current
	 * levelFlag and then calls setMode(1).
	 */
	public static void initGame() {
		reset(levelFlag);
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
			Renderer.drawTexture(tileImages[patternIndex], 0f, 0f, 320f, 480f, 0f, 0f, 1, 1);

			drawBoard();
			Renderer.drawTarget(2, 0, 0, 320f, 480f);
			pulseCells();

			updateCellTimers();
			if (gameMode == 10) {
				drawLives();
			}
			drawScoreText();

			// Board logic runs only while no cascade or falling animation is under way. It also
			// stops once flagged is set, which endState 4 does.
			if (!cascading && !animating) {
				if (!flagged) {
					if (frozen && !dropPhase) {
						updateBoard2();

					}
					if (dropPhase && !animating2) {
						// The deadline is pushed forward on every frame of this phase. For
						// example, with delaySeconds 3 it stays at now + 4000 ms and never expires
						// while this branch runs.
						deadline = now + (delaySeconds * 1000) + 1000;
						drawCountdowns();
					}
					if (animating2) {
						deadline = now + (delaySeconds * 1000) + 1000;

						animateFalling();
					}
					animateSpecialCells();
					animateBonusCells();
					drawArrows();
					updateWorms();
				}

			}
			// drawScoreScreen clears boardDirty2 in states 4 and 5, so selection drawing resumes
			// after those screens.
			if (boardDirty2 == false) {

				animateSelected();
			}
			Renderer.drawImage(R.drawable.tile_end, 75f, 387f, 46f, 46f);

			// the bar is drawn with a start offset and extra width that grow in steps
			if (frameCount <= 50) {
				Renderer.drawImage(R.drawable.tilebar, 82f, 410f, (frameCount + 15), 23);
			}
			// The steps make the bar jump at each boundary. At frameCount 50 it is drawn at x 82
			// with width 65; at 51 it moves to x 78 with width 76.
			if (frameCount > 50 && frameCount <= 70) {
				Renderer.drawImage(R.drawable.tilebar, 78f, 410f, (frameCount + 25), 23);
			}
			if (frameCount > 70 && frameCount <= 120) {
				Renderer.drawImage(R.drawable.tilebar, 76f, 410f, (frameCount + 35), 23);
			}
			if (frameCount > 120) {
				// For example, frameCount 130 gives x 75 and width 185.
				Renderer.drawImage(R.drawable.tilebar, 75f, 410f, (frameCount + 55), 23);
			}

			settleColumns();
			if (bombPending) {
				moveCellsTowardTarget();
			}
			if (bonusActive) {
				updateBanner();
			}

			if (cascading) {
				animateTiles();
			}
			if (animating) {
				moveFallingItems();
			}
			drawFloatingText();
			drawOverlay();
			drawPopups();

			break;

		case 3:
			drawScoreScreen();

			break;
		// States 3 and 5 only draw the score screen. State 4 also sets flagged and exitRequested,
		// which halts board logic if play is drawn again.
		case 4:
			flagged = true;
			exitRequested = true;
			drawScoreScreen();

			break;
		case 5:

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
			Fonts.drawer.drawText(10, "" + floatingText,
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
		for (int row = 0; row < 8; ++row) {
			for (int col = 0; col < 8; ++col) {

				// weighted pick of the tile kind from the level's percentages
				int rand = nextPositiveInt() % 100;
				int weightSum = 0;
				int itemIndex = 0;
				while (itemIndex < 8) {
					int weight = levels[levelIndex2].weights[itemIndex];
					weightSum += weight;
					if (weightSum > rand)
						break;
					++itemIndex;
				}
				cells[row][col].kind = cellFlags[itemIndex];
				// Targets come from the grid position. For example, row 2, col 3 gives (120, 160).
				cells[row][col].targetX = col * 40;
				cells[row][col].targetY = row * 40 + 80;

			}
		}

		// re-roll the third tile of every run of three until no match is left
		while (hasMatch()) {
			// colRun stops at 5, so the run end colRun + 2 never passes column 7. A re-rolled tile
			// can come up with the same kind again, which is why the outer loop repeats until
			// hasMatch is false.
			for (int rowRun = 0; rowRun < 8; ++rowRun) {
				for (int colRun = 0; colRun < 6; ++colRun) {
					int kind = cells[rowRun][colRun].kind;
					int endCol = colRun + 1;
					for (; endCol <= colRun + 2; ++endCol) {
						int compareKind = cells[rowRun][endCol].kind;
						if (kind != compareKind)
							break;
						if (kind == compareKind && endCol == colRun + 2) {
							int rand2 = nextPositiveInt() % 100;
							int weightSum2 = 0;
							int index2 = 0;
							while (index2 < 8) {
								int weight2 = levels[levelIndex2].weights[index2];
								weightSum2 += weight2;
								if (weightSum2 > rand2)
									break;
								++index2;
							}
							cells[rowRun][endCol].kind = cellFlags[index2];
						}
					}
				}
			}
			// Same pass down the columns: rowRun stops at 5, and only the third cell of a vertical
			// run is re-rolled.
			for (int colRun = 0; colRun < 8; ++colRun) {
				for (int rowRun = 0; rowRun < 6; ++rowRun) {
					int kind = cells[rowRun][colRun].kind;
					int endRow = rowRun + 1;
					for (; endRow <= rowRun + 2; ++endRow) {
						int compareKind = cells[endRow][colRun].kind;
						if (kind != compareKind)
							break;
						if (kind == compareKind && endRow == rowRun + 2) {
							int rand2 = nextPositiveInt() % 100;
							int weightSum2 = 0;
							int index2 = 0;
							while (index2 < 8) {
								int weight2 = levels[levelIndex2].weights[index2];
								weightSum2 += weight2;
								if (weightSum2 > rand2)
									break;
								++index2;
							}
							cells[endRow][colRun].kind = cellFlags[index2];
						}
					}
				}
			}
			// When findSwapMatchMarked reports no available swap, every cell is drawn again. The
			// while condition then re-checks the whole board.
			if (!findSwapMatchMarked()) {

				// no move is possible: fill the whole board again
				for (int row = 0; row < 8; ++row) {
					for (int col = 0; col < 8; ++col) {

						int rand = nextPositiveInt() % 100;
						int weightSum = 0;
						int itemIndex = 0;
						while (itemIndex < 8) {
							int weight = levels[levelIndex2].weights[itemIndex];
							weightSum += weight;
							if (weightSum > rand)
								break;
							++itemIndex;
						}
						cells[row][col].kind = cellFlags[itemIndex];
						cells[row][col].targetX = col * 40;
						cells[row][col].targetY = row * 40 + 80;

					}
				}

			}
		}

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
		for (int particleIndex = 0; particleIndex < 300; ++particleIndex) {
			if (particles[particleIndex].active) {
				particles[particleIndex].active = false;
			}
		}

		boolean allReached = true;

		for (int row = 0; row < 8; ++row) {
			for (int col = 0; col < 8; ++col) {
				if (cells[row][col].moving) {
					float x1 = cells[row][col].startX;
					float y1 = cells[row][col].startY;
					float x2 = cells[row][col].targetX;
					float y2 = cells[row][col].targetY;
					float dx = x2 - x1;
					float dy = y2 - y1;
					float length = (float) Math.sqrt(dx * dx + dy * dy);

					float deltaX = cells[row][col].startX
							- cells[row][col].targetX;
					float deltaY = cells[row][col].startY
							- cells[row][col].targetY;
					// Each step adds speed pixels along the unit vector of start minus target. A
					// zero-length path divides by zero here.
					cells[row][col].posX += deltaX / length * speed;
					cells[row][col].posY += deltaY / length * speed;

					float sx = cells[row][col].startX;
					float sy = cells[row][col].startY;
					float currentX = cells[row][col].posX;
					float currentY = cells[row][col].posY;
					float moveX = currentX - sx;
					float moveY = currentY - sy;
					float traveledDistance = (float) Math.sqrt(moveX * moveX
							+ moveY * moveY);

					// travel is compared with the distance from startX/startY, not with the
					// distance left to the target.
					float remaining = cells[row][col].travel - traveledDistance;

					// tile size follows a cosine over the travelled part of the path
					float size = (float) Math
							.cos(((traveledDistance * 90f) / length) * 3.14f
									/ 180)
							* 40f;
					if (size > 40f) {
						size = 40f;
					}
					// For example, halfway along the path the angle is 45 degrees, so the scale is
					// cos(45°) * 40, about 28.
					cells[row][col].scale = (int) size;
					// Distance travelled is never negative. So the first test holds whenever the
					// tile has covered at most 5 pixels, and the second holds once it has gone
					// past travel.
					if ((remaining >= cells[row][col].travel - 5f && remaining <= cells[row][col].travel + 5f)
							|| remaining < 0) {
						cells[row][col].scale = 40f;

						cells[row][col].moving = false;
					}
					// A cell that stops on this frame still clears allReached. The cascade
					// therefore ends one frame after the last tile stops.
					allReached = false;

				}

				// Every cell is drawn, moving or not, centred on its position by the 20-pixel
				// offset.
				drawTile(cells[row][col].kind, cells[row][col].posX - 20,
						cells[row][col].posY - 20, cells[row][col].scale,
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

			for (int row = 0; row < 8; ++row) {
				for (int col = 0; col < 8; ++col) {
					cells[row][col].pulsed = false;
					// Gives a variant between 2 and 8 inclusive.
					int rand = nextPositiveInt() % 7;
					cells[row][col].variant = rand + 2;

					cells[row][col].falling = false;
					cells[row][col].startX = 0;
					cells[row][col].startY = 0;
					cells[row][col].targetX = row * 40;
					cells[row][col].targetY = 80 + col * 40;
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
			if (gameMode == 10 || gameMode == 12 || gameMode == 11) {

				saveGame();

			} else if (gameMode == 13) {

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

		if (endState == 4 || endState == 5) {
			boardDirty2 = false;
			optionsShown = false;

			// With lives left, the run's own totals are shown: maxLevel, bonusCount2, rareCount,
			// pendingCount and collectedCount.
			if (lives >= 1) {
				Renderer.drawImage(R.drawable.score_head, 40f, 86f, 256f, 128f);

				Renderer.drawImage(spriteIds[25], 75f, 25f, 256f, 64f);

				Fonts.smallDrawer.drawText(10, "" + score, 160f, 150f, 150f, 50f, .45f,
						-7f, Color.WHITE, 255f, 0);

				Fonts.drawer.drawText(15, "Longest Rally", 190, 200, 100f, 50f, .45f, -4f,
						color, 255f, 1);
				Fonts.drawer.drawText(10, "Monkey", 190, 225, 100f, 50f, .45f, -4f, color,
						255f, 1);
				Fonts.drawer.drawText(10, "Squirrel", 190, 250, 100f, 50f, .45f, -4f,
						color, 255f, 1);
				Fonts.drawer.drawText(10, "Stone", 190, 275, 100f, 50f, .45f, -4f, color,
						255f, 1);
				Fonts.drawer.drawText(10, "Worm", 190, 300, 100f, 50f, .45f, -4f, color,
						255f, 1);

				Fonts.drawer.drawText(5, "" + maxLevel, 205, 200, 100f, 50f, .45f, -4f,
						color, 255f, 2);
				Fonts.drawer.drawText(5, "" + bonusCount2, 205, 225, 100f, 50f, .45f, -4f,
						color, 255f, 2);
				Fonts.drawer.drawText(5, "" + rareCount, 205, 250, 100f, 50f, .45f, -4f,
						color, 255f, 2);
				Fonts.drawer.drawText(5, "" + pendingCount, 205, 275, 100f, 50f, .45f,
						-4f, color, 255f, 2);
				Fonts.drawer.drawText(5, "" + collectedCount, 205, 300, 100f, 50f, .45f,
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
				if (gameMode != 11) {
					Renderer.drawImage(R.drawable.score_head, 40f, 86f, 256f, 128f);
					Renderer.drawImage(spriteIds[26], 75f, 25f, 256f, 64f);

					Fonts.smallDrawer.drawText(15, "" + score, 160f, 150f, 150f, 50f,
							.45f, -7f, Color.WHITE, 255f, 0);

				} else {
					Renderer.drawImage(R.drawable.score_head, 40f, 86f, 256f, 128f);
					Renderer.drawImage(spriteIds[26], 75f, 25f, 256f, 64f);

					Fonts.smallDrawer.drawText(15, "" + bestStreak, 160f, 150f, 150f, 50f,
							.45f, -7f, Color.WHITE, 255f, 0);

				}

				if (!GameActivity.inputHidden) {
					Renderer.drawImage(R.drawable.playername_frame, 80f, 219f, 160f, 40f);

				}
				// A loadStatus of 0 with the input hidden means the submission is still waiting.
				// Any other status shows the stored best values, but only when the input is
				// hidden.
				if ((GameActivity.loadStatus == 0 && GameActivity.inputHidden)) {
					Fonts.drawer.drawText(20, "Submitting ,Please wait...", 160f, 245f, 200f, 50f,
							.5f, -4f, color, 255f, 0);

				}else if((GameActivity.loadStatus != 0)){

					isRankPending = false;
					if (GameActivity.inputHidden == true) {

					Fonts.drawer.drawText(15, "Longest Rally", 190, 200, 100f, 50f, .45f, -4f,
							color, 255f, 1);
					Fonts.drawer.drawText(10, "Monkey", 190, 225, 100f, 50f, .45f, -4f, color,
							255f, 1);
					Fonts.drawer.drawText(10, "Squirrel", 190, 250, 100f, 50f, .45f, -4f,
							color, 255f, 1);
					Fonts.drawer.drawText(10, "Stone", 190, 275, 100f, 50f, .45f, -4f, color,
							255f, 1);
					Fonts.drawer.drawText(10, "Worm", 190, 300, 100f, 50f, .45f, -4f, color,
							255f, 1);

					Fonts.drawer.drawText(5, "" + bestRally, 205, 200, 100f, 50f, .45f, -4f,
							color, 255f, 2);
					Fonts.drawer.drawText(5, "" + bestMonkey, 205, 225, 100f, 50f, .45f, -4f,
							color, 255f, 2);
					Fonts.drawer.drawText(5, "" + bestSquirrel, 205, 250, 100f, 50f, .45f, -4f,
							color, 255f, 2);
					Fonts.drawer.drawText(5, "" + bestStone, 205, 275, 100f, 50f, .45f, -4f,
							color, 255f, 2);
					Fonts.drawer.drawText(5, "" + bestWorm, 205, 300, 100f, 50f, .45f, -4f,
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
			Fonts.drawer.drawText(50, l, x, line, 300f, 100f, fontSize, -4f, textColor,
					255f, align);
			line += lineSpacing;
		}
	}

}
