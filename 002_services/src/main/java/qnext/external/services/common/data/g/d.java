package qnext.external.services.common.data.g;

import qnext.external.services.common.data.interf.m;
import qnext.external.services.common.data.interf.p;

/**
 * Filter that, once connected, builds a send dispatcher, a send notificator unit and a send
 * command processor and wires their pins to the environment object found for objectIoClass.
 */
public class d extends qnext.external.services.lib.a.a.l {
	
	protected class a extends qnext.external.services.lib.a.a.l.a {

		public a ( qnext.external.services.lib.a.a.f control ) {
			super (control);
		}
	
		public qnext.external.services.lib.a.a.d doConnect() {
			
			final qnext.external.services.lib.a.a.d result = super.doConnect();
			// The send units are built only after the parent connect reports CONNECTED; on any
			// other result sendDispatcher and sendNotificatorUnit stay null.
			if ( qnext.external.services.lib.a.a.d.CONNECTED == result ) {
				final p applObjectEnv = (p) d.this.getEnvironmentInnerSide().getEnvironmentVariableOfClass( objectIoClass );
				sendDispatcher = new c();
				sendDispatcher.setBuildGraph( d.this );
				sendDispatcher.init();
				// create the send notificator unit
				sendNotificatorUnit = new k();
				sendNotificatorUnit.setBuildGraph( d.this );
				sendNotificatorUnit.init();
				// connect pins of notificator unit and send pool
				final m sendDispatcherInnerSide = sendDispatcher.getInPin();
				final m applObjectEnvInnerSide = applObjectEnv.getInPin();
				// The environment pin and the dispatcher pin are crossed both ways, so each side's
				// out-pin is the other side's in-pin.
				applObjectEnv.setOutPin( sendDispatcherInnerSide );
				sendDispatcher.setOutPin( applObjectEnvInnerSide );
				sendDispatcher.setOutNotificatorPin( sendNotificatorUnit.getInPin() );
				sendDispatcher.setOutDataProtocolRequest( sendNotificatorUnit.getInDataProtocolRequest() );
				sendNotificatorUnit.setOutPin( sendDispatcher.getInNotificatorPin() );
				sendNotificatorUnit.setOutDataProtocolResponse( sendDispatcher.getInDataProtocolResponse() );
				// Must run after sendDispatcher is assigned, because createSendCommandProcessor
				// wires into sendDispatcher.
				createSendCommandProcessor();
			}
			return result;
		}
	}

	private int destroyState = 0;

	private Class objectIoClass;

	private c sendDispatcher;

	private k sendNotificatorUnit;

	/**
	 * Creates instance of object.
	 *
	 * @param objectIoClass
	 *                                      is class to retrieve IoPin for
	 */
	public d ( Class objectIoClass ) {

		this.objectIoClass = objectIoClass;
	}

	/**
	 * Returns the sendDispatcher.
	 * @return sendDispatcher
	 */
	protected c getSendDispatcher() {
	
		return sendDispatcher;
	}

	/**
	 * Returns send notificator unit.
	 *
	 * @return the send notificator unit.
	 */
	public k getSendNotificatorUnit() {

		return sendNotificatorUnit;
	}

	/**
	 * Creates and returns control object for filter.
	 *
	 * @return the control object for filter.
	 */
	protected qnext.external.services.lib.a.a.k createFilterCommandControl() {
		
		return new a( this );
	}
	/**
	 * Creates and returns send command processor
	 *
	 * @return the create send command processor.
	 */
	protected a_2 createSendCommandProcessor() {
	
		final a_2 retval = new a_2();
		retval.setBuildGraph( this );
		retval.init();
		// Throws NullPointerException if called before a successful connect has created
		// sendDispatcher.
		sendDispatcher.setOutDataCommandable( retval.getInDataCommandable() );
		return retval;
	}

	/**
	 * Marks the object as destroyed, destroys the parent part and
	 * drops the send dispatcher and the send notificator unit.
	 * A repeated call has no effect.
	 */
	public void destroy() {

		// Only the first call sets destroyState to 1 and goes on; a later call sees 1 and returns,
		// so super.destroy() runs once.
		if (destroyState == 0) {
			synchronized (this) {
				if (destroyState == 0) {
					destroyState = 1;
				}
			}
		}
		else if (destroyState == 1) {
			return;
		}
		super.destroy();
		// After destroy both getters return null.
		sendDispatcher = null;
		sendNotificatorUnit = null;
	}

}
