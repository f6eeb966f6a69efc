/*
 * Plays the menus through Host and asserts the page number, the row texts and the sound playback
 * counts, all read from the menu screen by reflection. The flows covered are start, the sound
 * toggle across a restart, instructions scrolling, about, the quit question, the mode list, and
 * level selection and start. Pages seen: 0 main, 1 modes, 3 instructions, 4 about, 5 quit
 * question, 6 levels.
 */
package sk.minotra.mahjongmania2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import sk.minotra.j2ab.BridgeTestRunner;
import sk.minotra.mahjongmania2.screen.ScreenGame;
import sk.minotra.mahjongmania2.screen.ScreenMenu;
import sk.minotra.mahjongmania2.text.PreparedText;
import sk.minotra.mahjongmania2.util.Rectangle;

/**
 * The jobs of the menus, from the main menu on.
 */
@RunWith(BridgeTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuJobsTest {

	/**
	 * menuTexts holds the rows of the current page in order, so Host.tapRow(n) taps index n - 1.
	 */
	private static String[] rows(Host host) {
		return (String[]) Host.field(host.screen(), "menuTexts");
	}

	@Test
	public void startShowsTheMainMenuWithMusic() {
		Host host = Host.start();

		assertTrue(host.screen() instanceof ScreenMenu);
		assertEquals(0, host.page());
		assertArrayEquals(new String[] { "PLAY", "SOUND ON", "INSTRUCTIONS", "ABOUT" }, rows(host));
		// The 480x800 qualifier at mdpi gives the canvas the same size in pixels.
		assertEquals(480, MainCanvas.WIDTH);
		assertEquals(800, MainCanvas.HEIGHT);
		assertEquals(1, Host.played(Sounds.MUSIC_FILES[Sounds.MUSIC_MENU]));
	}

	@Test
	public void soundOffStopsMusicAndSurvivesARestart() {
		Host host = Host.start();
		// Row 2 toggles sound: both its text and Settings.bMusic flip.
		host.tapRow(2);

		assertEquals("SOUND OFF", rows(host)[1]);
		assertFalse(Settings.bMusic);

		// The canvas is kept so the test can check that destroying the activity stops its loop
		// before a second start.
		Object canvas = Host.field(X.singleton, "mainCanvas");
		host.controller.pause().stop().destroy();
		assertFalse((Boolean) Host.field(canvas, "running"));
		Host again = Host.start();
		// The choice survives the restart: the row still reads off, and neither the menu music nor
		// the menu click plays.
		assertEquals("SOUND OFF", rows(again)[1]);
		assertEquals(0, Host.played(Sounds.MUSIC_FILES[Sounds.MUSIC_MENU]));
		again.tapRow(1);
		assertEquals(0, Host.played(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_CLICK]));
		// Control 1 returns from the modes to page 0, so row 2 is the sound row again, and turning
		// it on starts the menu music.
		again.tapControl(1);

		again.tapRow(2);
		assertEquals("SOUND ON", rows(again)[1]);
		assertEquals(1, Host.played(Sounds.MUSIC_FILES[Sounds.MUSIC_MENU]));
	}

	@Test
	public void instructionsScrollAndGoBack() {
		Host host = Host.start();
		host.tapRow(3);
		assertEquals(3, host.page());
		PreparedText text = (PreparedText) Host.field(host.screen(), "preparedTextInfo");
		assertEquals(0, text.getTextOffsetY());

		Rectangle dialog = (Rectangle) Host.field(host.screen(), "rectDialog");
		// Dragging up 200 px in four moves scrolls the text and raises its offset; dragging back
		// down lowers it.
		host.drag(dialog.getCenterX(), dialog.getCenterY() + 100, dialog.getCenterY() - 100);
		assertTrue(text.getTextOffsetY() > 0);
		int scrolled = text.getTextOffsetY();
		host.drag(dialog.getCenterX(), dialog.getCenterY() - 100, dialog.getCenterY() + 100);
		assertTrue(text.getTextOffsetY() < scrolled);

		host.tapControl(1);
		assertEquals(0, host.page());
	}

	@Test
	public void aboutShowsNameAndVersion() {
		Host host = Host.start();
		host.tapRow(4);

		assertEquals(4, host.page());
		PreparedText text = (PreparedText) Host.field(host.screen(), "preparedTextInfo");
		assertEquals("MAHJONG", text.getText(0));
		assertEquals("VERSION 1.0", text.getText(1));

		host.tapControl(1);
		assertEquals(0, host.page());
	}

	@Test
	public void quitAsksAndEndsTheApp() {
		Host host = Host.start();
		// Back on the main menu opens the quit question, page 5. Control 1 there declines, control
		// 1 on page 0 asks again, and control 0 finishes the activity.
		host.back();
		assertEquals(5, host.page());
		host.tapControl(1);
		assertEquals(0, host.page());

		host.tapControl(1);
		assertEquals(5, host.page());
		host.tapControl(0);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void playOpensTheModes() {
		Host host = Host.start();
		host.tapRow(1);

		assertEquals(1, host.page());
		assertArrayEquals(new String[] { "EASY", "MEDIUM", "HARD", "TUTORIAL" }, rows(host));
		host.tapControl(1);
		assertEquals(0, host.page());
	}

	@Test
	public void aLevelIsSelectedThenStarted() {
		Host host = Host.start();
		host.tapRow(1);
		host.tapRow(1);
		assertEquals(6, host.page());
		assertEquals(0, Host.field(host.screen(), "level"));

		// A first tap on a tile selects its level. A second tap on level 1, which is locked, plays
		// the locked sound and stays on page 6.
		host.tap(host.rect("rectLevelTiles", 1));
		assertEquals(1, Host.field(host.screen(), "level"));
		host.tap(host.rect("rectLevelTiles", 1));
		assertEquals(1, Host.played(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_LOCKED_LEVEL]));
		assertEquals(6, host.page());

		// Arrow 1 turns to the second page of levels and arrow 0 turns back.
		host.tap(host.rect("rectArrowsCollider", 1));
		assertEquals(1, Host.field(host.screen(), "iPage"));
		host.tap(host.rect("rectArrowsCollider", 0));

		// Two taps on level 0 select it and then start it, opening easy as gameMode 0.
		host.tap(host.rect("rectLevelTiles", 0));
		host.tap(host.rect("rectLevelTiles", 0));
		host.run(500);
		assertTrue(host.screen() instanceof ScreenGame);
		assertEquals(0, Host.field(host.screen(), "gameMode"));
		assertEquals(0, Host.field(host.screen(), "level"));
	}
}
