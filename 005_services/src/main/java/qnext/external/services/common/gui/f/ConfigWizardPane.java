package qnext.external.services.common.gui.f;

import com.qnext.skin.Wizard;
import com.qnext.skin.WizardPane;

import javax.swing.tree.TreeModel;

import qnext.external.services.lib.external.util.e.Destroyable;

/**
 * Implementation of abstract class WizardPane as part of 
 * configuration wizard.
 */
abstract public class ConfigWizardPane extends WizardPane implements Destroyable {

    /**
     * Used to indicate in config dialog, the config panel
     * next or previous panel is requested to be set
     */
    public static final String TAG_PANEL_TO_SET = "PLWIZARDPanelToSet";

    public ConfigWizardPane(Wizard wizard) {
        super(wizard);
    }

    /**
     * Creates the pane without a wizard.
     */
    public ConfigWizardPane() {
        // Builds the pane with a null wizard, for use as a configuration pane only.
        super(null);
    }

    /**
     * Method called just before config dialog closing
     */
    public void processClose() {
    }

    /**
     * If work with config panel was cancelled this method
     * should be implemented to disable concrete panel work.
     */
    public void processCancel() {
    }

    /**
     * Performs panel selection in config dialog
     */
    abstract public boolean performSelect(String panelId);

    /**
     * Returns panels model to show tree in config dialog
     */
    abstract public TreeModel getPanelsTreeModel();
}
