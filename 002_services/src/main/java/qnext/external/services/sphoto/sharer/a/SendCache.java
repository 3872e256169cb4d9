/*
 * Walks the photo data tree on a worker thread, one request at a time, and counts albums, images
 * and image tiles, both expected and received. The filter control builds a CacheProcessor, a
 * CpuThrottle and SendCounters on init, then starts the processor thread on start and blocks on
 * stop. The processor sends each queued request through outDataProtocolRequest and sleeps on its
 * own monitor until the response setter stores the answer and wakes it. Response handlers add to
 * the counters, and image handlers queue further tile requests. When the queue drains, the
 * processor stops the owning build graph.
 */
package qnext.external.services.sphoto.sharer.a;

import java.awt.Dimension;

import qnext.external.services.lib.a.a.FilterStateControl;

class SendCache extends qnext.external.services.lib.a.a.FilterBase {
  private static final boolean PRINT_REQ_RESP = false;
  /**
   * Starts at 0 and becomes 1 on the first destroy call; any later call returns at once.
   */
  private int destroyState = 0;
  
  /**
   * Images whose longer side is at most this many pixels get all their children requested.
   */
  private static final int LIMIT_PREPROCESS_IMAGE_DIM = 1024; 

  public SendCache() {
  }
  
  protected class FilterControl extends FilterStateControl{
    public FilterControl(qnext.external.services.lib.a.a.Filter owner) {
      super(owner);
    }
    
    /**
     * Creates the three helpers that doStart and doStop use, so init must come before start.
     */
    public qnext.external.services.lib.a.a.FilterState doInit(){
      cacheProcessor = new CacheProcessor();
      cpuDivider = new qnext.external.services.sphoto.sharer.a.CpuThrottle();
      counters = new SendCounters();
      return super.doInit();
    }
    
    public qnext.external.services.lib.a.a.FilterState doStart() {
      // clear disposes the previous dispatcher, and init installs a fresh one, resets the state to
      // INITIALIZED and clears the stop flag. Without this, a processor left STOPPED by an earlier
      // run would return from run at once.
      cacheProcessor.clear();
      cacheProcessor.init();
      
      counters.clear();
      qnext.external.services.common.data.g.CpuAvailability cpuLevel = qnext.external.services.common.data.g.CpuAvailability.MAXIMUM_CPU;
      if (cpuLevel == qnext.external.services.common.data.g.CpuAvailability.UNDEFINED_CPU)
        return doStop();
      // The throttle gets a new overload level only when it differs in relative terms from the
      // current one.
      double controlLvl = cpuLevel.getRelative();
      if (false == qnext.external.services.common.data.g.CpuAvailability.isEqualRelative(
          controlLvl, cpuDivider.getCpuOverload()))
        cpuDivider.setCpuOverload(controlLvl);

      // The walk runs on its own thread, so doStart returns while requests are still going out.
      new Thread(cacheProcessor).start();
      
      return super.doStart();
    }

    public qnext.external.services.lib.a.a.FilterState doStop() {
      // Blocks until the processor is no longer waiting on a response, so the request loop has
      // ended before the base stop runs.
      cacheProcessor.stopAndWait();
      return super.doStop();
    }
  }

  private CacheProcessor cacheProcessor;
  private qnext.external.services.sphoto.sharer.a.CpuThrottle cpuDivider;
  private SendCounters counters;
  /**
   * Set through setOutDataProtocolRequest before start; run calls getDataAs on it for each queued
   * request.
   */
  private qnext.external.services.common.data.interf.DataGetter outDataProtocolRequest;
  private qnext.external.services.common.data.interf.DataSetter inDataProtocolResponse = new qnext.external.services.common.data.interf.DataSetter() {
    public void setSizeOfAs(qnext.external.services.common.data.Duid child, int size) {
    }

    public void setSubstituteOf(qnext.external.services.common.data.Duid child, int[] parentInd) {
    }

    // All responses are stored, then the processor is woken once. The state change happens under
    // the processor's monitor, which is the lock run waits on.
    public void setDataAs(qnext.external.services.common.data.treemodel.DataNode[] respChild) {
      // A zero-length array still reaches the wake-up below, so run moves on to its next request
      // even when no data came back.
      for (int i = 0, size = respChild.length; i < size; i++) {
        qnext.external.services.common.data.treemodel.DataNode resp = respChild[i];
        // setResponse takes the processor lock and logs and swallows dispatcher exceptions, so a
        // bad response still leads to the wake-up.
        cacheProcessor.setResponse(resp);
      }
      // wake up the processor waiting for this response
      synchronized (cacheProcessor) {
        cacheProcessor.state = CacheState.RESPONSE_RECEIVED;
        cacheProcessor.notifyAll();
      }
    }

    public void setDuidsNotExist(qnext.external.services.common.data.Duid[] duids) {
    }
  };
  
  public SendCounters getCounters() {
    return counters;
  }

  public qnext.external.services.common.data.interf.DataSetter getInDataProtocolResponse() {
    return inDataProtocolResponse;
  }

  public void setOutDataProtocolRequest(qnext.external.services.common.data.interf.DataGetter outer) {
    outDataProtocolRequest = outer;
  }
  
  protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl() {
    return new FilterControl(this);
  }
  
  /**
   * A fixed set of instances compared by identity; the text appears in trace messages through
   * toString.
   */
  private static class CacheState {
    public static final CacheState INITIALIZED = new CacheState("Before start");
    public static final CacheState WAIT_RESPONSE = new CacheState("Wait response");
    public static final CacheState RESPONSE_RECEIVED = new CacheState("Response received");
    public static final CacheState FINISHED = new CacheState("Finished");
    public static final CacheState STOPPED = new CacheState("Stopped");
    public static final CacheState DESTROYED = new CacheState("Destroyed");
    private String val;

    private CacheState(String newVal){
      val = newVal;
    }
    
    public String toString() {
      return val;
    }
  }
  
  /**
   * Runs the request loop and keeps a small state machine (INITIALIZED, WAIT_RESPONSE,
   * RESPONSE_RECEIVED, FINISHED, STOPPED, DESTROYED) under its own monitor, which it shares with
   * stopAndWait and the response setter.
   */
  protected class CacheProcessor implements Runnable, qnext.external.services.lib.e.a.f.Destroyable{
    private CacheState state = CacheState.INITIALIZED;
    private qnext.external.services.sphoto.sharer.a.TravelDispatcher groupRequests = new qnext.external.services.sphoto.sharer.a.TravelDispatcher();  
    /**
     * Set by stopAndWait and cleared by init; run checks it each time it wakes.
     */
    private boolean shouldBeStopped;
    
    /**
     * True in every state except WAIT_RESPONSE.
     */
    public boolean canBeStopped(){
      synchronized (this) {
        return state != CacheState.WAIT_RESPONSE;
      }
    }
      
    public void stopAndWait(){
      synchronized (this) {
        if (state == CacheState.STOPPED)
          return;
        shouldBeStopped = true;
        notifyAll();
        // If run is waiting, the notifyAll above wakes it, and it sees the flag, sets
        // RESPONSE_RECEIVED and notifies back, which ends this loop. If run is between requests,
        // it still sends one more request and then leaves the same way. If run has already
        // finished, the state is FINISHED and the loop is skipped.
        while( false == canBeStopped() ){
          try {
            wait();
          }catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        state = CacheState.STOPPED;
      }
    }
    
    /**
     * Holds the processor lock so the dispatcher does not change while run is taking the next
     * request from it.
     */
    public void setResponse(qnext.external.services.common.data.treemodel.DataNode response){
      synchronized (this) {
        try {
          groupRequests.setResponse(response);
        }catch (Exception e) {
          qnext.external.services.debug.DebugTrace.traceErr(response.toString());
          e.printStackTrace();
        }
      }
    }
    
    public CacheProcessor(){
    }
    
    /**
     * Counts each tile response toward respImageSubNode, which drives the progress fraction.
     */
    private class TileResponseCounter implements qnext.external.services.sphoto.sharer.a.ResponseHandler {
      public void setResponse(qnext.external.services.common.data.treemodel.DataNode response) {
        counters.incRespImageSubNode(1);
      }
    }
      
    private class ImageResponseHandler implements qnext.external.services.sphoto.sharer.a.ResponseHandler {
      // images larger than the limit only get the tiles of the layer above the limit requested
      private int getChildrenLimit(qnext.external.services.sphoto.common.c.a.ImageNode req){
        qnext.external.services.lib.image.PyramidParamSize paramSize = req.getPyramidParamSize();
        Dimension rsDim = paramSize.getRealImageSize();
        int imageWidth = (int)rsDim.getWidth();
        int imageHeight = (int)rsDim.getHeight();
        // Example: an 800x600 image has a longer side of 800, which is at most 1024, so every
        // inheritor is requested. A wider image picks its layer by width; tall and square images
        // pick it by height. The tile count is raised to at least 1.
        int maxDimension = Math.max(imageWidth, imageHeight);
        if(maxDimension <= LIMIT_PREPROCESS_IMAGE_DIM)
          return req.getInheritorsCount();
        qnext.external.services.lib.image.PyramidParam pyr = paramSize.getPyramidParam();
        int layer;
        if(imageWidth > imageHeight)
          layer = pyr.getLayerOfWidth(LIMIT_PREPROCESS_IMAGE_DIM);
        else
          layer = pyr.getLayerOfHeight(LIMIT_PREPROCESS_IMAGE_DIM);
        
        int result = pyr.getTileCount(layer + 1);
        result = Math.max(result, 1);
        
        return result;
      }
      /**
       * The expected tile total is added to imageSubNode before the tile request is queued, so it
       * is in place before any tile of this image can be answered.
       */
      public void setResponse(qnext.external.services.common.data.treemodel.DataNode response) {
        counters.incRespImage(1);
        qnext.external.services.sphoto.common.c.a.ImageNode req = (qnext.external.services.sphoto.common.c.a.ImageNode)response;
        int limit = getChildrenLimit(req);
        counters.incImageSubNode(limit);
        requestTiles(req, limit);
      }
    }
    
    /**
     * Queues a request for the TileNode children of req, capped at limit; each answer is counted
     * by a TileResponseCounter.
     */
    private void requestTiles(qnext.external.services.common.data.treemodel.TypeDataPair req, final int limit){
      qnext.external.services.sphoto.sharer.a.TypeFilter filter = new qnext.external.services.sphoto.sharer.a.TypeFilter();
      filter.addNodeType(qnext.external.services.sphoto.common.c.a.TileNode.TUID, new TileResponseCounter());
      filter.setMaxChildren(limit);
      // The listener callbacks are empty; the walk ends when run finds the dispatcher queue empty.
      QueuedTravel grpReq = new QueuedTravel(groupRequests, req, filter, 
        new RequestListener() {
          public void requestedListEmpty() {}
          public void toBeRequestedListEmpty() {}      
        });
      groupRequests.add(grpReq);
    }
      
    private class AlbumResponseHandler implements qnext.external.services.sphoto.sharer.a.ResponseHandler {
      /**
       * Adds the album's image and sub-album counts to the expected totals, and one to the
       * received albums.
       */
      public void setResponse(qnext.external.services.common.data.treemodel.DataNode response) {
        qnext.external.services.sphoto.common.c.a.AlbumNode album = (qnext.external.services.sphoto.common.c.a.AlbumNode)response;
        counters.incImage(album.getImageCount());
        counters.incAlbum(album.getAlbumCount());
        counters.incRespAlbum(1);
      }
    }
    
    private class AlbumListHandler implements qnext.external.services.sphoto.sharer.a.ResponseHandler {
      /**
       * Adds the number of AlbumNode children of the root to the expected album total.
       */
      public void setResponse(qnext.external.services.common.data.treemodel.DataNode response) {
        qnext.external.services.common.data.treemodel.RootNode album = (qnext.external.services.common.data.treemodel.RootNode)response;
        int count = album.getChildList().getCountOf(qnext.external.services.sphoto.common.c.a.AlbumNode.TUID);
        counters.incAlbum(count);
      }
    }

    /**
     * Seeds the walk with one root request whose filter passes root, album and image nodes, each
     * with its own handler; image handlers then queue tile requests, so the queue grows while run
     * loops.
     */
    private void requestAlbums(){
      qnext.external.services.sphoto.sharer.a.TypeFilter filter = new qnext.external.services.sphoto.sharer.a.TypeFilter();
      filter.addNodeType(qnext.external.services.common.data.treemodel.RootNode.TUID, new AlbumListHandler());
      filter.addNodeType(qnext.external.services.sphoto.common.c.a.AlbumNode.TUID, new AlbumResponseHandler());
      filter.addNodeType(qnext.external.services.sphoto.common.c.a.ImageNode.TUID, new ImageResponseHandler());
      
      QueuedTravel grpReq = new QueuedTravel(groupRequests, qnext.external.services.common.data.treemodel.RootNode.TYPE_DATA_PAIR, filter, 
        new RequestListener() {
          public void requestedListEmpty() {}
          public void toBeRequestedListEmpty() {}      
        });
      groupRequests.add(grpReq);
    }
        
    public void run() {
      // A processor left STOPPED or DESTROYED must go through init before it can run again.
      if( state == CacheState.STOPPED || state == CacheState.DESTROYED ){
        qnext.external.services.debug.DebugTrace.traceErr("CacheProcessor is already Stopped. state="+state);
        return;
      }
      if( CacheState.INITIALIZED != state )
        qnext.external.services.debug.DebugTrace.traceErr("CacheProcessor invalid state!!!");
      
      // Set before the first request, so a stop that arrives now waits until run reaches a wait
      // point.
      state = CacheState.WAIT_RESPONSE;
      
      requestAlbums();
      
      while( true ){
        qnext.external.services.common.data.treemodel.TypeDataPair dataPairReq = null;
        // The queue is read under the processor lock, which setResponse holds while a response
        // changes it.
        synchronized (this) {
          if( 0 < groupRequests.getSize() )
            dataPairReq = groupRequests.getRequest();
        }
        if(null == dataPairReq)
          break;
        
        // tick and tock bracket each send so the throttle can measure it.
        cpuDivider.tick();
        synchronized (this) {
         try {
            outDataProtocolRequest.getDataAs(dataPairReq);
          }catch (Throwable e) {
            e.printStackTrace();
          }
          cpuDivider.tock();
          // one request at a time: wait until its response arrives or a stop is requested
          while ( CacheState.WAIT_RESPONSE == state && false == shouldBeStopped)
            try {
              wait();
            }catch (InterruptedException e) {
              e.printStackTrace();
            }
          // On stop, RESPONSE_RECEIVED plus notifyAll releases stopAndWait; requests still queued
          // are not sent.
          if (true == shouldBeStopped) {
            state = CacheState.RESPONSE_RECEIVED;
            notifyAll();
            return;
          }
          // Rearms the wait for the next request.
          state = CacheState.WAIT_RESPONSE;
        }
      }

      synchronized (this) {
        // FINISHED lets a later stopAndWait pass without waiting.
        state = CacheState.FINISHED;
        notifyAll();
      }
      
      // Once every queued request has been answered, the walk stops the build graph that owns this
      // filter.
      getBuildGraph().stop();
    }

    /**
     * Called by doStart after clear; it must come before the thread starts, because run needs
     * INITIALIZED.
     */
    public void init(){
      groupRequests = new qnext.external.services.sphoto.sharer.a.TravelDispatcher();
      state = CacheState.INITIALIZED;
      shouldBeStopped = false;
    }
    
    public void clear(){
      qnext.external.services.lib.e.a.f.Disposer.destroy(groupRequests);
    }

    /**
     * After destroy the state is DESTROYED, so a later run call returns at once.
     */
    public void destroy() {
      clear();
      groupRequests = null;
      state = CacheState.DESTROYED;
    }
  }

  public void destroy(){
    if( destroyState == 0 ){
      synchronized (this) {
        if( destroyState == 0 )
          destroyState = 1;
      }
    }else if( destroyState == 1 )
      return;
    
    // The base filter is destroyed first, then the helpers are disposed and the fields cleared.
    super.destroy();
    qnext.external.services.lib.e.a.f.Disposer.destroy(cacheProcessor);
    qnext.external.services.lib.e.a.f.Disposer.destroy(counters);
    qnext.external.services.lib.e.a.f.Disposer.destroy(cpuDivider);

    cacheProcessor = null;
    counters = null;
    cpuDivider = null;
  }
}
