/*
 * Abstract packet for a type/data pair, shared by the request and command packets. Its bytes are
 * the common header followed by the pair. On reading, fromByteStream builds a new pair from the
 * stream rather than filling an existing one. Subclasses supply getPacketType.
 */
package qnext.external.services.common.data.packet;

import java.io.DataOutputStream;
import java.io.IOException;

import qnext.external.services.common.data.treemodel.TypeDataPair;

/**
 * The abstract packet that carries a type/data pair
 */
public abstract class DataPairPacket extends CommonPacket
{
    private static final Byte PACKET_ID = new Byte((byte) 0x09);
    private TypeDataPair dataPair;
    private static final qnext.external.services.lib.e.a.DebugField DBG_FIELD = null;

    public Byte getPacketId()
    {
        return PACKET_ID;
    }

    public DataPairPacket()
    {
        super();
    }

    public TypeDataPair getDataPair()
    {
        return dataPair;
    }

    public void setDataPair(TypeDataPair dataPair)
    {
        this.dataPair = dataPair;
    }

    public abstract int getPacketType();

    public void toByteStream(DataOutputStream out)
        throws IOException
    {
        super.toByteStream(out);
        // dataPair must be set before writing; the header comes first so that fromByteStream can
        // read the fields back in the same order.
        dataPair.toByteStream(out);
    }

    public void fromByteStream(java.io.DataInputStream in)
        throws IOException
    {
        super.fromByteStream(in);
        TypeDataPair dataPair = TypeDataPair.newFromByteArray(in);
        setDataPair(dataPair);
    }

}
