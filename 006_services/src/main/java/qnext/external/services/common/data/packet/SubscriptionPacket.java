/*
 * Packet carrying a subscription change: a type byte with values from SubscriptionStates, and a
 * duid/version pair. The constructor stores a clone of the pair, so later changes to the caller's
 * pair do not reach the packet. The stream carries the common header, then the type byte, then the
 * pair, and reading builds a new pair.
 */
package qnext.external.services.common.data.packet;

import java.io.DataOutputStream;
import java.io.IOException;

import qnext.external.services.common.data.DuidVersionPair;
import qnext.external.services.common.data.interf.SubscriptionStates;

/**
 * Packet that carries a subscription change of a duid.
 */
public class SubscriptionPacket extends CommonPacket implements SubscriptionStates {

    private static final Byte PACKET_ID = new Byte(( byte ) 0x06);
    /**
     * The type is not checked against the SubscriptionStates values on either write or read.
     */
    private byte type; // subscribe, unsubscribe
    private DuidVersionPair duidVersionPair;

    private static final qnext.external.services.lib.e.a.DebugField DBG_FIELD = null;

    public Byte getPacketId()
    {
        return PACKET_ID;
    }

    public SubscriptionPacket()
    {
        super();
    }

    public SubscriptionPacket( byte type, DuidVersionPair duidVersionPair )
    {
        super();
        this.type = type;
        try
        {
            // If cloning throws CloneNotSupportedException, the stack trace is printed and
            // duidVersionPair stays null.
            this.duidVersionPair = (DuidVersionPair)duidVersionPair.clone();
        }
        catch(CloneNotSupportedException clNotSuppExc)
        {
            clNotSuppExc.printStackTrace();
        }
    }

    public byte getType()
    {
        return type;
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
        // The order, type then pair, must match fromByteStream.
        out.writeByte( type );
        duidVersionPair.toByteStream( out );
    }

    public void fromByteStream( java.io.DataInputStream in )
            throws IOException
    {
        super.fromByteStream( in );
        type = in.readByte();
        duidVersionPair = DuidVersionPair.newFromByteArray(in);
    }
    //================= BYTE STREAM INTERFACE =========================


}
