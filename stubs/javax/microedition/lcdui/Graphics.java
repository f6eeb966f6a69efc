/*
 * Stand-in for the J2ME bridge on Android: javax.microedition.lcdui.Graphics drawing on an
 * Android Canvas.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Rect;

public class Graphics {

    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;

    private final android.graphics.Canvas canvas;
    private final Paint paint = new Paint();
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private int clipSave;

    public Graphics(android.graphics.Canvas canvas) {
        this.canvas = canvas;
        clipSave = canvas.save();
        paint.setColor(0xFF000000);
    }

    public void setColor(int rgb) {
        paint.setColor(0xFF000000 | rgb);
    }

    /**
     * Opacity, 0 to 255, of the images drawn after this call.
     */
    public void setAlpha(int alpha) {
        imagePaint.setAlpha(alpha);
    }

    /**
     * Replaces the clip, as in MIDP, instead of narrowing it.
     */
    public void setClip(int x, int y, int width, int height) {
        canvas.restoreToCount(clipSave);
        clipSave = canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
    }

    /**
     * Outlines a rectangle that covers width + 1 by height + 1 pixels.
     */
    public void drawRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f, paint);
    }

    public void fillRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
    }

    /**
     * Draws part of an image. Only the transform 0 (none) is supported.
     */
    public void drawRegion(Image img, int xSrc, int ySrc, int width, int height, int transform,
            int xDest, int yDest, int anchor) {
        if ((anchor & HCENTER) != 0) {
            xDest -= width / 2;
        } else if ((anchor & RIGHT) != 0) {
            xDest -= width;
        }
        if ((anchor & VCENTER) != 0) {
            yDest -= height / 2;
        } else if ((anchor & BOTTOM) != 0) {
            yDest -= height;
        }
        drawScaledRegion(img, xSrc, ySrc, width, height, xDest, yDest, width, height);
    }

    /**
     * Draws part of an image scaled to the destination size, as the bridge's zoomed sprites do.
     */
    public void drawScaledRegion(Image img, int xSrc, int ySrc, int width, int height,
            int xDest, int yDest, int destWidth, int destHeight) {
        src.set(xSrc, ySrc, xSrc + width, ySrc + height);
        dst.set(xDest, yDest, xDest + destWidth, yDest + destHeight);
        canvas.drawBitmap(img.bitmap, src, dst, imagePaint);
    }
}
