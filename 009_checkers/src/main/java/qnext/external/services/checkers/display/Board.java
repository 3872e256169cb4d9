/*
 * Holds an 8x8 checkers position as a flat 64-byte array in row-major order. Dark pieces are
 * stored as negative codes and light pieces as positive ones, with men at magnitude 1 and kings at
 * 2. reset lays out the opening position on squares where x+y is even.
 */
package qnext.external.services.checkers.display;

public class Board {

	public static final byte EMPTY = 0;
	public static final byte DARK_MAN = -1;
	public static final byte DARK_KING = -2;
	public static final byte LIGHT_MAN = 1;
	public static final byte LIGHT_KING = 2;	
	public byte squares[];
	
	public Board() {
		
		squares = new byte[64];
	}
  /**
   * Maps (x, y) to y*8+x, so (3, 7) gives 59; on-board coordinates give 0..63, which fits a byte.
   */
  public byte squareIndex(byte x, byte y) {
    return (byte)(y * 8 + x);
  }
  public byte getPiece(byte x, byte y) {
    // Coordinates outside the board are rejected before indexing.
    if(x < 0 || x > 7 || y < 0 || y > 7)return(EMPTY);
    byte index = squareIndex(x, y);
    return(squares[index]);
  }
  public void setPiece(byte x, byte y, byte piece) {
    byte index = squareIndex(x, y);
    if(index < 64)squares[index] = piece;
  }
	public void reset() {
		if ( setEndgame() ) return;
		
		for (byte i=0; i<64; i++) {
			squares[i] = EMPTY;
		}
		// Rows 0 to 2 get a dark man on each even x+y square, four per row and twelve in all; rows
		// 5 to 7 are filled with light men the same way.
		for (byte x=0; x<8; x++) {
			for (byte y=0; y<3; y++) {
				if ( isDarkSquare(x,y)) {
					byte index = squareIndex(x, y);
					squares[index] = DARK_MAN;
				}				
			}
		}
		for (byte x=0; x<8; x++) {
			for (byte y=5; y<8; y++) {
				if ( isDarkSquare(x,y)) {
					byte index = squareIndex(x, y);
					squares[index] = LIGHT_MAN;
				}				
			}
		}
	}
	public boolean isDarkSquare(byte x, byte y) {
		// (0,0) and (1,1) count as dark, while (1,0) does not.
		return ((x+y)%2 == 0);
	}
  public void copyFrom(Board src) {
    for(byte i=0; i<64; i++)squares[i] = src.squares[i];
  }
	public boolean setEndgame() {
    for(byte i=0; i<64; i++)squares[i] = EMPTY;
    squares[squareIndex((byte)(3), (byte)(7))] = LIGHT_KING;
    squares[squareIndex((byte)(0), (byte)(4))] = LIGHT_KING;
    squares[squareIndex((byte)(1), (byte)(7))] = DARK_KING;    
		return false;
	}
}
