package qnext.external.services.file.common.b.c;

import java.util.Vector;

import qnext.external.services.file.common.data.message.KMessageStatus;
import qnext.external.services.file.common.data.path.VirtualPath;
import qnext.external.services.file.common.data.resource.KFSListResource;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.path.KPath;

/**
 *
 * The explorer for local and remote accordingly.
 */
public abstract class ExplorerBase
	implements qnext.external.services.lib.external.util.e.Destroyable, qnext.external.services.lib.external.util.a.b.MessageHandler {

	/** The sender to the server.*/
	protected qnext.external.services.file.common.d.CommandExecutor sender;

	/** The explorer where this base is included. */
	protected AbstractExplorer explorer;

    /** A vector containing all the files in the current dir.*/
    protected Vector folderContents;

    protected String currFolderName = "";

    /**
     * Base class for the local and remote explorers, which share the folder contents, the current
     * path and a single browse timeout.
     */
    private KPath pathCurrent;

	/** Sets up time out callback for browsing operations. */
	protected qnext.external.services.lib.external.util.a.a.Timeout timeOutCallback =
		new qnext.external.services.lib.external.util.a.a.Timeout("TimeOut Thread for explorer", TIME_OUT_BROWSE_MILLSEC, this);

	/** The timeout waiting for response is given as parameter. */
	protected final static int TIME_OUT_BROWSE_MILLSEC =
		qnext.external.services.debug.DebugTrace.getTag("FSSTimeoutResponse", 30000);

    /** The data status expected to arrive from the current active operation.*/
    private KMessageStatus status;

    /**
     * Creates a new explorer.
     */
    protected ExplorerBase() {
        folderContents = new Vector();
    }

    /**
     * Process any input for this explorer such as <code>isDirectoryChoice</code>
     * or <code>File</code> objects representing files or drives.
     */
    protected abstract void sendCommand(int commandID, Object incomingData);

    /**
     * @return the current contents of the folder.
     */
    public Vector getCurrFolderContents() {
        return folderContents;
    }

    /**
     * Gets the name of the current <code>Folder</code> or <code>Drive</code>.
     * @return <i>String</i> Name of the current <code>Folder</code> or <code>Drive</code>.
     */
    public String getCurrFolderName() {
        return currFolderName;
    }

    public KPath getPathCurrent() {
        return pathCurrent;
    }

    protected final void setPathCurrent(KPath pathCurrent) {

        if (qnext.external.services.file.common.a.DebugFlags.CMD_CLN_BROWSE) {
            qnext.external.services.debug.DebugTrace.traceln(
                qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD,
                " Change Path Current to " + pathCurrent);
        }

        this.pathCurrent = pathCurrent;
    }

    /**
     * This method takes any valid input for each specific case for
     * local(File) or remote explorer(vector list of stings).
     * It processes the input data and updates the appropriate
     * data structures and GUI elements.
     *
     * @param incomingData Type of incoming data.
     * @param commandID The command the data comes with.
     */
	public abstract void setIncomingData(Object incomingData,int commandID);

    /**
     * Forces a reload of the current folder contents.
     */
    public void setRefreshContents() {
    }

    /**
     * Receives request to browse an item.
     * Let the sub classes handle this if they want to.
     * @param browseTo The item to browse.
     * @param searchOrSort Is this a search or a sort that we are doing this request for.
     */
	public void browse(KPath browseTo, boolean searchOrSort) {
	}

	/**
	 * Clears any resources belonging to the local explorer or remote explorer.
	 */
	public void destroy() {
		// After destroy, folderContents and the timeout callback must not be used again.
		qnext.external.services.lib.external.util.e.ObjectUtils.destroy(timeOutCallback);
		qnext.external.services.lib.external.util.e.ObjectUtils.destroy(folderContents);
	}

	/**
	 * From : TimeOutCallback
	 *
	 * The response from the server was not received in the time specified.
	 * Turning on remote explorer in every case.
	 *
	 * @param parameter The callback parameter.
	 */
	public void dispatch(Object parameter) {

		if (qnext.external.services.file.common.a.DebugFlags.TRACE_BROWSE_TIME_OUT) {
			qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_GUI, " Timeout for browse is expired. Enabling remote fileexplorer.");
		}

		qnext.external.services.file.client.logic.GuiCommands commands = explorer.getGuiCommands();

		if (commands != null) {
            commands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_STATUS, status);
        }

        explorer.update();
    }

	/**
	 * Stops the time out, once the data that it was waiting for arrives.
	 *
	 */
	public void cancelTimeOut() {

        // The explorer is updated after stopping so that the GUI leaves its waiting state.
        timeOutCallback.stop();

        explorer.update();
	}


	/**
	 * Resets the time out. Sometimes, before finishing an operation we need to resets the time count
	 * again.
	 *
	 */
	public void resetTimeOut() {
		timeOutCallback.reset();
	}

	/**
	 * Prepares the timeouts for usage.
	 *
	 * @param actualStatus The status for the reply expected of the operation on which the timeout is prepared.
	 * @return true iff time out has been really started
	 */
	public boolean startTimeOut(KMessageStatus actualStatus) {

		// Only one pending operation is tracked. A second start is refused and the first status is
		// kept.
		if (false == timeOutCallback.isStarted()) {

	 		status = actualStatus;

            timeOutCallback.start();
            explorer.update();

			return true;
		}

		qnext.external.services.debug.DebugTrace.traceErr("Timeout is already started!", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);

		return false;
	}

    /**
     * Finds an item of the current folder by its name.
     *
     * @param name the file name to search for, which should also include the extension of it.
     * @param caseSensitive whether or not characters would be case sensitive or
     *		insensitive.
     *
     * @return the first instance found of the <code>PersistentFile</code>.
     */
	public PersistentFile findByName(String name, boolean caseSensitive) {

		PersistentFile currFile;
		// Linear scan that returns the first match, so with duplicate names only the earliest one
		// is found.
		for (int i = 0; i < folderContents.size(); ++i) {

			currFile = (PersistentFile) folderContents.elementAt(i);
			int separatorIndex = 0;

			if (KPath.isNameEqual(currFile.getName(), name, caseSensitive)) {
				return currFile;
			}
		}

		return null;
	}

	/**
	 * Receive addition of file into path.
	 *
	 * @param entry the entry which has been successfully added
	 * @param parentPath the path to which it was added.
	 *
	 * @return true if the file was newly added.
	 */
	public boolean addNew(qnext.external.services.file.common.data.resource.KFSPhysicalResource entry,
        KPath parentPath) {

		boolean result = false;

		//if browsing currently into this path
		if (pathCurrent.equals((parentPath.getParent()))) {

			PersistentFile file = findByName(entry.getName(), false);
			// An existing entry with the same name, ignoring case, is replaced and moved to the
			// end, and the method returns false.
			if (null != file) {

				result = false;

				folderContents.remove(file);
				folderContents.add(
				    convert2Persistent(
				        new VirtualPath(parentPath.getParent()), entry));

			} else {

				result = true;

				folderContents.addElement(
				    convert2Persistent(
				        new VirtualPath(parentPath.getParent()), entry));
			}

		}

		explorer.refreshGui();

		return result;
	}

    public void convert2Persistent(
        VirtualPath virtualPath,
        Vector list,
        Vector resultHolder) {

        // The result vector is cleared first, so passing folderContents replaces the whole
        // listing.
        resultHolder.removeAllElements();

        for (int i = 0; i < list.size(); i++) {

            resultHolder.add(
                convert2Persistent(
                    virtualPath,
                    (qnext.external.services.file.common.data.resource.KFSFileResource) list.elementAt(i)));
        }
    }

    /**
     * @param virtualPath The virtual path of the entry's folder.
     * @param fileEntry The entry to convert.
     * @return the persistent file for the entry.
     */
    public PersistentFile convert2Persistent(
        VirtualPath virtualPath,
        qnext.external.services.file.common.data.resource.KFSFileResource fileEntry) {

        return new PersistentFile(virtualPath, fileEntry);
    }

    /**
     * Updates the current folder contents for the current view, i.e.:
     * list or detail.
     *
     * @param store The new folder repository.
     */
    public void updateContents(KFSListResource store) {

        convert2Persistent(
            store.getPathVirtual(),
            store.getList(),
            folderContents);
    }

}
