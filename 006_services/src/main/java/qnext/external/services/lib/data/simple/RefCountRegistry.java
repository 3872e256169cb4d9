package qnext.external.services.lib.data.simple;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Registered items with a reference count each: an item stays registered until it has been
 * unregistered as often as it was registered.
 */
public class RefCountRegistry
{
    /**
     * A LinkedHashMap keeps first-registration order for getRegistered. Registering an item again
     * keeps its place.
     */
    private final Map counts = new LinkedHashMap();

    /** Returns the item's count after registering it. */
    public synchronized int registerItem(Object item)
    {
        int count = getRefCount(item) + 1;
        counts.put(item, new Integer(count));
        return count;
    }

    /** Returns the item's count after unregistering it; 0 removes it. */
    public synchronized int unregisterItem(Object item)
    {
        // An unknown item gives -1 here. The else branch turns that into 0 with nothing stored.
        int count = getRefCount(item) - 1;
        if (0 < count)
            counts.put(item, new Integer(count));
        else
        {
            counts.remove(item);
            count = 0;
        }
        return count;
    }

    public synchronized int getRefCount(Object item)
    {
        Integer count = (Integer) counts.get(item);
        return (null == count) ? 0 : count.intValue();
    }

    public synchronized Vector getRegistered()
    {
        // This is a snapshot: later registrations do not change the returned vector.
        Vector result = new Vector();
        for (Iterator it = counts.keySet().iterator(); it.hasNext();)
            result.add(it.next());
        return result;
    }
}
