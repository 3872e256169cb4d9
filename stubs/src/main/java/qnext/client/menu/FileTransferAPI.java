/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.client.menu;

import java.io.File;

import qnext.client.menu.transfer.FileEvent;

/** The host's file transfer ("File Transfer"): sends files between peers and reports on them. */
public interface FileTransferAPI extends PeerNodeAPI
{
    /** Sends file (below root) to the peer of thread uid, into destination; monitor hears of it. */
    boolean sendFile(int uid, String file, String root, String destination, FileTransferMonitor monitor,
                     boolean absolute, int priority);

    /** Lets peers fetch file; monitor hears of it. */
    void registerFile(String file, FileTransferMonitor monitor);

    void unregisterFile(String file);

    FileEvent findAbsoluteEvent(int uid, String file, boolean queued);

    /** Makes tag, for the peer of key, stand for the folder path. */
    void addVirtual(int key, String tag, String path);

    void removeVirtual(int key, String tag);

    String getVirtual(int key, String tag);

    void confirmView(File file);

    /** What a service hears of its transfers. */
    interface FileTransferMonitor
    {
        boolean confirmReceive(FileEvent event);

        void updateEvent(FileEvent event, boolean init);

        void confirmView(File file);
    }
}
