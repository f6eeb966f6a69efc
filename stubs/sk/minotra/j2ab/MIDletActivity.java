/*
 * Stand-in for the J2ME bridge on Android: the host activity. It creates the MIDlet that the app
 * descriptor names, turns the activity's life cycle, its end included, into the MIDlet's and the
 * Canvas's, and hands the back key to the Canvas.
 */
package sk.minotra.j2ab;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MIDletActivity extends Activity {

    /**
     * The soft key code that the MIDlet's screens treat as back.
     */
    public static final int KEY_BACK = -7;

    /**
     * The running host, for the stand-in classes that need Android's context.
     */
    public static MIDletActivity current;

    private MIDlet midlet;
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        // MIDlet-1: name, icon, class
        String entry = MIDlet.descriptor().getProperty("MIDlet-1");
        try {
            midlet = (MIDlet) Class.forName(entry.substring(entry.lastIndexOf(',') + 1).trim())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the MIDlet of " + entry, e);
        }
        midlet.startApp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Canvas canvas = canvas();
        if (canvas != null) {
            canvas.hideNotify();
        }
        midlet.pauseApp();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            midlet.startApp();
            Canvas canvas = canvas();
            if (canvas != null) {
                canvas.showNotify();
            }
        }
    }

    /**
     * The system ends the application: the MIDlet is destroyed as J2ME's application manager does.
     * After the MIDlet's own notifyDestroyed this is a second call, which it must bear.
     */
    @Override
    protected void onDestroy() {
        midlet.destroyApp(true);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canvas() != null) {
            canvas().keyPressed(KEY_BACK);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canvas() != null) {
            canvas().keyReleased(KEY_BACK);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private Canvas canvas() {
        return Display.getDisplay(midlet).getCurrent();
    }
}
