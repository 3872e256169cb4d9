package qnext.external.services.sphoto.common.c.b;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import qnext.external.services.common.data.Tuid;

/**
 * A named list of album tree items, e.g. the items that a change of the tree adds or removes.
 */
public class AlbumTreeItemList
{
    private final String name;
    private final List items = new ArrayList();

    public AlbumTreeItemList(String name)
    {
        this.name = name;
    }

    public void add(AlbumTreeItem item)
    {
        items.add(item);
    }

    /** The items whose node type is tuid, in the order added. */
    public List getListOfTuid(Tuid tuid)
    {
        List list = new ArrayList();
        for (Iterator i = items.iterator(); i.hasNext();)
        {
            AlbumTreeItem item = (AlbumTreeItem) i.next();
            // tuid must be non-null; an item with a null type never matches.
            if (tuid.equals(item.getTuid())) list.add(item);
        }
        return list;
    }

    /** The items whose node type is tuid, by duid. */
    public Map getMapOfTuid(Tuid tuid)
    {
        Map map = new LinkedHashMap();
        for (Iterator i = getListOfTuid(tuid).iterator(); i.hasNext();)
        {
            AlbumTreeItem item = (AlbumTreeItem) i.next();
            // For a repeated duid, the later item replaces the earlier one but keeps its place.
            map.put(item.getDuid(), item);
        }
        return map;
    }

    public String toString()
    {
        // For instance, a list named "inserted" with two items named Trip and Beach gives
        // "inserted[Trip, Beach]".
        return name + items;
    }
}
