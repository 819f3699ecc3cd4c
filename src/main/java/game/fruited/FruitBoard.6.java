/*
 * Keeps an 8x8 tile board in static state and draws and animates it each frame: selection
 * highlights, idle tiles, vanishing tiles, falling tiles, and the settling and refilling of
 * emptied slots. Two grids of Tile work together. cells is the shown, settled board, and
 * boardSnapshot is the next board being compacted, filled and dropped. settleAndFill or
 * refillBoard prepares boardSnapshot, and animateFalling moves tiles in both grids toward targetY
 * on each call. When nothing moves, animateFalling calls commitBoard, which copies boardSnapshot
 * into cells. Every animation step derives from now minus startTime, so callers must update now
 * before each call.
 */
package game.fruited;

import com.igoldtech.an.gllibrary.render.Renderer;

import java.util.Random;

public class FruitBoard
{
	static final int BOARDSIZE=8;
	/**
	 * Pixel size of a cell. The top edge of row r is at r*CELL+LOGOAREA_HEIGHT, so row 3 starts at
	 * 200.
	 */
	static final int CELL=40;
	//Where to place the game logo
	static final int LOGOAREA_HEIGHT=80;
	/**
	 * animateFalling snaps landed boardSnapshot tiles with OFFSET_Y, but commitBoard places cells
	 * with LOGOAREA_HEIGHT. The two must stay equal or tiles would jump when the board is
	 * committed.
	 */
	static final int OFFSET_Y=80;

	/**
	 * These special type codes, together with type 30, are skipped by plain tile drawing in
	 * animateIdle and are never given a sparkle bonus by rollSpecial.
	 */
	static final int TILE_BOMB=15;
	static final int TILE_BOMB1=16;
	static final int TILE_BOMB2=17;
	static final int TILE_LIGHTNING=31;
	static final int TILE_LIGHTNING_BOMB=32;
	static final int TILE_FREEZE_BOMB=33;
	/**
	 * Used as a divisor in the fall-speed formula: speed = posY/400*MAX_FALL_SPEED, so a tile at
	 * posY 200 moves 3.5 pixels plus the time term.
	 */
	final static int FREEZE_SPEED=400;

	static final float MAX_FALL_SPEED=7.f;
	final static float MIN_FALL_SPEED=0.0f;

	/**
	 * animateFalling multiplies elapsed ms/40 by this to get the extra per-call step added to
	 * every falling tile.
	 */
	final static int SPEED=6;

	public static boolean windowOpen;

	public static int bonusPoints;

	/**
	 * refillBoard picks new types as nextPositiveInt()%combo, so combo must be positive and no
	 * larger than cellFlags.length.
	 */
	public static int combo;

	public static int lastCombo;

	/**
	 * Cleared by animateFalling once no tile in either grid is still moving.
	 */
	public static boolean dropPhase;

	/**
	 * Cleared by animateIdle only after a pass in which no tile drew a vanish frame, no bomb is
	 * pending and no bonus is active.
	 */
	public static boolean animating2;

	public static boolean frozen;

	public static long boardResetTime;

	/**
	 * Clock value shared by all animation methods. Only its differences from startTime, frameTime,
	 * frameStart and boardResetTime are used.
	 */
	public static long now;

	public static long startTime;

	public static long comboStart;

	public static long frameStart;

	public static boolean cascading;

	public static boolean levelEnded;

	/**
	 * rollSpecial returns without effect unless its roll is between 1 and this value, so 0
	 * disables specials.
	 */
	public static int specialChance;

	public static boolean bonusActive;

	public static boolean bombPending;

	public static boolean showedHintBox;

	public static int levelNumber;

	public static int maxLevel;

	/**
	 * Holds the result of clearMatches after each commit. A false result ends the level.
	 */
	public static boolean dragging;

	public static int currentCombo;

	/**
	 * Incremented by animateFalling for landed boardSnapshot tiles, only while both GameActivity
	 * setting flags are on.
	 */
	public static int hintCount;

	/**
	 * The four spawn flags are set by rollSpecial and never cleared in this class.
	 */
	public static boolean bombSpawned;

	public static boolean lightningSpawned;

	public static boolean freezeSpawned;

	public static boolean bonusSpawned;

	/**
	 * Any nonzero value stops settleAndFill and refillBoard from creating special tiles.
	 */
	public static int bonusLevel;

	public static int comboSnapshot;

	static Random random;

	/**
	 * Added to spawnedTotal once for every tile settleAndFill creates.
	 */
	static int nextTileCount;

	static int spawnedTotal;

	/**
	 * Index into levels whose weights settleAndFill uses for new tiles.
	 */
	static int levelIndex2=1;

	public static int delaySeconds;

	public static int boardOffsetY;

	public static int moveCount2;

	public static int level;

	/**
	 * Displayed board, indexed [row][col].
	 */
	static Tile[][] cells;

	/**
	 * Working board that settleAndFill and refillBoard fill. commitBoard copies it into cells.
	 */
	static Tile[][] boardSnapshot;

	static Level[] levels;

	/**
	 * Entry 19 is the overlay sprite that animateSelected draws on each selected cell.
	 */
	static int []spriteIds;

	/**
	 * Maps a picked weight or combo index to the tile type actually stored.
	 */
	static int []cellFlags;

	/**
	 * Rows 0 and 1 each hold a {row, col} pair for up to two selected cells. A pair with any
	 * coordinate outside 0..7 is skipped.
	 */
	public static int[][]levelData;

	/**
	 * Four ascending cutoffs in 1..99 that divide rollSpecial's roll into bonus, freeze,
	 * TILE_BOMB2 and TILE_BOMB bands.
	 */
	public static int []specialThresholds;


	/**
	 * For each valid selected cell, this marks the tile selected and, unless the board is frozen,
	 * advances its 8-frame strip and draws the current frame for types 0..16. It then always draws
	 * the selection sprite on top.
	 */
	static void animateSelected(){
		// Frames to advance: elapsed seconds times 8, so 250 ms adds 2 frames.
		float time=(now-startTime)/1000.0f*8.0f;

		for (int i=0;i<2;i++){
			if ((levelData[i][0]>=0) && (levelData[i][1]>=0) &&
				(levelData[i][0]<BOARDSIZE) && (levelData[i][1]<BOARDSIZE)){
				int iRow=levelData[i][0];
				int iCol=levelData[i][1];
				int rowPos=iRow*CELL+LOGOAREA_HEIGHT;
				int colPos=iCol*CELL;
				if ((iRow>=0) && (iCol>=0) && iRow<BOARDSIZE && iCol<BOARDSIZE){
					cells[iRow][iCol].selected=true;

					if (!FruitBoard.frozen){
						if ((cells[iRow][iCol].frame>=0) && (cells[iRow][iCol].frame<cells[iRow][iCol].frameCount)) {
							// Forces the strip to 8 frames before the texture window is computed.
							cells[iRow][iCol].frameCount=8;
							// Truncates frame to a whole index and turns it into the left texture
							// coordinate. Frame 3.7 gives 0.375, and the window runs to 0.5.
							float aux=(float)(int)cells[iRow][iCol].frame/cells[iRow][iCol].frameCount;
							float xt=aux+1.0f/cells[iRow][iCol].frameCount;
							if ((cells[iRow][iCol].type>=0) && (cells[iRow][iCol].type<=16)) {
								drawTileRegion(cells[iRow][iCol].type,colPos-1,rowPos+1,CELL,CELL,aux,0.0f,xt,1.0f);
							}
						}
						cells[iRow][iCol].frame+=time;
						cells[iRow][iCol].frameTime=FruitBoard.now;
						// Wraps the frame back to 0 once it passes the last frame or goes
						// negative.
						if ((cells[iRow][iCol].frame>=cells[iRow][iCol].frameCount) || (cells[iRow][iCol].frame<0))
							cells[iRow][iCol].frame=0;
					}

					int spriteId=spriteIds[19];
					float[] rect=new float[4];
					rect[0]=colPos-1;
					rect[1]=rowPos+1;
					rect[2]=CELL;
					rect[3]=CELL;
					Renderer.drawSprite(spriteId,rect);
				}
			}
		}
	}



	public static void animateIdle(){

		// Elapsed ms/50 frames per call, so 100 ms advances a vanishing tile by 2 frames.
		float time=(now-startTime)/400.0f*8.0f;
		int alluntouched=1;

		for (int iRow=0;iRow<BOARDSIZE;iRow++){
			for (int iCol=0;iCol<BOARDSIZE;iCol++){

				if (cells[iRow][iCol].vanishing){
					if (cells[iRow][iCol].frame<=7){
						// Rounds frame to the nearest index for the 1/8-wide strip. Frame 2.6
						// becomes index 3, drawn from 0.375 to 0.5.
						float xp=(int)(.5f+cells[iRow][iCol].frame)/8.0f;
						drawTileRegion(cells[iRow][iCol].type,cells[iRow][iCol].posX,cells[iRow][iCol].posY,CELL,CELL,xp,0.0f,xp+.125f,1);
						alluntouched=0;
					}
					else{
						// Past frame 7 the slot becomes empty (type -1), keeping the old type in
						// lastType. It stops vanishing and sparkling, and frame restarts at -1
						// before time is added below.
						cells[iRow][iCol].lastType=cells[iRow][iCol].type;
						cells[iRow][iCol].type=-1;
						cells[iRow][iCol].frame= -1;
						cells[iRow][iCol].vanishing=false;
						cells[iRow][iCol].sparkling=false;
					}
					cells[iRow][iCol].frame+=time;
				}
				else {
					// Special tiles are drawn elsewhere
					if (cells[iRow][iCol].locked || cells[iRow][iCol].hidden ||
						cells[iRow][iCol].type<0 || (cells[iRow][iCol].type==30) || (cells[iRow][iCol].type==TILE_LIGHTNING) ||
						(cells[iRow][iCol].type==TILE_LIGHTNING_BOMB) || (cells[iRow][iCol].type==TILE_FREEZE_BOMB) ||
						(cells[iRow][iCol].type==TILE_BOMB1) || (cells[iRow][iCol].type==TILE_BOMB2) ||
						(cells[iRow][iCol].type==TILE_BOMB))
						continue;
					// Plain tiles are drawn one pixel left of and below their position, as in
					// animateFalling.
					drawTile(cells[iRow][iCol].type,(cells[iRow][iCol].posX-1),(cells[iRow][iCol].posY+1),CELL,CELL);
				}
			}
		}
		if ((alluntouched==1) && (!FruitBoard.bombPending) && (!FruitBoard.bonusActive)) {
			animating2=false;
		}

		// now and frameStart are long, so this is true whenever at least one clock unit has
		// passed.
		if ((now-frameStart)>0.006) {
			frameStart=now;
		}
		comboStart=FruitBoard.now;
	}



	static void animateFalling(){
	int iRow,iCol;
	float time;
	boolean mspeed=false;
	float lowerSpeed=1.0f;
	int anyMoving=0;

	// Extra step grows with time since startTime, so a long drop speeds up: at 200 ms it is
	// 200/40*6 = 30 pixels per call.
	time=(now-startTime)/40.0f;
	time=time*SPEED;

	for (iRow=0;iRow<BOARDSIZE;iRow++){
		// Declared inside the row loop, so the once-per-row hintCount guard starts fresh on each
		// row.
		int lowerBoundZig=-1;
	  for (iCol=0;iCol<BOARDSIZE;iCol++){
		  if (cells[iRow][iCol].type>=0 && cells[iRow][iCol].falling){
			  if (cells[iRow][iCol].posY>=cells[iRow][iCol].targetY){
				  cells[iRow][iCol].falling=false;
			  }
			  else {
				  if (cells[iRow][iCol].posY<cells[iRow][iCol].targetY) {
					  float aux2=(((cells[iRow][iCol].posY)/(float)(FREEZE_SPEED))*100.0f);
					  // Speed grows with depth on the board. A cells tile at posY 120 gets
					  // 120/400*7 = 2.1 before time is added.
					  cells[iRow][iCol].speed=((aux2)*MAX_FALL_SPEED)/100.0f+FruitBoard.MIN_FALL_SPEED;
					  // lowerSpeed records the first falling cells tile's speed. Later
					  // boardSnapshot tiles are capped at it, so incoming tiles never fall faster
					  // than that tile.
					  if (!mspeed) {
					    lowerSpeed=cells[iRow][iCol].speed;
					    mspeed=true;
					  }
					  cells[iRow][iCol].posY+=cells[iRow][iCol].speed+time;
					  // Clamps to the target so a tile never overshoots its slot.
					  if (cells[iRow][iCol].posY >= cells[iRow][iCol].targetY){
						  cells[iRow][iCol].posY=cells[iRow][iCol].targetY;
					  }
				  }
				  anyMoving=1;
			  }

			  // Plain types are drawn shifted (-1,+1). TILE_LIGHTNING and TILE_BOMB2 are drawn
			  // unshifted, and the other specials and locked tiles are not drawn here. Tiles still
			  // above LOGOAREA_HEIGHT stay hidden.
			  if (!cells[iRow][iCol].locked && (cells[iRow][iCol].type!=30) &&
				  (cells[iRow][iCol].type!=TILE_FREEZE_BOMB) && (cells[iRow][iCol].type!=TILE_LIGHTNING_BOMB) &&
				  (cells[iRow][iCol].type!=TILE_BOMB1) && (cells[iRow][iCol].type!=TILE_BOMB)){
					if (cells[iRow][iCol].type!=TILE_LIGHTNING && cells[iRow][iCol].type!=TILE_BOMB2)
					{
						if (cells[iRow][iCol].posY>=LOGOAREA_HEIGHT){
				  			  drawTile(cells[iRow][iCol].type,(cells[iRow][iCol].posX-1),(cells[iRow][iCol].posY+1),CELL,CELL);
					  	}
					}
					else if (cells[iRow][iCol].posY>=LOGOAREA_HEIGHT){
			  			  drawTile(cells[iRow][iCol].type,(cells[iRow][iCol].posX),(cells[iRow][iCol].posY),CELL,CELL);
				  	}
			  }

			  // A sparkling tile gets an overlay (tile 29, 10 pixels right) whose frame steps once
			  // per interval and wraps at 8.
			  if ((cells[iRow][iCol].sparkling) ){
				  cells[iRow][iCol].frameCount=8;
				  if ((cells[iRow][iCol].frame>=0) && (cells[iRow][iCol].frame<cells[iRow][iCol].frameCount)){
					  float	uptime=now-cells[iRow][iCol].frameTime ;

					  if (cells[iRow][iCol].posY>=LOGOAREA_HEIGHT)
						  drawTile(29,cells[iRow][iCol].posX+10.f, cells[iRow][iCol].posY+1,CELL,CELL );
					      if (uptime>=(0.1f))  {
							  cells[iRow][iCol].frame++;
							  cells[iRow][iCol].frameTime=now;
						  }
				  }
				  if ((cells[iRow][iCol].frame>=cells[iRow][iCol].frameCount))
					  cells[iRow][iCol].frame = 0;
			  }
		  }
		  if (FruitBoard.boardSnapshot[iRow][iCol].type >=0 && FruitBoard.boardSnapshot[iRow][iCol].dropping){

				  if (boardSnapshot[iRow][iCol].posY>=boardSnapshot[iRow][iCol].targetY){
					  // A landed boardSnapshot tile is snapped to its grid slot. The hint count is
					  // taken only on the call where falling first turns off.
					  FruitBoard.boardSnapshot[iRow][iCol].posX=iCol*CELL;
					  FruitBoard.boardSnapshot[iRow][iCol].posY=iRow*CELL+FruitBoard.OFFSET_Y;
					  if (FruitBoard.boardSnapshot[iRow][iCol].falling){
						  FruitBoard.boardSnapshot[iRow][iCol].falling=false;
						  // Counts at most once per row
						  if (GameActivity.isSettingFlag0() && GameActivity.isSettingFlag1() && (iRow!=lowerBoundZig)){
	     					  FruitBoard.hintCount++;
    						  lowerBoundZig=iRow;
						  }
					  }
				  }
				  else {
					  if (FruitBoard.boardSnapshot[iRow][iCol].posY<FruitBoard.boardSnapshot[iRow][iCol].targetY) {
						  // Adds dropRows*CELL so tiles spawned higher start faster. posY 0 with
						  // dropRows 3 gives 120/400*7 = 2.1.
						  float aux2=(((FruitBoard.boardSnapshot[iRow][iCol].posY+FruitBoard.boardSnapshot[iRow][iCol].dropRows*CELL)/(float)(FREEZE_SPEED))*100.0f);
						  FruitBoard.boardSnapshot[iRow][iCol].speed=((aux2)*MAX_FALL_SPEED)/100.0f+FruitBoard.MIN_FALL_SPEED;
						  if (mspeed && (FruitBoard.boardSnapshot[iRow][iCol].speed>lowerSpeed)){
							  FruitBoard.boardSnapshot[iRow][iCol].speed=lowerSpeed;
						  }

					      FruitBoard.boardSnapshot[iRow][iCol].posY+=FruitBoard.boardSnapshot[iRow][iCol].speed+time;
						  if (FruitBoard.boardSnapshot[iRow][iCol].posY >= FruitBoard.boardSnapshot[iRow][iCol].targetY){
							  FruitBoard.boardSnapshot[iRow][iCol].posX=iCol*CELL;
							  FruitBoard.boardSnapshot[iRow][iCol].posY=iRow*CELL+FruitBoard.OFFSET_Y;
						  }
					  }
					  anyMoving=1;
				  }
				  if (cells[iRow][iCol].posY>=LOGOAREA_HEIGHT)
				    drawTile(FruitBoard.boardSnapshot[iRow][iCol].type,(FruitBoard.boardSnapshot[iRow][iCol].posX-1), FruitBoard.boardSnapshot[iRow][iCol].posY+1,CELL,CELL);

				  if ((FruitBoard.boardSnapshot[iRow][iCol].sparkling) )  {
					  FruitBoard.boardSnapshot[iRow][iCol].frameCount=8;
					  // A negative frame is clamped to 0 so the overlay starts from its first
					  // frame.
					  if (FruitBoard.boardSnapshot[iRow][iCol].frame<0) {
								FruitBoard.boardSnapshot[iRow][iCol].frame=0;
					  }

					  if ((FruitBoard.boardSnapshot[iRow][iCol].frame<FruitBoard.boardSnapshot[iRow][iCol].frameCount)){
						  if (cells[iRow][iCol].posY>=LOGOAREA_HEIGHT)
							  drawTile(29,FruitBoard.boardSnapshot[iRow][iCol].posX+10.f, FruitBoard.boardSnapshot[iRow][iCol].posY+1,CELL,CELL );
						      if (now-FruitBoard.boardSnapshot[iRow][iCol].frameTime>=100.0)  {
								  FruitBoard.boardSnapshot[iRow][iCol].frame++;
								  FruitBoard.boardSnapshot[iRow][iCol].frameTime=now;
							  }
					  }
					  if ((FruitBoard.boardSnapshot[iRow][iCol].frame>=FruitBoard.boardSnapshot[iRow][iCol].frameCount))
						  FruitBoard.boardSnapshot[iRow][iCol].frame = 0;

				  }
			  }
		} //cols
  }

	// Only when neither grid moved this call are all motion flags cleared and the snapshot
	// committed to cells.
	if (anyMoving==0) {
			FruitBoard.dropPhase=false;
			for (iRow=0;iRow<BOARDSIZE;iRow++){
				for (iCol=0;iCol<BOARDSIZE;iCol++){
					cells[iRow][iCol].falling=false;
					cells[iRow][iCol].moving=false;
					boardSnapshot[iRow][iCol].dropping=false;
				}
			}
			FruitBoard.commitBoard();
	}
 }


/**
 * Compacts each boardSnapshot column so empty slots rise to the top, then gives every empty slot a
 * new weighted type and starts it falling from above the board into its slot.
 */
static  void settleAndFill() {
	int iRow;
	int spaces=0;
	int row=0,swap,iCol;
	boolean somethingOnTop,nothingOnTop;

	//Settle. Moves empty spaces up.
	for (iCol=0;iCol<BOARDSIZE;iCol++){
	 for (iRow=0;iRow<BOARDSIZE;iRow++){
		somethingOnTop=(FruitBoard.boardSnapshot[iRow][iCol].type>=0);
		if (!somethingOnTop)
			continue;
		// Each empty slot below the first tile is bubbled to row 0 by swapping upward, which
		// shifts the tiles above it down one row. Column [-1,A,-1,B] becomes [-1,-1,A,B]. Type,
		// sparkling, locked and charge move with the swap.
		for (;iRow<BOARDSIZE;iRow++){
			while ( (iRow<BOARDSIZE) && (FruitBoard.boardSnapshot[iRow][iCol].type<0) ) {
				for (int iRow2=iRow-1;iRow2>=0;iRow2--){
					boolean swap1=FruitBoard.boardSnapshot[iRow2][iCol].sparkling ;
					boolean swap2=FruitBoard.boardSnapshot[iRow2][iCol].locked ;
					double sswap3=FruitBoard.boardSnapshot[iRow2][iCol].charge ;
					swap=FruitBoard.boardSnapshot[iRow2][iCol].type;

					int swap4  =FruitBoard.boardSnapshot[iRow2][iCol].bonusCount;
					FruitBoard.boardSnapshot[iRow2][iCol].type=FruitBoard.boardSnapshot[iRow2+1][iCol].type;
					FruitBoard.boardSnapshot[iRow2][iCol].sparkling=FruitBoard.boardSnapshot[iRow2+1][iCol].sparkling;
					FruitBoard.boardSnapshot[iRow2][iCol].locked=FruitBoard.boardSnapshot[iRow2+1][iCol].locked;
					FruitBoard.boardSnapshot[iRow2][iCol].charge=FruitBoard.boardSnapshot[iRow2+1][iCol].charge;

					FruitBoard.boardSnapshot[iRow2+1][iCol].bonusCount=swap4;
					FruitBoard.boardSnapshot[iRow2+1][iCol].type=swap;
					FruitBoard.boardSnapshot[iRow2+1][iCol].sparkling=swap1;
					FruitBoard.boardSnapshot[iRow2+1][iCol].locked=swap2;
					FruitBoard.boardSnapshot[iRow2+1][iCol].charge=sswap3;
				}
			}
		}
		// One pass settles the whole column, so the scan moves on to the next column.
		break;
	 }
	}

	//Drop
	for (iCol=0;iCol<BOARDSIZE;iCol++){
	 // spaces counts the empty rows at the top of the column. nothingOnTop is true only if row 0
	 // is empty.
	 spaces=0;
	 nothingOnTop=false;
	 for (iRow=0;iRow<BOARDSIZE;iRow++){
		if (FruitBoard.boardSnapshot[iRow][iCol].type<0 && iRow==0){
			nothingOnTop=true;
		}

		if ( FruitBoard.boardSnapshot[iRow][iCol].type<0) {
			spaces++;
		}

		if (FruitBoard.boardSnapshot[iRow][iCol].type>=0) {
			 break;
		}
	 }

	 row=-1;
	 int mother=-1;
	 for (iRow=0;iRow<BOARDSIZE;iRow++){
		float xt=(iCol*CELL);
		float yt=(iRow*CELL+LOGOAREA_HEIGHT);
		FruitBoard.boardSnapshot[iRow][iCol].posX=xt;
		FruitBoard.boardSnapshot[iRow][iCol].posY=yt;
		if (FruitBoard.boardSnapshot[iRow][iCol].type<0){

			if (nothingOnTop){
					if (row==-1)
						row=spaces;
					FruitBoard.boardSnapshot[iRow][iCol].spawned=  true;
					FruitBoard.boardSnapshot[iRow][iCol].dropRows=row ;
			}

			FruitBoard.boardSnapshot[iRow][iCol].posX=xt;
			// Empty slots are stacked above the board in order. With 3 spaces, rows 0 to 2 start
			// at y -40, 0 and 40, each falling to its own slot.
			if (spaces>0)
				FruitBoard.boardSnapshot[iRow][iCol].posY=LOGOAREA_HEIGHT-spaces*CELL;

			// Weighted pick from the level's tile weights, never the same kind twice in a row
			int typeLimit=mother;
			// Rolls 0..99 against running totals of the level's first BOARDSIZE weights. With
			// weights 30,30,40 a roll of 45 picks index 1.
			while (typeLimit==mother){
				int newType=nextPositiveInt()%100;
				typeLimit=0;
				int total2=0;
				for (;typeLimit<BOARDSIZE;typeLimit++){
					total2+=levels[levelIndex2].weights[typeLimit];
					if (total2>newType) {
						break;
					}
				}
			}

			FruitBoard.boardSnapshot[iRow][iCol].type=cellFlags[typeLimit];
			FruitBoard.spawnedTotal+= FruitBoard.nextTileCount ;
			// Specials are rolled only on normal levels. The roll may replace the type just chosen
			// or add a sparkle bonus.
			if (bonusLevel==0)
				rollSpecial(iRow,iCol);

			FruitBoard.comboSnapshot=FruitBoard.currentCombo;
			FruitBoard.boardSnapshot[iRow][iCol].dropping=true;
			FruitBoard.boardSnapshot[iRow][iCol].falling=true;
			FruitBoard.boardSnapshot[iRow][iCol].targetX=xt;
			FruitBoard.boardSnapshot[iRow][iCol].targetY=yt;
			FruitBoard.boardSnapshot[iRow][iCol].speed= 1.0f;
			spaces--;
			mother=typeLimit;
		}
	 }
	}
}

	/**
	 * Settles boardSnapshot columns like settleAndFill, moving only type and sparkling, then fills
	 * empty slots with uniform types. It does not set positions, targets or motion flags.
	 */
	static  void refillBoard() {

		int iRow,iCol;
		boolean somethingOnTop;

		//Settle. Moves empty spaces up.
		for (iCol=0;iCol<BOARDSIZE;iCol++){
		 for (iRow=0;iRow<BOARDSIZE;iRow++){
			somethingOnTop=(boardSnapshot[iRow][iCol].type>=0);
			if (!somethingOnTop)
				continue;
			for (;iRow<BOARDSIZE;iRow++){
				while ( (iRow<BOARDSIZE) && (boardSnapshot[iRow][iCol].type<0) ) {
					for (int iRow2=iRow-1;iRow2>=0;iRow2--){
						boolean swap1=boardSnapshot[iRow2][iCol].sparkling;
						int swap=boardSnapshot[iRow2][iCol].type;
						int swap4  = boardSnapshot[iRow2][iCol].bonusCount;
						boardSnapshot[iRow2][iCol].type=boardSnapshot[iRow2+1][iCol].type;
						boardSnapshot[iRow2][iCol].sparkling=boardSnapshot[iRow2+1][iCol].sparkling;
						boardSnapshot[iRow2+1][iCol].bonusCount=swap4;
						boardSnapshot[iRow2+1][iCol].type=swap;
						boardSnapshot[iRow2+1][iCol].sparkling=swap1;
					}
				}
			}
			break;
		 }
		}

		// fewSpaces counts across the whole board, not per column, so only the second empty slot
		// overall can become a special tile.
		int fewSpaces=0;

		for (iCol=0;iCol<BOARDSIZE;iCol++){
			int mother=-1;
		 for (iRow=0;iRow<BOARDSIZE;iRow++){
			if  (boardSnapshot[iRow][iCol].type<0){
				fewSpaces++;
				int type=mother;
				while (type==mother) {
					// Rerolls until the type differs from the previous fill in the same column.
					type=nextPositiveInt()%combo;
				}
				// The second empty space gets a special tile
				if (fewSpaces!=2) {
					boardSnapshot[iRow][iCol].type=cellFlags[type];
				}
				else if (bonusLevel==0){
					// Even odds of TILE_LIGHTNING lasting 3 or TILE_BOMB2 lasting 2.
					if (nextPositiveInt()%100<50) {
						 boardSnapshot[iRow][iCol].type=TILE_LIGHTNING;
						 boardSnapshot[iRow][iCol].duration=3;
					}
					else {
						 boardSnapshot[iRow][iCol].type=TILE_BOMB2;
						 boardSnapshot[iRow][iCol].duration=2;
					}
				}
				else {
					boardSnapshot[iRow][iCol].type=cellFlags[type];
				}
				mother=type;
			}
		 }
		}
  	}


/**
 * Turns one random roll into at most one special feature for a boardSnapshot slot, using
 * specialChance and the four specialThresholds bands.
 */
static void rollSpecial(int iRow,int iCol) {
	// Sum of three rolls reduced mod 100. Only values 1..specialChance go on. For example, with
	// thresholds 5,8,11,13 a roll of 7 gives a freeze bomb, and a roll above 13 gives nothing.
	int number=(nextPositiveInt()%999+nextPositiveInt()%456+nextPositiveInt()%379)%100;

	if ((number>specialChance) || (number==0)) return;
	if (number<=specialThresholds[0]){
	    bonusSpawned=true;
	      if ((boardSnapshot[iRow][iCol].type!=30) &&
	       (boardSnapshot[iRow][iCol].type!=TILE_LIGHTNING) &&
	       (boardSnapshot[iRow][iCol].type!=TILE_LIGHTNING_BOMB) &&
	       (boardSnapshot[iRow][iCol].type!=TILE_FREEZE_BOMB) &&
	       (boardSnapshot[iRow][iCol].type!=TILE_BOMB1) &&
	       (boardSnapshot[iRow][iCol].type!=TILE_BOMB2)
	      )	{
				 // A bonus is added only to plain tiles. It sparkles with a 4-frame strip and gets
				 // a bonusCount of 2 to 8.
				 FruitBoard.boardSnapshot[iRow][iCol].sparkling=true;
				 int distro= nextPositiveInt()%7;
				 FruitBoard.boardSnapshot[iRow][iCol].bonusCount=distro+2;
				 FruitBoard.boardSnapshot[iRow][iCol].frame=0;
				 FruitBoard.boardSnapshot[iRow][iCol].frameCount=4;
				 FruitBoard.boardSnapshot[iRow][iCol].frameTime=now;
			}
	  }
	  else if ( number>specialThresholds[0] && number<=specialThresholds[1]){
		   freezeSpawned=true;
  		   boardSnapshot[iRow][iCol].type=TILE_FREEZE_BOMB ;
		   boardSnapshot[iRow][iCol].duration=3;
	  }
	  else if (number>specialThresholds[1] && number<=specialThresholds[2]){
 		 lightningSpawned =true;
		 boardSnapshot[iRow][iCol].type=TILE_BOMB2;
  	     boardSnapshot[iRow][iCol].duration=2;
	   }
	   else if (number>specialThresholds[2] && number<=specialThresholds[3]){
			   bombSpawned=true;
			   boardSnapshot[iRow][iCol].type=TILE_BOMB;
	   }

}

/**
 * Copies boardSnapshot into cells, snaps every cell to its grid slot, resets animation frames,
 * then runs match clearing. When clearMatches returns false, it ends the level, raises maxLevel if
 * needed and shows the message for the level band.
 */
static void commitBoard() {

	 float lastStableD=0;
	 boolean nothingOnTopStack=true;

	 for (int iRow=0;iRow<BOARDSIZE;iRow++){
		for (int i=0;i<BOARDSIZE;i++){

				cells[iRow][i].type=FruitBoard.boardSnapshot[iRow][i].type;
				cells[iRow][i].sparkling=FruitBoard.boardSnapshot[iRow][i].sparkling;
				cells[iRow][i].locked=FruitBoard.boardSnapshot[iRow][i].locked;
				cells[iRow][i].charge=FruitBoard.boardSnapshot[iRow][i].charge;
				// Sparkling and locked are taken off the snapshot so a later copy does not bring
				// them back.
				FruitBoard.boardSnapshot[iRow][i].sparkling=false;
				FruitBoard.boardSnapshot[iRow][i].locked=false;

				cells[iRow][i].bonusCount=FruitBoard.boardSnapshot[iRow][i].bonusCount;
				cells[iRow][i].posX=i*CELL;
				cells[iRow][i].posY=iRow*CELL+LOGOAREA_HEIGHT;

				cells[iRow][i].targetX=FruitBoard.boardSnapshot[iRow][i].targetX;
				cells[iRow][i].targetY=FruitBoard.boardSnapshot[iRow][i].targetY;
				cells[iRow][i].points=FruitBoard.boardSnapshot[iRow][i].points;
				cells[iRow][i].moving = false;
				cells[iRow][i].falling=false;

				cells[iRow][i].checked=FruitBoard.boardSnapshot[iRow][i].checked;
				cells[iRow][i].lastType=FruitBoard.boardSnapshot[iRow][i].lastType;
				cells[iRow][i].speed=FruitBoard.boardSnapshot[iRow][i].speed;

				cells[iRow][i].hidden=false;

				 if (!cells[iRow][i].locked ){
					 if (!cells[iRow][i].sparkling)
						 cells[iRow][i].frame=0;
					 else{
						 cells[iRow][i].frame=0;
						 cells[iRow][i].frameCount=4;
					 }
			     }
				 else {
					// Locked tiles share the frame of the first locked tile
					if (nothingOnTopStack) {
						lastStableD=cells[iRow][i].frame;
					}
					// A lock-free tile resets to frame 0. Locked tiles reuse the first locked
					// tile's frame so their animation stays in step.
					cells[iRow][i].frame=lastStableD;
					nothingOnTopStack=false;
			    }
		}
	 }
		FruitBoard.dragging=FruitBoard.clearMatches();
		if (!dragging) {
			FruitBoard.levelEnded=true;
			FruitBoard.collectMatches();

			if (FruitBoard.levelNumber>FruitBoard.maxLevel)
				FruitBoard.maxLevel=FruitBoard.levelNumber;
			// Bands: levels 10–12 show message 0, 13–15 message 1, 16–20 message 3, and 21 and up
			// message 4.
			if ((FruitBoard.levelNumber>=10) && (FruitBoard.levelNumber<=12))
				startMessage(0);
			if ((FruitBoard.levelNumber>=13) && (FruitBoard.levelNumber<=15))
				startMessage(1);
			if ((FruitBoard.levelNumber>=16) && (FruitBoard.levelNumber<=18))
				startMessage(3);
			if ((FruitBoard.levelNumber>=19) && (FruitBoard.levelNumber<=20))
				startMessage(3);
			if (FruitBoard.levelNumber>=21)
				startMessage(4);
		}

		// Cleared on every commit, whatever clearMatches returned.
		cascading=false;
}

	/**
	 * Snaps only cells, not boardSnapshot, to the grid and records the reset time.
	 */
	static void resetTilePositions(){
		boardResetTime=now;
		for (int iRow=0;iRow<BOARDSIZE;iRow++){
			for (int iCol=0;iCol<BOARDSIZE;iCol++){
				cells[iRow][iCol].posX=iCol*CELL;
				cells[iRow][iCol].posY=iRow*CELL+LOGOAREA_HEIGHT;
			}
		}
	}

}
