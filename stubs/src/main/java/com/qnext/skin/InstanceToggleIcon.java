/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

/** A skinned toggle icon; its clicks reach the callback as the action its skin view names. */
public class InstanceToggleIcon extends JToggleButton implements InstanceQuery
{
    FrameComponent frameComponent = new FrameComponent();
    ComponentTemplate componentTemplate;

    public InstanceToggleIcon()
    {
        setPreferredSize(new Dimension(16, 16));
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
