/*
 * Once the base class accepts initialization, loads the client's XML configuration, registers the
 * server node with a ClientManager and requests extra named connections; incoming data is then
 * routed to the KBaseClient the manager holds for the sending node. Subclasses supply the
 * ServiceBase constants (encryption flag, connection count, identification, version) and the
 * ConfigParams for the client-server and cookie configuration. The class is also the ConfigPeer of
 * its own store: client-server data comes from the service descriptor, cookie data from the API's
 * instance data, and server data is unsupported. closeClient expects a prior successful
 * initializeClient, since configStore and clientManager are only set there.
 */
package qnext.external.services.common.base;

import javax.swing.JPanel;

import qnext.client.implement.PeerClient;
import qnext.client.user.PeerServiceDescriptor;
import qnext.external.services.common.ServiceBase;
import qnext.external.services.common.c.ConfigParams;
import qnext.external.services.common.c.ConfigPeer;
import qnext.external.services.common.c.ConfigStore;
import qnext.external.services.common.c.XmlConfigStore;
import qnext.external.services.debug.DebugTrace;
import qnext.services.DefaultClient;
import qnext.services.api.BroadcastNode;
import qnext.services.api.ClientAPI;

public abstract class AbstractClient extends DefaultClient implements ClientCreator, ConstantProvider, ConfigPeer
{
   protected static final boolean toTRACE_API_CALL  =       false;

   protected ClientManager   clientManager = null;

   /**
    * Created lazily by initConfiguration and reused on later calls; other code reaches it through
    * getConfigStore.
    */
   protected ConfigStore configStore;

   public AbstractClient() {
      super();
   }

   /**
    * Returns null, after tracing the error, when the constants cannot be read; getVersion behaves
    * the same way.
    */
   public String getIdentification()
   {
      String sIdentification = null;
      try
      {
         sIdentification = getConstant().getClientIdentification();
      }
      catch(Throwable ex)
      {
         DebugTrace.traceErr(ex, DebugTrace.TraceLevel.ERROR);
      }
      return sIdentification;
   }

   public String getVersion()
   {
      String sVersion = null;
      try
      {
         sVersion = getConstant().getClientVersion();
      }
      catch(Throwable ex)
      {
         DebugTrace.traceErr(ex, DebugTrace.TraceLevel.ERROR);
      }
      return sVersion;
   }

   protected static final void traceAPICall(String msg) {
   }

   //
   //  Configuration initialization.
   //
   protected void initConfiguration() {
      // An existing store is kept, so a repeated call only reloads its data from this peer.
      if (null == configStore) {
         ConfigStore store = null;
         try {
            store = new XmlConfigStore (this, getClientServerConfigParams(), getCookieConfigParams());
         } catch (Throwable th) {
            th.printStackTrace();
         }
         configStore = store;
      }
      configStore.loadConfig();
   }

   protected void saveConfiguration() {
      configStore.saveConfig();
   }

   //
   //  ClientAPI service.
   //
   public boolean initializeClient(BroadcastNode clientServer, JPanel component, PeerServiceDescriptor descriptor) {
      boolean bIsInitialized = false;
      bIsInitialized = super.initializeClient(clientServer, component, descriptor);

      // Configuration, manager and connections are set up only when the base class accepted the
      // initialization; otherwise false is returned at once.
      if (true == bIsInitialized) {
         initConfiguration();
         clientManager = new ClientManager  (api, this);

         KBaseClient searchThreadManager = null;
         boolean bHasToEncryptIO = getConstant().toEncryptTransfer();
         // Registers the server node as the first connection; a null result is treated as an
         // unknown remote user and only logged.
         searchThreadManager = clientManager.addConnection (bHasToEncryptIO, clientServer, this);

         if (searchThreadManager != null)
         {
            int iCountConnections = getConstant().getCountNetworkConnections();

            // One connection already exists, so count minus one more are requested, named from
            // connection2 upward; a count of 3 gives connection2 and connection3, and a count of 1
            // or less requests none.
            for ( int i = 0; i < iCountConnections - 1; i++ )
            {
               String sConnectionCURName = null;
               sConnectionCURName = "connection" + (i + 2);
               searchThreadManager.queryNewConnectionCreation(sConnectionCURName);
            }
         }
         else
         {
            int iClientID = ClientManager.getRemotePeerID(api, clientServer);
            DebugTrace.traceErr("Cannot find the user with ID "+iClientID, DebugTrace.TraceLevel.ERROR, false);
         }
      }

      return bIsInitialized;
   }

   public void closeClient() {
      saveConfiguration();

      super.closeClient();

      clientManager.destroy();
   }

   public boolean parseData(BroadcastNode clientServer, Object parsedData)  {
      // Starts as true, so true is returned when no connection is registered for the node or
      // forwarding throws; otherwise the registered connection's own result is returned.
      boolean bCancelForward = true;

      /* forward the data to the specified client's thread manager */
      try
      {
         KBaseClient searchThreadManager = null;
         searchThreadManager = clientManager.getClient(clientServer);

         if (searchThreadManager != null)
         {
            bCancelForward = searchThreadManager.parseData(clientServer, parsedData);
         }
         else
         {
            int iClientID = ClientManager.getRemotePeerID(api, clientServer);
            DebugTrace.traceErr("Cannot find the user with ID "+iClientID, DebugTrace.TraceLevel.ERROR, true);
         }
      }
      catch(Throwable ex)
      {
         DebugTrace.traceErr(ex, DebugTrace.TraceLevel.ERROR);
      }

      return bCancelForward;
   }

   /*  event notifiers  */
   public void threadInitialized(BroadcastNode clientServer, Object threadReference) {
      // Connections opened by the remote side are registered with the encryption setting given
      // by toEncryptTransfer.
      clientManager.addConnection (getConstant().toEncryptTransfer(), clientServer, this);
   }

   public void threadClosing(Object threadReference) {
      super.threadClosing(threadReference);
   }

   public void threadFailed (Object threadReference) {
      super.threadFailed(threadReference);
   }

   public void zoneActivate(boolean bActive) {
      super.zoneActivate(bActive);
   }

   public void attachingPeerClient(PeerClient peerClient) {
      super.attachingPeerClient(peerClient);
   }

   public void detachingPeerClient(PeerClient peerClient) {
      super.detachingPeerClient(peerClient);
   }

   public void initializeSearchCriteria() {
      String searchMsg = api.getParam ("search");
      // Only a non-empty search parameter starts a search, and performSearch does nothing here
      // unless a subclass overrides it.
      if (null != searchMsg && 0 < searchMsg.length()) performSearch(searchMsg);
   }

   protected void performSearch(String searchMsg) {
   }

   //
   // Configuration API
   //
   public abstract ServiceBase getConstant();

   protected abstract ConfigParams getClientServerConfigParams();

   protected abstract ConfigParams getCookieConfigParams();


   public JPanel getComponent() {
      return component;
   }

   public PeerServiceDescriptor getServiceDescriptor() {
      return descriptor;
   }

   public ClientAPI getClientApi() {
      return api;
   }

   public ConfigStore getConfigStore() {
      return configStore;
   }


   /**
    * ConfigStore writes client-server data only for PeerConfiguration, CreateWizard or
    * DefaultLiveZoneExtension peers, and for a PeerClient peer saveConfig writes just the cookie
    * data.
    */
   public void setClientServerData(String data) {
      throw new IllegalStateException();
   }

   public String getClientServerData() {
      return getServiceDescriptor().getData();
   }

   public void setServerData(String data) {
      throw new IllegalStateException();
   }

   public String getServerData() {
      throw new IllegalStateException();
   }

   public void setCookieData(String data) {
      api.setInstanceData(getServiceDescriptor(), data);
   }

   public String getCookieData() {
      return (String) api.getInstanceData(getServiceDescriptor());
   }

}
