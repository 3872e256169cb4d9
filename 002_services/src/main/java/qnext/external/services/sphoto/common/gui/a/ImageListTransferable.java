package qnext.external.services.sphoto.common.gui.a;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import qnext.external.services.sphoto.sharer.data.a.Image;

/** 
 * This Transferable exchanges image list
 *  for photo sharer 
*/ 
public class ImageListTransferable implements Transferable, ClipboardOwner { 
    /**
     * the data flavor for a List of image Photo
     */
    public final static DataFlavor dataFlavorListImage = new DataFlavor("application/x-java-list-image-photo;class=java.util.List", null);

    /**
     * the data flavors for this transferable, contains dataFlavorListImage.
     */
    final static private DataFlavor arrayFlavor[] = {dataFlavorListImage};

    /**
     * the data
     */
    private List listData = null;

    /**
     * sets the data
     * @param d the data array
     */
    public ImageListTransferable(Image[] d) {
        // Arrays.asList wraps the array without copying it, so later changes to the array show in
        // the list.
        listData = Arrays.asList(d);
    }

    /**
     * sets the data
     * @param l the data list
     */
    public ImageListTransferable(List l) throws ClassCastException {
    	// Only the first element's type is checked, so an empty list is accepted and later
    	// elements are never checked.
    	if(l.size() > 0){
    		if(false == l.get(0) instanceof Image){
                throw (new ClassCastException());
    		}
    	}
    	listData = l;
    }

    /** Returns the supported DataFlavors
     * @return an array of length 1 containing the dataFlavorListImage Flavor
     */
    public DataFlavor[] getTransferDataFlavors() 
    { 
        // A clone is returned so callers cannot replace the shared static flavor array.
        return arrayFlavor.clone(); 
    }
    
    /** The list image flavor is the only supported flavor. 
     * @param flavor the requested flavor for the data
     * @return true if flavor is dataFlavorListImage
    */
    public boolean isDataFlavorSupported(DataFlavor flavor) 
    { 
        for (int i = 0; i < arrayFlavor.length; i++) 
        {
            if (flavor.equals(arrayFlavor[i])) 
            {
                return true;            
            }
        }
    
        return false; 
    }
        
    /** The list image flavor is the only supported flavor.  
     * @return the list of photos
     * @param flavor
    */
    public Object getTransferData(DataFlavor flavor) 
    throws UnsupportedFlavorException, IOException 
    { 
        // The stored list itself is returned, not a copy, so the drop side sees the same list
        // instance.
        if (flavor.equals(dataFlavorListImage)) 
        {
            return listData; 
        }
    
        throw new UnsupportedFlavorException(flavor); 
    }


    
    public void lostOwnership(
        Clipboard clip,
        Transferable t)
    {
    }

}
