/*
 * Base skinned dialog that lists file transfers in a table and enables its buttons from the
 * current selection. The constructor fetches the skin layout, builds the table model and lets the
 * subclass fill buttonMask. jbInit must then be called to store the callbacks, show the masked
 * buttons, attach the table model and the header and content listeners, add the subclass buttons
 * and set the first button states. Hiding the dialog, for instance with its close button, reports
 * finished transfers for removal, drops them from the model and calls onClose. The perform methods
 * are empty here.
 */
package qnext.external.services.common.gui.filetransferdialog;

import com.qnext.skin.SkinException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;

import qnext.external.services.common.gui.filetransferdialog.b.a;
import qnext.external.services.common.gui.filetransferdialog.b.b;
import qnext.external.services.common.gui.skin.m;
import qnext.external.services.common.gui.skin.o;
import qnext.external.services.lib.e.a.d_2;

public abstract class AbstractFileTransferDialog
    extends m
    implements ComponentListener,
               FileTransferCommands {
  /**
   * One flag per layout button, indexes 0 to 5; entries set by initButtonMask are shown by
   * mapButtonsMask during jbInit.
   */
  protected boolean[] buttonMask = new boolean[6];

  /**
   * Set by jbInit and null until then, which each callback site checks before use.
   */
  protected FileTransferActions actions;

  protected a headerListener;
  protected b contentListener;

  protected qnext.external.services.common.gui.filetransferdialog.c.b fileTransferDialogSkinLayout;
  protected qnext.external.services.common.gui.filetransferdialog.a.b tableModel;

  /**
   * 0 until destroy first runs, then 1.
   */
  private int destroyState = 0;

  public AbstractFileTransferDialog(o owner)
      throws SkinException {
    super(owner);
    this.fileTransferDialogSkinLayout =
        (qnext.external.services.common.gui.filetransferdialog.c.b) this.getSkinLayout();

    // initButtonMask is abstract and runs here, inside the superclass constructor, so a subclass
    // implementation runs before that subclass's own field initializers and constructor body.
    initFileTableModel(owner);
    initButtonMask();
  }

  protected void initFileTableModel(o owner) {
    this.tableModel =
        new qnext.external.services.common.gui.filetransferdialog.a.b(owner.getSkinAPI());
  }

  public void componentResized(ComponentEvent e) {
  }

  public void componentMoved(ComponentEvent e) {
  }

  public void componentShown(ComponentEvent e) {
  }

  /**
   * When the dialog is hidden, the ids of finished transfers go to onRemove with flag false (the
   * Remove button passes true). They are then removed from the model even if no callbacks are set,
   * and onClose is called last.
   */
  public void componentHidden(ComponentEvent e) {
    long[] finished = tableModel.getFinishedFiles();
    if (actions != null && finished != null &&
        finished.length > 0) {
      this.actions.onRemove(finished, false);
    }
    this.tableModel.removeFinishedFiles();
    if (actions != null) {
      actions.onClose();
    }
  }

  /**
   * Second stage of setup, needed before use, since everything it wires comes from the layout and
   * model made in the constructor. Always returns true.
   */
  public boolean jbInit(final FileTransferActions actions) {
    this.actions = actions;
    this.addComponentListener(this);
    // Shows the buttons whose mask entries were set to true during construction.
    this.mapButtonsMask();
    this.fileTransferDialogSkinLayout.setTableModel(tableModel);

    // initialize table
    Vector icons = new Vector(1);
    // The model receives a one-element icon list holding the layout's file icon.
    icons.add(this.fileTransferDialogSkinLayout.getFileIcon());
    this.tableModel.setIcons(icons);
    JTableHeader header = this.fileTransferDialogSkinLayout.getTable().getTableHeader();
    header.setReorderingAllowed(true);
    headerListener = new a(this);
    contentListener = new b(this);
    // One a instance listens to both column-model changes and header mouse events; one b instance
    // handles the table's component, key, mouse, motion, wheel and selection events.
    header.getColumnModel().addColumnModelListener(headerListener);
    header.addMouseListener(headerListener);
    this.fileTransferDialogSkinLayout.getTable().addComponentListener(contentListener);
    this.fileTransferDialogSkinLayout.getTable().addKeyListener(contentListener);
    this.fileTransferDialogSkinLayout.getTable().addMouseListener(contentListener);
    this.fileTransferDialogSkinLayout.getTable().addMouseMotionListener(contentListener);
    this.fileTransferDialogSkinLayout.getTable().addMouseWheelListener(contentListener);
    this.fileTransferDialogSkinLayout.getTable().getSelectionModel().addListSelectionListener(contentListener);

    this.initButtons();

    // add the listener to the jbutton to handle the "pressed" event
    this.fileTransferDialogSkinLayout.getCloseButton().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Only hides the dialog; componentHidden then does the cleanup and calls onClose.
        AbstractFileTransferDialog.this.setVisible(false);
      }
    });

    // set the table attributes
    this.fileTransferDialogSkinLayout.getTable().setRowSelectionAllowed(true);
    this.fileTransferDialogSkinLayout.getTable().setColumnSelectionAllowed(false);
    this.fileTransferDialogSkinLayout.getTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    this.tableModel.setTableRenderers(this.fileTransferDialogSkinLayout.getTable());
    // update button enable/disable state
    this.onSelectionChanged();

    return true;
  }


  protected abstract void initButtons();

  protected abstract void initButtonMask();

  /**
   * View is enabled only with exactly one selected row, when d_2.isWindows() is true and the model
   * reports that row viewable. Remove follows whether any row is selected. Accept is disabled when
   * nothing is selected but is never enabled here. Each setEnabled runs only when the state
   * actually changes; for example, two selected rows give View off and Remove on.
   */
  public void onSelectionChanged() {
    boolean enabled;
    boolean isDesktop = d_2.isWindows();
    JTable tbl = this.fileTransferDialogSkinLayout.getTable();
    if (tbl.getSelectedRowCount() != 1) {
      if (false != this.fileTransferDialogSkinLayout.getViewButton().isEnabled()) {
        this.fileTransferDialogSkinLayout.getViewButton().setEnabled(false);
      }
    } else {
      enabled = isDesktop && this.tableModel.isSelectionViewable(tbl.getSelectedRows());
      if (enabled != this.fileTransferDialogSkinLayout.getViewButton().isEnabled()) {
        this.fileTransferDialogSkinLayout.getViewButton().setEnabled(enabled);
      }
    }
    if (tbl.getSelectedRowCount() > 0) {
      if (true != this.fileTransferDialogSkinLayout.getRemoveButton().isEnabled()) {
        this.fileTransferDialogSkinLayout.getRemoveButton().setEnabled(true);
      }
    } else {
      if (false != this.fileTransferDialogSkinLayout.getRemoveButton().isEnabled()) {
        this.fileTransferDialogSkinLayout.getRemoveButton().setEnabled(false);
      }
      if (false != this.fileTransferDialogSkinLayout.getAcceptButton().isEnabled()) {
        this.fileTransferDialogSkinLayout.getAcceptButton().setEnabled(false);
      }
    }
  }


  /**
   * A call made after destroyState has become 1 returns at once without unregistering, hiding or
   * destroying again; the first call proceeds.
   */
  public void destroy() {
    if (destroyState == 0) {
      synchronized (this) {
        if (destroyState == 0) {
          destroyState = 1;
        }
      }
    } else if (destroyState == 1) {
      return;
    }
    this.removeComponentListener(this);
    // The component listener was removed just before, so this hide does not run componentHidden,
    // and no finished-file cleanup or onClose happens during destroy.
    this.hide();
    super.destroy();
  }

  /**
   * Shows buttons for true entries; false entries are left as the layout has them, not hidden.
   */
  private void mapButtonsMask() {
    for (int i = 0; i < this.buttonMask.length; ++i) {
      if (this.buttonMask[i]) {
        this.fileTransferDialogSkinLayout.showButton(i);
      }
    }
  }

  public qnext.external.services.common.gui.filetransferdialog.a.b getTableModel() {
    return this.tableModel;
  }

  /**
   * The perform commands do nothing at this level.
   */
  public void performAdd() {
  //nothing
  }

  public void performAccept() {
  //nothing
  }

  public void performPause() {
  //nothing
  }

  public void performRemove() {
  //nothing
  }

  public void performView() {
  //nothing
  }

  public void performAutoAccept() {
  //nothing
  }

  public void performClose() {
  //nothing
  }

  public AbstractButton getViewButton() {
    return this.fileTransferDialogSkinLayout.getViewButton();
  }

  public JTable getTable() {
    return this.fileTransferDialogSkinLayout.getTable();
  }

  public JTableHeader getTableHeader() {
    return getTable().getTableHeader();
  }
}
