package qnext.external.services.irc.qnext.gui.qnext.b.a;

import com.qnext.skin.InstanceQuery;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import qnext.external.services.common.gui.skin.AbstractFrameCallback;

/**
 * class represents a simple implementation class to handle the events of the
 * skin layer.
 */
public class MainFrameActionHandler extends AbstractFrameCallback
{
    private static final boolean isDebug = false ;

    /**
     * Method evaluates the first frame action of the UIEvent and calls the
     * appropriate GuiListener-method.
     *
     * @param instanceQuery the InstanceQuery of the UIEvent.
     * @param frameActionList the FrameActionList of the UIEvent.
     */
    protected void parseFrameAction(InstanceQuery instanceQuery, Collection frameActionList)
    {
        // Events that arrive before a listener is registered are dropped without any action.
        if (this.guiListener == null) {
            return ;
        }

        // The cast assumes the registered listener is an IRC client listener and throws
        // ClassCastException for any other type.
        qnext.external.services.irc.qnext.gui.qnext.client.KIRCClientActions guiListener =
            (qnext.external.services.irc.qnext.gui.qnext.client.KIRCClientActions) this.guiListener ;

        String frameAction = "" ;
        Iterator i = frameActionList.iterator() ;

        try {
            // Only the first action is evaluated and the rest are ignored. An unknown action is
            // ignored too, and a null first element throws NullPointerException.
            Object action = i.next() ;

            if (action.equals(MainFrameConstants.CONNECT_DISCONNECT)) {
                guiListener.performConnectDisconnect() ;
            }
            else if (action.equals(MainFrameConstants.RETRIEVE_CHANLIST)) {
                guiListener.performRetrieveChanList() ;
            }
            else if (action.equals(MainFrameConstants.SHOW_OPTIONS)) {
                guiListener.performShowOptions() ;
            }
            else if (action.equals(MainFrameConstants.SHOW_IDENTITY)) {
                guiListener.performShowIdentity() ;
            }
            else if (action.equals(MainFrameConstants.SHOW_CHANNEL_MANAGE)) {
                guiListener.performShowChannelManage() ;
            }
            else if (action.equals(MainFrameConstants.SHOW_ALIASES)) {
                guiListener.performShowAliases() ;
            }
            else if (action.equals(MainFrameConstants.CLOSE_SOURCE)) {
                guiListener.performCloseSource();
            }
        }
        catch (NoSuchElementException e) {
        }
    }


    /**
     * Method produces a token for identify the GUI.
     *
     * @return The token for the GUI.
     */
    protected String getFrameToken() {
        // Frame token for event routing; it must match the frame id of MainSkinIds.
        return MainSkinIds.getInstance().getFrameID() ;
    }

}
