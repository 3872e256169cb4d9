/*
 * Data packet carrying one duid/version pair, written after the base header and rebuilt from the
 * stream when read. NotifyReceiver takes this packet type.
 */
package qnext.external.services.common.data.packet;

import java.io.DataOutputStream;
import java.io.IOException;

import qnext.external.services.common.data.DuidVersionPair;

public class DuidVersionPacket extends DataPacket
{
    private static final qnext.external.services.lib.e.a.DebugField DBG_FIELD = null;
    private static final Byte PACKET_ID = new Byte((byte) 0x0B);
    /**
     * Protected so subclasses can set it directly. Unlike SubscriptionPacket, the constructor
     * stores the given pair itself rather than a clone.
     */
    protected DuidVersionPair duidVersionPair;

    public Byte getPacketId()
    {
        return PACKET_ID;
    }

    public DuidVersionPacket()
    {
        super();
    }

    public DuidVersionPacket( DuidVersionPair duidVersionPair )
    {
        super();
        this.duidVersionPair = duidVersionPair;
    }

    public DuidVersionPair getDuidVersionPair()
    {
        return duidVersionPair;
    }

//================= BYTE STREAM INTERFACE =========================
    public void toByteStream( DataOutputStream out )
            throws IOException
    {
        super.toByteStream( out );
        // The pair must be set before writing; the default constructor leaves it unset until
        // fromByteStream runs.
        duidVersionPair.toByteStream( out );
    }

    public void fromByteStream( java.io.DataInputStream in )
            throws IOException
    {
        super.fromByteStream( in );
        duidVersionPair = DuidVersionPair.newFromByteArray(in);
    }
//================= BYTE STREAM INTERFACE =========================

}
