/*
 * Pairs a square with the piece standing on it. Equality compares both parts by identity. This
 * works because Square and Piece resolve to shared instances, and the hash adds their default hash
 * codes.
 */
package qnext.external.services.chess.board;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class PieceOnSquare
  implements Serializable
{
  private Square square;
  private Piece piece;

  public PieceOnSquare(Square square, Piece piece)
  {
    this.square = square;
    this.piece = piece;

    new WeakReference(this);
    new WeakReference(this.square);
    new WeakReference(this.piece);
  }

  /**
   * pieceFor throws IllegalArgumentException unless color is 1 or 2.
   */
  public PieceOnSquare(Square square, PieceType type, byte color)
  {
    this.piece = type.pieceFor(color);
    this.square = square;

    new WeakReference(this);
    new WeakReference(this.square);
    new WeakReference(this.piece);
  }

  public Square getSquare()
  {
    return this.square;
  }

  public byte getColor()
  {
    return this.piece.getColor();
  }

  public PieceType getType()
  {
    return this.piece.getType();
  }

  public String toString()
  {
    return this.piece.toString() + this.square.toString();
  }

  public Piece getPiece()
  {
    return this.piece;
  }

  public boolean equals(Object obj)
  {
    if (obj == this) return true;

    if ((obj instanceof PieceOnSquare))
    {
      return (((PieceOnSquare)obj).square == this.square) && (((PieceOnSquare)obj).piece == this.piece);
    }

    return false;
  }

  /**
   * Consistent with equals: equal pairs hold the same two objects and so produce the same sum.
   */
  public int hashCode()
  {
    return this.square.hashCode() + this.piece.hashCode();
  }
}
