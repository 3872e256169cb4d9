package qnext.external.services.common.data.treemodel;

import java.util.ArrayList;

/**
 * The parent list of a node.
 */
public class ParentList
{
  /**
   * Parent list implementation. 
   */
  protected ArrayList parentDuids = new ArrayList();
  
  /**
   * Constructor of the class.
   */
  public ParentList()
  {
  }
  
  /**
   * An out-of-range index throws rather than returning null.
   */
  public qnext.external.services.common.data.Duid get(int aIndex)
  {
    return (qnext.external.services.common.data.Duid)parentDuids.get(aIndex);
  }
  
  /**
   * When the list is a MutableParentList this counts distinct parents, because its add skips
   * duplicates.
   */
  public int size()
  {
    return parentDuids.size();
  }
}
