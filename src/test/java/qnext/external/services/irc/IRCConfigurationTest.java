/*
 * Drives the IRC zone's new-zone wizard end to end against a LocalIrcServer, then checks the zone
 * data and the saved server list. Each test seeds a fresh temporary home with an
 * Alice/irc_servers.xml and opens the configuration and wizard through openWizard. It then fills
 * the wizard's fields on the Swing event thread with invokeAndWait. Results that arrive
 * asynchronously, such as later pages, the channel list or the wizard's end, are polled with
 * waitFor. The fields carry the server, client socket, zone, configuration and NewZone from
 * openWizard into the test's lambdas and into close.
 */
package qnext.external.services.irc;

import static org.junit.Assert.assertTrue;
import static qnext.external.services.irc.LocalIrcServer.named;
import static qnext.external.services.irc.LocalIrcServer.waitFor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.qnext.skin.Wizard;

import qnext.services.DefaultConfiguration;
import qnext.services.api.SkinAPI;
import qnext.standin.HostWindow;
import qnext.standin.NewZone;
import qnext.standin.Zone;

/** The zone wizard keeps the server, the identity and the default channel chosen from the server's list. */
public class IRCConfigurationTest
{
    /**
     * Local IRC server started by each test; its port goes into the seeded list or the added
     * server.
     */
    private LocalIrcServer server;
    /**
     * Extra raw client: the first test uses it to join #lobby so the channel list is not empty,
     * while the rename tests only connect it.
     */
    private Socket user;
    private Zone zone;
    /**
     * Set by openWizard; closeConfiguration on it is what writes irc_servers.xml, so the tests
     * read the file only after calling it.
     */
    private DefaultConfiguration configuration;
    /**
     * Set by openWizard; its finished flag is polled to know the wizard completed.
     */
    private NewZone newZone;

    @After
    public void close() throws Exception
    {
        // The client socket is closed before the server it is connected to.
        user.close();
        server.close();
    }

    @Test
    public void wizardKeepsServerIdentityAndADefaultChannelOfTheServer() throws Exception
    {
        // loaded before any window shows: loaded first on the event thread, it can deadlock with the X toolkit's thread
        Class.forName(MouseEvent.class.getName());
        // Must exist before the socket, whose port it supplies.
        server = new LocalIrcServer();
        // someone is in #lobby, so the server lists it
        user = new Socket("127.0.0.1", server.port);
        // Raw IRC registration: NICK and USER come before JOIN, and each command ends with CRLF as
        // the protocol requires.
        Writer out = new OutputStreamWriter(user.getOutputStream(), "UTF-8");
        out.write("NICK lobbyist\r\nUSER lobbyist 0 * :L\r\nJOIN #lobby\r\n");
        out.flush();
        // A new temporary home per run, so the list written and read below belongs to this test
        // alone.
        File home = Files.createTempDirectory("irc").toFile();
        // Seeded with the running server's real port, so the "Local" network's server can actually
        // be reached.
        Container page = openWizard(home, server.port);

        // the server page offers the local server, and takes a second one of its network
        SwingUtilities.invokeAndWait(() -> {
            ((JComboBox)named(page, "ComboBox.IRCNetworks")).setSelectedItem("Local");
            // The add icon is clicked through a synthetic MOUSE_CLICKED event with a click count
            // of 1, not doClick; the address and port set next fill the new entry.
            Component add = named(page, "ToolIcon.IRCServerAdd");
            add.dispatchEvent(new MouseEvent(add, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            ((JTextField)named(page, "TextField.Server.Address")).setText("127.0.0.1");
            ((JTextField)named(page, "TextField.Server.Port")).setText("" + server.port);
            // The servers combo is editable, and its editor text field holds the entry's
            // description.
            JTextField name = (JTextField)((JComboBox)named(page, "ComboBox.IRCServers")).getEditor().getEditorComponent();
            name.setText("Second server");
            // Enter in the description field commits the new entry as "Second server"; the first
            // test later expects that description in the saved list.
            name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        // the identity page takes the nick and the name
        next(page);
        // The identity page may be built after Next returns, so the test polls until its nickname
        // field exists.
        waitFor(() -> named(page, "TextField.Nickname") != null);
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField)named(page, "TextField.Nickname")).setText("zoneuser");
            ((JTextField)named(page, "TextField.FullName")).setText("Zone User");
        });
        // the channel page lists the server's channels through a connection of its own
        next(page);
        // The channel list is filled from the wizard's own connection's reply, so the test polls
        // until an entry mentions #lobby.
        waitFor(() -> listed(page, "#lobby"));
        // Checks that the container two levels above the list has a nonzero height, so the list
        // was laid out visibly and not merely created.
        assertTrue("the channel list is laid out", named(page, "List.ChannelList").getParent().getParent().getHeight() > 0);
        SwingUtilities.invokeAndWait(() -> ((JTextField)named(page, "TextField.Channel")).setText("#lobby"));
        next(page);
        // The third Next ends the wizard, which sets NewZone.finished.
        waitFor(() -> newZone.finished);
        // Each fragment must appear literally in zone.data, quotes included; for example, the port
        // fragment becomes "port" value="<the server's port>".
        for (String setting : new String[] { "\"host\" value=\"127.0.0.1\"", "\"port\" value=\"" + server.port + "\"",
                                             "\"nick\" value=\"zoneuser\"", "\"defaultchannel\" value=\"#lobby\"" })
            assertTrue(zone.data, zone.data.contains(setting));
        // Closing the configuration writes the server list, so the file is read only after this
        // call.
        SwingUtilities.invokeAndWait(() -> configuration.closeConfiguration());
        // the configuration saved its server list as it closed, in the user's own folder, where the user's clients read it
        assertTrue(new String(Files.readAllBytes(new File(home, "Alice/irc_servers.xml").toPath()), "UTF-8")
            .contains("<description>Second server</description>"));
    }

    @Test
    public void editedServerReplacesTheOldOne() throws Exception
    {
        // The seeded entry has port 6667; after the edit the list must hold 7000 and no 6667, so
        // the edited entry replaced the old one instead of being added beside it.
        String saved = renameTheServerToPort7000("Local server");
        assertTrue(saved, saved.contains("<port>7000</port>"));
        assertTrue(saved, !saved.contains("<port>6667</port>"));
    }

    @Test
    public void savingAServerWithNoNameKeepsIt() throws Exception
    {
        // the list's server has no description: the edit is refused, and the server stays
        String saved = renameTheServerToPort7000("");
        // With an empty description the edit is refused, and the seeded entry, identified here by
        // its host, must still be saved.
        assertTrue(saved, saved.contains("<host>127.0.0.1</host>"));
    }

    /** Renames the listed server, gives it another port, presses Enter in its name, then Rename again to save; returns the saved list. */
    private String renameTheServerToPort7000(String description) throws Exception
    {
        // Preloaded for the same reason as in the first test.
        Class.forName(MouseEvent.class.getName());
        server = new LocalIrcServer();
        user = new Socket("127.0.0.1", server.port);
        File home = Files.createTempDirectory("irc").toFile();
        File servers = new File(home, "Alice/irc_servers.xml");
        // Seeded with port 6667, not the server's port: only the list edit is checked, and nothing
        // connects to this entry.
        Container page = openWizard(home, 6667, description);
        SwingUtilities.invokeAndWait(() -> {
            ((JComboBox)named(page, "ComboBox.IRCNetworks")).setSelectedItem("Local");
            AbstractButton rename = (AbstractButton)named(page, "ToolIcon.IRCServerRename");
            // The first Rename click opens the entry for editing; the second one, after Enter in
            // the name, saves it.
            rename.doClick();
            ((JTextField)named(page, "TextField.Server.Port")).setText("7000");
            JTextField name = (JTextField)((JComboBox)named(page, "ComboBox.IRCServers")).getEditor().getEditorComponent();
            name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            rename.doClick();
        });
        SwingUtilities.invokeAndWait(() -> configuration.closeConfiguration());
        return new String(Files.readAllBytes(servers.toPath()), "UTF-8");
    }

    private Container openWizard(File home, int port) throws Exception
    {
        // The default description gives the seeded server a name, so the first test's edits start
        // from a valid entry.
        return openWizard(home, port, "Local server");
    }

    private Container openWizard(File home, int port, String description) throws Exception
    {
        // The property must be set before the zone and configuration are created, because the list
        // is read from and saved to the Alice folder under this home.
        System.setProperty("standin.home", home.getPath());
        // Files.write does not create missing parent folders, so the Alice folder is made first.
        new File(home, "Alice").mkdirs();
        // Seeds one server in group "Local" with id 1 and an empty password; description is
        // inserted into the XML as given, so "" produces an empty description element.
        Files.write(new File(home, "Alice/irc_servers.xml").toPath(), ("<IRCServers version=\"1.0\"><server>"
            + "<description>" + description + "</description><host>127.0.0.1</host><port>" + port
            + "</port><group>Local</group><password/><id>1</id></server></IRCServers>").getBytes("UTF-8"));

        // Empty data strings give a zone with no settings yet.
        zone = new Zone("irc", "", "");
        HostWindow window = new HostWindow("cfg");
        // The configuration is opened for user "Alice", matching the folder seeded above.
        configuration = zone.openConfiguration(window, "Alice");
        final Wizard wizard = new Wizard(zone.skin, window, "New zone", new Dimension(460, 360));
        // The wizard's skin is replaced with the configuration API's skin, cast to SkinAPI.
        wizard.skin = (SkinAPI)configuration.api.skin;
        newZone = new NewZone(zone, wizard);
        // Both the wizard configuration and the display run on the event thread, in that order,
        // and the test waits for them.
        SwingUtilities.invokeAndWait(() -> {
            configuration.showWizardConfiguration(wizard, newZone);
            wizard.show();
        });
        // The content pane is returned because named searches for the page's components inside it.
        return wizard.getSkinFrame().getSkinContentPane();
    }

    private static boolean listed(Container page, String channel)
    {
        // A list that does not exist yet yields false, so waitFor keeps polling instead of
        // failing.
        JList list = (JList)named(page, "List.ChannelList");
        for (int i = 0; list != null && i < list.getModel().getSize(); i++)
            if (String.valueOf(list.getModel().getElementAt(i)).contains(channel))
                return true;
        return false;
    }

    private static void next(Container page) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // The Next button belongs to the dialog around the page and not to the page itself, so
            // the search starts from the page's window.
            Container dialog = (Container)SwingUtilities.getWindowAncestor(page);
            button(dialog, "Next >").doClick();
        });
    }

    private static javax.swing.AbstractButton button(Component root, String text)
    {
        // Depth-first search returning the first button whose text matches exactly; if none
        // matches it returns null, and doClick in next then throws.
        if (root instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton)root).getText()))
            return (javax.swing.AbstractButton)root;
        if (root instanceof Container)
            for (Component k : ((Container)root).getComponents())
            {
                javax.swing.AbstractButton found = button(k, text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
