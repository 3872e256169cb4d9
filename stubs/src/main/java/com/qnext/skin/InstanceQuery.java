/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import javax.swing.JComponent;

/** What every skinned component answers. */
public interface InstanceQuery
{
    JComponent getBaseComponent();

    ComponentBounds getComponentBounds();

    ComponentTemplate getComponentTemplate();

    FrameComponent getFrameComponent();
}
