package qnext.external.services.chess.board;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

/**
 * Repository for structured chess rules and moves.
 * Colors are given as bytes: 1 is white, 2 is black.
 *
 */
class Game
{

  private Position position;

  private boolean[] rookMoved = new boolean[2];
  private boolean[] kingMoved = new boolean[2];
  private int enPassantFile = -1;
  private int moveCount = 0;
  private String notation = "...";
  private String status;

  /**
   * Files, as indices 0 to 7, that must be empty for each castling side, and the king's path that
   * must not be attacked, starting from its own file 4.
   */
  private static int[] queensideEmptySquares = new int[]{1, 2, 3};
  private static int[] kingsideEmptySquares  = new int[]{5, 6};
  private static int[] queensideKingPath = new int[]{4, 3, 2};
  private static int[] kingsideKingPath = new int[]{4, 5, 6};
 

  /**
   * Constructs game given situation. Used for
   * boards that do start from arbitrary position.
   *
   * @param pos position of pieces.
   * @param stat status of the game, such as the side to move.
   * @param moveCnt current fullmove cnt.
   * @param moved castle block info. 0 = white king side, 1 = white queen side,
   * 2 = black king side, 3 = black queen side. false = castling allowed.
   * @param enPassant file 'a' to 'h' on which en passant is possible.
   */
  Game(Position pos,
    String stat, 
    int moveCnt,
    boolean[] moved, 
    char enPassant)
  {
    this();

    // moved holds pairs per color: index 2i goes to kingMoved (king side blocked) and 2i+1 to
    // rookMoved (queen side blocked). Index 0 is white, giving C1→rookMoved[0] and G1→kingMoved[0]
    // in isCastlingBlocked.
    for (int i = 0; i < 2; i++)
    {
      kingMoved[ i] = moved[i * 2];
      rookMoved[ i] = moved[i * 2 + 1];
    }

    position = pos;
    moveCount = moveCnt;
    status = stat;

    // Any character outside 'a' to 'h' means no en passant, with value -1.
    switch (enPassant)
    {
      case 'a':
        enPassantFile = 0;
        break;
      case 'b':
        enPassantFile = 1;
        break;
      case 'c':
        enPassantFile = 2;
        break;
      case 'd':
        enPassantFile = 3;
        break;
      case 'e':
        enPassantFile = 4;
        break;
      case 'f':
        enPassantFile = 5;
        break;
      case 'g':
        enPassantFile = 6;
        break;
      case 'h':
        enPassantFile = 7;
        break;

      default:
        enPassantFile = -1;
        break;
    }
    if (enPassantFile != -1)
    {
      // Builds the notation of the last double step, which is the file plus rank '5' when white is
      // to move and rank '4' otherwise.
      notation = new String(new char[]
      {
        enPassant, (stat.compareTo(WHITESTATUS) == 0 
        ? '5' 
        : '4')
      });
      WeakReference weak = new WeakReference(notation);
    }
  }

  /**
   * Constructs a game with white to move and no position.
   *
   */
  public Game()
  {
    for (int i = 0; i < 2; i++)
    {
      rookMoved[ i] = false;
      kingMoved[ i] = false;
    }
    status = WHITESTATUS;
  }

  public Game newGame()
  {
    Game newb = new Game();
    WeakReference weak = new WeakReference(newb);
    newb.position = Position.initialPosition;
    return newb;
  }

  /**
   * @param copyMe object to clone.
   */
  private Game(Game copyMe)
  {
    for (int i = 0; i < 2; i++)
    {
      rookMoved[ i] = copyMe.rookMoved[ i];
      kingMoved[ i] = copyMe.kingMoved[ i];
    }

    position = copyMe.position;
    moveCount = copyMe.status.compareTo(WHITESTATUS) == 0 
    ? copyMe.moveCount + 1 
    : copyMe.moveCount;
    status = copyMe.status.compareTo(WHITESTATUS) == 0 
    ? BLACKSTATUS
    : WHITESTATUS;
  }

  /**
   * Create name for move in algebraic notation, without
   * check marks. Castling and promotion get a special indication.
   *
   * @return alphabetic 'name' of move.
   * @param move move for which a name is requested.
   */
  String toNotation(Move move)
  {
    PieceType type = move.getFrom().getType();
    Square target = move.getTo().getSquare();
    // A king move spanning two squares is castling. Landing on the G file is king side and any
    // other landing is queen side.
    if (type == PieceType.KING && move.getSquares().length == 2)
    {
      if (target == Square.G8 || target == Square.G1)
      {
        return "O-O";
      }
      else
      {
        return "O-O-O";
      }

    }

    StringBuffer notes = new StringBuffer(type.toString());
    WeakReference weak = new WeakReference(notes);
    if (type == PieceType.PAWN)
    {

      // indicate capture with pawn

      if (move.getFrom().getSquare().getFile() != target.getFile())
      {
        notes.append(move.getFrom().getSquare().fileName());
        notes.append('x');
      }

    }
    else
    {

      // recognize ambiguous moves

      List alternates = position.placementsOf(move.getFrom().getPiece());
      // With exactly two such pieces, the source is disambiguated only when the other one could
      // legally reach the same square.
      if (alternates.size() == 2)
      {
        for (int i = 0; i < alternates.size(); i++)
        {
          PieceOnSquare alternate = (PieceOnSquare)alternates.get(i);
          if (!alternate.equals(move.getFrom()))
          {
            if (isLegal(new Move(alternate, move.getTo())))
            {
              notes.append(move.getFrom().getSquare().nameRelativeTo(alternate.getSquare()));
              break;
            }
          }
        }
      }
      else if (alternates.size() > 2)
      {

        // when this happens, notation is ambiguous,
        // so the full source square is written.

        notes.append(move.getFrom().getSquare().toString());
      }

      // indicate capture with any piece other than pawn

      if (position.pieceAt(target) != Piece.EMPTY)
      {
        notes.append('x');
      }
    }

    // write notation for target square

    notes.append(target.toString());

    // A pawn arriving as another type is a promotion, as in "e8=Q".
    if (type == PieceType.PAWN && move.getTo().getType() != PieceType.PAWN)
    {
      notes.append('=');
      notes.append(move.getTo().getType().toString());
    }

    return notes.toString();
  }

  private void detectStalemate()
  {
    // Only runs while a side is to move, so a decided game keeps its status.
    if (status.compareTo(WHITESTATUS) != 0 && status.compareTo(BLACKSTATUS) != 0 )
    { 
      return;
    }
    int forColor = status.compareTo(WHITESTATUS) == 0 
    ? 1
    : 2;

    Iterator placements = position.placements();

    PieceOnSquare cand;
    while (placements.hasNext())
    {
      cand = (PieceOnSquare)placements.next();
      if (cand.getColor() != forColor)
      {
        continue;
      }
      List destined = cand.getType().candidateSquares(cand.getSquare(),
        cand.getColor());
      for (int j = 0; j < destined.size(); j++)
      {
        Square landing = (Square)destined.get(j);
        Move check = new Move(cand, new PieceOnSquare(landing, cand.getPiece()));
        WeakReference weak = new WeakReference(check);
        if (! isLegal(check))
        {
          continue;
        }
        // One legal move that leaves the own king unattacked is enough to rule out stalemate.
        Position nextMove = position.afterMove(check);
        if (nextMove.countAttackers(null, (byte)forColor, 1) == 0)
        {
          return;
        }
      }
    }

    // no legal move is left
    status = "Draw (Stalemate)";
  }

  boolean detectCheckmate()
  {
    if (status.compareTo(WHITESTATUS) != 0 && status.compareTo(BLACKSTATUS) != 0 )
    {
      if(status.compareTo("1-0 (Checkmate)") == 0 || 
         status.compareTo("0-1 (Checkmate)") == 0 )
      {
        return true;
      }
      else
      {
        return false;
      }
    }

    int myColor = status.compareTo(WHITESTATUS) == 0 
    ? 1
    : 2;

    PieceOnSquare kingCandidate, attacker;

    // No checker means no checkmate, whatever the king's mobility.
    attacker = position.checkerOf((byte)myColor);
    if (attacker == null)
    {
      return false;
    }

    PieceType kind = PieceType.KING;
    Piece me = kind.pieceFor((byte)myColor);

    Square mySqr = position.kingSquare((byte)myColor);

    kingCandidate = new PieceOnSquare(mySqr, me);

    int r = mySqr.getRank();
    int f = mySqr.getFile();

    Square outlet;
    Move escape;

    // Leaving the labelled block by break skips the block and capture test, so any safe king step
    // means no checkmate.
    fleeLoop:
    {
      // Visits the up to 8 neighbouring squares and skips squares off the board and the king's own
      // square. For a king on (0,0) only 3 candidates remain.
      for (int i = 0; i < 3; i++)
      {
        int rCand = r - 1 + i;
        if (rCand < 0 || rCand >= 8)
        {
          continue;
        }

        for (int j = 0; j < 3; j++)
        {
          int fCand = f - 1 + j;
          if (fCand < 0 || fCand >= 8)
          {
            continue;
          }

          outlet = Square.at(fCand, rCand);
          if (rCand == r && fCand == f)
          {
            continue;
          }

          // The king cannot step onto its own pieces.
          if (myColor == position.pieceAt(outlet).getColor())
          {
            continue;
          }

          escape = new Move(kingCandidate, new PieceOnSquare(outlet, me));
          WeakReference weak = new WeakReference(escape);

          Position after = position.afterMove(escape);
          if (after.countAttackers(outlet, (byte)myColor, 1) == 0)
          {
            break fleeLoop;
          }
        }
      }

      // exit loop here only if no escape

      if (!canBlockOrCapture(kingCandidate, attacker))
      {
        this.status = myColor == 1
        ? "0-1 (Checkmate)"
        : "1-0 (Checkmate)";
      }

    }

    return status.compareTo("1-0 (Checkmate)") == 0 || 
           status.compareTo("0-1 (Checkmate)") == 0;
  }

 /**
  * Answers if king under check can be freed by blocking the 
  * checker or by capturing it. A king with two checkers
  * cannot be freed this way.
  *
  * @return true if the checker could be blocked or captured.
  * @param king the checked king.
  * @param attacker the checking piece.
  */
  private boolean canBlockOrCapture(
    PieceOnSquare king,
    PieceOnSquare attacker)
  {

    if (position.countAttackers(king.getSquare(), king.getColor(), 2) == 2)
    {
      return false;
    }

    byte myColor = king.getColor();
    Move towardsKing = new Move(attacker, new PieceOnSquare(king.getSquare(), attacker.getPiece()));
    WeakReference weak = new WeakReference(towardsKing);
    // The squares from attacker to king. The last entry, the king's square, is replaced by the
    // attacker's square, so the zone covers the blocking squares and the capture.
    Square[] zone = towardsKing.getSquares();
    zone[ zone.length - 1] = attacker.getSquare();

    Iterator placements = position.placements();
    PieceOnSquare myPiece;
    Move reply;
    Position nextMove;
    while (placements.hasNext())
    {
      myPiece = (PieceOnSquare)placements.next();
      if (myPiece.getColor() != myColor)
      {
        continue;
      }

      for (int m = 0; m < zone.length; m++)
      {
        reply = new Move(myPiece, new PieceOnSquare(zone[m], myPiece.getPiece()));
        WeakReference weak2 = new WeakReference(reply);
        if (! isLegal(reply))
        {
          continue;
        }

        nextMove = position.afterMove(reply);
        // The reply only counts if the own king is no longer attacked afterwards.
        if (nextMove.countAttackers(null, myColor, 1) == 0)
        {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * @return string containing game result.
   */
  String getStatus()
  {
    return status;
  }

  /**
   * @return true if a move can be played from here.
   * @param play move to check.
   */
  boolean isLegal(Move play)
  {
    PieceOnSquare pieceFrom, pieceTo;
    pieceFrom = play.getFrom();
    pieceTo = play.getTo();
    int myColor = status.compareTo(WHITESTATUS) == 0 
    ? 1
    : 2;

    if (pieceFrom.getColor() != myColor)
    {
      return false;
    }

    Square[] squares = play.getSquares();

    if (squares.length == 0)
    {
      return false;
    }

    // Every square of the path but the last must be empty.
    for (int i = 0; i < squares.length - 1; i++)
    {
      if (position.pieceAt(squares[i]) != Piece.EMPTY)
      {
        return false;
      }
    }

    // check on target square

    PieceOnSquare pieceAt = position.placementAt(pieceTo.getSquare());
    if (pieceAt.getPiece() == Piece.EMPTY)
    {

      if (pieceFrom.getType() == PieceType.PAWN)
      {

        Square target = pieceTo.getSquare();
        int toFile = target.getFile();
        // A pawn moving diagonally onto an empty square must be an en passant capture. It needs
        // the recorded file, landing on rank index 5 for white or 2 for black, and an enemy pawn
        // beside it on rank index 4 or 3.
        if (toFile - pieceFrom.getSquare().getFile() != 0)
        {

          if (toFile != enPassantFile)
          {
            return false;
          }

          byte pieceColor = pieceFrom.getColor();
          int fromRank = pieceColor == 1 
          ? 4 
          : 3;
          int toRank = pieceColor == 1 
          ? 5 
          : 2;

          if (!(target.getRank() == toRank && position.pieceAt(Square.at(toFile, fromRank)) ==
            PieceType.PAWN.pieceFor(this.opponent(pieceColor))))
          {
            return false;
          }

        }

      }
      else if (pieceFrom.getType() == PieceType.KING)
      {
        // A two-square king move is castling and is decided by canCastleTo. A longer king path is
        // rejected.
        if (squares.length == 2)
        {
          return canCastleTo(pieceTo.getSquare());
        }
        else if (squares.length == 1)
        {
          return true;
        }
        else
        {
          return false;
        }
      }

    }
    else if (pieceAt.getColor() == pieceFrom.getColor())
    {
      return false;
    }
    else
    {
      if (pieceFrom.getType() == PieceType.PAWN)
      {
        // target square must pass a diagonals test

        if (Math.abs(pieceFrom.getSquare().getFile() - pieceAt.getSquare().getFile()) != 1)
        {
          return false;
        }

      }
      else if (pieceFrom.getType() == PieceType.KING)
      {
        // A king captures only one square away.
        if (squares.length != 1) 
        {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Play a move and
   * returns a game containing the updated position,
   * or null if the move leaves the own king in check.
   * Checks for stalemate, checkmate and updates the
   * notation string for the move.
   *
   * @param play move to play.
   */
  Game playMove(Move play)
  {
    return applyMove(play, toNotation(play));
  }

  Game applyMove(Move play, String notes)
  {
    Game applied = new Game(this);
    WeakReference weak = new WeakReference(applied);
    applied.notation = notes;
    PieceType pieceType = play.getFrom().getType();
    // En passant is possible only right after a double step, so it is cleared first and set again
    // below.
    applied.enPassantFile = -1;

    // invalidate castling property if implied
    // either by move from rook square or capture
    // on rook square.

    Square from = play.getFrom().getSquare();
    Square to = play.getTo().getSquare();
    // Moving from a corner square or capturing on one removes that side's castling right. A1 and
    // A8 feed rookMoved, the queen side, and H1 and H8 feed kingMoved, the king side.
    if (from == Square.A1 || to == Square.A1)
    {
      applied.rookMoved[0] = true;
    }
    if (from == Square.A8 || to == Square.A8)
    {
      applied.rookMoved[1] = true;
    }
    if (from == Square.H1 || to == Square.H1)
    {
      applied.kingMoved[0] = true;
    }
    if (from == Square.H8 || to == Square.H8)
    {
      applied.kingMoved[1] = true;
    }

    // react to property that makes it a 'special move':
    // double pawn step, en passant capture and castling.

    if (pieceType == PieceType.PAWN)
    {
      int f = from.getFile();
      int t = to.getFile();
      // A pawn path of two squares is a double step, which opens en passant on its file for the
      // reply.
      if (play.getSquares().length == 2)
      {
        applied.enPassantFile = f;
      }
      else if (f != t && applied.position.pieceAt(to) == Piece.EMPTY)
      {
        int r = play.getFrom().getColor() == 1 
        ? 4 
        : 3;
        applied.position = applied.position.withoutPiece(Square.at(t, r));
      }
    }
    else if (pieceType == PieceType.KING)
    {
      byte color = play.getFrom().getColor();

      // Any king move removes both castling rights of its color.
      applied.kingMoved[color == 1? 0 : 1] = true;
      applied.rookMoved[color == 1? 0 : 1] = true;

      // Castling first moves the rook through a helper move. The king itself moves with the
      // general afterMove below.
      if (play.getSquares().length == 2)
      {
        if (to == Square.G8)
        {
          applied.position = applied.position.afterMove(play.blackKingSideCastle());
        }
        else if (to == Square.G1)
        {
          applied.position = applied.position.afterMove(play.whiteKingSideCastle());
        }
        else if (to == Square.C1)
        {
          applied.position = applied.position.afterMove(play.whiteQueenSideCastle());
        }
        else
        {
          applied.position = applied.position.afterMove(play.blackQueenSideCastle());
        }
      }
    }

    // a move that leaves the own king in check is illegal

    int myColor = status.compareTo(WHITESTATUS) == 0 
    ? 1
    : 2;
    // Applied after the special-move adjustments, so the self-check test sees the final position.
    applied.position = applied.position.afterMove(play);

    // A move that leaves the own king attacked is refused with null instead of a game.
    if (applied.position.countAttackers(null, (byte)myColor, 1) > 0)
    {
      return null;

    }

    // Precision 2 separates single from double check. The count also decides which detector runs
    // and how many '+' are written.
    int checks = applied.position.countAttackers(null, this.opponent((byte)myColor), 2);
    if (checks == 0)
    {
      applied.detectStalemate();
    }
    else
    {
      applied.detectCheckmate();
    }

    // mark check or mate in the notation

    if (applied.notation.indexOf("+") < 0 && applied.notation.indexOf("#") < 0)
    {
      if (applied.status.compareTo("1-0 (Checkmate)") == 0 || 
          applied.status.compareTo("0-1 (Checkmate)") == 0)
      {
        applied.notation = applied.notation + "#";
      }
      else
      {
        for (int k = 0; k < checks; k++)
        {
          applied.notation = applied.notation + '+';
        }
      }

    }

    return applied;
  }

  /**
   * @return file where en-passant is possible.
   * No en passant if value is -1.
   */
  int getEnPassantFile()
  {
    return enPassantFile;
  }

  /**
   * @return true if castling to particular square
   * is blocked in this game, conditions involving
   * piece situation excluded.
   * @param dest destination of castling.
   */
  boolean isCastlingBlocked(Square dest)
  {
    if (dest == Square.C1)
    {
      return rookMoved[ 0];
    }
    else if (dest == Square.C8)
    {
      return rookMoved[ 1];
    }
    else
    if (dest == Square.G1)
    {
      return kingMoved[ 0];
    }
    else if (dest == Square.G8)
    {
      return kingMoved[ 1];
    }

    throw new IllegalArgumentException("Invalid Castling destination");
  }

  /**
   * @return true if castling to particular square
   * is possible in this position and this game.
   * @param dest destination of castling.
   */
  boolean canCastleTo(Square dest)
  {
    if (isCastlingBlocked(dest))
    {
      return false;
    }

    int rank = dest.getRank();
    int file = dest.getFile();

    // File index 2 (C) selects queen side and anything else selects king side.
    int[] emptyZone = file == 2 
    ? queensideEmptySquares 
    : kingsideEmptySquares;
    int[] attackZone = file == 2 
    ? queensideKingPath 
    : kingsideKingPath;

    for (int i = 0; i < emptyZone.length; i++)
    {
      if (!(position.pieceAt(Square.at(emptyZone[i], rank)) == Piece.EMPTY))
      {
        return false;
      }
    }

    for (int i = 0; i < emptyZone.length; i++)
    {
      // Rank 0 castling belongs to white and any other rank to black, when asking who is attacked.
      if (position.countAttackers(Square.at(attackZone[i], rank),
        rank == 0 
        ? (byte) 1
        : (byte) 2,
        1) > 0)
      {
        return false;
      }
    }

    return true;
  }

  /**
   * @return movecounter.
   */
  int getMoveCount()
  {
    return moveCount;
  }

  /**
   * @return position of pieces.
   */
  Position getPosition()
  {
    return position;
  }

  /**
   * @return current move 'notation' performed.
   */
  String getNotation()
  {
    return notation;
  }

  /**
   * @return true if the two games have the same
   * position, matching castling rights, en passant file and status.
   * @param o other game to compare to.
   */
  public boolean equals(Object o)
  {

    if (o == this)
    {
      return true;
    }

    if (!(o instanceof Game))
    {
      return false;
    }

    Game b = (Game)o;

    if (!(this.status == b.status))
    {
      return false;
    }

    if (!((this.rookMoved[ 0] == b.rookMoved[ 0]) && (this.kingMoved[ 0] == b.kingMoved[ 0])))
    {
      return false;
    }

    if (!((this.rookMoved[ 1] == b.rookMoved[ 1]) && (this.kingMoved[ 1] == b.kingMoved[ 1])))
    {
      return false;
    }

    if (!(this.enPassantFile == b.enPassantFile))
    {
      return false;
    }

    if (!this.position.equals(b.position))
    {
      return false;
    }

    return true;
  }

  public int hashCode()
  {
    return this.position.hashCode();
  }

  public String toString()
  {
    return position.toString();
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

  private static final String WHITESTATUS = "White to move";
  private static final String BLACKSTATUS = "Black to move";

}
