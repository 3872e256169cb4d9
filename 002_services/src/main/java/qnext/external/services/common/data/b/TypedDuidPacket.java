/*
 * Control packet with id 6 carrying a type byte and a duid-version pair, written in that order
 * after the base header.
 */
package qnext.external.services.common.data.b;

import java.io.DataOutputStream;
import java.io.IOException;

import qnext.external.services.common.data.c_2;

public class TypedDuidPacket extends ControlPacket implements qnext.external.services.common.data.interf.g
{ private static final Byte PACKET_ID= new Byte((byte)6); // 0x06
    public Byte getPacketId()
  { return PACKET_ID;
  }

  private static final qnext.external.services.lib.f.a.c DBG_FIELD= null;
  
  private byte type;
  private c_2 duidVersionPair;

  public TypedDuidPacket()
  { super();
  }

  /**
   * Keeps its own clone of the pair rather than the caller's object; if cloning is refused, the
   * error is printed and the pair stays null.
   */
  public TypedDuidPacket(byte type, c_2 duidVersionPair)
  { this.type=type;
    try
    { this.duidVersionPair= (c_2)duidVersionPair.clone();
    } catch(CloneNotSupportedException e)
      { e.printStackTrace();
      }
  }

  public byte getType()
  { return type;
  }

  public c_2 getDuidVersionPair()
  { return duidVersionPair;
  }

  public void toByteStream(DataOutputStream stream)
  throws IOException
  { super.toByteStream(stream);
    stream.writeByte(type);
    duidVersionPair.toByteStream(stream);
  }

  public void fromByteStream(qnext.external.services.lib.f.a.f bais)
  throws IOException
  { super.fromByteStream(bais);
    // Read in the writer's order: the type byte first, then the pair.
    type=bais.readByte();
    duidVersionPair= c_2.newFromByteArray(bais);
  }
}
