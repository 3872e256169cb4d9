/*
 * Contract for the window that hosts a config wizard pane: showing and hiding it, exposing its
 * skin frame, taking the panel tree, storing keyed user objects, and receiving state, status and
 * errors.
 */
package qnext.external.services.common.gui.b;

import com.qnext.skin.SkinFrame;

import qnext.external.services.common.gui.b.a.PanelTreeModel;

public interface ConfigDialog extends ConfigStateCallback
{
    public abstract void show();

    public abstract void show(String title);

    public abstract void hide();

    public abstract void dispose();

    public abstract void setContainer(String conatinerID, AbstractConfigWizardPanel panel);

    public abstract SkinFrame getSkinFrame();

    public abstract void setTreeModel(PanelTreeModel model);

    public abstract Object getUserObject(String key);
    public abstract void putUserObject(String key, Object userObject);
}
