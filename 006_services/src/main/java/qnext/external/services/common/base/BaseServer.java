/*
 * Base class for a plugin's server side. Identification and version strings come from the
 * subclass's ServiceBase constants, and the configuration is loaded through an XmlConfigStore
 * built from the subclass's parameter sets. Each broadcast node is handed to a ClientManager that
 * keeps one client per remote peer. initializeService must succeed first, because it loads the
 * configuration and creates the client manager. After that, threadAdded and threadRemoved add and
 * drop node connections, and parseData routes incoming data to the peer's client.
 */
package qnext.external.services.common.base;

import javax.swing.Icon;

import qnext.external.services.common.ServiceBase;
import qnext.external.services.debug.DebugTrace;
import qnext.external.services.debug.DebugTrace.TraceLevel;
import qnext.services.DefaultServer;
import qnext.services.api.BroadcastNode;

/**
 * This is a basis object for a server. Do not use directly.
 *
 */
public abstract class BaseServer extends DefaultServer implements ClientCreator, ConstantProvider, qnext.external.services.common.c.ConfigPeer  {

	/**
	 * Created by initializeService with this server as its ClientCreator; it is null until then,
	 * and the node callbacks need it set.
	 */
	protected ClientManager clientManager = null;

	protected qnext.external.services.common.c.ConfigStore configStore;

	protected static final boolean toTRACE_API_CALL = false;


	/****** from DefaultServer **********/

	public String getIdentification() {
		// Each constant getter traces the error and returns null when getConstant or the lookup
		// throws, so callers must accept null.
		String ident = null;
		try {
			ident = getConstant().getServerIdentification();
		} catch (Throwable ex) {
			DebugTrace.traceErr( ex, TraceLevel.ERROR);
		}
		return (ident);
	}

	public String getVersion() {
		String version = null;
		try {
			version = getConstant().getServerVersion();
		} catch (Throwable ex) {
			DebugTrace.traceErr( ex, TraceLevel.ERROR);
		}
		return (version);
	}

	/**
	 * Builds the store only when none exists, from the subclass's client-server and server
	 * parameter sets, but reloads the configuration on every call.
	 */
	protected void initConfiguration() {
		if (null == configStore) {
			qnext.external.services.common.c.XmlConfigStore store;
			try {
				store = new qnext.external.services.common.c.XmlConfigStore(this, getClientServerConfigParams(), getServerConfigParams());
			} catch (Throwable ex) {
				ex.printStackTrace();
				store = null;
			}
			configStore = store;
		}
		configStore.loadConfig();
	}


	public String getClientIdentification()      {
		String ident = null;

		try {
			ident = getConstant().getClientIdentification();
		} catch (Throwable ex) {
			DebugTrace.traceErr( ex, TraceLevel.ERROR);
		}
		return (ident);
	}

	public String getClientVersion()      {
		String version = null;
		try {
			version = getConstant().getClientVersion();
		} catch (Throwable ex) {
			DebugTrace.traceErr( ex, TraceLevel.ERROR);
		}
		return (version);
	}

	public String getConfigurationIdentification()      {
		String ident = null;

		try {
			ident = getConstant().getConfigIdentification();
		} catch (Throwable ex) {
			DebugTrace.traceErr( ex, TraceLevel.ERROR);
		}
		return (ident);
	}

	public String getConfigurationVersion()      {
		String version = null;
		try {
			version = getConstant().getConfigurationVersion();
		} catch (Throwable ex) {
			DebugTrace.traceErr( ex, TraceLevel.ERROR);
		}
		return (version);
	}

	public Icon getConfigurationIcon() {
		// Unlike the string getters, this does not catch exceptions; the icon is looked up for the
		// runtime subclass.
		return getConstant().getImageIcon( this.getClass() );
	}



	/**Initializes the service.
	 *
	 * Calls the super implementation, then loads the configuration and creates the client manager.
	 *
	 * @param par_data String
	 * @param par_serverData String
	 * @return boolean
	 */
	public boolean initializeService(String par_data, String par_serverData) {
		// The configuration and client manager are set up only when the base initialization
		// succeeds; otherwise false is returned and both stay as they were.
		boolean res = super.initializeService(par_data, par_serverData);

		if (true == res) {
			initConfiguration();
			clientManager = new ClientManager(api, this);
		}
		return (res);
	}

	/** Closes the service.
	 */
	public void closeService() {
		try {
			super.closeService();
		} catch (Exception ex) {
			DebugTrace.traceErr(ex, TraceLevel.ERROR);
		}
	}


	public boolean parseData(BroadcastNode par_node,
			Object par_data) {
		try {
			// The client manager's result code is dropped, so this returns true whether or not a
			// client handled the data.
			clientManager.parseData(par_node, par_data);
		} catch (Exception ex) {
			DebugTrace.traceErr(ex, TraceLevel.ERROR);
		}
		return (true);
	}

	public void threadAdded(BroadcastNode par_node, int par_threadId) {
		try {
			super.threadAdded(par_node, par_threadId);

			// The encryption flag comes from the service constants. This server is passed as extra
			// data, which ClientManager forwards to newClientObject when the peer has no client
			// yet.
			boolean encrypted = getConstant().toEncryptTransfer();

			clientManager.addConnection(encrypted, par_node, this);
		} catch (Exception ex) {
			DebugTrace.traceErr(ex, TraceLevel.ERROR);
		}
	}



	public void threadRemoved(BroadcastNode par_node, int par_threadId) {
		try {
			// The node is removed from its client first. ClientManager destroys and drops the
			// client once its last node connection is gone, and then the base class handles the
			// thread removal.
			clientManager.removeConnection(par_node);
			super.threadRemoved(par_node, par_threadId);
		} catch (Exception ex) {
			DebugTrace.traceErr(ex, TraceLevel.ERROR);
		}
	}


	public String getContentSearchData() {
		return (super.getContentSearchData());
	}

	protected static final void traceAPICall(String par_s) {
		// toTRACE_API_CALL is false as declared, so nothing is printed.
		if (true == toTRACE_API_CALL) {
			System.out.println("called: " + par_s);
		}
	}

	/**Returns the plugin service name as string.
	 *
	 * @return String
	 */
	public String getName(){
		return getConstant().getDisplayName();
	}

	public qnext.external.services.common.c.ConfigStore getConfigStore () {
		return (configStore);
	}

	/**Returns a constants object for the service.
	 */
	public abstract ServiceBase getConstant();

	/**Returns the configuration parameters for the client side of the plugin.
	 */
	protected abstract qnext.external.services.common.c.ConfigParams getClientServerConfigParams();

	/**Returns the configuration parameters for the server side of the plugin.
	 */
	protected abstract qnext.external.services.common.c.ConfigParams getServerConfigParams();


	public void setClientServerData(String par_data) {
		// The setters and getCookieData reject every call with IllegalStateException; the data
		// getters return the fields inherited from DefaultServer.
		throw new IllegalStateException();
	}
	
	public String getClientServerData() {
		return configurationData;
	}

	public void setServerData(String par_data){
		throw new IllegalStateException();
	}


	public String getServerData() {
		return serverData;
	}


	public void setCookieData(String par_cookie) {
		throw new IllegalStateException();
	}

	public String getCookieData() {
		throw new IllegalStateException();
	}


}
