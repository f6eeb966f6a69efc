package sk.minotra.mahjongmania2.saves;

import java.io.Serializable;

/**
 * The saved game of one mode, if there is one.
 */
public class SavedGame implements Serializable {

	private static final long serialVersionUID = 1L;

	private SavedItem savedItem;

	public void saveGame(SavedItem savedItem) {
		this.savedItem = savedItem;
	}

	public boolean isSavedGame() {
		return savedItem != null;
	}

	public SavedItem getSavedGame() {
		return savedItem;
	}
}
