/*
 * Turns region-of-interest selections into tile subscriptions and pushes the assembled image to a
 * view. A selection enters through the inner RoiSelectPin, is checked by validateRoi and handled
 * by doSelectRoi. doSelectRoi either repaints from the current tile buffer or works out the
 * pyramid tiles the region needs, drops those already cached and subscribes to the rest, in spiral
 * order when there are more than three. Arriving data nodes reach updateRepresenter: the image
 * root node sets up image parameters, rotation and the tile buffer, and each tile node is written
 * into the buffer and then shown with progress and quality info. The buffer is held through a soft
 * reference and rebuilt empty if it is collected, and most of the work is synchronized on the
 * representer instance.
 */
package qnext.external.services.sphoto.viewer;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import qnext.external.services.common.data.interf.UpdateRepresentation;
import qnext.external.services.lib.a.a.FilterCommandControl;
import qnext.external.services.lib.image.RoiImage;
import qnext.external.services.lib.image.ImageVariant;
import qnext.external.services.lib.image.AbstractBufferedImage;
import qnext.external.services.sphoto.common.c.SpiralTileSorter;
import qnext.external.services.sphoto.common.PhotoDebugFlags;

public class RoiRepresenter extends qnext.external.services.common.data.c.Representer implements PhotoDebugFlags {
    /**
     * The ROI last accepted by doSelectRoi; it is replayed through the pin whenever the root node
     * is initialized again.
     */
    private qnext.external.services.lib.image.RoiParam actualRoiParam = null;
    /**
     * Set by initRoot; its child list and its duid/tile id mapping drive both the cache check and
     * the subscription.
     */
    private qnext.external.services.sphoto.common.c.a.ImageNode imageRoot = null;


    // output: update view
    private qnext.external.services.sphoto.common.b.RoiUpdater updateImageView;
    /**
     * Lets the buffer be reclaimed under memory pressure, so callers must fetch it through
     * getImageBuffer each time rather than keep a reference to it.
     */
    private SoftReference srImageBuffer = null;

    /**
     * Set when updateTile returns 0 and cleared once updateView has pushed the image.
     */
    private boolean imageUpdated = false;

    private qnext.external.services.sphoto.common.c.Progress progressIndicator = new qnext.external.services.sphoto.common.c.Progress(-10, -10, 0);
    private qnext.external.services.sphoto.common.c.QualityInfo qualityLevelIndicator = new qnext.external.services.sphoto.common.c.QualityInfo();

    private qnext.external.services.sphoto.viewer.gui.ImageParams imageParam;
    private int progressStart = 0;

    /**
     * Tiles requested but not yet arrived; its size drives the progress indicator's current value.
     */
    private Set unreceivedTileIds = Collections.synchronizedSet(new TreeSet()); // required tiles not yet received
    private Set cachedTileIds = Collections.synchronizedSet(new TreeSet()); // available tiles
    private boolean subscribedToRoot;
    private qnext.external.services.lib.image.PyramidParamSize pyramidParamSize;
    private AffineTransform affineTransform;
    private RoiSelectPin inSelectViewPin;

    private SpiralTileSorter sortTileIdCollection = new SpiralTileSorter();
    private boolean isPinAdded;
    /**
     * 0 while live, 1 once destroy has started; it makes later destroy calls return early.
     */
    private int destroyState = 0;

    protected void initialize() {
        super.initialize();
    }

    public boolean isImageUpdated() {
        return imageUpdated;
    }

    public void setImageUpdated(boolean imageUpdated) {
        this.imageUpdated = imageUpdated;
    }

    /**
     * Picks the buffer layer for roiParam, records the max and requested quality levels, and lists
     * that layer's tiles covering the transformed region. It then drops the cached ones and resets
     * progress. Example: if 8 tiles remain uncached, progress start and current both become -8; if
     * none remain, start becomes -1 while current becomes 0.
     */
    private synchronized Collection prepareRequiredDuidsFor(qnext.external.services.lib.image.RoiParam roiParam) {
        byte maxLayerIndex = pyramidParamSize.getMaxLayerIndex();
        qnext.external.services.lib.image.RoiParam recalculatedRoi = getImageBuffer().recalculateBufferRegion(roiParam);
        Rectangle2D.Double roiRect = getImageBuffer().transformRoi(true, recalculatedRoi.getRoi());
        byte calcBufferLayer = getImageBuffer().calcBufferLayer(roiParam);
        qualityLevelIndicator.setMaxQualityLevel(maxLayerIndex);
        qualityLevelIndicator.setRequestedQualityLevel(calcBufferLayer);
        Collection tiles = pyramidParamSize.calcTilesOfRoi(roiRect, calcBufferLayer).getTiles();
        // The cached set must be rebuilt before useCachedTileIds filters against it.
        checkCachedTileIds();
        Collection collection = getImageBuffer().useCachedTileIds(tiles, cachedTileIds);

        // Replacing the set means tiles still pending from an earlier ROI no longer count toward
        // progress.
        unreceivedTileIds.clear();
        unreceivedTileIds.addAll(collection);

        progressStart = unreceivedTileIds.size();
        progressIndicator.setStart(-progressStart);
        if (progressStart == 0) {
            progressIndicator.setStart(-1);
        }
        progressIndicator.setCurrent(-progressStart);
        return prepareRequiredDuidsFor(collection);

    }


    /**
     * Returns null for a null or empty collection. Spiral ordering applies only above three tiles,
     * so two or three tiles keep their given order before being mapped to duids.
     */
    private synchronized Collection prepareRequiredDuidsFor(Collection collection) {
        if (collection == null || collection.size() == 0) {
            return null;
        }
        if (collection.size() > 3) {
            collection = sortTileIdCollection.spiralSort(collection);
        }
        return imageRoot.tileIdsToDuids(collection);
    }


    /**
     * Accepts the node only if its duid equals the current subtree root duid. A failed ImageParams
     * init, or any exception, yields false. The buffer is created only on the first success,
     * because its construction needs the image params, pyramid size and rotation transform set
     * just above.
     */
    private boolean initRoot(qnext.external.services.common.data.treemodel.DataNode root) {
        try {
            qnext.external.services.common.data.Duid subTreeRootDuid = getSubTreeRootDuid();
            if (true == root.getDuid().equals(subTreeRootDuid)) {
                imageRoot = (qnext.external.services.sphoto.common.c.a.ImageNode) root;
                imageParam = new qnext.external.services.sphoto.viewer.gui.ImageParams();
                if (false == imageParam.init(imageRoot.getProperty(), true)) {
                    return false;
                }
                pyramidParamSize = imageRoot.getPyramidParamSize();
                // Rotation about the origin, converted from degrees to radians.
                affineTransform = AffineTransform.getRotateInstance(Math.toRadians(imageParam.getRotationDegree()));
                if (null == srImageBuffer) {
                    createImageBuffer();
                }
                return true;
            } else {
                System.out.println("Unsuccessful imageRoot initialization. Received " + root);
                System.out.println("Waiting for duid: " + getSubTreeRootDuid());
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    public void setOutUpdateRepresentation(UpdateRepresentation aInputRepresentation) {
        updateImageView = (qnext.external.services.sphoto.common.b.RoiUpdater) aInputRepresentation;
    }

    /**
     * Creates the pin lazily, with a buffer size of 1.
     */
    public qnext.external.services.common.data.interf.SubTreeRootSelector getInSelectRepresentation() {
        if (null == inSelectViewPin) {
            inSelectViewPin = new RoiSelectPin(this);
            inSelectViewPin.setBufferSize(1);
        }
        return inSelectViewPin;
    }

    protected FilterCommandControl createFilterCommandControl() {
        return new RoiFilterControl(this);
    }

    /**
     * Chooses between fetching tiles and only repainting. It requests tiles when the buffer has no
     * ROI yet, when the resolution differs from the previous ROI, or when the requested view does
     * not fit inside the buffered region of the full image. Otherwise the existing buffer is
     * repainted. It returns 0 in every case.
     */
    private synchronized int doSelectRoi(qnext.external.services.lib.image.RoiParam aRoiParam) {
        qnext.external.services.lib.image.RoiParam bufferRoi = getImageBuffer().getBufferRoi();
        if (null == bufferRoi || aRoiParam.getResolution() != actualRoiParam.getResolution() ||
                (false == qnext.external.services.lib.image.ImageFitUtils.calculateViewWithinBuffer(aRoiParam,
                        qnext.external.services.lib.image.ImageFitUtils.getFullImageRoi(imageParam.getAspectRatio()),
                        bufferRoi, new qnext.external.services.lib.image.RoiParam()))) {
            actualRoiParam = aRoiParam;
            doRequest();
            return 0;
        }

        actualRoiParam = aRoiParam;
        updateView();
        return 0;
    }

    /**
     * The duid list may be null when every needed tile is already cached; the subscription is made
     * at highest priority.
     */
    private void doRequest() {
        updateDuidsSubscription(prepareRequiredDuidsFor(actualRoiParam),
                new qnext.external.services.lib.a.a.b.TaskRecord(qnext.external.services.lib.a.a.b.ApplicationPriority.HIGHEST_PRIORITY));
    }


    /**
     * Returns 1 to reject a ROI whose left or top edge lies beyond 1.0, or whose right or bottom
     * edge lies below 0; otherwise it returns 0. Width and height may be trimmed in place: with a
     * full-image width of 1.0 and resolution 10, maxX is 0.1, so a ROI at x 0.5 reaching x1 0.95
     * is cut to width 0.5.
     */
    private int validateRoi(qnext.external.services.lib.image.RoiParam aRoiParam) {
        Rectangle2D.Double roi = aRoiParam.getRoi();
        Rectangle2D.Double fullImageRoi = qnext.external.services.lib.image.ImageFitUtils.getFullImageRoi(imageParam.getAspectRatio());
        double maxX = fullImageRoi.getWidth() / aRoiParam.getResolution();
        double maxY = fullImageRoi.getHeight() / aRoiParam.getResolution();
        double x = roi.getX();
        double y = roi.getY();
        double x1 = roi.getX() + roi.getWidth();
        double y1 = roi.getY() + roi.getHeight();
        if (x > 1.0 || y > 1.0 || x1 < 0 || y1 < 0) {
            return 1;
        }
        if (x < maxX) {
            x = 0;
        }
        if (y < maxY) {
            y = 0;
        }
        if (fullImageRoi.getWidth() - maxX < x1) {
            roi.width = fullImageRoi.getWidth() - roi.getX();
        }
        if (fullImageRoi.getHeight() - maxY < y1) {
            roi.height = fullImageRoi.getHeight() - roi.getY();
        }
        return 0;
    }


    /**
     * A root node initializes state and returns without painting. A tile node updates the buffer
     * and the outstanding set, and the view is refreshed only if the buffer write succeeded.
     */
    protected synchronized void updateRepresenter(qnext.external.services.lib.a.a.a.TaskData aSample) {

        qnext.external.services.common.data.treemodel.DataNode data = (qnext.external.services.common.data.treemodel.DataNode) aSample.getData();
        qnext.external.services.common.data.Duid subTreeRootDuid = getSubTreeRootDuid();
        boolean equalsDuid = data.getDuid().equals(subTreeRootDuid);
        if (true == equalsDuid) {
            // On failure the method just returns; a later root node can retry the initialization.
            if (false == initRoot(data)) {
                System.err.println("Roi2DRepresenter @ callback : Image Root Initialization failure. \n" +
                        " Requesting initialization again...");
                return;
            }
            // isPinAdded ensures the pin is registered with the sample processor only once, and
            // only after the root has been initialized successfully.
            if (false == isPinAdded) {
                sampleProcessor.addPin(inSelectViewPin);
                isPinAdded = true;
            }
            // Replays the last ROI so that a selection made before this root initialization is
            // handled with the new image parameters.
            if (null != actualRoiParam) {
                inSelectViewPin.receiveSample(new qnext.external.services.lib.a.a.a.TaskData(
                        new qnext.external.services.lib.image.RoiParam[]{actualRoiParam}));
            }
            return;
        } else if (data instanceof qnext.external.services.sphoto.common.c.a.TileNode) {
            qnext.external.services.sphoto.common.c.a.TileNode tile = (qnext.external.services.sphoto.common.c.a.TileNode) data;
            qnext.external.services.lib.image.TileId tileId = tile.getTileId();
            // Removed before the buffer write so the progress computed in updateView counts this
            // tile as received.
            unreceivedTileIds.remove(tileId);

            processBinaryTileBase(tile);
        }
        if (true == isImageUpdated()) {
            updateView();
        }
    }


    /**
     * Passes through updateTile's return code; only 0 marks the image as updated.
     */
    private int processBinaryTileBase(qnext.external.services.sphoto.common.c.a.TileNode aTile) {
        int updateTile = getImageBuffer().updateTile(aTile);
        if (0 == updateTile) {
            setImageUpdated(true);
        }
        return updateTile;
    }


    /**
     * Returns silently until the buffer has both a ROI and an image. Progress current is set to
     * minus the number of outstanding tiles, so it climbs toward 0 as tiles arrive.
     */
    private void updateView() {
        qnext.external.services.sphoto.common.c.TiledImageBuffer imageBuffer = getImageBuffer();
        qnext.external.services.lib.image.RoiParam bufferRoi = imageBuffer.getBufferRoi();
        if (null == bufferRoi) {
            return;
        }
        if (null == imageBuffer.getImage()) {
            return;
        }
        progressIndicator.setCurrent(-unreceivedTileIds.size());
        AbstractBufferedImage image = imageBuffer.getImage();
        ImageVariant imageData = new ImageVariant();
        imageData.setImageData(image);
        qnext.external.services.sphoto.viewer.b.ViewerImageData view = new qnext.external.services.sphoto.viewer.b.ViewerImageData();
        view.setImageVariant(imageData);
        view.setWorkProgress(progressIndicator);
        view.setQualityLevelIndicator(qualityLevelIndicator);
        view.setRoiParam(bufferRoi);
        // Without an output set by setOutUpdateRepresentation the view data is built but not
        // delivered, yet the updated flag is still cleared.
        if (null != updateImageView) {
            updateImageView.updateRoi(new qnext.external.services.lib.a.a.a.TaskData(new RoiImage[]{view}));
        }

        setImageUpdated(false);
    }


    /**
     * Needs imageParam, pyramidParamSize and affineTransform already set, as initRoot ensures.
     */
    private qnext.external.services.sphoto.common.c.TiledImageBuffer createImageBuffer() {
        qnext.external.services.sphoto.common.c.TiledImageBuffer imageBuffer =
                new qnext.external.services.sphoto.common.c.TiledImageBuffer(imageParam, pyramidParamSize, affineTransform);
        imageBuffer.setMaxLayerIndex(pyramidParamSize.getMaxLayerIndex());
        srImageBuffer = new SoftReference(imageBuffer);
        return imageBuffer;
    }


    /**
     * Assumes initRoot has created the buffer once. If the soft reference was cleared, a fresh
     * empty buffer replaces it and earlier tile data is gone.
     */
    protected qnext.external.services.sphoto.common.c.TiledImageBuffer getImageBuffer() {
        qnext.external.services.sphoto.common.c.TiledImageBuffer imageBuffer = (qnext.external.services.sphoto.common.c.TiledImageBuffer) srImageBuffer.get();
        if (null == imageBuffer) {
            imageBuffer = createImageBuffer();
        }
        return imageBuffer;
    }


    /**
     * Rebuilds cachedTileIds from the root's children that the output representative reports as
     * cached under the current subtree root.
     */
    private void checkCachedTileIds() {
        cachedTileIds.clear();

        qnext.external.services.common.data.treemodel.NodeContainer.ChildList childList = imageRoot.getChildList();
        int count = childList.getCount();
        for (int i = 0; i < count; i++) {
            qnext.external.services.common.data.Duid duid = childList.getDuid(i);

            if (true == getOutRepresentative().isCached(getSubTreeRootDuid(), duid)) {
                cachedTileIds.add(imageRoot.duidToTileId(duid));
            }
        }
    }


    /**
     * The first call sets destroyState to 1 under the lock and proceeds with teardown; a call made
     * once destroyState is 1 returns at once. Helpers are disposed first, then their references
     * are cleared.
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
        qnext.external.services.lib.e.a.f.Disposer.destroy(new Object[]{
                unreceivedTileIds,
                sortTileIdCollection, qualityLevelIndicator, progressIndicator,
                inSelectViewPin
        });

        unreceivedTileIds = null;
        sortTileIdCollection = null;
        qualityLevelIndicator = null;
        progressIndicator = null;

        inSelectViewPin = null;

        pyramidParamSize = null;
        updateImageView = null;
        imageRoot = null;
        actualRoiParam = null;
    }


    protected class RoiFilterControl extends qnext.external.services.common.data.c.Representer.FilterCommandControl {
        public RoiFilterControl(qnext.external.services.lib.a.a.Filter aFilter) {
            super(aFilter);
        }

        /**
         * Detaches the selection pin from the sample processor before the normal stop runs.
         */
        public qnext.external.services.lib.a.a.FilterState doStop() {
            if (null != RoiRepresenter.this.inSelectViewPin) {
                RoiRepresenter.this.sampleProcessor.removePin(RoiRepresenter.this.inSelectViewPin);
            }
            return super.doStop();
        }
    }

    private class RoiSelectPin extends qnext.external.services.lib.a.a.Pin implements qnext.external.services.sphoto.common.b.RoiSelector {

        public RoiSelectPin(qnext.external.services.lib.a.a.FilterBase aOwner) {
            super(aOwner);
        }

        /**
         * Only the first array element is used. Validation and selection run under the
         * representer's lock so they cannot interleave with updateRepresenter.
         */
        public void processSample(qnext.external.services.lib.a.a.a.TaskData aSample) {
            qnext.external.services.lib.image.RoiParam roiParam = ((qnext.external.services.lib.image.RoiParam[]) aSample.getData())[0];
            synchronized (RoiRepresenter.this) {
                if (RoiRepresenter.this.validateRoi(roiParam) != 0) {
                    return;
                }
                RoiRepresenter.this.doSelectRoi(roiParam);
            }
        }


        /**
         * A non-positive resolution only produces a warning and processing continues. The subtree
         * root is subscribed on the first call only; the sample is then queued through
         * receiveSample.
         */
        public void selectRoi(qnext.external.services.lib.a.a.a.TaskData aSample) {
            qnext.external.services.lib.image.RoiParam roiParam = ((qnext.external.services.lib.image.RoiParam[]) aSample.getData())[0];
            double resolution = roiParam.getResolution();
            if (resolution <= 0) {
                qnext.external.services.debug.DebugTrace.traceErr(
                        "Negative resolution: " + roiParam.getResolution(),
                        qnext.external.services.debug.DebugTrace.TraceLevel.WARNING,
                        true);
            }
            if (false == RoiRepresenter.this.subscribedToRoot) {
                RoiRepresenter.this.subscribeSubTreeRoot();
                RoiRepresenter.this.subscribedToRoot = true;
            }
            receiveSample(aSample);

        }

        public void selectSubTreeRootDuid(qnext.external.services.common.data.Duid aRootDuid) {
            RoiRepresenter.this.setSubTreeRootDuid(aRootDuid);
        }
    }


}
