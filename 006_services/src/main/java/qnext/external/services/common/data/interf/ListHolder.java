/*
 * Get/set contract for a node list held as an array of property positions.
 */
package qnext.external.services.common.data.interf;

public interface ListHolder
{
    public qnext.external.services.common.data.c.PropertyPosition[] getList();

    public void setList( qnext.external.services.common.data.c.PropertyPosition[] nodeList );
}
