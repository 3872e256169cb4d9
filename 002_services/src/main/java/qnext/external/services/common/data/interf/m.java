/*
 * Pin that accepts a single object of any type.
 */
package qnext.external.services.common.data.interf;

public interface m extends t {
	public void receiveObject(Object o);
}
