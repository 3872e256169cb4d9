/*
 * Represents one remote peer for a client or service: it holds the peer's id and name, resolved
 * once at construction, and a connection manager that owns the node connections to that peer.
 * Incoming data arrives through parseData, which finds the connection for the broadcast node,
 * decodes the payload and hands it to the receiver set by setNetworkDataReceiver, passing the
 * inner sender, this client and the connection's channel number. The owner b.addConnection creates
 * a connection with newNodeConnection, then calls init, and drops the client if init returns
 * false.
 */
package qnext.external.services.common.base;

import qnext.external.services.common.network.d;
import qnext.external.services.common.network.e;
import qnext.services.api.BroadcastNode;
import qnext.services.api.ClientAPI;
import qnext.services.api.CommonAPI;

/** This is the base class to be used for all the clients.
 * 	It manages the connection objects and operations on them.
 */

public class KBaseClient
    implements qnext.external.services.common.network.a,a,qnext.external.services.lib.e.a.f.a
{
    protected CommonAPI             api;
    /**
     * Owns the connections to this peer; destroy releases it.
     */
    protected d  nodeConnectionManager;
    protected qnext.external.services.common.network.b               networkDataSender;
    /**
     * Null until setNetworkDataReceiver is called; parseData returns false while it is null.
     */
    protected qnext.external.services.common.network.c      networkDataReceiver;
    protected int                   remotePeerUID;
    protected String                remotePeerName;

    //====================================================================================================
    // protected
    //====================================================================================================
    protected KBaseClient(CommonAPI api,BroadcastNode  broadcastNode) {        
        this.api = api;        
        this.nodeConnectionManager = new d();
        this.networkDataSender = new DataSender();
        
        // b.getRemotePeerID returns -1 when api or broadcastNode is null, and b.getNameFromID then
        // yields a null name.
        remotePeerUID  = b.getRemotePeerID(api,broadcastNode);
        remotePeerName = b.getNameFromID(api,remotePeerUID);
    }

    /**
     * Always succeeds here; a false result makes b.addConnection remove the client again.
     */
    protected boolean init() {
        return   true;
    }

    //====================================================================================================
    // public
    //====================================================================================================
    public d getNodeConnectionManager() {
        return   nodeConnectionManager;
    }

    public  qnext.external.services.common.network.b getNetworkDataSender() {
        return   networkDataSender;
    }

    public  void setNetworkDataReceiver(qnext.external.services.common.network.c dataReceiver) {
        this.networkDataReceiver = dataReceiver;
    }

    // --- a implementation -----------------------------------------------------
    public int getUserID() {
        // -1 when api is null or is neither a ServiceAPI nor a ClientAPI.
        return   b.getUserID(api);
    }

    public String getUserName() {
        // For a ClientAPI this is the client's own name; for a ServiceAPI it is looked up by the
        // local id.
        return   b.getNameFromID(api,b.getUserID(api));
    }

    public int getRemotePeerUserID() {                
        return   remotePeerUID;
    }

    public String getRemotePeerName() {
        return   remotePeerName;
    }

    public String getZoneName() {
        return   b.getZoneName(api);
    }

    public Object getExternalData() {                
        return   null;
    }    
    //--------------------------------------------------------------------------
    
    public boolean parseData(BroadcastNode  broadcastNode,
    		 final Object    cannonicalFormat) {
        boolean res = false;

        e nodeConnection =
            nodeConnectionManager.getNodeConnection(broadcastNode);

        if ((null != nodeConnection) &&
            (null != networkDataReceiver))
        {
            final Object  objData;
            
            objData = nodeConnection.getData(cannonicalFormat);
            				
            // With no format given the payload is forwarded even when null; with a format, a null
            // decode result is dropped and false is returned.
            if (cannonicalFormat == null || objData != null) {
                //pass the object data
                res = networkDataReceiver.receiveObject(getNetworkDataSender(), this, nodeConnection.getChannelNum(), objData);               
            }
        }

        return   res;
    }

    public synchronized boolean queryNewConnectionCreation
        (final Object                     data)
    {
        boolean res = false;

        // Only client-side APIs can create new connections; any other API answers false.
        if (api instanceof ClientAPI) {            
            ClientAPI clientApi = (ClientAPI)api;
            res = nodeConnectionManager.queryNewConnectionCreation
                (clientApi,data);
        }

        return   res;
    }
    
    // ----------------------------------------------------------------------------------------------------
    protected e newNodeConnection
        (final boolean         isEncrypted,
         final BroadcastNode  broadcastNode) { 
        return   nodeConnectionManager.createNodeConnection(isEncrypted,broadcastNode);
    }
    
    public synchronized void destroy() {
        qnext.external.services.lib.e.a.f.b.destroy(nodeConnectionManager);
    }
    
    // ----------------------------------------------------------------------------------------------------
    
    private class DataSender implements qnext.external.services.common.network.b {

        
        public boolean sendObject(final Object data)
        {
            // Channel 0 is the default channel.
            return   sendObject(0,data);
        }

        public boolean sendObject(int channelNum, final Object data)
        {                                      
            // Delegates to the manager's broadcastOnChannel and returns its result.
            return   nodeConnectionManager.broadcastOnChannel(channelNum,data);
        }
        
    }
    

    // ----------------------------------------------------------------------------------------------------

}
