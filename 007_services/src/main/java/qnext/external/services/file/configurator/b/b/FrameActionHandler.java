/*
 * Sends skin frame actions to the ConfigActionReceiver returned by getGuiListener. Only the first
 * element of the action data is read: "share", "remove", "rename" and "ok" each call the matching
 * perform method, and any other token is traced as a warning. getFrameToken returns the frame id
 * given to the constructor.
 */
package qnext.external.services.file.configurator.b.b;

import com.qnext.skin.InstanceQuery;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import qnext.external.services.common.gui.skin.AbstractFrameCallback;
import qnext.external.services.file.configurator.b.ConfigActionReceiver;

public class FrameActionHandler
        extends AbstractFrameCallback
{

    private static final boolean	isDebug	= false;

    private String			frameID	= "";


    public FrameActionHandler(String s)
    {
        frameID = s;
    }



    protected void parseFrameAction(InstanceQuery xstream, Collection data)
    {

        // The cast throws ClassCastException if a listener of another type was set.
        ConfigActionReceiver actionListener = (ConfigActionReceiver) this.getGuiListener();
        // With no listener the action is dropped without a trace.
        if( actionListener == null )
        {
            return;
        }

        String action_type = "";

        // Elements after the first are ignored. For example, data ["rename", "x"] only calls
        // performRename.
        Iterator iterator = data.iterator();
        try
        {
            // An empty collection makes next throw NoSuchElementException, which the catch below
            // swallows, so nothing happens.
            Object obj = iterator.next();
            if( obj.equals("share") )
            {
                actionListener.performShare();
            }
            else if( obj.equals("remove") )
            {
                actionListener.performRemove();
            }
            else if( obj.equals("rename") )
            {
                actionListener.performRename();
            }
            else if( obj.equals("ok") )
            {
                actionListener.performOK();
            }
            else
            {
                qnext.external.services.debug.DebugTrace.traceErr("Unknown token", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
            }

        }
        catch( NoSuchElementException e )
        {
            ;
        }
    }


    protected String getFrameToken()
    {
        return this.frameID;
    }

}
