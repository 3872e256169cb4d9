/*
 * Turns a skin frame action event into a call on the photo GUI listener. The first element of the
 * event collection is matched against a fixed set of action names, and the matching perform method
 * on PhotosGuiListener runs. Subclasses supply the frame token.
 */
package qnext.external.services.sphoto.common.gui.b;

import com.qnext.skin.InstanceQuery;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import qnext.external.services.common.gui.skin.AbstractFrameCallback;

public abstract class PhotoFrameActionHandler
extends AbstractFrameCallback {
    private static final boolean isDebug = false;

    @Override
    protected void parseFrameAction(InstanceQuery componentId, Collection event) {
        // With no listener attached, the event is dropped without being read.
        if (null == this.guiListener) {
            return;
        }
        // The inherited guiListener must be a PhotosGuiListener, or this cast throws
        // ClassCastException.
        PhotosGuiListener photosListener = (PhotosGuiListener)this.guiListener;
        String name = "";
        Iterator it = event.iterator();
        try {
            // Only the first element is read. A name outside the list below falls through with no
            // call, and any later elements are never looked at.
            Object o = it.next();
            if (o.equals("IncreaseThumbnailSize")) {
                photosListener.performIncreaseThumbnailSize();
            } else if (o.equals("DecreaseThumbnailSize")) {
                photosListener.performDecreaseThumbnailSize();
            } else if (o.equals("DetailsView")) {
                photosListener.performDetailsView();
            } else if (o.equals("ThumbnailView")) {
                photosListener.performThumbnailView();
            } else if (o.equals("SelectAll")) {
                photosListener.performSelectAll();
            } else if (o.equals("SelectNone")) {
                photosListener.performSelectNone();
            } else if (o.equals("Slideshow")) {
                photosListener.performSlideshow();
            } else if (o.equals("FullView")) {
                photosListener.performFullView();
            }
        }
        catch (NoSuchElementException e) {
            // an event without an action is ignored
        }
    }

    protected abstract String getFrameToken();
}
