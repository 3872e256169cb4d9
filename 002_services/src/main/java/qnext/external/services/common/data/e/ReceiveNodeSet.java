package qnext.external.services.common.data.e;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import qnext.external.services.common.data.d_2;
import qnext.external.services.common.data.e_2;
import qnext.external.services.common.data.interf.x;
import qnext.external.services.lib.a.a.a.a;

/** Receive Node Set.
 * Just a node set implementation that transforms the creation of nodes.
 */
public class ReceiveNodeSet extends qnext.external.services.common.data.a.c
{
   
//Notificator to be used with subscription lists
  private qnext.external.services.common.data.interf.k nodeSubscriptionListObserver;
  
  /**
   * Placeholder target for the re-subscriptions made in handleDuidsNotExist; its updates are
   * ignored.
   */
  private x nodeUpdatePin = new x(){
    public void nodeUpdated(a sample)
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
  public void setNodeSubscriptionListObserver(qnext.external.services.common.data.interf.k newNodeSubscriptionListObserver)
  {
    nodeSubscriptionListObserver = newNodeSubscriptionListObserver;
  }

  /**
   * @return Returns the nodeSubscriptionListObserver.
   */
  public qnext.external.services.common.data.interf.k getNodeSubscriptionListObserver()
  {
    return nodeSubscriptionListObserver;
  }

  public qnext.external.services.common.data.a.h createNodeAs(qnext.external.services.common.data.a.k duidTypePair, qnext.external.services.common.data.j parentDuid,
      qnext.external.services.common.data.a.b nodeMode) throws qnext.external.services.common.data.d.b
  {
    qnext.external.services.common.data.a.h node = super.createNodeAs(duidTypePair, parentDuid, nodeMode);
    try
    {
      // A node fully loaded from the cache is marked initialized; cache failures are only traced
      // and the node is still returned.
      if(true == node.loadFromCache())
        node.setInitialized(true);
    }
    catch(Exception ex)
    {
      qnext.external.services.develop.a.a.traceErr(ex);
    }
    
    //Transient relationships
    //NOTE: The children list is created after the node so we cannot
    //manipulate it before this.
    if(nodeMode ==  qnext.external.services.common.data.a.b.RECEIVER_ONLY)
      ((qnext.external.services.common.data.a.f) duidToNode(parentDuid)).getChildList().add(duidTypePair,-1);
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
  public synchronized void handleDuidsNotExist(qnext.external.services.common.data.j[] duidList)
  {
    //First, do a list of all references to such
    //nodes in the case the server forgot about them.
    Set processRemoveNodes = new HashSet();
    for (int idNotExistsIterator = 0; idNotExistsIterator < duidList.length; idNotExistsIterator++)
    {
      //NOTE: A priori, all nodes must exists...!
      qnext.external.services.common.data.j duidNotExists = duidList[idNotExistsIterator];
      qnext.external.services.common.data.a.h retrievableNode= duidToNode(duidNotExists);
      if(null != retrievableNode )
      {
        try
        {
          qnext.external.services.common.data.a.i nodeOriginalParentList = retrievableNode.getParentList();
          //Just get references to such parents
          //since such parents already exists.
          for (int parentNodeIterator = 0, length = nodeOriginalParentList.size();
          parentNodeIterator < length; parentNodeIterator++)
          {
            //Add the node reference that must be considered to be 
            //processed in the set and in the cache, if any.
            qnext.external.services.common.data.a.h parentNode = duidToNode((qnext.external.services.common.data.j) nodeOriginalParentList.get(parentNodeIterator));
            processRemoveNodes.add(parentNode);
          }
        }
        catch (qnext.external.services.common.data.d.b  ex)
        {  // Node has not been initialized
          qnext.external.services.develop.a.a.traceErr(ex, qnext.external.services.develop.a.a.a_2.INFO);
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
        qnext.external.services.common.data.a.h iteratedNode = (qnext.external.services.common.data.a.h) nodeIterator.next();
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
        qnext.external.services.common.data.a.h iteratedNode = (qnext.external.services.common.data.a.h) nodeIterator.next();
        d_2 nodeSubscriptionList = (d_2) listOfSubscriptionIterator.next();

        // Re-subscription uses the highest priority so the removed parents are fetched again
        // first.
        qnext.external.services.lib.a.a.b.c priority = new qnext.external.services.lib.a.a.b.c
        (
            qnext.external.services.lib.a.a.b.e.HIGHEST_PRIORITY
        );
        updateSubscription(
            new e_2(iteratedNode.getDuid(), nodeUpdatePin,
                priority));

        qnext.external.services.common.data.a.h currentNode = duidToNode(iteratedNode.getDuid());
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
        qnext.external.services.develop.a.a.traceErr(sb.toString(), qnext.external.services.develop.a.a.a_2.WARNING, false);
      }
    }
  }
}
