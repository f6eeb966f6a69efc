package sk.minotra.mahjongmania2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import sk.minotra.mahjongmania2.saves.SavedGame;
import sk.minotra.mahjongmania2.saves.SavedTutorial;
import sk.minotra.mahjongmania2.saves.Scores;

/**
 * The stored objects of the game, each in its own record store slot: 0 the settings, 1 to 3 the
 * saved games of easy, medium and hard, 4 the saved tutorial, 5 to 7 the scores of easy, medium
 * and hard. A connection to a slot is made with createRMSConnect and dropped with
 * freeRMSConnect.
 */
public class RMSObjects {

	private static final String[] STORE_NAMES = { "settings", "savedEasy", "savedMedium",
			"savedHard", "savedTutorial", "scoresEasy", "scoresMedium", "scoresHard" };

	public static RMSConnect[] rmsConnects = new RMSConnect[STORE_NAMES.length];

	public static SavedGame savedEasy = new SavedGame();
	public static SavedGame savedMedium = new SavedGame();
	public static SavedGame savedHard = new SavedGame();
	public static SavedTutorial savedTutorial = new SavedTutorial();
	public static Scores scoresEasy = new Scores();
	public static Scores scoresMedium = new Scores();
	public static Scores scoresHard = new Scores();

	public static void createRMSConnect(int slot) {
		rmsConnects[slot] = new RMSConnect(slot);
	}

	public static void freeRMSConnect(int slot) {
		rmsConnects[slot] = null;
	}

	private static Object getObject(int slot) {
		switch (slot) {
		case 0:
			return new boolean[] { Settings.bMusic, Settings.bAutofocus };
		case 1:
			return savedEasy;
		case 2:
			return savedMedium;
		case 3:
			return savedHard;
		case 4:
			return savedTutorial;
		case 5:
			return scoresEasy;
		case 6:
			return scoresMedium;
		default:
			return scoresHard;
		}
	}

	private static void setObject(int slot, Object object) {
		switch (slot) {
		case 0:
			Settings.bMusic = ((boolean[]) object)[0];
			Settings.bAutofocus = ((boolean[]) object)[1];
			break;
		case 1:
			savedEasy = (SavedGame) object;
			break;
		case 2:
			savedMedium = (SavedGame) object;
			break;
		case 3:
			savedHard = (SavedGame) object;
			break;
		case 4:
			savedTutorial = (SavedTutorial) object;
			break;
		case 5:
			scoresEasy = (Scores) object;
			break;
		case 6:
			scoresMedium = (Scores) object;
			break;
		default:
			scoresHard = (Scores) object;
			break;
		}
	}

	/**
	 * A connection between one slot's object and its record store. The object is kept as the
	 * store's first record.
	 */
	public static class RMSConnect {

		private final int slot;
		private final String storeName;

		RMSConnect(int slot) {
			this.slot = slot;
			storeName = STORE_NAMES[slot];
		}

		public boolean isExist() {
			try {
				RecordStore.openRecordStore(storeName, false).closeRecordStore();
				return true;
			} catch (RecordStoreException e) {
				return false;
			}
		}

		/**
		 * Makes an empty store. load() gives false until something is saved.
		 */
		public void create() {
			try {
				RecordStore.openRecordStore(storeName, true).closeRecordStore();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Reads the store into the slot's object. False when the store is missing or empty, and
		 * then the object stays as it was.
		 */
		public boolean load() {
			try {
				RecordStore store = RecordStore.openRecordStore(storeName, false);
				try {
					if (store.getNumRecords() == 0) {
						return false;
					}
					ObjectInputStream in = new ObjectInputStream(
							new ByteArrayInputStream(store.getRecord(1)));
					setObject(slot, in.readObject());
					return true;
				} finally {
					store.closeRecordStore();
				}
			} catch (RecordStoreException | IOException | ClassNotFoundException e) {
				return false;
			}
		}

		/**
		 * Writes the slot's object, making the store when it is missing.
		 */
		public void save() {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(getObject(slot));
				out.close();
				byte[] data = bytes.toByteArray();

				RecordStore store = RecordStore.openRecordStore(storeName, true);
				if (store.getNumRecords() == 0) {
					store.addRecord(data, 0, data.length);
				} else {
					store.setRecord(1, data, 0, data.length);
				}
				store.closeRecordStore();
			} catch (RecordStoreException | IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Removes the store. Deleting a missing store does nothing.
		 */
		public void delete() {
			try {
				RecordStore.deleteRecordStore(storeName);
			} catch (RecordStoreException e) {
			}
		}
	}
}
