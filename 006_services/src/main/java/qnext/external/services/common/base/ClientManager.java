package qnext.external.services.common.base;

import java.util.Hashtable;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.debug.DebugTrace.TraceLevel;
import qnext.services.api.BroadcastNode;
import qnext.services.api.ClientAPI;
import qnext.services.api.CommonAPI;
import qnext.services.api.ServiceAPI;

public class ClientManager implements qnext.external.services.lib.external.util.e.Destroyable {

	public final static int PARSE_ERROR_NO = 0;
	public final static int PARSE_ERROR_NO_CLIENT = 1;
	public final static int PARSE_ERROR_IN_CLIENT = 2;
	
	/**
	 * Maps the remote peer id, as an Integer, to its KBaseClient; it is set to null by destroy,
	 * which every method checks.
	 */
	protected Hashtable userList = new Hashtable();
	
	protected CommonAPI api;
	
	
	protected ClientCreator clientCreator;
	
	public ClientManager(CommonAPI par_api, ClientCreator par_clientCreator) {
		clientCreator = par_clientCreator;
		api = par_api;
		// Both constructors initialize shared library state, and destroy releases it again.
		qnext.external.services.lib.c.a.SharedTimer.init();
	}
	
	
	public ClientManager(CommonAPI par_api) {
		clientCreator = null;
		api = par_api;
		qnext.external.services.lib.c.a.SharedTimer.init();
	}

	
	public int getUserID() {
		return (ClientManager.getUserID(api));
	}


	public static  int getUserID(CommonAPI par_api) {
		// -1 means unknown; it is also returned for an API that is neither a service nor a client
		// API.
		int uid = -1;
		if (par_api != null) {
			if (par_api instanceof ServiceAPI) {
				uid = ((ServiceAPI) par_api).getServerThreadID();
			} else
			if (par_api instanceof ClientAPI) {
				uid = ((ClientAPI) par_api).getClientThreadID();
			}
		} else {
			DebugTrace.traceErr("getUserID called with null api", TraceLevel.WARNING, false);
		}
		return (uid);
	}
	

	public static int getRemotePeerID(CommonAPI par_api, BroadcastNode par_node) {
		int uid = -1;
		if (par_api != null && par_node != null) {
			if (par_api instanceof ServiceAPI) {
				uid = ((ServiceAPI) par_api).getActiveThreadID(par_node);
			} else
			if (par_api instanceof ClientAPI) {
				uid = ((ClientAPI) par_api).getActiveThreadID(par_node);
			}
		} else {
			DebugTrace.traceErr("getRemotePeerID called with null api or broadcastNode", TraceLevel.WARNING, false);
		}
		return (uid);
	}

	
	public static String getZoneName(CommonAPI par_api) {
		// Throws a NullPointerException on a null api, unlike the id lookups.
		return (par_api.getZoneName());
	}


	public String getZoneName() {
		return (ClientManager.getZoneName(api));
	}
	
	
	protected static String getNameFromID(CommonAPI par_api, int par_userId) {
		String name = null;
		if (par_userId != -1) {
			if (par_api instanceof ServiceAPI) {
				name = ((ServiceAPI) par_api).getUser(par_userId);
			} else
			if (par_api instanceof ClientAPI) {
				name = ((ClientAPI) par_api).getClientName();
			}
		}
		return (name);
	}
	
	
	/**
	 * One client per remote peer: several nodes from the same peer share one client, each adding
	 * its own node connection.
	 */
	public synchronized KBaseClient addConnection(boolean par_encrypt, BroadcastNode par_node, Object par_extraData) {
		KBaseClient client = null;
		int remote = getRemotePeerID(api, par_node);
		
		// Nodes whose peer id cannot be resolved (-1) get no client, and null is returned.
		if (null != userList && remote != -1) {
			Integer remoteInt = new Integer(remote);
			
			// maybe is already a live client with this user
			Object tempClient = userList.get(remoteInt);
			if (null != tempClient && tempClient instanceof KBaseClient) {
				client = (KBaseClient) tempClient;
			} 
			
			if (null == client) {
				if (null != clientCreator) {
					client = clientCreator.newClientObject(api, par_node, par_extraData);	
				} else {
					client = new KBaseClient(api, par_node);
				}
				// The client is stored before init, as KBaseClient expects, so init can already
				// find it in the user list.
				userList.put(remoteInt, client);
			}
			
			if (null != client) {
				client.newNodeConnection(par_encrypt, par_node);
				// call client init procedure
				if (false == client.init()) {
					// shutdown client if not correct
					removeClient(client.getRemotePeerUserID());
					client = null;
				}
			}
			tempClient = null;
					
		}
		return (client);	
	}


	public synchronized KBaseClient addConnection(BroadcastNode par_node, Object par_extraData) {
		// Uses the default encryption state of the connection manager.
		return (addConnection(qnext.external.services.common.network.NodeConnectionManager.DEFAULT_ENCRYPTED_STATE, par_node, par_extraData));
	}

	
	/**Removes a node connection from a client.
	 * 
	 * If the client does not have any more connections 'left' the client is 
	 * shutdown and removed from the internal user list.
	 * @param par_node BroadcastNode
	 * @return the removed node connection or null
	 */
	public synchronized qnext.external.services.common.network.NodeConnection removeConnection(BroadcastNode par_node) {
		qnext.external.services.common.network.NodeConnection nconn = null;
		KBaseClient client = this.getClient(par_node);
		if (null != client) {
			
			nconn = client.getNodeConnectionManager().removeNodeConnection(par_node); 
			// The client is destroyed as soon as its last node connection is gone; a later
			// connection from the same peer creates a new client.
			if (0 == client.getNodeConnectionManager().getNodeConnectionsCount()) {
				removeClient(client.getRemotePeerUserID());
			}
		}
		return (nconn);	
	}	
	
	
	
	/**Removes the client corresponding to the userID from the useList and returns it.
	 * 
	 * @param par_userID int
	 * @return KBaseClient the queried client or null
	 */
	public synchronized KBaseClient removeClient(int par_userID) {
		KBaseClient client = null;
		if (null != userList && par_userID != -1) {
			client = (KBaseClient) userList.remove(new Integer(par_userID));
			if (null != client) {
				client.destroy();
			}
		}
		return (client);		
	}
	
	
	/**Returns the client corresponding to the userID from the useList or null.
	 * 
	 * @param par_userID int
	 * @return KBaseClient the queried client or null
	 */
	public synchronized KBaseClient getClient(int par_userID) {
		KBaseClient client = null;
		if (null != userList && par_userID != -1) {
			client = (KBaseClient) userList.get(new Integer(par_userID));
		}
		return (client);		
	}
	
	
	/**Returns the KBaseClient object handling the given BroadcastNode or null.
	 * 
	 * @param par_node BroadcastNode
	 * @return KBaseClient or null
	 */
	public KBaseClient getClient(BroadcastNode par_node) {
		// Not synchronized itself; the lookup by id inside is.
		return (getClient(getRemotePeerID(api, par_node)));
	}
	
	
	/**Parses the incoming data from a BroadcastNode into it's designed subclient object.
	 *
	 * @param par_node BroadcastNode
	 * @param par_data Object
	 * @return PARSE_ERROR_NO, PARSE_ERROR_NO_CLIENT if no client handles the node,
	 *         or PARSE_ERROR_IN_CLIENT if the client failed to parse the data
	 */
	public int parseData(BroadcastNode par_node, Object par_data) {
		// Returns the first failure reason: no client is checked before a parsing failure in the
		// client.
		int res = PARSE_ERROR_NO;
		KBaseClient client = getClient(par_node);
		if ( null == client) {
			res = PARSE_ERROR_NO_CLIENT;
		} else 
		if ( false == client.parseData(par_node, par_data) ) {
			res = PARSE_ERROR_IN_CLIENT;
		}
		return (res);
	}


	public synchronized void destroy() {
		// Destroys the clients held in the list; after this the manager accepts no further
		// connections.
		qnext.external.services.lib.external.util.e.MemoryUtils.destroy(userList);
		userList = null;
		qnext.external.services.lib.c.a.SharedTimer.destroy();
	}


}
