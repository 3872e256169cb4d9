package qnext.external.services.lib.e.b;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * One record of a records file: a key and its data. A new record is filled through its output
 * stream; a record read from the file carries its data.
 */
public class RecordsFileRecord
{
    private final String key;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Set only for records read from a file. For new records it stays null.
     */
    private byte[] data;

    public RecordsFileRecord(String key)
    {
        this.key = key;
    }

    RecordsFileRecord(String key, byte[] data)
    {
        this.key = key;
        this.data = data;
    }

    public String getKey()
    {
        return key;
    }

    public OutputStream getOutputStream()
    {
        return out;
    }

    public byte[] getData()
    {
        // For a new record, each call returns a fresh copy of what was written so far.
        return (null != data) ? data : out.toByteArray();
    }
}
