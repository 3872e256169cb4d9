/*
 * Write-once holder of what a skinnable GUI needs at construction: skin API, skin frame, owner
 * frame, content pane, layout and application callback. Each setter throws IllegalStateException
 * when its slot is already non-null, so the values are filled in once before the GUI is built and
 * then only read.
 */
package qnext.external.services.common.gui.skin;

import com.qnext.skin.SkinFrame;

import javax.swing.JComponent;
import javax.swing.JFrame;

import com.qnext.skin.ApplicationCallback;
import qnext.services.api.SkinAPI;

/**
 * Set before creating new Skin<Gui> instance.
 * 
 * Takes parameters from here to build the new Skin skinnable GUI.
 *  
 */
public class SkinGuiParams {

    private SkinAPI skinAPI;

    private SkinFrame skinFrame;

    private JFrame jFrame;

    private JComponent contentPane;

    private SkinLayout skinLayout;

    private ApplicationCallback applicationCallback;

    public SkinAPI getSkinAPI() {
        return skinAPI;
    }

    /**
     * Resolves the id through SkinLocale with the stored API, so setSkinAPI must have been called
     * first.
     */
    public String getStringResource(Integer id) {
        return SkinLocale.getStringResource(getSkinAPI(), id);
    }

    public SkinFrame getSkinFrame() {
        return skinFrame;
    }

    public JFrame getFrame() {
        return jFrame;
    }

    public JComponent getContentPane() {
        return contentPane;
    }

    public SkinLayout getSkinLayout() {
        return skinLayout;
    }

    public ApplicationCallback getApplicationCallback() {
        return applicationCallback;
    }

    /**
     * Passing null leaves the slot empty, so a later call may still set it; the same holds for
     * every setter here.
     */
    public void setSkinAPI(SkinAPI api) throws IllegalStateException {
        if (null != skinAPI)
            throw new IllegalStateException("SkinAPI is set alredy");
        this.skinAPI = api;
    }

    public void setSkinFrame(SkinFrame frame) {
        if (null != skinFrame)
            throw new IllegalStateException("SkinFrame is set alredy");
        this.skinFrame = frame;
    }

    public void setFrame(JFrame frame) throws IllegalStateException {
        if (null != jFrame)
            throw new IllegalStateException("Frame is set alredy");
        this.jFrame = frame;
    }

    public void setContentPane(JComponent cp) {
        if (null != contentPane)
            throw new IllegalStateException("ContentPane is set alredy");
        this.contentPane = cp;
    }

    /**
     * Package-private, so only classes in this package can attach the layout.
     */
    void setSkinLayout(SkinLayout layout) throws IllegalStateException {
        if (null != skinLayout)
            throw new IllegalStateException("SkinLayout is set alredy");
        this.skinLayout = layout;
    }

    public void setApplicationCallback(ApplicationCallback callback) throws IllegalStateException {

        if (null != applicationCallback)
            throw new IllegalStateException("ApplicationCallback is set alredy");
        this.applicationCallback = callback;
    }
}
