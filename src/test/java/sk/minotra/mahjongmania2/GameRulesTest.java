/*
 * Checks what the game offers when no move is left, and that hard mode ignores undo. The board's
 * faces are rewritten through reflection and checkOutOfMoves is called directly.
 */
package sk.minotra.mahjongmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import sk.minotra.j2ab.BridgeTestRunner;
import sk.minotra.mahjongmania2.screen.ScreenGame;

/**
 * The rules under a game: what is left when no move is, and the undo of each mode.
 */
@RunWith(BridgeTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRulesTest {

	/**
	 * modeRow 1 is easy and 3 is hard; level 0 starts, and 4000 ms covers the dealing.
	 */
	private static Host playFirstLevel(int modeRow) {
		Host host = Host.start();
		host.tapRow(1);
		host.tapRow(modeRow);
		host.tap(host.rect("rectLevelTiles", 0));
		host.run(4000);
		return host;
	}

	/**
	 * Gives every stone its own face, but the first two blocked stones one face.
	 */
	private static void leaveOnlyABlockedPair(ScreenGame game, boolean blockedPair) {
		byte[] tiles = (byte[]) Host.field(game, "tiles");
		byte[] active = (byte[]) Host.field(game, "active");
		int blocked = 0;
		// Each stone's face becomes its own index, so no two match. With blockedPair, the
		// post-increment test blocked++ < 2 holds only for the first two stones whose active entry
		// is -128, and both get face 33.
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = (byte) i;
			if (blockedPair && active[i] == -128 && blocked++ < 2) {
				tiles[i] = 33;
			}
		}
	}

	@Test
	public void withNoMoveLeftShuffleOrRestartIsOffered() {
		Host host = playFirstLevel(1);
		ScreenGame game = (ScreenGame) host.screen();

		// A matching pair that is only blocked means out of moves but not without a solution;
		// control 1 then clears that state and moves exist again.
		leaveOnlyABlockedPair(game, true);
		game.checkOutOfMoves();
		assertTrue((Boolean) Host.field(game, "isOutOfMoves"));
		assertFalse((Boolean) Host.field(game, "isNoSolution"));
		host.tapControl(1);
		assertFalse((Boolean) Host.field(game, "isOutOfMoves"));
		assertTrue(game.existsMoves());

		// With every face distinct there is no solution: control 1 leaves the state set, and
		// control 0 restarts the level.
		leaveOnlyABlockedPair(game, false);
		game.checkOutOfMoves();
		assertTrue((Boolean) Host.field(game, "isNoSolution"));
		host.tapControl(1);
		assertTrue((Boolean) Host.field(game, "isOutOfMoves"));
		host.tapControl(0);
		host.run(4000);
		assertFalse((Boolean) Host.field(game, "isOutOfMoves"));
		assertTrue(game.existsMoves());
	}

	@Test
	public void hardHasNoUndo() {
		Host host = playFirstLevel(3);
		assertEquals(2, Host.field(host.screen(), "gameMode"));
		assertEquals(0, Host.field(host.screen(), "maxUndo"));

		int[] pair = host.solutionPair(0);
		host.tapStone(pair[0]);
		host.tapStone(pair[1]);
		host.tapControl(1);
		assertEquals(2, Host.field(host.screen(), "removedCursor"));
	}
}
