/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import javax.swing.JFrame;

/** A skinned top-level window. */
public interface SkinFrame
{
    SkinWindow getSkinContentPane();

    JFrame getFrame();

    void addSkinFrameListener(SkinFrameListener listener);

    /** The window that shows this frame. */
    java.awt.Window getWindow();

    /** The skin the frame is built from (a dialog's); none for a plain host window. */
    default Skin getSkin()
    { return null; }
}
