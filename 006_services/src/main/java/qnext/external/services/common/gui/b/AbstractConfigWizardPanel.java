/*
 * Base for wizard panes that hold a tree of config panels and switch to a panel by ID; the close
 * and cancel hooks do nothing unless overridden.
 */
package qnext.external.services.common.gui.b;

import com.qnext.skin.Wizard;
import com.qnext.skin.WizardPane;

import javax.swing.tree.TreeModel;

import qnext.external.services.lib.external.util.e.Destroyable;

public abstract class AbstractConfigWizardPanel extends WizardPane implements Destroyable
{
    /**
     * Key under which ConfigWizardPanel stores the current panel ID in the dialog's user objects
     * before handing control back to the wizard.
     */
    public static final String TAG_PANEL_TO_SET = "PLWIZARDPanelToSet";

    public AbstractConfigWizardPanel(Wizard wiz)
    {
        super(wiz);
    }

    public AbstractConfigWizardPanel()
    {
        super(null);
    }

    public void processClose()
    {
    }

    public void processCancel()
    {
    }

    public abstract boolean performSelect(String id);
    public abstract TreeModel getPanelsTreeModel();
}
