/*
 * Wraps a skinned JTree and its scroll pane to browse files, with the root hidden, single
 * selection and a copy-only drag source. A node's children are rebuilt each time the node is about
 * to expand. expandPath walks a separator-delimited path down from the root one element at a time
 * and selects the last element. The renderer keeps the tree's original rendering but replaces the
 * icon with the node's own. Dragging offers the selected node either as the list returned by the
 * filter or as its file name in plain text.
 */
package qnext.external.services.common.gui.f;

import com.qnext.skin.InstanceScrollPane;
import com.qnext.skin.InstanceTree;

import java.awt.Component;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.io.File;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import qnext.services.api.SkinAPI;

public class FileTreePanel implements TreeWillExpandListener {
  private InstanceTree tree;
  private InstanceScrollPane scrollPane;
  private DragSource dragSource;
  private DragGestureListener dgListener = new DragGestureHandler();
  private DragSourceListener dsListener = new DragSourceHandler();
  /**
   * Copy is the only allowed action; the same value is given to the gesture recognizer and tested
   * in dragEnter to pick the cursor.
   */
  private int dndAction = DnDConstants.ACTION_COPY;
  /**
   * The tree's renderer before replacement; NodeCellRenderer delegates to it for everything except
   * the icon.
   */
  private TreeCellRenderer defaultTreeCellRenderer;
  private NodeCellRenderer treeCellRenderer;
  private qnext.external.services.common.gui.f.a filter;

  public FileTreePanel(final SkinAPI sapi, qnext.external.services.common.gui.f.a filter) {
    this.filter = filter;
    scrollPane = (InstanceScrollPane) sapi.getUtility().createTemplateTree(true);
    tree = (InstanceTree) (scrollPane.getViewport()).getView();
    tree.setModel(new d());
    treeCellRenderer = new NodeCellRenderer(this);
    // The original renderer must be read before the custom one is installed; reading it afterwards
    // would make NodeCellRenderer delegate to itself and recurse without end.
    defaultTreeCellRenderer = tree.getCellRenderer();
    tree.setCellRenderer(treeCellRenderer);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.putClientProperty("JTree.lineStyle", "Angled");
    tree.addTreeWillExpandListener(this);
    tree.setExpandsSelectedPaths(true);
    scrollPane.getHorizontalScrollBar().setOpaque(false);
    scrollPane.getVerticalScrollBar().setOpaque(false);
    scrollPane.getVerticalScrollBar().setUnitIncrement(16);
    scrollPane.setBorder(null);
    final TreeSelectionModel selectionModel = tree.getSelectionModel();
    selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    dragSource = DragSource.getDefaultDragSource();
    // Recognized gestures go to DragGestureHandler, which starts the drag from the current
    // selection.
    dragSource.createDefaultDragGestureRecognizer(tree, dndAction, dgListener);

  }

  public InstanceTree getTree() {
    return tree;
  }

  public InstanceScrollPane getScrollPane() {
    return scrollPane;
  }

  /**
   * Runs before every expansion, including those triggered by expandPath, so a node's children are
   * dropped and rebuilt by traverse each time it opens; nodeStructureChanged then makes the JTree
   * re-read them. The cast assumes every node is an e.
   */
  public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
    final e node = (e) event.getPath().getLastPathComponent();
    node.removeAllChildren();
    node.traverse();
    ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(node);
  }

  public void treeWillCollapse(TreeExpansionEvent event) {

  }

  /**
   * Expands one element of path under node (the model root when node is null), then recurses on
   * the rest. With '/' as separator, "home/user" gives name "home" and rest "user", while "home/"
   * gives name "home" and no rest, so that child is selected and scrolled into view. A child
   * matches on its system display name or its toString. The first match wins, and an element that
   * matches no child ends the walk with no effect.
   */
  public void expandPath(e node, String path) {
    if (null == node) {
      node = (e) tree.getModel().getRoot();
    }
    String name = null;
    String rest = null;
    int idx = path.indexOf(File.separatorChar);
    // a leading double separator (UNC path) is treated as one path element
    if (0 == idx
        && 2 <= path.length()
        && File.separatorChar == path.charAt(1)) {
      // With backslash as separator, a path that starts with two backslashes followed by srv gives
      // a name of one backslash and a rest that starts at srv.
      idx = 1;
    }
    if (-1 == idx) {
      name = path;
    } else {
      name = path.substring(0, idx);
      if (path.length() != idx + 1) {
        rest = path.substring(idx + 1, path.length());
      }
    }
    Enumeration children = node.children();
    while (children.hasMoreElements()) {
      e childNode = (e) children.nextElement();
      final File userObject = (File) childNode.getUserObject();
      if (d.fileSystemView.getSystemDisplayName(userObject).equals(name)
          || childNode.toString().equals(name)) {
        final TreeNode[] treeNodes = ((DefaultTreeModel) tree.getModel()).getPathToRoot(childNode);
        final TreePath treePath = new TreePath(treeNodes);
        // Expanding a collapsed child fires treeWillExpand, which rebuilds that child's children
        // before the recursive call enumerates them.
        tree.expandPath(treePath);
        if (null != rest) {
          expandPath(childNode, rest);
        } else {
          // Under single selection mode, adding this path replaces any earlier selection.
          tree.addSelectionPath(treePath);
          tree.scrollPathToVisible(treePath);
        }
        break;
      }
    }
  }

  public static class NodeCellRenderer extends DefaultTreeCellRenderer {
    private final FileTreePanel owner;

    public NodeCellRenderer(FileTreePanel owner) {
      this.owner = owner;
    }

    public Component getTreeCellRendererComponent(JTree jTree, Object o, boolean sel,
                                                  boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {
      // The original renderer builds the label's text, colors and selection look; only the icon is
      // overwritten. The casts assume the component is a JLabel and each value is an e.
      JLabel jLabel = (JLabel) owner.defaultTreeCellRenderer.getTreeCellRendererComponent(jTree, o, sel, expanded, leaf, row, hasFocus);
      jLabel.setIcon(((e) o).getIcon());
      return jLabel;
    }
  }

  /**
   * This class is responsible for forcing the drop cursor change while dragging
   */
  class DragSourceHandler implements DragSourceListener {
    public void dragDropEnd(DragSourceDropEvent dsde) {
    }

    /**
     * The copy-drop cursor appears only when the drop action shares a bit with ACTION_COPY; a
     * move-only action (2) masked with copy (1) gives 0 and the no-drop cursor.
     */
    public void dragEnter(DragSourceDragEvent dsde) {
      DragSourceContext ctx = dsde.getDragSourceContext();

      //intersection of the users selected action, and the source and target actions
      if ((dsde.getDropAction() & dndAction) != 0) {
        ctx.setCursor(DragSource.DefaultCopyDrop);
      } else {
        ctx.setCursor(DragSource.DefaultCopyNoDrop);
      }
    }

    public void dragOver(DragSourceDragEvent dsde) {
    }

    public void dragExit(DragSourceEvent dse) {
      dse.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
      dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
    }
  }


  /**
   * This class is responsible for handling all drag actions.
   * In particular, it identifies what is to be transferred.
   */
  class DragGestureHandler implements DragGestureListener {
    public void dragGestureRecognized(DragGestureEvent dge) {
      // The drag uses the tree's current selection rather than the node under the pointer; with
      // nothing selected, no drag starts.
      final TreePath path = tree.getSelectionPath();
      if (null == path) {
        return;
      }

      final e node = (e) path.getLastPathComponent();
      final File file = (File) node.getUserObject();

      final Transferable xfer;
      // When isFileSystem(file) is true, the files returned by filter.filter are wrapped in an
      // e.a.e.a instance; otherwise only the file name is offered as plain text.
      if (qnext.external.services.lib.e.a.g.c.isFileSystem(file)) {
        List files = filter.filter(file);
        xfer = new qnext.external.services.lib.e.a.e.a(files);
      } else {
        xfer = new StringSelection(file.getName());
      }

      try {
        //begin transference
        dge.startDrag(DragSource.DefaultCopyNoDrop, xfer, dsListener);
      }

      //this indicates a problem with the drag and drop system.
      catch (InvalidDnDOperationException ex) {
        ex.printStackTrace();
      }

    }
  }

}
