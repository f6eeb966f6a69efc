/*
 * Checks the bitmap font and text layout that the menus use: widths, height and spacing, where the
 * anchors put drawn pixels, how PreparedText wraps lines and applies its offset, and the text
 * shown for an unknown string id. Pixel checks draw into an offscreen bitmap and scan it for
 * non-zero alpha.
 */
package sk.minotra.mahjongmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import sk.minotra.j2ab.BridgeTestRunner;
import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.text.PreparedText;
import sk.minotra.mahjongmania2.util.Rectangle;

/**
 * The rules that the texts rest on: the fonts' widths and anchors, wrapping, and the string
 * table.
 */
@RunWith(BridgeTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextRulesTest {

	private GFont font;

	@Before
	public void startGame() {
		Host.start();
		// The font is taken from Resources only after Host.start has launched the game.
		font = Resources.resGFonts[Resources.GFONT_MAIN_WHITE];
	}

	private int width(String text) {
		return font.stringWidth(text.toCharArray());
	}

	/**
	 * The first and last column that a drawing of the text at x covers.
	 */
	private int[] drawnColumns(String text, int x, int anchor) {
		Bitmap bitmap = Bitmap.createBitmap(480, 40, Bitmap.Config.ARGB_8888);
		font.drawString(new Graphics(new Canvas(bitmap)), text.toCharArray(), x, 0, anchor);
		int first = -1;
		int last = -1;
		// Scans columns left to right and keeps the first and last column holding any pixel with
		// non-zero alpha; both stay -1 when nothing is drawn.
		for (int column = 0; column < bitmap.getWidth(); column++) {
			for (int row = 0; row < bitmap.getHeight(); row++) {
				if (Color.alpha(bitmap.getPixel(column, row)) != 0) {
					if (first < 0) {
						first = column;
					}
					last = column;
					break;
				}
			}
		}
		return new int[] { first, last };
	}

	@Test
	public void widthsCountGlyphsAndSpacesAndSkipMissingCharacters() {
		assertEquals(27, font.getHeight());
		assertEquals(width("A") + font.getSpaceWidth() + width("B"), width("A B"));
		// Lowercase b adds no width, so "AbB" measures the same as "AB".
		assertEquals(width("AB"), width("A" + "b" + "B"));
		assertTrue(width("10") > 0);
	}

	@Test
	public void anchorsPlaceTheTextLeftRightOrCentred() {
		int[] left = drawnColumns("MAHJONG", 100, Graphics.TOP | Graphics.LEFT);
		// With the left anchor the text begins at x, within 10 px; with the right anchor it ends
		// just before x.
		assertTrue(left[0] >= 100 && left[0] < 110);

		int[] right = drawnColumns("MAHJONG", 300, Graphics.TOP | Graphics.RIGHT);
		assertTrue(right[1] < 300 && right[1] > 290);

		// With anchor 80 the middle of the drawn span, (first + last) / 2, must lie within 3 px of
		// 240.
		int[] centred = drawnColumns("MAHJONG", 240, 80);
		assertTrue(Math.abs((centred[0] + centred[1]) / 2 - 240) <= 3);
	}

	@Test
	public void textWrapsAtTheWidthAndAtNewLines() {
		PreparedText text = new PreparedText(font);
		// The width fits "ONE TWO" exactly, so THREE wraps to the next line. The double newline
		// leaves an empty line, and four lines give a height of 4 * 27.
		text.prepareText("ONE TWO THREE\n\nFOUR", width("ONE TWO"));

		assertEquals("ONE TWO", text.getText(0));
		assertEquals("THREE", text.getText(1));
		assertEquals("", text.getText(2));
		assertEquals("FOUR", text.getText(3));
		assertEquals(4 * font.getHeight(), text.getTextHeight());

		// A word wider than the width stays whole on its own line instead of being split.
		text.prepareText("INSTRUCTIONS A", width("INST"));
		assertEquals("INSTRUCTIONS", text.getText(0));
		assertEquals("A", text.getText(1));
	}

	@Test
	public void textIsDrawnFromTheTopLessTheOffset() {
		PreparedText text = new PreparedText(font);
		text.prepareText("A\nB", 200);
		// Offset -30 with the rectangle at y 10 puts the first line at 10 + 30 = 40, so the top
		// drawn row must lie within one font height of 40.
		text.setTextOffsetY(-30);
		Bitmap bitmap = Bitmap.createBitmap(480, 200, Bitmap.Config.ARGB_8888);
		text.drawText(new Graphics(new Canvas(bitmap)), new Rectangle(0, 10, 480, 100), 80);

		int top = -1;
		for (int row = 0; row < bitmap.getHeight() && top < 0; row++) {
			for (int column = 0; column < bitmap.getWidth(); column++) {
				if (Color.alpha(bitmap.getPixel(column, row)) != 0) {
					top = row;
					break;
				}
			}
		}
		assertTrue(top >= 40 && top < 40 + font.getHeight());
	}

	@Test
	public void aMissingStringIdShowsItsNumber() {
		assertEquals("PLAY", Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_PLAY));
		// An id with no string returns "#" followed by the id, here "#999".
		assertEquals("#999", Resources.resTexts[Resources.TEXT_MAIN].getHashedString(999));
	}
}
