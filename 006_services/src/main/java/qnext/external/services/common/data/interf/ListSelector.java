/*
 * Sub-tree root selector that also accepts a list as task data; the SubTreeSelector pin implements
 * it.
 */
package qnext.external.services.common.data.interf;

public interface ListSelector extends SubTreeRootSelector
{
    void selectList( qnext.external.services.lib.a.a.a.TaskData list );
}
