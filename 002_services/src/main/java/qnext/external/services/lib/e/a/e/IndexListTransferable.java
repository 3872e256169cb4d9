/*
 * Wraps a list of Number indices as drag-and-drop or clipboard content under a custom MIME flavor
 * whose representation class is java.util.List. The flavor is a public constant so drop targets
 * can test for it with isDataFlavorSupported and then read the list back through getTransferData.
 * That list is the same object the constructor received or built from the array. The flavor array
 * is static, so getTransferDataFlavors returns a clone to keep it unchanged, and lostOwnership
 * needs no cleanup.
 */
package qnext.external.services.lib.e.a.e;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

public class IndexListTransferable implements Transferable, ClipboardOwner
{
    public static final DataFlavor dataFlavorListIndex =
        new DataFlavor ("application/x-java-list-index;class=java.util.List", null);

    private static final DataFlavor [] arrayFlavor = {

                                        IndexListTransferable.dataFlavorListIndex,

                                    };

    private List listData = null;

    /**
     * The list is a fixed-size view backed by listIndeces, so changes to that array show up in the
     * transfer.
     */
    public IndexListTransferable (Number [] listIndeces)
    {
        this.listData = java.util.Arrays.asList (listIndeces);
    }

    /**
     * Only element 0 is checked for being a Number; an empty list is accepted as is.
     */
    public IndexListTransferable (List listIndeces) throws ClassCastException
    {
        if (0 < listIndeces.size() &&
            false == (listIndeces.get(0) instanceof Number))
            throw new ClassCastException();

        this.listData = listIndeces;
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
        if (flavor.equals (IndexListTransferable.dataFlavorListIndex))
            return this.listData;

        throw new UnsupportedFlavorException (flavor);
    }


    public void	lostOwnership (Clipboard clipboard, Transferable contents)
    {
    }

}
