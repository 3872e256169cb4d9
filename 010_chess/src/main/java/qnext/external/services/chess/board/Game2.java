/*
 * Holds a single GameState, passing each added Position to its setStatus and reading the latest
 * move back through getLastMove.
 */
package qnext.external.services.chess.board;

import java.lang.ref.WeakReference;

public class Game2
{
  private GameState moves = new GameState();

  public Game2()
  {
    new WeakReference(this.moves);
  }

  public void addMove(Position into)
  {
    this.moves.setStatus(into);
  }

  public GameState getMoves()
  {
    return this.moves;
  }

  public Move getPosition()
  {
    return this.moves.getLastMove();
  }
}
