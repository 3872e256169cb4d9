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
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import qnext.external.services.debug.DebugTrace;
import qnext.services.api.SkinAPI;

/**
 * Extend this class and override loadComponent(String id) method. 
 * 
 * Everything is aware about sub menus!
 * 
 */
public abstract class MenuListComponent extends SkinComponentList

implements MenuListener, PopupMenuListener {
    protected SkinMenu skinMenu;

    private JComponent contextMenu;

    private Map subMenuMap;

    /**
     * Last bitmask passed to updateEnable; -1 ensures the first call always rebuilds.
     */
    int stateLast = -1;

    public MenuListComponent(SkinAPI skinAPI) {
        this(skinAPI, true);
    }

    protected MenuListComponent(SkinAPI skinAPI, boolean load) {
        // Set before loading, since loadComponent reads skinMenu.
        this.skinAPI = skinAPI;
        skinMenu = skinAPI.getUtility().getSkinMenu();

        if (true == load) {
            loadListComponent();
        }
    }

    private void createSkinPopupMenu() {
        contextMenu = new SkinPopupMenu();
        skinMenu.initializePopup((SkinPopupMenu) contextMenu);
    }

    /** Needed often to construct long menu -> separator groups */
    protected boolean isAddSeparator(String id) {
        return false;
    }

    /**
     * If reimplementing this function, ensure to implement getSubMenu(id) too.
     */
    protected boolean isSubMenu(String id) {
        return false;
    }

    protected MenuListComponent getSubMenu(String id) {
        return null;
    }

    /**
     * Must return state for any menu item.
     */
    protected int getMenuState(String id) {
        return 0;
    }

    public int getMenuState() {
        return getMenuState(null);
    }

    protected void setInstanceMenu(InstanceMenu instanceMenu) {
        if (null != contextMenu) {
            contextMenu.removeAll();
        }
        contextMenu = instanceMenu;
        stateLast = -1;
    }

    protected abstract int getCount();

    protected abstract String getIdAt(int index);

    protected AbstractButton loadComponent(String id) {

        AbstractButton menuItem = null;
        // Check for sub menu, if it is so, then install menu books!
        if (true == isSubMenu(id)) {

            // Maps each submenu button to its id so the popup events can find the matching
            // submenu.
            if (null == subMenuMap) {
                subMenuMap = new HashMap();
            }
            menuItem = skinMenu.constructMenu(id, null, this, this);
            subMenuMap.put(menuItem, id);
        }
        else {
            // menu item was normal menu item - adds menu item to this menu.
            menuItem = skinMenu.constructMenuItem(id, null, null, null, 0);
        }
        // A menu item with no text only logs a warning and is still returned.
        if ((null == menuItem.getText()) || (0 >= menuItem.getText().length())) {
            DebugTrace.traceErr("Menu item has not text: " + id, DebugTrace.TraceLevel.WARNING, false);
        }
        menuItem.setActionCommand(id);

        return menuItem;
    }

    /**
     * Shows the popup menu; sub menus are shown automatically.
     */
    public void show(JComponent invoker, int x, int y) {
        // Submenus are shown by their parent menus, and an empty menu shows nothing.
        if (contextMenu instanceof InstanceMenu) {
            throw new IllegalStateException("SubMenus are shown automatically.");

        }
        else if (0 >= listComponent.size()) {
            throw new IllegalStateException("Menu is not loaded properly!");
        }

        if (0 < contextMenu.getComponents().length) {
            ((SkinPopupMenu) contextMenu).show(invoker, x, y);
        }

    }

    /**
     * This functions loads a menu using XML and bit settings (bitmask) on each
     * menu item in the parameter.
     * 
     * Load only 32 items into one menu! (MAX Bit Size)
     */
    public void updateEnable(int bits) {

        // Bit n of the mask enables item n, so only the first 32 items can be enabled.
        if (null == contextMenu) {
            createSkinPopupMenu();
        }
        // avoid partially redundant calls
        if (bits == stateLast) {
            return;
        }
        stateLast = bits;
        boolean wasVisible = false;

        if (true == contextMenu.isVisible()) {
            wasVisible = true;

            contextMenu.setVisible(false);
        }
        // removes all childs from menu
        contextMenu.removeAll();
        int bit = 1;
        boolean itemAdded = false;
        for (int index = 0; index < getCount(); index++) {

            if (bit == (bit & bits)) {

                // Gets JMenuItem or MenuList from cache
                AbstractButton menuItem = (AbstractButton) listComponent.get(index);

                if (null != menuItem) {
                    contextMenu.add(menuItem);
                    itemAdded = true;
                }
            }

            // Adds separator?
            /*
             * if (** it should: isAdditSeparator(id) **) then if( (** if items
             * were added: itemAdded ** ) and ( ** and next items have at least
             * one item: boolean: findNext(next item id) ** ) ) add separator
             */

            if (true == isAddSeparator(getIdAt(index)) && true == itemAdded) {
                boolean findNext = false;

                for (int nextIndex = index + 1; nextIndex < getCount(); nextIndex++) {
                    // A separator goes in only when a later enabled item exists before the next
                    // separator group, so no separator ends up trailing or doubled.
                    if ((1 << nextIndex) != (bits & (1 << nextIndex))) {
                        continue;
                    }

                    if (null != ((AbstractButton) listComponent.get(nextIndex))) {
                        // item found
                        findNext = true;
                        break;
                    }
                    // addSeparator could have still occured...
                    if (true == isAddSeparator(getIdAt(nextIndex))) {
                        break;
                    }
                }
                if (true == findNext) {
                    skinMenu.addSeparator(contextMenu);
                    itemAdded = false;
                }
            }
            bit <<= 1;
        }
        // Reshown only if it was visible and some item is enabled.
        if (true == wasVisible && 0 != bits) {
            contextMenu.setVisible(true);
            contextMenu.revalidate();
            contextMenu.repaint();
        }
    }

    public void updateCheck(int bits) {
        int bit = 1;
        InstanceMenuItem menuItem;
        for (int index = 0; index < listComponent.size(); index++) {
            menuItem = (InstanceMenuItem) listComponent.get(index);
            // Every item must be an InstanceMenuItem, and bit n sets its checked state.
            menuItem.setState(bit == (bit & bits));

            bit <<= 1;
        }
    }

    // Unused MenuListener Events
    public void menuCanceled(MenuEvent e) {
    }

    public void menuDeselected(MenuEvent e) {
    }

    public void menuSelected(MenuEvent e) {
    }

    // Unused PopopListener Events
    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // menu is not visible any more, when this is called
        InstanceMenu menuItem = (InstanceMenu) ((JPopupMenu) e.getSource()).getInvoker();
        // Clears the submenu's contents when it closes, so the next opening rebuilds it from the
        // current state.
        getSubMenu((String) subMenuMap.get(menuItem)).setInstanceMenu(null);

    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        InstanceMenu menuItem = (InstanceMenu) ((JPopupMenu) e.getSource()).getInvoker();
        String id = (String) subMenuMap.get(menuItem);

        MenuListComponent menuListComponent = getSubMenu(id);

        // Forcing the menu back to the invoking submenu makes updateEnable build into it;
        // setInstanceMenu resets stateLast, so the rebuild always runs.
        int state = getMenuState(id);
        menuListComponent.setInstanceMenu(menuItem);
        menuListComponent.updateEnable(state);
    }
}
