/*
 * Links one image node of the data tree to an on-screen image component through the dynamic filter
 * framework. When started, its command control points the outgoing property selector at the node's
 * Duid and requests the fixed PROPERTY_NAMES set. Property updates that reach PropertyUpdater are
 * merged into the ImageBase the component draws from. getImageComponent builds the component
 * lazily, in the form chosen by the constructor's type. rotate writes the new angle back into the
 * last property object received.
 */
package qnext.external.services.sphoto.viewer.gui;

import qnext.external.services.common.data.Property;
import qnext.external.services.sphoto.common.c.ImageProperties;

public class ViewerPhotoImage 
    extends qnext.external.services.lib.a.a.FilterBase 
        implements qnext.external.services.sphoto.common.gui.slideshow.Rotatable 
{
    /**
     * Values of imageComponentType. createImageComponent has a case for the first three of them.
     */
    public final static int                  THUMBNAIL_IMAGE_TYPE       = 0;
    public final static int                  PROCESS_IMAGE_TYPE         = 1;
    public final static int                  SLIDESHOW_IMAGE_TYPE       = 2;
    public final static int                  SAVE_IMAGE_TYPE            = 3;

    /**
     * Property names requested from the selector on every start.
     */
    private final static String[]  PROPERTY_NAMES = {
            ImageProperties.NAME,
            ImageProperties.WIDTH_PIXELS,
            ImageProperties.HEIGHT_PIXELS,
            ImageProperties.SIZE_BYTES,
            ImageProperties.DATE_MODIFIED,
            ImageProperties.BIT_DEPTH,
            ImageProperties.ROTATION_DEGREE,
            ImageProperties.TYPE,
            ImageProperties.ENCODING,
            ImageProperties.FRAME_RATE };

    /**
     * Class object used to look up the ViewerGui in the environment. It is taken from an instance
     * created when this class is initialised.
     */
    private static Class viewerGuiClass = new qnext.external.services.sphoto.viewer.gui.ViewerGui().getClass();

    private qnext.external.services.sphoto.common.gui.ImageComponent     imageComponent;
    private qnext.external.services.sphoto.common.c.b.ImageBase       photoImage;
    /**
     * Last property object received. rotate writes into it, so at least one update must have
     * arrived before rotate is called.
     */
    private Property                   originalNodeProperty;
    private qnext.external.services.common.data.interf.PropertySelector                  outSelectProperty;
    private int                 imageComponentType;
    private qnext.external.services.common.data.treemodel.TypeDataPair                    typeDataPair;
    private PropertyUpdater inUpdatePropertyPin;
    private int                 destroyState = 0;

    public ViewerPhotoImage(int imageComponentTypeIn, qnext.external.services.common.data.treemodel.TypeDataPair typeDataPairIn)
    {
        imageComponentType = imageComponentTypeIn;
        typeDataPair = typeDataPairIn;
        photoImage = new qnext.external.services.sphoto.common.c.b.ImageBase(ImageProperties.NAME_DEFAULT, typeDataPairIn);
        inUpdatePropertyPin = new PropertyUpdater();
    }

    /**
     * Fetches the ViewerGui and its skin layout from the environment and builds the component that
     * matches imageComponentType. Any exception, including the one for an unlisted type, is
     * rethrown as an IllegalStateException that names the type and the node.
     */
    private void createImageComponent()
    {
        try {
            ViewerGui viewerGui = (ViewerGui)getExtEnvironment().getEnvironmentVariableOfClass(viewerGuiClass);
            qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame layout = (qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame)viewerGui.getSkinLayout();

            switch (imageComponentType)
            {
                case THUMBNAIL_IMAGE_TYPE:
                    imageComponent = new ThumbnailImageComponent(layout, photoImage, viewerGui.viewerPhotoView.getThumbnailView());
                    break;
                case PROCESS_IMAGE_TYPE:
                    imageComponent = new qnext.external.services.sphoto.viewer.gui.a.ProcessImageComponent(layout, photoImage);
                    break;
                case SLIDESHOW_IMAGE_TYPE:
                    imageComponent = new SlideshowImageView(layout, photoImage);
                    break;
                default:
                    throw new IllegalArgumentException(
                            "This ViewerPhotoImage type is not supported.");
            }
            
            imageComponent.setBuildGraph(this.getBuildGraph());
        }
        catch (Exception ex)
        {
            throw new IllegalStateException("ViewerPhotoImage could not be constructed. type: " + imageComponentType + " " + ex.toString() + " typeDataPair: " + typeDataPair);
        }
    }

    /**
     * Rotates the local image, then copies the resulting ROTATION_DEGREE into the received
     * property object, so that object carries the same angle as photoImage.
     */
    public void rotate(int degrees)
    {
        photoImage.rotate(degrees);
        int rotationDegree = photoImage.getAsInteger(
                ImageProperties.ROTATION_DEGREE, ImageProperties.ROTATION_DEGREE_DEFAULT);
       
        originalNodeProperty.update(ImageProperties.ROTATION_DEGREE,rotationDegree);
    }

    public void setOutSelectProperty(
            qnext.external.services.common.data.interf.PropertySelector outSelectProperty)
    {
        this.outSelectProperty = outSelectProperty;
    }

    public qnext.external.services.common.data.interf.PropertyUpdateReceiver getInUpdateProperty()
    {
        return inUpdatePropertyPin;
    }

    protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl()
    {
        return new FilterCommandControl(this);
    }

    /**
     * Creates the component on first request. Creation needs the environment and the build graph,
     * so setBuildGraph comes first, as AlbumGui.connectPhoto does.
     */
    public qnext.external.services.sphoto.common.gui.ImageComponent getImageComponent()
    {
        if (null == imageComponent)
        {
            createImageComponent();
        }
        return imageComponent;
    }

    public qnext.external.services.sphoto.common.c.b.ImageBase getPhotoImage()
    {
        return photoImage;
    }
 
    public qnext.external.services.common.data.treemodel.TypeDataPair getTypeDataPair()
    {
        return typeDataPair;
    }

    /**
     * Uses the same guard as AlbumGui.destroy: only the first call passes, and a repeated call
     * returns at once. The image data and the update pin go to the Disposer, and every reference
     * is then dropped.
     */
    public void destroy()
    {
        if (destroyState == 0)
        {
            synchronized (this)
            {
                if (destroyState == 0)
                {
                    destroyState = 1;
                }
            }
        }               
        // check for recursive call of destroy()
        else if (destroyState == 1)
        {
            return;
        }
        
        super.destroy();
               
        qnext.external.services.lib.e.a.f.Disposer.destroy(new Object[]  {photoImage, inUpdatePropertyPin});
        
        photoImage = null;
        inUpdatePropertyPin = null;
        imageComponent = null;
        outSelectProperty = null;
    }

    private class FilterCommandControl extends qnext.external.services.lib.a.a.FilterStateControl
    {
        public FilterCommandControl(qnext.external.services.lib.a.a.Filter filter)
        {
            super(filter);
        }

        /**
         * Selects the node's subtree before requesting its properties, then lets the superclass
         * start. outSelectProperty must already have been set through setOutSelectProperty.
         */
        public qnext.external.services.lib.a.a.FilterState doStart()
        {
            qnext.external.services.common.data.Duid duid = typeDataPair.getDuid();
            outSelectProperty.selectSubTreeRootDuid(duid);
            outSelectProperty.selectProperty(new qnext.external.services.lib.a.a.a.TaskData(PROPERTY_NAMES));
            qnext.external.services.lib.a.a.FilterState cmdControl = super.doStart();
            return cmdControl;
        }

        public qnext.external.services.lib.a.a.FilterState doStop()
        {
            qnext.external.services.lib.a.a.FilterState cmdControl = super.doStop();
            return cmdControl;
        }
    }

    /**
     * Handles each property notice. A second notice logs a warning but still replaces
     * originalNodeProperty, and its values are then merged into photoImage.
     */
    private class PropertyUpdater implements qnext.external.services.common.data.interf.PropertyUpdateReceiver
    {
        public void updateProperty(final qnext.external.services.lib.a.a.a.TaskData notifyEvent) 
        {
            final qnext.external.services.common.data.Property nodeProperty = (qnext.external.services.common.data.Property)notifyEvent
                    .getData();
            if (null != originalNodeProperty)
            {
                qnext.external.services.debug.DebugTrace.traceErr(
                        "WARNING: ViewerPhotoImage initialized twice", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
            }
            originalNodeProperty = nodeProperty;
            
            photoImage.update(nodeProperty);
        }
    }
}
