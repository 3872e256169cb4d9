/*
 * Runs the server side of file sharing. initializeService creates a ClientManager with this object
 * as its ClientFactory, builds a ServerPool on it, loads the stored configuration, feeds its
 * folder container to the pool and starts the pool. Each subscriber thread added later gets a
 * connection whose receiver is that pool; newClientObject wraps those connections. When the
 * explorer flag is on, pools are also kept in a static map by zone name so the static executeCmd
 * can reach them. closeService undoes this: it removes the map entry, destroys the manager, then
 * closes and destroys the pool.
 */
package qnext.external.services.file;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import qnext.external.services.common.b.ClientManager;
import qnext.external.services.common.b.ClientFactory;
import qnext.external.services.file.a.a.ServerPool;
import qnext.external.services.file.common.a.DebugFlags;
import qnext.external.services.file.common.b.FileServiceResources;
import qnext.external.services.file.common.data.message.VersionChecker;
import qnext.external.services.file.configurator.KFSConfigStorage;
import qnext.services.DefaultServer;
import qnext.services.api.BroadcastNode;
import qnext.services.api.CommonAPI;
import qnext.services.api.ResourceAPI;

/**
 * File sharing service
 */
public class FileShareService extends DefaultServer implements ClientFactory {

    /**
     * Resource path resolved relative to this class when the icon is loaded.
     */
    private static final String MAIN_ICON = "image/IconMain.png";
    /** Service display icon */
    private ImageIcon serviceIcon;
    /** Data Parser */
    private ConfigParser parser;
	/** Config Storage */
	private KFSConfigStorage configData;
    /** Server Pool */
    private ServerPool serverPool;
    /** Client Manager */
    private ClientManager clientManager;
    
    /**
     * Whether a global Map holding the running server pools by zone name is kept
     */
    private static final boolean USE_GLOBAL_SERVICE_MAP = DebugFlags.TOOL_DS_EXPLORER;
    /** Map of started services */
    private static Map mapService = null;
    
    /*** Public API Methods ***/

    /**
     * DS Service constructor
     */
    public FileShareService() {
        if(DebugFlags.API_CALL_SRV) traceAPICall("Construct");
    }

    /**
     * File Sharing [name].
     */
    public String getName() {
    	String name = FileServiceResources.getStaticString(FileServiceResources.IDS_FS_SERICE_NAME);
    	if(DebugFlags.API_CALL_SRV) traceAPICall("getName");
        return name; 
    }

    /**
     * Returns service short identifier [id].
     */
    public String getIdentification() {
    	if(DebugFlags.API_CALL_SRV) traceAPICall("getIdentification");
        // Matches FileShareClient.getIdentification.
        return "PLFTSRV";
    }

    /**
     * [version]
     */
    public String getVersion() {
        String ver = VersionChecker.getVersionService();
        if(DebugFlags.API_CALL_SRV) traceAPICall("getVersion");
        return ver;
    }
    
    /**
     * Returns client identifier
     */
    public String getClientIdentification() {
        if(DebugFlags.API_CALL_SRV) traceAPICall("getClientIden");
        // Matches the identifier FileShareClient reports.
        return "PLFTCLNT";
    } 

    /**
     * [version]
     */
    public String getClientVersion() {
        String ver = VersionChecker.getVersionService();
        if(DebugFlags.API_CALL_SRV) traceAPICall("getClientVersion");
        return ver;
    }
    
    /**
     * Returns configuration identification
     */
    public String getConfigurationIdentification() {
        if(DebugFlags.API_CALL_SRV) traceAPICall("getConfIden");
        // Matches FileShareConfiguration.getIdentification.
        return "PLFTCFG";
    }

    /**
     * [version]
     */
    public String getConfigurationVersion() {
        String ver = VersionChecker.getVersionService();
        if(DebugFlags.API_CALL_SRV) traceAPICall("getConfVersion");
        return ver;
    }

    /**
     * Initialize service
     */
    public boolean initializeService(String def, String server) {
        DebugFlags.init();
        qnext.external.services.a.b.Stopwatch timer = null;
        /* Start timing */
        if(DebugFlags.MEASURE_SRV) {
      	    // The timer exists only when MEASURE_SRV is set, and every later use checks the same
      	    // flag.
      	    timer = new qnext.external.services.a.b.Stopwatch(true);
        }
        /* Initilize Client Manager */
    	clientManager = new ClientManager(api, this);
    	if(DebugFlags.MEASURE_SRV) timer.reset(DebugFlags.DBG_STREAM_MEASURE, "Init Client Manager: ");
        /* Initilize Server Pool */
        serverPool = new ServerPool(clientManager, api);
    	if(DebugFlags.MEASURE_SRV) timer.reset(DebugFlags.DBG_STREAM_MEASURE, "Init Server Pool: ");
        /* Register the server pool in the global service map */
    	if(USE_GLOBAL_SERVICE_MAP) {
    	    if(mapService == null) {
    	    	// Created lazily by the first service to start, wrapped for synchronized access.
    	    	mapService = Collections.synchronizedMap(new HashMap());
    	    }
    	    /* Get USER ID and Zone */
    	    int userID = clientManager.getUserID();
    	    String zoneName = api.getZoneName();
    	    if(null!=DebugFlags.DBG_STREAM_DATA) 
    	    	qnext.external.services.debug.DebugTrace.traceln(DebugFlags.DBG_STREAM_DATA, "+++ Add service with id="+userID+"; name:"+zoneName);
    	    /* Add new entry into global service map */
    	    mapService.put(zoneName, serverPool);
    	}
        /* Load configuration */
		parser = new ConfigParser();    	
    	Object config = null;
		String strInit = null;
		// server wins when non-null; otherwise def. With both null nothing is loaded, config stays
		// null, no data module is created, and the pool still starts.
		if(server == null) {
			if(def != null) {
				strInit = def;
			}
		} else {
			strInit = server;
		}
		if(strInit != null) {
	    	config = parser.load(strInit);
		}
		if(DebugFlags.MEASURE_SRV) timer.reset(DebugFlags.DBG_STREAM_MEASURE, "Parse data: ");
    	/* Check if valid file list container returned */
		if(config != null && config instanceof KFSConfigStorage) {
			configData = (KFSConfigStorage)config;
			/* Get list of file names */
			qnext.external.services.file.common.data.config.KFSVirtualFolderManager container = configData.getContainer();
			/* Create datasource with file list defined */
			serverPool.createDataModule(container);
		}
		/* Start Server Pool */
        serverPool.start();
		if(DebugFlags.MEASURE_SRV) timer.reset(DebugFlags.DBG_STREAM_MEASURE, "Create DS: ");
	    else if(DebugFlags.API_CALL_SRV) traceAPICall("initialize");
	    
        return true;
    }

    /**
     * Close service
     */
    public void closeService() {
        try {
            if(USE_GLOBAL_SERVICE_MAP) {
            	/* Remove this service from the global service map */
        	    mapService.remove(api.getZoneName());
        	}
            // The manager is destroyed before the pool is closed and then destroyed. A
            // RuntimeException is logged and rethrown.
            qnext.external.services.lib.external.util.e.ObjectUtils.destroy(clientManager);
            serverPool.close();
            serverPool.destroy();
        	if(DebugFlags.API_CALL_SRV) traceAPICall("closeService");
        } catch (RuntimeException e) {
	        qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
	        throw e;
	    }
    }
    
    
    /**
     * Passes incoming data to the client manager
     */
    public boolean parseData(BroadcastNode broadcastnode, Object obj)
    {
        try{
           // The parse result is ignored here, unlike on the client side. Any exception is logged
           // and true is still returned.
           clientManager.parseData(broadcastnode, obj);
           return true;
        }
        catch(Exception exception){
           qnext.external.services.debug.DebugTrace.traceErr(exception, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
           return true;
        }
    }

    /**
     * [add subscriber]
     * 
     * @see DefaultServer#threadAdded(BroadcastNode,int)
     */
    public void threadAdded(BroadcastNode broadcastnode, int thread_id) {
        // The base class handles the thread first. The pool is passed both to addConnection and as
        // the receiver, and newClientObject casts that third argument to ServerPool.
        super.threadAdded(broadcastnode, thread_id);
        clientManager.addConnection(qnext.external.services.common.a.NodeConnectionManager.DEFAULT_ENCRYPTED_STATE, broadcastnode, serverPool).setNetworkDataReceiver(serverPool);
        if(DebugFlags.API_CALL_SRV) traceAPICall("threadAdded; client ID id "+thread_id);
    }

    /**
     * @return string to add to index
     */
    public String getContentSearchData() {
    	// The pool's file list becomes the search index text. The trace needs both MEASURE_SRV and
    	// API_CALL_SRV, since traceAPICall checks the latter.
    	String contentData = serverPool.getFileList();
        if(DebugFlags.MEASURE_SRV) traceAPICall("getContentSearchData");
        return contentData;
    }
    
    /**
     * implement wrapper around subscriber thread
     */
    public qnext.external.services.common.b.PeerClient newClientObject(CommonAPI apishell, BroadcastNode broadcastnode, Object obj_param) {
    	// obj_param must be a ServerPool; any other type throws ClassCastException.
    	return new qnext.external.services.file.a.FileClient(apishell, broadcastnode, (ServerPool)obj_param);
    }
    
    /**
     * @see DefaultServer#threadRemoved(BroadcastNode,int)
     */
    public void threadRemoved(BroadcastNode id, int thread_id) {
        try {
        	if(DebugFlags.API_CALL_SRV) traceAPICall("threadRemoved; client ID id "+thread_id);
        	super.threadRemoved(id, thread_id);
            // The connection is removed by node after the base class handles the thread. A
            // RuntimeException is logged and rethrown.
            clientManager.removeConnection(id);
        } catch (RuntimeException e) {
	        qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
	        throw e;
	    }
    }

    /**
     * @return return Icon
     */
    public Icon getConfigurationIcon() {
    	// Loaded on first request. Load errors are ignored; a missing icon logs a warning and
    	// stays null, so the next call tries again.
    	if(null == serviceIcon){
    		try{
    		    serviceIcon =   ResourceAPI.getImageIcon(this.getClass(),MAIN_ICON);
    		}
    		catch(Exception e){}

            if(null == serviceIcon)
                 qnext.external.services.debug.DebugTrace.traceErr("Cannot find File sharing icon: "+MAIN_ICON,qnext.external.services.debug.DebugTrace.TraceLevel.WARNING,false);
    	}
        if(DebugFlags.API_CALL_SRV) traceAPICall("getConfIcon");
        return serviceIcon;
    }

    /** Executes a command on the server pool of the given zone */
	public static final void executeCmd(String zone, int command, Object obj) {
		// Does nothing unless the explorer flag is on. An unknown zone logs a warning, and any
		// Throwable from the command is logged rather than propagated.
		if(USE_GLOBAL_SERVICE_MAP && DebugFlags.TOOL_DS_EXPLORER)
			try{
			    ServerPool server = (ServerPool)mapService.get(zone);
			    if(null != server) {
			    	server.executeCmd(command, obj);
			    } else {
				    qnext.external.services.debug.DebugTrace.traceErr("Cannot find server for zone:"+zone,
				    		qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
			    }
			} catch (Throwable t) {
				qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
			}
	}

    
    /*** Auxiliary Methods ***/
    
    /**
     * [check if api trace]
     * 
     * @param s
     */
    private static final void traceAPICall(String s) {
		// Output is "Srv: <name>: <current millis>".
		if(DebugFlags.API_CALL_SRV) {
		    long l = System.currentTimeMillis();
		    qnext.external.services.debug.DebugTrace.traceln(DebugFlags.DBG_STREAM_API_CALL, "Srv: "+s+": "+l);
		}
    }



}
