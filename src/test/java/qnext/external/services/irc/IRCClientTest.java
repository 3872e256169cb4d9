package qnext.external.services.irc;

import static qnext.external.services.irc.LocalIrcServer.find;
import static qnext.external.services.irc.LocalIrcServer.named;
import static qnext.external.services.irc.LocalIrcServer.waitFor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import qnext.external.services.irc.qnext.gui.ChannelGUI;
import qnext.standin.Peer;
import qnext.standin.Zone;

/** Two users of a zone talk in its channel on a local IRC server, and privately. */
public class IRCClientTest
{
    private LocalIrcServer server;
    private Zone zone;

    @After
    public void close() throws Exception
    {
        // Every peer leaves before the server process is stopped.
        for (Object p : zone.getPeers())
            zone.leave((Peer)p);
        server.close();
    }

    /** The panel of the task bar's tab titled title in peer's window, or null. */
    private static Container tab(Peer peer, String title) throws Exception
    {
        // Swing is touched only on the event thread; the array carries the result out of the
        // lambda.
        final Container[] found = new Container[1];
        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane bar = (JTabbedPane)find(peer.window, JTabbedPane.class);
            // Null when there is no tabbed pane or no tab with that title; the waits read null as
            // not yet.
            int index = bar == null ? -1 : bar.indexOfTab(title);
            found[0] = index < 0 ? null : (Container)bar.getComponentAt(index);
        });
        return found[0];
    }

    private static String history(Container tab) throws Exception
    {
        final String[] text = new String[1];
        // The first text pane in the tab is taken as its history.
        SwingUtilities.invokeAndWait(() -> text[0] = ((JTextPane)find(tab, JTextPane.class)).getText());
        return text[0];
    }

    private static void type(Container tab, String line) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JTextField command = (JTextField)find(tab, JTextField.class);
            command.setText(line);
            // postActionEvent runs the field's action listeners as Enter would, sending the line.
            command.postActionEvent();
        });
    }

    /** The showing menu item of any window whose command is command, or null. */
    private static AbstractButton item(Component c, String command)
    {
        // Only showing buttons count, so items of menus that are not open are not picked.
        if (c instanceof AbstractButton && command.equals(((AbstractButton)c).getActionCommand()) && c.isShowing())
            return (AbstractButton)c;
        if (c instanceof Container)
            for (Component k : ((Container)c).getComponents())
            {
                AbstractButton found = item(k, command);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The names in the nick list of tab, in their order. */
    private static String nicks(Container tab) throws Exception
    {
        final StringBuilder names = new StringBuilder();
        SwingUtilities.invokeAndWait(() -> {
            JList list = (JList)find(tab, JList.class);
            // Names are joined by single spaces, e.g. "ircuser ircuser_".
            for (int i = 0; i < list.getModel().getSize(); i++)
                names.append(names.length() > 0 ? " " : "").append(((ChannelGUI.Nick)list.getModel().getElementAt(i)).name);
        });
        return names.toString();
    }

    /** Right-clicks nick in the nick list of tab, and picks the item of its menu whose command is command. */
    private static void nickMenu(Container tab, String nick, String command) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JList list = (JList)find(tab, JList.class);
            for (int i = 0; i < list.getModel().getSize(); i++)
                if (nick.equals(((ChannelGUI.Nick)list.getModel().getElementAt(i)).name))
                {
                    // The press lands one pixel inside the nick's cell and is flagged as a popup
                    // trigger with the right button; if the nick is not listed, nothing is sent
                    // and the wait below fails after 15 s.
                    Rectangle cell = list.getCellBounds(i, i);
                    list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                                                      cell.x + 1, cell.y + 1, 1, true, MouseEvent.BUTTON3));
                }
        });
        final AbstractButton[] found = new AbstractButton[1];
        // The popup may show later and in a window of its own, so every window is searched until
        // an item is found.
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (found[0] == null)
                    found[0] = item(w, command);
            return found[0] != null;
        });
        SwingUtilities.invokeAndWait(() -> found[0].doClick());
    }

    /** The users join the zone, on a local IRC server, and each gets the zone channel's tab. */
    Peer[] joinZone(String... users) throws Exception
    {
        // loaded before any window shows: loaded first on the event thread, it can deadlock with the X toolkit's thread
        Class.forName(MouseEvent.class.getName());
        // The server comes first: zoneData needs its port.
        server = new LocalIrcServer();
        // A fresh home folder each run, so no settings are carried over.
        System.setProperty("standin.home", Files.createTempDirectory("irc").toString());
        // Every user of the zone connects as ircuser; the tests expect the second to get ircuser_.
        zone = new Zone("irc", server.zoneData("ircuser", "#zone"), "");
        Peer[] peers = new Peer[users.length];
        for (int i = 0; i < users.length; i++)
            peers[i] = zone.join(users[i]);
        // Each peer must have the channel's tab before anything is typed there.
        waitFor(() -> {
            for (Peer peer : peers)
                if (tab(peer, "#zone") == null)
                    return false;
            return true;
        });
        return peers;
    }

    @Test
    public void usersTalkInTheZoneChannelAndPrivately() throws Exception
    {
        Peer[] peers = joinZone("Alice", "Bob");
        Peer alice = peers[0];
        Peer bob = peers[1];

        type(tab(alice, "#zone"), "hello bob");
        waitFor(() -> history(tab(bob, "#zone")).contains("hello bob"));

        // Alice, who made the channel, moderates it and bans a mask: Bob's channel options page shows both.
        type(tab(alice, "#zone"), "/mode #zone +m");
        // The ban mask shows in the second user's history; the +m line went first on the same
        // connection, so it reached the server earlier.
        type(tab(alice, "#zone"), "/mode #zone +b bad!*@*");
        waitFor(() -> history(tab(bob, "#zone")).contains("bad!*@*"));
        SwingUtilities.invokeAndWait(() -> ((AbstractButton)named(bob.window, "Button.Options")).doClick());
        // Options > Channel
        SwingUtilities.invokeAndWait(() -> {
            // Selects the Channel leaf in every showing window that has a tree.
            for (Window w : Window.getWindows())
                if (w.isShowing() && find(w, JTree.class) != null)
                {
                    JTree tree = (JTree)find(w, JTree.class);
                    for (int i = 0; i < tree.getRowCount(); i++)
                        if (tree.getModel().isLeaf(tree.getPathForRow(i).getLastPathComponent())
                            && "Channel".equals(tree.getPathForRow(i).getLastPathComponent().toString()))
                            tree.setSelectionRow(i);
                }
        });
        // The moderated box must be ticked and the ban list must hold exactly the one mask set
        // above.
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && named(w, "CheckBox.Moderated") != null)
                    return ((AbstractButton)named(w, "CheckBox.Moderated")).isSelected()
                        && ((JList)named(w, "List.BanList")).getModel().getSize() == 1;
            return false;
        });

        // Bob got the alternative nick; his private message opens a query tab at Alice's.
        type(tab(bob, "#zone"), "/msg ircuser hi alice");
        // The query tab is titled with the sender's nick, ircuser_.
        waitFor(() -> tab(alice, "ircuser_") != null && history(tab(alice, "ircuser_")).contains("hi alice"));
        type(tab(alice, "ircuser_"), "hi bob");
        waitFor(() -> tab(bob, "ircuser") != null && history(tab(bob, "ircuser")).contains("hi bob"));

        // Version in the menu of Bob's nick in Alice's channel asks Bob's client, whose status tab tells of it.
        SwingUtilities.invokeAndWait(() -> { alice.window.pack(); alice.window.setVisible(true); });
        // The window is packed and shown first, so the list's cells have bounds and the popup can
        // show.
        nickMenu(tab(alice, "#zone"), "ircuser_", "Irc.MenuItem.NickList.Version");
        // The status tab is titled with the server's address.
        waitFor(() -> history(tab(bob, "127.0.0.1")).contains("[ircuser VERSION]"));
    }

    @Test
    public void nickListKeepsEachNickOnceInModeOrder() throws Exception
    {
        Peer[] peers = joinZone("Alice", "Bob");
        Peer alice = peers[0];
        Peer bob = peers[1];
        // Before any mode change the list reads "ircuser ircuser_".
        waitFor(() -> nicks(tab(alice, "#zone")).equals("ircuser ircuser_"));

        // The names list again, and the channel operator's status passes from Alice to Bob.
        type(tab(alice, "#zone"), "/names #zone");
        // +o before -o: once the first user loses operator status, she can no longer give it.
        type(tab(alice, "#zone"), "/mode #zone +o ircuser_");
        type(tab(alice, "#zone"), "/mode #zone -o ircuser");
        // After the names are sent again each nick is still listed once, with the new operator
        // first.
        waitFor(() -> nicks(tab(alice, "#zone")).equals("ircuser_ ircuser"));
    }

    @Test
    public void reportLineKeepsItsLeadingDigit() throws Exception
    {
        Peer alice = joinZone("Alice")[0];

        // The server's user counts; one of its lines begins with the number of channels.
        type(tab(alice, "#zone"), "/lusers");
        // A line that starts with the channel count must keep its leading "1".
        waitFor(() -> history(tab(alice, "127.0.0.1")).contains("1 channels formed"));
    }
}
