package qnext.external.services.sphoto.viewer.gui;

import javax.swing.plaf.PanelUI;

import qnext.external.services.lib.a.a.BuildGraph;
import qnext.external.services.lib.a.a.DynamicFilter;
import qnext.external.services.sphoto.common.c.b.ImageBase;
import qnext.external.services.sphoto.common.gui.slideshow.SlideShowDialog;
import qnext.external.services.sphoto.common.gui.slideshow.SlideShowItem;
import qnext.external.services.sphoto.common.c.ImageProperties;

public class ViewerSlideshowPhoto extends SlideShowItem
{
    private ViewerPhotoImage viewerPhotoImage;
    private SlideshowImageView slideshowImageComponent;
    private qnext.external.services.common.data.interf.ThreadSafePropertyUpdater updatePropertyListener =
        new qnext.external.services.common.data.interf.ThreadSafePropertyUpdater()
        {
            public void doUpdateProperty( Object dummy )
            {
                onPropertyUpdate();
            }
        };

    public static final int ACTIVE =1;           	//sized to the image view panel
    public static final int PRELOAD_THUMBNAIL = 2;	//sized to the fixed preload thumbnail size
    public static final int PRELOAD_FULL = 	3; 		//sized to the image view panel
    private int imageState;
    private boolean connected;
    private int destroyState = 0;//guards against repeated destroy() calls

    /**
     *
     * @param slideshowDialog
     */
    public ViewerSlideshowPhoto( SlideShowDialog slideshowDialog )
    {
        super( slideshowDialog );
    }

    /**
     * sets image, establishes connection
     *
     * @param image
     */
    public void setPhotoImage( qnext.external.services.sphoto.common.gui.slideshow.Rotatable image )
    {
        // Any previous image or component must be disconnected before both are replaced, or the
        // old listener stays attached.
        boolean invalidState = ( null != viewerPhotoImage || null != slideshowImageComponent );
        if ( invalidState )
        {
            disconnect();
        }
        // The cast throws ClassCastException if the image passed in is not a ViewerPhotoImage.
        ViewerPhotoImage b = (ViewerPhotoImage)image;

        ViewerPhotoImage oldImage = viewerPhotoImage;
        SlideshowImageView oldComponent = slideshowImageComponent;
        // viewer specific code will create the same type
        viewerPhotoImage = new ViewerPhotoImage( 2, b.getTypeDataPair() );
        if ( null != oldImage )
        {
            qnext.external.services.lib.e.a.f.Disposer.destroy( new Object[] { oldComponent, oldImage } );
        }

        // set common objects
        BuildGraph buildGraph = dialog.getBuildGraph();

        viewerPhotoImage.setBuildGraph( buildGraph );
        DynamicFilter dynamicFilter = buildGraph.getDynamicFilter();

        viewerPhotoImage.setDynamicFilter( dynamicFilter );
        slideshowImageComponent = (SlideshowImageView)viewerPhotoImage.getImageComponent();
        // Starting and preloading happen only when connect succeeded; on failure the image stays
        // unstarted and imageState is left unchanged.
        connect();
        if ( true == connected )
        {
            //starts put image on filter graph
            //images are filter graph agents who requires to be staretd
            slideshowImageComponent.start();
            viewerPhotoImage.start();
            // A new photo always starts at thumbnail size; callers raise it to ACTIVE or
            // PRELOAD_FULL later.
            setImageState( PRELOAD_THUMBNAIL );
        }
    }

    /**
     * returns image
     *
     * @return the image
     */
    public qnext.external.services.sphoto.common.gui.slideshow.Rotatable getPhotoImage()
    {
        return viewerPhotoImage;
    }

    /**
     * returns slideshow image component UI
     *
     * @return UI
     */
    public PanelUI getUI()
    {
        // Throws NullPointerException before setPhotoImage or after destroy, since the component
        // is null then.
        return slideshowImageComponent.getUI();
    }

    /**
     * sets image state
     *
     * @param imageState
     */
    public void setImageState( int imageState )
    {
        this.imageState = imageState;
        // Any other state value is stored but requests no image.
        switch ( imageState )
        {
        case ACTIVE :
        case PRELOAD_FULL :
            // ACTIVE and PRELOAD_FULL both size to the current view panel, so a panel resize needs
            // another call to refetch.
            slideshowImageComponent.requestImageForSize( dialog.getImageViewPanel().getSize() ); break;
        case PRELOAD_THUMBNAIL :
            slideshowImageComponent.requestImageForSize( SlideShowDialog.PRELOAD_THUMBNAIL_IMAGE_DIMENSION ); break;
        }
    }

    /**
     * returns the current imgage state
     *
     * @return the image stste
     */
    public int getImageState()
    {
        return imageState;
    }

    /**
     * called when properties of the photo image are updated
     */
    protected void onPropertyUpdate()
    {
        // Locked so that a property update cannot run part way through a destroy on another
        // thread.
        synchronized ( this )
        {
            if ( false == connected )
            {
                return;
            }
            // Only a change that carries a "Name" property refreshes the file name shown in the
            // dialog.
            if ( null != viewerPhotoImage.getPhotoImage().get( ImageProperties.NAME ) )
            {
                dialog.updateFileName();
            }
        }
    }

    /**
     * connects image and image component to the dynamic filter
     *
     * @return if it is connected =)
     */
    protected boolean connect()
    {
        boolean connected = false;

        // Reconnecting first drops the old filter links, so a second connect does not add them
        // twice.
        if ( true == this.connected )
        {
            disconnect();
        }

        DynamicFilter dynamicFilter = viewerPhotoImage.getDynamicFilter();

        // Any failure while wiring leaves connected false, and the stack trace is the only report.
        try
        {
            dynamicFilter.addFilter( slideshowImageComponent, "getInUpdateView", "setOutSelectView" );
            dynamicFilter.connectFilter( slideshowImageComponent );
            dynamicFilter.addFilter( viewerPhotoImage, "getInUpdateProperty", "setOutSelectProperty" );
            dynamicFilter.connectFilter( viewerPhotoImage );
            viewerPhotoImage.getPhotoImage().addUpdatePropertyListener( updatePropertyListener );
            connected = true;
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
        // The field is updated in a single step after the try, so a partial wiring is reported as
        // not connected.
        this.connected = connected;

        return this.connected;
    }

    /**
     *  disconnects image and image component from the dynamic filter
     */
    protected void disconnect()
    {
        // Safe to call repeatedly and before any image is set; it returns at once then.
        if ( false == connected || null == viewerPhotoImage )
        {
            return;
        }
        ImageBase photoImage = viewerPhotoImage.getPhotoImage();

        if ( null != photoImage )
        {
            photoImage.removeUpdatePropertyListener( updatePropertyListener );
        }
        DynamicFilter dynamicFilter = viewerPhotoImage.getDynamicFilter();

        // Filters are only disconnected if the image agent was started; otherwise only the
        // listener is removed.
        if ( true == viewerPhotoImage.isStartedAtLeast() )
        {
            dynamicFilter.disconnectFilter( slideshowImageComponent );
            dynamicFilter.disconnectFilter( viewerPhotoImage );
        }
        connected = false;
    }

    /**
     * gets rid of all image stuff
     */
    public void destroy()
    {
        //only the first call proceeds
        if ( destroyState == 0 )
        {
            synchronized ( this )
            {
                if ( destroyState == 0 )
                {
                    destroyState = 1;
                }
            }
        }
        else if ( destroyState == 1 )
        {
            return;
        }

        // Disconnect has to run before the references are nulled, because it reads them.
        disconnect();
        qnext.external.services.lib.e.a.f.Disposer.destroy( new Object[] { updatePropertyListener, viewerPhotoImage } );
        updatePropertyListener = null;
        viewerPhotoImage = null;
        slideshowImageComponent = null;
    }

    /**
     * Getter for property slideshowImageComponent.
     * @return Value of property slideshowImageComponent.
     */
    public SlideshowImageView getSlideshowImageComponent()
    {
        return slideshowImageComponent;
    }
}
