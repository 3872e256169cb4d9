/*
 * Base dialog built from a SkinGuiParams object, which supplies the skin, application callback,
 * owner frame, frame ID and modality. It answers the SkinGui queries from those same params.
 * destroy marks the dialog destroyed and disposes of it on the Swing event thread.
 */
package qnext.external.services.common.gui.skin;

import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinException;

import javax.swing.SwingUtilities;

import qnext.external.services.lib.external.util.e.Destroyable;
import qnext.services.api.SkinAPI;

/**
 * Derive all your dialog GUI instances from this class.
 * 
 * Responsible for destroying gui elements on dialog close.
 * 
 * 
 */
public class SkinGuiDialog extends SkinDialog implements SkinGui, Destroyable {

    protected SkinGuiParams skinGuiParams;
    // ///////////////////implements Destroyable////////////////////////////
    private int destroyState = STATE_NOT_DESTROYED;

    // 0 - active
    // 1 - prepared to destroy
    // ///////////////////////////////////////////////////////////

    protected SkinGuiDialog(SkinGuiParams guiParams) throws SkinException {
        // The params must already hold a skin API and a layout, since both are read here before
        // the super constructor returns.
        super(guiParams.getSkinAPI().getSkin(), guiParams.getApplicationCallback(), guiParams.getFrame(),
                guiParams.getSkinLayout().getFrameID(), guiParams.getSkinLayout().isModal(), null);
        this.skinGuiParams = guiParams;
    }

    /**
     * No configuration is kept: the getter returns null, and the setter and createSkinLayout
     * ignore their arguments.
     */
    public GuiConfiguration getGuiConfiguration() {
        return null;
    }

    public void setGuiConfiguration(GuiConfiguration config) {
    }

    public SkinGuiParams getSkinGuiParams() {
        return skinGuiParams;
    }

    public void createSkinLayout(Class clazz) {
    };

    /**
     * @return SkinAPI
     */
    public SkinAPI getSkinAPI() {
        return skinGuiParams.getSkinAPI();
    }

    public String getStringResource(Integer id) {
        return SkinLocale.getStringResource(getSkinAPI(), id);
    }

    public SkinLayout getSkinLayout() {
        return skinGuiParams.getSkinLayout();
    }

    /**
     * A call that finds the state already STATE_DESTROYED returns without scheduling another
     * dispose.
     */
    public void destroy() {

        if (destroyState == STATE_NOT_DESTROYED) {
            synchronized (this) {
                if (destroyState == STATE_NOT_DESTROYED) {
                    destroyState = STATE_DESTROYED;
                }
            }
        }
        else if (destroyState == STATE_DESTROYED) {
            // Already asked to destroy and waiting.
            // Skip this call.
            return;
        }

        // Disposal runs on the event dispatch thread; from any other thread it is queued with
        // invokeLater, so destroy can return before the dialog is gone.
        if (SwingUtilities.isEventDispatchThread()) {
            doDisposeInSwingThread();
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    doDisposeInSwingThread();
                }
            });
        }
    }

    // Assert: called from Swing-Thread only
    protected void doDisposeInSwingThread() {
        // Hides the dialog before disposing it.
        if (isVisible()) {
            setVisible(false);
        }
        dispose();
    }
}
