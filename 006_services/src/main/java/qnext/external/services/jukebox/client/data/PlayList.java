/*
 * Pairs a playlist name with a list of song duids and writes itself as XML. The constructor keeps
 * the given list itself rather than a copy, so edits that KJBPlayLists makes through getSongsDuids
 * show up in the next buildXml.
 */
package qnext.external.services.jukebox.client.data;

import java.util.List;

import org.w3c.dom.Element;

import qnext.external.services.common.data.Duid;
import qnext.external.services.debug.DebugTrace;
import allero.util.KXmlBuilder;

public class PlayList implements allero.util.IXmlBuild, PlayListConstants { 

    private String  playListName;
    private List    songsDuids;
    
    private static boolean tracePL = false;
    
    public PlayList(String playListName, List songsDuids) 
    {
        this.playListName = playListName;
        this.songsDuids   = songsDuids;
    }

    public String getPlayListName() 
    {
        return playListName;
    }
    
    public List getSongsDuids() 
    {
        return songsDuids;
    }

    /** Fills output xml structure with values of this object */
    public void buildXml(Element xmlParent)
    {
        // Creates one PlayLists element under xmlParent, named by its PlayListName attribute, then
        // one Song child per duid. KJBPlayLists.initFromXml reads this shape back and parses each
        // SongDuid as a long.
        Element playListNode = KXmlBuilder.buildXml(xmlParent, PLAYLISTS_OBJ_ATTR);
        trace("PlayListName " + playListName);
        playListNode.setAttribute(PLAYLISTS_ATTR_NAME, playListName);
        
        for (int i = 0; i < songsDuids.size(); i++) {
            // Every entry is assumed to be a Duid.
            Duid songDuid = (Duid) songsDuids.get(i);
            Element songNode = KXmlBuilder.buildXml(playListNode, PLAYLISTS_SONG_ATTR_NAME);
            songNode.setAttribute(PLAYLISTS_SONG_ATTR_DUID, songDuid.toString());
           trace("SongDuid " + songDuid);
        }
    }
    
    private void trace(String message)
    {
        if (true == tracePL) {
            DebugTrace.traceln("#TPLS " + message);
        }
    }

}
