/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.standin;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import com.qnext.cache.CacheManager;
import com.qnext.skin.Skin;

import qnext.client.http.HTTPConnect;
import qnext.services.DefaultHTTPApplication;
import qnext.services.api.HTTPAPI;
import qnext.services.api.SkinAPI;

/**
 * The host's web server for one HTTP application. It initialises the application with the
 * settings it saved last, answers GET and POST on a port of this machine (setting
 * standin.http.port, 5800 by default) and hands the application each connection that comes back
 * for a session it registered: such a connection opens with the line "SESSION id destination".
 * Files of the application's wwwroot folder (beside its class) are sent as they are. Its window
 * lists the application: the Applications menu holds the item the application adds, and the Web
 * menu opens the application as the host's list of web applications does, or browses its page
 * in the applet viewer.
 */
public class HttpHost
{
    /** The host's user id that the stand-in's requests come to. */
    public static final int DESTINATION = 1;

    public final DefaultHTTPApplication app;
    public final int port;
    public HostWindow window;
    private final String name;
    private final ServerSocket listener;
    private final Map sessions = Collections.synchronizedMap(new HashMap());

    /** Starts application name (of Services) and serves it. */
    public HttpHost(String name) throws Exception
    {
        this.name = name;
        app = (DefaultHTTPApplication)Class.forName(Services.get(name).http).getDeclaredConstructor().newInstance();
        app.api = new API();
        listener = new ServerSocket(Integer.getInteger("standin.http.port", 5800).intValue(), 50, InetAddress.getLoopbackAddress());
        port = listener.getLocalPort();
        String data = Zone.stored(name, "http");
        app.initialize(data.length() == 0 ? null : data);
        Thread accept = new Thread(() -> {
            while (!listener.isClosed())
            {
                try
                {
                    final Socket s = listener.accept();
                    new Thread(() -> serve(s), "http " + s.getPort()).start();
                }
                catch (Exception e)
                {
                    if (!listener.isClosed())
                        e.printStackTrace();
                }
            }
        }, "http " + port);
        accept.setDaemon(true);
        accept.start();
    }

    /** Answers one connection: a request, or a session's connection handed to the application. */
    void serve(Socket s)
    {
        try
        {
            InputStream in = s.getInputStream();
            String[] lines = readHead(in).split("\r?\n");
            String[] first = lines[0].split(" ");
            if (first[0].equals("SESSION") && first.length == 3)
            {
                int id = Integer.parseInt(first[1]);
                HTTPConnect parent = (HTTPConnect)sessions.remove(Integer.valueOf(id));
                if (parent == null)
                    s.close();
                else
                    app.processChildConnection(parent, id, s);
                return;
            }
            Map headers = new LinkedHashMap();
            for (int i = 1; i < lines.length; i++)
            {
                int colon = lines[i].indexOf(':');
                if (colon > 0)
                    headers.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
            }
            String length = (String)headers.get("Content-Length");
            if (length != null)
                in.readNBytes(Integer.parseInt(length));
            if (first[0].equals("GET") && first.length == 3 && serveFile(first[1], s.getOutputStream()))
            {
                s.close();
                return;
            }
            HTTPConnect connect = new HTTPConnect(headers, DESTINATION, new int[] { port }, sessions);
            if (first[0].equals("GET") && first.length == 3)
                app.processGet(connect);
            else if (first[0].equals("POST") && first.length == 3)
                app.processPost(connect);
            else
                app.processValidationFailure(connect);
            answer(s.getOutputStream(), connect.response);
            s.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** Sends the file at path of the application's wwwroot folder (beside its class); false when there is none. */
    private boolean serveFile(String path, OutputStream out) throws java.io.IOException
    {
        path = path.replaceAll("[?#].*", "");
        if (path.equals("/") || path.contains(".."))
            return false;
        try (InputStream file = app.getClass().getResourceAsStream("wwwroot" + path))
        {
            if (file == null)
                return false;
            byte[] body = file.readAllBytes();
            String type = java.net.URLConnection.guessContentTypeFromName(path);
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
                       + "\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("ISO-8859-1"));
            out.write(body);
            out.flush();
            return true;
        }
    }

    private static String readHead(InputStream in) throws java.io.IOException
    {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1)
        {
            head.write(c);
            String text = head.toString("ISO-8859-1");
            if (text.endsWith("\r\n\r\n") || text.endsWith("\n\n") || text.startsWith("SESSION ") && text.endsWith("\n"))
                return text.trim();
        }
        return head.toString("ISO-8859-1").trim();
    }

    private static void answer(OutputStream out, HTTPConnect.Response response) throws java.io.IOException
    {
        byte[] body = response.body.toString().getBytes("UTF-8");
        StringBuilder head = new StringBuilder(response.committed ? "HTTP/1.0 200 OK\r\n" : "HTTP/1.0 404 Not Found\r\n");
        for (Iterator i = response.headers.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry e = (Map.Entry)i.next();
            head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        head.append("Content-Length: ").append(response.committed ? body.length : 0).append("\r\n\r\n");
        out.write(head.toString().getBytes("ISO-8859-1"));
        if (response.committed)
            out.write(body);
        out.flush();
    }

    /** Closes the application and keeps its settings for the next start. */
    public void close() throws Exception
    {
        listener.close();
        String data = app.getConfigurationData();
        app.close();
        Zone.home().mkdirs();
        java.nio.file.Files.write(new File(Zone.home(), name + ".http").toPath(), (data == null ? "" : data).getBytes("UTF-8"));
    }

    /** Shows the host window of the web application. */
    public void show() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JMenuBar bar = new JMenuBar();
            JMenu apps = new JMenu("Applications");
            app.createMenu(apps);
            bar.add(apps);
            JMenu web = new JMenu("Web");
            JMenuItem open = new JMenuItem("Open " + app.getName() + "...");
            open.addActionListener(e -> app.actionPerformed(e));
            web.add(open);
            JMenuItem browse = new JMenuItem("Browse http://localhost:" + port + "/");
            browse.addActionListener(e -> {
                try { new AppletViewer(new java.net.URL("http://localhost:" + port + "/")); }
                catch (Exception ex) { ex.printStackTrace(); }
            });
            web.add(browse);
            bar.add(web);
            window.setJMenuBar(bar);
            window.getSkinContentPane().getContentContainer().add(
                new JLabel("  " + app.getName() + " on http://localhost:" + port + "/  "), BorderLayout.CENTER);
            window.addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent e) {
                    try { close(); } catch (Exception ex) { ex.printStackTrace(); }
                    System.exit(0);
                }});
            window.pack();
            window.setLocation(20, 40);
            window.setVisible(true);
        });
    }

    /** What the host's web server hands the application. */
    class API extends HTTPAPI
    {
        private CacheManager cache;

        API()
        {
            window = new HostWindow("Host - " + name);
            skin = new SkinAPI(new Skin());
            skin.setSkinFrame(1, window);
        }

        public String getAccountPath()
        {
            File folder = new File(Zone.home(), name);
            folder.mkdirs();
            return folder.getPath();
        }

        public String readHTML(Class owner, String page)
        {
            try (InputStream in = owner.getResourceAsStream(page))
            {
                return in == null ? null : new String(in.readAllBytes(), "UTF-8");
            }
            catch (java.io.IOException e)
            {
                return null;
            }
        }

        public String getZoneName()
        { return name; }

        public synchronized CacheManager getCacheManager()
        {
            if (cache == null)
                cache = new CacheManager(new File(Zone.home(), "zone-cache"));
            return cache;
        }
    }
}
