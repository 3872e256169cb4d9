/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.*;
import javax.swing.*;

/** A skinned tree built by the stand-in's skin reader. */
public class InstanceTree extends JTree implements InstanceQuery
{
    FrameComponent frameComponent = new FrameComponent();
    ComponentTemplate componentTemplate;

    public InstanceTree()
    {
    }

    public Color getSelectionBackground()
    { return UIManager.getColor("Tree.selectionBackground"); }

    public Color getSelectionForeground()
    { return UIManager.getColor("Tree.selectionForeground"); }

    public JComponent getBaseComponent()
    { return this; }

    public ComponentBounds getComponentBounds()
    { return frameComponent.getBounds(); }

    public ComponentTemplate getComponentTemplate()
    { return componentTemplate; }

    public FrameComponent getFrameComponent()
    { return frameComponent; }
}
