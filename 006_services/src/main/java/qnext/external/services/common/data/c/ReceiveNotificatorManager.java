/*
 * Tracks per-Duid request state and turns node subscription changes and version notifications into
 * outgoing subscription updates and data requests, sent through the owning ReceiveNotificatorUnit.
 * A subscription change first creates or reuses a DuidTaskRecordDynamics entry and then applies
 * the node's task record. Data responses and "does not exist" replies decrement the
 * pending-request count so that a later change can request again. A version notification with a
 * newer version replaces the node in the shared NodeSet, which must already have been set by the
 * unit's start.
 */
package qnext.external.services.common.data.c;

import java.util.Hashtable;
import java.util.Map;

import qnext.external.services.common.data.DuidVersionPair;
import qnext.external.services.common.data.SubscriptionList;
import qnext.external.services.common.data.interf.DataSetter;
import qnext.external.services.common.data.treemodel.TypeDataPair;

public class ReceiveNotificatorManager implements DataSetter, qnext.external.services.common.data.interf.SubscriptionListener, qnext.external.services.common.data.interf.VersionListener
{
  private ReceiveNotificatorUnit receiveNotificatorUnit;
  private NodeSet nodeSet;

  /**
   * Keyed by Duid; entries are only added in nodeSubscriptionUpdated and never removed here, and
   * Hashtable rejects null keys.
   */
  private Map duidTaskRecordDynamicsMap = new Hashtable();

  ReceiveNotificatorManager( ReceiveNotificatorUnit receiveNotificatorUnit )
  {
    this.receiveNotificatorUnit = receiveNotificatorUnit;
  }
  
  private ReceiveNotificatorUnit getUnit() { return this.receiveNotificatorUnit; }
  
  public void setNodeSet( NodeSet nodeSet )
  {
    this.nodeSet = nodeSet;
  }

  /**
   * Each answered node lowers its Duid's pending-request count so that enforceTaskRecord may issue
   * a fresh request; Duids with no entry are skipped.
   */
  public void setDataAs( qnext.external.services.common.data.treemodel.DataNode[] nodeArray )
  {
    for ( int nodeI = 0; nodeI < nodeArray.length; nodeI ++ )
    {
      qnext.external.services.common.data.treemodel.DataNode node = nodeArray[nodeI];
      qnext.external.services.common.data.Duid duid = node.getDuid();
      
      DuidTaskRecordDynamics duidTaskRecordDynamics = (DuidTaskRecordDynamics)duidTaskRecordDynamicsMap.get( duid );
      if ( null == duidTaskRecordDynamics )
      {
        continue;  
      }
        
      duidTaskRecordDynamics.decrementGetDataAsCount();
    }
  }
  
  /**
   * A "not exist" reply also ends the pending request for each listed Duid, exactly as a data
   * response does.
   */
  public synchronized void setDuidsNotExist( qnext.external.services.common.data.Duid[] duids )
  {
    for ( int duidI = 0; duidI < duids.length; duidI ++ )
    {
      qnext.external.services.common.data.Duid duid = duids[duidI];
      
      DuidTaskRecordDynamics duidTaskRecordDynamics = (DuidTaskRecordDynamics)duidTaskRecordDynamicsMap.get( duid );
      if ( null == duidTaskRecordDynamics )
      {
        continue;
      }
      
      duidTaskRecordDynamics.decrementGetDataAsCount();
    }
  }
  
  /**
   * Copies the node's current task record and stores it as both last and effective record, stamped
   * with the current time. An initialized node gets at most one subscription update, and only when
   * it is a container filled from cache. An uninitialized node gets a data request only if none is
   * pending. Example: two subscription changes before any reply: the first sends getDataAs and
   * raises the count to 1, the second sees 1 and returns, and the reply brings it back to 0.
   */
  private void enforceTaskRecord( qnext.external.services.common.data.treemodel.DataNode node, DuidTaskRecordDynamics duidTaskRecordDynamics )
  {
    qnext.external.services.lib.a.a.b.TaskRecord newTaskRecord = new qnext.external.services.lib.a.a.b.TaskRecord( node.getNodeSubscriptionList().getDuidTaskRecord() );
    duidTaskRecordDynamics.setLastTaskRecord( newTaskRecord );
    
    //set effective task record
    duidTaskRecordDynamics.setEffectiveTaskRecord( newTaskRecord );
    
    duidTaskRecordDynamics.setLastSubscriptionUpdate( System.currentTimeMillis() );

    if ( true == node.isInitialized() )
    {
      if ( node instanceof qnext.external.services.common.data.treemodel.NodeContainer && 0 == duidTaskRecordDynamics.getUpdateSubscriptionsCount() )
      {
        if ( true == node.isInitializedFromCache() )
        {
          //perform update of node subscriptions, because node contains the data from cache.
          getUnit().updateSubscription( node.getDuidVersionPair(), newTaskRecord );
          
          duidTaskRecordDynamics.incrementUpdateSubscriptionsCount();
        }
      }

      return;
    }
    
    //we issue individual getDataAs, unless one is already pending.
    if ( 0 != duidTaskRecordDynamics.getGetDataAsCount() )
      return;

    getUnit().getDataAs( node, node.getNodeSubscriptionList().getDuidTaskRecord() );
    duidTaskRecordDynamics.incrementGetDataAsCount();
  }

  /**
   * Creates the per-Duid entry lazily on the first subscription change for that Duid.
   */
  public void nodeSubscriptionUpdated( qnext.external.services.common.data.treemodel.DataNode node )
  {
    qnext.external.services.common.data.Duid duid = node.getDuid();
    DuidTaskRecordDynamics duidTaskRecordDynamics
      = (DuidTaskRecordDynamics)duidTaskRecordDynamicsMap.get( duid );
    if ( null == duidTaskRecordDynamics )
    {
      duidTaskRecordDynamics = new DuidTaskRecordDynamics();
      this.duidTaskRecordDynamicsMap.put( duid, duidTaskRecordDynamics );
    }

    enforceTaskRecord( node, duidTaskRecordDynamics );
  }
  
  /**
   * Ignores a notification whose version is not newer. Example: current 5, notified 5 gives
   * compareTo 0 and returns; notified 6 gives a positive value and the node is rebuilt.
   */
  public void versionChanged( DuidVersionPair duidVersionPair )
  {
    qnext.external.services.common.data.Duid duid = duidVersionPair.getDuid();

    qnext.external.services.common.data.treemodel.DataNode node = nodeSet.duidToNode( duid );
    
    SubscriptionList nodeSubscriptionList = node.getNodeSubscriptionList();
    if ( true == nodeSubscriptionList.isEmpty() )
    {
      //ignore, since no subscription exists so there is no demand from node users.
      return;
    }
    
    qnext.external.services.common.data.DataVersion currentVersion = node.getVersion();
    qnext.external.services.common.data.DataVersion newVersion = duidVersionPair.getVersion();

    if ( 0 >= newVersion.compareTo( currentVersion ) )
    {
      return;
    }
    
    //force node update for the duid.
    nodeSet.removeNode( duid );
    
    qnext.external.services.common.data.treemodel.DataNode newNode = null;
    TypeDataPair newTypeDataPair = new TypeDataPair( node.getTuid(), duid, newVersion );
    try
    {
      // If creation fails the exception is printed and the notification is dropped.
      newNode = nodeSet.createNodeAs( newTypeDataPair, qnext.external.services.common.data.Duid.UNDEFINED, qnext.external.services.common.data.treemodel.NodeSide.RECEIVER );
    }
    catch ( qnext.external.services.common.data.b.DataException e )
    {
      e.printStackTrace();
      return;
    }
    
    //We need to copy subscriptions of a node
    newNode.getNodeSubscriptionList().apply( nodeSubscriptionList );

    qnext.external.services.lib.a.a.b.TaskRecord newTaskRecord = node.getNodeSubscriptionList().getDuidTaskRecord();
    getUnit().getDataAs( node, newTaskRecord );
  }
}
