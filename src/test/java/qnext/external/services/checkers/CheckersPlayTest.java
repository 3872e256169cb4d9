/*
 * Plays checkers between two peers joined to one Zone by dispatching mouse events onto their
 * boards, then compares pieces, side to move and move history on both sides. Setup packs and shows
 * both peer windows so the board components have real bounds to click. The static panel and
 * startGame helpers are shared with the other checkers tests.
 */
package qnext.external.services.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import qnext.standin.Peer;
import qnext.standin.Zone;

/** Two peers play checkers through the start's routing, clicking on their boards. */
public class CheckersPlayTest
{
    private Zone zone;
    private Peer alice, bob;

    @Before
    public void join() throws Exception
    {
        System.setProperty("standin.home", Files.createTempDirectory("checkers").toString());
        zone = new Zone("checkers", "", "");
        alice = zone.join("Alice");
        bob = zone.join("Bob");
        zone.awaitIdle();
        // Windows are packed and shown on the event thread; without that layout the squares would
        // have no size for the clicks to aim at.
        SwingUtilities.invokeAndWait(() -> {
            for (Peer p : new Peer[] { alice, bob })
            {
                p.window.pack();
                p.window.setVisible(true);
            }
        });
        zone.awaitIdle();
    }

    @After
    public void close() throws Exception
    {
        for (Object p : zone.getPeers())
            zone.leave((Peer)p);
        SwingUtilities.invokeAndWait(() -> {
            alice.window.dispose();
            bob.window.dispose();
        });
    }

    static CheckersPanel panel(Peer p)
    { return ((CheckersClient)p.client).loader.game; }

    /** proposer proposes a game of that code and other (if any) agrees, as their dialogs do. */
    static void startGame(Zone zone, Peer proposer, Peer other, String code) throws Exception
    {
        // The game code is set on the proposer's panel before the proposal is broadcast, and the
        // agreement is sent only after the zone is idle, so the other peer has seen the proposal
        // first.
        panel(proposer).playerName = new GameCode(code);
        panel(proposer).broadcaster.broadcast("PlNewAp_" + code + proposer.user);
        zone.awaitIdle();
        // A null other leaves the proposal unanswered, as ComputerOpponentTest does for a peer
        // alone in the zone.
        if (other != null)
            panel(other).broadcaster.broadcast("PlNewAg_" + other.user);
        zone.awaitIdle();
    }

    /** A press and a release of the mouse on square x,y of peer's board, in whichever view it shows. */
    void click(Peer p, int x, int y) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            CheckersPanel panel = panel(p);
            // The 3-D view takes clicks on movePanel and the 2-D view on boardBase, both at the
            // chosen square's coordinates.
            Component square = panel.is3D ? panel.board3D.squares[x][y] : panel.board2D.squares[x][y];
            Component target = panel.is3D ? panel.movePanel : panel.board2D.boardBase;
            Rectangle r = square.getBounds();
            // The point is the square's horizontal centre, three pixels above its bottom edge; a
            // square at y 100 with height 40 is hit at y 137.
            int px = r.x + r.width / 2, py = r.y + r.height - 3;
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
                target.dispatchEvent(new MouseEvent(target, id, 0, MouseEvent.BUTTON1_DOWN_MASK, px, py, 1, false, MouseEvent.BUTTON1));
        });
        zone.awaitIdle();
    }

    @Test
    public void moveOfOnePeerReachesTheOther() throws Exception
    {
        // The game starts while the event thread is busy: Bob's rebuilt board is sized by Swing's
        // layout after it.
        SwingUtilities.invokeAndWait(() -> {
            try { startGame(zone, alice, bob, "1000001005"); } catch (Exception e) { throw new AssertionError(e); }
        });
        zone.awaitIdle();
        assertTrue(panel(bob).movePanel.getWidth() > 0);
        assertEquals(2, panel(alice).game.getPhase());
        assertEquals(2, panel(bob).game.getPhase());
        click(alice, 2, 2);
        click(alice, 3, 3);
        for (Peer p : new Peer[] { alice, bob })
        {
            // Alice's man moved from 2,2 to 3,3 on both boards and is recorded as 11-15 in row 0
            // of the history.
            assertEquals(0, panel(p).game.timers.getPiece((byte)2, (byte)2));
            assertEquals(-1, panel(p).game.timers.getPiece((byte)3, (byte)3));
            assertFalse(panel(p).game.isWhiteToMove());
            assertEquals("1. 11-15", panel(p).moveHistoryList.getModel().getElementAt(0));
        }
        // Not Alice's turn now: her click changes nothing.
        click(alice, 3, 3);
        click(alice, 4, 4);
        assertEquals(-1, panel(bob).game.timers.getPiece((byte)3, (byte)3));
        // Bob answers on the other board view.
        SwingUtilities.invokeAndWait(() -> {
            // A click on boardToggleIcon switches Bob's view; the check after it confirms he is on
            // the 2-D board, where click aims at boardBase.
            Component toggle = panel(bob).boardToggleIcon;
            toggle.dispatchEvent(new MouseEvent(toggle, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
        });
        assertFalse(panel(bob).is3D);
        click(bob, 5, 5);
        click(bob, 4, 4);
        // Bob's man from 5,5 now stands at 4,4 on Alice's board, white is to move again and both
        // moves share history row 0.
        assertEquals(1, panel(alice).game.timers.getPiece((byte)4, (byte)4));
        assertTrue(panel(alice).game.isWhiteToMove());
        assertEquals("1. 11-15  22-18", panel(alice).moveHistoryList.getModel().getElementAt(0));
    }
}
