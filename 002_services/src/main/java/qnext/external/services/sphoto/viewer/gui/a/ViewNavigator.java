package qnext.external.services.sphoto.viewer.gui.a;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Moves and zooms the view of a photo: keeps the view state (ViewCoordinates) of the component,
 * keeps the view over the photo (a photo smaller than the view is centred) and asks the component
 * for the part of the photo that the view then shows.
 */
class ViewNavigator implements qnext.external.services.lib.e.a.f.Destroyable
{
	/** The zoom of one zoom in or zoom out step. */
	public static final double ZOOM_SCALE = 2.0;

	private ProcessImageComponent component;
	private ViewCoordinates curState;

	ViewNavigator(ProcessImageComponent component)
	{
		this.component = component;
		curState = new ViewCoordinates(component);
	}

	public ViewCoordinates getCurState()
	{
		return curState;
	}

	/** Fits the whole photo into the view. */
	public void fit()
	{
		curState.setScaleFactor(1.0);
		update();
	}

	/**
	 * Whether the view can zoom by scale: not beyond one pixel of the view for a pixel of the
	 * photo, nor out beyond the fitted photo.
	 */
	public boolean zoomLimitCheck(double scale)
	{
		// Zooming in is allowed until the resolution reaches the photo's bigger side, and zooming
		// out down to scale factor 1, the fitted photo. A factor of 2 with scale 0.5 gives 1 and
		// is allowed; a factor of 1 with scale 0.5 is refused.
		double resolution = curState.getResolution() * scale;
		if (1.0 < scale)
			return resolution <= component.getImageParam().getBiggerSide();
		return 1.0 <= curState.getScaleFactor() * scale;
	}

	/** Zooms by scale, keeping the photo's point under (x, y) of the view in place. */
	public void zoom(double scale, int x, int y)
	{
		double resolution = curState.getResolution();
		// The photo point under (x, y), in normalized units, is kept so the view can be moved to
		// leave it under the same pixel.
		double normX = curState.getNormLeft() + x / resolution;
		double normY = curState.getNormTop() + y / resolution;
		// resolution / scale factor is the resolution at factor 1, so maxScale is the factor at
		// which the resolution reaches the bigger side. Fitted resolution 500 and bigger side 2000
		// give maxScale 4. The factor is clamped to [1, maxScale], and to 1 when maxScale is below
		// 1.
		double maxScale = component.getImageParam().getBiggerSide() / (resolution / curState.getScaleFactor());
		curState.setScaleFactor(Math.max(1.0, Math.min(Math.max(1.0, maxScale), curState.getScaleFactor() * scale)));
		resolution = curState.getResolution();
		curState.setNormLeft(normX - x / resolution);
		curState.setNormTop(normY - y / resolution);
		update();
	}

	/** Zooms so that rect of the view fills the view. */
	public void zoomInto(Rectangle rect)
	{
		// An empty rectangle changes nothing.
		if (0 >= rect.width || 0 >= rect.height)
			return;
		double resolution = curState.getResolution();
		double normX = curState.getNormLeft() + rect.x / resolution;
		double normY = curState.getNormTop() + rect.y / resolution;
		// The smaller ratio keeps all of rect in view: a view of 800 by 600 and a rect of 200 by
		// 100 give min(4, 6) = 4.
		double fit = Math.min(component.getComponent().getWidth() / (double)rect.width, component.getComponent().getHeight() / (double)rect.height);
		double maxScale = component.getImageParam().getBiggerSide() / (resolution / curState.getScaleFactor());
		curState.setScaleFactor(Math.max(1.0, Math.min(Math.max(1.0, maxScale), curState.getScaleFactor() * fit)));
		// The rectangle's corner becomes the view's top left; update then keeps the view over the
		// photo.
		curState.setNormLeft(normX);
		curState.setNormTop(normY);
		update();
	}

	/** Moves the photo by (dx, dy) pixels of the view. */
	public void pan(int dx, int dy)
	{
		// Dragging right moves the view left over the photo.
		curState.setNormLeft(curState.getNormLeft() - curState.normalize(dx));
		curState.setNormTop(curState.getNormTop() - curState.normalize(dy));
		update();
	}

	/** Keeps the view over the photo and asks for the part of the photo it shows. */
	public void update()
	{
		// Before the photo's size is known, nothing moves and nothing is requested.
		if (false == component.getImageParam().isValidImage())
			return;
		curState.getResolution();
		Rectangle2D.Double limits = component.getImageParam().getNormLimits();
		curState.setNormLeft(keepWithin(curState.getNormLeft(), curState.getNormWidth(), limits.width));
		curState.setNormTop(keepWithin(curState.getNormTop(), curState.getNormHeight(), limits.height));
		Rectangle2D.Double view = new Rectangle2D.Double(curState.getNormLeft(), curState.getNormTop(), curState.getNormWidth(), curState.getNormHeight());
		// Only the part of the view that lies over the photo is requested.
		Rectangle2D.Double roi = (Rectangle2D.Double)view.createIntersection(limits);
		component.requestView(new qnext.external.services.lib.image.RoiParam(roi, curState.getResolution()));
	}

	private static double keepWithin(double start, double viewSize, double size)
	{
		// A photo no larger than the view gets a negative or zero start, so it is centred: size
		// 0.6 in a view of 1.0 gives -0.2. Otherwise the start is clamped to [0, size - viewSize].
		if (size <= viewSize)
			return (size - viewSize) / 2;
		return Math.max(0, Math.min(size - viewSize, start));
	}

	public void destroy()
	{
		if (null != curState)
			curState.destroy();
		curState = null;
		component = null;
	}
}
