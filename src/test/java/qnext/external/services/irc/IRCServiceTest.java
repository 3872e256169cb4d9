package qnext.external.services.irc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.nio.file.Files;

import org.junit.Test;

import qnext.services.DefaultConfiguration;
import qnext.services.DefaultServer;
import qnext.standin.HostWindow;
import qnext.standin.Peer;
import qnext.standin.Zone;

/** The service names the client and configuration halves that the start runs, and has its icon. */
public class IRCServiceTest
{
    @Test
    public void serviceNamesItsHalvesAndHasItsIcon() throws Exception
    {
        System.setProperty("standin.home", Files.createTempDirectory("irc").toString());
        Zone zone = new Zone("irc", "", "");
        DefaultServer service = zone.server;
        Peer alice = zone.join("Alice");
        DefaultConfiguration configuration = zone.openConfiguration(new HostWindow("cfg"));
        assertEquals("IRC", service.getName());
        assertEquals("PLIRCSRV", service.getIdentification());
        assertEquals(service.getClientIdentification(), ((IRCClient)alice.client).getIdentification());
        assertEquals(service.getConfigurationIdentification(), configuration.getIdentification());
        assertNotNull(service.getConfigurationIcon());
        configuration.closeConfiguration();
        zone.leave(alice);
    }
}
