package qnext.external.services.sphoto.viewer.gui.a;

/**
 * Where the view of a photo stands: the zoom over the fitted photo (scaleFactor), the pixels of a
 * unit of the photo's normalized coordinates (resolution, the bigger side of the photo being one
 * unit) and the normalized point of the photo at the view's top left corner.
 */
public class ViewState implements Cloneable
{
	double scaleFactor = 1.0;
	double resolution;
	double normLeft;
	double normTop;

	public double getScaleFactor()
	{
		return scaleFactor;
	}

	public double getResolution()
	{
		return resolution;
	}

	/**
	 * super.clone copies every field, and all four are primitives, so the copy and this state
	 * share nothing.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
