/*
 * Holds one song's album text as a left-aligned table cell that carries no external data and is
 * drawn by a CurrentSongRenderer wrapped around a BaseCellRenderer.
 */
package qnext.external.services.jukebox.client.gui.b.a;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Class qnext.external.services.jukebox.client.gui.b.a.AlbumValue
 */
public class AlbumValue
    implements qnext.external.services.common.gui.table.a.a.TableValue, qnext.external.services.common.gui.table.a.a.CellAlignment
{
  private String album;

  public AlbumValue(String album)
  {
    this.album = album;
  }

  public String getAlbum()
  {
    return album;
  }

  public void setAlbum(String album)
  {
    this.album = album;
  }

  public String toString()
  {
    return album;
  }

  /**
   * Plain String order; the argument must be an AlbumValue or the cast throws ClassCastException,
   * and both albums must be non-null.
   */
  public int compareTo(qnext.external.services.common.gui.table.a.a.TableValue anyValue)
  {
    return album.compareTo(((AlbumValue)anyValue).album);
  }

  /**
   * The argument is discarded, so getExternalData always returns null.
   */
  public void setExternalData(Object externalData)
  {
    // no externals to set
  }

  public Object getExternalData()
  {
    return null;
  }

  /**
   * Builds a new renderer on every call; nothing is cached.
   */
  public static TableCellRenderer newRenderObject()
  {
    return new qnext.external.services.jukebox.client.gui.b.b.CurrentSongRenderer(new qnext.external.services.common.gui.table.a.b.BaseCellRenderer());
  }

  public int getHorizontalAlignment(JTable table)
  {
    return SwingConstants.LEFT;
  }

  public int getVerticalAlignment(JTable table)
  {
    return -1;
  }
}
