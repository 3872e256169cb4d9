/*
 * Holds the sharer's root album tree and its GUI configuration, and stores them either as XML
 * elements or as a flat string. The string form is the album tree's own text, then a "<Rest>"
 * marker, then the GUI configuration saved through an XmlObjectStore. initFromString splits it
 * back at the first marker. Cloning replaces both parts with clones.
 */
package qnext.external.services.sphoto.sharer.data;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import qnext.external.services.sphoto.sharer.data.a.Album;
import qnext.external.services.sphoto.sharer.gui.SharerGuiConfiguration;

public class SharerConfiguration implements Serializable, Cloneable, allero.util.IXmlSerializable {
    private Album rootAlbum = new Album();
    private SharerGuiConfiguration guiConfiguration = new SharerGuiConfiguration();

    public SharerConfiguration() {
    }

    /**
     * Defines the root album.
     *
     * @param aAlbum Album to set the root album to.
     */
    public void setRootAlbum(Album aAlbum) {
        // Whatever album is passed in, the root gets the root node's type data pair.
        aAlbum.setTypeDataPairXmlConfig(new qnext.external.services.common.data.g.b.StrSequenceTypeDataPair(qnext.external.services.common.data.treemodel.RootNode.TYPE_DATA_PAIR));
        rootAlbum = aAlbum;
    }

    /**
     * Returns the root album.
     *
     * @return The root album.
     */
    public Album getRootAlbum() {
        return rootAlbum;
    }

    /**
     * Returns the sharer GUI configuration.
     *
     * @return The sharer GUI configuration.
     */
    public SharerGuiConfiguration getSharerGuiConfiguration() {
        return guiConfiguration;
    }

    public void synchronize(SharerConfiguration newConfig,
            qnext.external.services.sphoto.common.c.b.AlbumTreeItemList srcTypeInterfaceConverter,
            qnext.external.services.sphoto.common.c.b.AlbumTreeItemList destTypeInterfaceConverter) {
        // Only the album tree is synchronized; the GUI configuration is left as is.
        getRootAlbum().synchronize(newConfig.getRootAlbum(), srcTypeInterfaceConverter, destTypeInterfaceConverter);
    }

    public String toString() {
        String restString = new qnext.external.services.common.c.XmlObjectStore().save(guiConfiguration);
        return rootAlbum.toString() +
                "<Rest>" +
                restString;
    }

    /**
     * Load my data from a string.
     *
     * @param str The input string.
     */
    public void initFromString(String str) {
        // A limit of 2 splits at the first marker only, so a "<Rest>" inside the GUI text stays
        // intact. For example, "<Album/><Rest><x/>" gives the tree "<Album/>" and the rest "<x/>".
        String[] albumRestStrs = str.split("<Rest>", 2);

        String albumTree = albumRestStrs[0];
        String restString = "";
        // Without a marker the rest is an empty string.
        if (albumRestStrs.length > 1) {
            restString = albumRestStrs[1];
        }

        Album newAlbum = new Album();
        // Text that is empty or does not start with "<Album" is ignored, and a new empty root
        // album is used instead.
        if ((albumTree.length() > 0) && (albumTree.startsWith("<Album"))) {
            newAlbum.initFromString(albumTree, 0);
        } else {
            // Take default configuration ...
            newAlbum.setTypeDataPairXmlConfig(new qnext.external.services.common.data.g.b.StrSequenceTypeDataPair(qnext.external.services.common.data.treemodel.RootNode.TYPE_DATA_PAIR));
        }
        rootAlbum = newAlbum;

        qnext.external.services.common.c.XmlObjectStore st = new qnext.external.services.common.c.XmlObjectStore();
        Object obj = st.load(restString);
        // A rest that does not load as a SharerGuiConfiguration keeps the current GUI
        // configuration.
        if (obj instanceof SharerGuiConfiguration) {
            guiConfiguration = (SharerGuiConfiguration) obj;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        SharerConfiguration clone = (SharerConfiguration) super.clone();
        // Both parts are replaced by their own clones rather than keeping the references copied by
        // super.clone.
        clone.guiConfiguration = (SharerGuiConfiguration) guiConfiguration.clone();
        clone.rootAlbum = (Album) rootAlbum.clone();
        return clone;
    }

    //////////////////////////////////////////////////
    // Xml configuration defines:
    // Name     : Configuration
    // Children : (Album + GuiConfiguration)
    // Attributes: -
    //////////////////////////////////////////////////
    public static final String CONFIGURATION_TAG = "Configuration";

    public void initFromXml(Element element) {
        String albumT = Album.ALBUM_TAG;
        NodeList albumNodes = element.getElementsByTagName(albumT);
        // getElementsByTagName searches all descendants in document order, so the first Album
        // element found is taken as the root. The GUI element is read the same way below.
        Element albumE = (Element) albumNodes.item(0);
        // Loads into the existing root album and GUI configuration rather than replacing them.
        rootAlbum.initFromXml(albumE);

        String guiConfigT = SharerGuiConfiguration.GUI_CONFIG_TAG;
        NodeList guiNodes = element.getElementsByTagName(guiConfigT);
        Element guiE = (Element) guiNodes.item(0);
        guiConfiguration.initFromXml(guiE);
    }

    public void buildXml(Element element) {
        String albumT = Album.ALBUM_TAG;
        Element albumE = allero.util.KXmlBuilder.buildXml(element, albumT);
        rootAlbum.buildXml(albumE);

        String guiConfigT = SharerGuiConfiguration.GUI_CONFIG_TAG;
        Element guiE = allero.util.KXmlBuilder.buildXml(element, guiConfigT);
        guiConfiguration.buildXml(guiE);
    }
}
