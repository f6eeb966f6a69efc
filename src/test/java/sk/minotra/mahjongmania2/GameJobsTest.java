/*
 * Plays whole games through Host, which is Robolectric's activity and clock, and after each tap it
 * reads the private fields of the game and menu screens by reflection. Each test starts a fresh
 * Host. playFirstLevel taps through the menus into easy's first level and waits out the dealing.
 * solutionPair picks pairs in the order the game used when it checked that its board can be
 * cleared. The tests cover matching, a blocked tap, undo and hints, finishing and scoring, pause,
 * continue, restart and quit, the tutorial's layers, and leaving the activity.
 */
package sk.minotra.mahjongmania2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import sk.minotra.j2ab.BridgeTestRunner;
import sk.minotra.mahjongmania2.screen.ScreenGame;
import sk.minotra.mahjongmania2.screen.ScreenMenu;

/**
 * The jobs of a game, from the first level of easy on.
 */
@RunWith(BridgeTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameJobsTest {

	/**
	 * Starts the game, opens easy and starts its first level, and waits for the dealing.
	 */
	private static Host playFirstLevel() {
		Host host = Host.start();
		host.tapRow(1);
		host.tapRow(1);
		// Level 0 is already selected when easy opens, so one tap on its tile starts it; another
		// level's tile first needs a tap to select it.
		host.tap(host.rect("rectLevelTiles", 0));
		// 4000 ms of the host's clock covers the dealing, which the first test confirms through
		// isDealing.
		host.run(4000);
		return host;
	}

	/**
	 * Unboxes a private field of the current screen; Host.field turns an unknown name into an
	 * AssertionError, and the cast fails if the field is not an int.
	 */
	private static int number(Host host, String field) {
		return (Integer) Host.field(host.screen(), field);
	}

	private static boolean flag(Host host, String field) {
		return (Boolean) Host.field(host.screen(), field);
	}

	@Test
	public void playingMatchesPairsUndoesAndHints() {
		Host host = playFirstLevel();
		assertTrue(host.screen() instanceof ScreenGame);
		assertFalse(flag(host, "isDealing"));
		// Starting the level has played the first game music exactly once since the sound manager
		// was made.
		assertEquals(1, Host.played(Sounds.MUSIC_FILES[Sounds.MUSIC_GAME1]));

		byte[] active = (byte[]) Host.field(host.screen(), "active");
		// Finds the first stone whose active entry is -128, the value these tests treat as a
		// blocked stone.
		int blocked = 0;
		while (active[blocked] != -128) {
			blocked++;
		}
		// the bottom edge of a blocked stone shows below the stone that covers it
		host.tap(((int[]) Host.field(host.screen(), "showedPosX"))[blocked] + 20,
				((int[]) Host.field(host.screen(), "showedPosY"))[blocked]
						+ number(host, "tileHeight") - 2);
		// The tap reached the blocked stone, so the blocked sound played once.
		assertEquals(1, Host.played(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_BLOCKED_STONE]));

		// The count is taken first because this sound may already have played; the match must add
		// exactly one.
		int matchSounds = Host.played(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_YES]);
		int[] pair = host.solutionPair(0);
		host.tapStone(pair[0]);
		host.tapStone(pair[1]);
		// The match moves the removal cursor by two, one per stone, scores 100 and sets the first
		// stone's showed entry to -128.
		assertEquals(2, number(host, "removedCursor"));
		assertEquals(100, number(host, "points"));
		assertEquals(-128, ((byte[]) Host.field(host.screen(), "showed"))[pair[0]]);
		assertEquals(matchSounds + 1, Host.played(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_YES]));

		// Control 1 is undo: both stones come back, so the cursor returns to 0, usedUndo reads 1
		// and the stone's showed entry is 1 again.
		host.tapControl(1);
		assertEquals(0, number(host, "removedCursor"));
		assertEquals(1, number(host, "usedUndo"));
		assertEquals(1, ((byte[]) Host.field(host.screen(), "showed"))[pair[0]]);

		assertFalse(flag(host, "isHint"));
		// Moving previousTime 15001 ms into the past makes the game see that long without a move,
		// so the next 200 ms of updates turns the hint on and plays its sound.
		Host.setField(host.screen(), "previousTime", System.currentTimeMillis() - 15001);
		host.run(200);
		assertTrue(flag(host, "isHint"));
		assertEquals(1, Host.played(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_HINT]));
	}

	@Test
	public void finishingStoresTheScoreAndUnlocksTheNextLevel() {
		Host host = playFirstLevel();
		// tiles.length / 2 solution pairs clear the whole board when tapped in order; 144 stones,
		// for example, take 72 pairs.
		int pairs = ((byte[]) Host.field(host.screen(), "tiles")).length / 2;
		for (int k = 0; k < pairs; k++) {
			int[] pair = host.solutionPair(k);
			host.tapStone(pair[0]);
			host.tapStone(pair[1]);
		}
		assertTrue(flag(host, "isFinished"));
		// Ten seconds let the finish run on to page 1, the results.
		host.run(10000);
		assertEquals(1, host.page());

		// Each tap advances resultStep. Up to 20 taps bring it to 8, and the bound stops the loop
		// if it stalls.
		for (int i = 0; i < 20 && number(host, "resultStep") != 8; i++) {
			host.tap(240, 400);
		}
		assertEquals(8, number(host, "resultStep"));
		int score = number(host, "score");
		int medal = number(host, "medal");
		assertTrue(score > 0);
		// Control 0 leaves the results for the level page, 6, where level 1 is now selected and
		// unlocked and the first level's score and medal sit at index 0.
		host.tapControl(0);
		host.run(500);

		assertTrue(host.screen() instanceof ScreenMenu);
		assertEquals(6, host.page());
		assertEquals(1, Host.field(host.screen(), "level"));
		assertFalse(((boolean[]) Host.field(host.screen(), "levelsLocked"))[1]);
		assertEquals(score, ((int[]) Host.field(host.screen(), "scores"))[0]);
		assertEquals(medal, ((int[]) Host.field(host.screen(), "medals"))[0]);
	}

	@Test
	public void pauseContinueRestartAndQuitToMenu() {
		Host host = playFirstLevel();
		int[] pair = host.solutionPair(0);
		host.tapStone(pair[0]);
		host.tapStone(pair[1]);
		byte[] tiles = (byte[]) Host.field(host.screen(), "tiles");
		byte[] showed = (byte[]) Host.field(host.screen(), "showed");

		// Control 2 goes to the menu's page 7 and saves the easy game; the arrays captured above
		// are compared with the reloaded ones.
		host.tapControl(2);
		assertTrue(host.screen() instanceof ScreenMenu);
		assertEquals(7, host.page());
		assertTrue(RMSObjects.savedEasy.isSavedGame());

		// Row 1 continues the saved game, and the board, removal cursor and match count come back
		// unchanged.
		host.tapRow(1);
		host.run(1000);
		assertTrue(host.screen() instanceof ScreenGame);
		assertArrayEquals(tiles, (byte[]) Host.field(host.screen(), "tiles"));
		assertArrayEquals(showed, (byte[]) Host.field(host.screen(), "showed"));
		assertEquals(2, number(host, "removedCursor"));
		assertEquals(1, number(host, "matches"));

		// Back leaves the game, row 2 then opens page 10, and control 0 there restarts the level
		// with no stone removed.
		host.back();
		host.tapRow(2);
		assertEquals(10, host.page());
		host.tapControl(0);
		host.run(4000);
		assertTrue(host.screen() instanceof ScreenGame);
		assertEquals(0, number(host, "removedCursor"));

		// Pause, then row 4, shows page 9; control 0 quits to the main menu, after which store 1
		// holds no easy game to load.
		host.tapControl(2);
		host.tapRow(4);
		assertEquals(9, host.page());
		host.tapControl(0);
		assertEquals(0, host.page());
		RMSObjects.createRMSConnect(1);
		assertFalse(RMSObjects.rmsConnects[1].load());
	}

	@Test
	public void theTutorialLeadsThroughEveryLayer() {
		// Play, then row 4 of the modes, opens the tutorial, gameMode 3.
		Host host = Host.start();
		host.tapRow(1);
		host.tapRow(4);
		host.run(2000);
		assertEquals(3, number(host, "gameMode"));
		// Each step reacts to the current layer and dialog. The loop ends when the game screen
		// closes, and 60 steps bound it.
		for (int step = 0; step < 60 && host.screen() instanceof ScreenGame; step++) {
			int layer = number(host, "tutorialLayer");
			int dialog = number(host, "tutorialDialog");
			// In this dialog the tutorial is left to finish on its own within 10 s.
			if (layer == 4 && dialog == 2) {
				host.run(10000);
			} else if (layer == 3 && dialog == 2) {
				host.tapControl(1);
				host.run(1000);
				assertEquals(16, number(host, "removedCursor"));
			} else if (layer == 3 && dialog == 4) {
				// this dialog closes by itself when its time runs out
				host.run(13000);
			} else if (flag(host, "isDialog")) {
				host.tap(240, 100);
				host.run(500);
			} else {
				// With no dialog open, one free matching pair found by Host.freePair is removed.
				int[] pair = host.freePair();
				host.tapStone(pair[0]);
				host.tapStone(pair[1]);
				host.run(500);
				if (layer == 3 && number(host, "tutorialLayer") == 4) {
					// the last layer's first dialog stays open for its own time
					assertTrue(flag(host, "isDialog"));
				}
			}
		}
		// The tutorial ends on the menu's page 1, the mode list.
		assertTrue(host.screen() instanceof ScreenMenu);
		assertEquals(1, host.page());
	}

	@Test
	public void leavingPausesAndSavesTheGame() {
		Host host = playFirstLevel();
		// The music count is taken before the pause, so the test can show that only the resume
		// plays the menu music again.
		int menuMusic = Host.played(Sounds.MUSIC_FILES[Sounds.MUSIC_MENU]);

		// Pausing the activity has the same effect as control 2: it opens page 7 and saves the
		// easy game.
		host.controller.pause();
		host.run(200);
		assertTrue(host.screen() instanceof ScreenMenu);
		assertEquals(7, host.page());
		assertTrue(RMSObjects.savedEasy.isSavedGame());
		assertEquals(menuMusic, Host.played(Sounds.MUSIC_FILES[Sounds.MUSIC_MENU]));

		host.controller.resume();
		host.run(200);
		assertEquals(menuMusic + 1, Host.played(Sounds.MUSIC_FILES[Sounds.MUSIC_MENU]));
		host.tapRow(1);
		host.run(1000);
		assertTrue(host.screen() instanceof ScreenGame);
		// A non-empty tiles array shows that the saved board was loaded back.
		assertNotEquals(0, ((byte[]) Host.field(host.screen(), "tiles")).length);
	}
}
