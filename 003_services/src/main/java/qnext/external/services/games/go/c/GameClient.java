package qnext.external.services.games.go.c;

import qnext.external.services.games.go.common.config.Profile;
import qnext.external.services.games.go.common.data.Message;
import qnext.services.api.BroadcastNode;

/**
 * Used to store the information for each game client to hold the basic information
 * such as node, threadID, name and status.
 *
 */
class GameClient {
	/**
	 * To indicate the observer role; counter number 3.
	 */
	public static final int OBSERVER = 3;

	/**
	 * To indicate the black player role; counter number 1.
	 */
	public static final int BLACK_PLAYER = 1;
	/**
	 * To indicate the white player role; counter number 2.
	 */
	public static final int WHITE_PLAYER = 2;

	/**
	 * Debug mode flag.
	 */
	private static final boolean IS_DEBUG = false;

	/**
	 * The node of the client.
	 */
	private BroadcastNode broadcastNode;
	/**
	 * The counting thread number.
	 */
	private int threadID;
	/**
	 * an <code>int</code> value which indicate the player type.
	 */
	private int status;
	/**
	 * The name of each player.
	 */
	private String name;

	/**
	 * Creates a GameClient with the arguments given.
	 * 
	 * @param me
	 *            represents the node of the client
	 * @param nodeCount
	 *            represents the thread ID
	 */
	public GameClient(BroadcastNode me, int nodeCount) {
		broadcastNode = me;
		// Status stays 0, which matches no role constant, until a handler assigns one. Name stays
		// null until setName is called.
		threadID = nodeCount;
	}

	/**
	 * Creates a GameClient with the arguments given.
	 * 
	 * @param input
	 *            represents the node of the client
	 * @param nodeCount
	 *            represents the thread ID
	 * @param status
	 *            represents the status id
	 */
	public GameClient(BroadcastNode input, int nodeCount, int status) {
		this.broadcastNode = input;
		this.threadID = nodeCount;
		this.status = status;
	}

	/**
	 * This function will create a <class>GameClient</class> with all the
	 * parameters indicated.
	 * 
	 * @param input
	 *            The <class>BroadcastNode</class> representation of the user.
	 * @param nodeCount
	 *            The Thread counting number
	 * @param newName
	 *            <code>String</code> format. The name of the client.
	 * @param status
	 *            an <code>int</code> value which indicate the player type.
	 */
	public GameClient(BroadcastNode input, int nodeCount, String newName,
			int status) {
		this.broadcastNode = input;
		this.threadID = nodeCount;
		this.name = newName;
		this.status = status;
	}

	/**
	 * Method to send the message to the broadcast node.
	 * 
	 * @param _msg
	 *            is which message to send
	 * @return if sucessful <code>true</code> else if fail <code>false</code> .
	 */
	public boolean send(Message _msg) {
		// A client without a node counts as a failed send, not an error.
		return (null != broadcastNode) ? broadcastNode.broadcast(_msg) : false;
	}

	/**
	 * Method to send the profile to the broadcast node.
	 * 
	 * @param profile
	 *            is the <class>Profile</class> profile to broadcast.
	 * @return if sucessful <code>true</code> else if fail <code>false</code> .
	 */
	public boolean send(Profile profile) {
		return (null != broadcastNode) ? broadcastNode.broadcast(profile) : false;
	}

	/**
	 * The string format of this client.
	 * 
	 * @return the client's name, ID, status and node as text.
	 */
	public String toString() {
		return "Client: " + name + "\n" + "ID: " + threadID + "\n"
				+ "Status: " + status + "\n" + "Socket: "
				+ qnext.external.services.games.go.common.Debug
						.instance(broadcastNode, "");
	}

	/**
	 * This method is used to check if equal.
	 * 
	 * @return if it is equal <code>true</code> or else false.
	 */
	public boolean equals(Object compareClient) {
		if (!(compareClient instanceof GameClient)) {
			return false;
		} else {
			GameClient tempClient = (GameClient) compareClient;
			// Throws NullPointerException if either node or the other client's name is null. No
			// matching hashCode is defined, so hash-based collections will not treat equal clients
			// as the same.
			return (((tempClient.getBroadcastNode()).toString()).equals(this.broadcastNode
					.toString())
					&& tempClient.getName().equals(this.name)
					&& tempClient.getStatus() == this.status && tempClient
					.getThreadID() == this.threadID);
		}
	}

	/**
	 * Gets the BroadcastNode of this client.
	 * 
	 * @return BroadCastNode of this client.
	 */
	public BroadcastNode getBroadcastNode() {
		return broadcastNode;
	}

	/**
	 * Sets the BroadcastNode of this client.
	 */

	public void setBroadcastNode(BroadcastNode input) {
		this.broadcastNode = input;
	}

	/**
	 * Gets the thread count.
	 * 
	 * @return <tt> int </tt> value of the thread count.
	 */
	public int getThreadID() {
		return threadID;
	}

	/**
	 * Sets the thread count
	 */
	public void setThreadID(int threadID) {
		this.threadID = threadID;
	}

	/**
	 * Gets the thread status. 1 is black player, 2 is white player and 3 is
	 * observer.
	 * 
	 * @return <tt> int </tt> status of the clinet.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Sets the thread status.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Gets the name of the client.
	 * 
	 * @return <tt> String </tt> value of the name of client.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of client.
	 */
	public void setName(String name) {
		this.name = name;
	}
}
