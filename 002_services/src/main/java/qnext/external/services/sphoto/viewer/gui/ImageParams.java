/*
 * Holds an image's pixel size, rotation and aspect ratio, read from an image header property by
 * init, and keeps a normalized limits rectangle derived from the aspect ratio. init fills the
 * fields, can replace width and height with those from a rotation transform, then calls
 * setAspectRatio, which recalculates the limits. getNormLimits is therefore meaningful only after
 * init or setAspectRatio. The limits rectangle is handed out by reference, and destroy nulls it.
 */
package qnext.external.services.sphoto.viewer.gui;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import qnext.external.services.common.data.Property;
import qnext.external.services.lib.e.a.f.Destroyable;
import qnext.external.services.sphoto.common.c.ImageProperties;

public class ImageParams implements Destroyable
{
    /**
     * -1 marks a value that was missing from the header.
     */
    private static final double UNDEFINED_ASPECT_RATIO = -1;
    public static final int UNDEFINED_DIMENSION = -1;
    public static final int UNDEFINED_ROTATION = -1;

    private double aspectRatio = UNDEFINED_ASPECT_RATIO;
    private int imageHeight = UNDEFINED_DIMENSION;
    private int imageWidth = UNDEFINED_DIMENSION;
    private int biggerSide = UNDEFINED_DIMENSION;
    private int rotationDegree = UNDEFINED_ROTATION;

    /**
     * Stays an empty rectangle at the origin until calcLimits first runs.
     */
    private Rectangle2D.Double normLimits = new Rectangle2D.Double();

    //sets up normalized limits at the origin from the aspect ratio, the bigger side being 1
    private void calcLimits()
    {
        double aspect = getAspectRatio();
        normLimits.x = 0;
        normLimits.y = 0;
        // Example: aspect 2.0 (800x400) gives width 1 and height 0.5; aspect 0.5 gives width 0.5
        // and height 1; exactly 1 takes the else branch and yields a unit square.
        if ( 1 < aspect )
        {
            normLimits.width = 1;
            normLimits.height = 1 / aspect;
        }
        else
        {
            normLimits.width = aspect;
            normLimits.height = 1;
        }
    }

    /*
     *  returns normalized limits - rectangle preserving aspect ratio
     */
    public Rectangle2D.Double getNormLimits()
    {
        return normLimits;
    }
    public boolean isValidImage()
    {
        // A missing (-1) or zero side makes the image invalid.
        return ( 0 < imageWidth && 0 < imageHeight );
    }

    public int getWidth()
    {
        return imageWidth;
    }

    public int getHeight()
    {
        return imageHeight;
    }

    public int getBiggerSide()
    {
        return biggerSide;
    }

    public int getRotationDegree()
    {
        return rotationDegree;
    }

    /**
     * sets image param
     *
     * @param imageHeader image header
     * @param rotate flag to apply AffineTransform if true
     * @return true if successful
     */
    public boolean init( Property imageHeader, boolean rotate )
    {
        imageWidth = imageHeader.getAsInteger( ImageProperties.WIDTH_PIXELS, UNDEFINED_DIMENSION );
        imageHeight = imageHeader.getAsInteger( ImageProperties.HEIGHT_PIXELS, UNDEFINED_DIMENSION );
        // Width and height are already overwritten at this point, but rotation, bigger side,
        // aspect and limits keep their previous values.
        if ( 0 == imageHeight || 0 == imageWidth )
        {
            return false;
        }
        rotationDegree = imageHeader.getAsInteger( ImageProperties.ROTATION_DEGREE, UNDEFINED_ROTATION );
        if ( true == rotate )
        {
            AffineTransform noRotateTransform;
            // The header rotation in degrees is applied as given, including -1 when it was
            // missing; the transformed rectangle's size replaces the stored width and height.
            noRotateTransform = AffineTransform.getRotateInstance( Math.toRadians( rotationDegree ) );
            Rectangle rect = qnext.external.services.lib.image.RotationTransforms.transformDimensions( noRotateTransform, imageWidth, imageHeight );
            imageWidth = rect.width;
            imageHeight = rect.height;
        }
        // With one side missing this is the other side; with both missing it is -1.
        biggerSide = Math.max( imageHeight, imageWidth );
        boolean missingValues = UNDEFINED_DIMENSION == imageHeight || UNDEFINED_DIMENSION == imageWidth
                                || UNDEFINED_ROTATION == rotationDegree ;

        // In case of missing values no scaling is applied.
        double aspectRatio = true == missingValues ? 1.0 : ( double ) imageWidth / ( double ) imageHeight;

        // Always reached after the zero check, so the limits are refreshed even when init returns
        // false; missing values give aspect 1.0 and so a unit square.
        setAspectRatio( aspectRatio );
        return !missingValues;
    }

    /**
     * returns aspect ratio, result of division: imageWidth/imageHeight
     * @return the aspect ratio
     */
    public double getAspectRatio()
    {
        return aspectRatio;
    }

    protected void setAspectRatio( double aspectRatio )
    {
        this.aspectRatio = aspectRatio;
        // Keeps normLimits in step with every aspect change, including changes made by subclasses.
        calcLimits();
    }
    public void destroy()
    {
        // init and setAspectRatio must not be called after this, since calcLimits writes into this
        // rectangle.
        normLimits = null;
    }
} // class ImageParams
