package qnext.external.services.lib.image;

import java.awt.geom.Rectangle2D;

/**
 * ***********************************************************************************************
 * <code>ImageFitUtils</code> provides functions for image and fit utils
 * that are dependent on actual image width (in pixels).
 * *********************************************************************************************
 */
public class ImageFitUtils
{
    /**
     * Returns a width, not a size: for a landscape source it is clamped by the buffer width and
     * the height that follows from it; otherwise the height bound is applied first.
     */
    public static int getFitIntoResolution(int bufferWidth, int bufferHeight, int sourceWidth, int sourceHeight) {
        // A sourceHeight of zero gives an infinite or NaN ratio; callers must pass positive
        // dimensions.
        double aspectRatio = sourceWidth / (double)sourceHeight;
        int resultingWidth;

        if (1.0 < aspectRatio) {
            resultingWidth = Math.min(bufferWidth, sourceWidth);
            // Example: buffer 100x50 and source 400x300 (ratio 1.333) give width 100 and height
            // ceil(75) = 75, which exceeds 50, so the width becomes ceil(50*1.333) = 67.
            int estimatedHeight = (int)Math.ceil(resultingWidth * (1 / aspectRatio));
            if (bufferHeight < estimatedHeight) {
                resultingWidth = (int)Math.ceil(bufferHeight * aspectRatio);
            }
        } else {
            // For portrait or square sources the height bound is computed here, and the value
            // returned is still derived from it.
            resultingWidth = Math.min(bufferHeight, sourceHeight);
            int estimatedWidth = (int)Math.ceil(resultingWidth * aspectRatio);
            if (bufferWidth < estimatedWidth) {
                resultingWidth = (int)Math.ceil(bufferWidth / aspectRatio);
            }
        }

        return resultingWidth;
    }

    /**
     * Normalises the longer side to 1.0. Example: ratio 2.0 gives a 1.0 x 0.5 ROI and ratio 0.5
     * gives 0.5 x 1.0.
     */
    public static Rectangle2D.Double getFullImageRoi(double aspectRatio)
    {
        Rectangle2D.Double roi = new Rectangle2D.Double();
        double roiWidth, roiHeight;

        if (1.0 < aspectRatio) {
            roiWidth = 1.0;
            roiHeight = 1.0 / aspectRatio;
        } else {
            roiWidth = aspectRatio;
            roiHeight = 1.0;
        }
        roi.setRect(0, 0, roiWidth, roiHeight);

        return roi;
    }

    /**
     * Calculates whether view fits within data buffer. Calculates
     * viewROI relative to data buffer. Inaccuracies of up to
     * <code>bufferMargin</code> pixels at data buffer borders are tolerated.
     * Also correct ViewROI for such inaccuracies at data buffer borders.
     *
     * @param view          the view whose ROI is checked
     * @param bufferMargin  tolerated margin in pixels (width and height)
     * @param bufferView    the view describing the data buffer
     * @param relViewROI    if not null, receives the view ROI relative to the buffer and the buffer resolution
     * @return means view fits within data buffer
     */
    public static boolean calculateViewWithinBuffer(RoiParam view,
                                                    Rectangle2D.Double bufferMargin,
                                                    RoiParam bufferView,
                                                    RoiParam relViewROI) {
        // based on view (viewRoi normalized at #1.0#), calculate buffer relation by using buffer resolution
        Rectangle2D.Double viewRoi = view.getRoi();
        Rectangle2D.Double bufferRoi = bufferView.getRoi();
        double resolution = bufferView.getResolution();
        Rectangle2D.Double relativeViewROI = new Rectangle2D.Double(viewRoi.getX() - bufferRoi.getX() ,
                                                                    viewRoi.getY() - bufferRoi.getY(),
                                                                    viewRoi.getWidth(), viewRoi.getHeight());

        // The margin is given in buffer pixels, so dividing by the resolution turns it into the
        // normalised ROI units.
        double tollerateXmax = bufferMargin.getWidth() / resolution;
        double tollerateYmax = bufferMargin.getHeight() / resolution;
        // The right and bottom edges are taken before x and y are snapped, so the edge test below
        // uses the uncorrected position.
        double viewROIRight = relativeViewROI.getX() + relativeViewROI.getWidth();
        double viewRoiBottom = relativeViewROI.getY() + relativeViewROI.getHeight();
        if (Math.abs(relativeViewROI.x) < tollerateXmax) relativeViewROI.x = 0;
        if (Math.abs(relativeViewROI.y) < tollerateYmax) relativeViewROI.y = 0;
        // try to correct for horizontal buffer margins
        if (Math.abs((bufferRoi.getWidth()) - viewROIRight) < tollerateXmax)
            relativeViewROI.width = (bufferRoi.getWidth()) - relativeViewROI.x;
        // try to correct for vertical buffer margins
        if (Math.abs((bufferRoi.getHeight()) - viewRoiBottom) < tollerateYmax)
            relativeViewROI.height = (bufferRoi.getHeight()) - relativeViewROI.y;

        // The view fits only if, after snapping, it starts at or after the buffer origin and ends
        // within the buffer width and height.
        boolean viewWithinBuffer = !((relativeViewROI.getX() < 0) || (relativeViewROI.getY() < 0) ||
                                       ((bufferRoi.getWidth()) < (relativeViewROI.getX()) + (relativeViewROI.getWidth())) ||
                                       ((bufferRoi.getHeight()) < (relativeViewROI.getY()) + (relativeViewROI.getHeight())));

        if (null != relViewROI) {
            relViewROI.setRoi(relativeViewROI);
            relViewROI.setResolution(resolution);
        }

        return viewWithinBuffer;
    }
}
