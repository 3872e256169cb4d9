package qnext.external.services.common.data.packet;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Packet that carries an exception message.
 */
public class ExceptionPacket extends PacketBase
{
    private static final Byte PACKET_ID = new Byte((byte) 0x03);
    protected Exception exception;

    private static final qnext.external.services.lib.e.a.DebugField DBG_FIELD = null;

    public Byte getPacketId()
    {
        return PACKET_ID;
    }

    public ExceptionPacket()
    {
        super();
    }

    public ExceptionPacket(Exception exception)
    {
        super();
        this.exception = exception;
    }

    public Exception getException()
    {
        return exception;
    }

    public void setException(Exception exception)
    {
        this.exception = exception;
    }
    //================= BYTE STREAM INTERFACE =========================
    public void toByteStream( DataOutputStream out )
            throws IOException
    {
        super.toByteStream( out );
        // Only the message travels; the reader gets a plain Exception with that message. Without
        // a message the exception's text travels instead.
        String message = exception.getMessage();
        out.writeUTF( null != message ? message : exception.toString() );
    }

    public void fromByteStream( java.io.DataInputStream in )
            throws IOException
    {
        super.fromByteStream( in );
        String message = in.readUTF();
        exception = new Exception( message );
    }

   //================= BYTE STREAM INTERFACE =========================

}
