/*
 * Connects service code to the file transfer peer-node API. init obtains that API from a client or
 * service context, and this object is then passed as the monitor for sends and registered files,
 * so the API calls back updateEvent and confirmReceive. Those callbacks are wrapped as
 * FileTransferEvent objects and handed to a single FileTransferListener: progress and completion
 * on the Swing event thread, receive confirmation on the calling thread. It also records
 * registered file names so they can be unregistered together, and maps tag names to real
 * directories through the API.
 */
package qnext.external.services.common.network.filetransfer;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

import qnext.client.menu.FileTransferAPI;
import qnext.client.menu.PeerNodeAPI;
import qnext.client.menu.transfer.FileEvent;
import qnext.external.services.common.FileTransferDebug;
import qnext.external.services.lib.external.util.path.KPath;
import qnext.external.services.lib.external.util.path.FilePath;
import qnext.services.api.ClientAPI;
import qnext.services.api.CommonAPI;
import qnext.services.api.ServiceAPI;

public class KFileTransfer
implements FileTransferAPI.FileTransferMonitor
{
	/**
	 * Set by init: true for a ServiceAPI, false for a ClientAPI; used for trace labels and
	 * returned by isServerSide().
	 */
	private boolean isServerSide;

	private static final String DBG_FILETRANSFER_TAG = "FileTransfer";

	private static boolean advancedLog = false;
	/**
	 * Runs debug setup once when the class loads, only if the file transfer debug flag is set.
	 */
	static
	{
		if (null != FileTransferDebug.DBG_FILETRANSFER)
		{
			FileTransferDebug.init();
		}
	}

    private FileTransferAPI fileTransferAPI;
    private FileTransferListener fileListener;
    /**
     * Full names registered through registerFile and not yet unregistered by name; guarded by
     * synchronizing on the list itself.
     */
    private LinkedList registeredFiles = new LinkedList();
    private Object ftapiLock = new Object();
    private Object confirmLock = new Object();

	/**
	 * Callback from the transfer API on each progress change. It ignores null events and does
	 * nothing when no listener is set. Listener calls are posted to the Swing event thread with a
	 * fresh wrapper, so they run after this method returns and outside ftapiLock. A call made
	 * already on that thread posts nothing.
	 */
	public void updateEvent(final FileEvent event, final boolean init)
	{
		synchronized(ftapiLock)
		{
			if (event == null || fileListener == null)
			{
				return;
			}
			if (!SwingUtilities.isEventDispatchThread())
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						try
						{
							fileListener.onFileUpdate(getCustomEvent(event), init);
						}
						catch (Throwable e)
						{
							qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
						}
					}
				});
			}

			// A finished receive has its receive path unregistered here, on the calling thread,
			// before the listener hears of it; a finished send is only reported.
			if (FileTransferEvent.isFinished(event.getStatus()))
			{
				if (!event.isSender())
					unregisterFile(event.getReceivePath());
				if (fileListener != null && !SwingUtilities.isEventDispatchThread())
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							try
							{
								fileListener.onFileFinished(getCustomEvent(event));
							}
							catch (Throwable e)
							{
								qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
							}
						}
					});
				}
			}
		}
	}
    /**
     * Asks the listener whether to accept an incoming file, synchronously and one request at a
     * time; with no listener, or if the listener throws, the file is accepted.
     */
    public boolean confirmReceive(FileEvent event)
    {
		synchronized(confirmLock)
		{
			boolean ret = true;
			if (fileListener != null)
			{
				try
				{
					ret = fileListener.confirmFileReceive(getCustomEvent(event));
				}
				catch (Throwable e)
				{
					qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
				}
			}
			return ret;
		}
    }

	/**
	 * Must succeed before the send, register, tag and view methods are of use. It fetches the
	 * peer-node API named "File Transfer" from a ClientAPI or ServiceAPI, and returns true only if
	 * that API also implements FileTransferAPI. Any other context, or an exception, leaves the
	 * result false.
	 */
	public boolean init(CommonAPI CommonAPI)
	{
		boolean ret = false;
		
		try
		{
			PeerNodeAPI peerNodeAPI = null;
			if (CommonAPI instanceof ClientAPI)
			{
	    		peerNodeAPI = ((ClientAPI)CommonAPI).accessPeerNodeAPI("File Transfer");
				isServerSide = false;
			}
			else if (CommonAPI instanceof ServiceAPI)
			{
	    		peerNodeAPI = ((ServiceAPI)CommonAPI).accessPeerNodeAPI("File Transfer");
				isServerSide = true;
			}
			if ((Object) peerNodeAPI instanceof FileTransferAPI) {
				fileTransferAPI = (FileTransferAPI) (Object) peerNodeAPI;
				ret = true;
			}
		}
		catch (Exception e)
		{
			qnext.external.services.debug.DebugTrace.traceErr(e);
		}
		
		return ret;
	}

	public boolean isServerSide()
	{
		return isServerSide;
	}

	public void setFileListener(FileTransferListener fileListener)
	{
		this.fileListener = fileListener;
	}

	/**
	 * Sends with the source's parent name as root, or KPath.getRoot() when that name is empty, and
	 * with this object as monitor. destination is changed in place to end with a separator.
	 * Returns false without sending if init has not succeeded.
	 */
	public boolean sendFileAbsolute(int filter, KPath fullSource, KPath destination, int priority)
	{
		boolean ret = false;
		conditionalTrace("sendFileAbsolute: " + fullSource + "; dest: " + destination);
		if (fileTransferAPI != null)
		{
			String sourceChopped;
			String sourceRoot;
			sourceChopped = fullSource.getParentName();
			sourceRoot = sourceChopped;
			if (sourceRoot.length() == 0)
			{
				sourceRoot = KPath.getRoot();
			}
			destination.ensureEndsWithSeparator();
			boolean absolute = true;
			ret = fileTransferAPI.sendFile(filter, fullSource.getFullName(), sourceRoot, destination.getFullName(), KFileTransfer.this, absolute, priority);
		}
		return ret;
	}

    /**
     * Registers with the API, using this object as monitor, and records the full name for
     * unregisterAll and dumpRegisteredFiles; does nothing before a successful init.
     */
    public void registerFile(KPath file)
    {
        if (fileTransferAPI != null)
        {
        	conditionalTrace("register file: " + file.getFullName());
            fileTransferAPI.registerFile(file.getFullName(), this);
            synchronized(registeredFiles)
            {
	            if (null != FileTransferDebug.DBG_FILETRANSFER_REG)
	            {
                    qnext.external.services.debug.DebugTrace.traceln(FileTransferDebug.DBG_FILETRANSFER_REG, "****** " + getIDString() + " - Adding: " + file);
	            }
            	registeredFiles.add(file.getFullName());
            }
        }
    }

    public void unregisterFile(KPath file)
    {
        unregisterFile(file.getFullName());
    }

	/**
	 * Returns a new wrapper for the API's matching event, or null when there is none or init has
	 * not succeeded.
	 */
	public FileTransferEvent findAbsoluteEvent(int filter, KPath file, boolean queue)
	{
		FileEvent event = null;
        if (fileTransferAPI != null)
        {
            event = fileTransferAPI.findAbsoluteEvent(filter, file.getFullName(), queue);
        }
        if (event != null)
        {
        	return getCustomEvent(event);
        }
        return null;
    }

	/**
	 * Unlike the send and register methods, this and the tag and view methods below need a
	 * successful init, since they use the API without a null check.
	 */
	public void addTagName(int key, String tag, FilePath realDir)
	{
		String file = realDir.getFullName(false);
		conditionalTrace("addTagName: " + file + " -> " + tag);
		fileTransferAPI.addVirtual(key, tag, file);
	}

	public void removeTagName(int key, String tag)
	{
		conditionalTrace("removeTagName: " + tag);
		fileTransferAPI.removeVirtual(key, tag);
	}

	/**
	 * The root name of tagPath is the tag, which the API maps to a real directory. The full name
	 * minus its first tag.length() characters is then added as a child, so a 4-character tag keeps
	 * everything from the fifth character on. Any failure returns null.
	 */
	public FilePath getSystemPathFromTag(int key, KPath tagPath)
	{
		if (advancedLog)
		{
			conditionalTrace("getSystemPathFromTag: " + tagPath);
		}
		String tag = tagPath.getRootName();
		String fullTag = tagPath.getFullName();
		FilePath realFile = null;
		try
		{
			realFile = new FilePath(fileTransferAPI.getVirtual(key, tag));
			realFile.addChild(fullTag.substring(tag.length()));
		}
		catch (Throwable e)
		{
			realFile = null;
			e.printStackTrace();
		}
		return realFile;
	}

	public void confirmView(File file)
	{
		fileTransferAPI.confirmView(file);
	}

    /**
     * Builds a new wrapper on every call, so no two callbacks share one FileTransferEvent.
     */
    private FileTransferEvent getCustomEvent(FileEvent event)
    {
        FileTransferEvent customEvent = new FileTransferEvent(event);
        customEvent.setEvent(event);
        return customEvent;
    }

	/**
	 * Traces only when the debug flag is set and the "FileTransfer" tag is enabled; otherwise the
	 * message is dropped.
	 */
	public static void conditionalTrace(String msg)
	{
		if (null != FileTransferDebug.DBG_FILETRANSFER)
		{
			 if (qnext.external.services.debug.DebugTrace.getTag(DBG_FILETRANSFER_TAG, false))
			 {
				 qnext.external.services.debug.DebugTrace.traceln(FileTransferDebug.DBG_FILETRANSFER, msg);
			 }
		}
	}

	/**
	 * Logs the names still recorded as registered, only when registration debugging is on.
	 */
	public void dumpRegisteredFiles()
	{
        if (null != FileTransferDebug.DBG_FILETRANSFER_REG)
        {
        	synchronized (registeredFiles)
			{
	    		if (registeredFiles.size() > 0)
	    		{
                    qnext.external.services.debug.DebugTrace.traceln(FileTransferDebug.DBG_FILETRANSFER_REG, "==================== " + getIDString() + " - dumpRegisteredFiles() ====================");
                    qnext.external.services.debug.DebugTrace.traceln(FileTransferDebug.DBG_FILETRANSFER_REG, "!!! There are " + registeredFiles.size() + " unregistered files left:");
                    Iterator iter = registeredFiles.iterator();
                    while (iter.hasNext())
                    {
                    	String file = (String)iter.next();
                    	qnext.external.services.debug.DebugTrace.traceln(FileTransferDebug.DBG_FILETRANSFER_REG, "   " + file);
                    }
                    qnext.external.services.debug.DebugTrace.traceln(FileTransferDebug.DBG_FILETRANSFER_REG, "========================== dumpRegisteredFiles() =======================");
	    		}
	    		else
	    		{
                    qnext.external.services.debug.DebugTrace.traceln(FileTransferDebug.DBG_FILETRANSFER_REG, "==================== " + getIDString() + " - dumpRegisteredFiles() - NO ===============");
	    		}
			}
        }
	}

	/**
	 * Unregisters each recorded name from the API while holding the list's lock; does nothing
	 * before a successful init.
	 */
	public void unregisterAll()
	{
		if (fileTransferAPI != null)
		{
        	synchronized (registeredFiles)
			{
	            Iterator iter = registeredFiles.iterator();
				while (iter.hasNext())
				{
					String file = (String)iter.next();
					fileTransferAPI.unregisterFile(file);
			        if (null != FileTransferDebug.DBG_FILETRANSFER_REG)
			        {
			        	qnext.external.services.debug.DebugTrace.traceln(FileTransferDebug.DBG_FILETRANSFER_REG, "****** " + getIDString() + " - Removing on close: " + file);
			        }
				}
			}
		}
	}

	
    /**
     * Unregisters from the API when there is one, then drops the name from the list; a name not in
     * the list leaves it unchanged.
     */
    private void unregisterFile(String file)
    {
        if (fileTransferAPI != null)
        {
            fileTransferAPI.unregisterFile(file);
        }
        conditionalTrace("unregister file: " + file);
        synchronized(registeredFiles)
        {
			if (null != FileTransferDebug.DBG_FILETRANSFER_REG)
			{
				qnext.external.services.debug.DebugTrace.traceln(FileTransferDebug.DBG_FILETRANSFER_REG, "****** " + getIDString() + " - Removing: " + file);
			}
        	registeredFiles.remove(file);
        }
    }

    private String getIDString()
    {
    	return ((isServerSide)?"Server":"Client");
    }

    /**
     * onFileUpdate and onFileFinished run on the Swing event thread; confirmFileReceive returns
     * whether to accept an incoming file.
     */
    public interface FileTransferListener
    {
        public void onFileUpdate(FileTransferEvent event, boolean init);
        public void onFileFinished(FileTransferEvent event);
        public boolean confirmFileReceive(FileTransferEvent event);
    }
}
