/*
 * Abstract slide-show entry that keeps its owning dialog, wraps one Rotatable photo, and supplies
 * the PanelUI the dialog installs on its image panel when shown.
 */
package qnext.external.services.sphoto.common.gui.slideshow;

import javax.swing.plaf.PanelUI;

public abstract class SlideShowItem
              implements qnext.external.services.lib.e.a.f.Destroyable 
{
    protected SlideShowDialog dialog = null;
    
    public SlideShowItem(SlideShowDialog dialog)
    {
        this.dialog = dialog;
    }
    
    public abstract void setPhotoImage(Rotatable photoImage);
    public abstract Rotatable getPhotoImage();
    public abstract PanelUI getUI();

}
