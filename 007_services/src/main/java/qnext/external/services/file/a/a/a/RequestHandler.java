/*
 * Base for requests answered entirely within handleRequest, with no operation object returned to
 * the caller.
 */
package qnext.external.services.file.a.a.a;

import qnext.external.services.file.a.a.SocketData;
import qnext.external.services.file.a.a.ServerPool;

public abstract class RequestHandler extends HandlerBase {

	public RequestHandler(ServerPool _serverPool) {
		super(_serverPool);
	}

	/** Handle Request */
	public abstract void handleRequest(SocketData inputSocketData);
}
