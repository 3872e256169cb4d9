/*
 * Pairs a transfer's numeric status with a display message for a progress value. Each constructor
 * or setter that takes a status looks up the text through getMessageFromStatus and stores it in
 * the inherited message field, while progressStatus keeps the raw code for isPaused and
 * isFinished. The lookup tables are static and are filled on the first lookup, so every instance
 * shares the strings loaded through the first SkinAPI passed in.
 */
package qnext.external.services.common.gui.e.a.a;

import qnext.external.services.common.gui.skin.SkinLocale;
import qnext.services.api.SkinAPI;

public class FileProgress extends qnext.external.services.common.gui.table.a.a.ProgressValue {
    protected int progressStatus;

    private static String[] texts;
    private static String[] customTexts;

    private SkinAPI skinAPI;

    public FileProgress(SkinAPI skinAPI, int progress, int status) {
        super(progress, getMessageFromStatus(skinAPI, status));

        this.progressStatus = status;

        this.skinAPI = skinAPI;
    }

    /**
     * Sets no message here and starts at status 0; the status text is only assigned once
     * setProgressStatus or setAll is called.
     */
    public FileProgress(SkinAPI skinAPI, int progress) {
        super(progress);

        this.progressStatus = 0;

        this.skinAPI = skinAPI;
    }

    /**
     * Copies the progress state and status from other but keeps the given SkinAPI, which later
     * status changes use for their lookups.
     */
    public FileProgress(SkinAPI skinAPI, FileProgress other) {
        super(other);

        this.progressStatus = other.progressStatus;

        this.skinAPI = skinAPI;
    }

    public int getProgressStatus() {
        return progressStatus;
    }

    public void setProgressStatus(int progressStatus) {
        this.progressStatus = progressStatus;

        message = getMessageFromStatus(skinAPI, progressStatus);
    }

    /**
     * 12 is the status whose entry in the table below is the paused resource.
     */
    public boolean isPaused() {
        return progressStatus == 12;
    }

    public boolean isFinished() {
        return qnext.external.services.common.network.filetransfer.FileTransferEvent.isFinished(progressStatus);
    }

    public void setAll(int progress, int status) {
        this.progress = progress;
        this.progressStatus = status;

        message = getMessageFromStatus(skinAPI, status);
    }

    /**
     * Codes 0 to 14 index texts directly, and codes -100 to -102 index customTexts at -100 -
     * status, so -101 gives index 1, the removing text. Anything else, such as 15 or -103 (index
     * 3, past the end), falls back to the unknown-status resource. Codes 4 and 5 yield null, and 8
     * and 9 yield an empty string.
     */
    private static String getMessageFromStatus(SkinAPI skinAPI, int status) {
        if (null == texts) {
            texts = new String[15];

            texts[0] = SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_NONE);
            texts[1] =
                    SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_SEND_REQUEST);
            texts[2] =
                    SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_RECEIVE_REQUEST);

            texts[3] = SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_DECLINED);
            texts[4] = null;
            texts[5] = null;
            texts[6] = SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_QUEUED);

            texts[7] = SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_CONNECTING);
            texts[8] = "";
            texts[9] = "";

            // Failed, Done, Paused
            texts[10] = SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_FAILED);
            texts[11] = SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_SUCCESS);
            texts[12] = SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_PAUSED);

            // Nego, Reconnection
            texts[13] = SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_NEGOTIATING);
            texts[14] = SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_RECONNECTING);
        }

        // custom statuses are negative: -100, -101, -102
        if (null == customTexts) {
            customTexts = new String[3];

            customTexts[0] =
                    SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_NONE);
            customTexts[1] =
                    SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_REMOVING);
            customTexts[2] =
                    SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_CANCELLED);
        }

        if (0 <= status && status < texts.length) {
            return texts[status];
        } else if (status <= -100 && -100 - status < customTexts.length) {
            return customTexts[-100 - status];
        } else {
            return SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_UNKNOWN);
        }
    }
}
