package qnext.external.services.checkers;

import com.qnext.skin.InstanceImage;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.lang.ref.WeakReference;

import qnext.external.services.checkers.display.CheckersGame;

/**
 *  Master mouse listener for board housing the panel inside the frame 
 */
public class BoardMouseListener implements MouseMotionListener
{
    /**
     * The board this listener highlights and drags pieces on.
     */
    CheckersPanel game;
    /**
     * A value of -1 means no cell; byte fields suffice because cells range from 0 to 7.
     */
    byte hoverRow = -1, hoverCol = -1;  //row and col of cell currently hovering over
    byte dragRow = -1, dragCol = -1;  //row and col of cell currently dragged over
    Point pressPoint;
    Point pieceOrigin;
    public InstanceImage draggedImage = null;

    // -- Constructor -------------------------------------
    public BoardMouseListener(CheckersPanel game_)
    {
        game = game_;
    }
    // -- Eol ---------------------------------------------
    
    // -- cellAt ------------------------------------------
    /**
     *  Return row and col of the cell underneath point p
     */
    public Point cellAt(Point p)
    {
        // Returns a Point with x as the row and y as the column, or (-1,-1) when p lies on no
        // cell.
        byte i, j, iMatch = -1, jMatch = -1;
        Point pLoc = new Point(-1,-1);
        new WeakReference(pLoc);

        //find matching point
        for(i=0; i<8; i++)
        {
            for(j=0; j<8; j++)
            {

                Point topLeft = game.board2D.squares[i][j].getLocation();
                double height = game.board2D.squares[i][j].getHeight();	
                double width = game.board2D.squares[i][j].getWidth();
                Point bottomRight = new Point();
                new WeakReference(bottomRight);
                bottomRight.setLocation(topLeft.getX() + width,topLeft.getY() + height);
                //check if mouse coord is inside the box
                if( (p.getX() > topLeft.getX())  &&
                (p.getY() > topLeft.getY())  &&
                (p.getX() < bottomRight.getX()) &&
                (p.getY() < bottomRight.getY())) 
                {
                    iMatch = i;
                    jMatch = j;
                    // The break exits only the inner loop, so the outer loop continues and the
                    // last matching row wins.
                    break;
                }
            }  //j
        } //i

        //check if a match was found
        if((iMatch >= 0) && (jMatch >= 0))
        {
            pLoc.setLocation(iMatch, jMatch);
            return pLoc;
        }
        else
            return pLoc;  //return for null pLoc
    }
    // -- Eof cellAt --------------------------------------
    
    // -- mouseMoved --------------------------------------
    /**
     *  Mouse hovering
     */
    public void mouseMoved(MouseEvent e)
    {
        // A non-null name on movePanel marks that the move handlers need resetting; the name is
        // cleared after reset, so this happens once per flag.
        game.movePanel.getName();
        //Check if the move panel has been flagged
        if (game.movePanel.getName()  != null)
        {
            //Reset the active handlers
            if ((game.game.opponentSession != null) && 
                (game.game.awaitingReply == true))
            {
                game.game.opponentSession.hide();
            }
            
            if ((game.game.connection != null) &&
                (game.game.confirmPending == true))
            {
                game.game.connection.hide();
            }
            game.movePanel.setName(null);

        }
        // Hover feedback is given only in game state 2; other states stop here.
        if( game.game.getPhase() != CheckersGame.PHASE_PLAYING)
            return;
        
        //Is game over?
        if(game.gameFinished)
            return;

        // Input is blocked when it is not this player's turn, unless the opponent is the computer
        // and timed is not set.
        if( !game.game.opponentIsPc  &&
        ! game.game.isTurnConsistent() )
            return;
        if( game.game.opponentIsPc &&
        game.game.timed   &&
        !game.game.isTurnConsistent() )
            return;

        //get coordinates of cell being hovered over
        Point pLoc = cellAt(e.getPoint());
        if( (pLoc.getX() < 0) || (pLoc.getY() < 0) )
        {
            e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }
        byte i = (byte) pLoc.getX();
        byte j = (byte) pLoc.getY();

        //check if no change in hover row/col
        if((hoverRow == i) && (hoverCol == j))
            return;

        //hover row/col is different
        if((hoverRow != i) || (hoverCol != j))
        {
            //reset previously hovered row/col
            if((hoverRow >= 0) && !game.isSelected(hoverRow, hoverCol))
                game.highlightCell( false, false, true, hoverRow, hoverCol );                
        }

        //check if cell is movable
        if(game.game.boardController.legalMoves[i][j])
        {
            if(!game.isSelected(i, j))
                game.highlightCell( true, false, true, i, j );                
            hoverRow=i;
            hoverCol=j;
        }
        else
        {
            hoverRow=-1;
            hoverCol=-1;
            e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }                            					

        //if a piece is already selected - highlight the square if it is a valid next square
        if(game.pieceSelected && game.game.boardController.captured[i][j])
        {
            if(!game.isSelected(i, j))
                game.highlightCell( true, true, false, i, j );                
            hoverRow=i;
            hoverCol=j;
        }                            					
        
    }
    // -- Eof mouseMoved ----------------------------------
    
     // -- mouseDragged ------------------------------------
    /**
     *  Mouse dragging
     */
    public void mouseDragged(MouseEvent e)
    {
        if( game.game.getPhase() != CheckersGame.PHASE_PLAYING)
            return;
        
        //Is game over?
        if(game.gameFinished)
            return;

        if( !game.game.opponentIsPc  &&
        ! game.game.isTurnConsistent() )
            return;
        if( game.game.opponentIsPc &&
        game.game.timed   &&
        !game.game.isTurnConsistent() )
            return;

        // A drag needs a piece under the hover first; the drag starts from hoverRow and hoverCol,
        // not from the drag point.
        if(hoverRow < 0)
            return;

        if((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0)
        {
            byte i = hoverRow;
            byte j = hoverCol;
            
            //check if cell is movable
            if(!game.game.boardController.legalMoves[i][j])
            {
                return;
            }
            
            
            // On the first drag event the piece is copied into the floating drag image and the
            // original is hidden; later events only move the copy.
            if(draggedImage == null)
            {
                //copy the image to the dragged image
                game.board2D.turnMarkers[0].setIcon(game.board2D.squares[i][j].getIcon());
                game.board2D.turnMarkers[0].setSize(game.board2D.squares[i][j].getSize());
                game.board2D.turnMarkers[0].setLocation(game.board2D.squares[i][j].getLocation());
                game.board2D.turnMarkers[0].setVisible(true);
                
                pressPoint = e.getPoint();
                pieceOrigin = game.board2D.squares[i][j].getLocation();
                
                draggedImage = game.board2D.squares[i][j];
                
                //hide the selected image
                game.board2D.squares[i][j].setVisible(false);
            }
            //get new position
            int xnew = (int) (pieceOrigin.getX() + (e.getPoint().getX() - pressPoint.getX()));
            int ynew = (int) (pieceOrigin.getY() + (e.getPoint().getY() - pressPoint.getY()));
            game.board2D.turnMarkers[0].setLocation(xnew,ynew); 
            
        
            //get coordinates of cell being dragged over
            Point pLoc = cellAt(e.getPoint());
            if( (pLoc.getX() < 0) || (pLoc.getY() < 0) )
            {
                return;
            }
            i = (byte) pLoc.getX();
            j = (byte) pLoc.getY();

            //check if no change in drag row/col
            if((dragRow == i) && (dragCol == j))
                return;

            //drag row/col is different
            if((dragRow != i) || (dragCol != j))
            {
                //reset previously dragged-over row/col
                if((dragRow >= 0) && !game.isSelected(dragRow, dragCol))
                    game.highlightCell( false, false, true, dragRow, dragCol );                
                dragRow = -1;
			    dragCol = -1;
            }

            
            //if a piece is already selected - highlight the square if it is a valid next square
            if(game.pieceSelected && game.game.boardController.captured[i][j])
            {
                game.highlightCell( true, true, false, i, j );                
                dragRow=i;
                dragCol=j;
                // Stores the target cell's row and column, not pixels, in game.pressPoint.
                game.pressPoint.setLocation(cellAt(e.getPoint()));
            }                            					
        }
    }
    // -- Eof mouseDragged --------------------------------------------
    


}
// -- Eof BoardMouseListener -------------------------
