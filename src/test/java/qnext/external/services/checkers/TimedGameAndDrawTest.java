/*
 * Ends checkers games between two peers in each way the game supports and checks the result text:
 * a clock running out, a draw offer accepted, a draw offer refused by button, repeated positions
 * and a long run of moves with only two kings left. Board setup and move application act on
 * Alice's panel directly on the event thread instead of through clicks.
 */
package qnext.external.services.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;

import javax.swing.AbstractButton;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import qnext.external.services.checkers.display.CheckersGame;
import qnext.standin.Peer;
import qnext.standin.Zone;

/** How a game ends: on time, by agreement, by repetition and by move count. */
public class TimedGameAndDrawTest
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
    }

    @After
    public void close() throws Exception
    {
        for (Object p : zone.getPeers())
            zone.leave((Peer)p);
    }

    private static CheckersPanel panel(Peer p)
    { return CheckersPlayTest.panel(p); }

    private void startGame(String code) throws Exception
    { CheckersPlayTest.startGame(zone, alice, bob, code); }

    /** Only kings at x1,y1 (white) and x2,y2 (black) stand on Alice's board. */
    private void kings(int x1, int y1, int x2, int y2) throws Exception
    {
        // Clearing all 64 squares first leaves exactly the two kings; -2 marks white and 2 black,
        // matching the negative sign of white men.
        SwingUtilities.invokeAndWait(() -> {
            CheckersGame game = panel(alice).game;
            for (int i = 0; i < 64; i++)
                game.timers.squares[i] = 0;
            game.timers.setPiece((byte)x1, (byte)y1, (byte)-2);
            game.timers.setPiece((byte)x2, (byte)y2, (byte)2);
        });
    }

    /** Alice's board applies the moves, as it does those that reach it. */
    private void apply(String... moves) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // Each move is four digits, from x, from y, to x, to y; 2233 takes the piece on 2,2 to
            // 3,3.
            for (String m : moves)
                panel(alice).applyMove(m, false);
        });
    }

    @Test
    public void timedGameIsLostWhenTheClockRunsOut() throws Exception
    {
        startGame("1001000105");
        CheckersGame game = panel(alice).game;
        // With this game code white starts with 60 on the clock; dropping it to 1 and refreshing
        // runs it out.
        assertEquals(60, game.whiteTime);
        SwingUtilities.invokeAndWait(() -> {
            game.whiteTime = 1;
            game.refreshClocks();
        });
        assertEquals("0-1 (Black wins on time)", game.result);
        assertEquals(CheckersGame.PHASE_IDLE, game.getPhase());
        assertEquals("Black wins on time", panel(alice).statusField.getText());
        // An untimed game keeps no clock.
        startGame("1000000105");
        // Here refreshClocks must leave the clock at 0 and the game still playing.
        SwingUtilities.invokeAndWait(() -> game.refreshClocks());
        assertEquals(0, game.whiteTime);
        assertEquals(CheckersGame.PHASE_PLAYING, game.getPhase());
    }

    @Test
    public void drawOfferAccepted() throws Exception
    {
        startGame("1000000105");
        // Alice offers and Bob accepts through broadcast messages, each delivered before the next
        // is sent; both peers must record the agreed draw.
        panel(alice).broadcaster.broadcast("PlDrawC_Alice");
        zone.awaitIdle();
        panel(bob).broadcaster.broadcast("PlDrawD_");
        zone.awaitIdle();
        for (Peer p : new Peer[] { alice, bob })
            assertEquals("Draw (By agreement)", panel(p).game.result);
    }

    /** Whether a showing window holds a button with that text; clicks it if click is set. */
    private static boolean showsButton(Component c, String text, boolean click)
    {
        // Only showing buttons count, so a hidden window still in the window list does not match.
        if (c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton)c).getText()))
        {
            if (click)
                ((AbstractButton)c).doClick();
            return true;
        }
        if (c instanceof Container)
            for (Component k : ((Container)c).getComponents())
                if (showsButton(k, text, click))
                    return true;
        return false;
    }

    private static boolean showsButton(String text, boolean click)
    {
        for (Window w : Window.getWindows())
            if (showsButton(w, text, click))
                return true;
        return false;
    }

    @Test
    public void drawOfferAnsweredWithPlayOnStaysClosedOnBoardClick() throws Exception
    {
        startGame("1000000105");
        panel(alice).broadcaster.broadcast("PlDrawC_Alice");
        zone.awaitIdle();
        // Bob's popup offers Play on; clicking it refuses the draw, and Alice's game still has
        // drawOffered set afterwards.
        SwingUtilities.invokeAndWait(() -> assertEquals(true, showsButton("Play on", true)));
        zone.awaitIdle();
        assertEquals(true, panel(alice).game.drawOffered);
        // A click on Bob's board brings back only unanswered popups.
        SwingUtilities.invokeAndWait(() -> {
            panel(bob).closePopups();
            assertFalse(showsButton("Play on", false));
        });
    }

    @Test
    public void kingsMovingBackAndForthDrawByRepetition() throws Exception
    {
        startGame("1000000105");
        kings(2, 2, 5, 5);
        // The kings shuttle between 2,2 and 3,3 and between 5,5 and 6,6; nine moves give no result
        // and the tenth draws.
        apply("2233", "5566", "3322", "6655", "2233", "5566", "3322", "6655", "2233");
        assertEquals("", panel(alice).game.result);
        apply("5566");
        assertEquals("Draw (Repetition)", panel(alice).game.result);
    }

    @Test
    public void lastPiecesDrawAfterFiftyMoreMoves() throws Exception
    {
        startGame("1000000105");
        kings(2, 2, 5, 5);
        // Each side's four moves walk its king round a loop of four squares back to the start, so
        // fifty rounds are 100 moves that leave the pieces where they began.
        String[] white = { "2233", "3342", "4231", "3122" }, black = { "5566", "6675", "7564", "6455" };
        for (int i = 0; i < 50; i++)
            apply(white[i % 4], black[i % 4]);
        // After those 100 moves gameDrawn is set but no result is recorded yet; the next white
        // move writes it.
        assertEquals(true, panel(alice).gameDrawn);
        assertEquals("", panel(alice).game.result);
        apply(white[50 % 4]);
        assertEquals("Draw (40 moves)", panel(alice).game.result);
    }
}
