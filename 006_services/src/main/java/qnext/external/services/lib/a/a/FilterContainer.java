package qnext.external.services.lib.a.a;

import java.util.Iterator;
import java.util.Vector;

public abstract class FilterContainer
    extends qnext.external.services.lib.a.a.h
{
    private FilterRegister filterRegister;

    private Environment environment = new Environment();

    // 0 - not destroyed, 1 - in destroy
    private int destroyState = 0;
    
    /**
     * @see h#createFilterCommandControl()
     */
    protected k createFilterCommandControl()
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
    public void addFilter(o filter)
    {
        filterRegister.register(filter);
    }

    public boolean removeFilter(o filter)
    {
        return filterRegister.unregister(filter);
    }

    public g getEnvironmentInnerSide()
    {
        return environment.getEnvironmentInnerSide();
    }
    
    public g getEnvironmentOuterSide()
    {
        return environment.getEnvironmentOuterSide();
    }
    
    public void destroy()
    {
        if(destroyState == 0)
        {
            synchronized(this)
            {
                if(destroyState == 0)
                    destroyState = 1;
            }
        }
        else if(destroyState == 1)
            return;
        
        super.destroy();
        
        qnext.external.services.lib.external.util.e.b.destroy
            (this.environment);
        this.environment = null;
    }

    public class FilterControl
        extends b_2
    {

        public FilterControl(f filter)
        {
            super(filter);
        }

        public synchronized d doInit()
        {
            d result = super.doInit();

            // The register is made only on the first successful init; another call leaves the
            // existing register and only prints a stack trace.
            if(result == d.INITIALIZED)
            {
                if (null == filterRegister)
                {
                    filterRegister = new FilterRegister();
                    result = filterRegister.init();
                }
                else
                	new IllegalStateException("Multiple call of init method").printStackTrace();
            }
            
            return result;
        }

        public synchronized d doConnect()
        {
            // connect, start, stop, halt and disconnect all need doInit to have made the register
            // first.
            d result = filterRegister.connect();
            return result;
        }

        public synchronized d doStart()
        {
        	d result = filterRegister.start();
            return result;
        }

        public synchronized d doStop()
        {
            d result = filterRegister.stop();
            return result;
        }

        public synchronized d doHalt()
        {
	        d result = filterRegister.halt();
	        return result;
        }
        
        public synchronized d doDisconnect()
        {
	        d result = filterRegister.disconnect();
	        return result;
        }

        public void destroy()
        {
            qnext.external.services.lib.external.util.e.b.destroy
                (filterRegister);
            
            filterRegister = null;
        }
    }

    public class FilterRegister
        implements qnext.external.services.lib.external.util.e.a
    {
        private Vector filters;
        
        // 0 - not destroyed, 1 - in destroy
    	private int destroyState = 0;
        
        public FilterRegister()
        {
        }
        
        /**
         * The filter list is made on first register; once the last filter is removed it goes back
         * to null.
         */
        public void register(o filter)
        {
            synchronized (this)
            {
	            if(null == filters)
	                filters = new Vector();
	            
	            filters.add(filter);
            }
        }

        public boolean unregister(o filter)
    	{
    		boolean removed = false;
    		
            synchronized (this)
            {
	            if(null == filters)
	                removed = false;
	            else 
	                removed = filters.remove(filter);
	            
	            if(true == removed)
	            {
		            // The list is dropped once the last filter is gone, so every null check on
		            // filters also covers "no filters".
		            if(0 == filters.size())
		                clear();
	            }
	            else
		            qnext.external.services.develop.a.a.traceErr(
		                new StringBuffer().append(filter.getDbgName())
		                .append(" has not been registered.")
		                    .toString()
	                    , qnext.external.services.develop.a.a.a_2.WARNING, true);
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
            if(destroyState == 0)
            {
                synchronized(this)
                {
                    if(destroyState == 0)
                        destroyState = 1;
                }
            }
            else if(destroyState == 1)
                return;

            synchronized (this)
            {
	            if(null != filters)
	            {
	                // Filters are destroyed in reverse order of registration, the same order stop,
	                // halt and disconnect use.
	                for(int i=filters.size()-1; 0<=i; --i)
	            			((h) filters.get(i)).destroy();
	                
	                clear();
	            }
            }
		}
        
        public d init()
        {
            d result;
            synchronized (this)
            {
	            result = d.INITIALIZED;
	            
	            if(null != filters)
	            {
	    			Iterator filterIterator = filters.iterator();
	    			
	    			while (true == filterIterator.hasNext())
	    			{
	    				h filter = (h) filterIterator.next();
	    				
	    				d fResult = filter.init();
	
	    				// Every filter gets its call even after one fails; any result other than
	    				// the expected state makes the overall result UNDEFINED.
	    				if(d.INITIALIZED != fResult)
	    					result = d.UNDEFINED;
	    			}
	            }
            }
            return result;
        }

        public d connect()
        {
            d result;
            synchronized (this)
            {
	            result = d.CONNECTED;
	            
	            if(null != filters)
	            {
	    			Iterator filterIterator = filters.iterator();
	    			
	    			while (true == filterIterator.hasNext())
	    			{
	    				h filter = (h) filterIterator.next();
	    				
	    				d fResult = filter.connect();
	    				
	    				if(d.CONNECTED != fResult)
	    					result = d.UNDEFINED;
	    			}
	            }
            }
            return result;
        }
        
        public d stop()
        {
            d result;
            
            synchronized (this)
            {
	            result = d.STOPPED;
	            
	            if(null != filters)
	            {
	                // Only filters that are HALTED or RUNNING get stop; the rest count as stopped.
	                for(int i=filters.size()-1; 0<=i; --i)
	                {
	    				h filter = (h) filters.get(i);
	    				
	    				d fCurrentState = filter.getFilterCommandControl().getState();
	    				
	    				if(d.HALTED == fCurrentState
	    							||
	    					d.RUNNING == fCurrentState)
	    				{
	    					d fResult = filter.stop();
		    				if(d.STOPPED != fResult)
		    					result = d.UNDEFINED;
	    				}
	                }
	            }
            }
            return result;
        }

        public d start()
        {
            d result;
            synchronized (this)
            {
	            result = d.RUNNING;
	            
	            if(null != filters)
	            {
	    			Iterator filterIterator = filters.iterator();
	    			
	    			while (true == filterIterator.hasNext())
	    			{
	    				h filter = (h) filterIterator.next();
	    				
	    				d fResult = filter.start();
		
	    				if(d.RUNNING != fResult)
	    					result = d.UNDEFINED;
	    			}
	            }
            }
            return result;
        }

        public d halt()
        {
            d result;
            synchronized (this)
            {
	            result = d.HALTED;
	            
	            if(null != filters)
	            {
	                for(int i=filters.size()-1; 0<=i; --i)
	                {
	    				h filter = (h) filters.get(i);
	    
	    				d fResult = filter.halt();
		
	    				if(d.HALTED != fResult)
	    					result = d.UNDEFINED;
	    			}
	            }
            }
            return result;
        }

        public d disconnect()
        {
            d result;
            synchronized (this)
            {
	            result = d.DISCONNECTED;
	            
	            if(null != filters)
	            {
	                for(int i=filters.size() - 1; 0<=i; --i)
	                {
	    				h filter = (h) filters.get(i);
	    				
	    				d fCurrentState = filter.getFilterCommandControl().getState();
	    				
	    				// Filters already DISCONNECTED are skipped, so a repeat disconnect does
	    				// not call them again.
	    				if(d.DISCONNECTED != fCurrentState)
	    				{
	        				d fResult = filter.disconnect();
	    					if(d.DISCONNECTED != fResult)
	    						result = d.UNDEFINED;
	    				}
	    			}
	            }
            }
            return result;
        }
    }
}
