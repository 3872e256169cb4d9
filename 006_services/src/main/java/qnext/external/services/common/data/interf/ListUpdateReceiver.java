/*
 * Output side for list updates, stored by SubTreeSelector when its update representation
 * implements this interface.
 */
package qnext.external.services.common.data.interf;

public interface ListUpdateReceiver extends UpdateRepresentation
{
    void updateList( qnext.external.services.lib.a.a.a.TaskData list );
}
