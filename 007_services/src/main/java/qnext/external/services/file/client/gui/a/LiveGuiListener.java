/*
 * Callback contract for the live file client frame: FrameActionHandler maps action tokens onto
 * these methods, and the implementer carries out view changes, explorer navigation, file
 * operations and transfer queue control.
 */
package qnext.external.services.file.client.gui.a;

import javax.swing.JComponent;

public interface LiveGuiListener extends qnext.external.services.common.gui.skin.GuiListener
{

    //TOP Panel actions:
    public void performShowViewPopup(JComponent source);

    public void performShowFilterPopup(JComponent source);

    public void performRefreshContent();

    public void performShowSelectAllPopup(JComponent source);

    public void performNewFolder();

    public void performDelete();

    public void performRename();

    public void performPriorityUp();

    public void performPriorityDown();

    // Queue panel actions:
    public void performStartTransfer();

    public void performStartAllTransfer();

    public void performPauseTransfer();

    public void performPauseAllTransfer();

    public void performDeleteFromQueue();

    public void performDeleteAllFromQueue();

    public void performSelectAll();

    public void performSelectQueueZone();

    //explorer panels actions:
    public void performViewAction(Integer action);

    public void performEnterIntoSubFolderAction();

    public void performUpToParentFolder();

    public void performFocusBetweenLocalRemote();

    /**
     * When called from FrameActionHandler, selected is the string local or remote.
     */
    public void performSelectFileExplorer(String selected);

    public void performOpenFile();

    public void performSelectedAll();
}
