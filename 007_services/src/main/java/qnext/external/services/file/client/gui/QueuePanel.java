package qnext.external.services.file.client.gui;

import com.qnext.skin.InstanceScrollPane;
import com.qnext.skin.InstanceTable;

import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;

import qnext.external.services.file.client.logic.GuiCommands;
import qnext.external.services.file.client.logic.TransferQueue;
import qnext.external.services.file.client.logic.ActiveTransfers;
import qnext.external.services.file.client.logic.transferqueue.KFSGuiTransferInfo;
import qnext.external.services.file.common.b.d.FileTableController;
import qnext.external.services.file.common.b.d.TransferQueueTable;
import qnext.external.services.file.common.b.d.HeaderMouseAdapter;
import qnext.external.services.lib.external.util.e.Destroyable;
import qnext.external.services.lib.external.util.path.KPath;

/**
 * File queue panel
 */
public class QueuePanel implements Destroyable {

    /**
     * This and the other table fields are set only when the layout is a LiveSkin.
     */
    private TransferQueueGui guiTransferCmd = null;
    protected InstanceTable contentPane = null;
    /**
     * The corner fills the area above the vertical scroll bar and takes its colours from the table
     * header.
     */
    JPanel corner;

    private qnext.external.services.file.client.gui.a.ClientSkinBase skinLayout = null;

    private FileTableController queueTableView = null;

    /**
     * setIcons reaches this same model through contentPane.getModel().
     */
    TransferQueueTable tableModel = null;

    /**
     * This stays null unless the table's parent is a viewport inside an InstanceScrollPane.
     * initGui and the transfer handler setup rely on it being found.
     */
    public InstanceScrollPane scrollQueueView = null;

    //listener for table header
    private HeaderMouseAdapter headerListener;
    
    
    public static final int QUEUE_TYPE_DOWNLOAD = 0;
    public static final int QUEUE_TYPE_UPLOAD = 1;



    /**
     * Constructor
     * @param controller
     * @param skinLayoutObj GUI representation
     */
    public QueuePanel(GuiCommands controller, qnext.external.services.file.client.gui.a.ClientSkinBase skinLayoutObj){
        skinLayout = skinLayoutObj;
        // The queue is built only for this skin layout type. With any other layout every field
        // stays null and the other methods must not be called.
        if(skinLayout instanceof qnext.external.services.file.client.gui.a.LiveSkin) {
            guiTransferCmd = new TransferQueueGui(controller, this, skinLayoutObj);
            contentPane = skinLayout.getQueuePanel();
            queueTableView = new FileTableController(skinLayout, controller, contentPane);
            tableModel = new TransferQueueTable(skinLayout.getSkinApi());
            tableModel.setLocalization(skinLayout);
            tableModel.setGuiTransferCmd(guiTransferCmd);

            // The model is attached before the renderers are set up, because the renderers are
            // installed on the table that holds this model.
            contentPane.setModel(tableModel);
            tableModel.setTableRenderers(contentPane);

            
            // find enclosing scroll pane
            Container c = contentPane.getParent();
            if(null != c && c instanceof JViewport) {
                c = ((JViewport)c).getParent();
                if(null != c && c instanceof InstanceScrollPane) {
                    scrollQueueView = (InstanceScrollPane)c;
                }
            }

            // Listeners are added only after guiTransferCmd and tableModel exist, because the
            // listeners call them.
            addBehavior();
            // The corner panel must exist before initGui, which places it and copies the header
            // colours onto it.
            corner = new JPanel();

            initGui();

            // The table and its scroll pane share one transfer handler, so a drop on the empty
            // area below the rows is handled the same way as a drop on a row.
            contentPane.setTransferHandler(queueTableView.getTransferHandler());
            scrollQueueView.setTransferHandler(queueTableView.getTransferHandler());
        }
    }

    /**
     * Init corner
     */
    private void initGui(){
        scrollQueueView.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, corner);
        setCorner();
    }


    /**
     * Adds listeners for queue and table header
     */
    private void addBehavior(){
        // selection change
        ListSelectionListener miSelect = new ListSelectionListener(){
            // Every selection event updates the toolbar, including those fired while the selection
            // is still adjusting.
            public void valueChanged( ListSelectionEvent evt ){
            	guiTransferCmd.executeCmd(GuiCommands.CMD_UPDATE_TOOLBAR_BUTTONS_STATES, null);
            }
        };
        contentPane.getSelectionModel().addListSelectionListener(miSelect);
        // mouse pressed/released
        MouseAdapter mia = new MouseAdapter(){
            // The body and the viewport listener both send presses and clicks to the same two
            // handlers.
            public void mousePressed(MouseEvent e){
               onMousePressed(e);
            }
            public void mouseClicked(MouseEvent e){
               onMouseClicked(e);
            }
        };
        contentPane.addMouseListener(mia);

        // renderer for header
        qnext.external.services.common.gui.table.SortHeaderRenderer renColHeader = new qnext.external.services.common.gui.table.SortHeaderRenderer(skinLayout);
        JTableHeader head = contentPane.getTableHeader();  
        // Only left clicks sort the table. The column under the pointer is passed to the model's
        // sort.
        headerListener = new HeaderMouseAdapter(head, renColHeader) {
           public void mouseClicked(MouseEvent e){
               if(e.getButton() != MouseEvent.BUTTON1) return;
               // Sorting happens only when the header adapter's own click handling returns true.
               if(!onMouseClicked(e)) return;

               int col = getSortingColumn(e);
               tableModel.sort(col);
           }
        };
        head.addMouseListener(headerListener);
        head.setDefaultRenderer(renColHeader);

        //desable selection when mouse clicked outside of the row
        MouseAdapter miaViewport = new MouseAdapter(){
            // A press on the viewport outside any row clears the selection before the usual press
            // handling runs.
            public void mousePressed(MouseEvent e){
               clearSelection();
               onMousePressed(e);
            }
            public void mouseClicked(MouseEvent e){
               onMouseClicked(e);
            }
        };
        // The listener is attached to the table's parent, which is the viewport when the table
        // sits in a scroll pane.
        contentPane.getParent().addMouseListener(miaViewport);

        // table body renderer
        contentPane.setDefaultRenderer(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, new qnext.external.services.file.common.b.e.RightAlignedCellRenderer());

    }

    /**
     * Called when clicked on table or on viewport. Shows popup on right click
     * @param e
     */
    final void onMouseClicked(MouseEvent e){
        // Right clicks open the popup at the click point. For viewport clicks, that point is
        // relative to the viewport.
        if( (e.getModifiers() & e.BUTTON3_MASK) != 0){
            showPopUpMenu(e.getX(), e.getY());
        }
    }
    
    /**
     * Called when table's row has pressed
     * @param e
     */    
    final void onMousePressed(MouseEvent e){
        // Every press, with any button, notifies the command module before any selection change
        // below.
        guiTransferCmd.executeCmd(GuiCommands.CMD_SELECTED_EVENT_FROM_QUEUE, null);
        // A non-left press on an unselected row selects only that row, so the popup acts on it. A
        // press on a row that is already selected keeps a multi-row selection.
        if(e.getButton() != MouseEvent.BUTTON1){
            int row = contentPane.rowAtPoint(e.getPoint());
            // rowAtPoint returns -1 below the last row, and in that case the selection is left
            // unchanged.
            if(row > -1 && !isRowSelected(row)) {
               contentPane.changeSelection(row, 0, false, false);
            }
        }
    }
    
    /**
     * Returns command module
     * @return command module
     */
    public GuiCommands getGuiTransferCmd(){
    	return guiTransferCmd;
    }
    
    /**
     * Sets transfer data to cmd system
     * @param data list with paths
     * @param dstQueueType destination queue
     */
    public void setTransferData(TransferQueue data, qnext.external.services.file.client.logic.TransferOperations dstQueueType){
    	guiTransferCmd.setTransferData(data, dstQueueType);
    }
    
    /**
     * Resets header caption
     */
    public void resetHeader(){
    	// headerListener exists only for a LiveSkin layout.
    	headerListener.reset();
    }
    
    /**
     * Checks is queue has files
     * @return false if queue has files
     */
    public boolean isQueueEmpty(){
    	// Returns true when the queue has no rows.
    	return tableModel.getRowCount() == 0;
    }
    
    /**
     * Checks is anything selected
     * @return true if anything selected
     */
    public boolean hasSelection(){
    	return contentPane.getSelectedRowCount() > 0;
    }
    
    /**
     * Checks if all rows are selected
     * @return true if all rows are selected
     */
    public boolean isSelectedAll(){
    	// An empty table with nothing selected also counts as all selected, because 0 == 0.
    	return contentPane.getSelectedRowCount() == tableModel.getRowCount();
    }
    
    /**
     * Adds file to queue GUI
     * @param fileInfo file info
     */
    public synchronized void addFile(KFSGuiTransferInfo fileInfo){
        // This is synchronized with the removal and move methods, so a row is not added while they
        // walk the table.
        tableModel.addFile(fileInfo);
    }
    
    /**
     * Sets progress
     * @param fileInfo new progress data
     */
    public void setProgress(KFSGuiTransferInfo fileInfo){
        // Progress arrives as a percentage and the model takes a fraction, so 45 becomes 0.45.
        tableModel.updateFileStatus(fileInfo.getID(), fileInfo.getProgress() / 100.0, fileInfo.getState(), fileInfo.getSpeedKBps());
    }

    /**
     * Sets icons list
     * @param iconList icons
     */
    public void setIcons(Vector iconList){
        ((TransferQueueTable)contentPane.getModel()).setIcons(iconList);
    }
    
    /**
     * Returns selected files in right order
     * @param sortedKeepOrder true if need in forward order
     * @return IDs of selected files
     */
    public Long[] getSelectedFiles(boolean sortedKeepOrder){
    	// The selected rows are sorted. If sortedKeepOrder is false, the order is reversed to
    	// descending.
    	return getSelectedFiles(true, sortedKeepOrder);
    }
    
    /**
     * Retuns selected files in right order
     * @return IDs of selected files
     */
    public Long[] getSelectedFiles(){
    	// IDs come back in the order the selection model returns the rows.
    	return getSelectedFiles(false, false);
    }
    
    /**
     * Returns one selected file or null
     * @return KPath with file name
     */    
    public KPath getSelectedFileName(){
        KPath ret = null;
        int[] rows = getSelectedRows();
        // A name is returned only when exactly one row is selected. Otherwise the result is null.
        if(rows.length == 1) {
            // A null row gives a null result even when one row is selected.
            qnext.external.services.common.gui.c.a.FileRow f = tableModel.getFile(rows[0]);
            if(f != null) {
                String fn = f.getFileData().getContent();
                ret = new KPath(fn);
            }
        }
        return ret;
    }
    
    /**
     * Returns file from table
     * @param row file's row in table
     * @return file
     */
    public qnext.external.services.common.gui.c.a.FileRow getFile(int row){
        return tableModel.getFile(row);
    }

    /**
     * Returns all files IDs
     * @return all files IDs
     */
    public Long[] getAllFileIDs(){
        // Null rows are not counted, so the array can be shorter than the row count.
        int files = 0;
        for(int i = 0; i < tableModel.getRowCount(); i++){
            if(tableModel.getFile(i) != null) files++;
        }

        // The array is sized from the count of non-null rows, and is then filled from the first
        // rows.
        Long[] result = new Long[files];
        for(int i = 0; i < files; i++){
            qnext.external.services.common.gui.c.a.FileRow f = tableModel.getFile(i);
            if(f != null) result[i] = new Long(f.getID());
        }

        return result;
    }

    /**
     * Removes all files from queue.
     */
    public synchronized void removeAllFilesFromQueue(){
        // The selection is cleared before the rows go, so it does not point at removed rows.
        queueTableView.clearSelection();
        // An empty table returns here, after its selection has been cleared.
        if (tableModel.getRowCount() <= 0) return;
        tableModel.removeRows(0, tableModel.getRowCount());
    }

    /**
     * Removes all except files gave as param
     * @param ids files that should not be removed
     */
    public synchronized void removeInactiveFilesFromQueue(ActiveTransfers ids){
        queueTableView.clearSelection();
        if (tableModel.getRowCount() <= 0) return;
        
        // An empty set of IDs to keep removes every row in one call.
        if(ids.size() > 0) {
            // Removing a row shifts the following rows up, so i is stepped back to look at the
            // same index again. For example, with rows A, B, C and only C to keep, A is removed
            // and then B is removed, both at index 0, and the loop stops once C at index 0 is the
            // last row.
            for(int i = 0; true; i++){
                long fileID = getFile(i).getID();
                if(!ids.containsID(new Long(fileID))){
                    tableModel.removeFile(fileID);
                    i--;
                }
                // The loop ends only after the last remaining row has been checked.
                if(i >= tableModel.getRowCount() - 1) break;
            }
        } else tableModel.removeRows(0, tableModel.getRowCount());
    }

    /**
     * Removes file from queue.
     * @param fileID File ID
     */
    public synchronized void removeFileFromQueue(Long fileID){
        // A negative index means the ID is not in the table, and nothing is removed.
        int rowIndex = tableModel.getRowIndexFromID(fileID);
        if(rowIndex >= 0) tableModel.removeRow(rowIndex);
    }

    /**
     * Updates several files info
     * @param newFilesInfo Array of new files info
     */
    public void updateFilesInfo(KFSGuiTransferInfo[] newFilesInfo){
        tableModel.updateFilesInfo(newFilesInfo);
    }

    /**
     * Sets selection to file queue
     */
    public void setSelect(){
        queueTableView.setSelect();
    }
    
    /**
     * Sets unselect to file queue
     */
    public void setUnSelect(){
        queueTableView.setUnselect();
    }
    
    /**
     * Requests focus
     */
    public void requestFocus(){
    	contentPane.requestFocusInWindow();
    }
    
    /**
     * Checks if row is selected.
     * @param row Row index
     * @return True if row is selected
     */    
    public boolean isRowSelected(int row){
        // This scans the selected rows in order; it does not query the selection model for the
        // row.
        int[] rows = contentPane.getSelectedRows();
        for (int i=0; i< rows.length; i++) {
            if (row == rows[i]) return true;
        }
        return false;
    }
    
    /**
     * Returns selected rows
     * @return selected rows
     */
    public int[] getSelectedRows(){
    	return contentPane.getSelectedRows();
    }
    
    /**
     * Returns number of selected rows
     * @return number of selected rows
     */
    public int getSelectedRowsCount(){
    	return contentPane.getSelectedRowCount();
    }
    
    /**
     * Returns max table's items
     * @return max table's items
     */
    public int getMaxItem(){
        // This counts rows, selected or not.
        return contentPane.getRowCount();
    }
    
    /**
     * Sets table's corner colors from table header
     */
    public void setCorner(){
    	try {
    		// Header colour lookup failures are printed and ignored, so a skin change cannot stop
    		// the caller.
    		corner.setBackground(contentPane.getTableHeader().getBackground());
    		corner.setForeground(contentPane.getTableHeader().getForeground());
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Clear selection
     */
    public void clearSelection(){
        queueTableView.clearSelection();
    }
    
    /**
     * This releases nothing. Listeners and transfer handlers stay attached.
     */
    public void destroy(){
        
    }

    public synchronized void onMoveDownFiles(Long[] fileIDs){
        // Each ID is looked up again on every pass, because an earlier move may have changed its
        // row index.
        for(int i = 0; i < fileIDs.length; i++){
            Long fileID = fileIDs[i];
            int rowIndex = tableModel.getRowIndexFromID(fileID);
            // The last row cannot move down. The selection follows each moved row to its new
            // index.
            if(rowIndex >= 0 && rowIndex < tableModel.getRowCount() - 1) {
                tableModel.onMoveDownFile(rowIndex);
                // Only the moved row's selection changes; other selected rows keep theirs.
                contentPane.removeRowSelectionInterval(rowIndex, rowIndex);
                contentPane.addRowSelectionInterval(rowIndex + 1, rowIndex + 1);
            }
        }
    }

    public synchronized void onMoveUpFiles(Long[] fileIDs){
        for(int i = 0; i < fileIDs.length; i++){
            Long fileID = fileIDs[i];
            int rowIndex = tableModel.getRowIndexFromID(fileID);
            // Row 0 cannot move up. IDs are handled in the order given, so each move sees the rows
            // as earlier moves left them.
            if(rowIndex > 0) {
                tableModel.onMoveUpFile(rowIndex);
                contentPane.removeRowSelectionInterval(rowIndex, rowIndex);
                contentPane.addRowSelectionInterval(rowIndex - 1, rowIndex - 1);
            }
        }
    }
    
    /**
     * Selects all items in table
     */
    public void selectAll(){
    	contentPane.selectAll();
    }
    
    
    /******************************** PRIVATE SECTION **********************************/
    
    /**
     * Returns selected files in right order
     * @param desiredOrder true if need in desired order
     * @param sortedKeepOrder true if need in forward order
     * @return IDs of selected files
     */
    private Long[] getSelectedFiles(boolean desiredOrder, boolean sortedKeepOrder){
    	int[] rowIndexes = getSelectedRows();
    	// An empty selection returns an empty array, not null.
    	if(null == rowIndexes) return null;
    	
    	if(desiredOrder){
    		// Sorted then reversed, for example: a selection of 3, 1, 2 becomes 1, 2, 3 and then
    		// 3, 2, 1.
    		Arrays.sort(rowIndexes);
    		//reverse
    		if(!sortedKeepOrder){
    			int tmp;
    			// Only the first half is swapped, so the middle of an odd-length array stays put.
    			// For 1, 2, 3 a single swap gives 3, 2, 1.
    			for(int i = 0; i < rowIndexes.length / 2; i++){
    				tmp = rowIndexes[i];
    				rowIndexes[i] = rowIndexes[rowIndexes.length - i - 1];
    				rowIndexes[rowIndexes.length - i - 1] = tmp;
    			}
    		}
    	} 
    	
        // The first pass counts non-null rows so that the array has no empty slots. The second
        // pass fills it in the same row order.
        int files = 0;
        for(int i = 0; i < rowIndexes.length; i++){
            if(tableModel.getFile(rowIndexes[i]) != null) files++;
        }
    	
    	Long[] IDs = new Long[files];
    	qnext.external.services.common.gui.c.a.FileRow f;

        files = 0;
    	for(int i = 0; i < rowIndexes.length; i++){
    		f = tableModel.getFile(rowIndexes[i]);
            // A null row is skipped. With full data checks on, it is also traced as an error.
            if(null == f && qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL){
                qnext.external.services.debug.DebugTrace.traceErr("Item from model is null!", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
            }

            if(f != null) {
                IDs[files] = new Long(f.getID());
                files++;
            }
    	}
    	return IDs;
    }

    /**
     * Shows popup menu
     * @param xCoord
     * @param yCoord
     */
    private void showPopUpMenu(int xCoord, int yCoord){
        int command = 35;
        // The menu data is built from the table and the click point before the command is run.
        Object menuData = qnext.external.services.file.common.b.b.QueueMenu.createMenuData(contentPane, xCoord, yCoord);
        guiTransferCmd.executeCmd(command, menuData);
    }


    /**
     * The checked ClassNotFoundException is turned into an unchecked error, so the lazy lookup can
     * sit in an expression.
     */
    static Class classForName(String className) {
        try {
            // Class.forName also initializes the class it loads.
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            // The original message is kept, but the cause is not attached.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * This caches the Class for java.lang.Object, resolved once by addBehavior and shared by all
     * panels.
     */
    static Class objectClass;


}
