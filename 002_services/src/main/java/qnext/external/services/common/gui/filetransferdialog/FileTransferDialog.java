/*
 * Concrete transfer dialog with Remove, Pause and View buttons, each acting on the ids of the
 * selected rows through the callbacks. Its mask shows buttons 2, 3 and 4, and photo-sharing mode
 * hides the table's second column. The Pause button is enabled from the model's pausable check, on
 * top of the base selection rules.
 */
package qnext.external.services.common.gui.filetransferdialog;

import com.qnext.skin.SkinException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

import qnext.external.services.common.gui.skin.SkinGuiParams;

public class FileTransferDialog
    extends AbstractFileTransferDialog {

  /**
   * Dialog types passed to jbInit; only PHOTO_SHARING changes the layout.
   */
  public static final int ALL = 0;
  public static final int FILE_TRANSFER = 1;
  public static final int PHOTO_SHARING = 2;

  public FileTransferDialog(SkinGuiParams owner)
      throws SkinException {
    super(owner);
  }

  public boolean jbInit(final FileTransferCallbacks actions, int type) {
    boolean res = super.jbInit(actions);
    // removeColumn takes the column at view index 1 out of the view only; the model keeps its
    // data. ALL and FILE_TRANSFER leave every column.
    if (type == PHOTO_SHARING) {
      TableColumn modeColumn =
          this.fileTransferDialogSkinLayout.getTable().getColumnModel().getColumn(1);
      this.fileTransferDialogSkinLayout.getTable().removeColumn(modeColumn);
    }
    return res;
  }

  /**
   * Entries 2, 3 and 4 are true, which mapButtonsMask turns into showButton calls; initButtons
   * uses the same entries for remove, pause and view visibility.
   */
  protected void initButtonMask() {
    buttonMask[0] = false;
    buttonMask[1] = false;
    buttonMask[2] = true;
    buttonMask[4] = true;
    buttonMask[3] = true;
    buttonMask[5] = false;
  }

  protected void initButtons() {
    this.fileTransferDialogSkinLayout.getRemoveButton().setVisible(this.buttonMask[2]);
    this.fileTransferDialogSkinLayout.getRemoveButton().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        final JTable tbl = fileTransferDialogSkinLayout.getTable();
        // Ids are read before deleteRows, because deleting shifts the row indexes. The callback
        // gets flag true, while hiding the dialog passes false for finished files.
        long[] ids = getTableModel().getIDsFromIndexes(tbl.getSelectedRows());
        if (actions != null && ids != null && ids.length > 0) {
          FileTransferDialog.this.actions.onRemove(ids, true);
        }
        getTableModel().deleteRows(tbl.getSelectedRows());
        if (getTableModel().getRowCount() > 0) {
          // After deletion, the first remaining row is selected if any rows are left.
          tbl.addRowSelectionInterval(0, 0);
        }
      }
    });

    this.fileTransferDialogSkinLayout.getPauseButton().setVisible(this.buttonMask[3]);
    this.fileTransferDialogSkinLayout.getPauseButton().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        long[] ids = getTableModel().getIDsFromIndexes(fileTransferDialogSkinLayout.getTable().getSelectedRows());
        if (actions != null && ids != null && ids.length > 0) {
          FileTransferDialog.this.actions.onPause(ids);
        }
      }
    });

    this.fileTransferDialogSkinLayout.getViewButton().setVisible(this.buttonMask[4]);
    this.fileTransferDialogSkinLayout.getViewButton().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        long[] ids = getTableModel().getIDsFromIndexes(fileTransferDialogSkinLayout.getTable().getSelectedRows());
        if (actions != null && ids != null && ids.length > 0) {
          FileTransferDialog.this.actions.onView(ids);
        }
      }
    });
  }

  /**
   * Adds the Pause rule after the base rules; with nothing selected, isSelectionPausable receives
   * an empty array and decides.
   */
  public void onSelectionChanged() {
    super.onSelectionChanged();
    JTable tbl = this.fileTransferDialogSkinLayout.getTable();
    boolean enabled;
    enabled = getTableModel().isSelectionPausable(tbl.getSelectedRows());
    if (enabled != this.fileTransferDialogSkinLayout.getPauseButton().isEnabled()) {
      this.fileTransferDialogSkinLayout.getPauseButton().setEnabled(enabled);
    }
  }
}
