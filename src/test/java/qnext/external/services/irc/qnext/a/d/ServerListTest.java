package qnext.external.services.irc.qnext.a.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Test;

/** The user's server list, and its update from a newer distributed list, as the client loads them. */
public class ServerListTest
{
    private static InputStream list(String version, String servers) throws Exception
    {
        return new ByteArrayInputStream(("<IRCServers version=\"" + version + "\">" + servers + "</IRCServers>").getBytes("UTF-8"));
    }

    private static String server(String description, String host, String group, String id)
    {
        return "<server><description>" + description + "</description><host>" + host + "</host><port>6667</port><group>"
            + group + "</group><password>pw</password><id>" + id + "</id></server>";
    }

    private static String host(ServerList list, String description)
    {
        return ((ServerList.ServerItem)list.getServerItemByDescription(description).get(0)).getHost();
    }

    @Test
    public void userListStandsUnlessTheDistributedOneIsNewer() throws Exception
    {
        String user = server("A", "a.old", "Net", "1") + server("Mine", "mine.host", "Own", "");
        // no distributed list: the user's servers, grouped by network, passwords not kept
        ServerList alone = new ServerList(null, list("1.0", user));
        assertEquals("a.old", host(alone, "A"));
        assertEquals(1, alone.getServersNetworkByName("Own").getServers().size());
        assertEquals("", ((ServerList.ServerItem)alone.getServerItemByDescription("A").get(0)).getPassword());
        // an older distributed list changes nothing
        assertEquals("a.old", host(new ServerList(list("0.5", server("A", "a.new", "Net", "1")), list("1.0", user)), "A"));
        // a newer one updates the servers it knows and keeps the user's own
        ServerList merged = new ServerList(list("2.0", server("A", "a.new", "Net", "1")), list("1.0", user));
        assertEquals("a.new", host(merged, "A"));
        assertEquals("mine.host", host(merged, "Mine"));

        // what is saved loads again with the newer version
        File saved = File.createTempFile("servers", ".xml");
        merged.saveServerList(saved);
        ServerList again = new ServerList(saved);
        assertEquals("a.new", host(again, "A"));
        assertTrue(new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8").contains("version=\"2.0\""));
    }

    @Test
    public void anEditedServerCanBeDeleted() throws Exception
    {
        ServerList servers = new ServerList(null, list("1.0", server("A", "a.host", "Net", "1") + server("B", "b.host", "Net", "2")
            + server("C", "c.host", "Net", "3")));
        ServerList.ServerItem c = (ServerList.ServerItem)servers.getServerItemByDescription("C").get(0);
        servers.updateServer(c, servers.createIfNotExist("Able", "c.host", "6667", "Net", ""));
        servers.updateServer(c, null);
        assertTrue(servers.getServerItemByDescription("Able").isEmpty());
        assertEquals(2, servers.getServersNetworkByName("Net").getServers().size());
    }

    @Test
    public void aServerCanBeDeletedAfterAnotherNetworkIsRenamed() throws Exception
    {
        // the same server listed under two networks; the first network is renamed past the second
        ServerList servers = new ServerList(null, list("1.0", server("A", "a.host", "Net", "1") + server("A", "a.host", "Other", "1")));
        servers.renameNetwork("Net", "Zed");
        servers.updateServer((ServerList.ServerItem)servers.getServersNetworkByName("Other").getServers().iterator().next(), null);
        assertEquals(1, servers.getServerItemByDescription("A").size());
        assertEquals("Zed", ((ServerList.ServerItem)servers.getServerItemByDescription("A").get(0)).getNetwork());
    }
}
