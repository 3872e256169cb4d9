/*
 * A filter that owns child filters and drives their lifecycle along with its own. Its
 * ContainerControl passes each transition to a FilterRegister, which is built during the first
 * successful init. The register applies the transition to every registered child. It reports the
 * target state only if all children reached it, and UNDEFINED otherwise. init, connect and start
 * walk the children in registration order, while stop, halt, disconnect and destroy walk them in
 * reverse.
 */
package qnext.external.services.lib.a.a;

import java.util.Iterator;
import java.util.Vector;

import qnext.external.services.lib.e.a.f.a;
import qnext.external.services.lib.e.a.f.b;

abstract public class FilterContainer extends FilterBase {

	/**
	 * Created by the first successful ContainerControl.doInit and cleared by
	 * ContainerControl.destroy; addFilter, removeFilter and every do-method use it, so they
	 * require init first.
	 */
	private FilterRegister filterRegister;
	private FilterEnvironment environment;
	
	private int destroyState = 0;
	
	public FilterContainer () {
		
		environment = new FilterEnvironment ();
	}
	
	protected FilterCommandControl createFilterCommandControl () {
		return new FilterContainer.ContainerControl (this);
	}
	
	public void addFilter (Named filter) {
		filterRegister.register (filter);
	}
	
	public boolean removeFilter (Named filter) {
		return filterRegister.unregister (filter);
	}
	
	public EnvironmentSide getEnvironmentInnerSide () {
		return environment.getEnvironmentInnerSide ();
	}

	public EnvironmentSide getEnvironmentOuterSide () {
		return environment.getEnvironmentOuterSide ();
	}
	
	public class FilterRegister implements a {
		
		/**
		 * Created on the first register and set to null when the last filter is removed, so null
		 * means no children; entries are cast to FilterBase when commands run.
		 */
		private Vector filters;
		private int destroyState;

		public void register (Named filter) {
			
			synchronized (this) {
				if (null == filters) {
					filters = new Vector ();
				}
				filters.add (filter);
			}
		}
		
		public boolean unregister (Named filter) {
			
			synchronized (this) {
				
				boolean isRemoved = false;
				if (null != filters) {
					isRemoved = filters.remove (filter);
				}
				
				// Removing the last child drops the Vector; a filter that is not found only logs a
				// warning and returns false.
				if (true == isRemoved) {
					if (0 == filters.size ()) {
						clear ();
					}
				}
				else {
					qnext.external.services.develop.a.a.traceErr (filter.getDbgName () + 
						" has not been registered.", 
						qnext.external.services.develop.a.a.a_2.WARNING,
						true);
				}
				return isRemoved;
			}
		}
		
		private void clear () {
			
			if (null != filters) {
				filters.clear ();
				filters = null;
			}
		}
		
		public void destroy () {
			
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
			
			synchronized (this) {
				if (null != filters) {
					// Children are destroyed newest first, the reverse of registration order.
					for (int i = filters.size () - 1; 
							0 <= i;) {
						((FilterBase) filters.get (i--)).destroy ();
					}
					this.clear ();
				}
			}
		}
		
		public FilterState init () {
			
			synchronized (this) {			
				// Every child is visited even after one fails, e.g. with three children where the
				// second returns UNDEFINED, the third is still initialized and the result is
				// UNDEFINED; the other transitions aggregate the same way.
				FilterState result = FilterState.INITIALIZED;
				if (null != filters) {
					Iterator it = filters.iterator ();
					while (true == it.hasNext ()) {
						
						FilterBase filter = ((FilterBase) it.next ());
						FilterState state = filter.init ();
						if (FilterState.INITIALIZED != state) {
							result = FilterState.UNDEFINED;
						}
					}
				}
				return result;
			}		
		}
		
		public FilterState connect () {
			
			synchronized (this) {			
				FilterState result = FilterState.CONNECTED;
				if (null != filters) {
					Iterator it = filters.iterator ();
					while (true == it.hasNext ()) {
						
						FilterBase filter = ((FilterBase) it.next ());
						FilterState state = filter.connect ();
						if (FilterState.CONNECTED != state) {
							result = FilterState.UNDEFINED;
						}
					}
				}
				return result;
			}
		}

		public FilterState stop () {
			
			synchronized (this) {			
				FilterState result = FilterState.STOPPED;
				if (null != filters) {
					// Only children that are RUNNING or HALTED are stopped; the rest are skipped
					// and do not affect the result.
					for (int i = filters.size () - 1; 0 <= i;) {
						
						FilterBase filter = ((FilterBase) filters.get (i--));
						
						FilterState filterState = filter.getFilterCommandControl ().getState ();
						if (FilterState.HALTED == filterState || 
							FilterState.RUNNING == filterState ) {
							
							FilterState state = filter.stop ();
							if (FilterState.STOPPED != state) {
								result = FilterState.UNDEFINED;
							}
						}
					}
				}
				return result;
			}
		}

		public FilterState start () {
			
			synchronized (this) {			
				FilterState result = FilterState.RUNNING;
				if (null != filters) {
					Iterator it = filters.iterator ();
					while (true == it.hasNext ()) {
						
						FilterBase filter = ((FilterBase) it.next ());
						FilterState state = filter.start ();
						if (FilterState.RUNNING != state) {
							result = FilterState.UNDEFINED;
						}
					}
				}
				return result;
			}
		}

		public FilterState halt () {
			
			synchronized (this) {			
				FilterState result = FilterState.HALTED;
				if (null != filters) {
					// Unlike stop, every child is halted whatever its current state.
					for (int i = filters.size () - 1; 0 <= i;) {
						
						FilterBase filter = ((FilterBase) filters.get (i--));
						FilterState state = filter.halt ();
						if (FilterState.HALTED != state) {
							result = FilterState.UNDEFINED;
						}
					}
				}
				return result;
			}
		}
		
		public FilterState disconnect () {
			
			synchronized (this) {			
				FilterState result = FilterState.DISCONNECTED;
				if (null != filters) {
					for (int i = filters.size () - 1; 0 <= i;) {
						
						FilterBase filter = ((FilterBase) filters.get (i--));
						FilterState filterState = filter.getFilterCommandControl ().getState ();
						// Children that are already DISCONNECTED are skipped and count as success.
						if (FilterState.DISCONNECTED != filterState) {
							
							FilterState state = filter.disconnect ();
							if (FilterState.DISCONNECTED != state) {
								result = FilterState.UNDEFINED;
							}
						}
					}
				}
				return result;
			}
		}
	}
	
	public class ContainerControl extends DefaultFilterCommandControl {
	
		public ContainerControl (GraphItem graphItem) {
			super (graphItem);
		}
		
		/**
		 * The do-methods synchronize on this control, the same monitor that FilterBase's command
		 * methods hold.
		 */
		public synchronized FilterState doInit () {
			
			FilterState state = super.doInit ();
			// Children are initialized only when the container's own init succeeded; a second
			// successful init prints a stack trace and returns the container's state without
			// touching the children.
			if (state == FilterState.INITIALIZED) {
				if (null == filterRegister) {
					filterRegister = new FilterRegister ();
					state = filterRegister.init ();
				}
				else {
					new IllegalStateException ("Multiple call of init method").printStackTrace ();
				}
			}
			return state;
		}
		
		public synchronized FilterState doConnect () {
			FilterState state = filterRegister.connect ();
			return state;
		}
		
		public synchronized FilterState doStart () {
			
			return filterRegister.start (); 
		}
		
		public synchronized FilterState doStop () {
			return filterRegister.stop ();
		}
		
		public synchronized FilterState doHalt () {
			return filterRegister.halt ();
		}
		
		public synchronized FilterState doDisconnect () {
			return filterRegister.disconnect ();
		}
		
		public void destroy () {
			
			b.destroy (filterRegister);
			// With the field cleared, a later doInit builds a fresh register.
			filterRegister = null;
		}	
	}
	
	public void destroy () {

		// Only the first call proceeds; super.destroy runs while the environment still exists, and
		// the environment is destroyed afterwards.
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
		super.destroy ();
		
		b.destroy (environment);
		environment = null;
	}
}
