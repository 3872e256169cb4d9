package qnext.external.services.irc;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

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
        for (Object p : zone.getPeers())
            zone.leave((Peer)p);
        server.close();
    }

    private static Component find(Component c, Class type)
    {
        if (type.isInstance(c))
            return c;
        if (c instanceof Container)
            for (Component k : ((Container)c).getComponents())
            {
                Component found = find(k, type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The panel of the task bar's tab titled title in peer's window, or null. */
    private static Container tab(Peer peer, String title) throws Exception
    {
        final Container[] found = new Container[1];
        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane bar = (JTabbedPane)find(peer.window, JTabbedPane.class);
            int index = bar == null ? -1 : bar.indexOfTab(title);
            found[0] = index < 0 ? null : (Container)bar.getComponentAt(index);
        });
        return found[0];
    }

    private static String history(Container tab) throws Exception
    {
        final String[] text = new String[1];
        SwingUtilities.invokeAndWait(() -> text[0] = ((JTextPane)find(tab, JTextPane.class)).getText());
        return text[0];
    }

    private static void type(Container tab, String line) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JTextField command = (JTextField)find(tab, JTextField.class);
            command.setText(line);
            command.postActionEvent();
        });
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception
    {
        for (int i = 0; i < 150 && !condition.call(); i++)
            Thread.sleep(100);
        assertTrue(condition.call());
    }

    @Test
    public void usersTalkInTheZoneChannelAndPrivately() throws Exception
    {
        server = new LocalIrcServer();
        System.setProperty("standin.home", Files.createTempDirectory("irc").toString());
        zone = new Zone("irc", server.zoneData("ircuser", "#zone"), "");
        Peer alice = zone.join("Alice");
        Peer bob = zone.join("Bob");
        waitFor(() -> tab(alice, "#zone") != null && tab(bob, "#zone") != null);

        type(tab(alice, "#zone"), "hello bob");
        waitFor(() -> history(tab(bob, "#zone")).contains("hello bob"));

        // Bob got the alternative nick; his private message opens a query tab at Alice's.
        type(tab(bob, "#zone"), "/msg ircuser hi alice");
        waitFor(() -> tab(alice, "ircuser_") != null && history(tab(alice, "ircuser_")).contains("hi alice"));
        type(tab(alice, "ircuser_"), "hi bob");
        waitFor(() -> tab(bob, "ircuser") != null && history(tab(bob, "ircuser")).contains("hi bob"));
    }
}
