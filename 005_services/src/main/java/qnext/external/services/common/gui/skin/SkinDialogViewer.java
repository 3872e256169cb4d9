/*
 * Gives a skin-based viewer access to its frame as a SkinDialog, taken from the skin layout that
 * the base class reaches through its parameters, and routes showing, hiding and the visibility
 * query through that dialog.
 */
package qnext.external.services.common.gui.skin;

import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinFrame;

public abstract class SkinDialogViewer extends SkinGuiBase {
    /**
     * Creates a new SkinDialogViewer object.
     */
    public SkinDialogViewer() {
        super();
    }

    /**
     * Returns null after tracing an error when the layout's frame is not a SkinDialog. setVisible
     * and isVisible use the result without a null check, so they must only be called on
     * dialog-backed layouts.
     */
    protected SkinDialog getSkinDialog() {
        SkinFrame skinFrame = getSkinLayout().getSkinFrame();

        if (false == (skinFrame instanceof SkinDialog)) {
            qnext.external.services.debug.DebugTrace.traceErr("skinFrame is not instance SkinDialog.Don't call getSkinDialog from Viewer!",
                    qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);

            return null;
        }

        SkinDialog skinDialog = (SkinDialog)skinFrame;

        return skinDialog;
    }

    public void setVisible(boolean visible) {
        getSkinDialog().setVisible(visible);
    }

    public boolean isVisible() {
        return getSkinDialog().isVisible();
    }
}
