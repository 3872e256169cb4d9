package qnext.external.services.sphoto.viewer.gui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import qnext.external.services.lib.image.RoiImage;
import qnext.external.services.lib.image.AbstractBufferedImage;
import qnext.external.services.sphoto.common.gui.ThumbnailSize;
import qnext.external.services.sphoto.common.gui.ThumbnailView;
import qnext.external.services.sphoto.common.c.ImageProperties;

/**
 * Image component showing a photo as a thumbnail.
 */
public class ThumbnailImageComponent extends qnext.external.services.sphoto.common.gui.Thumbnail
{
    /**
     * Set when a new image size is needed; the next paint then asks for an image scaled to the
     * frame.
     */
    private boolean bDirty = true;

    private boolean isFirstTimePropertyUpdate = true;
    private boolean isFirstPaint = true;
    private int     requestedWidth = -1;
    private int     requestedHeight = -1;

    public ThumbnailImageComponent(qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame layout, qnext.external.services.sphoto.common.c.b.ImageBase photoImage, ThumbnailView thumbnailView)
    {
        super(layout, thumbnailView, photoImage);
    }

    public void setThumbnailSize(ThumbnailSize size)
    {
        super.setThumbnailSize(size);

        // A size change only forces a new request once view data exists.
        if(null != getViewData())
        {
            bDirty = true;
        }
    }

    // implementation of the template method from the abstract super class
    public void doOnPaint(Graphics g)
    {
        drawFrame(g);

        RoiImage viewData = getViewData();

        boolean bShouldDrawLoadingMark = false;

        if (viewData instanceof qnext.external.services.sphoto.viewer.b.ViewerImageData)
        {
            // Work not yet begun, with current progress still equal to start, is shown as loading
            // rather than as an empty image.
            bShouldDrawLoadingMark =
                    ((qnext.external.services.sphoto.viewer.b.ViewerImageData)viewData).getWorkProgress().getStart() ==
                    ((qnext.external.services.sphoto.viewer.b.ViewerImageData)viewData).getWorkProgress().getCurrent();
        }

        if(true == isFirstPaint)
        {
            isFirstPaint = false;
            imageParam.init(photoImage, true);
            // This must be done to handle thumbnailView initialization
            // when the component itself was created after the initial
            // update of property has already taken place.
            isFirstTimePropertyUpdate = true;
            doOnUpdateProperty();
        }

        Rectangle rect = getImageRectangle();
        int fx = rect.x;
        int fy = rect.y;
        int fw = rect.width;
        int fh = rect.height;

        if ( null == viewData || bShouldDrawLoadingMark)
        {
            drawLoadingMark(g);
            // Without view data the flag is set again, so every paint keeps asking until an image
            // arrives; a paint in the loading state does not set it.
            if(false == bShouldDrawLoadingMark)
            {
                // force repaints until real drawing
                bDirty = true;
            }
        }
        else // we have some image to represent
        {
            drawImage((Graphics2D)g, fx, fy, fw, fh);
            // After a real draw the next dirty paint always requests again, even at the same size.
            requestedWidth = -1;
            requestedHeight = -1;
        }

        drawTitle(g,super.getName());

        if(bDirty)
        {
            bDirty = false;
            // request an image scaled to the available drawing area size
            if(false == (requestedWidth == fw &&
                    requestedHeight == fh))
            {
                requestedWidth = fw;
                requestedHeight = fh;
                requestImageToFit(new Dimension(fw, fh));
            }
        }
    }

    // draws the image centered and fitted into the given area
    public void doDrawImage(Graphics2D g, int fx, int fy, int fw, int fh)
    {
        RoiImage viewData = getViewData();

        if ( null == viewData )
        {
            return;
        }

        // We have some view data to draw
        AbstractBufferedImage bufImg = viewData.getImageVariant().getAbstractBufferedImage();
        
        int orgWidth = imageParam.getWidth();
        int orgHeight = imageParam.getHeight();
        // A zero height gives an infinite or NaN ratio; the zero fit check just below is what
        // guards the drawing.
        double aspectRatio = (double)orgWidth/orgHeight;

        int fitIntoResolution =
                qnext.external.services.lib.image.ImageFitUtils.getFitIntoResolution(fw, fh, orgWidth, orgHeight);

        if ( 0 == fitIntoResolution)
        {
            // nothing to draw yet
            return;
        }

        int dstWidth;
        int dstHeight;

        // The longer side gets the fit size and the other side is scaled and rounded up, e.g.
        // 400x300 into a fit of 100 gives 100x75, centred on both axes.
        if(1.0 < aspectRatio)
        {
            // wide image
            double invertedAspectRatio = 1.0 / aspectRatio;

            dstWidth = fitIntoResolution;
            dstHeight = (int)Math.ceil(invertedAspectRatio * fitIntoResolution);

            if(fitIntoResolution < fw)
            {
                fx += (fw - fitIntoResolution)/2;
            }

            fy += (fh - dstHeight)/2;
        }
        else
        {
            // tall image
            dstWidth = (int)Math.ceil(aspectRatio * fitIntoResolution);
            dstHeight = fitIntoResolution;

            if(fitIntoResolution < fh)
            {
                fy += (fh - fitIntoResolution)/2;
            }

            fx += (fw - dstWidth)/2;
        }
        bufImg.drawSubImage(viewData.getRoiParam(), false, g, fx, fy, dstWidth, dstHeight, null);
    }

    public void drawLoadingMark(Graphics g)
    {
        g.setFont(skinLayout.getDefaultFont());
        String strMessage = thumbnailView.getGUI().getStringResource(
                qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_CLN_LOADING);
        FontMetrics fmetrics = g.getFontMetrics();
        int strWidth = fmetrics.stringWidth(strMessage);
        // Centred horizontally in the frame, with the baseline at half the frame height.
        int fx = (getFrameWidth() - strWidth) / 2;
        int fy = getFrameHeight() / 2;

        g.drawString(strMessage, fx, fy);
    }

    // this method will be called whenever a property representing the view is updated
    public void doOnUpdateView(RoiImage dvi)
    {
        getComponent().repaint();
    }

    // this method will be called whenever a property representing the image is updated
    public void doOnUpdateProperty()
    {
        int degrees = photoImage.getAsInteger(
                ImageProperties.ROTATION_DEGREE, ImageProperties.ROTATION_DEGREE_DEFAULT);

        // The first update takes the stored angle as the starting point with no animation;
        // doOnPaint resets the flag so a component built later also starts from the current angle.
        if(true == isFirstTimePropertyUpdate)
        {
            isFirstTimePropertyUpdate = false;

            dstRotationDegree = degrees;
            currentRotationDegree = degrees;
            originalRotationDegree = degrees;
        }

        if(degrees != dstRotationDegree)
        {
            // animate the rotation to the new angle
            startRotationAnimation(degrees);
        }
        else
        {
            // no rotation needed, just repaint
            getComponent().repaint();
        }
    }
}
