/*
 * Output side for property updates, stored by SubTreeSelector when its update representation
 * implements this interface.
 */
package qnext.external.services.common.data.interf;

public interface PropertyUpdateReceiver extends UpdateRepresentation
{
    void updateProperty( qnext.external.services.lib.a.a.a.TaskData property );
}
