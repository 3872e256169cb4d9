package qnext.external.services.sphoto.viewer.gui.a;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;

import qnext.external.services.sphoto.common.PhotoDebugFlags;
import qnext.external.services.sphoto.common.gui.DragRectangle;

/**
 * Rubber-band zoom: drag out a rectangle over the image, and on release it is stretched to the
 * image aspect ratio and zoomed into.
 */
class ZoomIntoInteraction extends RectangleInteraction implements Interaction
{

    private Point paintOffset = new Point();
    private Robot robot;
    private  boolean inZoomIntoMode;
    private qnext.external.services.sphoto.common.gui.ImageComponent component;
    private  static final boolean isZoomFixed = false;
    private ViewNavigator processor;

    /**
     * constructs interaction
     *
     * @param component interaction delegating component
     * @param processor view processor
     */
    public ZoomIntoInteraction( qnext.external.services.sphoto.common.gui.ImageComponent component, ViewNavigator processor )
    {
        super( 1 );
        this.processor = processor;
        this.component = component;
    }

    /**
     * drop the references to the object
     */
    public void destroy()
    {
        component = null;
        paintOffset = null;
        robot = null;
        super.destroy();
    }

    /**
     * return true if the given screen position is over the image area.
     *
     * @param x the screen point x coordinate
     * @param y the screen point y coordinate
     * @return the flag
     */
    private boolean isOverImage( int x, int y )
    {
        boolean isOverImage = false;
        DragRectangle imageBorders = getImageBorders();
        double startX = imageBorders.getStartX();
        double startY = imageBorders.getStartY();
        double currentX = imageBorders.getCurrentX();
        double currentY = imageBorders.getCurrentY();

        // The right and bottom edges are exclusive.
        isOverImage = ( x >= startX ) && ( x < currentX ) && ( y >= startY ) && ( y < currentY );
        return isOverImage;
    }

    /*
     *  starts the zoom into action at the given point if zooming is possible and the point is over the image
     */
    public synchronized boolean start( int x, int y )
    {
        boolean started = false;

        {
            // Will not start once the zoom limit is reached or when the press is outside the
            // image.
            if ( true == processor.zoomLimitCheck( ViewNavigator.ZOOM_SCALE ) )
            {
                if ( true == isOverImage( x, y ) )
                {
                    inZoomIntoMode = true;
                    //setup initial conditions
                    setStartPoint( x, y );
                    setCurrentPoint( x, y );
                    started = true;
                }
            }
        }

        return started;
    }

    /*
     *  saves zoom into coordinates
     */
    public synchronized boolean stop( int x, int y )
    {
        if ( true == inZoomIntoMode )
        {
            Rectangle limits = processor.getCurState().getPixelizedLimits();

            // The rectangle is widened to the image aspect before the paint offset is taken off,
            // turning view coordinates back into component coordinates.
            setRectKeepAspect( x, y, limits );
            Rectangle rect = this.rect.getRectangle();

            rect.x -= paintOffset.x;
            rect.y -= paintOffset.y;
            processor.zoomInto( rect );
            switchOff();
            return true;
        }
        return false;
    }

    /*
     *  stops moving zoom into
     */
    public synchronized boolean cancel( int x, int y )
    {
        if ( true == isInInteraction() )
        {
            component.getComponent().repaint();
        }
        switchOff();

        return true;
    }

    /**
     * Clears the rectangle and the highlight so the next paint shows no leftover band.
     */
    protected void switchOff()
    {
        inZoomIntoMode = false;
        setActive( false );    //dont paint highlight override
        rect.setStartPoint( 0.0, 0.0 );
        rect.setCurrentPoint( 0.0, 0.0 );
        component.getComponent().repaint();
    }

    /*
     *  returns the image borders in component coordinates, shifted by the paint offset
     */
    protected DragRectangle getImageBorders()
    {
        DragRectangle limits = new DragRectangle();
        Rectangle pixelizedLimits = processor.getCurState().getPixelizedLimits();

        limits.setStartPoint( pixelizedLimits.x + paintOffset.x, pixelizedLimits.y + paintOffset.y );
        limits.setDeltaX( pixelizedLimits.width );
        limits.setDeltaY( pixelizedLimits.height );
        return limits;
    }

    /*
     *  doesnt show highlight if mouse point is outside image limits
     */
    public synchronized boolean move( int x, int y )
    {
        if ( true == inZoomIntoMode )
        {
            // Moves outside the image are ignored, so the band stops at the last point inside it,
            // but the interaction still reports active.
            if ( true == isOverImage( x, y ) )
            {
                component.getAspectRatio();
                DragRectangle imageBorders = getImageBorders();
                //save local coordinates: initial point x,y
                int startX = ( int )rect.getStartX();
                int startY = ( int )rect.getStartY();

                // pan initial image coordiantes
                ViewCoordinates curState = processor.getCurState();

                imageBorders.translate( -curState.compToImageX( startX ), -curState.compToImageY( startY ) );

                //sets current cursor point for repaint
                setCurrentPoint( x, y );
                setActive( true );
                component.getComponent().repaint();
            }
        }
        return inZoomIntoMode;
    }

    public boolean isInInteraction()
    {
        return inZoomIntoMode;
    }

    /**
     * sets scroll pane viewport paint offset
     *
     * @param x the paint offset x coordinate
     * @param y the paint offset y coordinate
     */
    public synchronized void setPaintOffset( int x, int y )
    {
        this.paintOffset.x = x;
        this.paintOffset.y = y;
    }

    //set start and end point x,y coordinates
    protected void setRectKeepAspect( int x, int y, Rectangle limits )
    {
        // Image aspect comes from the pixelized limits; a zero height gives an infinite aspect.
        double imgAspect = ( double )limits.width / ( double )limits.height;

        synchronized ( rect )
        {
            double x1 = rect.getLeft();
            double y1 = rect.getTop();
            double w1 = rect.getWidth();
            double h1 = rect.getHeigh();

            double reqAspect = w1 / h1;

            if ( PhotoDebugFlags.DBG_VIEW_PROC != null )
            {
                qnext.external.services.debug.DebugTrace.traceln( PhotoDebugFlags.DBG_VIEW_PROC, "Rect In: (" + x1 + ", " + y1 + ", " + w1 + ", " + h1 + ")" );
            }

            double w2 = w1;
            double h2 = h1;

            // Only the short side grows, around the center, e.g. a 100x100 drag on a 2:1 image
            // becomes 200x100 with x1 moved left by 50.
            if ( reqAspect < imgAspect )
            {
                //change width
                w2 = h2 * imgAspect;
                x1 -= ( w2 - w1 ) * 0.5;    //keep rect centered
            }
            else
            {
                //change height
                h2 = w2 / imgAspect;
                y1 -= ( h2 - h1 ) * 0.5;    //keep rect centered
            }
            if ( PhotoDebugFlags.DBG_VIEW_PROC != null )
            {
                qnext.external.services.debug.DebugTrace.traceln( PhotoDebugFlags.DBG_VIEW_PROC, "Rect New: (" + x1 + ", " + y1 + ", " + w2 + ", " + h2 + ")" );
            }

            setStartPoint( x1, y1 );
            setCurrentPoint( x1 + w2, y1 + h2 );
        }
    }
}
