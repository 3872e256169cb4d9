/*
 * Table model for the transfer queue. Each KFSGuiTransferInfo becomes a row keyed by its ID,
 * showing a localized action label with the file's name, size, speed, progress and state; later
 * updates change progress, state and speed by ID. Rows can be moved one place up or down, and each
 * sort is reported through GuiCommands. setLocalization should run before addFile, or the action
 * label is null, and setGuiTransferCmd should run before sort, which calls the command object.
 */
package qnext.external.services.file.common.b.d;

import qnext.external.services.file.client.logic.transferqueue.KFSGuiTransferInfo;
import qnext.external.services.file.common.b.FileServiceResources;
import qnext.services.api.SkinAPI;

public class TransferQueueTable extends qnext.external.services.common.gui.c.a.FileTableModel
        implements qnext.external.services.lib.external.util.e.Destroyable {

    /**
     * Set only by setGuiTransferCmd; sort uses it after the base sort.
     */
    private qnext.external.services.file.client.logic.GuiCommands guiTransferCmd;
    private String downloadString, uploadString, noneString;

    /**
     * @param iSkinAPI Skin interface 
     */
    public TransferQueueTable(SkinAPI iSkinAPI) {
        super(iSkinAPI);

    }

    /**
     * After the base class re-sorts, CMD_QUEUE_SORTING tells listeners the row order changed.
     */
    public void sort(int col) {
        super.sort(col);
        guiTransferCmd.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_QUEUE_SORTING, null);
    }

    /**
     * Adds a new file to the table.
     * 
     * @param info the file to add
     */
    public void addFile(KFSGuiTransferInfo info) {
        String theType;
        // A download is shown as receive, an upload as send and anything else as none; these
        // strings are null until setLocalization runs.
        switch (info.getTypeOfTransfer()) {
        case KFSGuiTransferInfo.TRANSFER_DOWNLOAD:
            theType = downloadString;
            break;
        case KFSGuiTransferInfo.TRANSFER_UPLOAD:
            theType = uploadString;
            break;
        default:
            theType = noneString;
        }

        try {
            // A CellTypeMismatchException is printed here rather than passed on, so the caller
            // gets no sign that the row failed.
            this.addFile(info.getID(), info.getFileName(), 0, theType, info.getSize(), info.getSpeedKBps(),
                    info.getProgress(), -1, info.getState(), null);
        } catch (qnext.external.services.common.gui.table.a.CellTypeMismatchException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the commands used to notify others about transfer queue actions.
     */
    public void setGuiTransferCmd(qnext.external.services.file.client.logic.GuiCommands iCommands) {
        guiTransferCmd = iCommands;
    }

    public void onMoveDownFile(int col) {
        // col is used as a row index: the row there is removed and put back at col + 1 with the
        // same ID, so index 2 moves to 3. If removeRow returns anything other than RowData, the
        // row stays removed.
        Object row = removeRow(col);
        if (row instanceof qnext.external.services.common.gui.table.a.RowData) {
            try {
                addRow(((qnext.external.services.common.gui.table.a.RowData) row).getID(),
                        (qnext.external.services.common.gui.table.a.RowData) row, col + 1);
            } catch (qnext.external.services.common.gui.table.a.CellTypeMismatchException e) {
                qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
            }
        }
    }

    public void onMoveUpFile(int col) {
        // Mirror of onMoveDownFile: the row at col goes back in at col - 1, so index 2 moves to 1.
        Object row = removeRow(col);
        if (row instanceof qnext.external.services.common.gui.table.a.RowData) {
            try {
                addRow(((qnext.external.services.common.gui.table.a.RowData) row).getID(),
                        (qnext.external.services.common.gui.table.a.RowData) row, col - 1);
            } catch (qnext.external.services.common.gui.table.a.CellTypeMismatchException e) {
                qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
            }
        }
    }
    
    /**
     * @param local : skin gui resource interface
     */
    public void setLocalization(qnext.external.services.common.gui.skin.SkinLayout local) {
        // All three labels come from the skin's string resources, and only rows added after this
        // call use them.
        downloadString = local.getSkinGuiParams().getStringResource(FileServiceResources.IDS_CLIENT_QUEUE_ACTION_RECEIVE);
        uploadString = local.getSkinGuiParams().getStringResource(FileServiceResources.IDS_CLIENT_QUEUE_ACTION_SEND);
        noneString = local.getSkinGuiParams().getStringResource(FileServiceResources.IDS_CLIENT_QUEUE_ACTION_NONE);
    }

    /**
     * Update file's Progress, Status.
     * 
     * @param arrUpdateInfo: files info to be updated
     */
    public void updateFilesInfo(KFSGuiTransferInfo[] arrUpdateInfo) {
        KFSGuiTransferInfo guiInfo;
        // Each entry updates the row with the same ID; an empty array changes nothing.
        for (int i = 0; i < arrUpdateInfo.length; i++) {
            guiInfo = arrUpdateInfo[i];
            this.updateFileStatus(guiInfo.getID(), guiInfo.getProgress(), guiInfo.getState(), guiInfo.getSpeedKBps());
        }
    }

    public void destroy() {
       
    }

}
