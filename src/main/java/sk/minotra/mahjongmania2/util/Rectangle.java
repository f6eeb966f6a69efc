/*
 * Integer rectangle in public fields, with half-open hit testing and centre and edge points
 * derived from them.
 */
package sk.minotra.mahjongmania2.util;

public class Rectangle {

	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * The right and bottom edges are outside.
	 */
	public boolean contains(int px, int py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	public int getCenterX() {
		// The shift halves the width, rounding down for non-negative widths: x 10 and width 5 give
		// 12.
		return x + (width >> 1);
	}

	public int getCenterY() {
		return y + (height >> 1);
	}

	public int getRight() {
		return x + width;
	}

	public int getBottom() {
		return y + height;
	}
}
