/*
 * Packet carrying data for tree nodes that already exist on the reading side. Writing emits the
 * header, a 16-bit count and each node's bytes. Before reading, nodeSet must be set: each entry's
 * duid is peeked, looked up there, and the found node then reads its own data in place. The read
 * returns the same node objects, now marked initialized, rather than new copies. destroy releases
 * the node array once and clears the field.
 */
package qnext.external.services.common.data.packet;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Packet that carries the data of tree nodes
 */
public class NodeDataPacket extends DataPacket
{
    private static final qnext.external.services.lib.e.a.DebugField DBG_FIELD = null;
    private static final Byte PACKET_ID = new Byte((byte) 0x0F);
    private qnext.external.services.common.data.c.NodeSet nodeSet;
    protected qnext.external.services.common.data.treemodel.DataNode[] data;
    /**
     * Kept apart from the base class's state so that this class's destroy tracks its own pass over
     * data.
     */
    private int	destroyState = STATE_NOT_DESTROYED;

    public Byte getPacketId()
    {
        return PACKET_ID;
    }

    public qnext.external.services.common.data.c.NodeSet getNodeSet()
    {
        return nodeSet;
    }

    public void setNodeSet(qnext.external.services.common.data.c.NodeSet nodeSet)
    {
        this.nodeSet = nodeSet;
    }

    public qnext.external.services.common.data.treemodel.DataNode[] getData()
    {
        return data;
    }

    public void setData(qnext.external.services.common.data.treemodel.DataNode[] data)
    {
        this.data = data;
    }

    public int getPacketType()
    {
        return 1;
    }

    public void destroy()
    {
        // The base state is marked first, and this class's own state then decides whether the node
        // array is released.
        super.destroy();

        // The first call flips the state and falls through to release data; a later call finds
        // STATE_DESTROYED and returns before touching data.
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

        qnext.external.services.lib.external.util.e.MemoryUtils.destroy(data);
        // After destroy, getData returns null.
        data = null;
    }

    //================= BYTE STREAM INTERFACE =========================
    public void toByteStream( DataOutputStream out )
            throws IOException
    {
        super.toByteStream(out);

        // The count is written as 16 bits and read back signed, so data must hold no more than
        // 32767 nodes and must be set before writing.
        out.writeShort(data.length);

        for(int i=0; i<data.length; i++)
        {
            qnext.external.services.common.data.treemodel.DataNode tmpDuidTreeNode = data[i];
            tmpDuidTreeNode.toByteStream(out);
        }
    }

    /**
     * Synchronized on the packet, so two reads into the same packet do not interleave.
     */
    public synchronized void fromByteStream( java.io.DataInputStream in )
            throws IOException
    {
        super.fromByteStream( in );

        short dataSize = in.readShort();
        if (dataSize < 0)
        {
            throw new IOException("Invalid node data size: " + dataSize);
        }
        // The array is allocated before any node is read, so it stays partly filled if a later
        // entry fails.
        data = new qnext.external.services.common.data.treemodel.DataNode[dataSize];

        for (int i=0; i<dataSize; i++)
        {
            // peek the duid, then let the node read its whole data
            in.mark(Integer.MAX_VALUE);
            // Reading the duid only locates the node; it requires a stream that supports mark and
            // reset.
            qnext.external.services.common.data.Duid duid = qnext.external.services.common.data.Duid.newFromByteArray(in);
            // Rewinding means the node's own fromByteStream sees its duid again and reads its full
            // record.
            in.reset();
            // A null nodeSet fails here.
            qnext.external.services.common.data.treemodel.DataNode duidTreeNode = nodeSet.duidToNode(duid);
            qnext.external.services.common.data.treemodel.DataNode localDuidTreeNode = duidTreeNode;
            if (null==localDuidTreeNode)
            {
                qnext.external.services.debug.DebugTrace.traceErr("Node with "+duid+" is not found in client");
                throw new IOException("Node with "+duid+" is not found in client");
            }
            // Throws IOException when the node was not found, after the trace.
            localDuidTreeNode.fromByteStream(in);
            data[i] = localDuidTreeNode;
            // A node is marked initialized only after its data has been read without error.
            localDuidTreeNode.setInitialized(true);
        }
    }
    //================= BYTE STREAM INTERFACE =========================
}
