/*
 * Resource tree rooted at the hash root path, holding a physical-root resource at its root node.
 */
package qnext.external.services.file.common.data.a;

class PhysicalRootStorage extends ResourceTree{

	public PhysicalRootStorage(){
		super( qnext.external.services.file.common.data.path.HashRootPath.ROOT, qnext.external.services.file.common.data.resource.KFSResourceFactory.createPhysicalRoot("PhysicalPRoot"));
	}

}
