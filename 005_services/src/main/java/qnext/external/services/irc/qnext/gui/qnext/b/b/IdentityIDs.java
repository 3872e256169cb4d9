/*
 * Defines the skin component IDs of the identity frame for the IRC configuration: full name,
 * e-mail, nickname and alternative text fields plus an invisible check box. Each is the ConfigIds
 * prefix plus a fixed suffix, and IdentityPanel reads them from the lazily created instance.
 */
package qnext.external.services.irc.qnext.gui.qnext.b.b;

import qnext.external.services.common.ServiceBase;

public class IdentityIDs extends qnext.external.services.common.gui.b.c.ConfigIds {

    public final String FULLNAME_TEXTFIELD_ID = new StringBuffer().append(getIdPrefix()).append("TextField.FullName").toString();
    public final String EMAIL_TEXTFIELD_ID = new StringBuffer().append(getIdPrefix()).append("TextField.EMail").toString();
    public final String NICKNAME_TEXTFIELD_ID = new StringBuffer().append(getIdPrefix()).append("TextField.Nickname").toString();
    public final String ALTERNATIVE_TEXTFIELD_ID = new StringBuffer().append(getIdPrefix()).append("TextField.Alternative").toString();

    public final String INVISIBLE_CHECKBOX_ID = new StringBuffer().append(getIdPrefix()).append("CheckBox.Invisible").toString();

    private static IdentityIDs instance;

    /**
     * Creates the instance on the first call and reuses it afterwards.
     */
    public static IdentityIDs getInstance() {
        if (null == instance)
            instance = new IdentityIDs();
        return instance;
    }

    protected ServiceBase getConstants() {
        return qnext.external.services.irc.qnext.c.IrcConstants.getConstants();
    }

    protected String getFrameName() {
        return "Identity";
    }

}
