package qnext.external.services.common.gui.filetransferdialog;

/**
 * Callbacks from the dialog to its owner; ids are transfer ids taken from the table model.
 */
public interface FileTransferCallbacks {
  /**
   * ids may name several transfers at once; flag is passed through as the dialog gives it.
   */
  public void onRemove(long[] ids, boolean flag);

  public void onPause(long[] ids);

  public void onView(long[] ids);

  public void onClose();
}
