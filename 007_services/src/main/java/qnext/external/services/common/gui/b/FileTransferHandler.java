/*
 * Accepts drops of file lists and hands each dropped File to a FileReceiver. canImport looks for
 * the file-list flavor among those offered, and importData then reads the list and passes its
 * files to the receiver in list order. As a drag source it offers copy only, and it does nothing
 * after an export.
 */
package qnext.external.services.common.gui.b;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class FileTransferHandler extends TransferHandler  {

  private static final int dndActionTarget = TransferHandler.COPY;
  
  // Recipient for dropped files
  private FileReceiver target;
  
  public FileTransferHandler(FileReceiver recipient) {
    super();
    target = recipient;
  }
  
  @Override
  public int getSourceActions(JComponent c) {
    return dndActionTarget;
  }
  
  @Override
  public boolean importData(JComponent comp, Transferable t) {
    boolean result = false;
    
    // Returns true only if the list was read and passed on. Any Throwable, including a failed
    // cast, is logged at ERROR level and gives false.
    if (canImport(comp, t.getTransferDataFlavors())) {
      try {
        List fileList = (List)t.getTransferData(qnext.external.services.lib.external.util.d.FileListTransferable.dataFlavorListFile);
        importFiles(comp, fileList);
        result = true;
      } catch (Throwable t1) {
        qnext.external.services.debug.DebugTrace.traceErr(t1, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
      }
    }
    
    return result;
  }
  
  private void importFiles(JComponent comp, List fileList) {
    // If the receiver or the list is null, only a warning is logged, and importData still returns
    // true.
    if (null != target && null != fileList) {
      for (int i = 0; i < fileList.size(); i++) {
        File f = (File)fileList.get(i);
        // The boolean that add returns is not checked, so a refused file does not change the
        // result.
        target.add(f);
      }
    } else {
      qnext.external.services.debug.DebugTrace.traceErr("Cannot perform DND", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
    }
  }
  
  @Override
  protected void exportDone(JComponent source, Transferable data, int action) {
    // NO-Op
  }
  
  @Override
  public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
    for (int i = 0; i < transferFlavors.length; i++) {
      // The flavors are compared by MIME type only, and an empty array gives false.
      if (transferFlavors[i].isMimeTypeEqual(qnext.external.services.lib.external.util.d.FileListTransferable.dataFlavorListFile)) {
        return true;
      }
    }
    return false;
  }

}
