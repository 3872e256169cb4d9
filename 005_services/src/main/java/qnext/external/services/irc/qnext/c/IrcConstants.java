/*
 * Holds the IRC service's fixed settings: wizard and tree-dialog sizes, the service name and
 * identifiers, and the names of the files and jar it uses. getConstants creates one shared
 * instance on first use and returns it as a ServiceBase. The jar paths are built from
 * getNameService and getServersFileName, so changing those also changes the derived paths.
 */
package qnext.external.services.irc.qnext.c;

import java.awt.Dimension;
import java.awt.Insets;

import qnext.external.services.common.ServiceBase;

/**
 *
 * Class for constants needed in the configuration/installation service
 *
 */
public class IrcConstants extends ServiceBase
{
    public static final Dimension SIZE_WIZARD = new Dimension( 520, 410 );
    public static final Dimension SIZE_MIN_WIZARD = new Dimension( 500, 380 );
    public static final Dimension SIZE_MAX_WIZARD = new Dimension( 2000, 2000 );

    public static final Dimension SIZE_TREE_DLG = new Dimension( 572, 410 );
    public static final Dimension SIZE_MIN_TREE_DLG = new Dimension( 500, 200 );
    /**
     * Refers to the same Dimension object as SIZE_MAX_WIZARD, so changing the fields of either one
     * changes both.
     */
    public static final Dimension SIZE_MAX_TREE_DLG = SIZE_MAX_WIZARD;

    public static final int CFG_DLG_TREE_WIDTH = 140;

    private static IrcConstants ircConstants;

    /**
     * Synchronized so that two threads making the first call at the same time cannot create two
     * instances; later calls return the stored one.
     */
    public static synchronized ServiceBase getConstants()
    {
        if( null == ircConstants )
        {
            ircConstants = new IrcConstants();
        }

        return ircConstants;
    }

    public final String getNameService()
    {
        return "irc";
    }

    public final String getServiceIdentification()
    {
        return "PLIRC";
    }

    public String getDisplayName()
    {
        return "IRC";
    }

    public final Dimension getMinimumDimension()
    {
        // Builds a new Dimension on each call, so a caller that changes the result does not affect
        // other callers.
        return new Dimension( 260, 200 );
    }

    public Insets getDefaultConfigLocation()
    {
        // The Insets arguments are top, left, bottom and right, here 40, 0, 100 and 100.
        return new Insets( 40, 0, 100, 100 );
    }

    public final String getJarFileName()
    {
        // With the service name "irc" this yields "services/irc.jar".
        return new StringBuffer().append( "services/" ).append( getNameService() ).append( ".jar" ).toString();
    }

    public final String getServersJarEntryFileName()
    {
        // Gives "qnext/external/services/irc/irc_servers.xml", the path of the servers file inside
        // the jar.
        return "qnext/external/services/irc/" + getServersFileName();
    }

    public final String getServersFileName()
    {
        return "irc_servers.xml";
    }

    public final String getAliasesFileName()
    {
        return "irc_aliases.xml";
    }

    private static final String JAR_CFG_FILE_DIRECTORY = "qnext/external/services/irc/";
    private static final String CFG_FILE_XML_SERVERS = "irc_servers.xml";
    private static final String CFG_FILE_XML_ALIASES = "irc_aliases.xml";

    public static final String CFG_FILE_XML_PROP_OUT = "irc_config_out.xml";

    public String getResourcesPrefix()
    {
        return "Irc";
    }
}
