package qnext.external.services.jukebox.client.gui.a;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

/**
 * Data transfer container for a list of selected songs.
 */
public class SongTransferable
    implements Transferable, ClipboardOwner
{
  /** Data flavor for a list of songs. */
  public static final DataFlavor dataFlavorSongList =
    new DataFlavor("application/x-java-list-song;class=java.util.List", null);

  /** Array of valid DataFlavors for SongTypeDataPairs */
  private static final DataFlavor[] 
    arrayFlavor = 
    {
      SongTransferable.dataFlavorSongList
    };

  /** List of SongTypeDataPair objects to be transferred. */
  private List songTypeDataPairs = null;


  /**
   * Constructor.
   *
   * @param songTypeDataPairs List of SongTypeDataPair objects to be transferred.
   */
  public SongTransferable(List songTypeDataPairs)
  {
    this.songTypeDataPairs = songTypeDataPairs;
  }

  /**
   * Override of Transferable.getTransferDataFlavors().
   *
   * @return DataFlavor array of supported data flavors.
   */
  public DataFlavor[] getTransferDataFlavors()
  {
    // Hands out a clone so callers cannot change the shared static flavor array.
    return arrayFlavor.clone();
  }

  /**
   * Override of Transferable.isDataFlavorSupported().
   *
   * @param dataFlavor Data flavor to test.
   * @return Boolean true if supported, false otherwise.
   */
  public boolean isDataFlavorSupported(DataFlavor dataFlavor)
  {
    for (int i=0; i < arrayFlavor.length; i++)
    {
      // Throws NullPointerException on a null flavor, since equals is called on the argument.
      if (dataFlavor.equals(arrayFlavor[i]))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Override of Transferable.getTransferData().
   *
   * @param dataFlavor The flavor of data to be returned;
   * @return The list of SongTypeDataPair objects.
   * @throws UnsupportedFlavorException if the data flavor does not match SongTransferable dataFlavor.
   */
  public Object getTransferData(DataFlavor dataFlavor)
    throws UnsupportedFlavorException, IOException
  {
    // Only the song list flavor is served; the list is returned as held, not copied, so the
    // receiver sees later changes to it.
    if (dataFlavor.equals(dataFlavorSongList))
    {
      // May be null if the transferable was built with null; SongImportHandler then refuses the
      // drop.
      return songTypeDataPairs;
    }
    else
    {
      throw new UnsupportedFlavorException(dataFlavor);
    }
  }

  /**
   * Override of ClipboardOwner.lostOwnership(). Does nothing.
   *
   * @param clipboard Ignored.
   * @param contents Ignored.
   */
  public void lostOwnership(Clipboard clipboard, Transferable contents)
  {
  }

  /**
   * Accessor for transfer data.
   *
   * @return List of SongTypeDataPair objects.
   */
  public List getSongTypeDataPairs()
  {
    return songTypeDataPairs;
  }
}
