/*
 * Paints one sharer photo in the slide show through its own PanelUI, rotated by the photo's stored
 * rotation. setPhotoImage moves the property listener from the previous photo to the new one and
 * disposes the painter when the photo changes. The listener creates a CachedImageDrawer once the
 * photo has a loader, and every property update or finished load calls each registered UIListener
 * through fireUpdateUI. destroy releases the painter and drops the UI, so getUI returns null
 * afterwards.
 */
package qnext.external.services.sphoto.sharer.gui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.plaf.PanelUI;

import qnext.external.services.lib.image.RotationTransforms;
import qnext.external.services.lib.image.CachedImageDrawer;
import qnext.external.services.sphoto.common.gui.slideshow.SlideShowDialog;
import qnext.external.services.sphoto.common.c.ImageProperties;

public class SharerSlideShowPanel extends qnext.external.services.sphoto.common.gui.slideshow.SlideShowItem {
    /**
     * Null until the photo has a loader; it is cleared when a different photo is set and on
     * destroy.
     */
    CachedImageDrawer imagePainter;
    qnext.external.services.sphoto.sharer.data.a.Image sharerPhotoImage;

    private PanelUI ui = new PanelUI() {
        public void paint(Graphics g, JComponent c) {
            // With no painter yet, the panel paints nothing.
            if (null == imagePainter) {
                return;
            }

            Graphics2D g2d = (Graphics2D) g;
            // Saved so the rotation added below can be undone and does not affect later painting
            // on the same Graphics.
            AffineTransform transformBackUp = g2d.getTransform();

            qnext.external.services.lib.image.RoiParam imageRegion = imagePainter.getCachedRegion();

            // The stored rotation is in degrees and is converted to radians for the transform.
            AffineTransform rotationTransform = AffineTransform.getRotateInstance(Math.toRadians(
                    sharerPhotoImage.getAsInteger(ImageProperties.ROTATION_DEGREE, ImageProperties.ROTATION_DEGREE_DEFAULT)));


            // The drawing area is the component size passed through the rotation rather than the
            // raw width and height.
            Rectangle transformedDimensions = RotationTransforms.transformDimensions(rotationTransform,
                    c.getWidth(), c.getHeight());

            // The rotation is only applied once the cached region has a resolution
            if (0 != imageRegion.getResolution()) {
                g2d.transform(RotationTransforms.getCenteredRotation(rotationTransform,
                        true,
                        (int) transformedDimensions.getWidth(),
                        (int) transformedDimensions.getHeight()));
            }

            imagePainter.drawImage(g, 0, 0, (int) transformedDimensions.getWidth(),
                    (int) transformedDimensions.getHeight());

            // The transform is restored under the same condition that changed it, so an unrotated
            // paint leaves it untouched.
            if (0 != imageRegion.getResolution()) {
                g2d.setTransform(transformBackUp);
            }
        }
    };

    /**
     * The set is synchronized, but iteration still has to hold its lock, which fireUpdateUI does
     * explicitly.
     */
    private Set uiListeners = Collections.synchronizedSet(new HashSet());

    private qnext.external.services.common.data.interf.ThreadSafePropertyUpdater updateProperty = new qnext.external.services.common.data.interf.ThreadSafePropertyUpdater() {
        public void doUpdateProperty(Object updateKey) {
            qnext.external.services.lib.image.a.AbstractImageLoader imageLoader = sharerPhotoImage.getImageLoader();

            // A painter is made only once per photo and only when a loader exists; every other update just
            // asks listeners to refresh.
            if ((null != imagePainter) || (null == imageLoader)) {
                fireUpdateUI();
                return;
            }

            // The painter is bound to this photo's loader, which is why a different photo needs a
            // fresh painter.
            imagePainter = new CachedImageDrawer(imageLoader);

            imagePainter.setLoadingHandler(new CachedImageDrawer.LoadingHandler() {
                public void handleException(qnext.external.services.lib.image.ImageLoadException e) {
                    // A load failure is only printed; the slide stays empty and is not removed.
                    e.printStackTrace();
                }

                public void imageLoaded() {
                    fireUpdateUI();
                }
            });

            imagePainter.setImageLoadPool(qnext.external.services.sphoto.sharer.data.a.Image.loadImagePool);

            fireUpdateUI();
        }
    };

    public SharerSlideShowPanel(SlideShowDialog slideShowDialog) {
        super(slideShowDialog);
    }

    public void setPhotoImage(qnext.external.services.sphoto.common.gui.slideshow.Rotatable photoImage) {
        // The old photo's listener is detached first, so its later updates no longer reach this
        // panel.
        if (null != sharerPhotoImage) {
            sharerPhotoImage.removeListenerUpdateAll(updateProperty);
        }

        // Setting the same photo again keeps the painter and its cache; only a different photo
        // disposes it.
        if ((sharerPhotoImage != photoImage) && (null != imagePainter)) {
            qnext.external.services.lib.e.a.f.Disposer.destroy(imagePainter);
            imagePainter = null;
        }

        // Any Rotatable that is not a sharer Image fails this cast.
        sharerPhotoImage = (qnext.external.services.sphoto.sharer.data.a.Image) photoImage;
        sharerPhotoImage.addListenerUpdateAll(updateProperty);
    }

    public qnext.external.services.sphoto.common.gui.slideshow.Rotatable getPhotoImage() {
        return sharerPhotoImage;
    }

    public void addUIListener(UIListener eh) {
        synchronized (uiListeners) {
            uiListeners.add(eh);
        }
    }

    public void removeUIListener(UIListener eh) {
        synchronized (uiListeners) {
            uiListeners.remove(eh);
        }
    }

    public void fireUpdateUI() {
        synchronized (uiListeners) {
            // Handlers run with the lock held, so adds and removes from other threads wait until
            // every handler has returned.
            for (Iterator eh = uiListeners.iterator(); eh.hasNext();) {
                UIListener nextHandler = (UIListener) eh.next();

                nextHandler.updateUI();
            }
        }
    }

    public javax.swing.plaf.PanelUI getUI() {
        return ui;
    }

    public void destroy() {
        qnext.external.services.lib.e.a.f.Disposer.destroy(imagePainter);
        imagePainter = null;
        // After this, getUI returns null and paints through the old UI find no painter.
        ui = null;
    }

    /**
     * Called whenever the panel's image or its loading state changes and the slide should be
     * redrawn.
     */
    public static interface UIListener {
        public void updateUI();
    }
}
