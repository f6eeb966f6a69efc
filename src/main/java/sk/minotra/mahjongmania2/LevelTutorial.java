package sk.minotra.mahjongmania2;

/**
 * The fixed layout of the tutorial: five layers played from the top down. Layer 4 and layer 3
 * hold three pairs, layers 2 and 1 two pairs, layer 0 three pairs. Within a layer no stone has
 * neighbours on both sides, so each layer is free once the layers above it are gone. Layer 2
 * holds a pair of each of the types 5 and 6, which match by type and not by face.
 */
public class LevelTutorial {

	public static final byte[] tiles = {
			8, 11, 22, 22, 11, 8,
			20, 30, 30, 20,
			38, 34, 35, 39,
			9, 13, 4, 4, 13, 9,
			0, 16, 25, 25, 16, 0 };

	public static final byte[] layers = {
			0, 0, 0, 0, 0, 0,
			1, 1, 1, 1,
			2, 2, 2, 2,
			3, 3, 3, 3, 3, 3,
			4, 4, 4, 4, 4, 4 };

	public static final byte[] posX = {
			4, 8, 12, 4, 8, 12,
			6, 10, 6, 10,
			6, 10, 6, 10,
			4, 8, 12, 4, 8, 12,
			4, 8, 12, 4, 8, 12 };

	public static final byte[] posY = {
			4, 4, 4, 8, 8, 8,
			4, 4, 8, 8,
			4, 4, 8, 8,
			4, 4, 4, 8, 8, 8,
			4, 4, 4, 8, 8, 8 };
}
