/*
 * Root of the packet hierarchy. It holds a time stamp and a byte size and writes them as two
 * longs; subclasses extend the stream by calling super first. convertToByteArray puts the id byte
 * from getPacketId in front, and subclasses override getPacketId, so a reader can create the right
 * class with PacketFactory.createPacket. PacketFactory copies its registered templates with clone.
 */
package qnext.external.services.common.data.packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/** 
 * Base packet for transferring data.
 */
public class PacketBase
        implements qnext.external.services.lib.e.a.ByteStreamable, Cloneable, Serializable, qnext.external.services.lib.external.util.e.Destroyable
{
    private static final Byte PACKET_ID = new Byte(( byte ) 0x00);
    private long packetByteSize = 0;
    private long timeStamp;
    private int	destroyState;

    private static final qnext.external.services.lib.e.a.DebugField DBG_FIELD = null;

    public Byte getPacketId()
    {
        return PACKET_ID;
    }
    public PacketBase()
    {
        super();
        // Stays Long.MIN_VALUE until setTimeStamp or fromByteStream replaces it.
        timeStamp = Long.MIN_VALUE;
        destroyState = STATE_NOT_DESTROYED;
    }

    public void setTimeStamp( long timeStamp )
    {
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp()
    {
        return timeStamp;
    }

    public void setPacketByteSize( long packetByteSize )
    {
        this.packetByteSize = packetByteSize;
    }

    public long getPacketByteSize()
    {
        return packetByteSize;
    }
    
    @Override
    public Object clone()
            throws CloneNotSupportedException
    {
        // Object.clone makes a shallow copy, so array and object fields are shared with the
        // original.
        return ( PacketBase ) super.clone();
    }
    
    /**
     * Here destroy only records the state; NodeDataPacket overrides it to free its node array.
     */
    public void destroy()
    {
        if (destroyState == STATE_NOT_DESTROYED)
        {
            synchronized(this)
            {
                if (destroyState == STATE_NOT_DESTROYED)
                {
                    destroyState = STATE_DESTROYED;
                }
            }
        }
        else if (destroyState == STATE_DESTROYED)
        {
            return;
        }
    }

//================= BYTE STREAM INTERFACE =========================

    public void toByteStream( DataOutputStream out )
            throws IOException
    {
        // The order, time stamp then byte size, must match fromByteStream.
        out.writeLong(timeStamp);
        out.writeLong(packetByteSize);
    }

    public void fromByteStream( java.io.DataInputStream in )
            throws IOException
    {
        timeStamp = in.readLong();
        packetByteSize = in.readLong();
    }

    public byte[] convertToByteArray()
    {
        byte packetId = getPacketId().byteValue();
        try
        {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

            // fromByteStream does not read this id byte back, so whoever reads the array must
            // remove the id byte first.
            dataOutputStream.writeByte(packetId);
            this.toByteStream(dataOutputStream);
            return byteArrayOutputStream.toByteArray();
        }
        catch(IOException ioExc)
        {
            // Any IOException is printed and null is returned, so callers must check for null.
            ioExc.printStackTrace();
            return null;
        }
    }
//================= BYTE STREAM INTERFACE =========================
}
