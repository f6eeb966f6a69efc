package sk.minotra.mahjongmania2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import sk.minotra.j2ab.MIDletActivity;
import sk.minotra.mahjongmania2.fx.SoundManager;
import sk.minotra.mahjongmania2.screen.IScreen;
import sk.minotra.mahjongmania2.screen.ScreenGame;
import sk.minotra.mahjongmania2.util.Rectangle;

/**
 * Test helper: starts the game through its launcher activity and plays it as a person would,
 * with taps, the back key and the host's clock.
 */
final class Host {

	final ActivityController<MIDletActivity> controller;
	final MIDletActivity activity;
	private final Bitmap screenshot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

	private Host() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("sk.minotra.j2ab", MIDletActivity.class.getName());
		controller = Robolectric.buildActivity(MIDletActivity.class, launch).setup();
		activity = controller.get();
		run(200);
	}

	static Host start() {
		return new Host();
	}

	/**
	 * Runs the game loop for that many milliseconds of the host's clock, then draws the screen.
	 */
	void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		if (!activity.isFinishing()) {
			canvasView().draw(new Canvas(screenshot));
		}
	}

	IScreen screen() {
		return (IScreen) field(field(X.singleton, "mainCanvas"), "lastActiveScreen");
	}

	/**
	 * The page of the menu, or the screen of the game: the screen's own "screen" field.
	 */
	int page() {
		return (Integer) field(screen(), "screen");
	}

	Rectangle rect(String name, int index) {
		return ((Rectangle[]) field(screen(), name))[index];
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		run(300);
	}

	/**
	 * Drags from x, fromY to x, toY in steps, one update apart.
	 */
	void drag(int x, int fromY, int toY) {
		touch(MotionEvent.ACTION_DOWN, x, fromY);
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 4);
			run(40);
		}
		touch(MotionEvent.ACTION_UP, x, toY);
		run(300);
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		canvasView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private View canvasView() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	void tap(Rectangle r) {
		tap(r.getCenterX(), r.getCenterY());
	}

	/**
	 * Taps a row of the menu, counted from 1.
	 */
	void tapRow(int row) {
		tap(rect("rectMenu", row - 1));
	}

	void tapControl(int control) {
		tap(rect("rectControls", control));
	}

	/**
	 * Two free stones of the game that match, or null when there are none.
	 */
	int[] freePair() {
		ScreenGame game = (ScreenGame) screen();
		byte[] showed = (byte[]) field(game, "showed");
		byte[] active = (byte[]) field(game, "active");
		byte[] tiles = (byte[]) field(game, "tiles");
		for (int i = 0; i < showed.length; i++) {
			for (int j = i + 1; j < showed.length; j++) {
				if (showed[i] != -128 && showed[j] != -128 && active[i] != -128 && active[j] != -128
						&& game.getTilesType(i) == game.getTilesType(j)
						&& (tiles[i] == tiles[j] || game.getTilesType(i) >= 5)) {
					return new int[] { i, j };
				}
			}
		}
		return null;
	}

	/**
	 * Pair k of the order in which the game checked that its new board can be cleared.
	 */
	int[] solutionPair(int k) {
		ScreenGame game = (ScreenGame) screen();
		int[] order = (int[]) field(game, "tilesOrder");
		int[] removals = ((int[][]) field(game, "listOfTiles"))[0];
		int[] pair = new int[2];
		for (int i = 0; i < order.length; i++) {
			if (order[i] == removals[2 * k]) {
				pair[0] = i;
			} else if (order[i] == removals[2 * k + 1]) {
				pair[1] = i;
			}
		}
		return pair;
	}

	/**
	 * Taps the middle of a stone of the game.
	 */
	void tapStone(int id) {
		ScreenGame game = (ScreenGame) screen();
		tap(((int[]) field(game, "showedPosX"))[id] + (Integer) field(game, "tileWidth") / 2,
				((int[]) field(game, "showedPosY"))[id] + (Integer) field(game, "tileHeight") / 2);
	}

	void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run(300);
	}

	/**
	 * How often the sound file of Sounds was played since the sound manager was made.
	 */
	static int played(String file) {
		try {
			Method cacheFile = SoundManager.class.getDeclaredMethod("cacheFile", String.class);
			cacheFile.setAccessible(true);
			String path = ((File) cacheFile.invoke(null, file)).getPath();
			SoundPool pool = (SoundPool) field(null, SoundManager.class, "soundPool");
			return shadowOf(pool).getPathPlaybacks(path).size();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Object field(Object object, String name) {
		return field(object, object.getClass(), name);
	}

	static Object field(Object object, Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void setField(Object object, String name, Object value) {
		try {
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(object, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
