/*
 * Builds and starts the filter chain for a data node joined to the sharer, choosing the chain by
 * node type. Root and album nodes get an AlbumFilter with a list extractor, plus a property
 * extractor for albums. Photo nodes get an ImageFilter with list, sharer and property extractors,
 * which are also registered for the node. Tile nodes reuse the image's region extractable or
 * create one. The collected commands are then run forward, and the node counts as used only when
 * the result is RUNNING; once destroy has begun, no further nodes are accepted.
 */
package qnext.external.services.sphoto.sharer.data;

import java.util.Collection;
import java.util.LinkedList;

import qnext.external.services.common.data.treemodel.DataNode;
import qnext.external.services.common.data.FilterCommandList;
import qnext.external.services.common.data.e.PropertyFilter;
import qnext.external.services.common.data.e.ListExtractorFilter;
import qnext.external.services.lib.a.a.DynamicFilter;
import qnext.external.services.lib.e.a.f.Destroyable;

public class SharerDataFilter extends qnext.external.services.common.data.e.FilterRegistry implements DynamicFilter, Destroyable {
    private qnext.external.services.sphoto.sharer.data.a.Album rootAlbum;

    public SharerDataFilter(qnext.external.services.sphoto.sharer.data.a.Album aRootAlbum) {
        rootAlbum = aRootAlbum;
    }

    /**
     * 0 while active, 1 once destroy has begun; connectFilter refuses nodes in state 1.
     */
    private int destroyState = 0;

    public boolean connectFilter(Object filter) {
        if (1 == destroyState) {
            // Connecting not allowed, shutdown in progress ...
            ////////////////////////////////////////////////////
            return false;
        }

        boolean useFilter = false;
        // The argument must be a DataNode, or the cast fails.
        DataNode runnable = (DataNode) filter;
        // Set by the first matching branch so that later branches are skipped. A node of no listed
        // type leaves it false, and nothing is run.
        boolean known = false;
        FilterCommandList executionWorker = new FilterCommandList();

        // Toplevel
        //////////
        if (false == known && (runnable instanceof qnext.external.services.sphoto.common.c.a.AlbumNode
                || runnable instanceof qnext.external.services.common.data.treemodel.RootNode)) {
            known = true;
            AlbumFilter albumFilter = new AlbumFilter(rootAlbum);
            connectedFilters.add(albumFilter);
            executionWorker.add(albumFilter);


            ListExtractorFilter infoFilter = new ListExtractorFilter();
            connectExtractor(runnable, infoFilter, albumFilter, executionWorker);

            if (runnable instanceof qnext.external.services.sphoto.common.c.a.AlbumNode) {
                PropertyFilter listFilter = new PropertyFilter();
                connectExtractor(runnable, listFilter, albumFilter, executionWorker);
            }
        }

        // Images
        ////////
        if (false == known && runnable instanceof qnext.external.services.sphoto.common.c.a.PhotoNode) {
            known = true;
            ImageFilter imageFilter = new ImageFilter(rootAlbum);
            connectedFilters.add(imageFilter);
            executionWorker.add(imageFilter);

            ListExtractorFilter infoFilter = new ListExtractorFilter();
            connectExtractor(runnable, infoFilter, imageFilter, executionWorker);

            qnext.external.services.sphoto.sharer.SubTreeSharer sp = new qnext.external.services.sphoto.sharer.SubTreeSharer();
            sp.setNodeSet(runnable.getNodeSet());
            connectExtractor(runnable, sp, imageFilter, executionWorker);

            PropertyFilter listFilter = new PropertyFilter();
            connectExtractor(runnable, listFilter, imageFilter, executionWorker);

            // Register the extractor filters
            //////////////////////
            Collection pAF = new LinkedList();
            pAF.add(imageFilter);
            pAF.add(infoFilter);
            pAF.add(sp);
            pAF.add(listFilter);

            registerExtractorFilters(runnable, pAF);
        }

        // Roi's
        // Reuse the image filter already connected to the roi extractor,
        // create a new one only when none exists yet.
        //##################################################################################
        if (false == known && runnable instanceof qnext.external.services.sphoto.common.c.a.TileNode) {
            known = true;
            collectFreeExtractorFilters();

            // The tile's image node holds the region extractable. When it has none yet, a new
            // ImageFilter and SubTreeSharer are connected to that image node, and the extractable
            // is read again.
            qnext.external.services.sphoto.common.c.a.ImageNode aRoi2DFilter = ((qnext.external.services.sphoto.common.c.a.TileNode) filter)
                    .getImageRectUniTile();
            qnext.external.services.common.data.e.a.SubTreeSelectable aExtract = aRoi2DFilter.getOutRoi2dExtractable();
            if (null == aExtract) {
                // Roi extractor does not have already a sharerImage connected
                ImageFilter imageFilter = new ImageFilter(rootAlbum);
                connectedFilters.add(imageFilter);
                executionWorker.add(imageFilter);

                qnext.external.services.sphoto.sharer.SubTreeSharer sp = new qnext.external.services.sphoto.sharer.SubTreeSharer();
                sp.setNodeSet(runnable.getNodeSet());
                connectExtractor(aRoi2DFilter, sp, imageFilter, executionWorker);
                aExtract = aRoi2DFilter.getOutRoi2dExtractable();
            }
            runnable.addOutExtractable(aExtract);
        }

        // Start execution
        /////////////////
        if (true == known) {
            qnext.external.services.lib.a.a.FilterState filterState = executionWorker.doCommandForeward();
            // Any state other than RUNNING reports false, although the created filters stay in
            // connectedFilters.
            useFilter = (qnext.external.services.lib.a.a.FilterState.RUNNING == filterState);
        }

        return useFilter;
    }

    /**
     * The first call moves to state 1 under the lock, then tears down the registry and drops the
     * root album; a call that finds state 1 returns at once.
     */
    public void destroy() {
        if (destroyState == 0) {
            synchronized (this) {
                if (destroyState == 0) {
                    destroyState = 1;
                }
            }
        } else if (destroyState == 1) {
            return;
        }
        super.destroy();
        rootAlbum = null;
    }
}
