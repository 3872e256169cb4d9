/*
 * Client-side logic that turns GUI commands into server requests and keeps a local cache of the
 * remote file system alongside a permission manager. Commands arrive through the inner
 * LogicCommands dispatcher returned by getLogicCommands. Init, finish, cancel-search and
 * file-system requests go out through the transmitter, and responses to most of them are routed to
 * the receiver. A permission list fills both the permission manager and the cache. Browse requests
 * are answered from the cache when it can answer, and browse, delete, create and rename results
 * are written back into it. Both setAdditionalData overloads must run before sending commands or
 * browses, because sender, guiNetReceiver and guiCommands start out null.
 */
package qnext.external.services.file.client.logic;

import static qnext.external.services.debug.DebugTrace.traceErr;
import static qnext.external.services.debug.DebugTrace.traceln;
import static qnext.external.services.file.common.a.DebugFlags.CMD_BASE;
import static qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL;
import static qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import qnext.external.services.debug.DebugTrace.TraceLevel;
import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.KOperationBase;
import qnext.external.services.file.common.data.message.PathMessage;
import qnext.external.services.file.common.data.message.OperFileSystemMessage;
import qnext.external.services.file.common.data.message.MessageFactory;
import qnext.external.services.file.common.data.message.ResultMessage;
import qnext.external.services.file.common.data.path.VirtualPath;
import qnext.external.services.file.common.data.resource.KFSListResource;
import qnext.external.services.file.common.data.resource.KFSResource;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.path.KPath;
import qnext.external.services.debug.DebugTrace;

public class FileClientLogic 
	implements qnext.external.services.lib.external.util.e.Destroyable
{
	/**
	 * The dispatcher built in the constructor; the GUI reaches every case below through it.
	 */
	private LogicCommands logicCommands;
	// The command to the GUI
	private GuiCommands	guiCommands;

	// File transfer services.
	private qnext.external.services.file.common.c.KFSTransmitter		sender;

	// Receiver of the server responses.
	private qnext.external.services.file.common.c.NetDataReceiver				guiNetReceiver;

	// Additional data.
	private ArrayList				uploadStoreLocalFile;
	private ArrayList				uploadStoreFolderName;
	
	private Vector 				storeForStartPackets;
	private Hashtable				unfinishedUploadDirectories;
	private Hashtable				unfinishedDownloadDirectories;
	
	//Permissions.
	private qnext.external.services.file.common.data.permission.PermissionManager managerPermission = new qnext.external.services.file.common.data.permission.PermissionManager();



	//DataSet.
	private ClientFileSystem clientDS;


	
	/**
	 * Constructor.
	 */
	public FileClientLogic(){
		// The collections are created up front, and destroy hands each of them to
		// ObjectUtils.destroy.
		this.logicCommands = new LogicCommands();
		this.storeForStartPackets = new Vector();
		this.unfinishedDownloadDirectories = new Hashtable();
		this.unfinishedUploadDirectories = new Hashtable();
		this.uploadStoreLocalFile = new ArrayList();
		this.uploadStoreFolderName = new ArrayList();
	}

	/**
	 * Sets the transmitter behind every outgoing request; until it is set, CMD_INIT, CMD_FINISH
	 * and the other sending commands throw NullPointerException.
	 */
	public void setAdditionalData( qnext.external.services.file.common.c.KFSTransmitter newSender ){
		this.sender = newSender;
	}

	/**
	 * Exposes the inner dispatcher typed as GuiCommands; callers drive this logic only through its
	 * executeCmd.
	 */
	public GuiCommands getLogicCommands(){
		return this.logicCommands;
	}


	/**
	 * The same instance is handed to the ClientFileSystem created in initManagerPermission, so
	 * permissions and cache share one manager.
	 */
	public qnext.external.services.file.common.data.permission.PermissionManager getManagerPermission(){
		return this.managerPermission;
	}


	/**
	 * guiCommands receives browse results that are answered locally, and guiNetReceiver is passed
	 * with requests sent to the server.
	 */
	public void setAdditionalData(
		GuiCommands 	newGUICommands,
		qnext.external.services.file.common.c.NetDataReceiver			newGUINetReceiver,
		TransferOperations	newFileTransferServices
	){
		this.guiCommands = newGUICommands;
		this.guiNetReceiver = newGUINetReceiver;
	}

	/**
	 * Only the five collections are released; the transmitter, receiver, cache and permission
	 * manager are left as they are.
	 */
	public void destroy(){
		qnext.external.services.lib.external.util.e.ObjectUtils.destroy( this.storeForStartPackets );
		qnext.external.services.lib.external.util.e.ObjectUtils.destroy( this.unfinishedDownloadDirectories );
		qnext.external.services.lib.external.util.e.ObjectUtils.destroy( this.unfinishedUploadDirectories );
		qnext.external.services.lib.external.util.e.ObjectUtils.destroy( this.uploadStoreLocalFile );
		qnext.external.services.lib.external.util.e.ObjectUtils.destroy( this.uploadStoreFolderName );
	}// destroy()
	

	/**
	 * Sets the file system permissions based on the input.
	 *
	 */

	private void initManagerPermission( Object msgData ){

		// The cache is created lazily on the first permission list; before that, updateDS calls
		// that touch it throw NullPointerException, which its catch logs.
		if( null == this.clientDS )
			this.clientDS = new ClientFileSystem( null, this.managerPermission );

		// Anything other than a resource list is ignored apart from an optional warning, leaving
		// the manager and cache unchanged.
		if( null != msgData && msgData instanceof KFSListResource ){
			
			KFSListResource resList = (KFSListResource)msgData;
			// Set the root of the permissions.
			VirtualPath rootVirtual = resList.getPathVirtual();
			// Use the root for an invalid packet:
			if( rootVirtual == null ){
				// DEBUG:
				if( DATA_CHECKS_FULL )
					traceErr( "Invalid permission path root", DebugTrace.TraceLevel.WARNING, false );
				// A list without a path falls back to ROOT, so its resources are still registered,
				// under the root.
				rootVirtual = VirtualPath.ROOT; 
			}
				
			// Add the root as a folder in the manager permission.
			this.managerPermission.add( VirtualPath.ROOT, qnext.external.services.file.common.data.resource.KFSResourceFactory.createSearchResult() );
			// The permission list message is a resource list.
			Enumeration resources = resList.getEnumResValues();
		    // Every resource in the list is registered under the list's path (or ROOT); ROOT
		    // itself was added just before with a search-result resource.
		    while( resources.hasMoreElements() ){
	        	KFSResource resource = (KFSResource)resources.nextElement();
	        	this.managerPermission.add( rootVirtual, resource );
		    }//while( resources.hasMoreElements() )
		    
		    // Fill the client DS with the list.
		    this.clientDS.fill( resList );	    		    
		    
		}//if( null != msgData && msgData instanceof KFSListResource )
		else if( DATA_CHECKS_FULL )
			traceErr( "Invalid permission list: " + msgData, DebugTrace.TraceLevel.WARNING, false );	    
	}//initManagerPermission( Object msgData )


	/**
	 * Sends a browse request to the server if needed (a search request the permissions allow,
	 * or a folder the Client DS cannot answer for); otherwise answers the GUI directly.
	 *
	 */
	private void requestBrowse( PathMessage browseRequest ){
		// The flag that tell if i need to send the message or not.
		boolean isSendMsg = true;
		// Check the permission:
		VirtualPath filePath = browseRequest.getPathVirtual();
		// Pre-built result carrying the request's command, packet id and path; the cache lookup or
		// permission check writes success or failure into it, and it is what the GUI receives when
		// no request is sent.
		ResultMessage outFailResult = 
			new ResultMessage(
				browseRequest.getCommand(),
				browseRequest.getPacketUID(),
				qnext.external.services.file.common.data.message.FileOperation.BROWSE,
				filePath
			);

		// Plain browses (no search filter) try the cache first, while searches skip the cache and
		// depend only on the permission check; the request must be a BrowseMessage or the cast
		// throws ClassCastException.
		if( ((qnext.external.services.file.common.data.message.BrowseMessage)browseRequest).getFilterSearch() == null ){ 
			// Try to find the folder in the Client DS.
			if( null != clientDS ){
				// Lets the cache answer with the request's refresh flag, recording the outcome in
				// outFailResult.
				clientDS.getContents( qnext.external.services.file.common.data.message.FileOperation.BROWSE, browseRequest.getPathVirtual(), ((qnext.external.services.file.common.data.message.BrowseMessage)browseRequest).isRefresh(), outFailResult );
				// No further communication with the server.
				if( outFailResult.isSucceed() )
					isSendMsg = false;
				else {
					// Only failure reasons 103 and 9 still go to the server: with reason 103 the
					// browse is sent, while with, say, reason 5 it is logged and the failed result
					// goes to the GUI.
					int reason = outFailResult.getResult().getReason();
					if( reason == 103 || reason == 9 ){
						isSendMsg = true;
					}
					else {
						// DEBUG:
						traceErr(
								"Client cache browse failed: path=" + filePath + "; result=" + outFailResult.getResult(),
								DebugTrace.TraceLevel.ERROR, false
							);
						// For other cases at the moment we cannot to browse.
						isSendMsg = false;
					}
				}
			}
			else {
				// With no cache yet, isSendMsg stays true, so the browse goes to the server.
				if( DATA_CHECKS_FULL )
					traceErr( "Client DS is not init!", DebugTrace.TraceLevel.WARNING, false );
			}
		} // if( ((b)browseRequest).getFilterSearch() == null )
		else {
			// For a search, an allowed check sends the request, and a denied one returns the
			// filled failure result to the GUI.
			this.managerPermission.checkPermission( qnext.external.services.file.common.data.message.FileOperation.BROWSE, filePath, outFailResult );
			isSendMsg = outFailResult.isSucceed();
		}
		
		// The GUI gets the result as CMD_BROWSE_INTO_ROOT, the same code as a browse request.
		if( true == isSendMsg )
			this.sender.sendRequest( browseRequest, this.guiNetReceiver );
		else
			this.guiCommands.executeCmd( GuiCommands.CMD_BROWSE_INTO_ROOT, outFailResult );
	} // requestBrowse
	
	


	/**
	 * Writes the outcome of a server operation into the cache. BROWSE refills it from a resource
	 * list, DELETE passes the path with no resource, and CREATE and RENAME pass the path and the
	 * new resource; any other operation is only logged.
	 */
	private void updateDS( ResultMessage msgResult ){

		// Every Throwable is caught and logged, including the NullPointerException from a null
		// cache, a null result or a null operation, so nothing propagates to executeCmd.
		try {
			if( null == msgResult ){
				// DEBUG:
				traceErr( "Invalid update response", DebugTrace.TraceLevel.ERROR, false );
				return;
			}			
			Object data = msgResult.getResource();			
			KOperationBase operation = msgResult.getResult().getOperation(); 
			KPath path = msgResult.getResult().getPath();
			
			if( operation.equals( qnext.external.services.file.common.data.message.FileOperation.BROWSE ) ){
				if( data instanceof KFSListResource ){
					KFSListResource resList = (KFSListResource)data;	      
					this.clientDS.fill( resList );
				}//if( data instanceof KFSListResource )
				else {
					// DEBUG:
					traceErr( new StringBuffer()
								.append( "Invalid update data: " )
								.append( data )
								.toString(), DebugTrace.TraceLevel.WARNING, false );
				}				
			}//if( operation.equals( f.BROWSE ) )			
			else if( operation.equals( qnext.external.services.file.common.data.message.FileOperation.DELETE ) ){
				// A DELETE without a path is skipped silently, while a path that is not a
				// VirtualPath is only logged.
				if( null != path ){
					if( path instanceof VirtualPath ){
						this.clientDS.fileSystemOperation( operation, (VirtualPath)path, null );
					}//if( path instanceof f )
					else
						traceErr(
							new StringBuffer()
								.append( "Invalid virtual path on client DS delet: " )
								.append( path ).toString(),
							DebugTrace.TraceLevel.WARNING, true
						);					
				}
			}
			else if( operation.equals( qnext.external.services.file.common.data.message.FileOperation.CREATE ) || operation.equals( qnext.external.services.file.common.data.message.FileOperation.RENAME ) ){
				// Both a KFSResource and a VirtualPath are required; if either is missing the
				// cache is left unchanged and an error is logged.
				if( data instanceof KFSResource && path instanceof VirtualPath ){
					this.clientDS.fileSystemOperation( operation, (VirtualPath)path, (KFSResource)data );
				}//if( data instanceof KFSResource && path instanceof f )
				else {
					traceErr(
						new StringBuffer()
							.append( "Invalid update resource:" )
							.append( data )
							.append( " or path:" )
							.append( path )
							.toString(),
						DebugTrace.TraceLevel.ERROR, false
					);
				}
			}//else if( operation.equals( f.CREATE ) ||...
			else {
				// DEBUG:
				traceErr(
					new StringBuffer()
					.append( "Invalid update operation: " )
					.append( operation )
					.toString(),
				DebugTrace.TraceLevel.ERROR, false
				);
			}
		}//try			
		catch( Throwable ex ){
			traceErr( ex, DebugTrace.TraceLevel.ERROR );
		}
	} // updateDS( n msgResult )
	
	



	/**
	 * Inner classes.
	 */
	class DestinationEntry {

		private PersistentFile persistentFile;
		
		private String destination;
		
		/**
		 * Stores both values as given, without checks; the getters below are the only way to read
		 * them.
		 */
		public DestinationEntry(PersistentFile persistentFile, String destination){
			this.persistentFile = persistentFile;
			this.destination = destination;
		}

		/**
		 * @return Returns the destination.
		 */
		public String getDestination() {
			return destination;
		}
		
		
		/**
		 * @return Returns the persistentFile.
		 */
		public PersistentFile getPersistentFile() {
			return persistentFile;
		}
	}	
	
	/**
	 * Handles the commands given to the client logic.
	 */
	private class LogicCommands implements GuiCommands {
		
		/*
		 * (non-Javadoc)
		 * @see qnext.external.services.file.client.logic.GuiCommands#executeCmd(int, java.lang.Object)
		 */
		public Object executeCmd( int cmdType, Object cmdAttr ){
			// Stays null except for CMD_CHECK_PERMISSION and CMD_CLN_GET_DS_TREE, which return the
			// permission result and the cache.
			Object result = null;
			
			switch( cmdType ){				
			case GuiCommands.CMD_INIT:
				// Create the init request.
				KFSTransferData sessionReq = MessageFactory.createReqInit();
				// Send the message to the server. 
				sender.sendRequestSimple( sessionReq, guiNetReceiver );
				if( CMD_BASE )
					traceln( DBG_STREAM_CMD, "-> Client send CMD_INIT" );
				break;
			case GuiCommands.CMD_FINISH:
				qnext.external.services.file.common.data.message.CommandMessage finishedRootRequest = MessageFactory.createReqFinish( 1 );
				//Send the request to the server:
				sender.sendRequest( finishedRootRequest, guiNetReceiver );
				break;
			case GuiCommands.CMD_BROWSE_INTO_ROOT:
				
				// Any attribute that is not a PathMessage is dropped, with a warning only when
				// full data checks are on.
				if( cmdAttr instanceof PathMessage ){
					PathMessage browseRequest = (PathMessage)cmdAttr;
					requestBrowse( browseRequest );					
				}//if( cmdAttr instanceof a )
				else if( DATA_CHECKS_FULL ){
					traceErr(
						"Invalid parameter in permission check",
						DebugTrace.TraceLevel.WARNING, false
					);
				}
				break;


				
			// Expects a KFSListResource; the first such call also creates the cache.
			case GuiCommands.CMD_PERMISSION_ADD:	  
				initManagerPermission( cmdAttr );

				break;				
			// The attribute is cast without a check, so it must be a PermissionCheckParams whose
			// path is a VirtualPath; otherwise ClassCastException reaches the caller.
			case GuiCommands.CMD_CHECK_PERMISSION:{
				qnext.external.services.file.common.e.PermissionCheckParams permRequest = (qnext.external.services.file.common.e.PermissionCheckParams)cmdAttr;
				result = 
					managerPermission.checkPermission(
						permRequest.getOperation(),
						(VirtualPath)permRequest.getPath()
					);
			}break;
		
			// Same cache update as RES_SRV_CLN_OPERATION_FILE_SYSTEM; attributes that are not
			// ResultMessage are ignored.
			case GuiCommands.CMD_CLN_UPDATE_DATA_STORAGE:				
				if( cmdAttr instanceof ResultMessage )
					updateDS( (ResultMessage)cmdAttr );
				break;				
			case GuiCommands.CMD_CLN_GET_DS_TREE:
				// Returns the live cache itself, or null before the first permission list.
				result = clientDS;
				break;





			case GuiCommands.CMD_CLN_CANCEL_SEARCH:				
				// cmdAttr must be a Long search id, and the cancel request is sent with a null
				// receiver.
				sender.sendRequest( MessageFactory.createReqCancelSearch( ((Long)cmdAttr).longValue() ), null );
				break;				




			case GuiCommands.REQ_CLN_SRV_OPERATION_FILE_SYSTEM:				
				// The type check only logs, so the cast below still throws ClassCastException for
				// a wrong attribute.
				if( DATA_CHECKS_FULL && false == cmdAttr instanceof OperFileSystemMessage )					
					traceErr(
						"Invalid command packet to send: " + cmdAttr,
						DebugTrace.TraceLevel.ERROR, true
					);
				sender.sendRequest(
					(OperFileSystemMessage)cmdAttr,
					guiNetReceiver
				);				
				break;
			case GuiCommands.RES_SRV_CLN_OPERATION_FILE_SYSTEM:
				if( cmdAttr instanceof ResultMessage ){
					updateDS( (ResultMessage)cmdAttr );
				}								
				break;
				
			default:
				// Unknown commands do nothing and return null.
				if( DATA_CHECKS_FULL )
					traceErr(
						new StringBuffer()
							.append( "LogicCommands:executeCmd incorect command " )
							.append( cmdType )
							.toString(),
						DebugTrace.TraceLevel.WARNING, false
					);
				break;
			}//switch( cmdType ){
			return result;
		}// executeCmd( int cmdType, Object cmdAttr )
	}// LogicCommands
	
}
