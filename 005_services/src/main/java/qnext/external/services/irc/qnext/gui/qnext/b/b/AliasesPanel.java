/*
 * Configuration panel that exposes the aliases text-edit component: createSkinIDs gives the base
 * panel AliasesIDs, and initComponents, after the base setup runs, finds the component by its ID
 * for the getter.
 */
package qnext.external.services.irc.qnext.gui.qnext.b.b;

import com.qnext.skin.InstanceTextEdit;

public class AliasesPanel extends qnext.external.services.common.gui.b.c.ConfigPanel {

    private InstanceTextEdit alisesTextArea;

    protected qnext.external.services.common.gui.skin.FrameSkinIDs createSkinIDs() {
        return AliasesIDs.getInstance();
    }

    protected void initComponents() {
        super.initComponents();

        // The cast depends on createSkinIDs having returned AliasesIDs.
        alisesTextArea = (com.qnext.skin.InstanceTextEdit)
                (findComponent(((AliasesIDs)getSkinIDs()).ALISES_TEXTEDIT_ID));
    }

    public InstanceTextEdit getAlisesTextArea() {
        return alisesTextArea;
    }

}
