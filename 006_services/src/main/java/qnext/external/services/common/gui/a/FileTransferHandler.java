/*
 * Swing TransferHandler that accepts dropped file lists and passes each File to a FileReceiver.
 * canImport looks for the FileListTransferable file-list flavor among the offered flavors, and
 * importData then fetches the list and feeds it to the receiver. As a drag source it offers only
 * copy, and exportDone does nothing.
 */
package qnext.external.services.common.gui.a;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class FileTransferHandler extends TransferHandler
{
    private static final int   dndActionTarget       = DnDConstants.ACTION_COPY;
    private        FileReceiver target;

    public FileTransferHandler(FileReceiver target)
    {
        this.target = target;
    }

    public int getSourceActions(JComponent c)
    {
        return dndActionTarget;
    }

    public boolean importData(JComponent c, Transferable t)
    {

        // canImport is checked again against the actual transferable, so a drop without the
        // file-list flavor returns false before any data is fetched.
        if(true == canImport(c, t.getTransferDataFlavors()))
        {
            try
            {
                importFiles(c, (List) t.getTransferData(qnext.external.services.lib.external.util.d.FileListTransferable.dataFlavorListFile));
                return true;
            }
            catch(Throwable e)
            {
                // Any failure while fetching or adding, such as a list element that is not a File,
                // is logged and reported as false; files already added stay added.
                qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
                return false;
            }
        }

        return false;
    }

    private void importFiles(JComponent c, List files)
    {

        // With no receiver or no list nothing is added and a warning is logged, yet importData
        // still returns true.
        if(null == target
                || null == files)
        {
            qnext.external.services.debug.DebugTrace.traceErr("Cannot perform DND",
                    qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
            return;
        }

        // Files go to the receiver in list order; its boolean result is ignored, so a rejected
        // file neither stops the loop nor changes the return value.
        for(int i = 0; i < files.size(); i++)
        {
            File file = (File) files.get(i);
            target.add(file);
        }
    }

    protected void exportDone(JComponent source, Transferable data, int action)
    {
    }

    public boolean canImport(JComponent c, DataFlavor[] transferFlavors)
    {

        for(int i = 0; i < transferFlavors.length; i++)
        {
            DataFlavor flavor = transferFlavors[i];
            // Only the MIME types are compared, so a flavor of the same type with another
            // representation class also matches; an empty array gives false.
            if(true == flavor.isMimeTypeEqual(qnext.external.services.lib.external.util.d.FileListTransferable.dataFlavorListFile))
            {
                return true;
            }
        }
        return false;
    }
}
