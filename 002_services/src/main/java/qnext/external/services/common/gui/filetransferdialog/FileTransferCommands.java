package qnext.external.services.common.gui.filetransferdialog;

import qnext.external.services.common.gui.skin.i;

/**
 * Commands the dialog can receive; the base dialog implements each as a no-op.
 */
public interface FileTransferCommands
    extends i {
  public void performAdd();

  public void performAccept();

  public void performPause();

  public void performRemove();

  public void performView();

  public void performAutoAccept();

  public void performClose();
}
