package qnext.external.services.common.base;

import qnext.external.services.common.ServiceBase;

/**
 * A simple interface that need to be implemented by services using the framework to receive consitent constant variables.
 *
 */

public interface ConstantProvider {

	/**Returns a constants object for the service the supportend services are accessing data from.
	 */
	ServiceBase getConstant();


}
