package qnext.external.services.common.data.b;

import java.io.DataOutputStream;
import java.io.IOException;

import qnext.external.services.common.data.DuidVersionPair;

public class TypedDuidPacket extends ControlPacket implements qnext.external.services.common.data.interf.SubscriptionStates
{ private static final Byte PACKET_ID= new Byte((byte)6); // 0x06
    public Byte getPacketId()
  { return PACKET_ID;
  }

  private static final qnext.external.services.lib.e.a.DebugField DBG_FIELD= null;
  
  private byte type;
  private DuidVersionPair duidVersionPair;

  public TypedDuidPacket()
  { super();
  }

  public TypedDuidPacket(byte type, DuidVersionPair duidVersionPair)
  { this.type=type;
    try
    { this.duidVersionPair= (DuidVersionPair)duidVersionPair.clone();
    } catch(CloneNotSupportedException e)
      { e.printStackTrace();
      }
  }

  public byte getType()
  { return type;
  }

  public DuidVersionPair getDuidVersionPair()
  { return duidVersionPair;
  }

  public void toByteStream(DataOutputStream stream)
  throws IOException
  { super.toByteStream(stream);
    stream.writeByte(type);
    duidVersionPair.toByteStream(stream);
  }

  public void fromByteStream(java.io.DataInputStream bais)
  throws IOException
  { super.fromByteStream(bais);
    type=bais.readByte();
    duidVersionPair= DuidVersionPair.newFromByteArray(bais);
  }
}
