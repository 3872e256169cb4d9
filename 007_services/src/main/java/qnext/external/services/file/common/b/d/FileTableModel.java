package qnext.external.services.file.common.b.d;

import com.qnext.utility.Toolbox;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

import qnext.external.services.file.common.b.FileServiceResources;
import qnext.external.services.file.common.b.LayoutConstants;
import qnext.external.services.file.common.io.PersistentFile;

/**
 * Table model over one folder's files, with a view mode held in typeOfModel: 0 and 1 lay files out
 * row by row across COLUMN_NUMBERS columns, 2 is a single column, 3 is details (icon, size, date).
 */
public class FileTableModel extends AbstractTableModel implements qnext.external.services.lib.external.util.e.Destroyable {

	private qnext.external.services.file.common.b.c.ExplorerBase fileModel;
	private Vector files;
	private FileFilter filter;
	private String[] columnNames;
	private static final int COLUMN_NUMBERS = 3;
	private int typeOfModel;
	private int rowsCount;
	private boolean isRoot = false;
	private qnext.external.services.common.gui.skin.SkinLayout skinLayout;

	// Sort keys
	static final int SORT_NAME = 0;
	static final int SORT_LENGTH = 1;
	static final int SORT_DATE = 2;
	static final int SORT_COUNT = 3;

	private Comparator comparator = null;

	//-----------------------------------------------------------------------
	
	/**
	 * Builds the model and reads the column titles from the skin.
	 * 
	 * @param layout skin layout that supplies the default font and the strings
	 */
	public FileTableModel (qnext.external.services.common.gui.skin.SkinLayout layout) {
		skinLayout = layout;
		init();
		columnNames = new String[] {
			skinLayout.getSkinGuiParams().getStringResource(FileServiceResources.IDS_EXPLORER_NAME),
			skinLayout.getSkinGuiParams().getStringResource(FileServiceResources.IDS_EXPLORER_SIZE),
			skinLayout.getSkinGuiParams().getStringResource(FileServiceResources.IDS_EXPLORER_DATE) 
		};
	}

	//-----------------------------------------------------------------------
	private void init () {
		filter = new FileTypeFilter ();
		// Starts in details mode; getColumnName returns real titles only in this mode.
		typeOfModel = LayoutConstants.STATE_VIEW_DETAILS; // currently implicitly to use with details
		qnext.external.services.file.common.b.c.FileIcons.setDefaultFont(skinLayout.getDefaultFont());
		files = new Vector ();
	}

	//-----------------------------------------------------------------------

	public String getColumnName (int col) {

		if (col >= getColumnCount ())
			return null;

		// Root view and non-detail modes show no header text, but still return an empty string
		// rather than null.
		if ((typeOfModel != LayoutConstants.STATE_VIEW_DETAILS) || isRoot)
			return new String (""); // don't need this name!!!
		else
			return columnNames [col];
	}

	//-----------------------------------------------------------------------
	synchronized public PersistentFile getFileAt (int index) {

		return (PersistentFile)files.get (index);
	}

	//-----------------------------------------------------------------------
	public Object getSelectedValueAt (int row, int col) {

		Object retVal = null;

		// Conditional section - control extreme parameters
		if (row >= getRowCount() || col >= getColumnCount() || row < 0 || col < 0) {
			if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL)
				qnext.external.services.debug.DebugTrace.traceErr("Invalid requested element Row= " + row + "; Col=" + col 
						+ "; RowCount=" + getRowCount() + " ColCount=" + getColumnCount (),
						qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
			return null;
		}

		switch (typeOfModel) {
		case LayoutConstants.STATE_VIEW_LARGE_ICONS:
		case LayoutConstants.STATE_VIEW_SMALL_ICONS:
			// Row-major index into files: with 3 columns, row 2 col 1 is file 2 * 3 + 1 = 7; the
			// check below yields null for the empty cells of the last row.
			int i = getColumnCount () * row + col; // row with number of columns per row, plus column
			// if number is NULL(last) it has nothing to show
			
			retVal = i >= 0 && i < files.size() ? getFileAt (i) : null;
			break;
			
		case LayoutConstants.STATE_VIEW_LIST: // small icons in a single column

			retVal = col != 0 ? null : getFileAt (row);
			break;
			
		case LayoutConstants.STATE_VIEW_DETAILS:

			PersistentFile file = getFileAt (row);

			switch (col)
			{
			case 0: // column where the icon is
				retVal = file;
				break;

			case 1: // column with size
				retVal = new Long (file.length ());
				break;

			case 2: // column with date
				retVal = new Date (file.lastModified ());
				break;
			}
			break;
		default:
			retVal = null;
		}

		return retVal;
	}

	//-----------------------------------------------------------------------
	public Object getValueAt (int row, int col) {

		Object retVal = null;

		// Conditional section - control extreme parameters
		if (row >= getRowCount() || col >= getColumnCount() || row < 0 || col < 0)
			return null;

		if (files == null) {
			qnext.external.services.debug.DebugTrace.traceErr("TableModelCommon::getValueAt() when files is null");
			return null;
		}
		
		switch (typeOfModel) {
		case LayoutConstants.STATE_VIEW_LARGE_ICONS:
			int i = getColumnCount () * row + col; // row with number of columns per row, plus column
			// if number is NULL(last) it has nothing to show
			
			retVal = i >= 0 && i < files.size() ? qnext.external.services.file.common.b.c.FileIcons.conv2LargeIcons (getFileAt (i)) : null;
			break;
			
		case LayoutConstants.STATE_VIEW_SMALL_ICONS:
			i = getColumnCount () * row + col; // row with number of columns per row, plus column
			// if number is NULL(last) it has nothing to show
			
			retVal = i >= 0 && i < files.size() ? qnext.external.services.file.common.b.c.FileIcons.conv2SmallIcons (getFileAt (i)) : null;
			break;
			
		case LayoutConstants.STATE_VIEW_LIST: // small icons in a single column

			retVal = col != 0 ? null : qnext.external.services.file.common.b.c.FileIcons.conv2SmallIcons (getFileAt (row));
			break;
			
		case LayoutConstants.STATE_VIEW_DETAILS:

			PersistentFile file = getFileAt (row);
			if (null == file) {
				qnext.external.services.debug.DebugTrace.traceErr("getValueAt(): item on row " + row + " is " + file +
						"; files count is " + files.size(),
						qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
				return null;
			}

			switch (col) {
			case 0: // column where the icon is
				retVal = qnext.external.services.file.common.b.c.FileIcons.conv2SmallIcons (file);
				break;

			case 1: // column with size

				// Folders show an empty size cell; files get a formatted size such as "1.5 KB".
				if (file.isDirectory ())
					retVal = new String ("");
				else
					retVal = Toolbox.bytesToDisplay (
							file.length (), " B", " KB", " MB");
				break;

			case 2: // column with date

				long last = file.lastModified ();
				// A lastModified of 0 leaves the date cell empty instead of showing the epoch.
				retVal = (last != 0) ? new Date (last) : null;
				break;
			}
			break;
		default:
			retVal = null;
		}

		return retVal;
	}

	//-----------------------------------------------------------------------
	/**
	 * Notifies the listeners about the rows of files matching the given one.
	 * @param value - the changed PersistentFile.
	 *
	 **/
	public void setValueAt (Object value, int row, int col) {

		if (row >= getRowCount() || col >= getColumnCount() || row < 0 || col < 0) {
			return;
		}

		if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL && null == value)
			qnext.external.services.debug.DebugTrace.traceErr("Try to add null value", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);

		if (value instanceof String) {
			// nothing to update for plain strings
		}
		else {

			if (value instanceof PersistentFile) {

				// Search for file if such exists, need to be UPDATED
				PersistentFile changedfile = (PersistentFile)value;
				PersistentFile file = null;
				for (int i = 0; i < files.size (); i++) {

					file = getFileAt (i);
					// Both the path and the name must match, ignoring case; only a repaint of that
					// row is fired, and the vector entry is not replaced.
					if (changedfile.getAbsolutePath ().equalsIgnoreCase (file.getAbsolutePath ()) &&
							changedfile.getName ().equalsIgnoreCase (file.getName ())) {
						file = changedfile;
						fireTableRowsUpdated (i, i);
					}
				}
			}
		}
	}

	//-----------------------------------------------------------------------
	public boolean isCellEditable (int row, int col) {

		boolean retVal = true;

		switch (typeOfModel) {
		case LayoutConstants.STATE_VIEW_LARGE_ICONS:
		case LayoutConstants.STATE_VIEW_SMALL_ICONS:
			// In icon modes only cells that hold a file are editable: with 7 files, row 2 col 1
			// gives 7 > 6 and is not editable.
			retVal = !(row * COLUMN_NUMBERS + col > files.size () - 1);
			break;
		case LayoutConstants.STATE_VIEW_LIST: // small icons in a single column
			retVal = true;
			break;
		case LayoutConstants.STATE_VIEW_DETAILS:

			// In details mode only the name/icon column is editable.
			retVal = (col == 0) ? true : false;
			break;
		default:
			break;
		}

		return retVal;
	}

	//-----------------------------------------------------------------------
	public int getRowCount () {

		if (null == files)
			return 0;

		switch (typeOfModel) {
		case LayoutConstants.STATE_VIEW_LARGE_ICONS:
		case LayoutConstants.STATE_VIEW_SMALL_ICONS:
			// Icon modes pack three files per row, so the row count rounds up: 7 files give ceil(7
			// / 3.0) = 3 rows, the last holding one file.
			rowsCount = (int)Math.ceil ((float)files.size () / calculateColumnsByTypeOfModel ());
			return rowsCount;

		case LayoutConstants.STATE_VIEW_LIST: // small icons in a single column

			rowsCount = files.size ();
			return rowsCount;

		case LayoutConstants.STATE_VIEW_DETAILS:

			rowsCount = files.size ();
			return rowsCount;
		}

		return 0;
	}

	//-----------------------------------------------------------------------
	public int getColumnCount () {

		return calculateColumnsByTypeOfModel ();
	}

	//-----------------------------------------------------------------------
	public void setFileModel (qnext.external.services.file.common.b.c.ExplorerBase model) {
		fileModel = model;
	}

	//-----------------------------------------------------------------------
	public int getTypeOfModel () {
		return typeOfModel;
	}

	//-----------------------------------------------------------------------
	public void setTypeOfModel (int type) {

		typeOfModel = type;
	}

	//-----------------------------------------------------------------------
	public void refresh () {

		// Old size and row count are captured before the contents are replaced, so the events
		// below can describe the change.
		int oldSize = 0;
		int curRowCount = 0;
		if (files != null) {
			oldSize = files.size ();
			curRowCount = getRowCount ();
		}

		Vector vCur = fileModel.getCurrFolderContents ();
		// The contents are copied into the existing vector, so the files reference never changes
		// and getFileAt keeps working on the same object.
		copyVectors (files, vCur);

		if (null == files)
			return;

		// The result is discarded; it only re-assigns the current mode.
		setTypeOfModel (typeOfModel);
		filterFiles ();
		// Filtering runs before sorting, so only kept files are sorted.
		sortFiles ();

		int newSize = files.size ();

		// Check correctness of data items
		if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
			// To find out whether no null added
			for (int i = 0; i < files.size(); i++) {
				PersistentFile f = (PersistentFile) files.get(i);
				if (null == f)
					qnext.external.services.debug.DebugTrace.traceErr("Empty item", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
			}
		}

		// Optimize the refresh, fire start row and finish row.
		// Find out the end of data (row) that has changed
		int newCurRowCount = getRowCount ();

		if (newSize > 0) {
			// Growth is reported as rows added after the old last row, shrinkage as rows removed
			// from the end, each with the rows kept before them updated, as they may show other
			// files now; when the row count is unchanged, every cell that holds or held a file is
			// repainted.
			if (curRowCount < newCurRowCount) {
				if (curRowCount > 0)
					fireTableRowsUpdated (0, curRowCount - 1);
				fireTableRowsInserted (curRowCount, newCurRowCount - 1);
			}
			else
				if (curRowCount > newCurRowCount) {
					fireTableRowsUpdated (0, newCurRowCount - 1);
					fireTableRowsDeleted (newCurRowCount, curRowCount - 1);
				}
				else {

					int rcnt = getRowCount ();
					int cntc = getColumnCount ();
					int sz = Math.max (oldSize, files.size ());
					// refresh only the cells that hold or held items
					for (int i = 0; i < rcnt; i++)
						for (int k = 0; k < cntc; k++)
						{
							if (typeOfModel == LayoutConstants.STATE_VIEW_LARGE_ICONS || typeOfModel == LayoutConstants.STATE_VIEW_SMALL_ICONS) {

								// Icon modes skip the empty trailing cells of the last row.
								if (i * cntc + k < sz) {
									fireTableCellUpdated (i, k);
								}
							}
							else {
								// In single-column and details modes every row is full, so the
								// bound is file count times column count.
								if (i * cntc + k < sz * cntc) {
									fireTableCellUpdated (i, k);
								}
							}
						}
				}
		}
		else
			if (oldSize > 0) 
				fireTableRowsDeleted (0, curRowCount - 1);
	}

	//-----------------------------------------------------------------------
	/* Selects the Comparator used by sortFiles() for the given
	 sort column and order.
	 */
	protected void setSort (int col, boolean isAsc)
	{

		// Only SORT_NAME, SORT_LENGTH and SORT_DATE are valid; an invalid value leaves the current
		// comparator unchanged.
		if (col < 0 || col >= SORT_COUNT) {
			qnext.external.services.debug.DebugTrace.traceErr("Invalid column index", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
			return;
		}

		comparator = null;
		switch (col) {
		case SORT_NAME:
			comparator = new qnext.external.services.file.common.io.FileComparators.NameComparator (isAsc);
			break;
		case SORT_LENGTH:
			comparator = new qnext.external.services.file.common.io.FileComparators.SizeComparator (isAsc);
			break;
		case SORT_DATE:
			comparator = new qnext.external.services.file.common.io.FileComparators.ModifiedComparator (isAsc);
			break;
		default:
			return;
		}
	}

	//-----------------------------------------------------------------------
	/**
	 * Sorts the files vector with the current comparator.
	 **/
	protected synchronized void sortFiles () {

		// While no sort has been chosen the comparator is null, and Collections.sort then uses the
		// natural ordering of the elements.
		Collections.sort (files, comparator);
	}
	//-----------------------------------------------------------------------

	private int calculateColumnsByTypeOfModel () {

		int ret = COLUMN_NUMBERS;

		// Calculate the number of columns
		switch (typeOfModel) {
		case LayoutConstants.STATE_VIEW_LARGE_ICONS:
		case LayoutConstants.STATE_VIEW_SMALL_ICONS:
			ret = COLUMN_NUMBERS;
			break;
		case LayoutConstants.STATE_VIEW_LIST: // small icons in a single column

			ret = 1;
			break;
		case LayoutConstants.STATE_VIEW_DETAILS:

			// Root view in details mode shows only the name column.
			ret = (isRoot) ? 1 : COLUMN_NUMBERS;
			break;
		}

		return ret;
	}

	//-----------------------------------------------------------------------
	public void setFilter (FileFilter ffilter) {
		// just copy the properties instead of replacing the filter
		filter.setAll (ffilter.getType (), ffilter.getSearchString ());
	}

	//-----------------------------------------------------------------------
	/**
	 * filterFiles method. 
	 * Keeps in the files vector only the files accepted by the current filter.
	 * @see FileFilter  
	 */
	public void filterFiles () {

		PersistentFile file;
		Vector v = new Vector ();
		for (int i = 0; i < files.size(); i++) {

			file = getFileAt (i);
			if (null == file && true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
				qnext.external.services.debug.DebugTrace.traceErr("Null item is added!", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
			}

			// Null entries are dropped here, even when no trace is written.
			if (null != file && true == filter.isFileOK (file))
				v.add (file);
		}

		copyVectors (files, v);

		qnext.external.services.lib.external.util.e.ObjectUtils.destroy (v);
	}
	//-----------------------------------------------------------------------
	/**
	 * copyVectors method.
	 * Copy a source vector to destination vector.
	 * @return the number of copied items 
	 */
	synchronized private int copyVectors (Vector dest, Vector src) {

		// Returns -1 and changes nothing when either vector is null.
		if (dest == null || src == null)
			return -1;

		Object file;
		int size = src.size ();

		for (int i = 0; i < size; i++) {
			file = src.get(i);
			if (file == null) {
				qnext.external.services.debug.DebugTrace.traceErr("copyVectors(): src has null element at " + i,
						qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
			}
		}


		// setSize fills dest with nulls so that Collections.copy, which needs dest to be at least
		// as long as src, can overwrite them in place.
		dest.removeAllElements();
		dest.setSize(src.size());
		Collections.copy (dest, src);

		return size;
	}

	//-----------------------------------------------------------------------
	public Class getColumnClass (int col) {

		Class ref;
		switch (typeOfModel) {
		case LayoutConstants.STATE_VIEW_LARGE_ICONS:
		case LayoutConstants.STATE_VIEW_SMALL_ICONS:
			ref = JLabel.class;
			break;
		case LayoutConstants.STATE_VIEW_LIST: // small icons in a single column
			ref = JLabel.class;
			break;
		case LayoutConstants.STATE_VIEW_DETAILS:
			switch (col) {
			case 0:
				ref = JLabel.class;
				break;
			case 1:
				ref = String.class;
				break;
			case 2:
				ref = Date.class;
				break;
			default:
				ref = Object.class;
			}
			break;

		default:
			ref = Object.class;
		}

		return ref;
	}

	//-----------------------------------------------------------------------

	public void updateItems () {
		// The last index is getRowCount(), one past the last row.
		fireTableRowsUpdated (0, getRowCount ());
	}

	//-----------------------------------------------------------------------

	public void updateModel () {

		// Requests a refresh of file list.
		if (fileModel instanceof qnext.external.services.file.common.b.c.LocalExplorer) {
			(((qnext.external.services.file.common.b.c.LocalExplorer)fileModel)).updateContents ();
		}
		if (fileModel instanceof qnext.external.services.file.common.b.c.RemoteBrowser) {
			fileModel.setRefreshContents ();
		}
	}

	//-----------------------------------------------------------------------
	/**
	 * Add a new file if it is not in the list
	 * N.B. The new file is appended at the end, it is not sorted or filtered.
	 */
	synchronized public boolean addNew (PersistentFile newFile) {

		if (newFile == null)
			qnext.external.services.debug.DebugTrace.traceErr("new item is " + newFile, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);

		// Check that PersistentFile does not exist in the list
		if (-1 == files.indexOf (newFile)) {
			int oldRowCount = getRowCount ();
			files.add (newFile);

			// In the icon views the file may fill the last row instead of starting a new one.
			int lastRow = getRowCount ()- 1;
			if (lastRow < oldRowCount)
				fireTableRowsUpdated (lastRow, lastRow);
			else
				fireTableRowsInserted (lastRow, lastRow); // insert

			return true;
		}
		return false;
	}

	public void destroy () {
		columnNames = null;
	}

	public int getCountItem () {
		return files.size ();
	}

	//-----------------------------------------------------------------------

	/**
	 * Trace inner structure of list.
	 */
	public void traceContents (String comment) {

		if (qnext.external.services.file.common.a.DebugFlags.TRACE_GUI) {

			qnext.external.services.debug.DebugTrace.traceln (qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_GUI,
					qnext.external.services.debug.DebugTrace.toString (comment, files.iterator (), 1));
		}
	}

	//-----------------------------------------------------------------------

	public void updateModel (String pathElementToUpdate) {

		// Get the model
		Vector vCur = fileModel.getCurrFolderContents ();

		if (fileModel instanceof qnext.external.services.file.common.b.c.LocalExplorer){

			boolean wasUpdated = false;

			// Create candidate for entry replacement, given its path
			File fl = new File (pathElementToUpdate);
			PersistentFile newPfl = new PersistentFile (fl);

			Enumeration Enum = files.elements ();
			while (Enum.hasMoreElements ()) {

				PersistentFile pfl = (PersistentFile)Enum.nextElement ();
				// Replace
				if (pfl.getFullName ().equals (newPfl.getFullName ())) {
					 
					// Replace the entry
					int index = files.indexOf (pfl);
					 
					files.remove (pfl);
					vCur.remove (pfl);

					files.add (index, newPfl);
					vCur.add (index, newPfl);
					// Update the view
					fireTableRowsUpdated (0, getRowCount ());
					// Now apply filters
					filterFiles ();
					sortFiles ();
					wasUpdated = true;
					// The enumeration is stopped right after the vector is changed, and no further
					// elements are read from it.
					break;
				}
			}
			// Add
			if (!wasUpdated) {

				vCur.add (newPfl);
				addNew (newPfl);
			}
		}
	}
}
