/*
 * Stand-in for the J2ME bridge on Android: javax.microedition.lcdui.Display puts a Canvas on the
 * host activity's screen.
 */
package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

import sk.minotra.j2ab.MIDletActivity;

public class Display {

    private static Display display;

    private final MIDlet midlet;
    private Canvas current;

    private Display(MIDlet midlet) {
        this.midlet = midlet;
    }

    public static Display getDisplay(MIDlet midlet) {
        if (display == null || display.midlet != midlet) {
            display = new Display(midlet);
        }
        return display;
    }

    /**
     * Takes only a Canvas, unlike MIDP's, which takes any Displayable or null.
     */
    public void setCurrent(Canvas canvas) {
        current = canvas;
        if (canvas.view.getParent() == null) {
            MIDletActivity.current.setContentView(canvas.view);
        }
    }

    public Canvas getCurrent() {
        return current;
    }
}
