/*
 * Carries data for drag and drop and the clipboard as a list of flavor and object pairs, and reads
 * dropped files back out of any Transferable. addDataObject and addFiles append pairs, and the
 * three Transferable methods scan that list in insertion order. For a flavor added twice, the
 * first object wins while both copies are listed. The static getFiles takes files from a file list
 * flavor, or failing that from a string of file: lines, and returns them as an array.
 */
package qnext.external.services.lib.e.a;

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

/**
    Transferable implementation specially for files exchange.
 */
public class FileTransferable implements Transferable { 
	/**
	 * Entries of FlavorEntry, kept in the order they were added; equal flavors are not merged.
	 */
	protected LinkedList       listFlavourData= new LinkedList();
	
            private static final String DNDFILE= "file:"; //prefix of dropped file uri-s, stripped to get the file path

	/**
	 * A string flavor counts as a file flavor because getFiles can parse file: lines out of a
	 * string.
	 */
	public static boolean isFileFlavor( DataFlavor df) {
		return df.equals( DataFlavor.javaFileListFlavor)
				|| df.equals( DataFlavor.stringFlavor);
	}

	public static boolean isFileFlavorSupported( Transferable t) {
		if(	t.isDataFlavorSupported( DataFlavor.javaFileListFlavor)
				|| t.isDataFlavorSupported( DataFlavor.stringFlavor))
				return true;
		return false;
	}

	public boolean isFileFlavorSupported() {
		return isFileFlavorSupported( this);
	}

	/**
	 * Returns null, not an empty array, in three cases: neither flavor is offered, reading the
	 * data throws (the trace is printed), or no File survives the filtering below.
	 */
	public static File[] getFiles( Transferable t)
	{
        List    listFiles= null;
        boolean isUrls= false;
        try {
            // The file list flavor is preferred; the string flavor is read only when the list
            // flavor is not offered.
            if( t.isDataFlavorSupported( DataFlavor.javaFileListFlavor)) {

                Object objFileList= t.getTransferData(DataFlavor.javaFileListFlavor);
                if( null != objFileList && objFileList instanceof List)
                    listFiles= (List)objFileList;


            }
            else if( t.isDataFlavorSupported( DataFlavor.stringFlavor)) {
                Object objUrlList= t.getTransferData(DataFlavor.stringFlavor);
                if( null != objUrlList && objUrlList instanceof String) {
                    // The data is a string of uri-s with file: prefix
                    String valueString= (String)objUrlList;
                    StringTokenizer tokens = new StringTokenizer(valueString,"\r\n");
                    isUrls= true;
                    listFiles= new ArrayList();
                    while(tokens.hasMoreTokens()) {
                        String token = tokens.nextToken();
                        // The prefix test is made on a lowercased copy but the path is cut from
                        // the original token, so "FILE:/tmp/a.txt" and "file:/tmp/a.txt" both give
                        // the path /tmp/a.txt.
                        if( token.toLowerCase().startsWith( DNDFILE)) {
                            File fileCur= new File( token.substring( DNDFILE.length()));
                            // Lines naming files that do not exist are dropped.
                            if( null != fileCur && fileCur.exists()) {
                                listFiles.add( fileCur);
                            }
                        }
                    }
                }
            }

        }
        catch( UnsupportedFlavorException ea) {
            ea.printStackTrace();
        }
        catch( IOException ea) {
            ea.printStackTrace();            
        }

		File[]  files= null;

		if( listFiles != null) {

            if(  null != listFiles) {
                // A first pass counts the File entries so the array is sized exactly. For a list
                // of a File, a null, a String and another File, the array holds the two files in
                // list order.
                int objectsCount= 0;
                for( Iterator iter= listFiles.iterator(); iter.hasNext();) {
                    Object objCur= iter.next();
                    if( null != objCur
                    && objCur instanceof File) {
                        objectsCount++;
                    }
                }
                Iterator iterFiles= listFiles.iterator();

                if( objectsCount > 0) {
                    files= new File[ objectsCount];
                    int indObj= 0;
                    while( iterFiles.hasNext()) {
                        Object objCur= iterFiles.next();
                        if( null != objCur
                        && objCur instanceof File) {
                             files[ indObj++]= (File)objCur;
                        }
                    }
                }
            }
            // Only the list built here from the string is cleared; a list taken from the
            // transferable is left untouched.
            if( isUrls)
                listFiles.clear();
          }
		return files;
	}

	public void addDataObject( DataFlavor dataFlavorNew, Object dataObjectNew) {
        listFlavourData.add( new FlavorEntry( dataFlavorNew, dataObjectNew));
	}

	/**
	 * A Vector is a List, so getFiles can read these files back through the file list flavor.
	 */
	public void addFiles( Vector files) {
       addDataObject( DataFlavor.javaFileListFlavor, files);
	}

    /**
        Returns an array of DataFlavor objects indicating the flavors the data can be provided in, in the order they were added.
        ---
        returns: an array of data flavors in which this data can be transferred
        see: java.awt.datatransfer.DataFlavor
    */
    public synchronized DataFlavor[] getTransferDataFlavors() {
		int      ndxFlavorTranslate= 0;
		DataFlavor[] listFlavorSupported= new DataFlavor[listFlavourData.size()];
        for( Iterator iter= listFlavourData.iterator(); iter.hasNext(); ) {
            FlavorEntry flavorDataCur= (FlavorEntry)iter.next();
            listFlavorSupported[ndxFlavorTranslate++]= flavorDataCur.flavor;			
		}
        return listFlavorSupported;
    }

    /**
        checks if flavor supported
        ---
        flavor - flavor
        return - true if supported
    */
    public boolean isDataFlavorSupported( DataFlavor flavor) {
		for( Iterator iter= listFlavourData.iterator(); iter.hasNext(); ) {
            FlavorEntry flavorDataCur= (FlavorEntry)iter.next();
            if( flavor.equals( flavorDataCur.flavor)) {
                return true;
            }
		}
        return false;
    }

    /**
        Returns an object which represents the data to be transferred, or null if the flavor is not present.
        ---
        flavor - the requested flavor for the data
        return - an object which represents the data to be transferred
        see: java.awt.datatransfer.DataFlavor#getRepresentationClass
    */
    public Object getTransferData( DataFlavor flavor) throws UnsupportedFlavorException,	IOException {
		// The first entry with an equal flavor wins.
		for( Iterator iter= listFlavourData.iterator(); iter.hasNext(); ) {
            FlavorEntry flavorDataCur= (FlavorEntry)iter.next();
			if( flavor.equals( flavorDataCur.flavor)) {
				return flavorDataCur.dataObject;
			}
		}
        return null;
    }
    
    /**
     * Pairs a flavor with the object handed out for it; both fields are public and can be changed
     * after construction.
     */
    protected class FlavorEntry {
    	public DataFlavor	flavor;
    	public Object		dataObject;
    	
    	public FlavorEntry( DataFlavor flavorNew, Object dataObjectNew) {
    		super();
    		flavor= flavorNew;
    		dataObject= dataObjectNew;
    	}
    }
};
