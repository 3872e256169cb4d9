/*
 * Base of all wire packets: holds a timestamp and a byte size, serializes them as two longs, and
 * supplies the id, clone and destroy hooks that subclasses and PacketFactory use. Subclasses
 * override getPacketId and extend toByteStream and fromByteStream by calling super first, so the
 * base fields always lead the body. convertToByteArray adds the id byte in front, giving a header
 * of 1 + 8 + 8 = 17 bytes.
 */
package qnext.external.services.common.data.b;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class Packet implements qnext.external.services.lib.f.a.d, Cloneable,Serializable,       qnext.external.services.lib.e.a.f.a
{ private static final Byte PACKET_ID= new Byte((byte)0);
  public Byte getPacketId()
  { return PACKET_ID;
  }

  private static final qnext.external.services.lib.f.a.c DBG_FIELD= null;
  
  private long packetByteSize=0L;
  /**
   * Stays Long.MIN_VALUE until setTimeStamp or fromByteStream assigns it.
   */
  private long timeStamp=Long.MIN_VALUE;

  public Packet()
  {
  }

  private int destroyState=0; //initialized

  public void setTimeStamp(long timeStamp)
  { this.timeStamp = timeStamp;
  }

  public long getTimeStamp()
  { return timeStamp;
  }

  public void setPacketByteSize(long byteSize)
  { this.packetByteSize = byteSize;
  }

  public long getPacketByteSize()
  { return packetByteSize;
  }

  public Object clone()
  throws CloneNotSupportedException
  { Packet clone=null;
    // Object.clone copies fields shallowly, so a clone shares arrays and objects, such as a
    // subclass's data, with its prototype.
    clone=(Packet)super.clone(); // java.lang.Object.clone();
    return clone;
  }

  public void destroy()
  { if(destroyState==0)
    { synchronized(this)
      { if(destroyState==0) destroyState= 1;
      }
    }
    else
      if(destroyState==1) return;

  }

  public void toByteStream(DataOutputStream dos)
  throws IOException
  { dos.writeLong(timeStamp);
    dos.writeLong(packetByteSize);
  }

  /**
   * Does not read the id byte; the caller must already have consumed it to pick the packet type.
   */
  public void fromByteStream(qnext.external.services.lib.f.a.f bais)
  throws IOException
  {  timeStamp=bais.readLong();
     packetByteSize=bais.readLong();
  }
  
  /**
   * Returns null if writing fails; getPacketId is the overriding one, so a subclass writes its own
   * id.
   */
  public byte[] convertToByteArray()
  { byte[] outByteArray=null;
    ByteArrayOutputStream baos;
    DataOutputStream dataOut;
    byte packetId=getPacketId();
    
    try
    { baos=new ByteArrayOutputStream();
      dataOut=new DataOutputStream(baos);
      dataOut.writeByte(packetId);
           
      toByteStream(dataOut);
      outByteArray=baos.toByteArray();
    } catch(IOException e)
      { e.printStackTrace();
      }
    return outByteArray;
  }
}
