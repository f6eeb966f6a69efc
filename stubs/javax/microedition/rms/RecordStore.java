/*
 * Stand-in for the J2ME bridge on Android: javax.microedition.rms.RecordStore, one file a store
 * in the app's private files, so that stores survive a restart of the app.
 */
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sk.minotra.j2ab.MIDletActivity;

public class RecordStore {

    private final File file;
    private final List<byte[]> records = new ArrayList<byte[]>();

    private RecordStore(File file) {
        this.file = file;
    }

    private static File fileOf(String name) {
        return new File(MIDletActivity.current.getFilesDir(), "rms_" + name);
    }

    public static RecordStore openRecordStore(String name, boolean createIfNecessary)
            throws RecordStoreException {
        // A new instance per call, unlike MIDP, which returns the same object for a store already
        // open.
        RecordStore store = new RecordStore(fileOf(name));
        if (store.file.exists()) {
            store.read();
        } else if (createIfNecessary) {
            store.write();
        } else {
            // MIDP throws the subclass RecordStoreNotFoundException here.
            throw new RecordStoreException("No record store " + name);
        }
        return store;
    }

    public static void deleteRecordStore(String name) throws RecordStoreException {
        if (!fileOf(name).delete()) {
            throw new RecordStoreException("No record store " + name);
        }
    }

    public int getNumRecords() {
        return records.size();
    }

    /**
     * Record ids start at 1.
     */
    public byte[] getRecord(int recordId) throws RecordStoreException {
        if (recordId < 1 || recordId > records.size()) {
            throw new RecordStoreException("No record " + recordId);
        }
        return records.get(recordId - 1).clone();
    }

    public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
        records.add(Arrays.copyOfRange(data, offset, offset + numBytes));
        write();
        return records.size();
    }

    public void setRecord(int recordId, byte[] data, int offset, int numBytes)
            throws RecordStoreException {
        getRecord(recordId);
        records.set(recordId - 1, Arrays.copyOfRange(data, offset, offset + numBytes));
        write();
    }

    /**
     * Does nothing, unlike MIDP, where a store closes after as many closes as opens and then
     * throws on use.
     */
    public void closeRecordStore() {
    }

    private void read() throws RecordStoreException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                byte[] record = new byte[in.readInt()];
                in.readFully(record);
                records.add(record);
            }
        } catch (IOException e) {
            throw new RecordStoreException("Cannot read " + file + ": " + e);
        }
    }

    private void write() throws RecordStoreException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(records.size());
            for (byte[] record : records) {
                out.writeInt(record.length);
                out.write(record);
            }
        } catch (IOException e) {
            throw new RecordStoreException("Cannot write " + file + ": " + e);
        }
    }
}
