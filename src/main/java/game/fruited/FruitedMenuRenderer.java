/*
 * Drives the game's OpenGL surface. Each frame draws the intro splash, a menu page or the game
 * board, then decides which buttons are visible. On the touch thread, raw touches are converted
 * into a 320 by 480 virtual space and passed to every button and, during play, to the board.
 * Clicks come back through onButtonClicked, which switches on the button id to change the static
 * scene state, MenuRenderer's screen id, board modes and stored preferences, or to post messages
 * to the activity's handler. State shared with MenuRenderer, FruitBoard and GameActivity is mostly
 * static, and createButtons must run before the first touch dispatch or menu frame because both
 * call straight into the button fields.
 */
package game.fruited;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.Toast;

import com.igoldtech.an.adlibrary2.Ad_Handler;
import com.igoldtech.an.adlibrary2.IGT_Ad_IntsDataHelper;
import com.igoldtech.an.analytics.AnalyticsTracker;
import com.igoldtech.an.gllibrary.render.GLGraphics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as the GL view's renderer and as the listener for interstitial ad events. It is also the
 * click listener of every MenuButton it creates except the exit, exit-cancel and more-games
 * buttons, which get their own anonymous listeners.
 */
public class FruitedMenuRenderer implements GLSurfaceView.Renderer,
		IGT_Ad_IntsDataHelper.IGT_IntsAdListener, ButtonListener {

	/**
	 * One Bundle, created in init, that is filled and attached to each message posted to the
	 * activity's handler. It is never cleared here, so keys put by earlier clicks remain in it.
	 */
	Bundle messageData;
	/**
	 * Current step of drawIntro's sequence: 0 loads textures, 1 animates the logo, 2 runs
	 * splashAnimation and 3 hands over to the menu. It is static, so its value outlives any one
	 * renderer.
	 */
	static int introStep;
	/**
	 * Selected online score period: true for monthly, false for weekly. It decides which tab pair
	 * updateMenuButtons shows and which fetch the retry button repeats.
	 */
	private boolean monthlyTabActive = false;
	private final SplashAnimation splashAnimation = new SplashAnimation();

	/**
	 * Raw screen Y of the previous touch point, not the virtual Y. The move handler replaces it on
	 * every move event, so each move measures only its own step.
	 */
	int touchStartY = 0;
	/**
	 * FruitBoard mode, read at the start of each updateGameButtons call.
	 */
	private int modeState;
	/**
	 * Direction of the last real drag on help pages 501 and 502. It picks the fling direction on
	 * release.
	 */
	private boolean scrollingUp = false;
	/**
	 * Step added to MenuRenderer.helpOffset on each help-page move: -5 when dragging up, +5 when
	 * dragging down. It is reset to 1 on every press.
	 */
	float dragSpeed;
	/**
	 * Grows from 0 to 1 during intro step 1 and is passed to the tag's draw call.
	 */
	private float splashProgress = 0.0f;
	/**
	 * Tween that gives the dot's lift above the logo in intro step 1. Intro step 1 ends when its
	 * remaining() reaches 0.
	 */
	private final Tween dotBounce = new Tween();
	/**
	 * Last message obtained from the activity's handler by a click.
	 */
	private static Message pendingMessage;

	/**
	 * fpsWindowStart opens a measuring window of just over one second. frameCount counts frames
	 * inside it, fps holds the rate rounded down to two decimals, and fpsDisplay holds its whole
	 * part.
	 */
	private static long fpsWindowStart;
	private static int frameCount;
	private static double fps;
	private static int fpsDisplay;

	/**
	 * Loaded in onSurfaceCreated, after the background texture.
	 */
	public static final Tween backgroundLayer = new Tween();

	private static boolean ready;
	public static Typeface titleFont;
	/**
	 * Set by the highscore hub buttons. When true, the mode buttons on page 3 open online
	 * leaderboards. When false, they open local score pages.
	 */
	public static boolean onlineScores;
	/**
	 * Index 0 to 8 of the last level-select cell pressed, row by row in a 3 by 3 grid. Presses
	 * that hit no cell leave it unchanged.
	 */
	private static int selectedCell;

	/**
	 * now is stamped once at the start of every frame. lastTime holds the previous frame's now and
	 * is moved by updateFps. Their difference is the frame delta used by the intro and the board.
	 */
	static long lastTime;
	static long now;

	/**
	 * Frame time of the latest press, taken from now rather than from the event. The saved copy is
	 * written in the same statement.
	 */
	public static double touchDownTime;
	public static double touchDownTimeSaved;

	/**
	 * True while a touch dispatch runs. It is volatile so onDrawFrame's wait loop, on the GL
	 * thread, sees changes made by the touch thread.
	 */
	public static volatile boolean inputLocked;
	/**
	 * True only between beginFrame and endFrame in onDrawFrame.
	 */
	public static boolean rendering;

	static int screenState = 2; // state 0=menu, 1=game, 2=intro

	// menu buttons
	public static MenuButton newGameButton;
	public static MenuButton settingsButton;
	public static MenuButton highScoresButton;
	public static MenuButton resumeButton;
	public static MenuButton mainMenuButton;
	public static MenuButton settingButton;
	private static MenuButton submitButton;
	private static MenuButton scoreButton;
	public static MenuButton nextButton;
	public static MenuButton helpButton;
	public static MenuButton leaderboardButton;
	public static MenuButton shareButton;
	public static MenuButton achievementButton;
	public static MenuButton localHighscoreButton;
	public static MenuButton aboutButton;
	public static MenuButton moreGamesButton;
	public static MenuButton achievementsMenuButton;
	public static MenuButton leaderboardMenuButton;
	public static MenuButton retryButton;
	public static MenuButton exitButton;
	public static MenuButton exitCancelButton;
	public static MenuButton moreIgtButton;

	public static MenuButton classicButton;
	public static MenuButton scorePanicButton;
	public static MenuButton timeAttackButton;
	public static MenuButton continuousButton;

	public static MenuButton fiveMinButton;
	public static MenuButton tenMinButton;
	public static MenuButton thirtyMinButton;
	public static MenuButton selectScreenButton;
	public static MenuButton pauseButton;
	public static MenuButton hintButton;

	public static MenuButton gameModeButton;
	public static MenuButton gamePlayButton;
	public static MenuButton privacyButton;

	/**
	 * Local and online tabs of the score pages. updateMenuButtons shows them on pages 30, 31, 320,
	 * 321 and 323.
	 */
	public static MenuButton myPhoneTabButton;
	public static MenuButton onlineTabButton;
	/**
	 * Weekly and monthly period tabs. At most one Gl and one Dk button are shown at a time, and
	 * each pair covers the same two slots at x 45 and x 173.
	 */
	private MenuButton weeklyGlButton;
	private MenuButton monthlyGlButton;
	private MenuButton weeklyDkButton;
	private MenuButton monthlyDkButton;
	/**
	 * Settings toggles. They are created with indices 0 to 3, which onButtonClicked maps to the
	 * four stored preferences.
	 */
	public static MenuButton plainModeToggle;
	public static MenuButton specialSoundToggle;
	public static MenuButton onlineUpdateToggle;
	public static MenuButton gameSoundToggle;
	public static MenuButton rateItButton;

	private MenuRenderer menuLayer;
	private static GameActivity gameActivity;

	/**
	 * Captures the activity, builds the menu layer, loads the title font from assets and runs
	 * init. Buttons are not created here, so createButtons is a separate required call.
	 */
	public FruitedMenuRenderer() {
		gameActivity = AppHost.getActivity();
		menuLayer = new MenuRenderer();
		titleFont = Typeface.createFromAsset(AppHost.getContext().getAssets(),
				"Fonts/PoetsenOne.ttf");
		init();

	}

	/**
	 * Registers this renderer with the ad handler so interstitial events reach IntsAdClosed and
	 * the other listener methods.
	 */
	private void registerAdListener() {
		Ad_Handler.ad_ints_skip_setIgtAdListener(this);
	}

	/**
	 * Resets the message bundle and score flags, registers for ad events and prepares the rank
	 * tables and the board.
	 */
	public void init() {
		messageData = new Bundle();
		ready = false;
		onlineScores = false;
		registerAdListener();

		MenuRenderer.initRankTables();
		FruitBoard.init();
	}

	// touch handlers
	void dispatchTap(int x, int y) {
		// The board tap is wrapped in inputLocked so a frame does not draw while the board is
		// being changed.
		inputLocked = true;
		FruitBoard.handleTouch(x, y);
		inputLocked = false;
	}

	/**
	 * Sends one touch phase to every button: 0 for a press, 1 for a release. Any other value
	 * reaches no button but still sets and clears inputLocked. A button left out of these lists
	 * gets no touches, so new buttons belong in both lists.
	 */
	private void dispatchTouch(int x, int y, int event) {
		inputLocked = true;

		if (event == 0) {
			exitButton.onTouch(x, y, 0);
			exitCancelButton.onTouch(x, y, 0);
			moreIgtButton.onTouch(x, y, 0);
			shareButton.onTouch(x, y, 0);
			leaderboardButton.onTouch(x, y, 0);
			achievementButton.onTouch(x, y, 0);
			localHighscoreButton.onTouch(x, y, 0);
			submitButton.onTouch(x, y, 0);
			scoreButton.onTouch(x, y, 0);
			newGameButton.onTouch(x, y, 0);
			moreGamesButton.onTouch(x, y, 0);
			highScoresButton.onTouch(x, y, 0);
			settingsButton.onTouch(x, y, 0);
			classicButton.onTouch(x, y, 0);
			scorePanicButton.onTouch(x, y, 0);
			timeAttackButton.onTouch(x, y, 0);
			continuousButton.onTouch(x, y, 0);
			fiveMinButton.onTouch(x, y, 0);
			tenMinButton.onTouch(x, y, 0);
			thirtyMinButton.onTouch(x, y, 0);
			helpButton.onTouch(x, y, 0);
			aboutButton.onTouch(x, y, 0);
			leaderboardMenuButton.onTouch(x, y, 0);
			achievementsMenuButton.onTouch(x, y, 0);
			gameModeButton.onTouch(x, y, 0);
			gamePlayButton.onTouch(x, y, 0);
			privacyButton.onTouch(x, y, 0);
			resumeButton.onTouch(x, y, 0);
			mainMenuButton.onTouch(x, y, 0);
			settingButton.onTouch(x, y, 0);
			nextButton.onTouch(x, y, 0);
			selectScreenButton.onTouch(x, y, 0);
			pauseButton.onTouch(x, y, 0);
			hintButton.onTouch(x, y, 0);
			myPhoneTabButton.onTouch(x, y, 0);
			onlineTabButton.onTouch(x, y, 0);
			weeklyGlButton.onTouch(x, y, 0);
			monthlyGlButton.onTouch(x, y, 0);
			weeklyDkButton.onTouch(x, y, 0);
			monthlyDkButton.onTouch(x, y, 0);
			gameSoundToggle.onTouch(x, y, 0);
			plainModeToggle.onTouch(x, y, 0);
			onlineUpdateToggle.onTouch(x, y, 0);
			specialSoundToggle.onTouch(x, y, 0);
			retryButton.onTouch(x, y, 0);
			rateItButton.onTouch(x, y, 0);
		}
		// Release phase, sent to the same buttons in nearly the same order as the press phase.
		if (event == 1) {
			exitButton.onTouch(x, y, 1);
			exitCancelButton.onTouch(x, y, 1);
			moreIgtButton.onTouch(x, y, 1);
			shareButton.onTouch(x, y, 1);
			leaderboardButton.onTouch(x, y, 1);
			achievementButton.onTouch(x, y, 1);
			localHighscoreButton.onTouch(x, y, 1);
			submitButton.onTouch(x, y, 1);
			scoreButton.onTouch(x, y, 1);
			newGameButton.onTouch(x, y, 1);
			moreGamesButton.onTouch(x, y, 1);
			highScoresButton.onTouch(x, y, 1);
			settingsButton.onTouch(x, y, 1);
			classicButton.onTouch(x, y, 1);
			scorePanicButton.onTouch(x, y, 1);
			timeAttackButton.onTouch(x, y, 1);
			continuousButton.onTouch(x, y, 1);
			fiveMinButton.onTouch(x, y, 1);
			tenMinButton.onTouch(x, y, 1);
			thirtyMinButton.onTouch(x, y, 1);
			helpButton.onTouch(x, y, 1);
			aboutButton.onTouch(x, y, 1);
			achievementsMenuButton.onTouch(x, y, 1);
			leaderboardMenuButton.onTouch(x, y, 1);
			gameModeButton.onTouch(x, y, 1);
			gamePlayButton.onTouch(x, y, 1);
			privacyButton.onTouch(x, y, 1);
			resumeButton.onTouch(x, y, 1);
			mainMenuButton.onTouch(x, y, 1);
			settingButton.onTouch(x, y, 1);
			nextButton.onTouch(x, y, 1);
			selectScreenButton.onTouch(x, y, 1);
			pauseButton.onTouch(x, y, 1);
			hintButton.onTouch(x, y, 1);
			myPhoneTabButton.onTouch(x, y, 1);
			onlineTabButton.onTouch(x, y, 1);
			weeklyGlButton.onTouch(x, y, 1);
			monthlyGlButton.onTouch(x, y, 1);
			weeklyDkButton.onTouch(x, y, 1);
			monthlyDkButton.onTouch(x, y, 1);
			gameSoundToggle.onTouch(x, y, 1);
			plainModeToggle.onTouch(x, y, 1);
			onlineUpdateToggle.onTouch(x, y, 1);
			specialSoundToggle.onTouch(x, y, 1);
			retryButton.onTouch(x, y, 1);
			rateItButton.onTouch(x, y, 1);
		}
		inputLocked = false;
	}

	/**
	 * Hardware back handling. It mirrors the back button case in onButtonClicked but logs through
	 * GameActivity.logMenuEvent. In the menu, pages 50, 51 and 2 and any other id go to 0, 501 and
	 * 502 go to 50, 10 goes to 1, 3 goes to 503, 30, 31 and 32 go to 3, 320, 321 and 323 go to 32,
	 * and 101 goes to 10. Outside the menu it only clears suppressBack.
	 */
	public static void onBackPressed() {

		int state = FruitedMenuRenderer.getScreenState();
		int id = MenuRenderer.getScreenId();

		if (state == 0) {

			if (id == 50) {
				MenuRenderer.setScreenId(0);
				// Clears a scroll pause left by a press on the about page.
				MenuRenderer.scrollPaused = false;
				Ad_Handler.ad_ints_displayAd();
				GameActivity.logMenuEvent("/MAINMENU");
			} else if (id == 501) {
				MenuRenderer.setScreenId(50);
				Ad_Handler.ad_ints_displayAd();
			} else if (id == 502) {
				MenuRenderer.setScreenId(50);
				Ad_Handler.ad_ints_displayAd();
			} else if (id == 51) {
				MenuRenderer.setScreenId(0);
				MenuRenderer.scrollPaused = false;
				Ad_Handler.ad_ints_displayAd();
				GameActivity.logMenuEvent("/MAINMENU");
			} else if (id == 10) {

				MenuRenderer.setScreenId(1);

			} else if (id == 3) {
				// The score list page returns to the highscore hub 503.
				MenuRenderer.setScreenId(503);
			} else if (id == 32 || id == 30 || id == 31) {
				// Leaving a score list resets the load status, switches back to local scores and
				// clears the failure flag, so the retry button stays hidden until a new failure.
				GameActivity.loadStatus = 0;
				MenuRenderer.localScoresShown = true;
				MenuRenderer.connectionFailed = false;
				MenuRenderer.setScreenId(3);
				Ad_Handler.ad_ints_displayAd();
			} else if (id == 320 || id == 321 || id == 323) {
				// Timed score lists return to the duration picker page 32 without showing an ad.
				GameActivity.loadStatus = 0;
				MenuRenderer.localScoresShown = true;
				MenuRenderer.connectionFailed = false;
				MenuRenderer.setScreenId(32);
			} else if (id == 101) {
				// The level grid returns to the duration menu.
				MenuRenderer.setScreenId(10);

			} else if (id == 2) {
				MenuRenderer.setScreenId(0);
				Ad_Handler.ad_ints_displayAd();
				GameActivity.logMenuEvent("/MAINMENU");
			} else {
				// Any other menu page, including 0 and 503, lands on the main menu.
				MenuRenderer.setScreenId(0);
				Ad_Handler.ad_ints_displayAd();
				GameActivity.logMenuEvent("/MAINMENU");
			}

		} else {

			// In the game scene, back only leaves the pause screen's settings overlay. Clearing
			// suppressBack makes updateGameButtons show the pause buttons again.
			if (GameActivity.suppressBack) {
				GameActivity.suppressBack = false;
			}

		}
	}

	/**
	 * Touch-thread entry point. All input is ignored while MoreGames is open or the intro runs.
	 * Coordinates are converted to virtual units for buttons and the board, while raw Y is kept
	 * for scroll deltas. The method returns true on every path, so the view keeps delivering the
	 * gesture.
	 */
	public synchronized boolean handleTouchEvent(MotionEvent event) {

		int screenId;

		if (MoreGames.isOpen()) {
			return true;
		}

		if (FruitedMenuRenderer.getScreenState() == 2) {
			return true;
		}

		int tx = (int) GLGraphics.toVirtualX(event.getX());
		int ty = (int) GLGraphics.toVirtualY(event.getY());

		// menu
		screenId = MenuRenderer.getScreenId();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A new press stops the help-page fling by setting scrollSpeed to -1 and dragSpeed
			// back to 1, before the buttons see the press.
			MenuRenderer.scrollSpeed = -1;
			dragSpeed = 1;
			dispatchTouch(tx, ty, 0);
			// Uses the current frame's time, so the value can lag the real press by up to one
			// frame.
			touchDownTimeSaved = touchDownTime = now;

			// During play (board mode 2) a press is also a board tap. Move events below do the
			// same, so a drag across the board feeds one tap per move event.
			if (screenState == 1) {
				if (FruitBoard.getMode() == 2) {
					dispatchTap(tx, ty);
				}
			}

			if (screenState == 0) {
				// level select grid: three columns, three rows
				if (screenId == 101) {
					if (tx >= 9 && tx <= 105) {
						if (ty >= 90 && ty <= 200) {
							selectedCell = 0;
						}
						if (ty >= 220 && ty <= 300) {
							selectedCell = 3;
						}
						if (ty >= 320 && ty <= 460) {
							selectedCell = 6;
						}
					} else if (tx >= 120 && tx <= 205) {
						if (ty >= 90 && ty <= 200) {
							selectedCell = 1;
						}
						if (ty >= 220 && ty <= 300) {
							selectedCell = 4;
						}
						if (ty >= 320 && ty <= 460) {
							selectedCell = 7;
						}
					} else if (tx >= 220 && tx <= 305) {
						if (ty >= 90 && ty <= 200) {
							selectedCell = 2;
						}
						if (ty >= 220 && ty <= 300) {
							selectedCell = 5;
						}
						if (ty >= 320 && ty <= 460) {
							selectedCell = 8;
						}
					}
				}

				// A finger on the about page pauses its auto-scroll until release.
				if (screenId == 51) {
					MenuRenderer.scrollPaused = true;
				}

				if (screenId == 501 || screenId == 502) {

					// Help pages start drag tracking from the raw press Y.
					touchStartY = (int) event.getY();
				}
			}
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (screenState == 1) {
				if (FruitBoard.getMode() == 2) {
					dispatchTap(tx, ty);
				}
			}

			int currentY;
			if (screenState == 0) {

				currentY = (int) event.getY();
				int deltaY;
				// Absolute vertical distance since the previous point, in screen pixels.
				if (touchStartY >= currentY) {
					deltaY = touchStartY - currentY;
				} else {
					deltaY = currentY - touchStartY;
				}

				// Moves of 2 pixels or less count as holding still and pause scrolling on any menu
				// page.
				if (deltaY <= 2) {
					MenuRenderer.scrollPaused = true;
				}

				else {
					// On the about page each move shifts scrollY by a fixed 4, whatever the
					// distance. Moving the finger up lowers scrollY.
					if (screenId == 51) {
						if (touchStartY > currentY) {
							MenuRenderer.scrollY -= 4;
						} else {
							MenuRenderer.scrollY += 4;
						}

						// Past either limit the text wraps back to 308, the start value set by the
						// about button. For example, 306 plus 4 is 310, which is over 308, so it
						// becomes 308. Likewise -418 minus 4 is -422, which is under -420, so it
						// also becomes 308.
						if (MenuRenderer.scrollY < -420
								|| MenuRenderer.scrollY > 308) {
							MenuRenderer.scrollY = 308;
						}
					}

					// On help pages each real move unpauses scrolling and nudges helpOffset by 5
					// in the drag direction. The direction is remembered for the fling on release.
					if (screenId == 501 || screenId == 502) {
						MenuRenderer.scrollPaused = false;
						if (touchStartY > currentY) {
							scrollingUp = true;
							dragSpeed = -5;
						} else {
							scrollingUp = false;
							dragSpeed = 5;
						}

						MenuRenderer.helpOffset += dragSpeed;
					}
				}

			} else {
				// Outside the menu there is no scroll tracking, so touchStartY becomes 0.
				currentY = 0;
			}

			// The next move measures from this point.
			touchStartY = currentY;
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			dispatchTouch(tx, ty, 1);
			if (screenState == 0) {

				// Release resumes the about page's auto-scroll.
				if (screenId == 51) {
					MenuRenderer.scrollPaused = false;
				}

				// Help pages fling in the last drag direction: direction 0 with speed -7.5 after
				// dragging up, direction 1 with speed 7.5 otherwise. scrollingUp keeps its value
				// from the last real move, so a tap without a move repeats the previous fling
				// direction.
				if (screenId == 501 || screenId == 502) {

					if (scrollingUp) {
						MenuRenderer.scrollDirection = 0;
						MenuRenderer.scrollSpeed = -7.5f;
					} else {
						MenuRenderer.scrollDirection = 1;
						MenuRenderer.scrollSpeed = 7.5f;
					}
				}

			}
		}

		return true;

	}

	/**
	 * Switches the top-level scene read by onDrawFrame, the touch code and the button handlers: 0
	 * for menu, 1 for game, 2 for intro.
	 */
	public static void setScreenState(int state) {
		screenState = state;
	}

	/**
	 * GL-thread callback for a new surface. It sets up GLGraphics with one buffer of size 8000,
	 * then the screen scaler and menu layout, then loads the background texture and layer. GL
	 * textures belong to the context, so they are loaded here rather than once at startup.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		int[] bufferSizes = { 8000 };

		GLGraphics.init(AppHost.getContext(), gameActivity.glView, GameActivity.screenWidth, GameActivity.screenHeight);
		GLGraphics.initBuffers(bufferSizes.length, bufferSizes);

		ScreenScaler.init();

		MenuRenderer.updateLayout();
		loadBackground();
		backgroundLayer.load();

		// Every new surface restarts the intro scene.
		screenState = 2;

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		// The viewport covers the real pixels, while drawing and touch conversion use a fixed 320
		// by 480 virtual space. All bounds and hit ranges in this class are in those virtual
		// units.
		GLES20.glViewport(0, 0, width, height);
		GLGraphics.setVirtualSize(320.0f, 480.0f);
	}

	public static int getScreenState() {
		return screenState;
	}

	private void loadBackground() {

		GLGraphics.loadTexture(R.drawable.bluescreen);
	}

	/**
	 * Loaded by intro step 0 on its first frame, not at surface creation.
	 */
	private void loadIntroTextures() {

		GLGraphics.loadTexture(R.drawable.tag);
		GLGraphics.loadTexture(R.drawable.logonotdot);
		GLGraphics.loadTexture(R.drawable.logowithdot);
		GLGraphics.loadTexture(R.drawable.dot);
	}

	/**
	 * Draws one intro frame over the blue background and advances introStep. Step 0 loads textures
	 * and shows the full logo once. Step 1 animates the dot and tag until the bounce ends. Step 2
	 * runs splashAnimation on every frame. Step 3 shows the banner ad and switches to the menu.
	 * speed becomes 15 units per second times the frame delta.
	 */
	private void drawIntro() {
		float tagY;
		float x, y;
		float speed = 15;
		float[] coords;

		// On the very first frame lastTime is still 0, so deltaTime is huge. Step 0 draws
		// without using it, which keeps that spike out of the logo animation.
		float deltaTime;
		deltaTime = (now - lastTime) / 1000f;

		speed *= deltaTime;

		GLGraphics.drawTexture(R.drawable.bluescreen, 0, 0, 320, 480, MenuRenderer.texLeft,
				MenuRenderer.texTop, MenuRenderer.texRight, MenuRenderer.texBottom);

		// Anchors scaling at the virtual centre (160, 240) for the toScreen and scale calls below.
		ScreenScaler.scaler.setAnchor(160, 240, 0.5f, 0.5f);

		switch (introStep) {
		case 0:

			loadIntroTextures();
			introStep = 1;

			GLGraphics.drawTexture(R.drawable.logowithdot,
					ScreenScaler.scaler.toScreenX(130),
					ScreenScaler.scaler.toScreenY(90),
					ScreenScaler.scaler.scaleWidth(160),
					ScreenScaler.scaler.scaleHeight(105), 0, 0, 1, 1, 0.5f,
					0.5f);
			break;
		case 1:

			// Adds 1.5 per second (15 times delta, divided by 10). At 60 fps the delta is about
			// 0.0167, so each frame adds 0.025 and the value reaches 1 after about 40 frames,
			// where it is clamped.
			splashProgress += speed / 10f;
			if (splashProgress >= 1) {
				splashProgress = 1;
			}

			// The tween runs at twice the frame delta, and its result lifts the dot above its
			// resting point.
			float bounce = dotBounce.advance(deltaTime * 2, 50, 0.7f, 0.9f);
			if (dotBounce.remaining() == 0) {
				introStep = 2;
			}

			// Draws the logo without its dot and returns where it landed. The dot and tag are
			// placed from that result.
			coords = GLGraphics
					.drawTexture(R.drawable.logonotdot,
							false,
							ScreenScaler.scaler.toScreenX(130),
							ScreenScaler.scaler.toScreenY(90),
							ScreenScaler.scaler.scaleWidth(160),
							ScreenScaler.scaler.scaleHeight(105), 0, 0, 1, 1,
							0.5f, 0.5f);
			// coords: x, y, width, height of the drawn logo
			x = coords[0] + coords[2] * .068f;
			y = coords[1] + coords[3] * .40f;

			// The tag sits at 90% of the logo's height and the dot at 40%. The dot's x is 6.8% of
			// the logo's width in from its left edge.
			tagY = coords[1] + coords[3] * 0.90f;

			// A 12 by 12 dot, raised by the current bounce value.
			GLGraphics.drawTexture(R.drawable.dot, true, x, y
					- bounce, 12, 12, 0.5f, 1);

			GLGraphics.drawTexture(R.drawable.tag, false,
					ScreenScaler.scaler.toScreenX(130),
					tagY, ScreenScaler.scaler.scaleWidth(160),
					ScreenScaler.scaler.scaleHeight(16), 0, 0, 1, 1,
					splashProgress, 0.5f, 0.5f);
			break;
		case 2:

			// Reset and update both run on every frame while the step stays at 2.
			splashAnimation.reset();
			splashAnimation.update();

			break;
		case 3:

			// Shows the banner ad, then the menu scene. drawIntro is only called while screenState
			// is 2, so this is its last call.
			Ad_Handler.ad_ban_displayAd();
			screenState = 0; // menu
			break;
		}
	}

	/**
	 * Per-frame GL callback. It waits out any touch dispatch, stamps now, draws the current scene
	 * between beginFrame and endFrame, then updates the fps counters and lastTime. Menu and game
	 * frames rebuild button visibility right after drawing the scene.
	 */
	@Override
	public synchronized void onDrawFrame(GL10 unused) {

		// The touch thread holds inputLocked while it dispatches. Each frame waits here in 1 ms
		// sleeps until the dispatch ends, so buttons and board state are not changed partway
		// through drawing.
		// The frame and handleTouchEvent also share the renderer's lock, so no touch starts once
		// this check has passed.
		while (inputLocked) {
			try {
				Thread.sleep(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		rendering = true;

		// get current time
		now = System.currentTimeMillis();

		// begin frame
		GLGraphics.beginFrame();

		// render the scene
		switch (screenState) {

		case 0:

			// The page is drawn first, so the settings icons that updateMenuButtons draws appear
			// on top of it.
			menuLayer.renderScreen();
			updateMenuButtons();

			break;

		case 1:

			// Modes 0 and 1 are drawn without advancing the board. updateFps still moves
			// lastTime on every frame, so the first tick after them sees only one frame's
			// delta.
			if (FruitBoard.getMode() > 1) {

				// update and render game
				FruitBoard.tick(now, lastTime);

			}

			// The board is drawn on every game frame, whether or not it was advanced.
			FruitBoard.drawFrame();
			updateGameButtons();

			break;

		case 2:

			drawIntro();
			break;

		}

		// end frame
		GLGraphics.endFrame();

		// done rendering
		rendering = false;

		// update fps
		updateFps();
	}

	/**
	 * Counts frames in windows longer than 1000 ms. For example, 70 frames over 1200 ms give 70000
	 * / 1200 = 58.333..., which is cut to 58.33 and shown as 58. The count restarts at 0 and is
	 * then incremented, so this frame is the first one of the new window.
	 */
	public static void updateFps() {

		if (now - fpsWindowStart > 1000) {
			fps = (1000 * frameCount) / (double) (now - fpsWindowStart);
			frameCount = 0;
			fpsWindowStart = now;

			// Cuts the rate to two decimals by truncation, not rounding.
			fps = ((int) (fps * 100)) / 100.0;
		}

		frameCount++;

		fpsDisplay = (int) fps;

		// drawIntro and FruitBoard.tick take their frame delta from lastTime. So this method
		// must run after the scene is drawn, never before.
		lastTime = now;

	}

	public static int getSelectedCell() {
		return selectedCell;
	}

	// UI
	public void createButtons() {

		newGameButton = new MenuButton(R.drawable.fr2newgame, 0);
		newGameButton.setBounds(8, 75, 122, 80, 0, 0);
		newGameButton.setVisible(true);
		newGameButton.setPressable(true);
		newGameButton.setListener(this);

		settingsButton = new MenuButton(R.drawable.fr2settings, 0);
		settingsButton.setBounds(105, 130, 118, 78, 0, 0);
		settingsButton.setVisible(true);
		settingsButton.setPressable(true);
		settingsButton.setListener(this);

		highScoresButton = new MenuButton(R.drawable.fr2highscores, 0);
		highScoresButton.setBounds(171, 196, 114, 75, 0, 0);
		highScoresButton.setVisible(true);
		highScoresButton.setPressable(true);
		highScoresButton.setListener(this);

		helpButton = new MenuButton(R.drawable.fr2_help, 0);
		helpButton.setBounds(225, 332, 75, 50, 0, 0);
		helpButton.setVisible(true);
		helpButton.setPressable(true);
		helpButton.setListener(this);

		aboutButton = new MenuButton(R.drawable.fr2_about, 0);
		aboutButton.setBounds(223, 387, 71, 44, 0, 0);
		aboutButton.setVisible(true);
		aboutButton.setPressable(true);
		aboutButton.setListener(this);

		moreGamesButton = new MenuButton(R.drawable.fr2moregames, 0);
		moreGamesButton.setBounds(205, 270, 100, 63, 0, 0);
		moreGamesButton.setVisible(true);
		moreGamesButton.setPressable(true);
		moreGamesButton.setListener(this);

		achievementsMenuButton = new MenuButton(R.drawable.mm_achievements, 0);
		achievementsMenuButton.setBounds(23, 230, 50, 50, 0, 0);
		achievementsMenuButton.setVisible(true);
		achievementsMenuButton.setPressable(true);
		achievementsMenuButton.setListener(this);

		leaderboardMenuButton = new MenuButton(R.drawable.mm_leaderboard, 0);
		leaderboardMenuButton.setBounds(83, 230, 50, 50, 0, 0);
		leaderboardMenuButton.setVisible(true);
		leaderboardMenuButton.setPressable(true);
		leaderboardMenuButton.setListener(this);

		shareButton = new MenuButton(R.drawable.btn_taptoshare, 0);
		// Share button placed through origin bounds with a horizontal anchor of 0.5.
		shareButton.setOriginBounds(251, 67, 40, 70, 0.5f, 0);
		shareButton.setListener(this);

		leaderboardButton = new MenuButton(R.drawable.hs_leaderboard, 0);
		leaderboardButton.setBounds(153, 72, 135, 85, 0, 0);
		leaderboardButton.setListener(this);

		achievementButton = new MenuButton(R.drawable.hs_achievement, 0);
		achievementButton.setBounds(2, 72, 130, 80, 0, 0);
		achievementButton.setListener(this);

		localHighscoreButton = new MenuButton(R.drawable.sw_localhighscore, 0);
		localHighscoreButton.setBounds(2, 172, 120, 95, 0, 0);
		localHighscoreButton.setListener(this);

		classicButton = new MenuButton(R.drawable.fr2classic_130x80, 0);
		// Same rectangle as achievementButton. This one is shown on pages 1 and 3 and the other on
		// page 503.
		classicButton.setBounds(2, 72, 130, 80, 0, 0);
		classicButton.setListener(this);

		scorePanicButton = new MenuButton(R.drawable.fr2scorepanic_135x85, 0);
		scorePanicButton.setBounds(153, 72, 135, 85, 0, 0);
		scorePanicButton.setListener(this);

		timeAttackButton = new MenuButton(R.drawable.fr2timeattack_120x95, 0);
		timeAttackButton.setBounds(10, 179, 120, 95, 0, 0);
		timeAttackButton.setListener(this);

		continuousButton = new MenuButton(R.drawable.fr2continuous_130x85, 0);
		continuousButton.setBounds(178, 179, 130, 85, 0, 0);
		continuousButton.setListener(this);

		fiveMinButton = new MenuButton(R.drawable.fivemin_btn, 0);
		// The duration buttons are shown on pages 10 and 32. Their click action depends on which
		// of those pages is open.
		fiveMinButton.setBounds(5, 72, 130, 80, 0, 0);
		fiveMinButton.setListener(this);

		tenMinButton = new MenuButton(R.drawable.tenmin_btn, 0);
		tenMinButton.setBounds(153, 72, 135, 85, 0, 0);
		tenMinButton.setListener(this);

		thirtyMinButton = new MenuButton(R.drawable.thirtymin_btn, 0);
		thirtyMinButton.setBounds(178, 179, 130, 85, 0, 0);
		thirtyMinButton.setListener(this);

		resumeButton = new MenuButton(R.drawable.resume_btn, 0);
		// The pause buttons are stacked 50 units apart at y 210, 260 and 310. updateGameButtons
		// reapplies these centres on every paused frame.
		resumeButton.setCenterBounds(160, 210, 114, 44, 0.5f, 0.5f);
		resumeButton.setPressable(true);
		resumeButton.setListener(this);

		settingButton = new MenuButton(R.drawable.setting_btn, 0);
		settingButton.setCenterBounds(160, 260, 114, 44, 0.5f, 0.5f);
		settingButton.setPressable(true);
		settingButton.setListener(this);

		mainMenuButton = new MenuButton(R.drawable.mainmenu_btn, 0);
		mainMenuButton.setCenterBounds(160, 310, 114, 44, 0.5f, 0.5f);
		mainMenuButton.setPressable(true);
		mainMenuButton.setListener(this);

		selectScreenButton = new MenuButton(R.drawable.selectscreen_btn, 0);
		selectScreenButton.setBounds(201, 405, 116, 30, 0, 0);
		selectScreenButton.setListener(this);

		pauseButton = new MenuButton(R.drawable.pause1_btn, 0);
		pauseButton.setBounds(0, 404, 75, 30, 0, 0);
		pauseButton.setListener(this);

		hintButton = new MenuButton(R.drawable.hint1_btn, 0);
		hintButton.setBounds(248, 404, 75, 30, 0, 0);
		hintButton.setListener(this);

		gameModeButton = new MenuButton(R.drawable.fr2_gamemode, 0);
		gameModeButton.setBounds(105, 140, 130, 85, 0, 0);
		gameModeButton.setListener(this);

		gamePlayButton = new MenuButton(R.drawable.fr2_gameplay, 0);
		gamePlayButton.setBounds(135, 220, 130, 85, 0, 0);
		gamePlayButton.setListener(this);

		privacyButton = new MenuButton(R.drawable.fr2_privacy, 0);
		privacyButton.setBounds(165, 300, 130, 85, 0, 0);
		privacyButton.setListener(this);

		nextButton = new MenuButton(R.drawable.fr2_next_btn, 0);
		nextButton.setCenterBounds(165, 369, 80, 69, 0.5f, 0.5f);
		nextButton.setPressable(true);
		nextButton.setListener(this);

		submitButton = new MenuButton(R.drawable.submit_fr2, 0);
		submitButton.setCenterBounds(160, 290, 114, 44, 0.5f, 0.5f);
		submitButton.setPressable(true);
		submitButton.setListener(this);

		scoreButton = new MenuButton(R.drawable.score_fr2, 0);
		scoreButton.setCenterBounds(160, 340, 114, 44, 0.5f, 0.5f);
		scoreButton.setPressable(true);
		scoreButton.setListener(this);

		myPhoneTabButton = new MenuButton(R.drawable.myphone_tab_fr2, 0);
		myPhoneTabButton.setOriginBounds(18, 145, 128, 40, 0, 0);
		myPhoneTabButton.setListener(this);

		onlineTabButton = new MenuButton(R.drawable.onlinetab_fr2, 0);
		onlineTabButton.setOriginBounds(172, 145, 128, 40, 0, 0);
		onlineTabButton.setListener(this);

		weeklyGlButton = new MenuButton(R.drawable.weeklygl, 0);
		weeklyGlButton.setBounds(45, 188, 128, 32, 0, 0);
		weeklyGlButton.setListener(this);

		monthlyGlButton = new MenuButton(R.drawable.monthlygl, 0);
		monthlyGlButton.setBounds(173, 188, 128, 32, 0, 0);
		monthlyGlButton.setListener(this);

		weeklyDkButton = new MenuButton(R.drawable.weeklydk, 0);
		weeklyDkButton.setBounds(45, 188, 128, 32, 0, 0);
		weeklyDkButton.setListener(this);

		monthlyDkButton = new MenuButton(R.drawable.monthlydk, 0);
		monthlyDkButton.setBounds(173, 188, 128, 32, 0, 0);
		monthlyDkButton.setListener(this);

		retryButton = new MenuButton(R.drawable.retry_btn, 0);
		retryButton.setBounds(120, 320, 100, 35, 0, 0);
		retryButton.setListener(this);

		rateItButton = new MenuButton(R.drawable.rateit_btn, 0);
		rateItButton.setBounds(232, 6, 88, 44, 0, 0);
		rateItButton.setListener(this);

		// Toggles pass 0 to 3 where other buttons pass a drawable id. onButtonClicked switches on
		// these same values. Their on and off images are drawn separately from the stored
		// preferences.
		gameSoundToggle = new MenuButton(0, 0);
		gameSoundToggle.setOriginBounds(160, 160, 156, 40, 0.5f, 0.5f, true);
		gameSoundToggle.setPressable(true);
		gameSoundToggle.setVisible(true);
		gameSoundToggle.setListener(this);

		specialSoundToggle = new MenuButton(1, 0);
		specialSoundToggle.setOriginBounds(160, 205, 156, 40, 0.5f, 0.5f, true);
		specialSoundToggle.setPressable(true);
		specialSoundToggle.setVisible(true);
		specialSoundToggle.setListener(this);

		onlineUpdateToggle = new MenuButton(2, 0);
		onlineUpdateToggle.setOriginBounds(160, 250, 156, 40, 0.5f, 0.5f, true);
		onlineUpdateToggle.setPressable(true);
		onlineUpdateToggle.setVisible(true);
		onlineUpdateToggle.setListener(this);

		plainModeToggle = new MenuButton(3, 0);
		plainModeToggle.setOriginBounds(160, 295, 156, 40, 0.5f, 0.5f, true);
		plainModeToggle.setPressable(true);
		plainModeToggle.setVisible(true);
		plainModeToggle.setListener(this);

		// The exit dialog buttons get no bounds here and have their own listeners instead of
		// onButtonClicked.
		exitButton = new MenuButton(R.drawable.btn_exit, 0);
		exitButton.setVisible(true);

		exitCancelButton = new MenuButton(R.drawable.btn_exitcancel, 0);
		exitCancelButton.setVisible(true);

		moreIgtButton = new MenuButton(R.drawable.btn_moreigt, 0);
		moreIgtButton.setVisible(true);

		exitButton.setListener(new ButtonListener() {
			@Override
			public void onButtonClicked(MenuButton button) {

				if (GameActivity.soundEnabled) {
					SoundPlayer.play(R.raw.button_21);
				}
				// Sends message 3 to the activity's init handler, and skips it when that handler
				// is not set.
				if (GameActivity.initHandler != null) {
					GameActivity.initHandler.sendEmptyMessage(3);
				}

			}
		});

		exitCancelButton.setListener(new ButtonListener() {
			@Override
			public void onButtonClicked(MenuButton button) {

				if (GameActivity.soundEnabled) {
					SoundPlayer.play(R.raw.button_21);
				}
				// Cancelling the exit dialog returns to the main menu page.
				MenuRenderer.setScreenId(0);

			}
		});

		moreIgtButton.setListener(new ButtonListener() {
			@Override
			public void onButtonClicked(MenuButton button) {

				if (GameActivity.soundEnabled) {
					SoundPlayer.play(R.raw.button_21);
				}
				// Opens MoreGames. While it is open, handleTouchEvent ignores all touches.
				MoreGames.open();

			}
		});

	}

	/**
	 * Rebuilds menu button visibility from scratch each frame. It hides every listed button, then,
	 * only when screenState is 0, shows and refreshes those for MenuRenderer's current page. On
	 * the settings page it also draws the four toggle images straight from the stored preferences.
	 */
	public void updateMenuButtons() {

		int id;

		id = MenuRenderer.getScreenId();

		exitButton.setVisible(false);
		exitCancelButton.setVisible(false);
		moreIgtButton.setVisible(false);
		rateItButton.setVisible(false);
		resumeButton.setVisible(false);
		settingButton.setVisible(false);
		mainMenuButton.setVisible(false);
		pauseButton.setVisible(false);
		hintButton.setVisible(false);
		selectScreenButton.setVisible(false);
		shareButton.setVisible(false);
		leaderboardButton.setVisible(false);
		achievementButton.setVisible(false);
		localHighscoreButton.setVisible(false);
		newGameButton.setVisible(false);
		moreGamesButton.setVisible(false);
		highScoresButton.setVisible(false);
		settingsButton.setVisible(false);
		classicButton.setVisible(false);
		scorePanicButton.setVisible(false);
		timeAttackButton.setVisible(false);
		continuousButton.setVisible(false);
		helpButton.setVisible(false);
		aboutButton.setVisible(false);
		achievementsMenuButton.setVisible(false);
		leaderboardMenuButton.setVisible(false);
		gameModeButton.setVisible(false);
		gamePlayButton.setVisible(false);
		privacyButton.setVisible(false);
		fiveMinButton.setVisible(false);
		tenMinButton.setVisible(false);
		thirtyMinButton.setVisible(false);
		scoreButton.setVisible(false);
		submitButton.setVisible(false);
		myPhoneTabButton.setVisible(false);
		onlineTabButton.setVisible(false);
		weeklyGlButton.setVisible(false);
		monthlyGlButton.setVisible(false);
		weeklyDkButton.setVisible(false);
		monthlyDkButton.setVisible(false);
		gameSoundToggle.setVisible(false);
		specialSoundToggle.setVisible(false);
		onlineUpdateToggle.setVisible(false);
		plainModeToggle.setVisible(false);
		nextButton.setVisible(false);
		retryButton.setVisible(false);

		if (screenState == 0) { // menu

			// Page 100 shows only the three exit dialog buttons.
			if (id == 100) { // exit dialog
				exitButton.setVisible(true);
				exitCancelButton.setVisible(true);
				moreIgtButton.setVisible(true);
			}

			if (id == 0) {

				newGameButton.setVisible(true);
				highScoresButton.setVisible(true);
				settingsButton.setVisible(true);
				helpButton.setVisible(true);
				aboutButton.setVisible(true);
				achievementsMenuButton.setVisible(true);
				leaderboardMenuButton.setVisible(true);
				moreGamesButton.setVisible(true);
				shareButton.setVisible(true);

				newGameButton.refresh();
				moreGamesButton.refresh();
				highScoresButton.refresh();
				settingsButton.refresh();
				helpButton.refresh();
				aboutButton.refresh();
				achievementsMenuButton.refresh();
				leaderboardMenuButton.refresh();
				shareButton.refresh();
			}

			// The new-game page offers the four modes plus the rate button.
			if (id == 1) { // new game selector screen

				classicButton.setVisible(true);
				scorePanicButton.setVisible(true);
				timeAttackButton.setVisible(true);
				continuousButton.setVisible(true);
				rateItButton.setVisible(true);

				classicButton.refresh();
				scorePanicButton.refresh();
				timeAttackButton.refresh();
				continuousButton.refresh();
				rateItButton.refresh();
			}

			if (id == 10) {

				// timed time menu

				fiveMinButton.setVisible(true);
				tenMinButton.setVisible(true);
				thirtyMinButton.setVisible(true);
				selectScreenButton.setVisible(true);

				fiveMinButton.refresh();
				tenMinButton.refresh();
				thirtyMinButton.refresh();
				selectScreenButton.refresh();
			}

			// Page 3 offers three modes but not continuous, which has no score list.
			if (id == 3) { // local highscores

				classicButton.setVisible(true);
				scorePanicButton.setVisible(true);
				timeAttackButton.setVisible(true);

				classicButton.refresh();
				scorePanicButton.refresh();
				timeAttackButton.refresh();
			}

			// The highscore hub offers the online leaderboard, achievements and local highscores.
			if (id == 503) {

				leaderboardButton.setVisible(true);
				achievementButton.setVisible(true);
				localHighscoreButton.setVisible(true);
				leaderboardButton.refresh();
				achievementButton.refresh();
				localHighscoreButton.refresh();
			}

			// local and online highscores
			if (id == 30 || id == 31 || id == 320 || id == 321 || id == 323) {

				// Period tabs appear only while online scores are shown. With monthly active,
				// weeklyDk is paired with monthlyGl; otherwise weeklyGl is paired with monthlyDk.
				if (!MenuRenderer.localScoresShown) {
					if (monthlyTabActive) {
						weeklyDkButton.setVisible(true);
						monthlyGlButton.setVisible(true);

						weeklyDkButton.refresh();
						monthlyGlButton.refresh();

					} else {
						weeklyGlButton.setVisible(true);
						monthlyDkButton.setVisible(true);

						weeklyGlButton.refresh();
						monthlyDkButton.refresh();
					}
				}
				myPhoneTabButton.setVisible(true);
				onlineTabButton.setVisible(true);

				// The retry button appears only after a failed score load.
				if (MenuRenderer.connectionFailed) {
					retryButton.setVisible(true);
					retryButton.refresh();
				}
			}

			if (id == 2) { // settings

				gameSoundToggle.setVisible(true);
				specialSoundToggle.setVisible(true);
				onlineUpdateToggle.setVisible(true);
				plainModeToggle.setVisible(true);

				// The four toggle rows at y 160, 205, 250 and 295 share one scaled 156 by 40 size.
				// The defaults read here (true, true, true, false) must match those in
				// onButtonClicked, or the first tap would flip from a state other than the one
				// drawn.
				float[] origin = { 160, 160, 156, 40 };
				float[] scaledSize = GLGraphics.scaleSize(origin[2], origin[3]);

				if (GameActivity.menuPrefs.getBoolean(
						"fruited2v1.0.0_settings0", true) == true) {
					GLGraphics.drawTexture(R.drawable.gamesound_on, false, origin[0], origin[1],
							scaledSize[0], scaledSize[1], 0.5f, 0.5f);
				} else {
					GLGraphics.drawTexture(R.drawable.gamesound_off, false, origin[0], origin[1],
							scaledSize[0], scaledSize[1], 0.5f, 0.5f);
				}

				if (GameActivity.menuPrefs.getBoolean(
						"fruited2v1.0.0_settings1", true) == true) {
					GLGraphics.drawTexture(R.drawable.specialsound_on, false, 160, 205,
							scaledSize[0], scaledSize[1], 0.5f, 0.5f);
				} else {
					GLGraphics.drawTexture(R.drawable.specialsound_off, false, 160, 205,
							scaledSize[0], scaledSize[1], 0.5f, 0.5f);
				}

				if (GameActivity.menuPrefs.getBoolean(
						"fruited2v1.0.0_settings2", true) == true) {
					GLGraphics.drawTexture(R.drawable.olsupdate_on, false, 160, 250,
							scaledSize[0], scaledSize[1], 0.5f, 0.5f);
				} else {
					GLGraphics.drawTexture(R.drawable.olsupdate_off, false, 160, 250,
							scaledSize[0], scaledSize[1], 0.5f, 0.5f);
				}

				if (GameActivity.menuPrefs.getBoolean(
						"fruited2v1.0.0_settings3", false) == true) {
					GLGraphics.drawTexture(R.drawable.plainmode_on, false, 160, 295, scaledSize[0],
							scaledSize[1], 0.5f, 0.5f);
				} else {
					GLGraphics.drawTexture(R.drawable.plainmode_off, false, 160, 295,
							scaledSize[0], scaledSize[1], 0.5f, 0.5f);
				}
			}

			// Page 32 reuses the duration buttons to choose which timed score list to open.
			if (id == 32) { // online highscores

				fiveMinButton.setVisible(true);
				tenMinButton.setVisible(true);
				thirtyMinButton.setVisible(true);

				fiveMinButton.refresh();
				tenMinButton.refresh();
				thirtyMinButton.refresh();
			}

			if (id == 50) { // help screen

				gameModeButton.setVisible(true);
				gamePlayButton.setVisible(true);
				privacyButton.setVisible(true);

				gameModeButton.refresh();
				gamePlayButton.refresh();
				privacyButton.refresh();
			}
		}
	}

	/**
	 * Game-scene counterpart of updateMenuButtons. It hides the buttons the game can show, then
	 * chooses by FruitBoard mode. Mode 2 shows pause, plus hint in classic, while board options
	 * are shown. Mode 3 is the pause screen. The two end states show either next or the game-over
	 * buttons.
	 */
	public void updateGameButtons() {

		classicButton.setVisible(false);
		scorePanicButton.setVisible(false);
		timeAttackButton.setVisible(false);
		continuousButton.setVisible(false);
		fiveMinButton.setVisible(false);
		tenMinButton.setVisible(false);
		thirtyMinButton.setVisible(false);
		selectScreenButton.setVisible(false);
		settingButton.setVisible(false);
		mainMenuButton.setVisible(false);
		resumeButton.setVisible(false);
		pauseButton.setVisible(false);
		hintButton.setVisible(false);
		nextButton.setVisible(false);
		shareButton.setVisible(false);
		leaderboardButton.setVisible(false);
		achievementButton.setVisible(false);
		localHighscoreButton.setVisible(false);
		scoreButton.setVisible(false);
		submitButton.setVisible(false);
		gameSoundToggle.setVisible(false);
		specialSoundToggle.setVisible(false);
		onlineUpdateToggle.setVisible(false);
		rateItButton.setVisible(false);

		modeState = FruitBoard.getMode();

		if (screenState == 1) { // game

			switch (modeState) {

			case 2:

				if (FruitBoard.optionsShown) {
					pauseButton.setVisible(true);

					if (FruitBoard.getLevel() == FruitBoard.MODE__CLASSIC) {
						hintButton.setVisible(true);
					}
					pauseButton.refresh();
					// hintButton is refreshed even when it stays hidden outside classic.
					hintButton.refresh();
				}
				break;
			case 3: // paused

				// suppressBack is set by the pause screen's setting button. While it holds, three
				// toggles (without plain mode) replace the pause buttons, and a back press clears
				// it.
				if (GameActivity.suppressBack) {
					gameSoundToggle.setVisible(true);
					specialSoundToggle.setVisible(true);
					onlineUpdateToggle.setVisible(true);

					float[] origin = { 160, 160, 156, 40 };
					float[] scaledSize = GLGraphics.scaleSize(origin[2], origin[3]);

					if (GameActivity.menuPrefs.getBoolean(
							"fruited2v1.0.0_settings0", true) == true) {
						GLGraphics.drawTexture(R.drawable.gamesound_on, false, origin[0], origin[1],
								scaledSize[0], scaledSize[1], 0.5f, 0.5f);
					} else {
						GLGraphics.drawTexture(R.drawable.gamesound_off, false, origin[0], origin[1],
								scaledSize[0], scaledSize[1], 0.5f, 0.5f);
					}

					if (GameActivity.menuPrefs.getBoolean(
							"fruited2v1.0.0_settings1", true) == true) {
						GLGraphics.drawTexture(R.drawable.specialsound_on, false, 160, 205,
								scaledSize[0], scaledSize[1], 0.5f, 0.5f);
					} else {
						GLGraphics.drawTexture(R.drawable.specialsound_off, false, 160, 205,
								scaledSize[0], scaledSize[1], 0.5f, 0.5f);
					}

					if (GameActivity.menuPrefs.getBoolean(
							"fruited2v1.0.0_settings2", true) == true) {
						GLGraphics.drawTexture(R.drawable.olsupdate_on, false, 160, 250, scaledSize[0],
								scaledSize[1], 0.5f, 0.5f);

					} else {
						GLGraphics.drawTexture(R.drawable.olsupdate_off, false, 160, 250,
								scaledSize[0], scaledSize[1], 0.5f, 0.5f);
					}

				} else {
					// These bounds are reapplied on every paused frame because the game-over case
					// moves mainMenuButton down to y 390.
					settingButton.setCenterBounds(160, 260, 114, 44, 0.5f, 0.5f);
					mainMenuButton.setCenterBounds(160, 310, 114, 44, 0.5f, 0.5f);
					resumeButton.setCenterBounds(160, 210, 114, 44, 0.5f, 0.5f);

					settingButton.setVisible(true);
					mainMenuButton.setVisible(true);
					resumeButton.setVisible(true);
					settingButton.refresh();
					mainMenuButton.refresh();
					resumeButton.refresh();
				}

				break;
			case FruitBoard.ENDSTATE__ATTEMPTNEXTLEVEL:

				nextButton.setVisible(true);
				nextButton.refresh();

				break;
			case FruitBoard.ENDSTATE__ENDGAME: // game over

				mainMenuButton.setVisible(true);
				mainMenuButton.refresh();

				// Before the name is submitted, the submit button is shown. After submission, the
				// score button is shown once the rank is no longer pending. While the rank is
				// pending, submitButton is only refreshed, not made visible.
				if (!GameActivity.inputHidden) {
					submitButton.setVisible(true);
					submitButton.refresh();
				} else if (!FruitBoard.isRankPending) {
					scoreButton.setVisible(true);
					scoreButton.refresh();
				} else {
					submitButton.refresh();
				}

				// Moves the button below the submit row at 290 and the score row at 340. The
				// paused case moves it back.
				mainMenuButton.setCenterBounds(160, 390, 114, 44, 0.5f, 0.5f);
				break;
			}
		}

	}

	// button handler
	@Override
	public void onButtonClicked(MenuButton button) {

		// Single click handler for most buttons, switching on the id each button was built with:
		// toggle indices 0 to 3 or drawable ids. Every click first requests a garbage collection
		// and plays the click sound when sound is enabled.
		System.gc();

		int screenId;

		if (GameActivity.soundEnabled) {
			SoundPlayer.play(R.raw.button_21);
		}

		switch (button.getId()) {

		// settings toggles, identified by their index
		case 0:
			// Each toggle reads its preference with the same default the settings page draws with,
			// flips it, mirrors it into the matching GameActivity flag and commits at once. For
			// example, on a fresh install settings0 reads the default true, so the first tap
			// stores false and turns sound off.
			if (!GameActivity.menuPrefs.getBoolean("fruited2v1.0.0_settings0", true)) {
				GameActivity.soundEnabled = true;
				GameActivity.menuPrefsEditor.putBoolean(
						"fruited2v1.0.0_settings0", true).commit();
			} else {
				GameActivity.soundEnabled = false;
				GameActivity.menuPrefsEditor.putBoolean(
						"fruited2v1.0.0_settings0", false).commit();
			}
			break;
		case 1:
			if (!GameActivity.menuPrefs.getBoolean("fruited2v1.0.0_settings1", true)) {
				GameActivity.specialSoundEnabled = true;
				GameActivity.menuPrefsEditor.putBoolean(
						"fruited2v1.0.0_settings1", true).commit();
			} else {
				GameActivity.specialSoundEnabled = false;
				GameActivity.menuPrefsEditor.putBoolean(
						"fruited2v1.0.0_settings1", false).commit();
			}
			break;
		case 2:
			if (!GameActivity.menuPrefs.getBoolean("fruited2v1.0.0_settings2", true)) {
				GameActivity.onlineUpdateEnabled = true;
				GameActivity.menuPrefsEditor.putBoolean(
						"fruited2v1.0.0_settings2", true).commit();
			} else {
				GameActivity.onlineUpdateEnabled = false;
				GameActivity.menuPrefsEditor.putBoolean(
						"fruited2v1.0.0_settings2", false).commit();
			}
			break;
		case 3:
			if (!GameActivity.menuPrefs.getBoolean("fruited2v1.0.0_settings3", false)) {
				GameActivity.plainMode = true;
				GameActivity.menuPrefsEditor.putBoolean(
						"fruited2v1.0.0_settings3", true).commit();
			} else {
				GameActivity.plainMode = false;
				GameActivity.menuPrefsEditor.putBoolean(
						"fruited2v1.0.0_settings3", false).commit();
			}
			break;
		case R.drawable.backbtn:

			// Back button. It uses the same page map as onBackPressed but logs through
			// AnalyticsTracker, and it also logs when leaving page 501.
			int state = FruitedMenuRenderer.getScreenState();
			int id = MenuRenderer.getScreenId();

			if (state == 0) {

				if (id == 50) {
					MenuRenderer.setScreenId(0);
					Ad_Handler.ad_ints_displayAd();
					AnalyticsTracker.trackScreen(AppHost.getContext(), "/MAINMENU");
				} else if (id == 501) {
					MenuRenderer.setScreenId(50);
					Ad_Handler.ad_ints_displayAd();
					AnalyticsTracker.trackScreen(AppHost.getContext(), "/MAINMENU");
				} else if (id == 502) {
					MenuRenderer.setScreenId(50);
					Ad_Handler.ad_ints_displayAd();
				} else if (id == 51) {
					MenuRenderer.setScreenId(0);
					MenuRenderer.scrollPaused = false;
					Ad_Handler.ad_ints_displayAd();
					AnalyticsTracker.trackScreen(AppHost.getContext(), "/MAINMENU");
				} else if (id == 10) {

					MenuRenderer.setScreenId(1);

				} else if (id == 3) {
					MenuRenderer.setScreenId(503);
				} else if (id == 32 || id == 30 || id == 31) {

					GameActivity.loadStatus = 0;
					MenuRenderer.localScoresShown = true;
					MenuRenderer.connectionFailed = false;
					MenuRenderer.setScreenId(3);
					Ad_Handler.ad_ints_displayAd();
				} else if (id == 320 || id == 321 || id == 323) {

					GameActivity.loadStatus = 0;
					MenuRenderer.localScoresShown = true;
					MenuRenderer.connectionFailed = false;
					MenuRenderer.setScreenId(32);
				} else if (id == 101) {
					MenuRenderer.setScreenId(10);

				} else if (id == 2) {
					MenuRenderer.setScreenId(0);
					Ad_Handler.ad_ints_displayAd();
					AnalyticsTracker.trackScreen(AppHost.getContext(), "/MAINMENU");
				} else {
					MenuRenderer.setScreenId(0);
					Ad_Handler.ad_ints_displayAd();
					AnalyticsTracker.trackScreen(AppHost.getContext(), "/MAINMENU");
				}

			} else {

				if (GameActivity.suppressBack) {
					GameActivity.suppressBack = false;
				}

			}
			break;
		case R.drawable.btn_taptoshare:
			// Sharing is skipped when there is no social helper.
			if (GameActivity.getSocialHelper() != null) {
				GameActivity
						.getSocialHelper()
						.share("Playing Fruited android free game, interesting and very addictive, I highly recommend it.",
								AppHost.getActivity());
			}
			break;
		case R.drawable.fivemin_btn:
			screenId = MenuRenderer.getScreenId();

			// Each duration button sets the time-attack length first, then acts by page. On page
			// 10 it starts a timed game. On page 32 it opens a local list (320, 321 or 323, with
			// gameMode 2, 3 or 4), or the online leaderboard when onlineScores is set.
			GameActivity.timeAttackMinutes = 5;

			if (screenId == 10) {

				// To start a game, the level is set for the mode, the scene switches to game and
				// the board goes to mode 0. onDrawFrame does not advance the board in modes 0 and
				// 1.
				FruitBoard.setLevel(FruitBoard.MODE__TIME, true);

				FruitedMenuRenderer.setScreenState(1);
				FruitBoard.setMode(0);
			}

			if (screenId == 32) {

				if (!onlineScores) {

					FruitedMenuRenderer.setScreenState(0);
					MenuRenderer.setScreenId(320);

					GameActivity.gameMode = 2;
				} else {
					GameActivity.getSocialHelper().showLeaderboard(
							AppHost.getContext().getString(
									R.string.lead_Time_Min5));
				}
			}

			break;
		case R.drawable.fr2_about:
			MenuRenderer.scrollPaused = false;
			// The about page starts its scroll at 308, the same value the move handler wraps to.
			MenuRenderer.scrollY = 308;
			MenuRenderer.setScreenId(51);
			break;
		case R.drawable.fr2_gamemode:
			// Each help page opens with helpOffset reset to 0.
			MenuRenderer.helpOffset = 0;
			MenuRenderer.setScreenId(501);
			break;
		case R.drawable.fr2_gameplay:
			MenuRenderer.helpOffset = 0;
			MenuRenderer.setScreenId(502);
			break;
		case R.drawable.fr2_help:
			MenuRenderer.setScreenId(50);
			break;
		case R.drawable.fr2_next_btn:
			FruitedMenuRenderer.setScreenState(1);
			// The next level returns to the game scene in play mode and starts a new round.
			FruitBoard.setMode(2);
			FruitBoard.startRound();
			break;
		case R.drawable.fr2_privacy:
			PrivacyPolicy.show();
			break;
		case R.drawable.fr2classic_130x80:
			screenId = MenuRenderer.getScreenId();

			// On the new-game page, a non-zero saved state for the mode makes it post an "alert"
			// message carrying the mode to the activity's handler instead of starting the game;
			// zero starts a fresh game. On page 3 it opens classic scores, either the local page
			// 30 with gameMode 0 or the online leaderboard, chosen by onlineScores.
			if (screenId == 1) {

				GameActivity.savedGameState = GameActivity.gameStatePrefs.getInt(
						"fruited2v1.0.0_cl_gamestate", 0);

				if (GameActivity.savedGameState != 0) {

					FruitedMenuRenderer.setScreenState(0);
					pendingMessage = AppHost.getActivity().getHandler()
							.obtainMessage();
					messageData.putString("decide", "alert");
					messageData.putInt("alert", FruitBoard.MODE__CLASSIC);
					pendingMessage.setData(messageData);
					AppHost.getActivity().getHandler()
							.sendMessage(pendingMessage);
				} else {

					FruitBoard.setLevel(FruitBoard.MODE__CLASSIC, true);
					FruitedMenuRenderer.setScreenState(1);
					FruitBoard.setMode(0);
				}
			}
			if (screenId == 3) {

				if (!onlineScores) {

					FruitedMenuRenderer.setScreenState(0);
					MenuRenderer.setScreenId(30);

					GameActivity.gameMode = 0;
				} else {
					GameActivity.getSocialHelper().showLeaderboard(
							AppHost.getContext().getString(
									R.string.lead_Classic));
				}
			}

			break;
		case R.drawable.fr2continuous_130x85:
			// Continuous mode only acts on the new-game page and has no score list branch.
			if (MenuRenderer.getScreenId() == 1) {

				GameActivity.savedGameState = GameActivity.gameStatePrefs.getInt(
						"fruited2v1.0.0_cn_gamestate", 0);
				if (GameActivity.savedGameState != 0) {

					FruitedMenuRenderer.setScreenState(0);
					pendingMessage = AppHost.getActivity().getHandler()
							.obtainMessage();
					messageData.putString("decide", "alert");
					messageData.putInt("alert", FruitBoard.MODE__CONCENTRATION);
					pendingMessage.setData(messageData);
					AppHost.getActivity().getHandler()
							.sendMessage(pendingMessage);
				} else {

					FruitBoard.setLevel(FruitBoard.MODE__CONCENTRATION, true);

					FruitedMenuRenderer.setScreenState(1);
					FruitBoard.setMode(0);
				}
			}

			break;
		case R.drawable.fr2highscores:
			MenuRenderer.setScreenId(503); // highscores

			break;
		case R.drawable.fr2moregames:
			MoreGames.open();
			break;
		case R.drawable.fr2newgame:

			MenuRenderer.setScreenId(1); // new game
			GameActivity.dialogOpen = false;
			break;
		case R.drawable.fr2scorepanic_135x85:
			screenId = MenuRenderer.getScreenId();

			if (screenId == 1) {

				GameActivity.savedGameState = GameActivity.gameStatePrefs.getInt(
						"fruited2v1.0.0_sp_gamestate", 0);
				if (GameActivity.savedGameState != 0) {

					setScreenState(0);
					pendingMessage = AppHost.getActivity().getHandler()
							.obtainMessage();
					messageData.putString("decide", "alert");
					// Score panic also puts "ads" false into the shared bundle before posting.
					messageData.putBoolean("ads", false);
					messageData.putInt("alert", FruitBoard.MODE__SPEED);
					pendingMessage.setData(messageData);
					AppHost.getActivity().getHandler()
							.sendMessage(pendingMessage);
				} else {

					FruitBoard.setLevel(FruitBoard.MODE__SPEED, true);

					setScreenState(1);
					FruitBoard.setMode(0);
				}
			}
			if (screenId == 3) {

				if (!onlineScores) {

					FruitedMenuRenderer.setScreenState(0);
					MenuRenderer.setScreenId(31);

					GameActivity.gameMode = 1;
				} else {
					GameActivity.getSocialHelper().showLeaderboard(
							AppHost.getContext().getString(
									R.string.lead_Score_Panic));
				}
			}

			break;
		case R.drawable.fr2settings:
			// Opens the settings page and posts a "menu" message to the activity.
			MenuRenderer.setScreenId(2); // settings

			pendingMessage = AppHost.getActivity().getHandler().obtainMessage();
			messageData.putString("decide", "menu");
			pendingMessage.setData(messageData);
			AppHost.getActivity().getHandler().sendMessage(pendingMessage);
			break;
		case R.drawable.fr2timeattack_120x95:
			screenId = MenuRenderer.getScreenId();

			// Time attack has no duration yet, so with no saved game it goes to the duration page
			// 10 instead of starting. From page 3 it goes to the timed score page 32.
			if (screenId == 1) {

				GameActivity.savedGameState = GameActivity.gameStatePrefs.getInt(
						"fruited2v1.0.0_tm_gamestate", 0);
				if (GameActivity.savedGameState != 0) {

					FruitedMenuRenderer.setScreenState(0);
					pendingMessage = AppHost.getActivity().getHandler()
							.obtainMessage();
					messageData.putString("decide", "alert");
					messageData.putInt("alert", FruitBoard.MODE__TIME);
					pendingMessage.setData(messageData);
					AppHost.getActivity().getHandler()
							.sendMessage(pendingMessage);
				} else {

					FruitedMenuRenderer.setScreenState(0);
					MenuRenderer.setScreenId(10);
				}
			}
			if (screenId == 3) {

				FruitedMenuRenderer.setScreenState(0);
				MenuRenderer.setScreenId(32);
			}

			break;
		case R.drawable.hint1_btn:
			// The hint button calls FruitBoard.updateGame.
			FruitBoard.updateGame();

			break;
		case R.drawable.hs_achievement:
			GameActivity.getSocialHelper().showAchievements();

			break;
		case R.drawable.hs_leaderboard:
			// Online path: page 3 with onlineScores set, so the mode buttons there open
			// leaderboards. The local highscore button clears the flag instead.
			MenuRenderer.setScreenId(3);
			onlineScores = true;
			AnalyticsTracker.trackScreen(AppHost.getContext(), "/HIGHSCORE");

			break;
		case R.drawable.mainmenu_btn:
			// Leaving the game clears inputHidden, closes the board menu, returns to page 0 and
			// sets board mode 2. A pending rank is cleared when animCounter is 2. Then a "game"
			// message is posted, an interstitial is shown and the screen is logged.
			GameActivity.inputHidden = false;
			FruitBoard.isMenuOpen = false;

			FruitedMenuRenderer.setScreenState(0);
			MenuRenderer.setScreenId(0);
			FruitBoard.setMode(2);

			if (FruitBoard.animCounter == 2) {
				FruitBoard.isRankPending = false;
			}

			pendingMessage = AppHost.getActivity().getHandler().obtainMessage();
			messageData.putString("decide", "game");
			pendingMessage.setData(messageData);
			AppHost.getActivity().getHandler().sendMessage(pendingMessage);
			Ad_Handler.ad_ints_displayAd();
			AnalyticsTracker.trackScreen(AppHost.getContext(), "/MAINMENU");
			break;
		case R.drawable.mm_achievements:
			if (GameActivity.getSocialHelper() != null) {
				GameActivity.getSocialHelper().showAchievements();
			}
			break;
		case R.drawable.mm_leaderboard:
			if (GameActivity.getSocialHelper() != null) {
				GameActivity.getSocialHelper().showLeaderboards();
			}
			break;
		case R.drawable.monthlydk:
			// Switches to the monthly period. It resets the load status and swaps tab visibility
			// at once; updateMenuButtons derives the same pair from monthlyTabActive on the next
			// frame. Then it fetches the latest scores.
			monthlyTabActive = true;
			GameActivity.loadStatus = 0;

			weeklyGlButton.setVisible(false);
			monthlyGlButton.setVisible(true);
			monthlyDkButton.setVisible(false);
			weeklyDkButton.setVisible(true);

			GameActivity.fetchLatestScores();

			break;
		case R.drawable.myphone_tab_fr2:

			// Shows local scores and clears the failure flag, which hides retry.
			MenuRenderer.localScoresShown = true;
			MenuRenderer.connectionFailed = false;

			GameActivity.loadLocalScores();

			break;
		case R.drawable.onlinetab_fr2:

			// Switches to online scores on the weekly period and fetches the top scores.
			MenuRenderer.localScoresShown = false;
			monthlyTabActive = false;
			GameActivity.loadStatus = 0;

			weeklyGlButton.setVisible(true);
			monthlyGlButton.setVisible(false);
			monthlyDkButton.setVisible(true);
			weeklyDkButton.setVisible(false);

			GameActivity.fetchTopScores();

			break;
		case R.drawable.pause1_btn:

			// no pausing while the board is busy
			if (FruitBoard.animating || FruitBoard.tilesFalling
					|| FruitBoard.gameEndPending || FruitBoard.frozen
					|| FruitBoard.dropPhase || FruitBoard.cascading
					|| FruitBoard.bonusActive || FruitBoard.frozen2
					|| FruitBoard.isMenuOpen || FruitBoard.bombPending) {
				return;
			} else {
				FruitBoard.saveGame();
				pauseGame();
			}
			break;
		case R.drawable.rateit_btn:

			try {

				// Opening the store link throws when no app handles the market URI. The toast then
				// tells an installed but unusable store apart from a missing one using
				// hasPlayStore.
				openUrl("market://details?id=igt.fruited");
			} catch (Exception e) {

				if (GameActivity.hasPlayStore(AppHost.getContext())) {
					Toast.makeText(AppHost.getContext(), "Can't open Playstore",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AppHost.getContext(), "Playstore not Installed",
							Toast.LENGTH_SHORT).show();
				}

			}

			break;
		case R.drawable.resume_btn:
			// Undoes pauseGame: back to mode 2, gameOver and exitRequested cleared, the current
			// level set again and the online-update setting read afresh.
			FruitBoard.setMode(2);
			FruitBoard.setLevel(FruitBoard.getLevel(), false);
			FruitBoard.exitRequested = false;
			FruitBoard.gameOver = false;
			FruitBoard.isOnline = GameActivity.isOnlineUpdateEnabled();

			break;
		case R.drawable.retry_btn:

			// Refetches whichever period is active and hides the retry button at once.
			GameActivity.loadStatus = 0;
			if (!monthlyTabActive) {
				GameActivity.fetchTopScores();
			} else {
				GameActivity.fetchLatestScores();
			}

			retryButton.setVisible(false);

			break;
		case R.drawable.score_fr2:
			// After game over, goes to the local score hub page 3 with the board in mode 2.
			GameActivity.inputHidden = false;
			FruitedMenuRenderer.setScreenState(0);
			MenuRenderer.setScreenId(3);
			FruitBoard.setMode(2);

			if (FruitBoard.animCounter == 2) {
				FruitBoard.isRankPending = false;
			}
			break;
		case R.drawable.selectscreen_btn:

			MenuRenderer.setScreenId(101);

			break;
		case R.drawable.setting_btn:
			// Only sets suppressBack. updateGameButtons then shows the toggles on the pause
			// screen.
			GameActivity.suppressBack = true;
			break;
		case R.drawable.submit_fr2:
			// Marks input hidden so the game-over buttons switch away from submit, posts a "game"
			// message, then saves the name.
			GameActivity.inputHidden = true;
			Message message = AppHost.getActivity().getHandler()
					.obtainMessage();
			messageData.putString("decide", "game");
			message.setData(messageData);
			AppHost.getActivity().getHandler().sendMessage(message);
			FruitBoard.saveName();
			break;
		case R.drawable.sw_localhighscore:
			MenuRenderer.setScreenId(3);
			onlineScores = false;
			break;
		case R.drawable.tenmin_btn:
			screenId = MenuRenderer.getScreenId();

			GameActivity.timeAttackMinutes = 10;

			if (screenId == 10) {

				FruitBoard.setLevel(FruitBoard.MODE__TIME, true);

				FruitedMenuRenderer.setScreenState(1);
				FruitBoard.setMode(0);
			}

			if (screenId == 32) {

				if (!onlineScores) {

					FruitedMenuRenderer.setScreenState(0);
					MenuRenderer.setScreenId(321);

					GameActivity.gameMode = 3;
				} else {
					GameActivity.getSocialHelper().showLeaderboard(
							AppHost.getContext().getString(
									R.string.lead_Time_Min10));
				}
			}

			break;
		case R.drawable.thirtymin_btn:
			screenId = MenuRenderer.getScreenId();
			GameActivity.timeAttackMinutes = 30;

			if (screenId == 10) {
				FruitBoard.setLevel(FruitBoard.MODE__TIME, true);
				FruitedMenuRenderer.setScreenState(1);
				FruitBoard.setMode(0);
			}

			if (screenId == 32) {

				if (!onlineScores) {

					FruitedMenuRenderer.setScreenState(0);
					MenuRenderer.setScreenId(323);

					GameActivity.gameMode = 4;
				} else {
					GameActivity.getSocialHelper().showLeaderboard(
							AppHost.getContext().getString(
									R.string.lead_Time_Min30));
				}
			}

			break;
		case R.drawable.weeklydk:
			// Switches back to the weekly period and fetches the top scores.
			monthlyTabActive = false;
			GameActivity.loadStatus = 0;

			weeklyGlButton.setVisible(true);
			monthlyGlButton.setVisible(false);
			monthlyDkButton.setVisible(true);
			weeklyDkButton.setVisible(false);

			GameActivity.fetchTopScores();

			break;
		}

	}

	/**
	 * Records elapsed play time from the board's lastTime and baseTime, sets gameOver and
	 * exitRequested, and switches to mode 3. updateGameButtons draws mode 3 as the pause screen,
	 * and resume_btn clears both flags.
	 */
	public void pauseGame() {
		FruitBoard.pauseElapsed = FruitBoard.lastTime - FruitBoard.baseTime;
		FruitBoard.baseTime = FruitBoard.lastTime
				- FruitBoard.pauseElapsed;
		FruitBoard.lastMoveTime = FruitBoard.lastTime
				- FruitBoard.pauseElapsed;
		FruitBoard.gameOver = true;
		FruitBoard.exitRequested = true;
		FruitBoard.setMode(3);

	}

	/**
	 * Starts an ACTION_VIEW intent for the URL from the app context. Exceptions from startActivity
	 * propagate to the caller, and the rate button catches them.
	 */
	public void openUrl(String url) {

		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		AppHost.getContext().startActivity(myIntent);

	}

	/**
	 * Shows the banner view again after an interstitial closes.
	 */
	@Override
	public void IntsAdClosed() {
		Ad_Handler.ad_ban_showAdView();
	}

	/**
	 * The other interstitial callbacks need no action here.
	 */
	@Override
	public void IntsAdDisplayed() {

	}

	@Override
	public void IntsBgScrStart() {

	}
}
