package sk.minotra.mahjongmania2.saves;

import java.io.Serializable;

/**
 * A game of mode easy, medium or hard as ScreenGame.saveGame writes it. tiles, removed and showed
 * hold tilesCount entries; markedTiles, markedTilesType and hints hold a pair.
 */
public class SavedItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public int level;
	public int matches;
	public int points;
	public int playedTime;
	public int maxTime;
	public int removedCursor;
	public int tilesCount;
	public int screen;
	public int combos;
	public int comboTime;
	public int comboMultiplier;
	public int resultStep;
	public int score;
	public int usedUndo;
	public int medal;
	public int showedMatches;
	public int showedUsedUndo;
	public int showedTime;
	public int showedTotalScore;
	public int showedMedal;

	public byte[] tiles;
	public int[] removed;
	public byte[] showed;
	public int[] markedTiles;
	public byte[] markedTilesType;
	public int[] hints;

	public boolean isOutOfMoves;
	public boolean isNoSolution;
	public boolean isHint;
	public boolean isDialog;
	public boolean isFinished;
	public boolean bNewRecord;
	public boolean bNewRecordFlag;
}
