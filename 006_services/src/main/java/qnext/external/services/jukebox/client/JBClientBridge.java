/*
 * Connects a jukebox client to its server peer and runs the client-side processing graph between
 * the network and the UI. init builds a KJBBuildGraph and publishes the objects the graph needs as
 * environment variables: the client, a cache-backed NodeSet, file transfer, cookie, optional zone
 * config and this bridge. It then connects and starts the graph. Byte arrays from the network go
 * through receiveObject into outPin, which the graph sets through ObjectIO; objects the graph
 * pushes into ObjectIO's inPin leave through sendOnNextChannel, which rotates over the node
 * connections. destroy tears down the graph, node set, ObjectIO and cache on the Swing event
 * thread.
 */
package qnext.external.services.jukebox.client;

import javax.swing.SwingUtilities;

import qnext.external.services.common.b.AssetCache;
import qnext.external.services.common.b.AssetCacheBase;
import qnext.external.services.common.base.KBaseClient;
import qnext.external.services.common.data.c.NodeSet;
import qnext.external.services.common.data.f.NodeViewer;
import qnext.external.services.common.data.interf.ObjectReceiver;
import qnext.external.services.common.data.interf.PinHolder;
import qnext.external.services.common.network.filetransfer.KFileTransfer;
import qnext.external.services.jukebox.KJBClient;
import qnext.external.services.jukebox.client.a.KJBBuildGraph;
import qnext.external.services.jukebox.client.data.KJBClientCookie;
import qnext.external.services.jukebox.common.config.KJBClientServerZoneConfiguration;
import qnext.external.services.lib.a.a.EnvironmentSide;
import qnext.services.api.BroadcastNode;
import qnext.services.api.ClientAPI;
import qnext.services.api.CommonAPI;

/**
 * 
 * The job of this KClient descendent is to establish the connection to the 
 * KJBSErver and enable comminucation using this connection.
 */
public class JBClientBridge extends KBaseClient
	implements qnext.external.services.lib.external.util.e.Destroyable, qnext.external.services.common.network.ObjectReceiver
{
	/**
	 * Owner service passed in as userData; buildGraph reads its service descriptor, config store
	 * and client API.
	 */
	private KJBClient jbClient;
	/**
	 * Graph entry point for network data; the graph sets it through ObjectIO.setOutPin and
	 * receiveObject forwards into it.
	 */
	private ObjectReceiver outPin;

	private NodeSet nodeSet;

	private KJBBuildGraph graph;

	private NodeViewer nodeViewer;

	//need co-synchronized destroy / buildup operations
	private int destroyState = STATE_NOT_DESTROYED;

	//need to do destroy in sync with mouse events. Reserve a flag that tells 
	//if i'm reached in an event disp thread and i have a pending destroy op
	private boolean isPendingDestroyFromSwingThread;

	//shared cache, reached directly from the client side
	private AssetCache cache;

	/**
	 * Handed to the graph twice: its class goes to the KJBBuildGraph constructor and the instance
	 * becomes an environment variable, giving the graph its pins.
	 */
	private ObjectIO objectIO = new ObjectIO();
	
	/**
	 * Constructor for JBClientBridge.
	 * 
	 * @param api
	 * @param node
	 */
	public JBClientBridge(CommonAPI api, BroadcastNode node, Object userData)
	{
		super(api,node);
		jbClient = (KJBClient)userData;
		// Incoming network objects are routed to receiveObject below.
		setNetworkDataReceiver(this);
	}

	//---------------------------------------------------------------------------------------------
	protected boolean init()
	{
		// The graph must be up before base initialisation; if building fails, super.init() is
		// never called.
		if(false == buildGraph())
		{
			qnext.external.services.debug.DebugTrace.traceErr("Could not build client graph " + getClass().getName());
			return(false);
		}
		return(super.init());
	}

	//connects the graph and encapsulate the grap
	private boolean buildGraph()
	{
		new qnext.external.services.jukebox.common.f.a.ChunkNodeRegistry();
		int localID = jbClient.getServiceDescriptor().getLocalID();
		// The key joins the service identification, the remote peer user ID and the local ID, so
		// each peer and local service pair gets its own cache; for example "S" + "P" + 3 gives
		// "SP3".
		String clientCacheKey = jbClient.getConstant().getServiceIdentification() +
			getRemotePeerUserID() + localID;
		cache = qnext.external.services.common.b.AssetCacheFactory.receiver(api, clientCacheKey);
		// A missing cache is only traced; building continues with it.
		if(null == cache)
		{
			String name = getClass().getName();
			qnext.external.services.debug.DebugTrace.traceErr("Without cache in " +  name);
		}
		qnext.external.services.jukebox.common.d.CacheConfigurator cacheConfig = new qnext.external.services.jukebox.common.d.CacheConfigurator();
		cacheConfig.initCache((AssetCacheBase)cache);

		nodeSet = new NodeSet(cache);
		try
		{
			graph = new KJBBuildGraph(objectIO.getClass());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return(false);
		}

		final ClientAPI clientApi = jbClient.getClientApi();
		// All of these are published before connect() and start() run below.
		EnvironmentSide bi = graph.getEnvironmentOuterSide();
		bi.setEnvironmentVariable(jbClient);
		bi.setEnvironmentVariable(jbClient.getComponent());
		bi.setEnvironmentVariable(objectIO);
		bi.setEnvironmentVariable(nodeSet);
		bi.setEnvironmentVariable(clientApi.resource);
		bi.setEnvironmentVariable(clientApi.skin);
		bi.setEnvironmentVariable(clientApi); 
		bi.setEnvironmentVariable(this); 
		KFileTransfer fileTransfer = new KFileTransfer();		
		fileTransfer.init(api);
		bi.setEnvironmentVariable(fileTransfer); 

		KJBClientCookie cookie = (KJBClientCookie)jbClient.getConfigStore().getCookieConfig();
		bi.setEnvironmentVariable(cookie); 

		//add additional server params if existing
		KJBClientServerZoneConfiguration zone = (KJBClientServerZoneConfiguration)jbClient.
			getConfigStore().getClientServerConfig();
		// Zone config is optional; when present, its key also becomes the cache password.
		if(null != zone)
		{
			bi.setEnvironmentVariable(zone); 
			cacheConfig.setPassword(zone.getKey());
		}

		boolean result = false;
		try
		{
			// Start is tried only if connect reports CONNECTED, and success requires RUNNING; an
			// exception from either makes the build fail.
			qnext.external.services.lib.a.a.FilterState result1 = graph.connect();

			result = (qnext.external.services.lib.a.a.FilterState.CONNECTED == result1);
			if(true == result)
			{
				qnext.external.services.lib.a.a.FilterState result2 = graph.start();
				result = (qnext.external.services.lib.a.a.FilterState.RUNNING == result2);
			}
		}catch(Exception e)
		{
			qnext.external.services.debug.DebugTrace.traceErr(e);
			result = false;
		}
		
		// The debug node viewer is created whatever the connect result.
		if(true == qnext.external.services.common.DebugTags.DBG_NODE_VIEWER_TAG)
		{
		    nodeViewer = new NodeViewer(nodeSet, clientApi.skin);
		    nodeViewer.registerGlobalKeyListener();	    
		}
		
		return(result);
	}

	//incomming from network
	public boolean receiveObject(qnext.external.services.common.network.NetworkDataSender connection,
			qnext.external.services.common.base.ClientInfo peer,
			int messageCode,
			Object message)
	{
		boolean result = false;
		// Only raw byte arrays reach the graph, and connection, peer and messageCode are not used;
		// any other object is traced and reported as not handled (false).
		if(message instanceof byte[])
		{
			//handed over to the client graph
			outPin.receiveObject(message);
			result = true;
		}else
		{
			qnext.external.services.debug.DebugTrace.traceErr("Object in the server");
		}
		return(result);
	}

	/**
	 * Pin holder for the graph: objects it receives on inPin are sent to the network, and the pin
	 * it is given becomes the bridge's outPin.
	 */
	public class ObjectIO
		implements PinHolder, qnext.external.services.lib.external.util.e.Destroyable
	{
		private ObjectReceiver inPin = new ObjectReceiver()
		{
			public void receiveObject(Object obj)
			{
				sendOnNextChannel(obj);
			}
		};

		public ObjectReceiver getInPin()
		{
			return(inPin);
		}

		public void setOutPin(ObjectReceiver pin)
		{
			outPin = pin;
		}

		public void destroy()
		{
			qnext.external.services.lib.external.util.e.MemoryUtils.destroy(inPin);
			inPin = null;
		}
	}

	/**
	 * Index of the node connection used for the last send; it is advanced under this object's
	 * lock.
	 */
	private int lastChannelUsed = 0;

	protected void sendOnNextChannel(Object message)
	{
		synchronized(this)
		{
			// Round robin: with 3 connections and a start of 0, the sends use 1, 2, 0, 1 and so
			// on; with one connection or none, the index stays 0.
			lastChannelUsed++;
			int channesCount = nodeConnectionManager.
				getNodeConnectionsCount();
			if(lastChannelUsed >= channesCount)
			{
				lastChannelUsed = 0;
			}
		}

		// Only the index update is serialised; the send itself is outside the synchronized block.
		networkDataSender.sendObject(lastChannelUsed, message);
		return;
	}

	public void performSearch(String input)
	{
		// The data-commandable object comes from the graph's inner environment side; a
		// DataException from the search is printed and swallowed.
		qnext.external.services.lib.a.a.EnvironmentSide bi = graph.getEnvironmentInnerSide();

		qnext.external.services.common.data.interf.IDataCommandable dc = 
            (qnext.external.services.common.data.interf.IDataCommandable) 
            bi.getEnvironmentVariableOfClass(qnext.external.services.common.data.interf.IDataCommandable.class);
        
		qnext.external.services.jukebox.client.a.ClientNodesManager jbcnm = graph.getClientNodesManager();
		try
		{
			jbcnm.performSearch(input, dc);
		}
		catch(qnext.external.services.common.data.b.DataException e)
		{
			e.printStackTrace();
		}
	}

	//===============================================================
	public void destroy()
	{
		// Second pass: the call queued below runs on the event thread with the pending flag set,
		// clears the flag and falls through to clean-up.
		if(true == SwingUtilities.isEventDispatchThread() && 
				true == isPendingDestroyFromSwingThread)
		{
			isPendingDestroyFromSwingThread = false;
		}else
		{
			if(STATE_NOT_DESTROYED == destroyState)
			{
				synchronized(this)
				{
					// Checked again under the lock so that only one caller marks the bridge
					// destroyed.
					if(STATE_NOT_DESTROYED == destroyState)
					{
						destroyState = STATE_DESTROYED; //mark as being destroyed
						// Off the event thread, clean-up is deferred to it through invokeLater; on
						// the event thread it runs immediately below.
						if(false == SwingUtilities.isEventDispatchThread())
						{
							isPendingDestroyFromSwingThread = true;
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									JBClientBridge.this.destroy();
								}
							});

							//schedule destroy on event dispatch thread
							return;
						} 
						//else destroy right here
					}
				}
			}else if(STATE_DESTROYED == destroyState)
			{
				return; //destroyed already 
			}
		}

		//clean up
		if(true == qnext.external.services.common.DebugTags.DBG_NODE_VIEWER_TAG)
		{
			if(null != nodeViewer)
			{
				nodeViewer.destroy();
			}
		}

		// Graph, node set and ObjectIO are destroyed together; the cache is then handed back to
		// the factory and the references are dropped.
		qnext.external.services.lib.external.util.e.MemoryUtils.destroy(new Object[] {graph, nodeSet , objectIO});

		qnext.external.services.common.b.AssetCacheFactory.release(cache);
		
		graph = null;
		objectIO = null;
		outPin = null;
	}


}
