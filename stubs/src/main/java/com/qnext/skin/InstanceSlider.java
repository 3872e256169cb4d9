/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.*;
import javax.swing.*;

/** A skinned slider built by the stand-in's skin reader. */
public class InstanceSlider extends JSlider implements InstanceQuery
{
    FrameComponent frameComponent = new FrameComponent();
    ComponentTemplate componentTemplate;

    public InstanceSlider()
    {
    }

    public void updateUI()
    { setUI(new SkinSliderUI(this)); }

    public JComponent getBaseComponent()
    { return this; }

    public ComponentBounds getComponentBounds()
    { return frameComponent.getBounds(); }

    public ComponentTemplate getComponentTemplate()
    { return componentTemplate; }

    public FrameComponent getFrameComponent()
    { return frameComponent; }
}
