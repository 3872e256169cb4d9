package qnext.external.services.common.data.e;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import qnext.external.services.common.data.d_2;
import qnext.external.services.common.data.e_2;
import qnext.external.services.common.data.interf.NodeUpdateListener;
import qnext.external.services.lib.a.a.a.TaskData;

/** Receive Node Set.
 * Just a node set implementation that transforms the creation of nodes.
 */
public class ReceiveNodeSet extends qnext.external.services.common.data.treemodel.NodeSet
{
   
//Notificator to be used with subscription lists
  private qnext.external.services.common.data.interf.SubscriptionListener nodeSubscriptionListObserver;
  
  /**
   * Placeholder target for the re-subscriptions made in handleDuidsNotExist; its updates are
   * ignored.
   */
  private NodeUpdateListener nodeUpdatePin = new NodeUpdateListener(){
    public void nodeUpdated(TaskData sample)
    {
      //Nobody notifies us.
    }
  };

  public ReceiveNodeSet(qnext.external.services.common.b.e environment)
  {
    super(environment);
  }

  /**
   * @param newNodeSubscriptionListObserver The nodeSubscriptionListObserver to set.
   */
  public void setNodeSubscriptionListObserver(qnext.external.services.common.data.interf.SubscriptionListener newNodeSubscriptionListObserver)
  {
    nodeSubscriptionListObserver = newNodeSubscriptionListObserver;
  }

  /**
   * @return Returns the nodeSubscriptionListObserver.
   */
  public qnext.external.services.common.data.interf.SubscriptionListener getNodeSubscriptionListObserver()
  {
    return nodeSubscriptionListObserver;
  }

  public qnext.external.services.common.data.treemodel.h createNodeAs(qnext.external.services.common.data.treemodel.TypeDataPair duidTypePair, qnext.external.services.common.data.Duid parentDuid,
      qnext.external.services.common.data.treemodel.NodeSide nodeMode) throws qnext.external.services.common.data.d.b
  {
    qnext.external.services.common.data.treemodel.h node = super.createNodeAs(duidTypePair, parentDuid, nodeMode);
    try
    {
      // A node fully loaded from the cache is marked initialized; cache failures are only traced
      // and the node is still returned.
      if(true == node.loadFromCache())
        node.setInitialized(true);
    }
    catch(Exception ex)
    {
      qnext.external.services.debug.DebugTrace.traceErr(ex);
    }
    
    //Transient relationships
    //NOTE: The children list is created after the node so we cannot
    //manipulate it before this.
    if(nodeMode ==  qnext.external.services.common.data.treemodel.NodeSide.RECEIVER_ONLY)
      ((qnext.external.services.common.data.treemodel.NodeContainer) duidToNode(parentDuid)).getChildList().add(duidTypePair,-1);
    else
    {
        //Notify about changes in subscriptions
        node.getNodeSubscriptionList().setSubscriptionListObserver(getNodeSubscriptionListObserver());
    }

    return node;
  }

  /**
   * The parents of duids that no longer exist are collected in a set, so a parent shared by
   * several missing duids is processed once; unknown duids are skipped.
   */
  public synchronized void handleDuidsNotExist(qnext.external.services.common.data.Duid[] duidList)
  {
    //First, do a list of all references to such
    //nodes in the case the server forgot about them.
    Set processRemoveNodes = new HashSet();
    for (int idNotExistsIterator = 0; idNotExistsIterator < duidList.length; idNotExistsIterator++)
    {
      //NOTE: A priori, all nodes must exists...!
      qnext.external.services.common.data.Duid duidNotExists = duidList[idNotExistsIterator];
      qnext.external.services.common.data.treemodel.h retrievableNode= duidToNode(duidNotExists);
      if(null != retrievableNode )
      {
        try
        {
          qnext.external.services.common.data.treemodel.i nodeOriginalParentList = retrievableNode.getParentList();
          //Just get references to such parents
          //since such parents already exists.
          for (int parentNodeIterator = 0, length = nodeOriginalParentList.size();
          parentNodeIterator < length; parentNodeIterator++)
          {
            //Add the node reference that must be considered to be 
            //processed in the set and in the cache, if any.
            qnext.external.services.common.data.treemodel.h parentNode = duidToNode((qnext.external.services.common.data.Duid) nodeOriginalParentList.get(parentNodeIterator));
            processRemoveNodes.add(parentNode);
          }
        }
        catch (qnext.external.services.common.data.d.b  ex)
        {  // Node has not been initialized
          qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.INFO);
        }

      }
    }


    i_nodes_save: 
    {
      qnext.external.services.common.b.i cacheWriter = null;
      qnext.external.services.common.b.e cache = getCache();
      if (null != cache)
      {
        cacheWriter = new qnext.external.services.common.b.i(cache);
      }

      // Subscription lists are saved before each parent subtree is removed, so they can be
      // reapplied to the re-requested nodes.
      List listOfNodeSubscriptionList = new LinkedList();
      for (Iterator nodeIterator = processRemoveNodes.iterator(); nodeIterator.hasNext();)
      {
        qnext.external.services.common.data.treemodel.h iteratedNode = (qnext.external.services.common.data.treemodel.h) nodeIterator.next();
        listOfNodeSubscriptionList.add(iteratedNode.getNodeSubscriptionList());
        removeSubTree(iteratedNode.getDuid());

        if (null != cacheWriter)
        {
          cacheWriter.removeSubTree(iteratedNode);
        }
      }

      //Re-subscribe to such parents
      Iterator nodeIterator = processRemoveNodes.iterator();
      Iterator listOfSubscriptionIterator = listOfNodeSubscriptionList.iterator();

      for (;nodeIterator.hasNext();)
      {
        qnext.external.services.common.data.treemodel.h iteratedNode = (qnext.external.services.common.data.treemodel.h) nodeIterator.next();
        d_2 nodeSubscriptionList = (d_2) listOfSubscriptionIterator.next();

        // Re-subscription uses the highest priority so the removed parents are fetched again
        // first.
        qnext.external.services.lib.a.a.b.TaskRecord priority = new qnext.external.services.lib.a.a.b.TaskRecord
        (
            qnext.external.services.lib.a.a.b.ApplicationPriority.HIGHEST_PRIORITY
        );
        updateSubscription(
            new e_2(iteratedNode.getDuid(), nodeUpdatePin,
                priority));

        qnext.external.services.common.data.treemodel.h currentNode = duidToNode(iteratedNode.getDuid());
        // The node may be absent if removing an earlier subtree already removed it; that case is
        // only logged as a warning.
        if (null != currentNode)
        {
          currentNode.getNodeSubscriptionList().apply(nodeSubscriptionList);
          continue;
        }

        StringBuffer sb = new StringBuffer("Error trying to re-request non existing node's parent: ");
        //TODO: Ignoring...
        //duidToNode can be null because it was already considered in the removeSubTree.
        sb.append(iteratedNode.getDuid());
        qnext.external.services.debug.DebugTrace.traceErr(sb.toString(), qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
      }
    }
  }
}
