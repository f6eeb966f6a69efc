package sk.minotra.mahjongmania2.util;

import java.util.Random;

public class RandomNum {

	private static final Random random = new Random();

	/**
	 * @return a random int from 0 to n - 1
	 */
	public static int getRandomUInt(int n) {
		return random.nextInt(n);
	}
}
