/*
 * Builds and runs the view, as a dialog or as a wizard page, where the user picks folders in a
 * file-system tree and lists them as shared virtual folders in a table. The constructor only reads
 * parameters from a property store; initialize() then builds the skin layout, the tree, the table,
 * its model and every listener, and must run before any other method. Tree selection, table
 * selection, focus changes, header clicks and removals all lead to update(), which recomputes the
 * share, remove and rename button states and the empty-list label. Rows stay in the table model
 * until performSave() hands them to the configuration container, on OK, on close, or when the view
 * is hidden other than through hide().
 */
package qnext.external.services.file.configurator.b;

import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceTable;
import com.qnext.skin.SkinDialog;
import com.qnext.skin.Wizard;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import qnext.external.services.common.gui.filesystemtreepanel.SelectionListener;
import qnext.external.services.common.gui.skin.AbstractSkinMenu;
import qnext.external.services.common.gui.skin.SkinDialogViewer;
import qnext.external.services.file.common.b.ResizeUtil;
import qnext.external.services.file.common.data.config.KFSFolderVirtual;
import qnext.external.services.file.configurator.KFSConfigStorage;
import qnext.services.api.SkinAPI;

public class SharedFoldersConfigurator
extends SkinDialogViewer
implements ConfigActionReceiver, qnext.external.services.common.gui.b.FileReceiver, SelectionListener {

    // menu ID for context menus
    private static final String MENU_PREFIX = "FileShare.MenuItem.Config.";
    /**
     * Each index selects both a menu ID and the listener at the same position in TableContextMenu,
     * so this order must match POS_REMOVE and POS_RENAME.
     */
    private static final String[] LIST_MENU_TABLE_ID = {
        MENU_PREFIX + "FolderUnshare",
        MENU_PREFIX + "Rename",
    };
    /**
     * Its only entry pairs by index with POS_SHARE in NavigatorContextMenu.
     */
    private static final String[] LIST_MENU_NAVIGATOR_ID = {
        MENU_PREFIX + "FolderShare",
    };
    /**
     * show() and hide() set this just before changing visibility so the component listener can
     * tell their calls from any other hide; the listener clears it after every shown or hidden
     * event.
     */
    boolean customShowHide = false;
    private SkinAPI skinAPI;
    qnext.external.services.file.configurator.b.b.ShareConfigFrame skinLayout;
    private JFrame frame;
    InstanceTable virtualFoldersTable;
    private qnext.external.services.common.gui.filesystemtreepanel.FileTreePanel fileSystemNavigator;
    private qnext.external.services.file.configurator.a.VirtualFolderTableModel virtualFoldersModel; // table model class
    private KFSConfigStorage configData; // input data: configuration
    private qnext.external.services.common.gui.table.SortHeaderRenderer renderer; // table header renderer
    private static final int added = 1;
    /**
     * Chooses the wizard layout; in wizard mode no frame is required and the second table column
     * is taken out of the view.
     */
    private boolean isWizardMode;
    private Wizard wizardOwner;
    private qnext.external.services.file.configurator.b.a.ConfiguratorWizardPane wizardPane;
    private AbstractSkinMenu menuContextTable;
    private AbstractSkinMenu menuContextNavigator;
    /**
     * Reused flag holder; both it and the updater stay null until the end of initGui, and update()
     * skips the button push while either is null.
     */
    private ConfigState stateConfig; // current state info
    private ConfigButtonsUpdater stateConfigLogic; // Gui access logic

    /**
     * Throws NullPointerException when the skin API or the configuration is missing, or when the
     * frame is missing outside wizard mode; the wizard owner and pane are read only in wizard
     * mode.
     */
    public SharedFoldersConfigurator(qnext.external.services.file.common.d.PropertyStore _param) {

        isWizardMode = (Boolean)  _param.getProperty(qnext.external.services.file.common.ClientConfig.CFG_WIZARD_MODE);
        skinAPI      = (SkinAPI) _param.getProperty(qnext.external.services.file.common.ClientConfig.SKIN_API);
        frame        = (JFrame) _param.getProperty(qnext.external.services.file.common.ClientConfig.CFG_FRAME);
        configData   = (KFSConfigStorage) _param.getProperty(qnext.external.services.file.common.ClientConfig.CFG_CONFIG);

        if ((null==skinAPI) || (null==configData)
                             || ((false==isWizardMode)
                                 && (null==frame))) {
            throw new NullPointerException("Some GUI parameters is not init!");
        }
        isWizardMode                   = (Boolean) _param.getProperty(qnext.external.services.file.common.ClientConfig.CFG_WIZARD_MODE);
        if (isWizardMode) {
            wizardOwner = (Wizard) _param.getProperty(qnext.external.services.file.common.ClientConfig.CFG_WIZARD_OWNER);
            wizardPane = (qnext.external.services.file.configurator.b.a.ConfiguratorWizardPane) _param.getProperty(qnext.external.services.file.common.ClientConfig.CFG_WIZARD_PANE);
        }
    }

    /**
     * Must be called once after construction; until then the layout, tree, table and model fields
     * are all null.
     */
    public void initialize() {
        initGui();
    }

    private void initGui() {
        // create the gui: 3 = wizard layout, 1 = dialog layout
        if (isWizardMode) {
            skinLayout = new qnext.external.services.file.configurator.b.b.ShareConfigFrame( 3 );
        } else {
            skinLayout = new qnext.external.services.file.configurator.b.b.ShareConfigFrame( 1 );
        }
        skinLayout.getSkinGuiParams().setSkinAPI( skinAPI );
        skinLayout.getSkinGuiParams().setFrame( frame );
        // The inherited skinGuiParams now points at the layout's own parameters, so the base
        // viewer uses the same skin API and frame that were just set.
        skinGuiParams = skinLayout.getSkinGuiParams();

        // Create the gui
        qnext.external.services.file.configurator.b.b.FrameActionHandler appCallback = new qnext.external.services.file.configurator.b.b.FrameActionHandler( skinLayout.getFrameID() );
        // Skin actions for this layout's frame ID are routed through the handler back to this
        // object as its GuiListener.
        appCallback.setGuiListener( this );
        skinLayout.getSkinGuiParams().setApplicationCallback( appCallback );

        // The frame must exist before the panels are set up below, because
        // initFileSystemNavigatorPanel resizes the skin frame's content pane.
        if (isWizardMode) {
            skinLayout.createWizard(wizardOwner, wizardPane);
        } else {
            skinLayout.createSkinDialog();
        }

        // init all different components
        initFileSystemNavigatorPanel();
        initVirtualFoldersTable();

        // general state diagram
        String[] arrID = {
            skinLayout.getButtonShareID(),
            skinLayout.getButtonRemoveShareID(),
            skinLayout.getButtonRenameShareID(),
        };
        // save the data when the dialog gets hidden other than through hide()
        ((SkinDialog)skinLayout.getSkinFrame()).addComponentListener( new ComponentAdapter() {
            // A hide that did not come through hide() still saves the table through
            // performClose(); the flag is reset either way so the next hide is judged afresh.
            public void componentHidden(ComponentEvent e) {
                if (! customShowHide) {
                    performClose();
                }
                customShowHide = false;
            }

            public void componentShown(ComponentEvent e) {
                customShowHide = false;
            }
        });

        // init table logic and state
        stateConfigLogic = new ConfigButtonsUpdater( skinLayout, arrID);
        stateConfig = new ConfigState();

        // init control state
        update();

    }

    private void initVirtualFoldersTable() {
        // create virtual folder table department
        qnext.external.services.file.common.data.config.KFSVirtualFolderManager container = configData.getContainer();

        // Only one row can be selected, so update() sees a selected count of zero or one.
        virtualFoldersTable = skinLayout.getVirtualFoldersTable();
        virtualFoldersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // one at a time

        // install drop target
        qnext.external.services.common.gui.b.FileTransferHandler handler = new qnext.external.services.common.gui.b.FileTransferHandler( this );
        skinLayout.getVirtualFolderPanel().setTransferHandler( handler );
        virtualFoldersTable.setTransferHandler( handler );

        virtualFoldersTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                        public void valueChanged(ListSelectionEvent e) {
                                // Reacts only once the selection settles, so a drag across rows
                                // triggers one update instead of one per step.
                                if( ! e.getValueIsAdjusting() ) {
                                    update();
                                }
                        }
                }
        );
        virtualFoldersTable.addFocusListener(
                new FocusAdapter() {
                        public void focusGained(FocusEvent e) {
                            update();
                        }

                        // Refreshes the buttons when focus leaves during an edit; update() keeps
                        // remove and rename off while isEditing() is true.
                        public void focusLost(FocusEvent e) {
                            if (virtualFoldersTable.isEditing()) {
                                update();
                            }
                        }
                }
        );

        // mouse listener
        virtualFoldersTable.addMouseListener( new MouseAdapter() {
                        public void mouseClicked(MouseEvent e)
                        {
                            virtualFoldersTable.requestFocusInWindow();    // ensure that gains focus
                            // On right-click the selection first moves to the row and column under
                            // the pointer, so the menu's remove and rename act on that row.
                            if ((e.getModifiers() & e.BUTTON3_MASK) != 0)
                            {
                                int rowIndex = virtualFoldersTable.rowAtPoint( e.getPoint() );
                                int colIndex = virtualFoldersTable.columnAtPoint( e.getPoint() );

                                virtualFoldersTable.changeSelection( rowIndex, colIndex, false, false );
                                showMenuContextTable(e);
                            }
                        }
                    } );
        // Click on empty area also opens the table context menu
        JComponent parent = (JComponent) virtualFoldersTable.getParent();
        // The parent is the area around the rows; a click there clears the selection, so a
        // right-click opens the table menu with its items disabled.
        if( null != parent ) {
            // test gain focus and popup context menu
            virtualFoldersTable.setRequestFocusEnabled(true);
            parent.addMouseListener( new MouseAdapter() {
                        public void mousePressed(MouseEvent e) {
                            virtualFoldersTable.requestFocusInWindow();    // ensure that gains focus
                        }

                        public void mouseClicked(MouseEvent e)
                        {
                            virtualFoldersTable.clearSelection();

                            if ((e.getModifiers() & e.BUTTON3_MASK) != 0)
                            {
                                showMenuContextTable(e);
                            }
                            // Focus goes to the parent after the click, so the table loses focus
                            // and its focus listener runs.
                            parent.requestFocusInWindow();
                        }
                    } );
        }

        // install model
        virtualFoldersModel = new qnext.external.services.file.configurator.a.VirtualFolderTableModel( skinLayout, container);

        initSortRenderer( virtualFoldersTable );

        // The model replaces the table's columns, so the editors and column sizing below must come
        // after this call.
        virtualFoldersTable.setModel( virtualFoldersModel );

        // initCellEditorRenderer asks the table for the classes of columns 0 and 2, which come
        // from the model set just before.
        initCellEditorRenderer();

        // register keys, or they don't be recognized when table has focus
        virtualFoldersTable.addKeyListener(
                new KeyAdapter() {
                        public void keyPressed(KeyEvent e) {
                            skinLayout.getAcceleratorManager().processKeyEvent(e);
                        }
                }
        );

        // set enable/disable autoStartsEdit
        virtualFoldersTable.putClientProperty( "JTable.autoStartsEdit", Boolean.FALSE );

        // use terminateEditOnFocusLost
        virtualFoldersTable.putClientProperty( "terminateEditOnFocusLost", Boolean.TRUE );

        // adjust column size of table
        TableColumnModel colModel = virtualFoldersTable.getColumnModel();
        // Index 1 is a view index; in wizard mode the column is removed only from the column
        // model, so the table model keeps its data and its model indices stay the same.
        TableColumn col = colModel.getColumn(1);
        if (isWizardMode) {
            // don't show the second column in wizard mode
            colModel.removeColumn(col);
        } else {
            col.setPreferredWidth(200);
        }
    }

    /**
     * Builds the menu on first use and reuses it. Flags are 3 when any row is selected and 0
     * otherwise, e.g. after a click on the empty area has cleared the selection the menu opens
     * with 0.
     */
    final void showMenuContextTable(MouseEvent e) {
        if( null == menuContextTable) {
            menuContextTable = new TableContextMenu( skinAPI, this);
        }
        if( null != menuContextTable) {
            int selectedCount = virtualFoldersTable.getSelectedRowCount();
            // enable remove and rename items when something is selected
            int flags = (0 < selectedCount) ? 3 : 0;

            menuContextTable.updateEnable( flags );
            menuContextTable.show(virtualFoldersTable, e.getX(), e.getY());
        }
    }

    private void initFileSystemNavigatorPanel() {
        // create component
        InstancePanel fileSystemNavigatorPanel = skinLayout.getFileSystemNavigatorPanel();

        // create a filesystem navigator panel
        qnext.external.services.common.gui.filesystemtreepanel.FileFilter fileFilter = new PassThroughFileFilter();
        // The pass-through filter hides no entries, and registering this object routes tree
        // selection changes to selectionChange.
        fileSystemNavigator =  new qnext.external.services.common.gui.filesystemtreepanel.FileTreePanel( skinAPI, fileSystemNavigatorPanel, fileFilter);
        fileSystemNavigator.addNavigationSelectionListener(this);

        // mouse listener
        fileSystemNavigator.addMouseListener(
                new MouseAdapter() {
                        public void mouseClicked(MouseEvent e)
                        {
                            // Only right-clicks open the menu; left-clicks are left to the tree's
                            // own selection handling.
                            if ((e.getModifiers() & e.BUTTON3_MASK) != 0)
                            {
                                showMenuContextNavigator(e);
                            }
                        }
                    }
        );

        // layout
        ResizeUtil.safeResize( skinLayout.getSkinFrame().getSkinContentPane());
    }

    /**
     * Builds the menu on first use. Its share item is enabled only when the tree selection is a
     * file-system path, the same test update() uses for the share button.
     */
    final void showMenuContextNavigator(MouseEvent e) {
        if( null == menuContextNavigator) {
            menuContextNavigator = new NavigatorContextMenu( skinAPI, this);
        }
        if( null != menuContextNavigator) {
            boolean isEnable = false;
            File path = fileSystemNavigator.getSelectedPath();
            if( ( null != path) && qnext.external.services.lib.external.util.path.FilePath.isFileSystem( path) ) {
                isEnable = true;
            }
            menuContextNavigator.updateEnable(isEnable ? 1 : 0);
            menuContextNavigator.show( fileSystemNavigator.getFileTree().getTree(), e.getX(), e.getY());
        }
    }

    private void initSortRenderer(InstanceTable table) {
        // make header draw with sort renderer
        JTableHeader header = table.getTableHeader();

        header.setFont( skinLayout.getDefaultFont());

        renderer = new qnext.external.services.common.gui.table.SortHeaderRenderer( skinLayout );

        header.setDefaultRenderer( renderer);
        // HeaderSortListener ends any open edit on press and sorts on a left click.
        header.addMouseListener( new HeaderSortListener( this, header, renderer));
        // A column can still be hidden in wizard mode, but because of this the header's column
        // order never changes by dragging.
        header.setReorderingAllowed(false); // don't allow to reorder column

        // resize header
        header.setPreferredSize( new Dimension( 0, 15 ));
    }

    public void updateSize() {
    }

    /**
     * Perform save operation and hide the dialog if at least one folder is shared.
     * @see #performSave()
     */
    public void performOK() {
        // The table is saved even when it is empty; in that case the view stays open and update()
        // keeps the no-shares label visible.
        performSave();
        if( isConfigValid() ) {
            hide();
        }
    }

    /**
     * Perform save operation.
     * @see #performSave()
     */
    public void performClose() {
        // Also runs from the component listener whenever the view is hidden other than through
        // hide().
        performSave();
    }

    /**
     * Store the table rows into the configuration container.
     * @return the configuration
     */
    public KFSConfigStorage performSave() {
        if( qnext.external.services.file.common.a.DebugFlags.CGF_TABLE) {
            qnext.external.services.debug.DebugTrace.traceln( qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CGF, "performSave");
        }

        // Gives the container from configData to the model's Save, then returns configData itself
        // rather than a new object.
        virtualFoldersModel.Save(configData.getContainer());

        return configData; // return the modified data
    }

    private boolean isConfigValid() {
        // Counts the model's rows, so one shared folder is enough to make the configuration valid.
        return virtualFoldersModel.getRowCount() > 0;
    }

    private void showNoSharesLabel (boolean enable ) {

        // The layout may have no such label, in which case nothing is shown or hidden.
        InstanceLabel label = skinLayout.getVirtualFoldersLabel();
        if( null != label) {
            label.setVisible( enable );
        }
    }

    /**
     * Perform add a selected directory
     * @see #add(File)
     */
    public void performShare() {
        // The share button and menu item are enabled only for a file-system path, and add() also
        // catches any failure and logs it.
        File f = fileSystemNavigator.getSelectedPath();
        add( f );
    }

    public void performRemove() {
        // remove a row
        int index = virtualFoldersTable.getSelectedRow();
        if( -1 != index) {
            virtualFoldersModel.removeRow(index);
            // After removal the same index names the following row; selectRow clamps it, e.g.
            // removing row 2 of 3 leaves 2 rows and selects row 1, and an empty table selects
            // nothing.
            selectRow( index );

            if( true == qnext.external.services.file.common.a.DebugFlags.CGF_TABLE) {
                qnext.external.services.debug.DebugTrace.traceln( qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CGF,
                                   "Remove virtual on " + index);
            }
        }
        // Runs even when nothing was selected, so the buttons and empty-list label match the table
        // afterwards.
        update(); // update button state
    }

    public void performRename() {
        // rename a folder
        int index = virtualFoldersTable.getSelectedRow();
        if( -1 != index) {
            int rowIndex   = index;
            int columnIndex = 0;
            // Moving the selection to column 0 makes the name column the selected one, which the
            // check below relies on.
            virtualFoldersTable.changeSelection( rowIndex, columnIndex, false, false );

            // only can edit folder name, else do nothing
            columnIndex = virtualFoldersTable.getSelectedColumn();
            // Editing starts only when column 0 is selected and editCellAt accepts it; focus then
            // goes to the editor so typing goes straight into the name.
            if( columnIndex == 0 && virtualFoldersTable.editCellAt( rowIndex, columnIndex) ) {
                virtualFoldersTable.getEditorComponent().requestFocusInWindow();
            }

            if( true == qnext.external.services.file.common.a.DebugFlags.CGF_TABLE) {
                qnext.external.services.debug.DebugTrace.traceln( qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CGF,
                                   "Rename virtual on " + index);
            }
        }
    }

    public void destroy() {
        // Goes through hide(), which marks the hide as programmatic so the component listener does
        // not call performClose(); nothing is saved here.
        hide();

        if (null != skinLayout) {
            skinLayout.destroy();
            skinLayout = null;
        }

        super.destroy();
    }

    /**
     * {@inheritDoc}
     * <p>Marks the change as programmatic, so hiding does not trigger performClose()
     */
    public void hide() {
        customShowHide = true;
        setVisible( false );
    }

    /**
     * {@inheritDoc}
     * <p>Marks the change as programmatic
     */
    public void show() {
        customShowHide = true;
        setVisible( true );
    }

    /**
     * try to add a virtual folder
     * @param   dir - the physical folder to be added
     * @return   true in case the path was added
     */
    public boolean add( File dir ) {
        // Rejects only plain files; directories and paths that do not exist go on. The new row
        // goes just below the selected row, or after the last row: with 4 rows and row 1 selected
        // the index is 2, and with none selected it is 3 + 1 = 4.
        boolean res = false;
        try {
            if( dir.isFile() ) {
                return res;
            }
            KFSFolderVirtual folder = new KFSFolderVirtual( dir );

            // create row
            qnext.external.services.file.configurator.a.VirtualFolderRow[] data = {
                new qnext.external.services.file.configurator.a.VirtualFolderRow( folder ),
                };

            // add row
            int index = virtualFoldersTable.getSelectedRow();
            if( -1 == index) {
                index = virtualFoldersTable.getRowCount() - 1;
            }
            index++;    // point to next

            // canAddRow decides whether the folder is accepted; when it refuses, only a trace is
            // written and false is returned.
            if( virtualFoldersModel.canAddRow( data[0])) {
                virtualFoldersModel.addRow(data[0],index);
                selectRow( index );

                if( true == qnext.external.services.file.common.a.DebugFlags.CGF_TABLE) {
                    qnext.external.services.debug.DebugTrace.traceln( qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CGF,
                                       "Add virtual: " + folder);
                }
                res = true;
            } else {
                if( true == qnext.external.services.file.common.a.DebugFlags.CGF_TABLE) {
                    qnext.external.services.debug.DebugTrace.traceln( qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CGF,
                                       "Add virtual failed: " + folder);
                }
            }
        } catch( Throwable t) {
            // Any failure, including a null dir, is logged at error level and reported as false.
            qnext.external.services.debug.DebugTrace.traceErr( t, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        }
        return( res );
    }

    private void selectRow( int index) {
        // Clamps the index into the table's range before selecting: with 3 rows, 5 becomes 2 and
        // -1 becomes 0; an empty table selects nothing.
        int count = virtualFoldersTable.getRowCount();
        if( 0 >= count) {
            return;        // nothing to select
        }
        if( index >= count) {            // move to last
            index = count - 1;
        } else if( index < 0 ) {    // move to first
            index = 0;
        }
        virtualFoldersTable.setRowSelectionInterval(index,index);
    }

    private void initCellEditorRenderer() {

        // use custom name editor
        NameEditor nameCellEditor = new NameEditor( this, skinLayout );
        // Default editors are kept per column class, so this editor serves every column whose
        // class matches column 0's.
        virtualFoldersTable.setDefaultEditor( virtualFoldersTable.getColumnClass(0),  nameCellEditor);

        // check box editor for the third column
        Class colType      = virtualFoldersTable.getColumnClass( 2);
        JCheckBox checkBox = new JCheckBox();
        checkBox.setHorizontalAlignment( SwingConstants.CENTER );

        // use the colours of the selected row
        checkBox.setBackground( virtualFoldersTable.getSelectionBackground());
        checkBox.setForeground( virtualFoldersTable.getSelectionForeground());

        virtualFoldersTable.setDefaultEditor( colType,  new DefaultCellEditor( checkBox ));
    }
    ////////////////////////
    // navigation selection listener implementation
    //
    public void selectionChange(File dir) {
        update();
    }

    ///////////////
    //
    //
    final void update() { // may also called from module with GUI access (header renderer)

        // update state of navigation
        boolean isEnableShare = false;

        File path = fileSystemNavigator.getSelectedPath();
        if( ( null != path) && qnext.external.services.lib.external.util.path.FilePath.isFileSystem(path) ) {
            isEnableShare = true;
        }

        // update state of folders in table
        boolean isEnableRemove  = false;
        boolean isEnableRename  = false;

        int count = virtualFoldersTable.getSelectedRowCount();
        if( 0 < count) {        // something selected
            isEnableRemove = true;
        }
        if( 1 == count) {
            isEnableRename = true;
        }
        if( virtualFoldersTable.isEditing()) {
          isEnableRemove = false;
          isEnableRename = false;
        }
        // update button state
        if( null != stateConfig && null !=  stateConfigLogic) {
            stateConfig.setState(isEnableShare, isEnableRemove, isEnableRename);
            stateConfigLogic.updateState( stateConfig );
        }

        // update label ( no share folder)
        boolean isRepoEmpty = !isConfigValid();
        // The label is shown when the model has no rows and hidden once a folder is listed.
        showNoSharesLabel(isRepoEmpty);
    }

    /**
     * Ends an open edit through the editor's stopCellEditing; header presses call it so a sort
     * never reorders rows under an open editor.
     */
    private void stopEditing() {
        if( ( null != virtualFoldersTable)
            && virtualFoldersTable.isEditing()) {
            TableCellEditor cell = virtualFoldersTable.getCellEditor();
            if( null != cell) {
                cell.stopCellEditing();
            }
        }
    }
    //=================================================================================
    //  Inner Class NameEditor
    //=================================================================================
    private static class NameEditor extends qnext.external.services.common.gui.RenameCellEditor {
        private final SharedFoldersConfigurator owner;

        NameEditor( SharedFoldersConfigurator owner, qnext.external.services.common.gui.skin.SkinLayout guiParams ) {
            super( guiParams );
            this.owner = owner;
            super.init();
        }

        /**
         * Reads column 0 of the selected row, or returns an empty string when no row is selected.
         */
        protected String getName() {
            String name = "";
            int index = owner.virtualFoldersTable.getSelectedRow();
            if( -1 != index) {
                name = (String) owner.virtualFoldersTable.getValueAt( index, 0);
            }
            return name;
        }

        /**
         * Only returns whether newName is allowed: it must pass canBeValid and match no existing
         * row. Any name already in the table is refused, including the row's current name.
         */
        protected boolean rename(String name, String newName) {
            // validate file name
            return qnext.external.services.file.common.data.path.VirtualPath.canBeValid( newName)
            && ( owner.virtualFoldersModel.LocateRowIndex(newName, null) < 0);
        }

        protected void showErrorDialog() {
        }
    }

   //=================================================================================
    //  Inner Class HeaderSortListener
    //=================================================================================
    protected static class HeaderSortListener
    extends MouseAdapter {
        // event on the header.

        private JTableHeader header;
        private qnext.external.services.common.gui.table.SortHeaderRenderer renderer;
        private final SharedFoldersConfigurator owner;

        public HeaderSortListener(SharedFoldersConfigurator owner, JTableHeader header, qnext.external.services.common.gui.table.SortHeaderRenderer renderer) {
            this.owner = owner;
            this.header = header;
            this.renderer = renderer;
        }

        /**
         * A press arrives before the click, so the edit ends before any sort reorders the rows.
         */
        public void mousePressed(MouseEvent ev) {
            // stop edit
            owner.stopEditing();
        }

        public void mouseClicked(MouseEvent ev) {
            // Only react to clicks of the left mouse button
            if (MouseEvent.BUTTON1 == ev.getButton()) {

                // check if resizing of columns in progress
                if( Cursor.E_RESIZE_CURSOR == header.getCursor().getType()) {
                    return;    // do nothing
                }
                // locate column
                int columnIndex = header.columnAtPoint(ev.getPoint());
                // The model sorts by model index: in wizard mode view column 1 is model column 2,
                // because model column 1 was removed from the view.
                int modelIndex = header.getTable().convertColumnIndexToModel( columnIndex);
                renderer.setPressedColumn(modelIndex);        // pressed
                renderer.setSelectedColumn(modelIndex); // selected
                header.repaint();

                owner.virtualFoldersModel.sort(modelIndex);
                // Refreshes the buttons after the rows have been reordered.
                owner.update();
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////
    //  NavigatorContextMenu
    static class NavigatorContextMenu extends AbstractSkinMenu {

        final static int POS_SHARE   = 0;

        /**
         * Listeners are stored at the same index as the IDs in LIST_MENU_NAVIGATOR_ID, so
         * getListenerAt(i) pairs with getIdAt(i).
         */
        Vector listActionListener = new Vector(0,1);
        SharedFoldersConfigurator actionReceiver;

        public NavigatorContextMenu( SkinAPI skinAPI, SharedFoldersConfigurator actionReceiver) {
            super( skinAPI, false);
            this.actionReceiver = actionReceiver;

            listActionListener.insertElementAt( new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        NavigatorContextMenu.this.actionReceiver.performShare();
                    }
                }, POS_SHARE );

            // Called only after the listener list is filled.
            super.loadListComponent();
        }

        protected int getCount() { return LIST_MENU_NAVIGATOR_ID.length;}

        protected String getIdAt(int index) { return LIST_MENU_NAVIGATOR_ID[index]; }

        protected ActionListener getListenerAt(int index) {
            return (ActionListener) listActionListener.elementAt( index );
        }

    }
    ////////////////////////////////////////////////////////////////////////////////////
    //  TableContextMenu
    static class TableContextMenu extends AbstractSkinMenu {

        final static int POS_REMOVE   = 0;
        final static int POS_RENAME   = 1;

        /**
         * Listeners are stored at the same index as the IDs in LIST_MENU_TABLE_ID.
         */
        Vector listActionListener = new Vector(0,1);
        SharedFoldersConfigurator actionReceiver;

        public TableContextMenu( SkinAPI skinAPI, SharedFoldersConfigurator actionReceiver) {
            super( skinAPI, false);
            this.actionReceiver = actionReceiver;

            // Inserted at POS_REMOVE and then POS_RENAME, giving index 0 for remove and 1 for
            // rename, matching FolderUnshare and Rename.
            listActionListener.insertElementAt( new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        TableContextMenu.this.actionReceiver.performRemove();
                    }
                }, POS_REMOVE );

            listActionListener.insertElementAt( new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        TableContextMenu.this.actionReceiver.performRename();
                    }
                }, POS_RENAME );

            super.loadListComponent();
        }

        protected int getCount() { return LIST_MENU_TABLE_ID.length;}

        protected String getIdAt(int index) { return LIST_MENU_TABLE_ID[index]; }

        protected ActionListener getListenerAt(int index) {
            return (ActionListener) listActionListener.elementAt( index );
        }

    }
}
