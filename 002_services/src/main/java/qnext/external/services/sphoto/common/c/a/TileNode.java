package qnext.external.services.sphoto.common.c.a;

import java.io.DataOutputStream;
import java.io.IOException;

import qnext.external.services.common.data.Tuid;
import qnext.external.services.common.data.treemodel.NodeDescriptor;
import qnext.external.services.common.data.treemodel.DataNode;
import qnext.external.services.sphoto.common.PhotoConstants;

/**
 * One tile of a photo's resolution pyramid: its place in the pyramid follows from its position
 * among the photo's children, its data is the compressed tile.
 */
public class TileNode extends DataNode implements qnext.external.services.lib.e.a.ByteStreamable
{
	private static final String NODE_ID = "Tile";
	private static final TileNode tilePrototype = new TileNode(new NodeDescriptor(null, null, null, null));
	public static final Tuid TUID =
		qnext.external.services.common.data.treemodel.TreeModelFactory.addNodeClass(tilePrototype, new Tuid.PlainTuid(0L), PhotoConstants.getConstants());

	private byte[] byteData;

	public TileNode(final NodeDescriptor tileModel)
	{
		super(tileModel);
	}

	public Object getNodeId()
	{
		return NODE_ID;
	}

	public Tuid getTuid()
	{
		return TUID;
	}

	/** The photo whose tile this is. */
	public ImageNode getImageRectUniTile()
	{
		try
		{
			// A parent that is not an ImageNode throws ClassCastException; only a DataException
			// gives null.
			return (ImageNode) getTheParent();
		}
		catch (qnext.external.services.common.data.b.DataException ex)
		{
			qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.INFO);
			// getTileId, getParentCacheItemId and initSend call straight into this result.
			return null;
		}
	}

	/** The pyramid tile at this node's position among the photo's children. */
	public qnext.external.services.lib.image.TileId getTileId()
	{
		// Position based: moving the node among its siblings changes which tile it is.
		return getImageRectUniTile().duidToTileId(getDuid());
	}

	/** Tiles are kept in the cache, in the cache item of their photo. */
	public boolean isCacheable()
	{
		return true;
	}

	public qnext.external.services.common.b.CacheItemId getParentCacheItemId()
	{
		// The tiles share their photo's cache item.
		return getImageRectUniTile().getDuid();
	}

	public void setByteData(final byte[] byteData)
	{
		this.byteData = byteData;
	}

	public byte[] getByteData()
	{
		return byteData;
	}

	public void addOutExtractable(final qnext.external.services.common.data.e.a.SubTreeSelectable outExtractable)
	{
		super.addOutExtractable(outExtractable);
	}

	/** Asks the photo's region extractor for this tile's pixels. */
	public void initSend()
	{
		super.initSend();
		// With no region extractor connected, the tile is not queued.
		qnext.external.services.common.data.e.a.SubTreeSelectable roiExtractable = getImageRectUniTile().getOutRoi2dExtractable();
		if (null != roiExtractable)
		{
			this.updateStarted(roiExtractable);
			roiExtractable.addNode(new qnext.external.services.lib.a.a.a.TaskData(this));
		}
	}

	protected void write(final DataOutputStream out) throws IOException
	{
		super.write(out);
		// Null data is written as length 0 and read back as an empty array, not null.
		out.writeInt(null == byteData ? 0 : byteData.length);
		if (null != byteData) out.write(byteData);
	}

	protected void read(final java.io.DataInputStream in) throws IOException
	{
		super.read(in);
		int length = in.readInt();
		// A negative length becomes an IOException rather than a NegativeArraySizeException from
		// the array below.
		if (length < 0) throw new IOException("Invalid tile data length: " + length);
		byte[] data = new byte[length];
		// Throws EOFException if the stream ends before length bytes.
		in.readFully(data);
		byteData = data;
	}
}
