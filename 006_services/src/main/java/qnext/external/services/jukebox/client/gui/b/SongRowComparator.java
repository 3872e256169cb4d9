package qnext.external.services.jukebox.client.gui.b;

import qnext.external.services.common.gui.table.a.a.IconTextCell;
import qnext.external.services.common.gui.table.b.ColumnComparator;
import qnext.external.services.jukebox.client.gui.b.a.AlbumValue;
import qnext.external.services.jukebox.client.gui.b.a.ArtistValue;
import qnext.external.services.jukebox.client.gui.b.a.GenreValue;
import qnext.external.services.jukebox.client.gui.b.a.LengthValue;

/**
 * Class qnext.external.services.jukebox.client.gui.b.SongRowComparator.
 */
public class SongRowComparator
    extends ColumnComparator
{
  /**
   * Compares the two objects for order.  Returns a negative, zero or
   * positive integer as the first object is less than, equal to, or
   * greater than the second.
   *
   * @param o1 First object to be compared.
   * @param o2 Second object to be compared.
   * @return An integer result set by the sort column index.
   */
  public int compare(
    Object o1,
    Object o2)
  {
    SongRow row1 = (SongRow)o1;
    SongRow row2 = (SongRow)o2;

    int compareInt = 0;

    // Descending order is produced by negating the result, so the per-column comparisons
    // themselves always compare ascending.
    int sortModifier = (sortAscending ? 1 : -1);

    // An index that matches no column leaves compareInt at 0, so every row compares equal and the
    // order is left to the sort.
    switch(sortColumnIndex)
    {
      case SongRow.TITLE_COLUMN_INDEX :
        compareInt = compareTitles(row1, row2);
        break;

      case SongRow.ARTIST_COLUMN_INDEX :
        compareInt = compareArtists(row1, row2);
        break;

      case SongRow.ALBUM_COLUMN_INDEX :
        compareInt = compareAlbums(row1, row2);
        break;

      case SongRow.GENRE_COLUMN_INDEX :
        compareInt = compareGenres(row1, row2);
        break;

      case SongRow.LENGTH_COLUMN_INDEX :
        compareInt = compareLengths(row1, row2);
        break;
    }

    return compareInt * sortModifier;
  }

  private int compareTitles(
    SongRow row1,
    SongRow row2)
  {
    IconTextCell 
      firstColumn = (IconTextCell)row1.get(SongRow.TITLE_COLUMN_INDEX),
      secondColumn = (IconTextCell)row2.get(SongRow.TITLE_COLUMN_INDEX);

    // Title compares by content only; two songs with the same title and different duids compare
    // equal.
    return firstColumn.getContent().compareTo(secondColumn.getContent());
  }

  private int compareArtists(
    SongRow row1,
    SongRow row2)
  {
    ArtistValue 
      firstColumn = (ArtistValue)row1.get(SongRow.ARTIST_COLUMN_INDEX),
      secondColumn = (ArtistValue)row2.get(SongRow.ARTIST_COLUMN_INDEX);

    // A null artist in the first row throws NullPointerException here; the same holds for album,
    // genre and length below.
    return firstColumn.getArtist().compareTo(secondColumn.getArtist());
  }

  private int compareAlbums(
    SongRow row1,
    SongRow row2)
  {
    AlbumValue 
      firstColumn = (AlbumValue)row1.get(SongRow.ALBUM_COLUMN_INDEX),
      secondColumn = (AlbumValue)row2.get(SongRow.ALBUM_COLUMN_INDEX);

    return firstColumn.getAlbum().compareTo(secondColumn.getAlbum());
  }

  private int compareGenres(
    SongRow row1,
    SongRow row2)
  {
    GenreValue 
      firstColumn = (GenreValue)row1.get(SongRow.GENRE_COLUMN_INDEX),
      secondColumn = (GenreValue)row2.get(SongRow.GENRE_COLUMN_INDEX);

    return firstColumn.getGenre().compareTo(secondColumn.getGenre());
  }

  private int compareLengths(
    SongRow row1,
    SongRow row2)
  {
    LengthValue 
      firstColumn = (LengthValue)row1.get(SongRow.LENGTH_COLUMN_INDEX),
      secondColumn = (LengthValue)row2.get(SongRow.LENGTH_COLUMN_INDEX);

    // Length is compared as a string, shorter text first, so "9:00" sorts before "10:00".
    String
      firstLength = firstColumn.getLength(),
      secondLength = secondColumn.getLength();

    if(firstLength.length() != secondLength.length())
    {
      return firstLength.length() - secondLength.length();
    }

    return firstLength.compareTo(secondLength);
  }
}
