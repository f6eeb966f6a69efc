/*
 * Stand-in for the J2ME bridge on Android: javax.microedition.midlet.MIDlet, run by the host
 * activity. The life-cycle methods are public so that the host activity can call them.
 */
package javax.microedition.midlet;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import sk.minotra.j2ab.MIDletActivity;

public abstract class MIDlet {

    /**
     * The app descriptor on the class path: "Key: value" lines.
     */
    private static final String DESCRIPTOR = "/app.jad";

    private static Properties descriptor;

    private final Activity activity;

    protected MIDlet() {
        activity = MIDletActivity.current;
    }

    public abstract void startApp();

    public abstract void pauseApp();

    public abstract void destroyApp(boolean unconditional);

    /**
     * Ends the host activity.
     */
    public final void notifyDestroyed() {
        activity.finish();
    }

    public final String getAppProperty(String key) {
        return descriptor().getProperty(key);
    }

    public static Properties descriptor() {
        if (descriptor == null) {
            Properties properties = new Properties();
            try (InputStream in = MIDlet.class.getResourceAsStream(DESCRIPTOR)) {
                properties.load(in);
            } catch (IOException | NullPointerException e) {
                throw new IllegalStateException("Cannot read " + DESCRIPTOR, e);
            }
            descriptor = properties;
        }
        return descriptor;
    }
}
