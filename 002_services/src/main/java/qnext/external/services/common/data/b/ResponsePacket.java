/*
 * Packet kind with id 5 that adds no fields to the base wire layout.
 */
package qnext.external.services.common.data.b;

public class ResponsePacket extends Packet
{ private static final Byte PACKET_ID= new Byte((byte)5);// 0x05
  public Byte getPacketId()
  { return PACKET_ID;
  }
}
