/*
 * Draws the game's menu screens on a fixed 320x480 layout through TextureDrawer: the title poster
 * (with a loading icon or an exit dialog on top), settings, high scores with a rank panel, a
 * scrolling about screen, a 3x3 select grid and two scrolling help pages. renderScreen picks the
 * screen from the static screenId, so every instance and every static caller share one current
 * screen. Animations advance each frame by the time elapsed between FruitedMenuRenderer.lastTime
 * and now, and wrap their frame counters. initRankTables must run before the high-score screen is
 * drawn, because drawRank reads the rank titles and thresholds it fills. updateLayout must run
 * before drawExitDialog, which uses the crop coordinates it stores.
 */
package game.fruited;

import android.graphics.Color;

import com.igoldtech.an.gllibrary.graphics.TextureDrawer;

public class MenuRenderer {

	int selectedIndex = 0;
	int pageIndex = 0;
	/**
	 * Static, so it is shared by all instances; renderScreen reads it to choose the screen, and
	 * unknown ids draw nothing.
	 */
	private static int screenId;

	boolean visible = true;
	float panelHeight = 64;
	/**
	 * Chooses between the local tab with its ten local rows and the online tab, whose rows depend
	 * on GameActivity.loadStatus.
	 */
	public static boolean localScoresShown = true;
	public static boolean ready=true;
	/**
	 * Written only by updateLayout; the four tex values are the texture crop used by the exit
	 * dialog's dark overlay.
	 */
	public static float texLeft, texRight, texTop, texBottom, aspectRatio;
	/**
	 * One counter shared by the poster and about screens, so switching between them continues the
	 * same icon animation.
	 */
	public static float animFrame = 0;
	/**
	 * Top y of the scrolling about text; initRankTables and the wrap in drawAboutScreen both set
	 * it to 308.
	 */
	static float scrollY;
	static boolean scrollPaused;
	public static boolean connectionFailed;
	/**
	 * Fractional glitter frame in the range 0 to 16, advanced by updateGlitter.
	 */
	static float glitterFrame;
	
	/**
	 * Help scroll state: -1 means idle, 0 means a negative scrollSpeed is decaying up to zero, and
	 * 1 means a positive one is decaying down to zero.
	 */
	static int scrollDirection;
	static float scrollSpeed;

	/**
	 * Vertical offset of the help image, clamped to the range -592 to 0 and shared by both help
	 * pages.
	 */
	static float helpOffset = 0;

	/**
	 * Creating an instance resets the shared screen to 0 for every user of this class.
	 */
	public MenuRenderer() {
		screenId = 0;
	}

	public static void setScreenId(int msid) {
		screenId = msid;
	}

	public static int getScreenId() {
		return screenId;
	}
	
	/**
	 * Draws a modal exit prompt on top of the poster, and re-lays out and renders the three shared
	 * buttons on every call.
	 */
	public static void drawExitDialog(){
		// Darkens the whole 320x480 area at 0.85 alpha, using the portrait crop from updateLayout
		// so the overlay texture is not stretched.
		TextureDrawer.drawRegionAlpha(R.drawable.blackscreen,false,0, 0, 320, 480,
				texLeft, texTop, texRight, texBottom, 0.85f, 0.0f, 0.0f);
		AppContext.layoutPanel(320 / 2f, 480 / 2f, 0.5f, 0.5f);
		TextureDrawer.drawAnchored(R.drawable.exit_screen, false, AppContext.panelX, AppContext.panelY,
				AppContext.panelW, AppContext.panelH, 0.5f, 0.5f);
		// The returned array locates the drawn title; the s4 frame below is placed at 0.47 and
		// 0.22 of its third and fourth entries past its first two.
		float dest[]=TextureDrawer.drawAnchored(R.drawable.fr2title, false, AppContext.scaleX(128), AppContext.scaleY(50),
				AppContext.scaleWidth(128), AppContext.scaleHeight(36), 0.5f, 0.5f);
		// Uses only the first frame of the eight-frame s4 strip, with u running from 0 to 0.125.
		TextureDrawer.drawRegionAnchored(R.drawable.s4, dest[0]+dest[2]*0.47f, dest[1]+dest[3]*0.22f, AppContext.scaleWidth(15), AppContext.scaleHeight(15),0,0,0.125f,1.0f, 0.5f, 1);
		TextRenderer.drawer.drawText(50, "* Thanks for Playing Fruited *", AppContext
				.scaleX(128), AppContext.scaleY(10), 250, 50, 0.34f, -4f, Color
				.argb(255, 255, 255, 0), 255.0f, 0);
		
		TextRenderer.drawer.drawText(50, "Do You want to exit Fruited ?", AppContext
				.scaleX(128), AppContext.scaleY(80), 250, 50, 0.4f, -4f, Color
				.argb(255, 255, 255, 255), 255.0f, 0);
		// Button frames are set again on every call, so the buttons keep their place if the
		// AppContext scale changes.
		FruitedMenuRenderer.moreIgtButton.setFrame(AppContext.scaleX(128), AppContext.scaleY(117),AppContext.scaleWidth(102), AppContext.scaleHeight(45),
				0, 0);
		FruitedMenuRenderer.moreIgtButton.setVisible(true);
		FruitedMenuRenderer.moreIgtButton.render();
		FruitedMenuRenderer.exitButton.setFrame(AppContext.scaleX(45), AppContext.scaleY(117),AppContext.scaleWidth(68), AppContext.scaleHeight(32),
				0, 0);
		FruitedMenuRenderer.exitButton.setVisible(true);
		FruitedMenuRenderer.exitButton.render();
		FruitedMenuRenderer.exitCancelButton.setFrame(AppContext.scaleX(211), AppContext.scaleY(117),AppContext.scaleWidth(68), AppContext.scaleHeight(32),
				0, 0);
		FruitedMenuRenderer.exitCancelButton.setVisible(true);
		FruitedMenuRenderer.exitCancelButton.render();
	}
	
	// On portrait screens the texture is cropped horizontally, at most 50/256 on each side.
	private static float[] computeTexCoords(float w, float h) {
		// Entries are left u, top v, right u and bottom v, in the order updateLayout reads them.
		float[] c = new float[4];

		if (w < h) {
			c[1] = 0.0f;
			c[3] = 1.0f;
			// Crops equal amounts from both sides; for 320x480, (480-320)/480/2 is about 0.167,
			// under the 0.195 cap, so u runs from 0.167 to 0.833.
			c[0] = (h - w) / h / 2;
			c[2]=1.0f-c[0];

			// For 480x854 the raw crop is about 0.219, so it is capped at 50/256 (about 0.195) and
			// the right edge becomes about 0.805.
			if (c[0] > (50.0f / 256f)) {
				c[0] = (50.0f / 256f);
				c[2]=1-c[0];
			}
		} else {
			// Landscape and square screens use the whole texture.
			c[0] = 0.0f;
			c[1] = 0.0f;
			c[2] = 1.0f;
			c[3] = 1.0f;
		}
		return c;
	}

	/**
	 * Recomputes the crop and aspect from the current screen size; call it again whenever
	 * GameActivity's screen size changes.
	 */
	public static void updateLayout() {
		float[] c = computeTexCoords(GameActivity.screenWidth, GameActivity.screenHeight);
		texLeft = c[0];
		texTop = c[1];
		texRight = c[2];
		texBottom = c[3];
		// Height-to-width ratio relative to 3:2; for example 480/320/1.5 gives 1.0, and
		// 854/480/1.5 gives about 1.19.
		aspectRatio = (float) GameActivity.screenHeight / (float) GameActivity.screenWidth/1.5f;
	}
	
	/**
	 * Rows are indexed by GameActivity.gameMode (0 to 4) and columns by rank; drawRank classifies
	 * using only columns 0 to 3.
	 */
	static int rankThresholds[][] = new int[5][5];
    private static String rankTitles[]=new String[5];
    
    /**
     * Ten rows each, read in full by drawScoreTable whether they hold local or online entries.
     */
    public static String playerNames[] = new String[10];
    public static long playerScores[] = new long[10];
    public static int playerLevels[] = new int[10];
    static int highlightColor=Color.argb(255, 240,220,10);
    static int shadowColor=Color.argb(255, 0,0,0);
    /**
     * Besides filling the rank tables, it resets the about scroll to its start and stops any help
     * scrolling at the top.
     */
    public static void initRankTables(){
    	scrollY=308;
    	scrollDirection=-1;
    	helpOffset=0;
    	
    	rankThresholds[0][0]=5;
        rankThresholds[0][1]=7;
        rankThresholds[0][2]=10;
        rankThresholds[0][3]=14;
        rankThresholds[0][4]=25;
        
        rankThresholds[1][0]=3;
        rankThresholds[1][1]=5;
        rankThresholds[1][2]=9;
        rankThresholds[1][3]=11;
        rankThresholds[1][4]=20;
        
        rankThresholds[2][0]=250;
        rankThresholds[2][1]=400;
        rankThresholds[2][2]=500;
        rankThresholds[2][3]=600;
        rankThresholds[2][4]=900;
        
        rankThresholds[3][0]=400;
        rankThresholds[3][1]=600;
        rankThresholds[3][2]=800;
        rankThresholds[3][3]=1000;
        rankThresholds[3][4]=1500;
        
        rankThresholds[4][0]=1200;
        rankThresholds[4][1]=1800;
        rankThresholds[4][2]=2400;
        rankThresholds[4][3]=3000;
        rankThresholds[4][4]=3600;
        
        rankTitles[0]="Amateur";
        rankTitles[1]="Good Learner";
        rankTitles[2]="Skilled Gamer";
        rankTitles[3]="Master Tactician";
        rankTitles[4]="Legendary Wizard";
        
        

    }
	/**
	 * Loads menu and game textures, sets the viewport, and maps FruitBoard's sprite and background
	 * slots to drawables.
	 */
	public static void preloadTextures() {

		TextureDrawer.loadTexture(R.drawable.poster);
		TextureDrawer.loadTexture(R.drawable.score_head);
		TextureDrawer.loadTexture(R.drawable.fr2_optionbg);
		TextureDrawer.loadTexture(R.drawable.brokenworms_256x32);
		TextureDrawer.loadTexture(R.drawable.aboutbgf_256x256);
		TextureDrawer.loadTexture(R.drawable.hiscorebg_fr2);
		TextureDrawer.loadTexture(R.drawable.settingbg);
		TextureDrawer.loadTexture(R.drawable.selectscreen_320x480);
		TextureDrawer.loadTexture(R.drawable.selectscreen_frame);
		TextureDrawer.loadTexture(R.drawable.fr2title);
		TextureDrawer.loadTexture(R.drawable.classic_fr2);
		TextureDrawer.loadTexture(R.drawable.scorepanic_fr2);
		TextureDrawer.loadTexture(R.drawable.timeattack10min_fr2);
		TextureDrawer.loadTexture(R.drawable.timeattack30min_fr2);
		TextureDrawer.loadTexture(R.drawable.timeattack5min_fr2);
		TextureDrawer.loadTexture(R.drawable.name_title);
		TextureDrawer.loadTexture(R.drawable.myphone_tab_fr2);
		TextureDrawer.loadTexture(R.drawable.onlinetab_fr2);
		TextureDrawer.loadTexture(R.drawable.glit_1024x64);
		TextureDrawer.loadTexture(R.drawable.g2_16f_1024x64);
		TextureDrawer.loadTexture(R.drawable.rewards);
		TextureDrawer.loadTexture(R.drawable.rateit_text);
		TextureDrawer.loadTexture(R.drawable.weeklygl);
		TextureDrawer.loadTexture(R.drawable.weeklydk);
		TextureDrawer.loadTexture(R.drawable.monthlygl);
		TextureDrawer.loadTexture(R.drawable.monthlydk);
		TextureDrawer.loadTexture(R.drawable.new_but_hd);
		TextureDrawer.loadTexture(R.drawable.btn_taptoshare);
		TextureDrawer.loadTexture(R.drawable.exit_screen);
		TextureDrawer.loadTexture(R.drawable.crosspromo_bg);
		
		TextureDrawer.loadTexture(R.drawable.thread_fruited);
		TextureDrawer.loadTexture(R.drawable.highestlevel_fr2);
		TextureDrawer.loadTexture(R.drawable.hightstscore);
		TextureDrawer.loadTexture(R.drawable.fr2_help_1);
		TextureDrawer.loadTexture(R.drawable.fr2_help_2);

		TextureDrawer.loadTexture(R.drawable.about_text);
		TextureDrawer.loadTexture(R.drawable.blackscreen);
		TextureDrawer.loadTexture(R.drawable.gamesound_on);
		TextureDrawer.loadTexture(R.drawable.gamesound_off);
		TextureDrawer.loadTexture(R.drawable.specialsound_on);
		TextureDrawer.loadTexture(R.drawable.specialsound_off);
		TextureDrawer.loadTexture(R.drawable.olsupdate_on);
		TextureDrawer.loadTexture(R.drawable.olsupdate_off);
		TextureDrawer.loadTexture(R.drawable.plainmode_on);
		TextureDrawer.loadTexture(R.drawable.plainmode_off);
		TextureDrawer.loadTexture(R.drawable.exit_screen);

		// Set up after the menu textures and before the slot tables and game textures.
		TextureDrawer.setupViewport(2, GameActivity.screenWidth, GameActivity.screenHeight, true);

		// spriteIds is filled by slot, not in order, with slots 0..33 written here, so the array
		// needs at least 34 entries. backgroundImages needs at least 9.
		FruitBoard.spriteIds[0] = R.drawable.s9;
		FruitBoard.spriteIds[1] = R.drawable.s3;
		FruitBoard.spriteIds[2] = R.drawable.s10;
		FruitBoard.spriteIds[3] = R.drawable.s6;
		FruitBoard.spriteIds[4] = R.drawable.s12;
		FruitBoard.spriteIds[5] = R.drawable.s5;
		FruitBoard.spriteIds[6] = R.drawable.s7;
		FruitBoard.spriteIds[7] = R.drawable.s2;
		FruitBoard.spriteIds[8] = R.drawable.s15;
		FruitBoard.spriteIds[9] = R.drawable.s11;
		FruitBoard.spriteIds[10] = R.drawable.s8;
		FruitBoard.spriteIds[11] = R.drawable.s13;
		FruitBoard.spriteIds[12] = R.drawable.s14;
		FruitBoard.spriteIds[13] = R.drawable.s4;
		FruitBoard.spriteIds[14] = R.drawable.s1;
		FruitBoard.spriteIds[15] = R.drawable.stone_512x64;
		
		FruitBoard.spriteIds[28] = R.drawable.stareffec_pink_512x64;
		FruitBoard.spriteIds[29] = R.drawable.worm_fr2_8frm;
		FruitBoard.spriteIds[18] = R.drawable.hint_256x64;
		FruitBoard.spriteIds[30] = R.drawable.monkeyclimbing_512x64;
		FruitBoard.spriteIds[31] = R.drawable.monkeyclimbing_512x64;
		FruitBoard.spriteIds[32] = R.drawable.monkeyeating_512x64;
		FruitBoard.spriteIds[33] = R.drawable.pointingmonkey_256x64;

		FruitBoard.spriteIds[27]=R.drawable.life_64x64;
		FruitBoard.spriteIds[16] = R.drawable.squirrelstatic512x64;
		FruitBoard.spriteIds[17] = R.drawable.squirrelstatic512x64;
		FruitBoard.spriteIds[20] = R.drawable.nmonk_1024x128;
		FruitBoard.spriteIds[21] = R.drawable.squirrelrun_512x64;
		FruitBoard.spriteIds[22] = R.drawable.squirrelvrtl_512x64;
		FruitBoard.spriteIds[23]= R.drawable.jmburst_512x512;
		FruitBoard.spriteIds[24] = R.drawable.reward_titles;
		FruitBoard.spriteIds[25] = R.drawable.levelup_head;
		FruitBoard.spriteIds[26] = R.drawable.gameover_head;
		FruitBoard.spriteIds[19] = R.drawable.frtselection;

		FruitBoard.backgroundImages[0] = R.drawable.bg5h_fr2;
		FruitBoard.backgroundImages[1] = R.drawable.bg2h_fr2;
		FruitBoard.backgroundImages[2] = R.drawable.bg3k_fr2;
		FruitBoard.backgroundImages[3] = R.drawable.bg9h_fr2;
		FruitBoard.backgroundImages[4] = R.drawable.bg8k_fr2;
		FruitBoard.backgroundImages[5] = R.drawable.bg1h_fr2;
		FruitBoard.backgroundImages[6] = R.drawable.bg7k_fr2;
		FruitBoard.backgroundImages[7] = R.drawable.bg4k_fr2;
		FruitBoard.backgroundImages[8] = R.drawable.bg6h_fr2;
		
		// Loads the textures that the slots above point to, so FruitBoard's lookups refer to
		// loaded images.
		TextureDrawer.loadTexture(R.drawable.s1);
		TextureDrawer.loadTexture(R.drawable.s2);
		TextureDrawer.loadTexture(R.drawable.s3);
		TextureDrawer.loadTexture(R.drawable.s4);
		TextureDrawer.loadTexture(R.drawable.s5);
		TextureDrawer.loadTexture(R.drawable.s6);
		TextureDrawer.loadTexture(R.drawable.s7);
		TextureDrawer.loadTexture(R.drawable.s8);
		TextureDrawer.loadTexture(R.drawable.s9);
		TextureDrawer.loadTexture(R.drawable.s10);
		TextureDrawer.loadTexture(R.drawable.s11);
		TextureDrawer.loadTexture(R.drawable.s12);
		TextureDrawer.loadTexture(R.drawable.s13);
		TextureDrawer.loadTexture(R.drawable.s14);
		TextureDrawer.loadTexture(R.drawable.s15);
		TextureDrawer.loadTexture(R.drawable.stone_512x64);

		TextureDrawer.loadTexture(R.drawable.stareffec_pink_512x64);
		TextureDrawer.loadTexture(R.drawable.worm_fr2_8frm);
		TextureDrawer.loadTexture(R.drawable.hint_256x64);
		TextureDrawer.loadTexture(R.drawable.monkeyclimbing_512x64);
		TextureDrawer.loadTexture(R.drawable.monkeyeating_512x64);
		TextureDrawer.loadTexture(R.drawable.pointingmonkey_256x64);

		TextureDrawer.loadTexture(R.drawable.life_64x64);

		TextureDrawer.loadTexture(R.drawable.squirrelstatic512x64);
		TextureDrawer.loadTexture(R.drawable.squirrelstatic512x64);
		TextureDrawer.loadTexture(R.drawable.nmonk_1024x128);
		TextureDrawer.loadTexture(R.drawable.squirrelrun_512x64);
		TextureDrawer.loadTexture(R.drawable.squirrelvrtl_512x64);
		TextureDrawer.loadTexture(R.drawable.jmburst_512x512);
		TextureDrawer.loadTexture(R.drawable.reward_titles);

		TextureDrawer.loadTexture(R.drawable.levelup_head);
		TextureDrawer.loadTexture(R.drawable.gameover_head);
		TextureDrawer.loadTexture(R.drawable.frtselection);

		TextureDrawer.loadTexture(R.drawable.pbar_monkey);
		TextureDrawer.loadTexture(R.drawable.tile_end);
		TextureDrawer.loadTexture(R.drawable.tilebar);
		TextureDrawer.loadTexture(R.drawable.bg5h_fr2);
		TextureDrawer.loadTexture(R.drawable.bg2h_fr2);
		TextureDrawer.loadTexture(R.drawable.bg3k_fr2);
		TextureDrawer.loadTexture(R.drawable.bg9h_fr2);
		TextureDrawer.loadTexture(R.drawable.bg8k_fr2);
		TextureDrawer.loadTexture(R.drawable.bg1h_fr2);
		TextureDrawer.loadTexture(R.drawable.bg7k_fr2);
		TextureDrawer.loadTexture(R.drawable.bg4k_fr2);
		TextureDrawer.loadTexture(R.drawable.bg6h_fr2);

	}

	/**
	 * Dispatches on screenId; ids that appear in no branch draw nothing.
	 */
	public void renderScreen() {
		// Ids 0, 50 and 100 share the poster; 0 adds the loading icon and 100 draws the exit
		// dialog over it.
		if (screenId == 0 || screenId == 50||screenId == 100) {
			drawPoster();
			if(screenId==0)
				drawProgressThread();
			if(screenId == 100)
				drawExitDialog();
		} else if (screenId == 1 || screenId == 3 || screenId == 32 || screenId==10||screenId==503) {
			// Several ids share the settings background; drawSettingScreen adds the banner only
			// for id 1.
			drawSettingScreen();
		} else if (screenId == 30 || screenId == 31||screenId == 323||screenId == 320||screenId == 321) {
			// Each of these ids shows a different mode heading inside drawHiscoreScreen.
			drawHiscoreScreen();
		} else if (screenId == 2||screenId == 51) {
			drawAboutScreen();
		} else if(screenId == 101){
			drawSelectScreen();
		}
		else if(screenId == 501){
			drawHelpScreen1();
		}
		else if(screenId == 502){
			drawHelpScreen2();
		}
		
		

	}

	/**
	 * Draws the grid background, then the highlight frame for the current cell.
	 */
	public void drawSelectScreen() {

		TextureDrawer.draw(R.drawable.selectscreen_320x480, 0, 0, 320, 480);
		drawSelectFrame();

	}
	
	float threadPos;
	/**
	 * Each frame adds elapsed/150 to threadPos, for example 0.2 for a 30 ms frame; the icon itself
	 * is drawn at a fixed position.
	 */
	private void drawProgressThread(){
		
		float dl=(FruitedMenuRenderer.now-FruitedMenuRenderer.lastTime)/150f;
		threadPos+=dl;
		TextureDrawer.draw(R.drawable.thread_fruited, 262, 54, 16, 16);
	}

	/**
	 * Cells run row by row in a 3x3 grid: columns at x 9, 110 and 211, rows at y 58, 195 and 331,
	 * so cell 4 is the centre. Values outside 0 to 8 draw no frame.
	 */
	public void drawSelectFrame() {

		switch (FruitedMenuRenderer.getSelectedCell()) {
		case 0:
			TextureDrawer.draw(R.drawable.selectscreen_frame, 9, 58, 130, 145);
			break;
		case 1:
			TextureDrawer.draw(R.drawable.selectscreen_frame, 110, 58, 130, 145);
			break;
		case 2:
			TextureDrawer.draw(R.drawable.selectscreen_frame, 211, 58, 130, 145);
			break;
		case 3:
			TextureDrawer.draw(R.drawable.selectscreen_frame, 9, 195, 130, 145);
			break;
		case 4:
			TextureDrawer.draw(R.drawable.selectscreen_frame, 110, 195, 130, 145);
			break;
		case 5:
			TextureDrawer.draw(R.drawable.selectscreen_frame, 211, 195, 130, 145);
			break;
		case 6:
			TextureDrawer.draw(R.drawable.selectscreen_frame, 9, 331, 130, 145);
			break;
		case 7:
			TextureDrawer.draw(R.drawable.selectscreen_frame, 110, 331, 130, 145);
			break;
		case 8:
			TextureDrawer.draw(R.drawable.selectscreen_frame, 211, 331, 130, 145);
			break;
		}

	}

	/**
	 * Draws the scrolling credits only for id 51; id 2 shows the frame, title and animations
	 * without text.
	 */
	public void drawAboutScreen() {
		TextureDrawer.draw(R.drawable.blackscreen, 0, 0, 320, 480);

		if (screenId == 51) {

			// Scrolls 780 units every 15000 ms, about 0.052 per ms, so a 20 ms frame moves the
			// text up about 1.04; scrollPaused freezes it.
			float ds = (FruitedMenuRenderer.now-FruitedMenuRenderer.lastTime)/15000f*780f;
			if(!scrollPaused)
			scrollY -= ds;
			// Past -420 the text restarts at 308, so one full pass of 728 units takes about 14
			// seconds.
			if (scrollY < -420) {
				scrollY = 308;
			}

			TextureDrawer.draw(R.drawable.about_text, 32, (int) scrollY, 256, 512);
		}

		// Drawn after the credits, so this frame image covers the text outside its open area.
		TextureDrawer.draw(R.drawable.aboutbgf_256x256, 0, 0, 320, 480);

		// Eight icon frames per second; for example, 125 ms of elapsed time adds 1.0.
		float ds = ((float) (FruitedMenuRenderer.now - FruitedMenuRenderer.lastTime)/1000)*8;

		TextureDrawer.draw(R.drawable.fr2title, 52,12, 256, 72);
		updateGlitter();

		drawAnimatedIcon((int) animFrame);
		animFrame += ds;

		// Resets at 7, so the int cast only ever shows frames 0 to 6.
		if (animFrame >= 7 || animFrame < 0) {
			animFrame = 0;
		}
	}

	/**
	 * Id 1 also draws the rate-it banner at the top.
	 */
	public void drawSettingScreen() {
		TextureDrawer.draw(R.drawable.settingbg, 0, 0, 320, 480);
		if(screenId==1)
		TextureDrawer.draw(R.drawable.rateit_text, 0, 10, 320, 44);

	}
	/**
	 * Static, and draws the mode heading, the tab and the score table and rank panel for the
	 * current screenId.
	 */
	public static void drawHiscoreScreen(){
		// Called on every frame this screen is drawn, before drawScoreTable reads the player
		// arrays.
		GameActivity.loadLocalScores();

		TextureDrawer.draw(R.drawable.hiscorebg_fr2, 0, 0, 320, 480);
		
		// Exactly one heading matches each high-score id; other ids get none.
		if(screenId==30){
			TextureDrawer.draw(R.drawable.classic_fr2, 35, 2, 128, 32);
		}
		if(screenId==31){
			TextureDrawer.draw(R.drawable.scorepanic_fr2, 35, 2, 128, 32);
		}
		if(screenId==320){
			TextureDrawer.draw(R.drawable.timeattack5min_fr2, 35, 2, 128, 32);
		}
		if(screenId==321){
			TextureDrawer.draw(R.drawable.timeattack10min_fr2, 35, 2, 128, 32);
		}
		if(screenId==323){
			TextureDrawer.draw(R.drawable.timeattack30min_fr2, 35, 2, 128, 32);
		}
		
		TextureDrawer.draw(R.drawable.name_title, 44, 207, 256, 32);
		
		// The tab image is the only visual cue for which score source is shown.
		if(localScoresShown){
		TextureDrawer.draw(R.drawable.myphone_tab_fr2, 26, 149, 300, 40);
		}
		else 
		{
			TextureDrawer.draw(R.drawable.onlinetab_fr2, 26, 149, 300, 40);
		}
		drawScoreTable();
	}
	
	/**
	 * Draws the rank panel first, then ten rows or a connection message below it.
	 */
	static void drawScoreTable(){
		drawRank();
		// Rows start at y 242 and step 18, so the tenth row sits at y 404.
		int rowY=242;
		if(localScoresShown)
			for(int i=0;i<10;i++){
				TextRenderer.drawer.drawText(10, playerNames[i], 53, rowY, 200, 50,
						0.4f, -4f, highlightColor, 255.0f, 2);
				TextRenderer.drawer.drawText(10, String.valueOf(playerScores[i]), 210, rowY, 200, 50,
						0.4f, -4f, highlightColor, 255.0f, 1);
				TextRenderer.drawer.drawText(10, String.valueOf(playerLevels[i]), 260, rowY, 200, 50,
						0.4f, -4f, highlightColor, 255.0f, 2);
				rowY+=18;
				
			}
		else{
			// loadStatus 0 shows a waiting message and clears connectionFailed, 2 shows the rows,
			// and 1 shows the failure text and sets connectionFailed; any other value draws
			// nothing.
			if(GameActivity.loadStatus==0){
				connectionFailed=false;
				TextRenderer.drawer.drawText(40, "Connecting, Please wait...", 175, 282, 300, 100,
						0.5f, -4f, highlightColor, 255.0f, 0);
			}
				
			if(GameActivity.loadStatus==2)
				for(int i=0;i<10;i++){
					TextRenderer.drawer.drawText(10, playerNames[i], 53, rowY, 200, 50,
							0.4f, -4f, highlightColor, 255.0f, 2);
					TextRenderer.drawer.drawText(10, String.valueOf(playerScores[i]), 210, rowY, 200, 50,
							0.4f, -4f, highlightColor, 255.0f, 1);
					TextRenderer.drawer.drawText(10, String.valueOf(playerLevels[i]), 260, rowY, 200, 50,
							0.4f, -4f, highlightColor, 255.0f, 2);
					rowY+=18;
					
				}else if(GameActivity.loadStatus==1){
					connectionFailed=true;
					TextRenderer.drawer.drawText(40, "Connection failed", 175, 282, 260, 100,
							0.5f, -4f, highlightColor, 255.0f, 0);	
				}

		}
	}

	/**
	 * Shared background for the loading, title and exit screens, with the same title, glitter and
	 * icon animation as the about screen.
	 */
	public void drawPoster() {
		
		
		// Same rate as the about screen: 8 frames per second of elapsed time.
		float ds = ((float) (FruitedMenuRenderer.now - FruitedMenuRenderer.lastTime)/1000)*8;
		TextureDrawer.draw(R.drawable.poster, 0, 0, 320, 480);
		TextureDrawer.draw(R.drawable.fr2title, 52,12, 256, 72);
		updateGlitter();

		drawAnimatedIcon((int) animFrame);
		animFrame += ds;

		if (animFrame >= 7 || animFrame < 0) {
			animFrame = 0;
		}
		
	}

	/**
	 * Advances at elapsed/1200*8, about 6.67 frames per second, so the 16 frames loop roughly
	 * every 2.4 seconds.
	 */
	static void updateGlitter() {
		float ds = ((float) (FruitedMenuRenderer.now - FruitedMenuRenderer.lastTime)/1200)*8;
		glitterFrame += ds;
		// Reset to 0 at 16, so drawGlitter receives frames 0 to 15.
		if (glitterFrame >= 16 || glitterFrame < 0) {
			glitterFrame = 0;
		}
		drawGlitter((int) glitterFrame);
	}

	// Draws one frame of the 8-frame strip.
	static void drawAnimatedIcon(int frame) {
		// Frame 3 selects u from 0.375 to 0.5.
		float u1 = frame / 8f;
		float u2 = 1 / 8f;
		TextureDrawer.drawRegion(R.drawable.s4, 161, 2, 30, 30, u1, 0, u1 + u2, 1);
	}

	// Draws one frame of the 16-frame glitter strips.
	static void drawGlitter(int frame) {
		// Frames outside 0 to 16 are skipped rather than sampling outside the strip.
		if (frame < 0 || frame > 16)
			return;
		// Frame 4 selects u from 0.25 to 0.3125 in both strips, which animate in step.
		float u1 = frame / 16f;
		float u2 = 1 / 16f;
		TextureDrawer.drawRegion(R.drawable.glit_1024x64, 64, 10, 40, 40, u1, 0, u1 + u2, 1);
		TextureDrawer.drawRegion(R.drawable.g2_16f_1024x64, 56, 3, 54, 54, u1, 0, u1 + u2, 1);
	}

	

	/**
	 * Applies any decaying scroll speed to helpOffset, clamps it, and draws the tall help image at
	 * that offset.
	 */
	void drawHelpScreen1() {
		TextureDrawer.draw(R.drawable.blackscreen, 0, 0, 320, 480);
		// About 0.027 per 16 ms frame; a speed of -2 with direction 0 returns to zero after about
		// 75 such frames.
		float ds=((FruitedMenuRenderer.now-FruitedMenuRenderer.lastTime)/60f)*0.1f;
		// While idle (-1) the speed is ignored and the offset stays where it is.
		if(scrollDirection>=0){
		if(scrollDirection==0){
			scrollSpeed+=ds;
			if(scrollSpeed>=0){
				scrollDirection=-1;
				scrollSpeed=0;
			}
		}
		if(scrollDirection==1){
			scrollSpeed-=ds;
			if(scrollSpeed<=0){
				scrollDirection=-1;
				scrollSpeed=0;
			}
		}
		helpOffset+=scrollSpeed;
		
		}
		// Clamped even when idle, so an offset set from outside stays within -592 to 0.
		if(helpOffset>0)helpOffset=0;
		if(helpOffset<-592)helpOffset=-592;
		TextureDrawer.draw(R.drawable.fr2_help_1, 0, (int)helpOffset, 320, 1024);
		
		
		
	}
	
	/**
	 * Same logic as drawHelpScreen1 with the second image; both pages share helpOffset and
	 * scrollSpeed, so the offset carries over between pages.
	 */
	void drawHelpScreen2() {
		TextureDrawer.draw(R.drawable.blackscreen, 0, 0, 320, 480);
		float ds=((FruitedMenuRenderer.now-FruitedMenuRenderer.lastTime)/60f)*0.1f;
		if(scrollDirection>=0){
		if(scrollDirection==0){
			scrollSpeed+=ds;
			if(scrollSpeed>=0){
				scrollDirection=-1;
				scrollSpeed=0;
			}
		}
		if(scrollDirection==1){
			scrollSpeed-=ds;
			if(scrollSpeed<=0){
				scrollDirection=-1;
				scrollSpeed=0;
			}
		}
		helpOffset+=scrollSpeed;
		
		}
		if(helpOffset>0)helpOffset=0;
		if(helpOffset<-592)helpOffset=-592;
		TextureDrawer.draw(R.drawable.fr2_help_2, 0, (int)helpOffset, 320, 1024);
		
		
		
	}
	
	/**
	 * Shows the best level or score for GameActivity.gameMode, the current rank title and, below
	 * top rank, the target for the next rank; initRankTables must have filled the tables.
	 */
	static void drawRank(){
		int bestValue=0;
		String text="";
		// Modes 0 and 1 rank by best level; modes 2 and up rank by best score.
		if(GameActivity.gameMode<2){
			text+=GameActivity.bestLevel;
			bestValue=GameActivity.bestLevel;
			TextureDrawer.draw(R.drawable.highestlevel_fr2, 202, 0, 115, 58);	
			TextRenderer.drawer.drawText(5, text, 275, 36, 100, 50,
				 	0.4f, -4f, -1, 255.0f, 0);
		}else{
			text+=GameActivity.bestScore;
			// The score is narrowed to int for comparison with the int thresholds.
			bestValue=(int) GameActivity.bestScore;
			TextureDrawer.draw(R.drawable.hightstscore, 202, 0, 115, 58);
			TextRenderer.drawer.drawText(5, text, 275, 36, 100, 50,
				 	0.4f, -4f, -1, 255.0f, 0);
			
		}
		
		
		
		
		
			
		int k=0;
		int rank=0;
		
		FruitBoard.drawMultilineText("Your Current Rank is", 175, 63, 0.4f, -256, 0, 15);
		
		// Rank is the first threshold the value is below; for mode 2 with score 450, it is not
		// below 250 or 400 but is below 500, so rank is 2.
		if(bestValue<rankThresholds[GameActivity.gameMode][0]){
			rank=0;
		}else if(bestValue<rankThresholds[GameActivity.gameMode][1]){
			rank=1;
		}
		else if(bestValue<rankThresholds[GameActivity.gameMode][2]){
			rank=2;
		}else if(bestValue<rankThresholds[GameActivity.gameMode][3]){
			rank=3;
		}else {
			rank=4;
			k=(350-rankTitles[4].length())/2;
		
		}
		
		// The rewards texture holds six title rows.
		float ur1=(1f/6f)*(rank%6);
		// The next row down in the rewards texture; for rank 2, ur1 is 2/6 and ur2 is 3/6.
		float ur2=(1f/6f)*(rank+1);
		
		k=(128-rankTitles[rank].length())/2;
		
		// Below top rank, the message quotes the threshold at the current rank index, which is 500
		// in the mode 2 example.
		if(rank<4){
			if(GameActivity.gameMode==2 || GameActivity.gameMode==3 || GameActivity.gameMode==4){
				FruitBoard.drawMultilineText("Get score "+rankThresholds[GameActivity.gameMode][rank]+" to be promoted to", 175, 105, 0.4f, -256, 0, 15);
			}else{
				FruitBoard.drawMultilineText("Reach level "+rankThresholds[GameActivity.gameMode][rank]+" to be promoted to", 175, 105, 0.4f, -256, 0, 15);
			}
			
			// The current title goes above the promotion text and the next title below it.
			TextureDrawer.drawRegionAnchored(R.drawable.rewards, 175, 80, 128, 20,0,ur1,1,ur1+(1f/6f),0.5f,0.5f);
			
			TextureDrawer.drawRegionAnchored(R.drawable.rewards, 175, 122, 128, 20,0,ur2,1,ur2+(1f/6f),0.5f,0.5f);
			
		}else{
			// The top rank has no next title, so only the current one is drawn, slightly lower and
			// taller.
			TextureDrawer.drawRegionAnchored(R.drawable.rewards, 175, 82, 128, 28,0,ur1,1,ur1+(1f/6f),0.5f,0.5f);
		}
		
	}
	
}
