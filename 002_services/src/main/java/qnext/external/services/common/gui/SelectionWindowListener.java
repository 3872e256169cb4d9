/*
 * Receives the stages of a mouse-driven selection rectangle: a start-location test, then start,
 * drag with the current rectangle, and stop with accept or reject.
 */
package qnext.external.services.common.gui;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public interface SelectionWindowListener {
	public boolean isSelectionWindowStartLocation( Point l );
	public void selectionWindowStart( MouseEvent e );
	public void selectionWindowDrag( MouseEvent e, Rectangle selection );
	public void selectionWindowStop( MouseEvent e, boolean acceptSelection );	
}
