/*
 * Gives the owner view's thumbnail panel keyboard focus on any mouse press; the view registers it
 * on its viewport and vertical scroll bar.
 */
package qnext.external.services.sphoto.common.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressFocusMouseListener extends MouseAdapter
{
    private final ThumbnailView owner;

    PressFocusMouseListener(ThumbnailView owner)
    {
        this.owner = owner;
    }

    public void mousePressed(MouseEvent e)
    {
        owner.requestFocus();
    }
}
