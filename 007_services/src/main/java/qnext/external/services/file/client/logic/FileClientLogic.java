package qnext.external.services.file.client.logic;

import static qnext.external.services.a.a.a.traceErr;
import static qnext.external.services.a.a.a.traceln;
import static qnext.external.services.file.common.a.a.CMD_BASE;
import static qnext.external.services.file.common.a.a.DATA_CHECKS_FULL;
import static qnext.external.services.file.common.a.a.DBG_STREAM_CMD;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import qnext.external.services.a.a.a.a_2;
import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.KOperationBase;
import qnext.external.services.file.common.data.message.a;
import qnext.external.services.file.common.data.message.e;
import qnext.external.services.file.common.data.message.k;
import qnext.external.services.file.common.data.message.n;
import qnext.external.services.file.common.data.path.f;
import qnext.external.services.file.common.data.resource.KFSListResource;
import qnext.external.services.file.common.data.resource.KFSResource;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.path.KPath;

/**
 * Client side of the file service: it answers the GUI from the client data set or permissions
 * where it can, and sends requests to the server otherwise.
 */
public class FileClientLogic 
	implements qnext.external.services.lib.external.util.e.a
{
	private LogicCommands logicCommands;
	// The command to the GUI
	private g	guiCommands;

	// File transfer services.
	private qnext.external.services.file.common.c.a		sender;

	// Receiver of the server responses.
	private qnext.external.services.file.common.c.b				guiNetReceiver;

	// Additional data.
	private ArrayList				uploadStoreLocalFile;
	private ArrayList				uploadStoreFolderName;
	
	private Vector 				storeForStartPackets;
	private Hashtable				unfinishedUploadDirectories;
	private Hashtable				unfinishedDownloadDirectories;
	
	//Permissions.
	private qnext.external.services.file.common.data.permission.a managerPermission = new qnext.external.services.file.common.data.permission.a();



	//DataSet.
	private m clientDS;


	
	/**
	 * Constructor.
	 */
	public FileClientLogic(){
		this.logicCommands = new LogicCommands();
		this.storeForStartPackets = new Vector();
		this.unfinishedDownloadDirectories = new Hashtable();
		this.unfinishedUploadDirectories = new Hashtable();
		this.uploadStoreLocalFile = new ArrayList();
		this.uploadStoreFolderName = new ArrayList();
	}

	/**
	 * The sender has to be set before any command that sends, or that command throws.
	 */
	public void setAdditionalData( qnext.external.services.file.common.c.a newSender ){
		this.sender = newSender;
	}

	public g getLogicCommands(){
		return this.logicCommands;
	}


	public qnext.external.services.file.common.data.permission.a getManagerPermission(){
		return this.managerPermission;
	}


	/**
	 * The third argument is accepted but not stored.
	 */
	public void setAdditionalData(
		g 	newGUICommands,
		qnext.external.services.file.common.c.b			newGUINetReceiver,
		i	newFileTransferServices
	){
		this.guiCommands = newGUICommands;
		this.guiNetReceiver = newGUINetReceiver;
	}

	public void destroy(){
		qnext.external.services.lib.external.util.e.b.destroy( this.storeForStartPackets );
		qnext.external.services.lib.external.util.e.b.destroy( this.unfinishedDownloadDirectories );
		qnext.external.services.lib.external.util.e.b.destroy( this.unfinishedUploadDirectories );
		qnext.external.services.lib.external.util.e.b.destroy( this.uploadStoreLocalFile );
		qnext.external.services.lib.external.util.e.b.destroy( this.uploadStoreFolderName );
	}// destroy()
	

	/**
	 * Sets the file system permissions based on the input.
	 *
	 */

	private void initManagerPermission( Object msgData ){

		// The data set is created lazily, on the first permission list, using the same permission
		// object this class keeps.
		if( null == this.clientDS )
			this.clientDS = new m( null, this.managerPermission );

		// Anything that is not a resource list changes nothing and is only traced.
		if( null != msgData && msgData instanceof KFSListResource ){
			
			KFSListResource resList = (KFSListResource)msgData;
			// Set the root of the permissions.
			f rootVirtual = resList.getPathVirtual();
			// Use the root for an invalid packet:
			if( rootVirtual == null ){
				// DEBUG:
				if( DATA_CHECKS_FULL )
					traceErr( "Invalid permission path root", a_2.WARNING, false );
				// A list without a root path is still used; its entries are added under the root.
				rootVirtual = f.ROOT; 
			}
				
			// Add the root as a folder in the manager permission.
			this.managerPermission.add( f.ROOT, qnext.external.services.file.common.data.resource.b.createSearchResult() );
			// The permission list message is a resource list.
			Enumeration resources = resList.getEnumResValues();
		    while( resources.hasMoreElements() ){
	        	KFSResource resource = (KFSResource)resources.nextElement();
	        	this.managerPermission.add( rootVirtual, resource );
		    }//while( resources.hasMoreElements() )
		    
		    // Fill the client DS with the list.
		    this.clientDS.fill( resList );	    		    
		    
		}//if( null != msgData && msgData instanceof KFSListResource )
		else if( DATA_CHECKS_FULL )
			traceErr( "Invalid permission list: " + msgData, a_2.WARNING, false );	    
	}//initManagerPermission( Object msgData )


	/**
	 * Sends a browse request to the server if needed (a search request the permissions allow,
	 * or a folder the Client DS cannot answer for); otherwise answers the GUI directly.
	 *
	 */
	private void requestBrowse( a browseRequest ){
		// The flag that tell if i need to send the message or not.
		boolean isSendMsg = true;
		// Check the permission:
		f filePath = browseRequest.getPathVirtual();
		// This result is filled in by the cache or the permission check, and goes back to the GUI
		// when nothing is sent.
		n outFailResult = 
			new n(
				browseRequest.getCommand(),
				browseRequest.getPacketUID(),
				qnext.external.services.file.common.data.message.f.BROWSE,
				filePath
			);

		// A plain browse, one with no search filter, is answered from the client data set; a
		// search goes through the permission check.
		if( ((qnext.external.services.file.common.data.message.b)browseRequest).getFilterSearch() == null ){ 
			// Try to find the folder in the Client DS.
			if( null != clientDS ){
				clientDS.getContents( qnext.external.services.file.common.data.message.f.BROWSE, browseRequest.getPathVirtual(), ((qnext.external.services.file.common.data.message.b)browseRequest).isRefresh(), outFailResult );
				// No further communication with the server.
				if( outFailResult.isSucceed() )
					isSendMsg = false;
				else {
					int reason = outFailResult.getResult().getReason();
					// Only these two failure reasons fall through to the server; any other cache
					// failure is reported to the GUI without a request.
					if( reason == 103 || reason == 9 ){
						isSendMsg = true;
					}
					else {
						// DEBUG:
						traceErr(
								"Client cache browse failed: path=" + filePath + "; result=" + outFailResult.getResult(),
								a_2.ERROR, false
							);
						// For other cases at the moment we cannot to browse.
						isSendMsg = false;
					}
				}
			}
			else {
				// With no data set yet, the browse is still sent to the server.
				if( DATA_CHECKS_FULL )
					traceErr( "Client DS is not init!", a_2.WARNING, false );
			}
		} // if( ((b)browseRequest).getFilterSearch() == null )
		else {
			this.managerPermission.checkPermission( qnext.external.services.file.common.data.message.f.BROWSE, filePath, outFailResult );
			isSendMsg = outFailResult.isSucceed();
		}
		
		// The GUI gets the result as command 2, the same code as a browse request.
		if( true == isSendMsg )
			this.sender.sendRequest( browseRequest, this.guiNetReceiver );
		else
			this.guiCommands.executeCmd( 2, outFailResult );
	} // requestBrowse
	
	


	/**
	 * Applies a server result to the client data set: a browse refills it, while delete, create
	 * and rename change a single entry.
	 */
	private void updateDS( n msgResult ){

		try {
			if( null == msgResult ){
				// DEBUG:
				traceErr( "Invalid update response", a_2.ERROR, false );
				return;
			}			
			Object data = msgResult.getResource();			
			// The result and its operation must be non-null, or this throws; the catch below only
			// traces it.
			KOperationBase operation = msgResult.getResult().getOperation(); 
			KPath path = msgResult.getResult().getPath();
			
			if( operation.equals( qnext.external.services.file.common.data.message.f.BROWSE ) ){
				if( data instanceof KFSListResource ){
					KFSListResource resList = (KFSListResource)data;	      
					this.clientDS.fill( resList );
				}//if( data instanceof KFSListResource )
				else {
					// DEBUG:
					traceErr( new StringBuffer()
								.append( "Invalid update data: " )
								.append( data )
								.toString(), a_2.WARNING, false );
				}				
			}//if( operation.equals( f.BROWSE ) )			
			else if( operation.equals( qnext.external.services.file.common.data.message.f.DELETE ) ){
				// A delete with no path is ignored silently.
				if( null != path ){
					if( path instanceof f ){
						this.clientDS.fileSystemOperation( operation, (f)path, null );
					}//if( path instanceof f )
					else
						traceErr(
							new StringBuffer()
								.append( "Invalid virtual path on client DS delet: " )
								.append( path ).toString(),
							a_2.WARNING, true
						);					
				}
			}
			else if( operation.equals( qnext.external.services.file.common.data.message.f.CREATE ) || operation.equals( qnext.external.services.file.common.data.message.f.RENAME ) ){
				if( data instanceof KFSResource && path instanceof f ){
					this.clientDS.fileSystemOperation( operation, (f)path, (KFSResource)data );
				}//if( data instanceof KFSResource && path instanceof f )
				else {
					traceErr(
						new StringBuffer()
							.append( "Invalid update resource:" )
							.append( data )
							.append( " or path:" )
							.append( path )
							.toString(),
						a_2.ERROR, false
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
				a_2.ERROR, false
				);
			}
		}//try			
		catch( Throwable ex ){
			traceErr( ex, a_2.ERROR );
		}
	} // updateDS( n msgResult )
	
	



	/**
	 * Inner classes.
	 */
	class DestinationEntry {

		private PersistentFile persistentFile;
		
		private String destination;
		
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
	private class LogicCommands implements g {
		
		/*
		 * (non-Javadoc)
		 * @see qnext.external.services.file.client.logic.g#executeCmd(int, java.lang.Object)
		 */
		public Object executeCmd( int cmdType, Object cmdAttr ){
			Object result = null;
			
			switch( cmdType ){				
			case 0:
				// Create the init request.
				KFSTransferData sessionReq = k.createReqInit();
				// Send the message to the server. 
				sender.sendRequestSimple( sessionReq, guiNetReceiver );
				if( CMD_BASE )
					traceln( DBG_STREAM_CMD, "-> Client send CMD_INIT" );
				break;
			case 1:
				// The argument 1 is passed as it stands to the finish request.
				qnext.external.services.file.common.data.message.g finishedRootRequest = k.createReqFinish( 1 );
				//Send the request to the server:
				sender.sendRequest( finishedRootRequest, guiNetReceiver );
				break;
			case 2:
				
				if( cmdAttr instanceof a ){
					a browseRequest = (a)cmdAttr;
					requestBrowse( browseRequest );					
				}//if( cmdAttr instanceof a )
				else if( DATA_CHECKS_FULL ){
					traceErr(
						"Invalid parameter in permission check",
						a_2.WARNING, false
					);
				}
				break;


				
			case 5000:	  
				initManagerPermission( cmdAttr );

				break;				
			case 5001:{
				// The cast is unchecked: a wrong argument, or a path that is not virtual, throws
				// ClassCastException.
				qnext.external.services.file.common.e.b permRequest = (qnext.external.services.file.common.e.b)cmdAttr;
				result = 
					managerPermission.checkPermission(
						permRequest.getOperation(),
						(f)permRequest.getPath()
					);
			}break;
		
			case 5002:				
				if( cmdAttr instanceof n )
					updateDS( (n)cmdAttr );
				break;				
			case 5003:
				// This may be null until the first permission list has been received.
				result = clientDS;
				break;





			case 5004:				
				// The argument must be a non-null Long search id. No receiver is passed, so no
				// reply is routed back.
				sender.sendRequest( k.createReqCancelSearch( ((Long)cmdAttr).longValue() ), null );
				break;				




			case 5101:				
				// The type check only traces; the cast below still runs and throws on a wrong
				// type.
				if( DATA_CHECKS_FULL && false == cmdAttr instanceof e )					
					traceErr(
						"Invalid command packet to send: " + cmdAttr,
						a_2.ERROR, true
					);
				sender.sendRequest(
					(e)cmdAttr,
					guiNetReceiver
				);				
				break;
			case 5102:
				if( cmdAttr instanceof n ){
					updateDS( (n)cmdAttr );
				}								
				break;
				
			default:
				if( DATA_CHECKS_FULL )
					traceErr(
						new StringBuffer()
							.append( "LogicCommands:executeCmd incorect command " )
							.append( cmdType )
							.toString(),
						a_2.WARNING, false
					);
				break;
			}//switch( cmdType ){
			return result;
		}// executeCmd( int cmdType, Object cmdAttr )
	}// LogicCommands
	
}
