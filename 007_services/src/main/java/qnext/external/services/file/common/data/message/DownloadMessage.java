/*
 * Request holding a list of folder resources and a recursive flag; MessageFactory creates it with
 * command code 9 through the package-private constructor.
 */
package qnext.external.services.file.common.data.message;

import qnext.external.services.file.common.data.resource.KFSListResource;

public class DownloadMessage extends CommandMessage
{
    private KFSListResource listFolders;
    /**
     * Set once by the constructor; no setter exists.
     */
    private boolean isRecursive;
    
    DownloadMessage(int command, Long packetUID, KFSListResource listFolders, boolean isRecursive)
    {
        super(command, packetUID);
        
        this.listFolders = listFolders;
        this.isRecursive = isRecursive;
    }

    public KFSListResource getListFolders()
    {
        return listFolders;
    }

    public boolean isRecursive()
    {
        return isRecursive;
    }
}
