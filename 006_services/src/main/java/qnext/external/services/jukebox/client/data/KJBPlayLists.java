/*
 * Keeps the client's named playlists in insertion order and reads and writes them as XML. Two
 * structures are kept in step: the list of PlayList objects and a map from each playlist name to
 * its Integer position in that list. Every public edit looks the name up in the map and then works
 * on the list entry at that position, so any change that moves entries must also rewrite the map,
 * as removePlayList does. Songs are edited in place through the live list that PlayList returns.
 */
package qnext.external.services.jukebox.client.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import qnext.external.services.common.data.Duid;
import qnext.external.services.debug.DebugTrace;
import allero.util.IXmlSerializable;
import allero.util.KXmlBuilder;

public class KJBPlayLists implements IXmlSerializable, PlayListConstants { 

    /**
     * Holds PlayList objects only; buildXml casts each entry to PlayList.
     */
    private List    playLists   = new ArrayList();
    
    /** 
     * this Map maps ('String')PlaylistName into ('Integer')index in array
     * It used as hash table for direct access to PlayList by name. 
     */
    private Map     name2Index  = new HashMap();

    /**
     * Off by default; when true, trace writes each playlist name and song duid read from XML.
     */
    private static boolean tracePL = false;
    
    public List getPlayLists()
    {
        return playLists;
    }
    
    /**
     * add new empty playlist into client.
     * @param playListName
     */
    public void addEmptyPlayList(String playListName) 
    {
        // If the name already exists, the map is repointed to the new empty playlist. The older
        // one stays in the list and is still written by buildXml, but it can no longer be found by
        // name.
        addPlayList(new PlayList(playListName, new ArrayList()));
        name2Index.put(playListName, new Integer(playLists.size() - 1));
    }
    
    public void removePlayList(String playListName) 
    {
        // Removing from the list shifts every later playlist down by one, so the map entries of
        // those playlists are shifted down as well.
        Object obj = name2Index.remove(playListName);
        // An unknown name logs an error and changes nothing. Example: with a at 0, b at 1 and c at
        // 2, removing b drops list entry 1 and moves c's index from 2 to 1, while a keeps 0.
        if ((null != obj) && (obj instanceof Integer)) {
            Integer index = (Integer) obj;
            int removed = index.intValue();
            playLists.remove(removed);
            for (Iterator it = name2Index.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                int i = ((Integer) entry.getValue()).intValue();
                if (i > removed) {
                    entry.setValue(new Integer(i - 1));
                }
            }
        } else {
            DebugTrace.traceErr("Unespected object at KJBPlayLists::removePlayList()");
        }
    }
    
    public void clearPlayList(String playListName) 
    {
        // getSongsDuids returns the stored list itself, so clearing it empties the playlist in
        // place. An unknown name is ignored without a log.
        Object obj = name2Index.get(playListName);
        if ((null != obj) && (obj instanceof Integer)) {
            Integer index = (Integer) obj;
            try {
                Object plObj = playLists.get(index.intValue());
                if ((null != plObj) && (plObj instanceof PlayList)) {
                    ((PlayList)plObj).getSongsDuids().clear();
                }
            } catch(IndexOutOfBoundsException ex) {
                DebugTrace.traceErr("IndexOutOfBoundsException when try to clear playlist in KJBPlayLists class");
            }
        }
    }
    
    public void renamePlayList(String oldName, String newName)
    {
        // The old PlayList is replaced at the same index by a new one that shares its song list,
        // and the same Integer is stored under the new name, so no other index changes. A newName
        // already in the map is overwritten.
        Object obj = name2Index.remove(oldName);
        if ((null != obj) && (obj instanceof Integer)) {
            Integer index = (Integer) obj;
            try {
                Object plObj = playLists.remove(index.intValue());
                if ((null != plObj) && (plObj instanceof PlayList)) {
                    List songsDuids = ((PlayList)plObj).getSongsDuids();
                    PlayList pl = new PlayList(newName, songsDuids);
                    playLists.add(index.intValue(), pl);
                    name2Index.put(newName, obj); 
                }
            } catch(IndexOutOfBoundsException ex) {
                DebugTrace.traceErr("IndexOutOfBoundsException when try to rename playlist in KJBPlayLists class");
            }
        } else {
            DebugTrace.traceErr("Unespected object at KJBPlayLists::renamePlayList()");
        }
    }
    
    public void addSongsTo(Duid songDuid, String toPlayList) 
    {
        // Appends to the end of the live song list, so the same duid can appear more than once. An
        // unknown playlist name is ignored.
        Object obj = name2Index.get(toPlayList);
        if ((null != obj) && (obj instanceof Integer)) {
            Integer index = (Integer) obj;
            try {
                Object plObj = playLists.get(index.intValue());
                if ((null != plObj) && (plObj instanceof PlayList)) {
                    ((PlayList)plObj).getSongsDuids().add(songDuid);
                }
            } catch(IndexOutOfBoundsException ex) {
                DebugTrace.traceErr("IndexOutOfBoundsException when try to clear playlist in KJBPlayLists class");
            }
        }
    }
    
    public void removeSong(Duid songDuid, String fromPlayList)
    {
        // List.remove(Object) drops only the first entry equal to songDuid; later duplicates stay.
        Object obj = name2Index.get(fromPlayList);
        if ((null != obj) && (obj instanceof Integer)) {
            Integer index = (Integer) obj;
            try {
                Object plObj = playLists.get(index.intValue());
                if ((null != plObj) && (plObj instanceof PlayList)) {
                    ((PlayList)plObj).getSongsDuids().remove(songDuid);
                }
            } catch(IndexOutOfBoundsException ex) {
                DebugTrace.traceErr("IndexOutOfBoundsException when try to clear playlist in KJBPlayLists class");
            }
        }
    }
    
    /** 
     * Simply add a new Playlist to array list.
     * (!) Name2Index map not modified. 
     * 
     * @param playList
     */
    private void addPlayList(PlayList playList)
    {
        // Callers that need lookup by name must put the new index, playLists.size() - 1, into
        // name2Index right after this call.
        playLists.add(playList);
    }
    
    /**
     * create PlayList object and than add to playLists array list.
     * (!) Name2Index map not modified.
     *  
     * @param name
     * @param songsDuids
     */
    private void addPlayList(String name, List songsDuids)
    {
        addPlayList(new PlayList(name, songsDuids));
    }
    
    public boolean existPlayList(String plName)
    {
        Object obj = name2Index.get(plName);
        if ((null != obj) && (obj instanceof Integer)) {
            return true;
        }
        
        return false;
    }

    /** Set object state to data from incoming node of XML */
    public void initFromXml(Element xmlParent)
    {
        try {
            // getElementsByTagName searches all descendants, not just direct children. Each match
            // is appended to the playlists already held, and nothing is cleared first, so reading
            // the same XML twice adds a second copy that the map then points to.
            NodeList playListsList = xmlParent.getElementsByTagName(PLAYLISTS_OBJ_ATTR);
            if ((null != playListsList) && (0 < playListsList.getLength())) {
                int playlistLength = playListsList.getLength();
                for(int playListIdx = 0; playListIdx < playlistLength; playListIdx++) {
                    Node node = playListsList.item(playListIdx);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        
                        NamedNodeMap pm = node.getAttributes();
                    
                        String name = KXmlBuilder.getString(pm, PLAYLISTS_ATTR_NAME, null);
                        trace("PlayListName " + name);
                        
                        // fetch playlist songs duids.
                        List songsDuids = new ArrayList();
                        NodeList songList = node.getChildNodes();
                        // Every element child is read as a song, whatever its tag, using its
                        // SongDuid attribute.
                        for(int songIdx = 0; songIdx < songList.getLength(); songIdx++) {
                            Node songNode = songList.item(songIdx);
                            if (songNode.getNodeType() == Node.ELEMENT_NODE) {
                                NamedNodeMap songNM = songNode.getAttributes();
                                String songDuidStr = KXmlBuilder.getString(songNM, PLAYLISTS_SONG_ATTR_DUID, null);
                                
                                // A duid that does not parse as a long throws. The catch below
                                // then stops reading, keeping the playlists already added and
                                // dropping this one and the rest.
                                Duid songDuid = new Duid(Long.parseLong(songDuidStr));
                                
                                songsDuids.add(songDuid);
                                
                                trace("SongDuid " + songDuid);
                            }
                        }
                        // Playlists read from XML are put into the name map, so lookups by
                        // name find them.
                        addPlayList(name, songsDuids);
                        name2Index.put(name, new Integer(playLists.size() - 1));
                    }
                }
            }
        }
        catch (Exception e) {
            DebugTrace.traceErr("Can't read Playlists node id from cookie xml.", DebugTrace.TraceLevel.WARNING, true);
        }
    }

    /** Fills output xml structure with values of this object */
    public void buildXml(Element xmlParent)
    {
        // With no playlists a warning is traced and nothing is written, so an empty set leaves no
        // playlist elements in the cookie.
        if ((null == playLists) || (0 >= playLists.size())) {
            DebugTrace.traceErr("unispected object ", DebugTrace.TraceLevel.WARNING, false);
            return;
        }
            
        for (int i = 0; i < playLists.size(); i++) {
            // Playlists are written in list order, each as its own element appended to xmlParent,
            // which is the order initFromXml rebuilds them in.
            PlayList playList = (PlayList) playLists.get(i); 
            playList.buildXml(xmlParent);
        }
    }

    private void trace(String message)
    {
        if (true == tracePL) {
            DebugTrace.traceln("#TPLS " + message);
        }
    }

}
