package qnext.external.services.common.gui.skin;

import com.qnext.skin.InstanceMenu;
import com.qnext.skin.InstanceMenuItem;
import com.qnext.skin.SkinMenu;
import com.qnext.skin.SkinPopupMenu;

import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import qnext.services.api.SkinAPI;

/**
 * This class is an abstract GUI implementation of SkinMenu, which popolates a
 * given skin popup menu with menu items/buttons. Nested menus can be used. The
 * implementation of the GUI controller must define how the menu item is
 * identified within the menu, by returning a unique id/token for any menu item.
 * It can be retrived by the index value. The same class is used for sub menus
 * and main popup menus.
 * 
 * @see #getIdAt(int)
 */
abstract public class AbstractSkinMenu extends SkinComponentList implements MenuListener, PopupMenuListener {
	protected SkinMenu skinMenu;

	private JComponent contextMenu;

	/**
	 * Last state applied by updateEnable; -1 forces the first call to rebuild the menu.
	 */
	int stateLast = -1;

	/**
	 * Maps each sub menu component to its id, so the popup listeners can find the sub menu from
	 * the invoking component. Created lazily by the first sub menu.
	 */
	private Map subMenuMap;

	/**
	 * Creates a skin menu using the given skin API
	 */
	public AbstractSkinMenu(SkinAPI skinAPI) {
		this(skinAPI, true);
	}

	/**
	 * Passing false lets a subclass load the list components later, after its own fields are set
	 * up.
	 */
	protected AbstractSkinMenu(SkinAPI skinAPI, boolean loadListComponent) {
		this.skinAPI = skinAPI;
		skinMenu = skinAPI.getUtility().getSkinMenu();
		if (true == loadListComponent) {
			loadListComponent();
		}
	}

	/**
	 * Constructs a skin popup menu
	 */
	private void createSkinPopupMenu() {
		contextMenu = new SkinPopupMenu();
		skinMenu.initializePopup((SkinPopupMenu) contextMenu);
	}

	/**
	 * Determines if a separator line after this component must be inserted.
	 */
	protected boolean isAddSeparator(String id) {
		return false;
	}

	/**
	 * Checks if the menu item at the id is a {@link javax.swing.JMenu}.<br>
	 * If so then the {@link #getSubMenu(String)}() method will be called! For
	 * sub menus further implementations of this class must be written.
	 * 
	 * @see #getSubMenu(String)
	 */
	protected boolean isSubMenu(String id) {
		return false;
	}

	/**
	 * 
	 * @param id
	 *            The id of the leaf
	 * @return The implementation of this class for the sub menu with the
	 *         given id, or null if there is none.
	 * @see #isSubMenu(String)
	 */
	protected AbstractSkinMenu getSubMenu(String id) {
		return null;
	}

	/**
	 * Gets the state the menu should have based on the menu items id.
	 * 
	 * @return combined state values
	 */
	protected int getMenuState(String id) {
		return 0;
	}

	/**
	 * Entry point for the Gui controller to get the state of this menu.
	 * 
	 * @return combined state values
	 * @see #getMenuState(String)
	 */
	public int getMenuState() {
		return getMenuState(null);
	}

	/**
	 * Sets the context menu, clearing the previous one.
	 */
	protected void setInstanceMenu(InstanceMenu menu) {
		// Children of the previous menu are removed so a reused menu component does not keep stale
		// items.
		if (null != contextMenu) {
			contextMenu.removeAll();
		}
		contextMenu = menu;
		stateLast = -1;
	}

	/**
	 * The number of items in the menu
	 */
	protected abstract int getCount();

	/**
	 * Each Id of every menu item. It must be unique for this menu.
	 */
	protected abstract String getIdAt(int index);

	/**
	 * Constructs the menu item for the given id
	 * 
	 * @param id
	 *            The menu id
	 */
	protected AbstractButton loadComponent(String id) {
		JComponent component;
		// could be a sub menu too
		if (true == isSubMenu(id)) {
			if (null == subMenuMap) {
				subMenuMap = new HashMap();
			}
			// This object listens to the sub menu so that its popup events update the sub menu
			// state.
			component = skinMenu.constructMenu(id, null, this, this);
			subMenuMap.put(component, id);
		} else {
			component = skinMenu.constructMenuItem(id, null, null, null, SwingConstants.CENTER);
		}
		// A missing text is only logged as a warning; the item is still created.
		if (null == ((AbstractButton) component).getText() || ((AbstractButton) component).getText().length() <= 0) {
			qnext.external.services.debug.DebugTrace.traceErr("Menu item has not text: " + id,
					qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
		}
		((AbstractButton) component).setActionCommand(id);
		return ((AbstractButton) component);
	}

	/**
	 * Shows the already updated skin popup menu at the given point (x, y)
	 * within the commponent c.
	 */
	public void show(JComponent c, int x, int y) {
		// top level context menu
		if (contextMenu instanceof InstanceMenu) {
			throw new IllegalStateException("SubMenus are shown automatically.");
		}
		// A menu with no loaded components is a usage error; an empty current state just shows
		// nothing.
		if (listComponent.size() <= 0) {
			throw new IllegalStateException("Menu is not loaded properly!");
		}
		if (0 < contextMenu.getComponents().length) {
			((SkinPopupMenu) contextMenu).show(c, x, y);
		}
	}

	/**
	 * Reflects the given state in the menu.<br>
	 * If the state is zero, the menu will be hidden.<br>
	 * The menu must have been loaded and {@link #getCount()} components must
	 * exist. Adds the menu items whose bits are set in the state. Adds a
	 * separator after items marked by {@link #isAddSeparator(String)} if
	 * further visible items follow.
	 */
	public void updateEnable(int state) {
		if (null == contextMenu)
			createSkinPopupMenu();

		// Skips the rebuild when the state is unchanged, so changes in item components alone are
		// not reflected until the state changes.
		if (state == stateLast) {
			return;
		}

		stateLast = state;

		boolean wasVisible = false;
		if (contextMenu.isVisible()) {
			wasVisible = true;
			contextMenu.setVisible(false);
		}

		contextMenu.removeAll();

		// bit of the current menu item
		int item = 0x01;
		boolean isSomeVisible = false;
		for (int i = 0; i < getCount(); i++) {
			// the state of one menu item
			boolean isVisible = (0 != (item & state));
			if (isVisible) {
				AbstractButton comp = (AbstractButton) listComponent.get(i);
				// add menu item
				if (null != comp) {
					contextMenu.add(comp);
					isSomeVisible = true;
				}
			}
			// add separator
			if (true == isAddSeparator(getIdAt(i)) && isSomeVisible) {
				// don't add at end of menu
				boolean isEndOfMenu = true;
				// Looks ahead for a visible item before the next separator point; a separator is
				// only inserted if one follows.
				for (int m = i + 1; m < getCount(); m++) {
					boolean isVisibleNext = (0 != ((1 << m) & state));
					if (isVisibleNext) {
						if (null != listComponent.get(m)) {
							isEndOfMenu = false;
							break;
						}
						if (isAddSeparator(getIdAt(m)))
							break;
					}
				}

				if (false == isEndOfMenu) {
					skinMenu.addSeparator(contextMenu);
					isSomeVisible = false;
				}
			}
			// next
			item = item << 1;
		}

		// The menu was hidden before rebuilding; it is shown again only for a non-zero state, so a
		// zero state leaves it hidden.
		if (wasVisible) {
			if (0 != state) {
				// have to do this, in order to adjust prefered size to the new
				// size!
				contextMenu.setVisible(true);
				contextMenu.revalidate();
				contextMenu.repaint();
			}
		}
	}

	public void updateCheck(int state) {
		// Sets the check state of each item from bit m of the state; every list component must be
		// an InstanceMenuItem.
		int i = 0x01;
		for (int m = 0; m < listComponent.size(); m++) {
			((InstanceMenuItem) listComponent.get(m)).setState(0 != (i & state));
			i = i << 1;
		}
	}

	public void menuCanceled(MenuEvent arg0) {
	}

	public void menuDeselected(MenuEvent arg0) {
	}

	public void menuSelected(MenuEvent arg0) {
	}

	public void popupMenuCanceled(PopupMenuEvent arg0) {
	}

	/**
	 * Detaches the sub menu from the invoker when it closes, clearing its items.
	 */
	public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {

		JPopupMenu pop = (JPopupMenu) event.getSource();
		InstanceMenu invoker = (InstanceMenu) pop.getInvoker();
		(this.getSubMenu((String) subMenuMap.get(invoker))).setInstanceMenu(null);
	}

	/**
	 * Refreshes the sub menu with its state just before it is shown, using the id registered in
	 * loadComponent.
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
		JPopupMenu pop = (JPopupMenu) event.getSource();
		InstanceMenu invoker = (InstanceMenu) pop.getInvoker();
		String id = ((String) subMenuMap.get(invoker));
		AbstractSkinMenu menu = this.getSubMenu(id);
		int state = this.getMenuState(id);
		menu.setInstanceMenu(invoker);
		menu.updateEnable(state);
	}
}
