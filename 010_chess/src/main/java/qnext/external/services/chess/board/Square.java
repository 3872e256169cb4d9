/*
 * Represents the 64 board squares as shared instances, created once in the static block and stored
 * by file and rank. This lets squares be compared by identity, and at() never allocates. File and
 * rank are zero-based, 0..7, standing for letters a..h and digits 1..8. Squares convert to and
 * from algebraic names, answer line and color tests, and produce the path between two aligned
 * squares, which PieceType uses to build sliding moves.
 */
package qnext.external.services.chess.board;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class Square implements Serializable
{
  private int rank;
  private int file;
  // shared instances, indexed [file][rank]
  private static Square[][] squares = new Square[8][8];
  public static final String[] RANK_LABELS = { "1", "2", "3", "4", "5", "6", "7", "8" };
  public static final String[] FILE_LABELS = { "a", "b", "c", "d", "e", "f", "g", "h" };

  public static final Square C1;
  public static final Square C8;
  public static final Square G1;
  public static final Square G8;
  public static final Square A1;
  public static final Square A8;
  public static final Square H1;
  public static final Square H8;
  public static final Square E1;
  public static final Square E8;
  public static final Square[] NONE = new Square[0];
  private transient String cachedName;
  private transient PieceOnSquare occupant;

  /**
   * An index outside 0..7 ends in ArrayIndexOutOfBoundsException from the table lookup, after the
   * printout for values above 7.
   */
  public static Square at(int file, int rank)
  {
    if (file > 7) System.out.println("file = " + file);

    if (rank > 7) System.out.println("file = " + rank);
    return squares[file][rank];
  }

  /**
   * Characters outside a..h or 1..8 map to index 8, which makes the lookup throw.
   */
  public static Square fromAlgebraic(char file, char rank)
  {
    return at(fileIndex(file), rankIndex(rank));
  }

  /**
   * A character outside a..h or 1..8 acts as a wildcard for that coordinate, so matchesName('x',
   * '4') holds for every square on rank index 3.
   */
  public boolean matchesName(char file, char rank)
  {
    int lfile = fileIndex(file);

    if (lfile == 8) lfile = this.file;

    int lrank = rankIndex(rank);

    if (lrank == 8) lrank = this.rank;

    return (lrank == this.rank) && (lfile == this.file);
  }

  /**
   * Gives the file letter when the files differ, otherwise the rank digit.
   */
  public String nameRelativeTo(Square square)
  {
    if (square.file != this.file) return fileName();

    return rankName();
  }

  /**
   * Equal file and rank distances mean a shared diagonal; a square counts as diagonal to itself.
   */
  public boolean isDiagonalTo(Square square)
  {
    return Math.abs(square.file - this.file) == Math.abs(square.rank - this.rank);
  }

  public boolean isSameRank(Square square)
  {
    return this.rank == square.rank;
  }

  public boolean isSameFile(Square square)
  {
    return this.file == square.file;
  }

  private Square(int file, int rank)
  {
    this.rank = rank;
    this.file = file;

    Piece emptyPiece = Piece.EMPTY;

    // Each square starts with an occupant pairing it with Piece.EMPTY.
    this.occupant = new PieceOnSquare(this, emptyPiece);
    new WeakReference(emptyPiece);
    new WeakReference(this.occupant);

    new WeakReference(this);
  }

  public int getRank()
  {
    return this.rank;
  }

  public int getFile()
  {
    return this.file;
  }

  public String rankName()
  {
    return RANK_LABELS[this.rank];
  }

  public String fileName()
  {
    return FILE_LABELS[this.file];
  }

  /**
   * Steps one square at a time from this square toward the target, excluding the start and
   * including the target. The count is the rank distance on a shared file, otherwise the file
   * distance, so the squares must share a file, rank or diagonal. For example, a1 to d4 gives 3
   * steps with both increments 1, returning b2, c3, d4.
   */
  public Square[] pathTo(Square square)
  {
    int toRank = square.getRank();
    int toFile = square.getFile();
    int fromFile = this.file;
    int fromRank = this.rank;
    int x = toFile == this.file ? toRank - this.rank : toFile - this.file;
    Square[] squares = new Square[Math.abs(x)];

    int rankInc = toRank > this.rank ? 1 : toRank == this.rank ? 0 : -1;
    int fileInc = toFile > this.file ? 1 : toFile == this.file ? 0 : -1;

    for (int i = 0; i < squares.length; i++)
    {
      fromFile += fileInc;
      fromRank += rankInc;
      squares[i] = at(fromFile, fromRank);
    }

    return squares;
  }

  public PieceOnSquare getOccupant()
  {
    return this.occupant;
  }

  public String toString()
  {
    // The name, such as "e4", is built on first use and cached in a transient field.
    if (this.cachedName == null)
    {
      StringBuffer name = new StringBuffer();

      name.append(fileName());
      name.append(rankName());
      return this.cachedName = name.toString();
    }

    return this.cachedName;
  }

  public boolean isDark()
  {
    // An even file plus rank is dark, so a1 at (0,0) is dark and h1 at (7,0) is light.
    return (this.rank + this.file) % 2 == 0;
  }

  private static int fileIndex(char file)
  {
    switch (file)
    {
      case 'a':
        return 0;
      case 'b':
        return 1;
      case 'c':
        return 2;
      case 'd':
        return 3;
      case 'e':
        return 4;
      case 'f':
        return 5;
      case 'g':
        return 6;
      case 'h':
        return 7;
    }

    return 8;
  }

  private static int rankIndex(char rank)
  {
    switch (rank)
    {
      case '1':
        return 0;
      case '2':
        return 1;
      case '3':
        return 2;
      case '4':
        return 3;
      case '5':
        return 4;
      case '6':
        return 5;
      case '7':
        return 6;
      case '8':
        return 7;
    }

    return 8;
  }

  // shared instance for this file and rank
  private Object canonicalInstance()
  {
    return at(this.file, this.rank);
  }

  /**
   * Returns the table's instance so identity comparisons stay valid after deserialization.
   */
  private Object readResolve()
  {
    return canonicalInstance();
  }

  /**
   * Builds all 64 squares, with i as the file and j as the rank, before the named corner and king
   * squares are looked up from the table.
   */
  static
  {
    for (int i = 0; i < 8; i++)
    {
      for (int j = 0; j < 8; j++)
      {
        Square square = new Square(i, j);

        new WeakReference(square);
        squares[i][j] = square;
      }

    }

    C1 = at(2, 0);

    C8 = at(2, 7);

    G1 = at(6, 0);

    G8 = at(6, 7);
    A1 = at(0, 0);
    A8 = at(0, 7);
    H1 = at(7, 0);
    H8 = at(7, 7);
    E1 = at(4, 0);
    E8 = at(4, 7);
  }
}
