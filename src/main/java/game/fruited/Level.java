package game.fruited;

/**
 * One entry of FruitBoard's table of 15 levels: the seconds a move may take, how many fruit types
 * are in play, the four goal counts whose sum divides the level's progress, and the percentages
 * with which each of the eight picked fruit types is drawn when the board is filled.
 */
public class Level {
	// Seconds allowed for a move (delaySeconds)
	int delay;
	// Number of fruit types picked for the round (combo)
	int combo;
	// The four goal counts; their sum plus one divides the level's progress limit
	int base0;
	int base1;
	int base2;
	int base3;
	// Working copies of the goals, set back to base0..base3 at each start
	int saved0;
	int saved1;
	int saved2;
	int saved3;
	boolean used0;
	boolean used1;
	boolean used2;
	boolean used3;
	// Percentage weights of the eight fruit types of the round; they sum to 100
	int[] weights = new int[8];

	Level(int delay, int combo, int base0, int base1, int base2, int base3) {
		this.delay = delay;
		this.combo = combo;
		this.base0 = base0;
		this.base1 = base1;
		this.base2 = base2;
		this.base3 = base3;
	}

	void setWeights(int w0, int w1, int w2, int w3, int w4, int w5, int w6, int w7) {
		weights[0] = w0;
		weights[1] = w1;
		weights[2] = w2;
		weights[3] = w3;
		weights[4] = w4;
		weights[5] = w5;
		weights[6] = w6;
		weights[7] = w7;
	}
}
