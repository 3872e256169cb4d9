package qnext.external.services.common.gui.f.a;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

import qnext.external.services.common.gui.f.g;

/**
 * PanelNode is a tree node for Wizard use
 */
public class PanelNode extends DefaultMutableTreeNode {

    private g panel;
    private ImageIcon icon;
    private String displayName;
    private String id;

    /**
     * creates a node containing a wizard panel, or a category node
     * when the panel is null
     * @param panel g 
     * @param icon ImageIcon
     * @param id String
     * @param displayName String
     */
    public PanelNode(g panel, ImageIcon icon, String id, String displayName) {
        // A panel node takes its id from the panel's frame; the icon, id and name arguments are
        // then ignored and read from the panel each time.
        if (null != panel) {
            this.panel = panel;
            this.id = panel.getSkinLayout().getFrameID();
        } else {
            // Category nodes keep their own icon, id and name, because there is no panel to ask.
            this.panel = null;
            this.icon = icon;
            this.id = id;
            this.displayName = displayName;
        }
    }

    /**
     * constructor
     * creates a node containing a wizard panel.
     * @param panel g instance
     */
    public PanelNode(g panel) {
        // The single-argument form is only for page nodes, so a null panel is rejected rather than
        // creating an empty category.
        if (null != panel) {
            this.panel = panel;
            this.id = panel.getSkinLayout().getFrameID();
        } else {
            throw new IllegalArgumentException("The panel cannot be null");
        }
    }

    /**
     * returns the icon of the page/category the node represents
     * @return Icon instance
     */
    public Icon getIcon() {
        if (null != panel) {
            return panel.getIcon();
        } else {
            return icon;
        }
    }

    /**
     * returns the id of the page/category the node represents
     * @return String
     */
    public String getId() {
        // The id is read live from the panel, so it follows any change to the skin layout's frame
        // id made after construction.
        if (null != panel) {
            return panel.getSkinLayout().getFrameID();
        } else {
            return id;
        }
    }

    /**
     * gets the panel of a leaf node
     * @return g instance
     */
    public g getPanel() {
        return panel;
    }

    /**
     * returns the display name of the page/category
     * @return String
     */
    public String getDisplayName() {
        if (null != panel) {
            return panel.getDisplayName();
        } else {
            return displayName;
        }
    }

    public String toString() {
        return getDisplayName();
    }

    /**
     * creates the root of the wizard tree
     * @return PanelNode an empty PanelNode
     */
    public static PanelNode createRoot() {
        // The root uses an empty id and name; it is hidden by the tree, so nothing displays them.
        return new PanelNode(null,null,"","");
    }

    /**
     * creates a category node with a given title
     * @param title String
     * @return PanelNode category PanelNode
     */
    public static PanelNode createCategoryNode(String title) {
        // The title serves as both the id and the display name, so category titles must not clash
        // with panel frame ids in getNodeByID.
        return new PanelNode(null,null,title,title);
    }
}
