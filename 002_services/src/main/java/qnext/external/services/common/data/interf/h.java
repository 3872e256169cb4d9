/*
 * Adds property selection to f; l's inner input pin implements it.
 */
package qnext.external.services.common.data.interf;

public interface h extends f {
	public void selectProperty(qnext.external.services.lib.a.a.a.a selection);
	
}
