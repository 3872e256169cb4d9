package qnext.external.services.file.common.data.a;

import qnext.external.services.file.common.data.resource.KFSResource;

/**
 * 
 * The visitor that allows to implement recursive search 
 */
public interface ChildVisitor extends qnext.external.services.lib.a.Cancelable {

	/**
	 * 
	 * @param childPath
	 * @param in
	 *            The child resource
	 */
	void processChild(qnext.external.services.file.common.data.path.VirtualPath childPath, KFSResource in);

	/**
	 * 
	 * @param child
	 *            The child path
	 * 
	 * @return false rejects children enum to the level of invalid not traversable ( e.g. acl)
	 */
	boolean isChildTraversable(qnext.external.services.file.common.data.path.VirtualPath child);

	/**
	 * Processes the path before its children are enumerated
	 * 
	 * @return the process code
	 */
	int process(qnext.external.services.file.common.data.path.VirtualPath childPath);

}
