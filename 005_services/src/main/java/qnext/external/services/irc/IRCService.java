/*
 * Server-side descriptor for the IRC service. Its name, identifications, versions and
 * configuration icon all come from the IrcConstants loaded once in the static block.
 */
package qnext.external.services.irc;

import javax.swing.Icon;

import qnext.external.services.irc.qnext.c.IrcConstants;
import qnext.external.services.lib.external.util.e.ObjectUtils;
import qnext.services.DefaultServer;

public class IRCService extends DefaultServer {
    private final static IrcConstants CONSTANTS;

    static {
        // Same load pattern as the client: this runs before getConstants, and CONSTANTS stays null
        // if getConstants threw.
        ObjectUtils.addShortKeyJVM();
        IrcConstants constants;
        try {
            constants = (IrcConstants) IrcConstants.getConstants();
        } catch (Throwable t) {
            t.printStackTrace();
            constants = null;
        }
        CONSTANTS = constants;
    }


    /**
     * Uses the display name, whereas IRCClient.getName uses the service name.
     */
    public String getName() {
        return CONSTANTS.getDisplayName();
    }
    public String getIdentification(){
        return CONSTANTS.getServerIdentification();
    }
    public String getVersion(){
        return CONSTANTS.getServerVersion();
    }
    public String getClientIdentification(){
        return CONSTANTS.getClientIdentification();
    }
    public String getClientVersion() {
        return CONSTANTS.getClientVersion();
    }
    public String getConfigurationIdentification(){
        return CONSTANTS.getConfigIdentification();
    }
    public String getConfigurationVersion(){
        return CONSTANTS.getConfigurationVersion();
    }
    /**
     * The icon is looked up with the runtime class of this object.
     */
    public Icon getConfigurationIcon(){
        return CONSTANTS.getImageIcon(this.getClass());
    }
}
