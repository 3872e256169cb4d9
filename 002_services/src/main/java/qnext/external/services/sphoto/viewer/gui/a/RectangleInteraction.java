package qnext.external.services.sphoto.viewer.gui.a;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import qnext.external.services.sphoto.common.gui.DragRectangle;

/**
 * A mouse interaction that spans a rectangle over the view; while it is active the rectangle is
 * painted over the photo.
 */
abstract class RectangleInteraction
{
	protected DragRectangle rect = new DragRectangle();
	private final int button;
	private boolean active;

	/** button: the mouse button that drives the interaction. */
	protected RectangleInteraction(int button)
	{
		this.button = button;
	}

	public int getButton()
	{
		return button;
	}

	protected void setStartPoint(double x, double y)
	{
		rect.setStartPoint(x, y);
	}

	protected void setCurrentPoint(double x, double y)
	{
		rect.setCurrentPoint(x, y);
	}

	protected void setActive(boolean active)
	{
		this.active = active;
	}

	public boolean isActive()
	{
		return active;
	}

	/** Draws the rectangle while the interaction is active. */
	public void paint(Graphics g)
	{
		if (false == active)
			return;
		Rectangle r = rect.getRectangle();
		// In XOR mode, drawing the same rectangle twice restores what lay beneath it. Paint mode
		// is set back for later drawing.
		g.setXORMode(Color.WHITE);
		g.drawRect(r.x, r.y, r.width, r.height);
		g.setPaintMode();
	}

	public void destroy()
	{
		// After destroy, painting an active interaction fails.
		rect = null;
	}
}
