package qnext.external.services.common.data.packet;

/**
 * Common base of the data pair and subscription packets
 */

public class CommonPacket extends PacketBase
{
    /**
     * Adds only its id to PacketBase.
     */
    private static final Byte PACKET_ID = new Byte((byte) 0x04);

    public Byte getPacketId()
    {
        return PACKET_ID;
    }

}
