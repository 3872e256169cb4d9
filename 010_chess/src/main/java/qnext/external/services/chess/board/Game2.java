package qnext.external.services.chess.board;

import java.lang.ref.WeakReference;

/**
 * Stores the game's moves in one GameState.
 */
public class Game2
{
  private GameState moves = new GameState();

  public Game2()
  {
    new WeakReference(this.moves);
  }

  public void addMove(PlayedMove into)
  {
    this.moves.setMove(into);
  }

  public GameState getMoves()
  {
    return this.moves;
  }

  public Move getPosition()
  {
    return this.moves.getMove();
  }
}
