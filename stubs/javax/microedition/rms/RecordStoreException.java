/*
 * Stand-in for the J2ME bridge on Android: javax.microedition.rms.RecordStoreException.
 */
package javax.microedition.rms;

public class RecordStoreException extends Exception {

    public RecordStoreException(String message) {
        super(message);
    }
}
