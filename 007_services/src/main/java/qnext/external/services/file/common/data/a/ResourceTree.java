package qnext.external.services.file.common.data.a;

import java.util.Enumeration;

import org.w3c.dom.Element;

import qnext.external.services.file.common.data.resource.KFSListResource;
import qnext.external.services.file.common.data.resource.KFSResource;
import qnext.external.services.lib.data.collection.tree.KNodeTreeNamed;
import qnext.external.services.lib.external.util.path.KPath;

/**
 * Storage holds resource index
 * 
 * @see KFSResource
 * 
 */
class ResourceTree implements allero.util.IXmlBuild{

	private qnext.external.services.lib.data.collection.tree.TreeNode			root;

	private KPath		pathRoot;
	private static boolean						TRACE_ENUM_PATH	= false;

	protected ResourceTree(KPath rootPath, KFSResource tagRoot){
		super();
		this.root = new KNodeTreeNamed( tagRoot);
		this.pathRoot = rootPath;
	}

	/**
	 * Adds or replaces the resource under the container path. Missing nodes
	 * of the path are created.
	 * 
	 * @param path
	 *            The path of container
	 * @param resource
	 *            The resource for add or replace
	 * @param fullFilled
	 *            Marks the added node as full-filled
	 * 
	 * @return 0 for success, -1 for invalid path
	 */
	protected int addResource(qnext.external.services.file.common.data.path.SplitPath path, KFSResource resource, boolean fullFilled){
		qnext.external.services.file.common.data.path.PathElements relativePath = path.getAll();

		checkRoot(relativePath);

		if (false == createChildToNode( this.root, relativePath, resource, fullFilled)){
			qnext.external.services.debug.DebugTrace.traceErr( "Invalid path for adding " + path + " name: " + resource.getPath(), qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
			return ResourceStorage.DS_ERR_INVALID_PATH;
		}

		if (true == qnext.external.services.file.common.a.DebugFlags.DS_CONTANER_RESOURCE){
			qnext.external.services.debug.DebugTrace.traceln( qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA, "-> Add to '" + path + "' resource:" + resource);
		}
		return ResourceStorage.DS_SUCCESS;
	}

	/**
	 * 
	 * @param containerPath
	 *            The path of container
	 * @param resources
	 *            The children of container
	 * @param create
	 *            Allows to create missing nodes of the path
	 * 
	 * @return true for success
	 */
	protected boolean add(qnext.external.services.file.common.data.path.SplitPath containerPath, KFSListResource resources, boolean create){

		qnext.external.services.file.common.data.path.PathElements relativePath = containerPath.getAll();

		checkRoot(relativePath);

		return addChildrenToNode( this.root, relativePath, resources, create);
	}

	/**
	 * Returns the resource with the specified path
	 * 
	 * @param path
	 *            The item path
	 * @return KFSResource The resourse with requested path
	 * @throws IllegalArgumentException
	 *             If path is invalid or cannot find resource with such path
	 */
	protected KFSResource get(qnext.external.services.file.common.data.path.SplitPath path){

		qnext.external.services.lib.data.collection.tree.TreeNode node = getByPath( path);

		if (null == node) throw new IllegalArgumentException( "Cannot find a item on path: " + path);
		// The cast assumes that every node stores a KFSResource.
		return (KFSResource) node.getUserObject();
	}

	/**
	 * Returns the resource with the specified path
	 * 
	 * @param containerPath
	 *            The item container path
	 * @param resourceRelativePath
	 *            The item path relative to the container
	 * @return KFSResource The resourse with requested path or null
	 */
	protected KFSResource get(qnext.external.services.file.common.data.path.SplitPath containerPath, qnext.external.services.file.common.data.path.PathElements resourceRelativePath){

		qnext.external.services.lib.data.collection.tree.TreeNode node = getByPath( containerPath);
		// A null relative path means the container itself is looked up.
		if ((null != node) && (null != resourceRelativePath)){
			node = findByPathRecursive( node, resourceRelativePath);
		}
		if (null == node){
			qnext.external.services.debug.DebugTrace.traceErr( "Cannot find a child" + containerPath, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
			return null;
		}

		return getResource( node);
	}

	/**
	 * Replace the resource
	 * 
	 * @param containerPath
	 *            The item container path
	 * @param resourceRelativePath
	 *            The item path relative to the container
	 * @param resource
	 *            The new resource
	 * @return true if the resource was replaced
	 */
	protected boolean replaceResource(qnext.external.services.file.common.data.path.SplitPath containerPath, qnext.external.services.file.common.data.path.PathElements resourceRelativePath, KFSResource resource){

		qnext.external.services.lib.data.collection.tree.TreeNode node = getByPath( containerPath);
		if ((null != node) && (null != resourceRelativePath)){
			node = findByPathRecursive( node, resourceRelativePath);
		}
		if (null == node){
			qnext.external.services.debug.DebugTrace.traceErr( "Cannot find a child" + containerPath, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
			return false;
		}

		// Only the stored resource changes; the node keeps its name and its children.
		node.setUserObject( resource);
		return true;
	}

	/**
	 * Puts the child resources of the specified path to the result
	 * 
	 * @param containerPath
	 *            The container path
	 * @param result
	 *            Receives the child resources
	 * @throws IllegalArgumentException
	 *             If a container path is invalid
	 * @return the number of children, -1 if the path is absent in a
	 *         full-filled container or -2 if the container is not loaded yet
	 */
	protected int getChildren(qnext.external.services.file.common.data.path.SplitPath containerPath, KFSListResource result){

		qnext.external.services.lib.data.collection.tree.TreeNode node = getByPath( containerPath);

		// If the container node is absent, the deepest existing ancestor decides whether it is
		// missing for good or simply not loaded yet.
		if (null == node){
			qnext.external.services.lib.data.collection.tree.TreeNode checked = getInPath( containerPath);
			// if all checked path contents saved full-filled - have no more
			// children
			if (checked.isFullFilled()){

				qnext.external.services.debug.DebugTrace.traceErr( "Cannot find path for resource" + containerPath, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);

				return ResourceStorage.DS_ERR_INVALID_PATH;
			}
			return ResourceStorage.DS_ERR_NOT_FILL;
		}
		else if (false == node.isFullFilled()) return ResourceStorage.DS_ERR_NOT_FILL; // not loaded yet

		if (0 < node.getChildCount()){
			// The node is locked while its children are enumerated, so that other code locking the
			// same node cannot change them during the loop.
			synchronized (node){
				for (Enumeration en = node.children(); en.hasMoreElements();){
					qnext.external.services.lib.data.collection.tree.TreeNode child = (qnext.external.services.lib.data.collection.tree.TreeNode) en.nextElement();
					KFSResource res = getResource( child );
					// A child without a resource is logged and skipped, so the count returned can
					// be lower than the number of child nodes.
					if (res != null){
						result.put( res);
					}
					else{
						qnext.external.services.debug.DebugTrace.traceErr( "Resource is null for path: " + containerPath + " and child:" + child.getTagNode(), qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
					}
				}
			}
		}
		// The result is the size of the whole list, so it includes any entries the list held
		// before this call.
		return result.size();
	}

	public void buildXml(Element parent){

		if (!qnext.external.services.file.common.a.DebugFlags.DS_BUILD_XML) return;

		this.root.buildXml( parent);

	}

	protected qnext.external.services.lib.data.collection.tree.TreeNode getByPath(qnext.external.services.file.common.data.path.SplitPath path){

		if (null == path) return null;
		qnext.external.services.file.common.data.path.PathElements relativePath = path.getAll();
		checkRoot( relativePath);
		return findByPathRecursive( this.root, relativePath);
	}

	protected qnext.external.services.lib.data.collection.tree.TreeNode getInPath(qnext.external.services.file.common.data.path.SplitPath path){
		if (null == path) return null;
		qnext.external.services.file.common.data.path.PathElements relativePath = path.getAll();
		checkRoot( relativePath);
		return findInPathRecursive( this.root, relativePath);
	}

	protected qnext.external.services.lib.data.collection.tree.TreeNode enumByPath(qnext.external.services.file.common.data.path.PathElements relatedPath){
		checkRoot( relatedPath);
		return findByPathRecursive( this.root, relatedPath);
	}

	protected qnext.external.services.lib.data.collection.tree.TreeNode enumInPath(qnext.external.services.file.common.data.path.PathElements relatedPath){
		checkRoot( relatedPath);
		return findInPathRecursive( this.root, relatedPath);
	}

	/**
	 * The path is consumed as it is read: the first element must name this tree's root and is read
	 * here, so lookups start below the root node.
	 */
	protected void checkRoot(qnext.external.services.file.common.data.path.PathElements fromRoot) throws IllegalArgumentException{
		if (false == fromRoot.hasMoreElements( true))
			throw new IllegalArgumentException( "Empty path");

		// Every public entry calls this before walking the tree, so the walkers never see the root
		// element itself.
		String rootElement = fromRoot.nextElement();
		if (false == this.pathRoot.equalIgnoreSeparator( rootElement)) throw new IllegalArgumentException( "Invalid root");
	}

	/*
	 * @throws IllegalArgumentException If the resource is null
	 */
	final private static boolean createChildToNode(qnext.external.services.lib.data.collection.tree.TreeNode parent, qnext.external.services.file.common.data.path.PathElements relativePath, KFSResource newChild, boolean fullFilled) throws IllegalArgumentException{

		// A null resource throws, while a resource without a path only fails and makes addResource
		// return -1.
		if (null == newChild) throw new IllegalArgumentException( "Invalid resource");
		if (null == newChild.getPath()){
			qnext.external.services.debug.DebugTrace.traceErr( "Path for add is null", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
			return false;
		}

		// The walk stops at the first missing element and leaves it unread, so the path still
		// holds the part that has to be created.
		qnext.external.services.lib.data.collection.tree.TreeNode parentCreated = findInPathRecursive( parent, relativePath);

		// Any elements left after the walk are missing nodes; they are created empty and the
		// resource goes under the last one.
		if (relativePath.hasMoreElements( true)){
			parentCreated = createPathRecursive( parentCreated, relativePath);
		}
		if (null != parentCreated){
			// The resource is stored as a child of the container, so update either replaces the
			// existing child or inserts a new one.
			qnext.external.services.lib.data.collection.tree.TreeNode nodeLoaded = parentCreated.update( newChild);
			// A false flag never clears a node that is already full-filled; it only leaves the
			// flag as it was.
			if (fullFilled)
				nodeLoaded.setFullFilled( fullFilled);
			return true;
		}
		else
			return false;
	}

	final private static boolean addChildrenToNode(qnext.external.services.lib.data.collection.tree.TreeNode parent, qnext.external.services.file.common.data.path.PathElements parentRelativePath, KFSListResource newChildren, boolean create)
					throws IllegalArgumentException{
		if (null == newChildren) throw new IllegalArgumentException( "Invalid resource");

		// The existing part of the path is walked first; the missing remainder stays in the path
		// for the check below.
		qnext.external.services.lib.data.collection.tree.TreeNode parentCreated = findInPathRecursive( parent, parentRelativePath);

		// if has more elements, but can be created
		if (parentRelativePath.hasMoreElements( true)){
			// Without create, a missing container is an error, and nothing is added.
			if (false == create){
				qnext.external.services.debug.DebugTrace.traceErr( "Cannot find node for path: " + parentRelativePath, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
				return false;
			}
			parentCreated = createPathRecursive( parentCreated, parentRelativePath);
		}
		// The container gets the whole list of children at once, and the flag passed here is
		// always true.
		parentCreated.updateChildren( newChildren.getList(), true);
		return true;
	}

	public boolean invalidateNodeParent(qnext.external.services.file.common.data.path.SplitPath path, KFSResource invalidateChild){
		qnext.external.services.file.common.data.path.PathElements relativePath = path.getAll();
		checkRoot( relativePath);
		qnext.external.services.lib.data.collection.tree.TreeNode node = findByPathRecursive( this.root, relativePath);
		if (null == node){
			qnext.external.services.debug.DebugTrace.traceErr( "Cannot invalidate node parent on path:" + relativePath + " child:" + invalidateChild.getPath().getItemName(), qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
			return false;
		}
		// Only the flag is cleared, so the children stay in place and getChildren reports -2 until
		// the container is filled again.
		node.setFullFilled( false);
		return true;
	}

	/**
	 * Returns the deepest existing node on the path; the first missing element
	 * stays unread in the path
	 */
	final private static qnext.external.services.lib.data.collection.tree.TreeNode findInPathRecursive(qnext.external.services.lib.data.collection.tree.TreeNode node, qnext.external.services.file.common.data.path.PathElements fromRoot){
		// When the path is used up, the current node is the deepest one that exists.
		if (!fromRoot.hasMoreElements( true)){
			return node;
		}
		String elem = fromRoot.nextElement();
		qnext.external.services.lib.data.collection.tree.TreeNode child = node.getChild( elem);
		if (null == child){
			if (true == TRACE_ENUM_PATH){
				;
			}
			// The missing element is stepped back so that createPathRecursive starts from it.
			fromRoot.prevElement();
			return node;
		}

		return findInPathRecursive( child, fromRoot);
	}

	/**
	 * Do not create missing items
	 * 
	 * @return the node on the path or null if absent
	 */
	final private static qnext.external.services.lib.data.collection.tree.TreeNode findByPathRecursive(qnext.external.services.lib.data.collection.tree.TreeNode node, qnext.external.services.file.common.data.path.PathElements fromRoot){
		// Unlike findInPathRecursive, a missing element makes the whole lookup return null.
		if (!fromRoot.hasMoreElements( true)){
			return node;
		}
		String elem = fromRoot.nextElement();
		qnext.external.services.lib.data.collection.tree.TreeNode child = node.getChild( elem);
		if (null == child){
			if (true == TRACE_ENUM_PATH){
				qnext.external.services.debug.DebugTrace.traceErr( "Stop child enum on " + elem, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
			}
			return null;
		}

		return findByPathRecursive( child, fromRoot);
	}
/**
 * Create missing elements
 */
	final private static qnext.external.services.lib.data.collection.tree.TreeNode createPathRecursive(qnext.external.services.lib.data.collection.tree.TreeNode node, qnext.external.services.file.common.data.path.PathElements toCreate){
		// Each remaining element becomes a new empty named node, and every new node is the parent
		// of the next one.
		if (!toCreate.hasMoreElements( true)){
			return node;
		}
		String elem = toCreate.nextElement();
		KNodeTreeNamed child = new KNodeTreeNamed();
		node.insert( elem, child);

		return createPathRecursive( child, toCreate);
	}

	/**
	 * 
	 * @param path
	 *            The path
	 * @param onlyChildren
	 *            true to remove only the children of the node
	 * @return true if the node was found
	 */
	protected boolean delete(qnext.external.services.file.common.data.path.SplitPath path, boolean onlyChildren){
		qnext.external.services.lib.data.collection.tree.TreeNode returns = null;
		if (null == path) return false;
		returns = getByPath( path);
		if (null != returns){

			// With onlyChildren the node itself stays, so lookups still find the container but it
			// has no children.
			if (true == onlyChildren)
				returns.removeAllChildren();
			else
				returns.removeFromParent();

			return true;
		}
		qnext.external.services.debug.DebugTrace.traceErr( "Cannot delete a node in path: " + path, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
		return false;
	}

	protected final static KFSResource getResource(qnext.external.services.lib.data.collection.tree.TreeNode tree){
		Object obj = tree.getUserObject();
		return (KFSResource) obj;
	}

	/**
	 * Rename the resource
	 * 
	 * @param path
	 *            The old path
	 * @param res
	 *            The new resource
	 * 
	 * @return true if the item was found
	 */
	public boolean renameResource(qnext.external.services.file.common.data.path.SplitPath path, KFSResource res){
		qnext.external.services.lib.data.collection.tree.TreeNode node = getByPath( path);
		if (node != null){
			// The node gets the new item name together with the new resource.
			node.rename( res.getPath().getItemName(), res);
			return true;
		}
		qnext.external.services.debug.DebugTrace.traceErr( "Cannot find item for rename: " + path, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
		return false;
	}

}
