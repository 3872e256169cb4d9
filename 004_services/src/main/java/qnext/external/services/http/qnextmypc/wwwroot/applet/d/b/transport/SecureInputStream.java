/*
 * Turns a framed, ciphered raw stream back into plain bytes. Each record on the wire is a two-byte
 * big-endian length followed by that many bytes, and the Transformer's doFinal decodes them. read
 * hands out the decoded buffer piece by piece and fetches the next record only when the current
 * one is used up. The end of the stream before a record's first byte is reported as -1, while an
 * end inside a record throws IOException.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.d.b.transport;

import java.io.IOException;
import java.io.InputStream;

public class SecureInputStream extends InputStream
{
    // Current record pointer
    int currentRecordPointer = -1;

    // Current record size
    int currentRecordSize = 0;

    // Inner buffer
    byte[] buffer;

    // Raw data input stream
    InputStream rawIn;

    // Cipher engine
    qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.Transformer cipherEngine = null;

    // Read and decode data
    private ApplicationRecord readApplicationData() throws IOException
    {
        // Read the record byte size
        int header = rawIn.read();
        // A clean end before the first length byte means there are no more records.
        if (header == -1) return null;

        // Second byte
        header = (header << 8) | (rawIn.read() & 0xFF);

        // Low-level buffer
        byte[] tmp = new byte[header];

        int read = 0;
        // Blockingly read whole data or exit when no bytes left
        int i = 0;
                // Loops because read may return fewer bytes than asked. For example, a header of
                // 300 may arrive as 200 bytes and then 100.
                for (i = 0; i < header; i += read)
                {
                        read = rawIn.read (tmp,i,header-i);
                        if (read == -1 && i < header)
                                throw (new IOException());
                }

           byte[] tmpData = new byte[0];
        try
                {
                         // Errors while decoding or validating surface as SecurityException and
                         // are rethrown as IOException.
                         tmpData = cipherEngine.doFinal(tmp);
                }
                catch(SecurityException e)
                {
                        throw (new IOException(e.getMessage ( )));
                }
        return new ApplicationRecord(tmpData);
    }

    public SecureInputStream(InputStream raw, qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.Transformer c) throws IllegalArgumentException
    {
        super();

        if (raw == null || c == null)
            throw new IllegalArgumentException();

        rawIn = raw;
        cipherEngine = c;
    }

    public int read() throws IOException
    {
        byte[] b = new byte[1];
        // Masks the byte to 0..255, so a 0xFF byte comes back as 255 rather than -1, which means
        // end of stream.
        if (read(b) == -1) return -1;
        else
            return b[0] & 0xFF;
    }

    public int read(byte[] b) throws IOException
    {
        return read(b,0,b.length);
    }

    // Reads and decodes data
    public int read(byte[] b, int off,int len) throws IOException
    {
        //-----------------------------------------------------
        // Whether we have current record data
        //-----------------------------------------------------
        if (currentRecordPointer==-1||currentRecordPointer >= buffer.length)
        {
            // Read new application message

            ApplicationRecord tmp = null;
            // A pointer of -1 means no record has been read yet. Once the pointer reaches the
            // buffer length, the current record is used up and the next one is fetched.
            try
                    {
                tmp = readApplicationData();
                if (tmp == null) return -1;
                    }
                    catch(Exception e)
                    {
                                 throw (new IOException(e.getMessage ( )));
                    }

            // Initialize buffer
            buffer = tmp.getBuffer();
            // Starts the new record from its first byte.
            currentRecordPointer = 0;
        }

        //----------------------------------------------------
        // Here we have resolved null buffer situation
        //----------------------------------------------------
        int writeLength = Math.min(buffer.length - currentRecordPointer, len);

        // Copies at most what is left of the current record. With 100 bytes left and len 40, it
        // copies 40 and keeps 60 for the next call, so one call never spans two records.
        System.arraycopy(
            buffer, currentRecordPointer, b, off, writeLength);

        // Move pointer
        currentRecordPointer += writeLength;

        return writeLength;
    }
}
