package sk.minotra.mahjongmania2;

/**
 * The player's settings, kept in record store slot 0 of RMSObjects.
 */
public class Settings {

	public static boolean bMusic = true;
	public static boolean bAutofocus = false;

	/**
	 * Reads the stored settings. Before anything is stored, sound is on and autofocus off.
	 */
	public static void load() {
		RMSObjects.createRMSConnect(0);
		if (!RMSObjects.rmsConnects[0].load()) {
			bMusic = true;
			bAutofocus = false;
		}
		RMSObjects.freeRMSConnect(0);
	}

	public static void save() {
		RMSObjects.createRMSConnect(0);
		RMSObjects.rmsConnects[0].save();
		RMSObjects.freeRMSConnect(0);
	}
}
