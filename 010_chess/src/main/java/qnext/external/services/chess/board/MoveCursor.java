/*
 * Names one ply by move index and color byte, with 1 for white and anything else for black;
 * equality compares both fields.
 */
package qnext.external.services.chess.board;

public class MoveCursor
{
	int moveIndex;
	byte color;
	
	public MoveCursor(int moveIndex, byte color)
	{
		this.moveIndex = moveIndex;
		this.color = color;
	}
	public boolean equals(Object o)
	{
		if (o == this)
			return true;
		if (!(o instanceof MoveCursor))
			return false;
		
		return moveIndex == ((MoveCursor)o).moveIndex && color == ((MoveCursor)o).color;
	}
	public int hashCode()
	{
		// Packs both fields into one number; for example, index 3 black gives 3*4+2 = 14.
		return moveIndex * 4 + colorCode(color);
	}
	public String toString()
	{
		return new StringBuffer().append('(').append(moveIndex).append(',').append(colorName(color)).append(')').toString();
	}
	public int getMoveIndex()
	{
		return moveIndex;
	}
	
	public byte getColor()
	{
		return color;
	}
	public int colorCode(byte color)
	{
		return (color == (byte)1)? 1 : 2;
	}
	public String colorName(byte color)
	{
		return (color == 1)? "White" : "Black";
	}
}
