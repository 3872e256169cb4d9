/*
 * Turns a frame action, given as a sequence of string tokens, into one call on the registered
 * LiveGuiListener. setGuiListener stores a listener only when it implements LiveGuiListener, and
 * parseFrameAction does nothing while none is stored. The first token picks the action; for popup,
 * local, remote and queue a second token picks the variant. getFrameToken returns the same string
 * as LiveIds.FRAME_ID.
 */
package qnext.external.services.file.client.gui.a;

import com.qnext.skin.InstanceQuery;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import qnext.external.services.common.gui.skin.AbstractFrameCallback;

public class FrameActionHandler extends AbstractFrameCallback
{

    private static final boolean isDebug = false;

    /**
     * Tokens are matched with equals against fixed, case-sensitive literals, so an unknown token
     * or an unknown second token falls through every branch and the call has no effect.
     */
    protected void parseFrameAction(InstanceQuery query, Collection queries)
    {
        if (guiListener == null)
        {
            return;
        }
        // The cast relies on setGuiListener in this class storing only LiveGuiListener instances.
        LiveGuiListener will = (LiveGuiListener) guiListener;

        Object actionToken = "";
        Iterator it = queries.iterator();
        try
        {
            // An empty collection throws NoSuchElementException here, and the catch at the end
            // turns it into a silent no-op.
            actionToken = it.next();

            if (actionToken.equals("largeIconView"))
            {
                // View modes become the integers 0 to 3: largeIconView 0, smallIconView 1,
                // listIconView 2, detailsIconView 3.
                will.performViewAction(new Integer(0));
            } else if (actionToken.equals("smallIconView"))
            {
                will.performViewAction(new Integer(1));
            } else if (actionToken.equals("listIconView"))
            {
                will.performViewAction(new Integer(2));
            } else if (actionToken.equals("detailsIconView"))
            {
                will.performViewAction(new Integer(3));
            } else if (actionToken.equals("enterIntoSubFolder"))
            {
                will.performEnterIntoSubFolderAction();
            } else if (actionToken.equals("upToParentFolder"))
            {
                will.performUpToParentFolder();
            } else if (actionToken.equals("focusLocalRemote"))
            {
                will.performFocusBetweenLocalRemote();
            } else if (actionToken.equals("popup"))
            {
                // A second token chooses the popup, anchored on the query's base component; popup
                // followed by anything other than view or filter does nothing.
                actionToken = it.next();
                if (actionToken.equals("view"))
                {
                    will.performShowViewPopup(query.getBaseComponent());
                } else if (actionToken.equals("filter"))
                {
                    will.performShowFilterPopup(query.getBaseComponent());
                }
            } else if (actionToken.equals("newfolder"))
            {
                will.performNewFolder();
            } else if (actionToken.equals("delete"))
            {
                will.performDelete();
            } else if (actionToken.equals("rename"))
            {
                will.performRename();
            } else if (actionToken.equals("selectall"))
            {
                will.performSelectAll();
            } else if (actionToken.equals("refresh"))
            {
                will.performRefreshContent();
            } else if (actionToken.equals("view"))
            {
                // A lone view token opens the file, unlike popup followed by view, which shows the
                // view popup.
                will.performOpenFile();
            } else if (actionToken.equals("local") || actionToken.equals("remote"))
            {
                // The first token is kept before the iterator advances, so for local then selected
                // the listener receives performSelectFileExplorer("local"); local with no second
                // token is swallowed by the catch.
                String location = (String) actionToken;
                actionToken = it.next();
                if (actionToken.equals("selected"))
                {
                    will.performSelectFileExplorer(location);
                }
            } else if (actionToken.equals("queue"))
            {
                // Queue sub-actions are kept apart from the top-level ones: queue then delete
                // removes from the queue rather than calling performDelete, and queue then
                // selectedAll calls performSelectedAll, not the performSelectAll reached by the
                // top-level selectall.
                actionToken = it.next();
                if (actionToken.equals("priorityup"))
                {
                    will.performPriorityUp();
                } else if (actionToken.equals("prioritydown"))
                {
                    will.performPriorityDown();
                } else if (actionToken.equals("selectedAll"))
                {
                    will.performSelectedAll();
                } else if (actionToken.equals("start"))
                {
                    will.performStartTransfer();
                } else if (actionToken.equals("startAll"))
                {
                    will.performStartAllTransfer();
                } else if (actionToken.equals("pause"))
                {
                    will.performPauseTransfer();
                } else if (actionToken.equals("pauseAll"))
                {
                    will.performPauseAllTransfer();
                } else if (actionToken.equals("delete"))
                {
                    will.performDeleteFromQueue();
                } else if (actionToken.equals("deleteall"))
                {
                    will.performDeleteAllFromQueue();
                } else if (actionToken.equals("selected"))
                {
                    will.performSelectQueueZone();
                }
            }
        } catch (NoSuchElementException ne)
        {
            // incomplete action tokens are ignored
        }
    }

    public void setGuiListener(qnext.external.services.common.gui.skin.GuiListener will)
    {
        // A null or non-LiveGuiListener argument is ignored and leaves any earlier listener in
        // place.
        if ((null == will) || !(will instanceof LiveGuiListener))
        {
            return;
        }
        this.guiListener = will;
    }

    protected String getFrameToken()
    {
        return "PLFTCLNT_LIVE";
    }
}
