/*
 * Selects one album in a tree below a root album, identified by the sub tree root Duid, and
 * answers list and property requests for it. The ConnectCommand first searches the tree
 * depth-first for the item whose Duid matches and caches it in albumItem; only then does it run
 * the inherited connect. doSelectList and doSelectProperty then read that cached item and send
 * their answers to the inherited output pins.
 */
package qnext.external.services.sphoto.sharer.data;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import qnext.external.services.common.data.e.SubTreeSelector;
import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.SubTreeInfo;
import qnext.external.services.lib.a.a.FilterStateControl;
import qnext.external.services.common.data.interf.BasicProperties;

public class AlbumFilter extends SubTreeSelector {
    private qnext.external.services.sphoto.sharer.data.a.Album rootAlbum;
    /**
     * Set once a search succeeds; later connect calls reuse albumItem without searching again.
     */
    private boolean connected = false;
    private qnext.external.services.sphoto.common.c.b.AlbumTreeItem albumItem;

    public AlbumFilter(qnext.external.services.sphoto.sharer.data.a.Album aRootAlbum) {
        rootAlbum = aRootAlbum;
    }

    public qnext.external.services.sphoto.common.c.b.AlbumTreeItem getAlbumItem() {
        return albumItem;
    }

    protected boolean setAlbumItem(qnext.external.services.sphoto.common.c.b.AlbumTreeItem aAlbum) {
        // The item is stored only on a Duid match, so albumItem keeps its earlier value when there
        // is no match.
        if (true == aAlbum.getDuid().equals(getSubTreeRootDuid())) {
            albumItem = aAlbum;
            return true;
        }
        return false;
    }

    /**
     * Synchronized so that concurrent connects do not search the tree at the same time. On failure
     * the exception is built and printed but not thrown, so the caller only sees false.
     */
    protected synchronized boolean connect(qnext.external.services.common.data.Duid duid) {
        if (false == connected) {
            connected = connectRec(rootAlbum);
        }

        if (false == connected) {
            try {
                throw new IllegalStateException("Item (" + duid + ") is not conencted");
            } catch (IllegalStateException exc) {
                exc.printStackTrace();
            }
        }
        return connected;
    }

    /**
     * Checks root itself, then its child albums in list order, recursing into each before moving
     * to the next sibling, and stops at the first match. For a root with children A and B where
     * the wanted album sits under A, B is never visited.
     */
    protected boolean connectRec(qnext.external.services.sphoto.common.c.b.AlbumTreeItem root) {
        boolean success = setAlbumItem(root);

        if (false == success) {
            // The cast requires every node on the searched path to be an album of type Album.
            qnext.external.services.sphoto.sharer.data.a.Album rootAlbum = (qnext.external.services.sphoto.sharer.data.a.Album) root;
            List albums = rootAlbum.getAlbums();
            Iterator iter = albums.iterator();
            while (iter.hasNext()) {
                root = (qnext.external.services.sphoto.common.c.b.AlbumTreeItem) iter.next();
                success = setAlbumItem(root);
                if (false == success) {
                    success = connectRec(root);
                }
                if (true == success) {
                    break;
                }
            }
        }
        return success;
    }

    protected void doSelectList(qnext.external.services.lib.a.a.a.TaskData aList) {
        // Relies on connect having found the album; the cast needs the selected item to be an
        // Album.
        qnext.external.services.sphoto.sharer.data.a.Album sharerAlbum = (qnext.external.services.sphoto.sharer.data.a.Album) getAlbumItem();

        qnext.external.services.common.data.c.PropertyPosition[] albumChildren = getPropertyListElements(sharerAlbum.getData());
        qnext.external.services.common.data.Duid subAlbumTuid = sharerAlbum.getTypeDataPair().getDuid();
        qnext.external.services.lib.a.a.a.TaskData response = new qnext.external.services.lib.a.a.a.TaskData(new SubTreeInfo(subAlbumTuid, albumChildren));
        getOutUpdateList().updateList(response);
    }

    protected void doSelectProperty(qnext.external.services.lib.a.a.a.TaskData aList) {
        qnext.external.services.sphoto.sharer.data.a.Album sharerAlbum = (qnext.external.services.sphoto.sharer.data.a.Album) getAlbumItem();

        Property albumProperty = new Property();
        // Only the NAME property is answered, whatever the request in aList asks for.
        albumProperty.update(BasicProperties.NAME, sharerAlbum.get(BasicProperties.NAME));

        qnext.external.services.lib.a.a.a.TaskData response = new qnext.external.services.lib.a.a.a.TaskData(albumProperty);
        getOutUpdateProperty().updateProperty(response);
    }

    /**
     * Each element of aCollection becomes a position holding its index and the total count: three
     * children yield positions 0, 1 and 2, each with size 3. The first constructor argument is
     * passed as null.
     */
    private qnext.external.services.common.data.c.PropertyPosition[] getPropertyListElements(Collection aCollection) {
        qnext.external.services.common.data.c.PropertyPosition[] images = new qnext.external.services.common.data.c.PropertyPosition[aCollection.size()];
        int ix = 0;
        Iterator iter = aCollection.iterator();
        while (iter.hasNext()) {
            qnext.external.services.sphoto.common.c.b.AlbumTreeItem item = (qnext.external.services.sphoto.common.c.b.AlbumTreeItem) iter.next();

            qnext.external.services.common.data.treemodel.TypeDataPair tuid = item.getTypeDataPair();
            images[ix] = new qnext.external.services.common.data.c.PropertyPosition(null, tuid, ix, aCollection.size());
            ++ix;
        }
        return images;
    }

    /**
     * Creates the command control that connects this filter to its album item.
     */
    protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl() {
        return new ConnectCommand(this);
    }

    protected class ConnectCommand extends FilterStateControl {

        public ConnectCommand(qnext.external.services.lib.a.a.Filter aTaskable) {
            super(aTaskable);
        }

        @Override
        public qnext.external.services.lib.a.a.FilterState doConnect() {
            // Look up the album item of the sub tree root before the default connect.
            ////////////////////////////////////////////////////////////////////////////
            AlbumFilter.this.connect(AlbumFilter.this.getSubTreeRootDuid());

            // The result of the inherited connect is returned even when the album lookup failed.
            qnext.external.services.lib.a.a.FilterState hookupState = super.doConnect();
            return hookupState;
        }
    }


}
