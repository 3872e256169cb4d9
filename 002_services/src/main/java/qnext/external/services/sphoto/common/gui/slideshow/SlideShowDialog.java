package qnext.external.services.sphoto.common.gui.slideshow;

import com.qnext.skin.ApplicationBridge;
import com.qnext.skin.ComponentBounds;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.Skin;
import com.qnext.skin.SkinException;
import com.qnext.skin.SkinWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import qnext.external.services.common.gui.OwnedPanel;
import qnext.external.services.common.gui.ContentContainer;
import qnext.external.services.common.gui.skin.ResizeableGuiConfiguration;
import qnext.external.services.common.gui.skin.SkinGuiParamsDialog;
import qnext.external.services.common.gui.skin.SkinGuiParams;
import qnext.external.services.lib.a.a.BuildGraph;
import qnext.external.services.sphoto.common.gui.CommonGuiConfiguration;
import qnext.external.services.sphoto.viewer.gui.SlideshowImageView;
import qnext.external.services.sphoto.viewer.gui.ViewerSlideshowPhoto;

/** 
 * The SlideShowDialog class is the controlling class
 * for the slide show feature of the viewer and shared viewer
 */
public class SlideShowDialog extends SkinGuiParamsDialog
                             implements ComponentListener, qnext.external.services.sphoto.common.gui.ProgressListener
                                        ,qnext.external.services.lib.e.a.f.Destroyable
{
    /** An ImageSequence manages the slide show images */
    protected class ImageSequence
                    implements qnext.external.services.lib.e.a.f.Destroyable
    {
        private int   prevCount;
        private int   nextCount;
        private int   additionalCount; 
        private int   imageCount;
        private int   direction;
        private Vector images; 
        private int destroyState;
        
        /**
         * Returns the direction of the current photo advancement
         * @return int
         */
        public int getDirection()
        {
            return direction;
        }
        
        /**
         * A vector of the SlideShowItems 
         * @return Vector
         */
        public Vector getImages()
        {
            return images;
        }
        
        /**
         * Creates a new ImageSequence
         * @param prevCount is the number of previous items to put into the sequence 
         * @param nextCount is the number of next items to put into the sequence 
         */
        
        public ImageSequence(int prevCount, int nextCount)
        {
            direction       = 1;
            destroyState    = 0;
            this.prevCount  = prevCount;
            this.nextCount  = nextCount;
            additionalCount = prevCount + nextCount;
            imageCount = additionalCount + 1;
            // With fewer photos than the window needs, the window shrinks to the list size and the
            // spare slots are split with the extra one going ahead: 2 photos give imageCount 2,
            // prevCount 0, nextCount 1.
            if(photoImagesList.size() < imageCount)
            {
                imageCount = photoImagesList.size();
                additionalCount = imageCount - 1;
                this.prevCount = additionalCount / 2;
                this.nextCount = additionalCount - this.prevCount;
            }
            // The vector always holds imageCount items in list order: prevCount before the current
            // item, nextCount after it.
            images = new Vector(imageCount);
        }

        /**
         * Adds a slide show item to the sequence
         * @param index is the location to insert the item at
         * @param photo is the object to insert
         */
        public void add(int index, Rotatable photo)
        {
            SlideShowItem slideShowItem;
            if(gui instanceof qnext.external.services.sphoto.viewer.gui.ViewerGui)
            {
                slideShowItem = new qnext.external.services.sphoto.viewer.gui.ViewerSlideshowPhoto(SlideShowDialog.this);
            }
            else
            {
                slideShowItem = new qnext.external.services.sphoto.sharer.gui.SharerSlideShowPanel(SlideShowDialog.this);
            }
            slideShowItem.setPhotoImage(photo);
            images.add(index, slideShowItem);
        }
       
        /**
         * Returns the current SlideShowItem
         * @return SlideShowItem
         */
        public SlideShowItem getCurrent()
        {
            return get(prevCount);
        }
        
        /**
         * Returns the previously visible SlideShowItem
         * @return SlideShowItem
         */
        public SlideShowItem getPreviousCurrent()
        {
            // The previously shown item sits one slot back against the last move, so after next()
            // it is at prevCount - 1 and after previous() at prevCount + 1; outside the vector
            // there is none.
            int previousIndex = prevCount - direction;
            if(previousIndex < images.size() && previousIndex >= 0)
            {
                return get(prevCount - direction);
            }
            return null;
        }
       
        protected SlideShowItem get(int index)
        {
            return (SlideShowItem) images.get(index);
        }
        
        /**
         * Moves to the next image in the sequence and in the slide show
         */
        public void next()
        {
            ++currentPhotoIndex; 
            // Wraps past the last photo back to the first, so automatic mode loops without end.
            if(photoImagesList.size() < currentPhotoIndex + 1)
            {
                currentPhotoIndex = 0;
            }
            direction = 1;
            int size = photoImagesList.size();
            if(0 != size)
            {
                // The photo entering at the far end is nextCount past the new current one, taken
                // modulo the list size; with 10 photos, current 9 and nextCount 1, it is photo 0.
                // The oldest item at slot 0 is dropped and the new one goes last.
                update((currentPhotoIndex + nextCount) % size, 0, additionalCount);
            }
        }
       
        /**
         * Move to the previous image in the sequencing 
         * and in the slide show
         */
        public void previous()
        {
            --currentPhotoIndex; 
            if(currentPhotoIndex < 0)
            {
                // Wraps before the first photo to the last; on an empty list this gives -1, which
                // the size check below keeps from being used.
                currentPhotoIndex = photoImagesList.size() - 1;
            }
            direction = -1;
            int size = photoImagesList.size();
            if(0 != size)
            {
                // The photo entering at the front is prevCount before the new current one, shifted
                // up by the size when negative: current 0 with prevCount 1 and 5 photos gives
                // photo 4.
                int index = currentPhotoIndex - prevCount;
                if(0 > index)
                {
                    index += size;
                }
                // Mirror of next(): the last item is dropped and the new one goes in at slot 0.
                update(index, additionalCount,0);
            }
        }
       
        /**
         * Updates the images vector by 
         * remove the item at the given index and inserting the
         * photo object at the given position.
         * @param photoIndex is the index of the photo Image
         * @param removeIndex is the index to remove from the vector
         * @param insertIndex is the index to insert into the vector
         */
        protected void update( int photoIndex
                             , int removeIndex
                             , int insertIndex)
        {
            Rotatable photo = (Rotatable) photoImagesList.get(photoIndex);
            // If every photo in the list already has an item in the
            // image array, move the removed item to the other end of the array;
            // otherwise replace it with a new item for the given photo
            if(imageCount == photoImagesList.size())
            {
                SlideShowItem slideShowItem = get(removeIndex);
                images.removeElementAt(removeIndex);
                images.add(insertIndex, slideShowItem);
            }
            else
            {
                get(removeIndex).destroy();
                images.removeElementAt(removeIndex);
                // Insert the new slide show item generated from the given photo object
                add(insertIndex, photo);
            }
            // Must run after the vector is shifted, since it reads the current and previous slots
            // by position.
            reAddComponents();
        }
       
        /**
         * Resets the sequence to consist of images evenly distributed
         * around the image at photo index.
         * @param photoIndex Index of the photo data item in the list around which
         * the slide show images are generated.
         */
        public void reset(int photoIndex)
        {
            int from = photoIndex - prevCount;
            int to   = photoIndex + nextCount;
            clear();
            // Fills slots 0..imageCount-1 in order; positions outside the list wrap around both
            // ends.
            for(int i = from, index = 0; i <= to; i++, index++)
            {
                int realIndex = i, size = photoImagesList.size();
                if(0 > realIndex)
                {
                    realIndex += size;
                }
                // Throws on an empty list, so reset must only be called with at least one photo.
                realIndex = realIndex % size;
                add(index, (Rotatable) photoImagesList.get(realIndex));
            }
            reAddComponents();
        }
        
        protected void clear()
        {
            qnext.external.services.lib.e.a.f.Disposer.destroy(images);
        }
        
        /**
         * Takes care of tearing down and reseting the 
         * various parts that make up ImageSequence object
         */
        public void destroy()
        {
            // Guarded by a state flag so a second destroy returns early; the outer check is
            // outside the lock, so only the write is synchronized.
            if(destroyState == 0)
            {
                synchronized(this)
                {
                    if(destroyState == 0)
                    {
                        destroyState = 1;
                    }
                }
            }
            else if (destroyState == 1)
            {
                return;
            }
            // The update listener is detached before the items go, so a destroyed item no longer
            // repaints the panel.
            SlideShowItem current = getCurrent();
            if(current instanceof qnext.external.services.sphoto.sharer.gui.SharerSlideShowPanel)
            {
                ((qnext.external.services.sphoto.sharer.gui.SharerSlideShowPanel)current).removeUIListener(updateListener);
            }
            qnext.external.services.lib.e.a.f.Disposer.destroy(images);
            images = null;
        }
    }
    
    private static final int IMAGE_CACHE_SIZE = 2;
    
    public static final Dimension PRELOAD_THUMBNAIL_IMAGE_DIMENSION = new Dimension(200, 200);
    
    private ResizeableGuiConfiguration slideshowGuiConfiguration;
    private List                       photoImagesList;
    private ImageSequence              slideShowImages;
    
    private InstancePanel        imagePanel;
   
    // The panel wrapper that visually 
    // parents the imagePanel
    private InstancePanel imageViewPanel;
    
    // The photo View Panel that is launching 
    // this image Viewing Panel
    private qnext.external.services.sphoto.common.gui.PhotoView photoPanel;
    
    // The gui of the photo panel
    private ContentContainer gui;
   
    /**
    * The slideShowControl which is the skin control
    * which serves as the slide show navigation/play 
    * control 
    */
    private SlideShowBase slideShowControl;
   
    // Indicates if the slide show is 
    // currently in automatic mode
    private boolean bAutomatic;
   
    // The timer used to go from photo to photo in 
    // slide show
    private Timer changeTimer;
    
    // The hold period in milliseconds 
    // that a slide show image should be displayed before
    // the next one is displayed. 
    // The default is 5 seconds
    int photoHoldPeriod = 5000;
    /**
     * Index into photoImagesList of the photo shown now; kept in 0..size-1 by next, previous and
     * setCurrentPhoto.
     */
    private int currentPhotoIndex;
    
    // Repaints the image panel when the current item's UI changes
    private qnext.external.services.sphoto.sharer.gui.SharerSlideShowPanel.UIListener updateListener =
        new qnext.external.services.sphoto.sharer.gui.SharerSlideShowPanel.UIListener()
        {
            public void updateUI()
            {
                imagePanel.repaint();
            }
        };
        
    private int destroyState = 0;
    
    private BuildGraph buildGraph;
    
    /**
     * Creates a new SlideShowDialog 
     * @param skinLayout The skin layout for this dialog
     * @throws SkinException is thrown is there is problem 
     * loading the components that make up the skin layout for this dialog
     *   
     */
    public SlideShowDialog(SkinGuiParams skinLayout) throws SkinException
    {
        super(skinLayout);
    }
    
    /**
     * Sets the photo View Panel that is launching 
     * this image Viewing Panel
     * @param photoPanel is the photo panel
     * instance
     */
    public void setPhotoViewPanel(qnext.external.services.sphoto.common.gui.PhotoView photoPanel)
    {
        
        this.photoPanel = photoPanel;
        gui = (ContentContainer) photoPanel.getGui();
        slideshowGuiConfiguration = 
            ((CommonGuiConfiguration)photoPanel.getGui().getGuiConfiguration()).getSlideshowGuiConfiguration();
    }
    
    /**
     * Makes sure the imagePanel is connected
     * to the appropriate component
     */
    private void reAddComponents()
    {
        SlideShowItem currentImage  = slideShowImages.getCurrent();
        SlideShowItem previousImage = slideShowImages.getPreviousCurrent();
        // Viewer items load asynchronously: the light goes off until loading reports completion
        // through updateProgress, and the panel is attached to the item's own component.
        if(currentImage instanceof qnext.external.services.sphoto.viewer.gui.ViewerSlideshowPhoto)
        {
            slideShowControl.setLightIndicator(false);
            qnext.external.services.sphoto.viewer.gui.ViewerSlideshowPhoto currentImageComponent =
                (qnext.external.services.sphoto.viewer.gui.ViewerSlideshowPhoto) currentImage; 
            SlideshowImageView currentImageUI = 
                currentImageComponent.getSlideshowImageComponent();
            currentImageUI.setUpdateableProgres(this);
            currentImageUI.attachImagePanel(imagePanel);
            // ACTIVE marks the shown item; PRELOAD_THUMBNAIL below marks one no longer shown, which
            // updateProgress may later move to PRELOAD_FULL to start loading.
            currentImageComponent.setImageState(ViewerSlideshowPhoto.ACTIVE);
        }
        else
        {
            slideShowControl.setLightIndicator(true);
            imagePanel.setUI(currentImage.getUI());
            // Only the shown sharer item keeps the repaint listener; the old one is detached first
            // so one panel is not repainted for two items.
            if(previousImage instanceof qnext.external.services.sphoto.sharer.gui.SharerSlideShowPanel)
            {
                ((qnext.external.services.sphoto.sharer.gui.SharerSlideShowPanel)previousImage).removeUIListener(updateListener);
            }
            if(currentImage instanceof qnext.external.services.sphoto.sharer.gui.SharerSlideShowPanel)
            {
                ((qnext.external.services.sphoto.sharer.gui.SharerSlideShowPanel)currentImage).addUIListener(updateListener);
            }
            
        }
        updateCounter();
        updateFileName();
        if(previousImage instanceof qnext.external.services.sphoto.viewer.gui.ViewerSlideshowPhoto)
        {
            qnext.external.services.sphoto.viewer.gui.ViewerSlideshowPhoto previousImageComponent =
                (qnext.external.services.sphoto.viewer.gui.ViewerSlideshowPhoto) previousImage; 
            SlideshowImageView previousImageUI = 
                previousImageComponent.getSlideshowImageComponent();
            // The item no longer shown stops reporting progress to this dialog.
            previousImageUI.setUpdateableProgres(null);
            previousImageComponent.setImageState(ViewerSlideshowPhoto.PRELOAD_THUMBNAIL);
        }
    }
    
    /**
     * Creates and initializes the components
     * that make up the dialog
     * @throws Exception is thrown is there is problem 
     * loading the components that make up the skin layout for this dialog
     *   
     */
    public void jbInit()  throws Exception
    {
        // Keep a reference to the skin's Image Viewer panel
        imageViewPanel = ((qnext.external.services.sphoto.common.gui.b.SlideshowView) getSkinLayout()).getImageViewerPanel();
        
        // Create the full screen image panel
        imagePanel = new OwnedPanel(getSkinLayout());
        
        // The image panel fills its parent exactly, so it resizes with the image view panel.
        ComponentBounds componentBounds = imagePanel.getComponentBounds();
        componentBounds.setX("0");
        componentBounds.setY("0");
        componentBounds.setWidth("Parent.Width");
        componentBounds.setHeight("Parent.Height");
        imagePanel.getFrameComponent().setSkinBounded(true);
        imagePanel.getFrameComponent().realizeParent(imageViewPanel, imagePanel);
        imagePanel.getFrameComponent()
                  .realizeComponent(getSkinLayout().getSkinApi().getSkin(), imagePanel, 
                                    imagePanel.getComponentTemplate());
        
        // Link the gui objects together
        gui = photoPanel.getParentGui();
        
        // Registered so that componentHidden saves size and position and releases the images when
        // the dialog is closed.
        addComponentListener(SlideShowDialog.this);
        
        InstanceQuery instanceQuery = getSkinContentPane().findTaggedComponent("Title.Minimize");
        if(null != instanceQuery)
        {
            instanceQuery.getBaseComponent().setVisible(false);
        }

        // Set up the navigation control
        slideShowControl = new SlideShowBase((qnext.external.services.sphoto.common.gui.b.SlideshowView) getSkinLayout())
                                {
                                    public void onPlay()
                                    {
                                        setAutomaticMode(true);
                                    }
                                    
                                    public void onPause()
                                    {
                                        setAutomaticMode(false);
                                    }
                                    
                                    public void onPrevious()
                                    {
                                        // Manual paging restarts the countdown so the next
                                        // automatic change waits a full hold period.
                                        resetTimer();
                                        previousPhoto();
                                    }
                                    
                                    public void onNext()
                                    {
                                        resetTimer();
                                        nextPhoto();
                                    }
                                    
                                    public void onTimeUpdate(int seconds)
                                    {
                                         // The control reports seconds while the timer works in
                                         // milliseconds: 5 seconds gives 5000.
                                         photoHoldPeriod = seconds * 1000;
                                         resetTimer();
                                    }
                                };
        
        // Add a key listener for exiting or paging slide show using key board
        addKeyListener(new KeyAdapter()
                           {
                                public void keyPressed(KeyEvent keyEvent)
                                {
                                   switch(keyEvent.getKeyCode())
                                   {
                                       case KeyEvent.VK_BACK_SPACE:
                                       case KeyEvent.VK_LEFT:
                                            previousPhoto();
                                            break;
                                       
                                        case KeyEvent.VK_RIGHT:
                                        case KeyEvent.VK_SPACE: 
                                             nextPhoto();
                                             break;
                                       
                                       case KeyEvent.VK_ESCAPE:
                                             setVisible(false);
                                             break;
                                             default:break;
                                   }
                                }
                            
                           });
           // Lays out again after the image panel and navigation control are added.
           getSkinContentPane().resizeComponents();
    }
    
    /**
     * Updates the image component associated 
     * with the given progress object
     * @param progress Progress object which indicates
     * which image component to update
     */
    public void updateProgress(qnext.external.services.sphoto.common.c.Progress progress)
    {
        // Only traces a wrong thread; the method still runs.
        if(false == SwingUtilities.isEventDispatchThread())
        {
            qnext.external.services.debug.DebugTrace.traceErr("This should execute in the event dispatch thread "
                               + qnext.external.services.debug.DebugTrace.getStackTrace());
        }
        qnext.external.services.sphoto.viewer.gui.ViewerSlideshowPhoto currentImageComponent =
            (qnext.external.services.sphoto.viewer.gui.ViewerSlideshowPhoto) slideShowImages.getCurrent();
        qnext.external.services.sphoto.viewer.gui.ViewerSlideshowPhoto candidate = null;
        int candidateIndex = -1;
        Vector slideShowImagesVector = slideShowImages.getImages();
        int size = slideShowImagesVector.size();
        for(int i = 0; i < size; i++)
        {
            Object object = slideShowImagesVector.get(i);
            if(object instanceof qnext.external.services.sphoto.viewer.gui.ViewerSlideshowPhoto)
            {
                qnext.external.services.sphoto.viewer.gui.ViewerSlideshowPhoto currentCandidate =
                    (qnext.external.services.sphoto.viewer.gui.ViewerSlideshowPhoto) object;
                SlideshowImageView currentCandidateComponent = 
                    currentCandidate.getSlideshowImageComponent();
                if(null != currentCandidateComponent)
                {
                    // Matches the loading item by identity of its progress object, not by value.
                    if(
                         true == (currentCandidateComponent.getWorkProgressIndicator() == progress)
                      )
                      {
                          candidate      = currentCandidate;
                          candidateIndex = i;
                          break;
                      }
                }
            }
        }
        // Progress from an item that is no longer in the window is ignored.
        if(-1 == candidateIndex)
        {
            return;
        }
        if(progress.getCurrent() == progress.getEnd())
        {
            if(candidate == currentImageComponent)
            {
                // The current image has finished loading,
                // so turn the light indicator on
                slideShowControl.setLightIndicator(true);
            }
            // Find the next item in the current direction
            // and start loading it if it is not loaded yet
            int nextItem = candidateIndex + slideShowImages.getDirection();
            if(nextItem < size && nextItem >= 0)
            {
                qnext.external.services.sphoto.viewer.gui.ViewerSlideshowPhoto nextComponent =
                    (qnext.external.services.sphoto.viewer.gui.ViewerSlideshowPhoto) slideShowImagesVector.get(nextItem);
                if(ViewerSlideshowPhoto.PRELOAD_THUMBNAIL == nextComponent.getImageState())
                {
                    nextComponent.setImageState(ViewerSlideshowPhoto.PRELOAD_FULL);
                    nextComponent.getSlideshowImageComponent()
                                 .setUpdateableProgres(this);
                }
            }
        }
        else if(candidate == currentImageComponent)
        {
            // The current image is still loading, so the light stays off.
            slideShowControl.setLightIndicator(false);
        }
    }
    
    /**
     * Updates the skin control that indicates
     * the photo's file name
     *   
     */
    public void updateFileName()
    {
        try
        {
             // A null current item or image falls to the catch, which blanks the name.
             Rotatable photoImage = slideShowImages.getCurrent().getPhotoImage();
             String name = "";
             if(photoImage instanceof qnext.external.services.sphoto.sharer.data.a.Image)
             {
                 name = ((qnext.external.services.sphoto.sharer.data.a.Image) photoImage).getName();
             }
             else if(photoImage instanceof qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage)
             {
                 name = ((qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage) photoImage).getPhotoImage().getName(); 
             }
             slideShowControl.setFileName(name);
        }
        catch (Exception exception)
        {
            // Ignore it
            slideShowControl.setFileName("");
        }
    }
    
    /**
     * Updates the skin control that
     * indicates the index of the photo that is being displayed
     *  
     */
    public void updateCounter()
    {
        try
        {
             int size = photoImagesList.size();
             // Shown one-based: index 0 of 12 photos reads "1/12".
             String count = (currentPhotoIndex+1) + "/" + size;
             slideShowControl.setCount(count);
        }
        catch (Exception exception)
        {
            // Ignore it
            slideShowControl.setFileName("");
        }
    }
    
    /**
     * Sets the list of the images that make up
     * the slide show
     * @param images is the list of images
     */
    public void setPhotoImages(List images)
    {
        photoImagesList = images;
        if(null != slideShowImages)
        {
            slideShowImages.destroy();
            slideShowImages = null;
        }
        // Each new list gets a fresh window of one photo before and one after the current photo;
        // the old items are destroyed first.
        slideShowImages = new ImageSequence(1,1);
        // If there is only one photo in the list
        // then disable the navigation control
        if(1 == photoImagesList.size())
        {
            slideShowControl.getSlideShowNavigation().enableControls(false);
            slideShowControl.getTimeControlBar().enableControls(false);
        }
    }
    
    /**
     * Sets the current image displayed; 
     * this image should be loaded first.
     * @param currentImage which is the image in the list
     * of images to be slide shown
     */
    public void setCurrentPhoto(Object currentImage)
    {
        currentPhotoIndex = photoImagesList.indexOf(currentImage);
        // A photo not in the list starts the show at the first photo.
        if(-1 == currentPhotoIndex)
        {
            currentPhotoIndex = 0;
        }
        // Must come after setPhotoImages, which creates the sequence.
        slideShowImages.reset(currentPhotoIndex);
    }
    
    /**
     * Makes the next photo in the slide show visible
     *  
     */
    public void nextPhoto()
    {
        slideShowImages.next();
    }
    
    /**
     * Makes the previous photo in the slide show visible
     *  
     */
    public void previousPhoto() 
    {
        slideShowImages.previous();
    }
    
    /**
     * Removes everything but the image view panel
     * from its parent
     *  
     */
    public void removeNavigationControls()
    {
        Container container = imageViewPanel.getParent();
        container.removeAll();
        // Only the image view panel stays; its x of 2 leaves an equal margin on each side by
        // subtracting twice the x from the width.
        container.add(imageViewPanel);
        ComponentBounds componentBounds = imageViewPanel.getComponentBounds();
        componentBounds.setX("2");
        componentBounds.setY("0");
        componentBounds.setWidth("Parent.Width -2*tag{this}.x");
        componentBounds.setHeight("Parent.Height");
        imageViewPanel.getFrameComponent().setSkinBounded(true);
        InstanceQuery instanceQuery = getSkinContentPane().findTaggedComponent("Resize.BottomRight.Background");
        if(null != instanceQuery)
        {
            instanceQuery.getBaseComponent().setVisible(false);
        }
        getSkinContentPane().setTitle(getStringResource(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_FULLVIEW_DLG_TITLE));
    }

    /**
     * Makes the dialog appear on the screen
     * @param visible is true if the dialog should be made visible and false otherwise
     */
    public void setVisible(boolean visible)
    {
        if(true == visible)
        {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // With no saved size the dialog is centred over the owner's content pane and then
            // clamped to stay on screen; the right and bottom clamps run last, so a dialog larger
            // than the screen ends at negative coordinates.
            if(null == slideshowGuiConfiguration.getSize())
            {
                Component c = gui.getContentPane();
                Dimension cSize = c.getSize();
                Point location = c.getLocationOnScreen();
                int x = location.x + (cSize.width - getWidth()) / 2;
                int y = location.y + (cSize.height - getHeight()) / 2;
                if (x < 0)
                {
                    x = 0;
                }
                if (y < 0)
                {
                    y = 0;
                }
                if (x + getWidth() > screenSize.getWidth())
                {
                    x = (int) screenSize.getWidth() - getWidth();
                }
                if (y + getHeight() > screenSize.getHeight())
                {
                    y = (int) screenSize.getHeight() - getHeight();
                }
            setLocation(x, y);
            }
            else
            {
	            // A saved size and location are restored only when the dialog was not saved
	            // maximized.
	            if(false ==  slideshowGuiConfiguration.isMaximized())
	            {
		            setSize(slideshowGuiConfiguration.getSize());
	                setLocation(slideshowGuiConfiguration.getLocation());
	            }
	            else
	            {
	            	setWindowState(2);
	            }	
            }
        }
        super.setVisible(visible); 
    }

    /**
     * Sets the automatic mode for the slide show
     * @param bAutomatic is true if automatic mode is on and false otherwise
     */
    public void setAutomaticMode(boolean bAutomatic)
    {
        if(bAutomatic)
        {
           if(null != changeTimer)
           {
               changeTimer.stop();
           }
           // A new timer is made every time so the current hold period applies; the old one is
           // stopped first, so at most one timer runs.
           changeTimer = new Timer(photoHoldPeriod,
                                   new ActionListener()
                                       {
                                            public void actionPerformed(ActionEvent actionEvent)
                                            {
                                                nextPhoto();
                                            }

                                       });
           changeTimer.start();
        }
        else if(null != changeTimer)
        {
            changeTimer.stop();
            changeTimer = null;
        }
        this.bAutomatic = bAutomatic;
    }
    
    /**
     * Will reset the timer for switching between slideshow
     * images in the case that the images are switched manually via next and previous buttons
     */
    public void resetTimer()
    {
        if(true == bAutomatic)
        {
            // Restarting automatic mode restarts the timer from zero.
            setAutomaticMode(true);
        }
    }
    
    /**
     * Destroys this Dialog object and its contents
     * 
     */
    public void destroy()
    {
    	
        // The first call sets the state to 1 and later calls return, so teardown runs only once.
        synchronized(this)
        {
            if(destroyState == 0)
            {
            	if(destroyState == 0)
                {
            		destroyState = 1;
                }
            }
            else if(destroyState == 1)
            {
                return;
            }
        }
       
    	removeComponentListener(this);
      imagePanel.setUI(null);
    	
      if(null != changeTimer)
        {
            changeTimer.stop();
        }
        // Items and the control are destroyed before the references are cleared; the fields are
        // nulled so nothing else uses them afterwards.
        qnext.external.services.lib.e.a.f.Disposer.destroy(new Object[]{slideShowImages
                                        ,slideShowControl});
                                
        slideShowImages            = null;
        slideShowControl           = null;
        photoImagesList            = null;
        imageViewPanel	           = null;
        gui                        = null;
        changeTimer                = null;
        buildGraph                 = null;
        photoPanel                 = null; 
        imagePanel                 = null; 
       
        super.destroy();
    }
    
    /**
     * Sets the build graph
     * @param buildGraph is the build graph
     */
    public void setBuildGraph(BuildGraph buildGraph)
    {
        this.buildGraph = buildGraph;
    }
    
    /**
     * Returns the build graph
     * @return BuildGraph
     */
    public BuildGraph getBuildGraph()
    {
        return buildGraph;
    }
    
    /**
     * Returns the image view panel
     * @return InstancePanel
     */
    public InstancePanel getImageViewPanel()
    {
    	return imageViewPanel;
    }
    
    /** 
     * Set the window Size/State
     * @param windowState is an integer that indicates the size state
     */
    public void setWindowState(int windowState)
    {
    	super.setWindowState(windowState);
    	switch (windowState)
    	{
        	case 2:
               	
               	slideshowGuiConfiguration.setMaximized(true);
        		performWindowSizeStateAction(2);
            	// Bounds before maximizing are kept only when not already maximized, so restoring
            	// returns to the real earlier size.
            	if(getWindowState() != 2)
            	{
	            	lastFrameBounds = getWindow().getBounds();
	            	Rectangle maxRect = getMaximizeRect();
	            	getWindow().setBounds(maxRect);
	            	getSkinContentPane().resizeComponents();
	            	SkinWindow.updateSizedWindow(this, true, true);
            	}
            	getSkinContentPane().resizeComponents();
            	break;
        	case 3:
            	
        		slideshowGuiConfiguration.setMaximized(false);
            	performWindowSizeStateAction(3);
            	// Restoring does nothing to the bounds if they were never saved.
            	if(null != lastFrameBounds)
	            {
	            	getWindow().setBounds(lastFrameBounds);
            		getSkinContentPane().resizeComponents();
	            	SkinWindow.updateSizedWindow(this, true, true);
        		}
            	break;
        	default: break;
    	}
	}
    
    private Rectangle getMaximizeRect()
    {
    	Rectangle maxRect = new Rectangle();
    	// A skin bridge supplies the maximize area; without one the whole screen is used.
    	Skin skin = skinGuiParams.getSkinAPI().getSkin();
    	ApplicationBridge bridge = skin.getBridge();
    	if (null != bridge)
    	{
    		// use the skin's bridge
    		bridge.getMaximizeRect(maxRect);
    	}
    	else
    	{
        	// use entire screen
        	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    		maxRect.x = 0;
    		maxRect.y = 0;
    		maxRect.width  = screenSize.width;
    		maxRect.height = screenSize.height;
    	}
    	return maxRect;
    }
    
    
	// call the skin's state related method
	private void performWindowSizeStateAction(int windowState)
	{
		Skin skin = getSkin();
		String strState = getWindowState(windowState);
		skin.performStateAction(this,strState);
	}
	
	
	// return the state constant it was build from in a string
	public static String getWindowState(int windowState)
	{
		switch (windowState)
		{
		    case 1: return "window.minimize";
		    case 2 : return "window.maximize";
		    default: break;
		}

     	return "window.restore";
	}	
    
    // Returns the current window state
    public int getWindowState()
    {
    	// No window or a hidden one counts as minimized (1); otherwise the window is maximized (2)
    	// only when its bounds equal the maximize area exactly, else restored (3).
    	if ( null == getWindow() )
    		return 1;
    	
    	// minimized?
    	if ( !getWindow().isVisible() )
    		return 1;
    	
    	Rectangle maxArea = getMaximizeRect();
    	return ( !getWindow().getBounds().equals(maxArea) ) ? 3 
    		   : 2;
    }
    
    public Rectangle lastFrameBounds;

    // From Component Listener
    public void componentResized(ComponentEvent e){};
    public void componentMoved(ComponentEvent e){};
    public void componentShown(ComponentEvent e){};
    
    public void componentHidden(ComponentEvent e)
    {
        // Size and location are saved for the next showing before the images are released.
        slideshowGuiConfiguration.setSize(getSize());
        slideshowGuiConfiguration.setLocation(getLocation());
        // Stops automatic paging and resets the play control so a reopened dialog starts paused.
        if(true == bAutomatic)
        {
            setAutomaticMode(false);
            slideShowControl.getSlideShowNavigation()
                            .reset();
        }
        if(null != slideShowImages)
        {
            slideShowImages.destroy();
        }
    }
}
