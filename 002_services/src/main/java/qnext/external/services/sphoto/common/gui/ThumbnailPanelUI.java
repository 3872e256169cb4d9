/*
 * Works as the look of the thumbnail panel. installUI hands the panel to a SelectionWindowUI,
 * which calls back isSelectionWindowStartLocation, selectionWindowStart, selectionWindowDrag and
 * selectionWindowStop as a rectangle is dragged. A DropTargetAdapter records the point of each
 * dragOver and drop, and getDropLocation_2 reads it back. That adapter is attached only after
 * installUI, once the panel's "transferHandler" property changes and the panel has a drop target.
 */
package qnext.external.services.sphoto.common.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicPanelUI;

import qnext.external.services.common.gui.SelectionWindowListener;
import qnext.external.services.common.gui.SelectionWindowUI;

/**
 * Look of the thumbnail panel: a rectangle dragged over free space selects the thumbnails it
 * touches (Ctrl keeps the earlier selection), and the place of a drag and drop over the panel is
 * kept for the drop.
 */
class ThumbnailPanelUI extends BasicPanelUI implements SelectionWindowListener
{
	private final ThumbnailView owner;
	private final SelectionWindowUI selectionWindowUI = new SelectionWindowUI(this);
	/**
	 * Null until the first dragOver or drop; it then keeps the last point and is never cleared
	 * here.
	 */
	private Point dropLocation;

	private final DropTargetAdapter dropTracker = new DropTargetAdapter() {
		public void dragOver(DropTargetDragEvent dtde) {
			dropLocation = dtde.getLocation();
		}

		public void drop(DropTargetDropEvent dtde) {
			dropLocation = dtde.getLocation();
		}
	};

	/** Follows the drags over the panel once it can take drops. */
	private final java.beans.PropertyChangeListener transferHandlerListener = new java.beans.PropertyChangeListener() {
		public void propertyChange(java.beans.PropertyChangeEvent evt) {
			JComponent c = (JComponent)evt.getSource();
			if (null == c.getDropTarget())
				return;
			// Removing first keeps repeated transferHandler changes from registering dropTracker
			// twice on the same drop target.
			c.getDropTarget().removeDropTargetListener(dropTracker);
			try
			{
				c.getDropTarget().addDropTargetListener(dropTracker);
			}
			catch (java.util.TooManyListenersException e)
			{
				e.printStackTrace();
			}
		}
	};

	ThumbnailPanelUI(ThumbnailView owner)
	{
		this.owner = owner;
	}

	public SelectionWindowUI getSelectionWindowUI()
	{
		return selectionWindowUI;
	}

	public Point getDropLocation_2()
	{
		return dropLocation;
	}

	public void installUI(JComponent c)
	{
		super.installUI(c);
		selectionWindowUI.attachToComponent(c);
		// Only later changes fire this listener, so a transfer handler set before installUI is not
		// tracked.
		c.addPropertyChangeListener("transferHandler", transferHandlerListener);
	}

	public void uninstallUI(JComponent c)
	{
		selectionWindowUI.detachFromComponent(c);
		c.removePropertyChangeListener("transferHandler", transferHandlerListener);
		if (null != c.getDropTarget())
			c.getDropTarget().removeDropTargetListener(dropTracker);
		super.uninstallUI(c);
	}

	public void paint(Graphics g, JComponent c)
	{
		// The panel is painted first so the selection rectangle is drawn over it.
		super.paint(g, c);
		selectionWindowUI.paint(g, c);
	}

	public boolean isSelectionWindowStartLocation(Point pt)
	{
		// A selection drag starts only on free space, where no thumbnail is under pt.
		return null == owner.getThumbnailComponentAt(pt);
	}

	public void selectionWindowStart(MouseEvent evt)
	{
		owner.requestFocus();
		if (false == evt.isControlDown())
			owner.selectAll(false);
	}

	public void selectionWindowDrag(MouseEvent evt, Rectangle rectangle)
	{
		int count = owner.jThumbnailPanel.getComponentCount();
		for (int index = 0; index < count; index++)
		{
			Component comp = owner.jThumbnailPanel.getComponent(index);
			// The child index doubles as the item index, so child order must match the view's
			// order. With five thumbnails and a rectangle touching 1 and 2, those are selected;
			// without Ctrl, 0, 3 and 4 are deselected.
			if (comp.getBounds().intersects(rectangle))
				owner.setSelectedItem(index, true);
			else if (false == evt.isControlDown())
				owner.setSelectedItem(index, false);
		}
	}

	public void selectionWindowStop(MouseEvent evt, boolean b)
	{
		owner.jThumbnailPanel.repaint();
	}
}
