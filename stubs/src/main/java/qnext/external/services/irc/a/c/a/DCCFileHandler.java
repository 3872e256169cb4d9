/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a.c.a;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import qnext.external.services.irc.a.EventDispatcher;
import qnext.external.services.irc.a.c.DCCFile;
import qnext.external.services.irc.a.Server;
import qnext.external.services.irc.a.e.SecurityProvider;

/**
 * Moves one DCC file: send() listens for the receiver and streams the file to it; receive()
 * connects to the sender and writes what comes, acknowledging the bytes so far (as DCC does).
 */
public class DCCFileHandler implements Server
{
    private final DCCFile file;
    private final SecurityProvider provider;
    private volatile ServerSocket listening;
    private volatile Socket socket;

    public DCCFileHandler(DCCFile file, SecurityProvider provider)
    {
        this.file = file;
        this.provider = provider;
    }

    public String getNick()
    {
        return file.getNick();
    }

    public boolean isConnected()
    {
        return socket != null && socket.isConnected();
    }

    public void say(String destination, String text)
    {
        file.getIRCServer().say(destination, text);
    }

    public void sendString(String command)
    {
        file.getIRCServer().sendString(command);
    }

    /** Listens for the receiver; "address port size" of the offer (the address as a number). */
    public String send() throws Exception
    {
        listening = provider.getServerSocket(Integer.valueOf(0));
        byte[] ip = provider.getLocalHost().getAddress();
        long address = ((ip[0] & 0xffL) << 24) | ((ip[1] & 0xffL) << 16) | ((ip[2] & 0xffL) << 8) | (ip[3] & 0xffL);
        final ServerSocket server = listening;
        start(new Runnable() { public void run() { sendTo(server); } });
        return address + " " + listening.getLocalPort() + " " + file.getSize();
    }

    /** Connects to the sender at address (a number, as offered) and port. */
    public void receive(final String address, final String port)
    {
        start(new Runnable() { public void run() { receiveFrom(address, port); } });
    }

    public void close()
    {
        try
        {
            if (listening != null)
                listening.close();
            if (socket != null)
                socket.close();
        }
        catch (Exception e)
        {
            // closing anyway
        }
    }

    private void start(Runnable transfer)
    {
        Thread thread = new Thread(transfer, "DCC " + file.getName());
        thread.setDaemon(true);
        thread.start();
    }

    private void fire(final int what, final int bytes)
    {
        EventDispatcher.dispatchEventAsync(file, "fire", new Object[] { Integer.valueOf(what), Integer.valueOf(bytes) });
    }

    private void sendTo(ServerSocket server)
    {
        try (InputStream in = provider.getFileInputStream(file.getFile()))
        {
            socket = server.accept();
            server.close();
            fire(0, 0);
            OutputStream out = socket.getOutputStream();
            DataInputStream acks = new DataInputStream(socket.getInputStream());
            byte[] buffer = new byte[4096];
            int sent = 0, n;
            while ((n = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, n);
                sent += n;
                fire(1, sent);
            }
            out.flush();
            while (sent > 0 && acks.readInt() < sent)
                ;
            socket.close();
            fire(2, sent);
        }
        catch (Exception e)
        {
            close();
            fire(3, 0);
        }
    }

    private void receiveFrom(String address, String port)
    {
        try
        {
            long number = Long.parseLong(address);
            String host = ((number >> 24) & 0xff) + "." + ((number >> 16) & 0xff) + "." + ((number >> 8) & 0xff) + "." + (number & 0xff);
            socket = provider.getSocket(host, Integer.valueOf(port));
            fire(0, 0);
            file.getFile().getAbsoluteFile().getParentFile().mkdirs();
            try (OutputStream out = provider.getFileOutputStream(file.getFile()))
            {
                InputStream in = socket.getInputStream();
                DataOutputStream acks = new DataOutputStream(socket.getOutputStream());
                byte[] buffer = new byte[4096];
                int received = 0, n;
                while (received < file.getSize() && (n = in.read(buffer)) > 0)
                {
                    out.write(buffer, 0, n);
                    received += n;
                    acks.writeInt(received);
                    fire(1, received);
                }
                socket.close();
                fire(received == file.getSize() ? 2 : 3, received);
            }
        }
        catch (Exception e)
        {
            close();
            fire(3, 0);
        }
    }
}
