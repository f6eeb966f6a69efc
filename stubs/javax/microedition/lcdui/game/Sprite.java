/*
 * Stand-in for the J2ME bridge on Android: javax.microedition.lcdui.game.Sprite, with the bridge's
 * zoom ratio.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

    private final Image image;
    private final int frameWidth;
    private final int frameHeight;
    private final int columns;
    private final int frameCount;
    private int frame;
    private int x;
    private int y;
    private double zoomRatio = 1.0;

    /**
     * Frames are numbered row by row. The image must hold a whole number of frames.
     */
    public Sprite(Image image, int frameWidth, int frameHeight) {
        if (frameWidth <= 0 || frameHeight <= 0 || image.getWidth() % frameWidth != 0
                || image.getHeight() % frameHeight != 0) {
            throw new IllegalArgumentException("Image is not a whole number of "
                    + frameWidth + "x" + frameHeight + " frames");
        }
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        columns = image.getWidth() / frameWidth;
        frameCount = columns * (image.getHeight() / frameHeight);
    }

    public void setFrame(int sequenceIndex) {
        if (sequenceIndex < 0 || sequenceIndex >= frameCount) {
            throw new IndexOutOfBoundsException("Frame " + sequenceIndex);
        }
        frame = sequenceIndex;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Unlike MIDP, where a Sprite's width is its frame width, this gives the zoomed width,
     * truncated: a 10-pixel frame at ratio 0.75 gives 7.
     */
    public int getWidth() {
        return (int) (frameWidth * zoomRatio);
    }

    public int getHeight() {
        return (int) (frameHeight * zoomRatio);
    }

    public void setZoomRatio(double zoomRatio) {
        this.zoomRatio = zoomRatio;
    }

    public double getZoomRatioY() {
        return zoomRatio;
    }

    public void paint(Graphics g) {
        g.drawScaledRegion(image, (frame % columns) * frameWidth, (frame / columns) * frameHeight,
                frameWidth, frameHeight, x, y, getWidth(), getHeight());
    }
}
