/*
 * Embeds the sharer GUI as one page of a skinned wizard and saves its choices into the photo
 * configuration. The constructor takes SkinAPI from the build graph's environment and passes it
 * and the build graph to a new SharerGui. initialize builds the page through the GUI's WizardFrame
 * layout, so the constructor must have run first. Next and Back each write the GUI state into
 * PhotoConfiguration and save it; Next then refuses to advance while the root album holds no
 * images.
 */
package qnext.external.services.sphoto.sharer.gui;

import com.qnext.skin.InstanceQuery;
import com.qnext.skin.Wizard;
import com.qnext.skin.WizardPane;

import qnext.external.services.lib.a.a.BuildGraph;
import qnext.external.services.sphoto.PhotoConfiguration;
import qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto;
import qnext.services.api.SkinAPI;
import qnext.wizard.newzone.CreateWizard;

public class SharerWizardPane extends WizardPane {
    private Wizard owner;
    private CreateWizard callback;
    private SkinAPI skinAPI;
    private SharerGui sharerWizardGui;
    private BuildGraph buildGraph;

    /**
     * Filled on first use by loadClass and then reused by every later pane.
     */
    static Class skinAPIClass;

    static Class photoConfigurationClass;

    public SharerWizardPane(Wizard owner,
                                 CreateWizard callback, BuildGraph buildGraph) {
        super(owner);

        this.owner = owner;
        this.callback = callback;
        this.buildGraph = buildGraph;

        // The SkinAPI instance comes from the build graph environment, looked up by its Class
        // object.
        skinAPI = (SkinAPI) buildGraph.getEnvironmentInnerSide().getEnvironmentVariableOfClass(
                skinAPIClass == null ? (skinAPIClass =
                        loadClass("qnext.services.api.SkinAPI")) : skinAPIClass);

        sharerWizardGui = new SharerGui();

        sharerWizardGui.setBuildGraph(buildGraph);
        sharerWizardGui.getSkinGuiParams().setSkinAPI(skinAPI);
    }

    public void initialize() {

        // The layout must be the wizard frame; any other layout fails this cast.
        qnext.external.services.sphoto.sharer.gui.a.WizardFrame skinLayout =
                (qnext.external.services.sphoto.sharer.gui.a.WizardFrame)
                sharerWizardGui.getSkinLayout();

        skinLayout.loadSkinExtension();

        owner.setControlStates(true, true, true, false);
        skinLayout.createWizard(owner, this);
        sharerWizardGui.initialize();


    }

    public void processNext() {
        // Saving comes before the check, so edits are kept even when Next is refused.
        updateConfiguration();
        // With zero images across all nested albums, the error is shown, the tree selection is
        // cleared and the wizard stays on this page.
        if (0 == sharerWizardGui.getSharerConfiguration().getRootAlbum().getAllNestedImages().size()) {
            String errorMessage = SkinLocalePhoto.getStringResource(owner.skin, SkinLocalePhoto.IDS_PH_WZD_NO_SHARED_IMAGES_ERROR);
            owner.setError(errorMessage);
            sharerWizardGui.clearTreeSelection();
            return;
        }
        callback.performNext();
    }

    public void processBack() {
        // Back saves as well but skips the empty-album check, so leaving with no images selected
        // is allowed.
        updateConfiguration();
        callback.performBack();
    }

    /**
     * Finish does nothing on this page.
     */
    public void processFinish() {
    }

    private void updateConfiguration() {
        // The configuration object is looked up on each save rather than kept in a field.
        PhotoConfiguration photoConfiguration =
                (PhotoConfiguration) buildGraph.getEnvironmentInnerSide().getEnvironmentVariableOfClass(
                photoConfigurationClass == null ? (photoConfigurationClass =
                        loadClass("qnext.external.services.sphoto.PhotoConfiguration")) : photoConfigurationClass);

        sharerWizardGui.updateConfiguration();
        photoConfiguration.doSaveConfiguration();
    }

    public void parseAction(InstanceQuery query,
                            String[] actions, int catchupNum) {
        ((qnext.external.services.sphoto.sharer.gui.a.WizardFrame)
                sharerWizardGui.getSkinLayout()).getApplicationCallback().parseAction(query,
                actions, catchupNum);
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ce) {
            // A missing class becomes an Error with the same message, so callers need no
            // checked-exception handling.
            throw new NoClassDefFoundError(ce.getMessage());
        }
    }
}
