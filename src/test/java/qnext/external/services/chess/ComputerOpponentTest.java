/*
 * Checks that a peer who is alone in a chess zone gets a computer opponent that answers its moves,
 * and checks the engine's move choice directly. The first test joins Alice and starts a game by
 * broadcasting a new-game message. It then clicks e2 and e4 on the event thread and waits for the
 * zone to go idle so the reply has been played. The second test feeds move logs to the engine and
 * compares its best move with the one forced answer.
 */
package qnext.external.services.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

import qnext.external.services.chess.board.Piece;
import qnext.external.services.chess.board.Square;
import qnext.external.services.chess.engine.ChessEngine;
import qnext.external.services.chess.engine.MoveList;
import qnext.standin.Peer;
import qnext.standin.Zone;

/** A peer alone in the zone plays the computer; the engine's choices. */
public class ComputerOpponentTest
{
    /**
     * Each move in the log is four digits, zero-based file and rank of the source and then of the
     * target, and each is followed by "_"; for example, f2-f3 is "5152". The result array is sized
     * to the engine's MAX_RESULTS.
     */
    static String best(String moveLog)
    { return new ChessEngine(null).selectBestMove(moveLog, new MoveList[ChessEngine.MAX_RESULTS]); }

    @Test
    public void computerAnswersTheMoveOfAPeerAlone() throws Exception
    {
        // Points the zone's home at a new temporary folder, so no state saved by an earlier run
        // reaches this game.
        System.setProperty("standin.home", Files.createTempDirectory("chess").toString());
        Zone zone = new Zone("chess", "", "");
        Peer alice = zone.join("Alice");
        zone.awaitIdle();
        ChessController c = ((ChessClient)alice.client).view.board;
        // With no second peer in the zone, the black side must already name the computer before
        // any game starts.
        assertEquals("Computer", c.blackPlayerField.getText());
        // Sends a new-game message built from the controller's settings and Alice's name; without
        // it the clicks below would have no game to play into.
        c.broadcaster.broadcast("PlNewAp_" + c.settings + "Alice");
        zone.awaitIdle();
        // The clicks touch Swing components, so they run on the event thread, and invokeAndWait
        // returns only after both have been broadcast.
        SwingUtilities.invokeAndWait(() -> {
            // A move takes two clicks, the source square (4,1), e2, and then the target square
            // (4,3), e4.
            c.broadcastMove(c.moveCodeFor(c.board2D.squares[4][1]));
            c.broadcastMove(c.moveCodeFor(c.board2D.squares[4][3]));
        });
        // Waits again so that the computer's reply, which comes through the zone, has arrived
        // before the checks read the game.
        zone.awaitIdle();
        assertSame(Piece.WHITE_PAWN, c.game.getMoves().getPosition().pieceAt(Square.at(4, 3)));
        // The last move must come from a piece of colour 2, and the next line requires the turn to
        // be back with Alice, so a reply followed e2-e4.
        assertEquals(2, c.game.getMoves().getLastMove().getFrom().getColor());
        assertTrue(c.session.isLocalToMove());
        zone.leave(alice);
        SwingUtilities.invokeAndWait(() -> alice.window.dispose());
    }

    /**
     * In these logs "3773" decodes as d8 (3,7) to h4 (7,3), and "6665" as g7 to g6.
     */
    @Test
    public void engineMatesInOneAndAnswersCheckWithTheOnlyMove()
    {
        // 1. f3 e5 2. g4: Qd8-h4 mates.
        assertEquals("3773", best("5152_4644_6163_"));
        // 1. e4 f6 2. Qh5+: only g7-g6 is legal.
        assertEquals("6665", best("4143_5655_3074_"));
    }
}
