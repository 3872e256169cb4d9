/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.*;
import javax.swing.*;

/** A skinned label built by the stand-in's skin reader. */
public class InstanceLabel extends JLabel implements InstanceQuery
{
    FrameComponent frameComponent = new FrameComponent();
    ComponentTemplate componentTemplate;

    public InstanceLabel()
    {
    }

    public InstanceLabel(Object frame, ComponentTemplate template, FrameLabel frameComponent, Insets insets)
    {
        this.componentTemplate = template;
        if (frameComponent != null)
            this.frameComponent = frameComponent;
    }

    /** A text of several lines shows every line. */
    public void setText(String text)
    {
        super.setText(text == null || text.indexOf('\n') < 0 ? text
                      : "<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</html>");
    }

    public Dimension getPreferredSize(Graphics g)
    { return getPreferredSize(); }

    public JComponent getBaseComponent()
    { return this; }

    public ComponentBounds getComponentBounds()
    { return frameComponent.getBounds(); }

    public ComponentTemplate getComponentTemplate()
    { return componentTemplate; }

    public FrameComponent getFrameComponent()
    { return frameComponent; }
}
