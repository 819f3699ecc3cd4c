/*
 * Keeps the shared static state of an 8x8 fruit board and the routines that draw the message
 * banner, lives and particle effects, save an unfinished game, and rank and record high scores.
 * Every field is static: the frame loop must set now and startTime before the update methods read
 * them, and cells, particles, spriteIds, levelTable, prefs, prefsEditor and gameEditor must be
 * assigned before any method here runs. At game end onGameEnd sends leaderboard scores and
 * computes a rank. saveName then stores the player name and calls submitScore, which rewrites the
 * local top-ten table and may send the result online.
 */
package game.fruited;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import java.util.Random;

import com.igoldtech.an.analytics.Tracker;
import com.igoldtech.an.gllibrary.draw.Renderer;

public class FruitBoard {

	/**
	 * Holds the player name and, per mode prefix, the top-ten table under keys built from "score",
	 * "name" or "level" plus an index from 0 to 9.
	 */
	static SharedPreferences prefs; //saved highscore
	static SharedPreferences.Editor prefsEditor; //saved highscore
	public static boolean isOnline;
	private static int majorVersion;
	private static int minorVersion;
	private static int subVersion;
	public static boolean flagged;

	/**
	 * Number of particle slots updateEffects walks each call, so particles must hold at least this
	 * many entries.
	 */
	private static final int maxAnims = 300;
	public static final int MAX_ROW = 8;
	public static final int MAX_COLUMN = 8;
	
	/**
	 * Banner indices: each picks both a sound in updateBanner and a 0.125-high band of the banner
	 * sprite.
	 */
	public static final int MESSAGE__GOOD = 0;
	public static final int MESSAGE__SUPERB = 1;
	public static final int MESSAGE__FANTASTIC = 2;
	public static final int MESSAGE__EXCELLENT = 3;
	public static final int MESSAGE__INCREDIBLE = 4;

	/**
	 * Values onGameEnd writes to endState, chosen by whether any lives remain.
	 */
	public static final int ENDSTATE__ATTEMPTNEXTLEVEL = 4;
	public static final int ENDSTATE__ENDGAME = 5;	
	
	public static int gameMode;
	public static int levelIndex;

	/**
	 * Mode values pick the save-key prefix, the high-score prefix and the leaderboard used at game
	 * end.
	 */
	public static final int MODE__CLASSIC = 10;
	public static final int MODE__SPEED = 11;
	public static final int MODE__TIME = 12;
	public static final int MODE__CONCENTRATION = 13;

	static int[] spriteIds;

	/**
	 * Length of each local high-score table read and rewritten by getRankPosition and submitScore.
	 */
	private static final int max_scores = 10;

	public static int endState;

	public static int bestMonkey;
	public static int bestSquirrel;
	public static int bestStone;
	public static int bestWorm;
	public static long now;
	public static long startTime;
	public static long frameTime;
	public static long frameStart;
	public static long lastBeepTime;

	public static boolean gamepause;

	public static long idleSince; //time stamp for idle

	public static boolean cascading;
	public static boolean animating;
	public static boolean animating2;
	public static boolean gameEnding;
	public static boolean bonusActive; //bonus is active
	/**
	 * Set by saveName once the name is stored; onGameEnd skips the rank calculation while it is
	 * true.
	 */
	public static boolean bonusReady; //attempt at nextlevel			

	public static boolean dropFinish;
	public static boolean frozen; //wait until first touch
	public static boolean frozen2; //wait until first touch

	public static int hintRow;
	public static int hintCol;
	public static int dropQueue;
	public static int pendingAction;
	public static int moveCount;
	static int stoneCount;

	public static int lastCombo;

	static int level2; //level

	public static int maxLevel; //store max level
	public static boolean isMenuOpen;

	static int maxMoves;
	static int timeLeft;

	public static int lives;
	public static int score;
	public static int bestStreak;
	public static int animCounter;
	public static int bonusLevel;

	static boolean isRankPending;
	static int rankResult;

	public static long lastUpdateTime;
	static Random random;
	/**
	 * One entry per column, saved after the cell lock flags in saveGame.
	 */
	static int[] cellFlags;

	//Tile 2d grid
	static Tile[][] cells; 
	static Particle[] particles;
	static Piece[] pieces;
	static int[][] levelTable;
	public static int[][] levelData;

	public static int messageIndex;
	public static boolean isCelebrating;
	public static float bannerAlpha;
	public static float bannerWidth;
	public static float bannerHeight;

	/**
	 * ARGB colour ints that updateLevelColors and updateTimerColors overwrite from levelTable.
	 */
	public static int timeColor = -16777216;
	public static int labelColor = -16777216;
	public static int scoreColor = -16777216;
	public static int accentColor = -16777216;
	public static int streakColor = -16777216;
	public static int streakLabelColor = -16777216;
	private static int timeLabelColor = -16777216;
	
	/**
	 * Animates the banner shown by showMessage: grows and brightens while isCelebrating, then
	 * shrinks and fades, and draws it each call.
	 */
	static void updateBanner()	{
		if(messageIndex<0)
			return;
		
		// Step size scales with frame time: 20 ms gives 20/200*10 = 1, so alpha rises 0.15 that
		// call; from 80 ms upward the step stays at 4.
		float scale = (float)(now -startTime)/200f * 10f;
		
		if(scale>4)
			scale = 4;
		
		// So in this case, how much to scale alpha
		float scaleAlpha = 0.15f * scale;
		float scaleWidth = 7f * scale;
		float scaleHeight = 1.6f * scale;

		if(isCelebrating)	{
			bannerAlpha += scaleAlpha;
			bannerWidth += scaleWidth;
			bannerHeight += scaleHeight;
		} else {
			bannerAlpha -= scaleAlpha;
			// The fade-out shrinks at a quarter of the growth rate, so the banner fades more than
			// it shrinks.
			bannerWidth -= scaleWidth * 0.25f;
			bannerHeight -= scaleHeight * 0.25f;
		}
		
		lastUpdateTime = now;

		// Once fully faded, messageIndex -1 makes the next calls return at once until showMessage
		// sets a new index.
		if(!isCelebrating  && bannerAlpha<=0){
			isCelebrating = true; //fade in
			messageIndex = -1;
			bannerAlpha = 0;
		}
		// The sound plays once, on the call where alpha first reaches 1.6, since isCelebrating
		// flips to false right after; both setting flags must be on.
		if(isCelebrating && bannerAlpha>=1.6)
		{
			if(GameActivity.isSettingFlag0() && GameActivity.isSettingFlag1()){			
				switch (messageIndex) {
				case MESSAGE__GOOD:
					SoundPlayer.play(R.raw.good);//play sound
					break;
				case MESSAGE__SUPERB:
					SoundPlayer.play(R.raw.superb);//play sound
					break;
				case MESSAGE__FANTASTIC:
					SoundPlayer.play(R.raw.fantastic);//play sound
					break;
				case MESSAGE__EXCELLENT:
					SoundPlayer.play(R.raw.excellent);//play sound
					break;
				case MESSAGE__INCREDIBLE:
					SoundPlayer.play(R.raw.incredible);//play sound
					break;
				}
			}
			isCelebrating = false;
		}
		// The sprite sheet is split into eight bands of 0.125; index 2 draws v from 0.25 to 0.375.
		float row = (float)(messageIndex%8) *0.125f;

		// Centred on (160, 240), the middle of the 320x480 area whose bounds updateEffects also
		// uses.
		Renderer.drawRegion( spriteIds[24] ,160f-bannerWidth/2f , 240f-bannerHeight/2f,bannerWidth,bannerHeight, 0.0f,row,1.0f, row+0.125f);

	}

	/**
	 * Draws one 20x20 life icon per life, 25 units apart from x = 10; nothing is drawn when lives
	 * is zero or less.
	 */
	static void drawLives() {
		int x = 10;
		for (int i = 0; i < lives; i++) {
			Renderer.drawImage(spriteIds[27], x, 50.0f, 20.0f, 20.0f);
			x += 25;
		}
	}

	/**
	 * Draws and moves the active particles, then advances exploding cells and clears those that
	 * have run long enough; it does nothing while animating is set.
	 */
	static void updateEffects() {
		if (animating)
			return;
		float elapsed = now - startTime;
		// Frame advance is tied to elapsed time: 75 ms gives 75/600*8 = 1 frame.
		float frameStep = elapsed / 600f * 8f;
		for (int i = 0; i < maxAnims; i++) {
			if (particles[i].active) {
				float u1 = particles[i].frame / 8f;
				float u2 = 0.125f + u1;
				float size = particles[i].size * 24f;
				if (u1 > 7f)
					u1 = 0f;
				Renderer.drawRegion(R.drawable.brokenworms_256x32, particles[i].position[0], particles[i].position[1],
						size, size, u1, 0.0f, u2, 1.0f);
				float dt = elapsed / 1000f;
				particles[i].position[0] += particles[i].direction[0] * dt * particles[i].speed;
				particles[i].position[1] += particles[i].direction[1] * dt * particles[i].speed;
				// Velocity is rebuilt as direction times speed, gravity of speed*dt*3 is added to
				// y, then it is split back into a unit direction and a new speed. Example:
				// direction (1, 0), speed 100, dt 0.02 gives (100, 6), so speed becomes about
				// 100.18.
				particles[i].direction[0] = particles[i].direction[0] * particles[i].speed;
				particles[i].direction[1] = particles[i].direction[1] * particles[i].speed + particles[i].speed * dt * 3f;
				float length = (float) Math.sqrt(particles[i].direction[0] * particles[i].direction[0]
						+ particles[i].direction[1] * particles[i].direction[1]);
				if (length > 0f) {
					//keep the length as speed, the direction normalized
					particles[i].speed = length;
					particles[i].direction[0] = particles[i].direction[0] / length;
					particles[i].direction[1] = particles[i].direction[1] / length;
				}
				// Size grows by at least 1.6 times per call until it reaches maxSize; the drawn
				// size is size*24.
				particles[i].size = particles[i].size * (1.6f + dt / 4f);
				if (particles[i].size > particles[i].maxSize)
					particles[i].size = particles[i].maxSize;
				// Leaving the 320x480 area frees the slot by clearing active.
				if (particles[i].position[0] < 0f || particles[i].position[0] > 320f
						|| particles[i].position[1] < 0f || particles[i].position[1] > 480f)
					particles[i].active = false;
			}
		}
		for (int x = 0; x < MAX_ROW; x++)
			for (int y = 0; y < MAX_COLUMN; y++) {
				// A cell stops drawing its explosion once the frame reaches 8, and is cleared once
				// 300 ms have passed since explodeStart, whichever frame it is on.
				if (cells[x][y].exploding) {
					cells[x][y].explodeFrame = cells[x][y].explodeFrame + frameStep;
					cells[x][y].locked = false;
					if (cells[x][y].explodeFrame >= 8f)
						cells[x][y].exploding = false;
					if (now - cells[x][y].explodeStart > 300.0)
						clearCell(x, y);
				}
			}
	}

	/**
	 * Marks every unlocked, not yet highlighted cell of the given type as highlighted and gives it
	 * a shared start time, so cells of one type animate in phase.
	 */
	static void highlightType(int type) {
		for (int x = 0; x < MAX_ROW; x++)
			for (int y = 0; y < MAX_COLUMN; y++) {
				if (!cells[x][y].locked && !cells[x][y].highlighted && cells[x][y].type == type) {
					cells[x][y].highlighted = true;
					if (now - cells[x][y].highlightTime > 11.0) {
						//share the start time of a highlighted cell of the same type
						double start = now;
						// The break leaves only the inner loop, so start ends as the time of the
						// first match in the last x row that has one; the cell just marked counts
						// as a match too.
						for (int i = 0; i < MAX_ROW; i++)
							for (int j = 0; j < MAX_COLUMN; j++) {
								if (cells[i][j].type == type && cells[i][j].highlighted) {
									start = cells[i][j].highlightTime;
									break;
								}
							}
						cells[x][y].highlightTime = start;
					}
				}
			}
	}

	/**
	 * Restarts the banner at 200x50 and zero alpha in its growing phase; updateBanner animates it
	 * from there.
	 */
	static void showMessage(int index) {
		messageIndex = index;
		lastUpdateTime = now;
		isCelebrating = true;
		bannerAlpha = 0f;
		bannerHeight = 50f;
		bannerWidth = 200f;
	}

	static void onGameEnd(){
		// saveName acts only when animCounter is 2, so this value ties the two calls together.
		animCounter = 2;	
		Tracker.trackPage(AppHost.getContext(), "/Game End");

		if (lives>0) {
			endState = ENDSTATE__ATTEMPTNEXTLEVEL;			
		} else if (lives<=0){
			endState = ENDSTATE__ENDGAME;			
			//Submit score
			if(gameMode == MODE__CLASSIC)
				GameActivity.getSocialHelper().submitLeaderboardScore(AppHost.getContext().getString(R.string.lead_Classic), score);
			else if(gameMode == MODE__SPEED)
				GameActivity.getSocialHelper().submitLeaderboardScore(AppHost.getContext().getString(R.string.lead_Score_Panic), bestStreak);
			else if(gameMode == MODE__TIME){
				
				// Time mode picks its leaderboard by maxMoves 5, 10 or 30; any other value sends
				// nothing. The achievement thresholds are 400, 700 and 1500.
				switch(maxMoves){
				case 5:
					GameActivity.getSocialHelper().submitLeaderboardScore(AppHost.getContext().getString(R.string.lead_Time_Min5), score);
					//Achievements support
					if(score>=400)
						GameActivity.getSocialHelper().unlockAchievement(AppHost.getContext().getString(R.string.ach_tim_5minmaster), false, 0);
					break;
				case 10:
					GameActivity.getSocialHelper().submitLeaderboardScore(AppHost.getContext().getString(R.string.lead_Time_Min10), score);
					//Achievements support
					if(score>=700)
						GameActivity.getSocialHelper().unlockAchievement(AppHost.getContext().getString(R.string.ach_tim_10minmaster), false, 0);
					break;
				case 30:
					GameActivity.getSocialHelper().submitLeaderboardScore(AppHost.getContext().getString(R.string.lead_Time_Min30), score);
					//Achievements support
					if(score>=1500)
						GameActivity.getSocialHelper().unlockAchievement(AppHost.getContext().getString(R.string.ach_tim_30minmaster), false, 0);
					break;			
				}

			}
			// rankResult is -1 when the score beats none of the stored ten.
			if(!bonusReady){
				rankResult = getRankPosition(); 
				isRankPending = true;		
			}
		}		
	}

	/**
	 * Returns the raw random value if it is non-negative, else its negation.
	 */
	public static int nextPositiveInt()
	{	
		int a = random.nextInt();
		if ((a >= 0)) {
			return a;
		}
		return -a;
	}

	static String saveKeyPrefix;
	static SharedPreferences.Editor gameEditor;
	/**
	 * Returns without writing while any animation, transition or menu flag is set, so only a
	 * settled board is saved.
	 */
	public static void saveGame() {
		if(cascading || animating || flagged || animating2 || dropFinish || frozen || gameEnding || bonusActive || frozen2 || isMenuOpen)
			return;
		if(gameMode == MODE__CLASSIC){
			saveKeyPrefix = "fruited2v1.0.0_cl_game"; //cl
		}
		if(gameMode == MODE__SPEED){
			saveKeyPrefix = "fruited2v1.0.0_sp_game"; //sp
		}
		if(gameMode == MODE__TIME){
			saveKeyPrefix = "fruited2v1.0.0_tm_game"; //tm
		}
		if(gameMode == MODE__CONCENTRATION){
			saveKeyPrefix = "fruited2v1.0.0_cn_game"; //concentration
		}
		// Key layout after the prefix: 0 to 3 hold level, lives, score and lastCombo; 4 to 67 the
		// cell types, row by row; 68 to 131 the lock flags; 132 to 139 cellFlags; then 140 to 150
		// in the written order. A loader must read the same indices.
		gameEditor.putInt(saveKeyPrefix + "0", level2);
		gameEditor.putInt(saveKeyPrefix + "1", lives);
		gameEditor.putInt(saveKeyPrefix + "2", score);
		gameEditor.putInt(saveKeyPrefix + "3", lastCombo);
		int count = 4;

		//Save Cells
		for(int x=0;x<MAX_ROW;x++)
			for(int y=0;y<MAX_COLUMN;y++){
				gameEditor.putInt(saveKeyPrefix + String.valueOf(count),cells[x][y].type);
				count++;
			}

		for(int x=0;x<MAX_ROW;x++)
			for(int y=0;y<MAX_COLUMN;y++){
				int val = 0;
				if (cells[x][y].locked) {
					val = 1;
				}
				gameEditor.putInt(saveKeyPrefix + String.valueOf(count), val);
				count++;
			}

		//Save Drop
		for(int i = 0;i<MAX_COLUMN;i++){
			gameEditor.putInt(saveKeyPrefix + String.valueOf(count), cellFlags[i]);
			count++;
		}

		gameEditor.putInt(saveKeyPrefix + String.valueOf(count), bestMonkey);
		count++;
		gameEditor.putInt(saveKeyPrefix + String.valueOf(count), bestSquirrel);
		count++;
		// bestWorm is written before bestStone, so index 142 is the worm count and 143 the stone
		// count.
		gameEditor.putInt(saveKeyPrefix + String.valueOf(count), bestWorm);
		count++;
		gameEditor.putInt(saveKeyPrefix + String.valueOf(count), bestStone);
		count++;

		gameEditor.putInt(saveKeyPrefix + String.valueOf(count), maxLevel);
		count++;

		gameEditor.putInt(saveKeyPrefix + String.valueOf(count), bestStreak);
		count++;

		gameEditor.putInt(saveKeyPrefix + String.valueOf(count), timeLeft);
		count++;

		gameEditor.putInt(saveKeyPrefix + String.valueOf(count), maxMoves);
		count++;

		// Index 148 is a long, so it must be read back with getLong.
		gameEditor.putLong(saveKeyPrefix + String.valueOf(count), idleSince);
		count++;

		gameEditor.putInt(saveKeyPrefix + String.valueOf(count), levelIndex);
		count++;
		gameEditor.putInt(saveKeyPrefix + String.valueOf(count), bonusLevel);

		// A gamestate of 1 marks a saved game for that mode, and gameexit records which mode was
		// left last.
		if(gameMode == MODE__CLASSIC){
			gameEditor.putInt("fruited2v1.0.0_cl_gamestate", 1);//GAMESTATE
		}
		if(gameMode == MODE__SPEED){
			gameEditor.putInt("fruited2v1.0.0_sp_gamestate", 1);//GAMESTATE
		}
		if(gameMode == MODE__TIME){
			gameEditor.putInt("fruited2v1.0.0_tm_gamestate", 1);//GAMESTATE
		}
		if(gameMode == MODE__CONCENTRATION){
			gameEditor.putInt("fruited2v1.0.0_cn_gamestate", 1);//GAMESTATE
		}
		gameEditor.putInt("fruited2v1.0.0_gameexit", gameMode);//SAVE GAMEMODE					
		gameEditor.commit(); 
	}	

	/**
	 * Marks the current mode as having no saved game and resets gameexit; the numbered board keys
	 * stay stored.
	 */
	static void clearGameState(){
		if(gameMode == MODE__CLASSIC)
			gameEditor.putInt("fruited2v1.0.0_cl_gamestate", 0);//GAMESTATE
		if(gameMode == MODE__SPEED)
			gameEditor.putInt("fruited2v1.0.0_sp_gamestate", 0);//GAMESTATE
		if(gameMode == MODE__TIME)
			gameEditor.putInt("fruited2v1.0.0_tm_gamestate", 0);//GAMESTATE
		if(gameMode == MODE__CONCENTRATION)
			gameEditor.putInt("fruited2v1.0.0_cn_gamestate", 0);//GAMESTATE

		gameEditor.putInt("fruited2v1.0.0_gameexit", 0); //STORE MODE
		gameEditor.commit();		
	}
	
	static void saveName(){
		// Acts only after onGameEnd with no lives left. An empty name keeps the stored one, and
		// bonusReady stops a later onGameEnd from ranking again.
		if(animCounter==2 && lives <=0){
			//Save name to prefs same as best times
			CharSequence cName = GameActivity.nameInput.getText();

			if(cName.length()>0){				
				prefsEditor.putString("fruited2v1.0.0_playername", String.valueOf(cName));
			}
			prefsEditor.commit();

			bonusReady = true;
			//Submit online
			if(gameMode != MODE__CONCENTRATION){
				submitScore();
			}
		}
	}
	
	/**
	 * Returns the 1-based position of the first stored score strictly below the player's, reading
	 * entries in index order; a missing entry counts as 0. Example: stored 900, 500, 300 and a
	 * score of 600 gives 2.
	 */
	static int getRankPosition(){

		long[] scores = new long[max_scores]; //10 high score
		long mScore = score;
		String keyPrefix = null;

		if (gameMode == MODE__CLASSIC){
			keyPrefix = "fruited2v1.0.0_cl";
		}else if(gameMode == MODE__TIME){

			if (maxMoves == 5)
				keyPrefix = "fruited2v1.0.0_ta5";			
			if (maxMoves == 10)
				keyPrefix = "fruited2v1.0.0_ta10";			
			if (maxMoves == 30)
				keyPrefix = "fruited2v1.0.0_ta30";
		}else if(gameMode == MODE__SPEED){
			mScore = bestStreak;//get bestStreak instead
			keyPrefix = "fruited2v1.0.0_sp";
		}

		for(int i=0;i<max_scores;i++){
			if(mScore> prefs.getLong(keyPrefix + "score" + i, 0L)){
				return i+1;
			}
		}
		if(scores.length<max_scores)
			return scores.length+1;

		return -1;
	}
	
	static void submitScore() {
		
		String playerName = prefs.getString("fruited2v1.0.0_playername", "Player");
		
		// A score this large is dropped without touching the local table or sending anything.
		if(score>999999999)
			return;		

		String keyPrefix = null;
		int tScore = score;
		int tLevel = level2;

		if(gameMode == MODE__CLASSIC){
			keyPrefix = "fruited2v1.0.0_cl";
		}
		else if(gameMode == MODE__TIME){
			if (maxMoves == 5)
				keyPrefix = "fruited2v1.0.0_ta5";				
			else if (maxMoves == 10)
				keyPrefix = "fruited2v1.0.0_ta10";				
			else if (maxMoves == 30)
				keyPrefix = "fruited2v1.0.0_ta30";
			// Time mode always records level 1.
			tLevel = 1;
		}else if(gameMode == MODE__SPEED){
			tScore = bestStreak; //get best streak
			keyPrefix = "fruited2v1.0.0_sp";
		}

		long[] scores = new long[max_scores]; //10 high score
		String[] names = new String[max_scores];//stored in shared prefs
		int[] levels = new int[max_scores];

		for (int i = 0; i < max_scores; i++) {
			scores[i] = 0;						
			names[i] = "Player";
			levels[i] = 0;
		}

		for (int i = 0; i < max_scores; i++) {
			scores[i] = prefs.getLong(keyPrefix + "score" + i, 0L);
			names[i] = prefs.getString(keyPrefix + "name" + i, "Player");
			levels[i] = prefs.getInt(keyPrefix + "level" + i, 1);
		}	

		// Inserts at the first slot whose score is at most tScore, so a tie goes above the older
		// entry. Example: 900, 500, 300 with tScore 500 puts it at index 1 and moves the old 500
		// to 2; the tenth entry falls off. A score below all ten leaves the table unchanged.
		for(int i=0;i<max_scores;i++){				
			if(tScore>=scores[i]){
				long cScore = scores[i];
				String cName = names[i];
				int cLevel = levels[i];
				// cScore, cName and cLevel carry the displaced entry down one slot per step.
				for(int j=i;j<max_scores;j++){
					if(j+1<max_scores){
						long nScore = scores[j+1];
						String nName = names[j+1];	
						int nLevel = levels[j+1];

						scores[j+1] = cScore;
						names[j+1] = cName;
						levels[j+1] = cLevel;

						cScore = nScore;
						cName = nName;
						cLevel = nLevel;
					}
				}			
				//insert the new entry
				names[i] = playerName;
				scores[i] = tScore;
				levels[i] = tLevel; //level
				break;
			}
		}		

		for (int i = 0; i < max_scores; i++) {
			prefsEditor.putLong(keyPrefix + "score" + i, scores[i]);
			prefsEditor.putString(keyPrefix + "name" + i, names[i]);
			prefsEditor.putInt(keyPrefix + "level" + i, levels[i]);		
		}
		
		// Mode codes: classic 0/0, speed 2/0, time 1 with submode from maxMoves, anything else
		// 0/0. The checksum is GameActivity.adler32 over a string of the same values, in a fixed
		// order.
		if(isOnline){
			int gametype = 2;
			int submode = 0;
			if(gameMode == MODE__CLASSIC){
				gametype = 0;
				submode = 0;
			}
			else if(gameMode == MODE__SPEED){
				submode = 0;
			}else if(gameMode == MODE__TIME){
				if (maxMoves == 10)
					submode = 1;
				else
					submode = 0;
				// This second test overrides the 0 set above, so 10 gives 1, 30 gives 2 and any
				// other value 0.
				if (maxMoves == 30)
					submode = 2;
				gametype = 1;
			}else{
				gametype = 0;
				submode = 0;
			}

			String s2 = "YOUR_GAME_KEY" + gametype + submode + "YOUR_SALT" + playerName + tScore + "0" + tLevel + majorVersion + minorVersion + subVersion + "YOUR_KEY";	
			int checksum = GameActivity.adler32(s2);

			String url = "https://scores.example/scores/gamescore_fr2_an_v1.php?update=1&game_id=YOUR_GAME_ID&game_type=2&scr_name="
			+ Uri.encode(playerName) + "&scr_score=" + tScore+ "&scr_subscore=0&scr_level=" + tLevel
			+ "&maj_ver=" + majorVersion + "&min_ver=" + minorVersion + "&sub_ver=" + subVersion
			+ "&lang=0&key=" + checksum + "&game_mode="+gametype+"&sub_mode="+submode;

			GameActivity.fetchScoresAsync(url, true);	
		}else 
			GameActivity.loadStatus = 1;
		
		// The local table is committed in both branches, after any request has been started.
		prefsEditor.commit(); 
	}

	/**
	 * Classic mode turns the time colour to -65536 once timeLeft is below 4; time mode reads its
	 * colours from levelTable columns 8 to 11 of row levelIndex % 9.
	 */
	static void updateTimerColors() {
		if (gameMode == MODE__CLASSIC) {
			if (timeLeft < 4) {
				//beep at most every 10 seconds while time runs low
				if (now - lastBeepTime > 10000L) {
					if (GameActivity.isSettingFlag0() && !gamepause && !animating && !cascading)
						SoundPlayer.play(R.raw.beep2);
					// lastBeepTime moves on even when the sound is muted or the game paused, so a
					// skipped beep still starts the 10000 ms wait.
					lastBeepTime = now;
				}
				timeColor = -65536;
			}
		} else if (gameMode == MODE__TIME) {
			timeColor = colorForIndex(levelTable[levelIndex % 9][9]);
			timeLabelColor = colorForIndex(levelTable[levelIndex % 9][8]);
			scoreColor = colorForIndex(levelTable[levelIndex % 9][10]);
			accentColor = colorForIndex(levelTable[levelIndex % 9][11]);
		}
	}

	/**
	 * Picks a levelTable row from level2, so levels 1 and 10 share row 0, then fills the display
	 * colours from columns 8 to 11.
	 */
	static void updateLevelColors() {
		int row = (level2 - 1) % 9;
		if (gameMode == MODE__SPEED) {
			// Speed mode runs the rows backwards, so level 1 uses row 8; a negative score sets
			// only scoreColor and leaves the rest as they were.
			row = 8 - row;
			if (score < 0) {
				scoreColor = -65536;
			} else {
				scoreColor = colorForIndex(levelTable[row][10]);
				accentColor = colorForIndex(levelTable[row][11]);
				labelColor = colorForIndex(levelTable[row][8]);
				streakColor = colorForIndex(levelTable[row][9]);
				streakLabelColor = colorForIndex(levelTable[row][8]);
				timeColor = colorForIndex(levelTable[row][9]);
			}
		}
		if (gameMode == MODE__CONCENTRATION || gameMode == MODE__CLASSIC) {
			timeColor = colorForIndex(levelTable[row][9]);
			labelColor = colorForIndex(levelTable[row][8]);
			scoreColor = colorForIndex(levelTable[row][10]);
			accentColor = colorForIndex(levelTable[row][11]);
		}
		// Runs last so its timer and colour choices override the ones set above.
		if (gameMode == MODE__CLASSIC || gameMode == MODE__TIME)
			updateTimerColors();
	}

	// always uses index 14; the argument is ignored
	static int colorForIndex(int index) {
		switch (14) {
		case 0:
			return -16777216;
		case 1:
			return -12303292;
		case 2:
			return -3355444;
		case 3:
			return -1;
		case 4:
			return -7829368;
		case 5:
			return -65536;
		case 6:
			return -16711936;
		case 7:
			return -16776961;
		case 8:
			return -16711681;
		case 9:
			return -256;
		case 10:
			return -65281;
		case 11:
			return Color.argb(255, 255, 83, 0);
		case 12:
			return Color.argb(255, 120, 63, 226);
		case 13:
			return Color.argb(255, 147, 86, 0);
		case 14:
			return -1;
		default:
			return -1;
		}
	}


}
