package qnext.external.services.sphoto.sharer.gui;

import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import allero.util.IXmlSerializable;
import allero.util.KXmlBuilder;
import qnext.external.services.sphoto.common.gui.CommonGuiConfiguration;
import qnext.external.services.sphoto.common.gui.ThumbnailSize;
import qnext.external.services.sphoto.common.gui.ThumbnailView;

/**
 * Photo-specific gui configuration.
 */
public class SharerGuiConfiguration extends CommonGuiConfiguration
        implements Cloneable, IXmlSerializable
{
    /** GUI configuration XML tag. */
    public static final String GUI_CONFIG_TAG = "GuiConfiguration";

    /** Virtual thumbnail size XML attribute name. */
    protected static final String VIRT_THUMB_SIZE_ATTR_NAME = "virtual-thumb-size";

    /** Local drive thumbnail size XML attribute name. */
    protected static final String LOCAL_THUMB_SIZE_ATTR_NAME = "local-thumb-size";

    /** Selection path XML tag name. */
    protected static final String SELECTION_PATH_TAG = "Selection";

    /** Selection path XML attribute name. */
    protected static final String SELECTION_PATH_ATTR = "path";

    /** Local thumbnail size. */
    private ThumbnailSize localThumbnailSize = new ThumbnailSize();

    /** Virtual thumbnail size. */
    private ThumbnailSize virtualThumbnailSize = new ThumbnailSize();

    /** Flag indicating if thumbnail view is active (local drive). */
    private boolean isActiveThumbnailViewLocal = true;

    /** Flag indicating if thumbnail view is active (virtual folder). */
    private boolean isActiveThumbnailViewVirtual = true;

    /** Selected paths. */
    private String[] treeSelectionPaths = null;

    /**
     * Get local thumbnail size.
     *
     * @return the local thumbnail size
     */
    public ThumbnailSize getLocalThumbnailSize()
    {
        return localThumbnailSize;
    }

    /**
     * Set local thumbnail size.
     *
     * @param localThumbnailSize the local thumbnail size
     */
    public void setLocalThumbnailSize(ThumbnailSize localThumbnailSize)
    {
        this.localThumbnailSize = localThumbnailSize;
    }

    /**
     * Get virtual thumbnail size.
     *
     * @return the virtual thumbnail size
     */
    public ThumbnailSize getVirtualThumbnailSize()
    {
        return virtualThumbnailSize;
    }

    /**
     * Set virtual thumbnail size.
     *
     * @param virtualThumbnailSize the virtual folder thumbnail size
     */
    public void setVirtualThumbnailSize(ThumbnailSize virtualThumbnailSize)
    {
        this.virtualThumbnailSize = virtualThumbnailSize;
    }

    /**
     * Check if thumbnail view mode is active for local drive.
     *
     * @return true if thumbnail view mode is active for local drive, false
     *          otherwise
     */
    public boolean getIsThumbnailViewLocal()
    {
        return isActiveThumbnailViewLocal;
    }

    /**
     * Set if thumbnail view mode is active for local drive.
     *
     * @param isActiveThumbnailViewLocal true if thumbnail view mode is active for local drive,
     *          false otherwise
     */
    public void setIsThumbnailViewLocal(boolean isActiveThumbnailViewLocal)
    {
        this.isActiveThumbnailViewLocal = isActiveThumbnailViewLocal;
    }

    /**
     * Check if thumbnail view mode is active for virtual folder.
     *
     * @return true if thumbnail view mode is active for virtual folder, false
     *          otherwise
     */
    public boolean getIsThumbnailViewVirtual()
    {
        return isActiveThumbnailViewVirtual;
    }

    /**
     * Set if thumbnail view mode is active for virtual folder.
     *
     * @param isActiveThumbnailViewVirtual true if thumbnail view mode is active for virtual folder,
     *          false otherwise
     */
    public void setIsThumbnailViewVirtual(boolean isActiveThumbnailViewVirtual)
    {
        this.isActiveThumbnailViewVirtual = isActiveThumbnailViewVirtual;
    }

    /**
     * Get selected paths.
     *
     * @return the selected paths
     */
    public String[] getTreeSelectionPaths()
    {
        return treeSelectionPaths;
    }

    /**
     * Set selected paths.
     *
     * @param treeSelectionPaths an arrays of selected paths
     */
    public void setTreeSelectionPaths(String[] treeSelectionPaths)
    {
        this.treeSelectionPaths = treeSelectionPaths;
    }

    /**
     * Update the objects representing helper GUI components from internal
     * photo-specific structure.
     *
     * @param isSaveState true to save the state of the GUI to the helper objects,
     *          false to restore
     */
    public void update(boolean isSaveState)
    {
        // Either photo view may be null; each one is saved or restored only when it exists.
        LocalPhotoView localPhotoView = gui.getLocalPhotoView();
        SharedPhotoView virtualPhotoView = gui.getVirutalPhotoView();
        qnext.external.services.common.gui.filesystemtreepanel.FileTreePanel navPanel = gui.getFileSystemNavigationPanel();

        if (isSaveState)
        {
            if (null != localPhotoView)
            {
                // The view counts as being in thumbnail mode only when its active view is a ThumbnailView
                // instance.
                setIsThumbnailViewLocal(localPhotoView.getActiveView() instanceof ThumbnailView);
                setLocalThumbnailSize(localPhotoView.getThumbnailView().getThumbnailSize());
            }
            if (null != virtualPhotoView)
            {
                setIsThumbnailViewVirtual(virtualPhotoView.getActiveView() instanceof ThumbnailView);
                setVirtualThumbnailSize(virtualPhotoView.getThumbnailView().getThumbnailSize());
            }
            // Tree selection is saved only when the GUI is a SharerWindow, since that is the only case where
            // the navigation panel is read.
            if (gui instanceof SharerWindow)
            {
                TreePath[] selectedPaths  = navPanel.getFileTree().getTree().getSelectionPaths();
                if (null != selectedPaths)
                {
                    String[] sp = new String[selectedPaths.length];
                    for (int i = 0; i < selectedPaths.length; ++i)
                    {
                        // Each selected tree node is stored as its path-to-root string, so the
                        // selection can be written to XML and expanded again later.
                        sp[i] = ((qnext.external.services.common.gui.filesystemtreepanel.FileNode) selectedPaths[i].getLastPathComponent())
                                .getPathToRoot();
                    }
                    setTreeSelectionPaths(sp);
                }
            }
        }
        else
        {
            boolean isActiveViewVirtual = getIsThumbnailViewVirtual();
            // Any GUI other than SharerWindow always gets thumbnail mode in the virtual view, whatever flag
            // was saved.
            if (gui instanceof SharerWindow == false)
            {
                isActiveViewVirtual = true;
            }

            if (null != virtualPhotoView)
            {
                virtualPhotoView.setActiveView(isActiveViewVirtual);
                virtualPhotoView.setThumbnailSize(getVirtualThumbnailSize());
            }
            if (null != localPhotoView)
            {
                localPhotoView.setActiveView(getIsThumbnailViewLocal());
                localPhotoView.setThumbnailSize(getLocalThumbnailSize());
            }
            if (gui instanceof SharerWindow)
            {
                // The old selection is cleared before the saved paths are expanded, so restored
                // paths replace it rather than add to it.
                navPanel.clearSelection();
                String[] sp = getTreeSelectionPaths();
                if (null != sp && null != navPanel)
                {
                    for (int i = 0; i < sp.length; ++i)
                    {
                        navPanel.expandPath(sp[i]);
                    }
                }
            }
        }
    }

    /** GUI object */
    private transient PhotoViewProvider gui;

    /**
     * Set GUI object.
     *
     * @param gui the GUI object
     */
    public void setGui(PhotoViewProvider gui)
    {
        this.gui = gui;
    }

    /**
     * {@inheritDoc}
     */
    public Object clone() throws CloneNotSupportedException
    {
        // The path array and both thumbnail sizes are copied, so changing the clone does not
        // change this configuration.
        SharerGuiConfiguration result = (SharerGuiConfiguration) super.clone();
        if (null != treeSelectionPaths)
        {
            result.treeSelectionPaths = new String[treeSelectionPaths.length];
            for (int i = 0; i < treeSelectionPaths.length; ++i)
            {
                result.treeSelectionPaths[i] = new String(treeSelectionPaths[i]);
            }
        }

        result.localThumbnailSize = (ThumbnailSize) localThumbnailSize.clone();
        result.virtualThumbnailSize = (ThumbnailSize) virtualThumbnailSize.clone();

        return result;
    }

    /**
     * {@inheritDoc}
     */
    public void initFromXml(Element el)
    {
        el.getAttributes();
        String virtThumbSize = el.getAttribute(VIRT_THUMB_SIZE_ATTR_NAME);
        String localThumbSize = el.getAttribute(LOCAL_THUMB_SIZE_ATTR_NAME);
        // A missing or empty attribute means thumbnail view is off. The stored size index then
        // stays as it was.
        if (virtThumbSize == null || virtThumbSize.length() == 0)
        {
            setIsThumbnailViewVirtual(false);
        }
        else
        {
            setIsThumbnailViewVirtual(true);
            // Integer.parseInt throws NumberFormatException if the attribute is not a whole
            // number.
            virtualThumbnailSize.setThumbnailSizeIndex(Integer.parseInt(virtThumbSize));
        }
        if (localThumbSize == null || localThumbSize.length() == 0)
        {
            setIsThumbnailViewLocal(false);
        }
        else
        {
            setIsThumbnailViewLocal(true);
            localThumbnailSize.setThumbnailSizeIndex(Integer.parseInt(localThumbSize));
        }

        NodeList sels = el.getElementsByTagName(SELECTION_PATH_TAG);
        // After this call the array is never null. With no Selection children it is empty.
        treeSelectionPaths = new String[sels.getLength()];
        for (int i = 0; i < sels.getLength(); ++i)
        {
            Element tel = (Element) sels.item(i);
            treeSelectionPaths[i] = tel.getAttribute(SELECTION_PATH_ATTR);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void buildXml(Element el)
    {
        // A size attribute is written only while its thumbnail view is active, which matches
        // initFromXml. An inactive view's size index is therefore not saved.
        if (getIsThumbnailViewLocal())
        {
            el.setAttribute(LOCAL_THUMB_SIZE_ATTR_NAME,
                    Integer.toString(localThumbnailSize.getThumbnailSizeIndex()));
        }
        if (getIsThumbnailViewVirtual())
        {
            el.setAttribute(VIRT_THUMB_SIZE_ATTR_NAME,
                    Integer.toString(virtualThumbnailSize.getThumbnailSizeIndex()));
        }

        if (null != treeSelectionPaths)
        {
            for (int i = 0; i < treeSelectionPaths.length; ++i)
            {
                // Each path becomes its own Selection child element, in array order.
                KXmlBuilder.buildXml(el, SELECTION_PATH_TAG).
                    setAttribute(SELECTION_PATH_ATTR, treeSelectionPaths[i]);
            }
        }

    }
}
