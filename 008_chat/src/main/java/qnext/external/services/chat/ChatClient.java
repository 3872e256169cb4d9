/*
 * Shows a group chat window for one user. Strings from the server arrive in parseData with a
 * one-character type header. Those whose body starts with the client command prefix add names to
 * or remove names from a sorted user list, and all others go into a styled text pane, with the
 * style chosen from the header. Typed input is split at line breaks, broadcast one line at a time
 * and kept in a bounded history that the up and down keys browse. Before each append the scrollbar
 * state is queued, so that onScrollAdjusted can keep the view at the bottom if it was there.
 * initializeClient must succeed before anything else runs, because it builds the panel and the
 * settings that initStyles reads.
 */
package qnext.external.services.chat;

import com.qnext.skin.InstanceMenuItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import qnext.client.user.PeerServiceDescriptor;
import qnext.services.DefaultClient;
import qnext.services.api.BroadcastNode;

public class ChatClient extends DefaultClient implements ActionListener
{
    /**
     * Maximum number of sent lines kept. Once a 51st distinct line is added, the oldest one is
     * dropped.
     */
    private static final int HISTORY_LIMIT = 50;
    
    /**
     * Sent lines in order from oldest to newest, so the last element is the most recent line.
     */
    ArrayList history = new ArrayList();
    /**
     * Position while browsing the history: -1 means not browsing, 0 is the newest line, and
     * history.size() means past the oldest line, which shows an empty field.
     */
    int historyIndex = -1;
    
    /**
     * Queue of ScrollState snapshots, one per appended message. appendMessage adds to it and
     * onScrollAdjusted removes from it, and it is a synchronized list because both methods share
     * it.
     */
    List scrollStates = Collections.synchronizedList(new ArrayList());
    
    /** Returns the internal name of this client */
    public String getName()
    { return "Chat Client"; }
    
    /** Returns the internal identification of this client */
    public String getIdentification()
    { return "PLCHTCLNT"; }
    
    /** Returns the version of this client */
    public String getVersion()
    { return "1.00.00"; }
    
    /**
     * Returns the minimum size Dimension for this component
     */
    public Dimension getMinimumSize()
    { return new Dimension(300, 80); }
    
    /**
     * Sorted set of user names. Its iteration order is also the row order of the user list, which
     * handleDoubleClick relies on when it maps a row index back to a name.
     */
    TreeSet userNames = new TreeSet();
    ChatClientPanel panel = null;  // handles the extra panel and GUI components
    ChatConfigParser.ChatSettings settings = null;  // settings parsed from the service descriptor data
    /**
     * Initializes the client with its broadcast node, the panel to draw on
     * and the service descriptor.
     *
     * @param api Broadcast node used to talk to the server
     * @param clientPanel Panel to draw on
     * @param descriptor Service descriptor
     */
    public boolean initializeClient(BroadcastNode api, JPanel clientPanel, PeerServiceDescriptor descriptor)
    {
        // The superclass is initialized first, because the panel construction below reads
        // super.api.
        super.initializeClient(api, clientPanel, descriptor);
        
        ChatConfigParser parser = new ChatConfigParser();
        // When the settings cannot be parsed, the method returns false before any GUI is built,
        // and panel stays null.
        settings = parser.parseSettings(descriptor.getData());
        
        if (settings == null)
            return false;
        
        try
        {
            // setupListeners must run after the panel exists and after settings is set, because
            // initStyles reads settings.foreground. Any failure while building or wiring the panel
            // makes initialization return false.
            panel = new ChatClientPanel(super.api.skin.getSkinFrame(1),
                                        clientPanel, super.api.skin);
            setupListeners();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    /** Closes the client and removes its skin template */
    public void closeClient()
    {
        super.closeClient();
        super.api.skin.getUtility().removeChildTemplate(super.api.skin.getSkinFrame(1), super.component);
    }
    
    /** Parse data from the server */
    public boolean parseData(BroadcastNode api, Object data)
    {
        // Non-string data is not handled and returns false. For a string, the first character is
        // the type header and is stripped before the text is used.
        if (data instanceof String)
        {
            String chat = (String)data;
            
            // The body is tested while the header is still attached, and the header is stripped
            // only when the command is passed on.
            if (isClientCommand(chat))
                handleClientCommand(chat.substring(1));
            else
                appendMessage(chat.substring(1), chat.charAt(0));
            
            return true;
        }
        else
        { return false; }
    }
    
    /**
     * Setups component listeners
     */
    private void setupListeners()
    {
        // The styles must exist before the first call to appendMessage, which looks them up by
        // name.
        initStyles();        // initialize text styles for chat
        
        // Chat scrollbar listener for scrolling
        ((JScrollPane)panel.chatScrollPane).getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
            // Each change of the scrollbar is passed to onScrollAdjusted so the view can follow
            // new text.
            public void adjustmentValueChanged(AdjustmentEvent ae) {
                onScrollAdjusted(ae);
            }});
        
        // Inputfield listener
        ((JTextField)panel.inputField).addActionListener(new ActionListener() {
            // Pressing Enter sends the whole field, which may hold several lines, and then clears
            // the field.
            public void actionPerformed(ActionEvent ae) {
                sendText(((JTextComponent)panel.inputField).getText());
                ((JTextComponent)panel.inputField).setText("");
            }});
        
        ((Component)panel.inputField).addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent ke) { }
            public void keyReleased(KeyEvent ke) { }
            public void keyPressed(KeyEvent ke) {
                handleKeyPress(ke);
            }});
        
        ((Component)panel.userList).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        ((Component)panel.userList).addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                handleDoubleClick(me);
            }});
        
        // Focus is requested on the client component first and then on the input field, so that
        // typing goes to the input field.
        super.component.requestFocus();
        ((JComponent)panel.inputField).requestFocus();
        
        ((Component)panel.chatPane).addMouseListener(new MouseAdapter() {
            // Popup triggers are checked on both press and release, because platforms differ in
            // which of the two events reports the trigger.
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopupMenu(e);
                }
            }
            
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopupMenu(e);
                }
            }});
    }
    
    /**
     * Handles clicks on menu items built by createMenuItem. It only prints the item's ID to
     * standard error.
     */
    public void actionPerformed(ActionEvent e)
    {
        InstanceMenuItem mi = (InstanceMenuItem)e.getSource();
        
        System.err.println("Menu item: " + super.api.skin.getSkin().skinMenu.getMenuItemID(mi));
    }
    
    /** Handle easy menu item creation */
    private InstanceMenuItem createMenuItem(JComponent itemPane, String itemName, int itemHotKey)
    {
        // This client is registered as the item's ActionListener, so clicks arrive at
        // actionPerformed.
        InstanceMenuItem newItem = super.api.skin.getSkin().skinMenu.constructMenuItem(itemName, "???", this, itemPane, itemHotKey);
        
        return newItem;
    }
    
    /** Called on a popup trigger in the chat pane; currently does nothing */
    final void showPopupMenu(MouseEvent e)
    {
    }
    
    /** Add a sent line to the input history */
    private void addToHistory(String line)
    {
        // Empty lines are ignored, and a line equal to the newest entry is not added again. For
        // example, sending "hi" twice in a row stores it once.
        if(line.length() > 0)
        {
            // Check to see that the latest line is not the same
            if(history.size() > 0)
                if(line.compareTo((String)history.get(history.size() - 1)) == 0)
                return;
            // Add a line
            history.add(line);
            // Check to see that we should pull off the oldest entry
            if(history.size() > HISTORY_LIMIT)
                history.remove(0);
            // Any new entry ends history browsing, so the next up arrow starts again from the
            // newest line.
            historyIndex = -1;
        }
    }
    
    /** Handle up and down arrow history scrolling and escape clearing */
    private void handleKeyPress(KeyEvent e)
    {
        // Keys other than up, down and escape fall through and are not handled here.
        switch(e.getKeyCode())
        {
            // For example, with history [a, b, c], the first up arrow sets the index to 0 and
            // shows c, then b at index 1 and a at index 2. The index stops at 3, which shows an
            // empty field.
            case KeyEvent.VK_UP :
                // The index is capped at history.size(). With an empty history, one press moves it
                // from -1 to 0, which equals the size, so the field is cleared.
                if(historyIndex < history.size())
                    historyIndex++;
                if(historyIndex == history.size())
                    ((JTextComponent)panel.inputField).setText("");
                else
                    ((JTextComponent)panel.inputField).setText((String)history.get(history.size() - historyIndex - 1));
                break;
            // The down arrow moves toward newer lines. Reaching -1 leaves browsing and clears the
            // field.
            case KeyEvent.VK_DOWN:
                if(historyIndex >= 0)
                    historyIndex--;
                // history.size() - historyIndex - 1 turns the browse index into a list position.
                // With 3 entries, index 0 gives position 2, the newest line.
                if(historyIndex == -1)
                    ((JTextComponent)panel.inputField).setText("");
                else
                    ((JTextComponent)panel.inputField).setText((String)history.get(history.size() - historyIndex - 1));
                break;
            case KeyEvent.VK_ESCAPE:
                ((JTextComponent)panel.inputField).setText("");
                break;
        }
    }
    
    /** Sends a chat message to the server parsing carriage returns as necessary */
    private void sendText(String newText)
    {
        // For example, "hi\n\nyo" sends "hi", skips the empty middle line, and then sends "yo"
        // after the loop. Each sent line is also added to the history.
        int cr = newText.indexOf("\n");
        
        while(cr >= 0)
        {
            String line = newText.substring(0,cr);
            
            // Send and add to history
            if(line.length() > 0)
            {
                super.broadcastNode.broadcast(line);
                addToHistory(line);
            }
            
            // The text after the line break becomes the new text to scan. It is empty when the
            // break was the last character, so the final check below sends nothing.
            if(newText.length() > cr)
                newText = newText.substring(cr+1);
            else
                return;
            
            cr = newText.indexOf("\n");
        }
        
        // Send whatever remains after the last line break
        if(newText.length() > 0)
        {
            super.broadcastNode.broadcast(newText);
            addToHistory(newText);
        }
    }
    
    /** Handle the appending of a text message */
    private void appendMessage(String text, int type)
    {
        try
        {
            // The scrollbar's value, maximum and visible amount are recorded before the insert,
            // because inserting text raises the maximum and onScrollAdjusted needs the old values.
            JScrollBar chatBar = ((JScrollPane)panel.chatScrollPane).getVerticalScrollBar();
            ScrollState c = new ScrollState(chatBar.getValue(),
                                            chatBar.getMaximum(),
                                            chatBar.getVisibleAmount());
            scrollStates.add(c);
            
            Document doc = ((JTextComponent)panel.chatPane).getDocument();
            
            // The style name comes from the header's offset from a space. A header of ' ' + 11
            // selects "code11", the chat text style set up in initStyles. A failed insert is
            // silently ignored.
            doc.insertString(doc.getLength(), text + "\n", ((JTextPane)panel.chatPane).getStyle("code" + (type - ' ')));
        }
        catch(BadLocationException bl)
        { }
    }
    
    /** Handle double clicking of a username */
    private void handleDoubleClick(MouseEvent me)
    {
        // Only double clicks count. A click outside every row gives -1 from locationToIndex and is
        // ignored.
        if(me.getClickCount() == 2)
        {
            // The row index is valid for the array below only because the list data was set from
            // userNames.toArray() in the same sorted order.
            int index = ((JList)panel.userList).locationToIndex(me.getPoint());
            if(index >= 0)
            {
                // After filling the input field with "/msg name ", focus moves on from the user
                // scroll pane so the user can type the message.
                String userNamesList[] = new String[userNames.size()];
                userNamesList = (String []) userNames.toArray(userNamesList);
                
                ((JTextComponent)panel.inputField).setText("/msg " + userNamesList[index] + " ");
                ((Component)panel.userScrollPane).transferFocus();
            }
        }
    }
    
    /** Initializes the character styles for the chat pane */
    private void initStyles()
    {
        // Every chat style inherits from this default style, so its font family and size of 11
        // apply to all of them. The style numbers 0 to 11 match the MSG_ type values that
        // ChatService puts in its headers.
        Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
        StyleConstants.setFontFamily(def, "SansSerif");
        StyleConstants.setFontSize(def, 11);
        
        ((JTextPane)panel.chatPane).addStyle("code0", def);  // default
        // Styles 1 and 2 are both italic and blue.
        Style s = ((JTextPane)panel.chatPane).addStyle("code1", def);  // join/leave notices
        StyleConstants.setItalic(s, true);
        StyleConstants.setForeground(s, Color.blue);
        s = ((JTextPane)panel.chatPane).addStyle("code2", def);
        StyleConstants.setItalic(s, true);
        StyleConstants.setForeground(s, Color.blue);
        s = ((JTextPane)panel.chatPane).addStyle("code3", def);  // whispers are italic dark gray
        StyleConstants.setItalic(s, true);
        StyleConstants.setForeground(s, Color.darkGray);
        s = ((JTextPane)panel.chatPane).addStyle("code4", def);  // help is dark green
        StyleConstants.setForeground(s, new Color(0,128,0));
        s = ((JTextPane)panel.chatPane).addStyle("code5", def);
        StyleConstants.setForeground(s, new Color(0,128,0));
        s = ((JTextPane)panel.chatPane).addStyle("code6", def);  // emotes are purple
        StyleConstants.setForeground(s, new Color(128,0,128));
        s = ((JTextPane)panel.chatPane).addStyle("code7", def);
        StyleConstants.setForeground(s, new Color(0,128,0));
        s = ((JTextPane)panel.chatPane).addStyle("code8", def);
        StyleConstants.setForeground(s, new Color(0,128,0));
        s = ((JTextPane)panel.chatPane).addStyle("code9", def);  // info
        // Style 10 is used for the MSG_ERROR type.
        s = ((JTextPane)panel.chatPane).addStyle("code10", def);  // errors are red
        StyleConstants.setForeground(s, Color.red);
        // Style 11 is used for normal chat lines, and its colour comes from the zone settings.
        s = ((JTextPane)panel.chatPane).addStyle("code11", def);  // chat text
        StyleConstants.setForeground(s, settings.foreground);
    }
    
    /** Handle scrollpane adjustments.  This method locks the scrollpane to the
      * bottom as long as the user does not move the scrollbar */
    private void onScrollAdjusted(AdjustmentEvent ae)
    {
        JScrollBar scrollBar = ((JScrollPane)panel.chatScrollPane).getVerticalScrollBar();
        
        // While the user drags the scrollbar, all queued snapshots are thrown away, so the view is
        // not pulled back to the bottom.
        if(!scrollBar.getValueIsAdjusting())
        {
            // Leading snapshots are merged while they share a maximum with the next one, since
            // they come from appends that have not yet grown the scroll range. Only the last of
            // such a run is used.
            while(scrollStates.size() > 1)
            {
                ScrollState c1 = (ScrollState)scrollStates.get(0);
                ScrollState c2 = (ScrollState)scrollStates.get(1);
                
                // The loop stops at the first snapshot whose maximum differs from the next one,
                // because that snapshot belongs to a change in range that has not been handled
                // yet.
                if(c1.maximum == c2.maximum)
                { scrollStates.remove(0); }
                else
                { break; }
            }
            
            // Remove the first entry after we are done
            if(scrollStates.size() > 0)
            {
                ScrollState c = (ScrollState)scrollStates.get(0);
                scrollStates.remove(0);
                
                // A snapshot counts as at the bottom when maximum - visibleAmount == value. For
                // example, value 400, maximum 500 and visible amount 100 meet this, and if the
                // maximum then grows to 520, the value moves up by 20.
                if((c.maximum - c.visibleAmount) == c.value)
                {
                    scrollBar.setValueIsAdjusting(true);
                    // The value is set while valueIsAdjusting is true, so the adjustment event
                    // this call fires takes the other branch of this method and clears the queue.
                    scrollBar.setValue(scrollBar.getValue() + (scrollBar.getMaximum() - c.maximum));
                    scrollBar.setValueIsAdjusting(false);
                }
            }
        }
        else
        { scrollStates.clear(); }
    }
    
    /**
     * action is ChatService.CLIENT_ADD or CLIENT_REMOVE. Adding a name that is already in the
     * TreeSet, or removing a missing one, leaves the set unchanged, but the list is still rebuilt.
     */
    private void updateUserList(int action, String player)
    {
        // The selection is saved by value before setListData replaces the rows, and restored
        // afterwards if that name is still in the list.
        String selectedName = (String)((JList)panel.userList).getSelectedValue();
        // 0 = ADD, 1 = REMOVE
        switch (action)
        {
            case ChatService.CLIENT_ADD:
                userNames.add(player);
                break;
            case ChatService.CLIENT_REMOVE:
                userNames.remove(player);
                break;
        }
        
        ((JList)panel.userList).setListData(userNames.toArray());
        
        if (selectedName != null)
        {
            ((JList)panel.userList).setSelectedValue(selectedName, true);
        }
    }
    
    /**
     * text still starts with its type header, so the prefix test starts at index 1. Text shorter
     * than 2 characters cannot hold a header plus a prefix.
     */
    private boolean isClientCommand(String text)
    {
        if (text.length() < 2)
            return false;
        
        String trimmed = text.substring(1);
        if (trimmed.startsWith(ChatService.CLIENT_PREFIX))
            return true;
        else
            return false;
    }
    
    /**
     * command has had its header removed. For example, "///ADDalice" matches CLIENT_COMMANDS[0],
     * leaving "alice" as the user name after the trim.
     */
    private void handleClientCommand(String command)
    {
        int cmdnum = -1;
        // The command number is the index of the first matching entry in CLIENT_COMMANDS, which
        // lines up with CLIENT_ADD and CLIENT_REMOVE.
        for (int i = 0; i < ChatService.CLIENT_COMMANDS.length; i++)
        {
            if (command.startsWith(ChatService.CLIENT_COMMANDS[i]))
            {
                cmdnum = i;
                command = command.substring(ChatService.CLIENT_COMMANDS[i].length()).trim();
                break;
            }
        }
        // If no command matches, cmdnum stays -1, no case applies, and the text is dropped without
        // being shown.
        switch (cmdnum)
        {
            case ChatService.CLIENT_ADD:
            case ChatService.CLIENT_REMOVE:
                updateUserList(cmdnum, command);
                break;
        }
    }
    
    /**
     * Records the vertical scrollbar's value, maximum and visible amount at the moment before a
     * message is appended.
     */
    private class ScrollState
    {
        int value = 0;
        int maximum = 0;
        int visibleAmount = 0;
        
        public ScrollState(int v, int m, int va)
        {
            value = v;
            maximum = m;
            visibleAmount = va;
        }
        
        public String toString()
        { return value + " " + maximum + " " + visibleAmount; }
    }
}
