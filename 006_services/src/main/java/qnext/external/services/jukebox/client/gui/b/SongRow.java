/*
 * Describes one song as a table row of five cells (title, artist, album, genre and length) plus an
 * external data object, and supplies the matching column descriptions. The constructor's add order
 * must agree with the column index constants, because SongRowComparator reads cells back with
 * row.get(index) and casts them to the type expected there. getColumnInfos builds the localized
 * headers once and hands the same array to every caller.
 */
package qnext.external.services.jukebox.client.gui.b;

import qnext.external.services.common.gui.table.a.a.IconTextCell;
import qnext.external.services.jukebox.client.gui.b.a.AlbumValue;
import qnext.external.services.jukebox.client.gui.b.a.ArtistValue;
import qnext.external.services.jukebox.client.gui.b.a.GenreValue;
import qnext.external.services.jukebox.client.gui.b.a.LengthValue;
import qnext.external.services.jukebox.client.gui.b.a.TitleValue;
import qnext.services.api.SkinAPI;

/**
 * Class qnext.external.services.jukebox.client.gui.b.SongRow.
 */
public class SongRow
    extends qnext.external.services.common.gui.table.a.RowData
{
  /**
   * The title slot takes any IconTextCell, although the column is declared with the TitleValue
   * class.
   */
  public SongRow(
    IconTextCell titleData,
    ArtistValue      artistData,
    AlbumValue       albumData,
    GenreValue       genreData,
    LengthValue      lengthData,
    Object           externalData)
  {
    // SongTableModel passes the song's TypeDataPair here.
    super(externalData);

    // Appended in column order: title lands at index 0, artist at 1 and so on up to length at 4,
    // and reordering these calls breaks the casts in SongRowComparator.
    add(titleData);
    add(artistData);
    add(albumData);
    add(genreData);
    add(lengthData);
  }

  public static final int TITLE_COLUMN_INDEX  = 0;
  public static final int ARTIST_COLUMN_INDEX = 1;
  public static final int ALBUM_COLUMN_INDEX  = 2;
  public static final int GENRE_COLUMN_INDEX  = 3;
  public static final int LENGTH_COLUMN_INDEX = 4;

  /**
   * Built on the first getColumnInfos call and never rebuilt afterwards.
   */
  private static qnext.external.services.common.gui.table.a.ColumnInfo[] columnInfo = null;

  /**
   * Each class is taken from a throwaway instance; the value constructors only store their
   * argument, so passing null is harmless here.
   */
  private static final Class titleTypeClass  = (new TitleValue()).getClass();
  private static final Class artistTypeClass = (new ArtistValue(null)).getClass();
  private static final Class albumTypeClass  = (new AlbumValue (null)).getClass();
  private static final Class genreTypeClass  = (new GenreValue (null)).getClass();
  private static final Class lengthTypeClass = (new LengthValue(null)).getClass();

  public static qnext.external.services.common.gui.table.a.ColumnInfo[] getColumnInfos(SkinAPI skin)
  {
    // Only the first caller's skin is used to look up the header names, so later calls with
    // another skin still get the first set.
    if (columnInfo == null)
    {
      String
        titleColumnName = qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStringResource(skin,
          qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CLNT_COLUMN_TITLE),
        artistColumnName = qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStringResource(skin,
          qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CLNT_COLUMN_ARTIST),
        albumColumnName = qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStringResource(skin,
          qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CLNT_COLUMN_ALBUM),
        genreColumnName = qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStringResource(skin,
          qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CLNT_COLUMN_GENRE),
        lengthColumnName = qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStringResource(skin,
          qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CLNT_COLUMN_LENGTH);

      columnInfo = new qnext.external.services.common.gui.table.a.ColumnInfo[5];
      columnInfo[TITLE_COLUMN_INDEX]  = new qnext.external.services.common.gui.table.a.ColumnInfo(titleColumnName, titleTypeClass);
      columnInfo[ARTIST_COLUMN_INDEX] = new qnext.external.services.common.gui.table.a.ColumnInfo(artistColumnName, artistTypeClass);
      columnInfo[ALBUM_COLUMN_INDEX]  = new qnext.external.services.common.gui.table.a.ColumnInfo(albumColumnName, albumTypeClass);
      columnInfo[GENRE_COLUMN_INDEX]  = new qnext.external.services.common.gui.table.a.ColumnInfo(genreColumnName, genreTypeClass);
      columnInfo[LENGTH_COLUMN_INDEX] = new qnext.external.services.common.gui.table.a.ColumnInfo(lengthColumnName, lengthTypeClass);
    }
    return columnInfo;
  }
}
