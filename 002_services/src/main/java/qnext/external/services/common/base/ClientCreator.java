/*
 * Builds a KBaseClient from an API, a broadcast node and data.
 */
package qnext.external.services.common.base;

import qnext.services.api.BroadcastNode;
import qnext.services.api.CommonAPI;

public interface ClientCreator {
	
	public KBaseClient newClientObject(CommonAPI api,BroadcastNode node,Object data);
	
}
