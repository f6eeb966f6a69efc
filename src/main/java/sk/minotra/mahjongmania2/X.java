package sk.minotra.mahjongmania2;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it shows the one MainCanvas of the application.
 */
public class X extends MIDlet {

	public static X singleton;

	private MainCanvas mainCanvas;

	public X() {
		singleton = this;
	}

	/**
	 * The canvas is made on the first start. A start after pauseApp goes on with the same canvas.
	 */
	public void startApp() {
		if (mainCanvas == null) {
			mainCanvas = new MainCanvas();
		}
		Display.getDisplay(this).setCurrent(mainCanvas);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		if (mainCanvas != null) {
			mainCanvas.stop();
		}
	}

	public static void quitApp() {
		singleton.destroyApp(true);
		singleton.notifyDestroyed();
	}
}
