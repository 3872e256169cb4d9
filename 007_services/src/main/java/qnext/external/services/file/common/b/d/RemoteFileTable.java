/*
 * Remote-side file table built on TableViewCommon, adding its own transfer handler and fixed drag
 * and drop description labels. getTransferHandler creates the DropHandler on the first call and
 * returns that same instance afterwards. The handler reaches the inherited guiCommands through its
 * table reference. Drops run CMD_UPLOAD, and drags ask CMD_GET_SELECTED_REMOTE_FILES for the
 * current selection.
 */
package qnext.external.services.file.common.b.d;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import qnext.external.services.common.gui.skin.AbstractFileListLayout;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.FileTransferable;

/**
 * Remote file view: accepts only local file drops, which upload through CMD_UPLOAD, and drags
 * selected PersistentFiles out.
 */
public class RemoteFileTable extends TableViewCommon {

    DropHandler dropHandler;

    public RemoteFileTable(qnext.external.services.file.common.b.c.ExplorerBase table, AbstractFileListLayout layout,
            qnext.external.services.common.gui.table.cellselection.CellSelectionTable icon,
            qnext.external.services.file.common.b.c.PermissionGate groupe) {
        super(table, layout, icon, groupe);

    }

    public TransferHandler getTransferHandler() {
        if (dropHandler == null) {
            dropHandler = new DropHandler(this);
        }
        return dropHandler;
    }

    /*
     * (non-Javadoc)
     * 
     * @see qnext.external.services.file.common.b.d.c#getDragGestureDesc()
     */
    protected String getDragGestureDesc() {
        // The three labels share the Remote_ prefix and end in DGL, DSL and DTL for drag gesture,
        // drag source and drop target.
        return "Remote_DGL";
    }

    /*
     * (non-Javadoc)
     * 
     * @see qnext.external.services.file.common.b.d.c#getDragSorceDesc()
     */
    protected String getDragSorceDesc() {
        return "Remote_DSL";
    }

    /*
     * (non-Javadoc)
     * 
     * @see qnext.external.services.file.common.b.d.c#getDropTargetDesc()
     */
    protected String getDropTargetDesc() {
        return "Remote_DTL";
    }

    /*
     * (non-Javadoc)
     * 
     * @see qnext.external.services.file.common.b.d.c#destroy()
     */
    public void destroy() {
        super.destroy();
    }

    static class DropHandler extends javax.swing.TransferHandler {

        private final RemoteFileTable controller;

        DropHandler(RemoteFileTable controller) {
            this.controller = controller;
        }

        public int getSourceActions(JComponent p1) {
            // COPY is the only source action offered, so no MOVE transfer can start from this
            // table.
            return TransferHandler.COPY;
        }

        public boolean importData(JComponent comp, Transferable support) {
            boolean result = false;
            // There is no PersistentFile branch, so only local file drops do anything; any other
            // data returns false.
            if (FileTransferable.isFileFlavorSupported(support)) {
                File[] files = FileTransferable.getFiles(support);
                // A null file array leaves result false and runs no command.
                if (null != files) {

                    controller.guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_UPLOAD, files);
                    result = true;
                }
            }

            return result;
        }

        public boolean canImport(JComponent comp, DataFlavor[] flavors) {
            // only import file flavors
            boolean result = false;
            // check whether any flavor in the array is a file flavor
            for (int i = 0; i < flavors.length; i++) {
                DataFlavor thisFlavor = flavors[i];
                // There is no break and no transfer-state check: the answer is true if any flavor
                // is a file flavor, and an empty array gives false.
                if (FileTransferable.isFileFlavor(thisFlavor)) {
                    result = true;
                }
            }
            return result;
        }

        protected Transferable createTransferable(JComponent comp) {

            FileTransferable tr = null;
            // CMD_GET_SELECTED_REMOTE_FILES supplies the selected files. When none are selected it returns null,
            // which means no drag starts.
            PersistentFile[] files = (PersistentFile[])controller.guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_GET_SELECTED_REMOTE_FILES, null);
            // A zero-length selection is treated like null, so a drag starts only when at least
            // one file is selected.
            if ((null != files) && (files.length > 0)) {
                tr = new FileTransferable();
                // The files go under persistenFileFlavor, which is the flavor
                // FileTableController's handler reads before it runs CMD_DOWNLOAD.
                tr.addDataObject(TableViewCommon.persistenFileFlavor, files);
            }

            return tr;
        }

    }
}
