/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.*;
import javax.swing.*;

/** A skinned combo box built by the stand-in's skin reader. */
public class InstanceComboBox extends JComboBox implements InstanceQuery
{
    FrameComponent frameComponent = new FrameComponent();
    ComponentTemplate componentTemplate = new ComponentComboBox();

    public InstanceComboBox()
    {
    }

    /** Selects the item whose value is value. */
    public void setFrameItemSelected(int value)
    {
        for (int i = 0; i < getItemCount(); i++)
            if (getItemAt(i) instanceof FrameItem && ((FrameItem)getItemAt(i)).getValue() == value)
                setSelectedIndex(i);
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
