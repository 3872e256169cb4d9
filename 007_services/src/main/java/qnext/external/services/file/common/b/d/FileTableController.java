/*
 * Sets up a file table for multi-row selection, a styled header with sort-aware header rendering,
 * and drag-and-drop, then keeps the header colour in step with setSelect and setUnselect. All
 * setup happens once in the constructor. The transfer handler is built first; then common()
 * configures selection and the header and calls addBehavior(), which installs the header renderer,
 * the header click listener, a key listener and, for a LiveSkin, a focus listener. The shared
 * GuiCommands object is the only route to file work: drops call CMD_UPLOAD or CMD_DOWNLOAD, and
 * drop acceptance asks CMD_RETURN_STATE_TRANSFER.
 */
package qnext.external.services.file.common.b.d;

import com.qnext.skin.InstanceTable;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import qnext.external.services.common.gui.skin.AbstractFileListLayout;
import qnext.external.services.file.common.b.LayoutConstants;
import qnext.external.services.file.common.io.PersistentFile;

public class FileTableController implements qnext.external.services.lib.external.util.e.Destroyable {

    AbstractFileListLayout skinLayout;
    /**
     * Reached by the nested handlers through their controller reference to run the upload,
     * download and transfer-state commands.
     */
    qnext.external.services.file.client.logic.GuiCommands guiCommands;
    private InstanceTable contentPane = null;
    HeaderListener headerListener;
    FileTransferHandler transferHandler;

    public FileTableController(AbstractFileListLayout skinLayout, qnext.external.services.file.client.logic.GuiCommands guiCommands,
            InstanceTable contentPane) {
        this.skinLayout = skinLayout;
        this.guiCommands = guiCommands;
        this.contentPane = contentPane;
        this.transferHandler = new FileTransferHandler(this);
        common();
    }

    private void common() {

        contentPane.setRowSelectionAllowed(true);
        contentPane.setColumnSelectionAllowed(false);
        // Several separate row ranges can be selected at once, and with column selection off a
        // click always selects whole rows.
        contentPane.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        JTableHeader header = contentPane.getTableHeader();
        header.setFont(skinLayout.getDefaultFont());
        header.setBackground(LayoutConstants.bgColor);
        addBehavior();

        // Columns stay in fixed positions, and the header listener still maps view indices to
        // model indices on each click.
        contentPane.getTableHeader().setReorderingAllowed(false);
    }

    private void addBehavior() {
        qnext.external.services.common.gui.table.SortHeaderRenderer headRenderer = new qnext.external.services.common.gui.table.SortHeaderRenderer(
                skinLayout);

        TableColumnModel model = contentPane.getColumnModel();
        // Only the columns in the model at construction get the shared renderer; columns added
        // later do not get this renderer.
        for (int i = 0; i < model.getColumnCount(); i++) {
            TableColumn column = model.getColumn(i);
            column.setHeaderRenderer(headRenderer);
        }

        // The listener gets the same renderer instance, so marking a column pressed or selected
        // there changes how the header cells paint.
        headerListener = new HeaderListener(this, contentPane.getTableHeader(), headRenderer);
        contentPane.getTableHeader().addMouseListener(headerListener);

        KeyListener listener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Every key press in the table goes to the skin's accelerator manager, so its
                // shortcuts act while the table has focus.
                skinLayout.getAcceleratorManager().processKeyEvent(e);
            }

        };

        contentPane.addKeyListener(listener);
        // The selection focus listener is added only when the skin is a LiveSkin, because
        // SelectionFocusListener takes that type.
        if (skinLayout instanceof qnext.external.services.file.client.gui.a.LiveSkin) {
            contentPane.addFocusListener(new SelectionFocusListener((qnext.external.services.file.client.gui.a.LiveSkin)skinLayout, contentPane));
        }
    }

    /**
     * @return FileTransferHandler
     */
    public TransferHandler getTransferHandler() {
        return transferHandler;
    }

    /**
     * Drop handler for the table: it uploads dropped local files, downloads dropped PersistentFile
     * arrays, and offers COPY as its only source action.
     */
    private static class FileTransferHandler extends javax.swing.TransferHandler {

        private final FileTableController controller;
        qnext.external.services.lib.external.util.FileTransferable transferable;

        public FileTransferHandler(FileTableController controller) {
            this.controller = controller;
            // This FileTransferable holds no data; it is registered with persistenFileFlavor and a
            // null object only so that canImport can ask whether a flavor is supported.
            transferable = new qnext.external.services.lib.external.util.FileTransferable();
            transferable.addDataObject(TableViewCommon.persistenFileFlavor, null);
        }

        @Override
        public int getSourceActions(JComponent p1) {
            return TransferHandler.COPY;
        }

        /**
         * Importing the Dropped Files
         * 
         * @param support :the info relating to the transfer
         * @return whether or not the import was successful
         */
        public boolean importData(JComponent comp, Transferable support) {
            // import the dropped files by invoking the command
            boolean result = false;
            try {
                // Local files take priority: if the transfer carries a file flavor, the upload
                // branch runs and the PersistentFile branch is skipped.
                if (qnext.external.services.lib.external.util.FileTransferable.isFileFlavorSupported(support)) {
                    File[] files = qnext.external.services.lib.external.util.FileTransferable.getFiles(support);
                    // A null file array leaves result false and runs no command.
                    if (files != null) {

                        // CMD_UPLOAD receives the dropped local files.
                        controller.guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_UPLOAD, files);
                        result = true;
                    }
                } else {
                    // Non-file drops are read as PersistentFile arrays and passed to CMD_DOWNLOAD;
                    // result stays false even when that command runs.
                    Object obj = support.getTransferData(TableViewCommon.persistenFileFlavor);
                    if (obj != null && obj instanceof PersistentFile[]) {
                        controller.guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_DOWNLOAD, obj);
                    }
                }
            } catch (Throwable th) {
                // Any failure, including an unsupported flavor or an exception from the command,
                // is logged and the current result is returned, so an upload that throws inside
                // executeCmd returns false.
                qnext.external.services.debug.DebugTrace.traceErr(th, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
            }
            return result;
        }

        public boolean canImport(JComponent comp, DataFlavor[] flavors) {
            // import file flavors and the persistent file flavor
            boolean result = false;
            // check the first flavor in the array that is supported
            for (int i = 0; i < flavors.length; i++) {
                // Only the first flavor that is either a file flavor or persistenFileFlavor
                // decides the answer; an array with no match, including an empty one, returns
                // false without running any command.
                DataFlavor thisFlavor = flavors[i];
                // if the flavor is fileFlavor or if the flavor list is supported
                if (qnext.external.services.lib.external.util.FileTransferable.isFileFlavor(thisFlavor)
                        || transferable.isDataFlavorSupported(thisFlavor)) {
                    // accept unless the table is read only

                    Integer prop = (Integer)(controller.guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_RETURN_STATE_TRANSFER, null));
                    // If CMD_RETURN_STATE_TRANSFER returns null, the drop is refused.
                    if (null != prop) {

                        int property = prop.intValue();
                        // Bitmask test. If the property has the STATE_DISABLED bit set along with
                        // other bits, the AND still equals STATE_DISABLED and the drop is refused;
                        // any value without that bit is accepted.
                        if ((property & qnext.external.services.file.client.logic.TransferStateFlags.STATE_DISABLED) == qnext.external.services.file.client.logic.TransferStateFlags.STATE_DISABLED) {
                            result = false;
                        } else {
                            result = true;
                        }

                    }

                    // Stopping at the first matching flavor means the transfer-state command runs
                    // at most once per call.
                    break;
                }
            }
            return result;
        }
    }

    public void clearSelection() {
        contentPane.clearSelection();
    }

    /*
     * (non-Javadoc)
     * 
     * @see qnext.external.services.lib.external.util.e.a#setSelect()
     */
    public void setSelect() {
        // The header colour marks the table as selected; setUnselect restores bgColor, the same
        // colour common() sets.
        contentPane.getTableHeader().setBackground(LayoutConstants.selectedBgColor);
    }

    /*
     * (non-Javadoc)
     * 
     * @see qnext.external.services.lib.external.util.e.a#setUnselect()
     */
    public void setUnselect() {
        contentPane.getTableHeader().setBackground(LayoutConstants.bgColor);
    }

    public void destroy() {
    }

    /**
     * Tracks left clicks on the header and marks the clicked column on the shared renderer; it
     * does not reorder any rows itself.
     */
    protected static class HeaderListener extends MouseAdapter {

        private final FileTableController controller;
        private JTableHeader header;
        private qnext.external.services.common.gui.table.SortHeaderRenderer renderer;

        public HeaderListener(FileTableController controller, JTableHeader inHeader,
                qnext.external.services.common.gui.table.SortHeaderRenderer inRenderer) {
            this.controller = controller;
            header = inHeader;
            renderer = inRenderer;
        }

        public void reset() {
            // -1 means no column, so both markers are cleared before the renderer's own reset.
            renderer.setPressedColumn(-1);
            renderer.setSelectedColumn(-1);
            renderer.reset();

        }

        public void mouseClicked(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                // The east-west resize cursor shows while the pointer is on a column border, so
                // such a click belongs to a resize and is ignored.
                if (header.getCursor().getType() == Cursor.E_RESIZE_CURSOR) {
                    return;
                }

                int col = header.columnAtPoint(e.getPoint());
                // The view index is converted to a model index so the marker follows the
                // underlying column. A click past the last column gives -1 from columnAtPoint,
                // which convertColumnIndexToModel returns unchanged, so both markers are cleared.
                int sortCol = header.getTable().convertColumnIndexToModel(col);
                renderer.setPressedColumn(sortCol);
                renderer.setSelectedColumn(sortCol);

                header.repaint();
            }
        }
    }
}
