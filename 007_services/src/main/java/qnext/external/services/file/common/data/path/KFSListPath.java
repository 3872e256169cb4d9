package qnext.external.services.file.common.data.path;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.path.KPath;

/**
 * List of Paths
 */
public class KFSListPath implements Serializable {

    //
    // Cntr
    //

    /**
     * Get List of items
     * @param iMax - initial capacity
     */
    public KFSListPath(int iMax) {
        // Backing store for every constructor except the Vector one, which creates its own.
        list = new Vector(iMax);
    }

    public KFSListPath() {
        // Capacity zero only sizes the Vector; adding still grows it.
        this(0);
    }

    public KFSListPath(KPath path1) {
        this(1);

        list.add(path1);
    }

    public KFSListPath(KPath path1, KPath path2) {
        this(2);

        list.add(path1);
        list.add(path2);
    }

    public KFSListPath(PersistentFile persistentFile) {
        // Stores the virtual path, unlike the Vector constructor, which stores the full name of
        // each file.
        this(persistentFile.getVirtualPath());
    }

    /**
     * Create list from array of file items
     */
    public KFSListPath(Vector listFile, boolean isVirtual) {
       // A null list gives an empty list.
       if (null == listFile) { // empty list
            list = new Vector(0);
            return;
        }

        list = new Vector(listFile.size());
        for (int i = 0; i < listFile.size(); i++) {
            PersistentFile persistentFile = (PersistentFile) listFile.get(i);

            // Null entries and entries without a full name are skipped, so the result can hold
            // fewer paths than the input.
            if (null == persistentFile) {
                if (true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
                    qnext.external.services.debug.DebugTrace.traceErr("Path is null",
                            qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
                }
                continue;
            }

            KPath path = persistentFile.getFullName();
            if (null == path) {
                if (true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
                    qnext.external.services.debug.DebugTrace.traceErr("Path is null",
                            qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
                }
            } else {
                list.add(path);
            }
        }
    }

    //
    // Interface
    //

    /**
     * add element
     */
    public void add(KPath path) {
        list.add(path);
    }

    public void add(PersistentFile persistentFile) {
        list.add(persistentFile.getVirtualPath());
    }


    /**
     * get list size
     */
    public int size() {
        return list.size();
    }

    /**
     * Return enumeration of list elements
     */
    public Enumeration getAll() {
        // Every constructor sets the field.
        if (null != list) {
           return list.elements();
        } else {
            return qnext.external.services.lib.data.collection.EmptyCollections.ENUMERATION_EMPTY;
        }
    }
    /**
     * Debug rendering
     */
     public String toString() {
        if (null != qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA) {
            return qnext.external.services.debug.DebugTrace.toString("", list, 3); // debug
        } else {
            return super.toString();
        }
    }

    //
    // Fields
    //

    /**
     * Items
     */
    private Vector list;

} // Class : KFSListPath
