/*
 * Runs the photo sharing service inside the DefaultServer framework. initializeService must run
 * first: it sets up the client manager, loads the native library, reads the XML configuration,
 * builds the filter over the root album and the cached node set it filters, and computes the
 * search keywords. threadAdded, parseData and threadRemoved then route each broadcast node's
 * connection and data through the client manager, and the clients share one ServiceData.
 * closeService releases these resources. The identification getters read the shared PhotoConstants
 * singleton and return null instead of throwing.
 */
package qnext.external.services.sphoto;

import javax.swing.Icon;

import qnext.external.services.common.base.KBaseClient;
import qnext.external.services.common.c.ConfigClassProvider;
import qnext.external.services.common.c.ConfigPeer;
import qnext.external.services.common.c.ConfigStore;
import qnext.external.services.common.c.ConfigParams;
import qnext.external.services.common.data.e.DynamicNodeSet;
import qnext.external.services.lib.e.a.f.Disposer;
import qnext.external.services.sphoto.common.NativeLibrary;
import qnext.external.services.sphoto.common.PhotoConstants;
import qnext.external.services.sphoto.sharer.data.AdvertSearchConfiguration;
import qnext.external.services.sphoto.sharer.data.SharerConfiguration;
import qnext.external.services.sphoto.sharer.data.SharerDataFilter;
import qnext.services.DefaultServer;
import qnext.services.api.BroadcastNode;
import qnext.services.api.CommonAPI;

/**
 * Acts as its own config class provider and config peer, and as the client creator passed to
 * ClientManager in initializeService.
 */
public class PhotoService extends DefaultServer implements ConfigClassProvider, qnext.external.services.common.base.ClientCreator, ConfigPeer {
	/**This inner class wraps the data used by this service.*/
	public class ServiceData {
		/**The set of nodes to broadcast.*/
		public DynamicNodeSet sendNodeSet;

		/**The constructor.*/
		public ServiceData(DynamicNodeSet fileNodeSet) {
			sendNodeSet = fileNodeSet;
		}
	}

	/**The file manager.*/
	private SharerDataFilter staticSharerConnection;

	/**The keywords handler of the shared albums.*/
	private qnext.external.services.sphoto.sharer.data.AdvertKeywords searchKeywords;

	/**The set of nodes broadcast by this service.*/
	private DynamicNodeSet sendNodeSet;

	/**The data wrapper of this service.*/
	private ServiceData serviceData;

	/**The object that supports clients communications.*/
	private qnext.external.services.common.base.ClientManager clientManager;

	/**The constants of this service.*/
	private final static PhotoConstants CONSTANTS;
	static {
		// This runs once when the class loads, before CONSTANTS is read, so whatever
		// Disposer.addShortKeyJVM sets up is in place before any getter runs.
		Disposer.addShortKeyJVM();
		PhotoConstants cons;
		try {
			cons = (PhotoConstants)PhotoConstants.getConstants();
		} catch(Throwable trw) {
			trw.printStackTrace();
			cons = null;
		}
		// If getConstants throws, CONSTANTS stays null, so every getter that reads it hits a
		// NullPointerException, catches it and returns null.
		CONSTANTS = cons;
	}
	/**
	The node viewer used for debugging.
	*/
	private qnext.external.services.common.data.f.NodeViewer nodeViewer;
	//
	// Classes in this server.
	//
	/**The class of the configuration of this server. It is created by the configuration loader.*/
	static Class sharerConfigClass;

	/****************************************************************************************
	* This section contains the method of DefaultServer that must be overriden.
	****************************************************************************************/

	public Class getConfigClass() {
		// The class is looked up once and then reused, and getServerConfigParams fills the same
		// field; a missing class surfaces as NoClassDefFoundError from classForName.
		return sharerConfigClass==null? (sharerConfigClass = classForName("qnext.external.services.sphoto.sharer.data.SharerConfiguration")) : sharerConfigClass;
	}

	public String getName() {
		String nameService;
		try {
			// The display name comes from the localized skin strings, not from CONSTANTS.
			nameService = qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.getStaticString(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_SERVICE_NAME);
		} catch(Throwable trw) {
			trw.printStackTrace();
			nameService = null;
		}
		return nameService;
	}

	public String getIdentification() {
		String idService;
		try {
			// Like the getters below, this turns any failure into a printed stack trace and a null
			// result.
			idService = CONSTANTS.getServerIdentification();
		} catch(Throwable trw) {
			trw.printStackTrace();
			idService = null;
		}
		return idService;
	}

	public String getVersion() {
		String version;
		try {
			version = CONSTANTS.getServerVersion();
		} catch(Throwable trw) {
			trw.printStackTrace();
			version = null;
		}
		return version;
	}

	public String getClientIdentification() {
		String clientID;
		try {
			clientID = CONSTANTS.getClientIdentification();
		} catch(Throwable trw) {
			trw.printStackTrace();
			clientID = null;
		}
		return clientID;
	}

	public String getClientVersion() {
		String clientVersion;
		try {
			clientVersion = CONSTANTS.getClientVersion();
		} catch(Throwable trw) {
			trw.printStackTrace();
			clientVersion = null;
		}
		return clientVersion;
	}

	public String getConfigurationIdentification() {
		String configID;
		try {
			configID = CONSTANTS.getConfigIdentification();
		} catch(Throwable trw) {
			trw.printStackTrace();
			configID = null;
		}
		return configID;
	}

	public String getConfigurationVersion() {
		String configVersion;
		try {
			configVersion = CONSTANTS.getConfigurationVersion();
		} catch(Throwable trw) {
			trw.printStackTrace();
			configVersion = null;
		}
		return configVersion;
	}

	public Icon getConfigurationIcon() {
		try {
			// The icon is resolved against the runtime class of this server.
			return CONSTANTS.getImageIcon(getClass());
		} catch(Throwable trw) {
			trw.printStackTrace();
			return null;
		}
	}

	public String getContentSearchData() {
		String widths;
		try {
			// searchKeywords is only assigned near the end of initializeService, so before that,
			// or after an earlier failure there, this returns null.
			widths = searchKeywords.getKeywords();
		} catch(Throwable trw) {
			trw.printStackTrace();
			widths = null;
		}
		return widths;
	}

	public boolean initializeService(String identification, String server) {
		// The superclass runs first so that api, used by ClientManager and the cache factory
		// below, is set up.
		super.initializeService(identification, server);
		boolean res = true;
		try { // std try block for the initialization of the server
			// 1. Connection manager creation
			clientManager = new qnext.external.services.common.base.ClientManager(api, this);
			// 2. Library loading
			NativeLibrary.init();
			// 3. Server configurer
			ConfigStore cl;
			try {
				cl = new qnext.external.services.common.c.XmlConfigStore(this, null, getServerConfigParams());
			} catch (Throwable trw) {
				(trw).printStackTrace();
				// A null store makes loadConfig below throw, which the outer catch turns into a
				// false result.
				cl = null;
			}
			
			cl.loadConfig();
			SharerConfiguration sharerConfig = (SharerConfiguration)cl.getServerConfig();
			

			// The new instance is not kept; only the act of constructing it happens here.
			new qnext.external.services.sphoto.common.c.a.PhotoNodeTypes();
			
			// 4.2 Keywords handler
			qnext.external.services.sphoto.sharer.data.a.Album rootAlbum = sharerConfig.getRootAlbum();


			// 4.1 File manager
			staticSharerConnection = new SharerDataFilter(rootAlbum);


			// A null cache is only logged; initialization goes on and passes null to initCache and
			// to the node set.
			qnext.external.services.common.b.AssetCache cache = qnext.external.services.common.b.AssetCacheFactory.sender(api, CONSTANTS.getServiceIdentification());
			if((null == cache)) {
				String clName = (getClass()).getName();
				System.out.println("Without cache in "+clName);
			}
			qnext.external.services.sphoto.common.a.CacheConfigurator.initCache(cache);
			sendNodeSet = new DynamicNodeSet(cache);
			// This is the same filter object that closeService destroys, so both share its
			// lifetime.
			sendNodeSet.setDynamicFilter(staticSharerConnection);

			// This one wrapper is handed to every client created in threadAdded, so all clients
			// see the same node set.
			serviceData = new ServiceData(sendNodeSet);
			searchKeywords = new qnext.external.services.sphoto.sharer.data.AdvertKeywords(sharerConfig.getRootAlbum(), new AdvertSearchConfiguration());
			// Keywords are computed once here from the root album; later calls to
			// getContentSearchData return this result.
			searchKeywords.updateKeywords();
		} catch(Throwable trw) { // std catch block for the initialization of the server
			trw.printStackTrace();
			// Fields assigned before the failure stay set, so closeService can still meet a partly
			// built service.
			res = false;
		} // std catch block for the initialization of the server
		// The debug viewer is created even when initialization failed, in which case sendNodeSet
		// may still be null.
		if(true == qnext.external.services.common.DebugTags.DBG_NODE_VIEWER_TAG) {
			 nodeViewer = new qnext.external.services.common.data.f.NodeViewer(sendNodeSet, null);
			 nodeViewer.registerGlobalKeyListener();
		}
		return res;
	}

	public void closeService() {
	    try {
	    	if(true == qnext.external.services.common.DebugTags.DBG_NODE_VIEWER_TAG) {
	    		if(null != nodeViewer) nodeViewer.destroy();
	    	}

	    	// All steps sit in one try, so a throw here, for example from a field left null by a
	    	// failed initialization, skips every later release step.
	    	staticSharerConnection.destroy();
	    	clientManager.destroy();
			qnext.external.services.common.b.AssetCacheFactory.release(sendNodeSet.getCache());
			qnext.external.services.lib.image.a.ImageLoaderManager.getInstance().closeAllImageLoaders();
			NativeLibrary.close();
	    } catch(Throwable trw) {
	    	trw.printStackTrace();
	    }
	}

	public boolean parseData(BroadcastNode brNode, Object data) {
		boolean result = true;
	    try {
	    	// Data is handed to the client registered for this node; unknown nodes are only traced
	    	// by remote peer ID.
	    	KBaseClient client = clientManager.getClient(brNode);
            if(null != client) {
				client.parseData(brNode, data);
			} else {
				qnext.external.services.debug.DebugTrace.traceErr("Cannot find the user with ID "+qnext.external.services.common.base.ClientManager.getRemotePeerID(api, brNode));
			}
	    } catch(Throwable trw){
	    	trw.printStackTrace();
		}
		// The result is always true, even when no client was found or parsing threw.
		return result;
	}

	public void threadAdded(BroadcastNode brNode, int event) {
		try {
			// The false flag and the shared serviceData go to the client manager, and the result
			// is cast to KPSClient, the type newClientObject builds.
			KPSClient client = (KPSClient) clientManager.addConnection(false, brNode, serviceData);
			if(null != client) {
				// Each client is registered as the receiver of its own network data.
				client.setNetworkDataReceiver(client);
				// The superclass is notified only when a client was created, so a failed
				// connection never reaches it.
				super.threadAdded(brNode, event);
				return;
			}
		} catch(Throwable trw) {
		    trw.printStackTrace();
		}
	}

	public void threadRemoved(BroadcastNode brNode, int event) {
		try {
			// The connection is dropped from the client manager before the superclass is told the
			// node is gone.
			clientManager.removeConnection(brNode);
			super.threadRemoved(brNode, event);
		} catch(Throwable trw){
	    	trw.printStackTrace();
		}
	}

	public qnext.external.services.common.base.KBaseClient newClientObject(CommonAPI api, BroadcastNode node, Object user) {
		KPSClient client = null;
		try {
			// A constructor exception is printed and null is returned.
			client = new KPSClient(api, node, user);
		} catch (Exception e) {
			(e).printStackTrace();
		}
		return client;
	}

	/**
	Returns the class instance holding the attributes of this server.*/
	protected ConfigParams getServerConfigParams() {
		// Pairs the lazily loaded configuration class with its XML tag for the XmlConfigStore
		// built in initializeService.
		return new ConfigParams((sharerConfigClass!=null?sharerConfigClass : (sharerConfigClass = classForName("qnext.external.services.sphoto.sharer.data.SharerConfiguration"))), qnext.external.services.sphoto.sharer.data.SharerConfiguration.CONFIGURATION_TAG);
	}

	public void setClientServerData(String configData) {
		// Client server data cannot be set on this service; only the inherited configurationData
		// value is read back.
		throw new IllegalStateException();
	}
	public String getClientServerData() {
		return configurationData;
	}

	public void setServerData(String serverData) {
		// Server data is read-only here as well; getServerData returns the inherited field.
		throw new IllegalStateException();
	}

	public String getServerData() {return serverData;}

	public void setCookieData(String cookieString) {
		throw new IllegalStateException();
	}
	public String getCookieData() {
		// Cookie data is supported in neither direction; both accessors throw.
		throw new IllegalStateException();
	}


	/**
	Search and loads a class by its name.
	@param name : A Java name
	@return     : the corresponding class
	*/
	static Class classForName(String name){
		// The checked ClassNotFoundException becomes an unchecked NoClassDefFoundError, so callers
		// can use this in field initializers and expressions.
		try {return Class.forName(name);}
		catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}
	}
}
