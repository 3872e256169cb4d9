/*
 * Shows a one-item popup menu for a taskbar item and passes its close item to that item's close
 * handling. invokePopupMenu stores the item, enables the close entry and shows the menu;
 * actionPerformed then acts on the stored item.
 */
package qnext.external.services.irc.qnext.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import qnext.external.services.common.gui.skin.MenuListComponent;
import qnext.services.api.SkinAPI;

/** Popup menu of a taskbar item.
*	Dynamic operations inside menu are not enabled.
*/
public class TaskBarPopup extends MenuListComponent implements ActionListener {
	
	private TaskBarItem taskBarItem;

	//onlystatic component
	private static final qnext.external.services.irc.qnext.gui.qnext.b.a.MainSkinIds ids = qnext.external.services.irc.qnext.gui.qnext.b.a.MainSkinIds.getInstance();

	/** accessor string menu items */
	private static final Object[] LIST_MENU_COMMANDS = {
				ids.CLOSE_SOURCE_MENUITEM_ID
			};
	
	private static final int COMP_CLOSE = 0x01;

	public TaskBarPopup(final SkinAPI skinAPI) {
		super(skinAPI);
	}
	
	/**
	 * Must run before actionPerformed, because closing acts on the item stored here.
	 */
	public void invokePopupMenu(TaskBarItem taskBarItem, MouseEvent e) {
		this.taskBarItem = taskBarItem;
		int updateMask = COMP_CLOSE;
		updateEnable(updateMask);
		
		show((JComponent)e.getComponent(), e.getX(), e.getY());
	}

	protected int		getCount() {
		return LIST_MENU_COMMANDS.length;
	}
	
	protected String	getIdAt(int index) {
		return (String)LIST_MENU_COMMANDS[index];
	}
	
	protected ActionListener getListenerAt(int index) {
		return this;
	}

	public void actionPerformed(ActionEvent e) {
		// Compares by reference against the single menu id; any other action command is ignored.
		if (e.getActionCommand() == LIST_MENU_COMMANDS[0]) {
			//close
			taskBarItem.closePressed();				
		}
	}
}
