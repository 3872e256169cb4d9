package qnext.external.services.jukebox.client.gui.a;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import qnext.external.services.jukebox.client.gui.KJBClientGui;

/**
 * Drag source for the song table: builds the transferable from the current selection and refuses
 * all drops.
 */
public class SongExportHandler extends TransferHandler
{
  private KJBClientGui clientGui;

  public SongExportHandler(KJBClientGui clientGui)
  {
    this.clientGui = clientGui;
  }

  /**
   * @see javax.swing.TransferHandler#createTransferable(JComponent)
   *
   * Returns a SongTransferable object wrapping a List of a TypeDataPairs.
   *
   * @param component the component 
   * @return a Transferable object
   */
  protected Transferable createTransferable(JComponent component)
  {
    // The selection is read when the drag starts, so later selection changes do not alter what is
    // dropped.
    List typeDataPairs = clientGui.getSelectedSongs();
    return new SongTransferable(typeDataPairs);
  }


  public boolean importData(JComponent component, Transferable transferable)
  {
    return false;
  }

  /**
   * Always false, so this component never accepts a drop, including its own songs.
   */
  public boolean canImport(JComponent component, DataFlavor[] transferDataFlavors)
  {
    return false;
  }

  /**
   * We only support the copy and move operations for this component.
   * 
   * @param component the component
   * @return the actions supported by this component
   */
  public int getSourceActions(JComponent component)
  {
    return TransferHandler.COPY_OR_MOVE;
  }

}
