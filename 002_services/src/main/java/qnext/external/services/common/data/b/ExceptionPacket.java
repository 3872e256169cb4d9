/*
 * Sends an exception as text only: the writer puts its message, or toString() when the message is
 * null, and the reader rebuilds a plain Exception holding that string.
 */
package qnext.external.services.common.data.b;

import java.io.DataOutputStream;
import java.io.IOException;

public class ExceptionPacket extends Packet
{ private static final Byte PACKET_ID= new Byte((byte)3);// 0x03
  public Byte getPacketId()
  { return PACKET_ID;
  }
  private static final qnext.external.services.lib.f.a.c DBG_FIELD= null;

  protected Exception exception;

  public ExceptionPacket()
  { super();
  }
  
  public ExceptionPacket(Exception exception)
  { this.exception=exception;
  }

  public Exception getException()
  { return exception;
  }
  
  public void setException(Exception exception)
  { this.exception = exception;
  }
  
  public void toByteStream(DataOutputStream stream)
  throws IOException
  { super.toByteStream(stream);
    String message= exception.getMessage();
    // The toString() fallback keeps null away from writeUTF; with a null message, Throwable's
    // default toString() is just the class name.
    stream.writeUTF(message!=null ? message : exception.toString());
  }

  public void fromByteStream(qnext.external.services.lib.f.a.f bais)
  throws IOException
  { super.fromByteStream(bais);
    String messageStr= bais.readUTF();
    // The receiver always gets java.lang.Exception, whatever type was sent.
    exception=new Exception(messageStr);
  }
}
