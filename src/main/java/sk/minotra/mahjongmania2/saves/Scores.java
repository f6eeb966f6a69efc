package sk.minotra.mahjongmania2.saves;

import java.io.Serializable;

/**
 * The best score, the best medal and the lock of each of the 64 levels of one mode. A level never
 * finished has score 0 and medal -1.
 */
public class Scores implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final int LEVELS_COUNT = 64;

	private final boolean[] locked = new boolean[LEVELS_COUNT];
	private final int[] scores = new int[LEVELS_COUNT];
	private final int[] medals = new int[LEVELS_COUNT];

	public Scores() {
		initScores();
	}

	/**
	 * Locks every level and clears its score and medal.
	 */
	public void initScores() {
		for (int i = 0; i < LEVELS_COUNT; i++) {
			locked[i] = true;
			scores[i] = 0;
			medals[i] = -1;
		}
	}

	public boolean getLocked(int level) {
		return locked[level];
	}

	public void setUnlocked(int level) {
		locked[level] = false;
	}

	public int getScore(int level) {
		return scores[level];
	}

	public void setScore(int level, int score) {
		scores[level] = score;
	}

	public int getMedal(int level) {
		return medals[level];
	}

	public void setMedal(int level, int medal) {
		medals[level] = medal;
	}
}
