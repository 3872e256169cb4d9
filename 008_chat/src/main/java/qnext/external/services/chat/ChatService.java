/*
 * Runs the server side of a group chat. Each string from a user is trimmed. Text that starts with
 * '/' is run as a help, emote or private-message command, and any other text is sent as "<user>
 * text" to every thread. When a thread joins or leaves, the service sends it a welcome message and
 * the current user list, broadcasts a client command to add or remove the user, and posts a join
 * or leave notice. Every outgoing string is prefixed with a single character, ' ' plus the message
 * type, which the client turns back into a style number.
 */
package qnext.external.services.chat;

import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import qnext.services.DefaultServer;
import qnext.services.api.BroadcastNode;
import qnext.services.api.CommonAPI;
import qnext.services.api.ResourceAPI;

public class ChatService extends DefaultServer
{
    ImageIcon icon = null;
    
    public ChatService()
    {
        try
        {
            icon = ResourceAPI.getImageIcon(this.getClass(), "service.gif");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * The message type numbers become header characters ' ' + n. The client matches them to its
     * styles "code0" to "code11", so changing a value changes how that message is shown.
     */
    public static final int MSG_USER_LIST = 0;
    public static final int MSG_SYSTEM = 1;
    public static final int MSG_RESERVED_2 = 2;
    public static final int MSG_WHISPER = 3;
    public static final int MSG_HELP = 4;
    public static final int MSG_RESERVED_5 = 5;
    public static final int MSG_EMOTE = 6;
    public static final int MSG_NOTICE = 7;
    public static final int MSG_RESERVED_8 = 8;
    public static final int MSG_INFO = 9;
    public static final int MSG_ERROR = 10;
    public static final int MSG_CHAT = 11;
    
    private static final String NOTICE_PREFIX = "*** ";
    private static final String INFO_PREFIX = "* ";
    
    /**
     * Names are matched as prefixes in this order, and each index is the matching CMD_ constant.
     */
    public static final String[] COMMAND_NAMES =
    {
        "help", "me", "msg"
    };
    
    public static final int CMD_HELP = 0;
    public static final int CMD_ME = 1;
    public static final int CMD_MSG = 2;
    
    // commands the server sends to the clients
    public static final String CLIENT_PREFIX = "///";
    /**
     * Command strings the server sends to clients. The user name follows directly with no
     * separator, for example "///ADD" + name, and the client trims whatever follows the command.
     */
    public static final String CLIENT_COMMANDS[] =
    {
        CLIENT_PREFIX + "ADD", CLIENT_PREFIX + "REMOVE"
    };
    
    /**
     * Indices into CLIENT_COMMANDS. The client also passes them to its updateUserList switch.
     */
    public static final int CLIENT_ADD = 0;
    public static final int CLIENT_REMOVE = 1;
    
    public String getName()
    { return "Group Text Chat"; }

    public String getIdentification()
    { return "PLCHTSRV"; }
    
    public String getVersion()
    { return "1.00.00"; }
    
    /** Returns the identification of the client of this service */
    public String getClientIdentification()
    { return "PLCHTCLNT"; }
    
    /** Returns the version of the client of this service */
    public String getClientVersion()
    { return "1.00.00"; }
    
    /** Returns the identification of the configuration of this service */
    public String getConfigurationIdentification()
    { return "PLCHTCFG"; }
    
    /** Returns the version of the configuration of this service */
    public String getConfigurationVersion()
    { return "1.00.00"; }

    public Icon getConfigurationIcon()
    { return icon; }
    
    public boolean initializeService(String name, String data)
    {
        super.initializeService(name, data);
        
        return true;
    }
    
    public void closeService()
    {
    }
    
    /**
     * Non-string data returns false. Input that is empty after trimming is accepted but produces
     * no output.
     */
    public boolean parseData(BroadcastNode node, Object data)
    {
        if(!(data instanceof String))
            return false;
        
        String chat = ((String)data).trim();
        
        if (chat.length() == 0)
            return true;
        
        // isCommand reads the first character, which is safe here because of the empty check just
        // above.
        if(isCommand(chat) == false)
        {
            // Sends a separate copy to each thread, so the sender also gets their own line back.
            // For example, "hello" from alice becomes "<alice> hello" with the MSG_CHAT header.
            for(int nCurrent = 0; nCurrent < super.api.threadCount(); nCurrent++)
            {
                int sender = super.api.getActiveThreadID(node);
                int to = super.api.getThread(nCurrent);
                String send = "<" + super.api.getUser(sender) + "> " + chat;
                broadcastMessage(send, to, -1, MSG_CHAT);
            }
        }
        else
        {
            handleCommand(node, chat);
        }
        return true;
    }
    
    /**
     * The new thread first gets the welcome text and the names of the other users. Then an ADD for
     * the new user is broadcast, followed by a join notice that passes the new thread as the
     * second target.
     */
    public void threadAdded(BroadcastNode node, int thread)
    {
        sendWelcome(thread);
        sendUserList(thread);
        
        String add = CLIENT_COMMANDS[CLIENT_ADD] + super.api.getUser(thread);
        broadcastMessage(add, -1, -1, MSG_USER_LIST);
        
         add = NOTICE_PREFIX + "User " + super.api.getUser(thread) + " has joined the chat";
         broadcastMessage(add, -1, thread, MSG_SYSTEM);
    }
    
    public void threadRemoved(BroadcastNode node, int thread)
    {
        String remove = CLIENT_COMMANDS[CLIENT_REMOVE] + super.api.getUser(thread);
        broadcastMessage(remove, -1, -1, MSG_USER_LIST);
        
        remove = NOTICE_PREFIX + "User " + super.api.getUser(thread) + " has left the chat";
        broadcastMessage(remove, -1, thread, MSG_SYSTEM);
    }
    
    /**
     * thread1 and thread2 are passed unchanged to api.broadcast. Elsewhere in this service -1 is
     * used for whichever target is not needed.
     */
    private void broadcastMessage(String message, int thread1, int thread2, int messageType)
    {
        char header[] = new char[1];
        // Only one header character is used, so the type must stay small enough that ' ' + type is
        // still a valid char. For example, MSG_CHAT (11) gives the character 43.
        header[0] = (char)((int)' ' + messageType);
        
        String messageStr = new String(header) + message;
        
        super.api.broadcast(messageStr, thread1, thread2);
    }
    
    /**
     * Sends one message straight to a single node, using the same header format as
     * broadcastMessage.
     */
    private void sendToNode(String message, BroadcastNode node, int messageType)
    {
        char header[] = new char[1];
        header[0] = (char)((int)' ' + messageType);
        String messageStr = new String(header) + message;
        
        node.broadcast(messageStr);
    }
    
    /**
     * The empty MSG_INFO lines at the start and end show as blank lines around the welcome text.
     */
    private void sendWelcome(int thread)
    {
        broadcastMessage("", thread, -1, MSG_INFO);
        broadcastMessage(INFO_PREFIX + "Welcome to the \"" + ((CommonAPI)super.api).getZoneName() + "\"", thread, -1, MSG_ERROR);
        broadcastMessage(INFO_PREFIX + "There are currently " + super.api.threadCount() +  " user(s) in the zone.", thread, -1, MSG_INFO);
        broadcastMessage(INFO_PREFIX + "Type /help for a list of available commands.", thread, -1, MSG_INFO);
        broadcastMessage("", thread, -1, MSG_INFO);
    }
    
    /**
     * Sends an ADD to toThread for every other thread. toThread is skipped here, and its own name
     * arrives through the ADD that threadAdded broadcasts afterward.
     */
    private void sendUserList(int toThread)
    {
        for(int nCurrent = 0; nCurrent < super.api.threadCount(); nCurrent++)
        {
            int current = super.api.getThread(nCurrent);
            if(current != toThread)
            {
                String add = CLIENT_COMMANDS[CLIENT_ADD] + super.api.getUser(current);
                broadcastMessage(add, toThread, -1, MSG_USER_LIST);
            }
        }
    }
    
    private boolean isCommand(String chat)
    {
        return (chat.charAt(0) == '/');
    }
    
    /**
     * command still starts with '/'. For example, "/msg bob hi" becomes "msg bob hi", matches
     * "msg", and leaves "bob hi" for the CMD_MSG case.
     */
    private void handleCommand(BroadcastNode node, String command)
    {
        int cmdnum = -1;
        // Come up with the command number
        String cmd = command.substring(1);
        // The first name that matches as a prefix wins, and the rest of the text after that name
        // is trimmed and becomes the command's argument.
        for(int nCurrent = 0; nCurrent < COMMAND_NAMES.length; nCurrent++)
        {
            if(cmd.startsWith(COMMAND_NAMES[nCurrent]))
            {
                cmd = cmd.substring(COMMAND_NAMES[nCurrent].length()).trim();
                cmdnum = nCurrent;
                break;
            }
        }
        
        // Help goes only to the requesting node, between two empty chat lines.
        switch(cmdnum)
        {
            case CMD_HELP:
                sendToNode("", node, MSG_CHAT);
                sendToNode("/help generates this list", node, MSG_HELP);
                sendToNode("/me performs an emote", node, MSG_HELP);
                sendToNode("/msg XXX sends a private message to user XXX", node, MSG_HELP);
                sendToNode("", node, MSG_CHAT);
                break;
            case CMD_ME:
                // The emote goes out as "* user text" with both targets -1.
                broadcastMessage(INFO_PREFIX + super.api.getUser(super.api.getActiveThreadID(node)) + " " + cmd, -1, -1, MSG_EMOTE);
                break;
            case CMD_MSG:
                // The first token is the user name, and the text after it, trimmed, is the
                // message. "/msg" with no name gets an error line about the format.
                StringTokenizer st = new StringTokenizer(cmd);
                if(st.hasMoreTokens())
                {
                    // Get the username
                    String username = st.nextToken();
                    // Get the message
                    String message = cmd.substring(username.length()).trim();
                    
                    // findUser's result is used both as a user index and as a broadcast target. A
                    // negative result means no such user and produces an error line.
                    int toIndex = super.api.findUser(username);
                    if(toIndex >= 0)
                    {
                        // Found the user
                        if(message.length() == 0)
                        {
                            // No message text
                            sendToNode("You whisper sweet nothings to " + super.api.getUser(toIndex), node, MSG_WHISPER);
                            broadcastMessage(super.api.getUser(super.api.getActiveThreadID(node)) + " whispers sweet nothings to you", toIndex, -1, MSG_WHISPER);
                        }
                        else
                        {
                            sendToNode("You whisper to " + super.api.getUser(toIndex) + ", \"" + message + "\"", node, MSG_WHISPER);
                            broadcastMessage(super.api.getUser(super.api.getActiveThreadID(node)) + " whispers, \"" + message + "\"", toIndex, -1, MSG_WHISPER);
                        }
                    }
                    else
                    {
                        // Both the sender's confirmation and the recipient's copy use MSG_WHISPER,
                        // while an unknown name gets an error line sent only to the sender.
                        sendToNode(INFO_PREFIX + username + " not found in chat.", node, MSG_ERROR);
                    }
                }
                else
                    sendToNode(INFO_PREFIX + "Type /help for the correct format for user commands", node, MSG_ERROR);
                break;
            // Any text after '/' that matches no command name falls through to here.
            default:
                sendToNode(INFO_PREFIX + "Unknown user command, please type /help for listing", node, MSG_ERROR);
                break;
        }
    }
}
