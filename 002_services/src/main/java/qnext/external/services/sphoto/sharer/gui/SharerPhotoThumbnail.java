/*
 * Shows one file-backed photo as a thumbnail in the sharer and keeps its image and rotation in
 * step with the photo's properties. The first paint only registers the thumbnail view's listener
 * and this thumbnail's own updater with the photo, and later paints draw the image. On each
 * property update the updater builds a CachedImageDrawer once a loader exists, then animates any
 * later change of rotation. A failed load or an exception while drawing removes the thumbnail from
 * its album through removeThisThumbnail, which always does its work on the Swing event thread.
 */
package qnext.external.services.sphoto.sharer.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import qnext.external.services.lib.image.RoiImage;
import qnext.external.services.lib.image.CachedImageDrawer;
import qnext.external.services.sphoto.common.c.ImageProperties;

public class SharerPhotoThumbnail extends qnext.external.services.sphoto.common.gui.Thumbnail {
    /**
     * Stays null until a property update finds an image loader, so paints before that draw the
     * frame and title but no image.
     */
    private CachedImageDrawer imageDrawer;
    /**
     * Set on the first paint so the two listeners are registered with the photo once and not on
     * every repaint.
     */
    private boolean hasSubscribeToProperty = false;

    public File file;

    private static final qnext.external.services.develop.measure.Stopwatch measure = null;

    /**
     * Runs on each property update of the photo; it creates the drawer on the first update that
     * finds a loader, then watches the rotation.
     */
    private qnext.external.services.common.data.interf.ThreadSafePropertyUpdater updateProperty = new qnext.external.services.common.data.interf.ThreadSafePropertyUpdater() {
        public void doUpdateProperty(Object updateKey) {
            qnext.external.services.sphoto.sharer.data.a.Image sharerImage = (qnext.external.services.sphoto.sharer.data.a.Image) photoImage;

            int newRotationDegree = photoImage.getAsInteger(ImageProperties.ROTATION_DEGREE, ImageProperties.ROTATION_DEGREE_DEFAULT);

            qnext.external.services.lib.image.a.AbstractImageLoader imageLoader = sharerImage.getImageLoader();

            if (null == imageDrawer && null != imageLoader) {
                imageDrawer = new CachedImageDrawer(imageLoader);

                imageDrawer.setLoadingHandler(new CachedImageDrawer.LoadingHandler() {
                    public void handleException(qnext.external.services.lib.image.ImageLoadException e) {
                        // A photo that cannot be loaded is dropped from the album instead of
                        // leaving an empty thumbnail.
                        removeThisThumbnail();
                    }

                    public void imageLoaded() {
                        // Image parameters are rebuilt from the photo once pixels exist, then a
                        // repaint shows the loaded image.
                        imageParam.init(photoImage, false);
                        getComponent().repaint();
                    }
                });

                imageDrawer.setImageLoadPool(qnext.external.services.sphoto.sharer.data.a.Image.loadImagePool);

                // Both rotation fields start at the stored value, so a photo already at 90 degrees
                // appears at 90 without animating; with both at 90, the test below is false.
                currentRotationDegree = dstRotationDegree = newRotationDegree;
            }

            // Later updates compare with the target rather than the current angle, so a change
            // from 90 to 180 starts one animation toward 180 even while an earlier animation is
            // still running.
            if (newRotationDegree != dstRotationDegree) {
                startRotationAnimation(newRotationDegree);
            }

            getComponent().repaint();
        }
    };

    public SharerPhotoThumbnail(qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame parentComponent,
                                qnext.external.services.sphoto.common.gui.ThumbnailView


                                    thumbnailView, File file,
                                qnext.external.services.sphoto.sharer.data.a.Image photoImage) {
        super(parentComponent, thumbnailView, photoImage);

        this.file = file;

        // The selection checkbox is shown only when the thumbnail sits inside the wizard frame.
        if (parentComponent instanceof qnext.external.services.sphoto.sharer.gui.a.WizardFrame) {
            setCheckboxVisible(true);
        }
    }

    public String getName() {
        return file.getName();
    }

    public void doOnPaint(Graphics g) {
        Image image = null;
        Graphics2D g2d = (Graphics2D) g;

        drawFrame(g);
        drawTitle(g, file.getName());

        // The first paint only subscribes to property updates; the image is drawn on later paints
        if (!hasSubscribeToProperty) {
            hasSubscribeToProperty = true;

            qnext.external.services.sphoto.sharer.data.a.Image sharerImage = (qnext.external.services.sphoto.sharer.data.a.Image) photoImage;
            sharerImage.addListenerUpdateAll(thumbnailView.getUpdatePropertyListener());
            sharerImage.addListenerUpdateAll(updateProperty);
        } else {
            Rectangle imageRegion = getImageRectangle();

            drawImage(g2d, imageRegion.x, imageRegion.y, imageRegion.width, imageRegion.height);

        }
    }

    public void doOnUpdateView(RoiImage buildGraph) {
    }

    public void doOnUpdateProperty() {
    }

    public void doDrawImage(Graphics2D g2d, int x, int y, int w, int h) {
        try {
            if (null != imageDrawer) {
                // Until the drawer exists nothing is drawn; any exception while drawing is printed
                // and the thumbnail is removed.
                imageDrawer.drawImage(g2d, 0, 0, w, h);
            }
        } catch (Exception e) {
            e.printStackTrace();
            removeThisThumbnail();
        }
    }

    private void removeThisThumbnail() {
        // Called from a loader thread, the method reposts itself and returns; the reposted call
        // runs on the event thread and takes the removal path below.
        if (false == SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            removeThisThumbnail();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        JComponent component = getComponent();
        // The album index is this component's position among its parent's children; if it is not
        // found, nothing is removed.
        Component[] components = component.getParent().getComponents();

        for (int i = 0; i < components.length; i++) {
            if (component == components[i]) {
                thumbnailView.removePhotoFromAlbum(i);
                return;
            }
        }
    }

    public void setShared(boolean state) {
        // Repaints only on a real change, so calling setShared(true) twice repaints once.
        boolean needRepaint = state != isShared;

        isShared = state;

        if (needRepaint) {
            getComponent().repaint();
        }
    }
}
