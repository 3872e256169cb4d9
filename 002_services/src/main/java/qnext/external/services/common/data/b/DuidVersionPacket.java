/*
 * Response packet with id 11 carrying one duid-version pair, serialized right after the base
 * header.
 */
package qnext.external.services.common.data.b;

import java.io.DataOutputStream;
import java.io.IOException;

import qnext.external.services.common.data.c_2;

public class DuidVersionPacket extends ResponsePacket
{ private static final Byte PACKET_ID= new Byte((byte)11); // 0x0B
  public Byte getPacketId()
  { return PACKET_ID;
  }

  private static final qnext.external.services.lib.f.a.c DBG_FIELD= null;

  protected c_2 duidVersionPair;

  /**
   * Leaves the pair null; fromByteStream then fills it with a new pair built from the stream.
   */
  public DuidVersionPacket()
  { super();
  }

  public DuidVersionPacket(c_2 duidVersionPair)
  { this.duidVersionPair=duidVersionPair;
  }

  public c_2 getDuidVersionPair()
  { return duidVersionPair;
  }

  public void toByteStream(DataOutputStream stream)
  throws IOException
  { super.toByteStream(stream);
    // Needs a non-null pair, so a packet from the empty constructor must be read before it is
    // written.
    duidVersionPair.toByteStream(stream);
  }

  public void fromByteStream(qnext.external.services.lib.f.a.f bais)
  throws IOException
  { super.fromByteStream(bais);
    duidVersionPair= c_2.newFromByteArray(bais);
  }
}
