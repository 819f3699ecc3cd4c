/*
 * Hosts the game around a full-screen OpenGL surface. onCreate builds the layout, records the
 * measured screen size and prepares initHandler. A later what-1 message on initHandler sets up
 * ads, game services, analytics and the name field. Static fields hold settings, scores and dialog
 * flags that FruitedMenuRenderer, MenuRenderer and FruitBoard also read and change. dialogHandler,
 * handed out by getHandler, turns "decide" messages into dialogs and name-field changes on the
 * main thread. Score tables are filled into MenuRenderer's arrays either from SharedPreferences
 * for each mode or from the score server on background threads, with progress reported through
 * loadStatus.
 */
package game.fruited;

import static com.igoldtech.an.adlibrary2.Ad_Handler.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.igoldtech.an.adlibrary2.Ad_Handler;
import com.igoldtech.an.gameservices.GameServicesHelper;
import com.igoldtech.an.gllibrary.screen.Screen;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.Thread.UncaughtExceptionHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.StringTokenizer;

public class GameActivity extends Activity implements OnTouchListener, GameServicesHelper.Listener, GameServicesHelper.Callbacks {

	public GLSurfaceView glView;
	/**
	 * Static so dialogHandler, onBackPressed and onTouch can reach it. It is created in
	 * initGameUi, so it is null until the what-1 message has been handled.
	 */
	public static EditText nameInput;
	/**
	 * screenWidth and screenHeight are set once by the global layout listener and stay 0 until
	 * that first layout, so scaleWidth, scaleHeight and the banner sizing all depend on it having
	 * run.
	 */
	public static int screenWidth;
	public static int screenHeight;
	RelativeLayout rootLayout;
	/**
	 * Created in initAds and null before that; the achievement, leaderboard and share methods
	 * check it before use.
	 */
	public static GameServicesHelper socialHelper;
	/**
	 * Assigned in initAds, so logMenuEvent must not run before the what-1 message is handled.
	 */
	private static FirebaseAnalytics analytics;
	/**
	 * Backed by the "menuPref" file; the one editor made from it is reused for every later commit
	 * to that file.
	 */
	public static SharedPreferences menuPrefs;
	public static Editor menuPrefsEditor;
	static SharedPreferences gameStatePrefs;
	private static SharedPreferences scorePrefs;
	public static FruitedMenuRenderer gameController;
	/**
	 * Selects the score table: 0 to 4 pick the local key prefixes in loadLocalScores and the
	 * server game_mode and sub_mode pair in the fetch methods.
	 */
	static int gameMode;
	static int timeAttackMinutes;
	/**
	 * Written by fetchScores: 0 while loading, 1 after any exception in the worker, 2 on success
	 * or when the fetch is skipped as synced.
	 */
	public static int loadStatus;
	/**
	 * Last server response, one token per line, kept after parsing.
	 */
	public static String rawScoreData;
	/**
	 * bestScore and bestLevel mirror slot 0 of the last local table read.
	 */
	static long bestScore;
	static int bestLevel;
	String playerName;
	/**
	 * Cleared to 0 when the player declines a saved game in a mode other than
	 * FruitBoard.MODE__TIME.
	 */
	static int savedGameState;
	/**
	 * True while one of this class's game dialogs is open; "alert" requests arriving meanwhile are
	 * dropped instead of stacking dialogs.
	 */
	static boolean dialogOpen;
	public static boolean soundEnabled;
	public static boolean specialSoundEnabled;
	public static boolean onlineUpdateEnabled;
	public static boolean plainMode;
	static boolean suppressBack;
	/**
	 * Stays false until initHandler finishes setup, so onStart, onStop, onResume and onDestroy
	 * skip the ad hooks before the ads exist.
	 */
	static boolean adsReady;
	/**
	 * what 1 runs the deferred setup and what 3 finishes the activity; any other value is ignored.
	 */
	public static Handler initHandler;

	/**
	 * When set, the name field stays hidden even at the end of a game.
	 */
	static boolean inputHidden;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppHost.init(this);
		adsReady = false;
		// From API 17 the window goes immersive through system UI flags, and from API 28 it never
		// lays out into the display cutout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Window window = getWindow();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
				window.setAttributes(lp);
			}

			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
		else {
			// Older devices use the plain fullscreen flag. requestWindowFeature must come before
			// setContentView, which it does.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		rootLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rootlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		rootlp.addRule(RelativeLayout.CENTER_VERTICAL);
		rootLayout.setLayoutParams(rootlp);
		// The listener removes itself on the first layout, so the size is read exactly once and
		// then handed to Screen.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Before API 16 the removal method has the older
						// removeGlobalOnLayoutListener name.
						if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
							rootLayout.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							rootLayout.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
						screenHeight = rootLayout.getMeasuredHeight();
						screenWidth = rootLayout.getMeasuredWidth();
						Screen.setSize(screenWidth, screenHeight, 0f);
					}
				});
		glView = new GameGLSurfaceView(this, this);
		// Asks GL to keep its EGL context across onPause so textures need not be reloaded where
		// the device allows it.
		glView.setPreserveEGLContextOnPause(true);
		rootLayout.addView(glView);
		setContentView(rootLayout);
		dialogOpen = false;
		menuPrefs = this.getSharedPreferences("menuPref", Context.MODE_PRIVATE);
		menuPrefsEditor = menuPrefs.edit();

		// Built with no looper argument inside onCreate, so messages run on the main thread. Order
		// matters: initAds creates the ad objects before they are started and resumed, initGameUi
		// then displays the banner that initAds added, and adsReady is set last.
		initHandler = new Handler(){
			public void handleMessage(Message msg){
				if(msg.what==1){
					initAds();
					startAds();
					resumeAds();
					initGameUi();
					adsReady = true;
				}
				if(msg.what==3){
					finish();
				}
			}
		};
	}

	protected void resumeAds(){
		ad_all_onResume(this);
	}

	protected void startAds(){
		ad_all_onStart(this);
	}

	protected void initAds(){
		// Wraps the existing default handler. Exceptions from threads whose name starts with
		// "AdWorker" are only logged, so they do not end the process. Any other exception goes to
		// the previous handler, or is rethrown wrapped when there was none.
		final UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				if(thread.getName().startsWith("AdWorker")){
					Log.w("ADMOB", "AdWorker thread thrown an exception.", ex);
				} else{
					if(previousHandler != null){
						previousHandler.uncaughtException(thread, ex);
					}else{
						throw new RuntimeException("No default uncaught exception handler.",ex);
					}
				}
			}
		});

		// The activity serves as the helper's listener, callbacks target and host activity.
		socialHelper = new GameServicesHelper(this);
		socialHelper.setListener(this);
		socialHelper.setCallbacks(this);
		socialHelper.setActivity(this);

		ad_ints_init(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", "https://ads.example/mobileads/intadinfo_an_fruited.php");
		ad_panelints_initV3(this, R.drawable.btn_close2,rootLayout,null);

		// The banner is sized from screenWidth and screenHeight, so this relies on the layout
		// listener having already run.
		ad_ban_init(this, "YOUR_BANNER_AD_UNIT_ID", screenWidth, screenHeight);
		// The banner view is attached only when both the view and its layout params exist.
		if(ad_ban_getAdView()!=null){
			if(ad_ban_getAdParams()!=null){
				rootLayout.addView(ad_ban_getAdView(), ad_ban_getAdParams());
			}
		}

		// The analytics instance must be set before the first logMenuEvent just below.
		analytics = FirebaseAnalytics.getInstance(this);
		logMenuEvent("MAINMENU");
		MoreGamesPanel.init(this, R.drawable.btn_close, R.drawable.moregame_title, rootLayout,screenWidth, screenHeight);
		PromoPanel.init(this, rootLayout,screenWidth, screenHeight);
	}

	/**
	 * Logs a "JewelMagic" event with a "Menu" parameter naming the screen.
	 */
	public static void logMenuEvent(String menu){
		Bundle params = new Bundle();
		params.putString("Menu", menu);
		analytics.logEvent("JewelMagic", params);
	}

	/**
	 * Returns true when the com.android.vending package is installed, and false when the package
	 * manager reports it missing.
	 */
	public static boolean hasPlayStore(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			pm.getPackageInfo("com.android.vending", 0);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}


	public static GameServicesHelper getSocialHelper(){
		return socialHelper;
	}

	public void initGameUi() {


		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		gameStatePrefs = this.getSharedPreferences("gameStatePref", Context.MODE_PRIVATE);
		scorePrefs = this.getSharedPreferences("scorePref", Context.MODE_PRIVATE);
		// Falls back to "Player" when no name has been saved yet.
		playerName = scorePrefs.getString("fruited2v1.0.0_playername", "Player");
		// Overrides the field's initial true. A missing key reads as true, so the notice shows
		// on the first start.
		onlineNoticePending = menuPrefs.getBoolean("OnlineState", true);
		syncTimeout = menuPrefs.getLong("fruited2v1.0.0_cn_newtimeout", 0);

		nameInput = new EditText(this);
		nameInput.setId(0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Positions are in a 320 by 480 design space. On a 640-pixel-wide screen, scaleWidth(83)
		// gives 640*83/320 + 0.5 = 166.5, which truncates to 166.
		lp.leftMargin =  scaleWidth(83);
		lp.topMargin =  scaleHeight(220);
		lp.width =  scaleWidth(152);
		lp.height = scaleHeight(35);
		nameInput.setLayoutParams(lp);
		// Hidden until dialogHandler's "game" branch shows it at the end of a game.
		nameInput.setVisibility(View.INVISIBLE);
		nameInput.setMaxLines(1);
		nameInput.setSingleLine();
		// setTextSize with a float uses sp units, so the width-scaled value is read as sp.
		nameInput.setTextSize( scaleWidth(8));
		nameInput.setTextColor(Color.DKGRAY);
		nameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		nameInput.setGravity(Gravity.CENTER);
		nameInput.setOnTouchListener(this);
		// Names are capped at 8 characters as they are typed.
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(8);
		nameInput.setFilters(filterArray);
		nameInput.setInputType(nameInput.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS  | InputType.TYPE_TEXT_VARIATION_FILTER );

		nameInput.setText(playerName);
		rootLayout.addView(nameInput);
		ad_ban_displayAd();
		ad_ban_showAdView();
		ad_ints_displayAd();

		// Runs last; it reads menuPrefs, which onCreate has already opened.
		loadSettings();


	}

	public boolean onlineNoticePending = true;

	/**
	 * Only the OK button persists the choice. Backing out of the dialog leaves onlineNoticePending
	 * true, so the next "loaded" message shows the notice again.
	 */
	public void showOnlinePrompt() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
				.setMessage(
						"Please Note :  For your convenience, the \" Online Score Update\" option in Settings screen has been switched on by default. If this option is on, your score information along with input name will be uploaded to our online score server to facilitate listing of top scores in \"High Scores\" screen.If you don't want to upload your score information to our online score server, please switch off this option.")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										// OK clears the pending notice and writes false under
										// OnlineState through the shared editor.
										onlineNoticePending = false;
										menuPrefsEditor.putBoolean("OnlineState",
												onlineNoticePending).commit();
										dialogInterface.dismiss();
									}
								});

		builder.show();
	}

	/**
	 * Adds 0.5 before the int cast, so positive results round to the nearest pixel.
	 */
	public static int scaleWidth(int px) {
		return (int) ((screenWidth * px / 320.0f) + 0.5f);
	}

	/**
	 * Example: on an 800-pixel-tall screen, scaleHeight(220) is 800*220/480 = 366.67, plus 0.5,
	 * truncated to 367.
	 */
	public static int scaleHeight(int px) {
		return (int) ((screenHeight * px / 480.0f) + 0.5f);
	}

	@Override
	protected void onStart(){
		super.onStart();
		if(adsReady==true){
			ad_all_onStart(this);
		}
	}

	@Override
	protected void onStop(){
		// Ad hooks stop before super.onStop, and only after setup has finished.
		if(adsReady==true){
			ad_all_onStop(this);
		}
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pauses the running game only when the renderer state is 1 and the board mode is 2.
		if(FruitedMenuRenderer.getScreenState()==1){
			if(FruitBoard.getMode()==2){
				gameController.pauseGame();
			}
		}
		Ad_Handler.ad_all_onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(adsReady==true)
			ad_all_onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adsReady==true)
			ad_all_onDestroy(this);

		// Ends the whole process after ad teardown, so no static field here outlives this activity
		// instance.
		System.exit(0);

	}

	public static int getTimeAttackMinutes() {
		return timeAttackMinutes;
	}

	public Handler getHandler() {
		return dialogHandler;
	}

	/**
	 * Created during field initialisation on the main thread. Every message must carry a "decide"
	 * string, since decide.equals is called directly on it. "moves" opens the shuffle dialog even
	 * while another dialog is open.
	 */
	Handler dialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			String decide = msg.getData().getString("decide");
			if (decide.equals("alert")) {
				int mode = msg.getData().getInt("alert");
				if (!dialogOpen)
					showGameDialog(mode);
			} else if (decide.equals("moves")) {

				showGameDialog(6);
			} else if (decide.equals("loaded")) {
				if (onlineNoticePending) {
					showOnlinePrompt();
				}
			}

			else if (decide.equals("game")) {
				// In renderer state 1 the field changes only at ENDSTATE__ENDGAME and is otherwise
				// left as it was; in any other state it is hidden.
				if(FruitedMenuRenderer.getScreenState()==1){ 
					if(FruitBoard.getMode() == FruitBoard.ENDSTATE__ENDGAME){
						if (!inputHidden) {
							nameInput.setVisibility(View.VISIBLE);
							nameInput.bringToFront();
						}
						else {
							nameInput.setVisibility(View.INVISIBLE);
						}
					}
				}else {
					nameInput.setVisibility(View.INVISIBLE);
				}

			}
		}

	};

	/**
	 * inputLocked stays true for the whole switch. The board is loaded before the renderer and
	 * board states change, which leaves them at 1 and 0.
	 */
	public void restoreGame(int mode, boolean newRound) {
		FruitedMenuRenderer.inputLocked = true;
		FruitBoard.setLevel(mode, newRound);
		FruitedMenuRenderer.setScreenState(1);
		FruitBoard.setMode(0);
		FruitedMenuRenderer.inputLocked = false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs each time the window regains focus, for example after a dialog closes. On API 17
		// and 18 flags stays 0, which resets the system UI to its default.
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			int flags = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LOW_PROFILE;
			getWindow().getDecorView().setSystemUiVisibility(flags);
		}
	}

	public void showGameDialog(int mode) {
		// Mode 6 offers a shuffle and mode 5 offers a resume; any other value is treated as a
		// saved-game mode and passed on to restoreGame.
		if (mode == 6) {
			dialogOpen = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("No more moves left, Board will be shuffled ...")
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					dialogOpen = false;
					FruitBoard.paused = false;
					FruitBoard.shuffle();
					FruitBoard.refresh();
				}
			}).setOnCancelListener(new OnCancelListener() {

				// Cancelling only clears dialogOpen, so the board stays paused and unshuffled.
				@Override
				public void onCancel(DialogInterface dialog) {
					dialogOpen = false;

				}
			});

			AlertDialog alert = builder.create();
			alert.show();
			return;
		}
		else if (mode==5){
			dialogOpen = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Game Paused")
			.setPositiveButton("Resume",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					FruitBoard.exitRequested = false;
					FruitBoard.paused = false;
					dialogOpen = false;
				}
			}).setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					FruitBoard.exitRequested = false;
					FruitBoard.paused = false;
					dialogOpen = false;

				}
			});

			AlertDialog alert = builder.create();
			alert.show();
			return;
		}
		else {

			dialogOpen = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Do you want to Continue saved Game?")
			.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Yes continues the saved round; newRound false keeps the stored progress.
					restoreGame(mode, false);
					dialogOpen = false;

				}
			})
			.setNegativeButton(
					"No",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int id) {
							dialogOpen = false;
							// With no retry pending, the mode is restarted fresh, except
							// MODE__TIME, which goes to menu screen 10; a pending retry returns to
							// menu screen 0 and clears the flag.
							if (retryPending == false) {
								retryPending = false;
								if (mode != FruitBoard.MODE__TIME) {
									restoreGame(mode, true);

									savedGameState = 0;
								} else {
									MenuRenderer
									.setScreenId(10);
								}
							} else {
								FruitedMenuRenderer
								.setScreenState(0);
								MenuRenderer
								.setScreenId(0);
								retryPending = false;

							}
						}
					}

					).setOnCancelListener(new OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							dialogOpen = false;
							FruitBoard.exitRequested = false;
							FruitBoard.paused = false;

						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	public static void fetchScores(final String url, boolean synced) {
		// The ten slots are reset to "Player", 0 and 1 and loadStatus to 0 before anything else.
		// With synced true, the reset table is final and the status is 2 at once.
		loadStatus = 0;
		for (int i = 0; i < 10; i++) {
			MenuRenderer.playerNames[i] = "Player";
			MenuRenderer.playerScores[i] = 0;
			MenuRenderer.playerLevels[i] = 1;

		}
		if (synced == true) {
			loadStatus = 2;
			return;
		}

		// The request runs on its own thread, with a 10-second connect timeout, and every line of
		// the response is kept.
		new Thread(new Runnable() {
			public void run() {
				HttpURLConnection httpCon = null;

				try {
					httpCon = (HttpURLConnection) new URL(url)
					.openConnection();
					httpCon.setRequestMethod("POST");
					httpCon.setConnectTimeout(10000);
					httpCon.setDoInput(true);
					httpCon.setDoOutput(true);
					BufferedReader in = new BufferedReader(
							new InputStreamReader(httpCon.getInputStream()));

					String line;

					StringBuilder builder = new StringBuilder();
					while ((line = in.readLine()) != null) {
						builder.append(line).append("\n");

					}

					rawScoreData = builder.toString();
					if (rawScoreData.length() > 0) {
						loadStatus = 0;
					}

					// every entry takes three lines: name, score and level
					int i = 0;
					// StringTokenizer skips empty lines. For the text
					// "Ann\n500\n3\nBob\n420\n2\n", slots 0 and 1 are filled and the status
					// becomes 2. A short final triple or a non-numeric score throws, which sets
					// status 1 and leaves the slots filled so far in place.
					StringTokenizer st1 = new StringTokenizer(rawScoreData, "\n");
					while (st1.hasMoreTokens()) {
						MenuRenderer.playerNames[i] = st1.nextToken();
						MenuRenderer.playerScores[i] = Long
								.valueOf(st1.nextToken());
						MenuRenderer.playerLevels[i] = Integer
								.valueOf(st1.nextToken());
						i++;
					}
					loadStatus= 2;

				} catch (Exception e) {
					e.printStackTrace();
					loadStatus = 1;
				} finally {
					// Runs after success and failure alike, releasing the connection.
					if (httpCon != null) {
						httpCon.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Adds a second thread around fetchScores, so even the slot reset runs off the caller's
	 * thread.
	 */
	public static void fetchScoresAsync(final String url, final boolean synced) {

		new Thread(new Runnable() {
			public void run() {
				fetchScores(url,synced);
			}
		}).start();
	}

	/**
	 * The score server's address; the system property fruited.scoreServer points it elsewhere.
	 */
	static String scoreServer = System.getProperty("fruited.scoreServer", "https://scores.example");

	public static void fetchTopScores(){

		String url = scoreServer + "/scores/gamescore_fr2_an_v1.php?update=0&game_id=200007&game_type=2";
		int gameModeSrv = 1;
		int subModeSrv= 2;
		// The default branch covers every value outside 1 to 4, so the initial 1 and 2 never reach
		// the URL. With gameMode 3 the query ends "&game_mode=1&sub_mode=1&count=10&type=2".
		switch(gameMode){
			default:gameModeSrv=0;subModeSrv=0;break;
			case 1:gameModeSrv=2;subModeSrv=0;break;
			case 2:gameModeSrv=1;subModeSrv=0;break;
			case 3:gameModeSrv=1;subModeSrv=1;break;
			case 4:gameModeSrv=1;subModeSrv=2;break;
		}
		url = url+"&game_mode="+gameModeSrv+"&sub_mode="+subModeSrv+"&count=10&type=2";
		fetchScoresAsync(url,false);
	}

	/**
	 * Same mapping and request as fetchTopScores, differing only in type=1.
	 */
	public static void fetchLatestScores(){

		String url = scoreServer + "/scores/gamescore_fr2_an_v1.php?update=0&game_id=200007&game_type=2";
		int gameModeSrv = 1;
		int subModeSrv= 2;
		switch(gameMode){
			default:gameModeSrv=0;subModeSrv=0;break;
			case 1:gameModeSrv=2;subModeSrv=0;break;
			case 2:gameModeSrv=1;subModeSrv=0;break;
			case 3:gameModeSrv=1;subModeSrv=1;break;
			case 4:gameModeSrv=1;subModeSrv=2;break;
		}
		url = url+"&game_mode="+gameModeSrv+"&sub_mode="+subModeSrv+"&count=10&type=1";
		fetchScoresAsync(url,false);
	}

	/**
	 * Runs only when localScoresShown is set. Each mode has its own key prefix and 10 slots. Missing
	 * keys read as "Player", 0 and 1. Slot 0 also sets bestScore and bestLevel. A gameMode outside
	 * 0–4 leaves the arrays as they are.
	 */
	public static void loadLocalScores(){
		int lLocalScoreLimit = 10;
		if(MenuRenderer.localScoresShown==true){
			// Keys are the prefix plus the slot index; for gameMode 2, slot 3 reads
			// "fruited2v1.0.0_ta5name3", "fruited2v1.0.0_ta5score3" and
			// "fruited2v1.0.0_ta5level3".
			switch(gameMode){
			case 0:
				for (int i = 0; i < lLocalScoreLimit; i++) {
						MenuRenderer.playerNames[i] = scorePrefs.getString("fruited2v1.0.0_clname" + i, "Player");
						MenuRenderer.playerScores[i] = scorePrefs.getLong("fruited2v1.0.0_clscore" + i, 0);
						MenuRenderer.playerLevels[i] = scorePrefs.getInt("fruited2v1.0.0_cllevel" + i, 1);
						if(i==0){
							bestLevel = scorePrefs.getInt("fruited2v1.0.0_cllevel" + i, 1);
							bestScore = scorePrefs.getLong("fruited2v1.0.0_clscore" + i, 0);
						}

				}
				break;
			case 1:
				for (int i = 0; i < lLocalScoreLimit; i++) {

						MenuRenderer.playerNames[i] = scorePrefs.getString("fruited2v1.0.0_spname" + i, "Player");
						MenuRenderer.playerScores[i] = scorePrefs.getLong("fruited2v1.0.0_spscore" + i, 0);
						MenuRenderer.playerLevels[i] = scorePrefs.getInt("fruited2v1.0.0_splevel" + i, 1);
						if(i==0){
							bestLevel = scorePrefs.getInt("fruited2v1.0.0_splevel" + i, 1);
							bestScore = scorePrefs.getLong("fruited2v1.0.0_spscore" + i, 0);
						}

				}
				break;
			case 2:
				for (int i = 0; i < lLocalScoreLimit; i++) {
					
						MenuRenderer.playerNames[i] = scorePrefs.getString("fruited2v1.0.0_ta5name" + i, "Player");
						MenuRenderer.playerScores[i] = scorePrefs.getLong("fruited2v1.0.0_ta5score" + i, 0);
						MenuRenderer.playerLevels[i] = scorePrefs.getInt("fruited2v1.0.0_ta5level" + i, 1);
						if(i==0){
							bestLevel = scorePrefs.getInt("fruited2v1.0.0_ta5level" + i, 1);
							bestScore = scorePrefs.getLong("fruited2v1.0.0_ta5score" + i, 0);
						}

				}
				break;
			case 3:
				for (int i = 0; i < lLocalScoreLimit; i++) {
					
						MenuRenderer.playerNames[i] = scorePrefs.getString("fruited2v1.0.0_ta10name" + i, "Player");
						MenuRenderer.playerScores[i] = scorePrefs.getLong("fruited2v1.0.0_ta10score" + i, 0);
						MenuRenderer.playerLevels[i] = scorePrefs.getInt("fruited2v1.0.0_ta10level" + i, 1);
						if(i==0){
							bestLevel = scorePrefs.getInt("fruited2v1.0.0_ta10level" + i, 1);
							bestScore = scorePrefs.getLong("fruited2v1.0.0_ta10score" + i, 0);
						}

				}
				break;
			case 4:
				for (int i = 0; i < lLocalScoreLimit; i++) {
					
						MenuRenderer.playerNames[i] = scorePrefs.getString("fruited2v1.0.0_ta30name" + i, "Player");
						MenuRenderer.playerScores[i] = scorePrefs.getLong("fruited2v1.0.0_ta30score" + i, 0);
						MenuRenderer.playerLevels[i] = scorePrefs.getInt("fruited2v1.0.0_ta30level" + i, 1);
						if(i==0){
							bestLevel = scorePrefs.getInt("fruited2v1.0.0_ta30level" + i, 1);
							bestScore = scorePrefs.getLong("fruited2v1.0.0_ta30score" + i, 0);
						}

				}
				break;
			}
		}
	}

	public static boolean isSoundEnabled() {
		return soundEnabled;
	}
	
	public static boolean isSpecialSoundEnabled() {
		return specialSoundEnabled;
	}

	public static boolean isOnlineUpdateEnabled() {
		return onlineUpdateEnabled;
	}
	
	public static boolean isPlainMode() {
		return plainMode;
	}


	/**
	 * Keys "fruited2v1.0.0_settings0" to "fruited2v1.0.0_settings3" hold sound, special sound,
	 * online update and plain mode; the first three default to true and the last to false.
	 */
	public static void loadSettings() {
		soundEnabled = menuPrefs.getBoolean("fruited2v1.0.0_settings" + String.valueOf(0), true);
		specialSoundEnabled = menuPrefs.getBoolean("fruited2v1.0.0_settings" +String.valueOf(1), true);
		onlineUpdateEnabled = menuPrefs.getBoolean("fruited2v1.0.0_settings" +String.valueOf(2), true);
		plainMode = menuPrefs.getBoolean("fruited2v1.0.0_settings" +String.valueOf(3), false);
	}

	long syncTimeout = 0;
	/**
	 * 3600 * 24 * 7 = 604800, one week when counted in seconds.
	 */
	final long cacheAgeLimit = 3600 * 24 * 7;

	/**
	 * Adler-32 over UTF-16 char values rather than bytes, so for ASCII text it matches the byte
	 * checksum. For "a" (97): a = 98 and b = 98, giving 98 << 16 | 98 = 6422626. When b is 32768
	 * or more the shift sets the sign bit, making the result negative.
	 */
	static int adler32(String source) {
		int BASE = 65521;
		int a = 1, b = 0;
		for (int index = 0; index < source.length(); ++index) {
			a = (a + source.charAt(index)) % BASE;
			b = (b + a) % BASE;
		}
		return (b << 16) | a;
	}

	@Override
	public void onBackPressed() {
		// Back is offered first to the ad layer and then to the promo panel; either one consumes
		// the press.
		if(Ad_Handler.ad_all_onBackPressed()){
			return;
		}
		if(PromoPanel.shown){
			PromoPanel.hide();
			return;
		}
		// baseTime becomes the gap since the last frame; lastFrameTime is then rewritten to its
		// own earlier value and lastMoveTime is set to it. With currentTime 1000 and lastFrameTime
		// 980, baseTime is 20 and both fields end at 980.
		FruitBoard.baseTime = FruitBoard.currentTime - FruitBoard.lastFrameTime;
		FruitBoard.lastFrameTime = FruitBoard.currentTime
				- FruitBoard.baseTime;
		FruitBoard.lastMoveTime = FruitBoard.currentTime
				- FruitBoard.baseTime;
		// paused and exitRequested are set before the checks below, so an early return leaves the
		// board paused with an exit requested.
		FruitBoard.paused = true;
		FruitBoard.exitRequested = true;

		if (FruitedMenuRenderer.getScreenState() == 2) {
			return;
		}

		if(FruitedMenuRenderer.getScreenState() == 0){
			if(MoreGamesPanel.isShown()){
				MoreGamesPanel.hide();
				return;
			}
			// On menu screen 0, back moves to screen 100; other menu screens let the renderer
			// handle it.
			if (MenuRenderer.getScreenId() == 0) {
				MenuRenderer.setScreenId(100);
			} else {
				FruitedMenuRenderer.onBackPressed();
			}
		}else{

			// While any board animation or pending effect is running, the press is ignored.
			if (FruitBoard.animating || FruitBoard.gameEndPending || FruitBoard.frozen ||
					FruitBoard.tilesFalling|| FruitBoard.dropPhase || FruitBoard.bombPending || FruitBoard.bonusActive ||
					FruitBoard.frozen2){
				return;
			}

			// Board modes other than 3 and 2 get no action here.
			switch(FruitBoard.getMode()){
			case 3:

				// suppressBack swallows exactly one back press. Otherwise the current level is
				// reloaded, play resumes in state 2, and isOnline follows onlineUpdateEnabled.
				if (suppressBack == true) {
					suppressBack = false;
				} else {
					int level = FruitBoard.getLevel();
					FruitBoard.setMode(2);
					FruitBoard.setLevel(level, false);
					FruitBoard.exitRequested = false;
					FruitBoard.paused = false;
					FruitBoard.isOnline = isOnlineUpdateEnabled();
				}
				break;
			case 2:
				dialogOpen = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Do you want to quit current game?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialogOpen = false;
						dialog.dismiss();
						nameInput.setVisibility(View.INVISIBLE);
						FruitedMenuRenderer.setScreenState(0);
						MenuRenderer.setScreenId(0);
						// Yes sends the player back to the main menu and sets the board mode to 2.
						FruitBoard.setMode(2);
					}
				})
				.setNegativeButton(
						"No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialogOpen = false;
								dialog.dismiss();
								FruitBoard.exitRequested = false;
								FruitBoard.paused = false;

							}
						})
						.setOnCancelListener(new OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								dialogOpen = false;
								FruitBoard.exitRequested = false;
								FruitBoard.paused = false;
							}
						}).setTitle("Fruited").setIcon(R.drawable.icon_50);
				AlertDialog alert = builder.create();
				alert.show();


				// Widens the shown dialog to 90% of the screen width and lets its height wrap its
				// content.
				WindowManager.LayoutParams wmlp= new WindowManager.LayoutParams();
				wmlp.copyFrom(alert.getWindow().getAttributes());
				wmlp.width = (int) (screenWidth *.9f);
				wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				alert.getWindow().setAttributes(wmlp);
				break;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// Selects the whole name on each touch, so typing replaces it. Returning false lets the
		// field still take focus and open the keyboard.
		nameInput.selectAll();
		return false;
	}
		
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// Results go to the helper only when GameServicesHelper.isAvailable() says the services
		// are available.
		if(GameServicesHelper.isAvailable()){
			getSocialHelper().onActivityResult(requestCode, responseCode, intent);
		}
		super.onActivityResult(requestCode, responseCode, intent);
	}
	
	/**
	 * Read and cleared by the No button of the saved-game dialog.
	 */
	private boolean retryPending = false;

	@Override
	public void onSignedIn() {
	}

	@Override
	public void onSignedOut() {
	}

	@Override
	public void showAchievements() {
		if(getSocialHelper()!=null){
			// Uses the last signed-in Google account. The screen opens only if the intent request
			// succeeds, with request code 5000, which onActivityResult then passes back to the
			// helper.
			Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).getAchievementsIntent()
			.addOnSuccessListener(new OnSuccessListener<Intent>() {
				@Override
				public void onSuccess(Intent intent) {
					startActivityForResult(intent, 5000);
				}
			});
		}    
	}

	@Override
	public void showLeaderboards() {
		if(getSocialHelper()!=null){
			// Opens the list of all leaderboards in the same way as showAchievements.
			Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).getAllLeaderboardsIntent()
			.addOnSuccessListener(new OnSuccessListener<Intent>() {
				@Override
				public void onSuccess(Intent intent) {
					startActivityForResult(intent, 5000);
				}
			});
		}
	}

	@Override
	public void showLeaderboard(String leaderBoardID) {
		if(getSocialHelper()!=null){
			// Opens the single leaderboard named by leaderBoardID.
			Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).getLeaderboardIntent(leaderBoardID)
			.addOnSuccessListener(new OnSuccessListener<Intent>() {
				@Override
				public void onSuccess(Intent intent) {
					startActivityForResult(intent, 5000);
				}
			});
		}        
	}

	@Override
	public void shareMessage(String message, Activity resumeActivity) {
		// Any exception from building or launching the share intent is caught and dropped, so a
		// share that fails shows nothing.
		try{
			if(getSocialHelper()!=null){
				Intent intent = getSocialHelper().createShareIntent(message, resumeActivity, ParseDeepLinkActivity.deepLink);
				startActivityForResult(intent,  5000);
			}
		}catch(Exception e){

		}
	}
}
