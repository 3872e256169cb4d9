/*
 * Holds one song's artist text as a left-aligned table cell that carries no external data and is
 * drawn by a CurrentSongRenderer wrapped around a BaseCellRenderer.
 */
package qnext.external.services.jukebox.client.gui.b.a;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Class qnext.external.services.jukebox.client.gui.b.a.ArtistValue
 */
public class ArtistValue
    implements qnext.external.services.common.gui.table.a.a.TableValue, qnext.external.services.common.gui.table.a.a.CellAlignment
{
  private String artist;

  public ArtistValue(String artist)
  {
    this.artist = artist;
  }

  public String getArtist()
  {
    return artist;
  }

  public void setArtist(String artist)
  {
    this.artist = artist;
  }

  public String toString()
  {
    return artist;
  }

  /**
   * Plain String order; the argument must be an ArtistValue or the cast throws ClassCastException,
   * and both artists must be non-null.
   */
  public int compareTo(qnext.external.services.common.gui.table.a.a.TableValue anyValue)
  {
    return artist.compareTo(((ArtistValue)anyValue).artist);
  }

  /**
   * The argument is discarded, so getExternalData always returns null.
   */
  public void setExternalData(Object externalData)
  {
    // no externals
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
