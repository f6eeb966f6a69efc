/*
 * Reads each of the 64 layouts of each of the three modes, without the Android host, and checks
 * every layout against the table of face counts. It also checks that a level past the end or a
 * mode past the last cannot be read, and that every tutorial layer holds each face group an even
 * number of times.
 */
package sk.minotra.mahjongmania2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

/**
 * The level layouts and the tables that deal their stones.
 */
public class LevelsTest {

	@Test
	public void everyLevelReadsWithAnEvenCountAndMatchingTypeCounts() throws IOException {
		for (int mode = 0; mode < 3; mode++) {
			int previous = 0;
			for (int level = 0; level < 64; level++) {
				LevelsReader reader = new LevelsReader();
				reader.readLevel(mode, level);
				String name = "mode " + mode + " level " + level;
				// A stone count must be even, must never fall from one level to the next and must
				// stay at most 144; positions must stay within 0..18 by 0..14.
				assertEquals(name, 0, reader.tilesCount % 2);
				assertTrue(name, reader.tilesCount >= previous && reader.tilesCount <= 144);
				previous = reader.tilesCount;
				for (int i = 0; i < reader.tilesCount; i++) {
					assertTrue(name, reader.posX[i] >= 0 && reader.posX[i] <= 18);
					assertTrue(name, reader.posY[i] >= 0 && reader.posY[i] <= 14);
					assertTrue(name, reader.layers[i] >= 0);
				}

				// The seven type counts of a level must each be even and must add up to the
				// layout's stone count.
				byte[] counts = GameDefs.getIDCountsForTileTypes(mode, level);
				int sum = 0;
				for (int type = 0; type < 7; type++) {
					assertEquals(name, 0, counts[type] % 2);
					sum += counts[type];
				}
				assertEquals(name, reader.tilesCount, sum);
			}
		}
	}

	@Test
	public void aMissingLevelCannotBeRead() {
		try {
			new LevelsReader().readLevel(0, 64);
			fail();
		} catch (IOException expected) {
		}
		try {
			new LevelsReader().readLevel(3, 0);
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void theTutorialHoldsItsLayersInPairs() {
		int[] stones = new int[5];
		int[][] faces = new int[5][42];
		for (int i = 0; i < LevelTutorial.tiles.length; i++) {
			int layer = LevelTutorial.layers[i];
			stones[layer]++;
			int face = LevelTutorial.tiles[i];
			// the faces 34-37 and 38-41 match within their group
			faces[layer][face >= 38 ? 38 : face >= 34 ? 34 : face]++;
		}
		assertArrayEquals(new int[] { 6, 4, 4, 6, 6 }, stones);
		for (int layer = 0; layer < 5; layer++) {
			for (int face = 0; face < 42; face++) {
				assertEquals("layer " + layer + " face " + face, 0, faces[layer][face] % 2);
			}
		}
	}
}
