/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.event.ActionListener;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuListener;

/** Builds skinned menus: items carry the id given to constructMenuItem. */
public class SkinMenu
{
    private final Skin skin;
    private final Map ids = new WeakHashMap();

    SkinMenu(Skin skin)
    {
        this.skin = skin;
    }

    /**
     * A menu item with text, or key's text where text is null, added to parent when given. Its
     * action command is its text where text is given, else key.
     */
    public InstanceMenuItem constructMenuItem(String key, String text, ActionListener listener, JComponent parent, int id)
    {
        InstanceMenuItem item = new InstanceMenuItem();
        item.setText(text != null ? text : key != null ? skin.findStringTableEntry(key) : "");
        if (key != null && text == null)
            item.setActionCommand(key);
        if (listener != null)
            item.addActionListener(listener);
        synchronized (ids)
        {
            ids.put(item, Integer.valueOf(id));
        }
        if (parent != null)
            parent.add(item);
        return item;
    }

    public int getMenuItemID(InstanceMenuItem item)
    {
        synchronized (ids)
        {
            Integer id = (Integer)ids.get(item);
            return id == null ? -1 : id.intValue();
        }
    }

    /** A sub menu with key's text, heard by the menu and popup listeners given. */
    public InstanceMenu constructMenu(String key, Object icon, Object menuListener, Object popupListener)
    {
        InstanceMenu menu = new InstanceMenu();
        menu.setText(key == null ? "" : skin.findStringTableEntry(key));
        if (menuListener instanceof MenuListener)
            menu.addMenuListener((MenuListener)menuListener);
        if (popupListener instanceof PopupMenuListener)
            menu.getPopupMenu().addPopupMenuListener((PopupMenuListener)popupListener);
        return menu;
    }

    /** A sub menu with text, or key's text where text is null. */
    public InstanceMenu constructMenu(String key, String text)
    {
        InstanceMenu menu = new InstanceMenu();
        menu.setText(text != null ? text : key == null ? "" : skin.findStringTableEntry(key));
        return menu;
    }

    public void addSeparator(JComponent menu)
    {
        if (menu instanceof JPopupMenu)
            ((JPopupMenu)menu).addSeparator();
        else if (menu instanceof JMenu)
            ((JMenu)menu).addSeparator();
    }

    public void initializePopup(SkinPopupMenu popup)
    {
        popup.removeAll();
    }
}
