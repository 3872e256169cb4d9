/*
 * Configuration panel that exposes the startup commands text-edit area, found by the ID in
 * StartupPerformIDs after the base setup runs.
 */
package qnext.external.services.irc.qnext.gui.qnext.b.b;

import com.qnext.skin.InstanceTextEdit;

public class StartupCommandsPanel extends qnext.external.services.common.gui.b.c.ConfigPanel {

    /**
     * Despite its name, this holds the startup commands text area; getSartupCommandsTextArea
     * returns it.
     */
    private InstanceTextEdit alisesTextArea;

    protected qnext.external.services.common.gui.skin.FrameSkinIDs createSkinIDs() {
        return StartupPerformIDs.getInstance();
    }

    protected void initComponents() {
        super.initComponents();

        alisesTextArea = (com.qnext.skin.InstanceTextEdit)
                (findComponent(((StartupPerformIDs)getSkinIDs()).STARTUP_COMMANDS_TEXTEDIT_ID));
    }

    public InstanceTextEdit getSartupCommandsTextArea() {
        return alisesTextArea;
    }

}
