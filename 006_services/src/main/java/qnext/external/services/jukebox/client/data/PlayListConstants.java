/*
 * Tag and attribute names shared by PlayList when writing and KJBPlayLists when reading playlist
 * XML.
 */
package qnext.external.services.jukebox.client.data;

public interface PlayListConstants { 

    String PLAYLISTS_OBJ_ATTR        = "PlayLists";
    String PLAYLISTS_ATTR_NAME       = "PlayListName";
    
    String PLAYLISTS_SONG_ATTR_NAME  = "Song";
    
    String PLAYLISTS_SONG_ATTR_DUID  = "SongDuid";
}
