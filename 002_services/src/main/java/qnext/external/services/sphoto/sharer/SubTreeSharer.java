/*
 * Serves the image tiles of one selected sub tree from region images delivered by a RoiSelector.
 * Tiles come in through getInExtractable().addNode and pass extractPin, which drops non-tiles and
 * tiles whose parent image is not the selected root. They then reach extract, which either fills
 * the tile from a soft-cached image or records it in nodes and asks selectView for every region of
 * the tile's layer. Images come back through RoiUpdater.updateRoi, which fills waiting tiles and
 * soft-caches the rest, while pyramid sizes arrive through nodeUpdatePin after doStart subscribes
 * to the root. extract, updateRoi and nodeUpdated share this state under this object's lock.
 */
package qnext.external.services.sphoto.sharer;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import qnext.external.services.common.data.SubscriptionUpdate;
import qnext.external.services.common.data.interf.UpdateRepresentation;
import qnext.external.services.common.data.interf.NodeUpdateListener;
import qnext.external.services.develop.measure.NativeCpuMeasure;
import qnext.external.services.lib.a.a.FilterCommandControl;
import qnext.external.services.lib.image.RoiImage;

public class SubTreeSharer 
extends qnext.external.services.common.data.e.ExtractorFilter
{
    /**
     * Tiles waiting for their image, keyed by RoiParam; extract puts them and updateRoi removes
     * them. A second tile with an equal RoiParam replaces the first, so only the later one is
     * filled.
     */
    private HashMap nodes = new HashMap();

    /**
     * Images that arrived with no waiting tile, keyed by RoiParam and held by SoftReference, so
     * the collector may clear them under memory pressure; extract then falls back to a new
     * request.
     */
    private HashMap cachedRois = new HashMap();

    private qnext.external.services.sphoto.common.b.RoiSelector selectView;

    private RoiUpdater updateViewPin = new RoiUpdater();

    private DataExtractor extractorOfData = new DataExtractor();

    /**
     * Must be set through setNodeSet before the filter starts, since doStart subscribes through
     * it.
     */
    private qnext.external.services.common.data.treemodel.NodeSet nodeSet;
   
    public static final boolean DBG_MEASURE_PHOTO_IMAGE_LOAD = 
            qnext.external.services.debug.DebugTrace.getTag( "MeasurePhotoImageLoad", false );
   
    public static final String DBG_MEASURE_PHOTO_IMAGE_LOAD_STREAM = 
        "MeasurePhotoImageLoad";                           
 
    public static final String DBG_MEASURE_PHOTO_IMAGE_LOAD_STREAM_SEPARATOR = 
        ", ";                           
 
    /**
     * Request times per Duid for the load trace; created only when the debug tag is on, and both
     * uses sit behind the same flag.
     */
    private HashMap pendingDuidsTimeMap = 
        DBG_MEASURE_PHOTO_IMAGE_LOAD ? new HashMap(): null;

    private Map duidMeasurePointMap = (HashMap)null;

    private static HashMap layerMeasuerMap = (HashMap)null;
     
    private qnext.external.services.lib.a.a.Pin extractPin = new qnext.external.services.lib.a.a.Pin( this )
	{

	    // Runs for each sample handed to receiveSample; exceptions thrown further down, such as
	    // from extract, are printed and not passed on.
	    public void processSample( qnext.external.services.lib.a.a.a.TaskData sample )
	    {
		qnext.external.services.common.data.treemodel.DataNode data  = 
		    (qnext.external.services.common.data.treemodel.DataNode) ( sample.getData() );
		if ( false == 
		     data instanceof
		     qnext.external.services.sphoto.common.c.a.TileNode )
		{
		    // TODO Develop Application Exception
		    System.out.println( "Error in " +
					getClass().getName() +
					":addNode : node:" + data + 
					" is not an instance of BinaryTileBase." );
		    return;
		}

		qnext.external.services.sphoto.common.c.a.TileNode tile  = 
		    (qnext.external.services.sphoto.common.c.a.TileNode) data;

                try
                {
                    // The parent cast assumes the tile hangs under an ImageNode; any other parent
                    // throws ClassCastException, which the catch below prints. subTreeRootDuid is
                    // the value stored by selectSubTreeRootDuid.
                    if ( false == 
                         ( (qnext.external.services.sphoto.common.c.a.ImageNode)
                         (tile.getTheParent()) ).getDuid().equals( subTreeRootDuid ) )
                    {
                         // TODO Develop Application Exception
                         System.out.println( "Error in " +
                             getClass().getName() +
                             ":addNode : node:" + data + 
                             " is not part of the sub Tree." );
                         return;
                    }
                    extract( tile );
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
	    }
	};

    private NodeUpdateListener nodeUpdatePin = new NodeUpdateListener()
	{
	    // Keeps only the first pyramid size seen: once params is set, later updates of the root
	    // leave it unchanged. extract reads params without a check, so tiles must not reach it
	    // before this has run once.
	    public void nodeUpdated( qnext.external.services.lib.a.a.a.TaskData sample )
	    {
	    	synchronized(SubTreeSharer.this)
                {
                    if (1 == destroyState)
                    {
                        return;
                    }
                    if (null == params)
                    {
                        qnext.external.services.sphoto.common.c.a.ImageNode data  = (qnext.external.services.sphoto.common.c.a.ImageNode) ( (qnext.external.services.common.data.treemodel.DataNode) sample.getData() );
                        params = data.getPyramidParamSize();
                    }
                }
	    }
	};

    private qnext.external.services.lib.image.PyramidParamSize params; 

    public void setNodeSet(qnext.external.services.common.data.treemodel.NodeSet nodeSet)
    {
        this.nodeSet = nodeSet;
    }
    
    protected FilterCommandControl createFilterCommandControl()
    {
	return new FilterCommand( this );
    }

    /**
     * Fills the tile at once when a cached image for its region is still reachable. Otherwise it
     * registers the tile and requests the whole layer: a layer of four tiles gives a four-element
     * rois array, only the asked tile goes into nodes, and updateRoi caches the three other images
     * so later tiles of that layer hit the cache.
     */
    protected synchronized void extract( qnext.external.services.sphoto.common.c.a.TileNode tile )
    {
        // After destroy the maps are nulled, so a late tile must stop here.
        if (1 == destroyState)
        {
            return;
        }
	qnext.external.services.lib.image.TileId tileId = tile.getTileId();
	qnext.external.services.lib.image.PyramidParam pyramidParam =
	    params.getPyramidParam();
	qnext.external.services.lib.image.RoiParam roiParam = 
	    pyramidParam.tileIdToRoiParam( tileId );

	// The cache entry is removed even when its referent has been cleared, so each cached image
	// serves one tile at most.
	Reference reference = (Reference) ( cachedRois.remove( roiParam ) );
	RoiImage image = null;
	if ( null != reference )
	    image = (RoiImage) reference.get();

	if ( null != image )
	{
	    // It does exist
	    updateNode( image, tile );
	}
	else
	{
            // Checked only on this path, so a cached image is used even for a tile id that fails
            // isValid.
            if (false == tileId.isValid())
            {
                // Invalid tile ids are skipped.
                return;
            }
	    qnext.external.services.common.data.Duid duid = tile.getDuid();
	    // put the roi param into the nodes
	    Collection tileIds = 
		pyramidParam.getAllTileIdsAtLayer( tileId.getLayerIndex() );
	    qnext.external.services.lib.image.RoiParam[] rois = 
		new qnext.external.services.lib.image.RoiParam[ tileIds.size() ];
	    int index = 0;
	    for (Iterator i = tileIds.iterator(); i.hasNext();)
	    {
		 qnext.external.services.lib.image.TileId j =
		     (qnext.external.services.lib.image.TileId) i.next();
		 rois[ index ] = pyramidParam.tileIdToRoiParam( j );
		 if ( true == tileId.equals( j ) )
		 {	
		     nodes.put( rois[ index ], tile );
		 }
		 index++;
	    }
	    selectView.selectRoi( new qnext.external.services.lib.a.a.a.TaskData( rois ) );
	}
    }

    /**
     * Runs after DBG_MEASURE_PHOTO_IMAGE_LOAD is set because that field is declared earlier in the
     * class; the log stream is registered only when the tag is on.
     */
    static
    {
	if (true == DBG_MEASURE_PHOTO_IMAGE_LOAD)
        {
            qnext.external.services.debug.DebugTrace.addStream( 
                    DBG_MEASURE_PHOTO_IMAGE_LOAD_STREAM, 
                    "./services/KDbg_MeasurePhotoImageLoad.log", 0 );
        }
    }

    /**
     * Hands the region's compressed bytes to the tile and reports it finished. When tracing, it
     * logs the Duid, the request time and the current time; the request time is null when addNode
     * never saw that Duid.
     */
    private void updateNode( RoiImage image, 
			     qnext.external.services.sphoto.common.c.a.TileNode tile )
    {
        // set Data
	qnext.external.services.common.data.Duid duid = tile.getDuid();
        if(true == DBG_MEASURE_PHOTO_IMAGE_LOAD)
        {
    	    Long requestTime = 
    		(Long) pendingDuidsTimeMap.remove( duid );
    	    qnext.external.services.debug.DebugTrace.traceln( 
                DBG_MEASURE_PHOTO_IMAGE_LOAD_STREAM, 
                    new StringBuffer().
                        append( "" ).
                        append( duid ).
                        append (DBG_MEASURE_PHOTO_IMAGE_LOAD_STREAM_SEPARATOR).
                        append( requestTime ).
                        append( DBG_MEASURE_PHOTO_IMAGE_LOAD_STREAM_SEPARATOR ).
                        append( NativeCpuMeasure.currentTicksMillis() ).
                    toString() );
        }
	byte[] data = image.getImageVariant().getRoiCompressed();
        if (null == data)
        {
            // A missing payload stops here before the tile is touched; when called from updateRoi,
            // the exception also leaves the remaining images of that batch unprocessed.
            throw new NullPointerException("null = roiCompressed");
        }
	tile.setByteData( data );
	tile.updateFinished( getInExtractable(), true );
    }

    public void setOutSelectRepresentation
	( qnext.external.services.common.data.interf.SubTreeRootSelector representation )
    {
	// The selector passed here must be a RoiSelector, or the cast throws ClassCastException.
	selectView = 
	    (qnext.external.services.sphoto.common.b.RoiSelector) representation;
    }

    public UpdateRepresentation getInUpdateRepresentation()
    {
	return updateViewPin;
    }

    public qnext.external.services.common.data.e.a.SubTreeSelectable getInExtractable()
    {
	return extractorOfData;
    }

    private class DataExtractor 
        implements qnext.external.services.common.data.e.a.SubTreeSelectable
    {
	public void addNode( qnext.external.services.lib.a.a.a.TaskData sample )
	{
            if (1 == destroyState)
            {
                return;
            }
            if (true == DBG_MEASURE_PHOTO_IMAGE_LOAD)
            {
    	        qnext.external.services.common.data.Duid duid = 
    		    ((qnext.external.services.common.data.treemodel.DataNode) sample.getData() ).getDuid(); 
    	        pendingDuidsTimeMap.put
    		    (	
    		        duid,
    		        new Long( NativeCpuMeasure.currentTicksMillis() )
    		    );
            }
            extractPin.receiveSample( sample );
	}

	/**
	 * Stores the root first so extractPin and doStart use it, then forwards it to selectView,
	 * which must already be set through setOutSelectRepresentation.
	 */
	public void selectSubTreeRootDuid
	(final qnext.external.services.common.data.Duid duid)
	{
	    SubTreeSharer.this.subTreeRootDuid = duid;
	    SubTreeSharer.this.selectView.selectSubTreeRootDuid( duid );
	}
    }

    class RoiUpdater 
        implements qnext.external.services.sphoto.common.b.RoiUpdater
    {
	/**
	 * Matches each delivered image to a waiting tile by RoiParam; unmatched images are kept as
	 * soft references for later extract calls. A null sample or null array is ignored.
	 */
	public void updateRoi( qnext.external.services.lib.a.a.a.TaskData sample )
	{
	    synchronized(SubTreeSharer.this)
            {
                if (1 == destroyState)
                {
                    return;
                }
                if( null == sample )
                    return;
                RoiImage[] data = (RoiImage[]) ( sample.getData() );
                // TODO Develop Application Exception
                if( null == data )
                    return;
                for ( int i = 0; i < data.length; i++)
                {
                    RoiImage roi =
                        data[ i ];
                    qnext.external.services.lib.image.RoiParam roiParam = roi.getRoiParam();	
                    qnext.external.services.common.data.treemodel.DataNode node = 
                        (qnext.external.services.common.data.treemodel.DataNode) ( nodes.remove( roiParam ) );
                    if(null != node)
                    {
                        updateNode( roi, 
                            (qnext.external.services.sphoto.common.c.a.TileNode) node ); 
                    }
                    else
                    {
                        cachedRois.put( roiParam, new SoftReference(roi) );
                    }
                }
            }
	}
    }

    private class FilterCommand 
	extends qnext.external.services.common.data.e.ExtractorFilter.ExtractorControl
    {
	public FilterCommand
            (final qnext.external.services.lib.a.a.Filter parent )
	{
	    super( parent );
	}

	/**
	 * The root subscription uses subTreeRootDuid as it is at start, so the root must be selected
	 * first; extractPin is attached only after the subscription is placed.
	 */
	public qnext.external.services.lib.a.a.FilterState doStart()
	{
	    qnext.external.services.lib.a.a.FilterState result = super.doStart();
            SubscriptionUpdate subscription = 
    		new SubscriptionUpdate(
                    subTreeRootDuid, 
    		nodeUpdatePin, 
                    new qnext.external.services.lib.a.a.b.TaskRecord( qnext.external.services.lib.a.a.b.ApplicationPriority.HIGHEST_PRIORITY ) );
            nodeSet.updateSubscription( subscription );
	    sampleProcessor.addPin( extractPin );
	    return result;
	}

	public qnext.external.services.lib.a.a.FilterState doStop()
	{
	    // The pin is detached before the parent stops, the reverse of doStart.
	    sampleProcessor.removePin( extractPin );
	    return super.doStop();
	}
    }

    private int destroyState = 0;
    
    /**
     * Only the first call proceeds; a second one sees destroyState 1 and returns. The flag is set
     * before the fields are nulled, so the handlers above, which test it first, return instead of
     * touching nulled state.
     */
    public synchronized void destroy()
    {
        if (0 == destroyState)
        {
            synchronized(this)
            {
                if (0 == destroyState)
                {
                    destroyState = 1; 
                }
            }
        }
        else if (1 == destroyState)
        {
	    return;
        }
        super.destroy();
        qnext.external.services.lib.e.a.f.Disposer.destroy(
	    new Object[]
	    {
		nodes,
		updateViewPin,
		nodeUpdatePin,
	        extractPin,
	        extractorOfData
	    } );
	nodes = null;
	updateViewPin = null;
	nodeUpdatePin = null;
	extractPin = null;
	extractorOfData = null;
	selectView = null;
	params = null;
	nodeSet = null;
    }
}
