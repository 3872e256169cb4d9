/*
 * Tracks the subscribers of one data node, each listener mapped to the task record of its
 * subscription. A union record combines all current task records so the node can expose one record
 * for all of them. Subscription changes update the map and union under the object lock. Listener
 * callbacks, the optional observer and the debug viewer run outside that lock. After destroy the
 * map and union are null, so no other method may be called.
 */
package qnext.external.services.common.data;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

import qnext.external.services.common.data.f.NodeViewer;
import qnext.external.services.common.data.interf.NodeUpdateListener;
import qnext.external.services.lib.a.a.b.TaskRecord;
import qnext.external.services.lib.a.a.b.CompositeTaskRecord;
import qnext.external.services.lib.external.util.e.Destroyable;

/**
 * The list contains all subscriptions associated with a Node, so that
 * subscribers can be notified about node updates.
 */
public class SubscriptionList implements qnext.external.services.common.DebugTags,
		Destroyable {

    /**
     * Key is a listener, value the task record of its current subscription; keys are the listeners
     * that inform reaches.
     */
    private transient Hashtable updatePinTaskMap = new Hashtable();
	private transient qnext.external.services.common.data.interf.SubscriptionListener observer;
	private transient qnext.external.services.common.data.treemodel.DataNode node;
	/**
	 * Holds every record currently in the map: updateSubscription removes a listener's old record
	 * before adding its new one.
	 */
	private transient CompositeTaskRecord taskRecordUnion = new CompositeTaskRecord();
	private int destroyState = STATE_NOT_DESTROYED;

	public SubscriptionList(qnext.external.services.common.data.treemodel.DataNode node) {
		this.node = node;
	}

	public void setSubscriptionListObserver(qnext.external.services.common.data.interf.SubscriptionListener observer) {
		this.observer = observer;
	}

	public final TaskRecord getDuidTaskRecord() {
		return taskRecordUnion;
	}

	/**
	 * Takes the other list's map, observer and union by reference, so both lists then share that
	 * state; the node stays this list's own. Every listener is then informed.
	 */
	public void apply(SubscriptionList subscriptionList) {
		this.updatePinTaskMap = subscriptionList.updatePinTaskMap;
		this.observer = subscriptionList.observer;
		this.taskRecordUnion = subscriptionList.taskRecordUnion;
		inform();
	}

	public void updateSubscription(SubscriptionUpdate subscriptionUpdate) {
		TaskRecord newUpdateTaskRecord = subscriptionUpdate.getTaskRecord();
		// A new record with the lowest application priority means the listener unsubscribes
		// instead of changing its subscription.
		boolean deleteTask = newUpdateTaskRecord.getApplicationPriority().isLowestPriority();
		NodeUpdateListener updatePin = subscriptionUpdate.getUpdatePin();
		synchronized (this) {
			TaskRecord oldUpdateTaskRecord;
			oldUpdateTaskRecord = (TaskRecord) updatePinTaskMap.get(updatePin);
			// The old record always leaves the union first, so a changed subscription never counts
			// twice.
			if (null != oldUpdateTaskRecord) { // previous subscription
				taskRecordUnion.removeTaskRecord(oldUpdateTaskRecord);
			}
		}
		if (false == deleteTask) { // change or new subscription
			synchronized (this) {
				updatePinTaskMap.put(updatePin, newUpdateTaskRecord);
				taskRecordUnion.addTaskRecord(newUpdateTaskRecord);
			}
			// A new or changed subscriber is informed right away, outside the lock.
			node.inform(updatePin);
		} else { //complete deletion of subscription
			synchronized (this) {
				updatePinTaskMap.remove(updatePin);
			}
		}
		// The observer hears about both changes and deletions.
		if (null != observer) {
			observer.nodeSubscriptionUpdated(node);
		}
		if (true == DBG_NODE_VIEWER_TAG) {
			notifyNodeViewer();
		}
	}

	/**
	 * Copies the listeners under the lock, then informs each outside it, so callbacks may change
	 * the map without disturbing this loop.
	 */
	public void inform() {
		NodeUpdateListener updatePin;
		Collection ucc = new LinkedList();
		synchronized (this) {
			ucc.addAll(updatePinTaskMap.keySet());
		}
		Iterator ucci = ucc.iterator();
		while (ucci.hasNext()) {
			updatePin = (NodeUpdateListener) ucci.next();
			node.inform(updatePin);
		}
		if (true == DBG_NODE_VIEWER_TAG) {
			notifyNodeViewer();
		}

	}

	public boolean isEmpty() {
		return updatePinTaskMap.size() == 0;
	}

	/**
	 * Refreshes the debug node viewer only when one exists for the node's set and it is visible
	 * with auto refresh on.
	 */
	private void notifyNodeViewer() {
		NodeViewer nvf = NodeViewer.getInstance(node.getNodeSet());
		if (null == nvf) {
			return;
		}
		if ((true == nvf.isVisible()) && (true == nvf.isAutoRefresh())) {
			nvf.getInNodeUpdate().nodeUpdated(new qnext.external.services.lib.a.a.a.TaskData(node));
		}
	}

	/**
	 * The state check makes a second call return early; the first call clears the map and destroys
	 * the union.
	 */
	public void destroy() {
		if ( destroyState == STATE_NOT_DESTROYED ) {
			synchronized(this) {
				if ( destroyState == STATE_NOT_DESTROYED ) {
					destroyState = STATE_DESTROYED;
				}
			}
		} else if ( destroyState == STATE_DESTROYED ) {
			return; // the object has been already destroyed;
		}

		if ( null != updatePinTaskMap ) {
			updatePinTaskMap.clear();
			updatePinTaskMap = null;
		}
		qnext.external.services.lib.external.util.e.MemoryUtils.destroy(taskRecordUnion);
		taskRecordUnion = null;
	}
}
