/*
 * Carries drag-and-drop or clipboard data as an ordered list of flavor/object pairs filled by
 * addDataObject or addFiles. The Transferable methods answer by scanning that list, and the first
 * entry with an equal flavor wins. The static getFiles turns any Transferable that offers a file
 * list, or text made of file: lines, into an array of existing files.
 */
package qnext.external.services.lib.external.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileTransferable implements java.awt.datatransfer.Transferable
{
	/**
	 * Insertion order is the order getTransferDataFlavors reports, and repeated flavors stay in
	 * the list.
	 */
	protected LinkedList listFlavourData = new LinkedList ();
	protected class FlavorEntry
	{
		public FlavorEntry (DataFlavor f, Object data)
		{
			flavor = f;
			dataObject = data;
		}
		public DataFlavor flavor;
		public Object dataObject;
	}
	private static final String DNDFILE = "file:";
	/**
	 * A string flavor counts as a file flavor because getFiles can parse file: lines out of text.
	 */
	public static boolean isFileFlavor (DataFlavor flavor)
	{
		return flavor.equals (DataFlavor.javaFileListFlavor)
			|| flavor.equals (DataFlavor.stringFlavor);
	}
	public static boolean isFileFlavorSupported (Transferable tr)
	{
		return tr.isDataFlavorSupported (DataFlavor.javaFileListFlavor)
			|| tr.isDataFlavorSupported (DataFlavor.stringFlavor);
	}
	public boolean isFileFlavorSupported ()
	{
		return isFileFlavorSupported (this);
	}
	public static File[] getFiles (Transferable transfer)
	{
		List listFiles = null;
		boolean linuxMode = false;
		try
		{
			// The file list flavor is preferred; text is read only when no file list is offered.
			if (transfer.isDataFlavorSupported (DataFlavor.javaFileListFlavor))
			{
				Object files = transfer.getTransferData (DataFlavor.javaFileListFlavor);
				if (files != null && files instanceof java.util.List)
				{
					listFiles = (java.util.List) files;
				}
			}
			else if (transfer.isDataFlavorSupported (DataFlavor.stringFlavor))
			{
				Object files = transfer.getTransferData (DataFlavor.stringFlavor);
				if (files != null && files instanceof String)
				{
					// text drops carry one "file:" entry per line
					linuxMode = true;
					StringTokenizer tokenizer = new StringTokenizer ((String) files, "\r\n");
					listFiles = new ArrayList ();
					String line;
					while (tokenizer.hasMoreTokens ())
					{
						line = tokenizer.nextToken ();
						// The prefix test ignores case; the rest of the line is URI-decoded into
						// a path when it parses as a URI, and is used as it is otherwise.
						if (line.toLowerCase ().startsWith (DNDFILE))
						{
							String path = line.substring (DNDFILE.length ());
							try
							{
								// Re-parsing as a URI decodes escapes, so a line
								// file:/tmp/a%20b.txt yields the path /tmp/a b.txt. Paths that
								// name no existing file are dropped below.
								String decoded = new java.net.URI (DNDFILE + path).getPath ();
								if (decoded != null)
									path = decoded;
							}
							catch (java.net.URISyntaxException use)
							{
							}
							File file = new File (path);
							if (file != null && file.exists ())
							{
								listFiles.add (file);
							}
						}
					}
				}
			}
		}
		catch (java.awt.datatransfer.UnsupportedFlavorException ufe)
		{
			// Both exceptions come from getTransferData before listFiles is assigned, so a failed
			// read makes the method return null.
			ufe.printStackTrace ();
		}
		catch (java.io.IOException ioe)
		{
			ioe.printStackTrace ();
		}
		// Null, not an empty array, is returned when no File items were found. A first pass counts
		// the File items to size the array, and a second pass copies them, skipping anything else.
		File[] files2 = null;
		if (listFiles != null)
		{
			int countFiles = 0;
			if (listFiles != null)
			{
				Iterator it = listFiles.iterator ();
				Object item;
				while (it.hasNext ())
				{
					item = it.next ();
					if (item != null && item instanceof File)
						countFiles++;
				}
			}
			java.util.Iterator it = listFiles.iterator ();
			if (countFiles > 0)
			{
				files2 = new File[countFiles];
				Object item;
				int index = 0;
				while (it.hasNext ())
				{
					item = it.next ();
					if (item != null && item instanceof File)
						files2[index++] = (File) item;
				}
			}
		}
		if (linuxMode && listFiles != null)
		{
			// Only the list built here from text is cleared; a list handed out by the Transferable
			// is left intact.
			listFiles.clear ();
		}
		return files2;
	}
	public void addDataObject (DataFlavor f, Object data)
	{
		listFlavourData.add (new FlavorEntry (f, data));
	}
	public void addFiles (Vector listFiles)
	{
		// The vector is stored as is, so later changes to it show through getTransferData.
		addDataObject (DataFlavor.javaFileListFlavor, listFiles);
	}
	public synchronized DataFlavor[] getTransferDataFlavors ()
	{
		DataFlavor[] flavors = new DataFlavor[listFlavourData.size ()];
		int index = 0;
		Iterator it = listFlavourData.iterator ();
		FlavorEntry entry;
		while (it.hasNext ())
		{
			entry = (FlavorEntry) it.next ();
			flavors[index++] = entry.flavor;
		}
		return flavors;
	}
	public boolean isDataFlavorSupported (DataFlavor f)
	{
		Iterator it = listFlavourData.iterator ();
		FlavorEntry entry;
		while (it.hasNext ())
		{
			entry = (FlavorEntry) it.next ();
			if (f.equals (entry.flavor))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * A flavor with no entry yields null.
	 */
	public Object getTransferData (DataFlavor f) throws
		UnsupportedFlavorException, IOException
	{
		Iterator it = listFlavourData.iterator ();
		FlavorEntry entry;
		while (it.hasNext ())
		{
			entry = (FlavorEntry) it.next ();
			if (f.equals (entry.flavor))
			{
				return entry.dataObject;
			}
		}
		return null;
	}
}
