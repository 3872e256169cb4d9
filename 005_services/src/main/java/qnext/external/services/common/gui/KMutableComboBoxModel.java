package qnext.external.services.common.gui;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

/**
 * Combo box model backed by an AbstractList, so the list can be replaced or shared; the selection
 * is held apart from the list and need not be one of its items.
 */
public class KMutableComboBoxModel extends AbstractListModel implements MutableComboBoxModel, Serializable
{
	protected AbstractList objects;
	protected Object selectedObject;

	/**
	 * Constructs an empty model.
	 *
	 */
	public KMutableComboBoxModel() {
		objects = new Vector();
	}

	/**
	 * Constructs a model initialized with
	 * an array of objects.
	 *
	 * @param items  an array of Object objects
	 */
	public KMutableComboBoxModel(final Object items[]) {
		// The array is copied element by element, so later changes to the array do not reach the
		// model.
		objects = new Vector(items.length);

		int i,c;
		for ( i=0,c=items.length;i<c;i++ )
			objects.add(items[i]);

		// A non-empty start selects the first item, matching the behaviour of the default Swing
		// combo box model.
		if ( getSize() > 0 ) selectedObject = getElementAt( 0 );
	}

	/**
	 * Constructs a model initialized with
	 * a vector.
	 *
	 * @param v  a Vector object
	 */
	public KMutableComboBoxModel(final Vector v) {
		// The vector is kept, not copied, so outside changes to it reach the model without firing
		// any list event.
		objects = v;


		if ( getSize() > 0 ) selectedObject = getElementAt( 0 );
	}
	public void setItemAt(final int _Index, final Object _Object)
	{
		// The selection follows the replaced item only when it was the selected one; the check
		// runs before the set, while the old value can still be read.
		if ( selectedObject != null && selectedObject.equals( objects.get( _Index) )) selectedObject = _Object;
		objects.set(_Index,_Object);
		// The whole range is reported as changed, not just the one index.
		fireContentsChanged(this, 0, getSize()-1);

	}

	public void setSelectedItem(final Object anObject) {
		selectedObject = anObject;

		// No event fires on an empty list, since the range 0 to -1 would be invalid.
		if ( getSize() != 0 ) {
			fireContentsChanged(this, 0, getSize() -1);
		}
	}

	public Object getSelectedItem() {
		return selectedObject;
	}

	public int getSize() {
		return objects.size();
	}

	public Object getElementAt(final int index)
	{
		// Out-of-range indexes give null instead of throwing, which removeElementAt relies on when
		// it looks one past the end.
		if (index >= 0 && index < objects.size() )
			return objects.get(index);
		else
			return null;
	}

	/**
	 * Returns the index-position of the specified object in the list.
	 *
	 * @param anObject  the object to find
	 * @return an int representing the index position, where 0 is
	 *          the first position
	 */
	public int getIndexOf(final Object anObject) {
		return objects.indexOf(anObject);
	}

	// implements javax.swing.MutableComboBoxModel
	public void addElement(final Object anObject) {
		objects.add(anObject);

		// The event is fired before the first item is auto-selected, so listeners see the new row
		// before the selection change.
		fireIntervalAdded(this, objects.size()-1, objects.size()-1);

		// Only the first non-null item added to an empty, unselected model becomes the selection.
		if ( objects.size() == 1 && selectedObject == null && anObject != null ) {
			setSelectedItem( anObject );
		}
	}

	// implements javax.swing.MutableComboBoxModel
	public void insertElementAt(final Object anObject,final int index) {
		// Unlike addElement, this never changes the selection, even when the list was empty.
		objects.add(index, anObject);
		fireIntervalAdded(this, index, index);
	}

	// implements javax.swing.MutableComboBoxModel
	public void removeElementAt(final int index) {

		// Identity, not equals, decides whether the removed item is the selection. The new
		// selection is chosen before removal, while the neighbours still have their old indexes.
		if ( getElementAt(index) == selectedObject ) {
			if ( index==0 ) {
				// Removing the head moves the selection to the next item, or to null when it was
				// the only one.
				setSelectedItem( getSize()==1 ? null : getElementAt( index+1 ) );
			} else {
				// Otherwise the selection moves to the item just before the removed one.
				setSelectedItem( getElementAt( index-1 ) );
			}
		}

		objects.remove(index);

		fireIntervalRemoved(this, index, index);
	}

	// implements javax.swing.MutableComboBoxModel
	public void removeElement(final Object anObject)	{
		final int index = objects.indexOf(anObject);
		if ( index != -1 )	{
			removeElementAt( index );
		}
	}

	/**
	 * Empties the list.
	 *
	 */
	public void removeAllElements() {
		// An empty list fires nothing and leaves the selection as it is.
		if ( objects.size() > 0 )
		{
			final int firstIndex = 0;
			final int lastIndex = objects.size() - 1;
			objects.clear();
			selectedObject = null;
			// One event covers the whole old range, so lastIndex is taken before clear.
			fireIntervalRemoved(this, firstIndex, lastIndex);
		}
	}

	/** Returns the index of the select item.
	 *	returns -1 if no item has been selected.
	 * @return int
	 */
	public int getSelectedIndex()
	{
		final Object item = getSelectedItem();

	    final int len = getSize();

	    Object itemAtIndex;
	    for ( int i = 0; i < len; i++ )
	    {
	      itemAtIndex = getElementAt( i );

	      // Matching uses equals, so duplicates report the first equal item's index, and a null
	      // selection always gives -1.
	      if( itemAtIndex != null && itemAtIndex.equals( item ) )
	      {
	        return i;
	      }
	    }

	    return -1;
	}
}
