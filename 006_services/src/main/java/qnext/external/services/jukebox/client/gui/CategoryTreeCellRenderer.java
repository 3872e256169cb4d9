/*
 * Renders rows of the category tree as labels with a per-category icon, and paints its own
 * selection background and focus rectangle. The constructor moves the three selection colors out
 * of the inherited DefaultTreeCellRenderer settings into private fields. paint then fills and
 * outlines only the area from just left of the text to the right edge, and lets the superclass
 * draw the icon and text on top.
 */
package qnext.external.services.jukebox.client.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import qnext.external.services.common.data.c.PropertyPosition;
import qnext.external.services.jukebox.client.gui.c.JukeboxSkin;
import qnext.external.services.jukebox.common.f.CategoryType;

public class CategoryTreeCellRenderer extends DefaultTreeCellRenderer
{
    private JukeboxSkin clientSkinLayout;
    private Color borderSelectionColor;
    private Color backgroundSelectionColor;
    private Color backgroundNonSelectionColor;

    public CategoryTreeCellRenderer(JukeboxSkin clientSkinLayout)
    {
        this.clientSkinLayout = clientSkinLayout;

        // The focus colors come from SkinDefaults. The non-selection color is the inherited
        // default, captured before its setter is given null, so paint can still apply it.
        borderSelectionColor = qnext.external.services.common.gui.skin.SkinDefaults.getColorFocus();
        setBorderSelectionColor(null);
        backgroundSelectionColor = qnext.external.services.common.gui.skin.SkinDefaults.getColorFocusSelection();
        setBackgroundSelectionColor(null);
        backgroundNonSelectionColor = getBackgroundNonSelectionColor();
        setBackgroundNonSelectionColor(null);
    }

    /* *************************************************************************/
    /** *********************** DECLARING METHODS ****************************/
    /* *************************************************************************/

    /*
     * (non-Javadoc)
     * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean,
     * boolean, boolean, int, boolean)
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        JLabel treeCellRendererComponent;
        PropertyPosition element;
        ImageIcon rendererIcon;

        // The superclass fills in text and selection state on this same label. value must be a
        // CategoryTreeNode or the cast below throws ClassCastException.
        treeCellRendererComponent = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        element = ((CategoryTreeNode) value).getElement();
        // A node without an element keeps the superclass's default icon, and its text is null
        // because CategoryTreeNode.toString returns null in that case.
        if (null == element)
        {
            return treeCellRendererComponent;
        }

        // A null icon from CategoryType also leaves the default icon in place.
        rendererIcon = CategoryType.getCategoryIcon(element, clientSkinLayout);
        if (null != rendererIcon)
        {
            treeCellRendererComponent.setIcon(rendererIcon);
        }
        return treeCellRendererComponent;
    }

    @Override
    public void paint(Graphics g)
    {
        int labelStart, xOffset;
        Color backgroundColor;

        // selected and hasFocus are the DefaultTreeCellRenderer fields set during
        // getTreeCellRendererComponent.
        if (selected)
        {
            backgroundColor = backgroundSelectionColor;
        }
        else
        {
            backgroundColor = backgroundNonSelectionColor;
            if (backgroundColor == null)
            {
                backgroundColor = getBackground();
            }
        }

        // xOffset widens the painted area 2 pixels to the left of the text. With a 16-pixel icon
        // and a gap of 4, labelStart is 19, so on a 100-pixel row the fill starts at x 17 with
        // width 82.
        xOffset = 2;

        if (backgroundColor != null)
        {
            labelStart = getLabelStart();

            g.setColor(backgroundColor);

            if (getComponentOrientation().isLeftToRight())
            {
                g.fillRect(labelStart - xOffset, 0, getWidth() - 1 - labelStart + xOffset, getHeight());
            }
            else
            {
                // In right-to-left rows the area starts at the left edge with the same width.
                g.fillRect(0, 0, getWidth() - 1 - labelStart + xOffset, getHeight());
            }
        }

        // The outline is drawn after the fill so the fill does not cover it, and it is one pixel
        // shorter so its bottom edge stays inside the row.
        if (hasFocus)
        {
            labelStart = getLabelStart();

            g.setColor(borderSelectionColor);

            if (getComponentOrientation().isLeftToRight())
            {
                g.drawRect(labelStart - xOffset, 0, getWidth() - 1 - labelStart + xOffset, getHeight() - 1);
            }
            else
            {
                g.drawRect(0, 0, getWidth() - 1 - labelStart + xOffset, getHeight() - 1);
            }
        }

        // The superclass paints last, so the icon and text appear over the custom background.
        super.paint(g);
    }

    /* *************************************************************************/
    /** ********************** PRIVATE METHODS *******************************/
    /* *************************************************************************/

    /**
     * Returns the start of the text. This checks for the presence of a non-null text and icon, if either is null 0 is returned.
     */
    private int getLabelStart()
    {
        Icon currentI = getIcon();

        if (currentI != null && getText() != null)
        {
            // The gap is reduced by one and floored at zero, so a gap of 0 or 1 adds nothing to
            // the icon width.
            return currentI.getIconWidth() + Math.max(0, getIconTextGap() - 1);
        }

        return 0;
    }
}
