package sk.minotra.mahjongmania2.graphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font drawn from one strip image as high as the font. The glyphs of chars stand side by
 * side in that order from x 0, glyph i charWidths[i] pixels wide. A width table may list fewer
 * widths than chars has characters; the characters past it have no glyph. A character without a
 * glyph is skipped when drawn.
 */
public class GFont {

	private final Image image;
	private final char[] chars;
	private final short[] charWidths;
	private final int[] charX;
	private final int charSpacing;
	private final int spaceWidth;

	/**
	 * @param charSpacing pixels left between two glyphs
	 * @param spaceWidth pixels that a space advances
	 */
	public GFont(Image image, char[] chars, short[] charWidths, int charSpacing, int spaceWidth) {
		this.image = image;
		this.chars = chars;
		this.charWidths = charWidths;
		this.charSpacing = charSpacing;
		this.spaceWidth = spaceWidth;

		charX = new int[Math.min(chars.length, charWidths.length)];
		for (int i = 1; i < charX.length; i++) {
			charX[i] = charX[i - 1] + charWidths[i - 1];
		}
	}

	public int getHeight() {
		return image.getHeight();
	}

	public int getSpaceWidth() {
		return spaceWidth;
	}

	/**
	 * @return the glyph of c, or -1 when the strip has none
	 */
	private int glyphOf(char c) {
		for (int i = 0; i < charX.length; i++) {
			if (chars[i] == c) {
				return i;
			}
		}
		return -1;
	}

	public int stringWidth(char[] text) {
		int width = 0;
		for (int i = 0; i < text.length; i++) {
			if (text[i] == ' ') {
				width += spaceWidth;
			} else {
				int glyph = glyphOf(text[i]);
				if (glyph >= 0) {
					width += charWidths[glyph] + charSpacing;
				}
			}
		}
		return width;
	}

	/**
	 * y is the top of the text. With RIGHT in anchor the text ends at x; with BASELINE, which the
	 * callers pass with x on a centre line, it is centred on x; otherwise it starts at x.
	 */
	public void drawString(Graphics g, char[] text, int x, int y, int anchor) {
		if ((anchor & Graphics.RIGHT) != 0) {
			x -= stringWidth(text);
		} else if ((anchor & Graphics.BASELINE) != 0) {
			x -= stringWidth(text) >> 1;
		}
		for (int i = 0; i < text.length; i++) {
			if (text[i] == ' ') {
				x += spaceWidth;
				continue;
			}
			int glyph = glyphOf(text[i]);
			if (glyph >= 0) {
				g.drawRegion(image, charX[glyph], 0, charWidths[glyph], getHeight(), 0, x, y,
						Graphics.TOP | Graphics.LEFT);
				x += charWidths[glyph] + charSpacing;
			}
		}
	}
}
