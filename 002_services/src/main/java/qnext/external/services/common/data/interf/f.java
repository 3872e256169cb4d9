/*
 * Extends t with selecting the subtree root duid; l's input pin implements it.
 */
package qnext.external.services.common.data.interf;

public interface f extends t {
	public void selectSubTreeRootDuid(qnext.external.services.common.data.j rootDuid);
}
