/*
 * Local photo view that makes itself the owning PhotosPanel's active view when focus is requested,
 * then leaves toolbar button state to that panel.
 */
package qnext.external.services.sphoto.sharer.gui;

import qnext.external.services.common.a.a.FilterSkinGui;

class ActivatingLocalPhotoView extends LocalPhotoView
{
    private final PhotosPanel owner;

    ActivatingLocalPhotoView(PhotosPanel owner, FilterSkinGui gui)
    {
        super(gui);
        
        this.owner = owner;
    }

    public void onRequestFocus()
    {
        owner.activePhotoView = this;
        super.onRequestFocus();
    }
    
    public void setActiveToolbarButtons()
    {
        owner.setActiveToolbarButtons();
    }
}
