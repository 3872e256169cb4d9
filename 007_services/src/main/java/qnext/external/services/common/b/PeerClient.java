package qnext.external.services.common.b;

import qnext.external.services.common.a.NodeConnection;
import qnext.services.api.BroadcastNode;
import qnext.services.api.ClientAPI;
import qnext.services.api.CommonAPI;

/**
 * wrapper for one client to contain general information
 */
public class PeerClient implements qnext.external.services.common.a.ServiceManagerAdapter, PeerInfo,
		qnext.external.services.lib.external.util.e.Destroyable
{
	protected CommonAPI api;

	protected qnext.external.services.common.a.NodeConnectionManager nodeConnectionManager;

	protected qnext.external.services.common.a.NetworkDataSender networkDataSender;

	/**
	 * if set the object will receive all data from this client automatically
	 */
	protected qnext.external.services.common.a.NetworkDataReceiver networkDataReceiver;

	protected int remotePeerUID;

	/**
	 * userName of remote client
	 */
	protected String remotePeerName;

	/**
	 * @param api
	 *            (ServiceAPI or ClientAPI)
	 * @param node
	 *            broadcastNode
	 */
	protected PeerClient(CommonAPI api, BroadcastNode node)
	{
		// The peer's ID and name are read once here, so later changes on the API side are not
		// reflected; -1 means the API or node was null or of neither API kind.
		this.api = api;
		nodeConnectionManager = new qnext.external.services.common.a.NodeConnectionManager();
		networkDataSender = new DataSender();

		// Must run after api is assigned, since both lookups go through it.
		remotePeerUID = ClientManager.getRemotePeerID(api, node);
		remotePeerName = ClientManager.getNameFromID(api, remotePeerUID);
	}

	/**
	 * called each time a node connection has been added to this client.
	 *
	 * @return true if successful
	 */
	protected boolean init()
	{
		// Returning false makes ClientManager.addConnection remove and destroy this client, so
		// overriding versions decide whether the peer stays registered.
		return true;
	}

	public qnext.external.services.common.a.NodeConnectionManager getNodeConnectionManager()
	{
		return nodeConnectionManager;
	}

	public qnext.external.services.common.a.NetworkDataSender getNetworkDataSender()
	{
		return networkDataSender;
	}

	/**
	 * pass all data to this object for easy handling.
	 *
	 * @param receiver
	 */
	public void setNetworkDataReceiver(qnext.external.services.common.a.NetworkDataReceiver receiver)
	{
		networkDataReceiver = receiver;
	}

	public int getUserID()
	{
		return ClientManager.getUserID(api);
	}

	public String getUserName()
	{
		return ClientManager.getNameFromID(api, ClientManager.getUserID(api));
	}

	public int getRemotePeerUserID()
	{
		return remotePeerUID;
	}

	public String getRemotePeerName()
	{
		return remotePeerName;
	}

	public String getZoneName()
	{
		return ClientManager.getZoneName(api);
	}

	/**
	 * @return Object
	 */
	public Object getExternalData()
	{
		return null;
	}

	/**
	 * parse extracted data from remote client.
	 *
	 * @return true if successful
	 */
	public boolean parseData(BroadcastNode node, Object data)
	{
		boolean result = false;
		NodeConnection nodeConnection = nodeConnectionManager
				.getNodeConnection(node);

		// Without a receiver, incoming data is dropped and false is returned, which ClientManager
		// reports as an error in the client.
		if (nodeConnection != null && networkDataReceiver != null)
		{
			Object extracted = nodeConnection.getData(data);
			// A non-null payload that the connection cannot unwrap is a failure; a null payload
			// still reaches the receiver as null.
			if (data != null && extracted == null)
			{
				return false;
			}
			result = networkDataReceiver.receiveObject(getNetworkDataSender(),
					this, nodeConnection.getChannelNum(), extracted);
		}
		return result;
	}

	/**
	 * checks if a new connection can be started with all specs supplied.
	 *
	 * @param data
	 *            Object
	 */
	public synchronized boolean queryNewConnectionCreation(Object data)
	{
		boolean result = false;
		// Only a client-side API can open new connections; on the service side this is always
		// false.
		if (api instanceof ClientAPI)
		{
			result = nodeConnectionManager
					.queryNewConnectionCreation(((ClientAPI) api), data);
		}
		return result;
	}

	/**
	 * @param encrypted
	 *            boolean
	 * @param node
	 *            BroadcastNode
	 * @return NodeConnection
	 */
	protected NodeConnection newNodeConnection(boolean encrypted,
			BroadcastNode node)
	{
		return nodeConnectionManager.createNodeConnection(encrypted,
				node);
	}

	/**
	 * Only the connection manager is destroyed; the registry entry is removed by
	 * ClientManager.removeClient.
	 */
	public synchronized void destroy()
	{
		qnext.external.services.lib.external.util.e.ObjectUtils.destroy(nodeConnectionManager);
	}

	private class DataSender implements qnext.external.services.common.a.NetworkDataSender
	{

		public boolean sendObject(Object data)
		{
			// Channel 0 is the default channel for sends without an explicit channel.
			return sendObject(0, data);
		}

		public boolean sendObject(int channel, Object data)
		{
			return nodeConnectionManager.broadcastOnChannel(channel, data);
		}
	}
}
