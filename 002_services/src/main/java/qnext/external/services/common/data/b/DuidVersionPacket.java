package qnext.external.services.common.data.b;

import java.io.DataOutputStream;
import java.io.IOException;

import qnext.external.services.common.data.DuidVersionPair;

public class DuidVersionPacket extends ResponsePacket
{ private static final Byte PACKET_ID= new Byte((byte)11); // 0x0B
  public Byte getPacketId()
  { return PACKET_ID;
  }

  private static final qnext.external.services.lib.e.a.DebugField DBG_FIELD= null;

  protected DuidVersionPair duidVersionPair;

  public DuidVersionPacket()
  { super();
  }

  public DuidVersionPacket(DuidVersionPair duidVersionPair)
  { this.duidVersionPair=duidVersionPair;
  }

  public DuidVersionPair getDuidVersionPair()
  { return duidVersionPair;
  }

  public void toByteStream(DataOutputStream stream)
  throws IOException
  { super.toByteStream(stream);
    duidVersionPair.toByteStream(stream);
  }

  public void fromByteStream(java.io.DataInputStream bais)
  throws IOException
  { super.fromByteStream(bais);
    duidVersionPair= DuidVersionPair.newFromByteArray(bais);
  }
}
