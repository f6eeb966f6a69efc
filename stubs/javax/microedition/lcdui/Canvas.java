/*
 * Stand-in for the J2ME bridge on Android: javax.microedition.lcdui.Canvas as an Android View.
 * The input and notification methods are public so that the host activity can deliver them.
 */
package javax.microedition.lcdui;

import android.view.MotionEvent;
import android.view.View;

import sk.minotra.j2ab.MIDletActivity;

/**
 * Unlike MIDP's Canvas, which extends Displayable, this class extends nothing; it wraps an Android
 * View that draws through paint and turns touches into pointer calls.
 */
public abstract class Canvas {

    final View view;

    protected Canvas() {
        view = new View(MIDletActivity.current) {
            @Override
            protected void onDraw(android.graphics.Canvas canvas) {
                int saveCount = canvas.getSaveCount();
                paint(new Graphics(canvas));
                canvas.restoreToCount(saveCount);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        pointerPressed(x, y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        pointerDragged(x, y);
                        break;
                    case MotionEvent.ACTION_UP:
                        pointerReleased(x, y);
                        break;
                }
                return true;
            }
        };
    }

    protected abstract void paint(Graphics g);

    /**
     * The view's width once it is laid out, the screen's before.
     */
    public int getWidth() {
        int width = view.getWidth();
        return width > 0 ? width : view.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight() {
        int height = view.getHeight();
        return height > 0 ? height : view.getResources().getDisplayMetrics().heightPixels;
    }

    public void repaint() {
        view.invalidate();
    }

    public void keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    public void pointerPressed(int x, int y) {
    }

    public void pointerDragged(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
    }

    public void showNotify() {
    }

    public void hideNotify() {
    }
}
