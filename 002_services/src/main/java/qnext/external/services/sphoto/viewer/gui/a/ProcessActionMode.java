package qnext.external.services.sphoto.viewer.gui.a;

/**
 * What a mouse click on the photo view does: move the photo, zoom in or out at the point, or zoom
 * into a dragged rectangle.
 */
public final class ProcessActionMode extends qnext.external.services.lib.e.a.IntEnum
{
	/**
	 * The values 0 to 3 only tell the modes apart; the photo view compares modes by identity.
	 */
	public static final ProcessActionMode PAN = new ProcessActionMode(0);
	public static final ProcessActionMode ZOOM_IN = new ProcessActionMode(1);
	public static final ProcessActionMode ZOOM_OUT = new ProcessActionMode(2);
	public static final ProcessActionMode ZOOM_INTO = new ProcessActionMode(3);

	private ProcessActionMode(int value)
	{
		super(value);
	}
}
