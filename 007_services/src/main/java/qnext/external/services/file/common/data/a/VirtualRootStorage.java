package qnext.external.services.file.common.data.a;

import qnext.external.services.file.common.data.permission.KFSPermission;

class VirtualRootStorage extends ResourceTree{

	public VirtualRootStorage(){
		super( qnext.external.services.file.common.data.path.f.ROOT, qnext.external.services.file.common.data.resource.b.createVirtual( "VirtualRoot",
						KFSPermission.createList()));

	}

	/**
	 * 
	 * @param vfsRelatedPath
	 * @return Null if invalid or absent
	 */
	qnext.external.services.file.common.data.path.e getPhysicalPath(qnext.external.services.file.common.data.path.c vfsRelatedPath){
		// The deepest existing virtual node is taken; the part of the path below it is joined to
		// that node's physical path.
		qnext.external.services.lib.data.collection.tree.a tree = enumInPath( vfsRelatedPath);
		if (null == tree) return null;

		// Only a leaf virtual node carries a physical path; inner nodes only group other virtual
		// entries.
		if (false == tree.isLeaf()){
			qnext.external.services.a.a.a.traceErr( "Invalid virtual node for path: " + vfsRelatedPath, qnext.external.services.a.a.a.a_2.WARNING, false);
			return null;
		}

		qnext.external.services.file.common.data.path.e related = getPhysicalRelated( tree);
		if (null == related) return null;

		// The physical path is the mapped physical path of the node extended by the virtual path.
		return new qnext.external.services.file.common.data.path.e( related, vfsRelatedPath);
	}

	/**
	 * @param tree
	 * @return the physical path of the node resource or null
	 */
	private qnext.external.services.file.common.data.path.e getPhysicalRelated(qnext.external.services.lib.data.collection.tree.a tree){
		qnext.external.services.file.common.data.path.e physical = null;
		qnext.external.services.file.common.data.resource.a res = (qnext.external.services.file.common.data.resource.a) this
						.getResource( tree);
		if (null == res)
			qnext.external.services.a.a.a.traceErr( "Physical path is not set for node: "
							+ tree, qnext.external.services.a.a.a.a_2.ERROR, true);
		else
			physical = res.getPathPhysical();
		return physical;
	}

}
