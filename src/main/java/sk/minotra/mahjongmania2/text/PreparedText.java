package sk.minotra.mahjongmania2.text;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.util.Rectangle;

/**
 * A text broken into lines of one font, with a vertical scroll offset.
 */
public class PreparedText {

	private final GFont font;
	private final List<String> lines = new ArrayList<String>();
	private int textOffsetY;

	public PreparedText(GFont font) {
		this.font = font;
	}

	/**
	 * Breaks the text at each '\n' and between words, so that no line is wider than width. A word
	 * wider than width stands alone on its line.
	 */
	public void prepareText(String text, int width) {
		lines.clear();
		String[] paragraphs = text.split("\n", -1);
		for (int p = 0; p < paragraphs.length; p++) {
			String line = "";
			String[] words = paragraphs[p].split(" ");
			for (int w = 0; w < words.length; w++) {
				if (words[w].length() == 0) {
					continue;
				}
				String longer = line.length() == 0 ? words[w] : line + " " + words[w];
				if (line.length() > 0 && font.stringWidth(longer.toCharArray()) > width) {
					lines.add(line);
					line = words[w];
				} else {
					line = longer;
				}
			}
			lines.add(line);
		}
	}

	public String getText(int line) {
		return lines.get(line);
	}

	public int getTextHeight() {
		return lines.size() * font.getHeight();
	}

	public int getTextOffsetY() {
		return textOffsetY;
	}

	/**
	 * A positive offset scrolls the text up, a negative one moves it down.
	 */
	public void setTextOffsetY(int textOffsetY) {
		this.textOffsetY = textOffsetY;
	}

	/**
	 * Draws the lines from the rectangle's top less the offset, each centred in the rectangle for
	 * the anchor TOP | BASELINE (80), else from its left.
	 */
	public void drawText(Graphics g, Rectangle rect, int anchor) {
		int x = (anchor & Graphics.BASELINE) != 0 ? rect.getCenterX() : rect.x;
		int y = rect.y - textOffsetY;
		for (int i = 0; i < lines.size(); i++) {
			font.drawString(g, lines.get(i).toCharArray(), x, y, anchor);
			y += font.getHeight();
		}
	}
}
