package qnext.external.services.common.data.packet;

/**
 * The packet of transferring data
 */
public class DataPacket extends PacketBase {
    /**
     * Base of packets that carry data; adds only its id to PacketBase.
     */
    private static final Byte PACKET_ID = new Byte((byte) 0x05);

    public Byte getPacketId() {
        return PACKET_ID;
    }
}
