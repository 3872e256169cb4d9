package qnext.external.services.sphoto.viewer.gui.a;

/**
 * What a mouse click on the photo view does: move the photo, zoom in or out at the point, or zoom
 * into a dragged rectangle.
 */
public final class l extends qnext.external.services.lib.e.a.IntEnum
{
	public static final l PAN = new l(0);
	public static final l ZOOM_IN = new l(1);
	public static final l ZOOM_OUT = new l(2);
	public static final l ZOOM_INTO = new l(3);

	private l(int value)
	{
		super(value);
	}
}
