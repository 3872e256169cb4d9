/*
 * Browses the local file system in a file-transfer explorer and maps its state to toolbar and menu
 * enablement. Construction builds a local model and a table view over it, and initLogic starts at
 * the file-system root. Navigation from the up button, the drive or history combo box, and
 * double-clicks all leads to browse or performBrowse. These pick a root, drive or non-file-system
 * browse command using FileSystemView, while double-clicking a file starts an upload instead.
 * getUpdateState reads the selection and the permissions of the current and selected paths to
 * build an ExplorerState, further limited by the transfer-list state bits.
 */
package qnext.external.services.file.common.b.c;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.filechooser.FileSystemView;

import qnext.external.services.file.common.data.message.KMessageStatus;
import qnext.external.services.file.common.data.path.KFSListPath;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.path.KPath;

public class LocalBrowser extends AbstractExplorer
{


    boolean isShowMessageBoxForDelete = true;

    /**
     * Members.
     */
    private LocalExplorer fileSysModelLocal;
    /**
     * Swing's view of the file system, used by browse to tell the root, file-system folders and
     * other locations apart.
     */
    private FileSystemView fsv;


   //----------------------------------------------------------------
   // Constructor.
   //

    public LocalBrowser( qnext.external.services.file.client.gui.a.ClientSkinBase ownerArg, qnext.external.services.common.gui.table.cellselection.CellSelectionTable cellSelect)
    {

        super( ownerArg, cellSelect );
        init();
    }


    private void init()
    {
        // The model is created before the view because the table is built over it;
        // fileSysModelLocal holds the same object with its local type.
        fsv = FileSystemView.getFileSystemView();

        fileSystemModel = new LocalExplorer( this );
        fileSysModelLocal = (LocalExplorer)fileSystemModel;
        currentFolderView = new qnext.external.services.file.common.b.d.LocalFileTable( fileSystemModel, skinLayout, contentPane, this );
        // JTable setting: a keystroke that starts editing hands focus to the cell editor.
        contentPane.setSurrendersFocusOnKeystroke( true );
        currentFolderView.setUpdater( this );

        rootString = " ";

        initGui();
    }


   /**
    * Init components of this layout.
    */

    protected void initComponents( boolean isFSServer )
    {
        currentFolderBox = skinLayout.getLocalComboBox();
        upFolderButton = skinLayout.getLocalUpButton();

        // The explorer toolbar is created only when not running as the file-share server;
        // otherwise toolbar is left untouched.
        if( false == isFSServer )
        {
            toolbar = new qnext.external.services.file.common.b.b.ExplorerToolbar( skinLayout, qnext.external.services.file.client.gui.a.LiveIds.LIST_ID_TOOLBAR_LOCAL );
        }
    }


   /**
    * Adds behavior and sends CMD_BROWSE_FILE_SYSTEM_ROOT to the file system model.
    */

    public void initLogic()
    {
        addBehavior();
        fileSystemModel.sendCommand( qnext.external.services.file.client.logic.GuiCommands.CMD_BROWSE_FILE_SYSTEM_ROOT, null );
    }


   /**
    * Called when browsing into subfolders.
    */
    public void onBrowseIntoSubFolders( boolean isForceBrowse )
    {
        PersistentFile        item  = null;
        Object                obj   = getSelectedItemFromView();

        // A selection that is not a PersistentFile, null included, does nothing.
        if( obj instanceof PersistentFile )
        {
            item = (PersistentFile)obj;
            // Double-clicking a file starts a transfer (CMD_UPLOAD) instead of browsing into it.
            if( true == item.isFile() )
            {
                    // isForceBrowse is passed through to startTransOnDoubleClick, and the upload
                    // command gets a null argument.
                    startTransOnDoubleClick( qnext.external.services.file.client.logic.GuiCommands.CMD_UPLOAD, null, isForceBrowse );
                return;
            }

            String                selectedName  = item.getName();
            int           i     = 0;
            PersistentFile        file  = null;
            Vector                contents = fileSystemModel.getCurrFolderContents();

            // Linear search of the current folder contents by name. The first match is handled and
            // the loop ends; if no entry matches, nothing is browsed or refreshed.
            while( i < contents.size() )
            {
                file = (PersistentFile)contents.get( i );

                if( ! file.getName().equals( selectedName ) )
                {
                    i++;
                    continue;
                }
                File                realFile = file.getFile();

                // Non-file-system entries browse as non-file-system roots. A plain file-system file that is
                // not a directory is not browsed, but the view still refreshes.
                if( false == file.isFileSystem() ) { // Server Mode
                    performBrowse( qnext.external.services.file.client.logic.GuiCommands.CMD_BROWSE_INTO_NON_FILE_SYSTEM_ROOT, realFile );

                } else if( true == file.isDirectory() ) { // Expand folders in file system.
                    performBrowse( qnext.external.services.file.client.logic.GuiCommands.CMD_BROWSE_INTO_ROOT, realFile );
                }
                currentFolderView.refresh();
                break;
            }
        }
    }


    public boolean onUpFolderEvent()
    {
        if( ! super.onUpFolderEvent() )
            return false;

        // Uses the parent of the model's current path. The superclass call can veto the move, and
        // isFireEvent true makes browse run even if the parent equals the current path.
        qnext.external.services.lib.external.util.path.FilePath upPath = (qnext.external.services.lib.external.util.path.FilePath)((qnext.external.services.lib.external.util.path.FilePath)fileSystemModel.getPathCurrent()).getParent();
        browse( upPath, true );

        return true;
    }


   /**
    * Invoked when a drive or history is selected.
    */
    protected void onChoiceBox()
    {
        qnext.external.services.lib.external.util.path.FilePath                path    = null;

        try
        {
            // A combo entry that is not a FilePath fails the cast; the error is traced and the
            // view is left unchanged.
            path = (qnext.external.services.lib.external.util.path.FilePath)currentFolderBox.getSelectedItem();
        }
        catch( Exception e )
        {
            qnext.external.services.debug.DebugTrace.traceErr( e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR );
            return;
        }

        // Ends any cell edit before the browse replaces the folder contents, then clears the
        // selection after it.
        stopEditing();

        browse( path, true );
        currentFolderView.clearSelection();

        currentFolderView.refresh();
    }


    public void browse( KPath destPath, boolean isFireEvent )
    {
        // Only FilePath targets are handled; anything else, null included, is logged as a warning
        // and ignored.
        if( ( destPath == null ) || ( false == destPath instanceof qnext.external.services.lib.external.util.path.FilePath ) ) {
            qnext.external.services.debug.DebugTrace.traceErr( "Null path for browse in local: " + destPath, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false );
            return;
        }

        qnext.external.services.lib.external.util.path.FilePath                  current        = (qnext.external.services.lib.external.util.path.FilePath)getPathCurrent();
        qnext.external.services.lib.external.util.path.FilePath                  target        = (qnext.external.services.lib.external.util.path.FilePath)destPath;

        if( qnext.external.services.file.common.a.DebugFlags.CMD_CLN_BROWSE ) {
            qnext.external.services.debug.DebugTrace.traceln( qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD, "Local Browse: " + target + " current: " + current );
        }

        // Browsing to the current folder, ignoring separator differences, is skipped unless the
        // caller forces an event.
        if( ( true == current.equalIgnoreSeparator( target ) ) && ( false == isFireEvent ) ) {
            return;
        }

        // Walk up to the nearest existing path, deleting missing entries.
        qnext.external.services.lib.external.util.path.FilePath realPath = target;

        // Walks up from a missing target to its nearest existing ancestor, removing each missing
        // path through deleteItem. Example: if C:\a\b is gone but C:\a exists, C:\a\b is deleted
        // and realPath becomes C:\a. The walk also stops at an empty parent.
        while( false == realPath.isExist() )
        {
            if( qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL ) {
                qnext.external.services.debug.DebugTrace.traceErr( "Local path not exist: " +  realPath, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false );
            }

            deleteItem ( realPath );
            realPath = (qnext.external.services.lib.external.util.path.FilePath)realPath.getParent();

            if( true == realPath.isEmpty() ) {
                break;
            }
        }

        // Reference comparison: true whenever the walk moved up at least once.
        boolean                isPathReplaced  = ( target != realPath );

        // Reports the missing target with the original path as its argument, and browsing then
        // continues at the ancestor.
        if( ( isPathReplaced ) && ( false == target.isExist() ) ) {
            guiCommands.executeCmd( qnext.external.services.file.client.logic.GuiCommands.CMD_LOCAL_FILE_DOES_NOT_EXIST, target );
        }

        // Entire path maybe invalid, or No read permission.
        if( false == realPath.canRead() ) {

            if( qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL ) {
                qnext.external.services.debug.DebugTrace.traceErr( "Cannot read from: " +  realPath, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false );
            }

            // An unreadable removable drive is reported as missing media, and any other unreadable
            // path becomes a BROWSE status message. In both cases nothing is browsed.
            if( realPath.isRemovableDisk() ) {

                onNoRemovableMediaEvent();
            }
            else {
                // Update error code.
                KMessageStatus        stat    = new KMessageStatus( qnext.external.services.file.common.data.message.FileOperation.BROWSE, realPath );

                guiCommands.executeCmd( qnext.external.services.file.client.logic.GuiCommands.CMD_STATUS, stat );
            }

            return;
        }

        // Check the system root if back to root.
        File                file  = realPath.getFile();

        // The filesystem root is browsed with no file.
        if( true == fsv.isRoot( file ) ) {
            // The root is browsed with a null argument. Folders on the file system use the
            // browse-into-root command with the file, and other locations use the non-file-system
            // variant.
            performBrowse( qnext.external.services.file.client.logic.GuiCommands.CMD_BROWSE_FILE_SYSTEM_ROOT, null );
        }
        else if( fsv.isFileSystem( file ) ) {  // If a file system drive, e.g. D:\
            performBrowse( qnext.external.services.file.client.logic.GuiCommands.CMD_BROWSE_INTO_ROOT, file );
        }
        else {
            performBrowse( qnext.external.services.file.client.logic.GuiCommands.CMD_BROWSE_INTO_NON_FILE_SYSTEM_ROOT, file );
        }

        if( guiCommands != null ) {
            // Explorer buttons are refreshed once the browse command has been sent.
            guiCommands.executeCmd( qnext.external.services.file.client.logic.GuiCommands.CMD_UPDATE_EXPLORER_BUTTONS, null );
        }

    }


    /**
     * Does nothing here.
     */
    protected void setPath( PersistentFile path )
    {
    }


   /**
    * Starts a transfer of the selection.
    */
    public void onTransfer()
    {
        // The upload command gets a null argument rather than the selection.
        guiCommands.executeCmd( qnext.external.services.file.client.logic.GuiCommands.CMD_UPLOAD, null );
    }

    public void onView()
    {
        guiCommands.executeCmd( qnext.external.services.file.client.logic.GuiCommands.CMD_VIEW, null );
    }

    protected void createMenuContext()
    {
        // The context menu is the upload menu, built with this browser passed in.
        menuContext = new qnext.external.services.file.common.b.b.UploadMenu( capi, this );
    }


    // Overrides superclass
    public boolean rename( String pathOld, String newName )
    {
        // The view is refreshed whether or not the rename worked, and the new name is selected
        // only on success.
        boolean                isRenamed = super.rename( pathOld, newName );

        refresh();

        if( isRenamed ) {   // Do selection.
            select( newName );
        }

        return isRenamed;
    }


    // Overrides superclass. Delete local item
    public KFSListPath onDeleteItem()
    {
        KFSListPath                fail  = super.onDeleteItem();

        // A null result is returned with no action. A non-empty list is removed from the combo box
        // before the refresh, and an empty one only logs a warning.
        if( null != fail )
        {
            if( fail.size() > 0 )
            {
                deleteItemsInComboBox( fail );
                refresh();
            } else {
                qnext.external.services.debug.DebugTrace.traceErr( "Empty list for delete", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true );
            }
        }
        return fail;

    }


    protected qnext.external.services.file.common.b.b.ExplorerState getUpdateState( qnext.external.services.file.client.logic.GuiCommands transferCmd, int listState, boolean isAllowUpload )
    {
        boolean isSingleDir = false;
        int countItemSelected = 0;
        int countItems = 0;
        boolean isEnableCopy = false;
        boolean isCanDelete    = false;
        boolean isEnableBrowse = false;
        boolean isEnableStart = false;
        boolean isEnableStartSingle= false;
        // isWaitForResponse is always false in this class, so the counting branch below always
        // runs here; if it were true, every flag would keep its false or zero default.
        boolean isWaitForRsp = isWaitForResponse();

        if( false == isWaitForRsp )
        {
            countItems = getCountItem();
            PersistentFile oneItem = null;
            // Selection is counted only when the folder has items, so an empty folder leaves
            // countItemSelected at 0.
            if ( countItems > 0)
            {
                countItemSelected = getCountItemSelected();           
                if ( countItemSelected  == 1)            
                {
                    
                    oneItem = getSelectedItem();
                    // isSingleDir is set when the single selected item is not a directory.
                    if( ( null != oneItem ) && ( false == oneItem.isDirectory() ))
                    {
                        isSingleDir = true;
                    }
                }
            }
        
            qnext.external.services.lib.external.util.path.FilePath                path    = (qnext.external.services.lib.external.util.path.FilePath)getFileSystemModel().getPathCurrent();

            // Browse and delete start from the permissions of the current folder path.
            isEnableBrowse = ((path.canPerform( 8 )) && (true == path.isDirectory()) );


            isCanDelete = path.canPerform( 4 );


            // check local files selected
            if (countItemSelected > 1)
            {
                // With several items selected, start and copy are enabled only if every selected
                // path grants them. Example: with three selected and two passing canPerform(2),
                // copy stays off.
                KFSListPath listSelected = getListPathSelected();
                Enumeration enumer = listSelected.getAll();
                qnext.external.services.lib.external.util.path.FilePath                aPath  = null;
                int cntCopyPermission = 0;
                int cntStartPermission = 0; // count how many objects can be perform start
                while (enumer.hasMoreElements())
                {
                    aPath = (qnext.external.services.lib.external.util.path.FilePath)enumer.nextElement();
                    if (true == aPath.canPerform( 16 ))
                    {
                        cntStartPermission++;
                    }
                    if (true ==  aPath.canPerform( 2 ))
                    {
                        cntCopyPermission++;
                    }
                }
                // if all selected items ar permitted do the action
                isEnableStart = (cntStartPermission == listSelected.size());
                isEnableCopy = (cntCopyPermission == listSelected.size());
            }
            else if ( countItemSelected == 1)
            {
                if ( null != oneItem )
                {
                                    
                    qnext.external.services.lib.external.util.path.FilePath selectedPath = oneItem.getPathSystem();
                    isEnableCopy = selectedPath.canPerform( 2 );
                    isEnableStart = selectedPath.canPerform( 16 );
                    isEnableStartSingle = isEnableStart;
                    // When the selected item is a directory (isSingleDir false), the delete flag
                    // comes from the selected path instead of the current folder.
                    if (false == isSingleDir)
                    {
                        isCanDelete =selectedPath.canPerform( 4 );
                    }
                 }
                 else
                 {
                     qnext.external.services.debug.DebugTrace.traceErr( "Null selected item in local!", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false );
                 }
             
            }
            // Copy also needs the caller's upload permission, whichever branch ran.
            isEnableCopy = isEnableCopy && isAllowUpload;
        }

        
        // Each test needs every bit of its mask to be present in listState.
        boolean isRunWaiting = ((listState & qnext.external.services.file.client.logic.TransferStateFlags.STATE_TRANSFER) == qnext.external.services.file.client.logic.TransferStateFlags.STATE_TRANSFER);
        boolean isRunning = ((listState & qnext.external.services.file.client.logic.TransferStateFlags.STATE_DOWNLOAD) == qnext.external.services.file.client.logic.TransferStateFlags.STATE_DOWNLOAD);
        boolean isPaused =  ((listState & qnext.external.services.file.client.logic.TransferStateFlags.STATE_PAUSE_ALL) == qnext.external.services.file.client.logic.TransferStateFlags.STATE_PAUSE_ALL);

        // When the transfer and download bits are both set and the list is not paused, browsing
        // and single-item start are turned off, even if the permissions allowed them.
        if( ( isRunWaiting ) &&  ( isRunning ) && ( ! isPaused ) )
        {
            isEnableBrowse = false;
            isEnableStartSingle  = false;
        }
        
        
        qnext.external.services.file.common.b.b.ExplorerState state = new qnext.external.services.file.common.b.b.ExplorerState();
        state.setState(countItems, countItemSelected , isWaitForRsp, isSingleDir, isEnableCopy, isCanDelete, isEnableBrowse, isEnableStart,isEnableStartSingle);
        return state;
    }

    protected boolean isWaitForResponse()
    {
        // Always false, so this browser never reports waiting for a response.
        return false;
    }

}
