/*
 * Serves as the shared base for the local and remote file browser panes. It ties a cell-selection
 * table, a folder-history combo box, an up button and a scroll pane to a file-system model
 * (fileSystemModel), and sends user actions out through GuiCommands. Subclasses build the
 * components in initComponents; initGui and addBehavior then attach the listeners, and
 * setGuiCommands has to run before any handler that executes a command. Create, rename and delete
 * ask the ExplorerState (stateLogicGui) for permission, end any cell edit, and send a file-system
 * request whose ResultMessage decides how the view changes. A new folder starts as a placeholder
 * row: onNewFolder records pathToCreate and opens the cell editor, and rename later turns the
 * typed name into a CREATE request.
 */
package qnext.external.services.file.common.b.c;

import static qnext.external.services.debug.DebugTrace.traceErr;
import static qnext.external.services.debug.DebugTrace.traceln;
import static qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL;
import static qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD;
import static qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_GUI;
import static qnext.external.services.file.common.a.DebugFlags.TRACE_CLN_GUI_COMBO_HISTORY;
import static qnext.external.services.file.common.a.DebugFlags.TRACE_GUI;
import static qnext.external.services.file.common.a.DebugFlags.TRACE_GUI_UPDATE_STATE;
import static qnext.external.services.file.common.a.DebugFlags.TRACE_SRV_FS;

import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstanceComboBox;
import com.qnext.skin.InstanceImage;
import com.qnext.skin.InstanceScrollPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import qnext.external.services.common.gui.table.cellselection.KTableSelectionListener;
import qnext.external.services.file.common.b.LayoutConstants;
import qnext.external.services.file.common.b.FileServiceResources;
import qnext.external.services.file.common.b.d.FileTypeFilter;
import qnext.external.services.file.common.b.MessageDialogs;
import qnext.external.services.file.common.data.message.KMessageStatus;
import qnext.external.services.file.common.data.message.KOperationBase;
import qnext.external.services.file.common.data.message.MessageFactory;
import qnext.external.services.file.common.data.message.ResultMessage;
import qnext.external.services.file.common.data.path.KFSListPath;
import qnext.external.services.file.common.data.resource.KFSListResource;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.path.KPath;
import qnext.services.api.SkinAPI;

/**
 * <p/>
 * Parent class for local and remote explorer
 */
public abstract class AbstractExplorer implements qnext.external.services.lib.external.util.e.Destroyable,
        qnext.external.services.file.common.b.d.Renamer, PermissionGate {

    /**
     * When true, renameItem skips the duplicate-name check and rename does not treat an unchanged
     * name as a no-op; the shown code only reads this flag.
     */
    protected boolean isFolderChanged = false;

    /**
     * Keeps the skin and table, takes the SkinAPI from the skin, and looks for the scroll pane
     * that holds the table. The filter always starts as a fresh FileTypeFilter.
     */
    public AbstractExplorer(qnext.external.services.file.client.gui.a.ClientSkinBase skinLayout,
            qnext.external.services.common.gui.table.cellselection.CellSelectionTable contentPane) {
        this.skinLayout = skinLayout;
        this.contentPane = contentPane;

        capi = skinLayout.getSkinApi();

        // Walks up two levels, from the table to its JViewport and then to an InstanceScrollPane.
        // Only that exact nesting fills currentScrollFolder, and addBehavior, select and
        // onNewFolder all dereference it.
        Container r = contentPane.getParent();

        if ((null != r) && (r instanceof JViewport)) {
            JViewport vp = (JViewport) r;
            r = vp.getParent();

            if ((null != r) && (r instanceof InstanceScrollPane)) {
                currentScrollFolder = (InstanceScrollPane) r;
            }
        }

        currentFilter = new FileTypeFilter();
    }

    /**
     * initComponents must create currentFolderView, currentFolderBox and upFolderButton, because
     * the lines after it use them at once. Browsing controls start disabled until updateState
     * enables them.
     */
    protected void initGui() {
        initComponents(skinLayout instanceof qnext.external.services.file.client.gui.a.LayoutSkin);
        currentFolderView.initGui();

        // Shows at most 10 rows in the drop-down, while updateModelBox keeps up to 29 entries in
        // the history.
        currentFolderBox.setMaximumRowCount(COMBO_MAX_ROW_DISPLAY);
        currentFolderBox.setEnabled(false);
        upFolderButton.setEnabled(false);

        currentFolderView.refresh();

        // The two selection listeners split the work by view mode. The list-selection model
        // triggers update() only when stateView is above 1, and the cell-selection model only when
        // stateView is below 2, so in any mode exactly one of them refreshes the buttons.
        // Adjusting events are ignored so a drag does not fire repeated updates.
        contentPane.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        if ((!e.getValueIsAdjusting()) && (stateView > 1))
                            update();
                    }
                });

        contentPane.getTableSelectionModel().addTableSelectionListener(
                new KTableSelectionListener() {
                    public void valueChanged(
                            qnext.external.services.common.gui.table.cellselection.CellSelectionEvent e) {
                        if ((!e.getValueIsAdjusting()) && (stateView < 2))
                            update();
                    }
                });

        // Table focus drives the highlight of the header and the focus icon. setSelect needs the
        // focus icons and focus panel to be set through their setters before the first focus
        // event.
        contentPane.addFocusListener(
                new FocusListener() {
                    public void focusGained(FocusEvent e) {
                        setSelect(true);
                    }

                    public void focusLost(FocusEvent e) {
                        setSelect(false);
                    }
                });

    }

    /**
     * Swaps the header background and the focus image between their active and inactive forms. A
     * missing table header is skipped; the icons and panel are used without a null check.
     */
    private void setSelect(boolean isSelect) {
        Color color = isSelect ? LayoutConstants.selectedBgColor : LayoutConstants.bgColor;
        InstanceImage icon = isSelect? focusActiveIcon : focusInactiveIcon;
        if (contentPane.getTableHeader() != null) {
            contentPane.getTableHeader().setBackground(color);
        }
        focusPanel.getIcon().setImage(icon.getIcon().getImage());
        focusPanel.repaint();
    }

    public void update() {
        if (this instanceof LocalBrowser) {
            guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_UPDATE_EXPLORER_BUTTONS /* Locale */, null);
        } else {
            /* Remote */
            guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_UPDATE_EXPLORER_BUTTONS, null);
        }

    }

    public void revalidate() {
        contentPane.revalidate();
        contentPane.repaint();
    }

    public void setGuiCommands(qnext.external.services.file.client.logic.GuiCommands guiCommands) {
        this.guiCommands = guiCommands;
        currentFolderView.setGuiCommands(guiCommands);
    }

    /**
     * Attaches all mouse, popup and button handlers. It must run after initGui, once contentPane
     * sits inside its viewport, because it registers on contentPane.getParent().
     */
    protected void addBehavior() {
        currentFolderBox.addPopupMenuListener(new PopupMenuListener() {
            // Holds the combo selection from the moment the popup opened, so that closing the
            // popup calls onChoiceBox only when a different item object is now selected. The check
            // compares references, not equals.
            Object oldValue;

            public void popupMenuCanceled(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                if (currentFolderBox.getSelectedItem() != oldValue)
                    onChoiceBox();
            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                oldValue = currentFolderBox.getSelectedItem();
            }
        });

        // Handles presses and clicks on table rows: a press reports the event source to
        // GuiCommands, a double-click browses into the selection, and a right-click opens the
        // context menu.
        folderViewMouseListener = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                if(guiCommands != null){
                    if (fileSystemModel instanceof LocalExplorer) {
                        // Presses inside the table send Byte 1, while presses on the viewport and
                        // scroll bar send null; 80 goes when the model is a LocalExplorer and 81 otherwise.
                        guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_SELECTED_EVENT_FROM_LOCAL, new Byte((byte) 1));
                    }else guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_SELECTED_EVENT_FROM_REMOTE, new Byte((byte) 1));
                }

            }
            @Override
            public void mouseClicked(final MouseEvent event) {
                // Holding Ctrl or Shift during the double-click sets isRunInNewWindow. For
                // example, Ctrl plus a double-click on a folder calls
                // onBrowseIntoSubFolders(true).
                if (event.getClickCount() == 2) {
                    boolean isRunInNewWindow = false;
                    if (event.isControlDown() || event.isShiftDown()) {
                        isRunInNewWindow = true;
                    }
                    onBrowseIntoSubFolders(isRunInNewWindow);
                } else if ((event.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
                    // The menu is shown on a later event-queue pass, so the table can finish
                    // handling the click and its selection before the menu reads the state.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            showMenuContext(event.getX(), event.getY());
                        }
                    });
                }
            }
        };

        // Handles presses on the empty viewport area around the rows. It records whether anything
        // was selected at the press, so that a click which leaves the selection empty can refresh
        // the buttons through update().
        parentFolderViewMouseListener = new MouseAdapter() {
            boolean isSelected;

            @Override
            public void mousePressed(MouseEvent e) {
                // Marks that the last press came from the viewport, which makes addNew select a
                // new item without scrolling to it; addNew clears the flag again.
                isPressedFromViewPort = true;
                 if (getSelectedItemsFromView().size()> 0){
                    isSelected = true;
                } else {isSelected = false;}
                if(guiCommands != null){
                    if (fileSystemModel instanceof LocalExplorer) {
                        guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_SELECTED_EVENT_FROM_LOCAL, null);
                    } else guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_SELECTED_EVENT_FROM_REMOTE, null);
                }
            }

            @Override
            public void mouseClicked(MouseEvent event) {
                if (isSelected && getSelectedItemsFromView().size()==0) {
                    update();
                }
                // Unlike the table listener, a right-click here opens the menu at once. Any other
                // click hands focus back to the folder view.
                if ((event.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
                    showMenuContext(event.getX(), event.getY());
                } else currentFolderView.requestFocus();
            }
        };
        contentPane.addMouseListener(folderViewMouseListener);
        contentPane.getParent().addMouseListener(parentFolderViewMouseListener);
        upFolderButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onUpFolderEvent();
            }
        });

        currentScrollFolder.getVerticalScrollBar().addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if(guiCommands != null){
                    if (fileSystemModel instanceof LocalExplorer) {
                        guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_SELECTED_EVENT_FROM_LOCAL, null);
                    } else guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_SELECTED_EVENT_FROM_REMOTE, null);
                }
            }
        });
    }

    // ------  abstract methods

    protected abstract void initComponents(boolean isMetal);

    /**
     * Ends any cell edit, then returns whether the state allows going up. No navigation takes
     * place in this method.
     */
    public boolean onUpFolderEvent() {
        stopEditing();
        if (false == stateLogicGui.canBrowseBack()) {
            return false;
        }
        return true;
    }

    protected boolean canBrowseBack() {
        return stateLogicGui.canBrowseBack();
    }

    public abstract void initLogic();

    public abstract void onBrowseIntoSubFolders(boolean isRunInNewWindow);

    protected abstract void onChoiceBox();

    /**
     * Adds the current path to the history combo unless an equal path is already there, then
     * selects it. Matching uses KPath.equals, so revisiting a folder only moves the selection.
     */
    protected void updateModelBox() {
        KPath cp = fileSystemModel.getPathCurrent();

        boolean isAdd = true;
        int count = currentFolderBox.getItemCount();

        for (int n = 0; n < count; n++) {
            KPath p = (KPath) currentFolderBox.getItemAt(n);

            if (true != p.equals(cp))
                continue;

            if (TRACE_CLN_GUI_COMBO_HISTORY)
                traceln(DBG_STREAM_GUI, "Found in history: " + p + "; " + cp);

            isAdd = false;
            break;
        }

        // Eviction happens before the add. With 29 entries, count becomes 30, entry 0 (the oldest)
        // is removed and the new path is appended, which leaves 29. With 28 entries nothing is
        // removed and the list grows to 29, so the combo never holds more than 29 paths.
        if (isAdd) {
            count++;
            if (count >= COMBO_MAX_ROW_DATA) {
                currentFolderBox.removeItemAt(0);
            }

            currentFolderBox.addItem(cp);

            if (TRACE_CLN_GUI_COMBO_HISTORY)
                traceln(DBG_STREAM_GUI, "Add to history path: " + cp);
        }

        currentFolderBox.setSelectedItem(cp);
    }

    public String getCurrentFolderName() {
        return fileSystemModel.getCurrFolderName();
    }

    public void setFolderIcon(Icon icon) {
        FileIcons.setFolderIcon(icon);
    }

    public void setFileIcon(Icon icon) {
        FileIcons.setFileIcon(icon);
    }

    public void setFolderIconLarge(Icon icon) {
        FileIcons.setFolderIconLarge(icon);
    }

    public void setFileIconLarge(Icon icon) {
        FileIcons.setFileIconLarge(icon);
    }

    public void setTimeOut() {
    }

    public void refreshGui() {
        currentFolderView.refresh();
        updateModelBox();
    }

    public void refreshSelection() {
        currentFolderView.refreshSelectionTableModel();
    }

    public ExplorerBase getFileSystemModel() {
        return fileSystemModel;
    }

    public void setStateView(int stateView) {
        this.stateView = stateView;
        currentFolderView.setTypeOfModel(stateView);
    }

    /**
     * Returns the single selected item only when it is a PersistentFile; anything else, or no
     * selection, gives null.
     */
    public PersistentFile getSelectedItem() {
        Object af = getSelectedItemFromView();

        if ((af != null) && (af instanceof PersistentFile)) {
            return (PersistentFile) af;
        }

        return null;
    }

    /**
     * Returns null rather than an empty array when nothing is selected, so callers must check for
     * null. Each selected value is cast to PersistentFile, and a value of any other type would
     * throw ClassCastException.
     */
    public PersistentFile[] getSelectedFiles() {
        Vector v = getSelectedItemsFromView();
        PersistentFile[] retv = null;

        if (v.size() > 0) {
            retv = new PersistentFile[v.size()];

            for (int i = 0; i < retv.length; i++) {
                retv[i] = (PersistentFile) v.get(i);
            }
        }

        return retv;
    }

    // for multiple selection
    public boolean isMultipleSelection() {
        return currentFolderView.getCountSelected() > 1;
    }

    public PersistentFile getSelectedFolder() {
        Object af = getSelectedItemFromView();

        if ((af != null) && (af instanceof PersistentFile)) {
            PersistentFile f = (PersistentFile) af;

            if (f.isDirectory())
                return f;
        }

        return null;
    }

    /**
     * A null vector from the view becomes an empty list. The second argument tells KFSListPath
     * whether this pane is the local browser.
     */
    public KFSListPath getListPathSelected() {
        Vector v = getSelectedItemsFromView();
        if (null == v)
            return new KFSListPath();
        return new KFSListPath(v, (this instanceof LocalBrowser));
    }

    public qnext.external.services.file.common.b.d.TableViewCommon getCurrentFolderView() {
        return currentFolderView;
    }

    protected abstract void createMenuContext();

    /**
     * Creates the context menu on first use. The menu's enabled items and filter tick are
     * refreshed from the current state before every show, and if createMenuContext leaves
     * menuContext null, nothing is displayed.
     */
    final void showMenuContext(int x, int y) {
        if (null == menuContext) {
            createMenuContext();

            if (TRACE_GUI)
                traceln(DBG_STREAM_GUI, "Create context menu on: " + this);
        }

        if (null != menuContext) {
            menuContext.updateState(stateLogicGui);
            menuContext.setFilterCheck(currentFilter);
            menuContext.show(contentPane, x, y);
        }
    }

    /**
     * Selects a row by item name and, if it is found and the scroll bar is on screen, scrolls so
     * that the row sits at the top.
     */
    protected boolean select(String name) {
        boolean isFound = currentFolderView.select(name, false);

        if (true == isFound) {
            final JScrollBar bar = currentScrollFolder.getVerticalScrollBar();

            if (true == bar.isDisplayable()) {
                // The scroll is deferred so the selection is settled before the selected row is
                // read. The offset is row times row height; for example, row 5 with 20-pixel rows
                // sets the bar to 100.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        int r = contentPane.getSelectedRow();
                        int h = contentPane.getRowHeight();
                        int pos = r * h;
                        bar.setValue(pos);
                    }
                });
            }
        }

        if (null != DBG_STREAM_GUI)
            traceln(DBG_STREAM_GUI, "Select item name: " + name + "; isFound=" + isFound);

        return isFound;
    }

    /**
     * Accepts only paths inside the current folder and selects them by their last name part. A
     * path elsewhere or a null path returns false, with a warning only when DATA_CHECKS_FULL is
     * on.
     */
    public boolean select(KPath filePath) {
        if (true == TRACE_GUI)
            traceln(DBG_STREAM_GUI, "Select path: " + filePath);

        if ((null != filePath) && (false == filePath.isInParent(fileSystemModel.getPathCurrent()))) {
            if (DATA_CHECKS_FULL) {
                String msg = "String to select path out of current: select: " + filePath +
                        "; current: " + fileSystemModel.getPathCurrent();

                traceErr(msg, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
            }

            return false;
        }

        boolean isFound = false;

        if (null != filePath) {
            String name = filePath.getItemName();
            isFound = select(name);
        } else {
            if (DATA_CHECKS_FULL)
                traceErr("Empty path", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
        }

        return isFound;
    }

    /**
     * Finds the first free name by adding a counter: for "New Folder" that exists it tries "New
     * Folder (2)", then "(3)" and so on, asking the model each time. The search stops once the
     * counter reaches 1000 and then returns null.
     */
    private String createValidName(String nameBase) {
        String nameNew = nameBase;

        long n = 2;
        PersistentFile p = fileSystemModel.findByName(nameBase, false);

        while ((null != p) && (n < 1000)) {
            nameNew = nameBase + " (" + n + ")";
            p = fileSystemModel.findByName(nameNew, false);

            n++;
        }

        if (n < 1000)
            return nameNew;

        return null;
    }

    /**
     * Creates a new folder in two phases. It adds a placeholder row and opens its name editor; the
     * actual CREATE request is only sent when rename() receives the edited name and finds
     * pathToCreate set.
     */
    public synchronized void onNewFolder() {
        if (false == stateLogicGui.canCreate()) {
            if (TRACE_GUI)
                traceln(DBG_STREAM_GUI, " - Create not enabled");

            return;
        }

        if (true == stopEditing())
            return;

        String nameFolder = skinLayout.getSkinGuiParams().getStringResource(FileServiceResources.IDS_EXPLORER_NEW_FOLDER);
        nameFolder = createValidName(nameFolder);
        if (null == nameFolder)
            return;

        // The placeholder path is the current folder plus the generated name. Its type decides
        // whether the row is built as a virtual entry or from a java.io.File.
        KPath p = getFileSystemModel().getPathCurrent();
        p = p.getWithChild(nameFolder);

        PersistentFile folt = null;

        if (p instanceof qnext.external.services.file.common.data.path.VirtualPath) {
            folt = new PersistentFile(
                    (qnext.external.services.file.common.data.path.VirtualPath) p, false,
                    true, 0, 0);
        } else if (p instanceof qnext.external.services.lib.external.util.path.FilePath) {
            File f = new File(p.getFullName());
            folt = new PersistentFile(f);
        } else {
            traceErr("onNewFolder(): path is neither system nor virtual!!!",
                    qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
        }

        qnext.external.services.file.common.b.d.TableViewCommon cfv = getCurrentFolderView();

        cfv.addNew(folt);

        // pathToCreate is set only when the placeholder row could be selected, because the rename
        // editor opens on the selected row. The deferred step scrolls to the bottom and starts
        // editing with isCheck false, which skips the rename permission check that already passed
        // as create permission.
        if (select(p)) {
            pathToCreate = p;
            final JScrollBar bar = currentScrollFolder.getVerticalScrollBar();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    bar.setValue(bar.getMaximum());
                    onRenameItem(false);
                }
            });

        } else {
            // If the row cannot be selected, the pending create is dropped and the view is
            // reloaded, which removes the placeholder from sight.
            pathToCreate = null;
            traceErr("Cannot select a path: " + p, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
            currentFolderView.refresh();

        }
    }

    /**
     * Clears any pending create first, so an edit started here is always treated as a plain rename
     * and never as a folder creation.
     */
    public synchronized void onRenameItem() {
        pathToCreate = null;
        if (true == stopEditing())
            return;

        onRenameItem(true);
    }

    /**
     * Opens the cell editor on the selected row. A missing row or column aborts quietly, and
     * isCheck false bypasses the canRename test.
     */
    private void onRenameItem(boolean isCheck) {
        if ((true == isCheck) && (false == stateLogicGui.canRename())) {
            if (TRACE_GUI)
                traceln(DBG_STREAM_GUI, " - Rename not enabled");
            return;
        }

        int r = contentPane.getSelectedRow();
        // In the details view the editor always opens in column 0; otherwise it uses
        // the column that has the selection.
        int c = (((qnext.external.services.file.common.b.d.FileTableModel) contentPane.getModel()).getTypeOfModel() == LayoutConstants.STATE_VIEW_DETAILS ? 0
                : contentPane.getSelectedColumn());
        if ((-1 == r) || (-1 == c)) {
            if (DATA_CHECKS_FULL)
                traceErr("Invalid row/col for rename item!", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);

            return;
        }

        boolean isStart = contentPane.editCellAt(r, c);

        if (DATA_CHECKS_FULL && (false == isStart))
            traceErr("Cannot start renaming!", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);

        // Moves focus into the editor text and clears the table selection, so the typed text
        // replaces the old name.
        setFocusOnTableCell();                
        contentPane.clearSelection();
    }

    /**
     * Asks the user to confirm each selected path and sends a single DELETE request for all
     * confirmed paths. Returns that list, or null when deletion is not allowed, an edit was
     * pending, or nothing was confirmed.
     */
    public synchronized KFSListPath onDeleteItem() {
        if (false == stateLogicGui.canDelete()) {
            if (TRACE_GUI)
                traceln(DBG_STREAM_GUI, " - Delete not enabled");

            return null;
        }

        if (true == stopEditing())
            return null;

        KFSListPath aps = getListPathSelected();
        if (null == aps)
            return null;

        Enumeration e = aps.getAll();
        int action = 0;
        KFSListPath toDel = new KFSListPath();

        while (e.hasMoreElements()) {
            KPath path = (KPath) e.nextElement();

            // Passing the previous answer back lets the dialog adapt: the verify flag is false only
            // after the user answered RES_YES_ALL. The last flag is true when more than one path is being
            // deleted.
            action = MessageDialogs.showAskDelete(
                    capi,
                    skinLayout.getFrame(),
                    path,
                    action != MessageDialogs.RES_YES_ALL,
                    aps.size() > 1);

            // RES_CANCEL and RES_NO_ALL end the loop and keep the paths already chosen, RES_NO
            // skips only this path, and any other answer adds it to the delete list.
            if (action == MessageDialogs.RES_CANCEL || action == MessageDialogs.RES_NO_ALL)
                break;
            else if (action == MessageDialogs.RES_NO)
                continue;
            toDel.add(path);
        }

        // The request goes out once for the whole list, not once per path.
        if (toDel.size() > 0) {
            sendReqOperFileSystem(toDel, qnext.external.services.file.common.data.message.FileOperation.DELETE);
          return toDel;
        }

        return null;
    }

    public abstract void onTransfer();

    public void onView() {
    }

    protected Vector getSelectedItemsFromView() {
        return currentFolderView.getSelectedValues();
    }

    protected Object getSelectedItemFromView() {
        return currentFolderView.getSelectedValue();
    }

    public void selectAllItems() {
        contentPane.selectAll();
    }

    public qnext.external.services.file.common.b.d.FileFilter getCurrentFilter() {
        return currentFilter;
    }

    /**
     * Applies the filter to the table model directly and rebuilds the selection model to match the
     * rows that remain visible.
     */
    public void filterFiles(qnext.external.services.file.common.b.d.FileFilter filter) {
        qnext.external.services.file.common.b.d.FileTableModel tm =
                (qnext.external.services.file.common.b.d.FileTableModel) contentPane.getModel();
        tm.setFilter(filter);
        refreshSelection();
    }

    /**
     * Unlike filterFiles, the filter handlers only change currentFilter's type and pass it to
     * GuiCommands; the table changes only if that command leads back into filterFiles.
     */
    public void onFilterChange(int type) {
        currentFilter.setType(type);
        guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_GUI_FILTER_FILE_TYPE, currentFilter);
    }

    protected void onClickFilterEverything() {
        currentFilter.setType(qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_ALL);
        guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_GUI_FILTER_FILE_TYPE, currentFilter);
    }

    protected void onClickFilterAudio() {
        currentFilter.setType(qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_MUSIC);
        guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_GUI_FILTER_FILE_TYPE, currentFilter);
    }

    protected void onClickFilterImages() {
        currentFilter.setType(qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_PICTURES);
        guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_GUI_FILTER_FILE_TYPE, currentFilter);
    }

    protected void onClickFilterVideo() {
        currentFilter.setType(qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_MOVIES);
        guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_GUI_FILTER_FILE_TYPE, currentFilter);
    }

    protected void onClickFilterSoftware() {
        currentFilter.setType(qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_SOFTWARE_ARCH);
        guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_GUI_FILTER_FILE_TYPE, currentFilter);
    }

    protected void onClickFilterDocs() {
        currentFilter.setType(qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_DOCUMENTS);
        guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_GUI_FILTER_FILE_TYPE, currentFilter);
    }

    public void setRoot(boolean isRoot) {
        this.isRoot = isRoot;
    }

    public qnext.external.services.file.client.logic.GuiCommands getGuiCommands() {
        return guiCommands;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public boolean isInvokedFromGonf() {
        return isInvokedFromGonf;
    }

    public void setInvocedFromGonf(boolean isInvocedFromGonf) {
        this.isInvokedFromGonf = isInvocedFromGonf;
    }

    public void setTransferredFiles(Hashtable map) {
    }

    public InstanceComboBox getCurrentFolderBox() {
        return currentFolderBox;
    }

    public AbstractButton getUpFolderButton() {
        return upFolderButton;
    }

    public String getRootString() {
        return rootString;
    }

    public void setRootString(String rootString) {
        this.rootString = rootString;
    }

    // ----------- private, protected

    protected int stateView = 3;
    protected boolean isInvokedFromGonf = false;

    protected boolean isRoot;

    protected String rootString;

    qnext.external.services.file.common.b.d.FileFilter currentFilter;

    protected InstanceComboBox currentFolderBox;
    protected qnext.external.services.file.common.b.d.TableViewCommon currentFolderView;
    protected InstanceScrollPane currentScrollFolder;

    protected InstanceButton upFolderButton;

    protected ExplorerBase fileSystemModel;

    protected qnext.external.services.file.client.logic.GuiCommands guiCommands;

    protected String currentFolderName = "";

    protected qnext.external.services.common.gui.table.cellselection.CellSelectionTable contentPane;
    protected qnext.external.services.file.client.gui.a.ClientSkinBase skinLayout;
    protected SkinAPI capi;

    protected boolean isUploadDisabled;
    protected boolean isDownloadDisabled;
    protected MouseListener folderViewMouseListener;
    protected MouseListener parentFolderViewMouseListener;
    private InstanceImage focusActiveIcon;
    private InstanceImage focusInactiveIcon;
    private InstanceImage focusPanel;

    /**
     * COMBO_MAX_ROW_DISPLAY limits the visible drop-down rows; COMBO_MAX_ROW_DATA bounds the
     * history through the check in updateModelBox.
     */
    protected static final int COMBO_MAX_ROW_DISPLAY = 10;
    protected static final int COMBO_MAX_ROW_DATA = 30;

    protected qnext.external.services.file.common.b.b.ExplorerToolbar toolbar;
    protected qnext.external.services.file.common.b.b.ExplorerMenu menuContext;
    /**
     * Non-null only between a successful onNewFolder and the following rename() call, which always
     * clears it again.
     */
    private KPath pathToCreate = null;
    /**
     * Holds the permissions last computed by updateState. Every can* check, the toolbar and the
     * context menu read from this one object.
     */
    private qnext.external.services.file.common.b.b.ExplorerState stateLogicGui =
            new qnext.external.services.file.common.b.b.ExplorerState();

    /**
     * Removes both mouse listeners before destroying the table, model and view, so no handler runs
     * against destroyed parts. The parent listener is removed from the table's parent, which must
     * still be attached at this point.
     */
    public void destroy() {
        contentPane.removeMouseListener(folderViewMouseListener);
        contentPane.getParent().removeMouseListener(parentFolderViewMouseListener);
        folderViewMouseListener = null;
        parentFolderViewMouseListener = null;

        qnext.external.services.lib.external.util.e.ObjectUtils.destroy(contentPane);
        qnext.external.services.lib.external.util.e.ObjectUtils.destroy(fileSystemModel);
        qnext.external.services.lib.external.util.e.ObjectUtils.destroy(currentFolderView);
    }

    public void onNoRemovableMediaEvent() {
        MessageDialogs.showError(capi, skinLayout.getFrame(), FileServiceResources.IDS_CLN_MSG_ERR_NO_MEDIA);
    }

    // -----------------

    public void refresh() {
        boolean isExpand = true;
        browse(getPathCurrent(), isExpand);
    }

    /**
     * Shows the "same file exists" error and returns focus to the table when the model already
     * holds an item with this name; returns true in that case.
     */
    private boolean checkIfExist(String name, boolean isShowHourGlass) {
        PersistentFile drop = fileSystemModel.findByName(name, isShowHourGlass);
        if (null != drop) {
            MessageDialogs.showError(skinLayout.getSkinApi(), skinLayout.getFrame(), FileServiceResources.IDS_EXPLORER_SAME_FILE_EXISTS);
            contentPane.requestFocus();
            return true;
        }

        return false;
    }
    
    
    /**
     * Renames an existing item through a RENAME request. The local pane uses the item's system
     * path and the remote pane uses its virtual path.
     */
    private boolean renameItem(String nameOld, String nameNew) {
        PersistentFile itemOld = fileSystemModel.findByName(nameOld, true);
        if (null == itemOld) {
            traceErr("Cannot find item for rename!" + nameOld, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
            return false;
        }

        // The duplicate check runs only when isFolderChanged is false.
        if (false == isFolderChanged && true == checkIfExist(nameNew, true)) {
            return false;
        }

        KPath pOld;
        if (this instanceof LocalBrowser)
            pOld = itemOld.getPathSystem();
        else
            pOld = itemOld.getVirtualPath();

        // The new path is a sibling of the old one: old "/docs/a.txt" and new name "b.txt" give
        // "/docs/b.txt".
        KPath pNew = pOld.getParent().getWithChild(nameNew);
        if (TRACE_SRV_FS)
            traceln(DBG_STREAM_CMD, "Request rename: Old=" + pOld + "; New=" + pNew);

        KFSListPath aps = new KFSListPath(pOld, pNew);
        
        // The request is synchronous. The view renames its row only when the ResultMessage reports
        // success, so a failed rename leaves the row as it was.
        ResultMessage operState = sendReqOperFileSystem(aps, qnext.external.services.file.common.data.message.FileOperation.RENAME);
        boolean isSucceed = operState.isSucceed();

        if (true == isSucceed)
            currentFolderView.renameItem(pOld, pNew);
        
        return isSucceed;       
    }

    /**
     * Turns the placeholder into a real folder. The name comes from the editor, so a placeholder
     * "/x/New Folder" edited to "Docs" sends CREATE for "/x/Docs".
     */
    private boolean createItem(KPath p, String nameNew) {
        if (true == checkIfExist(nameNew, false)) {
            return false;
        }

        KPath pNew = p.getParent().getWithChild(nameNew);
        KFSListPath aps = new KFSListPath(pNew);
        ResultMessage operState = sendReqOperFileSystem(aps, qnext.external.services.file.common.data.message.FileOperation.CREATE);
        boolean isSucceed = operState.isSucceed();

        return isSucceed;
    }

    /**
     * Called when a name edit is committed. It chooses between finishing a pending create,
     * accepting an unchanged name, and sending a real rename. Any failure reloads the view and
     * reselects the old name, and pathToCreate is always cleared before returning.
     */
    public boolean rename(String nameOld, String nameNewOld) {
        String nameNew = nameNewOld;
        boolean isSucceed = false;

        if (qnext.external.services.lib.external.util.OsUtil.isWindows())
            nameNew = qnext.external.services.lib.external.util.c.StringUtils.replaceLast(nameNew, '.');

        if (nameNew.length() > 0) {
            if (TRACE_SRV_FS)
                traceln(DBG_STREAM_CMD, " Rename: path create" + pathToCreate + " names:" + nameOld + "/" + nameNew);

            // The pending path is taken and cleared first, and is used only while the user is
            // still in the folder where it was made.
            if (null != pathToCreate) {
		KPath pc = pathToCreate;
                pathToCreate = null;

                KPath p = fileSystemModel.getPathCurrent();
                if (true == pc.isInParent(p)) {
                    isSucceed = createItem(pc, nameNew);
                } else {
                    traceErr("Path for create is invalid! " + pc + "; current:" + p,
                            qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
                }

            } else if (true == qnext.external.services.lib.external.util.path.FilePath.isNameEqual(nameOld, nameNew, true)
                    && !isFolderChanged) {
                if (DATA_CHECKS_FULL)
                    traceErr("Rename names are equals: " + nameOld + "/" + nameNew,
                            qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);

                // An unchanged name counts as success: the old row is selected again and no
                // request is sent.
                isSucceed = true;
                select(nameOld);

            } else {
                /* Rename */
                isSucceed = renameItem(nameOld, nameNew);

                // After a successful rename, the old path is dropped from the history combo,
                // because that entry no longer exists.
                if (true == isSucceed) {
                        KPath pOld = fileSystemModel.getPathCurrent();
                        pOld = pOld.getWithChild(nameOld);
                        currentFolderBox.removeItem(pOld);
                }
            } // Rename

        } else {
            if (DATA_CHECKS_FULL)
                traceErr("New name is empty!", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
        }

        if (false == isSucceed) {
            traceErr("Cannot rename from " + nameOld + " to " + nameNew,
                    qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
            currentFolderView.refresh();
            select(nameOld);
        }

        pathToCreate = null;
        return isSucceed;
    }

    /**
     * Removes each deleted path, and every history entry inside it, from the combo box and the
     * view.
     */
    protected void deleteItemsInComboBox(KFSListPath aps) {
        for (Enumeration e = aps.getAll(); e.hasMoreElements(); ) {
            KPath p = (KPath) e.nextElement();
            deleteItem(p);
        }
    }

    /**
     * Removes every history entry for which isInParent(p) holds, then p itself, then the row from
     * the view, and gives focus back to the view.
     */
    public void deleteItem(KPath p) {
        int c = currentFolderBox.getItemCount();
        // After a removal the next item moves into slot n, so n and c are both decreased to check
        // that slot again instead of skipping it.
        for (int n = 0; n < c; n++) {
            KPath pb = (KPath) currentFolderBox.getItemAt(n);
            if (pb.isInParent(p)) {
                currentFolderBox.removeItemAt(n);
                c--;
                n--;
            }
        }
        currentFolderBox.removeItem(p);
        currentFolderView.removeItem(p);        
        currentFolderView.requestFocus();        
    }
    
    
    /**
     * Works only for an editor that is a JPanel with exactly two children whose second child is a
     * JTextField; any other editor shape is left as it is. Selecting all text makes typing replace
     * the whole name.
     */
    void setFocusOnTableCell() {
        Component comp = contentPane.getEditorComponent();
        if (comp == null) return;
        if (false == comp instanceof JPanel) return;
        JPanel panel = (JPanel) comp;
        if (panel.getComponentCount() != 2) return;
        Component comp_text = panel.getComponent(1);
        if (false == comp_text instanceof JTextField) return;
        JTextField textField = (JTextField) comp_text;
        textField.setFocusable(true);
        textField.selectAll();
        textField.requestFocus();
    }

    public int getCountItem() {
        return getCurrentFolderView().getCountItem();
    }

    public int getCountItemSelected() {
        return getCurrentFolderView().getCountSelected();
    }

    /**
     * Passes browse results to the model. When the result is the parent of the current folder,
     * that is, after going up, it reselects the folder just left.
     */
    public void performBrowse(int typeOfHandledObject, Object obj) {
        // Null data is accepted only for the file-system root command, which then skips the
        // going-up check.
        if ((null == obj) && (typeOfHandledObject != qnext.external.services.file.client.logic.GuiCommands.CMD_BROWSE_FILE_SYSTEM_ROOT)) {
            traceErr("Received data is null", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
            return;
        }

        // current path, reselected after browsing up to its parent
        KPath p = null;
        boolean isClear = false;

        // The incoming path comes from a ResultMessage's KFSListResource (its virtual path) or
        // from a File's display path. Example: current "/a/b" and incoming "/a" match the parent,
        // so isClear is true and "/a/b" is reselected once "/a" is shown.
        if (null != obj) {
            p = fileSystemModel.getPathCurrent();

            KPath pp = p.getParent();
            KPath pSend = null;

            if (obj instanceof ResultMessage) {
                ResultMessage data = (ResultMessage) obj;
                Object o = data.getResource();

                if ((null != o) && (o instanceof KFSListResource)) {
                    KFSListResource ddl = (KFSListResource) o;
                    pSend = ddl.getPathVirtual();
                }

            } else if (obj instanceof File) {
                File f = (File) obj;
                String fn = qnext.external.services.lib.external.util.path.FilePath.getDisplayPath(f);
                pSend = new KPath(fn);

            } else {
                traceErr("Invalid received data: " + obj, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
            }

            if ((null != pSend) && (pSend.equalIgnoreSeparator(pp)))
                isClear = true;
        }

        // Clearing the selection is queued before the model changes, and the reselect is queued
        // after, so they run in that order on the event thread.
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        contentPane.clearSelection();
                    }
                });

        fileSystemModel.setIncomingData(obj, typeOfHandledObject);

        final KPath pf = p;
        if (isClear) {
            SwingUtilities.invokeLater(
                    new Runnable() {
                        public void run() {
                            select(pf);
                            currentFolderView.refresh();
                        }
                    });
        }
    }

    public boolean startTimeOut(KMessageStatus messageStatus) {
        return fileSystemModel.startTimeOut(messageStatus);
    }

    public void cancelTimeOut() {
        fileSystemModel.cancelTimeOut();
    }

    public void resetTimeOut() {
        fileSystemModel.resetTimeOut();
    }

    /**
     * Reads the model's timeOutCallback field directly; isWaitForResponse relies on this to report
     * whether a request is still pending.
     */
    public boolean isTimeOutStarted() {
        return fileSystemModel.timeOutCallback.isStarted();
    }

    /**
     * Wraps the paths and operation into a request message (not a copy) and executes it
     * synchronously through GuiCommands, casting the reply to ResultMessage. The guiCommands field
     * must be set.
     */
    protected ResultMessage sendReqOperFileSystem(KFSListPath aps, KOperationBase msgOp) {
        qnext.external.services.file.client.logic.GuiCommands cmdExec = guiCommands;
        boolean isCopy = false;

        qnext.external.services.file.common.data.message.CommandMessage mess = MessageFactory.createReqOperFileSystem(
                null, aps, msgOp, isCopy);
        return (ResultMessage) cmdExec.executeCmd(qnext.external.services.file.client.logic.GuiCommands.REQ_CLN_OPERATION_FILE_SYSTEM, mess);
    }

    protected boolean isWaitForResponse() {
        return isTimeOutStarted();
    }

    protected abstract qnext.external.services.file.common.b.b.ExplorerState getUpdateState(
            qnext.external.services.file.client.logic.GuiCommands commands, int queueEnabl, boolean isInvokedFromGonf);

    /**
     * Recomputes permissions from the transfer state and pushes them to the toolbar, the view, the
     * combo and the up button. If the command does not return an Integer, stateLogicGui keeps its
     * previous state, but the controls are still refreshed from it.
     */
    public void updateState(qnext.external.services.file.client.logic.GuiCommands commands, boolean isInvokedFromGonf) {
        qnext.external.services.file.common.b.b.ExplorerState st = null;

        Object obj = guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_RETURN_STATE_TRANSFER, null);

        if ((null != obj) && (obj instanceof Integer)) {
            Integer enableState = (Integer) obj;
            st = getUpdateState(commands, enableState.intValue(), isInvokedFromGonf);

            // disableSendReceive
            boolean isQueueDisabled = ((enableState.intValue() & qnext.external.services.file.client.logic.TransferStateFlags.STATE_DISABLED) == qnext.external.services.file.client.logic.TransferStateFlags.STATE_DISABLED);

            // When the STATE_DISABLED bit is set in the returned flags, send and receive are
            // switched off on top of what the subclass allowed.
            if (isQueueDisabled) {
                st.disableSendReceive();
            }

        		// Root and search flags come from the current path and are stored together with
        		// the state; a null current path counts as neither.
        		KPath pCurrent = getFileSystemModel().getPathCurrent();
			boolean isRoot = (null != pCurrent) && pCurrent.isRoot();
            boolean isSearch = (null != pCurrent)
                    && pCurrent.equals(qnext.external.services.file.common.data.path.VirtualPath.SEARCH);

            if (TRACE_GUI_UPDATE_STATE)
                traceln(DBG_STREAM_GUI, "Update state for '" + (this instanceof LocalBrowser ? "locale" : "remote") + "' path:" + getFileSystemModel().getPathCurrent());

            stateLogicGui.setState(st, isRoot, isSearch);

        } else if (null != obj) {
            traceErr("FileExplorer Incorrect return value. Expected Integer object");
        }

        if (null != toolbar) {
            toolbar.updateState(stateLogicGui);
        }

        // Focus goes back to the table only when it changes from disabled to enabled, not on every
        // update.
        int wasDisable = (contentPane.isEnabled() == false) ? 1 : 0;
        boolean isEnable = stateLogicGui.canBrowse();

        currentFolderView.setEnabled(isEnable);
        currentFolderBox.setEnabled(isEnable);
        upFolderButton.setEnabled(stateLogicGui.canBrowseBack());

        if ((0 != wasDisable) && (isEnable))
            contentPane.requestFocus();

        contentPane.repaint();
    }

    /**
     * Asks for the transfer flags again on every call instead of using the last updateState
     * result.
     */
    private boolean isQueueDisabled() {
        boolean qe = false;
        // The cast throws if CMD_RETURN_STATE_TRANSFER returns something other than an Integer; a null result
        // means the queue is treated as enabled.
        Integer val = (Integer) guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_RETURN_STATE_TRANSFER, null);
        if (null != val) {
            qe = ((val.intValue() & qnext.external.services.file.client.logic.TransferStateFlags.STATE_DISABLED) == qnext.external.services.file.client.logic.TransferStateFlags.STATE_DISABLED);
        }
        return qe;
    }

    /**
     * Both permit checks need the cached state to allow the action and the live queue flags to
     * show the queue enabled.
     */
    public boolean isPermitToReceive() {
        return stateLogicGui.canReceive() && (!isQueueDisabled());
    }

    public boolean isPermitToSend() {
        return stateLogicGui.canSend() && (!isQueueDisabled());
    }

    public boolean canSelect() {
        return stateLogicGui.canSelect();
    }

    public void onOpenContainingFolder() {
    }

    public KPath getPathCurrent() {
        return fileSystemModel.getPathCurrent();
    }

    /**
     * Adds the item through the model on the event thread. Only when the model accepts it is the
     * row selected: through select(p), which also scrolls, unless the last press came from the
     * viewport, in which case the view selects it with its own flag. The viewport flag is then
     * cleared.
     */
    public void addNew(final qnext.external.services.file.common.data.resource.KFSPhysicalResource item, final KPath p) {
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        if (fileSystemModel.addNew(item, p)) {
                        	if (!isPressedFromViewPort){
                                	select(p);
                        	} else {
                                	currentFolderView.select(p.getItemName(), true);
                        	}
                        	isPressedFromViewPort = false;
                        }
                    }
                });
    }

    public abstract void browse(KPath path, boolean isForce);
    /**
     * Set by the viewport press listener and cleared by addNew after it has used the flag.
     */
    boolean isPressedFromViewPort;

    public void setFocusActiveIcon(InstanceImage focusActiveIcon) {
        this.focusActiveIcon = focusActiveIcon;
    }

    public void setFocusInactiveIcon(InstanceImage focusInactiveIcon) {
        this.focusInactiveIcon = focusInactiveIcon;
    }

    public qnext.external.services.common.gui.table.cellselection.CellSelectionTable getContentPane() {
        return contentPane;
    }       

    public void setFocusPanel(InstanceImage focusPanel) {
        this.focusPanel = focusPanel;
    }

    /**
     * The view's result is used by callers as an abort signal: onNewFolder, onRenameItem and
     * onDeleteItem stop when it returns true.
     */
    public boolean stopEditing() {
        return currentFolderView.stopEditing();
    }

    /**
     * Executes the command only for a plain double-click; with isRunInNewWindow set, nothing is
     * sent from here.
     */
    protected void startTransOnDoubleClick(int typeOfCmd, Object[] cmdArgs, boolean isRunInNewWindow) {
        if (!isRunInNewWindow) {
            guiCommands.executeCmd(typeOfCmd, cmdArgs);
        }
    }

}
