package qnext.external.services.irc;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import com.qnext.skin.InstanceQuery;

/** An IRC server of this machine for the tests: ngircd on a free local port. */
public class LocalIrcServer implements AutoCloseable
{
    public final int port;
    private final Process process;

    public LocalIrcServer() throws Exception
    {
        // Port 0 makes the system choose a free port, which is read here and released when the
        // socket closes so ngircd can bind it.
        try (ServerSocket s = new ServerSocket(0))
        {
            port = s.getLocalPort();
        }
        File conf = File.createTempFile("ngircd", ".conf");
        Files.write(conf.toPath(), ("[Global]\nName = irc.test.local\nInfo = test\nListen = 127.0.0.1\nPorts = " + port
            + "\n[Limits]\nMaxNickLength = 30\n[Options]\nPAM = no\nIdent = no\nDNS = no\n").getBytes("UTF-8"));
        // -n keeps ngircd in the foreground, so this Process stays its handle for destroy in
        // close.
        process = new ProcessBuilder("ngircd", "-n", "-f", conf.getPath()).redirectErrorStream(true)
            .redirectOutput(new File(conf.getPath() + ".log")).start();
        // Up to 50 connect attempts 100 ms apart, about 5 s; the first accepted connection returns
        // from the constructor.
        for (int i = 0; i < 50; i++)
        {
            try (Socket probe = new Socket("127.0.0.1", port))
            {
                return;
            }
            catch (java.io.IOException e)
            {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("ngircd did not start");
    }

    /** The settings of a zone whose users connect to this server as nick and join channels. */
    public String zoneData(String nick, String channels)
    {
        // nick fills both the nick and name properties; channels goes into defaultchannel as
        // given.
        return "<IRCProperties><property name=\"host\" value=\"127.0.0.1\"/><property name=\"port\" value=\"" + port
            + "\"/><property name=\"nick\" value=\"" + nick + "\"/><property name=\"name\" value=\"" + nick
            + "\"/><property name=\"defaultchannel\" value=\"" + channels + "\"/></IRCProperties>";
    }

    public void close()
    {
        process.destroy();
    }

    /** The first component of type within c. */
    public static Component find(Component c, Class type)
    {
        // Pre-order search: c itself is tested first, then its children in order, so the first
        // match in that order is returned.
        if (type.isInstance(c))
            return c;
        if (c instanceof Container)
            for (Component k : ((Container)c).getComponents())
            {
                Component found = find(k, type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The skin component named name within root. */
    public static Component named(Component root, String name)
    {
        // Only components implementing InstanceQuery can match, by the tag of their frame
        // component.
        if (root instanceof InstanceQuery && name.equals(((InstanceQuery)root).getFrameComponent().getTag()))
            return root;
        if (root instanceof Container)
            for (Component k : ((Container)root).getComponents())
            {
                Component found = named(k, name);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Waits up to 15 s for condition, then asserts it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // The final call asserts, so a condition still false after 150 polls fails the test.
        for (int i = 0; i < 150 && !condition.call(); i++)
            Thread.sleep(100);
        assertTrue(condition.call());
    }
}
