/*
 * Shared photo view over a local view, possibly null, that makes itself the owning PhotosPanel's
 * active view on focus and leaves toolbar button state to that panel.
 */
package qnext.external.services.sphoto.sharer.gui;

import qnext.external.services.common.a.a.FilterSkinGui;

class ActivatingVirtualPhotoView extends SharedPhotoView
{
    private final PhotosPanel owner;

    ActivatingVirtualPhotoView(PhotosPanel owner, FilterSkinGui gui, LocalPhotoView localPhotoView)
    {
        super(gui, localPhotoView);
        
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
