package qnext.external.services.common.data.interf;

import qnext.external.services.common.data.treemodel.TypeDataPair;

/**
 * Common interface for objects that allow to get their data to another objects
 */

public interface DataGetter {
    /**
     * Requests the node data of the kind declared by the given pair.
     *
     * @param pair a data pair that declares the kind of data.
     */
    void getDataAs(TypeDataPair pair);
}
