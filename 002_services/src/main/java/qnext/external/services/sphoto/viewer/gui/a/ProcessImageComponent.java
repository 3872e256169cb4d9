/*
 * The expanded viewer's photo. One mouse adapter turns presses, drags and clicks into calls on a
 * ViewNavigator, which holds the view state and, after each pan or zoom, calls requestView with
 * the part of the photo to show. That part arrives through doOnUpdateView and is drawn in
 * doOnPaint at the view's resolution. A CursorManager keeps the action mode and the cursor, and a
 * ZoomIntoInteraction spans the zoom into rectangle. The first fit waits until imageParam accepts
 * the photo and the component has a width.
 */
package qnext.external.services.sphoto.viewer.gui.a;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;


/**
 * The photo of the expanded viewer: shows the part of the photo that its view state gives and
 * gets it progressively, the coarse layers of the photo's pyramid first. The mouse moves the
 * photo or zooms into it, as the action mode (setProcessActionMode) says.
 */
public class ProcessImageComponent extends qnext.external.services.sphoto.common.gui.ImageComponent
{
	private ViewNavigator processor;
	private CursorManager cursorManager;
	private ZoomIntoInteraction zoomInto;
	/**
	 * The last mouse point of a drag, so that each drag event pans only by the step since the
	 * previous event.
	 */
	private int lastX;
	private int lastY;
	/**
	 * Set once the first fit has run; until then doOnPaint draws only the background.
	 */
	private boolean fitted;

	/**
	 * One adapter is added as both the mouse listener and the motion listener in the constructor,
	 * and both are removed in destroy.
	 */
	private final MouseAdapter mouseListener = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			lastX = e.getX();
			lastY = e.getY();
			cursorManager.setCursor(MouseEvent.MOUSE_PRESSED);
			if (ProcessActionMode.ZOOM_INTO == cursorManager.getProcessActionMode())
				zoomInto.start(e.getX(), e.getY());
		}

		public void mouseDragged(MouseEvent e) {
			if (ProcessActionMode.PAN == cursorManager.getProcessActionMode()) {
				// lastX and lastY move on after each step; without that each event would pan by
				// the whole distance from the press again.
				processor.pan(e.getX() - lastX, e.getY() - lastY);
				lastX = e.getX();
				lastY = e.getY();
			} else if (ProcessActionMode.ZOOM_INTO == cursorManager.getProcessActionMode()) {
				zoomInto.move(e.getX(), e.getY());
			}
		}

		public void mouseReleased(MouseEvent e) {
			cursorManager.setCursor(MouseEvent.MOUSE_RELEASED);
			if (ProcessActionMode.ZOOM_INTO == cursorManager.getProcessActionMode())
				zoomInto.stop(e.getX(), e.getY());
		}

		// Clicks act only in ZOOM_IN or ZOOM_OUT mode. ZOOM_SCALE is 2.0, so a click doubles or
		// halves the zoom. At scale factor 1, zoom out asks for 1 * 0.5 below 1, the check fails
		// and only the cursor changes.
		public void mouseClicked(MouseEvent e) {
			double scale;
			if (ProcessActionMode.ZOOM_IN == cursorManager.getProcessActionMode())
				scale = ViewNavigator.ZOOM_SCALE;
			else if (ProcessActionMode.ZOOM_OUT == cursorManager.getProcessActionMode())
				scale = 1 / ViewNavigator.ZOOM_SCALE;
			else
				return;
			if (processor.zoomLimitCheck(scale))
				processor.zoom(scale, e.getX(), e.getY());
			else
				cursorManager.setCursorUnavailable();
		}
	};

	public ProcessImageComponent(qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame skinLayout,
			qnext.external.services.sphoto.common.c.b.ImageBase photoImage)
	{
		super(skinLayout, photoImage);
		processor = new ViewNavigator(this);
		cursorManager = new CursorManager(this);
		zoomInto = new ZoomIntoInteraction(this, processor);
		getComponent().addMouseListener(mouseListener);
		getComponent().addMouseMotionListener(mouseListener);
		// Called after cursorManager exists, since it sets the mode there.
		setProcessActionMode(ProcessActionMode.ZOOM_IN);
	}

	public void setProcessActionMode(ProcessActionMode mode)
	{
		cursorManager.setProcessActionMode(mode);
		// The cursor shows the released look of the new mode straight away.
		cursorManager.setCursor(MouseEvent.MOUSE_RELEASED);
	}

	public ProcessActionMode getProcessActionMode()
	{
		return cursorManager.getProcessActionMode();
	}

	/** Zooms in (scale above 1) or out at the middle of the view, where the limits allow. */
	public boolean zoom(double scale)
	{
		if (false == processor.zoomLimitCheck(scale))
			return false;
		// The middle of the view stays in place, as with a click there.
		processor.zoom(scale, getComponent().getWidth() / 2, getComponent().getHeight() / 2);
		return true;
	}

	/** Shows the whole photo. */
	public void fit()
	{
		processor.fit();
	}

	void requestView(qnext.external.services.lib.image.RoiParam roi)
	{
		requestRoi(roi);
		getComponent().repaint();
	}

	protected void doOnResize(Dimension size)
	{
		// A component that is not laid out yet is skipped.
		if (0 == size.width || 0 == size.height)
			return;
		// The zoom stays as it was; update then asks for the part of the photo that the new size
		// shows.
		processor.getCurState().setScaleFactor(processor.getCurState().getScaleFactor());
		processor.update();
	}

	public void doOnUpdateProperty()
	{
		// the photo's size is known: start with the whole photo
		if (false == fitted && imageParam.init(photoImage, true) && 0 < getComponent().getWidth())
		{
			fitted = true;
			processor.fit();
		}
		getComponent().repaint();
	}

	public void doOnUpdateView(qnext.external.services.lib.image.RoiImage viewData)
	{
		currentProgress = ((qnext.external.services.sphoto.viewer.b.ViewerImageData)viewData).getWorkProgress();
		if (null != updateableProgres)
			updateableProgres.updateProgress(currentProgress);
		getComponent().repaint();
	}

	public void doOnPaint(Graphics g)
	{
		if (false == fitted)
			doOnUpdateProperty();
		g.setColor(Color.DARK_GRAY);
		g.fillRect(0, 0, getComponent().getWidth(), getComponent().getHeight());
		qnext.external.services.lib.image.RoiImage viewData = getViewData();
		if (null != viewData && fitted)
		{
			ViewCoordinates view = processor.getCurState();
			double resolution = view.getResolution();
			Rectangle2D.Double buffer = viewData.getRoiParam().getRoi();
			// The arrived buffer is in normalized units and is placed relative to the view's top
			// left. Example: buffer.x 0.25, normLeft 0.2 and resolution 800 give x = round(0.05 *
			// 800) = 40; a buffer width of 0.5 gives w = 400.
			int x = (int)Math.round((buffer.x - view.getNormLeft()) * resolution);
			int y = (int)Math.round((buffer.y - view.getNormTop()) * resolution);
			int w = (int)Math.round(buffer.width * resolution);
			int h = (int)Math.round(buffer.height * resolution);
			// The view data holds only the buffer, so the source rectangle starts at 0, 0 in the
			// buffer's own units.
			qnext.external.services.lib.image.RoiParam whole = new qnext.external.services.lib.image.RoiParam(
				new Rectangle2D.Double(0, 0, buffer.width, buffer.height), viewData.getRoiParam().getResolution());
			viewData.getImageVariant().getAbstractBufferedImage().drawSubImage(whole, false, g, x, y, w, h, null);
		}
		// Painted last, so the rectangle lies over the photo.
		zoomInto.paint(g);
	}

	/** What the view shows now, as an image; null before any of the photo arrived. */
	public BufferedImage getVisiblePart()
	{
		if (null == getViewData() || 0 >= getComponent().getWidth() || 0 >= getComponent().getHeight())
			return null;
		BufferedImage image = new BufferedImage(getComponent().getWidth(), getComponent().getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// The same paint path draws into the image, so the result matches the screen, the dark
		// background and the zoom into rectangle included.
		doOnPaint(g);
		g.dispose();
		return image;
	}

	public void destroy()
	{
		// The listeners go first, so that no mouse event reaches the helpers after they are
		// destroyed.
		getComponent().removeMouseListener(mouseListener);
		getComponent().removeMouseMotionListener(mouseListener);
		super.destroy();
		zoomInto.destroy();
		cursorManager.destroy();
		processor.destroy();
	}
}
