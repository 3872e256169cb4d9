/*
 * Packet with id 1 carrying an opaque byte array, written as a 4-byte length followed by the
 * bytes.
 */
package qnext.external.services.common.data.b;

import java.io.DataOutputStream;
import java.io.IOException;

public class ZipDataPacket extends Packet
{ private static final Byte PACKET_ID= new Byte((byte)1); // 0x01
  public Byte getPacketId()
  { return PACKET_ID; 
  }
  
  private byte[] zipData;

  private static final qnext.external.services.lib.f.a.c DBG_FIELD= null;

  public void setZipData(byte[] byteArray)
  { zipData = byteArray;
  }

  public byte[] getZipData()
  { return zipData;
  }

  public void toByteStream(DataOutputStream dos)
  throws IOException
  { super.toByteStream(dos);
    dos.writeInt(zipData.length);
    dos.write(zipData);
  }

  public void fromByteStream(qnext.external.services.lib.f.a.f bais)
  throws IOException
  { super.fromByteStream(bais);
    int length= bais.readInt();
    // A negative length, as from a corrupt stream, is rejected here before it reaches the
    // allocation, which would otherwise throw NegativeArraySizeException.
    if(length<0)
    { throw new IOException("Invalid zip data length: "+length);
    }
    byte[] byteArray= new byte[length];
    bais.read(byteArray);
    zipData = byteArray;
  }
}
