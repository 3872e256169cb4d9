/*
 * Data-pair packet that also carries one command, written as the command's id byte followed by the
 * command's own bytes, after the inherited pair.
 */
package qnext.external.services.common.data.b;

import java.io.DataOutputStream;
import java.io.IOException;

public class DataCommandPacket extends DataPairPacket
{ private static final Byte PACKET_ID= new Byte((byte)17); // 0x11
  public Byte getPacketId()
  { return PACKET_ID;
  }
  public int getPacketType()
  { return 1;
  }

  private qnext.external.services.common.data.f.c dataCommand;

  public void setDataCommand(qnext.external.services.common.data.f.c dataCommand)
  { this.dataCommand = dataCommand;
  }

  public qnext.external.services.common.data.f.c getDataCommand()
  { return dataCommand;
  }

  public void toByteStream(DataOutputStream stream)
  throws IOException
  { super.toByteStream(stream);
    // The id byte must come before the body, because fromByteStream reads it first to have the
    // command factory create the matching command instance, which then reads its own fields.
    stream.writeByte(dataCommand.getCommandId().byteValue());
    dataCommand.toByteStream(stream);
  }

  public void fromByteStream(qnext.external.services.lib.f.a.f bais)
  throws IOException
  { super.fromByteStream(bais);
    qnext.external.services.common.data.f.c dataCommand;
    byte cid= bais.readByte();
  
    dataCommand= qnext.external.services.common.data.f.d
        .getInstance().newCommand(cid);
    dataCommand.fromByteStream(bais);
    this.dataCommand=dataCommand;;
  }
}
