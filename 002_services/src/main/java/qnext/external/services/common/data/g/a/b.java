/*
 * Extends t with two calls: adding a node and choosing the subtree root duid.
 */
package qnext.external.services.common.data.g.a;

import qnext.external.services.common.data.interf.t;
import qnext.external.services.common.data.j;

public interface b extends t {

  void addNode(qnext.external.services.lib.a.a.a.a node);

  void selectSubTreeRootDuid(j duid);

}
