package qnext.external.services.sphoto.common.gui.a;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.TransferHandler;

import qnext.external.services.common.gui.b.DropLocationProvider;
import qnext.external.services.common.gui.OwnedPanel;
import qnext.external.services.common.gui.table.cellselection.CellSelectionTable;
import qnext.external.services.lib.e.a.e.IndexListTransferable;
import qnext.external.services.sphoto.common.PhotoDebugFlags;
import qnext.external.services.sphoto.common.gui.PhotoListView;

/**
 * 
 * This class handles virtual-2-virtual transferable. Since virtual index space is constant the transferable in this case is
 * just selected indexes.
 * The class handling dnd data flavor, jComponent specific and common drag source and drag target operation.
 * In virtual-2-virtual we actually do move.
 *
 */
public class IndexListTransferHandler extends TransferHandler {
	/** Drag source type is Internal - Drop target is virtual */
	protected int dndActionSourceVirt2Virt = DnDConstants.ACTION_COPY_OR_MOVE;
	
    /** 
     * Create the transferable holding the selected indexes.
     */
	protected Transferable createTransferable(JComponent CellSelectionTable) {
        PhotoListView parent = (PhotoListView) getOwner(CellSelectionTable);
        List selectedIndexes = parent.getSelectedIndexes();
        
        // An empty selection yields null, so no drag starts.
        if (0 == selectedIndexes.size()){
           return null;
        }
           
        if (null != PhotoDebugFlags.DBG_DND ){
            qnext.external.services.debug.DebugTrace.traceln(PhotoDebugFlags.DBG_DND, "Create DnDTransferableListIndex: Selected: " + selectedIndexes.toString());
        }
        
        IndexListTransferable transferable =
        		new IndexListTransferable(selectedIndexes);
        	
        return transferable;
	}
	
    /** 
     * Perform the actual drop.
     */
    public boolean importData(
        JComponent comp,
        Transferable t)
    {
    	PhotoListView parent = (PhotoListView) getOwner(comp);
    	Point dropLocation = getDropLocation(comp);
        Object data = null;
    	try
        {
             // Only the index flavor is read. Any other flavor lands in the catch blocks and the
             // drop is refused.
             data = t.getTransferData(IndexListTransferable.dataFlavorListIndex);
        }
        catch (UnsupportedFlavorException ufe)
        {
            ufe.printStackTrace();
        }
        catch (IOException ieo)
        {
            ieo.printStackTrace();
        }
       if (null == data){
		   return false;
	   }

		int current_row_index = parent.getIndexAt(dropLocation);
		List drag_from_indexes = (List)data;
		
		if(null != PhotoDebugFlags.DBG_DND){
			qnext.external.services.debug.DebugTrace.traceln(PhotoDebugFlags.DBG_DND, "virtualToVirtual: Selected:"+ drag_from_indexes.toString());
		}
		
		// Dropping onto one of the dragged rows leaves the order as it is. The Integer box matches
		// the list entries by value.
		if(false == drag_from_indexes.contains(new Integer(current_row_index))){
			// Not dropped onto one of the dragged items: move them
			parent.selectAll(false);
			parent.moveItems(drag_from_indexes, current_row_index);
		}

		// The result comes from the base TransferHandler rather than from the move, so a completed
		// move can still report false.
		return super.importData(comp, t);
	}
	
    /** 
     * Determine if the drop will be possible without performing it.
     */
    public boolean canImport(
        JComponent comp,
        DataFlavor flavors[])
    {
        for (int i = 0; i < flavors.length; i++)
        {
        	
            if ( IndexListTransferable.dataFlavorListIndex.equals(flavors[i]))
            {
               return true;
            }
        }
        return false;
    }

    /** 
     * Get transfer actions supported by the drag source.
     */
    public int getSourceActions(JComponent comp)
    {
    	int res = dndActionSourceVirt2Virt;
    	if (null != PhotoDebugFlags.DBG_DND ){
            qnext.external.services.debug.DebugTrace.traceln(PhotoDebugFlags.DBG_DND, "getSourceActions: " + res);
        }

    	return res;
    }
  
    /**
     * Handle the case when drop target components have ViewPort parents.
     * @param comp JComponent - the parent according the dnd framework
     * @return Object - the owner of the real drop target
     */
    public static Object getOwner(JComponent comp){
    	// Swing may hand over the scroll pane's viewport instead of the list, so the view inside
    	// it is used.
    	if(comp instanceof JViewport){
    		comp = (JComponent)((JViewport)comp).getView();
    	}

    	if(comp instanceof OwnedPanel){
    		return ((OwnedPanel)comp).getOwner();
    	}
    	
    	if(comp instanceof CellSelectionTable){
    		return ((CellSelectionTable)comp).getOwner();
    	}

    	// Null for any other component. Callers cast and dereference the result without checking,
    	// so such a component fails with a NullPointerException.
    	return null;
    }

    /**
     * Handle the case when drop target components have ViewPort parents.
     * @param comp JComponent - the parent according the dnd framework
     * @return Point - drop location
     */
    public static Point getDropLocation(JComponent comp){
    	if(comp instanceof JViewport){
    		comp = (JComponent)((JViewport)comp).getView();
    	}

    	// The component is asked for its drop location first, then its owner. Null is returned
    	// when neither can supply one.
    	if(comp instanceof DropLocationProvider){
    		Point dropLocation_2 = ((DropLocationProvider)comp).getDropLocation_2();
    		return dropLocation_2;
    	}
    	else{
    		Object owner = getOwner(comp);
    		if(owner instanceof DropLocationProvider){
    			Point dropLocation_2 = ((DropLocationProvider)owner).getDropLocation_2();
        		return dropLocation_2;
        	}
    	}
    	
    	return null;
    }

}
