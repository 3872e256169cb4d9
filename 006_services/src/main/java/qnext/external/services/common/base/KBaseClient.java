package qnext.external.services.common.base;

import qnext.services.api.BroadcastNode;
import qnext.services.api.ClientAPI;
import qnext.services.api.CommonAPI;

/**
 * This is a basis object for a client.
 *
 */
public class KBaseClient implements qnext.external.services.common.network.ServiceManagerAdapter, ClientInfo, qnext.external.services.lib.external.util.e.Destroyable{
	protected CommonAPI api;

	protected int remotePeerUID;
	protected String remotePeerName;

	protected qnext.external.services.common.network.NodeConnectionManager nodeConnectionManager;

	protected qnext.external.services.common.network.NetworkDataSender networkDataSender;
	protected qnext.external.services.common.network.ObjectReceiver networkDataReceiver;


	protected KBaseClient(CommonAPI par_api, BroadcastNode par_node) {
		api = par_api;
		nodeConnectionManager = new qnext.external.services.common.network.NodeConnectionManager();
		networkDataSender = new DefaultDataSender();
		// The peer id is resolved once here and never refreshed; it is the key under which
		// ClientManager stores this client.
		remotePeerUID = ClientManager.getRemotePeerID(api, par_node);
		// With a ClientAPI this yields the local client name regardless of the id, so it is only a
		// peer name on the service side.
		remotePeerName = ClientManager.getNameFromID(api, remotePeerUID);

		// do not call init here ... this is done by the ClientManager after the insertion into the userList !!!
	}

	protected boolean init() {
		return (true);
	}

	/**Returns the node connection manager.
	 * 
	 */
	public qnext.external.services.common.network.NodeConnectionManager getNodeConnectionManager() {
		return (nodeConnectionManager);
	}

	/**Returns the networkDataSender.
	 * 
	 * @return the data sender of this client
	 */
	public qnext.external.services.common.network.NetworkDataSender getNetworkDataSender() {
		return (networkDataSender);
	}

	/**Sets the networkDataReceiver.
	 * 
	 * @param networkDataReceiver the receiver of incoming data
	 */
	public void setNetworkDataReceiver(qnext.external.services.common.network.ObjectReceiver networkDataReceiver) {
		this.networkDataReceiver = networkDataReceiver;
	}


	/**Returns the user id of "this" user.
	 * 
	 */
	public int getUserID() {
		return (ClientManager.getUserID(api));
	}

	public String getUserName() {
		return ClientManager.getNameFromID(api, ClientManager.getUserID(api));
	}

	/**Returns the user id of the remote peer.
	 * 
	 */
	public int getRemotePeerUserID() {
		return (remotePeerUID);
	}

	/**Returns the name of the remote peer.
	 * 
	 */
	public String getRemotePeerName() {
		return (remotePeerName);
	}

	/**Returns the zone name this client is connected to.
	 * 
	 */
	public String getZoneName() {
		return (ClientManager.getZoneName(api));
	}

	/**Returns the external Data, associated with this client. This is a method designed for other client query...
	 * 
	 * @return Object
	 */
	public Object getExternalData() {
		return (null);
	}


	/**Called by the ClientManager to notify the 'this' object about new incommming data.
	 *
	 * @param par_node BroadcastNode
	 * @param par_data Object
	 */
	public boolean parseData(BroadcastNode par_node, Object par_data) {
		boolean res = false;

		// Data from a node that has no registered connection is dropped and reported as not
		// handled.
		qnext.external.services.common.network.NodeConnection nc = nodeConnectionManager.getNodeConnection(par_node);

		if (null != nc && null != networkDataReceiver) {
			Object data = nc.getData(par_data);
			// A null payload is still delivered; a non-null payload that the connection cannot
			// unwrap to data is dropped.
			if (null == par_data || null != data) {
				// Passing this client's sender lets the receiver reply on the same connections;
				// the channel comes from the connection that carried the data.
				res = networkDataReceiver.receiveObject(getNetworkDataSender(), this, nc.getChannelNum(), data);
			}
		}
		return (res);
	}


	/**Asks this client if adding the queried connection will be ok.
	 *
	 * @param par_query Object
	 * @return boolean
	 */
	public synchronized boolean queryNewConnectionCreation(Object par_query) {
		boolean res = false;

		// Only the client side can accept new connections; on a service API the query is always
		// refused.
		if (api instanceof ClientAPI) {
			res = nodeConnectionManager.queryNewConnectionCreation((ClientAPI) api, par_query);
		}

		return (res);
	}


	/**Creates and adds a new node connection to the node connection manager.
	 *
	 * @param par_node BroadcastNode
	 * @return the created node connection
	 */
	protected qnext.external.services.common.network.NodeConnection newNodeConnection(boolean par_encrypted, BroadcastNode par_node) {
		return (nodeConnectionManager.createNodeConnection(par_encrypted, par_node));
	}


	/**Destroys the object and all it's references.
	 *
	 */
	public synchronized void destroy() {
		// Only the node connections are torn down; the api reference and receiver stay set.
		qnext.external.services.lib.external.util.e.MemoryUtils.destroy(nodeConnectionManager);
	}


	private class DefaultDataSender implements qnext.external.services.common.network.NetworkDataSender {

		public boolean sendObject(Object par_data) {
			// Channel 0 is the default channel for senders that do not pick one.
			return (sendObject(0, par_data));
		}

		public boolean sendObject(int par_channelNum, Object par_data) {
			// Sends to every node connection of this client on the given channel, not to a single
			// node.
			return (nodeConnectionManager.broadcastOnChannel(par_channelNum, par_data));
		}

	}


}
