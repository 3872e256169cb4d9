/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

/** A SkinFrameListener that does nothing. */
public abstract class SkinFrameAdapter implements SkinFrameListener
{
    public void windowShow()
    {
    }

    public void windowShowed()
    {
    }

    public void windowHide()
    {
    }

    public void windowHidden()
    {
    }
}
