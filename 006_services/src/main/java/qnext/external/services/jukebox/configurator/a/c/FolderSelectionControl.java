/*
 * Lets the user choose folders to share, using a file-system tree, a one-column table of shared
 * folder paths and a progress bar, all placed inside skin panels looked up in initialize, which
 * must run first because the other methods use the fields it sets. Folders reach the table through
 * the tree's context menu (performShare), through drag and drop (add) or through setSharedFolders.
 * Each path goes through addSharedFolder, which removes listed folders whose parent is the new one
 * and refuses a folder whose parent is already listed. Selection changes in the tree or table run
 * update, which sends share and remove enablement to the skin as state actions. setProcessing
 * freezes that enablement and blocks adds while work runs, and setProgress may be called from any
 * thread.
 */
package qnext.external.services.jukebox.configurator.a.c;

import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableModel;

import qnext.external.services.common.gui.b.ConfigStateCallback;
import qnext.external.services.common.gui.filesystemtreepanel.SelectionListener;
import qnext.external.services.common.gui.SkinProgressBar;
import qnext.external.services.common.gui.skin.SkinIdentifiedLayout;
import qnext.external.services.common.gui.skin.AbstractSkinMenu;
import qnext.external.services.jukebox.configurator.a.d.FolderSelectionSkinIDs;
import qnext.external.services.jukebox.configurator.a.GuiControl;
import qnext.services.api.SkinAPI;

/**
 * The tree panel calls back through selectionChange, file drops arrive through add, and the two
 * context menus call performShare and performRemoveShare.
 */
public class FolderSelectionControl extends GuiControl implements qnext.external.services.jukebox.configurator.a.c.ShareListener, SelectionListener,
    qnext.external.services.common.gui.a.FileReceiver {
  /**
   * These three skin components come from the resources table in initialize and are handed to the
   * controls built in initComponents.
   */
  private InstanceTable sharedFoldersInstanceTable;
  private InstancePanel fileSystemPanel;
  private InstancePanel progressBarPanel;
  private qnext.external.services.common.gui.filesystemtreepanel.FileTreePanel navigationPanel;
  private qnext.external.services.common.gui.table.cellselection.CellSelectionTable sharedFoldersTable;
  private SkinProgressBar progressBar;
  /**
   * Single column: each row holds one shared folder path as a String in column 0, in the order the
   * rows were added.
   */
  private DefaultTableModel sharedFoldersTableModel;
  private NavigatorMenu menuContextNavigator;
  private SharedFoldersMenu menuContextSharedFolders;
  private final FolderSelectionSkinIDs ids = FolderSelectionSkinIDs.getInstance();
  private ConfigStateCallback stateCallback;
  /**
   * Last values accepted by setButtonsState; isEnabledRemoveShare gates performRemoveShare.
   */
  private boolean isEnabledShare;
  private boolean isEnabledRemoveShare;
  /**
   * True between setProcessing(true) and setProcessing(false); while it is set, addSharedFolder
   * and setButtonsState return at once.
   */
  private boolean isProcessing;

  public FolderSelectionControl(SkinIdentifiedLayout skinLayout) {
    super(skinLayout);
  }

  /**
   * Any exception during lookup or setup, such as a resource of the wrong type, is traced and
   * leaves isInitializedSuccessfully false; fields assigned before the failure keep their values.
   */
  public void initialize(Hashtable resources) {
    try {
      sharedFoldersInstanceTable = (InstanceTable) resources.get(ids.TABLE_SHARED_FOLDERS);
      fileSystemPanel = (InstancePanel) resources.get(ids.PANEL_FILE_SYSTEM);
      progressBarPanel = (InstancePanel) resources.get(ids.PANEL_PROGRESS_BAR);

      // The three lookups must come first because initComponents builds the tree, table and bar
      // from those panels; addDebugListener comes after because it attaches to the table and
      // progress bar.
      this.initComponents();
      this.addDebugListener();
      isInitializedSuccessfully = true;
    } catch (Exception ex) {
      isInitializedSuccessfully = false;
      qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
    }
  }

  qnext.external.services.common.gui.filesystemtreepanel.FileTreePanel getFileSystemNavigationPanel() {
    return navigationPanel;
  }

  /**
   * Builds a new list from the model on each call, in row order, so callers get a snapshot that
   * later table changes do not alter; an empty table gives an empty list.
   */
  List getSharedFolders() {
    int rows = sharedFoldersTableModel.getRowCount();
    List listFolder = new LinkedList();
    for (int i = 0; i < rows; i++) {
      listFolder.add((String) sharedFoldersTableModel.getValueAt(i, 0));
    }

    return listFolder;
  }

  /**
   * A null array and null entries are skipped; each folder goes through addSharedFolder, so the
   * nesting and processing rules apply and the state callback fires once for each folder that
   * passes its checks.
   */
  void setSharedFolders(String[] sharedFolders) {
    if (null != sharedFolders) {
      for (int i = 0; i < sharedFolders.length; i++) {
        if (null != sharedFolders[i]) {
          this.addSharedFolder(sharedFolders[i]);
        }
      }
    }
  }

  //--------------
  // Init UI Content
  //--------------
  private void initComponents() {
    this.initNavigationPanel();
    this.initSharedFoldersTable();
    this.initProgressBar();
  }

  private void initProgressBar() {
    // The text is painted but starts empty, so the bar shows no text until setProgress supplies
    // some.
    this.progressBar = new SkinProgressBar(skinAPI);
    this.progressBar.setStringPainted(true);
    this.progressBar.setColorString(
        qnext.external.services.common.gui.skin.SkinDefaults.getColorDefault(skinAPI.getSkin()));
    this.progressBar.setFont(
        qnext.external.services.common.gui.skin.SkinDefaults.getFontDefault(skinAPI.getSkin()));
    this.progressBar.setString("");

    progressBarPanel.setLayout(
        new BoxLayout(progressBarPanel, BoxLayout.X_AXIS));
    progressBarPanel.add(progressBar);
  }

  private void initNavigationPanel() {
    // The tree panel is created only once, but the selection and mouse listeners below are added
    // on each call.
    if (null == navigationPanel) {
      navigationPanel = new qnext.external.services.common.gui.filesystemtreepanel.FileTreePanel(skinAPI, fileSystemPanel,
          new qnext.external.services.common.gui.filesystemtreepanel.FileFilter() {
        // Returns the file itself as a one-element list, so no file is filtered out.
        public List filter(File file) {
          List list = new LinkedList();
          list.add(file);
          return list;
        }
      }
      );
    }
    navigationPanel.addNavigationSelectionListener(this);

    navigationPanel.addMouseListener(new MouseAdapter() {
      // The popup trigger is checked on both press and release because platforms differ in which
      // of the two events reports it.
      public void mousePressed(MouseEvent me) {
        if (me.isPopupTrigger()) FolderSelectionControl.this.showMenuContextNavigator(me);
      }

      public void mouseReleased(MouseEvent me) {
        if (me.isPopupTrigger()) FolderSelectionControl.this.showMenuContextNavigator(me);
      }
    });
  }

  /**
   * Menu state 1 is passed only when the tree has a selected path that FilePath.isFileSystem
   * accepts, otherwise 0; the menu opens at the click's coordinates over the tree component.
   */
  final void showMenuContextNavigator(MouseEvent me) {
    if (null == menuContextNavigator) {
      menuContextNavigator = new NavigatorMenu(this, skinAPI, false);
    }

    if (null != menuContextNavigator) {
      int state = 0;
      File file = navigationPanel.getSelectedPath();
      if (null != file && qnext.external.services.lib.external.util.path.FilePath.isFileSystem(file)) {
        state = 1;
      }

      menuContextNavigator.updateEnable(state);
      menuContextNavigator.show(navigationPanel.getFileTree().getTree(), me.getX(), me.getY());
    }
  }

  private void initSharedFoldersTable() {
    this.sharedFoldersTable = new qnext.external.services.common.gui.table.cellselection.CellSelectionTable(skinAPI,
        sharedFoldersInstanceTable);
    this.sharedFoldersTable.initUI();

    this.sharedFoldersTable.createDefaultTableSelectionModel();

    // Read-only model that ignores rows already present
    sharedFoldersTableModel = new DefaultTableModel() {
      public boolean isCellEditable(int row, int column) {
        return false;
      }

      // DefaultTableModel.addRow calls insertRow, so every add passes here; rows compare by
      // Vector.equals, so adding C:/Music twice leaves a single row.
      public void insertRow(int row, Vector rowData) {
        if (false == dataVector.contains(rowData))
          super.insertRow(row, rowData);
      }
    };

    //Đăng ký model của table với sharedFoldersTable
    this.sharedFoldersTable.setModel(sharedFoldersTableModel);
    //Thêm cột
    sharedFoldersTableModel.addColumn(qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStringResource(
        skinAPI, qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CFG_FSEL_TITLE_TABLE_SHARED_FOLDERS));

    this.sharedFoldersTable.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent me) {
        if (me.isPopupTrigger()) FolderSelectionControl.this.showMenuContextTable(me);
      }

      public void mouseReleased(MouseEvent me) {
        if (me.isPopupTrigger()) FolderSelectionControl.this.showMenuContextTable(me);
      }
    });

    sharedFoldersTable.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent ke) {
        // Key presses go to the skin's accelerator manager, so window shortcuts still work while
        // the table has focus.
        FolderSelectionControl.this.skinLayout.getAcceleratorManager().processKeyEvent(ke);
      }
    });

    // sharedFoldersTable TransferHandler
    try {
      // Installed on both the table and its parent so that drops on either reach add; any failure,
      // such as a parent that is not a JComponent, is only traced and leaves the table without
      // drop support.
      qnext.external.services.common.gui.a.FileTransferHandler transfer = new qnext.external.services.common.gui.a.FileTransferHandler(this);
      ((JComponent) sharedFoldersTable.getParent()).setTransferHandler(transfer);
      sharedFoldersTable.setTransferHandler(transfer);
    } catch (Throwable t) {
      qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
    }

    sharedFoldersTable.getSelectionModel().addListSelectionListener(
        new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent lse) {
        // Intermediate events from a drag selection are ignored, so update runs once the selection
        // settles.
        if (false == lse.getValueIsAdjusting()) {
          FolderSelectionControl.this.update();
        }
      }
    });
  }

  final void showMenuContextTable(MouseEvent me) {
    if (null == menuContextSharedFolders) {
      menuContextSharedFolders = new SharedFoldersMenu(this, skinAPI, false);
    }

    if (null != menuContextSharedFolders) {
      int state = 0;
      // Menu state 3 when at least one row is selected, otherwise 0.
      if (sharedFoldersTable.getSelectedRowCount() > 0) {
        state = 3;
      }

      menuContextSharedFolders.updateEnable(state);
      menuContextSharedFolders.show(sharedFoldersTable, me.getX(), me.getY());
    }
  }

  //Add data for folder is sharing
  private void addSharedFolder(String strFolder) {
    // While processing, every add is ignored, including those from setSharedFolders and drag and
    // drop; the folder itself is checked below, whatever path the tree has selected.
    if (true == isProcessing) return;
    // The snapshot is read before any row is removed, so the loop index counts snapshot rows and
    // numDelete converts it to the current model row.
    List listFolder = this.getSharedFolders();
    int numDelete = 0;

    //check folder must be in file system
    File fileFolder = new File(strFolder);
    FileSystemView fsv = FileSystemView.getFileSystemView();
    // Accepts only real file-system paths that are not a computer node, such as the root that
    // holds all drives; rejected paths return without notifying anyone.
    boolean isFileSystem = ((true == fsv.isFileSystem(fileFolder) &&
        false == fsv.isComputerNode(fileFolder)) ? true : false);
    if (true != isFileSystem) return;

    boolean hasChild = false;
    //Xem xet list folder hien tai trên table
    for (int i = 0; i < listFolder.size(); i++) {
      String folder = (String) listFolder.get(i);
      File file = new File(folder);
      //Kiem tra folder hien tai có phai la parent cua cac folder trên table không
      hasChild = fsv.isParent(fileFolder, file);
      if (true == hasChild) {
        //Neu dung la parent cua 1 folder trên table thi xoa no di
        sharedFoldersTableModel.removeRow(i - numDelete);
        numDelete++;
        continue;
      }
      //check xem folder hien tai can add co la con cua 1 folder da ton tai
      //trên table thi ko add.
      hasChild = fsv.isParent(file, fileFolder);
      // If the new folder's parent is already listed, the folder is not added; rows removed
      // earlier in this loop stay removed and no change is reported.
      if (true == hasChild) {
        return;
      }
    }

    //Add folder vao table
    Vector vector = new Vector();
    vector.add(strFolder);
    sharedFoldersTableModel.addRow(vector);
    // Reported even when insertRow dropped the row as a duplicate.
    onChangeSharedFolders();
  }

  public void performShare() {
    File file = navigationPanel.getSelectedPath();
    // Takes the tree's current selection; selecting row 0 afterwards points at the first listed
    // folder, since addRow appends at the end.
    String strFolder = file.toString();
    this.addSharedFolder(strFolder);
    sharedFoldersTable.getSelectionModel().setSelectionInterval(
        0, 0);
    this.update();
  }

  public void performRemoveShare() {
    // Does nothing when the table is empty or when the last accepted button state had remove
    // disabled.
    if ((sharedFoldersTableModel.getRowCount() <= 0) ||
        (false == isEnabledRemoveShare)) return;

    int rows[] = sharedFoldersTable.getSelectedRows();
    int i = 0;
    for (i = 0; i < rows.length; i++) {
      // getSelectedRows is ascending, so each removal shifts later indices down by one: selected
      // [1, 3] removes row 1, turns 3 into 2, then removes row 2.
      sharedFoldersTableModel.removeRow(rows[i]);
      //Update lai cac rows dang duoc chon
      for (int j = i + 1; j < rows.length; j++) {
        rows[j]--;
      }
    }

    if (sharedFoldersTableModel.getRowCount() > 0) {
      // After the loop i equals rows.length, so rows[i-1] is the last removed row in adjusted
      // terms; the row above it is selected, clamped to the table, so in the example rows ends as
      // [1, 2] and row 1 is selected.
      int row = rows[i - 1] - 1;//previous row

      if (row < 0) row = 0;
      if (row >= sharedFoldersTable.getRowCount()) {
        row = sharedFoldersTable.getRowCount() - 1;
      }

      sharedFoldersTable.getSelectionModel().setSelectionInterval(
          row, row);
    }
    this.onChangeSharedFolders();

    this.update();
  }

  private void onChangeSharedFolders() {
    if (null != stateCallback) {
      // Any change to the shared list reports STATE_LAST_PANEL_WAITINIG_FOR_PROCESSING to the
      // callback and hides the progress bar. Nothing is reported when no callback is set.
      stateCallback.setState(ConfigStateCallback.STATE_LAST_PANEL_WAITINIG_FOR_PROCESSING);
      this.setProgressBarVisibility(false);
    }
  }

  public void selectionChange(File file) {
    this.update();
  }

  /**
   * Share is enabled when the tree's selection is a file-system path and remove when any table row
   * is selected; both go to setButtonsState, which ignores them while processing.
   */
  void update() {
    boolean enableShare = false;
    File file = navigationPanel.getSelectedPath();
    if (null != file && qnext.external.services.lib.external.util.path.FilePath.isFileSystem(file)) {
      enableShare = true;
    }


    boolean enableRemoveShare = false;
    boolean isRowSelected = (sharedFoldersTable.getSelectedRows().length > 0);
    if (true == isRowSelected) {
      enableRemoveShare = true;
    }

    this.setButtonsState(enableShare, enableRemoveShare);
  }

  /**
   * When both are on, one combined ENABLE_SHARE_REMOVE action is sent; otherwise two separate
   * actions carry each value, each written as NAME=true or NAME=false.
   */
  void setButtonsState(boolean enableShare, boolean enableRemoveShare) {
    if (true == isProcessing) return;
    isEnabledShare = enableShare;
    isEnabledRemoveShare = enableRemoveShare;

    if ((true == enableShare) && (true == enableRemoveShare)) {
      skinAPI.getSkin().performStateAction(skinLayout.getSkinFrame(),
          qnext.external.services.jukebox.configurator.a.d.FolderSelectionActions.ENABLE_SHARE_REMOVE + "=" + true);
    } else {
      skinAPI.getSkin().performStateAction(skinLayout.getSkinFrame(),
          qnext.external.services.jukebox.configurator.a.d.FolderSelectionActions.ENABLE_SHARE + "=" + enableShare);

      skinAPI.getSkin().performStateAction(skinLayout.getSkinFrame(),
          qnext.external.services.jukebox.configurator.a.d.FolderSelectionActions.ENABLE_REMOVE + "=" + enableRemoveShare);
    }
  }

  void setProgressBarVisibility(boolean isVisible) {
    skinAPI.getSkin().performStateAction(skinLayout.getSkinFrame(),
        qnext.external.services.jukebox.configurator.a.d.FolderSelectionActions.VISIBLE_PROGRESS_BAR + "=" + isVisible);
    skinLayout.getSkinWindow().resizeComponents();
  }

  /**
   * Files are refused; a folder goes through addSharedFolder and then update. Errors are traced,
   * and false is returned on every path, including after a folder is added.
   */
  public boolean add(File file) {
    try {
      //Not add file to Shared List
      //Just add folder only
      if (file.isFile()) return false;

      String strFolder = file.toString();
      this.addSharedFolder(strFolder);

      update();
    } catch (Throwable t) {
      qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
    }
    return false;
  }

  void setProgress(final double value, final String text) {
    // Off the event thread the call re-posts itself with invokeLater and returns, so the bar is
    // touched only on the event thread.
    if (false == SwingUtilities.isEventDispatchThread()) {
      try {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            FolderSelectionControl.this.setProgress(value, text);
          }
        });
      } catch (Exception ex) {
        qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
      }

      return;
    }

    boolean isUpdate = false;

    double percent = progressBar.getValue();
    if (Math.abs(percent - (value)) > 5.0e-3) {
      // value is a fraction of the bar's range: with minimum 0 and maximum 100, value 0.42 gives 0
      // + round(0.42 * 100) = 42.
      int nV = progressBar.getMinimum() +
          (int) Math.round(value *
          (progressBar.getMaximum() - progressBar.getMinimum()));
      progressBar.setValue(nV);
      isUpdate = true;
    }

    if (false == progressBar.getString().equals(text)) {
      progressBar.setString(text);
      isUpdate = true;
    }
    // Repaints only when the value or the text was changed above.
    if (true == isUpdate) progressBar.repaint();
  }

  public void setStateCallback(ConfigStateCallback stateCallback) {
    this.stateCallback = stateCallback;
  }

  void setProcessing(boolean isProcessing) {
    // Order matters: the buttons are disabled before the flag is set, because setButtonsState
    // returns early once it is set; on the way out the flag is cleared first so update can apply
    // the current state.
    if (true == isProcessing) {
      this.setButtonsState(false, false);
      this.isProcessing = true;
    } else {
      this.isProcessing = false;
      this.update();
    }
  }

  void addDebugListener() {
    // The key listener is attached to the three components only when this feature flag is on.
    if (true == qnext.external.services.jukebox.common.FeatureFlags.SHOW_TREE_MEDIA_LIBRARY) {
      KeyAdapter k = new KeyAdapter() {
        public void keyTyped(KeyEvent ke) {
          if ((ke.isAltDown()) && (ke.isControlDown()) &&
              (ke.getKeyCode() == KeyEvent.VK_F5)) {
          }
        }
      };

      fileSystemPanel.addKeyListener(k);
      sharedFoldersTable.addKeyListener(k);
      progressBar.addKeyListener(k);
    }
  }

  //------------------------
  // Navigator Menu
  //------------------------
  static class NavigatorMenu extends AbstractSkinMenu {
    /**
     * Index of the share entry in both the id array and the listener vector, which are kept in the
     * same order.
     */
    static final int POS_SHARE = 0;

    private final String[] LIST_MENU_NAVIGATOR_ID;
    private Vector listActionListener;
    final FolderSelectionControl owner;

    public NavigatorMenu(FolderSelectionControl owner, SkinAPI skinAPI, boolean smallIcon) {
      super(skinAPI, smallIcon);
      this.owner = owner;

      LIST_MENU_NAVIGATOR_ID = new String[]{
        owner.ids.MI_SHARE
      };
      listActionListener = new Vector(0, 1);

      listActionListener.insertElementAt(
          new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          owner.performShare();
        }
      },
          POS_SHARE);

      // Runs only after the id array and listener vector are filled; getCount, getIdAt and
      // getListenerAt read both by the same index.
      super.loadListComponent();
    }

    protected int getCount() {
      return LIST_MENU_NAVIGATOR_ID.length;
    }

    protected String getIdAt(int index) {
      return LIST_MENU_NAVIGATOR_ID[index];
    }

    protected ActionListener getListenerAt(int index) {
      return (ActionListener) listActionListener.elementAt(index);
    }
  }

  //------------------------
  // SharedFolders Menu
  //------------------------
  static class SharedFoldersMenu extends AbstractSkinMenu {
    /**
     * Index of the remove entry in both the id array and the listener vector, which are kept in
     * the same order.
     */
    static final int POS_REMOVE_SHARE = 0;

    private final String[] LIST_MENU_SHARED_FOLDERS_TABLE_ID;
    private Vector listActionListener;
    final FolderSelectionControl owner;

    public SharedFoldersMenu(FolderSelectionControl owner, SkinAPI skinAPI, boolean smallIcon) {
      super(skinAPI, smallIcon);
      this.owner = owner;

      LIST_MENU_SHARED_FOLDERS_TABLE_ID = new String[]{
        owner.ids.MI_REMOVESHARE
      };
      listActionListener = new Vector(0, 1);

      listActionListener.insertElementAt(
          new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          owner.performRemoveShare();
        }
      },
          POS_REMOVE_SHARE);

      super.loadListComponent();
    }

    protected int getCount() {
      return LIST_MENU_SHARED_FOLDERS_TABLE_ID.length;
    }

    protected String getIdAt(int index) {
      return LIST_MENU_SHARED_FOLDERS_TABLE_ID[index];
    }

    protected ActionListener getListenerAt(int index) {
      return (ActionListener) listActionListener.elementAt(index);
    }
  }
}
