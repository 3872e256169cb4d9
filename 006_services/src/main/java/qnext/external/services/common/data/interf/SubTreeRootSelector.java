/*
 * Data interface for choosing a sub-tree root by its duid; the list and property selectors extend
 * it.
 */
package qnext.external.services.common.data.interf;

public interface SubTreeRootSelector extends DataInterface
{
    void selectSubTreeRootDuid( qnext.external.services.common.data.Duid duid );
}
