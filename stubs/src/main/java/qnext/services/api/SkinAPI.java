/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.services.api;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;

import com.qnext.skin.Skin;
import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinFrame;
import com.qnext.skin.SkinParser;
import com.qnext.skin.SkinUtility;

/**
 * One peer's door to the skin: the shared Skin, and the peer's windows by number (1: the zone
 * window with the clients, 2: the configuration window).
 */
public class SkinAPI
{
    private final Skin skin;
    private final Map frames = new HashMap();

    public SkinAPI(Skin skin)
    {
        this.skin = skin;
    }

    /** Makes frame the window of number index. */
    public void setSkinFrame(int index, SkinFrame frame)
    { frames.put(Integer.valueOf(index), frame); }

    public Skin getSkin()
    { return skin; }

    public SkinUtility getUtility()
    { return skin.utility; }

    public SkinFrame getSkinFrame(int index)
    {
        SkinFrame frame = (SkinFrame)frames.get(Integer.valueOf(index));
        return frame != null ? frame : (SkinFrame)frames.get(Integer.valueOf(1));
    }

    /** The JFrame of window number index (0: the host's main window, here the zone window). */
    public JFrame getFrame(int index)
    {
        SkinFrame frame = getSkinFrame(index == 0 ? 1 : index);
        return frame == null ? null : frame.getFrame();
    }

    /** A native window handle; the stand-in's dialogs do not need one. */
    public int getWindowReference(int index)
    { return index; }

    /** Reads the skin view at path (a resource of owner's class loader); null when it is missing. */
    public SkinParser loadSkinExtension(Object owner, String path, String basePath)
    {
        return getUtility().loadSkinView(owner.getClass().getClassLoader(), path, basePath);
    }

    public SkinDialog createTemplateSkinFrame(String title, boolean resizable, Dimension size)
    {
        return skin.utility.createTemplateSkinFrame(null, title, resizable, size, null);
    }

    /** content is the dialog's size or a panel to show in it. */
    public SkinDialog createTemplateSkinFrame(String title, boolean resizable, Object content, JFrame parent)
    {
        SkinDialog dialog = skin.utility.createTemplateSkinFrame(null, title, resizable,
                                                                  content instanceof Dimension ? (Dimension)content : null, parent);
        if (content instanceof JPanel)
        {
            dialog.getSkinContentPane().getContentContainer().add((JPanel)content, BorderLayout.CENTER);
            dialog.pack();
        }
        return dialog;
    }
}
