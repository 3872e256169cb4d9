/*
 * Handles queue commands for the file transfer window as a GuiCommands implementation. executeCmd
 * switches on the command id: display commands update the QueuePanel, user actions read the
 * panel's selection and call TransferQueue, and most branches then refresh the toolbar and context
 * menu through updateFileQueueButtons. Ids it does not handle go to the base commands object,
 * whose result it returns. The constructor builds the queue toolbar and a context menu that sends
 * its commands back here. setTransferData must run before any command that uses transferQueue or
 * clientTransferLogic, since both start null.
 */
package qnext.external.services.file.client.gui;

import java.io.File;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.file.client.logic.GuiCommands;
import qnext.external.services.file.client.logic.TransferOperations;
import qnext.external.services.file.client.logic.TransferQueue;
import qnext.external.services.file.client.logic.ActiveTransfers;
import qnext.external.services.file.client.logic.transferqueue.KFSGuiTransferInfo;
import qnext.external.services.lib.external.util.path.KPath;

public class TransferQueueGui implements GuiCommands
{
    private TransferOperations clientTransferLogic = null;

    private TransferQueue transferQueue = null;
    private GuiCommands baseGUICommands = null;
    private QueuePanel queuePanel = null;

    qnext.external.services.file.common.b.b.TransferToolbar toolbarQueue;
    qnext.external.services.file.common.b.b.QueueMenu contextMenu;

    /**
     * The context menu gets this object as its command target, so its clicks come back into
     * executeCmd.
     */
    public TransferQueueGui(GuiCommands _baseGUICommands, QueuePanel _queuePanel, qnext.external.services.file.client.gui.a.ClientSkinBase _sl)
    {    	
        baseGUICommands = _baseGUICommands;
        queuePanel = _queuePanel;

        toolbarQueue = new qnext.external.services.file.common.b.b.TransferToolbar(_sl,
                qnext.external.services.file.client.gui.a.LiveIds.LIST_ID_TOOLBAR_QUEUE);
        contextMenu = new qnext.external.services.file.common.b.b.QueueMenu(_sl.getSkinApi(), this);
    }

    public void setTransferData(TransferQueue _transferQueue, TransferOperations _clientTransferLogic)
    {
        transferQueue = _transferQueue;
        clientTransferLogic = _clientTransferLogic;
    }

    /**
     * Returns null for every handled command except CMD_RETURN_STATE_TRANSFER and
     * CMD_GET_SELECTED_QUEUE_FILE, which return early; the default case returns whatever the base
     * commands return.
     */
    public Object executeCmd(int _guiCmdId, Object _cmdObject)
    {
        KFSGuiTransferInfo[] filesInfo;
        KPath path;
        KFSGuiTransferInfo info;

        Long[] fileIDs;
        Object retObj = null;

        switch (_guiCmdId)
        {
        case GuiCommands.CMD_SET_QUEUE_FILE_ADD:
        { // add a file to the GUI queue
            info = (KFSGuiTransferInfo) _cmdObject;
            queuePanel.addFile(info);
            // Button states are recomputed after each change to the queue's rows or selection,
            // because the enabled controls depend on which files are selected and paused.
            updateFileQueueButtons();
        }
            break;

        case GuiCommands.CMD_SET_QUEUE_FILE_DELETE:
            queuePanel.removeFileFromQueue((Long) _cmdObject);
            updateFileQueueButtons();
            break;

        case GuiCommands.CMD_SET_QUEUE_FILE_UP:
            // A null id array skips both the panel move and the button refresh.
            if (_cmdObject != null)
            {
                queuePanel.onMoveUpFiles((Long[]) _cmdObject);
                updateFileQueueButtons();
            }
            break;
        case GuiCommands.CMD_SET_QUEUE_FILE_DOWN:
            if (_cmdObject != null)
            {
                queuePanel.onMoveDownFiles((Long[]) _cmdObject);
                updateFileQueueButtons();
            }
            break;
        case GuiCommands.CMD_SET_QUEUE_EMPTY:
            setQueueEmpty((ActiveTransfers) _cmdObject);
            break;

        case GuiCommands.CMD_SET_FILES_INFO:
        {
            filesInfo = (KFSGuiTransferInfo[]) _cmdObject;
            queuePanel.updateFilesInfo(filesInfo);
        }
            break;

        case GuiCommands.CMD_UPDATE_TOOLBAR_BUTTONS_STATES:
        {
            updateFileQueueButtons();
        }
            break;

        case GuiCommands.CMD_SET_PROGRESS:
        {
            try
            {
                info = (KFSGuiTransferInfo) _cmdObject;
                queuePanel.setProgress(info);
                updateFileQueueButtons();
            }
            catch (ClassCastException e)
            {
                // objects that are not transfer infos are ignored
            }
        }
            break;

        case GuiCommands.CMD_QUEUE_DELETE_FILE:
        {
            // Only the selected ids are removed, and nothing is called when the panel reports no
            // selection.
            fileIDs = queuePanel.getSelectedFiles();
            if (fileIDs != null)
                transferQueue.removeTransfers(fileIDs);
        }
            break;

        case GuiCommands.CMD_QUEUE_EMPTY:
        {
            // Passes null in place of a selection; the pause-all and resume-all cases below do the
            // same.
            transferQueue.removeTransfers(null);
            updateFileQueueButtons();
        }
            break;
        // Both start events fall through to the same refresh.
        case GuiCommands.CMD_DOWNLOAD_STARTED:
        case GuiCommands.CMD_UPLOAD_STARTED:
            updateFileQueueButtons();
            break;
        case GuiCommands.CMD_QUEUE_PAUSE:
        {
            fileIDs = queuePanel.getSelectedFiles();
            transferQueue.pauseTransfer(fileIDs);
            updateFileQueueButtons();
        }
            break;

        case GuiCommands.CMD_QUEUE_RESUME:
        {
            fileIDs = queuePanel.getSelectedFiles();
            transferQueue.resumeTransfer(fileIDs);

            updateFileQueueButtons();
        }
            break;

        case GuiCommands.CMD_QUEUE_PAUSE_ALL:
        {
            transferQueue.pauseTransfer(null);
            updateFileQueueButtons();
        }
            break;

        case GuiCommands.CMD_QUEUE_RESUME_ALL:
        {
            transferQueue.resumeTransfer(null);
            updateFileQueueButtons();
        }
            break;

        case GuiCommands.CMD_QUEUE_MOVE_UP:
        {
            onMoveUp();
        }
            break;

        case GuiCommands.CMD_QUEUE_MOVE_DOWN:
        {
            onMoveDown();
        }
            break;

        case GuiCommands.CMD_GUI_SELECT_ALL_IN_FILE_QUEUE:
        {
            if (null != queuePanel)
            {
                queuePanel.selectAll();
                updateFileQueueButtons();
            }
        }
            break;

        case GuiCommands.CMD_SELECTED_EVENT_FROM_QUEUE:
            queuePanel.setSelect();
            queuePanel.requestFocus();
            updateFileQueueButtons();
            break;

        case GuiCommands.CMD_VIEW:
        {
            // A null command object means the file selected in the panel, and a KPath is used as
            // given; any other type leaves path null and ends in the error trace.
            path = null;

            if (_cmdObject == null)
            {
            	path = queuePanel.getSelectedFileName();
            }
            else if (_cmdObject instanceof KPath)
            {
                path = (KPath) _cmdObject;
            }
            if (null != path)
            {
                // A file that exists on local disk is handed to the queue for viewing; any other
                // path goes back to the base commands as CMD_LOCAL_FILE_DOES_NOT_EXIST.
                if((new File(path.toString()).exists()))
                {
                    transferQueue.confirmView(path);
                }
                else
                {
                    baseGUICommands.executeCmd(GuiCommands.CMD_LOCAL_FILE_DOES_NOT_EXIST, path);
                }

            }
            else
            {
            	DebugTrace.traceErr("Invalid cmd object", DebugTrace.TraceLevel.ERROR, true);
            }
        }
            break;

        case GuiCommands.CMD_RETRY:
        {
            fileIDs = queuePanel.getSelectedFiles();
            transferQueue.retry(fileIDs);
        }
            break;

        case GuiCommands.CMD_RETURN_STATE_TRANSFER:
        {
            // Boxes the transfer state from the transfer logic; this case and the next return
            // directly instead of going through retObj.
            return new Integer(clientTransferLogic.getTransferState());
        }

        case GuiCommands.CMD_GET_SELECTED_QUEUE_FILE:
        {
            return queuePanel.getSelectedFileName();
        }

        case GuiCommands.CMD_QUEUE_SORTING:
            // Hands the ids of every row, in the order the panel returns them, to the queue.
            fileIDs = queuePanel.getAllFileIDs();
            transferQueue.onSortingQueue(fileIDs);
            break;

        case GuiCommands.CMD_QUEUE_SHOW_POPUP_MENU:
            // Refreshes button states first so the menu opens with current enabled states.
            updateFileQueueButtons();
            contextMenu.show(_cmdObject);
            break;
        default:
            // Delegating unknown ids lets this object stand in for the base commands.
            retObj = baseGUICommands.executeCmd(_guiCmdId, _cmdObject);
            break;
        }
        return retObj;
    }

    /**
     * Passes the active transfers to the panel, which decides which entries count as inactive and
     * removes them.
     */
    private void setQueueEmpty(ActiveTransfers _transferStatus)
    {
        queuePanel.removeInactiveFilesFromQueue(_transferStatus);
    }

    // moves the selected queue entries up
    public void onMoveUp()
    {
        // Does nothing without a selected row; otherwise it asks the panel for ids with true,
        // where onMoveDown passes false, and lets the queue reorder them.
        final int selectedRowsCount = queuePanel.getSelectedRowsCount();

        if (0 < selectedRowsCount)
        {
            Long[] fileIDs = queuePanel.getSelectedFiles(true);
            if (fileIDs != null)
                transferQueue.moveUpFiles(fileIDs);
        }
    }

    // moves the selected queue entries down
    public void onMoveDown()
    {
        final int selectedRowsCount = queuePanel.getSelectedRowsCount();

        if (0 < selectedRowsCount)
        {
            Long[] fileIDs = queuePanel.getSelectedFiles(false);
            if (fileIDs != null)
                transferQueue.moveDownFiles(fileIDs);
        }
    }

    /**
     * Gathers selection facts from the panel and pause/run facts from the queue, then hands both
     * to the toolbar and the context menu.
     */
    private void updateFileQueueButtons()
    {
        // bit 1: a selected transfer is running, bit 2: a selected transfer is paused
        int partButton = 0;
        boolean isAnyFailedFiles = false;
        Long[] fileIDs = queuePanel.getSelectedFiles();
        if (fileIDs != null)
        {
            // For example, with one running and one paused transfer selected, partButton ends as
            // 3; a selected id that is not a transfer adds no bits but can still set
            // isAnyFailedFiles.
            for (int i = 0; i < fileIDs.length; i++)
            {
                Long fileID = fileIDs[i];
                final boolean isFailedFile = transferQueue.isFailedFile(fileID);
                isAnyFailedFiles = isAnyFailedFiles || isFailedFile;
                
                if(transferQueue.isTransferFile(fileID))
                {
                    if (transferQueue.isTransferFilePaused(fileID))
                        partButton |= 2;
                    else
                        partButton |= 1;
                }
            }
        }
        
        // Starts with both bits set, then clears bit 1 when the whole transfer is paused and bit 2
        // when it is running, so a paused queue gives 2 and a running one 1.
        int multiButton = 3;
        if (transferQueue.isWholeTransferPaused())
            multiButton &= ~1;
        if (transferQueue.isWholeTransferRunning())
            multiButton &= ~2;
        boolean bQueueEmpty = queuePanel.isQueueEmpty();
        boolean bAnySelection = queuePanel.hasSelection();
        boolean bAllSelected = queuePanel.isSelectedAll();
        int nSelectedCount = (fileIDs == null) ? 0 : fileIDs.length;

        // While the transfer logic is clearing, every value is forced to the empty, unselected
        // state, so both controls show nothing to act on.
        if (clientTransferLogic.isClearing())
        {
            bQueueEmpty = true;
            nSelectedCount = 0;
            bAnySelection = false;
            bAllSelected = false;
            partButton = 0;
            multiButton = 0;
        }

        toolbarQueue.updateAllBtnState(bQueueEmpty, bAnySelection, bAllSelected, partButton, multiButton);

        // The context menu also gets the selected count and the failed flag, which the toolbar
        // does not take.
        contextMenu.updateState(bQueueEmpty, nSelectedCount, bAllSelected, partButton, multiButton, isAnyFailedFiles);

    }

}
