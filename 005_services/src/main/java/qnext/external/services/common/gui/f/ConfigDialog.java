package qnext.external.services.common.gui.f;

import com.qnext.skin.SkinFrame;

import qnext.external.services.common.gui.f.a.d;

/**
 * Dialog that hosts the configuration wizard. Panels exchange data with it by object id.
 */
public interface ConfigDialog extends WizardDialogState {

    public void show();

    public void show(String frameId);

    public void hide();

    public void dispose();

    public void setContainer(String frameId, ConfigWizardPane cwPane);

    public SkinFrame getSkinFrame();

    public void setTreeModel(d panelsModel);

    /**
     * Method used to get objects from dialog gui.
     * The main idea is that wizard part use this object and
     * should use known object name as parameter
     */
    public Object getUserObject(String objectId);

    /**
     * Method used to exchange data with dialog gui
     */
    public void putUserObject(String objectId, Object userObject);
}
