/*
 * RMSObjects keeps this in slot 4 and serializes it whole, item included; a null item means no
 * tutorial is saved.
 */
package sk.minotra.mahjongmania2.saves;

import java.io.Serializable;

/**
 * The saved tutorial, if there is one.
 */
public class SavedTutorial implements Serializable {

	private static final long serialVersionUID = 1L;

	private SavedTutorialItem savedTutorialItem;

	/**
	 * Passing null clears the save.
	 */
	public void saveTutorial(SavedTutorialItem savedTutorialItem) {
		this.savedTutorialItem = savedTutorialItem;
	}

	public boolean isSavedTutorial() {
		return savedTutorialItem != null;
	}

	public SavedTutorialItem getSavedTutorial() {
		return savedTutorialItem;
	}
}
