/*
 * Packet kind with id 4 that adds no fields to the base wire layout.
 */
package qnext.external.services.common.data.b;

public class ControlPacket extends Packet
{ private static final Byte PACKET_ID= new Byte((byte)4);
  public Byte getPacketId()
  { return PACKET_ID;
  }
}
