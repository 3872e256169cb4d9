/*
 * Registers the data nodes of one tree by duid and creates new nodes through TreeModelFactory.
 * Nodes are held as StrongSoftReference entries, so a lookup can return null once a reference has
 * been cleared. A DuidParentRelation records which container each duid belongs to. It also
 * receives subscription updates for nodes that are not loaded. Most map access is synchronized on
 * the set. After destroy the map and the relation are gone.
 */
package qnext.external.services.common.data.treemodel;

import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.Map;

import qnext.external.services.common.data.SubscriptionUpdate;

public  class NodeSet implements qnext.external.services.lib.external.util.e.Destroyable 
{
	/**
	 * Maps Duid to the Reference that holds its DataNode; createNodeAs always stores a
	 * StrongSoftReference.
	 */
	private Map map;
	qnext.external.services.common.b.AssetCache cache;
	/**
	 * Computed from the runtime class of the set while it is being constructed, so subclasses get
	 * their own side.
	 */
	private final NodeSide side = getSideOf(this);
	private DuidParentRelation duidParentNodeRelation;
	protected int destroyState;

	/**
	 * DynamicNodeSet gives SENDER and the NodeSet in package c gives RECEIVER. Any other set,
	 * including this base class, gives UDEFINED.
	 */
	public static NodeSide getSideOf(final NodeSet nodeSet) {
		final NodeSide side;
		if (nodeSet instanceof qnext.external.services.common.data.e.DynamicNodeSet) 
			side = NodeSide.SENDER;
		else if (nodeSet instanceof qnext.external.services.common.data.c.NodeSet) 
			side = NodeSide.RECEIVER;
		else 
			side = NodeSide.UDEFINED;
		return side;
	}

	public NodeSet() 
	{
		map = new HashMap();
		duidParentNodeRelation = new DuidParentRelation(this);
		destroyState = STATE_NOT_DESTROYED;
	}

	public NodeSet(qnext.external.services.common.b.AssetCache cache) 
	{
		this();
		this.cache = cache;
	}

	public NodeSide getSide() { return side; }
	public qnext.external.services.common.b.AssetCache getCache() {return cache;}
	public DuidParentRelation getDuidParentNodeRelation() { return duidParentNodeRelation;}

	/**
	 * When the target node is not loaded, the update is handed to the parent relation instead of
	 * being dropped. Otherwise it goes to the node's own subscription list.
	 */
	public void updateSubscription(SubscriptionUpdate userData)
	{
		synchronized(this)
		{
			DataNode destNode = duidToNode(userData.getDuid());
			if (null == destNode)
			{
				this.getDuidParentNodeRelation().postUpdateSubscription(userData);
				return;
			}
			destNode.getNodeSubscriptionList().updateSubscription(userData);
		}
	}

	/**
	 * Returns null both when the duid was never registered and when its referent has been cleared.
	 */
	public DataNode duidToNode(qnext.external.services.common.data.Duid duid)
	{
		DataNode ret = null;
		synchronized(this)
		{
			Reference ref =
				(Reference) map.get(duid);
			if (null != ref) ret = (DataNode) ref.get();
		}
		return ret;
	}
	public void setNodeReferenceStrength(qnext.external.services.common.data.Duid duid, boolean strongReference)
	{
		synchronized(this)
		{
		final qnext.external.services.common.data.a.StrongSoftReference ref =
			(qnext.external.services.common.data.a.StrongSoftReference) map.get(duid);
		if (null == ref)
			return;
		ref.setStrongReference(strongReference);
		}
	}

	/**
	 * Creates the node from its tuid via the factory and stores it under a strongly held
	 * reference. The new node replaces any earlier entry for the duid; a warning is traced only if
	 * the replaced node was still reachable. postCreate runs after the lock is released.
	 */
	protected DataNode createNodeAs(TypeDataPair typeDataPair, qnext.external.services.common.data.Duid parentDuid, NodeSide side) 
		throws qnext.external.services.common.data.b.DataException 
	{
		final qnext.external.services.common.data.Tuid tuid = typeDataPair.getTuid();
		final qnext.external.services.common.data.Duid duid = typeDataPair.getDuid();
		DataNode ret = TreeModelFactory.createNodeAs(tuid, new NodeDescriptor(duid, side, parentDuid, this));
		ret.setVersion(typeDataPair.getVersion());
		synchronized(this)
		{
			final qnext.external.services.common.data.a.StrongSoftReference ref = new qnext.external.services.common.data.a.StrongSoftReference(ret); 
			ref.setStrongReference(true);
			final qnext.external.services.common.data.a.StrongSoftReference retRef =
				(qnext.external.services.common.data.a.StrongSoftReference) map.put(duid, ref);
			// a replaced reference that was already cleared is not reported
			if (null != retRef && null != retRef.get())
			{
				qnext.external.services.debug.DebugTrace.traceErr("There is already a node with the specified duid: " + 
						duid + " node:"+
						ret, 
						qnext.external.services.debug.DebugTrace.TraceLevel.WARNING,
						true);
			}			
		}
		ret.postCreate();
		return ret;
	}

	public RootNode createRoot() throws qnext.external.services.common.data.b.DataException
	{
		return (RootNode) createNodeAs(RootNode.TYPE_DATA_PAIR,
				qnext.external.services.common.data.Duid.UNDEFINED, side);
	}
	
	public void removeNode(qnext.external.services.common.data.Duid duid) 
	{
		synchronized(this)
		{
			map.remove(duid);
		}
	}
	/**
	 * Holds the set's lock for the whole walk. The nested synchronized calls re-enter the same
	 * monitor.
	 */
	public void removeSubTree(qnext.external.services.common.data.Duid duid)
	{
		synchronized(this)
		{
			removeSubTree(duid, false);
		}
	}
	/**
	 * Depth first: removes each descendant from both the map and the parent relation. The top duid
	 * leaves only the map when called from the public method. Children of nodes that are not
	 * loaded are not visited, because duidToNode returns null for them.
	 */
	private void removeSubTree(qnext.external.services.common.data.Duid duid, boolean removeFromDuidParentNodeRelation) 
	{
		
		DataNode node = duidToNode(duid);
		if (node instanceof NodeContainer)
		{
			NodeContainer.ChildList childList = ((NodeContainer)node).getChildList();
			int count = childList.getCount();
			for (int i =0; i < count; i++)
				removeSubTree(childList.getDuid(i), true);
		}
		removeNode(duid);
		if (true == removeFromDuidParentNodeRelation)
			getDuidParentNodeRelation().removeNode(duid);
	}
	
	public DataNode getRoot() {
		return duidToNode(RootNode.DUID);
	}
	
	public void clear() 
	{
		synchronized(this)
		{
			map.clear();
		}
	}
	/**
	 * After the first call, the relation and the map are destroyed and set to null, so lookups can
	 * no longer be made.
	 */
	public void destroy()
	{
		if (STATE_NOT_DESTROYED == destroyState)
			synchronized(this)
			{
				if (STATE_NOT_DESTROYED == destroyState)
					destroyState = STATE_DESTROYED;
			}
		else if (STATE_DESTROYED == destroyState)
			return;
		qnext.external.services.lib.external.util.e.MemoryUtils.destroy(duidParentNodeRelation);
		duidParentNodeRelation = null;
		qnext.external.services.lib.external.util.e.MemoryUtils.destroy(map);
		map = null;
	}

}
