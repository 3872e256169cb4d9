/*
 * Tracks progress of a file transfer that mixes directory scanning with per-file work, and decides
 * the one moment to run onFinished. Scanners report directory contents through onNextDirContent.
 * Transfer code brackets each file with onFileStarted and onFileFinished, and onRecurseFinished
 * marks the end of scanning. All of these adjust two counters and a map of active files under one
 * lock. After each change callOnFinished checks whether the counters reached zero with scanning
 * done; if so it runs onFinished once, unregisters the path tags made at construction, and may ask
 * the GUI to show a dialog for collected failure reasons. Invalid counters lead to cancel, which
 * rebuilds the counters from the files still active.
 */
package qnext.external.services.file.client.logic;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import qnext.external.services.file.common.TransferIdGenerator;
import qnext.external.services.file.common.data.message.KMessageStatus;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.path.FilePath;

/**
 * Current class tracks started and ended actions and determines when to stop
 * gui - this approach helps to handle the case when active only recurseDir() finished kind of download
 *
 * This is a base class which helps to track the finish of operation,
 * this is also helpful to remember path-tagname pair.
 *
 */
public abstract class AbstractFileTransfer implements TransferListener, qnext.external.services.lib.external.util.e.Destroyable {


    /**
     * Starts with one pending item so the transfer cannot look finished before the first directory
     * scan reports; this constructor registers no tags itself.
     */
    protected AbstractFileTransfer(GuiCommands guiTransferCmd, TagRegistry tagPathManipulator)
    {
        this.guiTransferCmd = guiTransferCmd;
        m_tagPathManipulator = tagPathManipulator;
        tagList = new Hashtable();

        m_totalItems = 1;      // at least wait for scanning directory
        m_totalFiles = 0;
    }

    /**
     * Registers rootDir under a generated tag after the basic setup.
     */
    protected AbstractFileTransfer(GuiCommands guiTransferCmd, TagRegistry tagPathManipulator,
        FilePath rootDir)
    {
        this(guiTransferCmd, tagPathManipulator);
        addTagRootItem(rootDir);
    }

    /**
     * Registers the parent directory of each non-null item. Items with equal parents share one tag
     * because addTagRootItem skips paths already present. Throws NullPointerException when every
     * item was null, since tagList then stays empty.
     */
    protected AbstractFileTransfer(GuiCommands guiTransferCmd, TagRegistry tagPathManipulator, PersistentFile[] fileTransferItems)
    {
        this(guiTransferCmd, tagPathManipulator);

        FilePath path;
        for (int i = 0; i < fileTransferItems.length; i++)
        {
            PersistentFile item = fileTransferItems[i];
            if (item != null)
            {
                path = new FilePath(item.getAbsolutePath());
                // The containing directory is tagged, not the file itself.
                path.setToParent();
                addTagRootItem(path);
            }
        }

        if (tagList.size() == 0)
        {
            throw new NullPointerException("items must have absolute path");
        }
    }

    protected abstract void onFinished();

    public int getRequestState()
    {
        return m_actionState;
    }
    public void setRequestState(int state)
    {
        m_actionState = state;
    }

    /**
     * Decides whether a failed status should be shown to the user now. Reasons 17 and 102 return
     * true only the first time each is seen by this transfer, so repeats stay silent. Any other
     * failure returns false and is recorded in m_finalErrorResons, which callOnFinished turns into
     * a single dialog command when the transfer ends. A null or successful status returns false.
     */
    public boolean canShowErrorMessage(KMessageStatus messageStatus)
    {
        boolean returnResult;
        if(messageStatus != null && messageStatus.isSucceed() == false)
        {
            // Boxed so it can be kept in the TreeSets, which order and compare by Integer value.
            Integer reason = new Integer(messageStatus.getReason());
            switch(reason.intValue())
            {
                case 17:
                case 102:
                {
                    returnResult = (!m_processingErrorResons.contains(reason));
                    if(returnResult == true)
                    {
                        m_processingErrorResons.add(reason);
                    }
                    break;
                }
                default:
                {
                    returnResult = false;
                    if(m_finalErrorResons.contains(reason) == false)
                    {
                        m_finalErrorResons.add(reason);
                    }
                    break;
                }
            }
        }
        else
        {
            returnResult = false;
        }
        return returnResult;
    }

    /**
     * Records a file as in flight. Ignored once cancelled, so the active count that cancel took as
     * its new total is never raised afterwards.
     */
    public void onFileStarted(FilePath sourceFileAbsolutePath, boolean isDeleted)
    {
        synchronized(m_cancelLock)
        {
            if(isCancelled() == true)
            {
                return;
            }

            m_activeFiles.put(sourceFileAbsolutePath, new Boolean(isDeleted));
            // Tracing runs only when this debug flag object is non-null; the same check guards
            // every trace call below.
            if(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_FILE_TRANSFER != null)
            {
                trace("onFileStarted", " for " + sourceFileAbsolutePath, true);
            }
        }
    }

    /**
     * Removes the file from the active set and decrements both counters. After cancel only files
     * that were active at cancel time are counted down, because cancel rebuilt the counters from
     * the active set; a finish for an unknown file is then dropped. Invalid counters lead to
     * cancel instead of a finish check.
     */
    public void onFileFinished(FilePath sourceFileAbsolutePath, boolean isDeleted)
    {
        boolean success;
        synchronized(m_cancelLock)
        {
            if(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_FILE_TRANSFER != null)
            {
                trace("onFileFinished", " for " + sourceFileAbsolutePath + " before removing", true);
            }
            Object deleteResult = m_activeFiles.remove(sourceFileAbsolutePath);

            if(isCancelled() == true && deleteResult == null)
            {
                return;
            }

            success = decrementCounts();

            if(success == true)
            {
                if(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_FILE_TRANSFER != null)
                {
                    trace("onFileFinished", " for " + sourceFileAbsolutePath, true);
                }
            }
            else
            {
                if(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_FILE_TRANSFER != null)
                {
                    trace("onFileFinished", " - error", true);
                }
            }
        }

        // Finishing and cancelling happen outside the lock; both methods take it again themselves.
        if(success == true)
        {
            callOnFinished();
        }
        else
        {
            cancel();
        }
    }

    /**
     * Marks scanning as done. With valid counters totalItems is set to totalFiles, dropping any
     * directories still counted as pending; for example 5 items with 3 files becomes 3 and 3. The
     * finish check runs even with invalid counters, in which case isOperationFinished reports
     * true.
     */
    public void onRecurseFinished(boolean canceled)
    {
        synchronized(m_cancelLock)
        {
            m_recurseOperationFinished = true;
            if(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_FILE_TRANSFER != null)
            {
                trace("onRecurseFinished", "canceled = " + canceled, true);
            }
            if(isStateValid() == true)
            {
                m_totalItems = m_totalFiles; // leave only active/finished files
            }
            else
            {
                if(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_FILE_TRANSFER != null)
                {
                    trace("onRecurseFinished", " - error", true);
                }
            }
        }

        callOnFinished();
    }

    /**
     * Adds a scanned directory's entry count and file count. totalItems counts files plus
     * directories not yet scanned, so totalItems minus totalFiles is the number of pending
     * directories. Example: from 1 item and 0 files, a root listing 3 entries with 2 files gives
     * 1+3-1 = 3 items and 2 files, leaving one subdirectory pending. Ignored after cancel; invalid
     * counters cancel.
     */
    protected void onNextDirContent(int totalItems, int totalFiles, boolean includeThis)
    {
        boolean success;
        synchronized(m_cancelLock)
        {
            if(isCancelled() == true)
            {
                return;
            }

            success = isStateValid();
            if(success == true)
            {
                m_totalItems += totalItems;
                m_totalFiles += totalFiles;
                if(includeThis == true)
                {
                    // The directory just scanned was itself one of the pending items.
                    m_totalItems--;
                }

                if(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_FILE_TRANSFER != null)
                {
                    trace("onNextDirContent", " with items# = " + totalItems + "; "+ "new totalItems = " + m_totalItems, true);
                }
            }
            else
            {
                if(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_FILE_TRANSFER != null)
                {
                    trace("onNextDirContent", " - error", true);
                }
            }
        }

        if(success == false)
        {
            cancel();
        }
    }
    /**
     * Same as the three-argument form, always counting the scanned directory as done.
     */
    protected void onNextDirContent(int totalItems, int totalFiles)
    {
        onNextDirContent(totalItems, totalFiles, true);
    }


    /**
     * @return true if state has been valid prior to counters rectification
     */
    private boolean decrementCounts()
    {
        boolean isValid;
        synchronized(m_cancelLock)
        {
            isValid = isStateValid();
            if(isValid == true)
            {
                // With zero files nothing is decremented, so the counters cannot go negative here;
                // the result still reports only the validity checked beforehand.
                if(m_totalFiles > 0)
                {
                    m_totalItems--;
                    m_totalFiles--;
                }
            }
            if(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_FILE_TRANSFER != null)
            {
                trace("decrementCounts", " after decrement", true);
            }
        }
        return isValid;
    }

    /**
     * Decrements the counters for one processed item and finishes the operation
     * if nothing is left; cancels if the counters are invalid.
     */
    protected void decrementTotalCount()
    {
        boolean success;
        synchronized(m_cancelLock)
        {
            // After cancel the counters stay as cancel set them. Only validity then decides
            // between a finish check and another cancel call, which returns at once.
            if(isCancelled() == true)
            {
                success = isStateValid();
            }
            else
            {
                success = decrementCounts();
                if(success == true)
                {
                    if(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_FILE_TRANSFER != null)
                    {
                        trace("decrementTotalCount", ": new totalItems = " + m_totalItems, true);
                    }
                }
                else
                {
                    if(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_FILE_TRANSFER != null)
                    {
                        trace("decrementTotalCount", " - error", true);
                    }
                }
            }
        }
        if(success == true)
        {
            callOnFinished();
        }
        else
        {
            cancel();
        }

    }

    /**
     * Runs once; later calls return at the flag check. Counters are rebuilt so that only files
     * still active must report finish: both become the active count, plus one item if a directory
     * was still pending. Example: 2 active files with scanning pending gives 3 items and 2 files.
     * The finish check fires at once when nothing is active and onRecurseFinished has already run.
     */
    public void cancel()
    {
        synchronized(m_cancelLock)
        {
            if(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_FILE_TRANSFER != null)
            {
                trace("cancel", ": isCanceled = " + m_isCanceled, true);
            }

            if(m_isCanceled == true)
            {
                return;
            }

            isOperationFinished();
            // Read before the counters are overwritten below.
            boolean recurseFinished = isRecurseFinished();

            m_isCanceled = true;

            m_totalFiles = m_activeFiles.size();
            m_totalItems = m_totalFiles; // leave only active files
            if(recurseFinished == false)
            {
                m_totalItems++; // plus the item for the unfinished recursion
            }

            if(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_FILE_TRANSFER != null)
            {
                trace("cancel", " before callOnFinished ", true);
            }
        }
        callOnFinished();
    }

    /**
     * Forces the finished condition by zeroing everything and marking scanning done, then runs the
     * finish check. Here onFinished runs while m_cancelLock is held; Java monitors are reentrant,
     * so callOnFinished can take the same lock again.
     */
    protected void emergencyFinish()
    {
        synchronized(m_cancelLock)
        {
            m_recurseOperationFinished = true;
            m_activeFiles.clear();
            m_totalFiles = 0;
            m_totalItems = 0;

            callOnFinished();
        }
    }

    protected boolean isCancelled()
    {
        return m_isCanceled;
    }

    protected boolean isRecurseOperationFinished()
    {
        return m_recurseOperationFinished;
    }

    /**
     * important thing is that valid state means valid counters, or invalid if errors occurred during
     * counters correction
     * valid state determines when isXXXFinished() methods make any sense, but canceled or finished state
     * can not be derived from validity of state.
     */
    protected boolean isStateValid()
    {
        synchronized(m_cancelLock)
        {
            // Invariants: 0 <= totalFiles <= totalItems, and no more active files than counted
            // files.
            return (m_totalItems >= 0
                && m_totalFiles >= 0
                && m_totalFiles <= m_totalItems
                && m_activeFiles.size() <= m_totalFiles);
        }
    }
    /**
     * Equal counters mean no directory is still waiting to be scanned.
     */
    private boolean isRecurseFinishedInt()
    {
        return m_totalItems == m_totalFiles;
    }
    private boolean isFileTransferFinishedInt()
    {
        return m_totalFiles == 0 && m_activeFiles.size() == 0;
    }
    /**
     * Counters alone are not enough. From the initial 1 item and 0 files, scanning an empty root
     * gives 0 and 0, which would look finished before onRecurseFinished sets the flag.
     */
    private boolean isOperationFinishedInt()
    {
        return (isRecurseFinishedInt() == true
            && isFileTransferFinishedInt() == true && m_recurseOperationFinished == true);
    }
    private boolean isOperationActiveInt()
    {
        return (m_activeFiles.size() > 0);
    }

    /**
     * Each wrapper below checks validity first and otherwise falls back to a fixed answer, so an
     * invalid state ends waiting rather than leaving the transfer open.
     */
    protected boolean isRecurseFinished()
    {
        synchronized(m_cancelLock)
        {
            if(isStateValid() == true)
            {
                return isRecurseFinishedInt();
            }
            else
            {
                if(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_FILE_TRANSFER != null)
                {
                    trace("isRecurseFinished", " - error", true);
                }
                return true; // in case of error report finished
            }
        }
    }

    protected boolean isFileTransferFinished()
    {
        synchronized(m_cancelLock)
        {
            if(isStateValid() == true)
            {
                return isFileTransferFinishedInt();
            }
            else
            {
                if(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_FILE_TRANSFER != null)
                {
                    trace("isFileTransferFinished", " - error", true);
                }
                return true; // in case of error report finished
            }
        }
    }

    protected boolean isOperationFinished()
    {
        synchronized(m_cancelLock)
        {
            if(isStateValid() == true)
            {
                return isOperationFinishedInt();
            }
            else
            {
                if(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_FILE_TRANSFER != null)
                {
                    trace("isOperationFinishedInt", " - error", true);
                }
                return true; // in case of error report finished
            }
        }
    }

    protected boolean isOperationActive()
    {
        synchronized(m_cancelLock)
        {
            if(isStateValid() == true)
            {
                return isOperationActiveInt();
            }
            else
            {
                if(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_FILE_TRANSFER != null)
                {
                    trace("isOperationActive", " - error", true);
                }
                return false; // in case of error report not active
            }
        }
    }

    /**
     * Registers a path under a generated tag of the form %%id%% in both tagList and the registry.
     * A path already present, by equals, is skipped. A registry failure is traced, but the tag
     * stays in tagList, so removeTags still tries to remove it.
     */
    protected void addTagRootItem(FilePath path)
    {
        if(tagList.containsValue(path) == true)
        {
            return;
        }

        // create tag name
        long appTime = TransferIdGenerator.generate();

        String tagName = "%%" + appTime + "%%";

        tagList.put(tagName, path);

        try
        {
            m_tagPathManipulator.addTagName(tagName, path);
        }
        catch(Throwable thr)
        {
            qnext.external.services.debug.DebugTrace.traceErr(thr, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        }
    }

    /**
     * Unregisters every tag, continuing past failures, then empties tagList so a second call does
     * nothing.
     */
    private void removeTags()
    {
        // remove all tags from the tag path manipulator
        String tagName;
        Enumeration keys = tagList.keys();
        while(keys.hasMoreElements())
        {
            tagName = (String)keys.nextElement();
            try
            {
                m_tagPathManipulator.removeTagName(tagName);
            }
            catch(Throwable thr)
            {
                qnext.external.services.debug.DebugTrace.traceErr(thr, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
            }
        }

        tagList.clear();
    }
    /**
     * Counts elements whose isFile is true. Each element must be a PersistentFile or the cast
     * throws ClassCastException.
     */
    protected static int getFilesCount(Vector items)
    {
        int totalFiles = 0;
        for(int i = 0; i < items.size(); i++)
        {
            PersistentFile file = (PersistentFile)items.get(i);
            if(file.isFile() == true)
            {
                totalFiles++;
            }
        }
        return totalFiles;
    }

    /**
     * Runs onFinished at most once. The m_finished flag is tested and set under the lock, so two
     * threads reaching the end together cannot both proceed. Afterwards the tags are unregistered,
     * and if any failure reason other than 17 or 102 was recorded, one dialog command is sent and
     * the set cleared.
     */
    private final void callOnFinished()
    {
        boolean isFinished;
        isFinished = isOperationFinished();
        if(isFinished == true)
        {
            synchronized(m_cancelLock)
            {
                if(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_FILE_TRANSFER != null)
                {
                    trace("callOnFinished", " finished = " + m_finished, true);
                }
                if(m_finished == true)
                {
                    return; // protection against finishing twice
                }
                m_finished = true;
            }

            onFinished();

            synchronized(m_cancelLock)
            {
                removeTags();
                if(m_finalErrorResons.isEmpty() == false)
                {
                    guiTransferCmd.executeCmd(GuiCommands.CMD_REQ_LOGIC_GUI_SHOW_DIALOG_NO_FATAL_ERROR_DURING_START_TRANSFER, null);
                    m_finalErrorResons.clear();
                }
            }
        }
    }

    /**
     * Builds the simple class name with the hash code, method name and message, then appends the
     * three counters and hands the text to the conditional tracer.
     */
    void trace(String methodName, String additionalMessage, boolean showHashCode)
    {
        String fullClassName = this.getClass().getName();
        String className = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

        String message = className;
        message += "(" + hashCode() + ").";
        message += methodName + "()" + additionalMessage;
        message += "; totalItems = " + m_totalItems
            + "; totalFiles = " + m_totalFiles
            + "; activeFiles = " + m_activeFiles.size();

        qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace(message);
    }

    /**
     * Clears counters, active files and tags without setting the finished or cancelled flags and
     * without calling onFinished.
     */
    public void destroy()
    {
        synchronized(m_cancelLock)
        {
            m_activeFiles.clear();
            m_totalFiles = 0;
            m_totalItems = 0;

            removeTags();
        }
    }

    /**
     * Maps each generated tag name to its root path; its keys drive removeTags.
     */
    protected Hashtable tagList;

    private GuiCommands guiTransferCmd;
    private TagRegistry m_tagPathManipulator;

    /**
     * Guards the counters, the active-file map and the finish flag; every change to them above
     * happens while holding it.
     */
    private Object m_cancelLock = new Object();
    private volatile boolean m_isCanceled = false;
    private volatile boolean m_recurseOperationFinished = false;
    private volatile boolean m_finished = false;      // finished after errors/success
    /**
     * Files plus directories still to scan; must stay at least m_totalFiles.
     */
    private int m_totalItems;
    /**
     * Files counted but not yet finished.
     */
    private int m_totalFiles;
    /**
     * Maps the source path to its isDeleted flag for files started and not yet finished.
     */
    private Hashtable m_activeFiles = new Hashtable();
    private int m_actionState = 1;
    /**
     * Failure reasons other than 17 and 102, reported through one dialog at finish.
     */
    private TreeSet m_finalErrorResons = new TreeSet();
    /**
     * Reasons 17 and 102 already shown once.
     */
    private TreeSet m_processingErrorResons = new TreeSet();
}
