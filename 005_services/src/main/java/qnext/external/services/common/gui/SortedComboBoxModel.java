/*
 * Keeps combo box items ordered by the string form of each item, using a comparator that can be
 * replaced and that defaults to case-insensitive order. Each new item goes in at the index of the
 * first existing item whose string it does not exceed, and listeners are told through the
 * inherited list events.
 */
package qnext.external.services.common.gui;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

/**
 * A combo box model that keeps its items sorted by their string form.
 */
public class SortedComboBoxModel extends KMutableComboBoxModel    
{
  private Comparator comparator = String.CASE_INSENSITIVE_ORDER;

  public SortedComboBoxModel()
  {
  }

  public SortedComboBoxModel( Comparator comparator )
  {
    this.comparator = comparator;
  }

  /**
   * The new comparator applies only to later additions; items already in the list are not
   * re-sorted.
   */
  public void setComparator( Comparator comparator )
  {
    this.comparator = comparator;
  }

  public void addAll( Collection collection )
  {
    if ( collection == null ) return;
    if ( collection.size() == 0 ) return;

    Iterator i, it = collection.iterator();
    Object item;
    String newStr, testStr;
    int index;

    while( it.hasNext() )
    {
      item = it.next();
      newStr = item.toString();

      if ( getSize() > 0 )
      {
        i = objects.iterator();
        index = 0;

        while( i.hasNext() )
        {
          testStr = i.next().toString();

          // With items "apple" and "Cherry" and the new item "banana", "apple" compares lower, so
          // index becomes 1; "Cherry" compares higher, so the new item goes in at index 1.
          if ( comparator.compare( newStr, testStr ) <= 0 )
          {
            objects.add( index, item );
            break;
          }

          ++index;
        }

        if ( !i.hasNext() ) objects.add( item );
      }
      else
      {
        objects.add( item );
      }
    }

    fireIntervalAdded(this, objects.size()-1, objects.size()-1);
  }

  // implements javax.swing.MutableComboBoxModel
  public void addElement( Object item )
  {
    Iterator i;
    String newStr,testStr;
	int index = 0;
    newStr = String.valueOf( item );

    if ( getSize() > 0 )
    {
      i = objects.iterator();

      while( i.hasNext() )
      {
        testStr = i.next().toString();

        if ( comparator.compare( newStr, testStr ) <= 0 )
        {
          objects.add( index, item );
          break;
        }      

        ++index;
      }

      if ( !i.hasNext() ) {
        objects.add( item );
      }
    }
    else
    {
      objects.add( item );
    }

    fireIntervalAdded(this, objects.size()-1, objects.size()-1);

    // Only the first item added to an empty model with no selection becomes the selection, as in
    // the base class.
    if ( objects.size() == 1 && selectedObject == null && item != null )
    {
       setSelectedItem( item );
    }
  }


}
