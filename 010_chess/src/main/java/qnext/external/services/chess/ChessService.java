/*
 * Server side of the chess service. It relays each non-empty string message from any client to
 * every thread unchanged. Whenever a thread joins or leaves, broadcastState resends the roster in
 * a fixed order: the active user's name, a clear to every thread, one add-player message per
 * remaining user to every thread, then a done message to every thread. Its identification strings
 * pair it with the client and the configuration classes.
 */
package qnext.external.services.chess;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import qnext.services.DefaultServer;
import qnext.services.api.BroadcastNode;
import qnext.services.api.ResourceAPI;

public class ChessService extends DefaultServer
{
    ImageIcon icon = null;
    /**
     * Used only to reach static constants, which Java resolves by type, so this field is never
     * assigned.
     */
    ChessMessages messages;
    
 
    public ChessService()
    {
        try
        {
            icon = ResourceAPI.getImageIcon(getClass(), "service.png");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    
    public String getName() 
    {
        return "Qnext Chess";
    }


    public String getIdentification()
    {
        return "PLCHESSSRV";
    }


    public String getVersion()
    {
        return "1.00.00";
    }


    public String getClientIdentification()
    {
        return "PLCHESSCLNT";
    }


    public String getClientVersion()
    {
        return "1.00.00";
    }


    public String getConfigurationIdentification()
    {
        return "PLCHESSCFG";
    }


    public String getConfigurationVersion()
    {
        return "1.00.00";
    }


    public Icon getConfigurationIcon()
    {
        return icon;
    }


    public boolean initializeService(String data, String instance)
    {
        super.initializeService(data, instance);
                
        return true;
    }


    public void closeService()
    {
    }


    /**
    * Relays a message received from a client unchanged to all threads.
    */
    public boolean parseData(BroadcastNode node, Object data)
    {
        // broadcast data just as it was received...
        if (!(data instanceof String))
        {   // not acceptable...
            return false; 
        }
        // The message is trimmed before relaying, and a blank one is accepted without being sent.
        String message = ((String)data).trim();
        if (message.length()==0)
        {
            return true; // nothing to relay
        }
        for(int i=0; i<api.threadCount(); i++)
        {
            int threadID = api.getThread(i);
            api.broadcast(message, threadID, 0);
        }
        return true;
    }
    
    
    public void threadAdded(BroadcastNode node, int threadID)
    {
        broadcastState(node, threadID, false);
    }
    
    
    public void threadRemoved(BroadcastNode node, int threadID)
    {
        broadcastState(node, threadID, true);
    }
    
    
    /**
     * Sends the full roster to everyone rather than a change, so a client can rebuild its player
     * list between the clear and the done messages. With threadRemoved true, referenceID names the
     * departing thread and is left out of the list.
     */
    public void broadcastState(BroadcastNode node, int referenceID, boolean threadRemoved)
    {
        // get my info
        int myThreadID = api.getActiveThreadID(node);
        String name = api.getUser(myThreadID);
        
        // set my name
        api.broadcast(new StringBuffer().append(messages.MY_NAME_MSG).append(name).toString(), myThreadID, 0);
        
        // clear game
        for(int j=0; j<api.threadCount(); j++)
        {
            int thread = api.getThread(j);
            api.broadcast(messages.CLEAR_MSG, thread, 0);
        }
        
        // send new state: the player names
        for(int j=0; j<api.threadCount(); j++)
        {   
            // Nested loop: each listed thread receives one add-player message per user. With
            // threads A, B and C where C is leaving, each of the three gets messages for A and B
            // only.
            for(int k=0; k<api.threadCount(); k++)
            {
                int id = api.getThread(j);
                int threadID = api.getThread(k);
                if (threadRemoved && referenceID==threadID) continue;
                String message = new StringBuffer().append(messages.ADD_PLAYER_MSG).append(api.getUser(threadID)).toString();
                api.broadcast(message, id, 0);
            }
             
        }
        
        // then tell all clients that the update is done
        for(int j=0; j<api.threadCount(); j++)
        {
            int threadID = api.getThread(j);
            api.broadcast(messages.DONE_MSG, threadID, 0);
        }
    }
}
