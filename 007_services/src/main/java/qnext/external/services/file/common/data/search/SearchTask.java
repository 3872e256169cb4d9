package qnext.external.services.file.common.data.search;

import qnext.external.services.file.common.data.message.ResultMessage;
import qnext.external.services.file.common.data.resource.KFSResource;

/**
 * Task for search 
 */
public class SearchTask implements qnext.external.services.file.common.data.a.ChildVisitor,
    qnext.external.services.file.a.a.OperationControl
{
    private FSSearchComparatorFactory comparatorFactory;
    
    /* server searcher */
    private Searcher searcher;

    /* response search packet */
    private ResultMessage response;
    
    /* search/browse path */
    private qnext.external.services.file.common.data.path.VirtualPath pathRequested;
    
    /* sender used to send packet */
    private qnext.external.services.file.common.c.KFSTransmitter sender;

    /* cancelation flag */
    private volatile boolean isCancel;

    /* manager permission */
    private qnext.external.services.file.common.data.permission.PermissionManager managerPermission;
    
     /**
     * a Constructor.
     * @param searcher a searcher used to search resources
     * @param response a search packet response object
     * @param pathToSearch a path used for search
     * @param sender a response sender to send SearchSearch packets
     * @param managerPermission a tree permission manager
     */
    public SearchTask(
            Searcher searcher ,
            ResultMessage response ,
            qnext.external.services.file.common.data.path.VirtualPath pathToSearch ,
            qnext.external.services.file.common.c.KFSTransmitter sender ,
            qnext.external.services.file.common.data.permission.PermissionManager managerPermission,
            FSSearchComparatorFactory comparatorFactory )
    {
        this.searcher = searcher;
        this.response = response;
        this.pathRequested = pathToSearch;
        this.sender = sender;
        this.isCancel = false;
        this.managerPermission = managerPermission;
        this.comparatorFactory = comparatorFactory;                
    }

    // ********************* task methods *********************
    
    public void execute( qnext.external.services.file.a.a.SocketData event )
    {
        // This call blocks until traversal ends; found resources come back through processChild
        // and add.
        searcher.search( pathRequested, this );
        // The final success response is sent even after cancel, since cancel only suppresses
        // result packets in add.
        response.setSuccess( pathRequested );
        sender.sendResponse( response );
    }
    
    public void stop( qnext.external.services.file.a.a.SocketData eventBeforeStop ,
            qnext.external.services.file.a.a.SocketData eventAfterStop )
    {
        cancel();
    }

    /**
     * Sends a busy response.
     * @return false because this actions cannot be applied on a search task.
     */
    public boolean onBlockedAction()
    {
        sendResponseBusy();
        // Returning false tells the caller the blocked action was not applied to this task.
        return false;
    }
    
    // ********************* traversal methods *********************

    // not used 
    public int process( qnext.external.services.file.common.data.path.VirtualPath path )
    {
        // Returns -1 because only child callbacks are used by this task.
        return -1;
    }   
    
    public boolean isChildTraversable( qnext.external.services.file.common.data.path.VirtualPath path )
    {
        return true;
    }
    
    public void processChild( qnext.external.services.file.common.data.path.VirtualPath parentPath,
            KFSResource newChild )
    {
        // Children that fail the criteria are skipped, and they are still traversed because
        // isChildTraversable always returns true.
        if(comparatorFactory.matchesCriteria( newChild ))
        {
            add( parentPath, newChild );  
        }
    }
    
    /**
     * Task finish handle method.
     */
    public void finish()
    {
        // nothing is to be done here
    }

    /**
     * Sends a search result packet with a single resource, if the task is not
     * canceled and browsing the path is permitted.
     * @param path a path of the resource to add
     * @param resource a search result resource
     * @return false if there is no permission to browse the path
     */
    public boolean add( qnext.external.services.file.common.data.path.VirtualPath path , KFSResource resource )
    {
        // A canceled task sends nothing but still returns true, so only a permission failure
        // reports false.
        if ( false == isCanceled() )
        {
            if ( false == managerPermission.checkPermission( 
                qnext.external.services.file.common.data.message.FileOperation.BROWSE , path ).isSucceed() )
            {
                //if server browse tracing on
                if (qnext.external.services.file.common.a.DebugFlags.CMD_SRV_BROWSE)
                {
                    //print
                    qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD,
                                    "Search: no permission to add: " + path);
                }
                
                // Returning false signals the caller that this path could not be browsed.
                return false;
            }

            // 110 is the search action
            ResultMessage resultPacket = new ResultMessage(
                    110 , response.getPacketUID() , 
                    qnext.external.services.file.common.data.message.FileOperation.BROWSE , path );
            
            // Each hit is sent at once as its own packet with status 2; the final response from
            // execute closes the search.
            resultPacket.setResource( resource );
            // 2: in process
            resultPacket.getResult().setStatus( 2 );
            
            //if server search tracing on
            if (qnext.external.services.file.common.a.DebugFlags.CMD_SRV_SEARCH)
            {
                qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD,
                                "-> Server Search result: " + resultPacket);
            }
            
            // Result packets reuse the request packet UID so the receiver can tie them to the
            // original search.
            sender.sendResponse( resultPacket );
        }
        return true;
    }
    
    /**
     * send answer packet with server busy error on qm
     */
    private void sendResponseBusy()
    {
        // create root
        qnext.external.services.file.common.data.path.VirtualPath root =
            new qnext.external.services.file.common.data.path.VirtualPath();
        
        // create and send packet; 105 is the "action blocked" error
        ResultMessage brb = new ResultMessage(
                110 , response.getPacketUID() , 
                qnext.external.services.file.common.data.message.FileOperation.BROWSE , root , 
                105 );
        
        // 3: failed
        brb.getResult().setStatus( 3 );

        //if server search tracing on
        if (qnext.external.services.file.common.a.DebugFlags.CMD_SRV_SEARCH)
        {
            qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD,
                    "-> Server Search result: " + brb);
        }
        
        // The busy error is reported against an empty root path, not the requested path.
        sender.sendResponse( brb );        
    }
        
    // ********************** Search task canceling **************************
    
    /**
     * Returns a cancelation status.
     * @return true if a cancelation was called.
     */
    public boolean isCanceled()
    {
        return isCancel;
    }    
    
    /**
     *  Cancels a search task.
     */
    public void cancel()
    {
        // The flag is volatile so a stop from another thread is seen by add during traversal.
        isCancel = true;
    }    
}
