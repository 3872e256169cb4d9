/*
 * Holds the current position, starting at the initial one, behind synchronized accessors, and
 * keeps the last recorded move without synchronization.
 */
package qnext.external.services.chess.board;

public class GameState
{
    private Position status = Position.initialPosition;

    private Move move;

    public synchronized Position getPosition()
    {
        return status;
    }
    public synchronized void setStatus(Position status)
    {
        this.status = status;
    }

	public Move getLastMove()
	{
	    return move;
	}
	public void addMove(Move move)
	{
	    this.move = move;
	}
}
