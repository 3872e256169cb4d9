package qnext.external.services.common.data.treemodel;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import qnext.external.services.common.data.SubscriptionList;
import qnext.external.services.common.data.interf.NodeUpdateListener;
import qnext.external.services.develop.measure.NativeCpuMeasure;

/**
 * Normal data node.
 */
public class DataNode extends TypeDataPair 
  implements qnext.external.services.common.data.e.a.UpdateListener, qnext.external.services.lib.e.a.ByteStreamable,
  qnext.external.services.common.b.PersistentCacheItem,
  qnext.external.services.lib.external.util.e.Destroyable
{

	/**
	 * The tags are read once at class load, so switching measurement on or off needs a restart.
	 */
	public static final boolean DBG_MEASURE_SERVER_NODE_CACHE_SET =
	  qnext.external.services.debug.DebugTrace.getTag("MeasureServerNodeCacheSet", false);
  public static final String DBG_MEASURE_SERVER_NODE_CACHE_SET_STREAM = "MeasureServerNodeCacheSet";
  private static final String DBG_MEASURE_SERVER_NODE_CACHE_SET_STREAM_SEPARATOR = ", ";
	public static final boolean DBG_MEASURE_SERVER_NODE_CACHE_GET =
	  qnext.external.services.debug.DebugTrace.getTag("MeasureServerNodeCacheGet", false);
  public static final String DBG_MEASURE_SERVER_NODE_CACHE_GET_STREAM = "MeasureServerNodeCacheGet";
  public static final String DBG_MEASURE_SERVER_NODE_CACHE_GET_STREAM_SEPARATOR = ", ";

  /** Debugging switch of this class. */
  private static final qnext.external.services.lib.e.a.DebugField DBG_FIELD = null;
   
  /** The side of this node. Set by the constructor. */
  private final transient NodeSide nodeSide;
  
  /** The position index in the cache asset. */
  private transient int cacheInx;
  
  /** indicates if this node is complete. */
  private transient boolean isInitialized = false;
  
  /** Indicate if this node was loaded correctly from the cache or not. */
  private transient boolean isInitializedFromCache = false;
  
  /** The locks set of of this node.
   *  Useful to handle consecutive asynchronous updates */
  private transient Set updateLocksSet;

  public static final transient int INVALID_CHILD_INDEX = -1;
  
  private transient NodeSet            nodeSet;
  private transient SubscriptionList    nodeSubscriptionList;
	private transient ParentList   parentlist;
	private transient int                          destroyState = STATE_NOT_DESTROYED;

  // Open the measurement log streams when measuring is switched on.
  static
  {
    // The log streams must be opened before any cache timing is traced to them.
    if (true == DBG_MEASURE_SERVER_NODE_CACHE_GET)
    {
      qnext.external.services.debug.DebugTrace.addStream(DBG_MEASURE_SERVER_NODE_CACHE_GET_STREAM,
          "./services/KDbg_MeasureServerNodeCacheGet.log", 0);
    }
    if (true == DBG_MEASURE_SERVER_NODE_CACHE_SET)
    {
      qnext.external.services.debug.DebugTrace.addStream(DBG_MEASURE_SERVER_NODE_CACHE_SET_STREAM,
          "./services/KDbg_MeasureServerNodeCacheSet.log", 0);
    }
  }
  
  /**
   * Constructor.
   * 
   * @param     aMeta  The duid, side and node set of the node.
   */
 
  public DataNode(NodeDescriptor aMeta)
  {
    // The meta object supplies the duid to the superclass, so it must not be null.
    super(aMeta.getDuid());
    nodeSide = aMeta.getNodeSide();
    // setNodeSet keeps the first tree it is given; later calls only print a message.
    setNodeSet(aMeta.getNodeSet());
    
    // Build a subscription list.
    nodeSubscriptionList = new SubscriptionList(this);
  }
  

  
  /*************************************************
   * <   Public Methods 	                          *
   ************************************************/  

  public Object getNodeId() {
    return "Node";
  }


  /**
   * Check whether this node is from sender side or not.
   * 
   * @return Whether it is a sender node or not.
   */
  final protected boolean isSender() 
  { 
    return nodeSide == NodeSide.SENDER;
  }
  
  /**
   * Check whether this node is from receiver side or not.
   * 
   * @return Whether it is a receiver node or not.
   */
  final protected boolean isReceiver() 
  { 
    return nodeSide == NodeSide.RECEIVER;
  }
  
  /**
   * Check whether this node is from receiver only side or not.
   * 
   * @return Whether it is a receiver only node or not.
   */
  final protected boolean isReceiverOnly() 
  { 
    return nodeSide == NodeSide.RECEIVER_ONLY;
  }
  
  /**
   * Check whether this node is a node or not.
   * 
   * @return Whether it is marked as not a node.
   */
  final protected boolean isNotNode() 
  { 
    return nodeSide == NodeSide.NOT_NODE;
  }
  
  
  /**
   * Get the type of this node.
   * 
   * @return The type of this node.
   */
  final protected NodeSide getNodeSide()
  {
    return nodeSide;
  }
  
  /**
   * Measure if the node is completely initialized or not.
   * 
   * A complete node is an instance of which all child nodes are received
   * completely. This is useful for thread to separate between first and further
   * updates. Some threads take action only when they receive updates of
   * complete nodes by filtering using this flag.
   * 
   * @return Whether the node is completely initialized or not.
   */
  final public boolean isInitialized()
  {
    return isInitialized;
  }
  

  /** {@inheritDoc} */
  public boolean isInitializedFromCache() 
  {
    return isInitializedFromCache;
  }
  
  /**
   * Set the complete property of the node.
   * 
   * @param aIsCompleted  The Completed property the node. False, for an aborted update, leaves
   *                      the node as it is.
   */
  public void setInitialized(boolean aIsCompleted)
  {
    // Initialization only moves forward: false changes nothing, and a node completed again (its
    // data received again) goes through the steps below again.
    if (false == aIsCompleted)
      return;
    isInitialized = aIsCompleted;

    if (true == isInitialized) 
    {
      // A node loaded from the cache is not written back; postInitialize runs before subscribers
      // are informed, so they see a finished node.
      if (false == isInitializedFromCache) cacheNode();
      postInitialize();
      getNodeSubscriptionList().inform();
    }
  }
  
  protected void postInitialize(){}  

  /**
   * Get the subscription list of this node.
   * 
   * @return The subscription list of this node.
   */
  final public SubscriptionList getNodeSubscriptionList()
  {
    return nodeSubscriptionList;
  }
  
  /**
   * Get the data tree of this node.
   * 
   * @return The data tree object of this node.
   */
  final public NodeSet getNodeSet()
  {
    return nodeSet;
  }
  
  /**
   * Set the reference o f the data tree that posses this node.
   * 
   * @param nodeSet  The data tree of this node.
   */  
  final protected void setNodeSet(NodeSet nodeSet)
  {
    // The tree reference is set once, and never replaced while set; after destroy it is null, so
    // it could be set again.
    if (null == this.nodeSet) this.nodeSet = nodeSet;
    else System.out.println("The node has dataTree reference already.");
  }
  
  /**
   * Get the parent List of this node.
   * 
   * @return The parent list object.
   * @throws qnext.external.services.common.data.b.DataException  Cannot create parent list.
   */
  final public ParentList getParentList() throws qnext.external.services.common.data.b.DataException
  {
    if (null == parentlist)
    {
      // The parent list is resolved lazily and kept; if the relation has no entry, the exception
      // propagates and nothing is cached.
      parentlist = nodeSet.getDuidParentNodeRelation().getParentsOf(getDuid());
    }
    return parentlist;
  }
  
  /**
   * Get the parent node list.
   * <p>
   * Get a parent node of this node. As a node can have a list of parent nodes,
   * return a parent of them, typically the first one.
   * 
   * @return A parent node.
   * @throws qnext.external.services.common.data.b.DataException  Cannot able to find the parent node.
   */
  final public DataNode getSomeParent() throws qnext.external.services.common.data.b.DataException
  {
    // This takes index 0 with no size check, so an empty parent list throws
    // IndexOutOfBoundsException.
    qnext.external.services.common.data.Duid duid = getParentList().get(0);
    return nodeSet.duidToNode(duid);
  }
  
  /**
   * Get the one and only parent node of this node.
   * <p>  
   * This method is aimed to get the only parent node of the node. It fails 
   * with an exception when there is more than one parent node. 
   * 
   *           
   * @return The parent node of this node, null if there is no parent list.
   * @throws qnext.external.services.common.data.b.DataException  Cannot able to find the parent node
   *                           or there is more than one parent.
   */
  final public DataNode getTheParent() throws qnext.external.services.common.data.b.DataException
  {
    ParentList parents = getParentList();
    if (null == parents || 0 == parents.size()) return null;
    // More than one parent is rejected; exactly one is then read through getSomeParent.
    if (1 < parents.size())
      throw new qnext.external.services.common.data.b.DataException("More than one parent.");
    return getSomeParent();
  }
  
  protected void postCreate()
  {
    // do nothing.
  }
  
  
  
  
  public qnext.external.services.common.data.Tuid getTuid()
  {
    return qnext.external.services.common.data.Tuid.INVALID;
  }


  public void initSend()
  {
    // An empty implementation.
    // Overriders <b>may</b> override this method to handle their initial send of value / data objects.
  }

  public final void inform(NodeUpdateListener aInform)
  {
    // Subscribers are informed only about complete nodes; before initialization this does nothing.
    if (false == isInitialized()) return;
    
    aInform.nodeUpdated(new qnext.external.services.lib.a.a.a.TaskData(this));
  }

  public void destroy() 
  {
    // Double-checked state: the first caller moves 0 to 1 and tears down; a later call that sees 1
    // returns early.
    if (destroyState == STATE_NOT_DESTROYED) {
      synchronized (this) {
        if (destroyState == STATE_NOT_DESTROYED) {
          destroyState = STATE_DESTROYED;
        }
      }
    }

    else if (destroyState == STATE_DESTROYED) {
      return;
    }

    // After this, getNodeSet returns null, and the cache and update methods that use it would
    // fail.
    nodeSet = null;
    nodeSubscriptionList.destroy();
    nodeSubscriptionList = null;
  }
  
  // Stub method for qnext.external.services.common.data.e.a.UpdateListener
  public void addOutExtractable(qnext.external.services.common.data.e.a.SubTreeSelectable aEvtOutable) {
    // stub. to be overridden.    
  }

  
  /** {@inheritDoc} */
  public boolean updateStarted(Object aUpdateLockExtractor)
  {
    qnext.external.services.common.data.e.DynamicNodeSet dt = (qnext.external.services.common.data.e.DynamicNodeSet)nodeSet;
    // The tree object is the shared lock for update counting, matching the lock taken in
    // updateFinished.
    synchronized (nodeSet)
    {
      boolean started = dt.nodeUpdateStarted();
      if (true == started)
      {
        if (null == updateLocksSet) updateLocksSet = new HashSet();
        
        // A lock object started twice is traced and not counted again, so one finish will release
        // it.
        if (false == updateLocksSet.add(aUpdateLockExtractor))
          qnext.external.services.debug.DebugTrace.traceln("An extractor is started twice" + 
              aUpdateLockExtractor);
      }
      return started;
    }
  }
  
  
  /** {@inheritDoc} */
  public void updateFinished(Object aUpdateLockExtractor, boolean isLastUpdate)
  {
    // A receiver-side call only prints a stack trace; processing still continues.
    if (true == isReceiver())
    {
      try
      {
        throw new IllegalStateException("updateStarted and updateFinished are designed" +
                                        " to be used only in the server side!");
      }
      catch (Exception e) 
      {
          e.printStackTrace();
      }
    }
    
    if (null != updateLocksSet)
    {
      synchronized (nodeSet)
      {
        qnext.external.services.common.data.e.DynamicNodeSet dt = ((qnext.external.services.common.data.e.DynamicNodeSet)nodeSet);
        // Release the lock (decrement the updates counter) in any case.
        try
        {
          // Only when the last outstanding lock is removed does the node become initialized;
          // passing isLastUpdate as false there leaves it as it is.
          if (true == updateLocksSet.remove(aUpdateLockExtractor))
          {
            // If the update of this node is completed, set a flag.
            if (0 == updateLocksSet.size())
            {
              setInitialized(isLastUpdate);
            }
          }
          else 
          {
            qnext.external.services.debug.DebugTrace.traceln("An unknown extractor has finished " + 
                                    aUpdateLockExtractor);
          }
        }
        finally
        {
          // The tree's update counter is decremented even if setInitialized throws, keeping it
          // balanced with nodeUpdateStarted.
          dt.nodeUpdateFinished();          
        }
      }
    }

    else throw new IllegalStateException("updateFinished called without " +
                                         "corresponding succesful updateStarted.");
  }
  
  /*************************************************
   * <   The caching methods. 	                    *
   ************************************************/

  
  /**  {@inheritDoc} */
  public boolean isCacheable()
  {
    // Caching is off by default; a subclass must return true before cacheNode or loadFromCache do
    // anything.
    return false;
  }
  
  
  /**
   * Store this node in the cache.
   */
  public void cacheNode()
  {
    if (false == isCacheable()) return;
    
    qnext.external.services.common.b.AssetCache cache = getNodeSet().getCache();
    if (null == cache)
    {
      return;      
    }

    qnext.external.services.common.b.CacheItemId parentCacheItemId = getParentCacheItemId();
    long measureBegin = 0;
    if (true == DBG_MEASURE_SERVER_NODE_CACHE_SET)
    {
    	measureBegin = NativeCpuMeasure.currentTicksMillis();
    }
    
    // With no parent id the node is stored on its own; otherwise the cache must be the
    // parent-aware type, or the cast throws.
    if (null == parentCacheItemId) cache.putAsset(this);
    else 
    try
    {
      ((qnext.external.services.common.b.CompositeAssetCache)cache).putAsset(parentCacheItemId, this);
    }
    catch (IOException e) 
    { 
      e.printStackTrace();
      // On a store failure the timing trace is skipped.
      return;
    }
    catch (qnext.external.services.lib.e.b.RecordsFileException e) 
    { 
      e.printStackTrace();
      return;
    }

    if (true == DBG_MEASURE_SERVER_NODE_CACHE_SET)
    {
    	long measureEnd = NativeCpuMeasure.currentTicksMillis();
      qnext.external.services.debug.DebugTrace.traceln(
      	  DBG_MEASURE_SERVER_NODE_CACHE_SET_STREAM,
      	  "" + getDuid() + 
      	  DBG_MEASURE_SERVER_NODE_CACHE_SET_STREAM_SEPARATOR + 
      	  measureBegin + 
      	  DBG_MEASURE_SERVER_NODE_CACHE_SET_STREAM_SEPARATOR + 
      	  measureEnd 
      );    	
    }
  }
  

  /**
   * Load the node from the cache.
   * 
   * @return  Whether the node is loaded successfully or not. If the asset 
   *          exists, load it and return true. If not, just return false.
   */
  public boolean loadFromCache()
  {
    if (false == isCacheable()) return false;
    qnext.external.services.common.b.AssetCache cache = getNodeSet().getCache();
    if (null == cache) return false;

    boolean loadStatus = false;
    qnext.external.services.common.b.CacheItemId parentCacheItemId = getParentCacheItemId(); 
    long measureBegin = 0;
    // This checks the SET tag, but the timing is traced only under the GET tag below, so
    // measureBegin stays 0 unless both are on.
    if (true == DBG_MEASURE_SERVER_NODE_CACHE_SET)
    {
    	measureBegin = NativeCpuMeasure.currentTicksMillis();
    }

    if (null == parentCacheItemId) loadStatus = cache.getAsset(this);
    else
    try
    {
      loadStatus = ((qnext.external.services.common.b.CompositeAssetCache)cache).getAsset(parentCacheItemId, this);
    }
    catch (IOException e) 
    { 
      e.printStackTrace();
      return false;
    }
    catch (qnext.external.services.lib.e.b.RecordsFileException e) 
    { 
      e.printStackTrace();
      return false;
    }

    if (true == DBG_MEASURE_SERVER_NODE_CACHE_GET)
    {
    	long measureEnd = NativeCpuMeasure.currentTicksMillis();
      qnext.external.services.debug.DebugTrace.traceln(
      	  DBG_MEASURE_SERVER_NODE_CACHE_GET_STREAM,
      	  "" + getDuid() + 
      	  DBG_MEASURE_SERVER_NODE_CACHE_GET_STREAM_SEPARATOR + 
      	  measureBegin + 
      	  DBG_MEASURE_SERVER_NODE_CACHE_GET_STREAM_SEPARATOR + 
      	  measureEnd 
      );    	
    }

    // A failed load leaves this flag false, so setInitialized will write the node to the cache.
    isInitializedFromCache = loadStatus;
    return loadStatus;
  }
  
  /**
   * Get the cache item id of this node.
   * 
   * @return The cache item id of this node, its duid by default.
   */
  public qnext.external.services.common.b.CacheItemId getCacheItemId()
  {
    return getDuid();
  }
  
  
  /**
   * Get the parent cache item id of this node.
   * <p> 
   * If it is null, the node is stored to the cache on its own; otherwise it
   * is stored under the cache item of its parent.
   * 
   * @return The cache item id of its parent, null by default. 
   */
  public qnext.external.services.common.b.CacheItemId getParentCacheItemId()
  {
    return null;
  }

  final public boolean init(byte data[])
  { 
    java.io.DataInputStream dataInput = new java.io.DataInputStream(new java.io.ByteArrayInputStream(data));
    boolean didInit = false;
    
    TypeDataPair pair = null;
    try
    {
      pair = TypeDataPair.extractTypeDataPair(dataInput);
    }
    catch (IOException e1)
    {
      e1.printStackTrace();
    }
    
    // This assignment and the test set didInit false when the header could not be read.
    if (true == (didInit = pair != null))
    {
      didInit = getTuid().equals(pair.getTuid());
      if (true == didInit)
      {
        // Data is accepted only if this node's version is not newer than the stored one: an equal
        // or later stored version loads.
        didInit = (getVersion().compareTo(pair.getVersion()) <= 0);
        if (true == didInit)
        {
          try
          {
            fromByteStream(dataInput);
            didInit = true;
          }
          catch (IOException e)
          {
            e.printStackTrace();
            didInit = false;
          }
        }
      }
    }
    
    return didInit;
  }
  
  final public byte[] toByteArr()
  {
    ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
    DataOutputStream dataOutput = new DataOutputStream(byteOutputStream);
    // On an IO error, null is returned rather than a partial array.
    byte[] byteArr = null;

    try
    {
      toByteStream(dataOutput);
      byteArr = byteOutputStream.toByteArray();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return byteArr;
  }
  
	private void serializationDebug(Object convertible)
	{
		String mode = "";
		if (convertible instanceof DataInputStream) mode = "read ";
		else if (convertible instanceof DataOutputStream) mode = "write";
		else new IllegalArgumentException("convertible = " + convertible).printStackTrace();

    TypeDataPair pair = new TypeDataPair(this);
		System.out.println(mode + " " + nodeSide + " " + pair);
	}

	/*************************************************
   * <   Methods of 
	 * 	  qnext.external.services.lib.e.a.ByteStreamable	 *
   ************************************************/  
	
  final public void toByteStream(DataOutputStream aOutput) throws IOException
  {
    write(aOutput);
  }

  final public void fromByteStream(java.io.DataInputStream aInput) throws IOException
  {
    read(aInput);
  }

  protected void write(DataOutputStream aOutput) throws IOException 
  {
    // Subclasses override write and read to add fields, and call super so the type header comes
    // first.
    super.toByteStream(aOutput);
  }

  protected void read(java.io.DataInputStream aInput) throws IOException 
  {
    super.fromByteStream(aInput);
  }
  
  
  public final int getCacheInx()
  {
    return cacheInx;
  }
  
  public final void setCacheInx(int cacheInx)
  {
    this.cacheInx = cacheInx;
  }
  
  /** {@inheritDoc} */
  public qnext.external.services.common.b.CacheItemId[] getChildCacheId()
  {
    return null;
  }
  
  /**
   * Get the cache indexes of the parents of this node.
   * 
   * @return The cache indexes, null if the parent list is not available or
   *         there is more than one parent.
   */
  public final int[] getParentCacheInx()
  {
	    ParentList parents;
	    try
	    {
	      parents = getParentList();
	    }
	    catch (qnext.external.services.common.data.b.DataException e) 
	    { 
	      return null;
	    }
	    
	    int size = 0;
	    int[] parentCacheInx = null;
	    // Only zero or one parent is mapped; with more, null is returned. Each parent must be a
	    // NodeContainer already present in the tree, or the cast or the call fails.
	    if (1 >= (size = parents.size()))
	    {
	      parentCacheInx = new int[size];
	      for (int i = 0, bound = size; i < bound; i ++)
	      {
	          qnext.external.services.common.data.Duid parent = parents.get(i);
	          NodeContainer p = (NodeContainer)nodeSet.duidToNode(parent);
	          parentCacheInx[i] = p.getCacheInx();
	      }
	    }
	    
	  return parentCacheInx;
	}
  
}
