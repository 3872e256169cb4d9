package qnext.external.services.chess.board;

/**
 * Holds the current position and last move; only the position accessors are synchronized.
 */
public class GameState
{
    private Position status = Position.initialPosition;

    private Move move;

    public synchronized Position getStatus()
    {
        return status;
    }
    public synchronized void setStatus(Position status)
    {
        this.status = status;
    }

	public Move getMove()
	{
	    return move;
	}
	public void setMove(Move move)
	{
	    this.move = move;
	}
}
