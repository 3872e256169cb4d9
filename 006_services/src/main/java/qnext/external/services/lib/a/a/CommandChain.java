/*
 * Keeps an ordered list of filter commands, each paired with its own control parameter, and runs
 * them either from first to last or from last to first. A forward run folds every command's
 * returned state into one state, while a backward run only executes the commands. All list access
 * goes through methods locked on the chain, and destroy hands the list to MemoryUtils and drops
 * it.
 */
package qnext.external.services.lib.a.a;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import qnext.external.services.lib.external.util.e.Destroyable;
import qnext.external.services.lib.external.util.e.MemoryUtils;

/**
 * Contains a queue of {@link FilterCommand}
 * to be applied in order by
 * calling the {@link FilterCommand#execute(FilterCommandControl)} method.
 * <br>
 * A {@link FilterCommandControl} parameter has to be specified | one {@link FilterCommandControl}
 * for one {@link FilterCommand}
 * </br>
 */

public class CommandChain
	implements Destroyable
{
    /**
     * Holds commands and parameters interleaved, command then parameter, so its size is always
     * even and each pair sits at indexes 2k and 2k+1.
     */
    private LinkedList commands = new LinkedList();
    
    public synchronized void add(FilterCommand command, FilterCommandControl parameter)
    {
        this.commands.add(command);
        this.commands.add(parameter);        
    }
    
    public synchronized FilterState doCommandForeward()
    {
        FilterState result = null;
        
        Iterator commandIndexIterator = this.commands.iterator();
        
        while(true == commandIndexIterator.hasNext())
        {
            FilterCommand command = (FilterCommand) commandIndexIterator.next();
            FilterCommandControl parameter =
                (FilterCommandControl) commandIndexIterator.next();
            
            FilterState commandResult
                = command.execute(parameter);
            
			// The first recorded result is kept while later commands agree, and any differing one
			// turns it to UNDEFINED for good. Example: INITIALIZED, INITIALIZED gives INITIALIZED;
			// INITIALIZED, RUNNING, INITIALIZED gives UNDEFINED. An empty chain returns null.
			if(null == result)
			{
				result = commandResult;
			}
			else if(result != commandResult)
				result = FilterState.UNDEFINED;
        }
        
        return result; 
    }
    
	public synchronized FilterState doCommandBackward()
    {
        FilterState result = null;
        
        int commandIndex = this.commands.size();
        ListIterator commandIndexIterator
            = this.commands.listIterator(commandIndex);
        
        // Walking from the end reads each pair's parameter before its command, so the last added
        // command runs first.
        while(true == commandIndexIterator.hasPrevious())
        {
            FilterCommandControl parameter =
                (FilterCommandControl) commandIndexIterator.previous();
            
            FilterCommand command
                = (FilterCommand) commandIndexIterator.previous();
            
            command.execute(parameter);
        }
        
        return result; 
    }
    
    // 0 - not destroyed, 1 - in destroy
    private int starterDestroyState = STATE_NOT_DESTROYED;
    
	public void destroy()
	{
        if(starterDestroyState == STATE_NOT_DESTROYED)
        {
            synchronized(this)
            {
                if(starterDestroyState == STATE_NOT_DESTROYED)
                    starterDestroyState = STATE_DESTROYED;
            }
        }
        else if(starterDestroyState == STATE_DESTROYED)
            return;
        
		MemoryUtils.destroy
            (this.commands);

		this.commands = null;
	}
}
