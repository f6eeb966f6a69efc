package sk.minotra.mahjongmania2;

import java.io.IOException;

/**
 * Tables of the tile types, as ScreenGame.getTilesType numbers the faces: type 0 is 0-8, 1 is
 * 16-24, 2 is 25-33, 3 is 9-12, 4 is 13-15, 5 is 38-41 and 6 is 34-37.
 */
public class GameDefs {

	/**
	 * Faces of types 0 to 4; types 5 and 6 count their pairs of faces, (38, 39) and (40, 41),
	 * (34, 35) and (36, 37).
	 */
	private static final int[] TILES_COUNT_OF_TYPE = { 9, 9, 9, 4, 3, 2, 2 };

	public static int getTilesCountOfType(int type) {
		return TILES_COUNT_OF_TYPE[type];
	}

	/**
	 * How many stones of each of the seven types the level deals: the level's pairs handed to the
	 * types in turn, so each count is even and they add up to the level's count of stones.
	 */
	public static byte[] getIDCountsForTileTypes(int gameMode, int level) {
		LevelsReader reader = new LevelsReader();
		try {
			reader.readLevel(gameMode, level);
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] counts = new byte[TILES_COUNT_OF_TYPE.length];
		for (int pair = 0; pair < reader.tilesCount / 2; pair++) {
			counts[pair % counts.length] += 2;
		}
		return counts;
	}
}
