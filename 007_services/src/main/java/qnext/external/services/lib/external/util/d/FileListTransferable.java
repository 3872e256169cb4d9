package qnext.external.services.lib.external.util.d;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * The class contains a list of files to be transferred
 */
public class FileListTransferable implements Transferable, ClipboardOwner {

    /**
     * DataFlavor for a list of files
     */
    public static final DataFlavor dataFlavorListFile = DataFlavor.javaFileListFlavor;
    
    /**
     * Array DataFlavor - to be transferable
     * </br>
     */
    private static final DataFlavor[]    arrayFlavor = { dataFlavorListFile };
    
    /**
     * The list of files to be transferred
     * </br>
     */
    private List                listData = null;
    
    /**
     * Constructor using array of File objects
     * </br>
     * @param files the array of file to be transferred
     */
    public FileListTransferable(File[] files) {
        super();
        // The list is backed by the array, so later changes to the array show in the transferred
        // data.
        listData = Arrays.asList(files);
    }
    
    /**
     * Constructor using List object
     * </br>
     * @param aData - the List object; it has to contain either nothing or
     * File objects only; otherwise ClassCastException is thrown
     * 
     *                     
     * @throws ClassCastException neither File object nor nothing contained in the list
     */
    public FileListTransferable(List aData)     throws ClassCastException
    {
        super();
        // Only the first element is checked; later elements are not validated.
        if ( (aData.size() > 0) && !(aData.get(0) instanceof File) )
        	throw new ClassCastException();
        // The caller's list is held by reference, not copied.
        listData = aData;    
    }
    
    /**
     * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
     */
    public DataFlavor[] getTransferDataFlavors() {
		try {
			// A copy is returned so callers cannot change the shared static flavor array.
			return arrayFlavor.clone();
		} catch(Throwable   err) {
			throw err;
		}
    }

    /**
     * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
     */
	public boolean isDataFlavorSupported(DataFlavor aDataFlavor) {
		for (int i=0; i < arrayFlavor.length; i++) {
			if (aDataFlavor.equals (arrayFlavor[i])) {
				return true;
			}
		}
		return false;
	} 

    /**
     * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
     */
	public Object getTransferData(DataFlavor aDataFlavor) throws UnsupportedFlavorException, IOException {
		if (aDataFlavor.equals(dataFlavorListFile))
		{
			// Returns the internal list itself, so a receiver can change this object's data.
			return listData;
		}
    	throw new UnsupportedFlavorException(aDataFlavor);
	}

	/**
	 * ClipboardOwner interface
	 * </br>
	 */
	public void lostOwnership(Clipboard clip, Transferable transObj)
	{}
}
