/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

/** The per-instance data of one kind of skinned component. */
public class FrameList extends FrameComponent
{
    public FrameList()
    {
    }
}
