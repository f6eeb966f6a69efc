package sk.minotra.mahjongmania2.util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Short-lived sprite frames that fly from a point. Positions, velocities and accelerations are
 * kept in sixteenths of a pixel; velocities move a particle once per update.
 */
public class Particles {

	private static final int MAX_PARTICLES = 256;

	private static final int[] x = new int[MAX_PARTICLES];
	private static final int[] y = new int[MAX_PARTICLES];
	private static final int[] velX = new int[MAX_PARTICLES];
	private static final int[] velY = new int[MAX_PARTICLES];
	private static final int[] accX = new int[MAX_PARTICLES];
	private static final int[] accY = new int[MAX_PARTICLES];
	private static final int[] frame = new int[MAX_PARTICLES];
	private static final int[] life = new int[MAX_PARTICLES];
	private static final Sprite[] sprite = new Sprite[MAX_PARTICLES];

	/**
	 * Starts a particle at pixel x, y that lives for life updates. When all places are taken, the
	 * particle is dropped.
	 */
	public static void createParticle(int x, int y, int velX, int velY, int accX, int accY,
			Sprite sprite, int frame, int life) {
		for (int i = 0; i < MAX_PARTICLES; i++) {
			if (Particles.life[i] <= 0) {
				Particles.x[i] = x << 4;
				Particles.y[i] = y << 4;
				Particles.velX[i] = velX;
				Particles.velY[i] = velY;
				Particles.accX[i] = accX;
				Particles.accY[i] = accY;
				Particles.sprite[i] = sprite;
				Particles.frame[i] = frame;
				Particles.life[i] = life;
				return;
			}
		}
	}

	/**
	 * Moves each live particle and ages it by one update.
	 */
	public static void update() {
		for (int i = 0; i < MAX_PARTICLES; i++) {
			if (life[i] > 0) {
				velX[i] += accX[i];
				velY[i] += accY[i];
				x[i] += velX[i];
				y[i] += velY[i];
				life[i]--;
			}
		}
	}

	/**
	 * Draws each live particle's frame centred on its position.
	 */
	public static void paint(Graphics g) {
		for (int i = 0; i < MAX_PARTICLES; i++) {
			if (life[i] > 0) {
				sprite[i].setFrame(frame[i]);
				sprite[i].setPosition((x[i] >> 4) - (sprite[i].getWidth() >> 1),
						(y[i] >> 4) - (sprite[i].getHeight() >> 1));
				sprite[i].paint(g);
			}
		}
	}

	public static void resetParticles() {
		for (int i = 0; i < MAX_PARTICLES; i++) {
			life[i] = 0;
			sprite[i] = null;
		}
	}
}
