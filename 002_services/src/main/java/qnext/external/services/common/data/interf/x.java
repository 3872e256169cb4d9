/*
 * Extends t with a callback that takes a node update object.
 */
package qnext.external.services.common.data.interf;

public interface x extends t{
	public void nodeUpdated(qnext.external.services.lib.a.a.a.a update);
}
