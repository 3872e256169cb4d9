package qnext.external.services.common.data.e;

import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.lib.a.a.DynamicFilter;

/**
 * Node set that counts node updates and reports them to one observer, and fills missing node data
 * through the dynamic filter.
 */
public class DynamicNodeSet extends qnext.external.services.common.data.treemodel.NodeSet {
	///////////////////////////////////////////////////////////////////
	// MEMBERS
	///////////////////////////////////////////////////////////////////

	private Object nodeUpdateLock = new Object();

	private DynamicFilter dynamicFilter;
	private qnext.external.services.common.data.interf.FinishListener observer;
	private int nodeUpdateCntr = 0;
	// 0 - not destroyed, 1 - destroying
	protected int destroyState = STATE_NOT_DESTROYED;

	///////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	///////////////////////////////////////////////////////////////////

  	public DynamicNodeSet(qnext.external.services.common.b.AssetCache externalEnvironment) {
  		super(externalEnvironment);
  	}

	public DynamicFilter getDynamicFilter() {
		return dynamicFilter;
	}

	public void setDynamicFilter(DynamicFilter dynamicFilter) {
		this.dynamicFilter = dynamicFilter;
	}

	public qnext.external.services.common.data.treemodel.DataNode createNodeAs(
		TypeDataPair tdp, 
		qnext.external.services.common.data.Duid parentDuid, 
		qnext.external.services.common.data.treemodel.NodeSide relation) 
		throws qnext.external.services.common.data.b.DataException {

		// Refuses new nodes once destroy has begun; callers must handle a null result.
		if (STATE_DESTROYED == destroyState)
			return null;
		
		// updateStarted and updateFinished wrap both the cache load and the send, so observers see
		// one complete update.
		qnext.external.services.common.data.treemodel.DataNode newNode = super.createNodeAs(tdp, parentDuid, relation);

		// New node updating is started
		newNode.updateStarted(parentDuid);
		
		// We must load node data only in case when its data
		// is absent
		if (false == newNode.loadFromCache()) {
			// Add new node to the filter which will fill the node data
			getDynamicFilter().connectFilter(newNode);

			// Start filling new node with data
			newNode.initSend();
		}

		// New node update is finished
		newNode.updateFinished(parentDuid, true);
		
		return newNode;
	}

	public void setUpdateFinishedObserver(qnext.external.services.common.data.interf.FinishListener aobserver) {
		observer = aobserver;
	}

	/**
	 * Counts a started node update under the update lock.
	 */
	public boolean nodeUpdateStarted() {
		synchronized (nodeUpdateLock) {
			if (STATE_DESTROYED == destroyState)
				return false;
			
			// nodeUpdateFinished decrements the counter again.
			++nodeUpdateCntr;
			
			return true;
		}
	}
	
	/**
	 * Passes the current update counter to the observer under the update lock.
	 */
	public void nodeUpdateFinished() {
		synchronized (nodeUpdateLock) {
			if (STATE_DESTROYED == destroyState)
				return;
			
			--nodeUpdateCntr;
			// With no observer set, a finished update is silently dropped.
			if (null != observer) 
				observer.updateFinished(nodeUpdateCntr);
		}
	}

	public int getNodeUpdatesCount() {
		// Read without the update lock, so the value may be stale.
		return nodeUpdateCntr;
	}

	public void destroy() {
		if (STATE_NOT_DESTROYED == destroyState) {
			synchronized (this) {
				if (STATE_NOT_DESTROYED == destroyState)
					destroyState = STATE_DESTROYED;
			}
		} else if (STATE_DESTROYED == destroyState)
			return;

		// Holding the update lock keeps counter changes and observer calls out while the base set
		// is torn down.
		synchronized (nodeUpdateLock) {
			super.destroy();
		}
	}
}
