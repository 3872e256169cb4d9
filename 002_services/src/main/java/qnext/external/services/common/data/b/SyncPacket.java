/*
 * Data-pair packet with id 10 and packet type 1, adding nothing beyond the pair.
 */
package qnext.external.services.common.data.b;

public class SyncPacket extends DataPairPacket
{ private static final Byte PACKET_ID= new Byte((byte)10);
  public Byte getPacketId()
  { return PACKET_ID;
  }
  public int getPacketType()
  { return 1;
  }
}
