package qnext.external.services.sphoto.common.c.a;

import qnext.external.services.common.data.Tuid;
import qnext.external.services.common.data.treemodel.NodeDescriptor;
import qnext.external.services.sphoto.common.PhotoConstants;
import qnext.external.services.sphoto.common.c.ImageProperties;

/**
 * The node of a photo: its properties and, as children, the tiles of its resolution pyramid;
 * the tiles get their pixels through the photo's region-of-interest extractor.
 */
public class ImageNode extends PhotoNode implements qnext.external.services.common.data.interf.InheritorsCounter
{
	private static final String NODE_ID = "Image";
	private static final ImageNode imagePrototype = new ImageNode(new NodeDescriptor(null, null, null, null));
	public static final Tuid TUID =
		qnext.external.services.common.data.treemodel.TreeModelFactory.addNodeClass(imagePrototype, new Tuid.PlainTuid(0L), PhotoConstants.getConstants());
	/**
	 * Matches only extractables whose class is nested in SubTreeSharer.
	 */
	private static final Class roiExtractorClass = new qnext.external.services.sphoto.sharer.SubTreeSharer().getClass();

	private transient qnext.external.services.common.data.e.a.SubTreeSelectable outRoi2dExtractable;

	public ImageNode(final NodeDescriptor imageModel)
	{
		super(imageModel);
	}

	public Object getNodeId()
	{
		return NODE_ID;
	}

	public Tuid getTuid()
	{
		return TUID;
	}

	public void addOutExtractable(final qnext.external.services.common.data.e.a.SubTreeSelectable outExtractable)
	{
		super.addOutExtractable(outExtractable);
		if (outExtractable.getClass().getDeclaringClass() == roiExtractorClass)
		{
			this.outRoi2dExtractable = outExtractable;
		}
	}

	/** The extractor that fills this photo's tiles, or null before one is connected. */
	public qnext.external.services.common.data.e.a.SubTreeSelectable getOutRoi2dExtractable()
	{
		return outRoi2dExtractable;
	}

	/** The tile at each child position, as the sharer lists them. */
	public qnext.external.services.lib.image.TileId duidToTileId(qnext.external.services.common.data.Duid duid)
	{
		// The child position is mapped to the same position in getAllTileIds, so both must list
		// the tiles in the same order.
		int index = getChildList().find(duid);
		java.util.Iterator tiles = getPyramidParamSize().getAllTileIds().iterator();
		// Skips index tiles: index 3 returns the fourth tile. An index at or beyond the tile count
		// ends in NoSuchElementException.
		for (int i = 0; i < index && tiles.hasNext(); i++) tiles.next();
		return (qnext.external.services.lib.image.TileId) tiles.next();
	}

	/** The children that hold the tiles of tileIds. */
	public java.util.Collection tileIdsToDuids(java.util.Collection tileIds)
	{
		// Copied into a list so that indexOf can be used.
		java.util.List all = new java.util.ArrayList(getPyramidParamSize().getAllTileIds());
		java.util.List duids = new java.util.ArrayList();
		for (java.util.Iterator i = tileIds.iterator(); i.hasNext();)
		{
			int index = all.indexOf(i.next());
			// Tiles outside the pyramid, or with no child yet at their position, are left out, so
			// the result can be shorter than tileIds.
			if (0 <= index && index < getChildList().getCount()) duids.add(getChildList().getDuid(index));
		}
		return duids;
	}

	/** The tile pyramid of this photo, from its width and height. */
	public qnext.external.services.lib.image.PyramidParamSize getPyramidParamSize()
	{
		// A missing width or height reads as 0.
		return qnext.external.services.lib.image.PyramidParamSize.calcTileSize(
			getProperty().getAsInteger(ImageProperties.WIDTH_PIXELS, 0),
			getProperty().getAsInteger(ImageProperties.HEIGHT_PIXELS, 0));
	}

	/** The number of tiles, the children that the sharer lists for this photo. */
	public int getInheritorsCount()
	{
		// Computed from the size properties, not from the children present.
		return getPyramidParamSize().getTileCount();
	}
}
