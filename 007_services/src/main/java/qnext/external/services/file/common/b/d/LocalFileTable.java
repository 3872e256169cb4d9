package qnext.external.services.file.common.b.d;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import qnext.external.services.common.gui.skin.AbstractFileListLayout;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.FileTransferable;

/**
 * A custom JTable that is used to show local file system files/folders.
 * @see c
 *
 */
public class LocalFileTable extends TableViewCommon {
    // tranfer handler for drag and drop functionality
    FileTransferHandler dropHandler;
    
    
    public LocalFileTable (qnext.external.services.file.common.b.c.ExplorerBase fileModel, 
    					   AbstractFileListLayout skinParams,
     		   			   qnext.external.services.common.gui.table.cellselection.CellSelectionTable compTable,
     				       qnext.external.services.file.common.b.c.PermissionGate popupMenu) {
    
    	super (fileModel, skinParams, compTable, popupMenu);
    }

    
    /**
     * Override
     * adding custom tranfer handler to the table
     * @return tranfer handler for the table
     * @see TransferHandler
     */
    public TransferHandler getTransferHandler() {
        // Created lazily on first use and reused after that.
        if (dropHandler == null) {
            dropHandler = new FileTransferHandler(this);
        }
        
        return dropHandler;
    }
    
    /**
     * Override
     * @return description string for local drag gesture listener
     */
    protected String getDragGestureDesc() {
         
        return "Local_DGL";
    }
    
    
    /**
     * Override
     * @return description string for local drag surce listener
     */
    protected String getDragSorceDesc() {
        return "Local_DSL";
    }
    
    /**
     * Override
     * @return description string for local drop target listener
     */
    protected String getDropTargetDesc() {
        return "Local_DTL";
    }
    
                   
    /**
     * Override
     * Resposible for releasing the resources hold by the GUI component
     */
    @Override
    public void destroy() {
        
        super.destroy();
    }
    
    
     /**
     * A transfer handler for keyboard or mouse support drop or copy to the table
     */
    static class FileTransferHandler extends TransferHandler {
        /**
         * the reference to the object that created this transfer handler
         */
        private final LocalFileTable owner;                
        
        /**
         * constructor
         * @param owner the reference to the object that created this transfer handler
         */
        FileTransferHandler(LocalFileTable owner){
            this.owner = owner;
        }
        
        /**
         * Override
         * @return only the copy action is supported
         */
           
        public int getSourceActions(JComponent c) {
                // Only copying is offered as a source action; moving is not.
                return TransferHandler.COPY;
        }
        

        /**
         * Override
         * @return true if local drop/copy operation is succeeded.
         * @param comp the component where paste or drop operation is done
         * @param t the object that will be pasted or draged to this component
         * 
         */
        @Override
        public boolean importData(JComponent comp, Transferable t) {
        	
            Object files = null;
            try {
            	// Only the persistent-file flavor is accepted; a missing flavor or an I/O failure
            	// refuses the drop.
            	files = t.getTransferData (persistenFileFlavor);
            } catch(UnsupportedFlavorException ufe) {
                return false;
            } catch(IOException ioe) {
                return false;
            }
            
            boolean retVal = false;
            if (files != null) {
            	
            	if (files instanceof PersistentFile[]) {
            		// Assume to call into correct command handler for this type of table!
            		owner.guiCommands.executeCmd (10, files); // paste
            		retVal = true;
            	}
            }

            return retVal;
        }
        
        
        /**
         * Override
         * extends the canImport method inherited from superclass to include support importing files
         * 
         * @param comp the component that the files should be imported
         * @param flavors the datatypes that can be imported
         * @return true if we can import local files
         * @see DataFlavor
         * @see JComponent
         */
        @Override
        public boolean canImport(JComponent comp, DataFlavor[] flavors) {
        	
        	boolean retVal = false;
            for (int i = 0; i < flavors.length; i++) {
                // The loop accepts the transfer if any offered flavor equals the persistent-file
                // flavor.
                if (flavors[i].equals (persistenFileFlavor)) {
                	retVal = true;
                }
            }
            return retVal;
        }
   
        /**
         * Override
         * creates a Transferable object that will be used for copy and drag operation
         * 
         * @param comp the component that will be transfered
         * @see Transferable
         * @see JComponent
         */
        @Override
        protected Transferable createTransferable (JComponent comp) {
            
            Transferable retVal = null;
            
            // get the list of the selected files
            File selFiles[] = (File[]) owner.guiCommands.executeCmd (120, null);
            
            if (selFiles != null && selFiles.length > 0) {
            	
            	Vector<File> leftFiles = new Vector<File> ();
            	for (int i = 0; i < selFiles.length; i++) {
                    
                    leftFiles.add (selFiles[i]);
                }
            	
            	if (!leftFiles.isEmpty()) {
            		
            		FileTransferable ft = new FileTransferable();
    		        ft.addFiles (leftFiles);    		        
    		        retVal = ft;
            	}
            	
            }
            
            return retVal;
        }
    }

}
