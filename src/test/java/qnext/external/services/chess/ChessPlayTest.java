/*
 * Plays chess between two peers joined to one Zone by dispatching mouse events at their boards and
 * buttons, then checks pieces, move history, results, game state and sounds on both sides. Setup
 * shows both windows so components have real bounds. propose opens Alice's New Game dialog and
 * presses its OK; a test then agrees for Bob either by broadcast or with the prompt's OK button.
 * The static board, at and moves helpers read each peer's ChessController and its game.
 */
package qnext.external.services.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.qnext.audio.AudioManager;
import com.qnext.skin.InstanceButton;

import qnext.external.services.chess.board.Piece;
import qnext.external.services.chess.board.Square;
import qnext.standin.Peer;
import qnext.standin.Zone;

/** Two peers play chess through the start's routing, clicking on their boards. */
public class ChessPlayTest
{
    private Zone zone;
    private Peer alice, bob;

    @Before
    public void join() throws Exception
    {
        System.setProperty("standin.home", Files.createTempDirectory("chess").toString());
        Class.forName(MouseEvent.class.getName()); // set up before any window shows, as AWT needs
        zone = new Zone("chess", "", "");
        alice = zone.join("Alice");
        bob = zone.join("Bob");
        zone.awaitIdle();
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

    static ChessController board(Peer p)
    { return ((ChessClient)p.client).view.board; }

    /**
     * Sends the given mouse event ids, in order, to one component at x,y with button 1 down, then
     * waits for the zone so any message a click sends has arrived.
     */
    void click(Component c, int x, int y, int... ids) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for (int id : ids)
                c.dispatchEvent(new MouseEvent(c, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        });
        zone.awaitIdle();
    }

    /** A press, release and click on the square of file and rank, on peer's 2-D or 3-D board. */
    void click(Peer p, int file, int rank) throws Exception
    {
        ChessController c = board(p);
        // The 2-D view gives squares and takes clicks on boardPanel; the 3-D view gives highlight
        // images and takes clicks on boardLabel. A square at 125,225 of size 50 is clicked at
        // 150,250.
        Rectangle r = (c.using2D ? c.board2D.squares : c.board3D.highlightImages)[file][rank].getBounds();
        click(c.using2D ? c.boardPanel : c.board3D.boardLabel, r.x + r.width / 2, r.y + r.height / 2,
              MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED);
    }

    static Piece at(Peer p, int file, int rank)
    { return board(p).game.getMoves().getPosition().pieceAt(Square.at(file, rank)); }

    static String moves(Peer p, int row)
    { return board(p).moveHistoryList.getModel().getElementAt(row).toString().trim(); }

    /** The button of that text on a window that shows and has a button of text mark, or null. */
    static AbstractButton shown(String mark, String text)
    {
        // The mark text picks the window, such as Play on for a draw offer, and the button is then
        // searched only in the first showing window that has it.
        for (Window w : Window.getWindows())
            if (w.isShowing() && ChessConfigurationTest.button(w, mark) != null)
                return ChessConfigurationTest.button(w, text);
        return null;
    }

    /** Alice asks for a game from her New Game button and its settings dialog. */
    void propose() throws Exception
    {
        click(board(alice).newGameIcon, 1, 1, MouseEvent.MOUSE_CLICKED);
        // The OK button is found by its skin name in the New Game dialog's content pane.
        Component ok = (Component)board(alice).newGameDialog.dialog.getSkinContentPane()
            .findComponent("CHESS_PROPERTY.Button.Ok", InstanceButton.class);
        click(ok, 1, 1, MouseEvent.MOUSE_CLICKED);
    }

    void press(String mark, String button) throws Exception
    {
        // When no showing window has the button, shown returns null and the call fails with a
        // NullPointerException.
        SwingUtilities.invokeAndWait(() -> shown(mark, button).doClick());
        zone.awaitIdle();
    }

    @Test
    public void movesOfOnePeerReachTheOther() throws Exception
    {
        assertEquals("Alice", board(bob).whitePlayerField.getText());
        assertEquals("Bob", board(alice).blackPlayerField.getText());
        // Alice asks for a game; Bob agrees.
        propose();
        // Bob's agreement is broadcast directly here; another test presses the prompt's OK
        // instead.
        board(bob).broadcaster.broadcast("PlNewAg_Bob");
        zone.awaitIdle();
        // Files and ranks count from 0, so 4,1 to 4,3 is e2 to e4.
        click(alice, 4, 1);
        click(alice, 4, 3);
        for (Peer p : new Peer[] { alice, bob })
        {
            assertSame(Piece.WHITE_PAWN, at(p, 4, 3));
            assertSame(Piece.EMPTY, at(p, 4, 1));
            assertEquals("1. e4 ...", moves(p, 0));
        }
        // Not Alice's turn now, and a pawn can't go three squares: nothing moves.
        click(alice, 3, 1);
        click(alice, 3, 3);
        click(bob, 4, 6);
        click(bob, 4, 3);
        // Bob's attempt from 4,6 to 4,3 was three squares, so his pawn stays at 4,6 on Alice's
        // board and 3,3 stays empty.
        assertSame(Piece.BLACK_PAWN, at(alice, 4, 6));
        assertSame(Piece.EMPTY, at(alice, 3, 3));
        // Bob answers on the 3-D board.
        click(board(bob).boardModeIcon, 1, 1, MouseEvent.MOUSE_CLICKED);
        assertFalse(board(bob).using2D);
        click(bob, 4, 6);
        click(bob, 4, 4);
        assertSame(Piece.BLACK_PAWN, at(alice, 4, 4));
        assertEquals("1. e4 e5", moves(alice, 0));
        click(board(bob).resignIcon, 1, 1, MouseEvent.MOUSE_CLICKED);
        // Bob resigns as black, so Alice's result is 1-0 and her session state becomes 1, whereas
        // an accepted game is in state 2.
        assertEquals("1-0 (Black Resigned)", board(alice).gameView.getModel().getResult());
        assertEquals(1, board(alice).session.getGameState());
    }

    @Test
    public void bobAgreesToANewGameWithThePromptsOkButton() throws Exception
    {
        propose();
        press("OK", "OK");
        assertEquals(2, board(alice).session.getGameState());
        assertEquals(2, board(bob).session.getGameState());
    }

    @Test
    public void anAnsweredDrawOfferStaysClosedAndAnAgreedDrawSoundsOnlyAsADraw() throws Exception
    {
        propose();
        board(bob).broadcaster.broadcast("PlNewAg_Bob");
        zone.awaitIdle();
        click(board(alice).drawIcon, 1, 1, MouseEvent.MOUSE_CLICKED);
        // Bob refuses the first offer with Cancel on the window that shows Play on.
        press("Play on", "Cancel");
        click(bob, 4, 6);
        assertNull("a board click does not bring back the answered offer", shown("Play on", "Play on"));
        List<String> heard = new ArrayList<>();
        for (Peer p : new Peer[] { alice, bob })
        {
            // Each peer's sound player is enabled and its audio lookup replaced, so every sound
            // requested is logged by identity as draw, lose or other, and nothing plays.
            ChessSounds s = board(p).session.moveList;
            s.setEnabled(true);
            s.audioManager.audioFiles = new AudioManager.AudioFiles() {
                public Runnable getAudioFile(byte[] sound)
                {
                    heard.add(sound == s.drawSound ? "draw" : sound == s.loseSound ? "lose" : "other");
                    return () -> {};
                }
            };
        }
        click(board(alice).drawIcon, 1, 1, MouseEvent.MOUSE_CLICKED);
        press("Play on", "OK");
        assertEquals("Draw (By agreement)", board(alice).gameView.getModel().getResult());
        // Accepting with OK gives one draw sound per peer and no lose sound.
        assertEquals(Arrays.asList("draw", "draw"), heard);
    }
}
