/*
 * Keeps one NodeConnection per BroadcastNode in a Hashtable and gives each a channel number, so
 * callers can find a connection by node or by channel and send on it. createNodeConnection is
 * where connections are made and channels assigned, and removing a connection frees its channel
 * for reuse. After destroy the table is null, so lookups return null, the count is 0 and no
 * connections are made.
 */
package qnext.external.services.common.network;

import java.util.Enumeration;
import java.util.Hashtable;

import qnext.services.api.BroadcastNode;
import qnext.services.api.ClientAPI;

public class NodeConnectionManager
implements qnext.external.services.lib.external.util.e.Destroyable
{
	public static boolean DEFAULT_ENCRYPTED_STATE = true;

	protected Hashtable connections;

	{
		connections = new Hashtable();
	}

	/**
	 * Returns the existing connection for a node unchanged, ignoring encrypted in that case.
	 * Otherwise the new connection gets the lowest free channel: with 0 and 2 in use, 0 is taken
	 * and 1 is not, so it gets 1.
	 */
	public synchronized NodeConnection createNodeConnection(boolean encrypted,BroadcastNode node)
	{
		NodeConnection conn = null;

		if (connections != null)
		{
			conn = (NodeConnection)connections.get(node);
			if (conn == null)
			{
				int channel = 0;
				while (getNodeConnectionByChannel(channel) != null)
					channel++;
				conn = new NodeConnection(encrypted,node,channel);
				connections.put(node,conn);
			}
		}
		return conn;
	}

	/**
	 * Asks the client to create a thread on the node of the channel-0 connection; the result is
	 * false when that connection does not exist.
	 */
	public synchronized boolean queryNewConnectionCreation(ClientAPI clientAPI,Object obj)
	{
		boolean ret = false;

		if (getNodeConnectionsCount() > 0)
		{
			NodeConnection conn = getNodeConnectionByChannel(0);
			if (conn != null)
				ret = clientAPI.createThread(conn.getBroadcastNode(),obj);
		}
		
		return ret;
	}

	public NodeConnection getNodeConnection(BroadcastNode node)
	{
		NodeConnection conn = null;

		if (connections != null)
			conn = (NodeConnection)connections.get(node);

		return conn;
	}

	public NodeConnection removeNodeConnection(BroadcastNode node)
	{
		NodeConnection conn = null;

		if (connections != null)
			conn = (NodeConnection)connections.remove(node);

		return conn;
	}

	public synchronized NodeConnection getNodeConnectionByChannel(int channel)
	{
		NodeConnection conn = null;

		if (connections != null)
		{
			Enumeration conns = connections.elements();

			if (conns != null)
			{
				while(conns.hasMoreElements())
				{
					NodeConnection next = (NodeConnection)conns.nextElement();
	
					if (next.getChannelNum() == channel)
						return next;
				}
			}
		}

		return conn;
	}

	public int getNodeConnectionsCount()
	{
		int ret = 0;

		if (connections != null)
		{
			ret = connections.size();
		}

		return ret;
	}

	/**
	 * data is typed Object, so this always calls NodeConnection.broadcast(Object), even when a
	 * byte array or string is passed.
	 */
	public boolean broadcastOnChannel(int channel,Object data)
	{
		boolean ret = false;

		if (connections != null)
		{
			NodeConnection conn = getNodeConnectionByChannel(channel);
			if (conn != null)
				ret = conn.broadcast(data);
			else
				qnext.external.services.debug.DebugTrace.traceErr("connection is null in broadcastOnChannel",qnext.external.services.debug.DebugTrace.TraceLevel.WARNING,false);
		}

		return ret;
	}

	/**
	 * Affects only connections that exist now; later ones take the flag passed to
	 * createNodeConnection.
	 */
	public synchronized void setEncryptionForAllConnections(boolean encrypted)
	{
		if (connections != null)
		{
			Enumeration conns = connections.elements();
			if (conns != null)
			{
				NodeConnection conn = null;
				
				while(conns.hasMoreElements())
				{
					conn = (NodeConnection)conns.nextElement();
					conn.setEncryptedTransfer(encrypted);
				}
			}
		}
	}

	public synchronized void destroy()
	{
		qnext.external.services.lib.external.util.e.MemoryUtils.destroy(connections);
		connections = null;
	}
}
