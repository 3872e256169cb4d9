/*
 * Version-change callback; k implements it and registers itself as the manager's version listener.
 */
package qnext.external.services.common.data.interf;

import qnext.external.services.common.data.c_2;

public interface j {

	void versionChanged(c_2 pair);
}
