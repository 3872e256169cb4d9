/*
 * Tests the chess rules in Game, such as check, mate, stalemate, castling, en passant and
 * promotion, and the reader that turns move text into a table model. Moves are written as source
 * and target squares, with a promotion letter after them when needed; helpers turn that text into
 * Move objects built from the current position. Each played move yields a new Game, and playMove
 * gives null for an illegal move. setUp builds a bare board with just the two kings and a few
 * pieces, so each rule can be tested alone.
 */
package qnext.external.services.chess.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;

/** The rules of Game that play rests on, and the move text reader. */
public class GameRulesTest
{
    /**
     * Takes the file letter and rank digit of a name such as "e4".
     */
    static Square sq(String name)
    { return Square.fromAlgebraic(name.charAt(0), name.charAt(1)); }

    /** The move "e2e4" (with a piece letter after it for a promotion) in game g. */
    static Move move(Game g, String m)
    {
        // The source placement keeps the piece that stands there, so the move needs no piece
        // letter unless it promotes.
        PieceOnSquare from = g.getPosition().placementAt(sq(m.substring(0, 2)));
        // A fifth character, as in "a7a8Q", is the promotion piece's symbol; otherwise the piece
        // that arrives is the one that left.
        Piece to = m.length() > 4 ? Piece.fromSymbol(m.charAt(4)) : from.getPiece();
        return new Move(from, new PieceOnSquare(sq(m.substring(2, 4)), to));
    }

    /** Plays the moves from g, each of which must be legal. */
    static Game play(Game g, String... moves)
    {
        for (String m : moves)
        {
            // The move text is the failure message, so a broken sequence shows which move was
            // refused.
            assertTrue(m, g.isLegal(move(g, m)));
            // playMove returns a new Game rather than changing g, so g must be reassigned for the
            // next move to see this one.
            g = g.playMove(move(g, m));
        }
        return g;
    }

    /** A game on a board with only the two kings on e1 and e8 and the pieces given ("Qb5"). */
    static Game setUp(String toMove, String blackKing, String... pieces)
    {
        // Starts from the initial position and clears all 64 squares except the two kings, so
        // White's king stays on e1.
        Position p = Position.initialPosition;
        for (int f = 0; f < 8; f++)
            for (int r = 0; r < 8; r++)
                if (p.pieceAt(Square.at(f, r)).getType() != PieceType.KING)
                    p = p.withoutPiece(Square.at(f, r));
        // Black's king is moved from e8 with an ordinary move; when blackKing is "e8" it moves
        // onto its own square.
        p = p.afterMove(new Move(p.placementAt(Square.E8), new PieceOnSquare(sq(blackKing), Piece.BLACK_KING)));
        for (String s : pieces)
            p = p.withPiece(new PieceOnSquare(sq(s.substring(1)), Piece.fromSymbol(s.charAt(0))));
        // Move number 1, four false flags and '-' for the en passant square.
        return new Game(p, toMove, 1, new boolean[] { false, false, false, false }, '-');
    }

    @Test
    public void checkMustBeAnsweredAndMateEndsTheGame()
    {
        Game g = play(new Game().newGame(), "e2e4", "f7f6", "d1h5");
        assertEquals("Qh5+", g.getNotation());
        // a7-a6 leaves Black's king in check from h5, so playMove gives null instead of a game.
        assertNull(g.playMove(move(g, "a7a6")));
        // g7-g6 blocks the queen's diagonal.
        assertEquals("White to move", play(g, "g7g6").getStatus());
        g = play(new Game().newGame(), "f2f3", "e7e5", "g2g4", "d8h4");
        assertEquals("Qh4#", g.getNotation());
        assertEquals("0-1 (Checkmate)", g.getStatus());
    }

    @Test
    public void noLegalMoveWithoutCheckIsStalemate()
    {
        // With the queen on b6, the black king on a8 is not in check, but a7, b7 and b8 are all
        // covered, so Black has no legal move.
        Game g = play(setUp("White to move", "a8", "Qb5"), "b5b6");
        assertEquals("Draw (Stalemate)", g.getStatus());
    }

    @Test
    public void castlingMovesTheRookButNotThroughCheck()
    {
        Game g = play(new Game().newGame(), "e2e4", "e7e5", "g1f3", "b8c6", "f1c4", "f8c5", "e1g1");
        assertEquals("O-O", g.getNotation());
        assertSame(Piece.WHITE_KING, g.getPosition().pieceAt(Square.G1));
        assertSame(Piece.WHITE_ROOK, g.getPosition().pieceAt(sq("f1")));
        // On the bare board with a rook on h1, the king may castle short.
        assertTrue(setUp("White to move", "a8", "Rh1").isLegal(move(setUp("White to move", "a8", "Rh1"), "e1g1")));
        // A black rook on f8 covers f1, the square the king crosses, so the same castling is
        // refused.
        Game attacked = setUp("White to move", "a8", "Rh1", "rf8");
        assertFalse(attacked.isLegal(move(attacked, "e1g1")));
    }

    @Test
    public void takingARookOnItsCornerEndsCastlingThatSide()
    {
        // The bishop runs the long diagonal from a1 and takes the rook on h8, after which Black
        // may not castle on that side.
        Game g = play(setUp("White to move", "e8", "Ba1", "rh8"), "a1h8");
        assertFalse(g.isLegal(move(g, "e8g8")));
    }

    @Test
    public void enPassantTakesThePawnThatPassed()
    {
        Game g = play(new Game().newGame(), "e2e4", "a7a6", "e4e5", "d7d5", "e5d6");
        assertSame(Piece.EMPTY, g.getPosition().pieceAt(sq("d5")));
        assertSame(Piece.WHITE_PAWN, g.getPosition().pieceAt(sq("d6")));
        // Black's d7-d5 came two moves back, and a7-a6 came in between, so e5xd6 is no longer
        // allowed.
        g = play(new Game().newGame(), "e2e4", "d7d5", "e4e5", "a7a6");
        assertFalse(g.isLegal(move(g, "e5d6")));
    }

    @Test
    public void pawnOnTheLastRankBecomesThePieceChosen()
    {
        // The new queen on a8 looks along the eighth rank at the king on h8, so the notation ends
        // in "+".
        Game g = play(setUp("White to move", "h8", "Pa7"), "a7a8Q");
        assertSame(Piece.WHITE_QUEEN, g.getPosition().pieceAt(sq("a8")));
        assertEquals("a8=Q+", g.getNotation());
    }

    @Test
    public void moveTextIsReadUpToABadMove() throws Exception
    {
        // No black knight can reach d5 after 1. e4 e5 2. Nf3, so reading stops at Nd5 while the
        // White tag is still kept.
        MoveListModel model = new MoveListModel(new PgnParser(new StringReader(
            "[White \"Alice\"]\n1. e4 e5 2. Nf3 Nd5")));
        assertEquals("Alice", model.getTag("White"));
        // Two rows, one per move number; row 1 holds Nf3 and "..." for the move that was not read.
        assertEquals(2, model.getRowCount());
        assertEquals("Nf3", model.getValueAt(1, 1));
        assertEquals("...", model.getValueAt(1, 2));
        // The text of the move that was not read is still kept at the start of row 1's notation.
        assertTrue(model.getRowNotation(1).startsWith("Nd5"));
    }
}
