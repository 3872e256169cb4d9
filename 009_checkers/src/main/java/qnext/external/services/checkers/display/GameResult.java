package qnext.external.services.checkers.display;

import java.lang.ref.WeakReference;

/**
 * Wraps one result text; only the private constructor creates instances, so values come from
 * within this class.
 */
public class GameResult
{
    /** flag that there is no result */
    public static final String NO_RESULT           = "No Result";      
    /** flag that white has to move */
    public static final String WHITE_TO_MOVE       = "White to move";  
    /** flag that black has to move */
    public static final String BLACK_TO_MOVE       = "Black to move";  
    /** flag that black lost on time */
    public static final String WHITE_WINS_ON_TIME  = "1-0 (White wins on time)"; 
    /** flag that black resigned */
    
    public static final String BLACK_RESIGNED      = "1-0 (Black Resigned)";
    
    /** flag that white resigned */
    public static final String WHITE_RESIGNED      = "0-1 (White Resigned)";

    /** flag that black lost */
    public static final String BLACK_LOST          = "1-0 (Black Lost)";
     
    /** flag that game has derived a draw - limit reached */
    public static final String DRAW_MAX_MOVES     = "Draw (max moves)";
     
    /** flag that game has derived a draw - 40 moves */
    public static final String DRAW_40_MOVES      = "Draw (40 moves)";
     
    /** flag that white lost */
    public static final String WHITE_LOST          = "0-1 (White Lost)";
     
    /** flag that white lost on time */
    public static final String BLACK_WINS_ON_TIME  = "0-1 (Black wins on time)"; 

    /** flag that game has derived a draw - repetition */
    public static final String DRAW_REPETITION     = "Draw (Repetition)"; 
     
    /** flag that game has derived a draw - by agreement */
    public static final String DRAW_BY_AGREEMENT   = "Draw (By agreement)"; 

    /** flag that game has derived a draw - material */
    public static final String DRAW_MATERIAL       = "Draw (Material)";

    private String text;

    /**
     * The two WeakReference objects are dropped at once and have no effect on the result's
     * lifetime.
     */
    private GameResult(String inText)
    {
        this.text = inText;
        new WeakReference<>(inText);
        new WeakReference<>(this);
    }

    /** return result string */
    public String toString()
    {
        return text;
    }

    // returns true if ongoing and player is to move
    public boolean isToMove(byte playerIn)
    {
        if (playerIn == 1 && text.compareTo(WHITE_TO_MOVE)==0)
        {
            return true;
        } 
        if (playerIn == 2 && text.compareTo(BLACK_TO_MOVE)==0)
        {
            return true;
        }
        return false;
    }   
            
    // returns true if ongoing game result
    public boolean isOngoing()
    {
        // Every text other than the two "to move" strings, including NO_RESULT, counts as
        // finished.
        if (text.compareTo(WHITE_TO_MOVE)==0 || text.compareTo(BLACK_TO_MOVE)==0)
        {
            return true;
        } 
        return false;
    }   
            
}
