/*
 * Shows DCC file transfers in a skinned table and drives them from start to finish. Outgoing files
 * are added with addSendingDCCFile and handed straight to the transfer manager. Incoming files are
 * either received at once when auto-accept is on, or parked in waitingAcceptFiles until Accept;
 * before receiving, getFileDownloadMode asks what to do about targets that already exist. The
 * dialog registers as each file's listener, so started, transmitted, finished and failed update
 * the row's progress, speed and status, with timeStartTransfer holding each start time. Rows are
 * keyed by the DCCFile's file ID and carry the DCCFile as external data, which getDccFile reads
 * back.
 */
package qnext.external.services.irc.qnext.gui.qnext.dcc;

import com.qnext.skin.SkinException;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import qnext.external.services.common.gui.filetransferdialog.a.FileTransferTableModel;
import qnext.external.services.common.gui.filetransferdialog.FileTransferCallbacks;
import qnext.external.services.common.gui.filetransferdialog.AbstractFileTransferDialog;
import qnext.external.services.common.gui.CommonDialogs;
import qnext.external.services.common.gui.skin.SkinGuiParams;
import qnext.external.services.irc.a.EventDispatcher;
import qnext.external.services.irc.a.c.DCCFile;
import qnext.external.services.irc.a.c.DCCFileListener;
import qnext.external.services.irc.a.Server;
import qnext.external.services.irc.qnext.a.b.SkinStringProvider;

public class DCCFileTransferDialog extends AbstractFileTransferDialog implements
        DCCFileListener, FileTransferCallbacks {
    /**
     * These labels are static but assigned in the constructor from the skin's strings, so every
     * instance sees the labels loaded by the most recently constructed dialog.
     */
    private static String ACTION_SENDING;
    private static String ACTION_RECEIVING;
    private static String ACTION_ACCEPTING;

    /**
     * When true, new incoming files skip the waiting list and begin receiving immediately;
     * performAutoAccept toggles it.
     */
    private boolean isAutoAccept = false;

    /**
     * Maps a Long file ID to the Long millisecond time recorded in started; finished and failed
     * remove the entry.
     */
    private HashMap timeStartTransfer = new HashMap();
    /**
     * Reused by calculateSeconds to split a timestamp into time-of-day fields.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * Maps a Long file ID to the params array of an incoming file that is not yet accepted.
     * onSelectionChanged enables Accept only when a selected ID is present here.
     */
    private HashMap waitingAcceptFiles = new HashMap();
    private CommonDialogs qnCommonDialogs;


    /**
     * Codes returned by getFileDownloadMode. NOT_SET (0) means no answer yet applies to every
     * remaining file in the batch.
     */
    private static int FILE_MODE_NOT_SET = 0;
    private static int FILE_MODE_CANCEL = -1;
    private static int FILE_MODE_SKIP = -2;
    private static int FILE_MODE_OVERWRITE = -3;
    private static int FILE_MODE_RENAME = -4;

    /**
     * Set by the dialog's apply-to-all answers and by cancel, then reset to NOT_SET at the end of
     * each batch in startReceive(Hashtable).
     */
    private int modeForAllFiles = FILE_MODE_NOT_SET;


    private qnext.external.services.irc.qnext.d.DccTransferManager transferManager;

    /**
     * Whether transfers are handed to the transfer manager
     */
    private static final boolean USE_TRANSFER_MANAGER = true;


    public DCCFileTransferDialog(SkinGuiParams skinGuiParams) throws
            SkinException {
        super(skinGuiParams);

        SkinStringProvider res =
                SkinStringProvider.getInstance(skinGuiParams.getSkinAPI().getSkin());

        ACTION_SENDING =
                res.getString(qnext.external.services.irc.qnext.gui.IrcGuiConstants.DCCFILE_ACTION_SENDING);
        ACTION_RECEIVING =
                res.getString(qnext.external.services.irc.qnext.gui.IrcGuiConstants.DCCFILE_ACTION_RECEIVING);
        ACTION_ACCEPTING =
                res.getString(qnext.external.services.irc.qnext.gui.IrcGuiConstants.DCCFILE_ACTION_ACCEPTING);
    }

    /**
     * Creates the table model
     */
    protected void initFileTableModel(SkinGuiParams skinGuiParams) {
        tableModel = new FileTransferTableModel(skinGuiParams.getSkinAPI()) {
            // View is allowed only when at least one row is selected and every selected row exists
            // with progress status 11, the status that finished() sets.
            public boolean isSelectionViewable(int[] selectedRows) {
                boolean result = false;

                if (selectedRows.length > 0) {
                    result = true;
                    // if all selected rows are downloaded return true
                    for (int i = 0; i < selectedRows.length; i++) {
                        FileTransferTableModel.FileEntry afile =
                                this
                                        .getRow(selectedRows[i]);
                        if (afile != null) {
                            boolean stateResult =
                                    (afile.getProgress().getProgressStatus() ==
                                            11);
                            result = result && stateResult;
                        } else {
                            // A selected index with no row makes the whole selection unviewable.
                            result = false;
                        }
                    }
                }
                return result;
            }
        };
    }


    public void init() {
        // init must run before the dialog is used, because it creates the transfer manager and the
        // common dialogs that the transfer methods and toFront dereference.
        super.jbInit(this);

        transferManager = new qnext.external.services.irc.qnext.d.DccTransferManager();

        qnCommonDialogs =
                new CommonDialogs(skinGuiParams.getSkinAPI());

        fileTransferDialogSkinLayout.getTable().getTableHeader().setReorderingAllowed(false);

        AbstractAction action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                performRemove();
            }
        };

        // Binds the Delete key on the table to performRemove, linking the input map and the action
        // map through the shared key "DEL is pressed".
        fileTransferDialogSkinLayout.getTable().getInputMap().put(
                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "DEL is pressed");
        fileTransferDialogSkinLayout.getTable().getActionMap().put(
                "DEL is pressed", action);
    }


    protected void initButtons() {

    }

    /**
     * Flags which of the base dialog's buttons this dialog uses: indices 0 and 3 are off and the
     * rest are on.
     */
    protected void initButtonMask() {
        buttonMask[0] = false;
        buttonMask[1] = true;
        buttonMask[2] = true;
        buttonMask[4] = true;
        buttonMask[3] = false;
        buttonMask[5] = true;
    }

    public void show() {
        super.show();
    }

    /**
     * Does not bring the dialog to front while
     * the overwrite dialog is visible
     */
    public void toFront() {
        // While the overwrite prompt shown by getFileDownloadMode is visible, raising this dialog
        // would cover it, so the request is ignored.
        if (qnCommonDialogs.getOverwriteDialog() != null &&
                qnCommonDialogs.getOverwriteDialog().isVisible())
            return;

        super.toFront();
    }

    /**
     * Called when a dcc file (sending or receiving) has started.
     * Used to set the start of a transfer.
     * @param obj the dccFile which has started
     */
    public void started(final DCCFile obj) {
        long id = getIdForDCC(obj);

        // Records the start time that calculateSpeed later measures elapsed seconds from.
        setStartTime(id);
    }

    /**
     * Called when a dcc file (sending or receiving) notifies
     * its number of transmitted bytes
     * @param stransmitted the transmitted bytes
     * @param obj the file which notifies
     */
    public void transmitted(final Integer stransmitted,
                            final DCCFile obj) {
        long id = getIdForDCC(obj);
        // Fraction done as a double; for example, 512 of 2048 bytes gives 0.25.
        double progress = (double) stransmitted
                .intValue() / (double) obj.getSize();

        int speed = calculateSpeed(stransmitted, obj);
        // Pushes the fraction, status code 5 and the bytes-per-second speed into the row.
        getTableModel().updateFileStatus(id, progress,
                5, speed);
    }

    /**
     * Called when the dcc file (sending or receiving) has finished
     * @param obj the file which has just transfered
     */
    public void finished(final DCCFile obj) {
        long id = getIdForDCC(obj);

        // Status 11 is the value isSelectionViewable checks, so finished rows become viewable.
        getTableModel().updateFileStatus(id, 11);

        // Drops the start time so the map keeps no entry for an ended transfer.
        stopTimer(obj);

        // refresh the selection in table
        onSelectionChanged();
    }

    /**
     * Called when the dcc file (sending or receiving) has failed
     * @param obj the file which has just transfered
     */
    public void failed(DCCFile obj) {
        long id = getIdForDCC(obj);
        getTableModel().updateFileStatus(id, 10);
        stopTimer(obj);

        // A failed incoming file can no longer be accepted, so it leaves the waiting list and
        // Accept is recomputed below.
        waitingAcceptFiles.remove(new Long(id));

        // refresh the selection in table
        onSelectionChanged();
    }

    /**
     * Checks if a file with specified name is in downloaded table
     * @param fileName the filename with path
     * @return true if the file is in the table otherwise false
     */
    public boolean isFileInDownloadList(String fileName) {
        boolean isInList = false;
        long[] ids = getTableModel().getAllFiles();

        for (int i = 0; i < ids.length; i++) {
            // Only downloads count: uploading files and rows without a DCCFile are skipped, and
            // the match is an exact comparison with the DCCFile's name.
            DCCFile dccFile = getDccFile(ids[i]);

            if (dccFile != null &&
                    !dccFile.isUploading()) {
                if (dccFile.getName().equals(fileName)) {
                    isInList = true;
                    break;
                }
            }
        }

        return isInList;
    }

    /**
     * Adds a file to the list for sending
     * @param obj the dcc obj which has already added to the
     * component
     * @param params additional parameters
     */
    public synchronized void addSendingDCCFile(final DCCFile obj,
                                               Object[] params) {
        long id = getIdForDCC(obj);
        String status = ACTION_SENDING;

        // The dialog starts listening before the transfer begins, so started and transmitted
        // events reach it.
        obj.addDCCFileListener(this);
        obj.setStatus(1);
        // prepareSize runs before getSize is read for the new row.
        obj.prepareSize();

        try {
            // Adds the row with zero progress and the sending label. A cell type mismatch is only
            // printed, and sending still starts.
            getTableModel().addFile(id, obj.getName(), 0, status,
                    obj.getSize(), 0, 0, -1,
                    6, obj);
        } catch (qnext.external.services.common.gui.table.a.CellTypeMismatchException e1) {

            e1.printStackTrace();
        }

        // params must hold the Server, the target nickname and an Integer directory depth, in that
        // order; a shorter array or other types throw at these casts.
        startSending(obj,
                (Server) params[0],
                (String) params[1],
                ((Integer) params[2]));
    }

    /**
     * Make a file name without path for the specified file and
     * dirDepth value. If dirDepth > 0 prepend the names of
     * dirDepth parent folders to the file name
     */
    private String makeFileNameForDepth(File f, int dirDepth) {
        String resName;

        // Example: for /home/u/docs/a.txt with dirDepth 2, the loop yields docs/a.txt and then
        // u/docs/a.txt, with File.separator between the parts. A negative depth skips the loop and
        // leaves the bare name.
        if (dirDepth == 0) {
            return f.getName();
        } else {
            try {
                File dir = f;
                resName = dir.getName();
                for (int i = 0; i < dirDepth; i++) {
                    dir = dir.getParentFile();
                    resName = new StringBuffer(dir.getName())
                            .append(File.separator)
                            .append(resName).toString();
                }
            } catch (Exception e) {
                // Running out of parents makes getParentFile return null and the next getName
                // throw, so the name falls back to the bare file name.
                resName = f.getName();
            }
        }
        return resName;
    }

    /**
     * Adds a file to the list for receiving
     * @param obj the dcc obj which has already added to the
     * component
     * @param params additional parameters
     */
    public synchronized void addDownloadingDCCFile(final DCCFile obj,
                                                   Object[] params) {
        long id = getIdForDCC(obj);

        obj.addDCCFileListener(this);
        obj.setStatus(3);

        String status;

        // Without auto-accept, the row shows the accepting label and its params are kept until
        // performAccept or performAutoAccept.
        if (isAutoAccept) {
            status = ACTION_RECEIVING;
        } else {
            status = ACTION_ACCEPTING;
        }

        try {
            // The row's size is read from params[0], which must be an Integer.
            getTableModel().addFile(id, obj.getName(), 0, status,
                    ((Integer) params[0]).longValue(), 0, 0, -1,
                    6, obj);
        } catch (qnext.external.services.common.gui.table.a.CellTypeMismatchException e1) {

            e1.printStackTrace();
        }

        // The chosen label decides the branch: receiving starts now, while accepting parks params
        // in waitingAcceptFiles under the file ID.
        if (status.equals(ACTION_RECEIVING)) {
            startReceive(obj, params);
        } else if (status.equals(ACTION_ACCEPTING)) {
            waitingAcceptFiles.put(new Long(id), params);
        }

        // To be overwritten
        if (obj.getFile().exists())
            obj.setToBeOverwriten(true);
    }

    /**
     * Sets the start transfer time for a file
     * @param id of the dcc file
     */
    private void setStartTime(long id) {
        // Wall-clock milliseconds; calculateSpeed converts them to time-of-day seconds.
        long startTime = System.currentTimeMillis();

        timeStartTransfer.put(new Long(id), new Long(startTime));
    }

    /**
     * Stop timer for the dcc file
     * @param obj the file for which to stop the timer
     */
    private void stopTimer(DCCFile obj) {
        long id = getIdForDCC(obj);

        timeStartTransfer.remove(new Long(id));
    }

    /**
     * Calculates speed for the transfer
     * @param stransmitted the number of the transmitted bytes
     * @param obj the file which is receiving/sending
     * @return the speed of transfer
     */
    private int calculateSpeed(Integer stransmitted, DCCFile obj) {
        int speed = 0;

        try {
            long nowMillis = System.currentTimeMillis();
            long id = getIdForDCC(obj);
            // Both instants are reduced to seconds since local midnight, so speed is whole bytes
            // per whole second.
            Long startTransfer = (Long)
                    timeStartTransfer.get(new Long(id));
            long start =
                    calculateSeconds(startTransfer.longValue());
            long now = calculateSeconds(nowMillis);

            // Example: a start at 10:00:00 (36000 s), now at 10:00:04 (36004 s) and 8000 bytes
            // give 2000. Within the first second the divisor is 0; the ArithmeticException is
            // caught and speed stays 0.
            speed = stransmitted.intValue() / (int) (now - start);
        } catch (ArithmeticException e) {

        }

        return speed;
    }

    /**
     * Returns the time in seconds for the miliseconds
     * @param millis the miliseconds
     * @return the seconds of the processing these miliseconds
     */
    private long calculateSeconds(long millis) {
        long time = 0;

        try {
            calendar.setTimeInMillis(millis);

            // Seconds since local midnight from the shared calendar; for example, 01:02:03 gives
            // 3723. The date part is dropped.
            time = (calendar.get(Calendar.HOUR_OF_DAY) * 3600) +
                    (calendar.get(Calendar.MINUTE) * 60) +
                    (calendar.get(Calendar.SECOND));
        } catch (ArithmeticException e) {

        }

        return time;
    }

    private void startSending(final DCCFile obj,
                              final Server ircService,
                              final String nickname,
                              final int dirDepth) {
        // The name sent keeps dirDepth parent folders and is wrapped in double-quote characters if
        // it contains a space.
        String name = makeFileNameForDepth(obj.getFile(), dirDepth);

        // quote names that contain spaces
        if (name.indexOf(" ") != -1)
            name = '"' + name + '"';

        transferManager.addSendingDCCFile(obj,
                ircService, name, nickname);
    }

    private void startReceive(final DCCFile obj, Object[] params) {
        // params is the array stored by addDownloadingDCCFile, read here as directory depth,
        // target directory and name.
        Integer dirDepth = (Integer) params[0];
        String directory = (String) params[1];
        String name = (String) params[2];    // name with path

        long id = getIdForDCC(obj);

        // Once the file leaves the waiting list, onSelectionChanged no longer enables Accept for
        // this row.
        waitingAcceptFiles.remove(new Long(id));

        // Status 13 is set on the row before the transfer manager takes over.
        getTableModel().updateFileStatus(id, 13);

        transferManager.addReceivingDCCFile(obj,
                directory, name, dirDepth);
    }

    private void startReceive(Hashtable filesTable) {
        int result;
        // Hashtable keys come in no defined order, so prompts for several files may appear in any
        // order. Cancel stops the whole batch and leaves the unreached files waiting. After the
        // loop, modeForAllFiles is reset so the next batch prompts again.
        Enumeration keys = filesTable.keys();

        while (keys.hasMoreElements()) {
            DCCFile obj = (DCCFile) keys.nextElement();
            Object[] params = (Object[]) filesTable.get(obj);

            // May show the overwrite dialog; a stored apply-to-all answer returns without
            // prompting.
            result = getFileDownloadMode(obj);

            // cancel button pressed
            if (result == FILE_MODE_CANCEL)
                break; // stop here

            // Overwrite is also the answer for files whose target did not already exist, so those
            // are received directly.
            if (result == FILE_MODE_OVERWRITE) {
                startReceive(obj, params);
            } else if (result == FILE_MODE_SKIP) {
                // skip the file
                continue;
            } else if (result == FILE_MODE_RENAME) {
                // Renaming takes the new path typed in the overwrite dialog, creates that file and
                // points the DCCFile at it before receiving. If creation throws IOException, the
                // error is traced and the file is skipped, so it stays waiting.
                String newName =
                        qnCommonDialogs.getOverwriteDialog().getFileName();

                File newFileObj = new File(newName);
                try {
                    newFileObj.createNewFile();
                } catch (IOException e) {
                    qnext.external.services.debug.DebugTrace.traceErr(e,
                            qnext.external.services.debug.DebugTrace.TraceLevel.INFO);
                    continue;
                }
                obj.setFile(newFileObj);

                startReceive(obj, params);
                continue;
            }
        }

        // reset the modeForAllFiles
        modeForAllFiles = FILE_MODE_NOT_SET;
    }

    private int getFileDownloadMode(DCCFile obj) {
        String fileName = obj.getName();
        String fileDir = obj.getFile().getParent();
        String extension =
                qnext.external.services.lib.external.util.FileUtils.getExtension(obj.getFile());

        int result;

        // An earlier apply-to-all answer, or cancel, skips the prompt for the rest of the batch.
        if (modeForAllFiles != FILE_MODE_NOT_SET)
            return modeForAllFiles;

        // Only files marked by setToBeOverwriten in addDownloadingDCCFile, whose target existed
        // when they were added, cause a prompt.
        if (obj.isToBeOverwriten()) {
            int dlgRes = qnCommonDialogs
                    .showOverwriteDialog(skinGuiParams.getFrame(),
                            fileName, fileDir, extension, true);

            // Results 0 to 2 answer for this file only. Results 3 and 4 also store overwrite or
            // skip for the rest of the batch, and any other value becomes cancel for all.
            switch (dlgRes) {
                case 0:
                    result = FILE_MODE_OVERWRITE;
                    break;
                case 1:
                    result = FILE_MODE_SKIP;
                    break;
                case 2:
                    result = FILE_MODE_RENAME;
                    break;
                case 3:
                    modeForAllFiles = FILE_MODE_OVERWRITE;
                    result = modeForAllFiles;
                    break;
                case 4:
                    modeForAllFiles = FILE_MODE_SKIP;
                    result = modeForAllFiles;
                    break;
                default:
                    modeForAllFiles = FILE_MODE_CANCEL;
                    result = modeForAllFiles;
                    break;
            }// switch

        } else {// obj.isToBeOverwriten() == false
            result = FILE_MODE_OVERWRITE;
        }

        return result;
    }


    // -------------- buttons ---------------------
    public void performAccept() {
        Object[] params;
        // Only selected rows still in waitingAcceptFiles are collected; uploads and already
        // accepted files are ignored.
        long[] selectedIds = getSelectedRowIDs();

        // Files are gathered first and received afterwards, because startReceive removes entries
        // from waitingAcceptFiles.
        Hashtable filesTable = new Hashtable();

        if (selectedIds != null && selectedIds.length > 0) {
            for (int i = 0; i < selectedIds.length; i++) {
                long id = selectedIds[i];
                Long key = new Long(id);
                params = (Object[]) waitingAcceptFiles.get(key);

                if (params != null) {
                    DCCFile obj = getDccFile(id);
                    filesTable.put(obj, params);
                }
            }

            // receive the collected files
            startReceive(filesTable);

            // Accept is disabled even if some files were skipped or cancel was chosen.
            fileTransferDialogSkinLayout.getAcceptButton().setEnabled(false);
        }
    }

    public void performAutoAccept() {
        // Turning auto-accept off only recomputes the Accept button; turning it on disables Accept
        // and accepts every waiting file.
        if (isAutoAccept) {
            isAutoAccept = false;

            onSelectionChanged();

        } else {
            Object[] params;
            isAutoAccept = true;
            fileTransferDialogSkinLayout.getAcceptButton().setEnabled(false);

            Hashtable filesTable = new Hashtable();

            // Copying into filesTable before receiving keeps this keySet iterator valid, since
            // startReceive removes keys from the map.
            Iterator it = waitingAcceptFiles.keySet().iterator();
            while (it.hasNext()) {
                Long key = (Long) it.next();

                params = (Object[]) waitingAcceptFiles.get(key);
                if (params != null) {
                    DCCFile obj = getDccFile(key.longValue());
                    filesTable.put(obj, params);
                }
            }

            // receive the collected files
            startReceive(filesTable);
        }
    }

    public void performClose() {
        // Clears rows whose DCCFile reports the transfer finished; unfinished rows and rows
        // without a DCCFile remain.
        long[] ids = getTableModel().getAllFiles();
        for (int i = 0; i < ids.length; i++) {
            DCCFile obj = getDccFile(ids[i]);
            if (obj != null && obj.isTransferFinished()) {
                getTableModel().removeFile(ids[i]);
            }
        }
    }

    public void performRemove() {
        long[] ids = getSelectedRowIDs();
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                long fileId = ids[i];

                // For each selected row backed by a DCCFile, the file is dropped from the waiting
                // list and this dialog stops listening to it. A leave event is then dispatched to
                // the file asynchronously.
                if (null != getTableModel().getFile(fileId)) {
                    final DCCFile obj = getDccFile(fileId);

                    if (null != obj) {
                        this.waitingAcceptFiles.remove(new Long(fileId));
                        obj.removeDCCFileListener(this);
                        EventDispatcher.dispatchEventAsync(obj, "leave",
                                new Object[]{});
                    }
                }
            }

            // Rows are deleted by their selected view indexes only after the loop, which looks
            // them up by ID.
            getTableModel().deleteRows(
                    fileTransferDialogSkinLayout.getTable().getSelectedRows());

            // Selects the first remaining row, if any.
            if (getTableModel().getRowCount() > 0)
                fileTransferDialogSkinLayout.getTable().addRowSelectionInterval(0, 0);
        }
    }

    public void onRemove(final long[] ids, final boolean removeData) {

    }

    public void performView() {
        long[] ids = getSelectedRowIDs();

        if (null != ids && ids.length > 0) {
            // Only the first selected row is opened, and only if it carries a DCCFile.
            final DCCFile obj = getDccFile(ids[0]);

            if (null != obj) {
                obj.viewFile();
            }
        }
    }

    public void onPause(final long[] ids) {

    }

    public void onView(final long[] ids) {

    }

    public void onClose() {

    }

    // --------- event processing ----------------
    public void onSelectionChanged() {
        // After the base handling, Accept is enabled when any selected row is still waiting for
        // acceptance; with no selection, the button keeps its current state.
        super.onSelectionChanged();

        long[] ids = getSelectedRowIDs();
        if (null != ids && ids.length > 0) {
            boolean isSel = false;
            for (int i = 0; i < ids.length; i++) {
                if (waitingAcceptFiles.containsKey(new Long(ids[i]))) {
                    isSel = true;
                    break;
                }
            }

            fileTransferDialogSkinLayout.getAcceptButton().setEnabled(isSel);
        } else {
            return;
        }
    }

    private long[] getSelectedRowIDs() {
        // Translates the table's selected row indexes into file IDs through the model.
        long[] ids = getTableModel().getIDsFromIndexes(
                fileTransferDialogSkinLayout.getTable().getSelectedRows());
        return ids;
    }

    private DCCFile getDccFile(long fileInTableID) {
        // Reads the DCCFile that addFile stored as the row's external data. Data of another type
        // is traced as an error and treated as no file.
        final Object externalData = getTableModel()
                .getFile(fileInTableID).getExternalData();

        if (null == externalData) {
            return null;
        } else {
            if (externalData instanceof DCCFile) {
                return (DCCFile) externalData;
            }

            qnext.external.services.debug.DebugTrace.traceErr("The external data in the file transfer" +
                    " model is not DCCFile as shoul be");
            return null;
        }
    }

    /**
     * Returns the id to used from the internal list of dcc file transfers
     * @param obj the file for which to take id
     * @return the requested id
     */
    private long getIdForDCC(DCCFile obj) {
        // The DCCFile's own file ID is the key for the table rows and for both maps.
        return obj.getFileID();
    }

}
