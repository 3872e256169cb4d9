/*
 * Runs the client side of the file sharing service inside the host's panel. initializeClient
 * creates a ClientManager with this object as its ClientFactory, opens the first connection and
 * registers this object as that connection's NetworkDataReceiver. newClientObject builds each
 * FileClient along with a ClientConfig and lazily creates the ClientPool that every connection
 * shares. Objects that arrive through receiveObject are passed to that pool. closeClient tears
 * down the pool, the last ClientConfig and the manager before the base class shuts down.
 */
package qnext.external.services.file;

import java.awt.Dimension;

import javax.swing.JPanel;

import qnext.client.user.PeerServiceDescriptor;
import qnext.external.services.common.a.NetworkDataSender;
import qnext.external.services.common.a.NetworkDataReceiver;
import qnext.external.services.common.b.ClientFactory;
import qnext.external.services.file.client.ClientPool;
import qnext.external.services.file.client.FileClient;
import qnext.external.services.file.common.b.FileServiceResources;
import qnext.external.services.file.common.data.message.VersionChecker;
import qnext.services.DefaultClient;
import qnext.services.api.BroadcastNode;
import qnext.services.api.ClientAPI;
import qnext.services.api.CommonAPI;

public class FileShareClient extends DefaultClient implements NetworkDataReceiver, ClientFactory {

	/**
	 * Panel received in initializeClient; newClientObject puts it into every ClientConfig it
	 * builds.
	 */
	private JPanel component;
	/**
	 * Connection opened in initializeClient; onSearch reaches the GUI command set through it.
	 */
	private FileClient client;
	/**
	 * Created once by the first newClientObject call, shared by all connections, and destroyed in
	 * closeClient.
	 */
	private ClientPool clientPool;
    private qnext.external.services.common.b.ClientManager clientManager;
    /**
     * Replaced on every newClientObject call, so it holds only the latest connection's settings,
     * and only that one is destroyed in closeClient.
     */
    private qnext.external.services.file.common.ClientConfig environmentProperties;
    /**
     * Set only at the end of initializeClient; initializeSearchCriteria does nothing but trace
     * until it is true.
     */
    private boolean initialized = false;
    

    public String getName()
    {
        String name = FileServiceResources.getStaticString(FileServiceResources.IDS_CLIENT_NAME);
        if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CLN)
        	traceAPICall("getName");
        return name;
    }

    public String getIdentification()
    {
        if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CLN)
        	traceAPICall("getIdent");
        // The same identifier that FileShareService.getClientIdentification returns.
        return "PLFTCLNT";
    }

    public String getVersion()
    {
        // Service, client and configuration all report this one version string.
        String ver = VersionChecker.getVersionService();
        if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CLN)
        	traceAPICall("getVersion");
        return ver;
    }

    public Dimension getMinimumSize()
    {
        return qnext.external.services.file.common.b.LayoutConstants.SERVICE_MIN_SIZE;
    }

    /**
     * Always returns true. The object is handed to the shared pool without being inspected, so
     * clientPool must already exist, which requires newClientObject to have run.
     */
    public boolean receiveObject(NetworkDataSender client, qnext.external.services.common.b.PeerInfo server, int action, Object obj)
    {
        if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CLN)
        	traceAPICall("receiveObject");
        this.clientPool.addCommand(obj);
        return true;
    }

    public boolean initializeClient(BroadcastNode broadcastnode, JPanel jpanel, PeerServiceDescriptor peerservicedescriptor)
    {
        super.initializeClient(broadcastnode, jpanel, peerservicedescriptor);
        // DebugFlags.init has to run before the API_CALL_CLN check just below reads the flag.
        qnext.external.services.file.common.a.DebugFlags.init();
        if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CLN){
        	traceAPICall("initializeClient");
        }

        component = jpanel;
        clientManager = new qnext.external.services.common.b.ClientManager(this.api, this);
        // The connection opened with the default encryption state is cast to FileClient, the type
        // newClientObject builds. Registering this object as its receiver routes its data to
        // receiveObject.
        client = (FileClient)clientManager.addConnection(qnext.external.services.common.a.NodeConnectionManager.DEFAULT_ENCRYPTED_STATE, broadcastnode, this);
        client.setNetworkDataReceiver(this);
        initialized = true;

        return true;
    }
    
    public boolean parseData(BroadcastNode broadcastnode, Object obj)
    {
        if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CLN)
        	traceAPICall("parseData");
        try{
	           // PARSE_ERROR_IN_CLIENT makes the GUI show a version difference message; other results need
	           // nothing further here.
	           int parsed_result = clientManager.parseData(broadcastnode, obj);
	
	           if(parsed_result == qnext.external.services.common.b.ClientManager.PARSE_ERROR_IN_CLIENT)
	        	   ((FileClient)clientManager.getClient(broadcastnode)).getGuiClient().showVerDiffMessage();
	           return true;
        } catch (Exception e){
           return true;
        }
    }
        
   
    public void closeClient()
    {
    	 if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CLN)
    		 traceAPICall("closeClient");	
    	 
        // The pool goes first, then the last ClientConfig and the manager; the base class closes
        // last.
        clientPool.destroy();
        qnext.external.services.lib.external.util.e.ObjectUtils.destroy(environmentProperties);
        qnext.external.services.lib.external.util.e.ObjectUtils.destroy(clientManager);
        super.closeClient();
    }

    public void threadInitialized(BroadcastNode broadcastnode, Object hostName)
    {
    	 if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CLN)
    		 traceAPICall("threadInitialized");
		 
         // Extra connections opened here use encryption state false, unlike the default state used
         // in initializeClient. A null result is tolerated and then no receiver is set.
         qnext.external.services.common.b.PeerClient clientConnection = clientManager.addConnection(false, broadcastNode, this);
         if (clientConnection != null)
                 clientConnection.setNetworkDataReceiver(this);
	
    }

    /**
     * Failed and closing threads are only traced; no state changes.
     */
    public void threadFailed(Object obj)
    {
   	 if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CLN)
   		 traceAPICall("threadFailed");
    }

    public void threadClosing(Object obj)
    {
      	if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CLN)
    		 traceAPICall("threadClosing");
    }
    
    /**
     * Starts a content search based on the search criteria set via the "search" parameter.
     */
    public void initializeSearchCriteria(){
    	
    	 if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CLN) traceAPICall("initializeSearchCriteria");
    	
         /**
          * Start the "Search" phase only after the client successfully initialized
          */
         if (initialized) {
             // Nothing happens for a missing or empty "search" parameter; a value such as "report"
             // leads to onSearch("report").
             String search = this.api.getParam("search");
             /**
              * If a search criteria was defined (a non-empty String in the "search" parameter)
              */
             if(search!=null && search.length()>0){
            	  if (qnext.external.services.file.common.a.DebugFlags.CMD_CLN_SEARCH) qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD, "initializeSearchCriteria " + search);
                  /**
                   * Start the search with the keyword given as "search" parameter.
                   */
                  if (qnext.external.services.file.common.a.DebugFlags.CMD_CLN_SEARCH) qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD,
                              "initializeSearchCriteria start search with keyword" + search);
                  onSearch(search);
             }
         } else {
             qnext.external.services.debug.DebugTrace.traceln("Client API not initialized when performing search!");
         }
    }
    
    /**
     * Executes the search command of the GUI client
     *
     * @param strText the search keyword
     */
    private void onSearch(String strText)
    {
    	  // CMD_SEARCH_REQUEST_FROM_CORE is passed to the GUI command set with the keyword as its argument.
    	  client.getGuiClient().getGuiCommands().executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_SEARCH_REQUEST_FROM_CORE, strText);
    }

	/**
	 * Builds the per-connection FileClient. Each call creates a new ClientConfig carrying the
	 * panel, this class and this object as default client, plus the skin API when api is a
	 * ClientAPI.
	 */
	public qnext.external.services.common.b.PeerClient newClientObject(CommonAPI api, BroadcastNode node, Object pool) 
	{
       environmentProperties = new qnext.external.services.file.common.ClientConfig();
       environmentProperties.putProperty(qnext.external.services.file.common.ClientConfig.COMPONENT, this.component);
       environmentProperties.putProperty(qnext.external.services.file.common.ClientConfig.CLASS, this.getClass());
       environmentProperties.putProperty(qnext.external.services.file.common.ClientConfig.DEFAULT_CLIENT, this);
       /**
        * Define the implementation of the skin API
        */
       if(api instanceof ClientAPI){
    		 /** The API specific for Client mode */
    		 ClientAPI clientAPI = (ClientAPI) api;
    		 environmentProperties.putProperty(qnext.external.services.file.common.ClientConfig.SKIN_API, clientAPI.skin);
    	 } 
      
	   // The pool is created once and shared by all connections; it must exist before the client
	   // object, which receives it, and is started only after that object is built.
	   boolean newPool = clientPool == null;
	   if (newPool)
		   clientPool = new ClientPool(clientManager);
       // The FileClient receives the shared pool and the current ClientConfig, so the properties
       // above must be filled before this line.
       FileClient clientObj = new FileClient((ClientAPI)api, node, clientPool, environmentProperties, this.descriptor);
       if (newPool)
    	   clientPool.start();         
       
      return clientObj;
	}

	/**
	 * The flag is checked again here even though callers test it too. Output is "Cln: <name>:
	 * <current millis>".
	 */
	private final static void traceAPICall(String info){

		if(qnext.external.services.file.common.a.DebugFlags.API_CALL_CLN) {
    	    long curr_t = System.currentTimeMillis();
    	    qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_API_CALL, "Cln: "+info+": "+curr_t);
        }
	}

}
