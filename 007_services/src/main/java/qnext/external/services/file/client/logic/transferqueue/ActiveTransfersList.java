/*
 * Keeps a two-way lookup between the local file path of each running transfer and its transfer ID,
 * held in one Hashtable keyed by path. Lookups by path go straight to the table. Lookups and
 * removals by ID scan every key and compare the stored ID, so they take time in proportion to the
 * number of entries. The path enumeration hands callers the keys without exposing the table.
 */
package qnext.external.services.file.client.logic.transferqueue;

import java.util.Enumeration;
import java.util.Hashtable;

import qnext.external.services.lib.external.util.path.FilePath;

public class ActiveTransfersList
{

    //maps the local system full names of the active files to their transfer IDs:
    private Hashtable activeTransfers;

    public ActiveTransfersList()
    {
        activeTransfers = new Hashtable();
    }

    Long addTransferID(FilePath fileFullName, Long currTransferID)
    {
        // Returns the ID previously mapped to this path, or null if the path was new; Hashtable
        // rejects a null path or ID with a NullPointerException.
        return (Long)activeTransfers.put(
                   fileFullName, currTransferID);
    }

    Long removeTransferID(FilePath fileFullName)
    {
        // Returns the removed ID, or null if the path had no entry.
        return (Long)activeTransfers.remove(fileFullName);
    }

    //removes the mapping whose value is the given currTransferID
    void removeTransferPathByID(Long currTransferID)
    {
        // Holding the table's own monitor keeps other Hashtable calls out while the keys are
        // walked and read.
        synchronized(activeTransfers)
        {
            Enumeration it = activeTransfers.keys();
            while(it.hasMoreElements())
            {
                FilePath currFilePath = (FilePath)it.nextElement();
                Long currID = (Long)activeTransfers.get(currFilePath);
                if(currID.equals(currTransferID))
                {
                    activeTransfers.remove(currFilePath);
                    // Stops at the first match, so if two paths carry the same ID only one of them
                    // is removed.
                    break;
                }
            }
        }
    }

    FilePath getTransferPathByID(Long transferID)
    {
        synchronized(activeTransfers)
        {
            Enumeration it = activeTransfers.keys();
            while(it.hasMoreElements())
            {
                FilePath currFilePath = (FilePath)it.nextElement();
                Long currID = (Long)activeTransfers.get(currFilePath);
                // Hashtable key order is unspecified, so with duplicate IDs any one of the
                // matching paths may come back.
                if(currID.equals(transferID))
                    return currFilePath;
            }
        }

        return null;
    }

    Long getTransferID(FilePath fileFullName)
    {
        return (Long)activeTransfers.get(fileFullName);
    }

    int size()
    {
        return activeTransfers.size();
    }

    boolean isEmpty()
    {
        return activeTransfers.isEmpty();
    }

    boolean containsID(Long currTransferID)
    {
        // containsValue scans every entry, unlike a lookup by path.
        return activeTransfers.containsValue(currTransferID);
    }

    void clear()
    {
        activeTransfers.clear();
    }

    //enumerates the paths of the active transfers; the enumeration is not
    //synchronized with later changes of the list
    PathEnumeration getTransferPathsEnum()
    {
        return new PathEnumeration(activeTransfers.keys());
    }

    class PathEnumeration
    {
        private Enumeration enumeration;

        public PathEnumeration(Enumeration enumeration)
        {
            this.enumeration = enumeration;
        }

        public boolean hasMoreElements()
        {
            return enumeration.hasMoreElements();
        }

        public FilePath nextElement()
        {
            return (FilePath)enumeration.nextElement();
        }
    }

}
