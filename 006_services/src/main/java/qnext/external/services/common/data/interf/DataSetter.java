package qnext.external.services.common.data.interf;

/**
 * Common interface for objects that allow to set their data from the objects representing the data
 */

public interface DataSetter {
    /**
     * Sets the node data from the given node objects.
     *
     * @param newNodes an array of nodes' data-representations.
     */
    void setDataAs(qnext.external.services.common.data.treemodel.DataNode[] newNodes);
    /**
     * Marks the given duids as not existing.
     */
    void setDuidsNotExist(qnext.external.services.common.data.Duid[] duids);
}
