package qnext.external.services.http.qnextmypc.wwwroot.applet.d.b.transport;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Each write call becomes one or more frames of a 2-byte big-endian length and the transformer
 * output. Nothing is buffered here.
 */
public class SecureOutputStream extends OutputStream
{

    // Raw data output stream
    private OutputStream rawOut;

    // Cipher engine
    private qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.Transformer cipherEngine;

    // Write data
    private void writeApplicationData(ApplicationRecord r) throws IOException
    {
        byte[] tmp = r.getBuffer();
        byte[] output= new byte[0];
        try
                {
            // Split records whose encoded size does not fit the 16-bit size field, before the
            // signer's running checksum takes them in
            if (tmp.length > 1 && cipherEngine.getOutputLength(tmp.length) > 0xFFFF)
            {
                // A 70000-byte record splits into two of 35000. Each half is checked again, so
                // halving continues until every piece's output fits. A 1-byte record is never
                // split.
                int half = tmp.length / 2;
                byte[] first = new byte[half];
                byte[] second = new byte[tmp.length - half];
                System.arraycopy(tmp,0,first,0,half);
                System.arraycopy(tmp,half,second,0,second.length);
                writeApplicationData(new ApplicationRecord(first));
                writeApplicationData(new ApplicationRecord(second));
                return;
            }
            output = cipherEngine.doFinal(tmp);
                }
                catch(SecurityException ex)
                {
                        throw (new IOException(ex.getMessage ( )));
                }
        int outLength = output.length;

        // Write data size
        rawOut.write((outLength >> 8) & 0xFF);
        rawOut.write(outLength & 0xFF);

        // Write data buffer
        rawOut.write(output);
    }

    // Constructor
    public SecureOutputStream(OutputStream raw, qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.Transformer c)
        throws IllegalArgumentException
    {
        super();

        if (raw == null || c == null)
            throw new IllegalArgumentException();

        rawOut = raw;
        cipherEngine = c;
    }

    // Write (encode) 1 byte
    public void write(int b) throws IOException
    {
        // Only the low 8 bits are sent, as a one-byte record.
        byte[] table = new byte[1];
        table[0] = (byte)b;
        write(table,0,table.length);
    }

    // Write (encode) a piece of data
    public void write(byte[] b,int off, int len) throws IOException
    {
        // Copies the slice, so the record does not share the caller's array. A zero len still
        // writes an empty record.
        byte[] tt = new byte[len];
        System.arraycopy(b,off,tt,0,len);
        writeApplicationData(new ApplicationRecord(tt));
    }

    // Write (encode) 1 byte array
    public void write(byte[] b) throws IOException
    {
        write(b,0,b.length);
    }
}
