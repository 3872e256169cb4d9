/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.Point;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** The copy / select-all menu of skinned text panes. */
public class SkinTextEditContextMenu
{
    public SkinTextEditContextMenu(Skin skin)
    {
    }

    public void trigger(final InstanceTextPane pane, Point point)
    {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem copy = new JMenuItem("Copy");
        copy.addActionListener(e -> pane.copy());
        copy.setEnabled(pane.getSelectedText() != null);
        menu.add(copy);
        JMenuItem all = new JMenuItem("Select All");
        all.addActionListener(e -> pane.selectAll());
        menu.add(all);
        menu.show(pane, point.x, point.y);
    }
}
