/*
 * Data interface for objects that take task data as nodes and can be pointed at a sub-tree root by
 * duid.
 */
package qnext.external.services.common.data.e.a;

import qnext.external.services.common.data.Duid;
import qnext.external.services.common.data.interf.DataInterface;

public interface SubTreeSelectable extends DataInterface
{
    void addNode(qnext.external.services.lib.a.a.a.TaskData list);

    void selectSubTreeRootDuid(Duid subTreeRootDuid);
}
