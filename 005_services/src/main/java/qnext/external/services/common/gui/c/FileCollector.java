package qnext.external.services.common.gui.c;

import java.io.File;

/**
 * Interface for a file collector, which manages a collection of files.
 */
public interface FileCollector
{
	/**
	 * Add a file to the collection.
	 * @param _file is the file to the added
	 * @return true if the file is added, false if the file is rejected.
	 */
   public boolean add(File _file);
   
}
