/*
 * Checks through the GUI that a DCC offer waits for acceptance and then delivers the whole file.
 * Alice and Bob join a zone on the local server, and Alice types a /ctcp dcc send to ircuser_ in
 * her #zone tab. The test waits for Bob's visible transfer dialog and checks that after half a
 * second no file has been written to his account folder. It then selects the first table row and
 * clicks Accept on the event thread, and waits until the received file has all 70000 bytes and
 * matches the sent ones.
 */
package qnext.external.services.irc.qnext.gui.qnext.dcc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static qnext.external.services.irc.LocalIrcServer.find;
import static qnext.external.services.irc.LocalIrcServer.waitFor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import qnext.external.services.irc.LocalIrcServer;
import qnext.standin.Peer;
import qnext.standin.Zone;

/** A file that one user of the zone sends by DCC arrives whole at the other once accepted in his transfer dialog. */
public class DCCFileTransferDialogTest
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

    /** The panel of the #zone tab in peer's window, or null. */
    private static Container channel(Peer peer)
    {
        // Returns null while the window has no tabbed pane or no #zone tab, which waitFor treats
        // as not yet.
        JTabbedPane bar = (JTabbedPane)find(peer.window, JTabbedPane.class);
        int index = bar == null ? -1 : bar.indexOfTab("#zone");
        return index < 0 ? null : (Container)bar.getComponentAt(index);
    }

    /** peer's transfer dialog once it shows, or null. */
    private static DCCFileTransferDialog dialog(Peer peer)
    {
        // Matching on the owner keeps Alice's dialog, if any, from being taken for Bob's; hidden
        // dialogs are skipped.
        for (Window w : Window.getWindows())
            if (w instanceof DCCFileTransferDialog && w.getOwner() == peer.window && w.isVisible())
                return (DCCFileTransferDialog)w;
        return null;
    }

    /** The dialog's Accept button. */
    private static AbstractButton accept(Component c)
    {
        // Matches a button whose text is exactly Accept, searching depth-first.
        if (c instanceof AbstractButton && "Accept".equals(((AbstractButton)c).getText()))
            return (AbstractButton)c;
        if (c instanceof Container)
            for (Component k : ((Container)c).getComponents())
                if (accept(k) != null)
                    return accept(k);
        return null;
    }

    @Test
    public void offeredFileArrivesWholeOnceAccepted() throws Exception
    {
        server = new LocalIrcServer();
        System.setProperty("standin.home", Files.createTempDirectory("irc").toString());
        zone = new Zone("irc", server.zoneData("ircuser", "#zone"), "");
        Peer alice = zone.join("Alice");
        Peer bob = zone.join("Bob");
        File sent = new File(Files.createTempDirectory("dcc").toFile(), "photo.bin");
        // 70000 bytes of i*7 cut to 8 bits, a pattern repeating every 256 bytes.
        byte[] data = new byte[70000];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte)(i * 7);
        Files.write(sent.toPath(), data);
        waitFor(() -> channel(alice) != null && channel(bob) != null);

        // Bob got the alternative nick.
        SwingUtilities.invokeAndWait(() -> {
            JTextField command = (JTextField)find(channel(alice), JTextField.class);
            command.setText("/ctcp dcc send ircuser_ " + sent.getPath());
            command.postActionEvent();
        });
        waitFor(() -> dialog(bob) != null);
        File got = new File(bob.accountFolder(), "photo.bin");
        // The half second gives a transfer that started without acceptance time to create the file
        // before the check.
        Thread.sleep(500);
        assertTrue(!got.exists()); // waits for Bob's accept

        SwingUtilities.invokeAndWait(() -> {
            DCCFileTransferDialog offer = dialog(bob);
            // The offer's row is selected before Accept is clicked.
            offer.getTable().setRowSelectionInterval(0, 0);
            accept(offer).doClick();
        });
        // The length is awaited first; the contents are compared only once all bytes are there.
        waitFor(() -> got.length() == data.length);
        assertArrayEquals(data, Files.readAllBytes(got.toPath()));
    }
}
