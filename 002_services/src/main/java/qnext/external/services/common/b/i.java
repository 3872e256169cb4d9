/*
 * Removes a cached tree of nodes from the asset cache, children before parents. removeSubTree
 * loads the item through loadNode and, if it is a container, hands it to removeAllChildrenOf,
 * which recurses into container children and deletes leaf assets directly; the item's own asset
 * goes last. All reads and deletions use the one cache given to the constructor.
 */
package qnext.external.services.common.b;

import qnext.external.services.common.data.a.k;
import qnext.external.services.common.data.a.n;

/**
 * manages removal and load from cache of trees. 
 */
public class i
{
    /**
     * Runtime class of a container node, built once from an empty descriptor; children whose tuid
     * g.isSuperClass matches against it are treated as subtrees.
     */
    private static final Class nodeContainerClass;
    private e  assetCache;    
    static
    {
        nodeContainerClass =
            new qnext.external.services.common.data.a.f
                (new n(null,null,null,null)).getClass();

    }
    
    //====================================================================================================
    // public
    //====================================================================================================
    public i
        (e  assetCache)
    {
        this.assetCache = assetCache;
    }


    public final void removeSubTree(k treeItem) {
        qnext.external.services.common.data.j duid = treeItem.getDuid();
        
        // Nothing cached means nothing to load or delete for this branch.
        if (true != assetCache.assetExists(duid)) {
            return;
        }                
         
        // A failed load skips the children, but the item's own asset is still removed below.
        qnext.external.services.common.data.a.h nodeToRemove = loadNode(treeItem);
        if (null != nodeToRemove) {
	        if (nodeToRemove instanceof qnext.external.services.common.data.a.f) {
	            qnext.external.services.common.data.a.f parentNode =
	                (qnext.external.services.common.data.a.f)nodeToRemove;
	            removeAllChildrenOf (parentNode);
	        }
        }
        assetCache.removeAsset(duid);
    }

    public final qnext.external.services.common.data.a.h loadNode
        (k treeItem)
    {
        // The node starts empty, typed by the tuid and keyed by the duid; only the cache read
        // fills it.
        qnext.external.services.common.data.j duid = treeItem.getDuid();
        //we always load the data, since we already got here it means that we do have it locally        
        qnext.external.services.common.data.a.h node =
            qnext.external.services.common.data.a.g.createNodeAs(treeItem.getTuid(),                                           
            				new n
                            (duid,qnext.external.services.common.data.a.b.NOT_NODE,null,null));

        try{        
	        //try to load the item
	        if (true == assetCache.getAsset(node)) {
	            return node;
	        }
        }catch (Exception e) { 
        	qnext.external.services.develop.a.a.traceErr(e,qnext.external.services.develop.a.a.a_2.INFO);//no data
        }
        
        return null;
    }



    public void removeAllChildrenOf
        (qnext.external.services.common.data.a.f  parentNode)
    {
        qnext.external.services.common.data.a.f.a childList = parentNode.getChildList();
        int childCount = childList.getCount();
        
        for (int i = 0;
                 i < childCount;
                 i++)
        {
            k typeDataPair = childList.getTypeDataPair(i);
            qnext.external.services.common.data.i tuid = typeDataPair.getTuid();
            
            // Container children recurse through removeSubTree; all others are deleted as plain
            // assets.
            if (true == qnext.external.services.common.data.a.g.isSuperClass (nodeContainerClass,tuid)) {
                removeSubTree (typeDataPair);
            }
            else  {
                removeAsset (typeDataPair.getDuid());
            }
        }
    }
    
    public void removeAsset(f itemId) {
    	// Checking first makes this a no-op for items already gone from the cache.
    	if(true == assetCache.assetExists(itemId)) {
    		assetCache.removeAsset(itemId);
    	}
    }
    
}
