package sk.minotra.mahjongmania2.saves;

import java.io.Serializable;

/**
 * The tutorial as ScreenGame.saveGame writes it. tiles, removed and showed hold tilesCount
 * entries; markedTiles, markedTilesType and hints hold a pair.
 */
public class SavedTutorialItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public int tutorialLayer;
	public int tutorialDialog;
	public int tutorialCounter;
	public int matches;
	public int playedTime;
	public int removedCursor;
	public int tilesCount;
	public int screen;
	public int combos;
	public int comboTime;
	public int comboMultiplier;

	public byte[] tiles;
	public int[] removed;
	public byte[] showed;
	public int[] markedTiles;
	public byte[] markedTilesType;
	public int[] hints;

	public boolean isHint;
	public boolean isDialog;
	public boolean isFinished;
}
