package qnext.external.services.file.a.a;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import qnext.external.services.file.common.c.KFSTransmitter;
import qnext.external.services.file.common.data.message.KMessageStatus;
import qnext.external.services.file.common.data.message.ResultMessage;
import qnext.external.services.file.common.data.resource.KFSListResource;
import qnext.external.services.file.common.data.resource.KFSSearchListResource;
import qnext.external.services.file.common.data.resource.KFSSearchItemResource;
import qnext.external.services.file.common.data.resource.KFSSearchFolderResource;

/**
 * Description:
 * Operation with control for recursive download.
 *
 * Instances of this class are created by the corresponding control handler
 * and managed by the operations pool.
 *
 */

public class RecursiveDownloadOperation implements OperationControl {

  static boolean traceAll = false;
  
  private KFSTransmitter sender;
  private Long confirmID;
  private qnext.external.services.file.a.b.DataModule dataModule;
  private LinkedList startPathList;
  private qnext.external.services.file.common.data.path.VirtualPath searchPath;
  private qnext.external.services.file.common.data.path.VirtualPath searchCorrespondant;
  private volatile boolean isRunning;

  /**
   * @param confirmID Long
   * @param dataModule data module
   */
  public RecursiveDownloadOperation(KFSTransmitter sender, Long confirmID, qnext.external.services.file.a.b.DataModule dataModule) {
    this.sender = sender;
    this.confirmID = confirmID;
    this.dataModule = dataModule;
    startPathList = new LinkedList();
    searchPath = null;
    searchCorrespondant = null;
    isRunning = false;
  }

  /**
   * @param path <code>f</code>
   */
  public void addPath(qnext.external.services.file.common.data.path.VirtualPath path) {
      qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace("RecursiveDownload.addPath(): " + path);
      startPathList.add(path);
  }

  /**
   * Sends one folder-content response per directory, depth first, and stops as soon as isRunning
   * turns false. Returns at once if execute has not started or stop was called.
   */
  public void downloadRecursive(qnext.external.services.file.common.data.path.VirtualPath fullPath) {

    if (!isRunning) { return; }
    try {
    	qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace("RecursiveDownload.downloadRecursive(): fullPath is" + 
    	fullPath);
      // Built before the existence check so that both branches answer with the same confirmation
      // ID and path.
      ResultMessage response = createResponseFolderContent(
          confirmID, fullPath);
      // Fill response with resource or search results
      if (dataModule.translateVirtualToSystem(fullPath).isExist()) {
          fillResponseFolderContent(response, fullPath);
          // Try to send 
          sender.sendResponse(response);


          if (traceAll) { qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace("sendResponse: " + fullPath + "; success = " + 
        		  response.isSucceed() ); }

          // Only a successful listing is descended into; a failed one has already been sent to the
          // client and ends this branch.
          if (response.isSucceed()) {
              // Recursive downloading - for each directory inside
        	  KFSListResource resource = (KFSListResource) response.getResource();
        	  if (resource != null)
        	  {
        		  Vector items = resource.getList();
        		  if (items != null)
        		  {
                      int i = 0;
                      qnext.external.services.file.common.data.path.VirtualPath path = null;
                      for (; i < items.size(); i++) 
                      {
                          qnext.external.services.file.common.data.resource.KFSFileResource item = (qnext.external.services.file.common.data.resource.KFSFileResource) items.get(i);
                          if (item.isDirectory()) 
                          {
                              // Each child path is a fresh copy of fullPath, so addChild never
                              // alters the caller's path or earlier siblings.
                              path = new qnext.external.services.file.common.data.path.VirtualPath(fullPath);
                              path.addChild(item.getName());
                              downloadRecursive(path);
                          }
                          // Terminate if operation is stopped from client side
                          if (!isRunning) { // Interrupted during work
                              return; // stop recursion            
                          }
                      } //for 
                      return;
        		  }	  
        	  }
          }
      }  else { // exist==false
          // Error 9 marks a missing object; the client still gets a reply for this path.
          response.setError(9); // object does not exist
          sender.sendResponse(response);
          return;
      }
    } catch (Throwable t) {
       qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
    }
  }

  /**
   * INHERITANCE: f
   * Execute operation: on current thread. Can block calling thread until
   * end of operation
   *
   * @param request e
   */
  public void execute(SocketData request) {
	  
    isRunning = true;
    Iterator it = startPathList.iterator();
    while (it.hasNext() && isRunning) {
      qnext.external.services.file.common.data.path.VirtualPath path = (qnext.external.services.file.common.data.path.VirtualPath) it.next();
      // In case of search - search resource used as start path
      // And search results are used from this resource
      // Real start paths are into search results
      if (path instanceof KFSSearchFolderResource) {
          try {
            KFSSearchFolderResource searchDownloadListFolder = (KFSSearchFolderResource) path;
            KFSListResource searchDownloadList = searchDownloadListFolder.getSearchItems();
            KFSSearchFolderResource searchResultsForDownload =
                getSearchResultForDownload(searchDownloadListFolder);
            ResultMessage response = createResponseFolderContent(
                    confirmID, searchDownloadList.getPathVirtual());
            // Filled with new Search results
            response.setResource(searchResultsForDownload);
            sender.sendResponse(response);
            // For new folder with result
            searchPath = searchDownloadList.getPathVirtual();
            Vector items = searchResultsForDownload.getSearchItems().getList();
            for (int i = 0; i < items.size() && isRunning; i++) {
                KFSSearchItemResource searchItem = (KFSSearchItemResource) items.elementAt(i);
                qnext.external.services.file.common.data.path.VirtualPath fullName = searchItem.getFullName();
                if (fullName != null) {
                	qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace("Server - download request for " + fullName.getFullName());
                    if (searchItem.isDirectory()) {
                        // Initialize reminder for adjusting full path in search results to be relative search path
                        searchCorrespondant = fullName.getParentAsVirtual();
                        // Call download for this item
                        downloadRecursive(fullName);
                        searchCorrespondant = null;
                    }
                }
            } // for
            searchPath = null;
          } catch (Throwable t) {
        	  qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);         
          }
      }
      else {
          // Plain paths are checked for download permission once, at the start path only;
          // subfolders are not checked again here.
          KMessageStatus result = dataModule.checkPermission(qnext.external.services.file.common.data.message.FileOperation.DOWNLOAD, path);
      	  qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace("Server - download request for " + path.getFullName());
          if (result.isSucceed())
            downloadRecursive(path);
      }
    }
    // Send result to client
    ResultMessage response = createResponseFinal(confirmID, isRunning);

    sender.sendResponse(response);

    // Emptied so that a second execute call does not resend the same paths.
    startPathList.clear();
  }

  /**
   * INHERITANCE: f
   * Stop: from another thread.
   *
   * @param request e
   * @param stopRequest e
   */
  public void stop(SocketData request, SocketData stopRequest) {
    isRunning = false;
  }

  /**
   * INHERITANCE: f
   *
   * @return boolean
   */
  public boolean onBlockedAction() {
    sendResponseBusy();
    return false;
  }

  // ----------------------------------------------- Service functions

  private void sendResponseBusy() {
      ResultMessage response = createResponseBusy(confirmID);
      if (qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_FILE_TRANSFER != null) {
          qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD, "-> Server Download recursive: " + response);
      }
      // Need to send busy-error to client
      sender.sendResponse(response);
  }

  /**
   * Full path - used for filling search resource with
   * correct path. Without correction - search results contains path relative
   * to search directory
   * @param response n
   * @param fullPath f
   */
  private void fillResponseFolderContent(ResultMessage response, qnext.external.services.file.common.data.path.VirtualPath fullPath) {
      // Call for filling resource - actually it download contents
      dataModule.getContents(qnext.external.services.file.common.data.message.FileOperation.DOWNLOAD, fullPath, false, response);
      if (searchPath != null) { // In case of run from search
        if (response.isSucceed()) {
        	// Search correspondant is a virtual path 
            String correctFullPathString = fullPath.getReminder(searchCorrespondant).getFullName();
            qnext.external.services.file.common.data.path.VirtualPath correctFullPath = new qnext.external.services.file.common.data.path.VirtualPath(searchPath, correctFullPathString);
            KFSListResource sr = (KFSListResource) response.getResource();
            if (sr != null) {
              response.setResource(new KFSSearchListResource(sr, correctFullPath));
            }
        }
      }
  }

  /**
   * Return list of selected items from search results
   *
   * @param folder j
   * @return j
   */
  private KFSSearchFolderResource getSearchResultForDownload(KFSSearchFolderResource folder) {
      KFSListResource result = new KFSListResource(qnext.external.services.file.common.data.path.VirtualPath.SEARCH);
      Vector searchResults = folder.getSearchItems().getList();
      int i = 0;
      for (; i < searchResults.size(); i++) {
          Object obj = searchResults.elementAt(i);
          if (obj != null && obj instanceof KFSSearchItemResource) {
              KFSSearchItemResource searchItem = (KFSSearchItemResource) obj;
              qnext.external.services.file.common.data.path.VirtualPath fullName = searchItem.getFullName();
              // This is for checking possibility to download without resource
              ResultMessage response = new ResultMessage(0, null, qnext.external.services.file.common.data.message.FileOperation.DOWNLOAD, folder);
              dataModule.getResource(qnext.external.services.file.common.data.message.FileOperation.DOWNLOAD, fullName, false, response);
              if (response.isSucceed()) { // everything ok
                result.put(searchItem);
              }
          }
      }
      return new KFSSearchFolderResource(result);
  }

  /**
   * @param confirmID Long
   * @return n
   */
  private static ResultMessage createResponseFolderContent(Long confirmID, qnext.external.services.file.common.data.path.VirtualPath fullPath) {
    ResultMessage response = new ResultMessage(304, confirmID, qnext.external.services.file.common.data.message.FileOperation.DOWNLOAD, fullPath);
    return response;
  }

  private static ResultMessage createResponseFinal(Long confirmID, boolean result) {
    ResultMessage response = new ResultMessage(304, confirmID, qnext.external.services.file.common.data.message.FileOperation.DOWNLOAD, null);
    response.setResource(new Boolean(result));
    return response;
  }

  /**
   * @param confirmID Long
   * @return n
   */
  private static ResultMessage createResponseBusy(Long confirmID) {
      qnext.external.services.file.common.data.path.VirtualPath path = new qnext.external.services.file.common.data.path.VirtualPath();
      // Busy reply: result code 105 with status 3, on an empty path.
      ResultMessage response = new ResultMessage(304, confirmID, qnext.external.services.file.common.data.message.FileOperation.DOWNLOAD, path, 105);
      response.getResult().setStatus(3);
      return response;
  }

}
