package qnext.external.services.file.common.b.c;

import java.util.Vector;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.file.common.data.message.KMessageStatus;
import qnext.external.services.file.common.data.message.MessageFactory;
import qnext.external.services.file.common.data.message.ResultMessage;
import qnext.external.services.file.common.data.path.VirtualPath;
import qnext.external.services.file.common.data.resource.KFSListResource;
import qnext.external.services.file.common.data.resource.KFSResource;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.path.KPath;

/**
 * The client Browser Files.
 */
public class RemoteBrowser extends ExplorerBase
{
    // implementation for search support
    private qnext.external.services.file.common.data.resource.KFSVirtualResource resourceSearchResult;
    /**
     * Found items collected from search replies; shown in place of folder contents whenever the
     * current path is the search location.
     */
    private Vector storeSearchItems;
    qnext.external.services.file.common.data.search.SearchInfo searchInfo;

    /**
     * Starts at the root path with an empty search state; the search result resource is created
     * once and reused, only its length changes.
     */
    public RemoteBrowser(qnext.external.services.file.common.d.CommandExecutor manager, RemoteExplorer explorer)
    {
        this.resourceSearchResult = (qnext.external.services.file.common.data.resource.KFSVirtualResource)qnext.external.services.file.common.data.resource.KFSResourceFactory.createSearchResult();
        this.explorer = explorer;
        sender = manager;
        super.setPathCurrent(VirtualPath.ROOT);
        storeSearchItems = new Vector();

        searchInfo = new qnext.external.services.file.common.data.search.SearchInfo();
    }
    
    protected void sendCommand(int eventID, Object obj)
    {
        // browse requests are only sent once the request timeout is started
        if (qnext.external.services.file.client.logic.GuiCommands.CMD_BROWSE_INTO_ROOT == eventID)
        {
            if (sender != null) 
            {
                // CMD_BROWSE_INTO_ROOT is sent only if the timeout could be started, so every browse request
                // has a pending timeout that a reply with operation 2 cancels.
                if (startTimeOut(new KMessageStatus(qnext.external.services.file.common.data.message.FileOperation.BROWSE, null,
                    104)))
                {
                    sender.executeCmd(eventID, obj);
        
                    if (qnext.external.services.file.common.a.DebugFlags.TRACE_BROWSE_TIME_OUT)
                    {
                        DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_GUI, "sendCommand() start timeout task, disable remote fileexplorer and send BROWSE command");
                    }
                }
                else
                {
                    DebugTrace.traceErr("Cannot start request timeout", DebugTrace.TraceLevel.WARNING, true);
                }
            }
            else
            {
                DebugTrace.traceErr("Sender is null!", DebugTrace.TraceLevel.ERROR, true);
            }
        }
        else if (sender != null)
        {
            // Other events bypass the timeout and are dropped silently when there is no sender.
            sender.executeCmd(eventID, obj);
        }
    }

    /**
     * Refresh the folder contents
     * by sending a  request to the HOST
     */
    public void browse(KPath path, boolean refresh) 
    {
        if (qnext.external.services.file.common.a.DebugFlags.CMD_CLN_BROWSE)
        {
            DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD, "-> Client Browse in " + path);
        }

        // The search location is never requested from the remote side: a refresh repeats the last
        // search, otherwise the stored results are redrawn locally.
        if (path.equalIgnoreSeparator(VirtualPath.SEARCH))
        {
            if (true == refresh)
            {
                search(searchInfo.getLastKeyword(), searchInfo.getLastPath(), refresh);
            }
            else
            {
                onBrowseSearchResults();
            }
        }
        else
        {
            sendCommand(qnext.external.services.file.client.logic.GuiCommands.CMD_BROWSE_INTO_ROOT, MessageFactory.createReqBrowse(null, (VirtualPath)path, refresh));
        }
    }

    
    /**
     * Get a keyword for the last search
     * stored for later use
     */
    public String getSearchKeyword() 
    {
        return searchInfo.getKeyword();
    }

    /**
     * Get the path searched in for the last search
     * (a folder, a disk or the root)
     */
    public VirtualPath getLastSearchPath()
    {
        return searchInfo.getLastPath();
    }

    /**
     * Get the packet ID for the last search in order to be able to identify
     * the answer data upon receiving it
     */
    public Long getSearchPacketID()
    {
        return searchInfo.getPackedID();
    }



    /**
     * Check if the search is restarted for all
    */
    public boolean isSearchRestarted()
    {
        return searchInfo.isRestarted();
        
    }
    
    /**
     * Restart the search if requested, otherwise cancel it
     */
    public void onSearchFinished()
    {
        if (searchInfo.isRestarted())
        {
            // Repeats with the current keyword and path, always with searchAll false.
            search(searchInfo.getKeyword(), searchInfo.getPath(), false);    
        }
        else 
        {
            cancelSearch();
        }
    }

    /**
     * Stop searching further and cancel the entire search procedure.
     */
    public void cancelSearch()
    {
        // Clearing the last path here also stops the root listing from showing the search result
        // entry.
        searchInfo.setInfo(null, null, false, null);
    }
    
    /**
     * Set info all disks to be searched from the start
     * @param keyword
     */
    public void restartSearch(String keyword, VirtualPath path, boolean searchAll)
    {
        searchInfo.setInfo(keyword, path, searchAll, null);
    }

    public synchronized void search(String expr, VirtualPath path, boolean searchAll)
    {
        if (qnext.external.services.file.common.a.DebugFlags.CMD_CLN_SEARCH)
        {
            DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA, "-> Client Search with " + expr);
        }

        // Old results are dropped before the request goes out, so replies from an earlier search
        // cannot mix with the new list.
        clearSearchResult();
        
       
        if (((VirtualPath)getPathCurrent()).isSearch()) 
        {
            // the search results are being shown, refresh the view
            explorer.refreshGui();  
        }

        // Holding the search info lock ties the stored packet ID to the request actually sent, so
        // replies can be matched to it.
        synchronized (searchInfo)
        {
            qnext.external.services.file.common.data.message.CommandMessage requestSearch = MessageFactory.createReqSearchByName(null, path, expr, searchAll);
            searchInfo.setInfo(expr, path, false, requestSearch.getPacketUID());
            
            sendCommand(qnext.external.services.file.client.logic.GuiCommands.CMD_BROWSE_INTO_ROOT, requestSearch);
            if (qnext.external.services.file.common.a.DebugFlags.CMD_CLN_SEARCH)
            {
                DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA, "-> Client Search request: " + requestSearch);
            }
        }
    }

    /**
     * Process incoming data from the FileManager
     */
    public void setIncomingData(Object resModel, int operationID)
    {
        if (2 == operationID)
        {
            // Only operation 2 cancels the timeout; any other operation arrives with the timeout
            // left running.
            cancelTimeOut();
            if (qnext.external.services.file.common.a.DebugFlags.TRACE_BROWSE_TIME_OUT) 
            {
                DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_GUI, "setIncomingData() timeout is not expired, enableFileExplorer");
            }
        }
        else 
        {
            if (qnext.external.services.file.common.a.DebugFlags.TRACE_BROWSE_TIME_OUT) DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_GUI, "setIncomingData() time is expired");
        }
        

        ResultMessage restBrowse = (ResultMessage)resModel;
        Object rc = restBrowse.getResource();
        // Operation 78 marks a search reply; other operations may still be treated as search items
        // further down.
        boolean isSearchItem = (78 == operationID);
        KFSListResource listResource = null;
        KFSResource res = null;
        if (rc instanceof KFSListResource)
        {
            listResource = (KFSListResource)rc;
            VirtualPath pathVirtual = listResource.getPathVirtual();
            // A whole list counts as search results only when full data checks are on; it then
            // replaces the stored items rather than adding to them.
            if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL && isSearchItem)
            {
                DebugTrace.traceErr("Invalid data from search result!", DebugTrace.TraceLevel.WARNING, false);
                storeSearchItems.clear();
                for (int i = 0; i < listResource.size(); ++i)
                {
                    PersistentFile pf = new PersistentFile(pathVirtual, (qnext.external.services.file.common.data.resource.KFSFileResource)listResource.get(i));
                    storeSearchItems.add(pf);
                }
        
                onBrowseSearchResults();
            }
            else
            {
                // get the model in this case
                onBrowse(pathVirtual, listResource);
            }
        }
        else if ((null == rc) ||  (rc instanceof KFSResource))
        {
            // A null resource is allowed here, which is how a search completion without an item is
            // reported.
            res = (KFSResource)rc;
            KMessageStatus status = restBrowse.getResult();
            KPath resultPath = null;
            if (null != status)
            {
                resultPath = status.getPath();
            }
            
            // sanity check, if needed
            if (!isSearchItem)
            {
                // A status path of the virtual path type marks the reply as a search item even
                // when the operation ID did not.
                if ((null != resultPath) && (resultPath instanceof VirtualPath))
                {
                    isSearchItem = true;
                }
            }    

            if (isSearchItem)
            {
                if (null != res)
                {
                    // it is a valid result
                    VirtualPath pathFolder = new VirtualPath(resultPath.getParentName());
                    PersistentFile pf = new PersistentFile(pathFolder, (qnext.external.services.file.common.data.resource.KFSFileResource)res);
                    storeSearchItems.add(pf);
                }
    
                // respond always to search completion for keeping the logic of continue search
                onBrowseSearchResults();  // search results would be over written by further incoming results
            }    
            else
            {
                DebugTrace.traceErr("Invalid search result item", DebugTrace.TraceLevel.WARNING, false);
            }
        }
        else
        {
            DebugTrace.traceErr("Invalid browse data: " + rc, DebugTrace.TraceLevel.WARNING, false);
        }
    }

    /**
     * Copies rather than shares the stored items into the folder contents, so a later browse that
     * replaces the contents leaves the search results intact.
     */
    private void onBrowseSearchResults()
    {
        explorer.setRoot(false);
        super.setPathCurrent(VirtualPath.SEARCH);
        folderContents.clear();
        folderContents.addAll(storeSearchItems);

        explorer.refreshGui();
       
        if (qnext.external.services.file.common.a.DebugFlags.CMD_CLN_BROWSE)
        {
            DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD, "<- Client Gui Browse in " + getPathCurrent());
            if (qnext.external.services.file.common.a.DebugFlags.DS_RESOURCE)
            {
                DebugTrace.traceln(DebugTrace.toString("  New contents: ", folderContents, 0));
            }
        }
   }

    /**
     * Get the total size of the found contents (used of
     * display of such info as a search result for a root )
     * @return the total length of the found items
     */
    private long getSearchLengthTotal()
    {
        long total = 0;
        
        // Sum of the lengths of all found files; 0 when nothing was found, e.g. files of 10 and 25
        // bytes give 35.
        for (int i = 0; i < storeSearchItems.size(); ++i)
        {
            total += ((PersistentFile)storeSearchItems.elementAt(i)).length();
        }

        return total;
    }

    /**
     * GUI actions after an answer for the BROWSE Command
     * @param pathVirtual The browsed location
     * @param directoryListing The contents of the location
     */
    private void onBrowse( VirtualPath pathVirtual, KFSListResource directoryListing )
    {
        boolean root = pathVirtual.isRoot();
        explorer.setRoot( root );
        // The root listing gets an extra search result entry only while a previous search path is
        // kept, with its length set to the total of found items.
        if ( (true == root) && (null != searchInfo.getLastPath()) )
        {
            directoryListing.put(resourceSearchResult);
            resourceSearchResult.setLength(getSearchLengthTotal());
        }

        // update location
        super.setPathCurrent(pathVirtual);

        // convert the listing into the folder contents
        convert2Persistent(directoryListing.getPathVirtual(), directoryListing.getList(), folderContents);

        explorer.refreshGui();

        if (qnext.external.services.file.common.a.DebugFlags.CMD_CLN_BROWSE)
        {
            DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD, "<- Client Gui Browse in " + getPathCurrent());
            if (qnext.external.services.file.common.a.DebugFlags.DS_RESOURCE)
            {
                DebugTrace.traceln(DebugTrace.toString("  New contents: ", folderContents, 0));
            }
        }
    }

    /**
     * Cause refreshing current location contents
     */
    public void setRefreshContents()
    {
        // For the search location this repeats the last search instead of asking the remote side.
        browse(getPathCurrent(), true);    
    }
    
    /**
     * Get current location's Name
     * @return the full name of the current location
     */
    public String getCurrFolderName()
    {
        return getPathCurrent().getFullName();
    }

    public void destroy()
    {
        qnext.external.services.lib.external.util.e.ObjectUtils.destroy(storeSearchItems);
        super.destroy();
    }

    /**
     * Clear the search results
     */
    public void clearSearchResult()
    {
        // Also resets the length shown by the root search entry to 0.
        storeSearchItems.removeAllElements();
        resourceSearchResult.setLength(0L);
    }
    
    /**
     * Get the search result contents as vector
     */
    public Vector getSearchContentsAsVector()
    { 
        // Returns the live vector, not a copy; changes by the caller affect the shown results.
        return storeSearchItems;
    }
}
