package sk.minotra.mahjongmania2.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.microedition.midlet.MIDlet;

/**
 * A string table read from the MIDlet's class path: UTF-8, one "id=TEXT" a line.
 */
public class ResourceBundle {

	private final Properties strings = new Properties();

	public ResourceBundle(MIDlet midlet, String fileName) {
		try (InputStream in = midlet.getClass().getResourceAsStream(fileName)) {
			strings.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException | NullPointerException e) {
			System.out.println("Cannot read the string table " + fileName);
		}
	}

	/**
	 * @return the string of that id, or "#" and the id when the table has none
	 */
	public String getHashedString(int id) {
		return strings.getProperty(Integer.toString(id), "#" + id);
	}
}
