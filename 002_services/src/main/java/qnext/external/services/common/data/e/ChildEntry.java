package qnext.external.services.common.data.e;

import qnext.external.services.common.data.h_2;

/**
 * Navigation information is returned to clients when they
 * explore a tree. This information is not stored in
 * nodes but it is derived from the structure of the tree or
 * subscriptions. For example whether a child entry is laid out
 * to the left or to the right of an item depends on the index
 * of the parent object in its parent list. So it does not
 * make sense to store this information in the datanodes
 * this information is useless for the server itself, it is only
 * needed for clients to navigate the tree. Hence, this object
 * is used transfer also metadata about the navigation required by
 * clients.
 * When clients navigate the tree, the server sends to the client
 * a a sublist of the children of a node, something like a window of
 * those children. The items of this list are called ChildEntries
 */
public class ChildEntry
{

  /**
   * A child index value pointing to the parent. It ensures that
   * a child entry pointing to a parent with this index value sorts
   * before the children with other index values when added 
   * to our vector of child entries. Thus the parent will appear in
   * the first place in a children list. 
   */
  public final static int   PARENT_INDEX_AS_CHILD = -1;


  /**
   * The child property associated with the Tree View or List View.
   * It may contain an icon according to the state of editing
   * or not. 
   */
  private h_2                    property;

  /**
   * A data pair with a type identifying the TypeObject associated with
   * the object with this duid.
   */
  private qnext.external.services.common.data.a.k                        typeDataPair;

  /**
   * The index of the current child in the list of its siblings
   * This will help clients decide where to place this child in the
   * user interface. 
   */
  private int               childIndex;

  /**
   * The number of siblings including itself that must be shown to a
   * client according to a given strategy. It is up to a server to
   * determine this according the directory size or other criteria.
   */
  private int               siblingCount;


  /**
   * childIndex may be PARENT_INDEX_AS_CHILD (-1) for the parent entry; siblingCount is as the
   * server decides, not necessarily the full child count.
   */
  public ChildEntry(h_2 aProperty, qnext.external.services.common.data.a.k aTypeDataPair,
      int aChildIndex, int aSiblingCount)
  {
    property = aProperty;
    typeDataPair = aTypeDataPair;
    childIndex = aChildIndex;
    siblingCount = aSiblingCount; 
  }

  /**
   * @return Returns the typeDataPair.
   */
  public qnext.external.services.common.data.a.k getTypeDataPair()
  {
    return typeDataPair;
  }

  /**
   * @return Returns the property.
   */
  public h_2 getProperty()
  {
    return property;
  }

  /**
   * @return Returns the childIndex.
   */
  public int getChildIndex()
  {
    return childIndex;
  }

  /**
   * @return Returns the siblingCount.
   */
  public int getSiblingCount()
  {
    return siblingCount;
  }
}
