package qnext.external.services.http.qnextmypc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import qnext.external.services.http.qnextmypc.account2.SharedItem;
import qnext.external.services.http.qnextmypc.dialogs.SharedTableModel;
import qnext.standin.HttpHost;
import qnext.standin.Zone;

/** The remote-PC settings and web application as the start serves them (HttpHost, the screen server stand-in). */
public class MyPCServiceTest
{
    private HttpHost host;

    @Before
    public void start() throws Exception
    {
        System.setProperty("standin.http.port", "0");
        new File(Zone.home(), "mypc.http").delete();
        host = new HttpHost("mypc");
        host.app.actionPerformed(null);      // the settings open; the server library is loaded
    }

    @After
    public void stop() throws Exception
    {
        close(host);
    }

    /** Closes the host as its window does, on the event thread. */
    static void close(final HttpHost host) throws Exception
    {
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            try
            {
                host.close();
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
    }

    private String get(String path) throws Exception
    {
        try (InputStream in = new URL("http://localhost:" + host.port + path).openStream())
        {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Adds user sharing the desktop by its program, as the account wizard's pages do. */
    static void addAccount(String user, String password, boolean control)
    {
        MyPCService service = MyPCService.getInstance();
        SharedTableModel shares = service.getAppsDataModel(null);
        for (int row = 0; row < shares.getRowCount(); row++)
            if (shares.isDesktop(row))
                shares.setValueAt(qnext.external.services.http.qnextmypc.dialogs.SharedItem.sharingTypesStrings[3], row, 0);
        assertTrue(service.updateAccount(null, user, password, password, control, shares));
    }

    @Test
    public void anAccountIsSavedAndReadBack() throws Exception
    {
        addAccount("alice01", "secret1", true);
        close(host);
        host = new HttpHost("mypc");

        MyPCService service = MyPCService.getInstance();
        assertArrayEquals(MessageDigest.getInstance("MD5").digest("secret1".getBytes("ASCII")), service.getPwd("alice01"));
        Vector shares = service.getParameters().getUserShares("alice01");
        assertEquals(1, shares.size());
        assertTrue(((SharedItem)shares.get(0)).isDesktop());
        assertTrue(service.getParameters().getAccTableModel().getValueAt(0, 2).equals(Boolean.TRUE));
    }

    @Test
    public void thePageNamesTheSessionOrTheReasonForRefusing() throws Exception
    {
        MyPCService service = MyPCService.getInstance();
        assertTrue(get("/").contains("message 100001"));          // the server is not started
        assertEquals(0, service.serverEnable(true));
        assertTrue(get("/").contains("message 100002"));          // no accounts
        addAccount("bobby01", "secret2", false);
        String page = get("/?x=1");
        assertTrue(page, page.contains("<param name=\"PORT\" value=\"" + host.port + ":\">"));
        assertTrue(page, page.matches("(?s).*<param name=\"sessionID\" value=\"-?\\d+\">.*"));
        assertTrue(page, page.contains("<param name=\"destinationID\" value=\"" + HttpHost.DESTINATION + "\">"));
    }
}
