/*
 * Checks that the viewer applet, loaded from the host's page, refuses a wrong password and, with
 * the right one, draws the screen it receives. Setup starts a host, accepts connections without
 * asking, enables the server and adds carol01 with the desktop shared. The test looks for the
 * login panel, logs in, and after a successful login waits for the desktop canvas. A magenta
 * window is placed near the screen's corner, and the canvas is repainted into an image until that
 * colour shows at the window's centre.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import qnext.external.services.http.qnextmypc.MyPCService;
import qnext.external.services.http.qnextmypc.account2.SharedItem;
import qnext.external.services.http.qnextmypc.dialogs.SharedTableModel;
import qnext.external.services.http.qnextmypc.wwwroot.applet.widgets.LoginPanel;
import qnext.standin.AppletViewer;
import qnext.standin.HttpHost;
import qnext.standin.Zone;

/**
 * The viewer applet, shown as the start's applet viewer shows it, logs in to this machine with an
 * account of the settings, over the secure channel, and draws the screen the stand-in serves.
 */
public class RemoteDesktopTest
{
    /**
     * These fields are created per test and released in stop.
     */
    private HttpHost host;
    private AppletViewer browser;
    /**
     * A window of a known colour, so the drawn screen can be checked at one point.
     */
    private JWindow marker;

    @Before
    public void start() throws Exception
    {
        System.setProperty("standin.http.port", "0");
        new File(Zone.home(), "mypc.http").delete();
        host = new HttpHost("mypc");
        host.app.actionPerformed(null);
        MyPCService service = MyPCService.getInstance();
        // Without this, a connection would wait for someone to accept it.
        service.setAcceptNoAsk(true);
        service.serverEnable(true);
        SharedTableModel shares = service.getAppsDataModel(null);
        for (int row = 0; row < shares.getRowCount(); row++)
            if (shares.isDesktop(row))
                shares.setValueAt(qnext.external.services.http.qnextmypc.dialogs.SharedItem.sharingTypesStrings[3], row, 0);
        // carol01 shares the desktop, and control is false.
        assertTrue(service.updateAccount(null, "carol01", "secret3", "secret3", false, shares));
    }

    @After
    public void stop() throws Exception
    {
        // The applet viewer and the marker are made inside the test, so they are null if it fails
        // before making them.
        if (browser != null)
            browser.close();
        if (marker != null)
            marker.dispose();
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

    /**
     * Unlike a check for showing components, this finds every component of the kind, on screen or
     * not.
     */
    private static void find(Container in, Class kind, List found)
    {
        for (Component c : in.getComponents())
        {
            if (kind.isInstance(c))
                found.add(c);
            if (c instanceof Container)
                find((Container)c, kind, found);
        }
    }

    /**
     * Polls up to 100 times, 100 ms apart, and returns the first match once it is showing, or null
     * after about 10 s.
     */
    private static Object waitFor(Container in, Class kind) throws Exception
    {
        for (int i = 0; i < 100; i++)
        {
            List found = new ArrayList();
            find(in, kind, found);
            if (!found.isEmpty() && ((Component)found.get(0)).isShowing())
                return found.get(0);
            Thread.sleep(100);
        }
        return null;
    }

    private static void logIn(LoginPanel login, String user, String password) throws Exception
    {
        List fields = new ArrayList();
        find(login, TextField.class, fields);
        // The first two text fields are taken as the name field and the password field.
        TextField name = (TextField)fields.get(0), pass = (TextField)fields.get(1);
        // Waits up to about 10 s for the password field to be enabled, then 300 ms more before
        // typing.
        for (int i = 0; i < 100 && !pass.isEnabled(); i++)
            Thread.sleep(100);
        Thread.sleep(300);
        name.setText(user);
        pass.setText(password);
        // The action event comes from the password field.
        login.actionPerformed(new ActionEvent(pass, ActionEvent.ACTION_PERFORMED, ""));
    }

    @Test
    public void aViewerLogsInAndSeesTheScreen() throws Exception
    {
        browser = new AppletViewer(new URL("http://localhost:" + host.port + "/"));
        QNextMyPCViewer viewer = (QNextMyPCViewer)browser.applet;
        LoginPanel login = (LoginPanel)waitFor(viewer, LoginPanel.class);

        // Wrong password: after 1.5 s, vc must still be null.
        logIn(login, "carol01", "wrong33");
        Thread.sleep(1500);
        assertNull("a wrong password gets in", viewer.vc);

        marker = new JWindow();
        marker.getContentPane().setBackground(Color.MAGENTA);
        java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // The marker is 80 pixels square and placed 150 pixels in from the right and bottom edges,
        // so it lies on the screen.
        int x = screen.width - 150, y = screen.height - 150;
        marker.setBounds(x, y, 80, 80);
        marker.setVisible(true);
        logIn(login, "carol01", "secret3");
        DesktopCanvas desktop = (DesktopCanvas)waitFor(viewer, DesktopCanvas.class);
        assertTrue(desktop != null);
        // The canvas is painted into an image of its own size, and the marker's pixel is read from
        // that image.
        BufferedImage shown = new BufferedImage(desktop.getWidth(), desktop.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Masking with 0xFFFFFF drops the alpha byte; repainting up to 100 times, 100 ms apart,
        // allows for frames still arriving.
        for (int i = 0; i < 100 && (shown.getRGB(x + 40, y + 40) & 0xFFFFFF) != 0xFF00FF; i++)
        {
            Thread.sleep(100);
            desktop.paint(shown.getGraphics());
        }
        // The centre of the marker, at (x + 40, y + 40), must show as magenta.
        assertEquals(0xFF00FF, shown.getRGB(x + 40, y + 40) & 0xFFFFFF);
    }
}
