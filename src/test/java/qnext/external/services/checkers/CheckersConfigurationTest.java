/*
 * Tests the checkers zone's configuration through its Swing pages. Each test starts from a fresh
 * zone and configuration window built in the setup method. It types into fields found by their
 * skin names, presses OK or Next, and calls saveConfiguration, then compares the settings string
 * the zone stores. Two tests then let peers join, to see that the saved settings reach each peer's
 * game code and that a proposed new game leaves only the other peer awaiting confirmation. The
 * teardown makes every peer that joined leave.
 */
package qnext.external.services.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.qnext.skin.InstanceQuery;
import com.qnext.skin.SkinWindow;
import com.qnext.skin.Wizard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import qnext.services.api.SkinAPI;
import qnext.standin.HostWindow;
import qnext.standin.NewZone;
import qnext.standin.Peer;
import qnext.standin.Zone;

/** The zone's game settings: timed game, game time and time per move, by wizard and properties. */
public class CheckersConfigurationTest
{
    private Zone zone;
    private CheckersConfiguration configuration;

    @Before
    public void open() throws Exception
    {
        System.setProperty("standin.home", Files.createTempDirectory("checkers").toString());
        zone = new Zone("checkers", "", "");
        // The cast to CheckersConfiguration is what lets the tests reach the loader, api and
        // dialog fields used below.
        configuration = (CheckersConfiguration)zone.openConfiguration(new HostWindow("configuration"));
    }

    @After
    public void close() throws Exception
    {
        // The loop takes the peers as plain objects, so each is cast back to Peer before it
        // leaves.
        for (Object p : zone.getPeers())
            zone.leave((Peer)p);
    }

    /**
     * Runs on the event thread and waits until the click has been handled, so the caller sees its
     * effects as soon as this returns.
     */
    private static void click(SkinWindow window, String name) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // findComponent returns the skin wrapper, and the event goes to the wrapper's base
            // component.
            Component c = ((InstanceQuery)window.findComponent(name)).getBaseComponent();
            // A MOUSE_CLICKED of button 1 with time 0, no modifiers, point 1,1 and a click count
            // of 1.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
        });
    }

    /**
     * A depth-first search for the first JButton whose text is exactly "Next >", checking each
     * child before that child's descendants. It returns null when no such button exists anywhere
     * under the container.
     */
    private static JButton next(Container in)
    {
        for (Component c : in.getComponents())
        {
            // A JButton with other text is itself a Container, so the search descends into it as
            // well.
            JButton found = c instanceof JButton && "Next >".equals(((JButton)c).getText()) ? (JButton)c
                : c instanceof Container ? next((Container)c) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * The cast fails with ClassCastException if the name denotes a component that is not a
     * JTextField.
     */
    private static JTextField field(SkinWindow window, String name)
    { return (JTextField)window.findComponent(name); }

    @Test
    public void wizardPageSetsTheGameOfPeersJoiningLater() throws Exception
    {
        assertFalse(configuration.loader.game.newGameIcon.isEnabled());
        // The wizard draws on the configuration's skin, and showWizardConfiguration must return
        // true before its page is filled in.
        Wizard wizard = new Wizard(zone.skin, null, "New zone", new Dimension(460, 360));
        wizard.skin = (SkinAPI)configuration.api.skin;
        assertTrue(configuration.showWizardConfiguration(wizard, new NewZone(zone, wizard)));
        SkinWindow page = wizard.getSkinFrame().getSkinContentPane();
        // Game time 25 is typed and the timed-moves checkbox is clicked before Next is pressed, so
        // the page's values are taken when Next is pressed.
        field(page, "PLCHECKCLNT_WIZARD.TextGameTime").setText("25");
        click(page, "PLCHECKCLNT_WIZARD.TimedMoves.enabled");
        // Next is found by its text anywhere in the wizard frame and pressed on the event thread.
        SwingUtilities.invokeAndWait(() -> next((Container)wizard.getSkinFrame()).doClick());
        // a Save right after keeps what the wizard set
        SwingUtilities.invokeAndWait(() -> configuration.saveConfiguration());
        // The stored string is compared exactly, so any change in how the settings are written
        // makes this fail.
        assertEquals("1001002505", zone.data);

        // awaitIdle lets the join finish before the peer's panel is read. The 25 typed as game
        // time then comes back as the game code's count.
        Peer alice = zone.join("Alice");
        zone.awaitIdle();
        GameCode code = CheckersPlayTest.panel(alice).playerName;
        assertTrue(code.isOptionC());
        assertFalse(code.isOptionD());
        assertEquals(25, code.getCount());
    }

    /**
     * A game time of -5 is raised to 0, both in the saved string and in the page's own field,
     * which is read again after Next.
     */
    @Test
    public void aNegativeGameTimeOnTheWizardPageIsRaisedToZero() throws Exception
    {
        Wizard wizard = new Wizard(zone.skin, null, "New zone", new Dimension(460, 360));
        wizard.skin = (SkinAPI)configuration.api.skin;
        assertTrue(configuration.showWizardConfiguration(wizard, new NewZone(zone, wizard)));
        field(wizard.getSkinFrame().getSkinContentPane(), "PLCHECKCLNT_WIZARD.TextGameTime").setText("-5");
        SwingUtilities.invokeAndWait(() -> next((Container)wizard.getSkinFrame()).doClick());
        SwingUtilities.invokeAndWait(() -> configuration.saveConfiguration());
        assertEquals("1001100005", zone.data);
        assertEquals("0", field(wizard.getSkinFrame().getSkinContentPane(), "PLCHECKCLNT_WIZARD.TextGameTime").getText());
    }

    /**
     * Two rounds through the properties dialog, each confirmed with OK and saved: first a game
     * time of 400, then -5 for game time and -15 for time per move.
     */
    @Test
    public void propertiesDialogClampsTheGameTime() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> configuration.showProperties(null));
        // The content pane exists only after showProperties. The second round writes into this
        // same pane, so the test relies on the dialog being reused when it is shown again.
        SkinWindow dialog = configuration.propertiesDialog.dialog.getSkinContentPane();
        field(dialog, "CHECK_PROPERTY.TextGameTime").setText("400");
        click(dialog, "CHECK_PROPERTY.Button.Ok");
        SwingUtilities.invokeAndWait(() -> configuration.saveConfiguration());
        assertEquals("1001130005", zone.data);
        SwingUtilities.invokeAndWait(() -> configuration.showProperties(null));
        field(dialog, "CHECK_PROPERTY.TextGameTime").setText("-5");
        field(dialog, "CHECK_PROPERTY.TextTimeMoves").setText("-15");
        click(dialog, "CHECK_PROPERTY.Button.Ok");
        SwingUtilities.invokeAndWait(() -> configuration.saveConfiguration());
        assertEquals("1001100000", zone.data);
    }

    /**
     * A time per move of 120 is saved and read back by a joined peer as 99. The first peer then
     * proposes a new game with 120 again, and the other peer sees 99 as well.
     */
    @Test
    public void theLargestTimePerMoveIsReadBackAndProposed() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> configuration.showProperties(null));
        SkinWindow dialog = configuration.propertiesDialog.dialog.getSkinContentPane();
        field(dialog, "CHECK_PROPERTY.TextTimeMoves").setText("120");
        click(dialog, "CHECK_PROPERTY.Button.Ok");
        SwingUtilities.invokeAndWait(() -> configuration.saveConfiguration());
        // Two peers join, so a proposal from one has another peer to reach.
        Peer alice = zone.join("Alice"), bob = zone.join("Bob");
        zone.awaitIdle();
        CheckersPanel game = CheckersPlayTest.panel(alice);
        assertEquals(99, game.playerName.getChecksum());
        // The new-game icon's skin name ends in the panel's id, so the lookup finds this peer's
        // icon.
        click(game.frame.getSkinContentPane(), "PLCHECKCLNT.NewGameIcon." + game.panelId);
        field(game.newGameDialog.dialog.getSkinContentPane(), "CHECK_PROPERTY.TextTimeMoves").setText("120");
        click(game.newGameDialog.dialog.getSkinContentPane(), "CHECK_PROPERTY.Button.Ok");
        zone.awaitIdle();
        // confirmPending is false for the proposer and true only for the other peer.
        assertFalse("the proposer is not asked to accept her own game", game.game.confirmPending);
        assertTrue(CheckersPlayTest.panel(bob).game.confirmPending);
        assertEquals(99, CheckersPlayTest.panel(bob).playerName.getChecksum());
    }
}
