/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/** A skinned image: paints its icon at its top left corner. */
public class InstanceImage extends JComponent implements InstanceQuery
{
    FrameComponent frameComponent = new FrameComponent();
    ComponentTemplate componentTemplate;
    private ImageIcon icon;

    public InstanceImage()
    {
    }

    public ImageIcon getIcon()
    { return icon; }

    public void setIcon(ImageIcon icon)
    {
        this.icon = icon;
        repaint();
    }

    public Dimension getPreferredSize()
    {
        if (isPreferredSizeSet() || icon == null)
            return super.getPreferredSize();
        return new Dimension(icon.getIconWidth(), icon.getIconHeight());
    }

    protected void paintComponent(Graphics g)
    {
        if (icon != null)
            icon.paintIcon(this, g, 0, 0);
    }

    public JComponent getBaseComponent()
    { return this; }

    public ComponentBounds getComponentBounds()
    { return frameComponent.getBounds(); }

    public ComponentTemplate getComponentTemplate()
    { return componentTemplate; }

    public FrameComponent getFrameComponent()
    { return frameComponent; }
}
