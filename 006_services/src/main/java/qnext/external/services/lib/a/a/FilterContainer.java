/*
 * Makes a filter that owns child filters and drives their life cycle from its own. The control
 * built by createFilterCommandControl forwards each life-cycle step to a FilterRegister, which
 * runs it on every registered child and folds the children's results into one state. init, connect
 * and start go in registration order, while stop, halt and disconnect go in reverse order. The
 * container also owns an Environment and exposes its inner and outer sides. The control's destroy
 * passes the register to MemoryUtils, and the container's destroy runs the base destroy and then
 * passes the environment.
 */
package qnext.external.services.lib.a.a;

import java.util.Iterator;
import java.util.Vector;

public abstract class FilterContainer
    extends qnext.external.services.lib.a.a.FilterBase
{
    /**
     * Shared by the container and its control. FilterControl.destroy sets it to null, and doInit
     * makes a new one if it finds null.
     */
    private FilterRegister filterRegister = new FilterRegister();

    /**
     * Set to true only on the first init that reaches INITIALIZED and never reset in this class,
     * so the children are initialised at most once per container.
     */
    private boolean registerInitialized;

    private Environment environment = new Environment();

    // 0 - not destroyed, 1 - in destroy
    private int destroyState = STATE_NOT_DESTROYED;
    
    /**
     * @see FilterBase#createFilterCommandControl()
     */
    protected FilterCommandControl createFilterCommandControl()
    {
        return new FilterControl(this);
    }

    /**
     * Register an specified filter
     * 
     * @param filter
     *            - the filter to be added to the list to be managed for
     *            <code>FilterContainer</code> object
     */
    public void addFilter(GraphNode filter)
    {
        // The node must also be a FilterBase, because the register casts every entry to FilterBase
        // when it runs a life-cycle step or destroys it. A mismatch throws ClassCastException
        // there, not here. Duplicates are kept, so a node added twice gets each step twice.
        filterRegister.register(filter);
    }

    public boolean removeFilter(GraphNode filter)
    {
        // Returns false, and traces a warning, when the node was never added or was already
        // removed.
        return filterRegister.unregister(filter);
    }

    public EnvironmentSide getEnvironmentInnerSide()
    {
        return environment.getEnvironmentInnerSide();
    }
    
    public EnvironmentSide getEnvironmentOuterSide()
    {
        return environment.getEnvironmentOuterSide();
    }
    
    public void destroy()
    {
        // A second call finds STATE_DESTROYED and returns, so the base destroy and the environment
        // cleanup run once.
        if(destroyState == STATE_NOT_DESTROYED)
        {
            synchronized(this)
            {
                if(destroyState == STATE_NOT_DESTROYED)
                    destroyState = STATE_DESTROYED;
            }
        }
        else if(destroyState == STATE_DESTROYED)
            return;
        
        super.destroy();
        
        qnext.external.services.lib.external.util.e.MemoryUtils.destroy
            (this.environment);
        this.environment = null;
    }

    /**
     * Its connect, start, stop, halt and disconnect steps return the register's combined state,
     * and init runs the inherited step first. Each method locks the control while the register
     * locks itself, so a step holds both locks while the children run.
     */
    public class FilterControl
        extends FilterStateControl
    {

        public FilterControl(Filter filter)
        {
            super(filter);
        }

        public synchronized FilterState doInit()
        {
            FilterState result = super.doInit();

            // The registered filters are initialised only on the first successful init; another
            // call leaves the existing register and only prints a stack trace.
            if(result == FilterState.INITIALIZED)
            {
                if (!registerInitialized)
                {
                    if (null == filterRegister)
                        filterRegister = new FilterRegister();
                    registerInitialized = true;
                    // From here the returned state is the children's combined result, so one child
                    // that fails to initialise turns the container's result into UNDEFINED.
                    result = filterRegister.init();
                }
                else
                	new IllegalStateException("Multiple call of init method").printStackTrace();
            }
            
            return result;
        }

        public synchronized FilterState doConnect()
        {
            FilterState result = filterRegister.connect();
            return result;
        }

        public synchronized FilterState doStart()
        {
        	FilterState result = filterRegister.start();
            return result;
        }

        public synchronized FilterState doStop()
        {
            FilterState result = filterRegister.stop();
            return result;
        }

        public synchronized FilterState doHalt()
        {
	        FilterState result = filterRegister.halt();
	        return result;
        }
        
        public synchronized FilterState doDisconnect()
        {
	        FilterState result = filterRegister.disconnect();
	        return result;
        }

        public void destroy()
        {
            // Only the register is torn down here, through MemoryUtils; the environment is left to
            // the container's destroy.
            qnext.external.services.lib.external.util.e.MemoryUtils.destroy
                (filterRegister);
            
            filterRegister = null;
        }
    }

    public class FilterRegister
        implements qnext.external.services.lib.external.util.e.Destroyable
    {
        /**
         * Created lazily by register and set back to null by clear once empty, so null means no
         * children, and each step then reports its target state unchanged.
         */
        private Vector filters;
        
        // 0 - not destroyed, 1 - in destroy
    	private int destroyState = STATE_NOT_DESTROYED;
        
        public FilterRegister()
        {
        }
        
        public void register(GraphNode filter)
        {
            synchronized (this)
            {
	            if(null == filters)
	                filters = new Vector();
	            
	            filters.add(filter);
            }
        }

        public boolean unregister(GraphNode filter)
    	{
    		boolean removed = false;
    		
            synchronized (this)
            {
	            if(null == filters)
	                removed = false;
	            else 
	                removed = filters.remove(filter);
	            
	            // Dropping the Vector when the last child leaves returns the register to its empty
	            // starting state, and the next register call makes a new one.
	            if(true == removed)
	            {
		            if(0 == filters.size())
		                clear();
	            }
	            else
		            qnext.external.services.debug.DebugTrace.traceErr(
		                new StringBuffer().append(filter.getDbgName())
		                .append(" has not been registered.")
		                    .toString()
	                    , qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
            }
            
            return removed;
    	}

        
        private void clear()
        {
        	if (null != filters)
            {
                filters.clear();
        		filters = null;
            }
        }

        public void destroy()
        {
            if(destroyState == STATE_NOT_DESTROYED)
            {
                synchronized(this)
                {
                    if(destroyState == STATE_NOT_DESTROYED)
                        destroyState = STATE_DESTROYED;
                }
            }
            else if(destroyState == STATE_DESTROYED)
                return;

            synchronized (this)
            {
	            if(null != filters)
	            {
	                // Children are destroyed from the last registered to the first, the reverse of
	                // the order init uses.
	                for(int i=filters.size()-1; 0<=i; --i)
	            			((FilterBase) filters.get(i)).destroy();
	                
	                clear();
	            }
            }
		}
        
        public FilterState init()
        {
            FilterState result;
            synchronized (this)
            {
	            // Starts from the target state and switches to UNDEFINED at the first child that
	            // misses it, while later children are still initialised. Example: children
	            // returning INITIALIZED, UNDEFINED, INITIALIZED give UNDEFINED, and no children
	            // give INITIALIZED.
	            result = FilterState.INITIALIZED;
	            
	            if(null != filters)
	            {
	    			Iterator filterIterator = filters.iterator();
	    			
	    			while (true == filterIterator.hasNext())
	    			{
	    				FilterBase filter = (FilterBase) filterIterator.next();
	    				
	    				FilterState fResult = filter.init();
	
	    				if(FilterState.INITIALIZED != fResult)
	    					result = FilterState.UNDEFINED;
	    			}
	            }
            }
            return result;
        }

        public FilterState connect()
        {
            FilterState result;
            synchronized (this)
            {
	            // Same folding as init, in registration order, with CONNECTED as the target.
	            result = FilterState.CONNECTED;
	            
	            if(null != filters)
	            {
	    			Iterator filterIterator = filters.iterator();
	    			
	    			while (true == filterIterator.hasNext())
	    			{
	    				FilterBase filter = (FilterBase) filterIterator.next();
	    				
	    				FilterState fResult = filter.connect();
	    				
	    				if(FilterState.CONNECTED != fResult)
	    					result = FilterState.UNDEFINED;
	    			}
	            }
            }
            return result;
        }
        
        public FilterState stop()
        {
            FilterState result;
            
            synchronized (this)
            {
	            // Walks the children in reverse order and asks only those currently HALTED or
	            // RUNNING to stop; the others are skipped and do not affect the result. Example:
	            // with A RUNNING and B STOPPED, only A is stopped, and the result is STOPPED if A
	            // reaches it.
	            result = FilterState.STOPPED;
	            
	            if(null != filters)
	            {
	                for(int i=filters.size()-1; 0<=i; --i)
	                {
	    				FilterBase filter = (FilterBase) filters.get(i);
	    				
	    				FilterState fCurrentState = filter.getFilterCommandControl().getState();
	    				
	    				if(FilterState.HALTED == fCurrentState
	    							||
	    					FilterState.RUNNING == fCurrentState)
	    				{
	    					FilterState fResult = filter.stop();
		    				if(FilterState.STOPPED != fResult)
		    					result = FilterState.UNDEFINED;
	    				}
	                }
	            }
            }
            return result;
        }

        public FilterState start()
        {
            FilterState result;
            synchronized (this)
            {
	            result = FilterState.RUNNING;
	            
	            if(null != filters)
	            {
	    			Iterator filterIterator = filters.iterator();
	    			
	    			while (true == filterIterator.hasNext())
	    			{
	    				FilterBase filter = (FilterBase) filterIterator.next();
	    				
	    				FilterState fResult = filter.start();
		
	    				if(FilterState.RUNNING != fResult)
	    					result = FilterState.UNDEFINED;
	    			}
	            }
            }
            return result;
        }

        public FilterState halt()
        {
            FilterState result;
            synchronized (this)
            {
	            // Halt goes in reverse order and, unlike stop, calls every child whatever its
	            // current state.
	            result = FilterState.HALTED;
	            
	            if(null != filters)
	            {
	                for(int i=filters.size()-1; 0<=i; --i)
	                {
	    				FilterBase filter = (FilterBase) filters.get(i);
	    
	    				FilterState fResult = filter.halt();
		
	    				if(FilterState.HALTED != fResult)
	    					result = FilterState.UNDEFINED;
	    			}
	            }
            }
            return result;
        }

        public FilterState disconnect()
        {
            FilterState result;
            synchronized (this)
            {
	            // Children already DISCONNECTED are skipped, so a second disconnect calls none of
	            // them and still reports DISCONNECTED.
	            result = FilterState.DISCONNECTED;
	            
	            if(null != filters)
	            {
	                for(int i=filters.size() - 1; 0<=i; --i)
	                {
	    				FilterBase filter = (FilterBase) filters.get(i);
	    				
	    				FilterState fCurrentState = filter.getFilterCommandControl().getState();
	    				
	    				if(FilterState.DISCONNECTED != fCurrentState)
	    				{
	        				FilterState fResult = filter.disconnect();
	    					if(FilterState.DISCONNECTED != fResult)
	    						result = FilterState.UNDEFINED;
	    				}
	    			}
	            }
            }
            return result;
        }
    }
}
