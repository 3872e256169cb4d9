/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a.c;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

import qnext.external.services.irc.a.IRCServer;
import qnext.external.services.irc.a.Source;
import qnext.external.services.irc.a.Server;

/**
 * A file sent to or received from a nick by DCC: a source of the server whose transfer runs in its
 * handler (DCCFileHandler); its listeners hear the transfer's start, progress and end.
 */
public class DCCFile extends Source
{
    private static int nextID = 1;

    private final qnext.external.services.irc.a.c.a.DCCFileHandler handler;
    private final CopyOnWriteArrayList fileListeners = new CopyOnWriteArrayList();
    private final boolean downloading;
    private final String nick;
    private final long fileID;
    private final Object[] parameters;
    private File file;
    private int size;
    private int status;
    private boolean toBeOverwriten;
    private volatile boolean finished;

    /**
     * A file of nick's: downloading, file is where it goes and parameters are the offer's size,
     * address and port; else file is sent and parameters are the server, the nick and the folder depth.
     */
    public DCCFile(IRCServer server, String nick, File file, boolean downloading, int size, Object[] parameters)
    {
        super(server, file.getName());
        this.nick = nick;
        this.file = file;
        this.downloading = downloading;
        this.size = size;
        this.parameters = parameters;
        synchronized (DCCFile.class)
        {
            fileID = nextID++;
        }
        handler = new qnext.external.services.irc.a.c.a.DCCFileHandler(this, server.getSecurityProvider());
    }

    /** The transfer's handler, which connects it. */
    public Server getServer()
    {
        return handler;
    }

    public String getNick()
    {
        return nick;
    }

    /** What the transfer starts with (see the constructor). */
    public Object[] getParameters()
    {
        return parameters;
    }

    public long getFileID()
    {
        return fileID;
    }

    public File getFile()
    {
        return file;
    }

    public void setFile(File file)
    {
        this.file = file;
    }

    public int getSize()
    {
        return size;
    }

    /** Takes the size of the file to send. */
    public void prepareSize()
    {
        size = server.getSecurityProvider().getFileSize(file).intValue();
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public boolean isDownloading()
    {
        return downloading;
    }

    public boolean isUploading()
    {
        return !downloading;
    }

    public boolean isToBeOverwriten()
    {
        return toBeOverwriten;
    }

    public void setToBeOverwriten(boolean toBeOverwriten)
    {
        this.toBeOverwriten = toBeOverwriten;
    }

    public boolean isTransferFinished()
    {
        return finished;
    }

    public void prepareSend()
    {
        prepareSize();
    }

    public void prepareReceive(Integer size)
    {
        this.size = size.intValue();
    }

    /** Opens the file with the desktop's application for it. */
    public void viewFile()
    {
        try
        {
            java.awt.Desktop.getDesktop().open(file);
        }
        catch (Exception e)
        {
            report(e.toString());
        }
    }

    public void addDCCFileListener(DCCFileListener listener)
    {
        fileListeners.addIfAbsent(listener);
    }

    public void removeDCCFileListener(DCCFileListener listener)
    {
        fileListeners.remove(listener);
    }

    /** Stops the transfer; the server forgets the file. */
    public void leave()
    {
        handler.close();
        super.leave();
    }

    /** From the handler, on the event thread: what is 0 started, 1 transmitted, 2 finished, 3 failed. */
    public void fire(Integer what, Integer bytes)
    {
        if (what.intValue() >= 2)
            finished = true;
        Object[] all = fileListeners.toArray();
        for (int i = 0; i < all.length; i++)
        {
            DCCFileListener listener = (DCCFileListener)all[i];
            if (what.intValue() == 0)
                listener.started(this);
            else if (what.intValue() == 1)
                listener.transmitted(bytes, this);
            else if (what.intValue() == 2)
                listener.finished(this);
            else
                listener.failed(this);
        }
    }
}
