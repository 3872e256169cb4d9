/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import qnext.client.menu.FileTransferAPI;
import qnext.client.menu.transfer.FileEvent;

/**
 * The host's file transfer for one side of a zone (the server, or one peer): it copies a file
 * to the other side's folder and reports the progress to both sides' monitors. A transfer is
 * keyed by the thread id of the peer's channel (uid), from either side. The receiver resolves
 * the destination folder through the tags that it made stand for folders for that key, and
 * takes only files that it registered.
 */
public class FileTransfer implements FileTransferAPI
{
    /** Event states, as the services read them. */
    static final int SEND_REQUEST = 1, RECEIVE_REQUEST = 2, DECLINED = 3, SENDING = 4, RECEIVING = 5,
        FAILED = 10, SUCCESS = 11;

    private static final int CHUNK = 64 * 1024;

    private final Zone zone;
    /** The peer whose side this is; null for the server. */
    private final Peer peer;
    private final Map registered = new HashMap();
    private final Map virtuals = new HashMap();
    private final List events = new ArrayList();
    private final ExecutorService copier = Executors.newSingleThreadExecutor();

    FileTransfer(Zone zone, Peer peer)
    {
        this.zone = zone;
        this.peer = peer;
    }

    private static String normal(String path)
    {
        return new File(path).getPath();
    }

    /** The other side of the channel uid, as seen from this side. */
    private FileTransfer other(int uid)
    {
        if (peer != null)
            return zone.fileTransfer(null);
        List peers = zone.getPeers();
        for (int i = 0; i < peers.size(); i++)
            if (((Peer)peers.get(i)).threadID == uid)
                return zone.fileTransfer((Peer)peers.get(i));
        return null;
    }

    public boolean sendFile(final int uid, String file, String root, String destination, final FileTransferMonitor monitor,
                            boolean absolute, int priority)
    {
        final File source = absolute ? new File(file) : new File(root, file);
        final FileTransfer receiver = other(uid);
        if (receiver == null || !source.isFile())
            return false;
        final File target = new File(receiver.resolve(uid, destination), source.getName());
        final FileEvent sent = new FileEvent(uid, true, source.getPath(), target.getPath(), destination, source.length());
        final FileEvent received = new FileEvent(uid, false, source.getPath(), target.getPath(), destination, source.length());
        sent.update(SEND_REQUEST, 0, 0, 0, 0, true, false, false);
        received.update(RECEIVE_REQUEST, 0, 0, 0, 0, true, false, false);
        synchronized (this)
        {
            events.add(sent);
        }
        zone.run(copier, () -> copy(source, target, sent, monitor, received, receiver));
        return true;
    }

    /** The folder that destination ("tag/sub/" or a plain path) names on this side, for the channel uid. */
    synchronized File resolve(int uid, String destination)
    {
        String path = destination.replace('\\', '/');
        int cut = path.indexOf('/');
        String tag = cut < 0 ? path : path.substring(0, cut);
        String folder = getVirtual(uid, tag);
        return folder == null ? new File(path) : new File(folder, cut < 0 ? "" : path.substring(cut + 1));
    }

    private void copy(File source, File target, FileEvent sent, FileTransferMonitor senderMonitor,
                      FileEvent received, FileTransfer receiver)
    {
        FileTransferMonitor receiverMonitor;
        synchronized (receiver)
        {
            receiverMonitor = (FileTransferMonitor)receiver.registered.get(normal(target.getPath()));
            receiver.events.add(received);
        }
        if (receiverMonitor == null || !receiverMonitor.confirmReceive(received))
        {
            end(DECLINED, sent, senderMonitor, received, receiverMonitor);
            return;
        }
        long size = source.length(), done = 0, start = System.currentTimeMillis(), shown = 0;
        int status = SUCCESS;
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target))
        {
            byte[] buffer = new byte[CHUNK];
            for (int n; (n = in.read(buffer)) > 0; )
            {
                while ((sent.isPaused() || received.isPaused()) && sent.isActive() && received.isActive())
                    Thread.sleep(50);
                if (!sent.isActive() || !received.isActive())
                {
                    status = FAILED;
                    break;
                }
                out.write(buffer, 0, n);
                done += n;
                int bps = (int)(done * 1000 / Math.max(1, System.currentTimeMillis() - start));
                sent.update(SENDING, 0, done, 0, bps, true, true, false);
                received.update(RECEIVING, 0, done, 0, bps, true, true, true);
                if (System.currentTimeMillis() - shown >= 100 || done == size)
                {
                    senderMonitor.updateEvent(sent, shown == 0);
                    receiverMonitor.updateEvent(received, shown == 0);
                    shown = System.currentTimeMillis();
                }
            }
        }
        catch (IOException e)
        {
            status = FAILED;
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            status = FAILED;
        }
        end(status, sent, senderMonitor, received, receiverMonitor);
    }

    private static void end(int status, FileEvent sent, FileTransferMonitor senderMonitor,
                            FileEvent received, FileTransferMonitor receiverMonitor)
    {
        sent.update(status, 0, sent.getBytesProcessed(), 0, 0, false, false, false);
        received.update(status, 0, received.getBytesProcessed(), 0, 0, false, false, false);
        if (senderMonitor != null)
            senderMonitor.updateEvent(sent, false);
        if (receiverMonitor != null)
            receiverMonitor.updateEvent(received, false);
    }

    public synchronized void registerFile(String file, FileTransferMonitor monitor)
    { registered.put(normal(file), monitor); }

    public synchronized void unregisterFile(String file)
    { registered.remove(normal(file)); }

    /** The latest transfer of file on this side for the channel uid, as its sender or as its receiver. */
    public synchronized FileEvent findAbsoluteEvent(int uid, String file, boolean sender)
    {
        for (int i = events.size() - 1; i >= 0; i--)
        {
            FileEvent event = (FileEvent)events.get(i);
            String path = event.isSender() ? event.getSendPath() : event.getReceivePath();
            if (event.getUID() == uid && event.isSender() == sender && normal(path).equals(normal(file)))
                return event;
        }
        return null;
    }

    public synchronized void addVirtual(int key, String tag, String path)
    {
        Map tags = (Map)virtuals.get(Integer.valueOf(key));
        if (tags == null)
            virtuals.put(Integer.valueOf(key), tags = new HashMap());
        tags.put(tag, path);
    }

    public synchronized void removeVirtual(int key, String tag)
    {
        Map tags = (Map)virtuals.get(Integer.valueOf(key));
        if (tags != null)
            tags.remove(tag);
    }

    public synchronized String getVirtual(int key, String tag)
    {
        Map tags = (Map)virtuals.get(Integer.valueOf(key));
        return tags == null ? null : (String)tags.get(tag);
    }

    /** Opens a received file with the desktop's program for it, where there is a desktop. */
    public void confirmView(File file)
    {
        try
        {
            if (java.awt.Desktop.isDesktopSupported() && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.OPEN))
                java.awt.Desktop.getDesktop().open(file);
        }
        catch (Exception e)
        {
            System.err.println("cannot open " + file + ": " + e);
        }
    }
}
