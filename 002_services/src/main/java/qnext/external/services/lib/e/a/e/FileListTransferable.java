/*
 * Wraps a list of File objects as clipboard or drag-and-drop content, offered only in the
 * platform's standard file-list flavor. The array constructor and the List constructor both fill
 * one list, and getTransferData hands back that same list object. The flavor array is static and
 * shared, so getTransferDataFlavors returns a clone that callers cannot use to alter it.
 * lostOwnership does nothing, so losing the clipboard needs no cleanup.
 */
package qnext.external.services.lib.e.a.e;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileListTransferable implements Transferable, ClipboardOwner
{
    public static final DataFlavor dataFlavorListFile = DataFlavor.javaFileListFlavor;

    private static final DataFlavor [] arrayFlavor = {

                                        FileListTransferable.dataFlavorListFile,

                                    };

    private List listData = null;

    /**
     * Arrays.asList gives a fixed-size list backed by listFiles, so later writes to that array
     * show in the transferred data.
     */
    public FileListTransferable (File [] listFiles)
    {
        this.listData = java.util.Arrays.asList (listFiles);
    }

    /**
     * Only the first element is type-checked, so a list such as [File, String] passes; an empty
     * list is accepted.
     */
    public FileListTransferable (List listFiles) throws ClassCastException
    {
        if (0 < listFiles.size() &&
            false == (listFiles.get(0) instanceof File))
            throw new ClassCastException();

        this.listData = listFiles;
    }


    public DataFlavor [] getTransferDataFlavors()
    {
        return arrayFlavor.clone();
    }


    public boolean isDataFlavorSupported (DataFlavor flavor)
    {
        for (int c = 0; c < arrayFlavor.length; c++)
        {
            if (flavor.equals (arrayFlavor[c]))
            {
                return true;
            }
        }
        return false;
    }


    public Object getTransferData (DataFlavor flavor)
        throws UnsupportedFlavorException, IOException
    {
        // Returns the stored list itself rather than a copy.
        if (flavor.equals (FileListTransferable.dataFlavorListFile))
            return this.listData;

        throw new UnsupportedFlavorException (flavor);
    }

    public void	lostOwnership (Clipboard clipboard, Transferable contents)
    {
    }

}
