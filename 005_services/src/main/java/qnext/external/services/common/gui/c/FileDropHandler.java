package qnext.external.services.common.gui.c;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Accepts drops of file lists and hands each file to a FileCollector; as a drag source it offers
 * only COPY.
 */
public class FileDropHandler extends TransferHandler
{
	
	
	private static final int dndActionTarget = TransferHandler.COPY;
	private FileCollector target;
	/**
	 * Constructor. 
	 */
	public FileDropHandler(FileCollector _target)
	{
		target = _target;
		
	}
	
	/**
	 * Get the source actions.
	 * @param c is the JComponent.
	 * @return the source action.
	 */
	public int getSourceActions(JComponent c) 
	{
		return dndActionTarget;
	}
	/**
	 * Import the dragged data to the component.
	 * @param comp is the JComponent.
	 * @param t is the transferable object.
	 * @return true if the data is imported to the component.
	 */
	public boolean importData(JComponent comp, Transferable t) 
	{
		// Only the MIME type is compared, so data that claims to be a file list but holds other
		// objects fails the cast below. That exception is logged and the drop reports false.
		if (canImport(comp, t.getTransferDataFlavors())) 
		{
			try 
			{
                importFiles(comp, (List) t.getTransferData(qnext.external.services.lib.external.util.d.FileListTransferable.dataFlavorListFile));
                return true;
	         } 
	         catch (Throwable ioe)   
	         {
				 qnext.external.services.debug.DebugTrace.traceErr(ioe, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
	         }
			
	      }
	      return false;
	   }
	 /**
      * Import the files.
      * @param comp is the JComponent.
      * @param files is the files to be imported.
      */
     private void importFiles(JComponent comp, List files) 
     {        
     	// A null collector or list is logged as a warning rather than thrown, and the drop still
     	// returns true. A file the collector rejects is skipped without notice.
     	if (null != target && null != files) 
     	{                
     		for (int i = 0; i < files.size(); i++) 
     		{
     			File file = (File) files.get(i);
     			target.add(file);
     		}
     	}
     	else
     	{
     		qnext.external.services.debug.DebugTrace.traceErr("Cannot perform DND", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
     	}
     }
      

     /**
      * Nothing to do after an export.
      * @see javax.swing.TransferHandler#exportDone(javax.swing.JComponent, java.awt.datatransfer.Transferable, int)
      */
     protected void exportDone(JComponent comp,Transferable t,int exportAction)
     {
     }
     
	/**
	 * see if the DataFlavors from this import operation can be imported to the component.
	 *@param comp is the JComponent, which the data is to be dropped.
	 *@param flavors are an array of data flavors.
	 *@return true if the data can be imported to the component.
	 */
	public boolean canImport(JComponent comp, DataFlavor[] flavors)
	{
		for (int i = 0; i < flavors.length; i++) 
		{
			if (flavors[i].isMimeTypeEqual(qnext.external.services.lib.external.util.d.FileListTransferable.dataFlavorListFile)) 
			{
				return true;
			}
		}
	
		return false;
	}
	
}
