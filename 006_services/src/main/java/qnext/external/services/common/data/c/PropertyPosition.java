package qnext.external.services.common.data.c;

import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.treemodel.TypeDataPair;

/**
 * Location of a Property within a TypeDataPair node: its index among siblings, or
 * PARENT_INDEX_AS_CHILD. For example, index 2 of siblingCount 3 is the last child.
 */
public class PropertyPosition
{
  private Property property;
  private TypeDataPair typeDataPair;
  /**
   * Identify childIndex as a parentIndex. When all properties are child of the same node
   * it is easier to reference the parent
   */
  public final static int PARENT_INDEX_AS_CHILD = -1;
  /**
   * Either PARENT_INDEX_AS_CHILD, or an index starting from 0 with a max of
   * siblingCount-1
   */
  private int childIndex;
  /**
   * Number of siblings of this Property
   */
  private int siblingCount;

  /**
   * The constructor does not check that the index falls within the sibling range.
   */
  public PropertyPosition(Property inProperty,
                          TypeDataPair inTypeDataPair,
                          int inChildIndex,
                          int inSiblingCount)
  {
    property = inProperty;
    typeDataPair = inTypeDataPair;
    childIndex = inChildIndex;
    siblingCount = inSiblingCount;
  }

  public TypeDataPair getTypeDataPair()
  {
    return typeDataPair;
  }

  public Property getProperty()
  {
    return property;
  }

  public int getChildIndex()
  {
    return childIndex;
  }

  public int getSiblingCount()
  {
    return siblingCount;
  }

}
