package qnext.external.services.common.b;

import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.common.data.treemodel.NodeDescriptor;

/**
 * manages removal and load from cache of trees. 
 */
public class i
{
    private static final Class nodeContainerClass;
    private e  assetCache;    
    static
    {
        // The class of a container node, used later to tell which children have subtrees of their
        // own.
        nodeContainerClass =
            new qnext.external.services.common.data.treemodel.NodeContainer
                (new NodeDescriptor(null,null,null,null)).getClass();

    }
    
    //====================================================================================================
    // public
    //====================================================================================================
    public i
        (e  assetCache)
    {
        this.assetCache = assetCache;
    }


    /**
     * Nothing is done if the node is not cached; otherwise children are removed before the node
     * itself.
     */
    public final void removeSubTree(TypeDataPair treeItem) {
        qnext.external.services.common.data.Duid duid = treeItem.getDuid();
        
        if (true != assetCache.assetExists(duid)) {
            return;
        }                
         
        qnext.external.services.common.data.treemodel.h nodeToRemove = loadNode(treeItem);
        if (null != nodeToRemove) {
	        if (nodeToRemove instanceof qnext.external.services.common.data.treemodel.NodeContainer) {
	            qnext.external.services.common.data.treemodel.NodeContainer parentNode =
	                (qnext.external.services.common.data.treemodel.NodeContainer)nodeToRemove;
	            removeAllChildrenOf (parentNode);
	        }
        }
        // The node's own asset is removed even when it could not be loaded.
        assetCache.removeAsset(duid);
    }

    /**
     * Returns null when the cache holds no data or loading throws; exceptions are only traced.
     */
    public final qnext.external.services.common.data.treemodel.h loadNode
        (TypeDataPair treeItem)
    {
        qnext.external.services.common.data.Duid duid = treeItem.getDuid();
        //we always load the data, since we already got here it means that we do have it locally        
        qnext.external.services.common.data.treemodel.h node =
            qnext.external.services.common.data.treemodel.g.createNodeAs(treeItem.getTuid(),                                           
            				new NodeDescriptor
                            (duid,qnext.external.services.common.data.treemodel.NodeSide.NOT_NODE,null,null));

        try{        
	        //try to load the item
	        if (true == assetCache.getAsset(node)) {
	            return node;
	        }
        }catch (Exception e) { 
        	qnext.external.services.debug.DebugTrace.traceErr(e,qnext.external.services.debug.DebugTrace.TraceLevel.INFO);//no data
        }
        
        return null;
    }



    /**
     * Children whose type is a container are removed recursively; others are removed as single
     * assets.
     */
    public void removeAllChildrenOf
        (qnext.external.services.common.data.treemodel.NodeContainer  parentNode)
    {
        qnext.external.services.common.data.treemodel.NodeContainer.ChildList childList = parentNode.getChildList();
        int childCount = childList.getCount();
        
        for (int i = 0;
                 i < childCount;
                 i++)
        {
            TypeDataPair typeDataPair = childList.getTypeDataPair(i);
            qnext.external.services.common.data.Tuid tuid = typeDataPair.getTuid();
            
            // Recursion depth follows tree depth, so a very deep tree uses a matching amount of
            // stack.
            if (true == qnext.external.services.common.data.treemodel.g.isSuperClass (nodeContainerClass,tuid)) {
                removeSubTree (typeDataPair);
            }
            else  {
                removeAsset (typeDataPair.getDuid());
            }
        }
    }
    
    public void removeAsset(f itemId) {
    	if(true == assetCache.assetExists(itemId)) {
    		assetCache.removeAsset(itemId);
    	}
    }
    
}
