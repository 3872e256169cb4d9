/*
 * Static constructors for the request and result messages of the file service, each fixing the
 * command code it sends. Callers pass a packet id, or null on most requests to let KFSTransferData
 * generate one. The result builders wrap a KMessageStatus whose status follows from which
 * ResultMessage constructor is used.
 */
package qnext.external.services.file.common.data.message;

import qnext.external.services.file.common.data.path.KFSListPath;
import qnext.external.services.file.common.data.resource.KFSListResource;

public final class MessageFactory
{

    public MessageFactory()
    {
    }

    public final static CommandMessage createReqBrowse(Long packetUID,
            qnext.external.services.file.common.data.path.VirtualPath pathVirtual, boolean isRefresh)
    {
        // Plain browse: command 2, no filter, not recursive.
        return new BrowseMessage(2, packetUID, pathVirtual, null, false, isRefresh);
    }

    public final static CommandMessage createReqSearchByName(Long packetUID,
            qnext.external.services.file.common.data.path.VirtualPath pathVirtual, String name, boolean isRefresh)
    {
        qnext.external.services.file.common.data.search.e criterion = null;

        try
        {
            criterion = new qnext.external.services.file.common.data.search.e("name", "contains", name);
        }
        catch(qnext.external.services.file.common.data.search.lib.InvalidSearchCriterionException ex)
        {
            ex.printStackTrace();
        }

        // The filter holds the single contains-on-name criterion; the search then runs as a
        // recursive browse with the same command code 2 as a plain browse.
        qnext.external.services.file.common.data.search.FSSearchFilter filter = new qnext.external.services.file.common.data.search.FSSearchFilter();
        filter.addCriterion(criterion);
        return new BrowseMessage(2, packetUID, pathVirtual, filter, true, isRefresh);
    }

    public final static CommandMessage createReqDownloadOperation(Long packetUID,
            KFSListResource listFolders, boolean isRecursive)
    {
        // Command 9; the folder list is passed through unchanged.
        return new DownloadMessage(9, packetUID, listFolders, isRecursive);
    }

    public final static CommandMessage createReqDownloadCancel(Long packetUID)
    {
        return new CancelDownloadMessage(10, packetUID);
    }

    public final static CommandMessage createReqUploadOperation(Long packetUID,
            qnext.external.services.file.common.data.path.VirtualPath pathTarget)
    {
        // Upload of a whole target uses a bare PathMessage with command 23.
        return new PathMessage(23, packetUID, pathTarget);
    }  

    public final static CommandMessage createReqDownloadFile(Long packetUID,
			qnext.external.services.lib.external.util.path.KPath srcTagFullName, qnext.external.services.lib.external.util.path.KPath destTagFullName)
	{
		return new DownloadFileMessage(4, packetUID, srcTagFullName, destTagFullName);
	}  

    public final static CommandMessage createReqUploadFile(Long packetUID,
			qnext.external.services.lib.external.util.path.KPath destTagFullName)
	{
		// Upload names only the destination path, with command 202.
		return new UploadFileMessage(202, packetUID, destTagFullName);
	}  
    
   public final static CommandMessage createReqOperFileSystem(Long packetUID,
        KFSListPath listPath, KOperationBase operation, boolean ensureExistanceOnly)
    {
       // Command 201; ensureExistanceOnly is carried through unchanged.
       return new OperFileSystemMessage(201, packetUID, listPath, operation, ensureExistanceOnly );
    }
   
   public final static CommandMessage createReqFinish(int command)
   {
	   // The packet id is left null, so a new one is generated.
	   return new FinishMessage(command);
   }

   public final static KFSTransferData createReqInit()
   {
	   // Command 0 with the version read from the service jar, or its fallback when the jar cannot
	   // be read.
	   return new InitMessage(0, VersionChecker.getVersionService(), ""); 
   }   
    
   public final static ResultMessage createResErrorNoPerm(int command, Long packetUID, FileOperation operation, qnext.external.services.file.common.data.path.VirtualPath pathVirtual)
   {
       // The five-argument constructor marks the status fatal (3) with reason 7.
       return new ResultMessage(command, packetUID, operation, pathVirtual, 7);
   }
   
   public final static ResultMessage createResExist(int command, int resultOnEror, Long packetUID, FileOperation operation, 
       qnext.external.services.file.common.data.path.VirtualPath pathVirtual, boolean isExist)
   {
       // A null path is only traced when full data checks are on; the message is still built.
       if(null == pathVirtual )
           if(qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL)
               qnext.external.services.debug.DebugTrace.traceErr("Path is null", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
       
       ResultMessage result;
       
       if(isExist)
           result = new ResultMessage(command, packetUID, operation, pathVirtual);
       else
       {
           // When the path is absent, the reply uses the caller's error command instead, and
           // setError(10) makes it fatal with reason 10. For example, createResExist(5, 6, id, op,
           // p, false) yields command 6, status 3 and reason 10.
           result = new ResultMessage(resultOnEror, packetUID, operation, pathVirtual);
           result.setError(10);
       }
       
       return result;
   }

   public final static CommandMessage createReqCheckExistance(int command, Long packetUID,
           qnext.external.services.file.common.data.path.VirtualPath pathTarget)
   {
       return new CheckExistanceMessage(command, packetUID, pathTarget);
   }  

    public final static CommandMessage createReqCancelSearch(long packetUID)
    {
        // The primitive id is boxed, so this request always carries the caller's id rather than a
        // generated one.
        return new CommandMessage(101, new Long(packetUID));
    }
}
