/*
 * Removes a node and everything below it from an asset cache. removeSubTree checks that the node's
 * duid exists, loads the node with loadNode, and hands a container's child list to
 * removeAllChildrenOf. It removes the node's own asset last, so children go before their parent,
 * depth first.
 */
package qnext.external.services.common.b;

import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.common.data.treemodel.NodeDescriptor;

public class CachedTreeRemover
{
  private AssetCache assetCache;
  /**
   * Class object of NodeContainer, taken from a throwaway instance. removeAllChildrenOf passes it
   * to TreeModelFactory.isSuperClass with each child's tuid.
   */
  private final static Class nodeContainerClass=new qnext.external.services.common.data.treemodel.NodeContainer(new NodeDescriptor(null,null,null,null)).getClass();

  public CachedTreeRemover(AssetCache assetCache)
  {
    this.assetCache=assetCache;
  }

  public final void removeSubTree(TypeDataPair typeDataPair)
  {
    qnext.external.services.common.data.Duid nodeKey=typeDataPair.getDuid();
    // An absent node ends the walk here, so its children are not visited either.
    if (false==assetCache.assetExists(nodeKey))
    {
        return;
    }

    // A loaded container has its children walked here before the node asset itself is
    // removed.
    qnext.external.services.common.data.treemodel.DataNode brought=loadNode(typeDataPair);

    if (null!=brought)
    {
      if (brought instanceof qnext.external.services.common.data.treemodel.NodeContainer)
      {
        qnext.external.services.common.data.treemodel.NodeContainer nodeContainer=(qnext.external.services.common.data.treemodel.NodeContainer)brought;
        removeAllChildrenOf(nodeContainer);
      }
    }
    assetCache.removeAsset(nodeKey);
  }

  public final qnext.external.services.common.data.treemodel.DataNode loadNode(final TypeDataPair typeDataPair)
  {
    qnext.external.services.common.data.Duid nodeKey=typeDataPair.getDuid();
    // A fresh node of the pair's type, with the same duid and marked NOT_NODE, is what the cache
    // is asked to fill in.
    qnext.external.services.common.data.treemodel.DataNode nodeInit=qnext.external.services.common.data.treemodel.TreeModelFactory.createNodeAs(typeDataPair.getTuid(),
        new NodeDescriptor(nodeKey,qnext.external.services.common.data.treemodel.NodeSide.NOT_NODE,null,null));
    try
    {
      assetCache.getAsset(nodeInit);
      return nodeInit;
    }
    catch (Exception ex)
    {
      // Any failure of the load is traced at INFO level and returned as null, which removeSubTree
      // treats like a node without children.
      qnext.external.services.debug.DebugTrace.traceErr(ex,qnext.external.services.debug.DebugTrace.TraceLevel.INFO);
    }
    return null;
  }

  public void removeAllChildrenOf(qnext.external.services.common.data.treemodel.NodeContainer nodeContainer)
  {
    qnext.external.services.common.data.treemodel.NodeContainer.ChildList childList=nodeContainer.getChildList();
    int count=childList.getCount();
    for(int i=0;i<count;i++)
    {
      TypeDataPair childrenTypeDataPair=childList.getTypeDataPair(i);

      final qnext.external.services.common.data.Tuid tuid=childrenTypeDataPair.getTuid();

      // Children that isSuperClass reports for the container class recurse into removeSubTree; the
      // rest are removed as single assets, and any already absent are skipped.
      if (true ==qnext.external.services.common.data.treemodel.TreeModelFactory.isSuperClass(nodeContainerClass, tuid))
      {
        removeSubTree(childrenTypeDataPair);
      }
      else
      {
        final CacheItemId nodeKey=childrenTypeDataPair.getDuid();
        removeAsset(nodeKey);
      }
    }
  }

  public void removeAsset(final CacheItemId nodeKey)
  {
    if (true==assetCache.assetExists(nodeKey))
    {
      assetCache.removeAsset(nodeKey);
    }
  }
}
