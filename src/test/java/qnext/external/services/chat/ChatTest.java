/*
 * Drives the chat service end to end between peers joined to one Zone. Each test types a line into
 * a peer's input field on the Swing event thread, waits for the zone to go idle, then reads what
 * each peer's chat pane shows. The tests cover plain lines, whispers, emotes, unknown commands,
 * blank input, the configuration wizard page that edits the zone's data, and the user list after a
 * peer leaves.
 */
package qnext.external.services.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import com.qnext.skin.InstanceTextField;
import com.qnext.skin.Wizard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import qnext.services.api.SkinAPI;
import qnext.standin.HostWindow;
import qnext.standin.NewZone;
import qnext.standin.Peer;
import qnext.standin.Zone;

/** Two peers chat through the start's routing. */
public class ChatTest
{
    private Zone zone;
    private Peer alice, bob;

    @Before
    public void join() throws Exception
    {
        // Set before the Zone is built, giving each test its own new temporary directory as
        // standin.home.
        System.setProperty("standin.home", Files.createTempDirectory("chat").toString());
        zone = new Zone("chat", "", "");
        alice = zone.join("Alice");
        bob = zone.join("Bob");
        // Waiting until idle lets both joins reach both peers before any line is sent.
        zone.awaitIdle();
    }

    @After
    public void close() throws Exception
    {
        // Leaves every peer still in the zone, including Carol when a test added her.
        for (Object p : zone.getPeers())
            zone.leave((Peer)p);
    }

    private static ChatClientPanel panel(Peer p)
    { return ((ChatClient)p.client).panel; }

    private void say(Peer p, String line) throws Exception
    {
        // Setting the text and firing the action event on the event thread acts like a user
        // pressing Enter; awaitIdle then lets the line reach every peer before the test reads
        // their panes.
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField)panel(p).inputField).setText(line);
            ((JTextField)panel(p).inputField).postActionEvent();
        });
        zone.awaitIdle();
    }

    /**
     * Depth-first search of a container tree for the first JButton whose text equals the given
     * text; null when none matches.
     */
    private static JButton button(Container in, String text)
    {
        for (Component c : in.getComponents())
        {
            if (c instanceof JButton && text.equals(((JButton)c).getText()))
                return (JButton)c;
            JButton found = c instanceof Container ? button((Container)c, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    private static String shown(Peer p)
    { return ((JTextComponent)panel(p).chatPane).getText(); }

    @Test
    public void lineReachesBothPeersWithSendersName() throws Exception
    {
        say(alice, "hello there");
        assertTrue(shown(alice).contains("<Alice> hello there\n"));
        assertTrue(shown(bob).contains("<Alice> hello there\n"));
    }

    @Test
    public void whisperReachesOnlyItsTarget() throws Exception
    {
        Peer carol = zone.join("Carol");
        zone.awaitIdle();
        say(alice, "/msg Bob the key is under the mat");
        assertTrue(shown(alice).contains("You whisper to Bob, \"the key is under the mat\""));
        assertTrue(shown(bob).contains("Alice whispers, \"the key is under the mat\""));
        // Carol joined as a third peer, so the whisper is checked not to reach anyone but its
        // target.
        assertFalse(shown(carol).contains("under the mat"));
    }

    @Test
    public void emoteAndUnknownCommand() throws Exception
    {
        say(bob, "/me waves");
        assertTrue(shown(alice).contains("* Bob waves\n"));
        say(bob, "/dance");
        // The unknown-command notice goes only to the sender.
        assertTrue(shown(bob).contains("Unknown user command"));
        assertFalse(shown(alice).contains("Unknown user command"));
    }

    @Test
    public void emptyLineIsDropped() throws Exception
    {
        // Neither a blank nor an empty line may change what Bob sees.
        String before = shown(bob);
        say(alice, "   ");
        say(alice, "");
        assertEquals(before, shown(bob));
    }

    @Test
    public void wizardPageShowsAndSavesTheZoneSettings() throws Exception
    {
        // Red settings stored in the zone data are what the wizard page must show in its sample
        // field.
        zone.data = "<chat><text><foreground><color>#ff0000</color></foreground></text></chat>";
        ChatConfiguration configuration = (ChatConfiguration)zone.openConfiguration(new HostWindow("configuration"));
        Wizard wizard = new Wizard(zone.skin, null, "New zone", new Dimension(400, 300));
        wizard.skin = (SkinAPI)configuration.api.skin;
        assertTrue(configuration.showWizardConfiguration(wizard, new NewZone(zone, wizard)));
        JTextField sample = (JTextField)wizard.getSkinFrame().getSkinContentPane()
            .findComponent("PLCHTCLNT_WIZARD.sample", InstanceTextField.class);
        assertEquals(zone.data, sample.getText());

        String edited = "<chat><text><foreground><color>#0000ff</color></foreground></text></chat>";
        sample.setText(edited);
        // Pressing Next > on the wizard frame is what writes the edited text back into zone.data.
        button((Container)wizard.getSkinFrame(), "Next >").doClick();
        assertEquals(edited, zone.data);

        // A peer joining now chats in the colour of the saved settings.
        Peer carol = zone.join("Carol");
        zone.awaitIdle();
        say(carol, "in blue");
        StyledDocument doc = ((JTextPane)panel(carol).chatPane).getStyledDocument();
        int at = shown(carol).indexOf("in blue");
        // The character style at the start of Carol's line must be blue, the colour of the saved
        // settings.
        assertEquals(Color.blue, StyleConstants.getForeground(doc.getCharacterElement(at).getAttributes()));
    }

    @Test
    public void leavingPeerLeavesTheUserList() throws Exception
    {
        // Alice and Bob are both listed before Bob leaves; afterwards only Alice remains and a
        // leave notice appears in her pane.
        assertEquals(2, ((JList)panel(alice).userList).getModel().getSize());
        zone.leave(bob);
        JList users = (JList)panel(alice).userList;
        assertEquals(1, users.getModel().getSize());
        assertEquals("Alice", users.getModel().getElementAt(0));
        assertTrue(shown(alice).contains("User Bob has left the chat"));
    }
}
