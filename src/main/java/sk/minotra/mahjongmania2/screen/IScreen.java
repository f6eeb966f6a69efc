package sk.minotra.mahjongmania2.screen;

import javax.microedition.lcdui.Graphics;

/**
 * A screen that MainCanvas shows: it gets the updates, the paints and the input while it is the
 * last active screen.
 */
public interface IScreen {

	/**
	 * @param lastRunLenght milliseconds since the previous update
	 */
	void update(long lastRunLenght);

	void paint(Graphics g);

	void keyPressed(int keyCode);

	void keyReleased(int keyCode);

	void pointerPressed(int x, int y);

	void pointerDragged(int x, int y);

	void pointerReleased(int x, int y);

	/**
	 * Called when the screen becomes the active one, before its first update.
	 */
	void beforeShow();

	/**
	 * Called when another screen replaces this one.
	 */
	void afterHide();

	/**
	 * Called when the application is hidden, for example by a call or the home key.
	 */
	void beforeInteruption();

	/**
	 * Called when the application is shown again after an interruption.
	 */
	void afterInteruption();
}
