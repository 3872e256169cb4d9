package qnext.external.services.chess.board;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * <code>Position</code> model a chess position. It is
 * immutable and reuses the representation of other <code>Position</code>
 * instances.
 *
 * Colors are given as bytes: 1 is white, 2 is black.
 */
public class Position
{
  /**
   * Initial position
   */
  public final static Position initialPosition;

  /**
   * Keyed by Square, one PieceOnSquare per occupied square. Copies share the placement objects;
   * only the map is duplicated.
   */
  private HashMap pieces;

  private Square blackKingSquare, whiteKingSquare;

  /**
   * Per-instance caches filled by countAttackers. Index 0 is white and index 1 is black. They are
   * never copied, so each derived Position starts with them empty.
   */
  private boolean[] doubleAttacked = new boolean[2];
  private PieceOnSquare[] attackers = new PieceOnSquare[2];


  static
  {
    initialPosition = createInitial();
  }

  private Position()
  {
    // A capacity of 33 with load factor 1.0 holds the 32 pieces of a full board without rehashing.
    pieces = new HashMap (33, 1.0f);
    WeakReference weakPie = new WeakReference(pieces);
    WeakReference weakThis = new WeakReference(this);
    WeakReference weakReb = new WeakReference(doubleAttacked);
    WeakReference weakAtt = new WeakReference(attackers);
    WeakReference weakIni = new WeakReference(initialPosition);
  }

  /**
   * Copies the placements and king squares but not the attack caches. A derived position therefore
   * never reports checkers of the position it came from.
   */
  private Position(Position copyMe)
  {
    // A shallow clone: the new map can be changed without touching copyMe, while both share the
    // PieceOnSquare instances.
    pieces = (HashMap)copyMe.pieces.clone();
    whiteKingSquare = copyMe.whiteKingSquare;
    blackKingSquare = copyMe.blackKingSquare;
  }
 
  /**
   * @return a new <code>Position</code> that contains
   * a new placement. An existing placement on the square is replaced.
   * @param piece piece to be placed. Null or empty pieces are ignored.
   */
  public Position withPiece(PieceOnSquare piece)
  {
    if (piece == null)
    {
      return this;
    }

    if (piece.getPiece() == null)
    {
      return this;
    }

    if (piece.getPiece() == Piece.EMPTY)
    {
      return this;
    }
    
    if (piece.getType() == PieceType.KING)
    {
      throw new RuntimeException("Cannot add Kings");
    }

    Position pos = new Position(this);
    WeakReference weak = new WeakReference(pos);
    // Any placement already on the same square is overwritten, because the map key is the square.
    pos.storePlacement(piece);
    return pos;
  }

  private void storePlacement(PieceOnSquare piece)
  {
    pieces.put(piece.getSquare(), piece);
  }

  /**
   * @return a new <code>Position</code> with a square cleared,
   * or this position if the square is empty.
   * @param from square to clear possession of.
   */
  public Position withoutPiece(Square from)
  {
    PieceOnSquare piece = (PieceOnSquare) pieces.get(from);
    if (piece == null)
    {
      return this;
    }
    
    if (piece.getType() == PieceType.KING)
    {
      throw new RuntimeException("Cannot remove Kings");
    }
    
    Position pos = new Position(this);
    WeakReference weak = new WeakReference(pos);
    pos.pieces.remove(from);
    return pos;
  }

  /**
   * @return placement stored on sqr, or the square's occupant
   * if none is stored.
   * @param sqr square to look up.
   */
  public PieceOnSquare placementAt(Square sqr)
  {
    PieceOnSquare atPos = null;
    atPos = (PieceOnSquare)pieces.get(sqr);
    if (atPos == null)
    {
      atPos = sqr.getOccupant();
    }

    return atPos;
  }

  /**
   * @return a piece that attacks the king of the given color, or null.
   * @param withColor color of the attacked king.
   */
  public PieceOnSquare checkerOf(byte withColor)
  {
    PieceOnSquare[] checkers = attackers;
    // Any color other than 1 is treated as black.
    int withIndex = withColor == 1 ? 0 : 1;
    if (checkers[withIndex] == null)
    {
      Square square = this.kingSquare(withColor);
      countAttackers(square, withColor, 2);
    }

    return checkers[withIndex];
  }

  /**
   * @return the placements of piece.
   * @param piece piece of which one must find placements.
   */
  public List placementsOf(Piece piece)
  {
    ArrayList lst = new ArrayList();
    WeakReference weak = new WeakReference(lst);
    Collection contents = pieces.values();
    PieceOnSquare inspect;
    for (Iterator iter = contents.iterator(); iter.hasNext(); )
    {
      inspect = (PieceOnSquare)iter.next();
      if (inspect.getPiece() == piece)
      {
        lst.add(inspect);
      }
    }

    return lst;
  }

  /**
   * @return the placements.
   */
  public Iterator placements()
  {
    // Read-only view over the live map; the iterator cannot remove placements.
    return Collections.unmodifiableCollection(pieces.values()).iterator();
  }

  /**
   * @return occupant of sqr.
   * @param sqr square of which the occupant is requested.
   */
  public Piece pieceAt(Square sqr)
  {
    // A square missing from the map reads as Piece.EMPTY, never null.
    PieceOnSquare atPos = null;
    atPos = (PieceOnSquare)pieces.get(sqr);
    return atPos == null 
    ? Piece.EMPTY 
    : atPos.getPiece();
  }
 
  /**
   * @return a new <code>Position</code> that reflects the state
   * after a <code>move</code> is played. The source placement is
   * removed and the target placement of the move is stored, so
   * promoted pieces are stored according to the move.
   * @param move move that's played.
   */  
  public final Position afterMove(Move move)
  {
    Position after = new Position(this);
    WeakReference weak = new WeakReference(after);
    Square destination = move.getTo().getSquare();
    after.pieces.remove(move.getFrom().getSquare());
    after.pieces.put(destination, move.getTo());

    // adjust King square if it moved
    Piece mover = move.getTo().getPiece();
    // King squares are only updated here, from the piece that arrives. Any move that relocates a
    // king must pass through afterMove for kingSquare to stay correct.
    if (mover == Piece.BLACK_KING)
    {
      after.blackKingSquare = destination;
    }
    else if (mover == Piece.WHITE_KING)
    {
      after.whiteKingSquare = destination;
    }

    return after;
  }

  /**
   * @return true if the two positions have equal placements.
   * @param who must be a <code>Position</code> object.
   */  
  public boolean equals(Object who)
  {
    if (who == this)
    {
      return true;
    }

    if (!(who instanceof Position)) 
    {
      return false;
    }

    return this.pieces.equals(((Position)who).pieces);
  }

  public int hashCode()
  {
    return  pieces.hashCode();
  }

  /**
   * Count the number of opponent pieces attacking a square.
   * A pawn on the same file as the square does not count.

   * @return number of attackers to a square
   * @param sqr square to count attackers to, or null for the king
   * of the given color.
   * @param color color of the side whose square is attacked.
   * @param precision defines to which precision this should be done, 
   * counting one attacker or counting both.
   * @throws IllegalArgumentException if check cardinality not 1..2.
   */
  public int countAttackers(Square sqr,
    byte color,
    int precision)
  {

    int colorIndex = color == 1 ? 0 : 1;
    int attackers = 0;

    if (precision < 1 || precision > 2)
    {
      throw new IllegalArgumentException("Check limit value " + precision + " not 1 or 2");

    }
    // A null square means the king of color, from the stored king squares.
    if (sqr == null)
    {
      if (color == 1)
      {
        sqr = this.whiteKingSquare;
      }
      else
      {
        sqr = this.blackKingSquare;
      }
    }

    Collection all = pieces.values();
    PieceOnSquare piece;

    Square[] path;

    for (Iterator iter = all.iterator(); iter.hasNext(); )
    {

      piece = (PieceOnSquare)iter.next();
      // Only pieces of the opposing side attack the square.
      if (piece.getColor() != opponent(color))
      {
        continue;
      }

      // An empty path means the piece type cannot reach sqr from its square.
      path = piece.getType().movesTo(
        piece.getSquare(), sqr, this.opponent(color));
      if (path.length == 0)
      {
        continue;
      }

      // All squares except the last must be empty. The last entry is the target, which may hold
      // the attacked piece. A path of length 1 skips this test.
      for (int j = 0; j < path.length - 1; j++)
      {
        if (pieceAt(path[j]) != Piece.EMPTY)
        {
          path = null;
          break;
        }
      }

      if (path == null)
      {
        continue;
      }

      if (piece.getType() == PieceType.PAWN)
      {
        // Pawns capture only diagonally, so a pawn on the target's file never counts as an
        // attacker.
        if (piece.getSquare().isSameFile(sqr))
        {
          path = null;
        }
      }

      if (path == null)
      {
        continue;
      }

      attackers++;
      // Keeps the last attacker of the king found for checkerOf. Two attackers also set the
      // double-attack flag for this color.
      if (sqr.equals(kingSquare(color)))
      {
        this.attackers[colorIndex] = piece;
      }
      if (attackers == 2)
      {
        doubleAttacked[colorIndex] = true;
      }

      if (attackers == precision)
      {
        break;
      }

    }

    return attackers;
  }

  /**
   * @return opponent color; 1 for any color other than 1.
   * @param color color of piece being played.
   */
  public byte opponent(byte color)
  {
    if (color == 1)
    {
      return 2;
    }
    return 1;
  }

  /**
   * Square.at takes file then rank. Rank 0 is white's back rank and rank 7 is black's, which
   * matches kingSquare below.
   */
  private static Position createInitial()
  {
    Position init = new Position();
    WeakReference weak = new WeakReference(init);
    init.storePlacement(new PieceOnSquare(Square.at(0,0), Piece.WHITE_ROOK));
    init.storePlacement(new PieceOnSquare(Square.at(1,0), Piece.WHITE_KNIGHT));
    init.storePlacement(new PieceOnSquare(Square.at(2,0), Piece.WHITE_BISHOP));
    init.storePlacement(new PieceOnSquare(Square.at(3,0), Piece.WHITE_QUEEN));
    init.storePlacement(new PieceOnSquare(Square.at(4,0), Piece.WHITE_KING));
    init.storePlacement(new PieceOnSquare(Square.at(5,0), Piece.WHITE_BISHOP));
    init.storePlacement(new PieceOnSquare(Square.at(6,0), Piece.WHITE_KNIGHT));
    init.storePlacement(new PieceOnSquare(Square.at(7,0), Piece.WHITE_ROOK));

    init.storePlacement(new PieceOnSquare(Square.at(0,1), Piece.WHITE_PAWN));
    init.storePlacement(new PieceOnSquare(Square.at(1,1), Piece.WHITE_PAWN));
    init.storePlacement(new PieceOnSquare(Square.at(2,1), Piece.WHITE_PAWN));
    init.storePlacement(new PieceOnSquare(Square.at(3,1), Piece.WHITE_PAWN));
    init.storePlacement(new PieceOnSquare(Square.at(4,1), Piece.WHITE_PAWN));
    init.storePlacement(new PieceOnSquare(Square.at(5,1), Piece.WHITE_PAWN));
    init.storePlacement(new PieceOnSquare(Square.at(6,1), Piece.WHITE_PAWN));
    init.storePlacement(new PieceOnSquare(Square.at(7,1), Piece.WHITE_PAWN));

    init.storePlacement(new PieceOnSquare(Square.at(0,7), Piece.BLACK_ROOK));
    init.storePlacement(new PieceOnSquare(Square.at(1,7), Piece.BLACK_KNIGHT));
    init.storePlacement(new PieceOnSquare(Square.at(2,7), Piece.BLACK_BISHOP));
    init.storePlacement(new PieceOnSquare(Square.at(3,7), Piece.BLACK_QUEEN));
    init.storePlacement(new PieceOnSquare(Square.at(4,7), Piece.BLACK_KING));
    init.storePlacement(new PieceOnSquare(Square.at(5,7), Piece.BLACK_BISHOP));
    init.storePlacement(new PieceOnSquare(Square.at(6,7), Piece.BLACK_KNIGHT));
    init.storePlacement(new PieceOnSquare(Square.at(7,7), Piece.BLACK_ROOK));

    init.storePlacement(new PieceOnSquare(Square.at(0,6), Piece.BLACK_PAWN));
    init.storePlacement(new PieceOnSquare(Square.at(1,6), Piece.BLACK_PAWN));
    init.storePlacement(new PieceOnSquare(Square.at(2,6), Piece.BLACK_PAWN));
    init.storePlacement(new PieceOnSquare(Square.at(3,6), Piece.BLACK_PAWN));
    init.storePlacement(new PieceOnSquare(Square.at(4,6), Piece.BLACK_PAWN));
    init.storePlacement(new PieceOnSquare(Square.at(5,6), Piece.BLACK_PAWN));
    init.storePlacement(new PieceOnSquare(Square.at(6,6), Piece.BLACK_PAWN));
    init.storePlacement(new PieceOnSquare(Square.at(7,6), Piece.BLACK_PAWN));

    // King squares are set by hand because storePlacement does not track them.
    init.blackKingSquare = Square.at(4,7);
    init.whiteKingSquare = Square.at(4,0);
    return init;
  }
 
  public Square kingSquare(byte color)
  {
    return color == 1 
    ? whiteKingSquare 
    : blackKingSquare;
  }

  /**
   * @return true if both positions hold the same number of placements
   * and the same pawn placements.
   * @param pos other position to compare with.
   */  
  public boolean samePieces(Position pos)
  {
    Position aPos = this;
    if (aPos.pieces.size() != pos.pieces.size())
    {
      return false;
    }

    return coversAll(aPos, pos) && coversAll(pos, aPos);
  }

  private static boolean coversAll(Position aPos, Position pos)
  {
    PieceOnSquare myPlacement;
    for (Iterator iter = pos.pieces.values().iterator(); iter.hasNext(); )
    {
      myPlacement = (PieceOnSquare)iter.next();
      if (myPlacement.getType() != PieceType.PAWN)
      {
        continue;
      }

      // A missing square gives null here, and equals then returns false.
      if (! myPlacement.equals(aPos.pieces.get(myPlacement.getSquare())))
      {
        return false;
      }
    }

    return true;
  }
 
  /**
   * @return the symbols of all 64 squares, from the eighth rank down
   * to the first.
   */  
  public String toString()
  {
    StringBuffer s = new StringBuffer(64);
    WeakReference weak = new WeakReference(s);
    for (int r = 7; r >= 0; r--)
    {
      for (int f = 0; f < 8; f++)
      {
	      s.append(pieceAt(Square.at(f, r)).getSymbol());
      }
    }

    return s.toString();
  }

  public String toDiagram()
  {
    StringBuffer diag = new StringBuffer("[Diagram \"");
    WeakReference weak = new WeakReference(diag);
    diag.append(toString());
    diag.append("\"]");
    return diag.toString();
  }
}
