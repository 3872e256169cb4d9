package qnext.external.services.common.gui.f.a;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import qnext.external.services.common.gui.f.g;
import qnext.external.services.lib.external.util.e.Destroyable;

/**
 * d contains PanelNodes
 * The panels are stored at the leaf paths of the tree.
 * A panel node can be a category node or a leaf node
 * each category node title is represented by <code>PanelNode</code>
 */
public class d extends DefaultTreeModel implements Destroyable {
    private final static int DESTROY_NOT_EXECUTED = 0;
    private final static int DESTROY_EXECUTING = 1;
    private g firstPanel;
    private g lastPanel;
    private int destroyState = DESTROY_NOT_EXECUTED;

    public d(TreeNode root) {
        super(root);
        // The first and last panels are worked out once, here; nodes added later do not update
        // them, and a tree with no panels throws at this line.
        firstPanel = getFirstPanel((PanelNode)getRoot()).getPanel();
        lastPanel = getLastPanel((PanelNode)getRoot()).getPanel();
    }

    /**
     * returns the first wizard panel, traverse the tree left to right
     * @return g instance
     */
    public g getFirstPanel() {
        return firstPanel;
    }

    private PanelNode getFirstPanel(PanelNode node) {
        if (null == node) {
            return null;
        }
        PanelNode node3 = null;
        for (int i = 0; i < getChildCount(node); i++) {
            node3 = (PanelNode) getChild(node, i);
            // Traversal stops at the first leaf found: a panel-less leaf (such as an empty
            // category) before any panel makes the search give up on this subtree.
            if (true == isLeaf(node3)) {
                if (null != node3.getPanel()) {
                    return node3;
                }
                return null;
            }
            node3 = getFirstPanel(node3);
            if (null != node3) {
                return node3;
            }
        }
        return null;
    }

    /**
     * returns the node with a given id
     * @param id String
     * @return PanelNode
     */
    public PanelNode getNodeByID(String id) {
        if (null != id) {
            return getNodeByID((PanelNode)getRoot(), id);
        }
        return null;
    }
 
    /**
     * returns the node with a given id. traverse the tree from the top down
     * @param node PanelNode
     * @param id String
     * @return PanelNode
     */
    private PanelNode getNodeByID(PanelNode node, String id) {
        PanelNode node2 = null;
        for(int i=0; i<getChildCount(node); i++) {
            node2 = (PanelNode) getChild(node,i);
            // The search is depth-first and top-down, so the first match in document order wins
            // when ids repeat.
            if (id.equals(node2.getId())) {
                return node2;
            }
            if (false == isLeaf(node2)) {
                node2 = getNodeByID(node2,id);
                if (null != node2) {
                    return node2;
                }
            }
        }
        return null;
    }

    /**
     * returns the last wizard panel. traverse the tree right to left.
     * @return g instance
     */
    public g getLastPanel() {
        return lastPanel;
    }

    private PanelNode getLastPanel(PanelNode node) {
        // The search walks backwards in preorder from the last leaf until a node holds a panel;
        // running off the start gives null through the caught exception.
        PanelNode child = (PanelNode) node.getLastLeaf();
        try {
        while (null == child.getPanel()) {
            child = (PanelNode) child.getPreviousNode();
        }} catch(Exception ex) {
            return null;
        }
        return child;
    }

    /**
     * returns the next wizard panel to a given wizard panel
     * @param id String
     * @return g instance
     */
    public g getNextPanel(String id) {
        PanelNode child;
        g panel;
        // A null id is not handled here: equals returns false, and getNodeByID then gives null,
        // which is caught below and yields null.
        if (lastPanel.getId().equals(id)) {
            return null;
        }
        child = getNodeByID(id);
        try {
            // Category nodes have no panel and are skipped by walking preorder until one with a
            // panel appears; passing the end is caught and turned into null.
            do {
                panel = ((PanelNode)child.getNextNode()).getPanel();
                child = (PanelNode) child.getNextNode();
            } while (null == panel);
        } catch(Exception ex) {
            return null;
        }
        return panel;
   }
    /**
     * returns the previous wizard panel.
     * @param id String
     * @return g instance
     */
    public g getPrevPanel(String id) {
        PanelNode child;
        g panel;
        if (firstPanel.getId().equals(id)) {
            return null;
        }
        child = getNodeByID(id);
        try {
        do {
            panel = ((PanelNode)child.getPreviousNode()).getPanel();
            child = (PanelNode) child.getPreviousNode();
        } while (null == panel);
        } catch(Exception ex) {
            return null;
        }
        return panel;
   }

    /**
     * This method will traverse all the tree for getting all the panels, and call
     * their destroy method.
     */
    public void destroy() {
        // The second check under the lock lets only the first caller move to EXECUTING; a later
        // caller that sees EXECUTING returns at once.
        if (destroyState == DESTROY_NOT_EXECUTED) {
            synchronized (this) {
                if (destroyState == DESTROY_NOT_EXECUTED) {
                    destroyState = DESTROY_EXECUTING;
                }
            }
        } else if (destroyState == DESTROY_EXECUTING){
            return;
        }
        
        g panel = getFirstPanel();

        // Panels are destroyed in wizard order, from the first panel and stepping by next-panel
        // id.
        while (null != panel) {
            panel.destroy();
            panel = getNextPanel(panel.getId());
        }
    }
}
