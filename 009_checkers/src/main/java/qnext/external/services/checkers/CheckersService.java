package qnext.external.services.checkers;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import qnext.services.DefaultServer;
import qnext.services.api.BroadcastNode;
import qnext.services.api.ResourceAPI;

/**
* Acts as a server for the checkers service. Forwards messages between clients
 */

public class CheckersService extends DefaultServer {
    ImageIcon icon = null;
    /**
     * Never assigned; it is used only to reach static constants, so the null value is never
     * dereferenced.
     */
    MessageNames messages;
    
    /**
     * A missing icon is only logged, so getConfigurationIcon may return null.
     */
    public CheckersService() {
           
        try {
            icon = ResourceAPI.getImageIcon(this.getClass(), "service.png");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

	/**
     * This method gets the name of this checkers service.
     * @return The name of this checkers service.
     */ 
    public String getName()
    {
        return "Qnext Checkers";
    }

    /**
     * This method gets the identification String of this checkers service.
     * @return The identification String of this checkers service.
     */ 
    public String getIdentification()
    {
        return "PLCHECKSRV";
    }
    
    /**
     * This method gets the version String of this checkers service.
     * @return The version String of this checkers service.
     */ 
    public String getVersion()
    {
        // The server reports 1.00.00 for itself, its client and its configuration, while the
        // client and configuration classes report 1.00.02.
        return("1.00.00");
    }
    
    /**
     * This method gets the identification String of this checkers client.
     * @return The identification String of this checkers client.
     */ 
    public String getClientIdentification()
    {
        return "PLCHECKCLNT";
    }
    
    /**
     * This method gets the version String of this checkers client.
     * @return The version String of this checkers client.
     */ 
    public String getClientVersion()
    {
        return "1.00.00";
    }

    /**
     * This method gets the identification String of this checkers configuration.
     * @return The identification String of this checkers configuration.
     */ 
    public String getConfigurationIdentification()
    {
        return "PLCHECKCFG";
    }
    
    /**
     * This method gets the version String of this checkers configuration.
     * @return The version String of this checkers configuration.
     */ 
    public String getConfigurationVersion()
    {
        return("1.00.00");
    }
    
    public Icon getConfigurationIcon()
    {
        return icon;
    }
    
    /**
     * This method is called to initialize the checkers server.
     * @param parameters - This is the String containing stored settings for the checkers server.
     * @param password - This is the String containing the password required to join this server.
     * @return Return true if successful, otherwise return false.
     */ 
    public boolean initializeService(String parameters, String password)
    {

        super.initializeService(parameters, password);
        
        return true;
    }
    
    /**
     * This method closes the checkers server.
     */
    public void closeService()
    {
        return;
    }

	/**
     * This method will handle any incoming data from the clients of this checkers server.
     * @param server - This is the reference to the server that is connected to this service.
     * @param data - Holds the incoming data for this service.
     * @return Return true if successful, otherwise return false.
     */ 
	public boolean parseData(BroadcastNode server, Object data)
    {
		
        String msg;
        
		// Non-string data is rejected, while blank strings are accepted and dropped without being
		// forwarded.
		if (!(data instanceof String))
			return false;
		msg = ((String)data).trim();
		if(msg.length() == 0) 
			return true;

		// Relays the trimmed message to every thread, including the sender, so each client also
		// receives its own message.
		for(int i=0; i<api.threadCount(); i++) {
			int threadID = api.getThread(i);
			api.broadcast(msg,threadID, 0);
		}
        return true;
    }
    
   /**
     * This method will be called when a client thread is added to this service.
     * @param server - This is the reference to the server that is connected to this service.
     * @param threadID - This is the ID of the client that added the service.
     */ 
    public void threadAdded(BroadcastNode server, int threadID)
    {
        //Send a message to all clients that a thread has been added
        broadcastPlayers(server,threadID, false);
    }
    
    /**
     * This method will be called when a client thread is removed from this service.
     * @param server - This is the reference to the server that is connected to this service.
     * @param threadID - This is the ID of the client that left the service.
     */ 
    public void threadRemoved(BroadcastNode server, int threadID)
    {
        //Send a message to all clients that a thread has been removed
        broadcastPlayers(server,threadID, true);
    }
    
    /**
     * Rebuilds every client's player list in three phases: a clear, one add per player, then a
     * done marker. Clients depend on this order.
     */
    public void broadcastPlayers(BroadcastNode server, int threadID, boolean remove) {
        StringBuffer buffer;
        String player;
        int activeThreadID;
        int threadID1;
        int threadID2;
        // The name goes to the active thread of the server, not to the threadID argument.
        activeThreadID = api.getActiveThreadID(server);

        player = api.getUser(activeThreadID);
    
        //send this thread's name to himself (this thread)
        api.broadcast(messages.MY_NAME + player, activeThreadID, 0);
        
        //clear the player list for all players
        for(int i=0; i< api.threadCount(); i++) {
			threadID2 = api.getThread(i);
			api.broadcast(messages.PLAY_CLR,threadID2, 0);
        }
        //send next player messages
        for(int i=0; i<api.threadCount(); i++) {
            for(int j=0; j<api.threadCount(); j++) {
				threadID1 = api.getThread(i);
				threadID2 = api.getThread(j);
                //if removal message, don't announce the removed player
                if(remove && (threadID == threadID2)) 
					continue;
                buffer = new StringBuffer();
				buffer.append(messages.PLAY_ADD).append(api.getUser((threadID2)));
				api.broadcast(buffer.toString(),threadID1, 0);
            }
        }
        //tell player that all players sent
        for(int i=0; i<api.threadCount(); i++) {
			threadID2 = api.getThread(i);
			api.broadcast(messages.PLAY_DON, threadID2, 0);
        }
    }
    
    
}
