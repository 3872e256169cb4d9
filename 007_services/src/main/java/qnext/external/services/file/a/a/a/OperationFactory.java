/*
 * Base for requests answered by creating an OperationControl rather than inline. The factories
 * shown here return null when no operation is created.
 */
package qnext.external.services.file.a.a.a;

import qnext.external.services.file.a.a.OperationControl;
import qnext.external.services.file.a.a.SocketData;
import qnext.external.services.file.a.a.ServerPool;

public abstract class OperationFactory extends HandlerBase {

	protected OperationFactory(ServerPool _serverPool) {
		super(_serverPool);
	}

	/** Create operation to handle Request */
	public abstract OperationControl createOperation(SocketData inputSocketData);
}
