/*
 * Tracks, per Duid, how many data requests and subscriptions a client has open and which data
 * version it last saw, and turns node updates from the DynamicNodeSet into replies. getDataAs and
 * updateSubscription record each request in duidTaskRecordDynamicsMap and register nodeUpdatePin
 * with the node set through a SubscriptionUpdate. nodeUpdatePin then either answers a pending data
 * request through the SendNotificator unit or reports a newer version to the VersionListener. The
 * node set, unit and version listener must be set before any request arrives, because the request
 * paths use them without null checks. updateFinishedObserver reports Duids the node set could not
 * find once no node update is running.
 */
package qnext.external.services.common.data.e;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import qnext.external.services.common.data.DuidVersionPair;
import qnext.external.services.common.data.SubscriptionUpdate;
import qnext.external.services.common.data.interf.FinishListener;
import qnext.external.services.common.data.interf.NodeUpdateListener;
import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.lib.external.util.e.Destroyable;

public class NodeDataManager implements Destroyable {
	////////////////////////////////////////////////////////////////////
	// MEMBERS
	////////////////////////////////////////////////////////////////////

	private SendNotificator unit;
	private qnext.external.services.common.data.interf.VersionListener versionListener;
	private DynamicNodeSet nodeSet;
	/**
	 * Per-Duid request bookkeeping. A Duid has an entry from its first subscribe or data request
	 * until it is unsubscribed or unsubscribeAllNodes clears the map, and nodeUpdatePin only
	 * reacts to Duids that have an entry.
	 */
	private Map duidTaskRecordDynamicsMap = new Hashtable();
	protected final Map nodesRecords = new Hashtable();

	public SendNotificator getUnit() {
		return unit;
	}
	
	public void setUnit(SendNotificator aunit) {
		unit = aunit;
	}
	
	private qnext.external.services.common.data.interf.VersionListener getVersionListener() {
		return versionListener;
	}
	
	public void setVersionListener(qnext.external.services.common.data.interf.VersionListener aversionListener) {
		versionListener = aversionListener;
	}

	public DynamicNodeSet getNodeSet() {
		return nodeSet;
	}
	
	public void setNodeSet(DynamicNodeSet anodeSet) {
		nodeSet = anodeSet;
	}

	////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	////////////////////////////////////////////////////////////////////

	public void updateSubscription(DuidVersionPair duidVersionPair, qnext.external.services.lib.a.a.b.TaskRecord priority) {
		qnext.external.services.common.data.Duid duid = duidVersionPair.getDuid();

		// The lowest priority marks an unsubscribe. The record is dropped so that later updates
		// for this Duid are ignored, while the SubscriptionUpdate below still carries the lowest
		// priority on to the node set.
		if (true == priority.getApplicationPriority().isLowestPriority()) {
		    
			qnext.external.services.common.data.c.DuidTaskRecordDynamics tr = (qnext.external.services.common.data.c.DuidTaskRecordDynamics) duidTaskRecordDynamicsMap.remove(duid);
			
		}else {
			
			qnext.external.services.common.data.c.DuidTaskRecordDynamics tr = (qnext.external.services.common.data.c.DuidTaskRecordDynamics) duidTaskRecordDynamicsMap.get(duid);
			if (null == tr) {
				tr = new qnext.external.services.common.data.c.DuidTaskRecordDynamics();
				duidTaskRecordDynamicsMap.put(duid, tr);
			}
			// Any other priority counts one more subscription and stores the client's version as
			// the baseline that nodeUpdatePin compares newer node versions against.
			tr.incrementUpdateSubscriptionsCount();
			tr.setDataVersion(duidVersionPair.getVersion());
			
		}
		
		// nodeUpdatePin is passed as the listener, so the node set's updates for this Duid come
		// back to this manager.
		SubscriptionUpdate ds = new SubscriptionUpdate(duid, nodeUpdatePin, priority);

		getNodeSet().updateSubscription(ds);
	}

	public void getDataAs(TypeDataPair tdp, qnext.external.services.lib.a.a.b.TaskRecord priority) {
		qnext.external.services.common.data.Duid duid = tdp.getDuid();			

		// Get task reccord for node
		qnext.external.services.common.data.c.DuidTaskRecordDynamics tr = (qnext.external.services.common.data.c.DuidTaskRecordDynamics) duidTaskRecordDynamicsMap.get(duid);
		
		// If Task Record for node has not used yet - create new one
		if (null == tr) {	
			tr = new qnext.external.services.common.data.c.DuidTaskRecordDynamics();
			duidTaskRecordDynamicsMap.put(duid, tr);
		}
		
		// Marks one pending data request. The next update for this Duid in nodeUpdatePin consumes
		// it and sends the node instead of running a version check.
		tr.incrementGetDataAsCount();

		// Create root node in case when it is not created yet
		qnext.external.services.common.data.Tuid tuid = tdp.getTuid();
		// A request for the root type creates the root on demand when the node set has none yet. A
		// DataException is only printed, and the request goes on.
		if (true == qnext.external.services.common.data.treemodel.RootNode.TUID.equals(tuid) && 
		    null == (qnext.external.services.common.data.treemodel.RootNode) getNodeSet().getRoot()) {
			try {
			    // ROOT IS ABSENT HERE!
                getNodeSet().createRoot();
            } catch (qnext.external.services.common.data.b.DataException e) {
                e.printStackTrace();
            }
		}

		// Also subscribes the Duid with the same priority, which registers nodeUpdatePin so that
		// the requested data can arrive.
		updateSubscription(tdp.getDuidVersionPair(), priority);
		
		// Reports at once any Duids that the node set already cannot find.
		checkForUnfoundDuids();
	}

	private NodeUpdateListener nodeUpdatePin = new NodeUpdateListener() {
		/**
		 * Sends the requested node data or notifies about a newer node version
		 */
		public void nodeUpdated(qnext.external.services.lib.a.a.a.TaskData sample) {
			qnext.external.services.common.data.treemodel.DataNode data = (qnext.external.services.common.data.treemodel.DataNode) sample.getData();
			qnext.external.services.common.data.Duid ownerDuid = data.getDuid();

			// Check for response on "getDataAs" message
			qnext.external.services.common.data.c.DuidTaskRecordDynamics tr = (qnext.external.services.common.data.c.DuidTaskRecordDynamics) duidTaskRecordDynamicsMap.get(ownerDuid);
			if (null != tr) {
				boolean doVersionCheck = true;

				// Example: after two getDataAs calls for a Duid the count is 2. The next two
				// updates are each sent as a one-element array through setDataAs, and the count
				// drops to 0. From the third update on, only the version check runs.
				if (0 < tr.getGetDataAsCount()) {
					tr.decrementGetDataAsCount();
					doVersionCheck = false;
										
					// Send unpacked representation to client immediately
					qnext.external.services.common.data.treemodel.DataNode[] nodeSet = new qnext.external.services.common.data.treemodel.DataNode[1];
					nodeSet[0] = data;
					getUnit().setDataAs(nodeSet);
				}

				if (true == doVersionCheck) {
					qnext.external.services.common.data.DataVersion oldVersion = tr.getDataVersion();

					// Do old version check
					boolean doVersionUpdate = 0 < data.getVersion().compareTo(oldVersion);
					
					// Only a strictly newer version (compareTo greater than zero) replaces the
					// stored one and notifies the listener. Equal or older versions are ignored.
					if (doVersionUpdate) {
						tr.setDataVersion(data.getVersion());
						getVersionListener().versionChanged(data.getDuidVersionPair());
					}					
				}
			}
		}		
	};

	/**
	 * SendNotificator registers this with the node set, which passes its running-update count
	 * after each finished update. Only a count of zero means no update is left that could still
	 * find a missing Duid.
	 */
	FinishListener updateFinishedObserver = new FinishListener() {
		/**
		 * @see qnext.external.services.common.data.interf.FinishListener#updateFinished(int)
		 */
		public void updateFinished(int updateTasksCount) {
			// Reacts only to a zero count, when no update is running any more.
			if (0 == updateTasksCount) {
				checkForUnfoundDuids();
			}
		}		
	};
	
	public NodeUpdateListener getNodeUpdatePin() {
		return nodeUpdatePin;
	}

	private void checkForUnfoundDuids() {
		// Get not found Duids subscribers if any
		qnext.external.services.common.data.Duid[] duidSet = getNodeSet().getDuidParentNodeRelation().getUnfoundDuids();
		// A null result means there is nothing to report.
		if (null == duidSet)
			return;
		
		// Send information about unfound duids
		getUnit().setDuidsNotExist(duidSet);
	}

	private void unsubscribeAllNodes() {
		qnext.external.services.lib.a.a.b.TaskRecord priority = new qnext.external.services.lib.a.a.b.TaskRecord(qnext.external.services.lib.a.a.b.ApplicationPriority.LOWEST_PRIORITY);
	
		// Sends, for every tracked Duid, an update with the lowest priority, which is the same
		// form an unsubscribe request takes. The map is emptied afterwards.
		Iterator duids = duidTaskRecordDynamicsMap.keySet().iterator();
		while (true == duids.hasNext()) {
			SubscriptionUpdate ds = new SubscriptionUpdate((qnext.external.services.common.data.Duid) duids.next(), nodeUpdatePin, priority);
			getNodeSet().updateSubscription(ds);
		}
		
		duidTaskRecordDynamicsMap.clear();
	}
	
	// 0 - not destroyed, 1 - destroying
	private int destroyState = STATE_NOT_DESTROYED;
	public void destroy() {
		// Only the first call does the teardown; a call that finds the state already destroyed
		// returns at once.
		if (STATE_NOT_DESTROYED == destroyState) {
			synchronized (this) {
				if (STATE_NOT_DESTROYED == destroyState)
					destroyState = STATE_DESTROYED;
			}
		} else if (STATE_DESTROYED == destroyState)
			return;
		
		// Unsubscribes while the node set is still set, then drops the unit so the manager no
		// longer holds the notificator.
		unsubscribeAllNodes();
		setUnit(null);
	}
}
