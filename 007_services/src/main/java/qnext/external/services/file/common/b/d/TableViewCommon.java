package qnext.external.services.file.common.b.d;

import static qnext.external.services.debug.DebugTrace.traceErr;
import static qnext.external.services.debug.DebugTrace.traceln;

import com.qnext.skin.InstanceScrollPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

import qnext.external.services.common.gui.skin.AbstractFileListLayout;
import qnext.external.services.file.common.b.LayoutConstants;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.path.KPath;

/**
 * Class <code>TableViewCommon</code> represents file system panes that show
 * files within concrete folders and manages the sorting, selection etc of
 * elements within panes
 */
public abstract class TableViewCommon implements qnext.external.services.lib.external.util.e.Destroyable {

    /**
     * Transfer flavor tagged with the JLabel representation class, the same class the table uses
     * for its icon and name cells.
     */
    public static final DataFlavor persistenFileFlavor = new DataFlavor(JLabel.class, "PersistentFile class");

    /** The table model */
    private FileTableModel tableModel;

    /**
     * The type of the view to perform, we can have several type of views
     * (0 big icons, 1 small icons, 2 list, 3 details)
     */
    private int typeOfModel = 3;

    /**
     * the file currently displayed in table update this pointer on every change
     * file model
     */
    qnext.external.services.file.common.b.c.ExplorerBase fileModel = null;

    /** The normal row height */
    private int normalHeight = 0;

    /** The gui commands */
    protected qnext.external.services.file.client.logic.GuiCommands guiCommands;

    /**
     * The content pane that displays items to select and display them all at
     * one
     */
    private qnext.external.services.common.gui.table.cellselection.CellSelectionTable contentPane;

    /** The style skin layout */
    qnext.external.services.common.gui.skin.SkinLayout skinLayout;

    /** The large icon height */
    private int largeIconHeght;

    /**
     * The local updater.
     */
    private Renamer updater;

    /**
     * Table cell renderer for rendering icon string pairs (File icon, Name).
     */
    private qnext.external.services.file.common.b.e.IconLabelCellRenderer iconStringRenderer;

    /**
     * Table cell editor for icon string pairs.
     */
    private IconStringCellEditor iconStringCellEditor;

    /**
     * The cell renderer for String objects.
     */
    private qnext.external.services.file.common.b.e.RightAlignedCellRenderer rightAlignedRenderer;

    /**
     * The date cell renderer.
     */
    private qnext.external.services.file.common.b.e.DateCellRenderer dateRender;

    /**
     * The current permission to access explorer
     */
    protected qnext.external.services.file.common.b.c.PermissionGate explorerPermission;

    /**
     * Vertical scroll bar of the enclosing InstanceScrollPane, looked up once in the constructor.
     * It stays null when the table is not yet inside such a pane, and scroll2select then only
     * traces an error.
     */
    private JScrollBar verticalScroll;

    /**
     * Creates the table view
     */
    public TableViewCommon(qnext.external.services.file.common.b.c.ExplorerBase model, AbstractFileListLayout skin,
        qnext.external.services.common.gui.table.cellselection.CellSelectionTable cPanel,
        qnext.external.services.file.common.b.c.PermissionGate permission) {

        // The constructor wires the model before headers and renderers. The default renderers and
        // editors are registered per column class, so the model must be set on the table first.
        this.skinLayout = skin;
        this.contentPane = cPanel;
        // Remembers the table's initial row height. Every view type except big icons restores this
        // value in setTypeOfModel.
        this.normalHeight = cPanel.getRowHeight();
        this.fileModel = model;
        tableModel = new FileTableModel(skin);

        contentPane.setModel(tableModel);

        this.explorerPermission = permission;
        // Pushes the file model into the table model. The fileModel field is assigned separately
        // above because setFileModel only forwards to the table model.
        setFileModel(model);
        // Create header and renderers
        setHeader(skin);
        setRenderers();

        // do not start editing on key strokes
        contentPane.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
        contentPane.setShowGrid(false);

        contentPane.setIntercellSpacing(new Dimension(0, 0));
        // Initial order is ascending on column 0, the same column indexes the header adapter
        // accepts (0, 1 or 2).
        tableModel.setSort(0, true);

        // The default view type is 3 (details), so drag selection starts in row mode to match it.
        setDragSelectionForRow();

        // get the scrollbar
        Container viewPort = cPanel.getParent();

        // The scroll bar can only be found when the table already sits in a JViewport inside an
        // InstanceScrollPane. Otherwise verticalScroll stays null.
        if (null != viewPort && viewPort instanceof JViewport) {

            Container pane = ((JViewport) viewPort).getParent();

            if (null != pane && pane instanceof InstanceScrollPane) {

                InstanceScrollPane scroll = (InstanceScrollPane) pane;

                if (null != scroll) {
                    this.verticalScroll = scroll.getVerticalScrollBar();
                }
            }
        }
    }

    /**
     * Set renderers
     */
    private void setRenderers() {

        dateRender = new qnext.external.services.file.common.b.e.DateCellRenderer();
        iconStringRenderer = new qnext.external.services.file.common.b.e.IconLabelCellRenderer();
        rightAlignedRenderer = new qnext.external.services.file.common.b.e.RightAlignedCellRenderer();
        iconStringCellEditor = new IconStringCellEditor(this, skinLayout);

        // A click count of 100 makes editing by mouse clicks practically unreachable, so renaming
        // has to be started some other way.
        iconStringCellEditor.setClickCountToStart(100);

        // Column classes decide the renderer: Date cells get the date renderer, JLabel cells (icon
        // plus name) the icon renderer, String cells the right aligned renderer.
        contentPane.setDefaultRenderer(Date.class, dateRender); // used for date

        contentPane.setDefaultRenderer(JLabel.class,
            iconStringRenderer); // Used for e.g. icon and name combination

        // Right aligned renderer for String cells
        contentPane.setDefaultRenderer(String.class, rightAlignedRenderer);

        // Editor for icon and name cells
        contentPane.setDefaultEditor(JLabel.class,
            iconStringCellEditor);
    }

    public void setUpdater(Renamer updater) {
        this.updater = updater;
    }

    /**
     * Refreshes the header according the model parameters
     */
    private void setHeader(AbstractFileListLayout skinLayout) {
        JTableHeader header = contentPane.getTableHeader();
        // The header keeps a fixed 15 pixel height and no column reordering. The sort handler in
        // HeaderMouseAdapter relies on column indexes 0, 1 and 2 staying in place.
        header.setBackground(LayoutConstants.bgColor);
        header.setFont(skinLayout.getDefaultFont());

        final qnext.external.services.common.gui.table.SortHeaderRenderer renderer = new qnext.external.services.common.gui.table.SortHeaderRenderer(
            skinLayout);

        header.addMouseListener(
            new HeaderMouseAdapter(this, header, renderer));

        header.setReorderingAllowed(false);

        header.setPreferredSize(new Dimension(0, 15));

        // Create a model listener, that fills in the renderer on new columns
        final TableColumnModel headerColumnModel = header.getColumnModel();
        // Columns are recreated whenever the view type changes (createDefaultColumnsFromModel).
        // The shared header renderer has to be attached to each new column as it is added, or new
        // columns fall back to the default header look.
        headerColumnModel.addColumnModelListener(
            new TableColumnModelListener() {

                public void columnAdded(TableColumnModelEvent e) {
                    headerColumnModel.getColumn(e.getToIndex())
                        .setHeaderRenderer(renderer);
                }

                // Implementation of the column model listener interface
                public void columnRemoved(TableColumnModelEvent e) {
                }

                public void columnMoved(TableColumnModelEvent e) {
                }

                public void columnMarginChanged(ChangeEvent e) {
                }

                public void columnSelectionChanged(ListSelectionEvent e) {
                }
            });
    }

    /**
     * Enables or disables the table, its header and renderers
     */
    public void setEnabled(boolean enabled) {

        // Renderers are enabled separately because they paint cells on their own and do not follow
        // the table's enabled state.
        contentPane.setEnabled(enabled);
        contentPane.getTableHeader().setEnabled(enabled);
        rightAlignedRenderer.setEnabled(enabled);
        dateRender.setEnabled(enabled);
        iconStringRenderer.setEnabled(enabled);
    }

    /**
     * Set the file model
     */
    public void setFileModel(qnext.external.services.file.common.b.c.ExplorerBase model) {

        tableModel.setFileModel(model);
    }

    /**
     * Forwards key presses on the table to the skin's accelerator manager, so shortcuts still work
     * while the table has focus.
     */
    private void addBehavior() {

        class Adapter extends KeyAdapter {

            public void keyPressed(KeyEvent e) {

                skinLayout.getAcceleratorManager().processKeyEvent(e);
            }
        }
        ;
        contentPane.addKeyListener(new Adapter());
    }

    /**
     * Refresh is called to force a reload of the table model
     */
    public void refresh() {

        // Only traces a warning and returns, so a call before the model exists does nothing.
        if (tableModel == null) {
            traceErr("Table model is null", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
            return;
        }

        refreshTableModel();
    }

    /**
     * Refresh single element in currently visible window
     *
     * @param item
     */
    public synchronized void refreshSingleItem(qnext.external.services.file.client.TransferInfo item) {

        // the optimization is performed only for this kind of file model
        if (fileModel instanceof qnext.external.services.file.common.b.c.RemoteBrowser) {

            // This only works for file models of type RemoteBrowser. For them the current folder contents are
            // patched in place to show transfer progress, instead of reloading the folder.
            Vector contents = fileModel.getCurrFolderContents();
            qnext.external.services.lib.external.util.path.FilePath path2 = item.getSrcSysFullName();
            qnext.external.services.file.common.data.path.VirtualPath vir2 = item.getDestVirtualFullName();

            String itemName = vir2.getItemName();

            File srcDest = path2.getFile();

            int percent = item.getProgress();

            PersistentFile file;

            for (int i = 0; i < contents.size(); i++) {

                file = (PersistentFile) contents.elementAt(i);

                // Matching uses a case-insensitive name and the same directory flag as the source.
                // Because isFile() is also required, folders under transfer never match here.
                if (null != file && file.isFile()
                        && file.getName().equalsIgnoreCase(itemName)
                        && file.isDirectory() == srcDest.isDirectory()) {

                    // found the item under transfer, update its length by progress
                    file.setLength(srcDest.length() * percent / 100);

                    file.setLastModified(System.currentTimeMillis());

                    refreshTableModel();

                    return;
                }
            }

            // item was not found in current file model
            qnext.external.services.file.common.data.path.VirtualPath target = (qnext.external.services.file.common.data.path.VirtualPath) fileModel
                .getPathCurrent();
            // When the item is not listed yet, the entry to add is the first path element below
            // the current folder. A deep transfer therefore shows up as its top level folder.
            KPath relTarget = item.getDestVirtualFullName()
                .getReminder(target);

            target = new qnext.external.services.file.common.data.path.VirtualPath(target,
                relTarget.getRootName());

            qnext.external.services.file.common.data.resource.KFSPhysicalResource newPathItem = null;

            if (item.getSrcSysFullName().isDirectory()) {

                newPathItem = (qnext.external.services.file.common.data.resource.KFSPhysicalResource) qnext.external.services.file.common.data.resource.KFSResourceFactory.createFolderTemp(new qnext.external.services.file.common.data.path.VirtualPath(vir2, path2.getItemName()));
            }

            // newPathItem is only created for directory sources. For a file source it stays null
            // and nothing is added.
            if (null == newPathItem) {
                return;
            }

            if (newPathItem.isFile()) {

                newPathItem.setLength(0);
            }

            fileModel.addNew(newPathItem, target);
        }
    }

    /**
     * Get the selected value (single)
     *
     * @return Selected Object or null in case of no selection or several
     *         selection
     */
    public Object getSelectedValue() {

        // Returns null both when nothing is selected and when several items are selected.
        Vector selected = getSelectedValues();

        if (selected.size() == 1) {

            // remove(0) is harmless here because the vector is a fresh list built by
            // getSelectedValues.
            return selected.remove(0);

        } else {
            return null;
        }
    }

    /**
     * Get all selected values
     *
     * @return the selected values or null in case there is no table model
     */
    public Vector getSelectedValues() {

        if (tableModel == null) {
            return null;
        }

        Vector results = new Vector();

        int numRows = contentPane.getRowCount();

        int numColumns = contentPane.getColumnCount();

        int countItem = getCountItem();

        // In the icon views (0 and 1), items are laid out in rows of numColumns cells. Item index
        // = row * numColumns + column. For example, with 4 columns, cell (2, 1) is item 9. Cells
        // past getCountItem() are empty padding in the last row and are skipped.
        if (typeOfModel == 0
                || typeOfModel == 1) {

            // Selected values in case of icon styles
            for (int i = 0; i < numRows; i++) {

                for (int j = 0; j < numColumns; j++) {

                    if ((i * numColumns + j) < countItem && contentPane.isCellSelected(i, j)) {

                        Object item = tableModel.getSelectedValueAt(i, j);

                        if (null != item) {

                            results.add(item);

                        } else if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {

                            traceErr(
                                "Selected elemement is null on row: " + i
                                    + " and column " + j,
                                qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
                        }
                    }
                }
            }

        } else {

            // Selected values in case of list and details styles
            for (int i = 0; i < numRows; i++) {

                // In the list and details views each row is one item, and column 0 holds it. A row
                // counts as selected if either its first cell or the whole row is selected.
                if (i < getCountItem() && (contentPane.isCellSelected(i, 0) || contentPane.isRowSelected(i))) {

                    Object item = tableModel.getSelectedValueAt(i, 0);

                    if (null != item) {

                        results.add(item);

                    } else if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {

                        traceErr("Selected elemement is null on row: " + i,
                            qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
                    }
                }
            }
        }

        return results;
    }

    /**
     * Set the selected values croos all the views
     */
    public void setSelectedValues(Vector items) {

        // check for early quit condition
        if (items.isEmpty()) {
            return;
        }

        // Items are matched by path rather than by object identity, so a selection survives a
        // reload that creates new PersistentFile objects. Local files use their absolute path and
        // remote files their virtual path.
        HashSet selectedFiles = new HashSet();

        for (int i = 0; i < items.size(); i++) {

            PersistentFile selectedFile = (PersistentFile) items.elementAt(i);

            if (selectedFile.isLocal()) {

                selectedFiles.add(selectedFile.getAbsolutePath());

            } else {

                selectedFiles.add(selectedFile.getVirtualPath());
            }
        }

        int numRows = contentPane.getRowCount();
        int numColumns = contentPane.getColumnCount();
        boolean isStartedSelection = false;

        // The adjusting flags are set for the whole batch so listeners see a single change instead
        // of one per added cell or row.
        contentPane.setValueIsAdjusting(true);
        contentPane.getSelectionModel().setValueIsAdjusting(true);

        for (int i = 0; i < numRows; i++) {

            for (int j = 0; j < numColumns; j++) {

                Object value = null;

                if (typeOfModel == 0
                        || typeOfModel == 1) {

                    if (i * numColumns + j < getCountItem()) {
                        value = tableModel.getFileAt(i * numColumns + j);
                    } else {
                        // Past the last item in the icon grid. Only the inner loop is left; the
                        // outer loop goes on to rows that also lie beyond the item count.
                        break;
                    }

                } else {

                    // In row views value depends only on i, so a match is found once per column.
                    // Selecting the same row again has no extra effect.
                    value = tableModel.getFileAt(i);
                }

                if (value instanceof PersistentFile) {

                    PersistentFile curFile = (PersistentFile) value;

                    // local files are checked by absolute path, others by
                    // virtual path
                    boolean isFound = false;

                    if (curFile.isLocal()) {

                        if (selectedFiles.contains(
                                curFile.getAbsolutePath())) {

                            isFound = true;
                        }

                    } else {

                        if (selectedFiles.contains(
                                curFile.getVirtualPath())) {

                            isFound = true;
                        }
                    }

                    if (isFound) {

                        if (typeOfModel == 0 || typeOfModel == 1) {

                            // The first match replaces any existing selection. Later matches are
                            // added to it.
                            if (isStartedSelection == false) {

                                contentPane.setCellSelection(i, j);
                                isStartedSelection = true;

                            } else {

                                contentPane.addCellSelection(i, j);
                            }

                        } else {

                            if (isStartedSelection == false) {

                                contentPane.setRowSelectionInterval(i, i);

                                // Only the first selected row is scrolled into view.
                                scroll2select();

                                isStartedSelection = true;

                            } else {

                                contentPane.addRowSelectionInterval(i, i);
                            }
                        }
                    }
                }
            }
        }

        // Only the flag belonging to the current view style is reset. In the other style the flag
        // set above stays true.
        if (typeOfModel == 0
                || typeOfModel == 1) {
            contentPane.setValueIsAdjusting(false);
        } else {
            contentPane.getSelectionModel().setValueIsAdjusting(false);
        }

        qnext.external.services.lib.external.util.e.ObjectUtils.destroy(selectedFiles);
    }

    /**
     * The scroll is deferred with invokeLater so it runs after the selection change has been
     * processed. The target position assumes all rows share one height. For example, row 12 at
     * height 18 scrolls to 216.
     */
    protected void scroll2select() {

        if (null != this.verticalScroll) {

            if (true == this.verticalScroll.isDisplayable()) {

                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {

                        int index = contentPane.getSelectedRow();
                        int position = index * contentPane.getRowHeight();

                        // move scroll to make selection visible
                        verticalScroll.setValue(position);
                    }
                });
            }

        } else {
            traceErr("TableViewCommon : vertical scroll is null!", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
        }
    }

    public int getRowCount() {
        if (tableModel == null) {
            // -1 signals that no table model exists yet. select() relies on this giving empty
            // loops.
            return -1;
        }

        return tableModel.getRowCount();
    }

    public int getColumnCount() {
        if (tableModel == null) {
            return -1;
        }

        return tableModel.getColumnCount();
    }

    public int getCountItem() {
        return tableModel.getCountItem();
    }

    /**
     * Subclasses supply the handler. It is installed on both the parent viewport and the table, so
     * drops land on the empty area below the rows too.
     */
    public abstract TransferHandler getTransferHandler();

    public void initGui() {

        JComponent ret = (JComponent) contentPane.getParent();

        ret.setTransferHandler(getTransferHandler());
        contentPane.setTransferHandler(getTransferHandler());

        // drag and drop
        ret.setEnabled(true);
        contentPane.setDragEnabled(true);

        contentPane.setSaveOldSlection(false);
        contentPane.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        contentPane.addDnDTargetListener(new DropHandler());

        // sets up the key listeners
        addBehavior();
    }

    public void disableDragDrop() {
    }

    /**
     * Selection is saved before the structure change and restored by path afterwards.
     * fireTableStructureChanged rebuilds the columns and would otherwise lose the selection.
     */
    public void setTypeOfModel(int typeOfModel) {

        Vector selected = getSelectedValues();

        clearSelection();

        // change view type and repaint the content
        this.typeOfModel = typeOfModel;
        tableModel.setTypeOfModel(typeOfModel);
        contentPane.createDefaultColumnsFromModel();
        tableModel.fireTableStructureChanged();

        // Row height is the normal height in every view except big icons.
        int targetHeight = normalHeight;

        // define data type
        switch (typeOfModel) {
            case LayoutConstants.STATE_VIEW_LARGE_ICONS:
            {
                setDragSelectionForCell();

                // Big icons: the row holds the icon plus 24 pixels for the file name shown below
                // it. setLargeIconHeght must be called before switching to this view, or rows are
                // only 24 pixels high.
                targetHeight = largeIconHeght + 24; // 24 is text size for filename

                contentPane.setRowHeight(targetHeight);

                iconStringRenderer.setTextUnderIconLayout();

                contentPane.setCellSelectionEnabled(true);
                showTableHeader(false);
            }
                break;

            case LayoutConstants.STATE_VIEW_SMALL_ICONS:
            {
                setDragSelectionForCell();

                contentPane.setRowHeight(targetHeight);

                iconStringRenderer.setTextAfterIconLayout();

                contentPane.setCellSelectionEnabled(true);
                showTableHeader(false);
            }
                break;

            case LayoutConstants.STATE_VIEW_LIST: {
                setDragSelectionForCell();

                contentPane.setRowHeight(targetHeight);

                iconStringRenderer.setTextAfterIconLayout();

                contentPane.setColumnSelectionAllowed(false);
                contentPane.setRowSelectionAllowed(true);

                showTableHeader(false);
            }
                break;

            case LayoutConstants.STATE_VIEW_DETAILS:
                // Only the details view drags by row, limited to columns 1 and 2.
                setDragSelectionForRow();

                contentPane.setRowHeight(targetHeight);

                iconStringRenderer.setTextAfterIconLayout();

                contentPane.setColumnSelectionAllowed(false);
                contentPane.setRowSelectionAllowed(true);

                showTableHeader(true);
                break;
        }

        // revert previous selection
        setSelectedValues(selected);
    }

    private void setDragSelectionForCell() {
        // null means drag selection is not limited to particular columns.
        contentPane.setDragSelectionColumnsAllowed(null);
    }

    private void setDragSelectionForRow() {

        contentPane.setDragSelectionColumnsAllowed(
                new int[] { 1, 2 });
    }

    private final void showTableHeader(boolean show) {
        // Hides the header's parent, the scroll pane's column header viewport, so the area it
        // takes is also given up.
        contentPane.getTableHeader().getParent().setVisible(show);
    }

    public void setGuiCommands(qnext.external.services.file.client.logic.GuiCommands guitools) {
        this.guiCommands = guitools;
    }

    public int getCountSelected() {
        // Throws NullPointerException when there is no table model, because getSelectedValues then
        // returns null.
        return getSelectedValues().size();
    }

    public final qnext.external.services.file.common.b.c.ExplorerBase getFileModel() {
        return fileModel;
    }

    /**
     * This method forces read from model list of files and refreshes the
     * table with the new contents
     */
    public synchronized void updateItems() {
        tableModel.updateModel();
        refreshTableModel();
    }

    /**
     * Update file attributes in this pane for given file
     *
     * @param fileName name of the target file
     */
    public void updateItem(String fileName) {
        tableModel.updateModel(fileName);
    }

    public void clearSelection() {
        // Sets the adjusting flag and clears both the selection model and the table's own
        // selection. The flags stay true until a later setSelectedValues call resets them.
        contentPane.getSelectionModel().setValueIsAdjusting(true);
        contentPane.getSelectionModel().clearSelection();
        contentPane.setValueIsAdjusting(true);
        contentPane.clearSelection();
    }

    /**
     * Destroys current object
     */
    public void destroy() {
        qnext.external.services.lib.external.util.e.ObjectUtils.destroy(tableModel);
        qnext.external.services.lib.external.util.e.ObjectUtils.destroy(dateRender);
        qnext.external.services.lib.external.util.e.ObjectUtils.destroy(iconStringCellEditor);
        qnext.external.services.lib.external.util.e.ObjectUtils.destroy(iconStringRenderer);
        qnext.external.services.lib.external.util.e.ObjectUtils.destroy(rightAlignedRenderer);
    }

    /**
     * Sets the large icon size for current GUI
     * @param height The pixel height of the large icon
     */
    public void setLargeIconHeght(int height) {
        this.largeIconHeght = height;
    }

    /**
     * Performs a selection on a cell or row indicatred by specified text
     * parameter
     *
     * @param text text to search in model
     * @return true if an item with the text was found
     */
    public boolean select(String text,
        boolean isStartSelection) {

        int rows = getRowCount();
        int columns = getColumnCount();
        JLabel current;

        switch (typeOfModel) {
            case LayoutConstants.STATE_VIEW_LARGE_ICONS:
            case LayoutConstants.STATE_VIEW_SMALL_ICONS:

                // The icon views search column by column and stop at the first case-insensitive
                // match on the label text. isStartSelection makes the match extend the selection
                // instead of replacing it.
                for (int j = 0; j < columns; j++) {

                    for (int i = 0; i < rows; i++) {

                        current = (JLabel) tableModel.getValueAt(i, j);

                        if (null != current) {

                            if (current.getText().equalsIgnoreCase(text)) {

                                if (isStartSelection) {
                                    contentPane.changeSelection(i, j, true, true);
                                } else {
                                    contentPane.setCellSelection(i, j);
                                }

                                return true;
                            }
                        }
                    }
                }

                break;

            case LayoutConstants.STATE_VIEW_LIST:
            case LayoutConstants.STATE_VIEW_DETAILS:

                for (int i = 0; i < rows; i++) {

                    current = (JLabel) tableModel.getValueAt(i, 0);

                    // Here a null cell would throw. This relies on every row in the list and
                    // details views holding a label.
                    if (current.getText().equalsIgnoreCase(text)) {

                        if (isStartSelection) {
                            contentPane.changeSelection(i, 0, true, true);
                        } else {
                            contentPane.setRowSelectionInterval(i, i);
                        }

                        return true;
                    }
                }

                break;
        }

        if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
            traceErr("Cannot find item for selection: " + text, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
            tableModel.traceContents("Contents: ");
        }

        return false;
    }

    /**
     * Adds a new item to the browser view.
     *
     * @param preparedItem the item, either file or directory
     */
    public void addNew(PersistentFile preparedItem) {

        tableModel.addNew(preparedItem);
    }

    /**
     * Allows the table to receive focus
     */
    public void requestFocus() {

        // Focus is requested only when the table does not have it yet. Failure is just traced when
        // full data checks are on.
        if (false == contentPane.isFocusOwner()) {

            boolean gotFocus = contentPane.requestFocusInWindow();

            if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL == true && false == gotFocus) {
                traceErr("Table cannot get focus: " + this, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
            }
        }
    }

    /**
     * Commits a running edit and reports whether there was one to stop. Whether the commit was
     * accepted is not reported.
     */
    public final boolean stopEditing() {

        boolean stopped = false;
        TableCellEditor editor;

        if (null != (editor = contentPane.getCellEditor())) {

            editor.stopCellEditing();
            stopped = true;
        }

        return stopped;
    }

    /**
     * Selects a table item if it is not already selected
     *
     * @param currentLocation The location of the target table item
     */
    public void selectIsNotSelected(Point currentLocation) {

        if (false == contentPane.isEnabled()) {
            // cant select
            return;
        }

        // Right-click style selection: a click outside any cell leaves the selection unchanged.
        int selectedRow = contentPane.rowAtPoint(currentLocation);
        int selectedColumn = contentPane.columnAtPoint(currentLocation);

        if (selectedRow >= 0 && selectedColumn >= 0) {

            boolean isRowSelectedNew = contentPane.isRowSelected(selectedRow);
            boolean isColumnSelectedNew = contentPane.isColumnSelected(selectedColumn);

            // In the details view a selected row is enough. In the other views the column must be
            // selected too, because each cell is a separate item.
            if (3 == typeOfModel) {
                if (false == isRowSelectedNew) {
                    contentPane.changeSelection(selectedRow, selectedColumn, false, false);
                }
            } else {
                if (false == isRowSelectedNew || false == isColumnSelectedNew) {
                    contentPane.changeSelection(selectedRow, selectedColumn, false, false);
                }
            }
        }
    }

    private void refreshTableModel() {
        tableModel.refresh();
    }

    /**
     * Refreshes the table model contents keping the current selection if any
     */
    public void refreshSelectionTableModel() {

        // Keeps the selection across a reload by saving it, clearing, refreshing and re-applying
        // it by path.
        Vector selected = getSelectedValues();
        clearSelection();
        refreshTableModel();
        setSelectedValues(selected);
    }

    /**
     * Instructs the gui to remove concrete item from current list
     *
     * @param id the path of the object to remove
     */
    public void removeItem(KPath id) {

        PersistentFile file = findItem(id);

        if (null != file) {

            Vector contents = fileModel.getCurrFolderContents();
            // The file is removed straight from the file model's content vector, which is shared
            // with the table model. The table then only needs a refresh.
            contents.remove(file);
            refreshTableModel();
            clearSelection();
        }
    }

    /**
     * Instructs the gui to rename concrete item from current list
     *
     * @param oldId the path of the object to rename
     * @param newId the new path of the object
     */
    public void renameItem(KPath oldId, KPath newId) {
        PersistentFile file;

        if (null != (file = findItem(oldId))) {
            Vector contents = fileModel.getCurrFolderContents();
            contents.remove(file);

            PersistentFile renamedFile = null;

            // A virtual path keeps the old type, size and time. A system path builds a new
            // PersistentFile from the renamed file on disk.
            if (newId instanceof qnext.external.services.file.common.data.path.VirtualPath) {
                boolean isF = file.isFile();
                renamedFile = new PersistentFile((qnext.external.services.file.common.data.path.VirtualPath) newId, isF, ! isF,
                        file.length(), file.lastModified());
            } else if (newId instanceof qnext.external.services.lib.external.util.path.FilePath) {
                File rename = ((qnext.external.services.lib.external.util.path.FilePath) newId).getFile();
                renamedFile = new PersistentFile(rename);
            }

            // For any other KPath type renamedFile stays null. It is still added, and select()
            // would then throw.
            contents.addElement(renamedFile);
            refreshTableModel();
            select(renamedFile.getName(), false);
        }
    }

    private PersistentFile findItem(KPath name) {
        Vector contents = fileModel.getCurrFolderContents();
        PersistentFile file;

        for (int i = 0; i < contents.size(); i++) {

            Object object = contents.elementAt(i);

            if (null != object) {

                if (object instanceof PersistentFile) {

                    file = (PersistentFile) object;
                    KPath path = null;

                    try {

                        // Entries without a virtual path fall back to their system path. Matching
                        // ignores separator differences, so "/" and "\" forms are treated as
                        // equal.
                        path = file.getVirtualPath();

                    } catch (Exception e) {

                        path = file.getPathSystem();
                    }

                    if (path.equalIgnoreSeparator(name)) {
                        return file;
                    }
                }
            }
        }

        return null;
    }

    public JScrollBar getVScrollBar() {

        // get the scrollbar
        Container viewPort = this.contentPane.getParent();

        if (null != viewPort && viewPort instanceof JViewport) {

            Container pane = ((JViewport) viewPort).getParent();

            if (null != pane && pane instanceof InstanceScrollPane) {

                InstanceScrollPane scroll = (InstanceScrollPane) pane;

                if (null != scroll) {

                    JScrollBar res;

                    if (null != (res = scroll.getVerticalScrollBar())) {
                        return res;

                    }
                }
            }
        }

        return null;
    }

    /**
     * The header mouse adapter
     */
    protected static class HeaderMouseAdapter extends qnext.external.services.file.common.b.d.HeaderMouseAdapter {

        /**
         * The <code>TableViewCommon</code> embedding this adapter
         */
        private final TableViewCommon tableView;

        /**
         * Creates an header adapter used by embedded tables.
         * @param header The embedded header to listen to
         */
        public HeaderMouseAdapter(TableViewCommon tableView, final JTableHeader header,
            final qnext.external.services.common.gui.table.SortHeaderRenderer renderer) {

            super(header, renderer);
            this.tableView = tableView;
        }

        /**
         * Sorts the table by the clicked column.
         */
        public void mouseClicked(MouseEvent e) {

            if (e.getButton() == MouseEvent.BUTTON1) {

                // The base handler returns false when it has consumed the click itself, and
                // sorting is then skipped.
                if (false == onMouseClicked(e)) {
                    // indicate that event has been processed
                    return;
                }

                int sortColumn = getSortingColumn(e);
                // A column state of UP means ascending. Only columns 0, 1 and 2 can be sorted.
                boolean isAscending = (getSortColumnState(sortColumn) == qnext.external.services.common.gui.table.SortHeaderRenderer.UP);

                // sort the model
                if (sortColumn == 0 || sortColumn == 1 || sortColumn == 2) {

                    tableView.tableModel.setSort(sortColumn, isAscending);
                } else {

                    traceErr("TableViewCommon an unknown column has been clicked!",
                        qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
                }

                // Only the details view has a header, so only that view re-applies the selection
                // after sorting.
                if (tableView.typeOfModel == LayoutConstants.STATE_VIEW_DETAILS) {
                    tableView.refreshSelectionTableModel();

                }
            }
        }

        /**
         * Executes the panel type command for the current file model
         */
        public void mousePressed(MouseEvent e) {

            if (false == onMousePressed(e)) {
                // indicate that event has been processed
                return;
            }

            if (tableView.guiCommands != null) {

                if (tableView.fileModel instanceof qnext.external.services.file.common.b.c.LocalExplorer) {

                    // The command number depends on whether the file model is of type LocalExplorer.
                    tableView.guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_SELECTED_EVENT_FROM_LOCAL, null);

                } else {

                    tableView.guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_SELECTED_EVENT_FROM_REMOTE, null);
                }
            }
        }
    }

    /**
     * Cell editor for renaming files, showing the file icon next to the
     * name field
     */
    static class IconStringCellEditor extends qnext.external.services.common.gui.RenameCellEditor {

        JLabel iconComponent;

        JPanel editorPanel;

        GridBagConstraints gbc;

        private final TableViewCommon view;

        /**
         * Constructor
         */
        public IconStringCellEditor(TableViewCommon view, qnext.external.services.common.gui.skin.SkinLayout skinLayout) {
            super(skinLayout);

            this.view = view;
            iconComponent = new JLabel();

            GridBagLayout panelLayout = new GridBagLayout();
            editorPanel = new JPanel(panelLayout);
            // The icon label is created again here, so the first one built in this constructor is
            // never used.
            iconComponent = new JLabel();

            init();
        }

        public Component getTableCellEditorComponent(JTable table,
            Object value,
            boolean isSelected,
            int row,
            int column) {

            Component retVal = super.getTableCellEditorComponent(table, value, isSelected, row, column);

            if (value instanceof JLabel) {

                JLabel labelValue = (JLabel) value;
                textField.setText(labelValue.getText());
                Icon icon = labelValue.getIcon();
                iconComponent.setIcon(icon);

                setLayout();
                retVal = editorPanel;
            }

            return retVal;
        }

        /**
         * Returns the name of the selected file or an empty string
         */
        protected String getName() {

            String ret = "";

            Object selectedValue = view.getSelectedValue();

            if (null != selectedValue) {

                ret = ((PersistentFile) selectedValue).getName();
            }

            return ret;
        }

        /**
         * Rename file with specified name to the new name
         *
         * @param oldName old filename for the file to rename
         * @param newName name of the file to replace old
         * @return true in case of success, otherwise false
         */
        protected boolean rename(String oldName, String newName) {

            if (qnext.external.services.file.common.a.DebugFlags.TRACE_GUI) {
                traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_GUI,
                    "Request rename: old=" + oldName + "; new=" + newName);
            }

            // Requires setUpdater to have been called before any rename, or this throws
            // NullPointerException.
            return view.updater.rename(oldName, newName);
        }

        /**
         * No error dialog is shown
         */
        protected void showErrorDialog() {
        }

        /**
         * Called every time editing starts, so the icon and text field are added to the panel
         * again each time. Adding a component again moves it rather than duplicating it.
         */
        private void setLayout() {

            gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.CENTER;
            gbc.fill = GridBagConstraints.VERTICAL;
            gbc.gridheight = 1;
            gbc.gridwidth = 1;
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.insets = new Insets(0, 0, 0, 0);
            gbc.ipadx = 0;
            gbc.ipady = 0;
            gbc.weightx = 0;
            gbc.weighty = 1.0;

            editorPanel.add(iconComponent, gbc);

            if (((FileTableModel) view.contentPane.getModel()).getTypeOfModel() == 0) {

                // big icons: text under the icon
                textField.setHorizontalAlignment(SwingConstants.CENTER);

                // Big icons: the name field goes in the row under the icon, pulled up by 2 pixels.
                // In the other views it sits to the right of the icon and takes the extra width.
                gbc.insets = new Insets(-2, 0, 0, 0);
                gbc.gridx = 0;
                gbc.gridy = 1;

            } else {

                textField.setHorizontalAlignment(SwingConstants.LEFT);

                gbc.insets = new Insets(0, 0, 0, 0);
                gbc.gridx = 1;
            }

            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1.0;

            editorPanel.add(textField, gbc);

            editorPanel.setBackground(Color.WHITE);

            // Only the text field should take keyboard focus while editing.
            editorPanel.setFocusable(false);
            iconComponent.setFocusable(false);
        }
    }

    /**
     * Accepts or rejects drags over the table according to the explorer
     * permission.
     */
    class DropHandler extends qnext.external.services.common.gui.b.DropLocationListener {
        public void dragOver(DropTargetDragEvent event) {
            super.dragOver(event);

            boolean toReject = false;

            // Drags are refused when the view has no permission to receive. Otherwise they are
            // accepted as copies only.
            if (false == explorerPermission.isPermitToReceive()) {
                event.rejectDrag();
                toReject = true;
            } else {
                event.acceptDrag(DnDConstants.ACTION_COPY);
            }

            if (qnext.external.services.file.common.a.DebugFlags.TRACE_GUI_DRAG_DROP) {
                traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_GUI, "dragOver() toReject=" + toReject);
            }
        }
    } // DropHandler
}
