/*
 * Serves one client's subscription and data requests against the shared DynamicNodeSet and passes
 * the replies back. Requests come in on inPin (subscribe and unsubscribe) and on
 * inDataProtocolRequest (getDataAs), and are handed to the owned NodeDataManager with the highest
 * or lowest priority. The manager calls back setDataAs, setDuidsNotExist and versionChanged, which
 * forward to outDataProtocolResponse and outPin. On start, the control object finds the node set
 * in the environment and wires it, this notificator and the manager's observer together. Each of
 * these request and reply methods does nothing unless the filter is RUNNING.
 */
package qnext.external.services.common.data.e;

import qnext.external.services.common.data.DuidVersionPair;
import qnext.external.services.lib.a.a.FilterBase;
import qnext.external.services.common.data.interf.SubscriptionUpdater;
import qnext.external.services.common.data.treemodel.TypeDataPair;

/**
 * This class provides dispatching function for nodes storing
 */
public class SendNotificator extends FilterBase 
	implements qnext.external.services.common.data.interf.VersionListener, qnext.external.services.common.data.interf.SubscriptionStates {
	////////////////////////////////////////////////////////////////////
	// MEMBERS
	////////////////////////////////////////////////////////////////////
	
	private final NodeDataManager manager = new NodeDataManager();

	public NodeDataManager getManager() {
		return manager;
	}

	/**
	 * Input pin for subscription requests
	 */
	protected SubscriptionUpdater inPin = new SubscriptionUpdater() {
		/**
		 * @see qnext.external.services.common.data.interf.SubscriptionUpdater#updateSubscription(byte, DuidVersionPair)
		 */
		public void updateSubscription(byte packetType, DuidVersionPair duidVersionPair) {
			// Requests that arrive while the filter is not running are dropped without a reply.
			if (qnext.external.services.lib.a.a.FilterState.RUNNING != getFilterCommandControl().getState())
				return;

			switch(packetType) {
			// Subscribe uses the highest priority, so the manager counts it and stores the
			// client's version. Unsubscribe below uses the lowest priority, which makes the
			// manager drop its record for the Duid.
			case 1: // subscribe
				{
					qnext.external.services.lib.a.a.b.TaskRecord priority = new qnext.external.services.lib.a.a.b.TaskRecord(qnext.external.services.lib.a.a.b.ApplicationPriority.HIGHEST_PRIORITY);
					getManager().updateSubscription(duidVersionPair, priority);
				};
				break;
			case 2: // unsubscribe
			{
				qnext.external.services.lib.a.a.b.TaskRecord priority = new qnext.external.services.lib.a.a.b.TaskRecord(qnext.external.services.lib.a.a.b.ApplicationPriority.LOWEST_PRIORITY);
				getManager().updateSubscription(duidVersionPair, priority);
			};
			break;
			default:
				// An unknown packet type is thrown and caught at once, so only a stack trace is
				// printed and the call returns normally.
				try {
					throw new IllegalStateException("Illegal packet type");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	public qnext.external.services.common.data.interf.DataGetter getInDataProtocolRequest() {
		return inDataProtocolRequest;
	}

	////////////////////////////////////////////////////////////////////
	// PRIVATE MEMBERS
	////////////////////////////////////////////////////////////////////
	private qnext.external.services.common.data.interf.DataGetter inDataProtocolRequest = new qnext.external.services.common.data.interf.DataGetter() {
		/**
		 * @see qnext.external.services.common.data.interf.DataGetter#getDataAs(qnext.external.services.common.data.treemodel.TypeDataPair)
		 */
		public void getDataAs(TypeDataPair tdp) {
			if (qnext.external.services.lib.a.a.FilterState.RUNNING != getFilterCommandControl().getState())
				return;

			// Data requests always carry the highest priority, so the manager also subscribes the
			// Duid while it answers.
			qnext.external.services.lib.a.a.b.TaskRecord priority = new qnext.external.services.lib.a.a.b.TaskRecord(qnext.external.services.lib.a.a.b.ApplicationPriority.HIGHEST_PRIORITY);

			getManager().getDataAs(tdp, priority);
		}
	};

	private qnext.external.services.common.data.interf.DataSetter outDataProtocolResponse;

	public void setOutDataProtocolResponse(qnext.external.services.common.data.interf.DataSetter outDataProtocolReversed) {
		this.outDataProtocolResponse = outDataProtocolReversed;
	}

	private qnext.external.services.common.data.interf.DataSetter getOutDataProtocolResponse() {
		return outDataProtocolResponse;
	}

	protected qnext.external.services.common.data.interf.NotifyReceiver outPin;

	public SubscriptionUpdater getInPin() {
		return inPin;
	}

	public void setOutPin(qnext.external.services.common.data.interf.NotifyReceiver outPin) {
		this.outPin = outPin;
	}

	/**
	 * @see qnext.external.services.common.data.interf.VersionListener#versionChanged(DuidVersionPair)
	 */				
	public void versionChanged(final DuidVersionPair duidVersionPair) {
		// Called by the manager when a node reaches a newer version than the client holds. The
		// packet is built from a clone of the pair rather than the pair itself. A
		// CloneNotSupportedException is only printed, and nothing is sent.
		try {
			if (qnext.external.services.lib.a.a.FilterState.RUNNING != getFilterCommandControl().getState())
				return;

			// Create version duid pair, using object cloning
			DuidVersionPair duidVersionOutgoingPair = (DuidVersionPair) duidVersionPair.clone(); 

			// Initialize notification item with duid version pair
			qnext.external.services.common.data.packet.DuidVersionPacket list = new qnext.external.services.common.data.packet.DuidVersionPacket(duidVersionOutgoingPair);

			// Notify with it
			outPin.receiveNotify(list);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	////////////////////////////////////////////////////////////////////
	// IMPLEMENTED METHODS
	////////////////////////////////////////////////////////////////////
	
	
	private static final Class sendNodeSetClass = new DynamicNodeSet(null).getClass();
	
	/**
	 * @see qnext.external.services.common.data.interf.DataSetter#setDataAs(qnext.external.services.common.data.treemodel.DataNode[])
	 */
	public void setDataAs(qnext.external.services.common.data.treemodel.DataNode[] nodeSet) {
		if (qnext.external.services.lib.a.a.FilterState.RUNNING != getFilterCommandControl().getState())
			return;

		// Passes the nodes that answer a getDataAs request on to the response pin. The pin must
		// have been set through setOutDataProtocolResponse, which SendFilter does on connect.
		getOutDataProtocolResponse().setDataAs(nodeSet);
	}

	/**
	 * @see qnext.external.services.common.data.interf.DataSetter#setDuidsNotExist(qnext.external.services.common.data.Duid[])
	 */
	public void setDuidsNotExist(qnext.external.services.common.data.Duid[] duidSet) {
		if (qnext.external.services.lib.a.a.FilterState.RUNNING != getFilterCommandControl().getState())
			return;

		// Tells the client which requested Duids the node set could not find, through the same
		// response pin.
		getOutDataProtocolResponse().setDuidsNotExist(duidSet);
	}

	/**
	 * @see FilterBase#createFilterCommandControl()
	 */
	protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl() {	
		// On start, the node set is fetched from the external environment by the DynamicNodeSet
		// class and cast to it. The manager is given the node set, and this notificator as both
		// version listener and unit, and the manager's observer is registered with the node set,
		// all before super.doStart() is called.
		return new qnext.external.services.lib.a.a.FilterStateControl(this) {
			/**
			 * @see qnext.external.services.lib.a.a.FilterStateControl#doStart()
			 */
			public qnext.external.services.lib.a.a.FilterState doStart() {
				// Key in evars for nodes
				DynamicNodeSet nodeSet = (DynamicNodeSet) SendNotificator.this.getExtEnvironment().getEnvironmentVariableOfClass(sendNodeSetClass);
				
				// Subscribe observer for updating notifications							
				nodeSet.setUpdateFinishedObserver(manager.updateFinishedObserver);

				// Assigns listener for version changing
				manager.setVersionListener(SendNotificator.this);

				manager.setNodeSet(nodeSet);
				
				// Holds connection filter		
				manager.setUnit(SendNotificator.this);

				return super.doStart();
			}		
		};
	}

	// 0 - not destroyed, 1 - destroying
	private int destroyState = STATE_NOT_DESTROYED;
	/**
	 * Only the first call tears down. The base filter is destroyed first, then the manager
	 * unsubscribes every tracked Duid from the node set and drops its unit.
	 */
	public void destroy() {
		if (STATE_NOT_DESTROYED == destroyState) {
			synchronized (this) {
				if (STATE_NOT_DESTROYED == destroyState)
					destroyState = STATE_DESTROYED;
				else
					return;
			}
		} else if (STATE_DESTROYED == destroyState)
			return;
		
		super.destroy();
		getManager().destroy();
	}
}
