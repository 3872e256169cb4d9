/*
 * Runs the IRC client as a live-zone panel and checks that it connects on settings kept in the
 * peer's account folder. A zone is made with empty data, Alice joins it, and the local server's
 * settings for nick liveuser and channel #live are written to PLIRCLIVE.live in her account
 * folder. LiveZone then starts on the event thread with a Live menu. The test polls until a tabbed
 * pane with a #live tab appears in the live window, then checks that the menu got items. After the
 * test every peer leaves and the server stops.
 */
package qnext.external.services.irc;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import qnext.standin.LiveZone;
import qnext.standin.Peer;
import qnext.standin.Zone;

/** The IRC client as a live-zone panel: with its saved settings it connects and joins its channel. */
public class IRCLiveTest
{
    private LocalIrcServer server;
    private Zone zone;

    @After
    public void close() throws Exception
    {
        // Peers leave before the server process is destroyed; getPeers yields Objects, hence the
        // cast.
        for (Object p : zone.getPeers())
            zone.leave((Peer)p);
        server.close();
    }

    /**
     * Depth-first search for the first tabbed pane holding a #live tab; null until that tab
     * exists, so joined stays false until then.
     */
    private static JTabbedPane taskBar(Component c)
    {
        if (c instanceof JTabbedPane && ((JTabbedPane)c).indexOfTab("#live") >= 0)
            return (JTabbedPane)c;
        if (c instanceof Container)
            for (Component k : ((Container)c).getComponents())
            {
                JTabbedPane found = taskBar(k);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void livePanelRunsTheClientOnItsOwnSettings() throws Exception
    {
        server = new LocalIrcServer();
        File home = Files.createTempDirectory("irc").toFile();
        System.setProperty("standin.home", home.getPath());
        // The zone data is empty; the server settings come from the live file written below.
        zone = new Zone("irc", "", "");
        Peer alice = zone.join("Alice");
        Files.write(new File(alice.accountFolder(), "PLIRCLIVE.live").toPath(),
                    server.zoneData("liveuser", "#live").getBytes("UTF-8"));
        final LiveZone live = new LiveZone(alice, zone.getService().live);
        final JMenu menu = new JMenu("Live");
        SwingUtilities.invokeAndWait(() -> live.start(menu));
        Callable<Boolean> joined = () -> {
            final boolean[] found = new boolean[1];
            // The component tree is read on the event thread, and the answer comes out through the
            // one-element array.
            SwingUtilities.invokeAndWait(() -> found[0] = taskBar(live.window) != null);
            return found[0];
        };
        // Up to 150 polls 100 ms apart, about 15 s, then a final check that asserts.
        for (int i = 0; i < 150 && !joined.call(); i++)
            Thread.sleep(100);
        assertTrue(joined.call());
        assertTrue(menu.getItemCount() > 0);
    }
}
