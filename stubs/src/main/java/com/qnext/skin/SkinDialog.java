/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

/** A skinned dialog: builds the frame of a skin view, or holds content that the caller adds. */
public class SkinDialog extends JDialog implements SkinFrame
{
    private final Skin skin;
    private final SkinWindow window = new SkinWindow(this);

    public SkinDialog(Skin skin, ApplicationCallback callback, JFrame parent, String frameId, boolean modal, Object arg)
    {
        this(skin, callback, parent, frameId, null, modal, arg);
    }

    /** Builds frame frameId of the skin; its title is titleKey's text, else the frame's title. */
    public SkinDialog(Skin skin, ApplicationCallback callback, JFrame parent, String frameId, String titleKey,
                      boolean modal, Object arg)
    {
        super(parent, modal);
        this.skin = skin;
        setContentPane(window);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        if (frameId != null && skin != null)
        {
            org.w3c.dom.Element frame;
            synchronized (skin.frames)
            {
                frame = (org.w3c.dom.Element)skin.frames.get(frameId);
            }
            if (frame != null)
            {
                SkinParser.build(skin, frameId, window.getContentContainer(), window, callback, "");
                String title = titleKey != null && !titleKey.equals("Default.Title") ? titleKey : frame.getAttribute("title");
                setTitle(skin.findStringTableEntry(title.length() > 0 ? title : frameId));
                pack();
                if (frame.hasAttribute("width"))
                    setSize(new Dimension(Integer.parseInt(frame.getAttribute("width")),
                                          Integer.parseInt(frame.getAttribute("height"))));
            }
        }
        if (arg instanceof Dimension)
            setSize((Dimension)arg);
        setLocationRelativeTo(parent);
    }

    public Skin getSkin()
    { return skin; }

    public SkinWindow getSkinContentPane()
    { return window; }

    public JFrame getFrame()
    { return getOwner() instanceof JFrame ? (JFrame)getOwner() : null; }

    public void addSkinFrameListener(final SkinFrameListener listener)
    {
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                listener.windowShow();
                listener.windowShowed();
            }
            public void componentHidden(ComponentEvent e) {
                listener.windowHide();
                listener.windowHidden();
            }});
    }

    private int windowState;

    /** Sets the window's state as its title bar shows it (the stand-in draws none: it keeps it). */
    public void setWindowState(int state)
    { windowState = state; }

    public int getWindowState()
    { return windowState; }

    public java.awt.Window getWindow()
    {
        return this;
    }
}
