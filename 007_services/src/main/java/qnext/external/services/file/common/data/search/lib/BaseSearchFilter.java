package qnext.external.services.file.common.data.search.lib;

import java.io.Serializable;
import java.util.Vector;

/**
 * Abstract use-specific search criteria holder. It keeps a vector of all criteria
 * and replaces an existing criterion with the same property and operation
 * when a new one is added. For the details see BaseSearchCriterion class
 * documentation.
 *
 *@see BaseSearchCriterion
 */
public abstract class BaseSearchFilter implements Serializable
{    
    /**
     * Criteria vector.
     */
    Vector criteria = new Vector( 0, 1 );

    /**
     * Pointer to the current criterion. 
     */
    transient int currentCriterion;
    
    /**
     * Adds new criterion, replacing an existing one with the same property
     * and operation
     * @param newCriterion - new criterion to be added
     */
    public void addCriterion( BaseSearchCriterion newCriterion )
    {                
        // run through all criteria to find cntradicting ones
        for( int i = 0; i < criteria.size(); i++ )
        {
            // Matching uses both property and operation, so "size" "<" and "size" ">" can coexist
            // while a second "size" "<" replaces the first.
            if( 0 == ((BaseSearchCriterion)criteria.elementAt(i)).
            getProperty().compareTo(newCriterion.getProperty()) &&
            0 == ((BaseSearchCriterion)criteria.elementAt(i)).
            getOperation().compareTo(newCriterion.getOperation()) )
            {
                // replace the contradicting criterion with the new one
                criteria.removeElementAt( i );
                // Stopping at the first match works because the vector never holds two criteria
                // with the same property and operation.
                break;
            }
        }
        // The new criterion always goes to the end, so a replaced one moves from its old position.
        criteria.add( newCriterion );
    }

    /**
     * Sets current criterion pointer to first element. Should (must) be used
     * before using getNextCriterion() method.
     */
    public void goToFirstCriterion()
    {
        // currentCriterion is transient, so after deserialization it is 0 until set.
        currentCriterion = 0;
    }
    
    /**
     * Returns next criterion and set the pointer to the criterion after that.
     * To reset the pointer to the beginning, call goToFirstCriterion() method
     * @return next criterion or null if there is none
     */
    public BaseSearchCriterion getNextCriterion()
    {
        // Once the pointer passes the end it keeps returning null until reset.
        if( criteria.size() > currentCriterion )
        {
            BaseSearchCriterion comparator = ( BaseSearchCriterion )
            criteria.elementAt( currentCriterion );
            currentCriterion++;
            
            return comparator;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * @return Returns the criteria vector.
     */
    public Vector getCriteria()
    {
        return criteria;
    }
    
    /**
     * @param criteria The criteria vector to set.
     */
    public void setCriteria( Vector criteria )
    {
        // Replacing the vector skips the duplicate check and does not reset the pointer.
        this.criteria = criteria;
    }

    /**
     * @return Returns the counter of the current criterion.
     */
    public int getCurrentCriterion()
    {
        return currentCriterion;
    }
    
    /**
     * @param currentCriterion The counterto the current criterion to set.
     */
    public void setCurrentCriterion( int currentCriterion )
    {
        this.currentCriterion = currentCriterion;
    }
}
