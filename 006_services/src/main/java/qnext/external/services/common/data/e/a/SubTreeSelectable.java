package qnext.external.services.common.data.e.a;

import qnext.external.services.common.data.h;
import qnext.external.services.common.data.interf.DataInterface;

/**
 * Data interface for objects that accept nodes and a sub-tree root duid.
 */
public interface SubTreeSelectable extends DataInterface
{
    void addNode(qnext.external.services.lib.a.a.a.a list);

    void selectSubTreeRootDuid(h subTreeRootDuid);
}
