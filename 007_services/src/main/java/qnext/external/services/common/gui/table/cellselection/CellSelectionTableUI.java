/*
 * Provides the Swing UI delegate for a CellSelectionTable, which can select single cells or whole
 * rows and can show a selection window over the table. installUI records the table before the
 * superclass installs listeners. installListeners then connects focus, mouse, drag-start and
 * drop-target listeners to the table and to an enclosing JViewport. Mouse input goes through
 * CellMouseInputHandler, which usually changes the selection on release or drag rather than on
 * press. While a drop hovers, the default DeselectingDropTargetListener marks the cell or row
 * under the pointer and undoes that mark when the component state is restored.
 */
package qnext.external.services.common.gui.table.cellselection;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;

import qnext.external.services.common.gui.b.DropTargetUpdater;
import qnext.external.services.common.gui.SelectionWindowUI;

/**
 * Also acts as a drop-location provider by delegating to the installed drop listener, so callers
 * can ask this UI where a drag is hovering.
 */
public class CellSelectionTableUI extends BasicTableUI 
	implements qnext.external.services.common.gui.b.DropLocationProvider
{

	/**
	 * The same object as the inherited table field, kept with its CellSelectionTable type for the
	 * cell-selection calls.
	 */
	private CellSelectionTable cellTable;
	/**
	 * Optional overlay, may be null; install, uninstall and paint all skip it when absent.
	 */
	private SelectionWindowUI selectionWindowUI;
	

	private DragGestureHandler dragGestureRecognizer;
	private qnext.external.services.common.gui.b.DropLocationListener dropTargetListener;
	private DropTargetUpdater propertyChangeListener;
	
	/**
	 * When true, a drop hover adds the hovered cell or row to the current selection and later
	 * removes it; when false, the hover replaces the whole selection.
	 */
	private boolean saveOldSlection;
	
	/**
	 * A null listener selects the inner DeselectingDropTargetListener, which needs this instance
	 * because it works on cellTable and saveOldSlection.
	 */
	public CellSelectionTableUI(qnext.external.services.common.gui.b.DropLocationListener dropTargetListener)
	{
		if (null != dropTargetListener)
			this.dropTargetListener = dropTargetListener;
		else
			this.dropTargetListener = new DeselectingDropTargetListener();
		
		saveOldSlection = true;
	}
	
	void setSaveOldSlection(boolean bsave)
	{
		this.saveOldSlection = bsave;
	}
	
	boolean isSaveOldSlection()
	{
		return this.saveOldSlection;
	}
	
	public void setSelectionWindowUI(SelectionWindowUI ui)
	{
		this.selectionWindowUI = ui;
	}
	
	
    /**
     * This method installs the UI for a component. In addition to calling the
     * superclass method, this method attaches the selection window UI, if any,
     * to the table.
     *
     * @param c the component whose UI delegate is being installed
     */    
	public void installUI(JComponent c)
	{
        // Must be set before super.installUI, because BasicTableUI.installUI calls
        // installListeners, which uses cellTable; any other component type fails this cast with a
        // ClassCastException.
        cellTable = (CellSelectionTable)c;
        super.installUI(c);
        if (null != selectionWindowUI)
        	selectionWindowUI.attachToComponent(c);
	}
	
	public void uninstallUI(JComponent c)
	{
        // Detaches the overlay before the superclass tears down the delegate, the reverse of the
        // order used in installUI.
        if (null != selectionWindowUI)
        	selectionWindowUI.detachFromComponent(c);
        super.uninstallUI(c);
	}
	
    /**
     * Attaches listeners to the JTable. If you override this in a subclass
     * be sure to call <code>super.installListeners()</code>.
     *
     * @see #uninstallListeners
     */
	protected void installListeners()
	{
        // The superclass installListeners is not called, so only the listeners created here are
        // attached; focusListener and mouseInputListener are the protected fields inherited from
        // BasicTableUI.
        focusListener = createFocusListener();
        mouseInputListener = createMouseInputListener();
        dragGestureRecognizer = new DragGestureHandler();
        propertyChangeListener = new DropTargetUpdater(dropTargetListener);
        propertyChangeListener.addComponent(cellTable);
        // The viewport is registered only if the table already sits in one when the UI is
        // installed; a table added to a scroll pane later gets no viewport registration here.
        if (cellTable.getParent() instanceof JViewport)
        {
        	JViewport vp = (JViewport)cellTable.getParent();
        	propertyChangeListener.addComponent(vp);
        	vp.addPropertyChangeListener(propertyChangeListener);
        }
        // Runs after every component has been added to the updater, so the drop listener setup
        // covers both the table and its viewport.
        propertyChangeListener.addDropTargetListener();
        
        table.addPropertyChangeListener(propertyChangeListener);
        table.addFocusListener(focusListener);
        table.addMouseListener(mouseInputListener);
        table.addMouseMotionListener(mouseInputListener);
        table.addMouseListener(dragGestureRecognizer);
        table.addMouseMotionListener(dragGestureRecognizer);
	}
	
    /**
     * Detaches listeners from the JTable. If you override this in a subclass
     * be sure to call <code>super.uninstallListeners()</code>.
     *
     * @see #installListeners
     */
	protected void uninstallListeners()
	{
        table.removeFocusListener(focusListener);
        table.removeMouseListener(mouseInputListener);
        table.removeMouseMotionListener(mouseInputListener);
        table.removePropertyChangeListener(propertyChangeListener);
        // Mirrors the viewport check in installListeners, so it only reaches the viewport if the
        // table still has the same kind of parent.
        if (cellTable.getParent() instanceof JViewport)
        {
        	((JViewport)cellTable.getParent()).removePropertyChangeListener(propertyChangeListener);
        }
        table.removeMouseListener(dragGestureRecognizer);
        table.removeMouseMotionListener(dragGestureRecognizer);
        
        focusListener = null;
        mouseInputListener = null;	        
	}
	
    /**
     * Installs the table defaults while keeping the table's current drop target.
     */    
    protected void installDefaults() 
    {
    	 // The drop target is cleared while the defaults are installed and then put back, so the
    	 // table keeps its current drop target, even a null one.
    	 DropTarget tt = table.getDropTarget();
    	 table.setDropTarget(null);
    	 super.installDefaults();
    	 table.setDropTarget(tt);
    }
    

	public SelectionWindowUI getSelectionWindowUI()
	{
		return selectionWindowUI;
	}
	
    /**
     * Static factory used by Swing's UI lookup; passing null gives the deselecting drop listener.
     */
    public static ComponentUI createUI(JComponent c) 
    {
        return new CellSelectionTableUI(null);
    }
	
    /**
     * Creates the mouse listener for the JTable.
     */
    protected MouseInputListener createMouseInputListener() 
    {
        return new CellMouseInputHandler(this);
    }

	protected JTable getTable()
	{
		return table;
	}
    
    /**
     * The view column is converted to a model column, and the anchor comes from that column's own
     * list selection model, where -1 means there is no anchor. In cell mode, toggle flips one
     * cell, extend selects anchor through row in that column, and otherwise the selection is
     * cleared and the single cell set. In row mode, each step is repeated for column indices 0
     * through nCols-1. For example, with 3 columns, anchor 2 and a shift-click on row 5,
     * setSelectionInterval(2, 5, i) runs for i = 0, 1 and 2.
     */
    protected void updateTableSelectionModel(int row,int col,boolean toggle,boolean extend)
    {
    	if (null != cellTable)
    	{
    		col = cellTable.convertColumnIndexToModel(col);
    		CellSelectionManager sm = cellTable.getTableSelectionModel();
    		int anchor = sm.getListSelectionModelAt(col).getAnchorSelectionIndex();
    		
    		if (table.getCellSelectionEnabled())
    		{
	    		if (toggle)
	    		{
	    			if (sm.isSelected(row,col))
	    				sm.removeSelection(row, col);
	    			else
	    				sm.addSelection(row, col);
	    		} 
	    		else if (extend && anchor != -1)
	    		{
	    			sm.setSelectionInterval(anchor, row, col);
	    		} 
	    		else
	    		{
	    			sm.clearSelection();
	    			sm.setSelection(row, col);
	    		}
    		}
    		else
    		{
    			int nCols = table.getColumnCount();
	    		if (toggle)
	    		{
	    			if (sm.isSelected(row,col))
	    			{
	    				for (int i = 0; i < nCols;i++)
	    				{
	    					sm.removeSelection(row,i);
	    				}
	    			}
	    			else
	    			{
	    				for (int i = 0; i < nCols;i++)
	    				{
	    					sm.addSelection(row,i);
	    				}
	    			}
	    		} 
	    		else if (extend && anchor != -1)
	    		{
	    			for (int i = 0; i < nCols;i++)
	    			{
	    				sm.setSelectionInterval(anchor, row, i);
	    			}
	    		} 
	    		else
	    		{
	    			sm.clearSelection();
	    			for (int i = 0; i < nCols;i++)
	    			{
			    		sm.setSelection(row,i);
	    			}
	    		}
	    	}
    	}
    	
    	
    }
    	
    
    
    public void paint(Graphics g, JComponent c)
    {
    	// The selection window is painted after the table so it appears on top of the cells.
    	super.paint(g,c);
    	if (null != selectionWindowUI)
    		selectionWindowUI.paint(g,c);
    }
    
	public Point getDropLocation_2()
	{
		return dropTargetListener.getDropLocation_2();
	}
	

	class DeselectingDropTargetListener extends qnext.external.services.common.gui.b.DropLocationListener
	{

		/**
		 * The row and column this listener added during a hover, so they can be removed again; -1
		 * means nothing is pending, and a column of -1 with a row set means a whole row was added.
		 */
		int rowToDeselect = -1;
		int colToDeselect = -1;
		
		protected void saveComponentState(JComponent jc) {	}
		protected void restoreComponentState(JComponent jc)
		{
			deselect();
		}
		
		protected void restoreComponentStateForDrop(JComponent jc)
		{
			deselect();
		}
		
		/**
		 * A pending cell is removed as a single cell, and a pending row as a one-row interval; the
		 * row marker is cleared in either case.
		 */
		private void deselect()
		{
			if (-1 != colToDeselect)
			{
				cellTable.removeCellSelection(rowToDeselect,colToDeselect);
				colToDeselect = -1;
			}
			else if (-1 != rowToDeselect)
			{
				cellTable.removeRowSelectionInterval(rowToDeselect,rowToDeselect);
			}
			rowToDeselect = -1;
		}
		
		/**
		 * In cell mode with saveOldSlection set, an unselected hovered cell replaces any earlier
		 * temporary cell and becomes the new tracked one. A hovered cell that is already selected
		 * leaves the earlier temporary cell in place. Row mode follows the same pattern, but rows
		 * below the last one (-1) are never added.
		 */
		private void select(Point location)
		{
	        int row = cellTable.rowAtPoint(location);
	        if (true == cellTable.getCellSelectionEnabled()	)
	        {
	        	int col = cellTable.columnAtPoint(location);
			        if (saveOldSlection)
			        {
			        	if (false == cellTable.isCellSelected(row,col))
			        	{
			        		if (row != rowToDeselect ||
			        			col != colToDeselect)	
			        		{
			        			deselect();
			        		}
			        		
			        		rowToDeselect = row;
			        		colToDeselect = col;
			        		cellTable.addCellSelection(row,col);
			        	}
			        }
			        else
			        {
			            cellTable.setCellSelection(row,col);
			        }
	        }
	        else
	        {
		        if (saveOldSlection)
		        {
		        	if (false == cellTable.isRowSelected(row))
		        	{
		        		if (row != rowToDeselect)
		        		{
		        			deselect();
		        		}
		        		rowToDeselect = row;
		        		if (row >= 0)
		        			cellTable.addRowSelectionInterval(row,row);
		        	}
		        }
		        else
		        {
		        	if (row >= 0)
		        		cellTable.setRowSelectionInterval(row,row);
		        }
	        }
		}
		/**
		 * When the event comes through the viewport, each JTable child whose point misses every
		 * cell has its whole selection cleared, not only the temporary mark.
		 */
		protected void updateInsertionLocation(JComponent jc, Point location)
		{
			select(location);
			
			if (null != jc && jc instanceof JViewport)
	        {
	        	Component[] components = ((JViewport)jc).getComponents();
	        	
	        	for (int i = 0; i < components.length; i++)
	        	{
	        		Component component = components[i];
	        		if (null != component && component instanceof JTable)
	        		{
	        			clearIfOutside((JTable)component,location);
	        		}
	        	}
	        }
		}
		
		private void clearIfOutside(JTable table,Point location)
		{
			int row = table.rowAtPoint(location);
			int col = table.columnAtPoint(location);
			if (row < 0 || col < 0)
			{
				table.clearSelection();
			}
		}

	}	

    class DragGestureHandler extends qnext.external.services.common.gui.b.DragStartListener
    {

		/**
		 * A drag starts only if the base check passes, dragging is enabled on the table, and the
		 * press is not on the selection window start location, which stays free for
		 * selection-window gestures.
		 */
		protected boolean isDragPossible(MouseEvent ev)
		{
			if (false == super.isDragPossible(ev))
				return false;
			else if (false == cellTable.getDragEnabled())
				return false;
			else
				return false == cellTable.isSelectionWindowStartLocation(ev.getPoint());
		}    	
		
    }
    
    
    
    public static class CellMouseInputHandler extends BasicTableUI.MouseInputHandler 
    {
        private Component dispatchComponent;
        private boolean selectedOnPress;
        final CellSelectionTableUI ui;
        
        public CellMouseInputHandler(CellSelectionTableUI ui)
        {
        	// Qualified superclass constructor call; it binds the enclosing BasicTableUI instance
        	// that the inner MouseInputHandler needs, since this class is static.
        	ui.super();
    		this.ui = ui;
        }
        
        private void setDispatchComponent(MouseEvent e)
        {
            // Finds the deepest editor child under the mouse, converted into editor coordinates,
            // so later events can be re-sent to that child.
            Component editorComponent = ui.table.getEditorComponent();
            Point p = e.getPoint();
            Point p2 = SwingUtilities.convertPoint(ui.table, p, editorComponent);
            dispatchComponent = SwingUtilities.getDeepestComponentAt(editorComponent, p2.x, p2.y);
        }

        private boolean repostEvent(MouseEvent e)
        {
            // Only forward the event to the editor component while editing.
            if (dispatchComponent == null || !ui.table.isEditing()) 
            {
                return false;
            }
            MouseEvent e2 = SwingUtilities.convertMouseEvent(ui.table, e, dispatchComponent);
            dispatchComponent.dispatchEvent(e2);
            return true;
        }

        public void setValueIsAdjusting(boolean flag)
        {
            ui.cellTable.setValueIsAdjusting(flag);
        }

        private boolean shouldIgnore(MouseEvent e)
        {
            return e.isConsumed() || !ui.table.isEnabled();
        }
        
        /**
         * Presses and releases pass through here. A press sets valueIsAdjusting and then returns
         * before changing the selection. A release arrives only from mouseReleased after a
         * consumed press. Presses outside any cell, and ctrl- or shift-clicks on the selection
         * window start location, change nothing.
         */
        void adjustFocusAndSelection(MouseEvent e)
        {
            if (shouldIgnore(e)) 
            {
                return;
            }
            
            Point p = e.getPoint();
            int row = ui.table.rowAtPoint(p);
            int column = ui.table.columnAtPoint(p);
            if (column == -1 || row == -1) 
            {
                return;
            }

            // A click that starts editing is forwarded to the editor's child component; otherwise
            // the table takes focus, if it allows that.
            if (ui.table.editCellAt(row, column, e)) 
            {
                setDispatchComponent(e);
                repostEvent(e);
            } 
            else if (ui.table.isRequestFocusEnabled()) 
            {
                ui.table.requestFocus();
            }

            CellEditor editor = ui.table.getCellEditor();
            if (editor == null || editor.shouldSelectCell(e)) 
            {
                boolean isPress = (e.getID() == MouseEvent.MOUSE_PRESSED);
                setValueIsAdjusting(isPress);
                boolean toggle = e.isControlDown();
    	        boolean extend = e.isShiftDown();
	        	boolean selectionWindow = ui.cellTable.isSelectionWindowStartLocation(
	        			e.getPoint());
	        	
	        	// if user held down ctrl or shift key and clicked on the selection 
	        	// window don't allow cell selection change.
	        	if (true == (toggle || extend) && selectionWindow)
	        		return;
	        	
                if (true == isPress)
                	return;

                // On the release path selectedOnPress is false, so the selection change always
                // runs there.
                if (toggle || extend || !selectedOnPress)
                	ui.table.changeSelection(row, column, toggle, extend);
                
            }
        }

        public void mousePressed(final MouseEvent e)
        {
            if (e.isConsumed())
            {
                // Recording a consumed press makes mouseReleased take the adjustFocusAndSelection
                // path instead of the deferred change.
                selectedOnPress = false;
            }
            else 
            {
                selectedOnPress = true;
                adjustFocusAndSelection(e);
            }
        }

        /**
         * Dragging over an unselected cell or row replaces the selection with it, but only with no
         * ctrl or shift held and away from the selection window start location. This keeps
         * modifier drags and selection-window drags from resetting the selection.
         */
        public void mouseDragged(MouseEvent e) 
        { 
                Point p = e.getPoint();
                int row = ui.table.rowAtPoint(p);
                int column = ui.table.columnAtPoint(p);
                
                if (true == ui.cellTable.getAutoscrolls())
                {
                	// scroll to point
	                Rectangle cellRect = ui.cellTable.getCellRect(row, column, false );
	                // getCellRect can be called with -1 indices, so the rectangle is used only
	                // when both row and column are valid.
	                if ( cellRect != null && column != -1 && row != -1 )
	                    ui.cellTable.scrollRectToVisible( cellRect );
                }
                
                boolean already = false;
                if (ui.table.getCellSelectionEnabled())
                {
                	already = ui.table.isCellSelected(row, column);
                }
                else
                {
                	already = ui.table.isRowSelected(row);
                }
                
                // isRowSelected(-1) and isCellSelected with -1 give false, so the explicit -1
                // checks are what keep clicks outside the cells from changing the selection.
                if ( (-1 != row && -1 != column) && 
                		     (false == already) && 
                			 (false == e.isControlDown()) && 
                			 (false == e.isShiftDown()) && 
                				(false == ui.cellTable.isSelectionWindowStartLocation(e.getPoint())) )
                {
                	ui.table.changeSelection(row, column, false, false);
                }

        }


		/**
		 * After an unconsumed press, any ongoing edit receives the release first, and value
		 * adjusting ends. The selection change uses the release's modifiers and is skipped while a
		 * selection window is in progress. It is also skipped for a right click on an already
		 * selected cell or row.
		 */
		public void mouseReleased(final MouseEvent e)
        {
	        if (selectedOnPress) 
	        {
                if (shouldIgnore(e)) 
	            {
	                return;
	            }
	            repostEvent(e);
	            dispatchComponent = null;
	            setValueIsAdjusting(false);
	            
                Point p = e.getPoint();
                int row = ui.table.rowAtPoint(p);
                int column = ui.table.columnAtPoint(p);

                boolean already = false;
                if (ui.table.getCellSelectionEnabled())
                {
                	already = ui.table.isCellSelected(row, column);
                }
                else
                {
                	already = ui.table.isRowSelected(row);
                }
                
                // a right click on an already selected cell keeps the selection
                if ( (-1 != row && -1 != column) && 
                		(null == ui.selectionWindowUI || false == ui.selectionWindowUI.isSelectionWindowInProgress()) &&
                		!((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0 && already)) 
                {
                	// The change is queued with invokeLater, so it runs after the current event
                	// has finished dispatching rather than inside it.
                	SwingUtilities.invokeLater(new Runnable() 
                			{
                				public void run() {
                					ui.table.changeSelection(row,column,
	                					e.isControlDown(),
	                					e.isShiftDown());
                					}
                				});
	            }
	        } 
	        else if (!SwingUtilities.isRightMouseButton(e))
	        {
	            // Reached when the press was consumed; right-button releases are left alone, so
	            // they do not change the selection.
	            adjustFocusAndSelection(e);
	        }
	        
        }
    }
        
}
