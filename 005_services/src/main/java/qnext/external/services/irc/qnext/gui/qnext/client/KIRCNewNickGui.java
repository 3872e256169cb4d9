/*
 * Shows a modal skinned dialog for entering a new IRC nickname, and hands out its text field and
 * OK button so the caller can read the name and react to the button.
 */
package qnext.external.services.irc.qnext.gui.qnext.client;

import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstanceTextField;

import qnext.external.services.common.gui.skin.SkinDialogViewer;
import qnext.external.services.irc.qnext.gui.qnext.b.a.NewNickLayout;
import qnext.services.api.SkinAPI;

public class KIRCNewNickGui extends SkinDialogViewer {

    private NewNickLayout skinLayout;

    public KIRCNewNickGui(SkinAPI skinAPI) {
        try {
            skinLayout = new NewNickLayout();
            skinGuiParams = skinLayout.getSkinGuiParams();
            skinGuiParams.setSkinAPI(skinAPI);

            // The dialog is built in code only when the skin layout did not load. An Exception
            // during setup is traced as an error instead of being thrown.
            if (false == skinLayout.isLoadedSuccessfully()) skinLayout.createSkinDialog();
            getSkinDialog().setModal(true);
        } catch (Exception e1) {
            qnext.external.services.debug.DebugTrace.traceErr("KIRCNewNickGui not initialized",
                    qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
        }
    }

    public InstanceTextField getNewNickTextField() {
        return skinLayout.getNewNickTextField();
    }

    public InstanceButton getNewNickOkButton() {
        return skinLayout.getNewNickOkButton();
    }

    public void updateSize() {
        // Refits the components inside the dialog's content pane.
        getSkinDialog().getSkinContentPane().resizeComponents();
    }
}
