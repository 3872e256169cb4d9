/*
 * Moves photos into an album view by drag and drop. As a source, createTransferable exports the
 * selection in one of two ways: as indexes through the held IndexListTransferHandler when the view
 * accepts drops, otherwise as an ImageListTransferable of photos. As a target, importData runs
 * canImport first. It hands pure index drops to the index handler for reordering, and inserts file
 * or image-list drops into the SharedPhotoView album at the row under the drop point.
 */
package qnext.external.services.sphoto.common.gui.a;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;


import qnext.external.services.debug.DebugTrace;
import qnext.external.services.lib.e.a.FileTransferable;
import qnext.external.services.sphoto.common.PhotoDebugFlags;
import qnext.external.services.sphoto.common.gui.PhotoView;
import qnext.external.services.sphoto.common.gui.PhotoListView;
import qnext.external.services.sphoto.sharer.gui.SharedPhotoView;

/**
 * This class creates transfer handler for dropping photo lists or files into an album view.
 *
 */
public class PhotoTransferHandler extends TransferHandler {
	/** Drag source is from location - Drop target is virtualList */
	protected int dndActionSourceLoc2Virt = DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY;;
	/**
	 * Index-based handler whose methods are called directly here for drags within the same list;
	 * its canImport accepts only the index-list flavor.
	 */
	protected IndexListTransferHandler virtualToVirtualTransferHandler = new IndexListTransferHandler();
	
    /** 
     * Create the transferable for the selected items.
     */
	@Override
    protected Transferable createTransferable(JComponent c) {
		PhotoListView parent = (PhotoListView) IndexListTransferHandler.getOwner(c);

    	// A list that accepts drops drags indexes, so a drop back onto it becomes a reorder
    	// instead of an insert.
    	if(true == parent.isDropTarget()){
    		return this.virtualToVirtualTransferHandler.createTransferable(c);
    	}

    	// drag from local, create DnDTransferableListImage
        List targetPhotos = parent.getSelected();
    	
        // An empty selection yields null, which tells Swing there is nothing to drag.
        if (0 == targetPhotos.size()){
           return null;
        }
        
        if (null != PhotoDebugFlags.DBG_DND){
        	DebugTrace.traceln(PhotoDebugFlags.DBG_DND, "Create DnDTransferableListImage: size=" + targetPhotos.size());
        }

        // The constructor throws ClassCastException if the first selected element is not an Image.
        ImageListTransferable transferable =
        	new ImageListTransferable(targetPhotos);
        
        return transferable;
	}
	
    /** 
     * Perform the actual drop.
     */
	@Override
    public boolean importData(
        JComponent comp,
        Transferable t)
    {
		PhotoListView parent = (PhotoListView) IndexListTransferHandler.getOwner(comp);
    	Point dropLocation = IndexListTransferHandler.getDropLocation(comp);
    	
    	DataFlavor[] flavors = t.getTransferDataFlavors();
    	// Rejects the drop unless this view is a drop target and some offered flavor is image
    	// list, file or index list.
    	if(false == canImport(comp, flavors)){
    		return false;
    	}
    	boolean isVirtualToVirtual = false;
    	boolean isFileRef = false;
    	int i;
    	DataFlavor dataFlavor = null;
    	// Picks the first flavor that is an image list or a file flavor; dataFlavor keeps that
    	// flavor for the getTransferData call below.
    	for(i = 0; i < flavors.length; i++){
    		dataFlavor = flavors[i];
    		if(dataFlavor.equals(ImageListTransferable.dataFlavorListImage)){
    			isVirtualToVirtual = true;
    			break;
    		}
    		if (FileTransferable.isFileFlavor(dataFlavor)){
    			isFileRef = true;
    			break;
    		}
    	}
    	    	
    	// Only when no photo or file flavor is offered and the index list is, the drop is a
    	// reorder, and the index handler moves the items itself.
    	if(false == isFileRef  &&
    			false == isVirtualToVirtual &&
    			true == this.virtualToVirtualTransferHandler.canImport(comp, flavors)){
    			// dragging within the table from one place to another:
    	    		return this.virtualToVirtualTransferHandler.importData(comp, t);
    	}
        
    	Object data = null;
    	try
        {
             data = t.getTransferData(dataFlavor);
        }
        catch (UnsupportedFlavorException ufe)
        {
            ufe.printStackTrace();
        }
        catch (IOException ieo)
        {
            ieo.printStackTrace();
        }
       // A failed read is printed and treated as a refused drop.
       if (null == data){
		   return false;
	   }

		int drop_row_index = parent.getIndexAt(dropLocation);

		// Drag from folders - dropping to photo sharer:
		List photoList = null;
		if(true == isFileRef){
			List aPhotos = Arrays.asList(FileTransferable.getFiles(t));
			// Files are converted into photo images using the GUI's build graph; a null result
			// leaves res false and nothing is added.
			photoList = PhotoView.createPhotoImageList(aPhotos, ((qnext.external.services.common.a.a.FilterSkinGui)parent.getGUI()).getBuildGraph());
        }
		else{
			// drag from other drop-able location, within the same photo sharer:
            photoList = (List)data;
		}
		
		boolean res = false;
		if (null != photoList){
			((SharedPhotoView) parent.jParentPanel).addPhotosToAlbum(photoList, 
												drop_row_index);
			parent.selectAll(false);
			res = true;
		}
		
		return res;
	}
	
    /** 
     * Determine if the drop will be possible without performing it.
     */
	@Override
    public boolean canImport(
        JComponent comp,
        DataFlavor flavors[])
    {
		PhotoListView parent = (PhotoListView) IndexListTransferHandler.getOwner(comp);
    	// A view that is not a drop target refuses everything, including index reorders.
    	if(false == parent.isDropTarget()){
    		return false;
    	}
        for (int i = 0; i < flavors.length; i++)
        {
        	
            if (ImageListTransferable.dataFlavorListImage.equals(flavors[i])
            		|| FileTransferable.isFileFlavor(flavors[i]))
            {
               return true;
             }
            // This check sits inside the loop but scans the whole flavor array, so it decides on
            // the first pass whenever the index list is offered.
            if(true == this.virtualToVirtualTransferHandler.canImport(comp, flavors)){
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
    	// Both move and copy are offered for drags from this view.
    	int res = dndActionSourceLoc2Virt;

    	if (null != PhotoDebugFlags.DBG_DND ){
            DebugTrace.traceln(PhotoDebugFlags.DBG_DND, "getSourceActions: " + res);
        }

    	return res;
    }

}
