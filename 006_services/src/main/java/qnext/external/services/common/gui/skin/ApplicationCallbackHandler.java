package qnext.external.services.common.gui.skin;

import com.qnext.skin.ApplicationCallback;
import com.qnext.skin.InstanceQuery;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Handles & parses application calls for the FrameView object. To use this 
 * class, your class must implement the parseFrameAction() method and 
 * getFrameToken() method.
 *
 */
public abstract class ApplicationCallbackHandler 
    implements ApplicationCallback, SkinConstants
{
    // *****************
    // Debug
    // *****************
    
    /** Turns on or off tracing. */
    private static final boolean isDebug = false;
    
    
    // *****************
    // Static constants:
    // *****************
    
    /** 
     * Minimum number of tokens per application call. Application calls must have
     * a least this many tokens; otherwise, the call is invalid and not parsed. An
     * additional restriction applies, which require tokens[0] and tokens[1] are 
     * "application" and the return value from getFrameToken(), respectively: In 
     * other words, we can not even check the construct of the call until we know 
     * that it has at least MIN_TOKENS_COUNT number of elements.
     */
    private static final int MIN_TOKENS_COUNT = 3;
    
    /**
     * Number of tokens at frame's front of array to remove before exploding 
     * the application call into individual tokens.
     */
    private static final int FIRST_TOKENS_TO_CUT_COUNT = 2;
    
    
    // ****************
    // Object variables
    // ****************
    /** Parent component. */
    protected JComponent parentComponent;
    
    
    // *********************************
    // Implements ApplicationCallback...
    // *********************************

    /**
     * Parses the component using the skin engine. Note: this method first
     * calls the validateCall() method to insure the application call has
     * the correct format and name type.
     * 
     * @param instance [InstanceQuery]     skin engine component 
     * @param tokens [String array]        application call
     * @param tokensLen [int]              number of tokens to use
     * @see com.qnext.skin.ApplicationCallback#parseAction(com.qnext.skin.InstanceQuery, java.lang.String[], int)
     */
    public void parseAction( InstanceQuery instance, String[] tokens, 
        int tokensLen )
    {
        int k, n;
        Collection ctokens;

        // valadate call format: ...
        if ( false == validateCall( tokens ) )
        {
            // An invalid or foreign call is ignored silently; no error is reported to the skin
            // engine.
            return;
        }

        // removes the front tokens, and explode frame into individual elements:
        n = tokensLen - FIRST_TOKENS_TO_CUT_COUNT;
        // Repeats the length rule against tokensLen, which may be shorter than the array: with
        // tokensLen 2 no frame tokens would remain.
        if ( MIN_TOKENS_COUNT > tokensLen || 1 > n )
        {
            return;
        }
        // Holds only tokens[2] through tokens[tokensLen - 1]; for tokensLen 5 that is 3 tokens.
        ctokens = new Vector( n );
        for ( k = FIRST_TOKENS_TO_CUT_COUNT; k < tokensLen; k++ )
        {
            ctokens.add( tokens[k] );
        }
            
        // sanity check: make sure this component is for the current view:
        if ( false == parentComponent.isAncestorOf( instance.getBaseComponent() ) )
        {
            // Calls from components outside parentComponent's tree are dropped, so several
            // handlers can share one frame token. parentComponent must be set before any call
            // arrives.
            return;
        }
        
        // parse the ctokens:
        parseFrameAction( instance, ctokens );
    }
    
    /**
     * Parses the application <b>call</b> with the frame list. Note: the frame 
     * list is formatted as such: 
     * <pre>
     *  [application]     command[0]
     *  [FRAME]           command[1]
     *  [ctokens...]     command[...]  = frame
     * </pre>
     * 
     * @param skinComponent [InstanceQuery]  skin component which made application call
     * @param ctokens [String Collection]   call params for this frame
     */
    protected abstract void parseFrameAction( InstanceQuery skinComponent, Collection ctokens );

    
    /**
     * Validates the call.
     * 
     * @param command [String array]    token elements of the command
     * @return [boolean]                true if frame is valid; otherwise, false.
     */
    private boolean validateCall( String[] command )
    {
        // validate command:
        if ( null != command && 
             MIN_TOKENS_COUNT <= command.length &&
             "application".equals( command[0] ) &&
             getFrameToken().equals( command[1] ) )
        {
            // command[0] and command[1] are compared with equals on the literal and the frame
            // token, so a null token fails instead of throwing.
            return true;
        }
        return false;
    }
    
    /**
     * Returns frame view identifer (applies only to command[1]).
     */
    protected abstract String getFrameToken();

    
    // ****************************
    // GUI listener
    // ****************************

    /** Reference to GUI listener. */
    protected GuiListener guiListener;
    public void setGuiListener( GuiListener value )
    {
        guiListener = value;
    }
    public GuiListener getGuiListener()
    {
        return guiListener;
    }
    
    protected void setParentComponent( JComponent value )
    {
        parentComponent = value;
    }

    
    // ******************
    // Debug:
    // ******************
    
    /**
     * Prints contents of token collection to System.err.
     */
    protected void traceFrameAction( InstanceQuery instance, Collection ctokens )
    {
        int k = 0;
        for ( Iterator t = ctokens.iterator(); t.hasNext(); )
        {
            // The index k counts positions in the collection, which is tokens index minus 2.
            System.err.println( toString() + "token[" + k + "]=" + t.next() );
            k++;
        }
    }
}
