package qnext.external.services.common.a.a;

import java.io.File;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

import qnext.client.menu.FileTransferAPI;
import qnext.client.menu.PeerNodeAPI;
import qnext.client.menu.transfer.FileEvent;
import qnext.external.services.common.FileTransferDebug;
import qnext.external.services.lib.external.util.path.KPath;
import qnext.services.api.ClientAPI;
import qnext.services.api.CommonAPI;
import qnext.services.api.ServiceAPI;

/**
 * Can be used in custom service to initiate the file transfer(server side) or
 * to handle the incoming file(client side)
 * 
 */
public class ServiceFileTransfer implements FileTransferAPI.FileTransferMonitor {


	// tag for turning debug on/off
	private static final String DBG_FILETRANSFER_TAG = "FileTransfer"; // use to activate trace
			
	// internal members
	private FileTransferAPI fileTransferAPI;
	/**
	 * Holds full names as strings. Removal matches by equals, one occurrence at a time.
	 */
	private LinkedList registeredFiles = new LinkedList(); // store the list of the filenames that 
														   // were opened/created
														   // for registration/unregistration at a later moment
	private boolean isServerSide;
	private FileListener fileListener;

	/**
	 * Separate from confirmLock, so a confirmReceive call is not held up by updateEvent.
	 */
	private Object ftapiLock = new Object();// object used to sync the udpateEvent calls
	private Object confirmLock = new Object();// object used to sync the confirmReceive calls
	
	private static boolean advancedLog = false;
	
	// activate the logging 
	static{
		// Runs once when the class loads, and only if the debug channel exists.
		if (null != FileTransferDebug.DBG_FILETRANSFER)
			FileTransferDebug.init();
	}
	
	////////////////////////////////////
	// implemented interface methods
	  /**
	   * this is a callback on changes
	   **/
	public void updateEvent(final FileEvent event, final boolean init){
		
		// Serializes updateEvent calls. The listener itself runs later on the Swing event thread,
		// outside this lock.
		synchronized (ftapiLock) {
			if(event != null && fileListener != null){
				// listener callbacks are posted to the event dispatch thread
				{
			    	   // Each task builds a fresh FileTransferEvent. Listener exceptions are
			    	   // logged and swallowed, so the event thread keeps running.
			    	   SwingUtilities.invokeLater(new Runnable () {
			    		   				public void run () {
			    		   					try{
			    		   						fileListener.onFileUpdate(getCustomEvent(event), init);
			    		   					}catch(Throwable t){
			    		   						qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
			    		   					}
			    		   				};
			    		   			} 
			    		   ); 
				}
		    	// invokeLater runs tasks in order, so onFileUpdate always comes before
		    	// onFileFinished for the same event. Only the receiving side unregisters here.
		    	if (qnext.external.services.common.a.a.FileTransferEvent.isFinished(event.getStatus())){					
		    		if (!event.isSender())
		    			unregisterFile(event.getReceivePath());
		    		
					if (fileListener != null)
				    	   SwingUtilities.invokeLater(new Runnable () {
			    		   				public void run () {
			    		   					try{
			    		   						fileListener.onFileFinished(getCustomEvent(event));
			    		   					}catch(Throwable t){
			    		   						qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
			    		   					}
			    		   				};
			    		   			} 
			    		   );
		    	}
			}
		}
	}
	
	/**
	 * Runs on the calling thread, not the event thread. With no listener, or if the listener
	 * throws, the file is accepted.
	 */
	public boolean confirmReceive(FileEvent event){
		synchronized(confirmLock)
		{
			boolean res = true;
			if (fileListener != null)
				try{
					res = fileListener.confirmFileReceive(getCustomEvent(event));
				}catch(Throwable t){
					qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
				}
			
			return res;
		}
	}
	
	/**
	 * ClientAPI is tested first, so an object that is both counts as client side. Returns false if
	 * neither type matches or the peer API is not a FileTransferAPI.
	 */
	public boolean init(CommonAPI commonAPI) {
		boolean res = false;
		PeerNodeAPI peerNodeAPI = null;

		try{
			// set the serverSide kind of connection
			if (commonAPI instanceof ClientAPI) {
				peerNodeAPI = ((ClientAPI)commonAPI).accessPeerNodeAPI("File Transfer");
				isServerSide = false;
			}
			else
				if (commonAPI instanceof ServiceAPI) {
					peerNodeAPI = ((ServiceAPI)commonAPI).accessPeerNodeAPI("File Transfer");
					isServerSide = true;
				}

			if ((Object) peerNodeAPI instanceof FileTransferAPI) {
				fileTransferAPI = (FileTransferAPI) (Object) peerNodeAPI;
				res = true;
			}

		}catch(Exception ex){
			qnext.external.services.debug.DebugTrace.traceErr(ex);
		}
		

		return res;
	}

	/**
	 * Checks if this running iun server mode. Client mode and, consequently, 
	 * client side initialization should be used if it is false
	 * @return - true if the current object is used in service
	 */
	public boolean isServerSide(){
		return isServerSide;
	}
	
	public void setFileListener(FileListener fileListener){
		this.fileListener = fileListener;
	}

	/**
	 * sends a file to the specified destination using an absolute path
	 * @param uid - user id if available, -1 otherwise
	 * @param srcPath - source
	 * @param destPath - destination
	 * @param opt - option to use when sending the file
	 * @return true on succes
	 */
	public boolean sendFileAbsolute(int uid, KPath srcPath, KPath destPath, int opt){
		boolean res = false;

		conditionalTrace("sendFileAbsolute: "+srcPath+"; dest: "+destPath);

		if(fileTransferAPI != null){
			String physPath = srcPath.getParentName();
			// A file at the root has an empty parent name and uses the root instead.
			if (physPath.length() == 0)
				physPath = KPath.getRoot();

			destPath.ensureEndsWithSeparator();
			// Passing this as the monitor routes this transfer's callbacks to updateEvent and
			// confirmReceive.
			res = fileTransferAPI.sendFile(uid, srcPath.getFullName(), physPath, destPath.getFullName(), this, true, opt);
		}

		return res;
	}

	/**
	 * Does nothing until init has succeeded. The name is remembered so unregisterAll can release
	 * it later.
	 */
	public void registerFile(KPath fileFullName){
		if (fileTransferAPI != null) {
			conditionalTrace("register file: "+fileFullName.getFullName());
			fileTransferAPI.registerFile(fileFullName.getFullName(), this);
			 // store the file name for custom unregistration
			 // (otherwise this will be done only by remote server once the file is sent/received)
			synchronized(registeredFiles){
				if (null != FileTransferDebug.DBG_FILETRANSFER_REG)
					qnext.external.services.debug.DebugTrace.traceln(	FileTransferDebug.DBG_FILETRANSFER_REG, 
								"****** " + getIDString() + " - Adding: " + fileFullName);
				
				// Registering the same name twice stores it twice, and each unregister drops one
				// copy.
				registeredFiles.add(fileFullName.getFullName());
			}
		}
	}

	public void unregisterFile(KPath fileFullName){
		unregisterFile(fileFullName.getFullName());
	}

	public qnext.external.services.common.a.a.FileTransferEvent findAbsoluteEvent(int uid, KPath path, boolean isSender){
		FileEvent fileEvent = null;
		if (fileTransferAPI != null) {
			fileEvent = fileTransferAPI.findAbsoluteEvent(uid, path.getFullName(), isSender);
		}
		
		if (fileEvent != null)
			return getCustomEvent(fileEvent);
		else
			return null;
	}

	public void addTagName(int uid, String tag, qnext.external.services.lib.external.util.path.FilePath path){
		String systemPath = path.getFullName(false);
		conditionalTrace("addTagName: "+systemPath+" -> "+tag);
		// Requires a successful init. There is no null check on fileTransferAPI here.
		fileTransferAPI.addVirtual(uid, tag, systemPath);
	}

	public void removeTagName(int uid, String tag){
		conditionalTrace("removeTagName: "+tag);
		fileTransferAPI.removeVirtual(uid, tag);
	}

	public qnext.external.services.lib.external.util.path.FilePath getSystemPathFromTag(int uid, KPath path){
		if (advancedLog)
			conditionalTrace("getSystemPathFromTag: "+path);
		
		qnext.external.services.lib.external.util.path.FilePath res = null;
		// Assumes the full name begins with the root name. Whatever follows the root is added
		// under the tag's system folder, e.g. root "docs" and full name "docs/a.txt" add "/a.txt".
		String ftTag = path.getRootName();
		String ftPath = path.getFullName();
		
		try{
			String systemPath = fileTransferAPI.getVirtual(uid, ftTag);
			
			res = new qnext.external.services.lib.external.util.path.FilePath(systemPath);
			res.addChild(ftPath.substring(ftTag.length()));
		}catch(Throwable ex){
			res = null;
			ex.printStackTrace();
		}

		return res;
	}

	public void confirmView(File localFile){
		fileTransferAPI.confirmView(localFile);
	}
	
	private qnext.external.services.common.a.a.FileTransferEvent getCustomEvent(FileEvent event){
		qnext.external.services.common.a.a.FileTransferEvent customEvent = new qnext.external.services.common.a.a.FileTransferEvent(event);
		customEvent.setEvent(event);
		return customEvent;
	}

	/**
	 * Does the minimal logging
	 * @param s - string message to trace if the corresponding tag is enabled
	 * 
	 * */
	public static void conditionalTrace(String s) {
		if (	null != FileTransferDebug.DBG_FILETRANSFER && 
				qnext.external.services.debug.DebugTrace.getTag(DBG_FILETRANSFER_TAG, false))
			qnext.external.services.debug.DebugTrace.traceln(FileTransferDebug.DBG_FILETRANSFER, s);
	}
	
	/**
	 * A method to dump the registered files list, that is the files with registered file transfer
	 * manager that are marked for deregistration.
	 */
	public void dumpRegisteredFiles(){
		if (null != FileTransferDebug.DBG_FILETRANSFER_REG) {
			int size = 0;
	
			synchronized (registeredFiles){
				size = registeredFiles.size();
				if (size > 0){
					qnext.external.services.debug.DebugTrace.traceln(FileTransferDebug.DBG_FILETRANSFER_REG,"==================== " + getIDString() + " - dumpRegisteredFiles() ====================");
					qnext.external.services.debug.DebugTrace.traceln(FileTransferDebug.DBG_FILETRANSFER_REG,"!!! There are "
							+ 
							size
							+
							" unregistered files left:");
					
					for (Object file : registeredFiles){
						qnext.external.services.debug.DebugTrace.traceln(FileTransferDebug.DBG_FILETRANSFER_REG,"   " + (String)file);
					}
					qnext.external.services.debug.DebugTrace.traceln(FileTransferDebug.DBG_FILETRANSFER_REG,"========================== dumpRegisteredFiles() =======================");
				}else
					qnext.external.services.debug.DebugTrace.traceln(FileTransferDebug.DBG_FILETRANSFER_REG,"==================== " + getIDString() 
								+ " - dumpRegisteredFiles() - NO ===============");
			}
		}
	}

	/**
	 * A method to unregister all the files 
	 */
	public void unregisterAll(){
		if (fileTransferAPI != null) {
			synchronized(registeredFiles){
				// The names stay in the list after this call.
				for (Object fileName : registeredFiles){
					fileTransferAPI.unregisterFile((String)fileName);
					
					if (null != FileTransferDebug.DBG_FILETRANSFER_REG)
						qnext.external.services.debug.DebugTrace.traceln(	FileTransferDebug.DBG_FILETRANSFER_REG, 
									"****** " + getIDString() + " - Removing on close: " + (String)fileName);
				}					
			}
		}
	}

	private void unregisterFile(String fileName){
		if (fileTransferAPI != null) {
			// The API is asked to unregister even if the name was never in the local list.
			fileTransferAPI.unregisterFile(fileName);
		}

		conditionalTrace("unregister file: "+fileName);

		synchronized(registeredFiles){
			if (null != FileTransferDebug.DBG_FILETRANSFER_REG)
				qnext.external.services.debug.DebugTrace.traceln(	FileTransferDebug.DBG_FILETRANSFER_REG, 
							"****** " + getIDString() + " - Removing: " + fileName);
				
			registeredFiles.remove(fileName);
		}
	}
	
	private String getIDString(){
		// Label used only in trace output.
		return ((true == isServerSide)?"Server":"Client");
	}

	/**
	 * onFileUpdate and onFileFinished run on the Swing event thread. confirmFileReceive runs on
	 * the caller's thread, and its result decides whether the file is accepted.
	 */
	public static  interface FileListener{
		public void onFileUpdate(qnext.external.services.common.a.a.FileTransferEvent event, boolean init);
		public void onFileFinished(qnext.external.services.common.a.a.FileTransferEvent event);
		boolean confirmFileReceive(qnext.external.services.common.a.a.FileTransferEvent event);
	}

}
