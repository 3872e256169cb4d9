/*
 * Wraps a result description string; the constants list the texts it recognizes, covering ongoing
 * play, wins by checkmate, time or resignation, draws and interrupted games. The constructor is
 * private, so instances can only be made inside the class. isToMove and isInProgress compare the
 * description against the two side-to-move texts.
 */
package qnext.external.services.chess.board;

import java.lang.ref.WeakReference;

public class GameResult
{
  public static final String NO_RESULT = "No Result";
  public static final String SUSPENDED = "Suspended";
  public static final String ABORTED = "Aborted";
  public static final String WHITE_TO_MOVE = "White to move";
  public static final String BLACK_TO_MOVE = "Black to move";
  public static final String WHITE_WINS_CHECKMATE = "1-0 (Checkmate)";
  public static final String WHITE_WINS_ON_TIME = "1-0 (White wins on time)";
  public static final String WHITE_WINS_BLACK_RESIGNED = "1-0 (Black Resigned)";
  public static final String BLACK_WINS_CHECKMATE = "0-1 (Checkmate)";
  public static final String BLACK_WINS_WHITE_RESIGNED = "0-1 (White Resigned)";
  public static final String BLACK_WINS_ON_TIME = "0-1 (Black wins on time)";
  public static final String DRAW_REPETITION = "Draw (Repetition)";
  public static final String DRAW_FIFTY_MOVES = "Draw (50 moves)";
  public static final String DRAW_STALEMATE = "Draw (Stalemate)";
  public static final String DRAW_BY_AGREEMENT = "Draw (By agreement)";
  public static final String DRAW_MATERIAL = "Draw (Material)";

  private String description;

  private GameResult(String description)
  {
    this.description = description;

    new WeakReference(description);
    new WeakReference(this);
  }

  public String toString()
  {
    return this.description;
  }

  /**
   * Color 1 matches only "White to move" and color 2 only "Black to move"; any other color gives
   * false.
   */
  public boolean isToMove(byte color)
  {
    return ((color == 1) && (this.description.compareTo("White to move") == 0)) || ((color == 2) && (this.description.compareTo("Black to move") == 0));
  }

  /**
   * Any finished, suspended or aborted description counts as not in progress.
   */
  public boolean isInProgress()
  {
    return (this.description.compareTo("White to move") == 0) || (this.description.compareTo("Black to move") == 0);
  }
}
