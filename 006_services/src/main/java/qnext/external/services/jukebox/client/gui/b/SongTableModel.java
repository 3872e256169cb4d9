/*
 * Table model for song rows: it takes its columns from SongRow, starts sorted by title ascending,
 * and turns plain song fields into a SongRow for insertion or replacement at a given row index.
 */
package qnext.external.services.jukebox.client.gui.b;

import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.common.gui.table.a.CellTypeMismatchException;
import qnext.external.services.jukebox.client.gui.b.a.AlbumValue;
import qnext.external.services.jukebox.client.gui.b.a.ArtistValue;
import qnext.external.services.jukebox.client.gui.b.a.GenreValue;
import qnext.external.services.jukebox.client.gui.b.a.LengthValue;
import qnext.external.services.jukebox.client.gui.b.a.TitleValue;
import qnext.services.api.SkinAPI;

/**
 * Class qnext.external.services.jukebox.client.gui.b.SongTableModel.
 */
public class SongTableModel
    extends qnext.external.services.common.gui.table.a.MultiTypeTableModel
{
  public SongTableModel(SkinAPI skin)
  {
    // The shared, cached column array from SongRow is copied element by element into this model's
    // own columnInfos list.
    qnext.external.services.common.gui.table.a.ColumnInfo[] songTableColumnInfos = SongRow.getColumnInfos(skin);

    for (int i=0; i<songTableColumnInfos.length; i++)
    {
      columnInfos.add(songTableColumnInfos[i]);
    }

    // Default sort is the title column, ascending; SongRowComparator multiplies its result by -1
    // only when sortAscending is false.
    rowDataComparator = new SongRowComparator();
    rowDataComparator.setSortColumnIndex(SongRow.TITLE_COLUMN_INDEX);
    rowDataComparator.setSortAscending(true);
  }

  public void insertSong(
    String title,
    int    duid,
    String artist,
    String album,
    String genre,
    String length,
    TypeDataPair typeDataPair,
    int    index)
    throws CellTypeMismatchException
  {
    // Wraps each field in its column value type and stores typeDataPair as the row's external
    // data; CellTypeMismatchException can only come from addRow, as no other call here declares
    // it.
    addRow(
      new SongRow(
        new TitleValue(duid, title),
        new ArtistValue(artist),
        new AlbumValue(album),
        new GenreValue(genre),
        new LengthValue(length),
        typeDataPair),
      index);
  }

  public void updateSong(
    String title,
    int    duid,
    String artist,
    String album,
    String genre,
    String length,
    TypeDataPair typeDataPair,
    int    index)
    throws CellTypeMismatchException
  {
    // Builds the row the same way as insertSong, but setRow replaces the row at index instead of
    // inserting one.
    setRow(
      new SongRow(
        new TitleValue(duid, title),
        new ArtistValue(artist),
        new AlbumValue(album),
        new GenreValue(genre),
        new LengthValue(length),
        typeDataPair),
      index);
  }

}
