package qnext.external.services.sphoto.common.c.a;

/**
 * Registers the photo node types (album, photo, tile) with the node factory; making one is
 * enough, before nodes of these types arrive or are made.
 */
public class b
{
	public b()
	{
		Object[] types = new Object[] { c.TUID, e.TUID, d.TUID };
	}
}
