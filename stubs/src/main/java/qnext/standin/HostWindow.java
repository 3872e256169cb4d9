/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.standin;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

import com.qnext.skin.SkinFrame;
import com.qnext.skin.SkinFrameListener;
import com.qnext.skin.SkinWindow;

/** A window of the host: the zone window with a peer's client, or a configuration window. */
public class HostWindow extends JFrame implements SkinFrame
{
    private final SkinWindow window = new SkinWindow(this);

    public HostWindow(String title)
    {
        super(title);
        setContentPane(window);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /** A panel for a service part in the window's content, at least minimum in size. */
    public JPanel addServicePanel(Dimension minimum)
    {
        JPanel panel = new JPanel();
        panel.setMinimumSize(minimum);
        panel.setPreferredSize(new Dimension(Math.max(minimum.width, 480), Math.max(minimum.height, 360)));
        window.getContentContainer().add(panel, BorderLayout.CENTER);
        return panel;
    }

    public SkinWindow getSkinContentPane()
    { return window; }

    public JFrame getFrame()
    { return this; }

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

    public java.awt.Window getWindow()
    {
        return this;
    }
}
