package qnext.external.services.sphoto.common.c.a;

/**
 * Registers the photo node types (album, photo, tile) with the node factory; making one is
 * enough, before nodes of these types arrive or are made.
 */
public class PhotoNodeTypes
{
	public PhotoNodeTypes()
	{
		// Reading the three TUID fields loads the node classes, and their static initializers
		// register them.
		Object[] types = new Object[] { AlbumNode.TUID, ImageNode.TUID, TileNode.TUID };
	}
}
