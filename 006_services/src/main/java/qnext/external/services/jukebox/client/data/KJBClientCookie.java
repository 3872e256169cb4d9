/*
 * Persists the jukebox client's cookie state, a playlist set and an optional quality level, to and
 * from one XML element. initFromXml hands the element to KJBPlayLists and then reads the quality
 * attribute. buildXml writes the playlists as children and the quality as an attribute, so both
 * directions work on the same element.
 */
package qnext.external.services.jukebox.client.data;

import org.w3c.dom.Element;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.jukebox.common.f.QualityLevel;
import allero.util.IXmlSerializable;

public class KJBClientCookie implements IXmlSerializable {

    public static final String JB_COOKIE_TAG                = "JBCookie";

    private static final String PLAYLISTS_VER_ATTR_NAME     = "PlaylistsVer";
    private static final String PLAYLISTS_DUID_ATTR_NAME    = "PlaylistsDuid";
    private static final String QUALITY_LEVEL_ATTR_NAME     = "QualityLevel";
    
    private QualityLevel qualityLevel;
  
    private KJBPlayLists playLists = new KJBPlayLists();

    public QualityLevel getQualityLevel() {
        return qualityLevel;
    }

    public void setQualityLevel(QualityLevel qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public void initFromXml(Element treeNode)
    {
        // init playlists.
        try {
            playLists.initFromXml(treeNode);
        } catch(Exception e) {
            DebugTrace.traceErr("Can't read Playlists data from cookie xml.", DebugTrace.TraceLevel.WARNING, true);
        } 

        try {
            // DOM returns an empty string for a missing attribute, so an absent QualityLevel
            // leaves the current value unchanged. Text that is not an integer throws, is printed,
            // and also leaves it unchanged.
            String qualityLevelStr = treeNode.getAttribute(QUALITY_LEVEL_ATTR_NAME);
            if ((null != qualityLevelStr) && (0 < qualityLevelStr.length())) {
                qualityLevel = QualityLevel.getInstance(Integer.parseInt(qualityLevelStr));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void buildXml(Element treeNode)
    {
        playLists.buildXml(treeNode);
        if (null != qualityLevel) {
            // The attribute holds the kbps number, which initFromXml passes back to
            // QualityLevel.getInstance.
            treeNode.setAttribute(QUALITY_LEVEL_ATTR_NAME, Integer.toString(qualityLevel.getKbps()));
        }
    }
    
    /**
     * @param playLists The playLists to set.
     */
    public void setPlayLists(KJBPlayLists playLists)
    {
        this.playLists = playLists;
    }
    /**
     * @return Returns the playLists.
     */
    public KJBPlayLists getPlayLists()
    {
        return playLists;
    }

}
