/*
 * Tracks mouse motion over the 3D board for a ChessController. mouseMoved highlights the hovered
 * movable square, or a legal target of an already selected piece, and records it in
 * dragFromRow/dragFromCol. mouseDragged then lifts that piece into overlayImages[0], moves the
 * overlay with the pointer and highlights the legal target under it, recording it in
 * dragToRow/dragToCol and in the controller's pressPoint. Both methods find squares through
 * squareAt, which scans the highlight images' bounds. Both return early unless the game is in
 * STATE_PLAYING, the user is not observing, and the turn check passes.
 */
package qnext.external.services.chess;

import com.qnext.skin.InstanceImage;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.lang.ref.WeakReference;

import qnext.external.services.chess.session.GameSession;

public class BoardMouseHandler implements MouseMotionListener
{
    ChessController board;
    
    /**
     * Drag source square, -1 when none; mouseMoved writes it and mouseDragged reads it as the
     * piece to lift.
     */
    int dragFromRow = -1;
    int dragFromCol = -1;
    /**
     * Target square highlighted during the current drag, -1 when none; lets mouseDragged skip
     * repeat events in one square and reset the old highlight.
     */
    int dragToRow = -1;
    int dragToCol = -1;
    /**
     * Pointer position at the first drag event; with piecePoint it gives the overlay's offset.
     */
    Point pressPoint;
    Point piecePoint;
    /**
     * Non-null while a drag is under way: the first drag event sets it to the hidden square image,
     * and later events skip the setup.
     */
    public InstanceImage dragImage = null;
    

    public BoardMouseHandler(ChessController board)
    {
        this.board = board;
    }
    

        /**
         * Returns x = row and y = col of the square under the point, or (-1,-1) for none. Each box
         * is a highlight image's location plus its width and height, with strict comparisons. For
         * example, an image at (40,80) sized 30x30 matches (55,95) but not (70,95), so edges
         * belong to no square. The break exits only the inner loop, so later rows are still
         * scanned and a later match replaces an earlier one.
         */
        public Point squareAt(Point point)
    {
        Point p = new Point(-1, -1);
        new WeakReference(p);
        int row = -1;
        int col = -1;
        for(int i=0; i<8; i++)
            for(int j=0; j<8; j++)
            {
                Point p0 = board.board3D.highlightImages[i][j].getLocation();
                double height = board.board3D.highlightImages[i][j].getHeight();
                double width = board.board3D.highlightImages[i][j].getWidth();
                Point p2 = new Point();
                new WeakReference(p2);
                p2.setLocation (p0.getX()+width, p0.getY()+height);
                
                if (point.getX()>p0.getX() && point.getY()>p0.getY() 
                    && point.getX()<p2.getX()  && point.getY()<p2.getY())
                {   // the point lies in square [i][j]
                    row = i;
                    col = j;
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
    
    
    public void mouseDragged(MouseEvent e)
    {
        // Status 2 is STATUS_CONNECTED. Observers, and players whose turn it isn't, cannot drag.
        // Against the computer, while it plays black (whiteClockEnabled), the player waits too.
        if (board.session.getGameStatus() != GameSession.STATE_PLAYING) return;
        if (board.observing) {return;}
        // Goes on if the opponent is the computer or it is the local player's turn; otherwise the
        // drag is ignored.
        if (board.session.opponentIsPc || board.session.isLocalToMove())
        {
            if (board.session.opponentIsPc && board.session.whiteClockEnabled 
                && !board.session.isLocalToMove())
            {
                return;
            }
        }
        else
        {
            return;
        }
        
        // A drag can begin only from a square that mouseMoved recorded.
        if (dragFromRow < 0) {return;}
        
        // check mouse drag button
        int modifiers = e.getModifiersEx();
        if ((modifiers & InputEvent.BUTTON1_DOWN_MASK) == 0) {return;}
        
        int srcRow = dragFromRow;
        int srcCol = dragFromCol;
        
        // check if source square is movable
        if (!board.movable[srcRow][srcCol]) {return;}
        
        
        // Copies the piece's icon, size and location onto overlay 0 and hides the real square
        // image, so only the overlay moves.
        if (dragImage == null)  // start the drag
        {
            board.board3D.overlayImages[0].setIcon(board.board3D.squareImages[srcRow][srcCol].getIcon());
            board.board3D.overlayImages[0].setSize(board.board3D.squareImages[srcRow][srcCol].getSize());
            board.board3D.overlayImages[0].setLocation(board.board3D.squareImages[srcRow][srcCol].getLocation());
            board.board3D.overlayImages[0].setVisible(true);
            pressPoint = e.getPoint();
            piecePoint = board.board3D.squareImages[srcRow][srcCol].getLocation();
            dragImage = board.board3D.squareImages[srcRow][srcCol];
            board.board3D.squareImages[srcRow][srcCol].setVisible(false);
        }
        
        // move the piece
        int x = (int) (piecePoint.getX() + (e.getPoint().getX()-pressPoint.getX()));
        int y = (int) (piecePoint.getY() + (e.getPoint().getY()-pressPoint.getY()));
        board.board3D.overlayImages[0].setLocation(x, y);
        
        // highlight target squares
        Point ptSquareAtPoint = squareAt(e.getPoint());
        // offboard
        if (ptSquareAtPoint.getX() < 0 || ptSquareAtPoint.getY() < 0) {return;}
        
        int row = (int) ptSquareAtPoint.getX();
        int col = (int) ptSquareAtPoint.getY();
        // Still over the same target square as the last event, so there is nothing to update.
        if (dragToRow == row && dragToCol == col)
        {
            return;
        }
        else
        {
            // Leaving a target square: reset its highlight unless the controller reports it as
            // selected, then forget it.
            if (dragToRow>=0 && !board.isSelected(dragToRow, dragToCol))
            {
                board.setCellHighlight(false, false, true, dragToRow, dragToCol);
            }
            dragToRow = -1;
            dragToCol = -1;
        }

        if (board.pieceSelected) 
        {
                    
            // Only squares that the controller's targetSquares marks for the selected piece are
            // highlighted and remembered.
            if(board.targetSquares[row][col])  
            {   // regular move
                board.setCellHighlight(true, true, false, row, col);
                dragToRow = row;
                dragToCol = col;
                    
                // Stores the target square in the controller's pressPoint in squareAt's form, x =
                // row and y = col.
                board.pressPoint.setLocation(squareAt(e.getPoint()));
            }
        }
    }
    
    
    /**
     * Runs on pointer moves with no button held and prepares the state that mouseDragged reads.
     */
    public void mouseMoved(MouseEvent e)
    {
        // A non-null boardPanel name acts as a flag. The first move after it is set hides the
        // confirm dialog when a game is ending, or the waiting-players dialog when an agreement is
        // pending. It then clears the name so this runs once.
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
        
        if (board.session.getGameStatus() != GameSession.STATE_PLAYING) return;
        if (board.observing) {return;}
        if (board.session.opponentIsPc || board.session.isLocalToMove())
        {
            if (board.session.opponentIsPc && board.session.whiteClockEnabled
                && !board.session.isLocalToMove())
            {
                return;
            }
        }
        else {return;}

        // highlight source squares
                
        Point ptSquareAtPoint = squareAt(e.getPoint());
        // offboard
        if (ptSquareAtPoint.getX() < 0 || ptSquareAtPoint.getY() < 0) 
        {
            // Off the board, the default cursor is restored and the recorded source stays as it
            // was.
            e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }
        int row = (int) ptSquareAtPoint.getX();
        int col = (int) ptSquareAtPoint.getY();
        
        if (dragFromRow == row && dragFromCol == col){
            return;
        }else{
            // Moving to another square resets the old source highlight unless that square is
            // selected.
            if (dragFromRow>=0 && !board.isSelected(dragFromRow, dragFromCol))
            {
                board.setCellHighlight(false, false, true, dragFromRow, dragFromCol);
            }
            dragFromRow = -1;
            dragFromCol = -1;
        }
        
        // A movable piece under the pointer becomes the drag source; any other square clears it.
        if (board.movable[row][col]) 
        {
            if(!board.isSelected(row, col))
                board.setCellHighlight(true, false, true, row, col);
            dragFromRow = row;
            dragFromCol = col;
        }
        else
        {
            dragFromRow = -1;
            dragFromCol = -1;
            e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }    
            
        // With a piece already selected, a legal target overrides the source just recorded. A drag
        // starting there still stops in mouseDragged unless that square is also movable.
        if (board.pieceSelected) 
        {
                    
            if(board.targetSquares[row][col])  // regular move
            {
                if(!board.isSelected(row, col))
                    board.setCellHighlight(true, true, false, row, col);
                dragFromRow = row;
                dragFromCol = col;
            }
        }
    }
    
    
}
