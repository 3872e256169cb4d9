/*
 * Getter and setter pair for a single h_2 property value.
 */
package qnext.external.services.common.data.interf;

import qnext.external.services.common.data.h_2;

public interface d {
	public h_2 getProperty();
	public void setProperty(h_2 property);
	
}
