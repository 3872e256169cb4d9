/*
 * Starts a game for one peer with no second peer to agree, so the game's opponent is the computer.
 * Alice's moves are made directly through handleCellClick and sendPlayedMove rather than by mouse,
 * and the tests then check the reply the computer made on the board.
 */
package qnext.external.services.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import qnext.external.services.checkers.display.CheckersGame;
import qnext.standin.Peer;
import qnext.standin.Zone;

/** A peer alone in the zone plays the computer, which answers each move with a legal one. */
public class ComputerOpponentTest
{
    private Zone zone;
    private Peer alice;
    private CheckersPanel panel;

    @Before
    public void join() throws Exception
    {
        System.setProperty("standin.home", Files.createTempDirectory("checkers").toString());
        zone = new Zone("checkers", "", "");
        alice = zone.join("Alice");
        zone.awaitIdle();
        panel = CheckersPlayTest.panel(alice);
        // With null as the other peer no agreement is broadcast.
        CheckersPlayTest.startGame(zone, alice, null, "1000001005");
    }

    @After
    public void close() throws Exception
    {
        zone.leave(alice);
    }

    private void play(int x1, int y1, int x2, int y2) throws Exception
    {
        // The first handleCellClick takes the start square and the second's result is passed to
        // sendPlayedMove; awaitIdle then lets the computer's answer arrive.
        SwingUtilities.invokeAndWait(() -> {
            panel.handleCellClick((byte)x1, (byte)y1);
            panel.sendPlayedMove(panel.handleCellClick((byte)x2, (byte)y2));
        });
        zone.awaitIdle();
    }

    @Test
    public void computerAnswersWithALegalMove() throws Exception
    {
        CheckersGame game = panel.game;
        assertTrue(game.opponentIsPc);
        assertEquals(2, game.getPhase());
        play(2, 2, 3, 3);
        assertTrue(game.isWhiteToMove());
        // A moveCount of 2 is Alice's move plus the computer's, so index 1 of fromX, fromY, toX
        // and toY holds the computer's move.
        assertEquals(2, panel.moveCount);
        // The computer moved a black man one row down onto an empty dark square.
        int x1 = panel.fromX[1], y1 = panel.fromY[1], x2 = panel.toX[1], y2 = panel.toY[1];
        assertEquals(0, game.timers.getPiece((byte)x1, (byte)y1));
        assertEquals(1, game.timers.getPiece((byte)x2, (byte)y2));
        assertEquals(y1 - 1, y2);
        assertEquals(1, Math.abs(x2 - x1));
    }

    @Test
    public void computerTakesAForcedCapture() throws Exception
    {
        // White offers a man: 3,3 steps to 4,4, where black 5,5 must take it to 3,3.
        play(2, 2, 3, 3);
        CheckersGame game = panel.game;
        // After Alice's opening move the board is wiped and only four men are set;
        // getPendingMessages then holds black's capture as from x, from y, to x, to y digits, here
        // 5533.
        for (int i = 0; i < 64; i++)
            game.timers.squares[i] = 0;
        game.timers.setPiece((byte)4, (byte)4, (byte)-1);
        game.timers.setPiece((byte)5, (byte)5, (byte)1);
        game.timers.setPiece((byte)7, (byte)7, (byte)1);
        game.timers.setPiece((byte)0, (byte)0, (byte)-1);
        assertEquals("5533", game.getPendingMessages());
    }
}
