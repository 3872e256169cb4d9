/*
 * Turns an integer transfer status into a localized message for a progress cell, keeping status,
 * progress value and message together. The status constructor, setProgressStatus and setAll each
 * recompute the message through getMessageFromStatus, so message and status stay matched. The copy
 * constructor takes the status from the other row. The message tables are static, built on first
 * lookup and shared by all rows.
 */
package qnext.external.services.common.gui.c.a.a;

import qnext.external.services.common.gui.skin.SkinLocale;
import qnext.services.api.SkinAPI;

public class FileProgressRow extends qnext.external.services.common.gui.table.a.a.ProgressValue {
	/**
	 * Status code; 0 after the objectID-only constructor, and 12 means paused.
	 */
	protected int progressStatus;

	/**
	 * Messages for codes 0 to 14 by index; indexes 4 and 5 hold null and 8 and 9 hold empty
	 * strings.
	 */
	private static String[] texts;
	/**
	 * Messages for codes -100, -101 and -102, indexed by -100 minus the code.
	 */
	private static String[] customTexts;
	
	private SkinAPI skinAPI;

	public FileProgressRow(SkinAPI skinAPI, int objectID, int progress) {
		super(objectID, getMessageFromStatus(skinAPI, progress));
		this.progressStatus = progress;
		this.skinAPI = skinAPI;
	}

	public FileProgressRow(SkinAPI skinAPI, int objectID) {
		super(objectID);
		this.progressStatus = 0;
		this.skinAPI = skinAPI;
	}
	
	public FileProgressRow(SkinAPI skinAPI, FileProgressRow row) {
		super(row);
		this.progressStatus = row.progressStatus;
		this.skinAPI = skinAPI;
	}

	public int getProgressStatus() {
		return progressStatus;
	}

	/**
	 * The message is rebuilt with the skinAPI given at construction.
	 */
	public void setProgressStatus(int progress) {
		this.progressStatus = progress;
		this.message = getMessageFromStatus(skinAPI, progress);
	}

	public boolean isPaused() {
		return progressStatus == 12;
	}

	public boolean isFinished() {
		return qnext.external.services.common.a.a.FileTransferEvent.isFinished(progressStatus);
	}

	public void setAll(int progress, int status) {
		this.progress = progress;
		this.progressStatus = status;
		this.message = getMessageFromStatus(skinAPI, status);
	}

	/**
	 * Both tables are filled once, from the skinAPI of the first call, and reused afterwards.
	 * Codes 0 to 14 index texts directly. Codes of -100 or below map to customTexts, so -101 gives
	 * index -100 - (-101) = 1, the removing text. Any other code, such as 15 or -5, gets the
	 * unknown-status string.
	 */
	private static String getMessageFromStatus(SkinAPI skinAPI, int progress) {
		if (texts == null) {
			texts = new String[] {
					SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_NONE),
					SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_SEND_REQUEST),
					SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_RECEIVE_REQUEST),
					SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_DECLINED),
					/* skip 4 */null,
					/* skip 5 */null,
					SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_QUEUED),
					SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_CONNECTING),
					/* skip 8 */"",
					/* skip 9 */"",
					SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_FAILED),
					SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_SUCCESS),
					SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_PAUSED),
					SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_NEGOTIATING),
					SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_RECONNECTING)
			};
		}

		if (customTexts == null) {
			customTexts = new String[] {
					SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_NONE),
					SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_REMOVING),
					SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_CANCELLED)
			};
		}

		if (progress >= 0 && progress < texts.length) { 
			return texts[progress];
		}
		else if (progress <= -100 && (-100 - progress) < customTexts.length) {
			return customTexts[-100 - progress];
		}
		else {
			return SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_FILE_STATUS_UNKNOWN);
		}
	}

}
