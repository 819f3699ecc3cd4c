package game.fruited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rounds of play in every mode, through the menus, the board's touches and its own rules. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	Phone phone;

	@Before
	public void boot() {
		phone = new Phone();
	}

	/** Lets the fly-in (or the drops of a swap) run until the board is at rest in play. */
	void settle() {
		for (int i = 0; i < 400 && (FruitBoard.getMode() != 2 || FruitBoard.cascading || FruitBoard.animating
				|| FruitBoard.tilesFalling || FruitBoard.dropPhase || FruitBoard.frozen
				|| FruitBoard.bombPending || FruitBoard.bonusActive); i++) {
			phone.frames(1);
		}
		phone.frames(2);
	}

	void startClassic() {
		phone.tap(69, 115); // New Game
		phone.tap(67, 112); // Classic
		settle();
	}

	void assertPlayingAFreshBoard(int mode) {
		assertEquals(1, FruitedMenuRenderer.getScreenState());
		assertEquals(2, FruitBoard.getMode());
		assertEquals(mode, FruitBoard.getLevel());
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				int type = FruitBoard.cells[row][col].type;
				assertTrue(type >= 0);
				assertEquals(col * 40, FruitBoard.cells[row][col].posX, 0); // drawn in its own place
				assertEquals(row * 40 + 80, FruitBoard.cells[row][col].posY, 0);
				assertTrue(col > 5 || type != FruitBoard.cells[row][col + 1].type || type != FruitBoard.cells[row][col + 2].type);
				assertTrue(row > 5 || type != FruitBoard.cells[row + 1][col].type || type != FruitBoard.cells[row + 2][col].type);
			}
		}
		assertNotNull(Phone.findMatchingSwap());
	}

	/** Fills the level's progress and lets the level end. */
	void fillTheLevel() {
		FruitBoard.tilesCollected = FruitBoard.levelTarget;
		for (int i = 0; i < 300 && FruitBoard.getMode() != 4; i++) {
			phone.frames(1);
		}
	}

	void assertTheShuffleIsOfferedAndDealsAMove() {
		assertEquals("No more moves left, Board will be shuffled ...", phone.dialog());
		phone.answer(DialogInterface.BUTTON_POSITIVE);
		settle();
		assertNotNull(Phone.findMatchingSwap());
	}

	void quitToMenu() {
		phone.back();
		phone.answer(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void everyModeStartsAFullBoardWithAMove() {
		startClassic();
		assertPlayingAFreshBoard(10);
		quitToMenu();
		phone.tap(69, 115);
		phone.tap(220, 114); // Score Panic
		settle();
		assertPlayingAFreshBoard(11);
		quitToMenu();
		phone.tap(69, 115);
		phone.tap(243, 221); // Continuous
		settle();
		assertPlayingAFreshBoard(13);
		quitToMenu();
		phone.tap(69, 115);
		phone.tap(70, 226); // Time Attack
		assertEquals(10, MenuRenderer.getScreenId());
		phone.tap(259, 420); // select screen
		phone.tap(160, 250); // the middle cell of the grid
		assertEquals(4, FruitedMenuRenderer.getSelectedCell());
		phone.back();
		phone.tap(220, 114); // 10 min
		settle();
		assertPlayingAFreshBoard(12);
		assertEquals(10, GameActivity.getTimeAttackMinutes());
	}

	@Test
	public void aMatchingSwapScoresAndRefillsAndOtherSwapsGoBack() {
		startClassic();
		int[] move = Phone.findMatchingSwap();
		phone.swap(move[0], move[1], move[2], move[3]);
		settle();
		assertTrue(FruitBoard.score > 0);
		assertTrue(FruitBoard.progressWidth > 0); // the progress bar and its monkey moved
		assertPlayingAFreshBoard(10);

		int score = FruitBoard.score;
		String board = phone.board();
		for (int col = 0; col < 7; col++) {
			if (FruitBoard.cells[0][col].type != FruitBoard.cells[0][col + 1].type
					&& !Phone.tradeMatches(FruitBoard.cells[0][col], FruitBoard.cells[0][col + 1])) {
				phone.swap(0, col, 0, col + 1);
				settle();
				break;
			}
		}
		assertEquals(board, phone.board());
		assertEquals(score, FruitBoard.score);
	}

	@Test
	public void levelEndShowsNextWhichStartsTheNextLevel() {
		startClassic();
		int level = FruitBoard.currentLevel;
		fillTheLevel();
		assertEquals(4, FruitBoard.getMode());
		assertTrue(FruitedMenuRenderer.nextButton.visible);
		phone.tap(165, 369); // Next
		settle();
		assertEquals(level + 1, FruitBoard.currentLevel);
		assertPlayingAFreshBoard(10);
	}

	@Test
	public void theMoveTimerTakesLivesUntilTheGameIsOver() {
		startClassic();
		FruitBoard.deadline = FruitBoard.tickTime; // the move's seconds have run out
		phone.frames(2);
		assertEquals(2, FruitBoard.lives);
		FruitBoard.lives = 1;
		settle();
		FruitBoard.deadline = FruitBoard.tickTime;
		for (int i = 0; i < 400 && FruitBoard.getMode() != 5; i++) {
			phone.frames(1);
		}
		assertEquals(5, FruitBoard.getMode());
		assertEquals(GameActivity.getSocialHelper().submittedLeaderboardId, phone.activity.getString(R.string.lead_Classic));
	}

	@Test
	public void scorePanicEndsAtMinusAThousandAndTimeAttackWhenItsMinutesRunOut() {
		phone.tap(69, 115);
		phone.tap(220, 114); // Score Panic
		settle();
		FruitBoard.score = -1000;
		for (int i = 0; i < 400 && FruitBoard.getMode() != 5; i++) {
			phone.frames(1);
		}
		assertEquals(GameActivity.getSocialHelper().submittedLeaderboardId, phone.activity.getString(R.string.lead_Score_Panic));
		phone = new Phone(); // started again
		phone.tap(69, 115);
		phone.tap(70, 226); // Time Attack
		phone.tap(70, 112); // 5 min
		settle();
		FruitBoard.lastFrameTime -= 61000; // a minute and a second have passed
		phone.frames(1);
		assertEquals(4, FruitBoard.timeLeft);
		assertEquals(59, FruitBoard.seconds);
		FruitBoard.timeLeft = 1;
		FruitBoard.lastFrameTime -= 60000; // a minute has passed
		for (int i = 0; i < 400 && FruitBoard.getMode() != 5; i++) {
			phone.frames(1);
		}
		assertEquals(GameActivity.getSocialHelper().submittedLeaderboardId, phone.activity.getString(R.string.lead_Time_Min5));
	}

	@Test
	public void hintMarksASwapAndNoMovesShufflesAfterOk() {
		startClassic();
		phone.tap(285, 419); // Hint
		int marked = 0;
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				marked += FruitBoard.cells[row][col].targeted ? 1 : 0;
			}
		}
		assertEquals(2, marked);

		stripes(); // no swap lines up three
		assertNull(Phone.findMatchingSwap());
		phone.tap(285, 419);
		assertTheShuffleIsOfferedAndDealsAMove();
	}

	@Test
	public void pauseSavesAndResumeContinuesTheSameBoard() {
		startClassic();
		String board = phone.board();
		int lives = FruitBoard.lives = 2; // one life lost: the restore must bring back 2, not a new game's 3
		FruitBoard.bestWorm = 4; // the game's worm total so far
		phone.tap(37, 419); // Pause
		assertEquals(3, FruitBoard.getMode());
		assertTrue(FruitedMenuRenderer.resumeButton.visible);
		phone.tap(160, 260); // Setting
		assertTrue(FruitedMenuRenderer.onlineUpdateToggle.visible);
		phone.back();
		phone.tap(160, 210); // Resume
		phone.frames(2);
		assertEquals(2, FruitBoard.getMode());
		assertEquals(board, phone.board());
		assertEquals(lives, FruitBoard.lives);

		phone.activity.onPause();
		phone.frames(1);
		assertEquals(3, FruitBoard.getMode());
		phone.tap(160, 310); // Main Menu
		assertEquals(0, FruitedMenuRenderer.getScreenState());

		phone.tap(69, 115);
		phone.tap(67, 112); // Classic again: the saved game is offered
		assertEquals("Do you want to Continue saved Game?", phone.dialog());
		phone.answer(DialogInterface.BUTTON_POSITIVE);
		settle();
		assertEquals(board, phone.board());
		assertEquals(lives, FruitBoard.lives);
		assertEquals(4, FruitBoard.bestWorm);
		assertTrue(FruitedMenuRenderer.pauseButton.visible);
	}

	@Test
	public void backDuringPlayAsksToQuit() {
		startClassic();
		phone.back();
		assertEquals("Do you want to quit current game?", phone.dialog());
		phone.answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, FruitedMenuRenderer.getScreenState());
		assertEquals(3, FruitBoard.lives); // the move timer goes on where the dialog stopped it
	}

	void stripes() {
		stripes(FruitBoard.cells);
	}

	/** Hand-made board: diagonal stripes of three of the round's fruit, no specials, no ice. */
	void stripes(Tile[][] grid) {
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				grid[row][col].type = FruitBoard.cellFlags[(row + col) % 3];
				grid[row][col].special = grid[row][col].locked = false;
			}
		}
	}

	@Test
	public void aMonkeyBlastsItsThreeByThreeBlockAndTheLevelAddsItsCreaturesToTheGameTotals() {
		startClassic();
		stripes();
		FruitBoard.cells[3][1].type = 30; // monkey: swapping (3,2) and (4,2) lines it up with two fruit of one kind
		FruitBoard.cells[2][0].type = 15; // stone in its 3x3 blast
		FruitBoard.cells[2][2].type = 16; // squirrel in its 3x3 blast
		int score = FruitBoard.score;
		phone.swap(3, 2, 4, 2);
		for (int i = 0; i < 100 && !FruitBoard.bombPending; i++) {
			phone.frames(1);
		}
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				assertEquals(row >= 2 && row <= 4 && col <= 2, FruitBoard.cells[row][col].cleared);
			}
		}
		settle();
		assertTrue(FruitBoard.score - score >= 9 * 2 * FruitBoard.bonusPoints); // addBonus(9)
		assertPlayingAFreshBoard(10);
		int monkeys = FruitBoard.monkeyCount, squirrels = FruitBoard.squirrelCount, stones = FruitBoard.stoneCount;
		assertTrue(monkeys >= 1 && squirrels >= 1 && stones >= 1);
		fillTheLevel();
		phone.tap(165, 369); // Next
		settle();
		assertEquals(monkeys, FruitBoard.bestMonkey);
		assertEquals(squirrels, FruitBoard.bestSquirrel);
		assertEquals(stones, FruitBoard.bestStone);
		assertEquals(0, FruitBoard.monkeyCount);
	}

	@Test
	public void aWormInARunBreaksTheIceBesideItIntoParticlesAndWormsCountDownOnEverySwap() {
		startClassic();
		stripes();
		FruitBoard.cells[3][1].type = FruitBoard.cellFlags[0]; // row 3 starts with two of a kind
		FruitBoard.cells[3][0].special = true; // a worm on the first of them
		FruitBoard.cells[3][0].specialCount = 5;
		FruitBoard.cells[2][0].locked = true; // ice above it
		FruitBoard.cells[7][7].special = true; // a worm away from the run
		FruitBoard.cells[7][7].specialCount = 4;
		int worms = FruitBoard.collectedCount;
		phone.swap(3, 2, 4, 2);
		int most = 0, active = 0;
		for (int i = 0; i < 400 && (most == 0 || active > 0); i++) {
			phone.frames(1);
			active = 0;
			for (Particle particle : FruitBoard.particles) {
				active += particle.active ? 1 : 0;
			}
			most = Math.max(most, active);
		}
		assertEquals(8, most); // one per direction, and all of them fly off the screen
		assertEquals(0, active);
		assertTrue(!FruitBoard.cells[2][0].locked);
		assertEquals(worms + 1, FruitBoard.collectedCount);
		assertEquals(3, FruitBoard.cells[7][7].specialCount);
	}

	@Test
	public void aMoveShowsItsPointsAndItsBannerCountsOnlyItsOwnTiles() throws Exception {
		startClassic();
		FruitBoard.rallyLength = 100; // tiles of earlier moves
		int[] move = Phone.findMatchingSwap();
		phone.swap(move[0], move[1], move[2], move[3]);
		settle();
		assertTrue(FruitBoard.rallyLength > 0 && FruitBoard.rallyLength < 100);
		java.lang.reflect.Field text = FruitBoard.class.getDeclaredField("floatingText");
		text.setAccessible(true);
		assertTrue(((String) text.get(null)).matches("[1-9][0-9]*"));
	}

	@Test
	public void aLineTileSweepsItsRowAndEachSweepPlaysTheBlast() {
		startClassic();
		for (int type : new int[] { 16, 17 }) {
			stripes();
			FruitBoard.cells[4][2].type = type; // swapping (3,1) and (4,1) lines up A A line-tile A in row 4
			FruitBoard.tilesCollected = 0;
			int score = FruitBoard.score;
			phone.swap(3, 1, 4, 1);
			for (int i = 0; i < 100 && !FruitBoard.bonusActive; i++) {
				phone.frames(1);
			}
			float firstBlastFrame = 99;
			for (int i = 0; i < 300 && FruitBoard.bonusActive; i++) {
				for (int col = 0; col < 8; col++) {
					assertTrue(FruitBoard.cells[4][col].cleared);
					if (FruitBoard.cells[4][col].blasting) {
						firstBlastFrame = Math.min(firstBlastFrame, FruitBoard.cells[4][col].blastFrame);
					}
				}
				phone.frames(1);
			}
			settle();
			assertTrue(firstBlastFrame < 1); // the blast strip starts at its first frame, on the second sweep too
			assertTrue(FruitBoard.score - score >= 8 * 2 * FruitBoard.bonusPoints); // addBonus(8)
			assertPlayingAFreshBoard(10);
		}
	}

	@Test
	public void typeFifteenIsAnimatedAndSpecialsSpawnFromTheirBands() {
		startClassic();
		stripes();
		FruitBoard.cells[4][2].type = 15;
		phone.frames(10);
		assertEquals(8, FruitBoard.cells[4][2].frameCount); // animateTimedCells plays its strip
		FruitBoard.cells[4][2].type = FruitBoard.cellFlags[1]; // a plain run of four after the swap
		FruitBoard.totalSpecial = 99;
		FruitBoard.specialThresholds[0] = 0; // every roll but 0 lands in the freeze band
		FruitBoard.specialThresholds[1] = 99;
		phone.swap(3, 1, 4, 1);
		boolean freeze = false;
		for (int i = 0; i < 100 && !freeze; i++) {
			phone.frames(1);
			for (int row = 0; row < 8; row++) {
				for (int col = 0; col < 8; col++) {
					freeze |= FruitBoard.cells[row][col].type == 33;
				}
			}
		}
		assertTrue(freeze);
	}

	@Test
	public void aContinuedGamePlaysItsOwnLevelWhateverWasPlayedBefore() {
		startClassic();
		assertEquals(0, FruitBoard.patternIndex); // level 1's background
		fillTheLevel();
		phone.tap(165, 369); // Next
		settle();
		assertEquals(1, FruitBoard.patternIndex); // level 2 draws its own
		assertEquals(FruitBoard.colorForIndex(FruitBoard.levelTable[1][8]), FruitBoard.levelColor);
		int bonus = FruitBoard.bonusPoints, delay = FruitBoard.delaySeconds, step = FruitBoard.comboStep;
		int specials = FruitBoard.totalSpecial, band = FruitBoard.specialThresholds[1];
		phone.tap(37, 419); // Pause
		phone.tap(160, 310); // Main Menu
		phone.tap(69, 115);
		phone.tap(220, 114); // Score Panic
		settle();
		assertEquals(FruitBoard.colorForIndex(FruitBoard.levelTable[8][8]), FruitBoard.peakLabelColor);
		quitToMenu();
		phone = new Phone(); // and a new process: nothing is left of the last round
		FruitBoard.totalSpecial = FruitBoard.specialThresholds[1] = 0;
		phone.tap(69, 115);
		phone.tap(67, 112); // Classic
		phone.answer(DialogInterface.BUTTON_POSITIVE); // Continue
		settle();
		assertEquals(2, FruitBoard.currentLevel);
		assertEquals(bonus, FruitBoard.bonusPoints);
		assertEquals(delay, FruitBoard.delaySeconds);
		assertEquals(step, FruitBoard.comboStep);
		assertEquals(specials, FruitBoard.totalSpecial);
		assertEquals(band, FruitBoard.specialThresholds[1]);
		assertEquals(1, FruitBoard.patternIndex);
	}

	@Test
	public void aSettledMoveIsSavedAndAMoveThatLeavesNoSwapOffersTheShuffle() {
		phone.tap(69, 115);
		phone.tap(243, 221); // Continuous
		settle();
		stripes();
		FruitBoard.cells[4][2].type = FruitBoard.cellFlags[1]; // a plain run of four after the swap
		phone.swap(3, 1, 4, 1);
		settle();
		assertTrue(FruitBoard.score > 0);
		assertEquals(FruitBoard.score, phone.activity.getSharedPreferences("gameStatePref", 0).getInt("fruited2v1.0.0_cn_game2", 0));

		stripes();
		FruitBoard.cells[4][2].type = FruitBoard.cellFlags[1];
		phone.swap(3, 1, 4, 1);
		for (int i = 0; i < 100 && !FruitBoard.tilesFalling; i++) {
			phone.frames(1);
		}
		stripes(FruitBoard.boardSnapshot); // the fall lands on stripes: no swap lines up three
		settle();
		assertTheShuffleIsOfferedAndDealsAMove();
	}

	@Test
	public void theFirstTapOnAFruitDrawsItsSelectionFrame() {
		startClassic();
		phone.tap(20, 100); // row 0, column 0
		assertTrue(FruitBoard.cells[0][0].selected);
	}

	@Test
	public void aWormCountsDownOnKeptSwapsAndAtZeroSpreadsToANeighbour() {
		startClassic();
		stripes();
		FruitBoard.totalSpecial = 0; // no new worms from the refill
		FruitBoard.cells[4][2].type = FruitBoard.cellFlags[1];
		FruitBoard.cells[7][7].special = true;
		FruitBoard.cells[7][7].specialCount = 1;
		phone.swap(3, 1, 4, 1);
		settle();
		int worms = 0;
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				worms += FruitBoard.cells[row][col].special ? 1 : 0;
			}
		}
		assertEquals(2, worms);
		assertTrue(FruitBoard.cells[6][6].special || FruitBoard.cells[6][7].special || FruitBoard.cells[7][6].special);
		assertTrue(FruitBoard.cells[7][7].specialCount >= 2); // re-armed
	}
}
