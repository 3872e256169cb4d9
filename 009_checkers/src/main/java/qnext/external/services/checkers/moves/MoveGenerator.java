package qnext.external.services.checkers.moves;

import qnext.external.services.checkers.display.Board;

/**
 * Move Generator.
 *
 */
public class MoveGenerator
{
	Board	board;

	// Legal moves array
	public boolean	legalMoves[][];

	// Target squares of the selected piece
	public boolean	captured[][];

	// Number of marked target squares
	public int		captureCount;

	// Last captured piece
	public byte		jumpedPiece;
	public byte		jumpedCol;
	public byte		jumpedRow;

	/**
	 * Indexed by square 0-63, row-major (index = row * 8 + column), and read by pieceScore for
	 * pieces of value 1.
	 */
	static final short			manValues[]	= {8, 0, 9, 0, 10, 0, 9, 0, 0, 7, 0, 8, 0, 8, 0, 7, 5, 0, 6, 0, 7, 0, 6, 0, 0, 4, 0, 5, 0, 5, 0, 4, 3, 0, 4, 0, 4, 0, 3, 0, 0, 2, 0, 3, 0, 3, 0,
														2, 1, 0, 1, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0,};

	/**
	 * Same indexing as manValues, used by pieceScore for pieces of value 2.
	 */
	static final short			kingValues[]	= {10, 0, 10, 0, 10, 0, 10, 0, 0, 1, 0, 1, 0, 1, 0, 1, 1, 0, 3, 0, 3, 0, 2, 0, 0, 2, 0, 3, 0, 3, 0, 1, 1, 0, 4, 0, 4, 0, 2, 0, 0, 2, 0, 3, 0, 3, 0,
														1, 1, 0, 1, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0,};

	public MoveGenerator(Board board)
	{
		this.board = board;

		legalMoves = new boolean[8][8];
		captured = new boolean[8][8];
	}

	/**
	 * Return true if we can move up-right.
	 */
	public boolean canMoveUpRight(byte c, byte r)
	{
		byte	p;
		byte	nc, nr;

		// If row is max, return false.
		if (r == 7)
		{
			return false;
		}

		nc = (byte) (c + 1);
		nr = (byte) (r + 1);

		// If next column is max, return false, since
		// off board.
		if (nc == 8)
		{
			return false;
		}

		// If next square is empty, return true, else return false.
		p = board.getPiece(nc, nr);
		if (p == Board.EMPTY)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Return true if we can move up-left.
	 */
	public boolean canMoveUpLeft(byte c, byte r)
	{
		byte	p;
		byte	nc, nr;

		// If row is max, return false.
		if (r == 7)
		{
			return false;
		}

		// If col is zero, can't move up-left.
		nc = (byte) (c - 1);
		nr = (byte) (r + 1);

		// If next column is min, return false, since
		// off board.
		if (nc < 0)
		{
			return false;
		}

		// If next square is empty, return true, else return false.
		p = board.getPiece(nc, nr);
		if (p == Board.EMPTY)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Return true if we can move down-right.
	 */
	public boolean canMoveDownRight(byte c, byte r)
	{
		byte	p;
		byte	nc, nr;

		// If row is zero, return false.
		if (r == 0)
		{
			return false;
		}

		// If col is max, can't move down-right.
		nc = (byte) (c + 1);
		nr = (byte) (r - 1);

		// If next column is max, return false, since
		// off board.
		if (nc == 8)
		{
			return false;
		}

		// If next square is empty, return true, else return false.
		p = board.getPiece(nc, nr);
		if (p == Board.EMPTY)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Return true if we can move down-left.
	 */
	public boolean canMoveDownLeft(byte c, byte r)
	{
		byte	p;
		byte	nc, nr;

		// If row is zero, return false.
		if (r == 0)
		{
			return false;
		}

		// If col is zero, can't move down-left.
		nc = (byte) (c - 1);
		nr = (byte) (r - 1);

		// If next column is min, return false, since
		// off board.
		if (nc < 0)
		{
			return false;
		}

		// If next square is empty, return true, else return false.
		p = board.getPiece(nc, nr);
		if (p == Board.EMPTY)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Return true if we can jump up-right.
	 */
	public boolean canJumpUpRight(byte c, byte r, boolean white)
	{
		byte	p;
		byte	kind;
		byte	nc, nr;

		// If row is 6 or 7, return false.
		if (r >= 6)
		{
			return false;
		}

		// If col is 6 or 7, can't jump up-right.
		nc = (byte) (c + 2);
		nr = (byte) (r + 2);

		// If next column is 8 or greater, return false, since
		// off board.
		if (nc >= 8)
		{
			return false;
		}

		// If next square is occupied, return false.
		p = board.getPiece(nc, nr);
		if (p != Board.EMPTY)
		{
			return false;
		}

		// Get intermediate piece.
		p = board.getPiece((byte) (c + 1), (byte) (r + 1));
		if (p == Board.EMPTY)
		{
			return false;
		}

		// We now know it's a legal jump. Do we have a legal capture?
		kind = (byte) pieceKind(p);
		if (kind == 2 && white)
		{
			return true;
		}
		if (kind == 1 && !white)
		{
			return true;
		}

		return false;
	}

	/**
	 * Return true if we can jump up-left.
	 */
	public boolean canJumpUpLeft(byte c, byte r, boolean white)
	{
		byte	p;
		byte	kind;
		byte	nc, nr;

		// If row is 6 or 7, return false.
		if (r >= 6)
		{
			return false;
		}

		// If col is 0 or 1, can't jump up-left.
		nc = (byte) (c - 2);
		nr = (byte) (r + 2);

		// If next column is -1 or less, return false, since off board.
		if (nc < 0)
		{
			return false;
		}

		// If next square is occupied, return false.
		p = board.getPiece(nc, nr);
		if (p != Board.EMPTY)
		{
			return false;
		}

		// Get intermediate piece.
		p = board.getPiece((byte) (c - 1), (byte) (r + 1));
		if (p == Board.EMPTY)
		{
			return false;
		}

		// We now know it's a legal jump. Do we have a legal capture?
		kind = (byte) pieceKind(p);
		if (kind == 2 && white)
		{
			return true;
		}
		if (kind == 1 && !white)
		{
			return true;
		}

		return false;
	}

	/**
	 * Return true if we can jump down-right.
	 */
	public boolean canJumpDownRight(byte c, byte r, boolean white)
	{
		byte	p;
		byte	kind;
		byte	nc, nr;

		// If row is 0 or 1, return false.
		if (r < 2)
		{
			return false;
		}

		// If col is 6 or 7, can't jump down-right.
		nc = (byte) (c + 2);
		nr = (byte) (r - 2);

		// If next column is 8 or greater, return false, since
		// off board.
		if (nc >= 8)
		{
			return false;
		}

		// If next square is occupied, return false.
		p = board.getPiece(nc, nr);
		if (p != Board.EMPTY)
		{
			return false;
		}

		// Get intermediate piece.
		p = board.getPiece((byte) (c + 1), (byte) (r - 1));
		if (p == Board.EMPTY)
		{
			return false;
		}

		// We now know it's a legal jump. Do we have a legal capture?
		kind = (byte) pieceKind(p);
		if (kind == 2 && white)
		{
			return true;
		}
		if (kind == 1 && !white)
		{
			return true;
		}

		return false;
	}

	/**
	 * Return true if we can jump down-left.
	 */
	public boolean canJumpDownLeft(byte c, byte r, boolean white)
	{
		byte	p;
		byte	kind;
		byte	nc, nr;

		// If row is 0 or 1, return false.
		if (r < 2)
		{
			return false;
		}

		// If col is 0 or 1, can't jump down-left.
		nc = (byte) (c - 2);
		nr = (byte) (r - 2);

		// If next column is -1 or less, return false, since off board.
		if (nc < 0)
		{
			return false;
		}

		// If next square is occupied, return false.
		p = board.getPiece(nc, nr);
		if (p != Board.EMPTY)
		{
			return false;
		}

		// Get intermediate piece.
		p = board.getPiece((byte) (c - 1), (byte) (r - 1));
		if (p == Board.EMPTY)
		{
			return false;
		}

		// We now know it's a legal jump. Do we have a legal capture?
		kind = (byte) pieceKind(p);
		if (kind == 2 && white)
		{
			return true;
		}
		if (kind == 1 && !white)
		{
			return true;
		}

		return false;
	}

	/**
	 * Return true if we can jump if we are on col,row.
	 */
	public boolean canJumpFrom(byte c, byte r, boolean white)
	{
		byte	p;

		p = board.getPiece(c, r);
		if (white)
		{
			if (canJumpUpRight(c, r, white) == true)
			{
				return true;
			}
			if (canJumpUpLeft(c, r, white) == true)
			{
				return true;
			}
			// In this method only a -2 piece on the white side may also jump downward; white men
			// jump only upward.
			if (p == -2)
			{
				if (canJumpDownRight(c, r, white) == true)
				{
					return true;
				}
				if (canJumpDownLeft(c, r, white) == true)
				{
					return true;
				}
			}
		}
		else
		{
			if (canJumpDownRight(c, r, white) == true)
			{
				return true;
			}
			if (canJumpDownLeft(c, r, white) == true)
			{
				return true;
			}
			// Only a 2 piece on the non-white side may also jump upward.
			if (p == 2)
			{
				if (canJumpUpRight(c, r, white) == true)
				{
					return true;
				}
				if (canJumpUpLeft(c, r, white) == true)
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Return true if we can step if we are on col,row.
	 */
	public boolean canStepFrom(byte c, byte r, boolean white)
	{
		byte	p;

		p = board.getPiece(c, r);
		if (white)
		{
			if (canMoveUpRight(c, r) == true)
			{
				return true;
			}
			if (canMoveUpLeft(c, r) == true)
			{
				return true;
			}
			// Step direction follows the same rule as canJumpFrom: white moves up, the other side
			// moves down, and only kings (-2 or 2) get the reverse direction.
			if (p == -2)
			{
				if (canMoveDownRight(c, r) == true)
				{
					return true;
				}
				if (canMoveDownLeft(c, r) == true)
				{
					return true;
				}
			}
		}
		else
		{
			if (canMoveDownRight(c, r) == true)
			{
				return true;
			}
			if (canMoveDownLeft(c, r) == true)
			{
				return true;
			}
			if (p == 2)
			{
				if (canMoveUpRight(c, r) == true)
				{
					return true;
				}
				if (canMoveUpLeft(c, r) == true)
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Count the jumps in all four directions available to the pieces of the given side.
	 */
	public int countMoves(boolean white)
	{
		int		count;
		byte	c, r, p;

		count = 0;
		for (c = 0; c < 8; c++)
		{
			for (r = 0; r < 8; r++)
			{
				// See if square contains a piece of the right color.
				p = board.getPiece(c, r);
				// White owns the negative pieces (kind 1) and the other side owns the positive
				// ones; empty squares and enemy pieces are skipped.
				if ((p == Board.EMPTY) || (pieceKind(p) == 2 && white) || (pieceKind(p) == 1 && !white))
				{
					continue;
				}

				// OK, we have a piece we can move. How many moves do we have?
				if (canJumpUpRight(c, r, white) == true)
				{
					++count;
				}
				if (canJumpUpLeft(c, r, white) == true)
				{
					++count;
				}
				// All four directions are counted for every piece, so a man's backward jumps count
				// here even though canJumpFrom would reject them.
				if (canJumpDownRight(c, r, white) == true)
				{
					++count;
				}
				if (canJumpDownLeft(c, r, white) == true)
				{
					++count;
				}
			}
		}

		return count;
	}

	/**
	 * Return true if any piece of the given side can jump.
	 */
	public boolean hasMoves(boolean white)
	{
		byte	c, r, p;

		for (c = 0; c < 8; c++)
		{
			for (r = 0; r < 8; r++)
			{
				// See if square contains a piece of the right color.
				p = board.getPiece(c, r);
				if ((p == Board.EMPTY) || (pieceKind(p) == 2 && white) || (pieceKind(p) == 1 && !white))
				{
					continue;
				}

				// OK, we have a piece we can move. Is it a jump?
				if (canJumpFrom(c, r, white) == true)
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns 1 if the piece is -1 or -2, otherwise 2.
	 */
	public int pieceKind(byte piece)
	{
		if ((piece != -2) && (piece != -1))
		{
			return 2;
		}
		else
		{
			return 1;
		}
	}

	/**
	 * Mark the squares the piece on c,r can reach in the captured[][] array: jump targets if it can jump,
	 * otherwise step targets. Returns the number of marked squares.
	 */
	public int collectCaptures(boolean white, byte c, byte r)
	{
		byte	p;

		// Initialize the capture list.
		clearCaptured();
		captureCount = 0;

		p = board.getPiece(c, r);
		// Steps are marked only when this piece has no jump. A jump available to another piece
		// does not stop the steps from being listed here.
		if (canJumpFrom(c, r, white) == false)
		{
			if (white)
			{
				if (canMoveUpRight(c, r) == true)
				{
					markCaptured(c + 1, r + 1);
				}
				if (canMoveUpLeft(c, r) == true)
				{
					markCaptured(c - 1, r + 1);
				}
				if (p == -2)
				{
					if (canMoveDownRight(c, r) == true)
					{
						markCaptured(c + 1, r - 1);
					}
					if (canMoveDownLeft(c, r) == true)
					{
						markCaptured(c - 1, r - 1);
					}
				}
			}
			else
			{
				if (canMoveDownRight(c, r) == true)
				{
					markCaptured(c + 1, r - 1);
				}
				if (canMoveDownLeft(c, r) == true)
				{
					markCaptured(c - 1, r - 1);
				}
				if (p == 2)
				{
					if (canMoveUpRight(c, r) == true)
					{
						markCaptured(c + 1, r + 1);
					}
					if (canMoveUpLeft(c, r) == true)
					{
						markCaptured(c - 1, r + 1);
					}
				}
			}
		}
		else
		{
			// We know at least one capture is legal.
			if (white)
			{
				if (canJumpUpRight(c, r, white) == true)
				{
					markCaptured(c + 2, r + 2);
				}
				if (canJumpUpLeft(c, r, white) == true)
				{
					markCaptured(c - 2, r + 2);
				}
				if (p == -2)
				{
					if (canJumpDownRight(c, r, white) == true)
					{
						markCaptured(c + 2, r - 2);
					}
					if (canJumpDownLeft(c, r, white) == true)
					{
						markCaptured(c - 2, r - 2);
					}
				}
			}
			else
			{
				if (canJumpDownRight(c, r, white) == true)
				{
					markCaptured(c + 2, r - 2);
				}
				if (canJumpDownLeft(c, r, white) == true)
				{
					markCaptured(c - 2, r - 2);
				}
				if (p == 2)
				{
					if (canJumpUpRight(c, r, white) == true)
					{
						markCaptured(c + 2, r + 2);
					}
					if (canJumpUpLeft(c, r, white) == true)
					{
						markCaptured(c - 2, r + 2);
					}
				}
			}
		}

		return captureCount;
	}

	/**
	 * Clear the captured[c][r] array.
	 */
	public void clearCaptured()
	{
		byte	c, r;

		for (c = 0; c < 8; c++)
		{
			for (r = 0; r < 8; r++)
			{
				captured[c][r] = false;
			}
		}
	}

	/**
	 * Fill the legalMoves array.
	 */
	public int markLegalMoves(boolean white, boolean moving, byte movingCol, byte movingRow)
	{
		// When moving is true, only movingCol,movingRow is checked, for example to continue a
		// multi-capture with the same piece.
		byte	c, r, p;
		int		count;
		boolean	isJump;

		// Captures are compulsory: if any piece of the side can jump, only pieces that can jump
		// are marked, and plain steps are ignored.
		isJump = hasMoves(white);

		count = 0;
		clearLegalMoves();
		for (c = 0; c < 8; c++)
		{
			for (r = 0; r < 8; r++)
			{
				// If moving, disregard all squares except the moving square.
				if (moving && (c != movingCol || r != movingRow))
				{
					continue;
				}

				// See if square contains a piece of the right color.
				p = board.getPiece(c, r);
				if ((p == Board.EMPTY) || (pieceKind(p) == 2 && white) || (pieceKind(p) == 1 && !white))
				{
					continue;
				}

				// If a jump is available, don't look for non-jumps.
				if (isJump)
				{
					if (canJumpFrom(c, r, white) == true)
					{
						legalMoves[c][r] = true;
						++count;
					}
				}
				else
				{
					// Otherwise plain steps.
					if (canStepFrom(c, r, white) == true)
					{
						legalMoves[c][r] = true;
						++count;
					}
				}
			}
		}

		return count;
	}

	/**
	 * Clear the legalMoves[c][r] array.
	 */
	public void clearLegalMoves()
	{
		byte	c, r;

		for (c = 0; c < 8; c++)
		{
			for (r = 0; r < 8; r++)
			{
				legalMoves[c][r] = false;
			}
		}
	}

	/**
	 * Mark this square in the captured array and increase the count.
	 * 
	 * @param c
	 *            Column
	 * @param r
	 *            Row
	 */
	public void markCaptured(int c, int r)
	{
		// There is no duplicate check, and each call adds one to captureCount; collectCaptures
		// resets both first.
		captured[c][r] = true;
		captureCount++;
	}

	/**
	 * Compute the sum of the pieces... this is basically a measure of 'material' remaining.
	 */
	public final short sumPieces()
	{
		byte	i;
		int		sum;

		sum = 0;
		for (i = 0; i < 64; i++)
		{
			sum += board.squares[i];
		}

		return (short) sum;
	}

	/**
	 * Evaluate the kings of value 2: each one is paired with a target square found by nextPieceIndex,
	 * rewarded when diagonally adjacent to it and penalized by the squared distance otherwise.
	 */
	public final short evaluateBoard()
	{
		int		i;

		// Number of -2 kings.
		int		targetKings;

		// Number of 2 kings.
		int		kings;

		// Branch ratio.
		int		branch;

		// Branch counter.
		int		j;

		// Index of the current target square.
		int		target;
		int		fc, fr, tc, tr;
		int		dc, dr;
		int		result;

		targetKings = 0;
		kings = 0;
		branch = 1;
		j = 0;
		for (i = 0; i < 64; i++)
		{
			if (board.squares[i] == -2)
			{
				targetKings++;
			}
			if (board.squares[i] == 2)
			{
				kings++;
			}
		}

		// Each 2-king is worth 150, then adjusted for its distance to a -2 target.
		result = kings * 150;
		// nextPieceIndex reads a mode of 0 as -1 pieces. With no -2 kings it therefore searches
		// for -1 men, and if none are found after index 0 the target stays at square 0.
		target = nextPieceIndex(0, targetKings);

		// Branch controls how many kings share a target before we pick the next one.
		if (targetKings > 0)
		{
			// Kings are split among targets in groups of 'branch'. For example, 5 kings against 2
			// targets gives branch 2, so the target changes after every 2 kings, and the fifth
			// king stays on the last target.
			branch = kings / targetKings;
		}
		if (branch < 1)
		{
			branch = 1;
		}

		for (i = 0; i < 64; i++)
		{
			if (board.squares[i] == 2)
			{
				fc = columnOf(i);
				fr = rowOf(i);

				if (j >= branch)
				{
					target = nextPieceIndex(target, targetKings);
					j = 0;
				}
				++j;

				tc = columnOf(target);
				tr = rowOf(target);

				dc = Math.abs(fc - tc);
				dr = Math.abs(fr - tr);
				if (dc == dr && dc == 1)
				{
					// Diagonally adjacent.
					result += 50;
				}
				else
				{
					// Squared distance penalty: a king 3 columns and 2 rows from its target loses
					// 9 + 4 = 13.
					result -= (dc * dc) + (dr * dr);
				}
			}
		}

		return (short) result;
	}

	/**
	 * Put the pieces back: piece to c1,r1, empty c2,r2 and, if r1 and r2 are two rows apart, piece3 to c3,r3.
	 */
	public void performMove(byte piece, byte c1, byte r1, byte c2, byte r2, byte piece3, byte c3, byte r3)
	{
		// Restore the jumped piece.
		if (r2 - r1 == 2 || r2 - r1 == -2)
		{
			board.setPiece(c3, r3, piece3);
		}

		board.setPiece(c1, r1, piece);
		board.setPiece(c2, r2, Board.EMPTY);

	}

	/**
	 * Move the piece from this square to that square, promoting it on rows 0 and 7. If it's a capture, the
	 * jumped piece is removed and remembered in jumpedPiece, jumpedCol and jumpedRow.
	 * 
	 * @param fromC
	 *            From Column.
	 * @param fromR
	 *            From Row.
	 * @param toC
	 *            To Column.
	 * @param toR
	 *            To Row.
	 * @return Returns true if the move was completed, false otherwise. A false will occur if the move was a capture, but there are
	 *         more capture moves available.
	 */
	public boolean makeStep(byte fromC, byte fromR, byte toC, byte toR, boolean white)
	{
		byte	piece;

		// Remove the piece from it's original location.
		piece = board.getPiece(fromC, fromR);
		// Reset so callers can tell a plain step from a capture: it stays 0 unless a piece is
		// jumped.
		jumpedPiece = 0;
		board.setPiece(fromC, fromR, Board.EMPTY);

		// Place the piece in it's new location.
		if ((toR == 7 || toR == 0))
		{
			if (piece == 1)
			{
				// Promote to KING
				board.setPiece(toC, toR, (byte) 2);
			}
			else if (piece == -1)
			{
				// Promote to KING
				board.setPiece(toC, toR, (byte) -2);
			}
			else
			{
				// Place normally
				board.setPiece(toC, toR, piece);
			}
		}
		else
		{
			// Place in new location
			board.setPiece(toC, toR, piece);
		}

		// If it's a capture, remove the jumped piece.
		if (toR - fromR == 2 || toR - fromR == -2)
		{
			byte	middleC;
			byte	middleR;

			// The midpoint between from and to. For example, from 2,3 to 4,5 gives 3,4.
			middleC = (byte) (fromC + (toC - fromC) / 2);
			middleR = (byte) (fromR + (toR - fromR) / 2);
			jumpedPiece = board.getPiece(middleC, middleR);
			jumpedCol = middleC;
			jumpedRow = middleR;
			board.setPiece(middleC, middleR, Board.EMPTY);

			// Handle the multiple capture case. If there's another move, then we're not done with this capture.
			if (canJumpFrom(toC, toR, white) == true)
			{
				return false;
			}
		}

		// Done
		return true;
	}

	/**
	 * Return the next piece index after 'index'.
	 * 
	 * @param index
	 *            Square index to search after.
	 * @param mode
	 *            0 to look for -1 pieces, otherwise -2 pieces.
	 * @return Returns the next index where the desired piece was found, or 'index' if there is none.
	 */
	public int nextPieceIndex(int index, int mode)
	{
		int		i;

		// Square 63 is the last one, so there is nothing after it; the same index comes back.
		if (index == 63)
		{
			return index;
		}
		if (mode == 0)
		{
			// Count through the 'man' list.
			for (i = index + 1; i < 64; i++)
			{
				if (board.squares[i] == -1)
				{
					break;
				}
			}

			if (i < 64)
			{
				index = i;
			}
		}
		else
		{
			// Count through the 'king' list.
			for (i = index + 1; i < 64; i++)
			{
				if (board.squares[i] == -2)
				{
					break;
				}
			}

			if (i < 64)
			{
				index = i;
			}
		}

		return index;
	}

	/**
	 * Convert from the 63 unit to the column position.
	 * 
	 * @param index
	 *            0 to 63.
	 * @return Returns 0 to 7.
	 */
	public int columnOf(int index)
	{
		int		column;

		// Same as index % 8. For example, index 15 gives 16 % 8 = 0, which becomes column 7.
		column = (((index + 1) % 8));

		if (column == 0)
		{
			column = 7;
		}
		else
		{
			column -= 1;
		}

		return column;
	}

	/**
	 * Returns the row of the index.
	 * 
	 * @param index
	 *            From 0 to 63.
	 * @return Returns from 0 to 7.
	 */
	public int rowOf(int index)
	{
		return (index / 8);
	}

	/**
	 * Compute the positional score of the positive pieces: manValues for pieces of value 1 and kingValues
	 * for pieces of value 2.
	 */
	public final short pieceScore()
	{
		byte	i;
		int		totalW, totalB;

		// totalB is never added to, so the result is only the score of the positive side.
		totalW = totalB = 0;

		for (i = 0; i < 64; i++)
		{
			if (board.squares[i] == 1)
			{
				totalW += manValues[i];
			}
			else

			if (board.squares[i] == 2)
			{
				totalW += kingValues[i];
			}
		}

		return (short) (totalW - totalB);
	}
}
