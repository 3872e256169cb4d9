/*
 * Pseudo-folder standing for a list of search results. It is typed as a directory with zero length
 * and date under a clone of VirtualPath.SEARCH. It holds the result Vector of PersistentFile
 * items, which it hands to the resource factory or filters down to files.
 */
package qnext.external.services.file.common.io;

import java.util.Vector;

import qnext.external.services.file.common.data.path.VirtualPath;

public class PersistentSearchFile extends PersistentFile
{
    private Vector persistentFiles;

    public PersistentSearchFile(Vector persistentFilesArg)
    {
        // A clone is passed so this entry's path is not the shared SEARCH instance itself.
        super((VirtualPath)VirtualPath.SEARCH.clone(), false, true, 0, 0);
        // The caller's Vector is kept by reference, so later changes to it show up here.
        this.persistentFiles = persistentFilesArg;
    }

    public qnext.external.services.file.common.data.resource.KFSFileResource getResourceData()
    {
        return qnext.external.services.file.common.data.resource.KFSResourceFactory.createSearch(
            this.persistentFiles
        );
    }

    public qnext.external.services.file.common.data.resource.KFSFileResource getResourceDataFolders()
    {
        return qnext.external.services.file.common.data.resource.KFSResourceFactory.createSearchFolders(
            this.persistentFiles
        );
    }

    /**
     * Returns only files. No folders.
     * @return Vector
     */
    public Vector getFiles()
    {
        Vector files = new Vector(this.persistentFiles.size());

        // Elements must be PersistentFile; anything for which isFile is false, such as folders, is
        // skipped, and the capacity is sized for the case where every item matches.
        for (int i=0; i<this.persistentFiles.size(); i++)
        {
            PersistentFile persistent = (PersistentFile)this.persistentFiles.elementAt(i);
            if (persistent.isFile())
            {
                files.add(persistent);
            }
        }

        return files;
    }

    public int getItemsCount()
    {
        // Counts every item, folders included, unlike getFiles.
        return this.persistentFiles.size();
    }
}
