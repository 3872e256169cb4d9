/*
 * Abstract filter that takes list and property task data plus a sub-tree root duid through one
 * inner pin, and holds the list and property receivers that results go out to. List and property
 * calls on the pin are handed straight to the subclass hooks doSelectList and doSelectProperty. A
 * root duid given to the pin is stored in this selector. setOutUpdateRepresentation sorts one
 * output object into the list slot, the property slot or both, and the getters expose both slots
 * and the stored root duid.
 */
package qnext.external.services.common.data.e;

import qnext.external.services.common.data.interf.ListSelector;
import qnext.external.services.common.data.interf.ListUpdateReceiver;
import qnext.external.services.common.data.interf.PropertySelector;
import qnext.external.services.common.data.interf.PropertyUpdateReceiver;
import qnext.external.services.common.data.interf.SubTreeRootSelector;
import qnext.external.services.common.data.interf.UpdateRepresentation;

public abstract class SubTreeSelector extends qnext.external.services.lib.a.a.FilterBase
{
    private ListUpdateReceiver outUpdateList;
    private PropertyUpdateReceiver outUpdateProperty;
    /**
     * Created on the first call to getInSelectRepresentation and reused afterwards, so every
     * caller gets the same pin.
     */
    private SelectRepresentationPin inSelectRepresentationPin;
    /**
     * Starts as UNDEFINED and is written only by the pin's selectSubTreeRootDuid.
     */
    private qnext.external.services.common.data.Duid subTreeRootDuid = qnext.external.services.common.data.Duid.UNDEFINED;

    public SubTreeSelector()
    {
        super();
    }

    protected abstract void doSelectList( qnext.external.services.lib.a.a.a.TaskData list );
    protected abstract void doSelectProperty( qnext.external.services.lib.a.a.a.TaskData list );

    public SubTreeRootSelector getInSelectRepresentation()
    {
        if ( null == inSelectRepresentationPin )
        {
            inSelectRepresentationPin = new SelectRepresentationPin();
        }
        return inSelectRepresentationPin;
    }

    public void setOutUpdateRepresentation( UpdateRepresentation outUpdateRepresentation )
    {
        // The two checks are independent, so an object implementing both receiver interfaces fills
        // both slots, and one implementing neither leaves both slots unchanged.
        if ( outUpdateRepresentation instanceof ListUpdateReceiver )
        {
            setOutUpdateList( ( ListUpdateReceiver ) outUpdateRepresentation );
        }
        if ( outUpdateRepresentation instanceof PropertyUpdateReceiver )
        {
            setOutUpdateProperty( ( PropertyUpdateReceiver ) outUpdateRepresentation );
        }
    }

    public void setOutUpdateList( ListUpdateReceiver outUpdateList )
    {
        this.outUpdateList = outUpdateList;
    }

    public void setOutUpdateProperty( PropertyUpdateReceiver outUpdateProperty )
    {
        this.outUpdateProperty = outUpdateProperty;
    }

    public qnext.external.services.common.data.Duid getSubTreeRootDuid()
    {
        return subTreeRootDuid;
    }

    public ListUpdateReceiver getOutUpdateList()
    {
        return outUpdateList;
    }

    public PropertyUpdateReceiver getOutUpdateProperty()
    {
        return outUpdateProperty;
    }
    /**
     * A non-static inner class, so each pin calls the hooks of its own enclosing selector and
     * writes that selector's root duid.
     */
    public class SelectRepresentationPin implements ListSelector, PropertySelector, SubTreeRootSelector
    {
        protected SelectRepresentationPin()
        {
            super();
        }

        public void selectList( qnext.external.services.lib.a.a.a.TaskData list )
        {
            // No filtering happens here; the subclass hook decides what to do with the list.
            doSelectList( list );
        }

        public void selectProperty( qnext.external.services.lib.a.a.a.TaskData property )
        {
            doSelectProperty( property );
        }

        public void selectSubTreeRootDuid( qnext.external.services.common.data.Duid duid )
        {
            if ( false == qnext.external.services.common.data.Duid.UNDEFINED.equals( duid )
                 && false== duid.equals( duid ) )
            {
                qnext.external.services.debug.DebugTrace.traceErr( "Error in "+getClass().getName()+":setSubTreeRootDuid: subTreeRootDuid is initialized already." );
            }
            else
            {
                // Writes the enclosing selector's field, so the value becomes visible through
                // getSubTreeRootDuid.
                subTreeRootDuid = duid;
            }
        }
    }
}
