/*
 * Thin facade over ServiceFileTransfer: init creates the instance, and every other instance method
 * forwards to it. The facade adds only small conveniences: bulk tag registration from an
 * Enumeration of KFSFolderVirtual, a two-pass event lookup, and conversion of a KPath to
 * java.io.File. Calls are keyed by a dsId plus paths. init must run before any other instance
 * method, because the field stays null until then and forwarding would throw NullPointerException.
 * A static helper writes trace lines to the file-transfer debug stream when tracing is enabled.
 */
package qnext.external.services.file.common.io;

import java.io.File;
import java.util.Enumeration;

import qnext.external.services.file.common.data.config.KFSFolderVirtual;
import qnext.external.services.lib.external.util.path.KPath;
import qnext.services.api.CommonAPI;

public class FileTransferHelper
{
    /**
     * Being a final false constant, it leaves the decision in conditionalTrace to the debug tag
     * alone.
     */
    public static final boolean			traceAll = false;
    public static final String			FILE_TRANSFER_TAG = "FSFileTransfer";
    public static final char FILE_SEPARATOR = '/';
    public static final String SIGNATURE = "fts:";

    /**
     * Null until init; each init call replaces it with a new instance.
     */
    private qnext.external.services.common.a.a.ServiceFileTransfer fileTransfer;

    public boolean init(CommonAPI api)
    {
        fileTransfer = new qnext.external.services.common.a.a.ServiceFileTransfer();
        // Returns whatever the new instance's own init reports; the field is assigned even when
        // that result is false.
        return fileTransfer.init(api);
    }/* init */

    public void setFileListener(qnext.external.services.common.a.a.ServiceFileTransfer.FileListener listener)
    {
        fileTransfer.setFileListener(listener);
    }

    public boolean sendFileAbsolute(int dsId, KPath from, KPath to, int cmd)
    {
        return fileTransfer.sendFileAbsolute(dsId, from, to, cmd);
    }

    public void registerFile(KPath path)
    {
        fileTransfer.registerFile(path);
    }

    public void unregisterFile(KPath path)
    {
        fileTransfer.unregisterFile(path);
    }

    public void addAllVirtualFolders(int dsId, Enumeration list)
    {
        // Drains the enumeration. Every element must be a KFSFolderVirtual, or a
        // ClassCastException stops the loop midway with the earlier folders already added. Each
        // folder maps the tag name of its virtual path to its system path under dsId.
        while (list.hasMoreElements())
        {
            KFSFolderVirtual event = (KFSFolderVirtual)list.nextElement();
            fileTransfer.addTagName(
                dsId,
                event.getPathVirtual().getTagName(),
                event.getPathSystem()
            );
        }
    }

    public void removeAllVirtualFolders(int dsId, Enumeration list)
    {
        // Mirror of addAllVirtualFolders: only the virtual path's tag name is needed to remove a
        // mapping.
        while (list.hasMoreElements())
        {
            KFSFolderVirtual event = (KFSFolderVirtual)list.nextElement();
            fileTransfer.removeTagName(
                dsId,
                event.getPathVirtual().getTagName()
            );
        }
    }

    /* Adds a tag name mapped to a system path.
     *
     * @param String tag name
     * @param pathSystem system path
     */
    public void addTagName(int dsId, String tagName, qnext.external.services.lib.external.util.path.FilePath pathSystem)
    {
        fileTransfer.addTagName(dsId, tagName, pathSystem);
    }

    /* Removes a tag name.
     *
     * @param String tag name
     */
    public void removeTagName(int dsId, String tagName)
    {
        fileTransfer.removeTagName(dsId, tagName);
    }

    /* Returns the system path for a tagged virtual path.
     */
    public qnext.external.services.lib.external.util.path.FilePath getSystemPathFromTag(int dsId, KPath pathVirtual)
    {
        return fileTransfer.getSystemPathFromTag(dsId, pathVirtual);
    }

    /* Searches the registered file list for an absolute file.
     */
    public qnext.external.services.common.a.a.FileTransferEvent findAbsoluteEvent(int dsId, KPath path, boolean matchFull)
    {
        return fileTransfer.findAbsoluteEvent(dsId, path, matchFull);
    }/* findAbsoluteEvent */

    public qnext.external.services.common.a.a.FileTransferEvent findLocalEvent(int dsId, KPath clientPath)
    {
        // Tries the non-full match first and retries with matchFull true only on a null result, so
        // null comes back only when both modes find nothing.
        qnext.external.services.common.a.a.FileTransferEvent outEvent = fileTransfer.findAbsoluteEvent(dsId, clientPath, false);
        if(outEvent == null)
        {
            // fall back to the other matching mode //
            outEvent = fileTransfer.findAbsoluteEvent(dsId, clientPath, true);
        }

        return outEvent;
    }

    public static void conditionalTrace(String msg)
    {
        // Nothing is traced when the debug stream is null; otherwise the FSFileTransfer tag, read
        // with false as its default, decides.
        if(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_FILE_TRANSFER != null &&
           (true == traceAll || true == qnext.external.services.debug.DebugTrace.getTag(FILE_TRANSFER_TAG, false)))
        {
            qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_FILE_TRANSFER, msg);
        }
    }

    public void confirmView(KPath fullName)
    {
        // The service takes a java.io.File, so the KPath's full name string is wrapped here.
        File file = new File(fullName.getFullName());
        fileTransfer.confirmView(file);
    }

    public void dumpRegisteredFiles()
    {
        fileTransfer.dumpRegisteredFiles();
    }

    public void unregisterAll()
    {
        fileTransfer.unregisterAll();
    }

}/* class FileTransferHelper */
