package qnext.external.services.common.data.e;

import qnext.external.services.common.data.DuidVersionPair;
import qnext.external.services.common.data.b_2;
import qnext.external.services.common.data.interf.m;
import qnext.external.services.common.data.treemodel.TypeDataPair;

/**
 * This class provides dispatching function for nodes storing
 */
public class SendNotificator extends b_2 
	implements qnext.external.services.common.data.interf.i, qnext.external.services.common.data.interf.f {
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
	protected m inPin = new m() {
		/**
		 * @see qnext.external.services.common.data.interf.m#updateSubscription(byte, DuidVersionPair)
		 */
		public void updateSubscription(byte packetType, DuidVersionPair duidVersionPair) {
			// Requests that arrive while the filter is not RUNNING are dropped without reply.
			if (qnext.external.services.lib.a.a.d.RUNNING != getFilterCommandControl().getState())
				return;

			switch(packetType) {
			// Packet type 1 subscribes at highest priority, type 2 unsubscribes at lowest; any
			// other value is only logged.
			case 1: // subscribe
				{
					qnext.external.services.lib.a.a.b.c priority = new qnext.external.services.lib.a.a.b.c(qnext.external.services.lib.a.a.b.e.HIGHEST_PRIORITY);
					getManager().updateSubscription(duidVersionPair, priority);
				};
				break;
			case 2: // unsubscribe
			{
				qnext.external.services.lib.a.a.b.c priority = new qnext.external.services.lib.a.a.b.c(qnext.external.services.lib.a.a.b.e.LOWEST_PRIORITY);
				getManager().updateSubscription(duidVersionPair, priority);
			};
			break;
			default:
				try {
					throw new IllegalStateException("Illegal packet type");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	public qnext.external.services.common.data.interf.b getInDataProtocolRequest() {
		return inDataProtocolRequest;
	}

	////////////////////////////////////////////////////////////////////
	// PRIVATE MEMBERS
	////////////////////////////////////////////////////////////////////
	private qnext.external.services.common.data.interf.b inDataProtocolRequest = new qnext.external.services.common.data.interf.b() {
		/**
		 * @see qnext.external.services.common.data.interf.b#getDataAs(qnext.external.services.common.data.treemodel.TypeDataPair)
		 */
		public void getDataAs(TypeDataPair tdp) {
			if (qnext.external.services.lib.a.a.d.RUNNING != getFilterCommandControl().getState())
				return;

			qnext.external.services.lib.a.a.b.c priority = new qnext.external.services.lib.a.a.b.c(qnext.external.services.lib.a.a.b.e.HIGHEST_PRIORITY);

			getManager().getDataAs(tdp, priority);
		}
	};

	private qnext.external.services.common.data.interf.a outDataProtocolResponse;

	public void setOutDataProtocolResponse(qnext.external.services.common.data.interf.a outDataProtocolReversed) {
		this.outDataProtocolResponse = outDataProtocolReversed;
	}

	private qnext.external.services.common.data.interf.a getOutDataProtocolResponse() {
		return outDataProtocolResponse;
	}

	protected qnext.external.services.common.data.interf.k outPin;

	public m getInPin() {
		return inPin;
	}

	public void setOutPin(qnext.external.services.common.data.interf.k outPin) {
		this.outPin = outPin;
	}

	/**
	 * @see qnext.external.services.common.data.interf.i#versionChanged(DuidVersionPair)
	 */				
	public void versionChanged(final DuidVersionPair duidVersionPair) {
		try {
			if (qnext.external.services.lib.a.a.d.RUNNING != getFilterCommandControl().getState())
				return;

			// Create version duid pair, using object cloning
			DuidVersionPair duidVersionOutgoingPair = (DuidVersionPair) duidVersionPair.clone(); 

			// Initialize notification item with duid version pair
			qnext.external.services.common.data.packet.g list = new qnext.external.services.common.data.packet.g(duidVersionOutgoingPair);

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
	 * @see qnext.external.services.common.data.interf.a#setDataAs(qnext.external.services.common.data.treemodel.h[])
	 */
	public void setDataAs(qnext.external.services.common.data.treemodel.h[] nodeSet) {
		if (qnext.external.services.lib.a.a.d.RUNNING != getFilterCommandControl().getState())
			return;

		getOutDataProtocolResponse().setDataAs(nodeSet);
	}

	/**
	 * @see qnext.external.services.common.data.interf.a#setDuidsNotExist(qnext.external.services.common.data.h[])
	 */
	public void setDuidsNotExist(qnext.external.services.common.data.h[] duidSet) {
		if (qnext.external.services.lib.a.a.d.RUNNING != getFilterCommandControl().getState())
			return;

		getOutDataProtocolResponse().setDuidsNotExist(duidSet);
	}

	/**
	 * @see b_2#createFilterCommandControl()
	 */
	protected qnext.external.services.lib.a.a.k createFilterCommandControl() {	
		return new qnext.external.services.lib.a.a.b_2(this) {
			/**
			 * @see qnext.external.services.lib.a.a.b_2#doStart()
			 */
			public qnext.external.services.lib.a.a.d doStart() {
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
	private int destroyState = 0;
	public void destroy() {
		if (0 == destroyState) {
			synchronized (this) {
				if (0 == destroyState)
					destroyState = 1;
			}
		} else if (1 == destroyState)
			return;
		
		super.destroy();
		// The manager is destroyed after the superclass, which unsubscribes all of its nodes.
		getManager().destroy();
	}
}
