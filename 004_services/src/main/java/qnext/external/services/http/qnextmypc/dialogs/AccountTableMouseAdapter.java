/*
 * Routes mouse clicks on the accounts table and on its parent container to the controller. A
 * double-click on the table opens the modify dialog, a click elsewhere clears the selection, and a
 * right-click opens the context menu.
 */
package qnext.external.services.http.qnextmypc.dialogs;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class AccountTableMouseAdapter extends MouseAdapter {
	private final MyPcController controller;

	AccountTableMouseAdapter(final MyPcController controller) {
		super();
		this.controller = controller;
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getSource() == controller.instanceTableAccounts) {
			if (e.getClickCount() > 1) {
				controller.onModifyAccount();
			}
		} else {
			controller.instanceTableAccounts.requestFocusInWindow();
			controller.instanceTableAccounts.clearSelection();
		}
		// This is checked after the handling above, so on the parent the selection is already
		// cleared when the menu opens.
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			controller.showMenuContext(e.getX(), e.getY());
		}
	}
}
