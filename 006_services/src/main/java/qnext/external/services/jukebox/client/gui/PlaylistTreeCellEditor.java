package qnext.external.services.jukebox.client.gui;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import qnext.external.services.common.data.c.PropertyPosition;
import qnext.external.services.jukebox.common.f.CategoryType;

/**
 * This class is being used as the <CODE>TreeCellEditor<CODE> inside <CODE>KJBClientGui</CODE>.
 */
public class PlaylistTreeCellEditor extends DefaultCellEditor {

	private JTree tree;
	
	public PlaylistTreeCellEditor(JTextField textField, JTree tree) {
		super(textField);
		this.tree = tree;
	}
	
	/**
	 * Decides whether the use can edit the tree item specified by the  
	 * the EventObject. 
	 *
	 * @param event object describes event trigger for the edit operation.
	 *		  
	 * @return false if the path under the mouse, or the selected path when no event
	 *		   is given, is not a <CODE>Playlist Instance</CODE>; true otherwise.
	 */
	public boolean isCellEditable(EventObject event) {

		// Stays null for a non-mouse event, which falls through to allow editing.
		TreePath path = null;

		if(null != event){
			if(event instanceof MouseEvent) {
				MouseEvent mouseEvent = (MouseEvent)event;
				path = tree.getPathForLocation(mouseEvent.getX(),
											   mouseEvent.getY());
			}
		}
		else {
			// A null event means a programmatic start such as from a menu, so the current
			// selection decides.
			path = tree.getSelectionPath();
		}

		if(null != path){ //if call from menu  OR listener we know path, so check...
			return isPathEditable(path);
		}

		//what are you trying to edit?...they didn't click in tree so let them edit it anyway
		return true;
	}


	/**
	 * Check if TreePath point to instance for editable.
	 * 
	 * @param path the <CODE>TreePath</CODE> of the object to be checked.
	 * 
	 * @return true if object is instance of <CODE>PLAYLIST_INSTANCE</CODE>. false otherwise.
	 */
	private boolean isPathEditable(TreePath path) {

		// Every tree node must be of type CategoryTreeNode; another node class throws ClassCastException.
		PropertyPosition element =
			((CategoryTreeNode)path.getLastPathComponent()).getElement();

		if (null == element) {
			return false;
		}
		else {

			CategoryType instanceType =
				CategoryType.getInstanceType(element);

			if(CategoryType.PLAYLIST_INSTANCE != instanceType) {
				return false;
			}
			else {
				return true;
			}
		}
	}
}
