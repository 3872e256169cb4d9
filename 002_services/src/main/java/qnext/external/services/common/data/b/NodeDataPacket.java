/*
 * Response packet that carries the state of several tree nodes and, on receipt, loads it into the
 * receiver's existing node objects rather than creating new ones. The local nodeSet maps each
 * incoming duid to its node, so it must be set before fromByteStream runs. On the wire, a 16-bit
 * node count follows the base header, then each node's own bytes, which begin with its duid.
 */
package qnext.external.services.common.data.b;

import java.io.DataOutputStream;
import java.io.IOException;

public class NodeDataPacket extends ResponsePacket
{ private static final Byte PACKET_ID= new Byte((byte)15); // 0x0F
  public Byte getPacketId()
  { return PACKET_ID;
  }

  private static final qnext.external.services.lib.f.a.c DBG_FIELD=null;

  private qnext.external.services.common.data.e.f nodeSet; // not sent over the line!
  
  private int destroyState=0; //initialized
  protected qnext.external.services.common.data.a.h[] data;

  public qnext.external.services.common.data.e.f getNodeSet()
  { return nodeSet;
  }

  public void setNodeSet(qnext.external.services.common.data.e.f nodeSet)
  { this.nodeSet = nodeSet;
  }

  public qnext.external.services.common.data.a.h[] getData()
  { return data;
  }

  public void setData(qnext.external.services.common.data.a.h[] data)
  { this.data = data;
  }

  public int getPacketType()
  { return 1;
  }

  /**
   * The inherited destroy runs on every call; only the first call gets past the guard to destroy
   * and clear data.
   */
  public void destroy()
  { super.destroy(); // Packet.destroy();
    if(destroyState==0)
    { synchronized(this)
      { if(destroyState==0) destroyState= 1;
      }
    }
    else
      if(destroyState==1) return;
    qnext.external.services.lib.e.a.f.b.destroy(data);
    data=null;
  }

  public void toByteStream(DataOutputStream dos)
  throws IOException
  { super.toByteStream(dos);
    dos.writeShort(data.length);
    for(int i=0;i<data.length;i++)
    { data[i].toByteStream(dos);
    }
  }

  public synchronized void fromByteStream(qnext.external.services.lib.f.a.f bais)
  throws IOException
  { super.fromByteStream(bais);
    // Unsigned 16-bit count matching the writer's writeShort.
    int dataLength=bais.readShort() & 0xFFFF;
    data=new qnext.external.services.common.data.a.h[dataLength];
  
    for(int i=0;i<dataLength;i++)
    { 
      bais.mark(); //reset to this point, so the node reads its duid again
      qnext.external.services.common.data.j duid=
          qnext.external.services.common.data.j.newFromByteArray(bais);
      bais.reset();
      // A duid the node set does not know is traced and aborts the whole read with an IOException;
      // data then holds only the nodes read before it.
      qnext.external.services.common.data.a.h node= nodeSet.duidToNode(duid);
      if(null==node)
      { qnext.external.services.develop.a.a.traceErr("Node with "+duid
                                 +" is not found in client");
        throw new IOException("Node with "+duid+" is not found in client");
      }
      node.fromByteStream(bais);
      data[i]=node;
      // Set only after the node's bytes have been read into it.
      node.setInitialized(true);
    }
  }


}
