/*
 * Sub-tree root selector that also accepts a property as task data.
 */
package qnext.external.services.common.data.interf;

public interface PropertySelector extends SubTreeRootSelector
{
    void selectProperty( qnext.external.services.lib.a.a.a.TaskData property );
}
