/*
 * Packet holding an opaque byte array, written as the header, a 32-bit length and the raw bytes.
 * Reading copies exactly the declared length in chunks of at most 8192 bytes. Because of the
 * chunks, a large declared size does not allocate its whole buffer up front. A stream that ends
 * early raises EOFException.
 */
package qnext.external.services.common.data.packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Packet that carries zipped data
 */
public class ZipDataPacket extends PacketBase
{
    private static final qnext.external.services.lib.e.a.DebugField DBG_FIELD = null;
    private static final Byte PACKET_ID = new Byte((byte) 0x01);
    private static final int READ_CHUNK_SIZE = 8192;
    private byte[] zipData;

    public Byte getPacketId()
    {
        return PACKET_ID;
    }

    public void setZipData( byte[] zipData)
    {
        this.zipData = zipData;
    }

    public byte[] getZipData()
    {
        return zipData;
    }

    public void toByteStream(DataOutputStream out)
            throws IOException
    {
        super.toByteStream(out);
        // zipData must be set before writing; its length is written first so the reader knows how
        // many bytes follow.
        out.writeInt( zipData.length );
        out.write( zipData );
    }

    public void fromByteStream(java.io.DataInputStream in)
            throws IOException
    {
        super.fromByteStream(in);

        int zipDataSize = in.readInt();
        if (zipDataSize < 0)
        {
            throw new IOException("Invalid zip data size: " + zipDataSize);
        }
        // For example, with 20000 declared bytes, both the starting buffer and the chunk are 8192
        // bytes. Full reads take 8192, 8192, then a new 3616-byte array once remaining falls below
        // the chunk size. A size of zero skips the loop and gives an empty array.
        ByteArrayOutputStream myZipData = new ByteArrayOutputStream(Math.min(zipDataSize, READ_CHUNK_SIZE));
        byte[] chunk = new byte[Math.min(zipDataSize, READ_CHUNK_SIZE)];
        int remaining = zipDataSize;
        while (remaining > 0)
        {
            byte[] part = remaining < chunk.length ? new byte[remaining] : chunk;
            // read may return fewer bytes than asked, so only count bytes are copied and remaining
            // shrinks by that amount.
            int count = in.read(part);
            if (count < 0)
            {
                throw new EOFException("Zip data is shorter than its declared size");
            }
            myZipData.write(part, 0, count);
            remaining -= count;
        }
        this.zipData = myZipData.toByteArray();
    }

}
