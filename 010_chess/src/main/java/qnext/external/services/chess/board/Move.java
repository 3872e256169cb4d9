/*
 * Represents a move as the piece and square it leaves and the piece and square it reaches, so a
 * promotion shows as two different pieces and castling as the rook's move alone. diff rebuilds a
 * move by comparing two positions square by square. equals and hashCode compare both ends, which
 * lets toString name castling by matching the four rook moves built by the castling methods.
 */
package qnext.external.services.chess.board;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class Move implements Serializable
{	       
    private PieceOnSquare from, to;    
    
    public Move(PieceOnSquare from, PieceOnSquare to)
    {
        this.from = from;
        this.to = to;
		new WeakReference(this);
    }
    /**
     * Castling is the rook's move only, the same form diff yields when a king and a rook both
     * move.
     */
    public Move whiteQueenSideCastle ()
    {
        return new Move (new PieceOnSquare (Square.at(0,0),Piece.WHITE_ROOK), new PieceOnSquare (Square.at(3,0),Piece.WHITE_ROOK));
    }
    public Move blackQueenSideCastle ()
    {
        return new Move (new PieceOnSquare (Square.at(0,7),Piece.BLACK_ROOK), new PieceOnSquare (Square.at(3,7),Piece.BLACK_ROOK));
    }
    public Move whiteKingSideCastle ()
    {
        return new Move (new PieceOnSquare (Square.at(7,0),Piece.WHITE_ROOK), new PieceOnSquare (Square.at(5,0),Piece.WHITE_ROOK));
    }
    public Move blackKingSideCastle ()
    {
        return new Move (new PieceOnSquare (Square.at(7,7),Piece.BLACK_ROOK), new PieceOnSquare (Square.at(5,7),Piece.BLACK_ROOK));
    }
    /** determines the move that leads from one position to the other, or null */
    public static Move diff (Position before, Position after)
    {
         PieceOnSquare from = null, to = null;
         Square specialSquare = null;
            
        // A newly occupied square sets to, a vacated square sets from, and a square whose piece
        // was replaced becomes the special square.
        for (int rank = 0; rank < 8; rank ++)
            for (int file = 0; file < 8; file ++)
            {
                Square square = Square.at(rank,file);
                Piece p1 = before.pieceAt(square);
                Piece p2 = after.pieceAt(square);
                // Pieces are compared by reference, so only the same Piece object on both sides
                // counts as unchanged.
                if (p1 == p2) continue;
                
                if (p1 == Piece.EMPTY)
                {
                    // A second newly occupied square other than a king-and-rook pair gives null.
                    if (to != null)
                    {
                        // castling: keep the rook's square, the king's is implied
                        if (to.getType() == PieceType.KING && after.placementAt(square).getType() == PieceType.ROOK)
                            to = after.placementAt(square);
                        else if (!(to.getType() == PieceType.ROOK && after.placementAt(square).getType() == PieceType.KING))
                            return null;
                    } else
                        to = after.placementAt(square);
                } else if (p2 == Piece.EMPTY)
                {
                    // Vacated squares follow the same king-and-rook rule as occupied ones.
                    if (from != null)
                    {
                        // castling: keep the rook's square, the king's is implied
                        if (from.getType() == PieceType.KING && before.placementAt(square).getType() == PieceType.ROOK)
                            from = before.placementAt(square);
                        else if (!(from.getType() == PieceType.ROOK && before.placementAt(square).getType() == PieceType.KING))
                            return null;
                    } else
                        from = before.placementAt(square);
                } else
                {
                    // Only one replaced square is accepted; a second gives null.
                    if (specialSquare != null)
                        return null;
                    // this is a capture or like  a promotion
                    specialSquare = square;
                    
                }
                            
            }
        // With both ends known, any replaced square is not consulted.
        if (from != null && to != null)
            return new Move(from, to); // normal move
        // For a capture, a white knight leaves one square and a square that held a black pawn now
        // holds that knight. The vacated piece matches the new occupant, so the move runs from the
        // vacated square to the replaced one.
        if (from != null && specialSquare != null)
        {
            if (from.getPiece() == after.pieceAt(specialSquare))
                return new Move(from, after.placementAt(specialSquare));
            else if (from.getPiece() == before.pieceAt(specialSquare))
                return new Move(before.placementAt(specialSquare), from);
            else
                return null;
                
        }
        // If the newly placed piece is what the changed square held before, the move starts at the
        // changed square.
        if (to != null && specialSquare != null)
        {
            // perhaps a promotion
            if (to.getPiece() == before.pieceAt(specialSquare))
                return new Move(before.placementAt(specialSquare), to);
            else
                return null;
        }
                
        // Identical positions, which set none of the three, also end here.
        return null;
        
    }
    
    /**
	 * gets the squares of this move as given by the type of the moving piece
	 */
	public Square[] getSquares()
	{
		// Delegates to the moving piece's type with both squares and the mover's color.
		return from.getType().movesTo(from.getSquare(), to.getSquare(), from.getColor());
	}
    public PieceOnSquare getFrom()
    {
        return from;
    }
    public PieceOnSquare getTo()
    {
        return to;
    }
    public boolean equals (Object obj)
    {
        if (obj == this)
            return true;
        else if (obj instanceof Move)
            return ((Move)obj).from.equals(from) && ((Move)obj).to.equals(to);
        else return false;   
    }
    public int hashCode()
    {
        // Sums both ends' hashes, so equal moves hash alike.
        return from.hashCode() + to.hashCode();
    }

    private static int pieceCode (PieceType piece)
    {
        if (piece == PieceType.PAWN)
            return 1;
        if (piece == PieceType.KNIGHT)
            return 2;
        if (piece == PieceType.BISHOP)
            return 3;
        if (piece == PieceType.ROOK)
            return 4;
        if (piece == PieceType.QUEEN)
            return 5;
        if (piece == PieceType.KING)
            return 6;
        throw new IllegalArgumentException("Piece not specified");
    }
    private static PieceType pieceFromCode (int piece)
    {
        switch (piece)
        {
            case 1: return PieceType.PAWN;
            case 2: return PieceType.KNIGHT;
            case 3: return PieceType.BISHOP;
            case 4: return PieceType.ROOK;
            case 5: return PieceType.QUEEN;
            case 6: return PieceType.KING;
            default: throw new IllegalArgumentException ("Value "+piece+" must be within range 1-6");
        }
    }
    public String toString ()
    {
        // Castling is checked first, before the generic form of color, type, from square, a dash
        // and the to square.
        Move w1 = whiteQueenSideCastle();
        Move b1 = blackQueenSideCastle();
        Move w2 = whiteKingSideCastle();
        Move b2 = blackKingSideCastle();
        
        if (w1.equals(this))
            return "White O-O-O";
        else if (b1.equals(this))
            return "Black O-O-O";
        else if (w2.equals(this))
            return "White O-O";
        else if (b2.equals(this))
            return "Black O-O";
        
        StringBuffer buff = new StringBuffer (colorName(from.getColor()));
        buff.append(' ');
        buff.append(from.getType().toString());
        // A missing square prints as null rather than throwing.
        buff.append((from.getSquare() == null)? "null" : from.getSquare().toString());
        buff.append ('-');                
        buff.append((to.getSquare() == null)? "null" : to.getSquare().toString());
        // is promotion
        if (to.getPiece() != from.getPiece())
        {
            buff.append ('=');
            buff.append (to.getType().toString());
        }
        return buff.toString();
    }
    public byte opposite(byte side)
    {
        return (byte)((side == (byte)1)? 2 : 1);
    }
    
    public String colorName(byte color)
    {
        return (color == 1)? "White" : "Black";
    }
}
