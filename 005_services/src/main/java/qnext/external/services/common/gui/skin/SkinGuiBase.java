/*
 * Base for skin-driven GUIs. It reaches the skin layout, content pane, skin API and localized
 * strings through the protected SkinGuiParams, so that field must be non-null before any of these
 * accessors run. destroy marks the object as destroyed and then runs the teardown on the Swing
 * event thread. The teardown hides the dialog if the frame is one, destroys the layout, content
 * pane and application callback held in the parameters, and finally disposes the dialog.
 */
package qnext.external.services.common.gui.skin;

import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinFrame;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import qnext.external.services.common.gui.ContentContainer;
import qnext.services.api.SkinAPI;

public abstract class SkinGuiBase implements SkinGuiContext, ContentContainer, qnext.external.services.lib.external.util.e.Destroyable{

    private GuiConfiguration guiConfiguration;

    /**
     * Reference to base parameters for Base ClientGui
     */
    protected SkinGuiParams skinGuiParams;

    /**
     * 0 until the first destroy call, then 1. A destroy call that finds 1 returns without tearing
     * down again.
     */
    private int destroyState = 0;
    //~ Constructors -----------------------------------------------------------

    /**
     * Creates a new SkinGuiBase object.
     */
    public SkinGuiBase() {
        super();
    }

    /**
     * A null content pane is skipped. Otherwise revalidate re-lays out the pane, and repaint then
     * redraws it.
     */
    public void revalidate() {
        JComponent contentPane = getContentPane();

        if (null != contentPane) {
            contentPane.revalidate();
            contentPane.repaint();
        }
    }

    public JComponent getContentPane() {
        return getSkinLayout().getContentPane();
    }

    public SkinLayout getSkinLayout() {
        return getSkinGuiParams().getSkinLayout();
    }

    public SkinAPI getSkinAPI() {
        return getSkinGuiParams().getSkinAPI();
    }

    /**
     * Looks the key up through SkinLocale with the current skin API, so the result follows
     * whichever skin the parameters currently hold.
     */
    public String getStringResource(Integer key) {
        return SkinLocale.getStringResource(getSkinAPI(), key);
    }

    public GuiConfiguration getGuiConfiguration() {
        return guiConfiguration;
    }

    public void setGuiConfiguration(GuiConfiguration guiConfiguration) {
        this.guiConfiguration = guiConfiguration;
    }

    public SkinGuiParams getSkinGuiParams() {
        return skinGuiParams;
    }

    public void destroy() {
        // Reads the flag without the lock first, then checks it again inside the synchronized
        // block before marking the object destroyed.
        if (destroyState == 0) {
            synchronized (this) {
                if (destroyState == 0) {
                    destroyState = 1;
                }
            }
        } else if (destroyState == 1) {
            return;
        }

        // The teardown hides and disposes Swing components. It runs directly when already on the
        // event thread and is queued there otherwise.
        if (SwingUtilities.isEventDispatchThread()) {
            doDestroyInSwingThread();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    doDestroyInSwingThread();
                }
            });
        }
    }

    protected void doDestroyInSwingThread() {
        // The frame is fetched before the layout is destroyed, so the dialog reference is still at
        // hand for the dispose after the layout is gone.
        SkinFrame skinFrame = getSkinLayout().getSkinFrame();

        // The dialog is hidden before its layout and content are destroyed, and is disposed only
        // after that.
        if (true == skinFrame instanceof SkinDialog) {
            SkinDialog skinDialog = (SkinDialog)skinFrame;

            if (true == skinDialog.isVisible()) {
                skinDialog.setVisible(false);
            }
        }

        // Destroys the layout, content pane and application callback from the parameters together
        // in one call.
        qnext.external.services.lib.external.util.e.ObjectUtils.destroy(new Object[] { skinGuiParams.getSkinLayout(), skinGuiParams.getContentPane(), skinGuiParams.getApplicationCallback() });

        if (true == skinFrame instanceof SkinDialog) {
            SkinDialog skinDialog = (SkinDialog)skinFrame;
            skinDialog.dispose();
        }
    }
}
