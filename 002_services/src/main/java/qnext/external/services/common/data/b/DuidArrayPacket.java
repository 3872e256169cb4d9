/*
 * Carries an array of duids: after the base header, a 16-bit count, then each duid's bytes in
 * order.
 */
package qnext.external.services.common.data.b;

import java.io.DataOutputStream;
import java.io.IOException;

public class DuidArrayPacket extends Packet
{ private static final Byte PACKET_ID= new Byte((byte)16); // 0x10
  public Byte getPacketId()
  { return PACKET_ID;
  }

  private static final qnext.external.services.lib.f.a.c DBG_FIELD=null;

  private qnext.external.services.common.data.j[] duids;

  public DuidArrayPacket()
  { super();
  }
  
  public DuidArrayPacket(qnext.external.services.common.data.j[] duids)
  { this.duids=duids;
  }

  public qnext.external.services.common.data.j[] getDuids()
  { return duids;
  }

  public void toByteStream(DataOutputStream stream)
  throws IOException
  { super.toByteStream(stream);
    // The count goes first so the reader can size its array before reading the elements.
    stream.writeShort(duids.length);
    for(int i=0;i<duids.length;i++)
    { duids[i].toByteStream(stream);
    }
  }

  public void fromByteStream(qnext.external.services.lib.f.a.f bais)
  throws IOException
  { super.fromByteStream(bais);
    // Masked to read the count as unsigned, 0 to 65535; a raw short of -1 (0xFFFF) becomes 65535
    // rather than a negative array size.
    int duidLength=bais.readShort() & 0xFFFF;
    duids=new qnext.external.services.common.data.j[duidLength];
    for(int i=0;i<duidLength;i++)
    { duids[i]=qnext.external.services.common.data.j.newFromByteArray(bais);;
    }
  }
}
