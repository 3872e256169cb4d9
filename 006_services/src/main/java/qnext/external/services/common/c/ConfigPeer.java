/*
 * Exposes three string slots, client-server, server and cookie data, that ConfigStore reads and
 * writes for its peer.
 */
package qnext.external.services.common.c;

public interface ConfigPeer {

   public void setClientServerData(String data);
   public String getClientServerData();

   public void setServerData(String data);
   public String getServerData();

   public void setCookieData(String data);
   public String getCookieData();

}
