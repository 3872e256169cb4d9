/*
 * Contract for objects that accept a data command addressed to the sub-tree given by a type/data
 * pair.
 */
package qnext.external.services.common.data.interf;

import qnext.external.services.common.data.treemodel.TypeDataPair;

public interface IDataCommandable {
    void setDataCommand(TypeDataPair subTreePair, qnext.external.services.common.data.d.Command command);
}
