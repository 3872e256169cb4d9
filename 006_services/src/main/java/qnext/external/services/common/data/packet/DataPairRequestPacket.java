package qnext.external.services.common.data.packet;

/**
 * The packet that sends the data request
 */
public class DataPairRequestPacket extends DataPairPacket
{
   /**
    * Request counterpart of DataCommandPacket, carrying only the pair.
    */
   private static final Byte PACKET_ID = new Byte((byte) 0x0A);

    public Byte getPacketId()
    {
        return PACKET_ID;
    }

    public int getPacketType()
    {
        return 1;
    }
}
