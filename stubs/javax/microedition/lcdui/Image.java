/*
 * Stand-in for the J2ME bridge on Android: javax.microedition.lcdui.Image as an Android Bitmap,
 * loaded from the class path.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Image {

    private static Bitmap.Config imageConfig = Bitmap.Config.ARGB_8888;

    final Bitmap bitmap;

    private Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Sets the pixel format of the images decoded after this call.
     */
    public static void setImageConfig(Bitmap.Config config) {
        imageConfig = config;
    }

    /**
     * Decodes the class path resource of that name, for example "/480x800/bg.png".
     */
    public static Image createImage(String name) throws IOException {
        InputStream in = Image.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("No image " + name);
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = imageConfig;
            options.inScaled = false;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + name);
            }
            return new Image(bitmap);
        } finally {
            in.close();
        }
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
