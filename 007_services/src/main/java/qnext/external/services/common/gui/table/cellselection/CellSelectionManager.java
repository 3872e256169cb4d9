/*
 * Keeps one DefaultListSelectionModel per table column in a Vector whose position equals the
 * column index, so a cell (row, column) is selected when that column's model has the row selected.
 * setTableModel, or a "model" property change, rebuilds the Vector for the new model's column
 * count. tableChanged then grows or shrinks it when the column count changes. Every change in a
 * column model arrives at valueChanged, which finds the model's position in the Vector and
 * re-fires it as a CellSelectionEvent carrying that column to the registered
 * KTableSelectionListeners. The public selection methods change the column models and also toggle
 * an adjusting flag that fires its own events.
 */
package qnext.external.services.common.gui.table.cellselection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;

/**
 * Maintains the backend, or data manipulation layer
 * for dealing with CELL selection within a table. Note
 * a TABLE is assumed to be constructed of a TableModel
 * This class maintains a <i>ListSelectionModel</i> for
 * each column within the table via a Vector. Through this
 * Vector only are any table or cell/column selection/unselections
 * made. Furthermore, this class listens to each
 * <i>ListSelectionModel</i>'s Events for live
 * update.
 * <p>This class listens to the
 * TableModel for notification of that model having
 * changed. Whenever it has changed, this class
 * shall "add" or "remove" a ListSelectionModel dependant upon
 * the change
 */

public class CellSelectionManager implements PropertyChangeListener, ListSelectionListener, TableModelListener
{
	/**
	 * Holds the KTableSelectionListener registrations that fireValueChanged walks.
	 */
	protected EventListenerList listenerList	= new EventListenerList();
	/**
	 * Element n is the selection model of column n; the cell methods index into it directly, so it
	 * must match the model's column count.
	 */
	protected Vector listSelectionModels		= new Vector();
	protected javax.swing.table.TableModel tableModel;
	private boolean valueIsAdjusting = false;

	/**
	 * Only the row of one column changes; other columns keep their selections.
	 */
	public void addSelection( int rowIndex, int columnIndex )
	{
		ListSelectionModel listSelectionModel = getListSelectionModelAt( columnIndex );

		// Fires an adjusting event only if the flag was not already true.
		setValueIsAdjusting( true );
		listSelectionModel.addSelectionInterval( rowIndex, rowIndex );
	}

	public void setSelection( int rowIndex, int columnIndex )
	{
		ListSelectionModel listSelectionModel = getListSelectionModelAt( columnIndex );

		setValueIsAdjusting( true );
		listSelectionModel.setSelectionInterval( rowIndex, rowIndex );
	}

	public void setSelectionInterval( int anchor, int lead, int columnIndex )
	{
      	ListSelectionModel listSelectionModel = getListSelectionModelAt( columnIndex );

      	// Negative rows leave the selection unchanged instead of reaching the model.
      	if ( anchor >= 0 && lead >= 0 )
      	{
			listSelectionModel.setSelectionInterval( anchor, lead );
		}
	}

	public void addSelectionInterval( int anchor, int lead, int columnIndex )
	{
      	ListSelectionModel listSelectionModel = getListSelectionModelAt( columnIndex );

      	if ( anchor >= 0 && lead >= 0 )
      	{
			listSelectionModel.addSelectionInterval( anchor, lead );
		}
	}

	public void removeSelectionInterval( int anchorRow, int leadRow, int columnIndex )
	{
      	ListSelectionModel listSelectionModel = getListSelectionModelAt( columnIndex );

      	if ( anchorRow >= 0 && leadRow >= 0 )
      	{
			listSelectionModel.removeSelectionInterval(anchorRow, leadRow);
		}
	}

	public void setSelectionInterval(int anchorRow, int anchorColumn, int leadRow, int leadColumn)
	{
		// Column order is normalised so either corner may come first; rows are passed unchanged to
		// each column model.
		int startColumn	= Math.min( anchorColumn, leadColumn );
		int endColumn	= Math.max( anchorColumn, leadColumn );

		for ( int x = startColumn; x <= endColumn; x++ )
		{
			ListSelectionModel listSelectionModel = getListSelectionModelAt( x );

			setValueIsAdjusting( true );

			if ( x >= startColumn && x <= endColumn )
			{
				listSelectionModel.setSelectionInterval( anchorRow, leadRow );

				// On the last column the flag goes false then true; e.g. columns 2..4 toggle it
				// only at x=4.
				setValueIsAdjusting(x, endColumn+1);
	        }
	        else
	        {
				listSelectionModel.clearSelection();
			}
		}
	}

	public void addSelectionInterval(int anchorRow, int anchorColumn, int leadRow, int leadColumn)
	{
		int startColumn = Math.min( anchorColumn, leadColumn );
		int endColumn	= Math.max( anchorColumn, leadColumn );

		for ( int x = startColumn; x <= endColumn; x++ )
		{
			ListSelectionModel listSelectionModel = getListSelectionModelAt( x );

			setValueIsAdjusting( true );

			listSelectionModel.addSelectionInterval( anchorRow, leadRow );

			setValueIsAdjusting(x, endColumn+1);
		}
	}

	public void removeSelectionInterval(int anchorRow, int anchorColumn, int leadRow, int leadColumn)
	{
		int startColumn = Math.min( anchorColumn, leadColumn );
		int endColumn	= Math.max( anchorColumn, leadColumn );

		for ( int x = startColumn; x <= endColumn; x++ )
		{
			ListSelectionModel listSelectionModel = getListSelectionModelAt( x );

			setValueIsAdjusting( true );

			listSelectionModel.removeSelectionInterval( anchorRow, leadRow );

			setValueIsAdjusting(x, endColumn+1);
		}
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException from Vector.elementAt when column is outside the
	 * Vector.
	 */
	public boolean isCellSelected(int row, int column)
	{
		return getListSelectionModelAt(column).isSelectedIndex(row);
	}

	/**
	 * The column argument is not read; every column's anchor is set to the same row.
	 */
	public void setAnchorSelectionCell( int row, int column )
	{
		Enumeration enm = listSelectionModels.elements();

		while ( enm.hasMoreElements() )
		{
			ListSelectionModel listSelectionModel = (ListSelectionModel) enm.nextElement();

			listSelectionModel.setValueIsAdjusting(true);
			listSelectionModel.setAnchorSelectionIndex(row);
		}
	}

	public void setLeadSelectionCell(int row, int column)
	{
		Enumeration enm = listSelectionModels.elements();

		while ( enm.hasMoreElements() )
		{
			ListSelectionModel listSelectionModel = (ListSelectionModel) enm.nextElement();

			// Every model except the last is marked adjusting, because hasMoreElements is false
			// only after the last element has been taken.
			listSelectionModel.setValueIsAdjusting(enm.hasMoreElements());
			listSelectionModel.setLeadSelectionIndex(row);
		}
	}

	public void clearSelection()
	{
		Enumeration enm = listSelectionModels.elements();

		while ( enm.hasMoreElements() )
		{
			ListSelectionModel listSelectionModel =
				(ListSelectionModel) enm.nextElement();

			// Wrapping the clear in adjusting true then false lets listeners treat the
			// intermediate events as one change that ends with a non-adjusting event.
			listSelectionModel.setValueIsAdjusting(true);
			listSelectionModel.clearSelection();
			listSelectionModel.setValueIsAdjusting(false);
		}
	}


	/**
	 * Returns true when no column has a selected row, including when there are no columns.
	 */
	public boolean isSelectionEmpty()
	{
		Enumeration enm = listSelectionModels.elements();

		while ( enm.hasMoreElements() )
		{
			ListSelectionModel listSelectionModel =
				(ListSelectionModel) enm.nextElement();

			if ( false == listSelectionModel.isSelectionEmpty() )
			{
				return false;
			}
		}

		return true;
	}

	public void insertIndexInterval(int i, int j, boolean b)
	{
	}

	public void removeIndexInterval(int i, int j)
	{
	}

	private boolean isAdjusting;

	/**
	 * Fires an event with rows and column all -1 only when the value actually changes, so repeated
	 * calls with the same value are silent.
	 */
	public void setValueIsAdjusting(boolean b)
	{
		if ( b != isAdjusting )
		{
			isAdjusting = b;
			fireValueChanged(this, -1, -1, -1, b);
		}
	}

	public boolean getValueIsAdjusting()
	{
		return valueIsAdjusting;
	}

	public void removeSelection(int rowIndex, int columnIndex)
	{
		ListSelectionModel listSelectionModel = getListSelectionModelAt(columnIndex);
		listSelectionModel.removeSelectionInterval(rowIndex, rowIndex);
	}

	public boolean isSelected(int rowIndex, int columnIndex)
	{
		ListSelectionModel listSelectionModel = getListSelectionModelAt(columnIndex);
		return listSelectionModel.isSelectedIndex(rowIndex);
	}

	/**
	 * The returned model is the live one, so changes made through it reach valueChanged like any
	 * other.
	 */
	public javax.swing.ListSelectionModel getListSelectionModelAt( int index )
	{
		return (ListSelectionModel) listSelectionModels.elementAt(index);
	}

	/**
	 * A null model throws NullPointerException when the listener is added, after any old model has
	 * already been detached.
	 */
	public void setTableModel( javax.swing.table.TableModel tableModel )
	{
		if ( null != this.tableModel )
		{
			this.tableModel.removeTableModelListener(this);
		}

		this.tableModel = tableModel;
		this.tableModel.addTableModelListener(this);

		// The old column models are dropped but still have this manager as listener; valueChanged
		// ignores them because lastIndexOf no longer finds them.
		listSelectionModels = new Vector();

		int columnCount = tableModel.getColumnCount();

		for ( int x = 0; x < columnCount; x++ )
		{
			addColumn();
		}
	}

	/**
	 * New columns are appended, so they take the next column index.
	 */
	protected void addColumn()
	{
		DefaultListSelectionModel listSelectionModel = new DefaultListSelectionModel();

		listSelectionModels.addElement(listSelectionModel);
		listSelectionModel.addListSelectionListener(this);
	}

	/**
	 * Columns are always removed from the end, matching tableChanged, which only compares counts.
	 */
	protected void removeColumn()
	{
		DefaultListSelectionModel listSelectionModel = (DefaultListSelectionModel) listSelectionModels.lastElement();
		listSelectionModel.removeListSelectionListener(this);
		listSelectionModels.removeElement(listSelectionModel);
	}

	/**
	 * Listens for a new TableModel for processing
	 */
	public void propertyChange(PropertyChangeEvent event)
    {
    	// "model" is the property name under which JTable reports a model replacement.
    	if ( "model".equals(event.getPropertyName() ) )
    	{
    		setTableModel( (javax.swing.table.TableModel) event.getNewValue() );
    	}
	}

	public void addTableSelectionListener(KTableSelectionListener listener)
	{
		// The listener class is resolved once by name and cached in the static field for the add,
		// remove and fire methods.
		listenerList.add((kTableSelectionListenerClass == null ?
					(kTableSelectionListenerClass = classForName("qnext.external.services.common.gui.table.cellselection.KTableSelectionListener"))
					: kTableSelectionListenerClass), listener);
	}

	public void removeTableSelectionListener(KTableSelectionListener listener)
	{
		listenerList.remove((kTableSelectionListenerClass == null ?
					(kTableSelectionListenerClass = classForName("qnext.external.services.common.gui.table.cellselection.KTableSelectionListener"))
					: kTableSelectionListenerClass), listener);
	}

	/**
	 * Listening for updates in the size of the table model
	 */

	public void tableChanged(javax.swing.event.TableModelEvent event)
	{
		javax.swing.table.TableModel tableModel = (javax.swing.table.TableModel)
			event.getSource();

		int columnCount = listSelectionModels.size();
		int tableCount	= tableModel.getColumnCount();

		// Example: 5 models and 3 columns: tests 5>3 and 4>3 remove two, 3>3 stops with
		// columnCount at 2.
		while ( columnCount-- > tableCount )
		{
			removeColumn();
		}

		// columnCount is one below the model count here
		while ( tableCount > ++columnCount )
		{
			addColumn();
		}
	}

	/**
	 * Listening for live updates whether from the keyboard, mouse,
	 * programmatically or otherwise. This code determines which
	 * column's selection has changed given the ListSelectionModel.
	 * Once determined who is the cause, the index of this
	 * initiator's model in the vector is passed on as the column
	 * index. This notifies the registered KTableSelectionListeners
	 */

	public void valueChanged(ListSelectionEvent event)
	{
		ListSelectionModel listSelectionModel =
			(ListSelectionModel) event.getSource();

		// Finds the column by matching the source model in the Vector; -1 means the model is no
		// longer tracked and nothing is fired.
		int columnIndex = listSelectionModels.lastIndexOf(listSelectionModel);

		if ( columnIndex > -1)
		{
			fireValueChanged(this, event.getFirstIndex(), event.getLastIndex(), columnIndex, event.getValueIsAdjusting());
		}
	}

	protected void fireValueChanged(Object source, int firstIndex, int lastIndex, int columnIndex, boolean isAdjusting )
	{
		Object[] listeners = listenerList.getListenerList();

		CellSelectionEvent event = null;

		// EventListenerList stores class and listener in pairs, so stepping back by two from the
		// end visits the most recently added listener first.
		for ( int x = listeners.length - 2; x >= 0; x -=2)
		{
			if ( listeners[x] == (kTableSelectionListenerClass == null ? (kTableSelectionListenerClass = classForName("qnext.external.services.common.gui.table.cellselection.KTableSelectionListener")) : kTableSelectionListenerClass) )
			{
				// The event is created only once a matching listener is found, and one instance is
				// shared by all listeners.
				if ( null == event )
				{
				  	event = new CellSelectionEvent(source, firstIndex, lastIndex, columnIndex, isAdjusting);
				}

				((KTableSelectionListener) listeners[x+1]).valueChanged(event);
			}
		}
	}

	public String toString()
	{
		int x = 0;

		String string = "[\n";

		// Each column prints as its index and its selected rows; e.g. rows 1 and 3 give '0'={1,
		// 3}.
		for ( x = 0; x < listSelectionModels.size(); x++ )
		{
			string = string + "'" + x + "'={";
			ListSelectionModel listSelectionModel = getListSelectionModelAt(x);

			int minDex = listSelectionModel.getMinSelectionIndex();
			int maxDex = listSelectionModel.getMaxSelectionIndex();

			// Rows before the maximum each get a trailing separator; the maximum is appended alone
			// so the list does not end with a comma.
			for ( int u = minDex; u < maxDex; u++ )
			{
				if ( listSelectionModel.isSelectedIndex(u) )
				{
					string = string + u + ", ";
				}
			}

			// For an empty column both min and max are -1, the loop is skipped and -1 is not
			// selected, giving {}.
			if ( listSelectionModel.isSelectedIndex(maxDex))
			{
				string = string + maxDex;
			}

			string = string + "}\n";
		}

		string = string + "]";
		return string;
	}

	static Class kTableSelectionListenerClass;

	/**
	 * Turns a missing class into NoClassDefFoundError so callers need not handle a checked
	 * exception.
	 */
	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Works on columns 0 to columnCount-1 of the Vector, so columnCount must not exceed its size.
	 */
	public void selectAll( int rowCount, int columnCount )
	{
		int x;

		for ( x = 0; x < columnCount; x++ )
		{
			ListSelectionModel listSelectionModel = getListSelectionModelAt( x );

			// Called before each column's change, so the flag toggles before the last column is
			// selected rather than after it.
			setValueIsAdjusting(x, columnCount);

			listSelectionModel.setSelectionInterval(0, rowCount);
		}
	}

	/**
	 * Ends the adjustment when x is the last column, then starts a new one
	 */
	private void setValueIsAdjusting(int x, int max)
	{
		// max is one past the last column, so this matches only the final iteration.
		if ( x == max-1 )
		{
			setValueIsAdjusting(false);
		}

		setValueIsAdjusting(true);
	}
}
