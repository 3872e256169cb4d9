/*
 * Handles mouse presses and releases on the viewer's tree: a press without the left button selects
 * the row under the pointer, and a popup-trigger event opens the viewer's context menu there.
 */
package qnext.external.services.common.data.h;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

class TreeMouseListener extends MouseAdapter
{
	private final NodeViewer owner;
	TreeMouseListener(NodeViewer owner_)
	{
		this.owner = owner_;
	}
	public void mousePressed(final MouseEvent e) 
	{
		/* Select the node under the pointer unless the left button is down */
		final int MASK = InputEvent.BUTTON1_DOWN_MASK;
		// Selecting before the menu opens makes the popup actions work on the row that was
		// clicked.
		if((MASK & e.getModifiersEx()) == 0)
		{
			final TreePath selectedTreePath = this.owner.instanceTree.
								getPathForLocation(e.getX(), e.getY());
			this.owner.instanceTree.addSelectionPath(selectedTreePath);
		}
		if (e.isPopupTrigger())	
		{		
			this.owner.invokePopupTrigger(e.getX(), e.getY());	
		}			
		
	};
	public void mouseReleased(final MouseEvent e){
		// Checked on release too, because some platforms raise the popup trigger there.
		if (e.isPopupTrigger())	
		{		
			this.owner.invokePopupTrigger(e.getX(), e.getY());	
		}	
	};
}
