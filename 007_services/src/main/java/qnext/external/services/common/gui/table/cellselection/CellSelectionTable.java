/*
 * Swing table that keeps a selection for each cell in a CellSelectionManager alongside the usual
 * row and column list selection models, and adds a selection window dragged with the mouse over
 * its viewport. One constructor swaps this table into an existing table's viewport; initUI must
 * run after that, because the viewport UI and listeners are installed only when the parent is a
 * JViewport. Clicks go through changeSelection, which updates the column model, then the cell
 * manager, then the row model. The selection window calls start, drag and stop in that order:
 * start turns table drag off and resets the window bounds, each drag step rebuilds the selection
 * for the current window, and stop turns drag back on. Cells selected before a drag made with
 * shift or ctrl held are kept in a set so each drag step can rebuild them.
 */
package qnext.external.services.common.gui.table.cellselection;

import com.qnext.skin.ComponentTable;
import com.qnext.skin.FrameTable;
import com.qnext.skin.InstanceTable;
import com.qnext.skin.Skin;
import com.qnext.skin.SkinFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import qnext.external.services.common.gui.b.DropTargetUpdater;
import qnext.external.services.common.gui.SelectionWindowUI;
import qnext.external.services.common.gui.SelectionWindowListener;
import qnext.external.services.common.gui.skin.AbstractSkinMenu;
import qnext.services.api.SkinAPI;

public class CellSelectionTable extends InstanceTable implements
			SelectionWindowListener, qnext.external.services.common.gui.b.DropLocationProvider, qnext.external.services.lib.external.util.e.Destroyable {
	
	/**
	 * Created only by addDnDTargetListener and registered on both the table and its viewport;
	 * destroy removes it from both.
	 */
	private DropTargetUpdater 		 propertyChangeListener;
	
	/**
	 * Per-cell selection, set only through setTableSelectionModel so it stays registered as a
	 * property change listener on this table; it is null until installUI runs, which is why
	 * clearSelection checks it.
	 */
	protected CellSelectionManager 	 tableSelectionModel;
	protected SelectionWindowUI selectionWindowUI;
	protected CellSelectionTableUI	 	 selectionTableUI;
	
	/**
	 * Created only when the parent is a JViewport; otherwise it and the motion listener stay null.
	 */
	protected ViewportMouseListener viewportMouseListener;	
	private MouseMotionListener	viewportMouseMotionListener;
	
	private AbstractSkinMenu		 	 contextMenu;
	private PopupMouseListener 	     popupMouseListener;
	
	// Selection window flag, set while table drag is disabled by the selection window
	private boolean restoreTableDragEnabled;
	
	// Columns in which a selection window may start anywhere in the cell,
	// null if no such columns are specified
	private int[] columnsDragSelectionAllowed;
	
 	// Keep first selected cell
	private int		oldAnchorRow;
	private int		oldAnchorCol;
	// Bounds of the last selection window
	private int 	oldStartRow;
	/**
	 * Window bounds stay -1 between windows and after start; a -1 bound marks the first drag step,
	 * and any other values are the last window drawn, so a drag step with unchanged bounds redraws
	 * nothing.
	 */
	private int 	oldEndRow;
	private int 	oldStartCol;
	private int 	oldEndCol;
	
	// Cells selected before a selection window drag that was
	// started with shift or ctrl pressed (see saveSelection(), 
	// restoreSelection())
	private Set selectionModelBeforeWinDrag;
	
	/**
	 * Static and false, so the DebugTrace calls in the selection window methods run only if this
	 * is changed.
	 */
	private static boolean isDebug = false;
	
	/**
	 * Held only for getOwner; destroy sets it back to null.
	 */
	private Object owner;

	//
	// Destroying state: 0 - not destroyed, 1 - destroyed
	//
	private int destroyState = 0;

	//
	// Create CellSelection table, save data from argument input 
	// table and substitute it to viewport
	//
	public CellSelectionTable(SkinAPI 			skinAPI,
							  				  	  InstanceTable branch) {
		
		// Reuses the given table's skin, component template and insets, then puts this table in
		// that table's viewport, so the given table must already have a JViewport parent or
		// substituteTable throws.
		this (skinAPI.getUtility().getSkin(), (ComponentTable) (Object) branch.getComponentTemplate(),
			  new FrameTable(), branch.getInsets());
		
		substituteTable (branch, this);
	}

	public CellSelectionTable(SkinFrame skinFrame, ComponentTable nanoComponentTable, 
						  FrameTable frameTable, Insets insets) {
		
		super (skinFrame, nanoComponentTable, frameTable, insets);
	}

	public CellSelectionTable(Skin skin, ComponentTable nanoComponentTable, 
				FrameTable frameTable, Insets insets) {
		
		super (skin, nanoComponentTable, frameTable, insets);
	}
	
	/**
	 * Installs the selection model and UIs and hands the drop listener to the table UI; the table
	 * must already be in its viewport, since the viewport UI and listeners are added only then.
	 */
	public void initUI (qnext.external.services.common.gui.b.DropLocationListener casteeDnDTarget) {
	
		installUI (casteeDnDTarget);
	}
	
	public void initUI () {
	
		installUI (null);
	}
	
	/**
	 * Delegates to the table UI created in installUI, so initUI must have run first.
	 */
	public void setSaveOldSlection (boolean saveOldSlection) {
		
		selectionTableUI.setSaveOldSlection (saveOldSlection);
	}
	
	public boolean isSaveOldSlection () {
		
		return selectionTableUI.isSaveOldSlection ();
	}
	
	public void
		setContextMenu (AbstractSkinMenu contextMenu) {
		
		// A null menu removes the popup listener; a new non-null menu reuses the existing
		// listener, which reads contextMenu when a popup opens.
		if (null == contextMenu && null != popupMouseListener) {
			
			popupMouseListener.unInstall ();
			popupMouseListener = null;
		}
		
		this.contextMenu = contextMenu;
		
		if (null != contextMenu && null == popupMouseListener) {
			
			popupMouseListener = new PopupMouseListener ();
			popupMouseListener.install ();
		}
	}
	
	public AbstractSkinMenu
		getContextMenu () {
		
		return contextMenu;
	}
	
	// Set override UI and default TableSelectionModel
	protected void installUI (qnext.external.services.common.gui.b.DropLocationListener casteeDnDTarget) {
		
		// The cell model comes first so it exists before the table UI is set. The same selection
		// window UI object is shared by the table UI and the viewport UI. The saved selection set
		// is created last, and the selection window methods rely on it, so they need installUI to
		// have run.
		createDefaultTableSelectionModel ();

		// create selection window UI
		selectionWindowUI = new SelectionWindowUI (this);
		
		// create selection table UI
		selectionTableUI = new CellSelectionTableUI (casteeDnDTarget);
		selectionTableUI.setSelectionWindowUI (selectionWindowUI);
		
		setUI (selectionTableUI);
		
		// set parent JViewport UI
		installViewportSelectionWindowUI ();
		
		selectionModelBeforeWinDrag = new HashSet ();
	}
		
	// Substitute table to viewport of replacement table
	public static CellSelectionTable
		substituteTable (InstanceTable 		baseTable, 
						 CellSelectionTable replacementTable) {

		// The base table's parent must be a JViewport: a null parent fails on setView and any
		// other parent fails the cast.
		JViewport viewport = (JViewport) baseTable.getParent ();
		viewport.setView (replacementTable);
		
		replacementTable.setFocusable (true);
		
		// Do not start cell editing on key typing
		replacementTable.putClientProperty ("JTable.autoStartsEdit", 
										 	Boolean.FALSE);
		
		return replacementTable;
	}
	
	// Special mouse listener for window selection
	public void
		installViewportSelectionWindowUI () {
		
		// Replaces the viewport's UI with one that draws the selection window, then adds listeners
		// that focus the table on press, clear the selection on a release without ctrl, and stop
		// editing on drag.
		Container parent = getParent ();
		
		if (parent instanceof JViewport) {

			JViewport viewport = (JViewport) parent;
			viewport.setUI(new CellSelectionViewportUI (selectionWindowUI));
			
			viewportMouseListener = new ViewportMouseListener ();
			viewportMouseMotionListener = new ViewportMouseMotionListener ();
			
			viewport.addMouseListener (viewportMouseListener);
			viewport.addMouseMotionListener (viewportMouseMotionListener);
		}
	}
	
	public void
		addDnDTargetListener (qnext.external.services.common.gui.b.DropLocationListener casteeDnDTarget) {
		
		Container parent = getParent ();
		
		if (parent instanceof JViewport) {

			JViewport viewport = (JViewport) parent;
			
			// Each call builds a new updater for the table and the viewport; the field keeps only
			// the latest, and destroy removes that one.
			propertyChangeListener = new DropTargetUpdater (casteeDnDTarget);
			
			propertyChangeListener.addComponent (CellSelectionTable.this);
			propertyChangeListener.addComponent (viewport);
			propertyChangeListener.addDropTargetListener ();
			
			addPropertyChangeListener (propertyChangeListener);
			viewport.addPropertyChangeListener (propertyChangeListener);
		}
	}
	
	public void createDefaultTableSelectionModel () {
		
		setTableSelectionModel (new CellSelectionManager ());
	}
	
	public void setTableSelectionModel (CellSelectionManager newModel) {
		
		// Null is refused so that isCellSelected and the other selection methods can use the model
		// without checks.
		if (newModel == null) {
			
			throw new IllegalArgumentException ("Cannot set a null " +
				"KTableSelectionModel");
		}

		CellSelectionManager oldModel = tableSelectionModel;

		tableSelectionModel = newModel;
		tableSelectionModel.setTableModel (getModel ());

		// Need to sync up the models before listening for 
		// property change events

		if (oldModel != null) {

			removePropertyChangeListener (oldModel);
		}
		
		// The new manager is added before the change event is fired, so it receives its own
		// tableSelectionModel event, while the old one, removed above, does not.
		addPropertyChangeListener (tableSelectionModel);

		firePropertyChange ("tableSelectionModel", oldModel, newModel);
	}

	public CellSelectionManager
		getTableSelectionModel () {
			
		return tableSelectionModel; 
	}
	
	/**
	 * Overrides the table's click handling; toggle and extend have the same meaning as in JTable.
	 * The cell's selected state is read before any model changes, so toggling acts on the state
	 * the user saw. The cell manager is updated only in cell selection mode, and in that mode a
	 * selected cell is whatever the manager says.
	 */
	public void
		changeSelection (int 	  	rowIndex, int columnIndex, 
						 boolean 	toggle,	  boolean extend) {
		
		ListSelectionModel rowSelectionModel = getSelectionModel ();
		ListSelectionModel columnSelectionModel = getColumnModel 
				().getSelectionModel ();
		
		boolean cellSelected = isCellSelected (rowIndex, columnIndex);

		changeListSelectionModel (columnSelectionModel, columnIndex, 
								  toggle, extend, cellSelected);
		
		if (true == getCellSelectionEnabled ()) {
		
			changeTableSelectionModel (getTableSelectionModel (), rowIndex, columnIndex,
						   toggle, extend, cellSelected);
		}

		changeListSelectionModel (rowSelectionModel, rowIndex, 
								  toggle, extend, cellSelected);
		
		if (getAutoscrolls ()) {

			Rectangle cellRect = getCellRect (rowIndex, columnIndex, false);
			
			if (cellRect != null) {
				
				scrollRectToVisible (cellRect);
			}
		}
	}
	
	/**
	 * Applies one click to a row or column list model. Shift without ctrl clears the model,
	 * reselects only the anchor and moves the lead to index; with the default Swing list model,
	 * moving the lead fills the range, so anchor 2 and a shift-click on 5 select 2 to 5.
	 */
	private void
		changeListSelectionModel  (ListSelectionModel listSelectionModel,
								   int index, boolean toggle, 
								   boolean extend, boolean selected) {
		
		if (extend == true) {
			
			if (toggle == true) {

				if (false == selected) {
					
					listSelectionModel.setLeadSelectionIndex (index);
				}
				else {
					
					// For an already selected item the anchor is set to the old lead only while
					// the lead moves, so the range from the old lead to index takes the old lead's
					// state; the anchor is then put back before being set to index below.
					int leadSelectionIndex = 
						listSelectionModel.getLeadSelectionIndex ();
					
					int anchorSelectionIndex = 
						listSelectionModel.getAnchorSelectionIndex ();

					// Preserve old anchor value

					setValueIsAdjusting (true);
					listSelectionModel.setAnchorSelectionIndex (leadSelectionIndex);
					listSelectionModel.setLeadSelectionIndex (index);
					listSelectionModel.setAnchorSelectionIndex (anchorSelectionIndex);
					setValueIsAdjusting (false);
				}
				
				listSelectionModel.setAnchorSelectionIndex (index);
			}
			else {
				
				int anchorIndex = listSelectionModel.getAnchorSelectionIndex (); 
					
				setValueIsAdjusting (true);
				listSelectionModel.clearSelection ();
				listSelectionModel.setSelectionInterval (anchorIndex, anchorIndex);
				listSelectionModel.setLeadSelectionIndex (index);
				setValueIsAdjusting (false);
			}
		}
		else {

			// Plain and ctrl clicks set the anchor first, so a later shift-click extends from this
			// index.
			setValueIsAdjusting (true);
			
			listSelectionModel.setAnchorSelectionIndex (index);

			if (toggle) {
				
				if (selected) {

					listSelectionModel.removeSelectionInterval (index, index);
				}
				else {
					
					listSelectionModel.addSelectionInterval (index, index);
				}
			}
			else { 
				
				listSelectionModel.setSelectionInterval (index, index);
			}
			
			setValueIsAdjusting (false);
		}
	}
	
	/**
	 * Shift with ctrl only moves the manager's anchor. Shift alone is skipped while a selection
	 * window has drag disabled. Otherwise the selection becomes the rectangle from the stored
	 * corner to the clicked cell: with the corner at (1,1), a shift-click on (3,2) clears the
	 * selection and selects rows 1 to 3 in columns 1 to 2.
	 */
	private void
		changeTableSelectionModel (CellSelectionManager tableSelectionModel,
								   int 					row, 
								   int 				    column,
								   boolean 				toggle, 
								   boolean 				extend, 
								   boolean 				selected) {
		
		if (extend == true) {
			
			if (toggle == true) {
				
				tableSelectionModel.setAnchorSelectionCell (row, column);
			}
			else {
				
				// If SelectionWindow, makes no modifications
				if (false == restoreTableDragEnabled) {

					tableSelectionModel.clearSelection ();

					if (selected) {
						
						tableSelectionModel.addSelectionInterval 
							(oldAnchorRow, oldAnchorCol, row, column);
					}
					else {
						
						tableSelectionModel.setSelectionInterval 
							(oldAnchorRow, oldAnchorCol, row, column);
					}

					// The stored corner is not moved here, so repeated shift-clicks all span from
					// the same cell.
					tableSelectionModel.setAnchorSelectionCell (row, column);
				}
			}
		}
		else {

			// Only plain and ctrl clicks reach this branch, so only they set the corner that
			// shift-clicks extend from.
			tableSelectionModel.setValueIsAdjusting (true);

			if (toggle) {
				
				if (selected) {
					
					tableSelectionModel.removeSelection (row, column);
				}
				else {
					
					tableSelectionModel.addSelection (row, column);
				}
			}
			else { 
				
				tableSelectionModel.clearSelection ();
				tableSelectionModel.setSelection (row ,column);
			}

			oldAnchorRow = row;
			oldAnchorCol = column;

			tableSelectionModel.setValueIsAdjusting (false);
		}
	}
	
	//
	// Override a new selection model 
	//
	
	public boolean
		isCellSelected (int rowIndex, int columnIndex) {
		
		// Only negative indices are rejected here. In row selection mode the column is ignored and
		// the row model alone decides.
		if (false == isValid (rowIndex, columnIndex)) {

			return false;
		}
		
		boolean selected = false;

		if (getCellSelectionEnabled ()) {

			selected = tableSelectionModel.isSelected (rowIndex, columnIndex);
		}
		else {
			selected = isRowSelected (rowIndex);
		}
		
		return selected;
	}
	
	// Call on JTable
	public boolean 
		addCellSelection (int rowIndex, int columnIndex) {
		
		// Changes only the cell manager, not the row and column list models, and does not repaint.
		boolean isValid = false;
		
		if (isValid (rowIndex, columnIndex)) {
				
			tableSelectionModel.addSelection (rowIndex, columnIndex);
			
			isValid = true;
		}
		
		return isValid;
	}

	// Call on JTable
	public boolean 
		setCellSelectionWOChangeSelection (int rowIndex, int columnIndex) {
		
		// Clears both the list models and the cell manager, then selects one cell without moving
		// anchors or scrolling.
		boolean isValid = false;
		
		if (isValid (rowIndex, columnIndex)) {

			clearSelection ();
			tableSelectionModel.addSelection (rowIndex, columnIndex);
			
			isValid = true;
		}
		
		return isValid;
	}
	
	// Call on JTable
	public boolean 
		setCellSelection (int rowIndex, int columnIndex) {
		
		boolean isValid = false;
		
		if (isValid (rowIndex, columnIndex)) {
				
			// The following changeSelection, as a plain click, clears again, syncs the row and
			// column models, stores the shift corner and scrolls to the cell.
			setCellSelectionWOChangeSelection (rowIndex, columnIndex);
			
			changeSelection (rowIndex, columnIndex, false, false);
			
			isValid = true;
		}
		
		return isValid;
	}

	// Call on JTable
	public boolean 
		setRowSelectionWOChangeSelection (int rowIndex) {
		
		boolean isValid = false;
		
		// Marks every column of the row in the cell manager only; the row list model stays
		// cleared. With no columns this only clears.
		if (isValid (rowIndex)) {
			
			clearSelection ();
			
			int colCount = getColumnCount ();
			
			for (int index = 0; index < colCount; index ++) {
				
				tableSelectionModel.setSelection (rowIndex, index);
			}
			
			isValid = true;
		}
		
		return isValid;
	}
	
	public int
		getSelectedColumn () {
		
		// Scans row by row and returns the column of the first selected cell found, which need not
		// be the smallest selected column: with (0,3) and (1,1) selected it returns 3. Returns -1
		// when nothing is selected.
		int rowCount = getRowCount ();
		int colCount = getColumnCount ();
		
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex ++) {
			
			for (int colIndex = 0; colIndex < colCount; colIndex ++) {
				
				if (true == isCellSelected (rowIndex, colIndex)) {
					
					return colIndex;
				}
			}
		}
		
		return -1;
	}
	
	//	 Call on JTable
	public void
		selectAll () {
		
		// The cell manager is filled for the current row and column counts before the list models
		// select everything.
		tableSelectionModel.selectAll (getRowCount (), getColumnCount ());
		
		super.selectAll ();
	}
	
	public void
		clearSelection () {
		
		// Clears the list models first, then the cell manager once it exists.
		super.clearSelection ();
		
		if (null != tableSelectionModel) {
			
			tableSelectionModel.clearSelection ();
		}
	}  
	
	// Call from outside
	public boolean 
		removeCellSelection (int rowIndex, int columnIndex) {
		
		boolean isValid = false;
		
		if (isValid (rowIndex, columnIndex)) {
				
			tableSelectionModel.removeSelection (rowIndex, columnIndex);
			
			isValid = true;
		}
		
		return isValid;
	}	
	
	private boolean isValid (int rowIndex, int columnIndex) {
		
		// Checks only the lower bound; indices past the last row or column pass.
		return -1 < rowIndex && -1 < columnIndex;
	}
	
	private boolean isValid (int rowIndex) {
	
		return isValid (rowIndex, 0);
	}
	
	//
	// Selection window methods
	//
	
	public boolean 
		isSelectionWindowStartLocation (Point location) {
		
		// The row is derived from a fixed row height, so it is only correct while every row has
		// the same height. A point below the last row or right of the last column lies outside
		// any cell content, so a window may start there.
		int rowIndex = 		location.y / getRowHeight ();
		int columnIndex = 	columnAtPoint (location);
		
		// Returns true for a point below the last row or outside any column.
		if (rowIndex >= getRowCount () || -1 == columnIndex) {
			
			return true;
		}
		
		if (null != columnsDragSelectionAllowed) {
			
			for (int index = 0; index < columnsDragSelectionAllowed.length; index ++) {
				
				if (columnsDragSelectionAllowed [index] == columnIndex) {
					
					return true;
				}
			}
		}
		
		// For other cells the value is rendered with the cell's own renderer, and the start is
		// allowed only in the empty part of the cell beside the content. A left-aligned label with
		// preferred width 40 in a cell 100 wide allows a start at offset 50 but not at 30.
		Object value = getValueAt (rowIndex, columnIndex);
		
		TableCellRenderer renderer = getCellRenderer (rowIndex, columnIndex);
		
		Component component = renderer.getTableCellRendererComponent (this, value, false /* selected */, 
											false /* focused */, rowIndex, columnIndex);
		
		Dimension cellDimensionsOfComponent = component.getPreferredSize ();
		Rectangle cellRect = getCellRect (rowIndex, columnIndex, true /* including intercell spacing */);
		
		// x,y coordinate relative to cell layout
		Point point = new Point ();
		point.x = location.x - cellRect.x;
		point.y = location.y - cellRect.y;
		
		// swap it for right aligned JLabels
		boolean swapStartAndStop = false;
		
		if (component instanceof JLabel) {

			swapStartAndStop = (JLabel.RIGHT == ((JLabel) component).getHorizontalAlignment ()) || 
							   (JLabel.TRAILING == ((JLabel) component).getHorizontalAlignment ());
		}
		
		boolean swapStartAndStopState = swapStartAndStop;

		boolean isStartLocation;

		// start location
		if (1 == (swapStartAndStopState ? 1 : 0)) {
			
			// For right or trailing aligned labels the content sits at the right edge, so the
			// start must lie left of it: width 100 and content 40 allow offsets below 60.
			isStartLocation = point.x < cellRect.width - cellDimensionsOfComponent.getWidth ();
		}
		else {
			
			isStartLocation = point.x > cellDimensionsOfComponent.getWidth ();
		}
		
		return isStartLocation;
	}
	
	/**
	 * Everything runs only when table drag is on. Otherwise the drag flag stays false, and stop
	 * then does nothing.
	 */
	public void
		selectionWindowStart (MouseEvent mouseEvent) {
		
		if (isDebug) {
			
			qnext.external.services.debug.DebugTrace.traceln ("KCellSelectionTable::selectionWindowStart()");
		}
		
		//
		// Disable table drag while the selection window is active
		//
		
		if (true == getDragEnabled ()) {
			
			restoreTableDragEnabled = true;
			
			setDragEnabled (false);
			
			//
			// Keep the previous selection if shift or ctrl is pressed, 
			// otherwise clear it
			//
			
			if (mouseEvent.isShiftDown() || mouseEvent.isControlDown ()) {
				
				// With shift or ctrl the current cells are saved so each drag step can rebuild
				// them; without either, the window replaces the selection.
				saveSelection ();
			}
			else {
				
				clearSelection ();
			}
			
			// Resets the bounds so the first drag step counts as a first entry.
			oldStartRow = -1;
			oldEndRow   = -1;
			oldStartCol = -1;
			oldEndCol   = -1;
		}
	}
	
	public void
		selectionWindowDrag (MouseEvent mouseEvent, Rectangle selectionWindow) {
		
		if (isDebug) {
			
			qnext.external.services.debug.DebugTrace.traceln ("KCellSelectionTable::selectionWindowDrag()");
		}
		
		// These hold the window's right and bottom edges, not sizes: a window at (10,20) of size
		// 30x40 ends at (40,60).
		int width  = selectionWindow.x + selectionWindow.width;
		int height = selectionWindow.y + selectionWindow.height;

		Point start = selectionWindow.getLocation ();
		Point end = new Point (width, height);
		
		int startRow = rowAtPoint (start);
		int startCol = columnAtPoint (start);
		
		int endRow	 = rowAtPoint (end);
		int endCol   = columnAtPoint (end);
		
		boolean isAppendState = mouseEvent.isShiftDown () || mouseEvent.isControlDown ();
		
		qnext.external.services.common.gui.table.cellselection.CellSelectionManager tableModel = getTableSelectionModel ();
		
		// Clamp the selection window rows to the table bounds
		if (start.y < 0) {
			
			startRow = 0;
		}
		
		// An end point below the table is clamped to the last row.
		if (end.y > getHeight() - 1) {
			
			endRow = getRowCount () - 1;
		}
		
		boolean isFirstEntry = false;

		// Cell mode checks the column bounds and row mode checks the row bounds, since each mode
		// records only the bounds it uses.
		if (getCellSelectionEnabled ()) {
		
			isFirstEntry = -1 == oldStartCol || -1 == oldEndCol;
		}
		else {

			isFirstEntry = -1 == oldStartRow || -1 == oldEndRow;
		}
		
		// Reached when the window's top edge lies below the last row: the start row stays -1 while
		// the end row, clamped to the last row, does not.
		if (-1 == startRow && -1 != endRow) {

			if (isDebug) {
				
				qnext.external.services.debug.DebugTrace.traceln ("Window selection is outside table (in JViewport) ");
			}
			
			//
			// If any selection before and drag is outside to jviewport
			// clear selected cell 
			//
			
			if (false == isAppendState && false == selectionModelBeforeWinDrag.isEmpty ()) {
				
				if (isDebug) {

					qnext.external.services.debug.DebugTrace.traceln ("Clear selection, when window selection is in JViewport");
				}

				clearSelection ();
			}
			else {
				
				if (isDebug)
					qnext.external.services.debug.DebugTrace.traceln ("isFirstEntry " + isFirstEntry);
				
				//
				// Nothing was selected by the selection window on the first entry
				//
				if (false == isFirstEntry) {
					
					// Only a window drawn on an earlier step has cells to take back; on the first
					// entry nothing was drawn.
					if (getCellSelectionEnabled ()) {

						//
						// Remove cells selected by the previous selection window
						//
						for (int index = 0; index < getColumnCount (); index ++) {
							
							if (index >= oldStartCol && 
								index <= oldEndCol) {

								setValueIsAdjusting (true);

								tableModel.removeSelectionInterval (oldStartRow, oldEndRow, index);
								
								if (index != getColumnCount () - 1) {

									setValueIsAdjusting (false);
								}
							}
						}
					}
					else {

						removeRowSelectionInterval (oldStartRow, oldEndRow);
					}
					
					// With ctrl the saved cells are put back after the window's cells are removed.
					if (mouseEvent.isControlDown ()) {
						
						restoreSelection ();
					}
					
				}
				
				if (getCellSelectionEnabled ()) {
					
					// Change selection occurs only on drag, so 
					// redraw is required
					repaint ();
				}
			}
			
			// After leaving the rows the next step inside the table counts as a first entry again.
			oldStartRow = -1;
			oldEndRow   = -1;
			oldStartCol = -1;
			oldEndCol   = -1;
			
			return;
		}

		if (start.x < 0) {

			startCol = 0;
		}
		
		if (end.x > getWidth() - 1) {
			
			endCol = getColumnCount () - 1;
		}
		
		if (isDebug) {
			
			qnext.external.services.debug.DebugTrace.traceln ("Starting selection with params : ");
			qnext.external.services.debug.DebugTrace.traceln ("startRow=" + startRow 	+ " startCol=" + startCol + 
					 " endRow="  + endRow  	+ " endCol="   + endCol);
		}
			
		if (getCellSelectionEnabled ()) {

			// Rebuilt only on the first step or when a bound changed, so moving within the same
			// cells does no work.
			if (isFirstEntry || oldStartRow != startRow || oldEndRow != endRow 
				  || oldStartCol != startCol || oldEndCol != endCol) {
			
				clearSelection ();
			
				if (isAppendState) {
					
					// Starts from the saved selection. With ctrl held, a saved cell inside the
					// window is added and then removed, so ctrl flips the window's cells. With
					// shift held, a saved cell is dropped from the set but still selected, so it
					// stays unselected once the window moves off it.
					restoreSelection ();
					
					for (int rowIndex = startRow; rowIndex <= endRow; rowIndex ++) {
						
						for (int colIndex = startCol; colIndex <= endCol; colIndex ++) {
							
							CellPosition cellPosition = new CellPosition (rowIndex, colIndex);
							
							boolean cellSelected = selectionModelBeforeWinDrag.contains (cellPosition);
							
							if (mouseEvent.isShiftDown () && cellSelected) {
								
								selectionModelBeforeWinDrag.remove (cellPosition);
							}
							else {
								
								addCellSelection (rowIndex, colIndex);
							}
							
							if (mouseEvent.isControlDown () && cellSelected) {
								
								removeCellSelection (rowIndex, colIndex);
							}
							else {
								
								addCellSelection (rowIndex, colIndex);
							}
						}
					}
				}
				else {
					
					// Without modifiers the window alone is selected, one column interval at a
					// time.
					for (int index = 0; index < getColumnCount (); index ++) {
						
						if (index >= startCol && index <= endCol) {
							
							tableModel.setSelectionInterval (startRow, endRow, index);
						}
					}
				}
				
				oldStartCol = startCol;
				oldEndCol   = endCol;

				oldStartRow = startRow;
				oldEndRow   = endRow;
			}
		}
		else if (isFirstEntry || oldStartRow != startRow || oldEndRow != endRow) {
			
			if (isAppendState) {
				
				clearSelection ();
				
				restoreSelection ();
				
				for (int rowIndex = startRow; rowIndex <= endRow; rowIndex ++) {
					
					// Rows are saved as column 0 positions, matching saveSelection in row mode.
					CellPosition cellPosition = new CellPosition (rowIndex, 0);
					
					boolean rowSelected = selectionModelBeforeWinDrag.contains (cellPosition);

					if (mouseEvent.isControlDown () && rowSelected) {
						
						removeRowSelectionInterval (rowIndex, rowIndex);
					}
					else {
						
						addRowSelectionInterval (rowIndex, rowIndex);
					}
					
					if (mouseEvent.isShiftDown () && rowSelected) {

						selectionModelBeforeWinDrag.remove (cellPosition);
					}
				}
			}
			else {
				
				// Guards against -1 rows before setting the row interval.
				if (startRow > -1 && endRow > -1 && endRow < getRowCount ()) {
				
					setRowSelectionInterval (startRow, endRow);
				}
			}
			
			oldStartRow = startRow;
			oldEndRow   = endRow;
		}

		//
		// New cell start selected, for give change selection event
		//
		Point point = mouseEvent.getPoint ();
		int rowAtPoint = rowAtPoint (point);
		int colAtPoint = columnAtPoint (point);
		
		if (-1 != rowAtPoint && 
			-1 != colAtPoint &&
			!mouseEvent.isControlDown () && 
			!mouseEvent.isShiftDown ()) {

			// With toggle and extend both true, the cell manager only gets a new anchor, and the
			// row and column models move their lead and anchor to the cell under the pointer.
			changeSelection (rowAtPoint, colAtPoint, true, true);
		}
		
		// Force redraw cell selection
		
		repaint ();
	}

	public void
		selectionWindowStop (MouseEvent mouseEvent, boolean isInside) {
		
		//
		// Enable drag
		//
		
		if (true == restoreTableDragEnabled) {
			
			// Only undoes what start did, and then forgets the saved cells.
			restoreTableDragEnabled = false;
			
			setDragEnabled (true);
			
			selectionModelBeforeWinDrag.clear ();
		}
	}
	
	//
	// Set columns in which a selection window may start anywhere in the cell
	//
	public void
		setDragSelectionColumnsAllowed (int[] columns) {

		// The array is kept as given; values are compared with columnAtPoint results, and null
		// allows none.
		columnsDragSelectionAllowed = columns;
	}	
	
	// Object owning this table
	public void setOwner(Object owner) {

		this.owner = owner;
	}
	
	public Object getOwner() {

		return owner;
	}

	//
	// Drop location as computed by the table UI
	//
	public Point getDropLocation_2 () {
		
		// Delegates to the table UI, so initUI must have run first.
		return selectionTableUI.getDropLocation_2 ();
	}
	
	public void
		setValueIsAdjusting (boolean valueIsAdjusting) {
		
		// Sets the flag on the row and column list models only; the cell manager has its own flag.
		getSelectionModel ().setValueIsAdjusting (valueIsAdjusting);
		getColumnModel ().getSelectionModel ().setValueIsAdjusting (valueIsAdjusting);
	}
	
	//
	// Stop cell editing if the table is in edit mode
 	//
	private void
		stopEditing () {
		
		// Ends editing through the editor so the selection window can change cells that were being
		// edited.
		if (true == isEditing ()) {
		
			TableCellEditor cellEditor = getCellEditor ();

			if (null != cellEditor) {
				
				cellEditor.stopCellEditing ();
			}
		}
	}
	
	//
	// Save actual selected cells, needed for append in selection window drag
	//
	private void
		saveSelection () {
		
		// Cell mode stores every selected cell; row mode stores each selected row as column 0. The
		// set is only added to here and is cleared by selectionWindowStop.
		if (getCellSelectionEnabled ()) {
		
			int rowCount = getRowCount ();
			int colCount = getColumnCount ();
			
			for (int rowIndex = 0; rowIndex < rowCount; rowIndex ++) {
				
				for (int colIndex = 0; colIndex < colCount; colIndex ++) {
					
					if (isCellSelected (rowIndex, colIndex)) {
						
						selectionModelBeforeWinDrag.add (new CellPosition (rowIndex, colIndex));
					}
				}
			}
		}
		else {

			int[] selectedRows = getSelectedRows ();
			
			for (int index = 0; index < selectedRows.length; index ++) {
				
				int rowIndex = selectedRows [index];
				
				selectionModelBeforeWinDrag.add (new CellPosition (rowIndex, 0));
			}
		}
	}
	
	//
	// Restore all cells selected before selection window drag
	//
	private void
		restoreSelection () {
	
		// Adds without clearing first, so callers clear the selection before calling this.
		Iterator iterator = selectionModelBeforeWinDrag.iterator ();

		while (iterator.hasNext ()) {
			
			Object object = iterator.next ();
			
			if (object instanceof CellSelectionTable.CellPosition){

				CellPosition cell = (CellPosition) object;
			
				int rowIndex = cell.getSelectedRow ();
				int colIndex = cell.getSelectedCol ();
				
				if (getCellSelectionEnabled ()) {
				
					addCellSelection (rowIndex, colIndex);
				}
				else {
					
					addRowSelectionInterval (rowIndex, rowIndex);
				}
			}
		}
	}
	
	//
	// Destroy this instance of object to unbound it from 
	// outside behavior (unbound it for gc)
	//
	public void destroy () {
		
		// The flag makes a second and later call return, so listeners are removed only once.
		if (0 == destroyState) {
			
			synchronized (this) {
				
				if (0 == destroyState) {
					
					destroyState = 1;
				}
			}
		}
		else if (1 == destroyState) {
			
			return;
		}

		// remove PopupMouseListener
		if (null != contextMenu && null != popupMouseListener) {
			
			popupMouseListener.unInstall ();
			popupMouseListener = null;
		}

		Container container = getParent ();
		
		if (container instanceof JViewport) {
			
			JViewport view = (JViewport) container;
			
			// Removing a null property change listener does nothing in AWT, so this also works
			// when addDnDTargetListener never ran.
			view.setUI (null);
			view.removeMouseListener (viewportMouseListener);
			view.removeMouseMotionListener (viewportMouseMotionListener);
			
			removePropertyChangeListener (propertyChangeListener);
			view.removePropertyChangeListener (propertyChangeListener);
		}

		//
		// Uninstall table UI
		//
		setUI (null);
		
		owner = null;
		
	}

	/**
	 * Value key for the saved selection set: equals compares row and column, and hashCode
	 * multiplies them, so equal positions always hash alike, e.g. (2,3) gives 6.
	 */
	class CellPosition {
		
		int selectedRow;
		int selectedCol;
		
		public CellPosition (int rowIndex, int colIndex) {
			
			selectedRow = rowIndex;
			selectedCol = colIndex;
		}
		
		public int
			getSelectedRow () {
			
			return selectedRow;
		}
		
		public int
			getSelectedCol () {
			
			return selectedCol;
		}
		
		public boolean 
			equals (Object object) {
			
			boolean isEquals = super.equals (object);
			
			if (!isEquals && object instanceof CellSelectionTable.CellPosition) {
				
				CellPosition cellPosition = (CellPosition) object;
				
				int rowIndex = cellPosition.getSelectedRow ();
				int colIndex = cellPosition.getSelectedCol ();
				
				if (rowIndex == getSelectedRow () && colIndex == getSelectedCol ()) {
					
					isEquals = true;
				}
			}
			
			return isEquals; 
		}
		
		public int 
			hashCode () {
			
			return selectedRow * selectedCol;
		}
	}

	/**
	 * Listens on the table and its viewport, and checks the popup trigger on both press and
	 * release because platforms differ on which event is the trigger.
	 */
	protected class PopupMouseListener implements MouseListener {

		public PopupMouseListener () {
			
			super ();
		}
		
		public void
			install () {
			
			CellSelectionTable.this.addMouseListener (this);
			
			Container container = getParent ();
			
			if (container instanceof JViewport) {
				
				((JViewport) container).addMouseListener (this);
			}
		}
		
		public void
			unInstall () {
			
			CellSelectionTable.this.removeMouseListener (this);
			
			Container container = getParent ();
			
			if (container instanceof JViewport) {
				
				((JViewport) container).removeMouseListener (this);
			}
		}
		
		public void
			mouseClicked (MouseEvent mouseEvent) {}
		
		public void 
		    mouseEntered (MouseEvent mouseEvent) {}
		
		public void 
			mouseExited (MouseEvent mouseEvent) {}
		
		public void 
			mousePressed (MouseEvent mouseEvent) {
			
			if (true == mouseEvent.isPopupTrigger ()) {
				
				showPopupMenu (mouseEvent);
			}
		}
		
		public void
			mouseReleased (MouseEvent mouseEvent) {
			
			if (true == mouseEvent.isPopupTrigger ()) {
				
				showPopupMenu (mouseEvent);
			}
		}
		
		public void
			showPopupMenu (MouseEvent mouseEvent) {
				
			// Refreshes the menu's enabled state from its current state, then shows it at the
			// event's coordinates relative to the table.
			int state = contextMenu.getMenuState ();
			
			contextMenu.updateEnable (state);
			
			contextMenu.show (CellSelectionTable.this, mouseEvent.getX (), 
								 					   mouseEvent.getY ());
		}
	}

	/**
	 * Press focuses the table; a release in the viewport without ctrl ends editing and clears the
	 * selection.
	 */
	protected class ViewportMouseListener implements MouseListener {

		public ViewportMouseListener () {
			
			super ();
		}
		
		public void
			mouseClicked (MouseEvent mouseEvent) {}
		
		public void 
		    mouseEntered (MouseEvent mouseEvent) {}
		
		public void 
			mouseExited (MouseEvent mouseEvent) {}
		
		public void 
			mousePressed (MouseEvent mouseEvent) {
			
			if (false == isFocusOwner ()) {
				
				if (true == isFocusable ()) {
					
					requestFocusInWindow ();
				}
			}
		}
		
		public void
			mouseReleased (MouseEvent mouseEvent) {
			
			// Ignore events already handled elsewhere
			if (true == mouseEvent.isConsumed ()) { 
				
				return;
			}
			
			// Release without ctrl outside the table clears the selection
			if (0 == (mouseEvent.getModifiersEx () & InputEvent.CTRL_DOWN_MASK)) {
				
				stopEditing ();
				
				clearSelection ();
			}
		}
	}
	
	// Force stop edit mode when JViewport mouseDragged event is fired 
	// outside JTable. This allow correct work of window selection
	protected class ViewportMouseMotionListener implements MouseMotionListener {

		public void 
			mouseDragged (MouseEvent mouseEvent) {
			
			// Runs on every drag event the viewport receives, so an open editor is closed before
			// the selection window changes cells.
			stopEditing ();
		}
		
		public void
			mouseMoved (MouseEvent mouseEvent) {}
	}
}
