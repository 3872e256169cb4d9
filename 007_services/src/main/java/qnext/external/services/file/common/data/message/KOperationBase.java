/*
 * Enumeration of operations, each instance wrapping an int value that indexes a shared list of
 * display names. Subclasses such as FileOperation add values from _COUNT_BASE on and append their
 * names to the same list. Equality compares only the value, so instances with equal values compare
 * equal across these classes.
 */
package qnext.external.services.file.common.data.message;

import java.io.Serializable;
import java.util.Vector;

public class KOperationBase implements Serializable
{
    public final static boolean toTRACE = true;
    
    private final static int _UNKNOWN = 0;
    private final static int _INIT = 1;
    private final static int _CREATE = 2;
    private final static int _DELETE = 3;
    private final static int _RENAME = 4;
    protected final static int _COUNT_BASE = 5;
    
    public final static KOperationBase UNKNOWN = new KOperationBase(_UNKNOWN);
    public final static KOperationBase INIT = new KOperationBase(_INIT);
    public final static KOperationBase CREATE = new KOperationBase(_CREATE);
    public final static KOperationBase DELETE = new KOperationBase(_DELETE);
    public final static KOperationBase RENAME = new KOperationBase(_RENAME);
    
    /**
     * Index i holds the name of value i, so entries must be added in value order.
     */
    protected static Vector descriptions = new Vector(_COUNT_BASE);
    
    private int value;

    static 
    {
        descriptions.add("Unknown");
        descriptions.add("Init");
        descriptions.add("Create");
        descriptions.add("Delete");
        descriptions.add("Rename");
    }
    
    protected KOperationBase(int value)
    {
        this.value = value;
    }
    
    public boolean equals(Object other)
    {
        if(other instanceof KOperationBase)
            return value == ((KOperationBase)other).value;
        
        return false;
    }
    
    public String toString()
    {
        // A value outside the list prints as a fixed marker instead of throwing.
        if(value >= 0 && value < descriptions.size())
            return new StringBuffer().append("").append(descriptions.get(value)).toString();
        else
            return "Unknown!!!!";
    }
}
