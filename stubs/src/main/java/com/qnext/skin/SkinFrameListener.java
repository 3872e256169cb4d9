/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

/** Hears a skinned window being shown and hidden. */
public interface SkinFrameListener
{
    void windowShow();

    void windowShowed();

    void windowHide();

    void windowHidden();
}
