/*
 * Adapts a DataNode to Swing's TreeNode so node trees can be shown. A node is a leaf unless it is
 * a NodeContainer, and its children come from the container's child list. Each call to getChildAt
 * or getParent builds a new wrapper. equals and hashCode defer to the wrapped node, so two
 * wrappers of one node compare equal. The NodeSet and AssetCache are passed on to every wrapper
 * created from this one.
 */
package qnext.external.services.common.data.treemodel;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public class NodeTreeNode implements TreeNode 
{
	private NodeSet nodeSet;
	private qnext.external.services.common.b.AssetCache cache;
	private DataNode node;
	private boolean isLiveBehavior;
	private boolean isDummy;
	public NodeTreeNode(NodeSet nodeSet, qnext.external.services.common.b.AssetCache cache, 
			DataNode node, boolean isLiveBehavior, boolean isDummy) 
	{
		this.node = node;
		this.nodeSet = nodeSet;
		this.cache = cache;
		this.isLiveBehavior = isLiveBehavior;
		this.isDummy = isDummy;
	}
	public void setLiveBehavior(boolean isLiveBehavior)
	{
		this.isLiveBehavior = isLiveBehavior;
	}
	public boolean isDummy()
	{
		return isDummy;
	}
	public DataNode getNode() {return node;}

	/**
	 * Returns 0 for a leaf node.
	 */
	public int getChildCount() {
		if (isLeaf())
			return 0;
		int count = ((NodeContainer)node).getChildList().getCount();
		return count;
	}

	public boolean getAllowsChildren() {
		return false == isLeaf();
	}

	public boolean isLeaf() {
		return false == (node instanceof NodeContainer);
	}

	public Enumeration children() {
		return null;
	}

	/**
	 * Returns null for the root duid and also when the parent lookup throws. The exception is
	 * traced at ERROR level.
	 */
	public TreeNode getParent() 
	{
		if (node.getDuid().equals(RootNode.DUID))
			return null;
		DataNode parent = null;
		try {
			parent = node.getSomeParent();
		} catch (qnext.external.services.common.data.b.DataException e) {
			qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
			return null;
		}

		return new NodeTreeNode(nodeSet, cache, parent,  isLiveBehavior, false);
	}

	/**
	 * In live mode, the child is taken from the node set when it is loaded. Otherwise a detached
	 * node with side NOT_NODE and no parent is built and offered to the cache. The resulting dummy
	 * wrapper turns live behavior off when getAsset returns true and leaves it on when getAsset
	 * returns false.
	 */
	public TreeNode getChildAt(int childIndex) 
	{
		NodeContainer nodeContainer = (NodeContainer) node;
		final qnext.external.services.common.data.Duid duid = 
			nodeContainer.getChildList().getDuid(childIndex);
		final qnext.external.services.common.data.Tuid tuid = 
			nodeContainer.getChildList().getTuid(childIndex);
		DataNode child = null;
		if (true == isLiveBehavior)
			child = nodeSet.duidToNode(duid);
		if (null == child)
		{
			DataNode nonLiveNode =
				TreeModelFactory.createNodeAs(tuid, new NodeDescriptor(duid, 
						NodeSide.NOT_NODE, null, nodeSet));
			if (true == cache.getAsset(nonLiveNode))
			{
				return new NodeTreeNode(nodeSet, cache, nonLiveNode, false, true);
			}
			else
			{
				return new NodeTreeNode(nodeSet, cache, nonLiveNode, true, true);				
			}
		}
		return new NodeTreeNode(nodeSet, cache, child,true, false);
	}

	public int getIndex(TreeNode node) 
	{
		qnext.external.services.common.data.Duid duid = ((NodeTreeNode)node).node.getDuid();
		NodeContainer nodeContainer = (NodeContainer) this.node;
		return nodeContainer.getChildList().find(duid);
	}
	/**
	 * obj must be a NodeTreeNode or the cast throws; equality is that of the wrapped nodes.
	 */
	public boolean equals(Object obj)
	{
		NodeTreeNode n2 = (NodeTreeNode) obj;
		return node.equals(n2.node);
	}
	public int hashCode()
	{
		return node.hashCode();
	}
	
	/**
	 * Writes the package-level cache field of nodeSet directly.
	 */
	public static void setCache(NodeSet nodeSet, qnext.external.services.common.b.AssetCache cache)
	{
		nodeSet.cache = cache;
	}
}
