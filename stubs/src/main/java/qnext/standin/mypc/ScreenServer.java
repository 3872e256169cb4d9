/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.standin.mypc;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the remote-PC screen server, a native Windows library of the host's maker that
 * can't be had. The library built from stubs/src/main/c/QnextMyPCServer.c binds the native
 * methods of KMyPCNativeServer to the static methods here, by the same names. It serves this
 * machine's screen to the viewers the service hands it (each through its JNISocket, read and
 * written as the native server does), with the accounts the service pushes (property 9): the
 * RFB 3.3 handshake, where the viewer answers the challenge with its name and password hash, the service's
 * acceptance of each new connection (event 11), then raw frame updates of the screen and, for
 * accounts with the control right, the viewer's keyboard and mouse. An account sees the screen
 * when it shares the desktop.
 */
public class ScreenServer
{
    static final int PROP_CACHE_DIR = 4, PROP_FRAME_ON_DRAG = 5, PROP_AUTH_CLIENTS = 6, PROP_ACCOUNTS_GET = 7,
        PROP_APPS_GET = 8, PROP_ACCOUNTS_SET = 9, EVENT_ACCOUNTS = 11, EVENT_APPS = 12, PROP_KILL_BY_NAME = 13;
    static final int MSG_ACCESS_DENIED = 1007, MSG_DISCONNECT_OLD = 1001, MSG_SERVER_OFF = 1005, MSG_RESET = 1009;

    private static boolean started;
    private static final Map properties = new HashMap();
    private static final Map listeners = new HashMap();
    private static final List sessions = new ArrayList();
    private static Document accounts;

    public static synchronized int startServer()
    {
        started = true;
        return 0;
    }

    public static void stopServer()
    {
        endSessions(null, MSG_SERVER_OFF);
        synchronized (ScreenServer.class)
        {
            started = false;
        }
    }

    public static synchronized boolean isServerStarted()
    { return started; }

    public static synchronized int getProperty(int id)
    {
        if (id == PROP_AUTH_CLIENTS)
        {
            int n = 0;
            for (Iterator i = sessions.iterator(); i.hasNext();)
                if (((Session)i.next()).user != null)
                    n++;
            return n;
        }
        Integer value = (Integer)properties.get(Integer.valueOf(id));
        return value == null ? 0 : value.intValue();
    }

    public static synchronized int setProperty(int id, int value)
    {
        properties.put(Integer.valueOf(id), Integer.valueOf(value));
        return 0;
    }

    public static void killClients(int clientId)
    { endSessions(null, MSG_RESET); }

    public static int serverSetPropertyString(int id, String value)
    {
        if (id == PROP_ACCOUNTS_SET)
        {
            try
            {
                Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(value.getBytes("UTF-8")));
                synchronized (ScreenServer.class)
                {
                    accounts = d;
                }
            }
            catch (Exception e)
            {
                return 1;
            }
        }
        else if (id == PROP_KILL_BY_NAME)
            endSessions(value, MSG_RESET);
        else
            synchronized (ScreenServer.class)
            {
                properties.put(Integer.valueOf(id), value);
            }
        return 0;
    }

    public static synchronized String serverGetPropertyString(int id)
    {
        if (id == PROP_APPS_GET)
            return "<Applications><App><Title>Desktop</Title><ExecPath></ExecPath><ProcessID>0</ProcessID>"
                + "<WindowID>0</WindowID><Name>Desktop</Name><Type>1</Type><PCTLo>0</PCTLo><PCTHi>0</PCTHi>"
                + "<UWID>0</UWID></App></Applications>";
        if (id == PROP_ACCOUNTS_GET)
            return accountsXml();
        Object value = properties.get(Integer.valueOf(id));
        return value instanceof String ? (String)value : null;
    }

    public static synchronized int registerNativeListener(int id, Object callback)
    {
        listeners.put(Integer.valueOf(id), callback);
        return 0;
    }

    public static synchronized int unRegisterNativeListener(int id, Object callback)
    {
        listeners.remove(Integer.valueOf(id));
        return 0;
    }

    public static int[] getPosibleEvents()
    { return new int[] { EVENT_ACCOUNTS, EVENT_APPS }; }

    /** Serves one viewer through its JNISocket; 0 when taken. */
    public static int addClient(Object socket)
    {
        Session session;
        synchronized (ScreenServer.class)
        {
            if (!started || socket == null)
                return 1;
            try
            {
                session = new Session(socket);
            }
            catch (Exception e)
            {
                return 1;
            }
            sessions.add(session);
        }
        session.start();
        return 0;
    }

    /** Ends the sessions of user (all when null), telling each viewer why. */
    static void endSessions(String user, int reason)
    {
        List ending = new ArrayList();
        synchronized (ScreenServer.class)
        {
            for (Iterator i = sessions.iterator(); i.hasNext();)
            {
                Session s = (Session)i.next();
                if (user == null || user.equals(s.user))
                    ending.add(s);
            }
        }
        for (Iterator i = ending.iterator(); i.hasNext();)
            ((Session)i.next()).end(reason);
    }

    /** The account element of user, or null. */
    static synchronized Element account(String user)
    {
        if (accounts == null)
            return null;
        NodeList list = accounts.getDocumentElement().getElementsByTagName("Account");
        for (int i = 0; i < list.getLength(); i++)
        {
            Element a = (Element)list.item(i);
            if (user.equals(text(a, "UID")))
                return a;
        }
        return null;
    }

    static synchronized boolean hasAccounts()
    { return accounts != null && accounts.getDocumentElement().getElementsByTagName("Account").getLength() > 0; }

    static String text(Element e, String tag)
    {
        NodeList list = e.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }

    /** The accounts as pushed, with each one's count of viewers now connected. */
    static synchronized String accountsXml()
    {
        if (accounts == null)
            return null;
        NodeList list = accounts.getDocumentElement().getElementsByTagName("Account");
        for (int i = 0; i < list.getLength(); i++)
        {
            Element a = (Element)list.item(i);
            int n = 0;
            for (Iterator s = sessions.iterator(); s.hasNext();)
                if (text(a, "UID").equals(((Session)s.next()).user))
                    n++;
            NodeList counts = a.getElementsByTagName("NumConnected");
            if (counts.getLength() > 0)
                counts.item(0).setTextContent(String.valueOf(n));
        }
        try
        {
            StringWriter out = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(accounts), new StreamResult(out));
            return out.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** Tells the service's listener of an event; its answer, or 0 when none listens. */
    static int tell(int event, String data)
    {
        Object callback;
        synchronized (ScreenServer.class)
        {
            callback = listeners.get(Integer.valueOf(event));
        }
        if (callback == null)
            return 0;
        try
        {
            Method m = callback.getClass().getMethod("onCallNative", new Class[] { int.class, String.class });
            m.setAccessible(true);
            return ((Integer)m.invoke(callback, new Object[] { Integer.valueOf(event), data })).intValue();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 1;
        }
    }

    static synchronized void remove(Session s)
    { sessions.remove(s); }

    /** One viewer: the handshake, then its messages on this thread and the screen's updates on another. */
    static class Session extends Thread
    {
        private final Object socket;
        private final Method read, write, close;
        private final byte[] bufIn, bufOut;
        private final DataInputStream in;
        volatile String user;
        private boolean control, ended;
        private PixelFormat format = new PixelFormat();
        private Rectangle pending;
        private boolean pendingIncremental;
        private int[] last;
        private int buttons;
        private Robot robot;

        Session(Object socket) throws Exception
        {
            super("mypc viewer");
            this.socket = socket;
            Class c = socket.getClass();
            read = c.getDeclaredMethod("read", new Class[] { int.class });
            write = c.getDeclaredMethod("write", new Class[] { int.class });
            close = c.getDeclaredMethod("close", new Class[0]);
            read.setAccessible(true);
            write.setAccessible(true);
            Field in = c.getDeclaredField("bufIn"), out = c.getDeclaredField("bufOut");
            in.setAccessible(true);
            out.setAccessible(true);
            bufIn = (byte[])in.get(socket);
            bufOut = (byte[])out.get(socket);
            this.in = new DataInputStream(new InputStream() {
                public int read() throws IOException
                {
                    byte[] b = new byte[1];
                    return read(b, 0, 1) < 0 ? -1 : b[0] & 0xFF;
                }

                public int read(byte[] b, int off, int len) throws IOException
                {
                    int n = receive(Math.min(len, bufIn.length));
                    if (n < 0)
                        return -1;
                    System.arraycopy(bufIn, 0, b, off, n);
                    return n;
                }
            });
        }

        private int receive(int len) throws IOException
        {
            try
            {
                return ((Integer)read.invoke(socket, new Object[] { Integer.valueOf(len) })).intValue();
            }
            catch (Exception e)
            {
                throw new IOException(e.toString());
            }
        }

        /** Sends one message, in pieces the socket's buffer holds. */
        synchronized void send(byte[] message) throws IOException
        {
            for (int at = 0; at < message.length; at += bufOut.length)
            {
                int n = Math.min(bufOut.length, message.length - at);
                System.arraycopy(message, at, bufOut, 0, n);
                try
                {
                    if (!((Boolean)write.invoke(socket, new Object[] { Integer.valueOf(n) })).booleanValue())
                        throw new IOException("write failed");
                }
                catch (IOException e)
                {
                    throw e;
                }
                catch (Exception e)
                {
                    throw new IOException(e.toString());
                }
            }
        }

        public void run()
        {
            try
            {
                serve();
            }
            catch (IOException e)
            {
                // the viewer left
            }
            finally
            {
                end(0);
            }
        }

        private void serve() throws IOException
        {
            send("RFB 003.003\n".getBytes("ISO-8859-1"));
            in.readFully(new byte[12]);
            if (!authenticate())
                return;
            boolean shared = in.readUnsignedByte() != 0;
            String xml = accountsXml();
            if (tell(EVENT_ACCOUNTS, xml) != 0 || !sharesDesktop())
            {
                sendSystemMessage(MSG_ACCESS_DENIED);
                return;
            }
            if (!shared)
                for (Iterator i = new ArrayList(sessions).iterator(); i.hasNext();)
                {
                    Session other = (Session)i.next();
                    if (other != this && other.user != null)
                        other.end(MSG_DISCONNECT_OLD);
                }
            Element account = account(user);
            control = account != null && "2".equals(text(account, "ControlRights"));
            try
            {
                robot = new Robot();
            }
            catch (Exception e)
            {
                sendSystemMessage(2006);
                return;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buf);
            out.writeByte(6);
            out.writeByte(0);
            out.writeByte(control ? 0 : 1);
            java.awt.Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            out.writeShort(screen.width);
            out.writeShort(screen.height);
            out.write(format.bytes());
            byte[] name = ("MyPC on " + java.net.InetAddress.getLocalHost().getHostName()).getBytes("ISO-8859-1");
            out.writeInt(name.length);
            out.write(name);
            send(buf.toByteArray());
            Thread updates = new Thread(this::sendUpdates, "mypc updates");
            updates.setDaemon(true);
            updates.start();
            while (!ended)
                readClientMessage();
        }

        /** The challenge, then the viewer's name and password hash, up to three times. */
        private boolean authenticate() throws IOException
        {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buf);
            out.writeInt(2);
            byte[] challenge = new byte[16];
            new SecureRandom().nextBytes(challenge);
            out.write(challenge);
            send(buf.toByteArray());
            for (int tries = 1;; tries++)
            {
                byte[] name = new byte[17];
                byte[] hash = new byte[16];
                in.readFully(name);
                in.readFully(hash);
                int end = 0;
                while (end < name.length && name[end] != 0)
                    end++;
                String login = new String(name, 0, end, "ISO-8859-1");
                int answer;
                if (!hasAccounts())
                    answer = 3;
                else if (passwordMatches(login, hash))
                    answer = 0;
                else
                    answer = tries >= 3 ? 2 : 1;
                if (answer == 0)
                    user = login;
                send(new byte[] { 0, 0, 0, (byte)answer });
                if (answer != 1)
                    return answer == 0;
            }
        }

        private static boolean passwordMatches(String login, byte[] hash)
        {
            Element account = account(login);
            String stored = account == null ? null : text(account, "PWD");
            if (stored == null)
                return false;
            stored = stored.replace(' ', '0');
            byte[] expected = new byte[stored.length() / 2];
            for (int i = 0; i < expected.length; i++)
                expected[i] = (byte)Integer.parseInt(stored.substring(i * 2, i * 2 + 2), 16);
            return MessageDigest.isEqual(expected, hash);
        }

        /** Whether the account shares the desktop (an application of type 1). */
        private boolean sharesDesktop()
        {
            Element account = account(user);
            if (account == null)
                return false;
            NodeList apps = account.getElementsByTagName("App");
            for (int i = 0; i < apps.getLength(); i++)
                if ("1".equals(text((Element)apps.item(i), "Type")))
                    return true;
            return false;
        }

        void sendSystemMessage(int id) throws IOException
        {
            send(new byte[] { 5, (byte)(id >> 24), (byte)(id >> 16), (byte)(id >> 8), (byte)id });
        }

        private void readClientMessage() throws IOException
        {
            int type = in.readUnsignedByte();
            switch (type)
            {
                case 0:
                    in.readFully(new byte[3]);
                    byte[] pf = new byte[16];
                    in.readFully(pf);
                    synchronized (this)
                    {
                        format = new PixelFormat(pf);
                        last = null;
                    }
                    break;
                case 2:
                    in.readUnsignedByte();
                    in.readFully(new byte[4 * in.readUnsignedShort()]);
                    break;
                case 3:
                    boolean incremental = in.readUnsignedByte() != 0;
                    Rectangle r = new Rectangle(in.readUnsignedShort(), in.readUnsignedShort(),
                                                in.readUnsignedShort(), in.readUnsignedShort());
                    synchronized (this)
                    {
                        pending = r;
                        pendingIncremental = incremental && last != null;
                        notifyAll();
                    }
                    break;
                case 4:
                    boolean down = in.readUnsignedByte() != 0;
                    in.readUnsignedShort();
                    int keysym = in.readInt();
                    if (control)
                        key(keysym, down);
                    break;
                case 5:
                    int mask = in.readUnsignedByte();
                    int x = in.readUnsignedShort(), y = in.readUnsignedShort();
                    if (control)
                        pointer(x, y, mask);
                    break;
                case 6:
                    in.readFully(new byte[3]);
                    byte[] text = new byte[in.readInt()];
                    in.readFully(text);
                    if (control)
                        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                            new StringSelection(new String(text, "ISO-8859-1")), null);
                    break;
                default:
                    throw new IOException("unknown message " + type);
            }
        }

        /** Answers each update request: the whole screen, or what changed since the last one. */
        private void sendUpdates()
        {
            try
            {
                while (!ended)
                {
                    Rectangle r;
                    boolean incremental;
                    synchronized (this)
                    {
                        while (pending == null && !ended)
                            wait();
                        if (ended)
                            return;
                        r = pending;
                        incremental = pendingIncremental;
                    }
                    Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
                    BufferedImage shot = robot.createScreenCapture(screen);
                    int[] now = shot.getRGB(0, 0, screen.width, screen.height, null, 0, screen.width);
                    Rectangle dirty = r.intersection(screen);
                    if (incremental)
                        dirty = changed(now, screen.width, dirty);
                    if (dirty == null || dirty.isEmpty())
                    {
                        Thread.sleep(100);
                        continue;
                    }
                    synchronized (this)
                    {
                        pending = null;
                        last = now;
                    }
                    send(update(now, screen.width, dirty));
                }
            }
            catch (Exception e)
            {
                end(0);
            }
        }

        /** The smallest rectangle of area where now differs from the last frame sent; null when none. */
        private Rectangle changed(int[] now, int width, Rectangle area)
        {
            int[] before = last;
            int top = -1, bottom = -1, left = area.x + area.width, right = -1;
            for (int y = area.y; y < area.y + area.height; y++)
                for (int x = area.x; x < area.x + area.width; x++)
                    if (before[y * width + x] != now[y * width + x])
                    {
                        if (top < 0)
                            top = y;
                        bottom = y;
                        left = Math.min(left, x);
                        right = Math.max(right, x);
                    }
            return top < 0 ? null : new Rectangle(left, top, right - left + 1, bottom - top + 1);
        }

        /** A frame update of one raw rectangle in the viewer's pixel format. */
        private byte[] update(int[] pixels, int width, Rectangle r) throws IOException
        {
            PixelFormat f;
            synchronized (this)
            {
                f = format;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream(16 + r.width * r.height * f.bytes);
            DataOutputStream out = new DataOutputStream(buf);
            out.writeByte(0);
            out.writeByte(0);
            out.writeShort(1);
            out.writeShort(r.x);
            out.writeShort(r.y);
            out.writeShort(r.width);
            out.writeShort(r.height);
            out.writeInt(0);
            for (int y = r.y; y < r.y + r.height; y++)
                for (int x = r.x; x < r.x + r.width; x++)
                    f.write(out, pixels[y * width + x]);
            return buf.toByteArray();
        }

        private void pointer(int x, int y, int mask)
        {
            robot.mouseMove(x, y);
            int[] bits = { 1, 2, 4 };
            int[] java = { InputEvent.BUTTON1_DOWN_MASK, InputEvent.BUTTON2_DOWN_MASK, InputEvent.BUTTON3_DOWN_MASK };
            for (int i = 0; i < bits.length; i++)
                if ((mask & bits[i]) != (buttons & bits[i]))
                {
                    if ((mask & bits[i]) != 0)
                        robot.mousePress(java[i]);
                    else
                        robot.mouseRelease(java[i]);
                }
            buttons = mask;
        }

        private void key(int keysym, boolean down)
        {
            int code = keyCode(keysym);
            if (code == KeyEvent.VK_UNDEFINED)
                return;
            try
            {
                if (down)
                    robot.keyPress(code);
                else
                    robot.keyRelease(code);
            }
            catch (IllegalArgumentException e)
            {
                // no key for it on this keyboard
            }
        }

        static int keyCode(int keysym)
        {
            int[][] special = {
                { 0xff08, KeyEvent.VK_BACK_SPACE }, { 0xff09, KeyEvent.VK_TAB }, { 0xff0d, KeyEvent.VK_ENTER },
                { 0xff1b, KeyEvent.VK_ESCAPE }, { 0xffff, KeyEvent.VK_DELETE }, { 0xff50, KeyEvent.VK_HOME },
                { 0xff51, KeyEvent.VK_LEFT }, { 0xff52, KeyEvent.VK_UP }, { 0xff53, KeyEvent.VK_RIGHT },
                { 0xff54, KeyEvent.VK_DOWN }, { 0xff55, KeyEvent.VK_PAGE_UP }, { 0xff56, KeyEvent.VK_PAGE_DOWN },
                { 0xff57, KeyEvent.VK_END }, { 0xff63, KeyEvent.VK_INSERT }, { 0xffe1, KeyEvent.VK_SHIFT },
                { 0xffe3, KeyEvent.VK_CONTROL }, { 0xffe9, KeyEvent.VK_ALT } };
            for (int i = 0; i < special.length; i++)
                if (special[i][0] == keysym)
                    return special[i][1];
            if (keysym >= 0xffbe && keysym <= 0xffc9)
                return KeyEvent.VK_F1 + keysym - 0xffbe;
            if (keysym < 256)
                return KeyEvent.getExtendedKeyCodeForChar(Character.toUpperCase((char)keysym));
            return KeyEvent.VK_UNDEFINED;
        }

        /** Ends the session; a reason above 1 is sent to the viewer first. */
        void end(int reason)
        {
            synchronized (this)
            {
                if (ended)
                    return;
                ended = true;
                notifyAll();
            }
            if (reason > 1)
                try
                {
                    sendSystemMessage(reason);
                }
                catch (IOException e)
                {
                    // already gone
                }
            remove(this);
            try
            {
                close.invoke(socket, new Object[0]);
            }
            catch (Exception e)
            {
                // already closed
            }
            if (user != null)
                tell(EVENT_ACCOUNTS, accountsXml());
        }
    }

    /** A viewer's pixel format: bits a pixel, byte order and the true-colour maxima and shifts. */
    static class PixelFormat
    {
        final int bytes;
        final boolean bigEndian;
        final int redMax, greenMax, blueMax, redShift, greenShift, blueShift;

        /** 32 bits, depth 24, little endian. */
        PixelFormat()
        { this(new byte[] { 32, 24, 0, 1, 0, (byte)255, 0, (byte)255, 0, (byte)255, 16, 8, 0, 0, 0, 0 }); }

        PixelFormat(byte[] pf)
        {
            bytes = (pf[0] & 0xFF) / 8;
            bigEndian = pf[2] != 0;
            redMax = ((pf[4] & 0xFF) << 8) | (pf[5] & 0xFF);
            greenMax = ((pf[6] & 0xFF) << 8) | (pf[7] & 0xFF);
            blueMax = ((pf[8] & 0xFF) << 8) | (pf[9] & 0xFF);
            redShift = pf[10];
            greenShift = pf[11];
            blueShift = pf[12];
        }

        byte[] bytes()
        {
            return new byte[] { (byte)(bytes * 8), 24, (byte)(bigEndian ? 1 : 0), 1, (byte)(redMax >> 8), (byte)redMax,
                (byte)(greenMax >> 8), (byte)greenMax, (byte)(blueMax >> 8), (byte)blueMax,
                (byte)redShift, (byte)greenShift, (byte)blueShift, 0, 0, 0 };
        }

        void write(DataOutputStream out, int rgb) throws IOException
        {
            int p = ((((rgb >> 16) & 0xFF) * redMax + 127) / 255) << redShift
                | ((((rgb >> 8) & 0xFF) * greenMax + 127) / 255) << greenShift
                | (((rgb & 0xFF) * blueMax + 127) / 255) << blueShift;
            for (int i = 0; i < bytes; i++)
                out.writeByte(bigEndian ? p >> (8 * (bytes - 1 - i)) : p >> (8 * i));
        }
    }
}
