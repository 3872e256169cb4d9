/*
 * Holds a subtree's root Duid together with its PropertyPosition array. The array is kept by
 * reference, so changes a caller makes to it show through getPropertyList.
 */
package qnext.external.services.common.data;

/**
 * Information about subtree
 *
 */
public class SubTreeInfo {
  private qnext.external.services.common.data.c.PropertyPosition[]
      propertyListArray;
  private Duid
      subTreeRootDuid;

  public SubTreeInfo( Duid subTreeRootDuid, qnext.external.services.common.data.c.PropertyPosition[] propertyListArray ) {
    this.propertyListArray = propertyListArray;
    this.subTreeRootDuid = subTreeRootDuid;
  }
  
  public qnext.external.services.common.data.c.PropertyPosition[] getPropertyList() {
    return propertyListArray;
  }

  public Duid getSubTreeRootDuid() {
    return subTreeRootDuid;
  }
}
