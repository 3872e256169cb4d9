package qnext.external.services.file.a.a;

import java.io.File;
import java.util.Vector;

import qnext.external.services.file.a.FileClient;
import qnext.external.services.file.a.a.a.OperationFactory;
import qnext.external.services.file.a.a.a.RequestHandler;
import qnext.external.services.file.a.a.a.UploadFileHandler;
import qnext.external.services.file.a.a.a.FileSystemOperationHandler;
import qnext.external.services.file.a.a.a.RequestPathHandler;
import qnext.external.services.file.a.a.a.InitRequestHandler;
import qnext.external.services.file.a.b.DataModule;
import qnext.external.services.file.common.PausableThread;
import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.KOperationBase;
import qnext.external.services.file.common.data.resource.KFSResource;
import qnext.external.services.lib.external.util.path.KPath;
import qnext.services.api.ServiceAPI;

/**
 * File Server running user's process. Has files pool to be optimized by server
 * side.
 * 
 * Queue command for File server pool
 * 
 */

public class ServerPool extends PausableThread implements qnext.external.services.common.a.a.ServiceFileTransfer.FileListener,
		qnext.external.services.common.a.NetworkDataReceiver, qnext.external.services.file.common.d.CommandExecutor {

	private static final String DBG_SERVER_POOL_TAG = "ServerPool";

	/** Client manager */
	private qnext.external.services.common.b.ClientManager clientManager;

	/** Client requests */
	private Vector commands;

	/** Transfer provider */
	private qnext.external.services.file.common.io.FileTransferHelper fileTransfer;

	/** Contains storage for listing and folders description */
	private DataModule dataModule;

	/** Flag initialization of data module */
	private boolean isInitDataStorage = false;

	private final boolean traceFileUpdate = false;
	
	private qnext.external.services.file.common.b.a.InstanceTreeDialog explorerDS = null;
	
	private ServiceAPI api;

	/**
	 * Operations pool
	 */
	OperationPool operationsPool;

    /** Handler for starting initialization  */
    InitRequestHandler handlerInit;

    /** Handler for completing work */
    qnext.external.services.file.a.a.a.RemoveVirtualFoldersHandler handlerClose;

    /** Handler for browse  */
    qnext.external.services.file.a.a.a.BrowseHandler handlerBrowse;
    
    /** Handler for search  */
    qnext.external.services.file.a.a.a.SearchFactory handlerSearch;

    /** Handler for download operation from search selection */
    qnext.external.services.file.a.a.a.DownloadFolderFactory handlerDownloadOperation;

    /** Handler for upload operation */
    RequestPathHandler handlerUploadOperation;

    /** Handler for download one file */
    qnext.external.services.file.a.a.a.DownloadFileHandler handlerDownloadFile;

    /** Handler for upload one file*/
    UploadFileHandler handlerUploadFile;

    /** Handler for file system operations like remove, copy, move */
    FileSystemOperationHandler handlerFileSysOperation;

	/**
	 * Constructor.
	 * 
	 * @param clientManager
	 *            client manager
	 */
	public ServerPool(qnext.external.services.common.b.ClientManager clientManager, ServiceAPI api) {
		super();
		this.clientManager = clientManager;
		this.api = api;
		
		commands = new Vector();
		String name = "FSS ServerPool UID:" + clientManager.getUserID()
				+ " Zone: " + clientManager.getZoneName();
		setName(name);
		fileTransfer = new qnext.external.services.file.common.io.FileTransferHelper();
		fileTransfer.init(api);
		fileTransfer.setFileListener(this);
		
		operationsPool = new OperationPool();
	}

	public void createDataModule(qnext.external.services.file.common.data.config.KFSVirtualFolderManager configInit) {
		dataModule = new DataModule(api, configInit);
	}

	public DataModule getDataModule() {
		return dataModule;
	}

	/**
	 * INHERITANCE: b.a
	 */
	public boolean receiveObject(qnext.external.services.common.a.NetworkDataSender source, qnext.external.services.common.b.PeerInfo client,
			int packetID, Object obj) {
		try {
			if (obj instanceof KFSTransferData) {
				addCommand(client, packetID, (KFSTransferData) obj, fileTransfer);
			} else {
				onInvalidObjectReceived(obj, "KFSTransferData");
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Records an uploaded or partly uploaded file in the data module as created, under the virtual
	 * path built from its tag path.
	 */
	private void modifyDSItem(KPath remotePath, File targetFile) {
		// remote path of the uploaded file
		qnext.external.services.file.common.data.path.VirtualPath virtualFullPath = qnext.external.services.file.common.data.path.VirtualPath.fromTagPath(remotePath, "%%");
		KFSResource resource = qnext.external.services.file.common.data.resource.KFSResourceFactory.createPhysical(targetFile);
		dataModule.fileSystemOperation(qnext.external.services.file.common.data.message.FileOperation.CREATE, virtualFullPath,
				resource);
	}

	private void removeDSItem(KPath remotePath, File targetFile) {
		qnext.external.services.file.common.data.path.VirtualPath virtualFullPath = qnext.external.services.file.common.data.path.VirtualPath.fromTagPath(remotePath, "%%");
		KFSResource resource = qnext.external.services.file.common.data.resource.KFSResourceFactory.createPhysical(targetFile);
		dataModule.fileSystemOperation(KOperationBase.DELETE, virtualFullPath,
				resource);
	}

	/**
	 * INHERITANCE: c Notify File Updates
	 */
	public void onFileUpdate(qnext.external.services.common.a.a.FileTransferEvent fileDownload, boolean rebuildAllow) {
		qnext.external.services.lib.external.util.path.FilePath remotePath = fileDownload.getLocalFullFileName();
		int status = fileDownload.getStatus();
		if ( fileDownload.isSender() == false) {
			if ( fileDownload.isPaused() || ( status == 5 ) ) {
				modifyDSItem(
						new KPath(fileDownload.getDestinationPath(), remotePath.getItemName()),
						remotePath.getFile());
			}
		}
	}

	/**
	 * INHERITANCE: c Notify File Download Finished
	 */
	public void onFileFinished(qnext.external.services.common.a.a.FileTransferEvent fileDownload) {
		
		qnext.external.services.lib.external.util.path.FilePath remotePath = fileDownload.getLocalFullFileName();
		
		int userID = fileDownload.getUID();
		FileClient client = (FileClient) clientManager.getClient(userID);
		if (client != null) {
			if ( fileDownload.isSender() == false) {
				qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace("Server - unregistering: " + remotePath);
			} else {
				qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace("Server - sent: " + remotePath);
			}
			
		}
		// A finished incoming file is added if it exists on disk and removed otherwise, so an
		// aborted upload leaves no entry.
		if (fileDownload.isSender() == false) {
            KPath virtualFullPath = new KPath(fileDownload.getDestinationPath(), remotePath.getItemName());
			File targetFile = remotePath.getFile();

			if (targetFile.exists()) {
				modifyDSItem(virtualFullPath, targetFile);
			} else {
				removeDSItem(virtualFullPath, targetFile);
			}
		}
	}

	/**
	 * INHERITANCE: c
	 * 
	 *
	 * @param fileDownload File Transfer
	 *
	 * @return boolean
	 */
	public boolean confirmFileReceive(qnext.external.services.common.a.a.FileTransferEvent fileDownload) {
		return true;
	}

    /**
     * Handlers are created on first use and reused. Returns null for an unknown command, or for
     * command 2 when data is not a browse request.
     */
    private qnext.external.services.file.a.a.a.HandlerBase getHandler(KFSTransferData data) {

    	qnext.external.services.file.a.a.a.HandlerBase handler = null;
        switch (data.getCommand()) {
            case 0: // initialize
                if (handlerInit == null) {
                    handlerInit = new InitRequestHandler(this);
                }
                handler = handlerInit;
                break;
            case 1: // done
                if (handlerClose == null) {
                    handlerClose = new qnext.external.services.file.a.a.a.RemoveVirtualFoldersHandler(this);
                }
                handler = handlerClose;
                break;
            case 2: // folder content
                // Check request - search or browse
                // This handler will be working as singlton
                if (null != data && data instanceof qnext.external.services.file.common.data.message.BrowseMessage) {
                    // For KFSRequestBrowse
                    if (null != ((qnext.external.services.file.common.data.message.BrowseMessage) data).getFilterSearch()) { // Contains search filter
                        if (handlerSearch == null) {
                            handlerSearch = new qnext.external.services.file.a.a.a.SearchFactory(this);
                        }
                        handler = handlerSearch;
                    } else { // Simple browsing
                        if (handlerBrowse == null) {
                            handlerBrowse = new qnext.external.services.file.a.a.a.BrowseHandler(this);
                        }
                        handler = handlerBrowse;
                    }
                } else { // not content request send - should not be
                  onInvalidObjectReceived(data, "KFSRequestBrowse");
                }
                break;
            case 9: // download recursive selection
                // Handler for operation - it will create operation runnable
                if (handlerDownloadOperation == null) {
                	handlerDownloadOperation = new qnext.external.services.file.a.a.a.DownloadFolderFactory(this);
                }
                handler = handlerDownloadOperation;
             case 10: // stop operation
                 handler = handlerDownloadOperation;
                 break;

            case 23: // upload operation
                // Handler for operation - it will create operation runnable
                if (handlerUploadOperation == null) {
                     handlerUploadOperation = new RequestPathHandler(this);
                 }
                 handler = handlerUploadOperation;
                 break;

                 
            case 101: // search recursive and download operation
                // Handler does not work as singlton
                handler = handlerSearch; // Created - in the case of search call for download
                break;
            case 4: // download file
                if (handlerDownloadFile == null) {
                	handlerDownloadFile = new qnext.external.services.file.a.a.a.DownloadFileHandler(this);
                }
                handler = handlerDownloadFile;
            	break;
            case 202: // upload file
                if (handlerUploadFile == null) {
                	handlerUploadFile = new UploadFileHandler(this);
                }
                handler = handlerUploadFile;
            	break;
            case 201: // file system operation
            	if (handlerFileSysOperation == null) {
            		handlerFileSysOperation = new FileSystemOperationHandler(this);
            	}
            	handler = handlerFileSysOperation;
            	break;
            default:
                break;
        }
        conditionalTrace("ServerPool - handler for cmd " + data.getCommand() 
            + " is " + qnext.external.services.debug.DebugTrace.getObjectInstanceName(handler) 
            + " ; requestID = " + data.getPacketUID());
        return handler;
    }

    /**
     * Identifies command as Stop operation. Command shouldn't be added into queue
     * - will be processed separately.
     *
     * @param command int
     * @return boolean
     */
    private boolean isCancelRequest(int command) {
        return (command == 10)
            || (command == 101);
    }

	/**
	 * Main thread functionality
	 * 
	 */
	public void run() {

		isRunning = true;
		long timeout;

		while (isRunning) {
			timeout = 0;
			/*
			 * Delayed initialization of data module
			 */
			if (false == isInitDataStorage && null != dataModule) {
				try {
					dataModule.init();
					isInitDataStorage = true;
				} catch (Throwable t) {
				  qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
                                  isInitDataStorage = false;
                                  timeout = 10000; // 10 SECONDS to try again
				}
			}

			/*
			 * Work with command queue - process all requests inside
			 */
			try {
				// With an empty queue the thread pauses until addCommand unpauses it or the
				// timeout passes; a timeout of 0 is passed straight to waitOnPauseEvent.
				if (commands.isEmpty()) {
					pause();
					// A command added before pause() has unpaused already, so the queue is
					// looked at again before waiting.
					if (commands.isEmpty()) waitOnPauseEvent(timeout);
					continue;
				}
				/*
				 * Extract command
				 */
				Object packet;
				// Removal is under the same lock as addCommand's add.
				synchronized (commands) {
					packet = commands.remove(0);
				}
				if (packet != null && packet instanceof SocketData) {
					SocketData command = (SocketData) packet;

					qnext.external.services.file.common.c.KFSTransmitter sender = command.getNetTransmitter();
					KFSTransferData data = command.getTransferData();
					if (null != data) {
						/*
						 * Do operation on Task pool level The request will be
						 * processed separately on working thread
						 */
						qnext.external.services.file.a.a.a.HandlerBase handler = null;
						handler = getHandler(data);

						if (handler == null) {
						  qnext.external.services.debug.DebugTrace.traceErr("ServerPool: process cmd: unknown command : "
                + data.getCommand()
                + " sender = " + sender, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
						} else { // handler != null
							// Handle cancel request
							if (handler instanceof OperationFactory) {
								OperationFactory handlerControl = (OperationFactory) handler;
								// 1. Find operation by command
								if (isCancelRequest(data.getCommand())) {
									operationsPool.stopOperation(data.getPacketUID(), command);
								} else {
									OperationControl operation = handlerControl.createOperation(command);
									conditionalTrace("ServerPool - control operation is " + qnext.external.services.debug.DebugTrace.getObjectInstanceName(operation));
									// 2. Create operation
									if (operation != null) {
										operationsPool.addOperation(command, operation);
									}
								}
							} else {
								RequestHandler handlerSingle = (RequestHandler) handler;
								handlerSingle.handleRequest(command);
								conditionalTrace("ServerPool - synchronous handler finished ; requestID = " + command.getTransferData().getPacketUID());
							}
						} // if handler != null
					}
				}

				// to generate some break
				sleep(50);

			} catch (InterruptedException ie) {
			  qnext.external.services.debug.DebugTrace.traceErr(ie, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
				isRunning = false;
			} catch (Throwable th) {
			  qnext.external.services.debug.DebugTrace.traceErr(th, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
			}
		} // while

	}

	/**
	 * Adds client to processing queue.
	 * 
	 * @param requester
	 *            requesting client
	 * @param id
	 *            int
	 * @param data
	 *            KFSTransferData
	 * @param transfer
	 *            qnext.external.services.file.common.io.FileTransferHelper
	 */
	public void addCommand(qnext.external.services.common.b.PeerInfo requester, int id,
			KFSTransferData data, qnext.external.services.file.common.io.FileTransferHelper transfer) {

		SocketData command = new SocketData(requester, id, data, transfer);
		synchronized (this.commands) {
			commands.add(command);
		}

		// Wakes the pool thread if it is waiting on an empty queue.
		unpause();
	}

	/**
	 * Remove Client operations from list.
	 * 
	 * @param userID
	 *            int
	 */
	public void cancelClient(int userID) {
		operationsPool.stopAllClientOperations(userID);
	}

	/**
	 * Removes all existing operation to close the pool. Removes from memory all
	 * references.
	 */
	public void close() {

		super.close();

		operationsPool.close();

		if (null != dataModule) {
			dataModule.stop();
		}
	}

	/**
	 * Remove all existing operation and remove from memory.
	 *
	 */
	public void destroy() {

		// Held on commands so no add can interleave with the teardown.
		synchronized (commands) {
			qnext.external.services.lib.external.util.e.ObjectUtils.destroy(commands);
		}

		operationsPool.destroy();

		// Registered files are dumped before they are unregistered.
		fileTransfer.dumpRegisteredFiles();
		fileTransfer.unregisterAll();

		qnext.external.services.lib.external.util.e.ObjectUtils.destroy(fileTransfer);
	}

	public String getFileList() {
		String results = null;
		if (dataModule != null) {
			StringBuffer contents = dataModule.getAllSearchContents();
			if (contents != null) {
				results = contents.toString();
			}
		}
		return results;
	}

	//----------------------------------------- Debug chunk: Start

	/**
	 * If incorrect object was send to server pool
	 * @param obj Object
	 * @param className String
	 */
	public static void onInvalidObjectReceived(Object obj, String className) {
		// Logs only when full data checks are on; otherwise nothing happens.
		if (true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) { // Check is on
			if (null == obj) {
			  qnext.external.services.debug.DebugTrace.traceErr("Null pointer received in ServerPool. Expected class: " + className);
			} else {
			  qnext.external.services.debug.DebugTrace.traceErr("Invalid pointer received in ServerPool. Expected class: " + className
          + "\t received class: " + obj.getClass().toString());
			}
		}
	}

	/**
	 * Interface command executor
	 * @param cmd int
	 * @param argument Object
	 * @return Object
	 */
	public Object executeCmd(int cmd, Object argument) {
		return null;
	}

	/**
	 * Filling DS for view in explorer
	 */
	public final void showExplorerDataStorage() {

      // To debug data storage
	    if (qnext.external.services.file.common.a.DebugFlags.TOOL_DS_EXPLORER)
	    {
          if (null == explorerDS) {
            if (null != dataModule) {
      			explorerDS = new qnext.external.services.file.common.b.a.InstanceTreeDialog(null, "Server Data Storage", dataModule);
      		} else {
      		  qnext.external.services.debug.DebugTrace.traceErr("DS is not init", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
      		}
          }
  		if (null != explorerDS) {
          	explorerDS.setVisible(true);
  		}
      }
	}

	public static void conditionalTrace(String message) {

		if ( ( null != qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_POOL_SERVER )
			&& ( qnext.external.services.debug.DebugTrace.getTag(DBG_SERVER_POOL_TAG, false) ) ) {
			qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_POOL_SERVER,  message );
		}
	}

} // end class server pool
