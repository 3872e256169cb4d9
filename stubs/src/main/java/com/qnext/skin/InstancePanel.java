/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.*;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import javax.swing.*;

/** A skinned panel built by the stand-in's skin reader. */
public class InstancePanel extends JPanel implements InstanceQuery
{
    FrameComponent frameComponent = new FrameComponent();
    ComponentTemplate componentTemplate;

    public InstancePanel()
    {
    }

    public InstancePanel(Object skin, ComponentTemplate template, FramePanel frameComponent, Insets insets)
    {
        this.componentTemplate = template;
        if (frameComponent != null)
            this.frameComponent = frameComponent;
    }
    /** A skin-bounded panel added straight to a container follows that container's size. */
    public void addNotify()
    {
        super.addNotify();
        Container parent = getParent();
        if (frameComponent.isSkinBounded() && parent != null && parent.getLayout() != null)
        {
            parent.setLayout(null);
            parent.addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    frameComponent.applyBounds(InstancePanel.this);
                }});
            frameComponent.applyBounds(this);
        }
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
