/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.standin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the applet of a web page in a window, as a browser's applet viewer did (browsers no longer
 * run applets): it reads the page, makes the applet of its applet tag with the tag's parameters,
 * and when the applet shows another document (a reload of the page with an error, say) it reads
 * that page and starts its applet in the same window; a page without an applet is shown as text.
 * Images come from the page's server.
 */
public class AppletViewer implements AppletStub, AppletContext
{
    private static final Pattern APPLET = Pattern.compile("<applet([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern PARAM = Pattern.compile("<param\\s+name=\"([^\"]*)\"\\s+value=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    public final Frame frame = new Frame("Applet Viewer");
    public Applet applet;
    private URL page;
    private final Map parameters = new HashMap();
    private final Map streams = new HashMap();

    /** Opens page's applet in the window. */
    public AppletViewer(URL page) throws Exception
    {
        frame.setLayout(new BorderLayout());
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }});
        load(page);
    }

    private synchronized void load(URL url) throws Exception
    {
        String html;
        try (InputStream in = url.openStream())
        {
            html = new String(in.readAllBytes(), "UTF-8");
        }
        Matcher tag = APPLET.matcher(html);
        page = url;
        frame.removeAll();
        if (!tag.find())
        {
            // a page without an applet is shown as it is
            javax.swing.JEditorPane text = new javax.swing.JEditorPane("text/html", html);
            text.setEditable(false);
            frame.add(text, BorderLayout.CENTER);
            frame.pack();
            frame.setVisible(true);
            return;
        }
        parameters.clear();
        for (Matcher p = PARAM.matcher(tag.group(2)); p.find();)
            parameters.put(p.group(1).toLowerCase(), p.group(2));
        String attributes = tag.group(1);
        applet = (Applet)Class.forName(attribute(attributes, "code").replaceAll("\\.class$", "")).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        applet.setPreferredSize(new java.awt.Dimension(Integer.parseInt(attribute(attributes, "width")),
                                                       Integer.parseInt(attribute(attributes, "height"))));
        frame.setTitle("Applet Viewer: " + applet.getClass().getName());
        frame.add(applet, BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);
        applet.init();
        applet.start();
        frame.validate();
    }

    private static String attribute(String attributes, String name)
    {
        Matcher m = Pattern.compile(name + "\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(attributes);
        return m.find() ? m.group(1) : null;
    }

    /** Stops the applet and closes the window. */
    public void close()
    {
        stopApplet();
        frame.dispose();
    }

    private synchronized void stopApplet()
    {
        if (applet == null)
            return;
        applet.stop();
        applet.destroy();
        frame.remove(applet);
        applet = null;
    }

    // AppletStub
    public boolean isActive()
    { return applet != null; }

    public URL getDocumentBase()
    { return page; }

    public URL getCodeBase()
    {
        try
        {
            // The tag's codebase attribute is not read, so the code base is always the page's
            // folder. A browser takes the codebase attribute when the tag has one.
            return new URL(page, ".");
        }
        catch (Exception e)
        {
            return page;
        }
    }

    public String getParameter(String name)
    { return (String)parameters.get(name.toLowerCase()); }

    public AppletContext getAppletContext()
    { return this; }

    public void appletResize(int width, int height)
    {
        applet.setPreferredSize(new java.awt.Dimension(width, height));
        frame.pack();
    }

    // AppletContext
    public AudioClip getAudioClip(URL url)
    { return null; }

    public Image getImage(URL url)
    { return Toolkit.getDefaultToolkit().createImage(url); }

    /**
     * This gives the current applet for any name. The AppletContext contract instead returns the
     * applet whose name attribute matches, or null when none does.
     */
    public Applet getApplet(String name)
    { return applet; }

    public Enumeration getApplets()
    {
        Vector all = new Vector();
        if (applet != null)
            all.add(applet);
        return all.elements();
    }

    /** Goes to url: its page's applet replaces this one (nothing once the window is closed). */
    public void showDocument(final URL url)
    {
        if (!isActive())
            return;
        new Thread(() -> {
            stopApplet();
            try
            {
                load(url);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }, "applet viewer").start();
    }

    public void showDocument(URL url, String target)
    { showDocument(url); }

    public void showStatus(String status)
    { System.out.println("applet: " + status); }

    public void setStream(String key, InputStream stream)
    { streams.put(key, stream); }

    public InputStream getStream(String key)
    { return (InputStream)streams.get(key); }

    public Iterator getStreamKeys()
    { return Collections.unmodifiableSet(streams.keySet()).iterator(); }
}
