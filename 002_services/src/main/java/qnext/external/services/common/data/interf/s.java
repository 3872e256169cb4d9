/*
 * Getter and setter for an array of e.h items.
 */
package qnext.external.services.common.data.interf;

public interface s {
		public qnext.external.services.common.data.e.h[] getList();
	
		public void setList(qnext.external.services.common.data.e.h[] urlObjects);
}
