package qnext.external.services.common.a;

import java.util.Enumeration;
import java.util.Hashtable;

import qnext.external.services.lib.external.util.e.Destroyable;
import qnext.services.api.BroadcastNode;
import qnext.services.api.ClientAPI;

/**
 * The purpose of this class is to keep references to the opened connections
 * with the remote objects and provide convenient methods to communicate with 
 * them using the channels.
 * Also - this class connects the 'data' object with a specific broadcast node thread.
 * This will allow to handle the commands(data) coming from the objects that are connected 
 * using that thread. The Broadcast Node object is maintained by INodeConnection interface 
 * implemented by the derived classes
 */
public class NodeConnectionManager implements Destroyable{
	public static boolean DEFAULT_ENCRYPTED_STATE = true;
	protected Hashtable connections = new Hashtable(); // Hashtable of INodeConnection objects, using BroadcastNode object as a key
		
	/**
	 * Creates the Broadcast Node to manage the given peer and the default INodeCOnnection object.  
	 * @param encryptedState
	 * @param broadcastNode
	 * @return the INodeConnection object
	 */
	synchronized public NodeConnection createNodeConnection(boolean encryptedState, BroadcastNode broadcastNode){
		NodeConnection nodeConnection = null;
		// After destroy the table is null and this returns null.
		if (connections != null){
			// A node that already has a connection gets that same object back, and encryptedState
			// is ignored.
			nodeConnection = (NodeConnection)(connections.get(broadcastNode));
			if (null == nodeConnection){
				// Start at the current count and step past any channel already taken, so numbers
				// stay unique after removals. Example: channels 0 and 2 remain after 1 was
				// removed, size is 2, 2 is taken, so the new connection gets 3.
				int channelNum = connections.size();
				while (getNodeConnectionByChannel(channelNum) != null)
					channelNum++;
				nodeConnection = new NodeConnection(encryptedState, broadcastNode, channelNum);
				connections.put(broadcastNode, nodeConnection);
			}
		}

		return nodeConnection;
	}

	/**
	 * Creates the broadcast node connection to manage any additional connection(s)
	 * @param clientAPI - an open ClientAPI interface to establish a connection on.
	 * @return true if the thread creation has been requested
	 */
	synchronized public boolean queryNewConnectionCreation(ClientAPI clientAPI, Object data) {
		boolean res = false;
		
		// A count of 0, including after destroy, returns false without calling the client API.
		int count = getNodeConnectionsCount();
		if (count > 0){
			// use the first connection if available, otherwise any other one
			NodeConnection nodeConnection = getNodeConnectionByChannel(0); 
			// Hashtable element order is unspecified, so the fallback connection is arbitrary. The
			// count above ensures at least one element exists.
			if (null == nodeConnection)
				nodeConnection = (NodeConnection)(connections.elements().nextElement());
			// make a query for the new BromadcastNode that will serve the additional file transfers 
			res = clientAPI.createThread(nodeConnection.getBroadcastNode(), data);
		}		
		
		return res;
	}

	/**
	 * finds connection object for the given broadcast node
	 * @param broadcastNode - the broadcast node to check for
	 * @return the corresponding INodeConnection object if available and null otherwise 
	 */
	public NodeConnection getNodeConnection(BroadcastNode broadcastNode){
		NodeConnection res = null;
		if (connections != null)
			res = (NodeConnection)(connections.get(broadcastNode));
		
		return res;
	}

	/**
	 * remove connection object for the given broadcast node
	 * @param broadcastNode - the broadcast node to remove for
	 * @return the corresponding INodeConnection object if available and null otherwise 
	 */
	public NodeConnection removeNodeConnection(BroadcastNode broadcastNode){
		NodeConnection res = null;
		if (connections != null)
			res = ((NodeConnection)(connections.remove(broadcastNode)));
		
		return res;
	}

	/**
	 * finds and returns a INodeConnection object with a given channel number
	 * @param channelNum - the channel number to search for
	 * @return the corresponding INodeConnection object if available and null otherwise 
	 */
	synchronized public NodeConnection getNodeConnectionByChannel(int channelNum){
		// Linear scan that returns the first match. createNodeConnection never hands out a channel
		// number twice.
		NodeConnection res = null;
		if (connections != null){
			Enumeration en = connections.elements();
			if (en != null)
				while(en.hasMoreElements()){
					NodeConnection connection = (NodeConnection)(en.nextElement());
					if (connection.getChannelNum() == channelNum){
						res = connection;
						break;
					}
				}			
		}
		return res;
	}

	public int getNodeConnectionsCount() {
		int res = 0;
		if (connections != null)
			res = connections.size();
		
		return res;
	}

	/**
	 * Send data through the channel. The data will be encrypted before the broadcasting
	 * if the connection uses encryption
	 * @param channelNum - number of the channel
	 * @param data - object to send
	 * @return - true if the data has been sent
	 */
	public boolean broadcastOnChannel(int channelNum, Object data){
		boolean res = false;
		if (connections != null){
			// The lookup holds the manager lock, but the broadcast itself runs outside it.
			NodeConnection nodeConnection = getNodeConnectionByChannel(channelNum);		
			if (nodeConnection != null)
				res = nodeConnection.broadcast(data);		
			else qnext.external.services.debug.DebugTrace.traceErr("connection is null in broadcastOnChannel", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
		}
		
		return res;
	}
	
	synchronized public void setEncryptionForAllConnections(boolean state){
		if (connections != null){
			Enumeration en = connections.elements();
			if (en != null)
				while(en.hasMoreElements()){
					((NodeConnection)(en.nextElement())).setEncryptedTransfer(state);
				}			
		}
	}

	/**
	 * After this every method treats the table as empty, and createNodeConnection returns null.
	 */
	synchronized public void destroy(){
		qnext.external.services.lib.external.util.e.ObjectUtils.destroy(connections);
		connections = null;
	}
}
