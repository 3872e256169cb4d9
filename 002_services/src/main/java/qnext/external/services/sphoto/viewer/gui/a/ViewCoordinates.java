package qnext.external.services.sphoto.viewer.gui.a;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import qnext.external.services.lib.image.ImageFitUtils;
import qnext.external.services.sphoto.viewer.gui.ImageParams;

/**
 * point transformation (view-to-image) and info support panels
 */
public class ViewCoordinates implements qnext.external.services.lib.e.a.f.Destroyable
{
    private ViewState state = new ViewState();
    private ScaleFactorListener scaleFactorListener;
    private qnext.external.services.sphoto.common.gui.ImageComponent component;
    private ImageParams imageParam;

    public void setScaleFactor( double scaleFactor )
    {
        state.scaleFactor = scaleFactor;
        recalcResolution();
        if ( null != scaleFactorListener )
        {
            scaleFactorListener.stateChanged( state );
        }
    }

    public void setScaleFactorListener( ScaleFactorListener scaleFactorListener )
    {
        this.scaleFactorListener = scaleFactorListener;
    }

    protected void recalcResolution()
    {
        int x = ImageFitUtils.getFitIntoResolution( component.getComponent().getWidth(), component.getComponent().getHeight(),
                                          imageParam.getWidth(), imageParam.getHeight() );
        // Resolution is pixels per normalized unit: the fit-to-view resolution multiplied by the
        // zoom factor.
        state.resolution = x * state.scaleFactor;
    }

    public ViewCoordinates( qnext.external.services.sphoto.common.gui.ImageComponent component )
    {
        this.component = component;
        this.imageParam = component.getImageParam();
    }

    protected int pixelize( double number )
    {
        // Converts normalized units to pixels, e.g. 0.5 at resolution 800 gives 400.
        return ( int )Math.round( number * state.resolution );
    }

    /**
     * returns right image border coordinate
     *
     * @return the right border
     */
    public double getNormRight()
    {
        // The visible span is the component width divided by resolution, e.g. 400 px at 800 gives
        // 0.5 units.
        return state.normLeft + component.getComponent().getWidth() / state.resolution;
    }

    /**
     * returns bottom image border coordinate
     *
     * @return the bottom border coordinate
     */
    public double getNormBottom()
    {
        return state.normTop + component.getComponent().getHeight() / state.resolution;
    }

    /**
     * returns current width of image
     *
     * @return the image width
     */
    public double getNormWidth()
    {
        return component.getComponent().getWidth() / state.resolution;
    }

    /**
     * returns current height of image
     *
     * @return the image height
     */
    public double getNormHeight()
    {
        return component.getComponent().getHeight() / state.resolution;
    }

    /**
     * convers scaled screen x coordinate into image normalized x-coordinate
     *  param componentX xcoordinate of panel graphic
     *  return xcoordinate in normalized units
     */
    public double getNormX( int componentX )
    {
        double ret;
        double scaleLimit = getNormRight();
        int w = component.getComponent().getWidth();

        // A zero-width component, such as one not yet laid out, maps every x to the left edge and
        // so avoids dividing by zero.
        if ( 0 < w )
        {
            ret = state.normLeft + ( scaleLimit - state.normLeft ) * ( componentX / ( double )w );
        }
        else
        {
            ret = state.normLeft;
        }
        return ret;
    }

    /**
     * convers scaled screen y coordinate into image normalized y-coordinate
     *  param componentY ycoordinate of panel graphic
     *  return ycoordinate in normalized units
     */
    public double getNormY( int componentY )
    {
        double ret;
        double scaleLimit = getNormBottom();
        int h = component.getComponent().getHeight();

        if ( 0 < h )
        {
            ret = state.normTop + ( scaleLimit - state.normTop ) * ( componentY / ( double )h );
        }
        else
        {
            ret = state.normTop;
        }
        return ret;
    }

    /**
     * return distance in normalized units of the symextent represented by number
     */
    public double normalize( double number )
    {
        // Divides by resolution, so the result is infinite or NaN while resolution is still 0.
        return number / state.resolution;
    }

    public Rectangle getPixelizedLimits()
    {
        Rectangle pixelizedLimits = new Rectangle();
        Rectangle2D.Double normLimits = imageParam.getNormLimits();

        pixelizedLimits.x = pixelize( normLimits.x );
        pixelizedLimits.y = pixelize( normLimits.y );
        pixelizedLimits.width = pixelize( normLimits.width );
        pixelizedLimits.height = pixelize( normLimits.height );
        return pixelizedLimits;
    }

    /**
     * converts screen to image coordinate
     * @param componentX screen x coordinate
     * @return the image x coordinate
     */
    public int compToImageX( int componentX )
    {
        // The screen offset is turned into units, then the view origin is added, then the result
        // goes back to pixels.
        int ret = pixelize( normalize( componentX ) + state.normLeft );

        return ret;
    }

    /**
     * converts screen to image coordinate
     * @param componentY screen y coordinate
     * @return the image y coordinate
     */
    public int compToImageY( int componentY )
    {
        return pixelize( normalize( componentY ) + state.normTop );
    }
    public double getNormLeft()
    {
        return state.normLeft;
    }

    public double getNormTop()
    {
        return state.normTop;
    }

    public void setResolution( double resolution )
    {
        state.resolution = resolution;
    }

    public void setNormLeft( double normLeft )
    {
        this.state.normLeft = normLeft;
    }

    public void setNormTop( double normTop )
    {
        this.state.normTop = normTop;
    }

    public double getScaleFactor()
    {
        return state.getScaleFactor();
    }

    public double getResolution()
    {
        double resolution = state.getResolution();

        // A resolution of zero or below means it was never set, so it is worked out from the
        // current sizes.
        if ( 0 >= resolution )
        {
            //sets current resolution
            recalcResolution();
            resolution = state.getResolution();
        }
        return resolution;
    }

    /**
     * Holds a copy so callers cannot change the live state; if cloning failed the state would
     * become null.
     */
    public void setState( ViewState s )
    {
        //local copies of state
        ViewState myState = null;
        try
        {
            Object obj = s.clone();

            myState = ( ViewState )obj;
        }
        catch ( CloneNotSupportedException e )
        {
            e.printStackTrace();//shouldn't happen
        }
        this.state = myState;
    }

    /**
     * Returns a copy, so changes to it take effect only through setState.
     */
    public ViewState getState()
    {
        ViewState state = null;
        try
        {
            Object obj = this.state.clone();

            state = ( ViewState )obj;
        }
        catch ( CloneNotSupportedException e )
        {
            e.printStackTrace();//shouldn't happen
        }
        return state;
    }

    public void destroy()
    {
        qnext.external.services.lib.e.a.f.Disposer.destroy( state );
        state = null;
        component = null;
        imageParam = null;
    }
}
