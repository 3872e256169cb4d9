/*
 * Keeps up to three configuration objects, server, client-server and cookie, and moves them to and
 * from string form through a ConfigPeer, with subclasses choosing the format in buildConfig and
 * initConfig. The constructor overload decides which kinds exist: a PeerClient gets client-server
 * and cookie, PeerService, PeerConfiguration and CreateWizard get client-server and server, and
 * DefaultLiveZoneExtension gets client-server only. loadConfig and saveConfig then branch on the
 * peer's runtime type to pick what to read or write, and a kind whose params are null is skipped.
 * Callers read and replace the objects between load and save through the public getters and
 * setters.
 */
package qnext.external.services.common.c;

import java.io.PrintStream;

import qnext.client.implement.PeerClient;
import qnext.client.implement.PeerConfiguration;
import qnext.client.implement.PeerService;
import qnext.services.DefaultLiveZoneExtension;
import qnext.wizard.newzone.CreateWizard;

public abstract class ConfigStore {

   // peer implements ConfigPeer
   private ConfigPeer peer;

   // Params to work with actual configuration saves
   private ConfigParams serverConfigParams;
   private ConfigParams clientServerConfigParams;
   private ConfigParams cookieConfigParams;

   // configuration objects associated with params
   private Object serverConfig;        // server configuration
   private Object clientServerConfig;  // client configuration
   private Object cookieConfig;        // cookie configuration

   protected PrintStream streamTrace;

   public ConfigStore(PeerClient peer, ConfigParams clientServerConfigParams, ConfigParams cookieConfigParams) {
      this(peer);
      this.clientServerConfigParams = clientServerConfigParams;
      this.cookieConfigParams = cookieConfigParams;
   }

   public ConfigStore(PeerService peer, ConfigParams clientServerConfigParams, ConfigParams serverConfigParams) {
      this(peer);
      this.clientServerConfigParams = clientServerConfigParams;
      this.serverConfigParams = serverConfigParams;
   }

   public ConfigStore(PeerConfiguration peer, ConfigParams clientServerConfigParams, ConfigParams serverConfigParams) {
      this(peer);
      this.clientServerConfigParams = clientServerConfigParams;
      this.serverConfigParams = serverConfigParams;
   }

   public ConfigStore(CreateWizard peer, ConfigParams clientServerConfigParams, ConfigParams serverConfigParams) {
      this(peer);
      this.clientServerConfigParams = clientServerConfigParams;
      this.serverConfigParams = serverConfigParams;
   }

   public ConfigStore(DefaultLiveZoneExtension peer, ConfigParams clientServerConfigParams) {
      this(peer);
      this.clientServerConfigParams = clientServerConfigParams;
   }

   /**
    * Every public constructor funnels through here; a peer that does not implement ConfigPeer
    * fails with ClassCastException.
    */
   private ConfigStore(Object peer) {
      this.peer = (ConfigPeer) peer;
   }

   protected Object getPeer() {
      return peer;
   }


   abstract public String buildConfig(Object configuration, ConfigParams cp);

   abstract public Object initConfig(String data, ConfigParams cp);


   //
   //  Server data.
   //
   protected void setServerData() {

      if (null == serverConfigParams) return;

      // The string is built even when the peer type below does not accept it, in which case it is
      // dropped.
      String data = buildConfig(serverConfig, serverConfigParams);

      if (peer instanceof PeerConfiguration ||
          peer instanceof CreateWizard) {
            peer.setServerData(data);
          }
   }

   protected void getServerData() {

      if (null == serverConfigParams) return;

      String  data = null;

      if (peer instanceof PeerConfiguration ||
          peer instanceof CreateWizard ||
          peer instanceof PeerService) {
            data = peer.getServerData();
          }

      // When the peer is none of the types above, data stays null and initConfig still runs, so
      // the stored object is whatever initConfig gives for no data, which is null in
      // XmlConfigStore.
      serverConfig = initConfig(data, serverConfigParams);
   }

   public Object getServerConfig() {
      return serverConfig;
   }

   public void setServerConfig(Object cfg) {
      serverConfig = cfg;
   }


   //
   //  Cookie data.
   //
   protected void setCookieData() {

      if (null == cookieConfigParams) return;

      String data = buildConfig(cookieConfig, cookieConfigParams);

      if (peer instanceof PeerClient) peer.setCookieData(data);
   }

   protected void getCookieData() {

      // For a peer that is not a PeerClient, data stays null and cookieConfig is still replaced by
      // the initConfig result.
      if (null == cookieConfigParams) return;

      String  data = null;

      if (peer instanceof PeerClient) data = peer.getCookieData();

      cookieConfig = initConfig(data, cookieConfigParams);
   }

   public Object getCookieConfig() {
      return cookieConfig;
   }

   public void setCookieConfig(Object cfg) {
      cookieConfig = cfg;
   }

   //
   //  Client data.
   //
   protected void setClientServerData() {

      if (null == clientServerConfigParams) return;

      String data = buildConfig(clientServerConfig, clientServerConfigParams);

      if (peer instanceof PeerConfiguration ||
          peer instanceof CreateWizard ||
          peer instanceof DefaultLiveZoneExtension) {
         peer.setClientServerData(data);
      }
   }

   protected void getClientServerData() {

      if (null == clientServerConfigParams) return;

      String  data = null;
      // Every peer type accepted by the constructors can supply client-server data, though only
      // PeerConfiguration, CreateWizard and DefaultLiveZoneExtension may write it back.
      if (peer instanceof PeerClient ||
          peer instanceof PeerConfiguration ||
          peer instanceof CreateWizard ||
          peer instanceof PeerService ||
          peer instanceof DefaultLiveZoneExtension)
      {
         data = peer.getClientServerData();
      }

      clientServerConfig = initConfig(data, clientServerConfigParams);
   }

   public Object getClientServerConfig() {
      return clientServerConfig;
   }

   public void setClientServerConfig(Object cfg) {
      clientServerConfig = cfg;
   }


   //
   //  Load from client all needed configuration data into ConfigStore descendant.
   //
   public void loadConfig() {

      // The first matching branch wins, so a peer that is also another type loads as a PeerClient;
      // configuration-side peers read server data before client-server data.
      if (peer instanceof PeerClient) {
         getClientServerData();
         getCookieData();
      } else if (peer instanceof PeerConfiguration ||
                 peer instanceof CreateWizard ||
                 peer instanceof PeerService) {
         getServerData();
         getClientServerData();
      } else if (peer instanceof DefaultLiveZoneExtension) {
         getClientServerData();
      }
   }

   //
   //  Save info to client from ConfigStore.
   //
   public void saveConfig() {

      // A PeerService peer matches no branch here, so nothing is saved for it, and a PeerClient
      // writes back only its cookie data.
      if (peer instanceof PeerClient) {
        setCookieData();
      } else if (peer instanceof PeerConfiguration ||
                 peer instanceof CreateWizard) {
        setServerData();
        setClientServerData();
      } else if (peer instanceof DefaultLiveZoneExtension) {
        setClientServerData();
      }
   }

}
