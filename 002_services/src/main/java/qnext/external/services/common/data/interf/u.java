/*
 * Adds list selection to f; l's inner input pin implements it.
 */
package qnext.external.services.common.data.interf;

public interface u extends f {
	public void selectList(qnext.external.services.lib.a.a.a.a selection);
}
