package sk.minotra.mahjongmania2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sk.minotra.mahjongmania2.fx.SoundManager;
import sk.minotra.mahjongmania2.screen.IScreen;
import sk.minotra.mahjongmania2.screen.ScreenMenu;

/**
 * The one canvas of the game. It runs the main loop and hands painting and input to the last
 * active screen.
 */
public class MainCanvas extends Canvas implements Runnable {

	public static int WIDTH;
	public static int HEIGHT;

	public static SoundManager soundManager;

	/**
	 * The y of the last press. ScreenMenu moves it along while the instructions are dragged.
	 */
	public static int lastPointerPressedY;

	/**
	 * Milliseconds between two updates, 25 updates a second.
	 */
	private static final int UPDATE_TIME = 40;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private IScreen lastActiveScreen;
	private boolean interrupted;
	private boolean running = true;
	private long lastUpdateTime;

	/**
	 * The screen size is known before the resources and the first screen, the main menu, are
	 * made.
	 */
	public MainCanvas() {
		WIDTH = getWidth();
		HEIGHT = getHeight();
		Resources.initGraphicsDirs(WIDTH, HEIGHT);
		Resources.initLangDirs("en");

		Settings.load();
		soundManager = new SoundManager();
		soundManager.SetSoundOn(Settings.bMusic);

		changeLastActiveScreen(new ScreenMenu(this, 0, 0, 0));

		lastUpdateTime = SystemClock.uptimeMillis();
		handler.post(this);
	}

	public void changeLastActiveScreen(IScreen screen) {
		if (lastActiveScreen != null) {
			lastActiveScreen.afterHide();
		}
		screen.beforeShow();
		lastActiveScreen = screen;
	}

	/**
	 * One step of the main loop: the active screen is updated with the time since the last step,
	 * the canvas is repainted and the next step is posted.
	 */
	public void run() {
		if (!running) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		lastActiveScreen.update(now - lastUpdateTime);
		lastUpdateTime = now;
		repaint();
		if (running) {
			handler.postDelayed(this, UPDATE_TIME);
		}
	}

	/**
	 * Ends the main loop.
	 */
	public void stop() {
		running = false;
		handler.removeCallbacks(this);
	}

	public boolean isInterrupted() {
		return interrupted;
	}

	protected void paint(Graphics g) {
		lastActiveScreen.paint(g);
	}

	public void keyPressed(int keyCode) {
		lastActiveScreen.keyPressed(keyCode);
	}

	public void keyReleased(int keyCode) {
		lastActiveScreen.keyReleased(keyCode);
	}

	public void pointerPressed(int x, int y) {
		lastPointerPressedY = y;
		lastActiveScreen.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		lastActiveScreen.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		lastActiveScreen.pointerReleased(x, y);
	}

	public void hideNotify() {
		interrupted = true;
		lastActiveScreen.beforeInteruption();
	}

	public void showNotify() {
		interrupted = false;
		lastActiveScreen.afterInteruption();
	}
}
