/*
 * One client per broadcast node of the jukebox service. init builds, connects and starts a JBGraph
 * that shares the service's node set and dynamic filter. It puts the ObjectIO pins, the node set,
 * this client and a KFileTransfer into the graph's environment. Byte arrays from the network go to
 * the out pin installed through ObjectIO.setOutPin. Objects the graph pushes into ObjectIO's input
 * pin are sent back out, rotating over the node connections. destroy tears down the graph and the
 * pins.
 */
package qnext.external.services.jukebox.a;

import qnext.external.services.common.base.KBaseClient;
import qnext.external.services.common.data.e.DynamicNodeSet;
import qnext.external.services.common.data.Duid;
import qnext.external.services.common.data.interf.ObjectReceiver;
import qnext.external.services.common.data.interf.PinHolder;
import qnext.external.services.common.data.treemodel.TuidCatalog;
import qnext.external.services.common.network.filetransfer.KFileTransfer;
import qnext.external.services.jukebox.KJBService;
import qnext.external.services.jukebox.common.a.MediaLibrary;
import qnext.external.services.lib.a.a.FilterState;
import qnext.services.api.BroadcastNode;
import qnext.services.api.CommonAPI;

public class JukeboxClient extends KBaseClient implements qnext.external.services.lib.external.util.e.Destroyable, qnext.external.services.common.network.ObjectReceiver
{
	/**
	 * Pin pair handed to the graph. Its input pin forwards to sendOnNextChannel, and setOutPin
	 * stores the receiver in the enclosing client's outPin field, not in this object.
	 */
	public class ObjectIO implements PinHolder, qnext.external.services.lib.external.util.e.Destroyable
	{
		private ObjectReceiver inPin = new ObjectReceiver()
		{
			public void receiveObject(Object object)
			{
				JukeboxClient.this.sendOnNextChannel( object );
			}
		};
		
		public ObjectReceiver getInPin()
		{
			return inPin;
		}

		public void setOutPin(ObjectReceiver outPin)
		{
			JukeboxClient.this.outPin = outPin;
		}
		
		/**
		 * Only the input pin is destroyed here; JukeboxClient.destroy clears the enclosing outPin.
		 */
		public void destroy()
		{
			qnext.external.services.lib.external.util.e.MemoryUtils.destroy( inPin );
			inPin = null;
		}
	}
	
	private qnext.external.services.lib.a.a.BuildGraph graph;
	
	private DynamicNodeSet nodeSet;
	
	private ObjectReceiver outPin;
	
    private KJBService jbService;    
    
    private ObjectIO objectIO = new ObjectIO();
    
    //tinklo kanalai
    private int lastChannelUsed = 0;    

    private qnext.external.services.common.data.f.NodeViewer nodeViewer;

    public JukeboxClient( CommonAPI comapi, BroadcastNode bnode, Object obj )
	{
		super( comapi, bnode );		
        
		// Throws ClassCastException when the service object is not a KJBService.
		jbService = ( KJBService )obj;
        // Network data for this client arrives in receiveObject below.
        setNetworkDataReceiver( this );
	}
    
    protected boolean init()
    {
    	//sukuriami grafai
    	boolean bRet = buildGraph();
    	
        // On failure the base init is skipped and false is returned.
        if( false == bRet )
        {
			qnext.external.services.debug.DebugTrace.traceErr( "Could not build network graph in " + getClass().getName() );
        	return false;
        }

        return super.init();
    }

	/**
	 * Returns true only when connect reports CONNECTED and start then reports RUNNING; an
	 * exception from the JBGraph constructor gives false.
	 */
	private boolean buildGraph()
	{
		// Shared with the service, so every client graph works on the same node set and dynamic
		// filter.
		nodeSet = jbService.getSendNodeSet();

		try
		{
			graph = new JBGraph( objectIO.getClass() );
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
			return false;
		}
		
		// The graph constructor returned normally, so graph is set here.
		graph.setDynamicFilter( nodeSet.getDynamicFilter() );
    	
   	 	qnext.external.services.lib.a.a.EnvironmentSide iGrC = graph.getEnvironmentOuterSide();
   	 	
   	 	iGrC.setEnvironmentVariable( objectIO );
   	 	iGrC.setEnvironmentVariable( nodeSet );
   	 	iGrC.setEnvironmentVariable( this );
   	 	
   	 KFileTransfer fileTransfer = new KFileTransfer();
   	 fileTransfer.init( api );
   	 
   	iGrC.setEnvironmentVariable( fileTransfer );
   	 
   	 // Maps a Duid to Media.TUID when the library finds a resource for a Uid built from the Duid's
   	 // long value, and to null otherwise; a Duid matching no library resource yields null.
   	 TuidCatalog javaBuild = new TuidCatalog()
   	 {
		public qnext.external.services.common.data.Tuid findTuid( Duid duid )
		{
			MediaLibrary manager = MediaLibrary.getInstance();
			
			qnext.external.services.jukebox.common.a.UidFactory.Uid uid = new qnext.external.services.jukebox.common.a.UidFactory.Uid( duid.longValue() );
			
			Object ret = manager.getResourceByUid( uid );
			
			qnext.external.services.common.data.Tuid duidDB;
			
			if( null != ret )
			{
				duidDB = qnext.external.services.jukebox.common.f.a.Media.TUID;
			}
			else
			{
				duidDB = null;
			}
			
			return duidDB;
		} 
    	 };
    	 
    	 nodeSet.getDuidParentNodeRelation().setCatalog( javaBuild );
    	 
   	 // start is attempted only after a CONNECTED state; a failed connect leaves bRet false and the
   	 // graph unstarted.
   	 FilterState state = graph.connect();
           
   	 boolean bRet = FilterState.CONNECTED == state;
    	 
   	 if( true == bRet )
         {
                    state = graph.start();
           
                    bRet = FilterState.RUNNING == state;
         }
   	 
   	 // The node viewer exists only under the debug tag, and destroy checks the same tag.
   	 if( true == qnext.external.services.common.DebugTags.DBG_NODE_VIEWER_TAG )
   	 {
   		 nodeViewer = new qnext.external.services.common.data.f.NodeViewer( nodeSet, null );
   		 nodeViewer.registerGlobalKeyListener();
   	 }
	     
		return bRet;
	}
	
    /**
     * Only byte arrays are accepted. They go to outPin and the method returns true; any other
     * message is traced and returns false. outPin has to be installed through ObjectIO.setOutPin
     * before the first byte array arrives.
     */
    public boolean receiveObject( qnext.external.services.common.network.NetworkDataSender network, qnext.external.services.common.base.ClientInfo config, int channel, Object message )  
 	{
 		boolean bRet = false;
       
 		if( message instanceof byte[] )
 		{
 			outPin.receiveObject( message );
 			bRet = true;
 		}
 		else
 		{
 			qnext.external.services.debug.DebugTrace.traceErr( "Object in the server" );
 		}

 		return bRet;
 	}

 
 /**
  * Rotates over the connections. With 3 connections and the counter at 1, this call uses 2; the
  * next call reaches 3, which resets to 0. The first call after construction uses 1, or 0 when
  * there is only one connection.
  */
 protected void sendOnNextChannel( Object object )
 {
	int idToUse; 
	
    // round-robin over the node connections
    synchronized( this )
    {
    	// The increment, bound check and read share one lock, so concurrent senders each take a
    	// separate step of the rotation.
    	lastChannelUsed++;
       
    	int connCount = nodeConnectionManager.getNodeConnectionsCount();
    	
    	if( lastChannelUsed >= connCount )
    	{
    		lastChannelUsed = 0;
    	}
       
    	idToUse = lastChannelUsed;
    }
	
    // The send happens outside the lock, so a slow send does not block other callers from choosing
    // a channel.
    networkDataSender.sendObject( idToUse, object );		
 }
	
    public void destroy()
    {
    	if( true == qnext.external.services.common.DebugTags.DBG_NODE_VIEWER_TAG )
    	{
    		if( null != nodeViewer )
    		{
    			nodeViewer.destroy();
    		}
    	}
    	
    	// Graph and pins are destroyed together and then nulled, so a later call cannot reach them
    	// through these fields.
    	qnext.external.services.lib.external.util.e.MemoryUtils.destroy( new Object[] { graph, objectIO } );
    	
    	graph = null;
    	objectIO = null;
    	
    	outPin = null;
    }
}
