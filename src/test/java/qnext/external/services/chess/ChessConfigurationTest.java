/*
 * Drives the chess zone's configuration through its properties dialog and its wizard page, and
 * checks the settings string the zone keeps after each step. A second test saves settings, lets
 * two peers join, and follows a new-game proposal from one peer to the other. Each test builds its
 * own zone and host window and disposes the window at its end. Fields and buttons are found by
 * skin name and component class, and clicks are synthetic mouse events.
 */
package qnext.external.services.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.SkinWindow;
import com.qnext.skin.Wizard;

import qnext.services.api.SkinAPI;
import qnext.standin.HostWindow;
import qnext.standin.NewZone;
import qnext.standin.Peer;
import qnext.standin.Zone;

/** The zone's configuration: its preview, the settings dialog, Save and the wizard page. */
public class ChessConfigurationTest
{
    /**
     * A depth-first search for the first AbstractButton with exactly that text, checking each
     * child before its descendants. It returns null if there is none. A subtree that holds a match
     * is searched twice: once to find the match and once to return it.
     */
    static AbstractButton button(Container in, String text)
    {
        for (Component c : in.getComponents())
        {
            if (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText()))
                return (AbstractButton)c;
            if (c instanceof Container && button((Container)c, text) != null)
                return button((Container)c, text);
        }
        return null;
    }

    /**
     * The dialog sets game time 25 and is saved. The wizard then sets time per move 30 and game
     * time -7, and pressing Next alone, with no Save call, changes the stored string.
     */
    @Test
    public void settingsGoFromDialogAndWizardIntoTheZone() throws Exception
    {
        System.setProperty("standin.home", Files.createTempDirectory("chess").toString());
        Class.forName(MouseEvent.class.getName()); // set up before any window shows, as AWT needs
        Zone zone = new Zone("chess", "", "");
        HostWindow window = new HostWindow("cfg");
        ChessConfiguration cfg = (ChessConfiguration)zone.openConfiguration(window);
        assertFalse(cfg.view.board.newGameIcon.isEnabled());
        // Showing the dialog, typing, clicking OK and saving all run in one event-thread task, in
        // that order, so the string checked next reflects the OK.
        SwingUtilities.invokeAndWait(() -> {
            cfg.showProperties(window);
            ChessPropertyDialog d = cfg.propertiesDialog;
            ((InstanceTextField)d.dialog.getSkinContentPane().findComponent("CHESS_PROPERTY.TextGameTime", InstanceTextField.class)).setText("25");
            // Looking up by class narrows the search. The result is cast to Component so the click
            // can be dispatched to it directly.
            Component ok = (Component)d.dialog.getSkinContentPane().findComponent("CHESS_PROPERTY.Button.Ok", InstanceButton.class);
            ok.dispatchEvent(new MouseEvent(ok, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
            cfg.saveConfiguration();
        });
        // The game time typed in the dialog has reached the zone's stored string after the Save.
        assertEquals("1001102505", zone.data);
        // The wizard uses the configuration's skin, as in the dialog step, and its fields are
        // filled before Next is pressed.
        SwingUtilities.invokeAndWait(() -> {
            Wizard wizard = new Wizard(zone.skin, null, "New zone", new Dimension(460, 360));
            wizard.skin = (SkinAPI)cfg.api.skin;
            cfg.showWizardConfiguration(wizard, new NewZone(zone, wizard));
            ((InstanceTextField)wizard.getSkinFrame().getSkinContentPane().findComponent("PLCHESSCLNT_WIZARD.TextTimeMoves", InstanceTextField.class)).setText("30");
            // a negative game time is raised to 0, so the settings keep three digits
            ((InstanceTextField)wizard.getSkinFrame().getSkinContentPane().findComponent("PLCHESSCLNT_WIZARD.TextGameTime", InstanceTextField.class)).setText("-7");
            // Next is found by its visible text, not by a skin name.
            button(wizard.getSkinFrame().getSkinContentPane(), "Next >").doClick();
        });
        assertEquals("1001100030", zone.data);
        SwingUtilities.invokeAndWait(() -> window.dispose());
    }

    /**
     * Dispatches one button-1 click inside invokeAndWait, so a caller off the event thread sees
     * the click's effects once this returns.
     */
    static void click(Object c) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> ((Component)c).dispatchEvent(new MouseEvent((Component)c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
    }

    /**
     * Time per move 120 and game time -5 are confirmed and saved. A joined peer's board then reads
     * 99 and 0, and a new game proposed with 120 reaches the other peer, also as 99.
     */
    @Test
    public void theLargestTimePerMoveIsReadBackAndProposed() throws Exception
    {
        System.setProperty("standin.home", Files.createTempDirectory("chess").toString());
        Class.forName(MouseEvent.class.getName());
        Zone zone = new Zone("chess", "", "");
        HostWindow window = new HostWindow("cfg");
        ChessConfiguration cfg = (ChessConfiguration)zone.openConfiguration(window);
        SwingUtilities.invokeAndWait(() -> cfg.showProperties(window));
        SkinWindow dialog = cfg.propertiesDialog.dialog.getSkinContentPane();
        ((InstanceTextField)dialog.findComponent("CHESS_PROPERTY.TextTimeMoves", InstanceTextField.class)).setText("120");
        ((InstanceTextField)dialog.findComponent("CHESS_PROPERTY.TextGameTime", InstanceTextField.class)).setText("-5");
        // The OK click must come before the save for the typed values to be part of what is saved.
        click(dialog.findComponent("CHESS_PROPERTY.Button.Ok", InstanceButton.class));
        SwingUtilities.invokeAndWait(() -> cfg.saveConfiguration());
        // Two peers join so that a proposal from one has another peer to reach. awaitIdle lets
        // both joins complete before the boards are read.
        Peer alice = zone.join("Alice"), bob = zone.join("Bob");
        zone.awaitIdle();
        ChessController board = ChessPlayTest.board(alice);
        assertEquals(99, board.settings.getMovesTime());
        assertEquals("a negative game time is raised to 0", 0, board.settings.getGameTime());
        // Clicking the board's new-game icon opens a new-game dialog, whose time per move is set
        // to 120 again before OK.
        click(board.newGameIcon);
        dialog = board.newGameDialog.dialog.getSkinContentPane();
        ((InstanceTextField)dialog.findComponent("CHESS_PROPERTY.TextTimeMoves", InstanceTextField.class)).setText("120");
        click(dialog.findComponent("CHESS_PROPERTY.Button.Ok", InstanceButton.class));
        zone.awaitIdle();
        // gameEnding is false on the proposer's session and true on the other peer's session after
        // the proposal.
        assertFalse("the proposer is not asked to accept her own game", board.session.gameEnding);
        assertTrue(ChessPlayTest.board(bob).session.gameEnding);
        assertEquals(99, ChessPlayTest.board(bob).settings.getMovesTime());
        // Peers leave and the window is disposed here, because this class has no teardown method.
        zone.leave(alice);
        zone.leave(bob);
        SwingUtilities.invokeAndWait(() -> window.dispose());
    }
}
