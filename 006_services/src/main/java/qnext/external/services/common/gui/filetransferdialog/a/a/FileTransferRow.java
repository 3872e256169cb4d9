/*
 * Shows a file transfer as a table row: it holds a numeric status and turns it into localized text
 * taken from the skin's string resources. The progress, index and message fields come from the
 * ProgressValue parent. The constructors and setters keep the message in step with the status by
 * calling getMessageFromStatus. That method fills two static lookup tables on its first call, and
 * every row then shares them.
 */
package qnext.external.services.common.gui.filetransferdialog.a.a;

import qnext.external.services.common.gui.skin.SkinLocale;
import qnext.services.api.SkinAPI;

public class FileTransferRow extends qnext.external.services.common.gui.table.a.a.ProgressValue
{
    /**
     * Status 0 to 14 picks an entry in texts, and -100 downward picks an entry in customTexts. Any
     * other value shows the unknown-status string.
     */
    protected int progressStatus;
    /**
     * Filled on the first lookup from the SkinAPI passed to that call, then shared by every row,
     * so rows built with another SkinAPI still read these strings.
     */
    private static String[] texts = null;
    private static String[] customTexts = null;

    private SkinAPI skinAPI = null;

    public FileTransferRow(SkinAPI skinAPI, int index, int progressStatus)
    {
        // Instance fields can't be used inside the super call, so the static lookup is given the
        // skinAPI parameter.
        super(index, getMessageFromStatus(skinAPI, progressStatus));
        this.progressStatus = progressStatus;
        this.skinAPI = skinAPI;
    }

    public FileTransferRow(SkinAPI skinAPI, int index)
    {
        // This constructor does no message lookup: the status starts at 0 and the message stays as
        // the parent constructor leaves it.
        super(index);
        this.progressStatus = 0;
        this.skinAPI = skinAPI;
    }

    public FileTransferRow(SkinAPI skinAPI, FileTransferRow other)
    {
        // The status is copied from other, but the row is bound to the skinAPI given here, not to
        // the one other holds.
        super(other);
        this.progressStatus = other.progressStatus;
        this.skinAPI = skinAPI;
    }

    public int getProgressStatus()
    {
        return progressStatus;
    }

    public void setProgressStatus(int progressStatus)
    {
        this.progressStatus = progressStatus;
        // The message is recomputed on every change, so it never lags behind the status.
        message = getMessageFromStatus(skinAPI, progressStatus);
    }

    public boolean isPaused()
    {
        // 12 is the slot in texts that holds the paused string.
        return progressStatus == 12;
    }

    public boolean isFinished()
    {
        return qnext.external.services.common.network.filetransfer.FileTransferEvent.isFinished(progressStatus);
    }

    public void setAll(int progress, int progressStatus)
    {
        // Progress, status and message change together in one call.
        this.progress = progress;
        this.progressStatus = progressStatus;
        message = getMessageFromStatus(skinAPI, progressStatus);
    }

    private static String getMessageFromStatus(SkinAPI skinAPI, int progressStatus)
    {
        if (texts == null)
            texts = new String[]{
                SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_NONE),
                SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_SEND_REQUEST),
                SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_RECEIVE_REQUEST),
                SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_DECLINED),
                null,
                null,
                SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_QUEUED),
                SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_CONNECTING),
                "",
                "",
                SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_FAILED),
                SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_SUCCESS),
                SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_PAUSED),
                SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_NEGOTIATING),
                SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_RECONNECTING)
            };

        // The indexes below start from -100, the latter ones are
        // smaller numbers, so -101, -102, etc.
        if (customTexts == null)
            customTexts = new String[]{
                SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_NONE),
                SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_REMOVING),
                SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_CANCELLED)
            };

        // Example: status 11 gives texts[11], the success string, and status 15 is out of range
        // (texts has 15 entries).
        if ((progressStatus >= 0) && (progressStatus < texts.length))
            return texts[progressStatus];
        else if ((progressStatus <= -100) && (-100 - progressStatus < customTexts.length))
            return customTexts[-100 - progressStatus];

        // Reached for any status not covered above, such as -50 or 20.
        return SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_UNKNOWN);
    }
}
