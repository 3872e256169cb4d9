/*
 * Holds the skin widgets of the settings dialog (panel tree, content container and status label)
 * and exposes the operations the dialog needs on them. The setters receive the widgets, and
 * initialize must run after the status label is set to create the StatusControl; until then status
 * and error messages are dropped. Tree selection, model changes and width changes go straight to
 * the InstanceTree, and containers are added to and removed from the single content panel through
 * the skin utility.
 */
package qnext.external.services.common.gui.f.a;

import com.qnext.skin.ApplicationCallback;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceScrollPane;
import com.qnext.skin.InstanceTree;
import com.qnext.skin.SkinDialog;
import com.qnext.skin.StatusControl;

import java.awt.Color;
import java.awt.Cursor;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import qnext.external.services.common.gui.b.a.PanelTreeModel;
import qnext.external.services.common.gui.b.a.PanelNode;

/**
 * ConfigTreeGuiControl controls the gui part of the wizard
 */
public class ConfigTreeGuiControl {

    private SkinDialog dialog;

    private InstancePanel panelsContainer;
    private InstanceTree panelsTree;
    private InstanceLabel statusLabel;
    private StatusControl statusControl;

    /**
     * Constructor
     * @param dialog SkinDialog
     */
    protected ConfigTreeGuiControl(SkinDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The steady status is cleared first so only the timed error is shown. The 2 is the same
     * identity that initialize registers as "error" with its color.
     */
    protected void setError(String msg) {
        if (statusControl != null) {
            statusControl.setStatus("");
            statusControl.setTimedStatus(2, msg);
        }
    }

    protected void setStatus(String msg) {
        if (statusControl != null) {
            statusControl.setStatus(msg);
        }
    }

    /**
     * The tree is configured at once, so it must be non-null.
     */
    public void setPanelsTree(InstanceTree panelsTree) {
        this.panelsTree = panelsTree;
        initPanelsTree();
    }

    private void initPanelsTree() {
        panelsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        panelsTree.setCellRenderer(
                new PanelTreeCellRenderer(BorderFactory.createLineBorder(dialog.getSkin().getFocusColor())));
        panelsTree.setRootVisible(false);
        panelsTree.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        panelsTree.setShowsRootHandles(true);
    }

       /**
        * Starts at the model's root, so a tree model must already be set; setTreeModel calls this
        * right after installing one.
        */
       private void expandAll(boolean expand) {
        TreeNode root = (TreeNode) panelsTree.getModel().getRoot();
                expandAll(new TreePath(root), expand);
     }

        private void expandAll(TreePath parent, boolean expand) {
            // Traverse children
            TreeNode node = (TreeNode)parent.getLastPathComponent();
            if (node.getChildCount() >= 0) {
                        for (Enumeration e = node.children(); e.hasMoreElements(); ) {
                            TreeNode n = (TreeNode)e.nextElement();
                                        TreePath path = parent.pathByAddingChild(n);
                                        expandAll(path, expand);
                         }
             }

            // Expansion or collapse must be done bottom-up
            if (expand) {
                panelsTree.expandPath(parent);
            } else {
                panelsTree.collapsePath(parent);
            }
       }

    public void setPanelsContainer(InstancePanel panelsContainer) {
        this.panelsContainer = panelsContainer;
    }

    public void setStatusLabel(InstanceLabel statusLabel) {
        this.statusLabel = statusLabel;
    }

    /**
     * The skin's value for the error color key overrides the fallback color. Without a status
     * label no StatusControl is created and setStatus and setError do nothing.
     */
    public void initialize() {
        if (null != statusLabel) {
            statusControl = new StatusControl(statusLabel);
            Color errorColor = dialog.getSkin().resolveColor("Wizard.Status.Error.Color",new Color(128, 0, 0));

            statusControl.registerIdentity(2,"error", errorColor);
        }
    }

    /**
     * framId is not used: whatever template is in panelsContainer is removed.
     */
    protected void removeContainer(String framId) {
        dialog.getSkin().utility.removeChildTemplate(dialog, panelsContainer, false);
    }

    protected void addContainer(String frameId, ApplicationCallback callback) {
        dialog.getSkin().utility.addChildTemplate(dialog, callback, frameId, panelsContainer, 1);
    }

    /**
     * Does nothing if no tree is set. After a new model is installed, every node is expanded so
     * all categories show their panels.
     */
    protected void setTreeModel(PanelTreeModel treeModel) {
        if (null != panelsTree) {
            panelsTree.setModel(treeModel);
            panelsTree.repaint();
            expandAll(true);
        }
    }

    protected void addTreeSelecteionListener(TreeSelectionListener treeSelectionListener) {
        if (null != panelsTree) {
            panelsTree.addTreeSelectionListener(treeSelectionListener);
        }
    }

    /**
     * A category node stands for its first child. Example: selecting a category "Network" whose
     * children are "Proxy" and "Ports" returns Proxy's ID. A category with no children, no
     * selection or no tree gives null.
     */
    protected String getLastSelectedTreeComponentID() {
        if (panelsTree != null) {
            PanelNode node = (PanelNode) panelsTree.getLastSelectedPathComponent();
            if (null != node) {
                if (node.isLeaf()) {
                    return node.getId();
                } else {
                    //select the first child of the category node
                    if (node.getChildCount() > 0) {
                        node = (PanelNode) node.getChildAt(0);
                        return node.getId();
                    }
                }
            }
        }
        return null;
    }

    protected void selectPanel(String panelID) {
        PanelTreeModel treeModel = (PanelTreeModel) panelsTree.getModel();
        TreePath treePath = new TreePath(treeModel.getNodeByID(panelID).getPath());
        // Selecting the hidden root first makes the second call a real change, so selection
        // listeners fire even if panelID was already selected. panelID must exist in the model,
        // since getNodeByID's result is dereferenced.
        panelsTree.setSelectionPath(new TreePath(treeModel.getRoot()));
        panelsTree.setSelectionPath(treePath);
    }

    /**
     * A tree inside a scroll pane has the viewport as parent and the scroll pane as grandparent,
     * so the width goes on the scroll pane's bounds there and on the tree otherwise. Width is
     * passed as text. A missing parent falls back to the tree itself, and any other exception
     * leaves the width unchanged.
     */
    protected void setTreeWidth(int width) {
        try {
            if (panelsTree.getParent().getParent() instanceof InstanceScrollPane) {
                ((InstanceScrollPane)panelsTree.getParent().getParent()).getComponentBounds().setWidth(""+width);
            } else {
                panelsTree.getComponentBounds().setWidth(""+width);
            }
        } catch (NullPointerException npe){
            panelsTree.getComponentBounds().setWidth(""+width);
            //the use of the skin interface will be then sacrifised
        } catch(Exception ex){
            //nothing... probably a skin exception
        }
    }
}
