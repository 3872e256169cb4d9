/*
 * Builds affine transforms that rotate an image about its centre, and caches the ones built for
 * thumbnails. getThumbnailRotationTransform looks up a RotationKey in a static map of soft
 * references. On a miss it composes a shift to the thumbnail's top-left corner with
 * getCenteredRotation. getCenteredRotation sizes the rotated bounds with transformDimensions and
 * may shrink the result using ImageFitUtils.getFitIntoResolution. A cached transform can be
 * reclaimed by the garbage collector, and it is then rebuilt and stored again.
 */
package qnext.external.services.lib.image;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Rotation Factory that prevents creating repetitive Rotation Transforms.
 *
 */
public class RotationTransforms {

    private static RotationTransforms rotationFactory = new RotationTransforms();

    /**
     * Maps each RotationKey to a SoftReference to its transform; entries are only added or
     * replaced, never removed.
     */
    private static Map thumbnailRotationFactoryMap = new HashMap();

    /**
     * Shared by all callers and replaced on each call to getThumbnailRotationTransform.
     */
    private static RotationKey rotKey;

    private RotationTransforms() {
        // do nothing.
    }

    public static RotationTransforms getInstance() {
        return rotationFactory;
    }

    public AffineTransform getThumbnailRotationTransform(int rotation, int topLeftImageX, int topLeftImageY, float thumbnailWidth, float thumbnailHeight, int imageWidth, int imageHeight) {
        rotKey = new RotationKey(rotation, thumbnailWidth, thumbnailHeight, topLeftImageX, topLeftImageY, imageWidth, imageHeight);

        AffineTransform forward = null;
        // A key can still be present after its referent was collected, so a missing reference and
        // a null get() both fall through to rebuilding.
        Reference ref = (Reference) thumbnailRotationFactoryMap.get(rotKey);

        if (ref != null) {
            forward = (AffineTransform) ref.get();
        }

        if (forward != null) {
            return forward;
        }

        // Centres and rotates the thumbnail-sized area, with the image size as the display size
        // for the shrink factor, then moves the result to the top-left image offset.
        AffineTransform offsetTransform = AffineTransform.getTranslateInstance(topLeftImageX, topLeftImageY);
        offsetTransform.concatenate(getCenteredRotation(AffineTransform.getRotateInstance(Math.toRadians(rotation)),
                false,
                thumbnailWidth, thumbnailHeight,
                imageWidth, imageHeight));
        // The cached instance itself is returned, so a caller that modifies it changes what later
        // calls with an equal key receive.
        thumbnailRotationFactoryMap.put(rotKey, new SoftReference(offsetTransform));

        return offsetTransform;
    }

    public static Rectangle transformDimensions(AffineTransform rotationTransform, int srcWidth, int srcHeight) {
        // getBounds rounds outward to whole pixels; e.g. 90 degrees applied to 100x50 gives x=-50,
        // y=0, width 50, height 100.
        Shape b = new Rectangle(srcWidth, srcHeight);
        return rotationTransform.createTransformedShape(b).getBounds();
    }

    // transform dimensions forward
    public static Rectangle2D.Double transformDimensions(AffineTransform rotationTransform, double srcWidth, double srcHeight) {
        Rectangle2D.Double b = new Rectangle2D.Double(0, 0, srcWidth, srcHeight);
        return transformRectangle(rotationTransform, b);
    }

    // transform rectangle forward
    public static Rectangle2D.Double transformRectangle(AffineTransform rotationTransform, Rectangle2D.Double rectangleToTransform) {

        // Transform Rectangle
        double[] rectCoordinates = new double[8];
        // Corners go top-left, top-right, bottom-right, bottom-left as x,y pairs, so all four
        // points are transformed in one call.
        rectCoordinates[0] = rectangleToTransform.x;
        rectCoordinates[1] = rectangleToTransform.y;
        rectCoordinates[2] = rectangleToTransform.x + rectangleToTransform.width;
        rectCoordinates[3] = rectangleToTransform.y;
        rectCoordinates[4] = rectangleToTransform.x + rectangleToTransform.width;
        rectCoordinates[5] = rectangleToTransform.y + rectangleToTransform.height;
        rectCoordinates[6] = rectangleToTransform.x;
        rectCoordinates[7] = rectangleToTransform.y + rectangleToTransform.height;
        double[] tranformedCoordinates = new double[8];
        rotationTransform.transform(rectCoordinates, 0, tranformedCoordinates, 0, 4);

        // obtain bounding box for rotated rectangle
        double minX = Double.MAX_VALUE;
        // Starting from opposite extremes lets the first corner set every limit; ii << 1 is the x
        // slot of corner ii and the next slot is its y.
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (int ii = 0; ii < 4; ii++) {
            double x = tranformedCoordinates[ii << 1];
            double y = tranformedCoordinates[(ii << 1) + 1];
            if (minX > x)
                minX = x;
            if (maxX < x)
                maxX = x;

            if (minY > y)
                minY = y;
            if (maxY < y)
                maxY = y;
        }

        return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
    }

    public static AffineTransform getCenteredRotation(int degrees,
                                                      boolean widthAndHeightTransposed,
                                                      int imageWidth, int imageHeight) {
        return  getCenteredRotation(AffineTransform.getRotateInstance(Math.toRadians(degrees)),
                widthAndHeightTransposed,
                imageWidth, imageHeight);
    }

    public static AffineTransform getCenteredRotation(int degrees,
                                                      boolean widthAndHeightTransposed,
                                                      float imageWidth, float imageHeight,
                                                      int srcWidth, int srcHeight) {
        return  getCenteredRotation(AffineTransform.getRotateInstance(Math.toRadians(degrees)),
                widthAndHeightTransposed,
                imageWidth, imageHeight,
                srcWidth, srcHeight);
    }

    /**
     * A point is moved so the image centre sits at the origin, rotated, optionally scaled, then
     * moved to the new centre; concatenate and translate take effect in the reverse of the order
     * written.
     */
    public static AffineTransform getCenteredRotation(AffineTransform rotationTransform,
                                                      boolean widthAndHeightTransposed,
                                                      float imageWidth, float imageHeight,
                                                      int displayWidth, int displayHeight) {

        AffineTransform offsetTransform = new AffineTransform();
        Rectangle2D.Double tBounds = transformDimensions(rotationTransform, imageWidth, imageHeight);
        // Centring on half the rotated bounds puts the output in a box of the rotated size; a 90
        // degree turn of 200x100 lands in 0..100 by 0..200.
        if (true == widthAndHeightTransposed) {
            offsetTransform.translate(tBounds.width / 2.0, tBounds.height / 2.0);
        } else {
            offsetTransform.translate(imageWidth / 2.0f, imageHeight / 2.0f);
        }
        if (false == widthAndHeightTransposed) {
            double scale;
            // Scale stays 1 when the rotated width equals the image width, e.g. at 0 degrees or
            // for a square image.
            if (imageWidth == tBounds.width) scale = 1.0;
            else {
                // Example: image 200x100, display 400x200, 90 degrees: translatedWidth =
                // fit(200,100,400,200) = 200 and translatedHeight = fit(200,100,200,400) = 100, so
                // scale 0.5 shrinks the rotated 100x200 content to 50x100 inside the 200x100 area.
                int translatedWidth = ImageFitUtils.getFitIntoResolution((int) imageWidth, (int) imageHeight,
                                                                    displayWidth, displayHeight);
                int translatedHeight = ImageFitUtils.getFitIntoResolution((int) imageWidth, (int) imageHeight,
                                                                     displayHeight, displayWidth);
                scale = translatedHeight / (double) translatedWidth;
            }
            offsetTransform.scale(scale, scale);
        }
        offsetTransform.concatenate(rotationTransform);
        offsetTransform.translate(-imageWidth / 2f, -imageHeight / 2f);

        return offsetTransform;
    }


    public static AffineTransform getCenteredRotation(AffineTransform rotationTransform,
                                                      boolean widthAndHeightTransposed,
                                                      int srcWidth, int srcHeight) {

        AffineTransform offsetTransform = new AffineTransform();
        if (true == widthAndHeightTransposed) {
            Rectangle bounds = transformDimensions(rotationTransform, srcWidth, srcHeight);
            offsetTransform.translate(bounds.width / 2, bounds.height / 2);
        } else {
            // Same composition as the float overload but without scaling; integer halves round
            // down, so a width of 101 pivots at 50.
            offsetTransform.translate(srcWidth / 2, srcHeight / 2);
        }
        offsetTransform.concatenate(rotationTransform);
        offsetTransform.translate(-srcWidth / 2, -srcHeight / 2);

        return offsetTransform;
    }

    /**
     * Returns the given number of degrees limited to the 0-359 range.
     * eg: given 360 would return 0, 540 - would return 180, -270 - 90 etc.
     */
    public static int getDegreeWithinLimits(int degrees) {
        // Example: -270 becomes 90 after one addition, and 725 needs two subtractions to reach 5;
        // the loop repeats while either step fired.
        int iDegree = degrees;
        boolean limit = false;
        do {
            limit = false;
            if (iDegree >= 360) {
                iDegree -= +360;
                limit = true;
            }
            if (iDegree < 0) {
                iDegree += 360;
                limit = true;
            }
        } while (true == limit);
        return iDegree;
    }

    /**
     * Key for the thumbnail cache; equals compares all seven fields, so a hash collision only
     * slows the lookup and never returns another key's transform.
     */
    private static class RotationKey {

        private final int rotationDegree;

        private final float thumbnailWidth;

        private final float thumbnailHeight;

        private final int offsetX;

        private final int offsetY;

        private final int imageWidth;

        private final int imageHeight;

        private int hash;

        public RotationKey(int rotationDegree, float thumbnailWidth, float thumbnailHeight, int offsetX, int offsetY, int imageWidth, int imageHeight) {
            this.rotationDegree = rotationDegree;
            this.thumbnailWidth = thumbnailWidth;
            this.thumbnailHeight = thumbnailHeight;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            calculateHash();
        }

        private void calculateHash() {

            // Addition binds tighter than the shifts and |, so the truncated thumbnail width and
            // both image sizes are summed before being or-ed in; the fields are final, so a hash
            // computed once stays valid.
            hash = this.rotationDegree << 24 | this.offsetX << 20 | this.offsetY << 16 | (int) thumbnailHeight << 8 | (int) thumbnailWidth + this.imageWidth + this.imageHeight;
        }

        public int hashCode() {
            return hash;
        }

        public boolean equals(Object o) {

            if (o instanceof RotationKey) {
                RotationKey key = (RotationKey) o;

                return key.offsetX == this.offsetX && key.offsetY == this.offsetY && key.rotationDegree == this.rotationDegree && key.thumbnailHeight == this.thumbnailHeight && key.thumbnailWidth == this.thumbnailWidth && key.imageWidth == this.imageWidth && key.imageHeight == this.imageHeight;
            }

            return false;
        }
    }
}
