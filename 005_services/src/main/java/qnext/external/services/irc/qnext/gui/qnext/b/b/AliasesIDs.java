/*
 * Holds the skin component ID of the aliases text-edit area for the IRC configuration, built from
 * the shared ConfigIds prefix, in a lazily created single instance tied to the IRC service
 * constants and the frame name "Aliases".
 */
package qnext.external.services.irc.qnext.gui.qnext.b.b;

import qnext.external.services.common.ServiceBase;

public class AliasesIDs extends qnext.external.services.common.gui.b.c.ConfigIds {

    public final String ALISES_TEXTEDIT_ID = new StringBuffer().append(getIdPrefix()).append("TextEdit.Aliases.List").toString();

    private AliasesIDs() {}

    private static AliasesIDs instance;

    /**
     * Creates the instance on the first call and returns the stored one afterwards.
     */
    static public AliasesIDs getInstance() {
        if (null == instance)
            instance = new AliasesIDs();
        return instance;
    }

    protected ServiceBase getConstants() {
        return qnext.external.services.irc.qnext.c.IrcConstants.getConstants();
    }

    protected String getFrameName() {
        return "Aliases";
    }

}
