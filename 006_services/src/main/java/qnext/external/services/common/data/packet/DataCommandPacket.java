/*
 * Packet carrying a type/data pair plus one data command. On the wire the command follows the pair
 * as its id byte and then its own bytes. This order lets the reader ask CommandFactory for the
 * matching command type before that command reads its fields.
 */
package qnext.external.services.common.data.packet;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The packet that carries a data command
 */
public class DataCommandPacket extends DataPairPacket
{
    private static final Byte PACKET_ID = new Byte((byte) 0x11);
    private qnext.external.services.common.data.d.Command dataCommand;

    public Byte getPacketId()
    {
        return PACKET_ID;
    }

    public int getPacketType()
    {
        return 1;
    }

    public qnext.external.services.common.data.d.Command getDataCommand()
    {
        return dataCommand;
    }

    public void setDataCommand(qnext.external.services.common.data.d.Command dataCommand)
    {
        this.dataCommand = dataCommand;
    }

    public void toByteStream(DataOutputStream out)
            throws IOException
    {
        super.toByteStream(out);
        // The id byte must come before the command body, because fromByteStream reads it first to
        // choose the class; the command must be set before writing.
        byte dataCommandId = dataCommand.getCommandId().byteValue();
        out.writeByte( dataCommandId );
        dataCommand.toByteStream(out);
    }

    public void fromByteStream(java.io.DataInputStream in)
            throws IOException
    {
        super.fromByteStream(in);
        byte dataCommandId = in.readByte();
        // Builds an empty command of the type named by the id byte, which then fills itself from
        // the stream.
        qnext.external.services.common.data.d.Command dataCommand = qnext.external.services.common.data.d.CommandFactory.getInstance().newCommand(dataCommandId);
        dataCommand.fromByteStream(in);
        // The field is assigned only after the command has read its bytes, so a failed read leaves
        // the earlier command in place.
        this.dataCommand = dataCommand;
    }
}
