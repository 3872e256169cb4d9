/*
 * Packet that carries an array of duids, written as the base header, a 16-bit count and then each
 * duid in order. Reading builds a new array from the stream and rejects a negative count. The
 * one-argument constructor keeps the caller's array as given.
 */
package qnext.external.services.common.data.packet;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Packet that carries a list of duids.
 */

public class DuidListPacket extends PacketBase {
    private static final Byte PACKET_ID = new Byte(( byte ) 0x10);
    private qnext.external.services.common.data.Duid[] duids;

    private static final qnext.external.services.lib.e.a.DebugField DBG_FIELD = null;

    public Byte getPacketId()
    {
        return PACKET_ID;
    }

    public DuidListPacket()
    {
        super();
    }

    public DuidListPacket( qnext.external.services.common.data.Duid[] duids )
    {
        super();
        this.duids = duids;
    }

    public qnext.external.services.common.data.Duid[] getDuids()
    {
        return duids;
    }

    //================= BYTE STREAM INTERFACE =========================
    public void toByteStream( DataOutputStream out )
            throws IOException
    {
        super.toByteStream( out );
        // writeShort keeps only the low 16 bits, so the count round-trips only for arrays of up to
        // 32767 entries. For example, 40000 becomes 0x9C40 and reads back as -25536, which is
        // rejected.
        out.writeShort( duids.length );
        for ( int i = 0; i < duids.length; i++)
        {
            duids[i].toByteStream( out );
        }
    }
    public void fromByteStream( java.io.DataInputStream in )
            throws IOException
    {
        super.fromByteStream( in );
        // readShort is signed, so the count arrives in the range -32768 to 32767.
        int size = in.readShort();
        if ( size < 0 )
        {
            throw new IOException( "Invalid duid list size: " + size );
        }
        // A count of zero gives an empty array and reads no duids.
        duids = new qnext.external.services.common.data.Duid[size];
        for ( int i = 0; i < duids.length; i++ )
        {
            duids[i] = qnext.external.services.common.data.Duid.newFromByteArray(in);
        }
    }
    //================= BYTE STREAM INTERFACE =========================
}
