package qnext.external.services.common.data.c;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import qnext.external.services.common.data.SubscriptionList;
import qnext.external.services.common.data.SubscriptionUpdate;
import qnext.external.services.common.data.interf.NodeUpdateListener;
import qnext.external.services.common.data.treemodel.TypeDataPair;

/***
 * This class is the model of a subset of the DataTree that is present on the
 * client side (the Receiver)
 *
 */
public class NodeSet
  extends qnext.external.services.common.data.treemodel.NodeSet
{
  private qnext.external.services.common.data.interf.SubscriptionListener nodeSubscriptionListObserver;

  public NodeSet(qnext.external.services.common.b.AssetCache inCache)
  {
    super(inCache);
  }

  public void setNodeSubscriptionListObserver(qnext.external.services.common.data.interf.SubscriptionListener inNodeSubscriptionListObserver)
  {
    nodeSubscriptionListObserver = inNodeSubscriptionListObserver;
  }

  public qnext.external.services.common.data.interf.SubscriptionListener getNodeSubscriptionListObserver()
  {
    return nodeSubscriptionListObserver;
  }

  /**
   * Nodes that load from the cache are marked initialized at once, and a load failure is only
   * traced. Receiver-only nodes are appended to the parent's child list, and the parent must
   * already be present. All other nodes get the subscription observer.
   */
  public qnext.external.services.common.data.treemodel.DataNode createNodeAs(TypeDataPair inTypeDataPair,
                        qnext.external.services.common.data.Duid inParentDUID,
                        qnext.external.services.common.data.treemodel.NodeSide inNodeType)
    throws qnext.external.services.common.data.b.DataException
  {
    qnext.external.services.common.data.treemodel.DataNode node = super.createNodeAs(inTypeDataPair, inParentDUID, inNodeType);
    try
    {
      if (true == node.loadFromCache())
        node.setInitialized(true);
    }
    catch (Exception e)
    {
      qnext.external.services.debug.DebugTrace.traceErr(e);
    }
    if (inNodeType == qnext.external.services.common.data.treemodel.NodeSide.RECEIVER_ONLY)
    {
      qnext.external.services.common.data.treemodel.NodeContainer parentNode = (qnext.external.services.common.data.treemodel.NodeContainer)duidToNode(inParentDUID);
      parentNode.getChildList().add(inTypeDataPair, -1);
    }
    else
    {
      // add a subscription
      node.getNodeSubscriptionList().setSubscriptionListObserver(getNodeSubscriptionListObserver());
    }
    return node;
  }

  /***
   * This method is called when some of the requested duid has revealed not to
   * exist. As a consequence we look in the model which duids could possibly
   * have this node as child, re-request their node-subscriptions, i.e.: first
   * of all get all duid to re-request, cancel them from the NodeSet (they have
   * been removed by the server) and then re-request them starting from the
   * parent node
   *
   * @param inNonExistingDuids duids reported as not existing
   */
  public synchronized void handleDuidsNotExist(qnext.external.services.common.data.Duid[] inNonExistingDuids)
  {
    // parent nodes to re-request
    Set nodesToRework = new HashSet();
    // Unknown duids are skipped. The set removes duplicates, so a parent shared by several missing
    // nodes is reworked only once.
    for (int i = 0; i < inNonExistingDuids.length; ++i)
    {
      qnext.external.services.common.data.treemodel.DataNode objNode = duidToNode(inNonExistingDuids[i]);
      if (null == objNode)
        continue;
      try
      {
        qnext.external.services.common.data.treemodel.ParentList parentList = objNode.getParentList();
        int nParents = parentList.size();
        for (int i2 = 0; i2 < nParents; ++i2)
        {
          nodesToRework.add(duidToNode(parentList.get(i2)));
        }
      }
      catch (qnext.external.services.common.data.b.DataException ex)
      {
        qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.INFO);
      }
    }
    // remove the collected subtrees from the model and from the cache
    qnext.external.services.common.b.AssetCache cache = getCache();
    qnext.external.services.common.b.CachedTreeRemover clss = null;
    if (null != cache)
      clss = new qnext.external.services.common.b.CachedTreeRemover(cache);
    // Subscriptions are collected before the subtrees are removed, because removal would discard
    // them.
    List detachedSubscription = new LinkedList();
    for (Iterator it = nodesToRework.iterator(); it.hasNext(); )
    {
      qnext.external.services.common.data.treemodel.DataNode reworkNode = (qnext.external.services.common.data.treemodel.DataNode)it.next();
      SubscriptionList subscriptionList =
        reworkNode.getNodeSubscriptionList();
      detachedSubscription.add(subscriptionList);
      removeSubTree(reworkNode.getDuid());
      //--- remove also on cache
      if (null != clss)
        clss.removeSubTree(reworkNode);
    }
    // re-request all the duids we had worked on
    Iterator nodesToReworkIterator = nodesToRework.iterator();
    // Both iterators walk the same HashSet in the same order, so the n-th saved subscription list
    // belongs to the n-th node.
    Iterator detachedSubscriptionIter = detachedSubscription.iterator();
    while (nodesToReworkIterator.hasNext())
    {
      qnext.external.services.common.data.Duid reworkGet = ((qnext.external.services.common.data.treemodel.DataNode)nodesToReworkIterator.next()).getDuid();
      SubscriptionList subscriptionList = (SubscriptionList)detachedSubscriptionIter.next();
      // make a new request
      SubscriptionUpdate nodeUpdateInformation =
          new SubscriptionUpdate(
                            reworkGet,
                            nodeUpdatePin,
                            new qnext.external.services.lib.a.a.b.TaskRecord(qnext.external.services.lib.a.a.b.ApplicationPriority.HIGHEST_PRIORITY));
      // The re-request uses a dummy pin at highest priority. If the node is still missing after
      // the call, its saved subscriptions are lost and a warning is traced.
      updateSubscription(nodeUpdateInformation);
      // Now retrieve the re-requested node and restore its subscriptions
      qnext.external.services.common.data.Duid parentDuid = reworkGet;
      qnext.external.services.common.data.treemodel.DataNode node = duidToNode(parentDuid);
      if (null == node)
      {
        qnext.external.services.debug.DebugTrace.traceErr("Error trying to re-request non existing node's parent: " +
                               parentDuid, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
        continue;
      }
      node.getNodeSubscriptionList().apply(subscriptionList);
    }
  }

  private NodeUpdateListener nodeUpdatePin = new NodeUpdateListener()
  {
    public void nodeUpdated(qnext.external.services.lib.a.a.a.TaskData inUpdateSample)
    {
      // do nothing, it's a dummy requested node
    }

  };

}
