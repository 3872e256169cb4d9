/*
 * Keeps every record in an insertion-ordered map and rewrites the whole file after each insert,
 * update or delete, and on close. The file holds an int count followed by, per record, a writeUTF
 * key, an int length and the raw bytes. The reading constructor parses this layout and the
 * creating constructor writes an empty file. All public methods are synchronized on the instance,
 * so map changes and rewrites do not interleave.
 */
package qnext.external.services.lib.e.b;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A file of keyed records. The records are held in memory and the file is written again after
 * each change: a count, then each record as its key, its length and its bytes.
 */
public class RecordsFile
{
    private final File file;
    private final Map records = new LinkedHashMap();

    /** Opens an existing records file; mode "r" or "rw". */
    public RecordsFile(File file, String mode) throws IOException, RecordsFileException
    {
        this.file = file;
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try
        {
            // A zero-length file counts as no records and is read without an EOFException;
            // otherwise the leading int is the record count.
            int count = (0 == file.length()) ? 0 : in.readInt();
            for (int i = 0; i < count; i++)
            {
                String key = in.readUTF();
                // Each record's length prefix sizes the buffer; readFully throws EOFException if
                // the file ends early.
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                records.put(key, data);
            }
        }
        finally
        {
            in.close();
        }
    }

    /** Creates a new, empty records file; the initial size only hints at the record count. */
    public RecordsFile(File file, int initialSize) throws IOException, RecordsFileException
    {
        this.file = file;
        // Writes a count of 0, so the file is 4 bytes long and any earlier content is replaced.
        write();
    }

    public synchronized boolean recordExists(String key)
    {
        return records.containsKey(key);
    }

    public synchronized void insertRecord(RecordsFileRecord record) throws IOException, RecordsFileException
    {
        if (records.containsKey(record.getKey()))
            throw new RecordsFileException("Key exists: " + record.getKey());
        // getData on a new record copies the stream's bytes, so later writes to that stream do not
        // change the stored record.
        records.put(record.getKey(), record.getData());
        write();
    }

    public synchronized void updateRecord(RecordsFileRecord record) throws IOException, RecordsFileException
    {
        if (false == records.containsKey(record.getKey()))
            throw new RecordsFileException("Key not found: " + record.getKey());
        records.put(record.getKey(), record.getData());
        write();
    }

    public synchronized RecordsFileRecord readRecord(String key) throws IOException, RecordsFileException
    {
        byte[] data = (byte[]) records.get(key);
        if (null == data)
            throw new RecordsFileException("Key not found: " + key);
        // The returned record shares the array held in the map.
        return new RecordsFileRecord(key, data);
    }

    public synchronized void deleteRecord(String key) throws IOException, RecordsFileException
    {
        if (null == records.remove(key))
            throw new RecordsFileException("Key not found: " + key);
        write();
    }

    public synchronized void close() throws IOException, RecordsFileException
    {
        write();
    }

    private void write() throws IOException
    {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try
        {
            // Example: one record with key "ab" and 3 data bytes gives 4 + (2 + 2) + 4 + 3 = 15
            // bytes.
            out.writeInt(records.size());
            // LinkedHashMap iterates in first-insert order, and updateRecord keeps a key's
            // position.
            for (Iterator it = records.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                byte[] data = (byte[]) entry.getValue();
                out.writeUTF((String) entry.getKey());
                out.writeInt(data.length);
                out.write(data);
            }
        }
        finally
        {
            out.close();
        }
    }
}
