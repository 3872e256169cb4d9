package qnext.external.services.jukebox.client.gui.a;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import qnext.external.services.common.data.Duid;
import qnext.external.services.jukebox.client.gui.KJBClientGui;
import qnext.external.services.jukebox.client.gui.c.ClientGuiActions;
import qnext.external.services.jukebox.common.f.CategoryType;

/**
 * TransferHandler for importing dropped songs into the selected tree node.
 */
public class SongImportHandler
    extends TransferHandler
{
  /** Reference to the KJBClientGui implementation. */
  private KJBClientGui clientGui;

  /**
   * Constructor.
   *
   * @param clientGui Reference to the KJBClientGui implementation.
   */
  public SongImportHandler(KJBClientGui clientGui)
  {
    this.clientGui = clientGui;
  }

  /**
   * Override of TransferHandler.createTransferable(). Always returns null.
   *
   * @param component Ignored.
   * @return Always null.
   */
  protected Transferable createTransferable(JComponent component)
  {
    // Returning null means this handler never starts a drag; it only receives drops.
    return null;
  }

  /**
   * Override of TransferHandler.importData(). Used to add songs to playlists.
   *
   * @param component Ignored.
   * @param transferable Transferable data object (i.e.: the songTypeDataPairs list).
   * @return Boolean true if successful, false otherwise.
   */
  public boolean importData(JComponent component, Transferable transferable)
  {
    List songTypeDataPairs = null;

    try
    {
      // The cast relies on SongTransferable returning a List for this flavor; either caught
      // exception leaves the list null and the drop is refused below.
      songTypeDataPairs = (List)transferable.getTransferData(SongTransferable.dataFlavorSongList);
    }
    catch (UnsupportedFlavorException ufe)
    {
      ufe.printStackTrace();
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
    }

    // Null covers both a failed extraction and a transferable that carried no list.
    if (null == songTypeDataPairs)
    {
      return false;
    }

    ClientGuiActions guiListener = (ClientGuiActions)clientGui.getSkinLayout().getApplicationCallback().getGuiListener();
    Duid 
      selectedTreeDuid = clientGui.getSelectedTreeDuid();
    CategoryType 
      selectedTreeCategory = clientGui.getSelectedTreeCategory();

    // Only three tree categories accept songs; any other selection still falls through to return
    // true, so the drop is reported as taken even though nothing is added.
    if (CategoryType.NOW_PLAYING == selectedTreeCategory)
    {
      guiListener.performAddToNowPlaying(songTypeDataPairs);
    }
    else if (CategoryType.PLAYLIST_CONTAINER == selectedTreeCategory)
    {
      // Dropping on the container starts a new playlist, so the selected duid is not needed here.
      guiListener.performAddToNewPlaylist(songTypeDataPairs);
    }
    else if (CategoryType.PLAYLIST_INSTANCE == selectedTreeCategory)
    {
      // Only an existing playlist needs the selected duid to know where the songs go.
      guiListener.performAddToExistingPlaylist(songTypeDataPairs, selectedTreeDuid);
    }

    return true;
  }

  /**
   * Override of TransferHandler.canImport(). Determines if the song list
   * data flavor is offered.
   *
   * @param component Ignored.
   * @param transferDataFlavors Array of data flavor types.
   * @return Boolean true if the song list flavor is offered, false otherwise.
   */
  public boolean canImport(JComponent component, DataFlavor[] transferDataFlavors)
  {
    // Accepts the drop if any offered flavor equals the song list flavor; order and other flavors
    // do not matter.
    for (int i=0; i < transferDataFlavors.length; i++)
    {
      if (SongTransferable.dataFlavorSongList.equals(transferDataFlavors[i]))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Override of TransferHandler.getSourceActions(). Copy and move actions supported.
   *
   * @param component Ignored.
   * @return Copy and move actions (TransferHandler.COPY_OR_MOVE).
   */
  public int getSourceActions(JComponent component)
  {
    return TransferHandler.COPY_OR_MOVE;
  }
}
