/*
 * Wizard page that hosts GoWizardGui. initialize registers the page with the wizard under the
 * layout's frame id, hands the wizard's skin frame to the layout, then initializes the GUI with
 * the profile. On Next or Back the combo choices are written into the profile, the profile is
 * serialized with ProfileSerializer and passed to the CreateWizard callback, and then the wizard
 * moves on.
 */
package qnext.external.services.games.go.b.a;

import com.qnext.skin.Wizard;
import com.qnext.skin.WizardPane;

import qnext.external.services.games.go.common.config.Profile;
import qnext.external.services.games.go.b.a.a.GoWizard;
import qnext.external.services.games.go.common.config.ProfileSerializer;
import qnext.services.api.SkinAPI;
import qnext.wizard.newzone.CreateWizard;

public class GoWizardPane extends WizardPane {
    private Wizard owner;
    private CreateWizard callback;
    private GoWizardGui goWizardGui;
    private ProfileSerializer parser;
    private Profile config;

    public GoWizardPane(Wizard owner, CreateWizard callback, SkinAPI api) {
        super(owner);
        this.owner = owner;
        this.callback = callback;
        this.parser = new ProfileSerializer();
        this.goWizardGui = new GoWizardGui(api);
        this.goWizardGui.getSkinGuiParams().setSkinAPI(api);
    }

    public void initialize(Profile config) {
        this.config = config;
        // The layout is the GoWizard that GoWizardGui built, so its skin extension and frame id
        // are ready before the page is registered.
        GoWizard skinLayout = (GoWizard) goWizardGui.getSkinLayout();
        skinLayout.loadSkinExtension();
        owner.setWizardPane(skinLayout.getFrameID(), this);
        owner.setControlStates(true, true, true, false);
        skinLayout.getSkinGuiParams().setSkinFrame(owner.getSkinFrame());
        goWizardGui.initialize(config);
    }

    /**
     * A failure while saving is only printed; the wizard still moves on, and the callback keeps
     * whatever data it had before.
     */
    public void processNext() {
        try {
            updateConfiguration();
        } catch (Exception e) {
           e.printStackTrace();
        }
        callback.performNext();
    }

    public void processBack() {
        try {
            updateConfiguration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.performBack();
    }

    /**
     * The profile is updated first, so the serialized data carries the current selections.
     */
    private void updateConfiguration() {
        goWizardGui.updateConfiguration();
        callback.setData(parser.save(config));
    }

}
