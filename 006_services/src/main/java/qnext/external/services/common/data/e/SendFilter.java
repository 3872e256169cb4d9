/*
 * Builds the sending side of a filter graph when it connects. It takes a PinHolder from the inner
 * environment, keyed by the class given to the constructor, and creates a PacketDispatcher and a
 * SendNotificator bound to this graph. Their pins are wired in a loop: requests flow from the
 * holder through the dispatcher to the notificator, and replies flow back the same way. A
 * DataService is attached as the dispatcher's data command target. The wiring runs only once
 * connect succeeds, and destroy releases the dispatcher and notificator references.
 */
package qnext.external.services.common.data.e;

import qnext.external.services.common.data.interf.PinHolder;
import qnext.external.services.lib.a.a.FilterState;
import qnext.external.services.lib.a.a.Filter;
import qnext.external.services.lib.a.a.FilterCommandControl;
import qnext.external.services.lib.a.a.BuildGraph;

public class SendFilter extends BuildGraph {
	////////////////////////////////////////////////////////////////////
	// PRIVATE MEMBERS
	////////////////////////////////////////////////////////////////////
	
	private Class objectIoClass;
	
	private PacketDispatcher sendDispatcher;
	private SendNotificator sendNotificatorUnit;

	// 0 - not destroyed, 1 - destroying
	private int destroyState = STATE_NOT_DESTROYED;

	protected PacketDispatcher getSendDispatcher() {
		return sendDispatcher;
	}

	public SendNotificator getSendNotificatorUnit() {
		return sendNotificatorUnit;
	}

	////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	////////////////////////////////////////////////////////////////////

	public SendFilter(Class objectIoClass) {
		this.objectIoClass = objectIoClass;
	}	

	/**
	 * Returns control object for this filter
	 * @return control object
	 */
	protected FilterCommandControl createFilterCommandControl() {
		return new SendControl(this);
	}	

	/**
	 * Creates send command processor and connects the dispatcher to it
	 * @return created send command processor
	 */
	protected DataService createSendCommandProcessor() {
		DataService processor = new DataService();
		processor.setBuildGraph(this);
		processor.init();
		
		// Needs sendDispatcher, so this may only run after doConnect has created it. The
		// dispatcher's data commands then go to the new processor.
		sendDispatcher.setOutDataCommandable(processor.getInDataCommandable());
		
		return processor;
	}

	public void destroy() {
		if (STATE_NOT_DESTROYED == destroyState) {
			synchronized (this) {
				if (STATE_NOT_DESTROYED == destroyState)
					destroyState = STATE_DESTROYED;
			}
		} else if (STATE_DESTROYED == destroyState)
			return;
		
		super.destroy();
		sendDispatcher = null;
		sendNotificatorUnit = null;
	}

	protected class SendControl extends BuildGraph.ConnectControl {
		public SendControl(Filter filter) {
			super(filter);
		}
		
		/**
		 * @see qnext.external.services.lib.a.a.FilterCommandControl#doConnect()
		 */
		public FilterState doConnect() {
			FilterState connectState = super.doConnect();
			// Any other state from the base connect leaves the units uncreated and is returned
			// unchanged.
			if (FilterState.CONNECTED == connectState) {
			    // The environment variable is looked up by objectIoClass and must be a PinHolder,
			    // or the cast fails.
			    PinHolder keyInEvars = (PinHolder) SendFilter.this.getEnvironmentInnerSide().getEnvironmentVariableOfClass(objectIoClass);

			    sendDispatcher = new PacketDispatcher();
			    sendDispatcher.setBuildGraph(SendFilter.this);
				sendDispatcher.init();
				sendNotificatorUnit = new SendNotificator();
				sendNotificatorUnit.setBuildGraph(SendFilter.this);	
				sendNotificatorUnit.init();
				
				qnext.external.services.common.data.interf.ObjectReceiver outPinDispatcher = sendDispatcher.getInPin();
				qnext.external.services.common.data.interf.ObjectReceiver outPinKeyInEvars = keyInEvars.getInPin();
				
				// Loop "Key" <-> Dispatcher<->Drob Maker
				// Pins and data commandable interfaces
				keyInEvars.setOutPin(outPinDispatcher);
				// The holder and the dispatcher feed each other: objects from the holder go to the
				// dispatcher, and the dispatcher's output goes back into the holder.
				sendDispatcher.setOutPin(outPinKeyInEvars);
				
				// Dispatcher <-> Drob Maker
				sendDispatcher.setOutNotificatorPin(sendNotificatorUnit.getInPin());
				// Subscription requests and getDataAs requests go to the notificator's two input
				// pins. The next two lines wire version notifications and data replies back to the
				// dispatcher.
				sendDispatcher.setOutDataProtocolRequest(sendNotificatorUnit.getInDataProtocolRequest());
				
				// Drob Maker <-> Dispatcher
				sendNotificatorUnit.setOutPin(sendDispatcher.getInNotificatorPin());
				sendNotificatorUnit.setOutDataProtocolResponse(sendDispatcher.getInDataProtocolResponse());
				
				// Create sample processor
				SendFilter.this.createSendCommandProcessor();
			}
			return connectState;
		}
	}
}
