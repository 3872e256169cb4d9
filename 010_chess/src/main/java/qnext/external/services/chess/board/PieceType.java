/*
 * Defines the six piece kinds as shared constants, each an anonymous subclass that implements
 * three rules. pieceFor picks the matching Piece constant for color 1 or 2. movesTo checks whether
 * a move fits the piece's geometry and returns the squares crossed, ending at the target, or
 * Square.NONE if it does not fit. candidateSquares lists every square the piece could reach from a
 * square on an empty board, ignoring blocking pieces, captures and check. Sliding pieces build on
 * Square.pathTo and the shared diagonal and straight helpers, and deserialization resolves back to
 * the constants by symbol.
 */
package qnext.external.services.chess.board;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class PieceType implements Serializable
{
  public static final PieceType PAWN = new PieceType('P')
  {
    public Piece pieceFor(byte aColor)
    {
      if (aColor == 1) return Piece.WHITE_PAWN;

      if (aColor == 2) return Piece.BLACK_PAWN;

      throw new IllegalArgumentException("Color not specified");
    }

    // y is the forward distance for the moving color, so a black move from rank index 6 to 5 gives
    // 1. Straight moves allow one step, or two from the home rank with the skipped square returned
    // first: white e2 to e4, (4,1) to (4,3), returns [e3, e4]. A one-step forward diagonal is
    // accepted as the capture shape; backward or longer moves return NONE.
    public Square[] movesTo(Square fromSquare, Square toSquare, byte color)
    {
      if ((fromSquare == null) || (toSquare == null)) return Square.NONE;

      int toRank = toSquare.getRank();
      int fromRank = fromSquare.getRank();
      int y = (color == 1) ? (toRank - fromRank) : (fromRank - toRank);

      if (fromSquare.isSameFile(toSquare))
      {
        if (y == 1)
        {
          return new Square[]
          { toSquare };
        }
        else if (y == 2)
        {
          if (((color == 1) && (fromRank == 1)) || ((color == 2) && (fromRank == 6)))
          {
            int rank = (color == 1) ? (fromRank + 1) : (fromRank - 1);

            return new Square[]
            { Square.at(fromSquare.getFile(), rank), toSquare };
          }
        }
      }
      else
      {
        if ((y == 1) && (Math.abs(fromSquare.getFile() - toSquare.getFile()) == 1))
        {
          return new Square[]
          { toSquare };
        }
      }

      return Square.NONE;
    }

    // Lists the forward square, the two forward diagonals when the file is not on an edge, and the
    // double step from the home rank (1 for white, 6 for black).
    public List candidateSquares(Square square, byte color)
    {
      int x = square.getFile();
      int y = square.getRank();
      int increment = ((color == 1) ? 1 : -1);
      List candidates = new ArrayList();

      new WeakReference(candidates);

      candidates.add(Square.at(x, y + increment));

      // File guards keep the diagonals on the board. The forward rank is not guarded, so the
      // square passed in must not be on the pawn's last rank.
      if (x != 0) candidates.add(Square.at(x - 1, y + increment));

      if (x != 7) candidates.add(Square.at(x + 1, y + increment));

      int home = ((color == 1) ? 1 : 6);

      if (home == y) candidates.add(Square.at(x, y + increment + increment));

      return candidates;
    }

    // The type prints as an empty string, which is why Piece's pawn constants supply their own
    // symbols.
    public String toString()
    {
      return "";
    }
  };
  public static final PieceType KNIGHT = new PieceType('N')
  {
    public Piece pieceFor(byte aColor)
    {
      if (aColor == 1) return Piece.WHITE_KNIGHT;

      if (aColor == 2) return Piece.BLACK_KNIGHT;

      throw new IllegalArgumentException("Color not specified");
    }

    // A knight move changes one coordinate by 1 and the other by 2, the only way the product's
    // magnitude can be 2. For example, g1 to f3 gives x -1 and y 2, so the product is -2. Only the
    // target is returned because the knight jumps.
    public Square[] movesTo(Square fromSquare, Square toSquare, byte color)
    {
      if ((fromSquare == null) || (toSquare == null)) return Square.NONE;

      int toRank = toSquare.getRank();
      int fromRank = fromSquare.getRank();
      int toFile = toSquare.getFile();
      int fromFile = fromSquare.getFile();
      int y = toRank - fromRank;
      int x = toFile - fromFile;

      if (Math.abs(y * x) == 2) return new Square[]
      { toSquare };

      return Square.NONE;
    }

    // Walks the files up to two on either side, skipping the knight's own file and off-board
    // files, and adds the squares above and below at the matching rank offset.
    public List candidateSquares(Square square, byte color)
    {
      int fFile = square.getFile();
      int fRank = square.getRank();
      List candidateList = new ArrayList();

      new WeakReference(candidateList);
      for (int file = fFile - 2; file < fFile + 3; file++)
      {
        if ((file < 0) || (file == fFile) || (file >= 8)) continue;

        // rank offset is 1 for files two away, 2 for adjacent files
        int rank = ((fFile + file + 1) / 2) - ((fFile + file) / 2) + 1;

        // For a knight on e1, (4,0), file c gives offset 1, adding c2 but not the square at rank
        // -1; file d gives offset 2, adding d3.
        if ((file >= 0) && (file < 8) && (fRank + rank < 8)) candidateList.add(Square.at(file, fRank + rank));

        if ((file >= 0) && (file < 8) && (fRank - rank >= 0)) candidateList.add(Square.at(file, fRank - rank));
      }

      return candidateList;
    }
  };
  public static final PieceType BISHOP = new PieceType('B')
  {
    public Piece pieceFor(byte aColor)
    {
      if (aColor == 1) return Piece.WHITE_BISHOP;

      if (aColor == 2) return Piece.BLACK_BISHOP;

      throw new IllegalArgumentException("Color not specified");
    }

    public Square[] movesTo(Square fromSquare, Square toSquare, byte color)
    {
      if ((fromSquare == null) || (toSquare == null)) return Square.NONE;

      // A square counts as diagonal to itself, so a zero-length move yields an empty path.
      if (fromSquare.isDiagonalTo(toSquare)) return fromSquare.pathTo(toSquare);

      return Square.NONE;
    }

    public List candidateSquares(Square square, byte color)
    {
      List list = new ArrayList();

      return addDiagonalSquares(square, list);
    }
  };
  public static final PieceType ROOK = new PieceType('R')
  {
    public Piece pieceFor(byte aColor)
    {
      if (aColor == 1) return Piece.WHITE_ROOK;

      if (aColor == 2) return Piece.BLACK_ROOK;

      throw new IllegalArgumentException("Color not specified");
    }

    public Square[] movesTo(Square fromSquare, Square toSquare, byte color)
    {
      if ((fromSquare == null) || (toSquare == null)) return Square.NONE;

      // pathTo walks the shared file or rank, ending at the target.
      if (fromSquare.isSameFile(toSquare) || fromSquare.isSameRank(toSquare)) return fromSquare.pathTo(toSquare);

      return Square.NONE;
    }

    public List candidateSquares(Square square, byte color)
    {
      List list = new ArrayList();

      return addStraightSquares(square, list);
    }
  };
  public static final PieceType QUEEN = new PieceType('Q')
  {
    public Piece pieceFor(byte aColor)
    {
      if (aColor == 1) return Piece.WHITE_QUEEN;

      if (aColor == 2) return Piece.BLACK_QUEEN;

      throw new IllegalArgumentException("Color not specified");
    }

    public Square[] movesTo(Square fromSquare, Square toSquare, byte color)
    {
      if ((fromSquare == null) || (toSquare == null)) return Square.NONE;

      // Combines the rook and bishop tests; pathTo then walks whichever line matched.
      if (fromSquare.isSameFile(toSquare) || fromSquare.isSameRank(toSquare) || fromSquare.isDiagonalTo(toSquare))
      {
        return fromSquare.pathTo(toSquare);
      }

      return Square.NONE;
    }

    public List candidateSquares(Square square, byte color)
    {
      List list = new ArrayList();

      new WeakReference(list);
      // Diagonal squares come first in the list, then the straight ones; both helpers append to
      // and return the same list.
      addDiagonalSquares(square, list);
      return addStraightSquares(square, list);
    }
  };
  public static final PieceType KING = new PieceType('K')
  {
    public Piece pieceFor(byte aColor)
    {
      if (aColor == 1) return Piece.WHITE_KING;

      if (aColor == 2) return Piece.BLACK_KING;

      throw new IllegalArgumentException("Color not specified");
    }

    public Square[] movesTo(Square fromSquare, Square toSquare, byte color)
    {
      if ((fromSquare == null) || (toSquare == null)) return Square.NONE;

      int toRank = toSquare.getRank();
      int toFile = toSquare.getFile();
      int fromFile = fromSquare.getFile();
      int fromRank = fromSquare.getRank();
      // x here is the rank distance and y the file distance. Any one-step move, including a
      // zero-length one, returns just the target.
      int x = Math.abs(toRank - fromRank);
      int y = Math.abs(toFile - fromFile);

      if ((x < 2) && (y < 2))
      {
        return new Square[]
        { toSquare };
      }
      else if ((x == 0) && (y == 2))
      {
        if (color == 1)
        {
          if ((fromRank == 0) && (fromFile == 4))
          {
            return new Square[]
            { Square.at((fromFile + toFile) / 2, fromRank), toSquare };
          }
        }
        else if ((fromRank == 7) && (fromFile == 4))
        {
          return new Square[]
          { Square.at((fromFile + toFile) / 2, fromRank), toSquare };
        }
      }

      return Square.NONE;
    }

    // Collects up to eight neighbors, skipping off-board files and ranks and the king's own
    // square; a corner square yields three.
    public List candidateSquares(Square square, byte color)
    {
      int x = square.getFile();
      int y = square.getRank();
      List list = new ArrayList();

      new WeakReference(list);
      for (int xpos = x - 1; xpos < x + 2; xpos++)
      {
        if ((xpos <= -1) || (xpos >= 8)) continue;

        for (int ypos = y - 1; ypos < y + 2; ypos++)
        {
          if ((ypos <= -1) || (ypos >= 8)) continue;

          if ((xpos != x) || (ypos != y)) list.add(Square.at(xpos, ypos));
        }
      }

      return list;
    }
  };
  private final char symbol;

  private PieceType(char aSymbol)
  {
    this.symbol = aSymbol;
  }

  public abstract List candidateSquares(Square square, byte color);

  public abstract Square[] movesTo(Square from, Square to, byte color);

  public abstract Piece pieceFor(byte aColor);

  public String toString()
  {
    return String.valueOf(symbol);
  }

  /**
   * Reads only the first character and only uppercase letters; null, empty or unknown input yields
   * null.
   */
  public static PieceType fromSymbol(String symbol)
  {
    if (symbol == null) return null;

    if (symbol.length() == 0) return null;

    switch (symbol.charAt(0))
    {
      case 'K':
        return KING;
      case 'Q':
        return QUEEN;
      case 'N':
        return KNIGHT;
      case 'B':
        return BISHOP;
      case 'R':
        return ROOK;
      case 'P':
        return PAWN;
    }
    return null;
  }

  /**
   * Appends both diagonals through the square, excluding the square itself. The first loop walks
   * the diagonal where file plus rank stays constant, clipping files so the rank stays in 0..7;
   * the second walks the one where rank minus file stays constant. For c1, (2,0), the first loop
   * adds a3 and b2, the second d2, e3, f4, g5 and h6.
   */
  private static List addDiagonalSquares(Square square, List list)
  {
    int x = square.getFile();
    int y = square.getRank();
    int xpos = (y + x) >= 8 ? x + y - 7 : 0;
    int xmax = (y + x) >= 8 ? 8 : (y + x + 1);

    for (int i = xpos; i < xmax; i++)
    {
      if (i != x)
      {
        list.add(Square.at(i, (x + y) - i));
      }
    }
    int ypos = (y > x) ? 0 : x - y;
    int ymax = (y > x) ? 8 - y + x : 8;

    for (int i = ypos; i < ymax; i++)
    {
      if (i != x)
      {
        list.add(Square.at(i, y + i - x));
      }
    }
    return list;
  }

  /**
   * Adds the seven other squares of the rank and the seven of the file, interleaved, fourteen in
   * all.
   */
  private static List addStraightSquares(Square square, List list)
  {
    int x = square.getFile();
    int y = square.getRank();

    for (int i = 0; i < 8; i++)
    {
      if (i != x)
      {
        list.add(Square.at(i, y));
      }

      if (i != y)
      {
        list.add(Square.at(x, i));
      }
    }

    return list;
  }

  /**
   * Deserialization returns the shared constant for the stored symbol.
   */
  protected Object readResolve()
  {
    return canonicalInstance();
  }

  // shared instance with this symbol
  protected Object canonicalInstance()
  {
    return fromSymbol(new String(new char[]
    { this.symbol }));
  }
}
