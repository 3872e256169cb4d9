/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import javax.swing.JPopupMenu;

/** A skinned popup menu. */
public class SkinPopupMenu extends JPopupMenu
{
    public SkinPopupMenu()
    {
    }
}
