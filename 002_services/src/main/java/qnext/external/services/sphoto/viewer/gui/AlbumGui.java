/*
 * Feeds album data from a dynamic filter graph into one of three Swing views, picked by the
 * constructor: a combo box of album names, a panel of photo thumbnails, or a search-results panel.
 * connectAlbum registers the object with the dynamic filter through its getInUpdateList and
 * setOutSelectList methods, connects it and starts it. On start, the command control points the
 * outgoing selector at this album's subtree and asks for the NAME property. Updates reach
 * InUpdateList, which sends image nodes to the batch photo updater and album nodes to the combo
 * updater or to new child AlbumGui instances. Stopping disconnects the photo filters and child
 * albums this object connected.
 */
package qnext.external.services.sphoto.viewer.gui;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;

import qnext.external.services.common.data.interf.ListUpdateReceiver;
import qnext.external.services.common.data.interf.ListSelector;
import qnext.external.services.common.gui.BatchItemUpdater;
import qnext.services.api.ClientAPI;
import qnext.external.services.common.data.interf.BasicProperties;

/**
 * The albumType field is fixed by whichever public constructor runs, and it decides which update
 * paths below are taken. Each constructor creates only the helpers its type uses, so for example
 * albumComboUpdater stays null for the panel types and connectedAlbums exists only for the search
 * type.
 */
public class AlbumGui extends qnext.external.services.lib.a.a.FilterBase
{
    /**
     * Values of albumType. The combo type lists album names. Both panel types show thumbnails, and
     * the search type also creates a child AlbumGui for each album.
     */
    public static final int             COMBO_BOX_TYPE                  = 0;
    public static final int             PHOTO_PANEL_TYPE                = 1;
    public static final int             SEARCH_RESULTS_PHOTO_PANEL_TYPE = 2;
    /**
     * Name given to the search-results album. The combo updater records and selects the first
     * combo entry whose text equals it.
     */
    public static final String          SEARCH_RESULTS_NAME             = "Search Results";
    private static final int            INVALID_SEARCH_ALBUM_INDEX      = -1;
    /**
     * Combo index of the first entry named SEARCH_RESULTS_NAME, or -1 until such an entry has been
     * added. It is set at most once, on the Swing thread.
     */
    private int                         searchAlbumIndex                = INVALID_SEARCH_ALBUM_INDEX;


    /**
     * Caches the Class object for ClientAPI, which is filled lazily the first time a search panel
     * starts.
     */
    private static Class clientApiClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * lookup can sit inside the conditional expression in doStart.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Lifecycle hooks called by the filter framework. doStart and doStop do their own work first
     * and then hand over to the superclass.
     */
    private class FilterCommandControl extends qnext.external.services.lib.a.a.FilterStateControl
    {
        public FilterCommandControl(qnext.external.services.lib.a.a.Filter filter)
        {
            super(filter);
        }

        public qnext.external.services.lib.a.a.FilterState doInit()
        {
            return super.doInit();
        }

        public qnext.external.services.lib.a.a.FilterState doStart()
        {
            // A plain photo panel always empties its view on start, so a restart does not keep
            // thumbnails from the previous run.
            if (PHOTO_PANEL_TYPE == albumType)
            {
                albumContentUpdater.clearContent();
            }
            if (SEARCH_RESULTS_PHOTO_PANEL_TYPE == albumType)
            {
                if (typeDataPair.equals(qnext.external.services.common.data.treemodel.RootNode.TYPE_DATA_PAIR))
                {
                    // clear only for the root album
                    albumContentUpdater.clearContent();
                }
                // The search path needs the ClientAPI from the environment for
                // isMatchingSearchParam. It is fetched again on every start, while the Class
                // lookup itself is done only once.
                clientAPI = (ClientAPI)getBuildGraph().getEnvironmentInnerSide().getEnvironmentVariableOfClass(
                        clientApiClass == null ? clientApiClass = classForName("qnext.services.api.ClientAPI") : clientApiClass);
            }
            qnext.external.services.common.data.Duid duid = typeDataPair
                    .getDuid();
            String[] propertyNames = {BasicProperties.NAME};
            // Points the selector at this album's subtree before asking for the list, and requests
            // only the NAME property. outSelectList must already have been set through
            // setOutSelectList.
            outSelectList.selectSubTreeRootDuid(duid);
            outSelectList
                    .selectList(new qnext.external.services.lib.a.a.a.TaskData(propertyNames));
            qnext.external.services.lib.a.a.FilterState cmdControl = super.doStart();
            return cmdControl;
        }

        public qnext.external.services.lib.a.a.FilterState doStop()
        {
            if (PHOTO_PANEL_TYPE == albumType)
            {
                // Tears down every thumbnail filter that connectPhoto set up for this panel.
                disconnectAllPhotos();
            }
            if (SEARCH_RESULTS_PHOTO_PANEL_TYPE == albumType)
            {
                // Disconnects each child search album and forgets it. hasConnectedAlbum checks
                // this list, so a later start can create the children again.
                for (Iterator iter = connectedAlbums.iterator(); iter
                        .hasNext();)
                {
                    AlbumGui album = (AlbumGui)iter.next();
                    getDynamicFilter().disconnectFilter(album);
                }
                connectedAlbums.clear();
                disconnectAllPhotos();
            }
            qnext.external.services.lib.a.a.FilterState cmdControl = super.doStop();
            return cmdControl;
        }
    }

    
    /**
     * Receives list updates while holding the command control's monitor. Updates that arrive
     * before the filter has started are dropped.
     */
    private class InUpdateList implements ListUpdateReceiver
    {
        public void updateList(
                final qnext.external.services.lib.a.a.a.TaskData notifyEvent)
        {
            synchronized (AlbumGui.this.getFilterCommandControl())
            {
                if (false == isStartedAtLeast())
                {
                    return;
                }
                final qnext.external.services.common.data.SubTreeInfo answerList = (qnext.external.services.common.data.SubTreeInfo)notifyEvent
                        .getData();
                qnext.external.services.common.data.c.PropertyPosition[] filteredList = answerList
                        .getPropertyList();
                for (int i = 0; i < filteredList.length; i++)
                {
                    final qnext.external.services.common.data.c.PropertyPosition node = filteredList[i];
                    // Entries whose child index is -1 are ignored here.
                    if (-1 != node.getChildIndex())
                    {
                        // added or modified node
                        qnext.external.services.common.data.treemodel.TypeDataPair typeDataPair = node
                                .getTypeDataPair();
                        qnext.external.services.common.data.Tuid tuid = typeDataPair.getTuid();
                        // Image nodes become thumbnails. In a search panel an image is shown
                        // either because its whole album's name matched the search, or because the
                        // image's own NAME property matches.
                        if (true == tuid.equals(qnext.external.services.sphoto.common.c.a.ImageNode.TUID))
                        {
                            if (PHOTO_PANEL_TYPE == albumType)
                            {
                                addPhoto(node);
                            }
                            if (SEARCH_RESULTS_PHOTO_PANEL_TYPE == albumType)
                            {
                                if (true == isMatchingAlbumName)
                                {
                                    addPhoto(node);
                                }
                                else
                                {
                                    if (true == isMatchingSearchParam(node
                                            .getProperty()))
                                    {
                                        addPhoto(node);
                                    }
                                }
                            }
                        }
                        else if (true == tuid
                                .equals(qnext.external.services.common.data.treemodel.RootNode.TUID)
                                || true == tuid
                                        .equals(qnext.external.services.sphoto.common.c.a.AlbumNode.TUID))
                        {
                            // Root and album nodes are mirrored into photoAlbum. The first time a
                            // Duid is seen, a default-named AlbumBase is created for it; its
                            // properties are then refreshed on every notice.
                            qnext.external.services.sphoto.common.c.b.AlbumBase album = photoAlbum
                                    .findAlbumBy(typeDataPair.getDuid());
                            if (null == album)
                            {
                                album = new qnext.external.services.sphoto.common.c.b.AlbumBase(BasicProperties.NAME_DEFAULT,typeDataPair);
                                photoAlbum.addItem(album);
                            }
                            album.update(node.getProperty());
                            // In combo mode the album is listed by name, once for each Duid.
                            if (COMBO_BOX_TYPE == albumType)
                            {
                                addAlbum(node);
                            }
                            // The child shares this object's viewer, search parameter, expanded
                            // viewer, dynamic filter and build graph. All of these must be set
                            // before connectAlbum, because connectAlbum starts the child at once.
                            // An album whose name matches the search is flagged, so that all of
                            // its images are shown.
                            if (SEARCH_RESULTS_PHOTO_PANEL_TYPE == albumType
                                    && false == hasConnectedAlbum(typeDataPair.getDuid()))
                            {
                                // create and connect a sub album for the search results
                                AlbumGui newAlbum = new AlbumGui(viewerPhotoView,
                                        searchParam, typeDataPair);
                                newAlbum.setExpandedViewerGui(expandedViewerGui);
                                if (true == isMatchingSearchParam(node
                                        .getProperty()))
                                {
                                    newAlbum.isMatchingAlbumName = true;
                                }
                                newAlbum.setDynamicFilter(getDynamicFilter());
                                newAlbum.setBuildGraph(getBuildGraph());
                                newAlbum.connectAlbum();
                                connectedAlbums.add(newAlbum);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Queues the image for the batch updater, at the node's child index, unless a thumbnail
         * for its Duid is already held in connectedPhotoImages.
         */
        private void addPhoto(final qnext.external.services.common.data.c.PropertyPosition node)
        {
            qnext.external.services.common.data.Duid duid = node.getTypeDataPair()
                    .getDuid();
            if (false == connectedPhotoImages.containsKey(duid))
            {
                albumContentUpdater.addItem(node, node.getChildIndex());
            }
        }

        /**
         * comboAlbumsDuidSet keeps each album Duid from entering the combo twice when its node is
         * reported again. AlbumItem holds only the name, so two albums with the same name and
         * different Duids still appear as two entries.
         */
        private void addAlbum(final qnext.external.services.common.data.c.PropertyPosition node)
        {
            qnext.external.services.common.data.Duid duid = node.getTypeDataPair()
                    .getDuid();
            if (false == comboAlbumsDuidSet.contains(duid))
            {
                comboAlbumsDuidSet.add(duid);
                String name = node.getProperty().get(BasicProperties.NAME);
                AlbumItem albumItem = new AlbumItem();
                albumItem.setAlbumName(name);
                albumComboUpdater.addAlbum(albumItem);
            }
        }
    }

    /**
     * Batch updater callbacks that turn queued nodes into contents of the shared viewerPhotoView.
     * Clearing removes every photo from the view.
     */
    private class PhotoContentUpdater extends BatchItemUpdater
    {
        protected void doClearContent()
        {
            viewerPhotoView.removeAllPhotos();
        }

        /**
         * Connects a new thumbnail filter for the node and inserts it at the given index. In a
         * search panel, an image added while the expanded viewer has no photo connected is handed
         * to that viewer.
         */
        protected void doAddContent(final Object contentRoot,
                final int itemIndex)
        {
            qnext.external.services.common.data.c.PropertyPosition node = (qnext.external.services.common.data.c.PropertyPosition)contentRoot;
            final ViewerPhotoImage photoImage = connectPhoto(node);
            // addPhotoImages takes a list, so the single image is wrapped in one.
            LinkedList list = new LinkedList();
            list.add(photoImage);
            viewerPhotoView.addPhotoImages(list, itemIndex);
            if (SEARCH_RESULTS_PHOTO_PANEL_TYPE == albumType)
            {
                if (false == expandedViewerGui.isPhotoConnected())
                {
                    // select the first item in the search result album
                    qnext.external.services.common.data.treemodel.TypeDataPair typeDataPair = node
                            .getTypeDataPair();
                    expandedViewerGui.doSetTypeDataPair(typeDataPair);
                }
            }
        }

        protected void doUpdateContent(final Object contentRoot,
                final int itemIndex)
        {
            throw new IllegalStateException("Not implemented");
        }

        protected void doRemoveContent(final int itemIndex)
        {
            throw new IllegalStateException("Not implemented");
        }
    }

    /**
     * Coalesces album additions. addAlbum queues an item and schedules at most one Swing run at a
     * time; run drains the queue on the event thread and then clears the flag. Both methods lock
     * the updater, so an item added during a run waits for that run to finish and then schedules a
     * new one.
     */
    private class AlbumComboUpdater implements java.lang.Runnable
    {
        private final List  albumsToAdd       = new LinkedList();
        private boolean     isPendingUpdate;

        public synchronized void addAlbum(AlbumItem albumItem)
        {
            albumsToAdd.add(albumItem);
            update();
        }
        private void update()
        {
            if (false == isPendingUpdate)
            {
                isPendingUpdate = true;
                javax.swing.SwingUtilities.invokeLater(this);
            }
        }
        public synchronized void run()
        {
            Iterator iter = albumsToAdd.iterator();
            while (true == iter.hasNext())
            {
                AlbumItem albumItem = (AlbumItem)iter.next();
                albumComboBox.addItem(albumItem);
                // Only the first SEARCH_RESULTS_NAME entry is recorded and selected. For example,
                // if the combo already holds two items, the new one lands at index 3 - 1 = 2.
                if(albumItem.toString().equals(SEARCH_RESULTS_NAME))
                {
                    if (INVALID_SEARCH_ALBUM_INDEX == searchAlbumIndex)
                    {
                        // get the index just added
                        searchAlbumIndex = albumComboBox.getItemCount() - 1;
                        albumComboBox.setSelectedIndex(searchAlbumIndex);
                    }
                }
            }
            // The queue is cleared only after every item has been added, which is safe because
            // addAlbum cannot add items while this synchronized run holds the lock.
            albumsToAdd.clear();
            albumComboBox.repaint();
            isPendingUpdate = false;
        }
    }

    /**
     * An item representing an Album.
     */
    protected class AlbumItem
    {
        private StringBuffer albumName = new StringBuffer();

        public AlbumItem()
        {
        }

        public String getAlbumName()
        {
            return albumName.toString();
        }

        public void setAlbumName(String aName)
        {
            // Replaces the whole buffer content, so a repeated call does not append to the old
            // name.
            albumName.delete(0, albumName.length());
            albumName.append(aName);
        }

        public int hashCode()
        {
            return albumName.hashCode();
        }

        /**
         * Two items are equal when their names have the same text. A null argument is never equal.
         */
        public boolean equals(Object aObject)
        {
            if (null == aObject)
            {
                return false;
            }

            StringBuffer objAlbumKey = ((AlbumItem)aObject).albumName;
            return albumName.toString().equals(objAlbumKey.toString());
        }

        /**
         * The combo box displays this text, and run compares it with SEARCH_RESULTS_NAME.
         */
        public String toString()
        {
            return getAlbumName();
        }
    }

    private int                         albumType;

    private qnext.external.services.sphoto.common.c.b.AlbumBase                photoAlbum;
    private qnext.external.services.common.data.treemodel.TypeDataPair     typeDataPair;
    private ListSelector       outSelectList;
    private PhotoContentUpdater         albumContentUpdater;
    private AlbumComboUpdater           albumComboUpdater;
    /**
     * Thumbnail filters made by connectPhoto, keyed by image Duid. Only the panel constructors
     * create this table.
     */
    private Hashtable                   connectedPhotoImages;
    /**
     * Album Duids already in the combo. Only the combo constructor creates this set.
     */
    private HashSet                     comboAlbumsDuidSet;
    private ListUpdateReceiver          inUpdateList;
    private JComboBox                   albumComboBox;
    private AbstractViewerPhotoView viewerPhotoView;
    private qnext.external.services.sphoto.viewer.b.SearchParam                    searchParam;
    /**
     * Child search albums created in updateList. Only the search constructor creates this list.
     */
    private List                        connectedAlbums;
    /**
     * Set on a child whose album name matched the search, so that every image in that album is
     * shown.
     */
    private boolean                     isMatchingAlbumName;
    private ClientAPI                   clientAPI;
    private ExpandedViewerGui expandedViewerGui;
    /**
     * 0 until destroy first runs, 1 afterwards.
     */
    private int                 destroyState = 0;

    /**
     * Shared setup for all three types. Each AlbumGui mirrors its own tree node in photoAlbum,
     * with the default name until updates arrive.
     */
    private AlbumGui(qnext.external.services.common.data.treemodel.TypeDataPair typeDataPair)
    {
        this.typeDataPair = typeDataPair;
        photoAlbum = new qnext.external.services.sphoto.common.c.b.AlbumBase(BasicProperties.NAME_DEFAULT,typeDataPair);
        inUpdateList = new InUpdateList();
    }

    public AlbumGui(JComboBox comboBox,
            qnext.external.services.common.data.treemodel.TypeDataPair typeDataPair)
    {
        this(typeDataPair);
        albumType = COMBO_BOX_TYPE;
        albumComboBox = comboBox;
        albumComboUpdater = new AlbumComboUpdater();
        comboAlbumsDuidSet = new HashSet();
    }

    public AlbumGui(AbstractViewerPhotoView viewerPhotoView,
            qnext.external.services.common.data.treemodel.TypeDataPair typeDataPair)
    {
        this(typeDataPair);
        albumType = PHOTO_PANEL_TYPE;
        this.viewerPhotoView = viewerPhotoView;
        albumContentUpdater = new PhotoContentUpdater();
        connectedPhotoImages = new Hashtable();
    }

    /**
     * Builds a photo panel first, then switches the type and renames its AlbumBase to
     * SEARCH_RESULTS_NAME.
     */
    public AlbumGui(AbstractViewerPhotoView viewerPhotoView,
            qnext.external.services.sphoto.viewer.b.SearchParam searchParam,
            qnext.external.services.common.data.treemodel.TypeDataPair typeDataPair)
    {
        this(viewerPhotoView, typeDataPair);
        albumType = SEARCH_RESULTS_PHOTO_PANEL_TYPE;
        connectedAlbums = new LinkedList();
        this.searchParam = searchParam;
        photoAlbum.update(BasicProperties.NAME,SEARCH_RESULTS_NAME);
    }

    /**
     * Registers the pin methods by name, so the dynamic filter can wire in this object's selector
     * and receiver, then connects it and starts it. setDynamicFilter must have been called first.
     */
    void connectAlbum()
    {
        qnext.external.services.lib.a.a.DynamicFilter dynFilter = getDynamicFilter();
        dynFilter.addFilter(this, "getInUpdateList", "setOutSelectList");
        dynFilter.connectFilter(this);
        start();
    }

    void disconnectAlbum()
    {
        qnext.external.services.lib.a.a.DynamicFilter dynFilter = getDynamicFilter();
        dynFilter.disconnectFilter(this);
    }

    public void setOutSelectList(qnext.external.services.common.data.interf.ListSelector outSelectList)
    {
        this.outSelectList = outSelectList;
    }

    public ListUpdateReceiver getInUpdateList()
    {
        return inUpdateList;
    }

    public qnext.external.services.common.data.interf.ListSelector getOutSelectList()
    {
        return outSelectList;
    }

    public qnext.external.services.sphoto.common.c.b.AlbumBase getPhotoAlbum() {
        return photoAlbum;
    }

    protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl()
    {
        return new FilterCommandControl(this);
    }

    /**
     * The first call sets destroyState to 1 and goes on to release the superclass resources, the
     * update receiver and the selector reference. A later call finds 1 and returns at once, which
     * also stops a recursive call coming from super.destroy.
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
        
        qnext.external.services.lib.e.a.f.Disposer.destroy(new Object[]  {inUpdateList});
        
        outSelectList = null;
    }

    /**
     * Builds a thumbnail ViewerPhotoImage for the node. It connects and starts the image first and
     * then its ImageComponent, and records the image by Duid. The build graph is set before
     * getImageComponent is called, because that call creates the component lazily from it.
     */
    private ViewerPhotoImage connectPhoto(
            final qnext.external.services.common.data.c.PropertyPosition node)
    {
        qnext.external.services.lib.a.a.DynamicFilter dynFilter = getDynamicFilter();

        qnext.external.services.common.data.treemodel.TypeDataPair typeDataPair = node.getTypeDataPair();
        ViewerPhotoImage viewerPhotoImage = new ViewerPhotoImage(ViewerPhotoImage.THUMBNAIL_IMAGE_TYPE, typeDataPair);
        viewerPhotoImage.setBuildGraph(getBuildGraph());
        viewerPhotoImage.setDynamicFilter(dynFilter);
        dynFilter.addFilter(viewerPhotoImage, "getInUpdateProperty",
                "setOutSelectProperty");
        dynFilter.connectFilter(viewerPhotoImage);
        viewerPhotoImage.start();

        qnext.external.services.sphoto.common.gui.ImageComponent imageComp = viewerPhotoImage
                .getImageComponent();
        dynFilter.addFilter(imageComp, "getInUpdateView",
                "setOutSelectView");
        dynFilter.connectFilter(imageComp);
        imageComp.start();
        connectedPhotoImages.put(typeDataPair.getDuid(),viewerPhotoImage);
        return viewerPhotoImage;
    }

    /**
     * Empties the view first. Then, for each stored photo, it disconnects the image component
     * before its owning filter, and finally forgets all of them.
     */
    private void disconnectAllPhotos()
    {
        albumContentUpdater.clearContent();
        for (Iterator iter = connectedPhotoImages.values().iterator(); iter
                .hasNext();)
        {
            ViewerPhotoImage photoImage = (ViewerPhotoImage)iter.next();
            qnext.external.services.sphoto.common.gui.ImageComponent image = photoImage
                    .getImageComponent();
            qnext.external.services.lib.a.a.DynamicFilter dynFilter = getDynamicFilter();
            dynFilter.disconnectFilter(image);
            dynFilter.disconnectFilter(photoImage);
        }
        connectedPhotoImages.clear();
    }

    /**
     * Matches when a content search for the node's NAME with the search string returns at least
     * one hit; a node without a name never matches. It relies on clientAPI, which only a
     * search-panel start sets.
     */
    private boolean isMatchingSearchParam(final qnext.external.services.common.data.Property inPropertyList)
    {
        String albumName = inPropertyList.get(BasicProperties.NAME);
        if (null == albumName) {
            return false;
        }
        String searchString = this.searchParam.getSearchParam();
        return (0 < clientAPI.performContentSearch(albumName,searchString).length);
    }

    /**
     * Linear scan of the child albums, comparing Duids.
     */
    private boolean hasConnectedAlbum(qnext.external.services.common.data.Duid duid)
    {
        for (Iterator iter = connectedAlbums.iterator(); iter.hasNext();)
        {
            AlbumGui album = (AlbumGui)iter.next();
            if (album.typeDataPair.getDuid().equals(duid))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns -1 until the combo has shown a search-results entry.
     */
    int getSearchAlbumIndex() {
        return searchAlbumIndex;
    }

    public void setExpandedViewerGui(ExpandedViewerGui gui) {
        expandedViewerGui = gui;
    }
}
