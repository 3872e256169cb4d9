package qnext.external.services.common.base;

import java.util.Hashtable;

import qnext.external.services.common.network.d;
import qnext.external.services.common.network.e;
import qnext.services.api.BroadcastNode;
import qnext.services.api.ClientAPI;
import qnext.services.api.CommonAPI;
import qnext.services.api.ServiceAPI;

/** This is the base class to be used for all the services.
 * 	It manages the clients as a collection, creates and destroys clients objects   
 */
public class b implements qnext.external.services.lib.e.a.f.a
{   
    /**
     * Results of parseData: handled, no client for the node, or the client failed to parse.
     */
    public static final int PARSE_ERROR_NO = 0;
    public static final int PARSE_ERROR_NO_CLIENT=1;
    public static final int PARSE_ERROR_IN_CLIENT=2;

	protected c clientCreator;
    protected CommonAPI api;
    /**
     * Key is the remote peer id as an Integer; it becomes null after destroy.
     */
    protected Hashtable userList;		/** contains all clients. the key is the peerUserID and the value is the KBaseClient object */
    
    public b(CommonAPI api,c clientCreator) {
    	userList  = new Hashtable();
    	this.clientCreator = clientCreator;
        this.api      	  = api;                
        qnext.external.services.lib.d.a.a.init();        
    }
    
    
    public b(CommonAPI api) {
    	userList = new Hashtable();
    	clientCreator = null;
        this.api      	  = api;                
        qnext.external.services.lib.d.a.a.init();        
    }
      
    
    /** return the user ID of this local client */
    public int getUserID() {
        return   getUserID(api);
    }
   
    /** return the user ID of this local client */
    public static int getUserID(CommonAPI api) {
        int clientID = -1;
        if (api != null) {
            if (api instanceof ServiceAPI) {
                clientID = ((ServiceAPI)api).getServerThreadID();
            }
            else if (api instanceof ClientAPI) {
                clientID = ((ClientAPI)api).getClientThreadID();
            }
        }
        else {
            qnext.external.services.develop.a.a.traceErr("getUserID called with null api",qnext.external.services.develop.a.a.a_2.WARNING,false);
        }
        return   clientID;
    }
    
    /**
     * Returns -1 when the api or node is null or of an unknown kind; -1 means no client in the
     * maps below.
     */
    public static int getRemotePeerID (CommonAPI api,BroadcastNode   broadcastNode) 
    {
        int clientID = -1;       

        if ((null != api) && (null != broadcastNode)) {            
            
            if (api instanceof ServiceAPI) {
                clientID = 
                    ((ServiceAPI)api).getActiveThreadID(broadcastNode);
            }
            else if (api instanceof ClientAPI) {
                clientID = ((ClientAPI)api).getActiveThreadID(broadcastNode);
            }                        
        }
        else {
            qnext.external.services.develop.a.a.traceErr("getRemotePeerID called with null api or broadcastNode",qnext.external.services.develop.a.a.a_2.WARNING,false);
        }
        
        return 	clientID;
    } 


    /**
     * Unlike the other helpers this does not check for a null api.
     */
    public static String getZoneName
        (CommonAPI api) 
    {        
        return   api.getZoneName ();
    }
    
    public String getZoneName() {
        return   getZoneName(api);
    }
    
    //returns the userName according to the given userID.
    protected static String getNameFromID
        (CommonAPI     api,
         int            userID)
    {
        String name = null;
        
        if (userID != -1) {
	        if (api instanceof ServiceAPI) {
	        	name = ((ServiceAPI)api).getUser(userID);	        	
	        }
	        else if (api instanceof ClientAPI) {	        			
	        	name = ((ClientAPI)api).getClientName();	        	
	        }	  
        }
        
        return 	name;
    }

    
    
    /** 
     * adds a new connection and client if needed. 
     * It is called by either the client or the server 
     * as a result of an incoming or an outgoing connection 
     * 
     * @return the client which this connection was added to or null if not added */
    public synchronized KBaseClient addConnection
        (final boolean          isEncrypted,
         final BroadcastNode  broadcastNode,
         Object data)
    {
        KBaseClient retClient = null;
        
        // -------------------------------------------------
        // Add a client and the connection channels
        
        //get the relevant userId of the remote client
        int userId = getRemotePeerID(api,broadcastNode);
        //if we are able to get the userid then add a connection
        if (userList != null && userId != -1) {
        	
            Integer key = new Integer(userId);
            Object o = userList.get(key);
        
            if (o != null && o instanceof KBaseClient) {
                retClient = ((KBaseClient)o);
            } else {
                retClient = null;
            }
            
            // The creator, if any, builds the client; otherwise a plain KBaseClient is used.
            if (retClient == null) {
                if (clientCreator != null) {
	            	retClient = clientCreator.newClientObject(api,broadcastNode,data);
	            } else {
	            	retClient = new KBaseClient(api,broadcastNode);
	            }
                
                //add the new client to the collection
                userList.put(key,retClient);
            }   	
            
            //create the connection and register to the client
            
            if (retClient != null) {
                retClient.newNodeConnection(isEncrypted,broadcastNode);
                // init runs on every added connection, not only for a new client, so a failure
                // also removes an existing one.
                if (!retClient.init()) {
                    removeClient(retClient.getRemotePeerUserID());
                    retClient = null;
                }
            }
        }
        
        return   retClient;
    }

    
    /** adds a connection using the default encryption state */
    public synchronized KBaseClient addConnection
        (final BroadcastNode  broadcastNode,
         Object data)
    {
        return   addConnection(d.DEFAULT_ENCRYPTED_STATE,broadcastNode,data);
    }

    

    public synchronized e removeConnection
        (BroadcastNode   broadcastNode)
    {
        KBaseClient client = getClient(broadcastNode);

        e retConnection = null;

        if (null != client) 
        {
            //get the NodeConnectionManager of the client
            d nodeConnectionManager = client.getNodeConnectionManager();
            //remove the connection
            
            retConnection = nodeConnectionManager.removeNodeConnection
                (broadcastNode);
            
            // The client is removed and destroyed once its last connection is gone.
            if (0 == nodeConnectionManager.getNodeConnectionsCount())
            {
                //if this client has no connection then we have to remove the client
                removeClient(client.getRemotePeerUserID());
            }        
        }

        return   retConnection;
    }


    
    /** closes all connections to this client and removes the client from the ClientMan */
    public synchronized KBaseClient removeClient
        (int userId)
    {    
        KBaseClient client = null;
        if (userList != null && userId != -1) {
            client = (KBaseClient)userList.remove(new Integer(userId));
            //to close all the connections to the client and free memory.
            if (client != null) {
                client.destroy();
            }
        }
        return   client;
    }



    /** returns the client registered for the given user id */
    public synchronized KBaseClient getClient
            (int     userId) {
        KBaseClient client = null;
        if (userList != null && userId != -1) {
            client = (KBaseClient)userList.get(new Integer(userId));
        }
        return   client;
    }

    /**
     * finds the KBaseClient that has this connection and calls it to parse the data 
     */
    public int parseData(BroadcastNode  broadcastNode,
    					 final Object    cannonicalFormat) 
    {
        int res = PARSE_ERROR_NO_CLIENT;

        KBaseClient baseClient = getClient(broadcastNode);

        if (null != baseClient) 
        { 
            if (true == baseClient.parseData(broadcastNode,cannonicalFormat)) 
            {
                res = PARSE_ERROR_NO;
            } else {
            	res = PARSE_ERROR_IN_CLIENT;            	
            }
        }
        
        return res;
    }


    /** returns the client that has this BroadcastNode on one of its connections */
    public KBaseClient getClient(final BroadcastNode  broadcastNode)
    {
        return   getClient(getRemotePeerID(api,broadcastNode));
    }

    
    /**
     * After this, lookups and additions return null because the client map is gone.
     */
    public synchronized void destroy() {
        qnext.external.services.lib.e.a.f.b.destroy(userList);
        userList = null;
        qnext.external.services.lib.d.a.a.destroy();        
    }
}
