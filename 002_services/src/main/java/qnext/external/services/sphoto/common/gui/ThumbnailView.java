/*
 * Shows a parent panel's photos as a grid of thumbnail components in a scroll pane and manages
 * selection, check marks, the active thumbnail, reordering and removal. Each photo sits at one
 * index as a child of jThumbnailPanel, as an entry in thumbnailImageComponents and as an item in
 * the parent panel's photo list, and most methods translate between these by index. The panel's
 * preferred height follows the bottom of its last child through a movement listener, and the
 * active thumbnail is scrolled back into view when it moves. jbInit attaches listeners, UI
 * delegates and transfer handlers, and destroy detaches them.
 */
package qnext.external.services.sphoto.common.gui;

import com.qnext.skin.InstanceScrollPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import qnext.external.services.common.gui.skin.SkinGuiContext;

public class ThumbnailView extends PhotoListView implements qnext.external.services.common.gui.b.DropLocationProvider
{
    public ThumbnailPanel jThumbnailPanel;
    /**
     * Change this only through setActiveThumbnail, so that the focus mark and the move listener
     * follow it.
     */
    private Thumbnail activeThumbnail;
    
    /**
     * setThumbnailSize copies only the size index into this object, and updateThumbnailSize pushes
     * it to every thumbnail.
     */
    protected ThumbnailSize thumbnailSize             = new ThumbnailSize();
    /**
     * Holds Thumbnail objects in the same order as jThumbnailPanel's children. Every add, remove
     * and move changes both at the same index, and lookups rely on index i meaning the same photo
     * in both.
     */
    protected Vector        thumbnailImageComponents  = new Vector();
    /**
     * Only this component carries movementListener; updateLastComponent moves the listener when
     * the last child changes.
     */
    protected Component     lastComponent             = null; // last component on the layout
    /**
     * Attached to lastComponent, so that a layout move of the last thumbnail recomputes the panel
     * height through updateSize.
     */
    protected ThumbnailMovementListener movementListener      = new ThumbnailMovementListener(this);

    /**
     * Hooked only onto the active thumbnail's component, to scroll it back into view when the
     * layout moves it.
     */
    private ComponentListener activeThumbnailComponentListener = new ActiveThumbnailListener();
    private MouseListener     requestFocusListener;
    private MouseListener     deselectMouseListener;
    private KeyListener       acceleratorKeyListener;
    private FocusListener     focusListener;
    private ThumbnailPanelUI thumbnailSelectionUI;
    
    private qnext.external.services.common.data.interf.ThreadSafePropertyUpdater updatePropertyListener = new qnext.external.services.common.data.interf.ThreadSafePropertyUpdater()
    {
        public void doUpdateProperty(Object propertyObj)
        {
            // Only Image objects are handled; when an update reports status 3, the photo is passed
            // to the inherited removeFromAlbum, and other statuses are ignored.
            if (propertyObj instanceof qnext.external.services.sphoto.sharer.data.a.Image)
            {
                qnext.external.services.sphoto.sharer.data.a.Image photo = (qnext.external.services.sphoto.sharer.data.a.Image)propertyObj;
                if (3 == photo.getStatus())
                {
                    removeFromAlbum(photo);
                }
            }
        }
    };
    
    /**
     * Stays 0 until destroy first runs, then becomes 1; later destroy calls return early.
     */
    private int destroyState = 0;

    
    public ThumbnailView(InstanceScrollPane scrollPane, SkinGuiContext guiLayout, boolean useAlbumManager)
    {
        super(guiLayout, scrollPane, useAlbumManager);

        try
        {
            // Exceptions from setup are printed and swallowed, so construction does not fail
            // because of them.
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit()
        throws Exception
    {
        // initialize the inner components
        jThumbnailPanel = new ThumbnailPanel(gui.getSkinLayout());
        // The panel gets a back reference to this view; destroy sets it to null again.
        jThumbnailPanel.setOwner(this);
        scrollPane.setViewportView(jThumbnailPanel);
        
        JViewport viewport = scrollPane.getViewport();
        
        thumbnailSelectionUI = new ThumbnailPanelUI(this);
        jThumbnailPanel.setUI(thumbnailSelectionUI);
        // The viewport UI is built from the selection window UI of the panel's UI object, so both
        // use one selection window.
        viewport.setUI(new qnext.external.services.common.gui.table.cellselection.CellSelectionViewportUI(thumbnailSelectionUI.getSelectionWindowUI()));
        
        // Thumbnails flow centred with 10-pixel gaps. With horizontal scrolling turned off, only
        // the vertical scroll bar moves the view, and updateSize supplies the height.
        jThumbnailPanel.setLayout(new ThumbnailFlowLayout(FlowLayout.CENTER, 10, 10));
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        requestFocusListener = new PressFocusMouseListener(this);
        // A press on the scroll bar or on the viewport gives the panel focus, so accelerators work
        // and the active thumbnail shows its focus mark.
        scrollPane.getVerticalScrollBar().addMouseListener(requestFocusListener);
        scrollPane.getViewport().addMouseListener(requestFocusListener);
        deselectMouseListener = new DeselectMouseListener(this);
        // Only the viewport gets the deselect listener, so only releases delivered to the viewport
        // clear the selection.
        scrollPane.getViewport().addMouseListener(deselectMouseListener);
        acceleratorKeyListener = new AcceleratorKeyListener(this);
        jThumbnailPanel.addKeyListener(acceleratorKeyListener);
        
        // drag & drop
        jThumbnailPanel.setTransferHandler(new qnext.external.services.sphoto.common.gui.a.PhotoTransferHandler());
        // The panel and the viewport each get their own handler instance; destroy sets both back
        // to null.
        scrollPane.getViewport().setTransferHandler(new qnext.external.services.sphoto.common.gui.a.PhotoTransferHandler());
        
        // focus listener
        focusListener = new FocusListener()
        {
            public void focusGained(FocusEvent e)
            {
                if (null != activeThumbnail)
                {
                    activeThumbnail.setFocused(true);
                }
            }

            public void focusLost(FocusEvent e)
            {
                if (null != activeThumbnail)
                {
                    activeThumbnail.setFocused(false);
                }
            }
        };
        jThumbnailPanel.addFocusListener(focusListener);
    }

    public void setThumbnailSize(ThumbnailSize size)
    {
        // Only the index is copied, so this view keeps its own ThumbnailSize object rather than
        // the caller's.
        thumbnailSize.setThumbnailSizeIndex(size.getThumbnailSizeIndex());
        jThumbnailPanel.setThumbnailSize(size);
    }

    public void requestFocus()
    {
        // The request is skipped when the panel already owns focus.
        if (false == jThumbnailPanel.isFocusOwner())
        {
            jThumbnailPanel.requestFocus();
        }
    }

    public ThumbnailSize getThumbnailSize()
    {
        return thumbnailSize;
    }

    public void setParentPanel(PhotoView obj)
    {
        super.setParentPanel(obj);

        // set the popup menu
        obj.setPopupMenu(scrollPane.getViewport());
        obj.setPopupMenu(jThumbnailPanel);
    }

    protected void setActiveThumbnail(Thumbnail activeThumbnail)
    {
        // Passing the same thumbnail, including null when none is active, does nothing, so no
        // duplicate component listener is added.
        if (this.activeThumbnail == activeThumbnail)
            return;

        if (null != this.activeThumbnail)
        {
            // The previous thumbnail loses its focus mark and its move listener, so only one
            // component carries activeThumbnailComponentListener.
            this.activeThumbnail.setFocused(false);
            this.activeThumbnail.getComponent().removeComponentListener(activeThumbnailComponentListener);
        }

        this.activeThumbnail = activeThumbnail;
        
        if (null != this.activeThumbnail)
        {
            // The focus mark appears only while the panel owns focus; otherwise the focus listener
            // adds it when focus arrives.
            if (jThumbnailPanel.isFocusOwner())
            {
                this.activeThumbnail.setFocused(true);
            }
            this.activeThumbnail.getComponent().addComponentListener(activeThumbnailComponentListener);
            // Scrolls to the thumbnail at once, and the component listener keeps it in view when
            // later layouts move it.
            scrollToThumbnail(this.activeThumbnail.getComponent());
        }
    }

    public Thumbnail getActiveThumbnail()
    {
        return activeThumbnail;
    }
    
    /**
     * Finds the active thumbnail's index in thumbnailImageComponents and returns the parent's
     * photo at that index. Returns null when nothing matches, including when no thumbnail is
     * active.
     */
    public Object getActivePhoto()
    {
        List imageObj = jParentPanel.getPhotoImages();
        
        int count = thumbnailImageComponents.size();
        for (int i = 0; i < count; i++)
        {
            if (getThumbnailComponent(i) == activeThumbnail)
                return imageObj.get(i);
        }
        return null;
    }

    public void setActivePhoto(Object activePhoto)
    {
        // Only ViewerPhotoImage objects are handled: their image component becomes the active
        // thumbnail. Other types leave the active thumbnail unchanged.
        if (activePhoto instanceof qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage)
        {
            qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage imageObj = (qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage)activePhoto;
            Thumbnail imageComp = (Thumbnail)imageObj.getImageComponent();
            setActiveThumbnail(imageComp);
        }
    }

    /**
     * Walks from the last index down, so the Integer indexes come out in descending order; for
     * example, checked thumbnails at 1 and 4 give [4, 1].
     */
    public List getCheckedIndexes(boolean check)
    {
        List resultList = new LinkedList();
       
        for (int index = thumbnailImageComponents.size() - 1; index >= 0; index--)
        {
            Thumbnail img = getThumbnailComponent(index);
            if (check == img.isChecked())
            {
                resultList.add(new Integer(index));
            }
        }
        return resultList;
    }

    /**
     * Inverts the check mark of each selected thumbnail; unselected ones keep theirs.
     */
    public void toggleSelected()
    {
        for (int index = thumbnailImageComponents.size() - 1; index >= 0; index--)
        {
            Thumbnail img = getThumbnailComponent(index);
            if (img.getSelected())
            {
                img.setChecked(!img.isChecked());
            }
        }
    }
    
    public void setCheckedAllPhotos(boolean check)
    {
        for (int index = thumbnailImageComponents.size() - 1; index >= 0; index--)
        {
            Thumbnail img = getThumbnailComponent(index);
            img.setChecked(check);
        }
    }

    public void setCheckedIndexes(List indexList, boolean check)
    {
        // Sorts the caller's list in place, so it must be a modifiable list of Integer. Each index
        // must be valid, or the Vector lookup throws.
        Collections.sort(indexList);

        for (Iterator it = indexList.iterator(); it.hasNext();)
        {
            Integer nextIndex = (Integer) it.next();
            Thumbnail img = getThumbnailComponent(nextIndex.intValue());
            img.setChecked(check);
        }
    }

    public void removeAllPhotos()
    {
        // Panel children and the thumbnail list are cleared together to keep their indexes paired.
        // Then the movement listener is dropped and the height falls to the 10-pixel margin.
        jThumbnailPanel.removeAll();
        thumbnailImageComponents.removeAllElements();
        this.updateLastComponent();
        this.updateSize();

        jThumbnailPanel.revalidate();
        jThumbnailPanel.repaint();
    }

    public void removePhoto(int index)
    {
        // Removes the child and the thumbnail at the same index; the active thumbnail is not
        // reassigned here.
        jThumbnailPanel.remove(index);
        thumbnailImageComponents.remove(index);
        this.updateLastComponent();
        this.updateSize();

        jThumbnailPanel.revalidate();
        jThumbnailPanel.repaint();
    }

    public void removePhotosWithIndexes(List indexList)
    {
        // Empties the caller's list as it goes. After sorting, each removal shifts later items
        // down by one, so deletedIndex is subtracted; for example, [2, 5] removes index 2 and then
        // 5 - 1 = 4.
        Collections.sort(indexList);

        int deletedIndex = 0;
        int currentIndex = -1;
        while ( 0 < indexList.size())
        {
            Integer nextIndex = (Integer) indexList.remove(0);
            jThumbnailPanel.remove(nextIndex.intValue() - deletedIndex);
            Thumbnail removeImage = (Thumbnail)thumbnailImageComponents
                    .remove(nextIndex.intValue() - deletedIndex);
            // Records where the active thumbnail sat after the earlier shifts, so a new one can be
            // chosen below.
            if (getActiveThumbnail() == removeImage)
            {
                currentIndex = nextIndex.intValue() - deletedIndex;
            }
            
            deletedIndex++;
        }
        
        // The thumbnail just before the removed active one becomes active, or the first one when
        // it was at 0. Nothing is chosen when no thumbnails remain. Example: an active thumbnail
        // at shifted index 4 makes index 3 active.
        if (-1 != currentIndex)
        {
            currentIndex--;
            if (0 > currentIndex)
            {
                currentIndex = 0;
            }
            if (currentIndex < jThumbnailPanel.getComponentCount())
            {
                setActiveThumbnail(getThumbnailComponent(currentIndex));
            }
        }

        final ThumbnailView thisObj = this;
        // Height and last-component updates are deferred with invokeLater, after the removals and
        // their revalidation requests.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                thisObj.updateLastComponent();
                thisObj.updateSize();
                thisObj.jThumbnailPanel.revalidate();
                thisObj.jThumbnailPanel.repaint();
            }
        });
    }

    public void removeCheckedPhotos(boolean check)
    {
        List checkedIndexList = getCheckedIndexes(check);
        
        // The indexes, in descending order from getCheckedIndexes, go to the parent panel instead
        // of being removed here.
        jParentPanel.removePhotosWithIndexes(checkedIndexList);
    }

    public void removeSelectedPhotos()
    {
        List selectedIndexList = getSelectedIndexes();
        // Unlike removeCheckedPhotos, this removes selected thumbnails only from this view's panel
        // and list, not through the parent panel.
        removePhotosWithIndexes(selectedIndexList);
    }
    
    public void removePhotoFromAlbum(int index)
    {
        jParentPanel.removePhoto(index);
    }

    public void setSelectedItem(int index, boolean selected)
    {
        // Indexes outside 0 to component count minus 1 are ignored.
        if ((index < 0) || (index > jThumbnailPanel.getComponentCount() - 1))
            return;

        Thumbnail selectItem = getThumbnailComponent(index);
        selectItem.setSelected(selected);
    }

    public List getSelected()
    {
        List resultList = new LinkedList();
        // Pairs each selected thumbnail with the parent's photo at the same index, so the result
        // follows display order.
        List imgList = jParentPanel.getPhotoImages();

        int count = thumbnailImageComponents.size();
        for (int index = 0; index < count; index++)
        {
            Thumbnail img = getThumbnailComponent(index);
            if (img.getSelected())
            {
                resultList.add(imgList.get(index));
            }
        }
        return resultList;
    }

    public List getSelectedIndexes()
    {
        List resultList = new LinkedList();

        int count = thumbnailImageComponents.size();
        for (int index = 0; index < count; index++)
        {
            Thumbnail img = getThumbnailComponent(index);
            if (img.getSelected())
            {
                resultList.add(new Integer(index));
            }
        }
        return resultList;
    }
    
    // utility function - find the last component in the layout
    private void updateLastComponent()
    {
        // Moves movementListener from the previous last child to the current one; nothing changes
        // when the last child is the same.
        int componentCount = jThumbnailPanel.getComponentCount();
        Component newLastComponent = null;
        if (0 < componentCount)
        {
            newLastComponent = jThumbnailPanel.getComponent(componentCount-1);
        }
        
        if (newLastComponent == lastComponent)
            return;
        
        if (null != lastComponent)
        {
            lastComponent.removeComponentListener(movementListener);
            lastComponent = null;
        }
        
        if (null != newLastComponent)
        {
            lastComponent = newLastComponent;
            lastComponent.addComponentListener(movementListener);
        }
    }
    
    public void addPhotoImages(List imageList, int index)
    {
        // An index of -1 means append. Because index is incremented per image, each later image
        // goes right after the one before.
        if (-1 == index)
        {
            index = jThumbnailPanel.getComponentCount();
        }
        
        // create thumbnail images
        ListIterator li = imageList.listIterator();
        while (li.hasNext())
        {
            Object photoObj = li.next();

            int oldCount = jThumbnailPanel.getComponentCount();
            
            Thumbnail imageComp = null;
            // convert input image into thumbnail image
            if (photoObj instanceof qnext.external.services.sphoto.sharer.data.a.Image)
            {
                qnext.external.services.sphoto.sharer.data.a.Image photo = (qnext.external.services.sphoto.sharer.data.a.Image)photoObj;
                File filePhoto = new File(photo.getPath());
                imageComp = new qnext.external.services.sphoto.sharer.gui.SharerPhotoThumbnail((qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame) gui.getSkinLayout(),
                        this, filePhoto, photo);
                // For Image objects, the index passes through MathUtils.withinLimits with bounds 0
                // and the component count. An index equal to the count becomes -1, which
                // Container.add treats as append, and the thumbnail list changes at the same
                // position.
                index = qnext.external.services.lib.e.a.MathUtils.withinLimits(0, jThumbnailPanel
                        .getComponentCount(), index);
                // -1 appends at the end of the panel
                int insertIndex = index;
                if (index == jThumbnailPanel.getComponentCount())
                    insertIndex = -1;
                jThumbnailPanel.add(imageComp.getComponent(), insertIndex);
                if (-1 == insertIndex)
                {
                    thumbnailImageComponents.add(imageComp);
                }
                else
                    thumbnailImageComponents.insertElementAt(imageComp, insertIndex);
            }
            else if (photoObj instanceof qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage)
            {
                // A ViewerPhotoImage already carries its thumbnail; it is inserted at index with
                // no adjustment and then made visible.
                qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage managedImageObj = (qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage) photoObj;
                imageComp = (Thumbnail)managedImageObj.getImageComponent();
                JComponent component = imageComp.getComponent();
                jThumbnailPanel.add(component, index);
                thumbnailImageComponents.insertElementAt(imageComp, index);
                component.setVisible(true);
            }

            // the panel was empty before this image
            if (0 == oldCount)
            {
                // The thumbnail placed into a panel that was empty becomes the active one.
                setActiveThumbnail(imageComp);
            }
            index++;
        }
        // Only the movement listener is moved here; the height follows when the layout moves the
        // last child.
        updateLastComponent();

        jThumbnailPanel.revalidate();
        jThumbnailPanel.repaint();
    }

    /**
     * Sets the panel's preferred height to the last child's bottom edge plus a 10-pixel margin,
     * with preferred width 0. Example: a last child at y 500 with height 120 gives 630. A bottom
     * edge of exactly 0 leaves the size unchanged, and with no children the height is 10.
     */
    public void updateSize()
    {
        int prefHeight = 0;
        if (null != lastComponent)
        {
            prefHeight = lastComponent.getLocation().y + (int) lastComponent.getSize().getHeight();
            if (0 == prefHeight)
            {
                prefHeight = -1;
            }
        }
        
        if (0 <= prefHeight)
        {
            prefHeight += 10;
            
            // Only a changed height triggers revalidation and a deferred scroll back to the active
            // thumbnail.
            if (jThumbnailPanel.getPreferredSize().height != prefHeight)
            {
                jThumbnailPanel.setPreferredSize(new Dimension(0, prefHeight));
                jThumbnailPanel.revalidate();
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        Thumbnail activeThumb = getActiveThumbnail();
                        if (null == activeThumb)
                            return;
                        JComponent imgComp = activeThumb.getComponent();
                        scrollToThumbnail(imgComp);
                    }
                });
            }
        }
    }
    
    /**
     * Moves the contents indexed by fromIndexes to the toIndex
     * 
     * @param fromIndexes
     * @param toIndex
     */
    public void moveItems(List fromIndexes, int toIndex)
    {
        // assert condition
        if ((null == fromIndexes) || (fromIndexes.size() < 1))
            return;
        // toIndex must name an existing child. A null or empty list, or an out-of-range target,
        // does nothing.
        if ((0 > toIndex)
                || (toIndex > jThumbnailPanel.getComponentCount() - 1))
            return;

        Thumbnail focusComp = null;
        // extract the moving images from the panel
        Vector removedImages = new Vector();
        // indexDelta counts the moved items that were above toIndex; atTheEnd stays true only if
        // every moved item was above it.
        int indexDelta = 0;
        boolean atTheEnd = true;
        // When fromIndexes is ascending, removing from its last entry first keeps the remaining
        // indexes valid. Adding to the front of removedImages keeps the list's order.
        for (int index = fromIndexes.size() - 1; index > -1; index--)
        {
            int removeIndex = ((Integer) fromIndexes.get(index)).intValue();
            if ((-1 < removeIndex) 
                    && (removeIndex < jThumbnailPanel
                    .getComponentCount())
                    && (null != jThumbnailPanel.getComponent(removeIndex)))
            {
                Thumbnail removeItem = (Thumbnail)thumbnailImageComponents
                        .remove(removeIndex);
                // A moving active thumbnail is cleared first, which detaches its listener while it
                // is out of the panel, and is restored after reinsertion.
                if (removeItem == getActiveThumbnail())
                {
                    focusComp = removeItem;
                    setActiveThumbnail(null);
                }
                jThumbnailPanel.remove(removeIndex);
                removedImages.add(0, removeItem);
                if (removeIndex < toIndex)
                    indexDelta++;
                else
                    atTheEnd = false;
            }
        }

        // insert the stored images into the output position
        int count = removedImages.size();
        // Example with seven children, fromIndexes [1, 3] and toIndex 5: both are above 5, so
        // delta is 2 and insertIndex is 5 - 2 + 1 = 4, and [0, 2, 4, 5, 6] becomes [0, 2, 4, 5, 1,
        // 3, 6]. If any moved item was at or after toIndex, the items go before the target
        // instead.
        int insertIndex = toIndex - indexDelta;
        if (atTheEnd)
            insertIndex++;
        Thumbnail img = null;
        for (int index = 0; index < count; index++)
        {
            img = (Thumbnail)removedImages.elementAt(index);
            jThumbnailPanel.add(img.getComponent(), insertIndex);
            thumbnailImageComponents.add(insertIndex, img);
            // Moved thumbnails end up selected.
            img.setSelected(true);
            insertIndex++;
        }
        
        // The parent panel gets the same fromIndexes and toIndex.
        jParentPanel.movePhotos(fromIndexes, toIndex);
        if (null != focusComp)
        {
            setActiveThumbnail(focusComp);
        }
        
        updateLastComponent();
        // validate
        jThumbnailPanel.revalidate();
    }

    public int getIndexAt(Point p)
    {
        // A point outside the panel gives null and so -1. Container.getComponentAt returns the
        // panel itself for a point on no child, which matches no child index, so that also gives
        // -1.
        Component comp = jThumbnailPanel.getComponentAt(p);
        if (null == comp)
            return -1;

        int count = jThumbnailPanel.getComponentCount();
        for (int index = 0; index < count; index++)
        {
            if (jThumbnailPanel.getComponent(index) == comp)
                return index;
        }
        return -1;
    }
    
    public void selectAll(boolean selected)
    {
        int count = thumbnailImageComponents.size();
        for (int index = 0; index < count; index++)
        {
            Thumbnail img = getThumbnailComponent(index);
            img.setSelected(selected);
        }
    }

    public void selectAllExcept(boolean selected, Thumbnail implComp)
    {
        int count = thumbnailImageComponents.size();
        for (int index = 0; index < count; index++)
        {
            Thumbnail img = getThumbnailComponent(index);
            if (img != implComp)
            {
                img.setSelected(selected);
            }
        }
    }
    
    public void selectRange(Thumbnail imgComp, Thumbnail selectComp)
    {
        // Selects, in display order, from whichever of the two thumbnails appears first through
        // the other, inclusive; selection outside the range is untouched. If the second is never
        // reached, selection runs to the last thumbnail.
        Thumbnail fromThumb = null;
        Thumbnail toThumb = null;
        
        int count = thumbnailImageComponents.size();
        for (int index = 0; index < count; index++)
        {
            Thumbnail currentThumb = getThumbnailComponent(index);
            if (null == fromThumb)
            {
                if (imgComp.equals(currentThumb))
                {
                    fromThumb = imgComp;
                    toThumb = selectComp;
                    fromThumb.setSelected(true);
                }
                if (selectComp.equals(currentThumb))
                {
                    fromThumb = selectComp;
                    toThumb = imgComp;
                    fromThumb.setSelected(true);                    
                }
            }
            if (null != fromThumb)
            {
                currentThumb.setSelected(true);
                if ((null != toThumb) && (toThumb.equals(currentThumb)))
                    return;
            }
        }
    }
    
    public void updateThumbnailSize()
    {
        int count = thumbnailImageComponents.size();
        for (int index = 0; index < count; index++)
        {
            Thumbnail img = getThumbnailComponent(index);
            img.setThumbnailSize(thumbnailSize);
        }

        updateSize();
        jThumbnailPanel.revalidate();
        jThumbnailPanel.repaint();
    }
    
    /**
     * Does nothing when the component's top lies within a 10-pixel inset of the visible band;
     * otherwise it aligns the component to the nearer edge. Example: extent 400, value 100, height
     * 80 and y 600 give limits 110 and 410. The bottom is nearer, so the value becomes 600 - 310 =
     * 290, which puts the component on the lower limit.
     */
    public void scrollToThumbnail(Component comp)
    {
        JScrollBar jScrollBar = scrollPane.getVerticalScrollBar();
        int compPos = comp.getY();
        int extent = jScrollBar.getModel().getExtent();
        int scrollPos =  jScrollBar.getValue();
        int topLimit = scrollPos + 10;
        int bottomLimit = scrollPos + extent - comp.getHeight() - 10;
        
        if ((topLimit <= compPos) && (compPos <= bottomLimit))
        {
            return;
        }
        
        int distanceTop = Math.abs(topLimit - compPos);
        int distanceBottom = Math.abs(bottomLimit - compPos);
        if (distanceTop < distanceBottom)
        {
            // The top case leaves the component 10 pixels below the visible top.
            compPos -= 10;
        }
        else
        {
            compPos -= (extent - comp.getHeight() - 10);
        }
        jScrollBar.setValue(compPos);
    }
    
    /**
     * Resolves a component to its Thumbnail. An OwnedPanel whose owner is a Thumbnail answers
     * directly; otherwise the panel's children are searched and the thumbnail at the matching
     * index is returned. Null input traces an error and returns null.
     */
    protected Thumbnail getThumbnailComponent(Component owner)
    {
        if (null == owner)
        {
            qnext.external.services.debug.DebugTrace.traceErr("Invalid input component!!!",
                    qnext.external.services.debug.DebugTrace.TraceLevel.INFO, true);
            return null;
        }
        
        if (owner instanceof qnext.external.services.common.gui.OwnedPanel)
        {
            Object ownerRef = ((qnext.external.services.common.gui.OwnedPanel)owner).getOwner();
            if (ownerRef instanceof Thumbnail)
            {
                return (Thumbnail)ownerRef;
            }
        }
        
        int size = jThumbnailPanel.getComponentCount();
        for (int i = 0; i < size; i++)
        {
            if (owner.equals(jThumbnailPanel.getComponent(i)))
            {
                return (Thumbnail)thumbnailImageComponents.get(i);
            }
        }
        return null;
    }
 
    protected Thumbnail getThumbnailComponent(int index)
    {
        // Indexes straight into thumbnailImageComponents; an out-of-range index throws.
        return (Thumbnail)(thumbnailImageComponents.get(index));
    }
    
    protected Thumbnail getThumbnailComponentAt(Point p)
    {
        // Returns null when no component is at the point or when none resolves to a thumbnail.
        Component foundComp = jThumbnailPanel.getComponentAt(p);
        Thumbnail thumbComp = null;
        if (null != foundComp)
        {
            thumbComp = getThumbnailComponent(foundComp);
        }
        return thumbComp;
    }
    
    protected int getThumbnailComponentIndex(Component owner)
    {
        if (null == owner)
        {
            qnext.external.services.debug.DebugTrace.traceErr("Invalid input component!!!",
                    qnext.external.services.debug.DebugTrace.TraceLevel.INFO, true);
            return -1;
        }
        
        // Matches only direct children of the panel, unlike getThumbnailComponent, which also
        // accepts an OwnedPanel.
        int size = jThumbnailPanel.getComponentCount();
        for (int i = 0; i < size; i++)
        {
            if (owner.equals(jThumbnailPanel.getComponent(i)))
            {
                return i;
            }
        }
        return -1;
    }
    
    public Point getDropLocation_2()
    {
        return thumbnailSelectionUI.getDropLocation_2();
    }
    
    public qnext.external.services.common.data.interf.ThreadSafePropertyUpdater getUpdatePropertyListener()
    {
        return updatePropertyListener;
    }
    
    public void setPhotoSharedState(qnext.external.services.sphoto.sharer.data.a.Image photo, boolean shared)
    {
        // Finds the photo in the parent's photo list and marks the thumbnail at that index; a
        // photo not in the list is ignored. The thumbnail must be a SharerPhotoThumbnail.
        List photoList = jParentPanel.getPhotoImages();
        int index = photoList.indexOf(photo);
        if (-1 == index)
            return;
        
        Object compObj = getThumbnailComponent(index);
        ((qnext.external.services.sphoto.sharer.gui.SharerPhotoThumbnail)compObj).setShared(shared);
    }
    
    public void destroy()
    {
        // The first call sets destroyState to 1 and performs the teardown; any call that then sees
        // 1 returns at once.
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
        else if (destroyState == 1)
        {
            return;
        }
        
        // remove listeners and UI
        scrollPane.getVerticalScrollBar().removeMouseListener(requestFocusListener);
        // Teardown mirrors jbInit and setParentPanel: listeners, viewport UI and transfer handlers
        // first, then the panel UI and owner link, then the popup menus and the children.
        scrollPane.getViewport().removeMouseListener(requestFocusListener);
        scrollPane.getViewport().removeMouseListener(deselectMouseListener);
        scrollPane.getViewport().setUI(null);
        jThumbnailPanel.removeKeyListener(acceleratorKeyListener);
        jThumbnailPanel.removeFocusListener(focusListener);
        
        // clear up the transfer handlers
        jThumbnailPanel.setTransferHandler(null);
        scrollPane.getViewport().setTransferHandler(null);
        
        // destroy the component
        jThumbnailPanel.setUI(null);
        jThumbnailPanel.setOwner(null);
        
        jParentPanel.removePopupMenu(scrollPane.getViewport());
        jParentPanel.removePopupMenu(jThumbnailPanel);
               
        jThumbnailPanel.removeAll();
        
        // The inherited teardown runs last, after this view's own registrations are gone.
        super.destroy();
    }
    
    /**
     * Static, so it reaches the view only through its owner field; a move of the last child reruns
     * updateSize.
     */
    protected static class ThumbnailMovementListener extends ComponentAdapter
    {
        private final ThumbnailView owner;
        
        protected ThumbnailMovementListener(ThumbnailView owner)
        {
            this.owner = owner;
        }

        public void componentMoved(ComponentEvent e)
        {
            owner.updateSize();
        }
    }
    
    /**
     * Only componentMoved acts, scrolling the current active thumbnail into view; the other events
     * are ignored.
     */
    private class ActiveThumbnailListener implements ComponentListener
    {
        public void componentHidden(ComponentEvent e)
        {
            return;
        }

        public void componentMoved(ComponentEvent e)
        {
            Thumbnail activeThumb = getActiveThumbnail();
            if (null == activeThumb)
                return;
            JComponent imgComp = activeThumb.getComponent();
            scrollToThumbnail(imgComp);
        }

        public void componentResized(ComponentEvent e)
        {
            return;
        }

        public void componentShown(ComponentEvent e)
        {
            return;
        }
    }
}
