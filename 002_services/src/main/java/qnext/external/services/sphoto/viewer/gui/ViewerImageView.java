/*
 * Image component that paints the viewer's current ROI image, scaled to fit and centered in the
 * component. It asks for image data when there is none and on every non-empty resize, and repaints
 * when new data arrives. Before drawing, it pushes quality and progress values from
 * ViewerImageData to any registered indicators. destroy passes to the base class only on the first
 * call.
 */
package qnext.external.services.sphoto.viewer.gui;

import java.awt.Dimension;
import java.awt.Graphics;

import qnext.external.services.lib.image.RoiImage;
import qnext.external.services.lib.image.AbstractBufferedImage;
import qnext.external.services.sphoto.common.c.QualityInfo;
import qnext.external.services.sphoto.viewer.b.ViewerImageData;

public class ViewerImageView extends qnext.external.services.sphoto.common.gui.ImageComponent implements qnext.external.services.lib.e.a.f.Destroyable {

    private int destroyState = 0;

    @Override
    protected void doOnResize(Dimension size) {

        // A collapsed component (zero width or height) does not request an image.
        if (0 == size.getWidth() || 0 == size.getHeight())
            return;

        requestImageToFit(size);
    }

    public ViewerImageView(qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame skinLayout,
            qnext.external.services.sphoto.common.c.b.ImageBase imageModel) {
        super(skinLayout, imageModel);
    }

    public void doOnUpdateView(RoiImage viewData) {
        getComponent().repaint();

    }

    private void updateIndicators(RoiImage viewData) {
        // Check type of view data
        if (viewData instanceof ViewerImageData) {
            ViewerImageData vid = (ViewerImageData) viewData;
            // Quality is updated before progress; other RoiImage types update neither.
            updateQualityLevel(vid.getRoiParam(), vid.getQualityLevelIndicator());
            updateProgress(vid.getWorkProgress());
        }
    }

    private void updateProgress(qnext.external.services.sphoto.common.c.Progress currentProgress) {
        this.currentProgress = currentProgress;
        if (null != updateableProgres)
            updateableProgres.updateProgress(currentProgress);
    }

    private void updateQualityLevel(qnext.external.services.lib.image.RoiParam roiParam, QualityInfo qualityIndicator) {
        // The indicator is filled in only when a listener is registered to receive it.
        if (updateableQualityLevel != null) {
            qualityIndicator.setImageResolution((int) roiParam.getResolution());
            // Best resolution is the longer side of the full image, for example 3000 for
            // 3000x2000.
            qualityIndicator.setBestImageResolution(Math.max(this.imageParam.getWidth(), this.imageParam.getHeight()));
            updateableQualityLevel.updateQualityLevel(qualityIndicator);

        }
    }

    public void doOnPaint(Graphics g) {
        RoiImage imageData = super.getViewData();
        Dimension componentSize = getComponent().getSize();

        // With no data yet, an image is requested for the current size and nothing is drawn on
        // this pass.
        if (imageData == null) {
            requestImageForSize(componentSize);
            return;
        }

        updateIndicators(imageData);

        AbstractBufferedImage abstractBufferedImage = imageData.getImageVariant().getAbstractBufferedImage();
        qnext.external.services.lib.image.RoiParam cropParams = imageData.getRoiParam();

        // Calculate target rectangle
        int x = 0;
        int y = 0;
        int w = (int) componentSize.getWidth();
        int h = (int) componentSize.getHeight();
        // resultMax is the long side the image may take inside the component.
        int resultMax = qnext.external.services.lib.image.ImageFitUtils.getFitIntoResolution(w, h, imageParam.getWidth(),
                imageParam.getHeight());

        // Landscape example: an 800x600 component, aspect 1.5 and resultMax 800 give h = 533, x =
        // 0, y = (600 - 533) / 2 = 33 and w = 800. The else branch does the same for portrait
        // images, centering horizontally.
        if (1 < this.imageParam.getAspectRatio()) {
            h = (int) ((1 / imageParam.getAspectRatio()) * resultMax);
            if (resultMax < w)
                x += (w - resultMax) / 2;
            y += (componentSize.getHeight() - h) / 2;
            w = resultMax;
        } else {
            w = (int) (imageParam.getAspectRatio() * resultMax);
            if (resultMax < h)
                y += (h - resultMax) / 2;
            x += (componentSize.getWidth() - w) / 2;
            h = resultMax;
        }

        // Draws only the crop region named by the ROI parameters into the target rectangle worked
        // out above.
        abstractBufferedImage.drawSubImage(cropParams, false, g, x, y, w, h, null);

    }

    @Override
    public void destroy() {
        // The same one-time guard as the other viewer classes: the first call marks the state and
        // runs the base cleanup, and later calls return.
        if (destroyState == 0) {
            synchronized (this) {
                if (destroyState == 0) {
                    destroyState = 1;
                }
            }
        } else if (destroyState == 1) {
            return;
        }

        super.destroy();

    }

}
