/*
 * Draws each row of the panel tree using the InstanceTree's own normal and selection colors in
 * place of the look-and-feel defaults. It shows the node's icon and greys out nodes whose panel
 * reports itself inactive. The tree passed in must be an InstanceTree, since every call casts it.
 */
package qnext.external.services.common.gui.f.a;

import com.qnext.skin.InstanceTree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;

import qnext.external.services.common.gui.b.a.PanelNode;

/**
 * Cell renderer for the wizard panels tree; inactive panels are shown greyed out.
 */
public class PanelTreeCellRenderer extends DefaultTreeCellRenderer {
    private Border focusBorder;
    private Border border;
    private Color borderColor;

    public PanelTreeCellRenderer(Border focusBorder) {
        this.focusBorder = focusBorder;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        JLabel component = (JLabel) super.getTreeCellRendererComponent(tree,
                value, selected, expanded, leaf, row, hasFocus);

        if (!selected) {
            component.setForeground(((InstanceTree) tree).getForeground());
            component.setBackground(((InstanceTree) tree).getBackground());
            component.setOpaque(tree.isOpaque());
        } else {
            component.setForeground(((InstanceTree) tree).getSelectionForeground());
            component.setBackground(((InstanceTree) tree).getSelectionBackground());
            component.setOpaque(true);
        }
        // The unfocused border is rebuilt only when the tree background changes. It is a line
        // border in the background color, which matches the focus border's width, so text does not
        // shift as focus moves.
        if (borderColor != ((InstanceTree) tree).getBackground()) {
            borderColor = ((InstanceTree) tree).getBackground();
            border = BorderFactory.createLineBorder(borderColor);
        }
        if (hasFocus) {
            component.setBorder(focusBorder);
        } else {
            component.setBorder(border);
        }
        // Clearing the icon first means values that are not panel nodes show no icon instead of
        // the default one.
        component.setIcon(null);
        if (value instanceof PanelNode) {
            PanelNode node = (PanelNode) value;
            component.setIcon(node.getIcon());
            // disable unavailable panels
            if ((null != node.getPanel()) && (false == node.getPanel().isActive())) {
                // An inactive panel overrides the selection and focus styling, so it never looks
                // selected. Nodes without a panel, such as categories, are never greyed.
                component.setForeground(new Color(128,128,128));
                component.setBackground(((InstanceTree) tree).getBackground());
                component.setBorder(border);
                component.setOpaque(tree.isOpaque());
            }
        }

        return component;
    }
}
