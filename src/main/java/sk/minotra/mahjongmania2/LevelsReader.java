package sk.minotra.mahjongmania2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a level layout. The layouts of mode m are in /levels/mode&lt;m&gt;.txt, line n being level
 * n: its stones separated by spaces, each as x,y,layer in half-stone units.
 */
public class LevelsReader {

	public int tilesCount;
	public byte[] layers;
	public byte[] posX;
	public byte[] posY;

	public void readLevel(int gameMode, int level) throws IOException {
		InputStream in = LevelsReader.class.getResourceAsStream("/levels/mode" + gameMode + ".txt");
		if (in == null) {
			throw new IOException("No levels of mode " + gameMode);
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
			String line = null;
			for (int i = 0; i <= level; i++) {
				line = reader.readLine();
				if (line == null) {
					throw new IOException("No level " + level + " of mode " + gameMode);
				}
			}
			String[] stones = line.trim().split(" ");
			tilesCount = stones.length;
			layers = new byte[tilesCount];
			posX = new byte[tilesCount];
			posY = new byte[tilesCount];
			for (int i = 0; i < tilesCount; i++) {
				String[] values = stones[i].split(",");
				posX[i] = Byte.parseByte(values[0]);
				posY[i] = Byte.parseByte(values[1]);
				layers[i] = Byte.parseByte(values[2]);
			}
		}
	}
}
