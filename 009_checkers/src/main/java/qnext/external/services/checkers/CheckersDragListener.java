/*
 * Handles mouse motion over the checkers board: it highlights squares the player may act on and
 * drags a copy of a piece along with the pointer. mouseMoved first hides the opponent and
 * connection popups once, while movePanel still has a name. Then, if isInteractive allows input,
 * it maps the pointer to a square with toSquare and records the hovered square in
 * hoverCol/hoverRow. mouseDragged only works from that recorded square. On its first event it
 * swaps the piece for turnMarkers[0], then tracks the target square in dragCol/dragRow and copies
 * it into panel.pressPoint.
 */
package qnext.external.services.checkers;

import com.qnext.skin.InstanceImage;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.lang.ref.WeakReference;

import qnext.external.services.checkers.display.CheckersGame;

public class CheckersDragListener implements MouseMotionListener {
	
	CheckersPanel panel;
	
	/**
	 * Column and row of the highlighted square under the pointer, or -1 when there is none;
	 * mouseDragged starts a drag only from this square.
	 */
	byte hoverCol = -1, hoverRow = -1;
	/**
	 * Square currently highlighted as a drop target during a drag, or -1.
	 */
	byte dragCol = -1, dragRow = -1;
	
	/**
	 * Pixel points for the drag: pressPoint is where the drag began and pieceOrigin is the piece's
	 * top-left at that moment; the pointer's offset from pressPoint is added to pieceOrigin.
	 */
	Point pressPoint, lastPoint, pieceOrigin;
	
	/**
	 * Non-null once a drag has begun, holding the piece image hidden on the board.
	 */
	public InstanceImage draggedImage = null;
	
	public CheckersDragListener(CheckersPanel panel) {
		this.panel = panel;
	}
	
	/**
	 * Input is accepted only in state 2 while the game is not finished. Against a person it must
	 * be this player's turn; against the computer the turn matters only when timed is set.
	 */
	public boolean isInteractive() {
		if (panel.game.getPhase() != CheckersGame.PHASE_PLAYING) return false;
		if (!panel.game.opponentIsPc && !panel.game.isTurnConsistent()) return false;
		if (panel.gameFinished) return false;
		if (panel.game.opponentIsPc && panel.game.timed && !panel.game.isTurnConsistent()) return false;
		return true;
	}
	
	public void mouseMoved(MouseEvent e) {
		panel.movePanel.getName();
		if (panel.movePanel.getName() != null) {
			if (panel.game.opponentSession != null && panel.game.awaitingReply) panel.game.opponentSession.hide();
			if (panel.game.connection != null && panel.game.confirmPending) panel.game.connection.hide();
			// Clearing the name makes the popup hiding above run only once, until something sets
			// the name again.
			panel.movePanel.setName(null);
		}
		
		if (!isInteractive()) return;
		
		Point pt = toSquare(e.getPoint());
		
		byte col = (byte)pt.getX();
		byte row = (byte)pt.getY();
		
		// toSquare returns (-1, -1) when the pointer lies over no square.
		if (pt.getX() < 0 || pt.getY() < 0) {
			e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;
		}
		
		// The pointer is still on the same square, so there is nothing to redraw.
		if (hoverCol == col && hoverRow == row) return;
		
		if (hoverCol != col || hoverRow != row) {
			// The square being left loses its highlight, unless it is the selected piece.
			if (hoverCol >= 0 && !panel.isSelected(hoverCol, hoverRow)) {
				panel.highlightCell(false, true, true, hoverCol, hoverRow);
			}
		}
		
		// mouse over a piece that can be moved
		if (panel.game.boardController.legalMoves[col][row]) {
			panel.highlightCell(true, false, true, col, row);
			e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			hoverCol = col; hoverRow = row;
		} else {
			hoverCol = -1; hoverRow = -1;
			e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		
		// This runs after the legalMoves branch, so a square flagged in captured gets its
		// highlight and hover state even when the branch above reset hoverCol to -1.
		if (panel.pieceSelected) {
			if (panel.game.boardController.captured[col][row]) {
				panel.highlightCell(true, true, false, col, row);
				hoverCol = col; hoverRow = row;
				e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		}
	}
	
	public void mouseDragged(MouseEvent e) {
		if (!isInteractive()) return;
		if (hoverCol < 0) return;
		
		// Only drags with the left button held move a piece.
		if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != MouseEvent.BUTTON1_DOWN_MASK) return;
		
		// The drag starts from the last hovered square, not from the pointer position, which may
		// already have moved off the piece.
		byte col = hoverCol, row = hoverRow;
		
		// On the first drag event the piece is hidden and turnMarkers[0] takes its icon, size and
		// place. Later events only move that copy.
		if (draggedImage == null) {
			if (!panel.game.boardController.legalMoves[col][row]) return;
			
			panel.board3D.turnMarkers[0].setIcon(panel.board3D.squares[col][row].getIcon());
			panel.board3D.turnMarkers[0].setSize(panel.board3D.squares[col][row].getSize());
			panel.board3D.turnMarkers[0].setLocation(panel.board3D.squares[col][row].getLocation());
			panel.board3D.turnMarkers[0].setVisible(true);
			panel.board3D.squares[col][row].setVisible(false);
			draggedImage = panel.board3D.squares[col][row];
			pressPoint = e.getPoint();
			pieceOrigin = panel.board3D.squares[col][row].getLocation(); 
		}
		
		// Example: pieceOrigin (100,60), press at (110,70) and pointer now at (130,75) put the
		// marker at (120,65).
		int x = (int)(pieceOrigin.getX() + (e.getPoint().getX() - pressPoint.getX()));
		int y = (int)(pieceOrigin.getY() + (e.getPoint().getY() - pressPoint.getY()));
		
		panel.board3D.turnMarkers[0].setLocation(x, y);
		
		Point pt = toSquare(e.getPoint());
		
		// Off the board the marker still follows the pointer, but the drop target is not updated.
		if (pt.getX() < 0 || pt.getY() < 0) return;
		
		col = (byte)pt.getX();
		row = (byte)pt.getY();
		
		if (dragCol == col && dragRow == row) return;
				
		if (dragCol != col || dragRow != row) {
			if (dragCol >= 0 && !panel.isSelected(dragCol, dragRow)) {
				panel.highlightCell(false, true, true, dragCol, dragRow);
			}			
			dragCol = -1; dragRow = -1;
		}
		
		if (panel.pieceSelected) {
			if (panel.game.boardController.captured[col][row]) {
				panel.highlightCell(true, true, false, col, row);
				dragCol = col; dragRow = row;			
				// panel.pressPoint receives square indices (column, row), not pixels.
				panel.pressPoint.setLocation(toSquare(e.getPoint()));
			}
		}
		
	}
	
	/**
	 * Returns the (column, row) of the piece image whose square contains pnt, or (-1,-1). Example:
	 * a piece at (40,80) with height 40 covers pointer (50,90). Each square's width is taken from
	 * its height, and the bounds are strict, so a point exactly on an edge matches no square.
	 */
	public Point toSquare(Point pnt) {
		Point res = new Point(-1, -1);
		WeakReference r = new WeakReference(res);
		byte col = -1, row = -1;
		for (byte x = 0; x < 8; x++)
			for (byte y = 0; y < 8; y++) {
				Point p1 = panel.board3D.pieces[x][y].getLocation();
				double dim = panel.board3D.pieces[x][y].getHeight();
				Point p2 = new Point();
				WeakReference r2 = new WeakReference(p2);
				p2.setLocation(p1.getX()+dim, p1.getY()+dim);
				
				if (pnt.getX() > p1.getX() &&
					pnt.getY() > p1.getY() &&
					pnt.getX() < p2.getX() &&
					pnt.getY() < p2.getY()) {
					col = x;
					row = y;
					break;
				}
			}
		
		if (col < 0 || row < 0) {
			return res;
		}
		
		res.setLocation(col, row);
		return res;		
	}
}
