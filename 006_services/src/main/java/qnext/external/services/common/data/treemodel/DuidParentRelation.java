package qnext.external.services.common.data.treemodel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import qnext.external.services.common.data.DataVersion;
import qnext.external.services.common.data.SubscriptionUpdate;
import qnext.external.services.common.data.interf.NodeUpdateListener;

public class DuidParentRelation implements qnext.external.services.lib.external.util.e.Destroyable
{
    ///////////////////////////////////////////////
  // Member
  //
  
  /** The data tree which this object is belonging to. */
  private NodeSet nodeSet;
  
  /** Relation table to keep duid<->parentlist. */
  private HashMap relation = new HashMap();
  
  /** The destroy status. */ 
  private int destroyState = STATE_NOT_DESTROYED;
  
  /** The catalog to get tuid information. */
  private TuidCatalog catalog;
  
  /** The subscriptions with no parent found yet. */
  private Hashtable unfoundDuidsMap = new Hashtable();
  
  /** A hash map maps the found parent to the duids having it. */
  private Map foundDuidsMap = new Hashtable();
  
  /** Call back upon finding the parent. */  
  private NodeUpdateListener createChildNodeUpdatePin = new NodeUpdateListener()
  {
      public void nodeUpdated(qnext.external.services.lib.a.a.a.TaskData aEvt)
      {
        // Every node sending this event must be a NodeContainer, because the cast is unchecked.
        NodeContainer parent = (NodeContainer)aEvt.getData();
        qnext.external.services.common.data.Duid parentDuid = parent.getDuid();

        Collection childrenSubscriptions = new Vector();
        synchronized (foundDuidsMap)
        {
            // Removing the waiting children under the lock means each batch is handled once, even
            // if the parent updates again.
            Collection aCollection = (Collection)foundDuidsMap.remove(parentDuid);
            if (null == aCollection) return;
            childrenSubscriptions.addAll(aCollection);
        }
        for (Iterator iter = childrenSubscriptions.iterator(); iter.hasNext(); /**/)
        {
          SubscriptionUpdate subscription = (SubscriptionUpdate)iter.next();
          qnext.external.services.common.data.Duid childDuid = subscription.getDuid();
          
          // There is a case where the subscription is constantly updated, but the
          // node isn't created for the very first time, so does not exist.
          
          if (null == nodeSet.duidToNode(childDuid))
          {
            // Create the node.
            try
            {
              if (null != parent.createChild(childDuid)) 
              {
                nodeSet.updateSubscription(subscription);
              }
            }
            catch (qnext.external.services.common.data.b.DataException e)
            {          
              qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
            }
          }
        }
        
        // Create a subscription to this node temporarily to make the node created
        SubscriptionUpdate createFirstChild = new SubscriptionUpdate(parentDuid, this,
                new qnext.external.services.lib.a.a.b.TaskRecord(qnext.external.services.lib.a.a.b.ApplicationPriority.LOWEST_PRIORITY));
        // A lowest-priority subscription to the parent makes sure the parent node itself is
        // created.
        nodeSet.updateSubscription(createFirstChild);
      }
  };
  
  ///////////////////////////////////////////////
  // Methods Of Object
  //  

  /**
   * Constructor.
   * 
   * @param  aDataTree  The data tree object this instance will belong to. 
   */
  public DuidParentRelation(NodeSet aDataTree)
  {
    super();
    nodeSet = aDataTree;
  }
  
  /**
   * <p>The method will look up the parents of the target node from inside of
   * the objects.
   * 
   * @param aTarget  The child of the parent to look for.
   * 
   * @return The parent list of the node.
   * @throws qnext.external.services.common.data.b.DataException  Cannot found the parent.
   */
  public ParentList getParentsOf(qnext.external.services.common.data.Duid aTarget) 
    throws qnext.external.services.common.data.b.DataException
  {
    synchronized (nodeSet)
    {
        Object aObj = relation.get(aTarget);
        if (null == aObj)
        {
          // A duid with no recorded parent throws; callers use this to mean the parent is unknown.
          throw new qnext.external.services.common.data.b.DuidException(aTarget);
        }
        return (ParentList)aObj;
    }
  }
 
  public NodeContainer getFirstParentOf(qnext.external.services.common.data.Duid aTarget)
    throws qnext.external.services.common.data.b.DataException
  {
    synchronized (nodeSet)
    { 
      qnext.external.services.common.data.Duid theParent = getParentsOf(aTarget).get(0);
      return (NodeContainer)nodeSet.duidToNode(theParent);
    }
  }

  /**
   * Destroy itself.
   */
  public void destroy()
  {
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
    
    if (null != relation)
    {
      relation.clear();
      relation = null;
    }
    
    if (null != createChildNodeUpdatePin)
    {
      createChildNodeUpdatePin = null;
    }
    
    if (null != foundDuidsMap)
    {
      foundDuidsMap.clear();
      foundDuidsMap = null;
    }
    
    if (null != unfoundDuidsMap)
    {
      unfoundDuidsMap.clear();
      unfoundDuidsMap = null;
    }
  }
  
  
  ///////////////////////////////////////////////
  // Service Methods
  //
  
  /**
   * Record a parent of a node and post the subscriptions waiting for it.
   * 
   * @param aDuid    The duid of the child node.
   * @param aParent  The parent node of the child.
   */
  public void update(qnext.external.services.common.data.Duid aDuid, NodeContainer aParent)
  {
    synchronized (nodeSet)
    {
      Object aObj = relation.get(aDuid);
      if (null == aObj)
      {
        // The first parent starts the list; later ones are appended, and duplicates are ignored by
        // the list's add.
        aObj = new MutableParentList(aParent.getDuid());
        relation.put(aDuid, aObj);
      }
      else
      {
        MutableParentList aList = (MutableParentList)aObj;
        aList.add(aParent.getDuid());
      }
      
      // Subscriptions that were waiting for this duid's parent are re-posted now, under the tree
      // lock.
      Collection aCollection = (Collection)unfoundDuidsMap.remove(aDuid);
      if (null != aCollection)
      {
        for (Iterator iter = aCollection.iterator(); iter.hasNext(); /**/)
        {
          SubscriptionUpdate aSub = (SubscriptionUpdate)iter.next();
      
          postUpdateSubscription(aSub);
        }
        aCollection.clear();
      }
    }
  }
  
  public void removeNode(qnext.external.services.common.data.Duid aDuid)
  {
    synchronized (nodeSet)
    {
      relation.remove(aDuid);
    }
  }
  
  /**
   * Get the catalog to find tuids.
   * 
   * @return  The catalog
   */
  public TuidCatalog getCatalog()
  {
    return catalog;
  }
  
  /**
   * Set the catalog to find tuids.
   * 
   * @param  aCatalog  The catalog object to find tuids.
   */
  public void setCatalog(TuidCatalog aCatalog)
  {
    catalog = aCatalog;
  }
  
  /**
   * Post an unfound subscription to the node of its parent.
   * 
   * @param aSub  The unfound subscription to be posted.
   */
  void postUpdateSubscription(SubscriptionUpdate aSub)
  {
    qnext.external.services.common.data.Duid duid = aSub.getDuid();
    
    qnext.external.services.common.data.Duid parentDuid = null;
    
    synchronized (nodeSet)
    {
      try
      {
        // A missing relation is reported by an exception, which leaves parentDuid null.
        parentDuid = getParentsOf(duid).get(0);
      }
      catch (qnext.external.services.common.data.b.DataException e) 
      { 
        // No parent known yet.
      }
      if (null == parentDuid)
      {
        // Try to find a tuid in the catalog. If so, create the corresponding
        // node to the tuid.
        if (null != catalog)
        {
          qnext.external.services.common.data.Tuid tuid = catalog.findTuid(duid);
          if (null != tuid)
          {
            TypeDataPair pair = 
              new TypeDataPair(tuid, duid, DataVersion.getStart());
          try
            {
              if (null != nodeSet.createNodeAs(pair, null, 
                                               nodeSet.getSide())) 
                nodeSet.updateSubscription(aSub);
            }
            catch (qnext.external.services.common.data.b.DataException e) { e.printStackTrace(); }
            return;
          }
        }
        
        // Without a catalog, or for a duid it knows no tuid of, the subscription waits until update
        // records a parent for this duid.
        Collection aCollection = (Collection)unfoundDuidsMap.get(duid);
        if (null == aCollection)
        {
          aCollection = new Vector();
          unfoundDuidsMap.put(duid, aCollection);
        }
        
        aCollection.add(aSub);
        return;
      }
    }

    // Map the child-parent
    synchronized (foundDuidsMap)
    {
      Collection aCollection = 
        (Collection)foundDuidsMap.get(parentDuid);
      if (null == aCollection)
      {
        aCollection = new Vector();
        foundDuidsMap.put(parentDuid, aCollection);
      }
  
      aCollection.add(aSub);
    }
    
    
    // Find the parent.
    SubscriptionUpdate retry = new SubscriptionUpdate(
                    parentDuid, createChildNodeUpdatePin,
                    new qnext.external.services.lib.a.a.b.TaskRecord(qnext.external.services.lib.a.a.b.ApplicationPriority.HIGHEST_PRIORITY));
    
    // A highest-priority subscription to the parent triggers the callback that creates the waiting
    // children.
    nodeSet.updateSubscription(retry);          
  }
  
  /**
   * Get the list of unfound duids that are waiting for their parents to be
   * loaded. If there is at least one asynchronous update on the data tree,
   * just return null. The list of unfound duids is cleared.
   * 
   * @return An array of unfound duids, null if there are none or updates are
   *         running.
   */
  public qnext.external.services.common.data.Duid[] getUnfoundDuids()
  {
    if (false == nodeSet instanceof qnext.external.services.common.data.e.DynamicNodeSet) return null;
    
    // Nothing is handed out while updates are still running, because the parents may still arrive.
    if (0 != ((qnext.external.services.common.data.e.DynamicNodeSet)nodeSet).getNodeUpdatesCount() || 
         0 == unfoundDuidsMap.size())
        return null;
    
    qnext.external.services.common.data.Duid[] duids = null;
    synchronized (nodeSet)
    {
      Set s = unfoundDuidsMap.keySet();
      duids = new qnext.external.services.common.data.Duid[s.size()];
      int i = 0;
      for (Iterator iter = s.iterator(); iter.hasNext(); i++)
      {
        duids[i] = (qnext.external.services.common.data.Duid)iter.next();
      }
      
      // The queued subscriptions are dropped with the keys; callers get only the duids.
      unfoundDuidsMap.clear();
    }
    return duids;
  }
  
  ///////////////////////////////////////////////
  // Protected
  //  
  
  /**
   * Parent List implementation.
   */
  protected static class MutableParentList extends ParentList
  {
    public MutableParentList(qnext.external.services.common.data.Duid aDuid)
    {
      add(aDuid);
    }
    
    public void add(qnext.external.services.common.data.Duid aDuid)
    {
      // A parent duid appears at most once per child.
      if (false == parentDuids.contains(aDuid))
        parentDuids.add(aDuid);
    }
  }
}
