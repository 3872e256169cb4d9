package qnext.external.services.common.data.g.a;

import qnext.external.services.common.data.interf.DataInterface;
import qnext.external.services.common.data.Duid;

/**
 * Pin that takes nodes one at a time and the root DUID of a subtree.
 */
public interface b extends DataInterface {

  void addNode(qnext.external.services.lib.a.a.a.TaskData node);

  void selectSubTreeRootDuid(Duid duid);

}
