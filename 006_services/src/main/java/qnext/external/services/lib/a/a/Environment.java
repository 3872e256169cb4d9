/*
 * Gives two views onto a pair of variable lists, so that a value passed in on one side is seen
 * only on the other. The outer side writes into the input list that the inner side reads, and the
 * inner side writes into the output list that the outer side reads. Because addOrReplace is the
 * only way values enter the lists, each list holds at most one variable per exact runtime class,
 * while lookups also match subclasses. destroy empties and drops both lists and both sides.
 */
package qnext.external.services.lib.a.a;

import java.util.Iterator;
import java.util.Vector;

import qnext.external.services.lib.external.util.e.MemoryUtils;

public class Environment
    implements qnext.external.services.lib.external.util.e.Destroyable
{

    private VariableList inputVariables;
    {
        inputVariables = new VariableList();
    }
    
    private VariableList outputVariables;
    {
        outputVariables = new VariableList();
    }
    
    private EnvironmentSide environmentInnerSide;
    {
        environmentInnerSide = new EnvironmentSide()
        {
            public Object getEnvironmentVariableOfClass(Class env)
            {
                return inputVariables.getInstanceOf(env);
            }
            
            public void setEnvironmentVariable(Object env)
            {
                outputVariables.addOrReplace(env);
            }
        };
    }

    private EnvironmentSide environmentOuterSide;
    {
        environmentOuterSide = new EnvironmentSide()
        {
            public Object getEnvironmentVariableOfClass(Class env)
            {
                return outputVariables.getInstanceOf(env);
            }
            
            public void setEnvironmentVariable(Object env)
            {
                inputVariables.addOrReplace(env);
            }
        };
    }
    
    private static final class VariableList
        extends Vector
    {
        /**
         * Removes the first element whose class is exactly the new value's class, so a subclass
         * does not count as a match. It then appends the new value, so a replaced variable moves
         * to the end. A null argument throws NullPointerException at getClass.
         */
        public void addOrReplace(Object environmentVariable)
        {
            Class environmentVariableClass
                = environmentVariable.getClass();

            // Locking the Vector itself matches the lock Vector's own methods take, so no other
            // add or remove can slip into the scan.
            synchronized (this)
            {
                Iterator variableListIterator = this.iterator();
                
                while(true == variableListIterator.hasNext())
                {
                    Object var = variableListIterator.next();
            	    if(environmentVariableClass == (var.getClass()))
            	    {
                        variableListIterator.remove();
                        break;
            	    }
                }
                
                this.add(environmentVariable);
            }
        }
        
        public Object getInstanceOf(Class environmentVariableClass)
        {
            synchronized (this)
            {
                Iterator variableListIterator = this.iterator();

                while(true == variableListIterator.hasNext())
                {
                    Object var = variableListIterator.next();
                    
                    // isInstance also matches subclasses, so asking for a supertype returns
                    // whichever matching variable comes first. The result is null when none
                    // matches.
                    if(true == environmentVariableClass.isInstance(var))
            	        return var;
                }
	            
	            return null;
            }
        }
    }
    
    public EnvironmentSide getEnvironmentInnerSide()
    {
        return environmentInnerSide;
    }
    
    public EnvironmentSide getEnvironmentOuterSide()
    {
        return environmentOuterSide;
    }
    
    // 0 - not destroyed, 1 - in destroy
    private int envDestroyState = STATE_NOT_DESTROYED;
    
	public void destroy()
    {
        // Only the first call gets past this check. A later call finds STATE_DESTROYED and returns
        // without clearing anything again.
        if(envDestroyState == STATE_NOT_DESTROYED)
        {
            synchronized(this)
            {
                if(envDestroyState == STATE_NOT_DESTROYED)
                    envDestroyState = STATE_DESTROYED;
            }
        }
        else if(envDestroyState == STATE_DESTROYED)
            return;

		this.inputVariables.clear();
		this.inputVariables = null;

		this.outputVariables.clear();
		this.outputVariables = null;		

        MemoryUtils.destroy(
            new Object[]
                {this.environmentInnerSide
                , this.environmentOuterSide});
		this.environmentInnerSide = null;
		this.environmentOuterSide = null;
	}
}
