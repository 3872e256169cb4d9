package qnext.external.services.file.common.data.search.lib;

/**
 * BaseSearchValidator is and abstract class, which implementations
 * validate, if a given criterion is consient to set of available comparator.
 * This is done through the validator, using vector of comparators, their properties,
 * values and operations.
 */
public abstract class BaseSearchValidator
{
    /**
     * The list of filter properties on compare
     */    
    protected String[] properties;
    
    /**
     * The list of filter properties operations on compare
     */
    protected String[][] operations;
    
    /**
     * the list of filter values on compare
     */    
    protected Object[] values;
    
    /**
     * The list of filter compare comparators, which define operations on values
     */    
    protected Object[][] comparators;
    
    /**
     * This is a validation method.
     * Checks, if a given property-operation couple is valid
     * @param property is a criterion property to be checked
     * @param operation is an operation to be checked
     * @return true, if the couple is valid, else: false
     */    
    public boolean isValidPropertyOperation( String property, String operation )
    {
        // Properties are matched by exact, case-sensitive string comparison.
        for( int i = 0; i < properties.length; i++ )
        {            
            // look in the list of allowed properties
            if( 0 == properties[i].compareTo( property ) )
            {
                String[] op = operations[i];            
                for( int j = 0; j < op.length; j++ )
                {
                    if( 0 == operations[i][j].compareTo( operation ) )
                    {
                        return true;
                    }
                }    
            }
        }
        return false;
    }
        
    /**
     * This is a validation method.
     * Checks, if a given property-value couple is valid
     * @param property is a criterion property to be checked
     * @param value is a criterion value to be checked
     * @return true, if the couple is valid, else: false
     */    
    public boolean isValidPropertyValueType( String property, Object value )
    {
        for( int i = 0; i < values.length; i++ )
        {
            Object v = values[i];            
            // Relies on values and properties having the same length and order; a null value fails
            // at getClass.
            if( 0 == properties[i].compareTo( property ) )
            {
                // check type
                if( v.getClass() == value.getClass() )
                {
                    return true;
                }
            }
        }        
        return false;
    }
    
    /**
     * This is a validation method.
     * Checks, if a given property-operation is valid and if yes, returns the
     * comparator, that corresponds to it
     * @param property is a criterion property to be checked
     * @param operation is an operation to be checked
     * @return the comparator, if the couple is valid, else: null
     */    
    public BaseSearchComparator 
    getCopmarator( String property, String operation )
    {
        for( int i = 0; i < properties.length; i++ )
        {            
            // look in the list of allowed properties
            if( 0 == properties[i].compareTo( property ) )
            {
                String[] op = operations[i];            
                for( int j = 0; j < op.length; j++ )
                {
                    if( 0 == operations[i][j].compareTo( operation ) )
                    {
                        // The same comparator object is returned on every lookup, so criteria
                        // sharing a property and operation share one instance.
                        return ( BaseSearchComparator )comparators[i][j];
                    }
                }    
            }
        }
        return null;        
    }    
}
