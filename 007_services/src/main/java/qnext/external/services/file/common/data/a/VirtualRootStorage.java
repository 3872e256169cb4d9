/*
 * Resource tree rooted at the virtual root path, whose root node holds a virtual resource. It maps
 * a virtual path to a physical one by finding the deepest stored node on that path and pairing
 * that node's physical path with the path elements.
 */
package qnext.external.services.file.common.data.a;

import qnext.external.services.file.common.data.permission.KFSPermission;

class VirtualRootStorage extends ResourceTree{

	public VirtualRootStorage(){
		super( qnext.external.services.file.common.data.path.VirtualPath.ROOT, qnext.external.services.file.common.data.resource.KFSResourceFactory.createVirtual( "VirtualRoot",
						KFSPermission.createList()));

	}

	/**
	 * 
	 * @param vfsRelatedPath
	 * @return Null if invalid or absent
	 */
	qnext.external.services.file.common.data.path.HashRootPath getPhysicalPath(qnext.external.services.file.common.data.path.PathElements vfsRelatedPath){
		// Reads the root and then every element that exists in the tree, leaving the first missing
		// element unread; an empty path or a wrong root throws IllegalArgumentException.
		qnext.external.services.lib.data.collection.tree.TreeNode tree = enumInPath( vfsRelatedPath);
		if (null == tree) return null;

		// A matched node that still has children gives no mapping.
		if (false == tree.isLeaf()){
			qnext.external.services.debug.DebugTrace.traceErr( "Invalid virtual node for path: " + vfsRelatedPath, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
			return null;
		}

		qnext.external.services.file.common.data.path.HashRootPath related = getPhysicalRelated( tree);
		if (null == related) return null;

		// vfsRelatedPath is passed on with its read position just after the matched node.
		return new qnext.external.services.file.common.data.path.HashRootPath( related, vfsRelatedPath);
	}

	/**
	 * @param tree
	 * @return the physical path of the node resource or null
	 */
	private qnext.external.services.file.common.data.path.HashRootPath getPhysicalRelated(qnext.external.services.lib.data.collection.tree.TreeNode tree){
		qnext.external.services.file.common.data.path.HashRootPath physical = null;
		qnext.external.services.file.common.data.resource.KFSVirtualResource res = (qnext.external.services.file.common.data.resource.KFSVirtualResource) this
						.getResource( tree);
		// The cast needs the node's resource to be a KFSVirtualResource; a null resource is logged
		// and yields null.
		if (null == res)
			qnext.external.services.debug.DebugTrace.traceErr( "Physical path is not set for node: "
							+ tree, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
		else
			physical = res.getPathPhysical();
		return physical;
	}

}
