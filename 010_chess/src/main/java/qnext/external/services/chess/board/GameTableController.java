/*
 * Drives a move-list table. The constructor binds a MoveListModel to the JTable, and a cursor made
 * of a move index plus a color marks the ply on show. Moves enter the model through advance or
 * applyMove. appendRow then moves the cursor forward, and setCursor sends the board at that ply to
 * the game with addMove. reload can swap in an empty model, after which refreshView rebinds the
 * table and derives the side and the selection from the annotation.
 */
package qnext.external.services.chess.board;

import java.lang.ref.WeakReference;

import javax.swing.AbstractAction;
import javax.swing.JTable;

public class GameTableController
{      

	/**
	 * Replaced by reload when a game ends, so the table has to be rebound after a swap.
	 */
	private MoveListModel model;
    public Game2 game;
    private String annotation = "";
    private String sourceTitle;
    /**
     * When this is false and pending is set, advance stores the move in the model but returns
     * before the row and cursor are updated.
     */
    private boolean autoFollow = true;
    /**
     * Starts before the first move with black's color, so the first appendRow flips it to white.
     */
    MoveCursor cursor = new MoveCursor(-1,(byte)2);
    private boolean pending = false;
    private byte side; // 1 for white, 2 for black
    private String selectedText;
    private JTable table;
    long timestamp;
    AbstractAction action;
    public GameTableController(Game2 game, JTable table)
    {
        this.game = game;
        model = new MoveListModel();
        this.table = table;
        table.setModel(model);
		new WeakReference(this);
		new WeakReference(this.game);
		new WeakReference(model);
		new WeakReference(this.table);
    }
    public MoveListModel getModel()
    {
        return model;
    }
    public String getSelectedText()
    {
        return selectedText;
    }
    public void setSelectedText (String text)
    {
        selectedText = text;
    }
    /**
     * Joins the result with its detail unless the result already starts with the detail. For
     * example, result "Draw (Material)" with detail "Draw" gives just "Draw (Material)". A null
     * detail is appended by StringBuffer as the text null.
     */
    public String getCurrentMoveText()
    {
        if (model.getResult().compareTo("No Result") == 0)
            return null;
        String result = model.getResultDetail();
        if (result != null && model.getResult().toString().startsWith(result))
        {
            return model.getResult().toString();
        } else
        {
            return new StringBuffer().append(model.getResult()).append(" ").append(result).toString();
        }
    }
    public void setAutoFollow (boolean flag)
    {
        autoFollow = flag;
    }
    public boolean isAutoFollow()
    {
        return autoFollow;
    }
    /**
     * A true flag discards all moves by starting a fresh model; either way the view is rebuilt.
     */
    public void reload(boolean gameOverFlag)
    {
        if (gameOverFlag)
            model = new MoveListModel ();
        refreshView();
    }
    private void refreshView()
    {
        // The side is black only when the annotation equals black's name; any other annotation,
        // including the empty default, gives white.
        setSide ((getAnnotation().equals(model.getSideName((byte)2)))? (byte)2 : (byte)1);
        
        // Since the side was just taken from the annotation, this holds whenever the annotation
        // names either player, and the opponent's name becomes the selection.
        if (getAnnotation().equals(model.getSideName(getSide())))
            setSelectedText(model.getSideName(opposite(getSide())));
        else            
            setSelectedText(null); // remove player select
        autoFollow = true;
        table.setModel(model);
            
    }
    public String getResultText()
    {
        return model.getComment();
    }
    public void setAnnotation (String annotation)
    {
        // A null annotation is ignored, keeping the previous value, which starts empty.
        if (annotation != null)
            this.annotation = annotation;
    }
    public String getAnnotation()
    {
        return annotation;
    }
    public boolean isNoResult()
    {
        return model.getResult().compareTo("No Result") == 0;
    }
    /**
     * Skips the color and side checks that advance makes, and moves the cursor to whatever index
     * the model returns.
     */
    public void applyMove(Move move, int turn)
    {
        appendRow (model.insertMove(true,turn, move, false));
    }
    
    /**
	 * checks for draw by material
	 * returns true if so */
    public boolean isDrawByMaterial()
    {
        boolean whiteDarkBishop = false;
        boolean whiteLightBishop = false;
        boolean blackDarkBishop = false;
        boolean blackLightBishop = false;
        int whiteKnights = 0;
        int blackKnights = 0;
        
        // Bishops are tracked by square color, not counted, so two same-colored bishops on one
        // side count as one.
        for (int rank= 0; rank< 8; rank++)
            for (int file = 0; file < 8; file++)
            {
                Piece pos = game.getMoves().getPosition().pieceAt(Square.at(rank,file));
                if (pos.getSymbol() == 'e')
                    continue;
                // Any other piece, such as a pawn or rook, returns false at once without touching
                // the result.
                if (pos.getType() != PieceType.KING && 
                	pos.getType() != PieceType.BISHOP &&
                	pos.getType() != PieceType.KNIGHT)
                    return false;
                if (pos.getColor() == (byte)1)
                {
                    if (pos.getType() == PieceType.BISHOP)
                    {
                        if (Square.at(rank,file).isDark())
                            whiteDarkBishop = true;
                        else
                            whiteLightBishop = true;
                    } else if (pos.getType() == PieceType.KNIGHT)
                        whiteKnights ++;
                } else
                {
                    if (pos.getType() == PieceType.BISHOP)
                    {
                        if (Square.at(rank,file).isDark())
                            blackDarkBishop = true;
                        else
                            blackLightBishop = true;
                    } else if (pos.getType() == PieceType.KNIGHT)
                        blackKnights ++;
                }
            }
        
        // Checked per side only: bishops on both colors, or a knight with a bishop, on one side
        // rule out the draw. For example, king and two knights against a bare king passes every
        // check and is declared drawn.
        if ((whiteDarkBishop && whiteLightBishop) || (blackDarkBishop && blackLightBishop))
            return false;
        if (whiteKnights > 0 && (whiteDarkBishop || whiteLightBishop))
            return false;
        if (blackKnights > 0 && (blackDarkBishop || blackLightBishop))
            return false;
        
        model.setResult("Draw (Material)","");
        return true;
    }
    /**
     * Apply last move
     */
    public void advance (boolean clickSource)
    {
        Move move = game.getPosition();
        byte color = cursor.getColor();
        
        // The mover must differ in color from the cursor, which holds the last ply's color. With a
        // player selected, the cursor color must also differ from this side, which admits only
        // this side's own moves.
        if (move.getFrom().getColor() != color && (getSelectedText() == null || cursor.getColor() != getSide()))
        {
            int turn = model.insertMove(clickSource,cursor.getMoveIndex(),move,getSelectedText() == null && getSide() == 2);
            // A negative index means the model refused the move.
            if (turn > -1)
            {
                if (!autoFollow && pending)
                    return;
                appendRow(turn);
                // The material check runs only when no repetition is found and records its own
                // draw. Otherwise the name of the side to move becomes the result.
                if (!model.checkRepetitionDraw(cursor) && !isDrawByMaterial())
                {
                    model.getResult();
                    String sideName = model.getSideToMove(cursor); // name to move
                    model.setResult(sideName,"");
                } else
                {
                    model.getResult();
                }
            }
        }
        // Reached on every path except the paused-follow return, so the game gets the cursor's
        // board even for a rejected move.
        game.addMove(model.getBoard(cursor));
    }
    /**
     * makes sure the color of the move matches the cursor and
     * then checks the move against the model
     */
    public boolean isLegal(Move move)
    {
        byte color = cursor.getColor();
        // A move by the color of the last shown ply is refused before the model is asked;
        // otherwise a non-negative index from the model means legal.
        if (move.getFrom().getColor() == color)
            return false;
        
        Piece piece = move.getTo().getPiece();
        Square fromSquare = move.getFrom().getSquare();
        Square square = move.getTo().getSquare();
        int rank = (square == null) ? -1 : square.getRank();
        int turn = model.validateMove(cursor.getMoveIndex(),move, getSide() == 2);
        if (turn > -1)
            return true;

        return false;
    }
    void appendRow(int turn)
    {
        String suffix = " " ;
        // Moves the cursor to the given index with the flipped color, and setCursor then sends the
        // new board to the game.
        setCursor(new MoveCursor(turn,opposite(cursor.getColor())));
        MoveCursor mate = model.getPairedPly(cursor);
        int prev = mate.getMoveIndex();
        String alias = "...";
        if (cursor.getColor() == 2)
        {
            if (prev != cursor.getMoveIndex())
            {
                suffix = " @"+prev+ ' ';
            } else
                alias = model.getMoveNotation(mate);
            
            alias = Integer.toString(model.getMoveNumber(cursor)) + ". " + alias + "  " + model.getMoveNotation(cursor);
        }
        else
        {
            if (cursor.getMoveIndex() != prev+1 && prev > -1)
                suffix=" @"+prev+ ' ';
            alias = Integer.toString(model.getMoveNumber(cursor)) + ". " + model.getMoveNotation(cursor)+ "  ...";
        }
    }    
    void setCursor(MoveCursor cursor)
    {
        // An equal cursor returns early, so the same board is not sent twice.
        if (this.cursor.equals(cursor))
            return;
        this.cursor = cursor;
        byte color = cursor.getColor();
        if (cursor.getMoveIndex() == -1 && color == 1)
            System.out.println("whats up with this?");
        // With three rows, index 2 sends the model's board for that ply, while index 3 sends the
        // initial position.
        int count = model.getRowCount();
        if (count > this.cursor.getMoveIndex())
             game.addMove(model.getBoard(this.cursor));
        else
             game.addMove(Position.initialPosition);
    }
    void parseVariation(String move)
    {
        // Expects "text [@n] N. white black": the first token is dropped, an optional @n gives the
        // index to branch from, and "..." or "_" fills a missing move. Text without a space or a
        // dot throws from substring or parseInt.
        int space = move.indexOf(' ');
        String moveText = move.substring(0,space);
        int atsign = move.indexOf('@');
        int subscript = cursor.getMoveIndex();
        int cursorSubscript = subscript;
        if (atsign > space)
        {
            space = move.indexOf(' ',atsign+1);
            try {
                subscript = Integer.parseInt(move.substring(atsign+1,space));
            } catch (NumberFormatException exc)
            {
                System.out.println("could not read variation subscript in "+move);
            }
            
            
        }
        move = move.substring(space+1);
        
        
        int dot = move.indexOf('.');
        int svNumber = Integer.parseInt(move.substring(0,dot));
        
        dot++;
        
        int pos;
        if ((pos = move.indexOf("_")) < 0 ) // _ marks a blank move, like ...
            pos = move.indexOf("...");
        
        int nextSpace = 0;
        if (pos > 0)
            nextSpace = move.indexOf(' ',pos);
        
        byte svColor = 1;
        // A placeholder with no space after it ends the line, so the move is white's. For "1. e4
        // ..." pos is 6 and nextSpace is -1, so the text runs from index 3 to the last space:
        // "e4". In "3. ... Nf6" or "2. d4 d5" the last token is black's move.
        if (pos > 0 && pos > nextSpace)
        {
            svColor = 1;
            moveText = move.substring(dot+1,move.lastIndexOf(' '));
        } else
        {
            svColor = 2;
            moveText = move.substring(move.lastIndexOf(' ')+1);
        }
        
        // The current cursor is reused when the index is unchanged and its color is the other one;
        // otherwise the cursor is the ply before the move. For "e4 @2 3. ... Nf6" that is index 2,
        // white.
        MoveCursor sv = (subscript == cursorSubscript && svColor != cursor.getColor())? 
            cursor : new MoveCursor(subscript,opposite(svColor));
        
        // The model returns the added move's cursor, which becomes current.
        sv = model.addMove(moveText, sv);
        setCursor(sv);
        
    }
    public MoveCursor getCursor()
    {
        return cursor;
    }
    public void setSourceTitle(long time1, long time2, String text,String text2)
    {
        sourceTitle = text;        
    }
    public byte getSide()
    {
        return side;
    }
    public byte opposite(byte side)
    {
        return (byte)((side == (byte)1)? 2 : 1);
    }
    public void setSide(byte side)
    {
        this.side = side;
    }
    public boolean isNewMove(String move)
    {
        return move != null && ! move.equals(model.getSideName(cursor.getColor()));
    }
    public String getMovesText(int lbound, int ubound)
    {
       // A bound past the row count yields an empty string, and a lower bound at or above the
       // upper one yields no lines.
       if (lbound > model.getRowCount() || ubound > model.getRowCount())
       {
       	  return "";
       }
       
       StringBuffer buff = new StringBuffer();
       new WeakReference(buff);
       int rowCount = model.getRowCount();
       for (int index = lbound; index < ubound; index ++)
       {
			MoveCursor white, black;
			new WeakReference(white = new MoveCursor(index,(byte)1));
			new WeakReference(black = new MoveCursor(index,(byte)2));
			StringBuffer buff2;
			String moveText1 = model.getMoveNotation(white);
			buff2 = new StringBuffer();
			// Each index becomes the line " N. white black". When white's notation is "...", the
			// number comes from black's ply.
			buff2.append(' ').append(model.getMoveNumber(("...".equals(moveText1))?black:white)).append(". ");
			buff2.append(moveText1).append(" ");
			buff2.append(model.getMoveNotation(black));
			buff.append(buff2.toString());
			buff.append("\n");
       }
       
       
       String firstMove = buff.toString();
       return firstMove;

    }
}
