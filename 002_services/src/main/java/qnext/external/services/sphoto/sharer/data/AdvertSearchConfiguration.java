/*
 * Holds two flags that choose whether album names and image names feed the advert keywords; both
 * default to true. The setters mark the object as changed only when a value actually differs. The
 * flags round-trip through XML attributes, where an absent attribute reads as true.
 */
package qnext.external.services.sphoto.sharer.data;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class AdvertSearchConfiguration implements Serializable, Cloneable, allero.util.IXmlSerializable {
    /**
     * Transient, so it is not kept through Java serialization. Nothing in this class clears it
     * once it is set, and initFromXml does not set it.
     */
    private transient boolean changed = false;

    private boolean addAlbumNames = true;
    private boolean addImageNames = true;

    /**
     * Returns true if album names should be added to the keywords.
     */
    public boolean getAddAlbumNames() {
        return addAlbumNames;
    }

    /**
     * Defines whether album names should be added to the keywords.
     */
    public void setAddAlbumNames(boolean addAlbumNames) {
        if (this.addAlbumNames != addAlbumNames) {
            changed = true;
            this.addAlbumNames = addAlbumNames;
        }
    }

    /**
     * Returns true if image names should be added to the keywords.
     */
    public boolean getAddImageNames() {
        return addImageNames;
    }

    /**
     * Defines whether image names should be added to the keywords.
     */
    public void setAddImageNames(boolean addImageNames) {
        if (this.addImageNames != addImageNames) {
            changed = true;
            this.addImageNames = addImageNames;
        }
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies both flags and the changed state. The setters below then see equal
        // values and leave the clone's state as it was copied.
        AdvertSearchConfiguration clone = (AdvertSearchConfiguration) super.clone();
        clone.setAddAlbumNames(getAddAlbumNames());
        clone.setAddImageNames(getAddImageNames());
        return clone;
    }

    public static final String SEARCH_CONFIG_TAG = "SearchConfiguration";
    public static final String ALBUM_NAMES_ATTR_NAME = "include-album-names";
    public static final String IMAGE_NAMES_ATTR_NAME = "include-image-names";

    public void initFromXml(Element element) {
        NamedNodeMap attributes = element.getAttributes();
        // A missing attribute falls back to true, matching the field defaults.
        addAlbumNames = allero.util.KXmlBuilder.getBoolean(attributes, ALBUM_NAMES_ATTR_NAME, true);
        addImageNames = allero.util.KXmlBuilder.getBoolean(attributes, IMAGE_NAMES_ATTR_NAME, true);
    }

    public void buildXml(Element element) {
        // Only false values are written, because a missing attribute already reads back as true. A
        // configuration with both flags true produces an element with no attributes.
        if (!addAlbumNames) {
            element.setAttribute(ALBUM_NAMES_ATTR_NAME, Boolean.toString(addAlbumNames));
        }
        if (!addImageNames) {
            element.setAttribute(IMAGE_NAMES_ATTR_NAME, Boolean.toString(addImageNames));
        }
    }
}
