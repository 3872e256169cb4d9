/*
 * Tests a go game played by peers who join a Zone, reading and driving each client's Swing GUI
 * through private fields and methods reached by reflection. Each test creates the zone field
 * itself, and the @After method makes every peer leave it. Clicks and GUI actions run on the Swing
 * event thread with invokeAndWait and are then followed by zone.awaitIdle, so the assertions read
 * boards only after the zone has settled. The configuration tests open the settings dialog in a
 * HostWindow, then change or read its combo boxes, and check what a zone built from the saved data
 * reads back.
 */
package qnext.external.services.games.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import qnext.external.services.games.go.a.LocalPlayer;
import qnext.external.services.games.go.a.Player;
import qnext.external.services.games.go.a.a.GoView;
import qnext.external.services.games.go.a.a.e.ClientSkin;
import qnext.external.services.games.go.common.config.Profile;
import qnext.services.DefaultConfiguration;
import qnext.standin.HostWindow;
import qnext.standin.Peer;
import qnext.standin.Zone;

/** Peers play go through the start's Zone: moves, observers, the end of a game, the settings. */
public class GoTest
{
    /**
     * Set at the start of each test; close reads it afterwards to make each joined peer leave.
     */
    private Zone zone;

    @Before
    public void home() throws Exception
    {
        // Each test gets its own fresh temporary directory under this property, so saved data from
        // one test doesn't reach the next.
        System.setProperty("standin.home", Files.createTempDirectory("go").toString());
    }

    @After
    public void close() throws Exception
    {
        // getPeers is walked as plain Objects, hence the cast; every peer still in the zone leaves
        // so its client doesn't outlive the test.
        for (Object p : zone.getPeers())
            zone.leave((Peer)p);
    }

    /**
     * Looks in the object's own class first and then up through its superclasses. The loop has no
     * exit test because it either returns the value or rethrows NoSuchFieldException once a class
     * with no superclass has been searched.
     */
    static Object field(Object o, String name) throws Exception
    {
        for (Class c = o.getClass(); ; c = c.getSuperclass())
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            }
            catch (NoSuchFieldException e)
            {
                if (c.getSuperclass() == null)
                    throw e;
            }
    }

    /**
     * Takes the first declared method with this name and this many parameters, from the class
     * upward. Parameter types aren't compared, so overloads of equal arity are chosen by
     * getDeclaredMethods order; int arguments arrive boxed and invoke unboxes them.
     */
    static Object call(Object o, String name, Object... args) throws Exception
    {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass())
            for (Method m : c.getDeclaredMethods())
                if (m.getName().equals(name) && m.getParameterCount() == args.length)
                {
                    m.setAccessible(true);
                    return m.invoke(o, args);
                }
        throw new NoSuchMethodException(name);
    }

    /**
     * Depth-first: each child is tested itself, then its subtree, before the next sibling. When
     * text is given, a component whose class name matches must be an AbstractButton, or the cast
     * fails. Returns null if nothing matches.
     */
    static Component find(Container in, String className, String text)
    {
        for (Component c : in.getComponents())
        {
            if (c.getClass().getSimpleName().equals(className)
                && (text == null || text.equals(((AbstractButton)c).getText())))
                return c;
            Component found = c instanceof Container ? find((Container)c, className, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Follows the client's goGui to its skinLayout, whose labels and notification field the tests
     * read.
     */
    static ClientSkin skin(Peer p) throws Exception
    { return (ClientSkin)field(field(p.client, "goGui"), "skinLayout"); }

    /** What stands at column x, row y of p's board: 0 empty, 1 white, 2 black. */
    static int point(Peer p, int x, int y) throws Exception
    { return (Integer)call(find(p.root, "BoardPanel", null), "getPointAt", x, y); }

    /** p clicks the point at column x, row y of its board. */
    void click(Peer p, int x, int y) throws Exception
    {
        final JComponent board = (JComponent)find(p.root, "BoardPanel", null);
        // getComponentWidth comes back as a boxed Double and is truncated to whole pixels here.
        int width = (int)(double)(Double)call(board, "getComponentWidth");
        // Aims at the middle of the cell after an 18-pixel offset. With a width of 20, column 3
        // gives 18 + 60 + 10 = 88.
        final int px = 18 + x * width + width / 2, py = 18 + y * width + width / 2;
        SwingUtilities.invokeAndWait(() -> board.dispatchEvent(
            new MouseEvent(board, MouseEvent.MOUSE_CLICKED, 0, 0, px, py, 1, false, MouseEvent.BUTTON1)));
        // Waits until the move has passed through the zone to every peer before anything is
        // asserted.
        zone.awaitIdle();
    }

    /**
     * Runs a public no-argument method of goGui, such as performPass, on the event thread. A
     * reflective failure is wrapped in RuntimeException, which invokeAndWait reports as
     * InvocationTargetException.
     */
    void perform(Peer p, String action) throws Exception
    {
        final Object view = field(p.client, "goGui");
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                view.getClass().getMethod(action).invoke(view);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
        zone.awaitIdle();
    }

    @Test
    public void stoneOfBlackReachesWhiteAndObserversAndLaterObserversGetTheHistory() throws Exception
    {
        zone = new Zone("go", "", "");
        // Alice and Bob play and Carol watches; the asserts show that Alice's first click lays a
        // black stone (2).
        Peer alice = zone.join("Alice"), bob = zone.join("Bob"), carol = zone.join("Carol");
        zone.awaitIdle();
        click(alice, 3, 3);
        assertEquals(2, point(bob, 3, 3));
        assertEquals(2, point(carol, 3, 3));
        // Dave joins only after the move, so the stone on his board must come from the game's
        // history.
        Peer dave = zone.join("Dave");
        zone.awaitIdle();
        assertEquals(2, point(dave, 3, 3));
    }

    @Test
    public void illegalMoveIsRefusedAndThePlayerMovesAgain() throws Exception
    {
        zone = new Zone("go", "", "");
        Peer alice = zone.join("Alice"), bob = zone.join("Bob");
        zone.awaitIdle();
        click(alice, 3, 3);
        // Bob clicks Alice's occupied point; the stone stays black and Bob keeps the turn, so his
        // next click at 4,4 lands as white (1).
        click(bob, 3, 3);
        assertEquals(2, point(alice, 3, 3));
        click(bob, 4, 4);
        assertEquals(1, point(alice, 4, 4));
    }

    @Test
    public void eachTableShowsItsOwnNotice() throws Exception
    {
        zone = new Zone("go", "", "");
        Peer alice = zone.join("Alice"), bob = zone.join("Bob");
        zone.awaitIdle();
        // A fixed one-second pause follows awaitIdle before the notice is read on both tables.
        Thread.sleep(1000);
        for (Peer p : new Peer[] { alice, bob })
            assertEquals("A new game has started", skin(p).getNotificationField().getText());
    }

    @Test
    public void twoPassesCountTheGameUnderChineseRulesWithKomi() throws Exception
    {
        // Saved settings give a 9×9 board, rule set 2, komi 6.5 and no handicap.
        zone = new Zone("go", "<ceco><properties boardSize=\"9\" ruleSet=\"2\" komi=\"6.5\" handicap=\"0\"/></ceco>", "");
        Peer alice = zone.join("Alice"), bob = zone.join("Bob");
        zone.awaitIdle();
        click(alice, 4, 4);
        click(bob, 4, 5);
        perform(alice, "performPass");
        perform(bob, "performPass");
        for (Peer p : new Peer[] { alice, bob })
        {
            // Black's one stone scores 1, and white's one stone plus komi 6.5 makes 7.5. The label
            // text doubles as the failure message.
            assertTrue(skin(p).getBlackPointsLabel().getText(), skin(p).getBlackPointsLabel().getText().endsWith(" 1"));
            assertTrue(skin(p).getWhitePointsLabel().getText(), skin(p).getWhitePointsLabel().getText().endsWith(" 7.5"));
        }
    }

    @Test
    public void resignLetsTheFirstObserverPlay() throws Exception
    {
        zone = new Zone("go", "", "");
        Peer alice = zone.join("Alice"), bob = zone.join("Bob"), carol = zone.join("Carol");
        zone.awaitIdle();
        click(alice, 3, 3);
        // White resigns after black's first move.
        perform(bob, "performResign");
        // Carol, the first observer, now sits as white on Alice's board, and Bob's client has been
        // turned into a LocalPlayer.
        assertEquals("Carol", skin(alice).getWhitePlayerNameLabel().getText());
        assertEquals(Player.WHITE, ((Player)field(carol.client, "player")).getStatus());
        assertTrue(field(bob.client, "player") instanceof LocalPlayer);
    }

    @Test
    public void profileSavedByTheConfigurationIsReadByTheServer() throws Exception
    {
        zone = new Zone("go", "", "");
        final HostWindow window = new HostWindow("cfg");
        final DefaultConfiguration configuration = zone.openConfiguration(window);
        SwingUtilities.invokeAndWait(() -> configuration.showProperties(window));
        final Object dialog = field(configuration, "goConfigGui");
        // On the event thread, index 0 of the size list and index 1 of the rule list are chosen,
        // and the dialog's Ok button is clicked before saving and closing.
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                ((JComboBox)field(dialog, "boardSizeCombo")).setSelectedIndex(0);
                ((JComboBox)field(dialog, "ruleSetCombo")).setSelectedIndex(1);
                Window frame = (Window)call(dialog, "getSkinDialog");
                ((AbstractButton)find(frame, "InstanceButton", "Ok")).doClick();
                configuration.saveConfiguration();
                configuration.closeConfiguration();
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
        // A second zone built from the first zone's saved data loads the profile into its server's
        // clientHandler; the chosen indexes read back as size 9 and rule set 2.
        Profile read = (Profile)field(field(new Zone("go", zone.data, "").server, "clientHandler"), "currentProfile");
        assertEquals(9, read.getBoardSize());
        assertEquals(2, read.getRuleSet());
        window.dispose();
    }

    @Test
    public void configurationShowsTheSavedHandicapOfALargeBoard() throws Exception
    {
        // A 19-line board saved with handicap 6.
        zone = new Zone("go", "<ceco><properties boardSize=\"19\" ruleSet=\"1\" komi=\"6.5\" handicap=\"6\"/></ceco>", "");
        final HostWindow window = new HostWindow("cfg");
        final DefaultConfiguration configuration = zone.openConfiguration(window);
        SwingUtilities.invokeAndWait(() -> configuration.showProperties(window));
        JComboBox handicap = (JComboBox)field(field(configuration, "goConfigGui"), "handicapCombo");
        // The combo holds its items as strings, so the saved handicap shows as "6".
        assertEquals("6", handicap.getSelectedItem());
        SwingUtilities.invokeAndWait(() -> configuration.closeConfiguration());
        window.dispose();
    }
}
