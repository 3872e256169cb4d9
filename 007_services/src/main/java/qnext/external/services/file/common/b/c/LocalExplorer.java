package qnext.external.services.file.common.b.c;

import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;


/**
 *
 * The local explorer container.
 */
public class LocalExplorer extends ExplorerBase {

    /**
     * Explorer for the local file system, built on the platform FileSystemView.
     */
    private FileSystemView fileSystemView;

    /** List of roots, i.e.: Drives, Direct access, libraries, html link. */
    private File[] fileSystemRoots;

    private File currentFileSystemRoot;

    private File currentFolder;

    private int largeIconHeght;

    public LocalExplorer(AbstractExplorer explorer) {
        super();
        this.explorer = explorer;

        fileSystemView = FileSystemView.getFileSystemView();

        fileSystemRoots = fileSystemView.getRoots();

        // Assumes getRoots returns at least one entry; an empty array would throw here.
        currentFileSystemRoot = fileSystemRoots[0];

        if (qnext.external.services.file.common.a.DebugFlags.TRACE_GUI) {
            qnext.external.services.debug.DebugTrace.traceln(
                qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_GUI,
                "currentFileSystemRoot is:"
                    + currentFileSystemRoot
                    + " instance: "
                    + currentFileSystemRoot.getClass());
        }

        // Fallback height that is kept when reading the root icon throws.
        largeIconHeght = 70;

        try {
            largeIconHeght = FileSystemView.getFileSystemView().getSystemIcon(currentFileSystemRoot, 32, 32).getIconHeight();
        } catch (Throwable t) {
            qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        }
    }

    protected void sendCommand(int commandID, Object incomingData) {
        setIncomingData(incomingData, commandID);
    }

    /**
     * Lists the content of the <code>File</code> given.
     * The file may be a <code>Drive</code> or a <code>Folder</code>.
     *
     * @param incomingData one of the drives or a folder.
     * @param commandID the command; CMD_BROWSE_INTO_NON_FILE_SYSTEM_ROOT tells the explorer that the root is listed.
     */
    public void setIncomingData(Object incomingData, int commandID) {

        // With no data, CMD_BROWSE_FILE_SYSTEM_ROOT lists the current file system root.
        if ((incomingData == null) && (commandID == qnext.external.services.file.client.logic.GuiCommands.CMD_BROWSE_FILE_SYSTEM_ROOT))
            incomingData = currentFileSystemRoot;

        if ((incomingData == null) || (false
            == incomingData instanceof File)) {

            qnext.external.services.debug.DebugTrace.traceErr(
                "Invalid incomming data: " + incomingData,
                qnext.external.services.debug.DebugTrace.TraceLevel.ERROR,
                true);
            return;
        }

        final File newFile = (File) incomingData;
        // A null result means the folder could not be listed. The current folder and contents are
        // then left unchanged, and only a removable disk with no media is reported.
        Vector contents = qnext.external.services.file.common.e.FileOperations.getChildren(newFile, 1);
        if (null != contents) {
            setCurrentFolder(newFile);
            folderContents.removeAllElements();
            folderContents.addAll(contents);
            explorer.setRoot(commandID == qnext.external.services.file.client.logic.GuiCommands.CMD_BROWSE_INTO_NON_FILE_SYSTEM_ROOT);
            explorer.refreshGui();
        } else {
			if (qnext.external.services.lib.external.util.path.FilePath.isRemovableDisk(newFile)) {
        		explorer.onNoRemovableMediaEvent();
        	}
        }

        qnext.external.services.file.client.logic.GuiCommands commands = explorer.getGuiCommands();

        // CMD_SELECTED_EVENT_DISABLE is sent even when listing failed.
        if (commands != null)
            commands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_SELECTED_EVENT_DISABLE, null);

    }

    /**
     * Refresh current folder contents.
     */
    public void setRefreshContents() {

        if (currentFolder != null) {
            // Virtual folders that are not part of the file system are refreshed as roots.
            if (!fileSystemView.isFileSystem(currentFolder)) {
                setIncomingData(currentFolder,
                    qnext.external.services.file.client.logic.GuiCommands.CMD_BROWSE_INTO_NON_FILE_SYSTEM_ROOT);
            } else {
                setIncomingData(currentFolder,
                    qnext.external.services.file.client.logic.GuiCommands.CMD_BROWSE_INTO_ROOT);
            }
        }
    }

    /**
     * Reloads the contents of the current folder.
     */
    public void updateContents() {

        if (currentFolder != null) {
            // Unlike setIncomingData, this reloads in place without changing the path or
            // refreshing the GUI.
            Vector contents = qnext.external.services.file.common.e.FileOperations.getChildren(currentFolder, 1);
            if (null != contents) {
                folderContents.removeAllElements();
                folderContents.addAll(contents);
            } else {
            	 if (qnext.external.services.lib.external.util.path.FilePath.isRemovableDisk(currentFolder)) {
					explorer.onNoRemovableMediaEvent();
            	 }
            }
        }
    }

    /**
     *
     * @return int
     */
    public int getLargeIconHeght() {
        return largeIconHeght;
    }

    /**
     * Clean up the area.
     *
     */
    public void destroy() {
        super.destroy();
    }

    private void setCurrentFolder(File folder) {

        qnext.external.services.lib.external.util.path.FilePath path = new qnext.external.services.lib.external.util.path.FilePath(folder);

        // The path is set before the name and folder, so getPathCurrent already reflects the new
        // folder.
        super.setPathCurrent(path);

        currFolderName = path.getItemName();
        currentFolder = folder;
    }
}
