/*
 * Passes each key press to the accelerator manager of the owner view's skin layout, so skin
 * shortcuts fire from the thumbnail panel.
 */
package qnext.external.services.sphoto.common.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class AcceleratorKeyListener extends KeyAdapter
{
    private final ThumbnailView owner;
    
    AcceleratorKeyListener(ThumbnailView owner)
    {
        this.owner = owner;
    }
    
    public void keyPressed(KeyEvent e)
    {
        owner.gui.getSkinLayout().getAcceleratorManager().processKeyEvent(e);
    }
}
