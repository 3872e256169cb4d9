/*
 * Wraps the Vorbis stream from the parent conversion provider when a serial number has been set
 * through the static setter. Each Ogg page is then read whole, its serial number field is
 * overwritten and its checksum is recomputed before any of its bytes are handed out. The serial
 * number is process-wide state, read once per getAudioInputStream call, so a later change affects
 * only streams created afterwards. With no serial number set, the parent's stream is returned as
 * is.
 */
package qnext.external.services.ext.audiocodecs.c.b.b;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import org.tritonus.sampled.convert.vorbis.VorbisFormatConversionProvider;

/**
 * The Vorbis encoder. With a constant serial number set, every Ogg page it writes carries that
 * number, so two encodings of one file give the same pages.
 */
public class VorbisEncoder extends VorbisFormatConversionProvider
{
    /**
     * Null means pages pass through untouched; both accessors synchronize on the class, so a value
     * set on one thread is seen by encoders created on another.
     */
    private static Integer constantSerialNo;

    public static synchronized void setConstantSerialNo(Integer serialNo)
    {
        constantSerialNo = serialNo;
    }

    private static synchronized Integer getConstantSerialNo()
    {
        return constantSerialNo;
    }

    public AudioInputStream getAudioInputStream(AudioFormat targetFormat, AudioInputStream sourceStream)
    {
        AudioInputStream encoded = super.getAudioInputStream(targetFormat, sourceStream);
        Integer serialNo = getConstantSerialNo();
        if (null == serialNo)
            return encoded;
        // Format and frame length come from the encoded stream because the wrapper changes only
        // bytes inside page headers, never page sizes.
        return new AudioInputStream(new SerialNoStream(encoded, serialNo.intValue()), encoded.getFormat(), encoded.getFrameLength());
    }

    /** Rewrites the serial number of each Ogg page and its checksum. */
    static class SerialNoStream extends FilterInputStream
    {
        private static final int[] CRC_TABLE = new int[256];

        /**
         * Builds the table for the CRC-32 used by Ogg pages: polynomial 0x04c11db7, most
         * significant bit first, each entry being the remainder of one byte placed in the top of
         * the register.
         */
        static
        {
            for (int i = 0; i < 256; i++)
            {
                int r = i << 24;
                for (int j = 0; j < 8; j++)
                    r = (0 != (r & 0x80000000)) ? (r << 1) ^ 0x04c11db7 : r << 1;
                CRC_TABLE[i] = r;
            }
        }

        private final int serialNo;
        private byte[] page = new byte[0];
        private int pos;

        SerialNoStream(InputStream in, int serialNo)
        {
            super(in);
            this.serialNo = serialNo;
        }

        public int read() throws IOException
        {
            byte[] one = new byte[1];
            return (-1 == read(one, 0, 1)) ? -1 : (one[0] & 0xFF);
        }

        public int read(byte[] buffer, int offset, int length) throws IOException
        {
            // A new page is fetched only once the current one is used up, so one call never
            // returns bytes from two pages and may return fewer than requested.
            if (pos == page.length && false == nextPage())
                return -1;
            int count = Math.min(length, page.length - pos);
            System.arraycopy(page, pos, buffer, offset, count);
            pos += count;
            return count;
        }

        public int available() throws IOException
        {
            return page.length - pos;
        }

        public boolean markSupported()
        {
            return false;
        }

        private boolean nextPage() throws IOException
        {
            DataInputStream data = new DataInputStream(in);
            byte[] header = new byte[27];
            try
            {
                data.readFully(header);
            }
            catch (EOFException ex)
            {
                return false;
            }
            // Byte 26 of the 27-byte Ogg header is the segment count, and the body length is the
            // sum of the lacing values; for example, a table of 255, 255, 10 gives a 520-byte
            // body.
            int segments = header[26] & 0xFF;
            byte[] table = new byte[segments];
            data.readFully(table);
            int bodyLength = 0;
            for (int i = 0; i < segments; i++)
                bodyLength += table[i] & 0xFF;
            page = new byte[27 + segments + bodyLength];
            System.arraycopy(header, 0, page, 0, 27);
            System.arraycopy(table, 0, page, 27, segments);
            data.readFully(page, 27 + segments, bodyLength);
            putInt(page, 14, serialNo);
            // The checksum field must hold zero while the CRC runs over the whole page, header
            // included; the result is then written back into that field.
            putInt(page, 22, 0);
            int crc = 0;
            for (int i = 0; i < page.length; i++)
                crc = (crc << 8) ^ CRC_TABLE[((crc >>> 24) & 0xFF) ^ (page[i] & 0xFF)];
            putInt(page, 22, crc);
            pos = 0;
            return true;
        }

        /**
         * Writes little-endian, as Ogg header fields are stored: 0x12345678 at offset 14 becomes
         * bytes 78 56 34 12.
         */
        private static void putInt(byte[] buffer, int offset, int value)
        {
            for (int i = 0; i < 4; i++)
                buffer[offset + i] = (byte) (value >>> (8 * i));
        }
    }
}
