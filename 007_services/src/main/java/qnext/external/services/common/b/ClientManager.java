package qnext.external.services.common.b;

import java.util.Hashtable;

import qnext.external.services.common.a.NodeConnection;
import qnext.services.api.BroadcastNode;
import qnext.services.api.ClientAPI;
import qnext.services.api.CommonAPI;
import qnext.services.api.ServiceAPI;

/**
 * a way to use ClientAPI and ServiceAPI objects with the same code
 */
public class ClientManager implements qnext.external.services.lib.external.util.e.Destroyable
{
	public static final int PARSE_ERROR_NO = 0;

	public static final int PARSE_ERROR_NO_CLIENT = 1;

	public static final int PARSE_ERROR_IN_CLIENT = 2;

	protected CommonAPI api;

	/**
	 * create new object with given CommonAPI object
	 *
	 * @param api
	 *            CommonAPI
	 */
	public ClientManager(CommonAPI api, ClientFactory creator)
	{
		clientCreator = creator;
		this.api = api;
		// Each constructor initialises the shared helper, and destroy() tears it down, so every
		// manager must be destroyed exactly once.
		qnext.external.services.lib.b.a.TimerScheduler.init();
	}

	/**
	 * create new object with given CommonAPI object
	 *
	 * @param api
	 *            CommonAPI
	 */
	public ClientManager(CommonAPI api)
	{
		clientCreator = null;
		this.api = api;
		qnext.external.services.lib.b.a.TimerScheduler.init();
	}

	/**
	 * @return the ID of the client that is running in this api
	 */
	public int getUserID()
	{
		return getUserID(api);
	}

	/**
	 * @return int
	 */
	public static int getUserID(CommonAPI api)
	{
		// -1 is the "no user" value that the lookup and removal methods below reject.
		int userID = -1;

		if (api != null)
		{
			if (api instanceof ServiceAPI)
			{
				userID = ((ServiceAPI) api).getServerThreadID();
			}
			else if (api instanceof ClientAPI)
			{
				userID = ((ClientAPI) api).getClientThreadID();
			}
		}
		else
		{
			qnext.external.services.debug.DebugTrace.traceErr(
					"getUserID called with null api",
					qnext.external.services.debug.DebugTrace.TraceLevel.WARNING,
					false);
		}

		return userID;
	}

	/**
	 * @return int
	 */
	public static int getRemotePeerID(CommonAPI api, BroadcastNode node)
	{
		int peerID = -1;

		if (api != null && node != null)
		{
			if (api instanceof ServiceAPI)
			{
				peerID = ((ServiceAPI) api).getActiveThreadID(node);
			}
			else if (api instanceof ClientAPI)
			{
				peerID = ((ClientAPI) api).getActiveThreadID(node);
			}
		}
		else
		{
			qnext.external.services.debug.DebugTrace.traceErr(
					"getRemotePeerID called with null api or broadcastNode",
					qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
		}
		return peerID;
	}

	/**
	 * @return String
	 */
	public static String getZoneName(CommonAPI api)
	{
		// Unlike the ID lookups, a null api is not guarded here and throws.
		return api.getZoneName();
	}

	/**
	 * @return String
	 */
	public String getZoneName()
	{
		return getZoneName(api);
	}

	/**
	 * @return String
	 */
	protected static String getNameFromID(CommonAPI api, int externalID)
	{
		String remotePeerName = null;
		if (externalID != -1)
		{
			if (api instanceof ServiceAPI)
			{
				remotePeerName = ((ServiceAPI) api).getUser(externalID);
			}
			else if (api instanceof ClientAPI)
			{
				// On the client side the local client's name is returned whatever the ID, so a
				// PeerClient built there gets the local name as its remote peer name.
				remotePeerName = ((ClientAPI) api).getClientName();
			}
		}

		return remotePeerName;
	}

	protected ClientFactory clientCreator;

	/**
	 * clients stored by the ID of their remote peer
	 */
	protected Hashtable userList = new Hashtable();

	/**
	 * @param encrypted
	 *            determines if encrypted connection
	 * @param node
	 *            the connectionNode with specific connection details
	 * @param data
	 *            additinal data for client creation
	 * @return the generated PeerClient
	 */
	public synchronized PeerClient addConnection(
			boolean encrypted, BroadcastNode node,
			Object data)
	{
		// get the relevant client object
		int remotePeerID = getRemotePeerID(api, node);
		PeerClient client = null;
		// userList is null only after destroy(), so adding after destroy returns null; an
		// unresolved peer ID also yields null.
		if (userList != null && remotePeerID != -1)
		{
			Integer key = new Integer(remotePeerID);
			Object o = userList.get(key);
			// All connections from one remote peer share a single PeerClient, keyed by its ID.
			if (o != null && o instanceof PeerClient)
			{
				client = ((PeerClient) o);
			}
			if (client == null)
			{
				if (clientCreator != null) // if a factory is used it will
				// initialize the client and
				// return it
				{
					// A factory may return null, in which case nothing is stored and no connection is
					// added.
					client = clientCreator.newClientObject(api, node, data);
				}
				else
				// some simple, direct initialization
				{
					client = new PeerClient(api, node);
				}
				if (client != null)
				{
					userList.put(key, client);
				}

			}
			if (client != null)
			{
				// The connection is added before init() so init sees it; init runs for every added
				// connection, not only for new clients.
				client.newNodeConnection(encrypted, node);
				// call client init function
				if (!client.init())
				{
					// A failed init drops the whole client, including connections added earlier
					// from the same peer.
					removeClient(client.getRemotePeerUserID());
					client = null;
				}
			}
		}
		return client;
	}

	/**
	 * @param node
	 *            the connectionNode with specific connection details
	 * @param data
	 *            additional data for client creation
	 * @return the generated PeerClient
	 */
	public synchronized PeerClient addConnection(
			BroadcastNode node, Object data)
	{
		return addConnection(qnext.external.services.common.a.NodeConnectionManager.DEFAULT_ENCRYPTED_STATE,
				node, data);
	}

	/**
	 * Removes the specific nodeConnection from existing peer Information. If no
	 * other connections exist for this client, the client is removed.
	 *
	 * @param node
	 *            BroadcastNode
	 * @return NodeConnection
	 */
	public synchronized NodeConnection removeConnection(
			BroadcastNode node)
	{
		NodeConnection nodeConnection = null;
		PeerClient client = getClient(node);
		if (client != null)
		{
			nodeConnection = client.getNodeConnectionManager()
					.removeNodeConnection(
					node);
			// The client is kept while it still has connections, and is destroyed together with
			// the last one.
			if (client.getNodeConnectionManager()
					.getNodeConnectionsCount() == 0)
			{
				removeClient(client.getRemotePeerUserID());
			}
		}
		return nodeConnection;
	}

	/**
	 * @param userID
	 *            int
	 * @return PeerClient all created nodeConnections will be destroyed
	 */
	public synchronized PeerClient removeClient(int userID)
	{
		PeerClient result = null;
		if (userList != null && userID != -1)
		{
			result = (PeerClient) userList.remove(new Integer(userID));
			if (result != null)
			{
				result.destroy();
			}
		}
		return result;
	}

	/**
	 * @param userID
	 *            int
	 * @return PeerClient
	 */
	public synchronized PeerClient getClient(int userID)
	{
		PeerClient client = null;
		if (userList != null && userID != -1)
		{
			client = (PeerClient) userList.get(new Integer(userID));
		}
		return client;
	}

	/**
	 * @param node
	 *            BroadcastNode
	 * @return PeerClient
	 */
	public PeerClient getClient(BroadcastNode node)
	{
		// Not synchronized itself; the nested lookup takes the lock.
		return getClient(getRemotePeerID(api, node));
	}

	/**
	 * @param node
	 *            BroadcastNode
	 * @param data
	 *            Object
	 * @return int
	 */
	public int parseData(BroadcastNode node, Object data)
	{
		int result = PARSE_ERROR_NO_CLIENT;
		PeerClient client = getClient(node);

		if (client != null)
		{
			// 0 means handled, 2 means the client rejected the data, 1 means no client exists for
			// the node's peer.
			return (client.parseData(node, data)) ? PARSE_ERROR_NO
					: PARSE_ERROR_IN_CLIENT;
		}
		return result;
	}

	/**
	 * terminates all clients. Should be called before a ClientManager is
	 * removed
	 */
	public synchronized void destroy()
	{
		// After this the manager cannot be used: lookups return null and adds are ignored.
		qnext.external.services.lib.external.util.e.ObjectUtils.destroy(userList);
		userList = null;
		qnext.external.services.lib.b.a.TimerScheduler.destroy();
	}
}
