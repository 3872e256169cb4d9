/*
 * Routes the lifecycle commands init, connect, start, stop, halt and disconnect through a lazily
 * created FilterCommandControl. Each public method locks that control and executes the matching
 * command object with it. Subclasses replace the control by overriding createFilterCommandControl,
 * and the default is a FilterStateControl. The isXxxAtLeast predicates read the control's current
 * state. destroy disconnects a connected filter, unregisters it and then calls the superclass
 * destroy.
 */
package qnext.external.services.lib.a.a;

public abstract class FilterBase 
	extends Filter implements FilterLifecycle {

	private FilterCommandControl filterCommandControl;
	private int destroyState = 0;
	
	static {		
		qnext.external.services.debug.DebugTrace.addStream (qnext.external.services.lib.DebugFlags.DBG_STREAM_FILTER_STATE, System.out, 0);					
	}
	
	/**
	 * Every command holds the control's monitor, so two commands on one filter never run at the
	 * same time.
	 */
	public final FilterState init() {
		synchronized (getFilterCommandControl()) {
			return getFilterCommandControl().getInit().execute(getFilterCommandControl());	
		}		
	}

	public final FilterState connect() {
		synchronized (getFilterCommandControl()) {
			return getFilterCommandControl().getConnect().execute(getFilterCommandControl());	
		}		
	}

	public final FilterState stop() {
		synchronized (getFilterCommandControl()) {
			return getFilterCommandControl().getStop().execute(getFilterCommandControl());	
		}		
	}

	public final FilterState start() {
		synchronized (getFilterCommandControl()) {
			return getFilterCommandControl().getStart().execute(getFilterCommandControl());	
		}		
	}

	public final FilterState halt() {
		synchronized (getFilterCommandControl()) {
			return getFilterCommandControl().getHalt().execute(getFilterCommandControl());	
		}		
	}

	public final FilterState disconnect() {
		synchronized (getFilterCommandControl()) {
			return getFilterCommandControl().getDisconnect().execute(getFilterCommandControl());	
		}		
	}
	
	/**
	 * Listeners are only registered when the control is a FilterStateControl (the default control); with any
	 * other control the call does nothing.
	 */
	public final void addInStateListener (
			final FilterState inState, final FilterStateControl.StateListener stateListener) {
		
		FilterCommandControl filterCommandControl = getFilterCommandControl();
		if (filterCommandControl instanceof FilterStateControl) {
			((FilterStateControl) filterCommandControl).addInStateListener( 
					inState, stateListener);
		}
	}
	
	public void destroy () {
		
		synchronized (this) {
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
		}
		
		// Reads the field rather than the getter, so destroying a filter that never had a control
		// does not create one.
		if (null != filterCommandControl) {
			synchronized  (filterCommandControl) {
				// A filter that is connected, stopped, running or halted is disconnected before it
				// is unregistered.
				if (isConnectedAtLeast ()) {
					disconnect ();
				}
				unregister ();
			}
		}
		super.destroy ();
	}
	
	protected FilterCommandControl createFilterCommandControl () {
		return new FilterStateControl (this);
	}
	
	/**
	 * Synchronized so that concurrent first callers share a single control.
	 */
	public final synchronized FilterCommandControl getFilterCommandControl () {
		
		if (null == filterCommandControl) {
			filterCommandControl = createFilterCommandControl ();
		}
		return filterCommandControl;
	}	
	
	/**
	 * Every state except UNDEFINED and DISCONNECTED counts. isConnectedAtLeast accepts CONNECTED,
	 * STOPPED, RUNNING and HALTED. isStartedAtLeast accepts only RUNNING and HALTED.
	 */
	public boolean isInitializedAtLeast () {
		
		FilterState filterState = getFilterCommandControl().getState ();
		return FilterState.UNDEFINED != filterState && 
			FilterState.DISCONNECTED != filterState;
	}
	
	public boolean isConnectedAtLeast () {
		
		FilterState filterState = getFilterCommandControl().getState ();
		return FilterState.CONNECTED == filterState || 
			FilterState.STOPPED == filterState || isStartedAtLeast ();
	}
	
	public boolean isStartedAtLeast () {
		
		FilterState filterState = getFilterCommandControl().getState ();
		return FilterState.RUNNING == filterState || FilterState.HALTED == filterState;
	}
}
