/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.Insets;

/** A border of the skin: its insets. */
public class FrameBorder extends FrameComponent
{
    Insets insets = new Insets(1, 1, 1, 1);

    public FrameBorder()
    {
    }
}
