/*
 * Abstract base for packets carrying one data pair, written right after the base header.
 * SyncPacket and DataCommandPacket extend it, each defines getPacketType, and any extra bytes of
 * theirs follow the pair.
 */
package qnext.external.services.common.data.b;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class DataPairPacket extends ControlPacket
{ private static final qnext.external.services.lib.f.a.c DBG_FIELD= null;

  /**
   * Overrides the control id; being abstract, this class cannot serve as a factory prototype.
   */
  private static final Byte PACKET_ID= new Byte((byte)9); // 0x09
    public Byte getPacketId()
  { return PACKET_ID;
  }

  private qnext.external.services.common.data.a.k dataPair;

  public qnext.external.services.common.data.a.k getDataPair()
  { return dataPair;
  }

  public void setDataPair(qnext.external.services.common.data.a.k dataPair)
  { this.dataPair = dataPair;
  }

  public abstract int getPacketType();

  public void toByteStream(DataOutputStream stream)
  throws IOException
  { super.toByteStream(stream);
    dataPair.toByteStream(stream);
  }

  public void fromByteStream(qnext.external.services.lib.f.a.f bais)
  throws IOException
  { super.fromByteStream(bais);
    dataPair=qnext.external.services.common.data.a.k.newFromByteArray(bais);
  }
}
