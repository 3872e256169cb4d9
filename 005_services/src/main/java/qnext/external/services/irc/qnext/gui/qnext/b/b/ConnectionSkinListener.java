/*
 * Turns actions from the connection frame into calls on the network and server operations of the
 * registered NetConfigurationActions listener, matching the first value of each action against six
 * fixed tokens.
 */
package qnext.external.services.irc.qnext.gui.qnext.b.b;

import com.qnext.skin.InstanceQuery;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import qnext.external.services.common.gui.skin.AbstractFrameCallback;

public class ConnectionSkinListener extends AbstractFrameCallback {

    private static final boolean isDebug = false;

    protected void parseFrameAction(InstanceQuery iq, Collection value) {

        // Without a listener there is nothing to call, so the action is dropped.
        if (guiListener == null)
            return;
        qnext.external.services.irc.qnext.gui.qnext.a.a.NetConfigurationActions gl = (qnext.external.services.irc.qnext.gui.qnext.a.a.NetConfigurationActions) guiListener;

        String action = "";
        Iterator it = value.iterator();

        try {
            // Only the first element is checked; a token matching none of the six names does
            // nothing, and an empty collection ends up in the catch below.
            Object o = it.next();
            if (o.equals("NetworkAdd")){
                gl.performAddNetwork();
            }else if (o.equals("NetworkDelete")){
                gl.performDeleteNetwork();
            }else if (o.equals("NetworkEdit")){
                gl.performEditNetwork();
            }else if (o.equals("ServerAdd")){
                gl.performAddServer();
            }else if (o.equals("ServerDelete")){
                gl.performDeleteServer();
            }else if (o.equals("ServerEdit")){
                gl.performEditServer();
            }

        }catch (NoSuchElementException e) {
            // ignore if collection is empty
        }

    }

    /**
     * Ties this callback to the frame whose ID ConnectionIDs produces.
     */
    protected String getFrameToken() {
        return ConnectionIDs.getInstance().getFrameID();
    }
}
