/*
 * Fixed set of eleven category kinds for tree nodes, with lookups from a node's CategoryName
 * property to a kind and from a kind to a tree icon. The private constructor makes the constants
 * the only instances, so kinds are compared with ==. Two tables answer different questions for the
 * same name. The instance table gives the kind of the node itself, and the container table gives
 * the kind the node lists. For example, "Genre" yields GENRE_INSTANCE as an instance and
 * ARTIST_CONTAINER as a container. Search results nodes are recognized by their Tuid rather than
 * by name.
 */
package qnext.external.services.jukebox.common.f;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import qnext.external.services.common.data.c.PropertyPosition;
import qnext.external.services.common.data.Tuid;
import qnext.external.services.jukebox.client.gui.c.JukeboxSkin;

public class CategoryType {

  public final static CategoryType SONG_CONTAINER = new CategoryType();

  public final static CategoryType PLAYLIST_CONTAINER = new CategoryType();

  public final static CategoryType PLAYLIST_INSTANCE = new CategoryType();

  public final static CategoryType NOW_PLAYING = new CategoryType();

  public final static CategoryType SEARCH_RESULTS = new CategoryType();

  public final static CategoryType GENRE_CONTAINER = new CategoryType();

  public final static CategoryType GENRE_INSTANCE = new CategoryType();

  public final static CategoryType ARTIST_CONTAINER = new CategoryType();

  public final static CategoryType ARTIST_INSTANCE = new CategoryType();

  public final static CategoryType ALBUM_CONTAINER = new CategoryType();

  public final static CategoryType ALBUM_INSTANCE = new CategoryType();

  private final static Map containerTypeMap = new HashMap();

  private final static Map instanceTypeMap = new HashMap();

  static {
    // Container kinds: playlist, now playing, search results and album nodes list songs, a genre
    // lists artists and an artist lists albums. The List names map to the container kind of their
    // own family.
    containerTypeMap.put("ListPlaylist", PLAYLIST_CONTAINER);
    containerTypeMap.put("Playlist", SONG_CONTAINER);
    containerTypeMap.put("NowPlaying", SONG_CONTAINER);
    containerTypeMap.put("SearchResults", SONG_CONTAINER);
    containerTypeMap.put("ListGenre", GENRE_CONTAINER);
    containerTypeMap.put("Genre", ARTIST_CONTAINER);
    containerTypeMap.put("ListArtist", ARTIST_CONTAINER);
    containerTypeMap.put("Artist", ALBUM_CONTAINER);
    containerTypeMap.put("ListAlbum", ALBUM_CONTAINER);
    containerTypeMap.put("Album", SONG_CONTAINER);

    // Instance kinds: each name maps to its own family's instance kind, and the List names map to
    // that family's container kind.
    instanceTypeMap.put("ListPlaylist", PLAYLIST_CONTAINER);
    instanceTypeMap.put("Playlist", PLAYLIST_INSTANCE);
    instanceTypeMap.put("NowPlaying", NOW_PLAYING);
    instanceTypeMap.put("SearchResults", SEARCH_RESULTS);
    instanceTypeMap.put("ListGenre", GENRE_CONTAINER);
    instanceTypeMap.put("Genre", GENRE_INSTANCE);
    instanceTypeMap.put("ListArtist", ARTIST_CONTAINER);
    instanceTypeMap.put("Artist", ARTIST_INSTANCE);
    instanceTypeMap.put("ListAlbum", ALBUM_CONTAINER);
    instanceTypeMap.put("Album", ALBUM_INSTANCE);
  }

  private CategoryType() {
  }

  /**
   * Shared lookup for both tables. A null node gives null, and a node whose Tuid equals
   * SearchResultsNode.TUID is looked up as "SearchResults". Any other node uses its CategoryName
   * property, and a missing or unknown name gives null.
   */
  private static CategoryType getType(PropertyPosition vcnode, Map typeMap) {
    if (null == vcnode) {
      return null;
    }

    Tuid tuid = vcnode.getTypeDataPair().getTuid();
    String categoryName;
    if ((null == tuid) || (false == qnext.external.services.common.data.treemodel.SearchResultsNode.TUID.equals(tuid))) {
      categoryName = vcnode.getProperty().get("CategoryName");
    } else {
      categoryName = "SearchResults";
    }

    if (null != categoryName) {
      return (CategoryType) typeMap.get(categoryName);
    }

    return null;
  }

  /**
   * Search results nodes are answered directly; any other node goes through the instance table.
   */
  public static CategoryType getInstanceType(PropertyPosition vcnode) {
    if (null == vcnode) {
      return null;
    }

    Tuid tuid = vcnode.getTypeDataPair().getTuid();
    if (true == qnext.external.services.common.data.treemodel.SearchResultsNode.TUID.equals(tuid)) {
      return SEARCH_RESULTS;
    } else {
      return getType(vcnode, instanceTypeMap);
    }
  }

  /**
   * A search results node yields SONG_CONTAINER through the "SearchResults" entry.
   */
  public static CategoryType getContainerType(PropertyPosition vcnode) {
    return getType(vcnode, containerTypeMap);
  }

  /**
   * Picks the icon from the instance kind, so a family's instance and container kinds share one
   * icon. A null node or an unrecognized name returns null; in every other case icons must not be
   * null.
   */
  public static ImageIcon getCategoryIcon(PropertyPosition vcnode, JukeboxSkin icons) {
    if (null == vcnode) {
      return null;
    }
    CategoryType nodeType = getInstanceType(vcnode);
    if ((CategoryType.PLAYLIST_INSTANCE == nodeType) || (CategoryType.PLAYLIST_CONTAINER == nodeType)) {
      return icons.getTreePlaylistIcon();
    }

    if (CategoryType.NOW_PLAYING == nodeType) {
      return icons.getTreePlayingNowIcon();
    }

    if (CategoryType.SEARCH_RESULTS == nodeType) {
      return icons.getTreeSearchIcon();
    }

    if ((CategoryType.GENRE_INSTANCE == nodeType) || (CategoryType.GENRE_CONTAINER == nodeType)) {
      return icons.getTreeGenreIcon();
    }

    if ((CategoryType.ARTIST_INSTANCE == nodeType) || (CategoryType.ARTIST_CONTAINER == nodeType)) {
      return icons.getTreeArtistIcon();
    }

    if ((CategoryType.ALBUM_INSTANCE == nodeType) || (CategoryType.ALBUM_CONTAINER == nodeType)) {
      return icons.getTreeAlbumIcon();
    }

    return null;
  }
}
