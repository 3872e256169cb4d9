/*
 * An album in the sharer's album tree, holding its photos and nested albums in one ordered list.
 * The type queries filter that list by class, and the map forms key each item by duid. addImages
 * and removeImages flag the album for a new version on the next synchronize, while addItem and
 * removeItem do not. The nested queries and findAlbumBy recurse through child albums depth first.
 */
package qnext.external.services.sphoto.common.c.b;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import qnext.external.services.common.data.treemodel.TypeDataPair;

/**
 * An album of the tree: its items (photos and nested albums) in order.
 */
public class AlbumBase extends AlbumTreeItem
{
    public final static String ALBUM_TAG = "Album";

    /**
     * Photos and albums are mixed together here, in insertion order.
     */
    private final List items = new ArrayList();

    public AlbumBase(String name, TypeDataPair typeDataPair)
    {
        super(name, typeDataPair);
    }

    /**
     * Returns the live list, so changes a caller makes act on this album directly.
     */
    public Collection getData()
    {
        return items;
    }

    public void addItem(AlbumTreeItem item)
    {
        items.add(item);
    }

    public void removeItem(AlbumTreeItem item)
    {
        items.remove(item);
    }

    private List itemsOf(Class type)
    {
        List list = new LinkedList();
        for (Iterator i = items.iterator(); i.hasNext();)
        {
            Object item = i.next();
            // isInstance also accepts subclasses of the given type.
            if (type.isInstance(item)) list.add(item);
        }
        return list;
    }

    private Map mapOf(Class type)
    {
        Map map = new LinkedHashMap();
        for (Iterator i = itemsOf(type).iterator(); i.hasNext();)
        {
            AlbumTreeItem item = (AlbumTreeItem) i.next();
            // A duplicate duid replaces the earlier value but keeps its first position in the map.
            map.put(item.getDuid(), item);
        }
        return map;
    }

    public List getAlbums()
    {
        return itemsOf(AlbumBase.class);
    }

    public List getImages()
    {
        return itemsOf(ImageBase.class);
    }

    public Map getAlbumsAsMap()
    {
        return mapOf(AlbumBase.class);
    }

    public Map getImagesAsMap()
    {
        return mapOf(ImageBase.class);
    }

    public int getAlbumCount()
    {
        return getAlbums().size();
    }

    public int getImageCount()
    {
        return getImages().size();
    }

    public void addImages(Collection images)
    {
        items.addAll(images);
        // Flags a version change even when the collection is empty.
        setToBeUpdatedVersion(true);
    }

    public void removeImages()
    {
        // Flags a change only if at least one photo was actually removed.
        if (items.removeAll(getImages())) setToBeUpdatedVersion(true);
    }

    /** The albums of this album and of all albums below it. */
    public Collection getAllNestedAlbums()
    {
        List list = new ArrayList();
        for (Iterator i = getAlbums().iterator(); i.hasNext();)
        {
            AlbumBase album = (AlbumBase) i.next();
            list.add(album);
            // Pre-order: if A holds B and C, and B holds D, A's result is B, D, C.
            list.addAll(album.getAllNestedAlbums());
        }
        return list;
    }

    /** The photos of this album and of all albums below it. */
    public Collection getAllNestedImages()
    {
        // This album's own photos come first, then each sub-album's photos in album order.
        List list = new ArrayList(getImages());
        for (Iterator i = getAlbums().iterator(); i.hasNext();)
            list.addAll(((AlbumBase) i.next()).getAllNestedImages());
        return list;
    }

    /** This album or the nested album whose duid is duid, or null. */
    public AlbumBase findAlbumBy(qnext.external.services.common.data.Duid duid)
    {
        // Checks this album before walking the nested albums, and builds the complete nested list
        // before searching it.
        if (getDuid().equals(duid)) return this;
        for (Iterator i = getAllNestedAlbums().iterator(); i.hasNext();)
        {
            AlbumBase album = (AlbumBase) i.next();
            if (album.getDuid().equals(duid)) return album;
        }
        return null;
    }

    public String getSerializationTagName()
    {
        return ALBUM_TAG;
    }

    /**
     * Writes nothing beyond the name or member attribute that AlbumTreeItem.buildXml sets.
     */
    protected void doBuildXml(Element element)
    {
    }

    protected void doInitFromXml(Element element)
    {
    }
}
