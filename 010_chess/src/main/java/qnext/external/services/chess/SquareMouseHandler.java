package qnext.external.services.chess;

import com.qnext.skin.InstanceImage;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.lang.ref.WeakReference;

import qnext.external.services.chess.session.GameSession;

/**
 * Drag-and-hover handling for the 2D board. dragFrom is the hovered or source square, and selected
 * is the current drop target; -1 means no square.
 */
public class SquareMouseHandler implements MouseMotionListener
{
    int selectedRow = -1;
    int selectedCol = -1;
    ChessController board;
    int dragFromRow = -1;
    int dragFromCol = -1;
    Point pressPoint;
    Point startPoint;
    Point pieceOrigin;
    public InstanceImage dragImage = null;
    
        
    public SquareMouseHandler(ChessController board)
    {
        this.board = board;
    }


    /**
     * Status 2 is STATUS_CONNECTED. A game with a person needs the local player's turn. Observers
     * never interact. Against the computer, while it plays black (whiteClockEnabled), the player
     * still waits for the turn.
     */
    public boolean canInteract()
    {
        if (board.session.getGameStatus() != GameSession.STATE_PLAYING)
        {
            return false;
        }
        if (!board.session.opponentIsPc && !board.session.isLocalToMove())
        {
            return false;
        }
        
        if (board.observing)
        {
            return false;
        }
        
        if (board.session.opponentIsPc && board.session.whiteClockEnabled && !board.session.isLocalToMove())
        {
            return false;
        }
        
        return true;
    }
    

    // This method is called repeatedly as the mouse is moved
    // across the chess board. We use it to handle the display
    // of move hints and mouse cursor.
    public void mouseMoved(MouseEvent e)
    {
        if (board.boardPanel.getName() != null)
        {   // deselect

            if (board.session.confirmDialog != null && board.session.gameEnding)
            {
                board.session.confirmDialog.hideDialog();
            }

            if (board.session.waitingPlayers != null && board.session.pendingAgreement)
            {
                board.session.waitingPlayers.hideDialog();
            }

            board.boardPanel.setName(null);
        }

        if (!canInteract()) return;

        // The row and column are -1 when off the board, so they must not index arrays before the
        // check below.
        Point ptSquareAtPoint = squareAt(e.getPoint());
        int row = (int) ptSquareAtPoint.getX();
        int col = (int) ptSquareAtPoint.getY();
        if (ptSquareAtPoint.getX() < 0 || ptSquareAtPoint.getY() < 0)
        {
            // We're off the board, so we set the mouse cursor to the default cursor.
            e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }
        
        if (dragFromRow == row && dragFromCol == col)
        {
            return;
        }
        else
        {
            if (dragFromRow>=0 && !board.isSelected(dragFromRow, dragFromCol))
            {   // remove highlight from previously selected grid
                // A cell that is still the selected one keeps its highlight.
                board.setCellHighlight(false, true, true, dragFromRow, dragFromCol);
            }
            dragFromRow = -1;
            dragFromCol = -1;
        }

        if (board.movable[row][col]) 
        {   // movable piece: highlight the square and
            // change the mouse cursor to a hand:
            board.setCellHighlight(true, false, true, row, col);
            
            e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            dragFromRow = row;
            dragFromCol = col;
        }
        else
        {   // the square we just moved to holds nothing draggable,
            // so reset the origin and the cursor:
            dragFromRow = -1;
            dragFromCol = -1;
            e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        // Finally, check the case where the user has already selected a piece.
        // We examine the target array for the board and we show a target 
        // hint and set the mouse to the hand cursor if the current position
        // is the target for a move from the selected position:
        if (board.pieceSelected) 
        {   
            if (board.targetSquares[row][col])
            {   // here's the hint:
                board.setCellHighlight(true, true, false, row, col);
                // The target square becomes dragFrom. A drag then starts from it only if it is
                // also movable, which mouseDragged checks.
                dragFromRow = row;
                dragFromCol = col;

                e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

            }
        }
    }


    // This method is called repeatedly as the mouse is dragged
    // across the chess board. We use it to drag the piece along
    // and highlight target squares:
    public void mouseDragged(MouseEvent e)
    {
        if (!canInteract()) return;

        if (dragFromRow < 0) {return;}

        // check mouse drag button
        int modifiers = e.getModifiersEx();
        if ((modifiers & InputEvent.BUTTON1_DOWN_MASK) == 0) {return;}

        int srcRow = dragFromRow;
        int srcCol = dragFromCol;

        if (dragImage == null)  // start the drag
        {
            // The movable check is made only when a drag starts; later events reuse the hidden
            // piece.
            if (!board.movable[srcRow][srcCol]) return;
            
            //set the drag
            board.board2D.turnMarkers[0].setIcon(board.board2D.squares[srcRow][srcCol].getIcon());
            board.board2D.turnMarkers[0].setSize(board.board2D.squares[srcRow][srcCol].getSize());
            board.board2D.turnMarkers[0].setLocation(board.board2D.squares[srcRow][srcCol].getLocation());
            board.board2D.turnMarkers[0].setVisible(true);
            
            //disable original
            board.board2D.squares[srcRow][srcCol].setVisible(false);
            
            dragImage = board.board2D.squares[srcRow][srcCol];
            pressPoint = e.getPoint();
            pieceOrigin = board.board2D.squares[srcRow][srcCol].getLocation();
        }

        // move the piece
        int x = (int) (pieceOrigin.getX() + (e.getPoint().getX()-pressPoint.getX()));
        int y = (int) (pieceOrigin.getY() + (e.getPoint().getY()-pressPoint.getY()));
        board.board2D.turnMarkers[0].setLocation(x, y);

        // highlight target squares
        Point ptSquareAtPoint = squareAt(e.getPoint());
        // offboard
        if (ptSquareAtPoint.getX() < 0 || ptSquareAtPoint.getY() < 0) return;

        int row = (int) ptSquareAtPoint.getX();
        int col = (int) ptSquareAtPoint.getY();

        if (selectedRow == row && selectedCol == col)
        {   // we're in the same cell as last callback,
            // so terminate method immediately
            return;
        }
        else
        {   // clear the previous target highlight
            if (selectedRow>=0 && !board.isSelected(selectedRow, selectedCol))
            {
                board.setCellHighlight(false, true, true, selectedRow, selectedCol);
            }
            selectedRow = -1;
            selectedCol = -1;
        }

        if (board.pieceSelected) 
        {
            if(board.targetSquares[row][col])
            {   // regular move
                board.setCellHighlight(true, true, false, row, col);
                selectedRow = row;
                selectedCol = col;
                // The board's pressPoint receives the target square's (row, col), not pixel
                // coordinates.
                board.pressPoint.setLocation(squareAt(e.getPoint()));
            }
        }
    }

    // Determines which square is located at a point.
    public Point squareAt(Point point)
    {
        Point p = new Point(-1, -1);
        new WeakReference(p);
        int row = -1;
        int col = -1;
        for(int i=0; i<8; i++)
            for(int j=0; j<8; j++)
            {
                Point p0 = board.board2D.squares[i][j].getLocation();
                double height = board.board2D.squares[i][j].getHeight();
                Point p2 = new Point();
                new WeakReference(p2);
                // Height is used for both sides, so cells are assumed to be square.
                p2.setLocation (p0.getX()+height, p0.getY()+height);

                if (point.getX()>p0.getX() && point.getY()>p0.getY()
                    && point.getX()<p2.getX()  && point.getY()<p2.getY())
                {   // the point lies in square [i][j]
                    row = i;
                    col = j;
                    // This break exits only the column loop; later rows are still scanned.
                    break;
                }
            }

        if (row<0 || col<0)
        {   // not found
            return p; // return (-1,-1)
        }
        else
        {
            p.setLocation(row, col);
            return p;
        }
    }
    
}
