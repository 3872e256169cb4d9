package qnext.external.services.sphoto.common.gui;

import java.awt.Rectangle;

/**
 * A rectangle spanned from a start point to a current point (as a mouse drag spans it); its
 * left, top, width and height hold for either direction of the drag.
 */
public class DragRectangle
{
	/**
	 * The start point stays fixed during a drag while the current point follows it. Left, top,
	 * width and height are worked out on each call and never stored.
	 */
	private double startX;
	private double startY;
	private double currentX;
	private double currentY;

	public synchronized void setStartPoint(double x, double y)
	{
		startX = x;
		startY = y;
	}

	public synchronized void setCurrentPoint(double x, double y)
	{
		currentX = x;
		currentY = y;
	}

	/**
	 * Only the current point moves. A negative deltaX puts it left of the start, and getLeft then
	 * returns the current x.
	 */
	public synchronized void setDeltaX(double deltaX)
	{
		currentX = startX + deltaX;
	}

	public synchronized void setDeltaY(double deltaY)
	{
		currentY = startY + deltaY;
	}

	public synchronized void translate(double dx, double dy)
	{
		startX += dx;
		startY += dy;
		currentX += dx;
		currentY += dy;
	}

	public double getStartX()
	{
		return startX;
	}

	public double getStartY()
	{
		return startY;
	}

	public double getCurrentX()
	{
		return currentX;
	}

	public double getCurrentY()
	{
		return currentY;
	}

	public double getLeft()
	{
		return Math.min(startX, currentX);
	}

	public double getTop()
	{
		return Math.min(startY, currentY);
	}

	public double getWidth()
	{
		return Math.abs(currentX - startX);
	}

	public double getHeigh()
	{
		return Math.abs(currentY - startY);
	}

	/**
	 * Each value is rounded separately, so the right edge can differ from the rounded exact edge.
	 * For example, left 1.5 and width 2.5 give 2 and 3, an edge of 5, while the exact edge 4.0
	 * rounds to 4.
	 */
	public Rectangle getRectangle()
	{
		return new Rectangle((int)Math.round(getLeft()), (int)Math.round(getTop()), (int)Math.round(getWidth()), (int)Math.round(getHeigh()));
	}
}
