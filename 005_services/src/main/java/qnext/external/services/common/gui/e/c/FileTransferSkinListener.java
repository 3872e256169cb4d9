/*
 * Turns action names from the file-transfer frame into calls on the registered FileTransferActions
 * listener, matching frames by the frame ID from FileTransferSkinIDs.
 */
package qnext.external.services.common.gui.e.c;

import com.qnext.skin.InstanceQuery;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import qnext.external.services.common.gui.filetransferdialog.FileTransferActions;
import qnext.external.services.common.gui.skin.AbstractFrameCallback;

public class FileTransferSkinListener extends AbstractFrameCallback {
        private static final boolean isDebug = false;

        protected String getFrameToken() {
                return FileTransferSkinIDs.getInstance().getFrameID();
        }

        /**
         * Does nothing when no listener is set. Only the first element of actions is read and
         * compared by equals against seven names. For example, ["Pause", "Close"] calls
         * performPause alone, and an unmatched name calls nothing. An empty collection throws
         * NoSuchElementException, which is caught and ignored.
         */
        protected void parseFrameAction(InstanceQuery comp, Collection actions) {
                if (null == guiListener) {
                        return ;
                }

                // The cast requires the registered listener to implement FileTransferActions.
                FileTransferActions dialogListener = (FileTransferActions)guiListener;

                String action = "";

                Iterator it = actions.iterator();

                try {
                    Object next = it.next();

                    if (next.equals("Add")) {
                        dialogListener.performAdd();
                    } else if (next.equals("Accept")) {
                        dialogListener.performAccept();
                    } else if (next.equals("AutoAccept")) {
                        dialogListener.performAutoAccept();
                    } else if (next.equals("View")) {
                        dialogListener.performView();
                    } else if (next.equals("Pause")) {
                        dialogListener.performPause();
                    } else if (next.equals("Remove")) {
                        dialogListener.performRemove();
                    } else if (next.equals("Close")) {
                        dialogListener.performClose();
                    }
                } catch (NoSuchElementException e) {
                }
        }
}
