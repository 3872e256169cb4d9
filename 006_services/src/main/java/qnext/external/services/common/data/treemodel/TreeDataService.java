/*
 * A filter that loads a NodeSet from its environment when it starts and builds that set's root. It
 * also exposes a SubscriptionUpdater that forwards subscription updates to the node set and
 * answers cache lookups from the node set's asset cache. The start hook runs initDataTree before
 * the base start. A failure there is printed, and the filter's current state is returned without
 * starting. destroy passes the updater to MemoryUtils and then drops it.
 */
package qnext.external.services.common.data.treemodel;

import java.io.IOException;

import qnext.external.services.common.DebugTags;
import qnext.external.services.common.data.SubscriptionUpdate;
import qnext.external.services.lib.a.a.FilterStateControl;

public class TreeDataService extends qnext.external.services.lib.a.a.FilterBase implements DebugTags {
  private NodeSet nodeSet;
  public NodeSet getNodeSet() {return this.nodeSet ;}

  /**
   * The class object used as the key for looking up the node set among the environment variables.
   */
  private static final Class nodeSetClass= new NodeSet().getClass() ;

  private int destroyState = STATE_NOT_DESTROYED ;

  /**
   * Reads nodeSet at call time, so it depends on doStart having run initDataTree first.
   */
  private qnext.external.services.common.data.c.a.SubscriptionUpdater inRepresentative = new qnext.external.services.common.data.c.a.SubscriptionUpdater () {

    public void updateSubscription (SubscriptionUpdate subscription) {
      nodeSet.updateSubscription(subscription);
    }

    // Returns false when the node set has no cache; otherwise the answer comes from the cache's
    // own lookup.
    public boolean isCached (qnext.external.services.common.data.Duid duid) {
      qnext.external.services.common.b.AssetCache cache = nodeSet.getCache () ;
      if (null == cache) {return false ;}
      return cache.assetExists (duid) ;
    }

    public boolean isCached (qnext.external.services.common.data.Duid duid, qnext.external.services.common.data.Duid parentDuid) {
      // The cast to CompositeAssetCache is unconditional, so a cache that is not a CompositeAssetCache throws ClassCastException here
      // instead of returning false.
      qnext.external.services.common.b.CompositeAssetCache cache = (qnext.external.services.common.b.CompositeAssetCache) nodeSet.getCache () ;
      if (null == cache) {return false ;}
      boolean result = false ;
      // An IOException or RecordsFileException is printed, and the result stays false, as though
      // the asset were not cached.
      try {
        result = cache.assetExists (duid, parentDuid);
      } catch (IOException e) {
        e.printStackTrace();
      } catch (qnext.external.services.lib.e.b.RecordsFileException ex) {
        ex.printStackTrace();
      }
      return result ;
    }
  } ;

  public qnext.external.services.common.data.c.a.SubscriptionUpdater getInRepresentative () { return this.inRepresentative ;}


  private void initDataTree () throws qnext.external.services.common.data.b.DataException {
    // The node set comes from the environment by class; a root is created only when that instance
    // is also of type qnext.external.services.common.data.c.NodeSet.
    this.nodeSet = (NodeSet) getExtEnvironment ().getEnvironmentVariableOfClass (this.nodeSetClass) ;
    if (this.nodeSet instanceof qnext.external.services.common.data.c.NodeSet) {
      this.nodeSet.createRoot () ;
    }
  }

  @Override
    protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl() {
    return new FilterStateControl (this) {
      public qnext.external.services.lib.a.a.FilterState doStart() {
        // initDataTree runs before super.doStart(); if it throws, the base start is skipped and
        // getState() returns the unchanged state.
        try {
          initDataTree () ;
          return super.doStart() ;
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
        return getState() ;
      }
    } ;
  }

  public void destroy () {

    if (this.destroyState == STATE_NOT_DESTROYED) {
      synchronized (this) {
        if (this.destroyState == STATE_NOT_DESTROYED) {
          this.destroyState = STATE_DESTROYED ;
        }
      }
    } else if (this.destroyState == STATE_DESTROYED) {
      // A second call after the state is STATE_DESTROYED returns here without destroying anything
      // again.
      return ;
    }

    super.destroy () ;

    qnext.external.services.lib.external.util.e.MemoryUtils.destroy ((Object) new Object [] {
      this.inRepresentative
    }) ;

    // After destroy, getInRepresentative returns null.
    this.inRepresentative = null ;
  }

}
