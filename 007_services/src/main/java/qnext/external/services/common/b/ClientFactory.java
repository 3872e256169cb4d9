package qnext.external.services.common.b;

import qnext.services.api.BroadcastNode;
import qnext.services.api.CommonAPI;

/**
 * creates PeerClient objects for the ClientManager class
 */
public interface ClientFactory
{
	/**
	 * The returned client is registered under the peer ID found from connectionDetails; returning
	 * null adds no connection.
	 */
	public PeerClient newClientObject(CommonAPI api,
			BroadcastNode connectionDetails, Object data);
}
