package qnext.external.services.checkers.moves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import qnext.external.services.checkers.display.Board;

/** The rules the move generator enforces: forced captures, multi-jumps, kings. */
public class MoveGeneratorTest
{
    private final Board board = new Board();
    private final MoveGenerator moves = new MoveGenerator(board);

    /** An empty board with the pieces given as x, y, piece triples. */
    private void place(int... pieces)
    {
        // Each call starts from an empty board, so it replaces the previous position.
        for (int i = 0; i < 64; i++)
            board.squares[i] = 0;
        for (int i = 0; i < pieces.length; i += 3)
            board.setPiece((byte)pieces[i], (byte)pieces[i + 1], (byte)pieces[i + 2]);
    }

    @Test
    public void captureIsForced()
    {
        // White (negative) men at 2,2 and 6,2; a black man at 3,3 with 4,4 free behind it.
        place(2, 2, -1, 6, 2, -1, 3, 3, 1);
        // markLegalMoves counts the pieces able to move; while a capture exists, only the
        // capturing man counts.
        assertEquals(1, moves.markLegalMoves(true, false, (byte)0, (byte)0));
        assertTrue(moves.legalMoves[2][2]);
        assertFalse(moves.legalMoves[6][2]);
        assertEquals(1, moves.collectCaptures(true, (byte)2, (byte)2));
        // captured marks landing squares; here 4,4 lies behind the black man.
        assertTrue(moves.captured[4][4]);
        // Without a capture on the board, plain steps are legal.
        place(6, 2, -1, 3, 5, 1);
        assertEquals(1, moves.markLegalMoves(true, false, (byte)0, (byte)0));
        // collectCaptures returns the number of target squares; without a capture these are the
        // two plain steps.
        assertEquals(2, moves.collectCaptures(true, (byte)6, (byte)2));
    }

    @Test
    public void multiJumpKeepsTheTurnWithTheJumpingPiece()
    {
        place(0, 0, -1, 1, 1, 1, 3, 3, 1, 6, 0, -1);
        // false: the same piece must jump on. The jumped man at 1,1 is already removed.
        assertFalse(moves.makeStep((byte)0, (byte)0, (byte)2, (byte)2, true));
        assertEquals(0, board.getPiece((byte)1, (byte)1));
        // With the continuation flag set, only the piece at 2,2 may move.
        assertEquals(1, moves.markLegalMoves(true, true, (byte)2, (byte)2));
        assertTrue(moves.legalMoves[2][2]);
        assertTrue(moves.makeStep((byte)2, (byte)2, (byte)4, (byte)4, true));
        assertEquals(0, board.getPiece((byte)3, (byte)3));
        assertEquals(-1, board.getPiece((byte)4, (byte)4));
    }

    @Test
    public void manOnTheLastRowBecomesAKingThatMovesBack()
    {
        place(1, 6, -1, 6, 1, 1);
        assertTrue(moves.makeStep((byte)1, (byte)6, (byte)2, (byte)7, true));
        // A white man reaching row 7 becomes a king (-2).
        assertEquals(-2, board.getPiece((byte)2, (byte)7));
        // As a king at 2,7 it can step back to 1,6 and 3,6.
        assertEquals(2, moves.collectCaptures(true, (byte)2, (byte)7));
        assertTrue(moves.captured[1][6] && moves.captured[3][6]);
        // A black man is crowned on row 0, and a man never steps back.
        assertTrue(moves.makeStep((byte)6, (byte)1, (byte)7, (byte)0, false));
        assertEquals(2, board.getPiece((byte)7, (byte)0));
        place(3, 3, -1);
        moves.collectCaptures(true, (byte)3, (byte)3);
        // A white man at 3,3 gets no targets on row 2.
        assertFalse(moves.captured[2][2] || moves.captured[4][2]);
    }
}
