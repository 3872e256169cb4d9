/*
 * Writes a one-entry IRC server list to a file as an IRCServers XML document. Each saveXML
 * overload builds a File and hands it to KXmlBuilder.saveXML together with the shared instance,
 * which is called back through buildXml to fill the root element. The root gets version 0.0, and
 * the server element holds the fixed constant values below.
 */
package qnext.external.services.irc.qnext.a.d;

import java.io.File;

import org.w3c.dom.Element;

import allero.util.KXmlBuilder;

public class IrcServerDefaults implements allero.util.IXmlBuild {

    public static final String SERVER_NAME = "server_name";
    public static final String SERVER_DESCRIPTION = "server_description";
    public static final String SERVER_HOST = "irc.somehost.net";
    public static final String SERVER_PASSWORD = "server_password";
    public static final String SERVER_NETWORK = "server_group";
    public static final String SERVER_ID = "0";
    public static final String SERVER_PORT = "6667";

    public static final String DEFAULT_VERSION = "0.0";

    /**
     * The instance is only passed to KXmlBuilder.saveXML as the element builder, since it has no state of
     * its own.
     */
    private static IrcServerDefaults staticInstance = new IrcServerDefaults();

    public static void saveXML(File file) {
        KXmlBuilder.saveXML("IRCServers", file, staticInstance);
    }

    public static void saveXML(String file) {
        KXmlBuilder.saveXML("IRCServers", new File(file), staticInstance);
    }

    public static void saveXML(String parent, String file) {
        KXmlBuilder.saveXML("IRCServers", new File(parent, file), staticInstance);
    }


    /**
     * Children go in the order password, then group, unlike ServerItem.buildXml, which writes
     * group first. ServerItem.initFromXml reads children by name, so that order has no effect when
     * ServerList loads this file. Because the version is 0.0, such a file never counts as newer
     * than another list.
     */
    public void buildXml(Element parent) {

        parent.setAttribute("version", DEFAULT_VERSION);

        Element server = KXmlBuilder.buildXml(parent, "server");

        KXmlBuilder.buildXml(server, "description", SERVER_DESCRIPTION);
        KXmlBuilder.buildXml(server, "host", SERVER_HOST);
        KXmlBuilder.buildXml(server, "port", SERVER_PORT);
        KXmlBuilder.buildXml(server, "password", SERVER_PASSWORD);
        KXmlBuilder.buildXml(server, "group", SERVER_NETWORK);
        KXmlBuilder.buildXml(server, "id", SERVER_ID);

    }

}
