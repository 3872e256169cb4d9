package qnext.external.services.common.data.b;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class DataPairPacket extends ControlPacket
{ private static final qnext.external.services.lib.e.a.DebugField DBG_FIELD= null;

  private static final Byte PACKET_ID= new Byte((byte)9); // 0x09
    public Byte getPacketId()
  { return PACKET_ID;
  }

  private qnext.external.services.common.data.treemodel.TypeDataPair dataPair;

  public qnext.external.services.common.data.treemodel.TypeDataPair getDataPair()
  { return dataPair;
  }

  public void setDataPair(qnext.external.services.common.data.treemodel.TypeDataPair dataPair)
  { this.dataPair = dataPair;
  }

  public abstract int getPacketType();

  public void toByteStream(DataOutputStream stream)
  throws IOException
  { super.toByteStream(stream);
    dataPair.toByteStream(stream);
  }

  public void fromByteStream(java.io.DataInputStream bais)
  throws IOException
  { super.fromByteStream(bais);
    dataPair=qnext.external.services.common.data.treemodel.TypeDataPair.newFromByteArray(bais);
  }
}
