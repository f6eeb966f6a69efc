package sk.minotra.mahjongmania2;

public class GeneralDefs {

	/**
	 * The frame of the medal sprites for medal 0 (none), 1 (bronze), 2 (silver) and 3 (gold).
	 */
	public static final int[] MEDALS = { 0, 1, 2, 3 };
}
