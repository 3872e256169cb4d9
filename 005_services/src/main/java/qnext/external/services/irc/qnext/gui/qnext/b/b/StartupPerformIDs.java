/*
 * Holds the skin component ID of the startup commands text-edit area, built from the ConfigIds
 * prefix, in a lazily created single instance tied to the IRC constants and the frame name
 * StartupPerform.
 */
package qnext.external.services.irc.qnext.gui.qnext.b.b;

import qnext.external.services.common.ServiceBase;

public class StartupPerformIDs extends qnext.external.services.common.gui.b.c.ConfigIds {

    /**
     * findComponent matches this exact string, so the suffix spelling has to stay as it is unless
     * the component's ID changes with it.
     */
    public final String STARTUP_COMMANDS_TEXTEDIT_ID = new StringBuffer().append(getIdPrefix()).append("TextEdit.SartupCommands.List").toString();

    private StartupPerformIDs() {}

    private static StartupPerformIDs instance;

    static public StartupPerformIDs getInstance() {
        if (null == instance)
            instance = new StartupPerformIDs();
        return instance;
    }

    protected ServiceBase getConstants() {
        return qnext.external.services.irc.qnext.c.IrcConstants.getConstants();
    }

    protected String getFrameName() {
        return "StartupPerform";
    }

}
