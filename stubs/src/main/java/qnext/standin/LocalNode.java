/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import qnext.services.api.BroadcastNode;

/**
 * One end of an in-process channel between a client and the server (or between two peers'
 * threads). What is broadcast at one end reaches the other end's receiver as a copy, as it would
 * over the network.
 */
public class LocalNode implements BroadcastNode
{
    /** What receives the messages that arrive at one end. */
    public interface Receiver
    {
        void receive(LocalNode at, Object data);
    }

    final Peer peer;
    private final Zone zone;
    private LocalNode other;
    private Receiver receiver;
    private ExecutorService executor;
    private final List buffer = new ArrayList();
    private boolean buffered, terminated;
    private final LinkedBlockingQueue responses = new LinkedBlockingQueue();
    private volatile boolean waiting;

    LocalNode(Zone zone, Peer peer)
    {
        this.zone = zone;
        this.peer = peer;
    }

    /** Joins a and b: what one end sends, the other's receiver gets on that end's executor. */
    static void connect(LocalNode a, Receiver ra, ExecutorService ea, LocalNode b, Receiver rb, ExecutorService eb)
    {
        a.other = b;
        b.other = a;
        a.receiver = ra;
        b.receiver = rb;
        a.executor = ea;
        b.executor = eb;
    }

    public Peer getPeer()
    { return peer; }

    public boolean broadcast(Object data)
    {
        if (terminated)
            return false;
        synchronized (buffer)
        {
            if (buffered)
            {
                buffer.add(copy(data));
                return true;
            }
        }
        other.arrive(copy(data));
        return true;
    }

    private void arrive(final Object data)
    {
        if (waiting)
        {
            responses.add(data);
            return;
        }
        zone.run(executor, () -> receiver.receive(this, data));
    }

    public boolean broadcast(byte[] data, int value)
    { return broadcast(data); }

    public boolean broadcast(byte[] data, int length, int value)
    { return broadcast(Arrays.copyOf(data, length)); }

    public void setBuffer(boolean buffered)
    {
        synchronized (buffer)
        {
            this.buffered = buffered;
        }
    }

    public boolean getBuffer()
    {
        synchronized (buffer)
        {
            return buffered;
        }
    }

    public boolean flushBuffer()
    {
        List pending;
        synchronized (buffer)
        {
            pending = new ArrayList(buffer);
            buffer.clear();
        }
        for (int i = 0; i < pending.size(); i++)
            other.arrive(pending.get(i));
        return true;
    }

    public void clearBuffer()
    {
        synchronized (buffer)
        {
            buffer.clear();
        }
    }

    public void terminate()
    {
        terminated = true;
        other.terminated = true;
    }

    /** The next message that reaches this end, instead of its receiver; null after 60 seconds. */
    public Object waitForResponse()
    {
        waiting = true;
        try
        {
            return responses.poll(60, TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            return null;
        }
        finally
        {
            waiting = false;
        }
    }

    // The channel never leaves the process, so the session "encryption" keeps the data as it is.

    public byte[] encryptToBytes(String data)
    { return data.getBytes(StandardCharsets.UTF_8); }

    public byte[] encryptToBytes(byte[] data)
    { return data.clone(); }

    public String encryptToString(String data)
    { return data; }

    public String encryptToString(byte[] data)
    { return new String(data, StandardCharsets.ISO_8859_1); }

    public byte[] decryptToBytes(String data)
    { return data.getBytes(StandardCharsets.ISO_8859_1); }

    public byte[] decryptToBytes(byte[] data)
    { return data.clone(); }

    public String decryptToString(String data)
    { return data; }

    public String decryptToString(byte[] data)
    { return new String(data, StandardCharsets.UTF_8); }

    /** A copy of data as the far end would read it off the network. */
    static Object copy(Object data)
    {
        if (data == null || data instanceof String)
            return data;
        if (data instanceof byte[])
            return ((byte[])data).clone();
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(data);
            out.close();
            return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("cannot send " + data.getClass().getName() + ": " + e);
        }
    }
}
