/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.*;
import javax.swing.*;

/** A skinned tab pane built by the stand-in's skin reader. */
public class InstanceTab extends JTabbedPane implements InstanceQuery
{
    FrameComponent frameComponent = new FrameComponent();
    ComponentTemplate componentTemplate;

    public InstanceTab()
    {
    }

    public InstanceTab(Skin skin, SkinFrame frame, ComponentTab template, FrameTab frameComponent, Insets insets)
    {
        this.componentTemplate = template;
        if (frameComponent != null)
            this.frameComponent = frameComponent;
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
