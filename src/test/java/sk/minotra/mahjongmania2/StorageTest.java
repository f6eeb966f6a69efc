/*
 * Writes scores, saved games, the tutorial and settings through their record stores, then reads
 * them back into fresh objects to show that each field makes the trip. It also checks stores that
 * were never written, exist but are empty, or were deleted. Host.start runs before each test, so
 * the game has been launched before any store is touched.
 */
package sk.minotra.mahjongmania2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import sk.minotra.j2ab.BridgeTestRunner;
import sk.minotra.mahjongmania2.saves.SavedGame;
import sk.minotra.mahjongmania2.saves.SavedItem;
import sk.minotra.mahjongmania2.saves.SavedTutorial;
import sk.minotra.mahjongmania2.saves.SavedTutorialItem;
import sk.minotra.mahjongmania2.saves.Scores;

/**
 * The record stores behind the scores, the saved games and the settings.
 */
@RunWith(BridgeTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorageTest {

	@Before
	public void startGame() {
		Host.start();
	}

	@Test
	public void scoresComeBackFromTheStore() {
		// Store 6 carries the medium scores: after initScores, level 3 is unlocked and given 1200
		// points and medal 2.
		RMSObjects.createRMSConnect(6);
		RMSObjects.scoresMedium.initScores();
		RMSObjects.scoresMedium.setUnlocked(3);
		RMSObjects.scoresMedium.setScore(3, 1200);
		RMSObjects.scoresMedium.setMedal(3, 2);
		RMSObjects.rmsConnects[6].save();
		Scores written = RMSObjects.scoresMedium;
		// A blank Scores replaces the written one; assertNotSame then shows that load put a new
		// object in the field.
		RMSObjects.scoresMedium = new Scores();

		assertTrue(RMSObjects.rmsConnects[6].load());
		assertNotSame(written, RMSObjects.scoresMedium);
		assertFalse(RMSObjects.scoresMedium.getLocked(3));
		// Level 4 was never unlocked, so it stays locked with medal -1.
		assertTrue(RMSObjects.scoresMedium.getLocked(4));
		assertEquals(1200, RMSObjects.scoresMedium.getScore(3));
		assertEquals(2, RMSObjects.scoresMedium.getMedal(3));
		assertEquals(-1, RMSObjects.scoresMedium.getMedal(4));
	}

	@Test
	public void savedGamesComeBackWhole() {
		// A four-stone board; -128 fills the unused entries of removed, showed, the marks and the
		// hints.
		SavedItem item = new SavedItem();
		item.level = 7;
		item.playedTime = 12345;
		item.tilesCount = 4;
		item.tiles = new byte[] { 3, 3, 40, 41 };
		item.removed = new int[] { 0, 1, -128, -128 };
		item.showed = new byte[] { -128, -128, 1, 1 };
		item.markedTiles = new int[] { 2, -128 };
		item.markedTilesType = new byte[] { 5, -128 };
		item.hints = new int[] { -128, -128 };
		item.isDialog = true;
		// Store 2 holds the medium saved game and store 4 the tutorial; each is saved, its object
		// replaced, then loaded back.
		RMSObjects.createRMSConnect(2);
		RMSObjects.savedMedium.saveGame(item);
		RMSObjects.rmsConnects[2].save();
		RMSObjects.savedMedium = new SavedGame();

		assertTrue(RMSObjects.rmsConnects[2].load());
		SavedItem loaded = RMSObjects.savedMedium.getSavedGame();
		assertEquals(7, loaded.level);
		assertEquals(12345, loaded.playedTime);
		assertArrayEquals(item.tiles, loaded.tiles);
		assertArrayEquals(item.removed, loaded.removed);
		assertArrayEquals(item.showed, loaded.showed);
		assertArrayEquals(item.markedTiles, loaded.markedTiles);
		assertTrue(loaded.isDialog);

		SavedTutorialItem tutorial = new SavedTutorialItem();
		tutorial.tutorialLayer = 3;
		tutorial.tutorialDialog = 2;
		tutorial.tiles = new byte[] { 9, 9 };
		RMSObjects.createRMSConnect(4);
		RMSObjects.savedTutorial.saveTutorial(tutorial);
		RMSObjects.rmsConnects[4].save();
		RMSObjects.savedTutorial = new SavedTutorial();

		assertTrue(RMSObjects.rmsConnects[4].load());
		assertEquals(3, RMSObjects.savedTutorial.getSavedTutorial().tutorialLayer);
		assertEquals(2, RMSObjects.savedTutorial.getSavedTutorial().tutorialDialog);
		assertArrayEquals(tutorial.tiles, RMSObjects.savedTutorial.getSavedTutorial().tiles);
	}

	@Test
	public void aMissingStoreLoadsNothingAndKeepsTheObject() {
		// Store 3, the hard save, has never been written: load returns false and leaves savedHard
		// as it was. After create the store exists but holds nothing, so load still returns false.
		RMSObjects.createRMSConnect(3);
		SavedGame before = RMSObjects.savedHard;

		assertFalse(RMSObjects.rmsConnects[3].isExist());
		assertFalse(RMSObjects.rmsConnects[3].load());
		assertEquals(before, RMSObjects.savedHard);

		RMSObjects.rmsConnects[3].create();
		assertTrue(RMSObjects.rmsConnects[3].isExist());
		assertFalse(RMSObjects.rmsConnects[3].load());
	}

	@Test
	public void aDeletedStoreIsGone() {
		RMSObjects.createRMSConnect(1);
		RMSObjects.savedEasy.saveGame(new SavedItem());
		RMSObjects.rmsConnects[1].save();
		assertTrue(RMSObjects.rmsConnects[1].isExist());

		// After delete the store is gone and loads nothing, and a second delete of the missing
		// store must not throw.
		RMSObjects.rmsConnects[1].delete();
		assertFalse(RMSObjects.rmsConnects[1].isExist());
		assertFalse(RMSObjects.rmsConnects[1].load());
		RMSObjects.rmsConnects[1].delete();
	}

	@Test
	public void settingsStartWithSoundOnAndKeepTheChoice() {
		// Settings start with sound on and autofocus off. Saving false, then setting true and
		// loading, shows the value came from the store.
		assertTrue(Settings.bMusic);
		assertFalse(Settings.bAutofocus);

		Settings.bMusic = false;
		Settings.save();
		Settings.bMusic = true;
		Settings.load();
		assertFalse(Settings.bMusic);
	}
}
