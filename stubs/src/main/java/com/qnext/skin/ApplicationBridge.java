/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

/** The host application window as the skin sees it. */
public class ApplicationBridge
{
    /** Sets rect to the area a maximized window takes. */
    public void getMaximizeRect(Rectangle rect)
    {
        rect.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
    }
}
