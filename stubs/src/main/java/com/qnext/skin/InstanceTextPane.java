/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.*;
import javax.swing.*;

/** A skinned text pane built by the stand-in's skin reader. */
public class InstanceTextPane extends JTextPane implements InstanceQuery
{
    FrameComponent frameComponent = new FrameTextEdit();
    ComponentTemplate componentTemplate;

    public InstanceTextPane()
    {
    }

    public InstanceTextPane(Skin skin, ComponentTextEdit template, FrameTextEdit frameComponent, Insets insets)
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
