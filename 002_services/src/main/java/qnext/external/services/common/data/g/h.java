/*
 * Tracks get and update-subscription requests per DUID and routes node updates back to the unit.
 * getDataAs registers a pending get, creates the root node when needed, subscribes nodeUpdatePin
 * with the node set and reports unfound DUIDs. An update arriving on nodeUpdatePin answers a
 * pending get through the unit's setDataAs; otherwise a strictly newer version is stored and
 * passed to the version listener. The unit, node set and version listener are dereferenced without
 * null checks, so they must be set before requests arrive.
 */
package qnext.external.services.common.data.g;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import qnext.external.services.common.data.c_2;
import qnext.external.services.common.data.d.b;
import qnext.external.services.common.data.e_2;
import qnext.external.services.common.data.interf.q;
import qnext.external.services.common.data.interf.x;
import qnext.external.services.lib.e.a.f.a;

/**
 * Handler of "get" requests on the units.
 */
public class h implements a {

	/**
	 * Maps each DUID to a task record holding the pending get count, the subscription count and
	 * the last version seen; being a Hashtable, it cannot hold a null DUID.
	 */
	private Map duidTaskRecordDynamicsMap = new Hashtable();
	protected final Map nodesRecords = new Hashtable();

	private k unit;

	private qnext.external.services.common.data.interf.j versionListener;

	private g nodeSet;

	private x nodeUpdatePin = new x() {

		public void nodeUpdated( qnext.external.services.lib.a.a.a.a sample ) {

			final qnext.external.services.common.data.a.h node = (qnext.external.services.common.data.a.h) sample.getData();
			final qnext.external.services.common.data.j duid = node.getDuid();
			// Updates for DUIDs with no record, such as ones unsubscribed at lowest priority, are
			// dropped here.
			final qnext.external.services.common.data.e.k duidTaskRecord = (qnext.external.services.common.data.e.k) duidTaskRecordDynamicsMap.get( duid );
			if ( null != duidTaskRecord ) {
				// Each pending get consumes one update: with a count of 2, the next two updates go
				// to the unit as node data, and only later ones are version-checked.
				if ( 0 < duidTaskRecord.getGetDataAsCount() ) {
					duidTaskRecord.decrementGetDataAsCount();
					qnext.external.services.common.data.a.h [] nodes = new qnext.external.services.common.data.a.h[ 1 ];
					nodes[0] = node;
					getUnit().setDataAs( nodes );
				}
				else {
					// check version
					final qnext.external.services.common.data.a_2 oldVersion = duidTaskRecord.getDataVersion();
					final qnext.external.services.common.data.a_2 newVersion = node.getVersion();
					// Only a strictly newer version counts: an equal one gives compareTo 0 and
					// nothing is sent, while a greater one is stored first so it is not reported
					// twice.
					final int versionPast =  newVersion.compareTo( oldVersion ) > 0 ? 1 : 0;
					if ( 1 == versionPast ) {
						duidTaskRecord.setDataVersion( newVersion );
						getVersionListener().versionChanged( node.getDuidVersionPair() );
					}

				}
			}
		}

	};

	/**
	 * g.nodeUpdateFinished passes the count left after each update once this is registered as its
	 * observer; at zero no update is running, so DUIDs still unfound can be reported.
	 */
	q updateFinishedObserver = new q() {
		public void updateFinished( int updateCntr ) {

			if ( 0 == updateCntr )
				checkForUnfoundDuids();
		}
	};

	private int destroyState = 0;

	public k getUnit() {

		return unit;
	}

	public void setUnit ( k unit ) {

		this.unit = unit;
	}

	/**
	 * Get the versionListener.
	 * @return versionListener
	 */
	private qnext.external.services.common.data.interf.j getVersionListener() {
		return versionListener;
	}
	/*
	 * Set the versionListener.
	 * @param versionListener
	 *              The versionListener to set
	 */

	public void setVersionListener( qnext.external.services.common.data.interf.j versionListener ) {
		this.versionListener = versionListener;
	}

	/**
	 * Get the nodeSet.
	 * @return nodeSet
	 */
	public g getNodeSet() {
		return nodeSet;
	}

	/*
	 * Set the nodeSet.
	 * @param nodeSet
	 *              The nodeSet to set
	 */
	public void setNodeSet( g nodeSet ) {
		this.nodeSet = nodeSet;
	}

	public void updateSubscription(c_2 duidVersion, qnext.external.services.lib.a.a.b.c priority) {

		final qnext.external.services.common.data.j duid = duidVersion.getDuid();
		// A lowest-priority request ends interest in the DUID and drops its record, but the
		// subscription below is still sent so the node set sees the lowered priority.
		if( true == priority.getApplicationPriority().isLowestPriority() )
			duidTaskRecordDynamicsMap.remove( duid );
		else {
			qnext.external.services.common.data.e.k duidTaskRecord = (qnext.external.services.common.data.e.k) duidTaskRecordDynamicsMap.get( duid );
			if( null == duidTaskRecord ) {
				duidTaskRecord = new qnext.external.services.common.data.e.k();
				duidTaskRecordDynamicsMap.put( duid, duidTaskRecord );
			}
			duidTaskRecord.incrementUpdateSubscriptionsCount();
			duidTaskRecord.setDataVersion( duidVersion.getVersion() );
		}
		e_2 updateSubscription = new e_2( duid, nodeUpdatePin, priority );
		getNodeSet().updateSubscription( updateSubscription );
	}

	public void getDataAs( qnext.external.services.common.data.a.k creationRequest, qnext.external.services.lib.a.a.b.c priority ) {

		final qnext.external.services.common.data.j duid = creationRequest.getDuid();
		qnext.external.services.common.data.e.k duidTaskRecord = (qnext.external.services.common.data.e.k) duidTaskRecordDynamicsMap.get( duid );
		if( null == duidTaskRecord ) {
			duidTaskRecord = new qnext.external.services.common.data.e.k();
			duidTaskRecordDynamicsMap.put( duid, duidTaskRecord );
		}
		duidTaskRecord.incrementGetDataAsCount();
		final qnext.external.services.common.data.i tuid = creationRequest.getTuid();
		// The root node is built only for a root TUID request when the node set has no root yet; a
		// creation failure is printed and the request still goes on to subscribe.
		if( true == qnext.external.services.common.data.a.a.TUID.equals( tuid )
				&& null == (qnext.external.services.common.data.a.a) getNodeSet().getRoot() )
			try {
				getNodeSet().createRoot();
			} catch (b e) {
				e.printStackTrace();
			}
		c_2 duidVersionPairs = creationRequest.getDuidVersionPair();
		updateSubscription( duidVersionPairs, priority );
		checkForUnfoundDuids();
	}

	/**
	 * Get the nodeUpdatePin.
	 * @return nodeUpdatePin
	 */
	public x getNodeUpdatePin() {
		return nodeUpdatePin;
	}

	/**
	 * Attempts to get the informations about all "UNFOUND" objects.
	 */
	private void checkForUnfoundDuids() {
		// Runs after each get and whenever all node updates finish; a null array means nothing is
		// unfound and the unit is not called.
		qnext.external.services.common.data.j [] unfoundDuids = getNodeSet().getDuidParentNodeRelation().getUnfoundDuids();
		if( null == unfoundDuids )
			return;

		getUnit().setDuidsNotExist( unfoundDuids );
	}

	/**
	 * Removes all subscription pins registered with this NodeUnit.
	 *
	 */
	private void unsubscribeAllNodes() {
		// Resending every DUID at lowest priority withdraws nodeUpdatePin from the node set before
		// the records are cleared.
		qnext.external.services.lib.a.a.b.c priority = new qnext.external.services.lib.a.a.b.c( qnext.external.services.lib.a.a.b.e.LOWEST_PRIORITY );
		for( Iterator iter = duidTaskRecordDynamicsMap.keySet().iterator(); true == iter.hasNext(); ) {
			qnext.external.services.common.data.j duid = (qnext.external.services.common.data.j) iter.next();
			e_2 updateSubscription = new e_2( duid, nodeUpdatePin, priority );
			getNodeSet().updateSubscription( updateSubscription );
		}
		duidTaskRecordDynamicsMap.clear();
	}

	/**
	 * Marks the object as destroyed, removes all subscriptions and
	 * drops the unit. A repeated call has no effect.
	 */
	public void destroy() {

		// The first call moves destroyState from 0 to 1 and tears down; a call that finds it
		// already 1 returns at once.
		if ( destroyState == 0 ) {
			synchronized ( this ) {
				if ( destroyState == 0 )
					destroyState = 1;
			}
		} else if (destroyState == 1 )
			return;

		unsubscribeAllNodes();
	    setUnit( null );
	}
}
