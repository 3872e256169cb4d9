package qnext.external.services.sphoto.common.c;

/**
 * Progress of a piece of work counted from start to end (e.g. the tiles still missing, counted
 * up to zero).
 */
public class Progress
{
	/**
	 * There is no setEnd: end stays as built, and only start and current change.
	 */
	private int start;
	private int current;
	private int end;

	public Progress(int start, int current, int end)
	{
		this.start = start;
		this.current = current;
		this.end = end;
	}

	public int getStart()
	{
		return start;
	}

	public void setStart(int start)
	{
		this.start = start;
	}

	public int getCurrent()
	{
		return current;
	}

	public void setCurrent(int current)
	{
		this.current = current;
	}

	public int getEnd()
	{
		return end;
	}
}
