/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

/** The per-instance data of a skinned component with a text justification. */
public class FrameLabel extends FrameComponent
{
    private int justification;

    public FrameLabel()
    {
    }

    public void setJustification(int justification)
    { this.justification = justification; }
}
