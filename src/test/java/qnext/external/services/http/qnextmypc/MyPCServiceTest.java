/*
 * Tests the remote-PC settings and web application as an HTTP host serves them: accounts saved and
 * read back, an account made through the wizard, and the page the web application returns. Each
 * test starts a host on a new port, with no settings file, and opens the settings so the server
 * library loads; the host is closed after each test. Accounts are added straight through the
 * service, or by clicking through the wizard on the event thread. Pages are fetched over HTTP from
 * the host's own port.
 */
package qnext.external.services.http.qnextmypc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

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
    /**
     * A new host is made for each test, and anAccountIsSavedAndReadBack replaces it mid-test.
     */
    private HttpHost host;

    @Before
    public void start() throws Exception
    {
        // Port "0" lets the host take a free port; the tests then read the port from host.port.
        System.setProperty("standin.http.port", "0");
        // Deletes the saved settings file, so each test starts with no accounts and with the
        // server not started.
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
        // Runnable cannot throw a checked exception, so a failure in close is wrapped and reaches
        // the caller through invokeAndWait.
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
        // try-with-resources closes the connection's stream, and the page is decoded as UTF-8.
        try (InputStream in = new URL("http://localhost:" + host.port + path).openStream())
        {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Adds user sharing the desktop by its program, as the account wizard's pages do. */
    static void addAccount(String user, String password, boolean control)
    {
        MyPCService service = MyPCService.getInstance();
        // Sets each desktop row's sharing type to entry 3 of the sharing types, so the new account
        // shares exactly the desktop.
        SharedTableModel shares = service.getAppsDataModel(null);
        for (int row = 0; row < shares.getRowCount(); row++)
            if (shares.isDesktop(row))
                shares.setValueAt(qnext.external.services.http.qnextmypc.dialogs.SharedItem.sharingTypesStrings[3], row, 0);
        // The password is given twice, as the confirmation as well, and updateAccount must accept
        // it.
        assertTrue(service.updateAccount(null, user, password, password, control, shares));
    }

    @Test
    public void anAccountIsSavedAndReadBack() throws Exception
    {
        addAccount("alice01", "secret1", true);
        // Closing and rebuilding the host makes the service read the account back from what was
        // saved.
        close(host);
        host = new HttpHost("mypc");

        MyPCService service = MyPCService.getInstance();
        // The stored password must equal the MD5 digest of the password's ASCII bytes.
        assertArrayEquals(MessageDigest.getInstance("MD5").digest("secret1".getBytes("ASCII")), service.getPwd("alice01"));
        Vector shares = service.getParameters().getUserShares("alice01");
        assertEquals(1, shares.size());
        assertTrue(((SharedItem)shares.get(0)).isDesktop());
        // Column 2 of the first account row must be TRUE, since the account was added with control
        // set to true.
        assertTrue(service.getParameters().getAccTableModel().getValueAt(0, 2).equals(Boolean.TRUE));
    }

    /** The showing components of type in the open windows, in order. */
    static List<Component> showing(Class type)
    {
        // Walks every window's component tree depth first, so components come in tree order.
        List<Component> found = new ArrayList<>();
        for (Window w : Window.getWindows())
            collect(w, type, found);
        return found;
    }

    private static void collect(Component c, Class type, List<Component> found)
    {
        // Only components that are on screen are kept, so hidden dialogs and pages add nothing.
        if (type.isInstance(c) && c.isShowing())
            found.add(c);
        if (c instanceof Container)
            for (Component child : ((Container)c).getComponents())
                collect(child, type, found);
    }

    /**
     * Returns the first showing button with exactly this text, or null if there is none.
     */
    static AbstractButton button(String text)
    {
        for (Component c : showing(AbstractButton.class))
            if (text.equals(((AbstractButton)c).getText()))
                return (AbstractButton)c;
        return null;
    }

    @Test
    public void anAccountMadeThroughTheWizardMayControl() throws Exception
    {
        // The first batch opens the wizard, fills its fields and moves to the next page; the
        // second batch runs in a later event so it sees that page.
        SwingUtilities.invokeAndWait(() -> {
            button("Add...").doClick();
            // A JPasswordField is also a JTextField, so both password fields come back here, and
            // instanceof tells them apart from the name field.
            for (Component field : showing(JTextField.class))   // user name, password, password again
            {
                // A key press is dispatched to each field before its text is set.
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_S, 's'));
                ((JTextField)field).setText(field instanceof JPasswordField ? "secret3" : "carol01");
            }
            button("Next >").doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            List<Component> tables = showing(JTable.class);           // the accounts, the wizard's shares
            // The last showing table is the wizard's shares table.
            SharedTableModel shares = (SharedTableModel)((JTable)tables.get(tables.size() - 1)).getModel();
            for (int row = 0; row < shares.getRowCount(); row++)
                if (shares.isDesktop(row))
                    shares.setValueAt(qnext.external.services.http.qnextmypc.dialogs.SharedItem.sharingTypesStrings[3], row, 0);
            button("May control this computer").doClick();
            button("Finish").doClick();
        });
        // The account made through the wizard must be able to control the computer.
        assertEquals(Boolean.TRUE, MyPCService.getInstance().getParameters().getAccTableModel().getValueAt(0, 2));
    }

    @Test
    public void thePageNamesTheSessionOrTheReasonForRefusing() throws Exception
    {
        MyPCService service = MyPCService.getInstance();
        // The order matters: each page reason below holds only for the state reached by the steps
        // before it.
        assertTrue(get("/").contains("message 100001"));          // the server is not started
        // serverEnable must return 0 to enable the server.
        assertEquals(0, service.serverEnable(true));
        assertTrue(get("/").contains("message 100002"));          // no accounts
        addAccount("bobby01", "secret2", false);
        String page = get("/?x=1");
        // The page's PORT value is the host's port followed by ":".
        assertTrue(page, page.contains("<param name=\"PORT\" value=\"" + host.port + ":\">"));
        // The session ID may be any integer, negative as well.
        assertTrue(page, page.matches("(?s).*<param name=\"sessionID\" value=\"-?\\d+\">.*"));
        assertTrue(page, page.contains("<param name=\"destinationID\" value=\"" + HttpHost.DESTINATION + "\">"));
    }
}
