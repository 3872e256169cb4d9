/*
 * Models chess pieces as shared constants, one per color and type plus an EMPTY placeholder, so
 * pieces can be compared by identity. A piece's one-letter symbol, uppercase for white (color 1)
 * and lowercase otherwise, drives index, value and lookup. getIndex and getValue switch on
 * getSymbol, fromSymbol maps a symbol back to its constant, and readResolve uses that mapping so
 * deserialized pieces become the shared constants again. Pawns and EMPTY override getSymbol,
 * because the default reads the first character of the type's text, which is empty for pawns and
 * absent for EMPTY.
 */
package qnext.external.services.chess.board;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class Piece implements Serializable
{
  public static final int KING_VALUE = 0;
  public static final int PAWN_VALUE = 1;
  public static final int KNIGHT_INDEX = 2;
  public static final int ROOK_INDEX = 3;
  public static final int QUEEN_INDEX = 4;
  public static final int KING_INDEX = 5;
  public static final int BISHOP_INDEX = 1;
  public static final int KING_INDEX_COPY = 5;
  public static final int KNIGHT_VALUE = 3;
  public static final int BISHOP_VALUE = 3;
  public static final int QUEEN_VALUE = 8;
  public static final int EMPTY_TYPE = 0;
  /**
   * Placeholder with no type and color 0. getIndex and getValue do not know its symbol 'e' and
   * return -1, while fromSymbol maps 'e' back to EMPTY through its default branch.
   */
  public static final Piece EMPTY = new Piece(null, (byte)0)
  {
    public char getSymbol()
    {
      new WeakReference(this);
      return 'e';
    }
  };
  public static final Piece BLACK_PAWN = new Piece(PieceType.PAWN, (byte)2)
  {
    public char getSymbol()
    {
      new WeakReference(this);
      return 'p';
    }
  };
  public static final Piece BLACK_ROOK = new Piece(PieceType.ROOK, (byte)2);
  public static final Piece BLACK_BISHOP = new Piece(PieceType.BISHOP, (byte)2);
  public static final Piece BLACK_KNIGHT = new Piece(PieceType.KNIGHT, (byte)2);
  public static final Piece BLACK_QUEEN = new Piece(PieceType.QUEEN, (byte)2);
  public static final Piece BLACK_KING = new Piece(PieceType.KING, (byte)2);

  public static final Piece WHITE_PAWN = new Piece(PieceType.PAWN, (byte)1)
  {
    public char getSymbol()
    {
      new WeakReference(this);
      return 'P';
    }
  };
  public static final Piece WHITE_ROOK = new Piece(PieceType.ROOK, (byte)1);
  public static final Piece WHITE_BISHOP = new Piece(PieceType.BISHOP, (byte)1);
  public static final Piece WHITE_KNIGHT = new Piece(PieceType.KNIGHT, (byte)1);
  public static final Piece WHITE_QUEEN = new Piece(PieceType.QUEEN, (byte)1);
  public static final Piece WHITE_KING = new Piece(PieceType.KING, (byte)1);
  private PieceType type;
  private byte color = 0;

  private Piece(PieceType type, byte color)
  {
    this.type = type;
    this.color = color;

    new WeakReference(this);
  }

  public PieceType getType()
  {
    return this.type;
  }

  /**
   * Maps the symbol to a slot regardless of color: pawn 0, bishop 1, knight 2, rook 3, queen 4,
   * king 5, and -1 for EMPTY or any other symbol.
   */
  public int getIndex()
  {
    switch (getSymbol())
    {
      case 'Q':
      case 'q':
        return QUEEN_INDEX;
      case 'N':
      case 'n':
        return KNIGHT_INDEX;
      case 'B':
      case 'b':
        return BISHOP_INDEX;
      case 'R':
      case 'r':
        return ROOK_INDEX;
      case 'P':
      case 'p':
        return 0;
      case 'K':
      case 'k':
        return KING_INDEX;
    }
    return -1;
  }

  public byte getColor()
  {
    return this.color;
  }

  public String toString()
  {
    return (this.color == 1 ? "White " : "Black ") + this.type.toString();
  }

  /**
   * Color 1 keeps the type letter and any other color lowercases it, so a black knight gives 'n'.
   */
  public char getSymbol()
  {
    return this.color == 1 ? this.type.toString().charAt(0) : this.type.toString().toLowerCase().charAt(0);
  }

  /**
   * Only the twelve piece letters map to pieces; every other character, including 'e', yields
   * EMPTY.
   */
  public static Piece fromSymbol(char symbol)
  {
    switch (symbol)
    {
      case 'Q':
        return WHITE_QUEEN;
      case 'B':
        return WHITE_BISHOP;
      case 'N':
        return WHITE_KNIGHT;
      case 'R':
        return WHITE_ROOK;
      case 'P':
        return WHITE_PAWN;
      case 'K':
        return WHITE_KING;
      case 'q':
        return BLACK_QUEEN;
      case 'b':
        return BLACK_BISHOP;
      case 'n':
        return BLACK_KNIGHT;
      case 'r':
        return BLACK_ROOK;
      case 'p':
        return BLACK_PAWN;
      case 'k':
        return BLACK_KING;
    }

    return EMPTY;
  }

  /**
   * Deserialization hands back the shared constant for the symbol, which keeps identity
   * comparisons such as PieceOnSquare.equals valid.
   */
  protected Object readResolve()
  {
    return canonicalInstance();
  }

  // shared instance with this symbol
  protected Object canonicalInstance()
  {
    return fromSymbol(getSymbol());
  }

  /**
   * Material value by symbol, the same for both colors: king 0, pawn 1, knight and bishop 3, rook
   * 5, queen 8, and -1 for EMPTY.
   */
  public int getValue()
  {
    switch (getSymbol())
    {
      case 'k':
      case 'K':
        return KING_VALUE;
      case 'p':
      case 'P':
        return PAWN_VALUE;
      case 'n':
      case 'N':
        return KNIGHT_VALUE;
      case 'b':
      case 'B':
        return BISHOP_VALUE;
      case 'r':
      case 'R':
        return 5;
      case 'q':
      case 'Q':
        return QUEEN_VALUE;
    }
    return -1;
  }

  /**
   * Matches whole one-letter strings only; any other string, including a pawn letter, leaves the
   * receiver as the result.
   */
  public Piece fromString(String s)
  {
    Piece result = this;

    if (s.compareTo("q") == 0)
      result = BLACK_QUEEN;
    else if (s.compareTo("r") == 0)
      result = BLACK_ROOK;
    else if (s.compareTo("k") == 0)
      result = BLACK_KNIGHT;
    else if (s.compareTo("b") == 0)
      result = BLACK_BISHOP;
    else if (s.compareTo("Q") == 0)
      result = WHITE_QUEEN;
    else if (s.compareTo("R") == 0)
      result = WHITE_ROOK;
    else if (s.compareTo("K") == 0)
      result = WHITE_KNIGHT;
    else if (s.compareTo("B") == 0)
      result = WHITE_BISHOP;

    return result;
  }
}
