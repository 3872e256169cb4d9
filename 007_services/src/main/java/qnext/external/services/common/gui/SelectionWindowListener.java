/*
 * Declares callbacks for a mouse-driven selection window: a check on a start point, then start,
 * drag (with a rectangle) and stop notifications.
 */
package qnext.external.services.common.gui;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public interface SelectionWindowListener {
	public boolean isSelectionWindowStartLocation(Point pt);

	public void selectionWindowStart(MouseEvent evt);

	public void selectionWindowDrag(MouseEvent evt, Rectangle rectangle);

	public void selectionWindowStop(MouseEvent evt, boolean b);
}
