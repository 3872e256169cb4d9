/*
 * Clears the owner view's whole selection when a mouse button is released, unless Ctrl is held.
 */
package qnext.external.services.sphoto.common.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DeselectMouseListener extends MouseAdapter
{
    private final ThumbnailView owner;

    DeselectMouseListener(ThumbnailView owner)
    {
        this.owner = owner;
    }

    public void mouseReleased(MouseEvent e)
    {
        // Releases already consumed by another listener leave the selection alone.
        if (true == e.isConsumed())
            return;
        
        // keep the selection while Ctrl is held
        if (0 == (e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK))
        {
            owner.selectAll(false);
        }
    }
}
