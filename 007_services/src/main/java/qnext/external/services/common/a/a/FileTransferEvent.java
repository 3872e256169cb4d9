package qnext.external.services.common.a.a;

import qnext.client.menu.transfer.FileEvent;
import qnext.external.services.lib.external.util.path.KPath;

/**
 * Wraps a FileEvent. Only the two paths are fixed here, computed in setEvent; every other getter
 * reads the wrapped event on each call.
 */
public class FileTransferEvent {
	FileEvent event;
	qnext.external.services.lib.external.util.path.FilePath localFullFileName;
	KPath destPath;

	public FileTransferEvent(FileEvent event) {
		setEvent(event);
	}

	/**
	 * Returns the full name of the physical file on the local machine.
	 */
	public qnext.external.services.lib.external.util.path.FilePath getLocalFullFileName() {
		return this.localFullFileName;
	}

	/**
	 * returns the destination directory on the other machine
	 * 
	 * @return the destination directory on the other machine
	 */
	public KPath getDestinationPath() {
		return this.destPath;
	}

	/** returns the completion percentage of the transfer */
	public int getProgressPercent() {
		return event.getPercent();
	}

	/** returns the unique ID for this transfer */
	public int getUID() {
		return event.getUID();
	}

	/** returns the number of bytes per second being transferred */
	public int getBPS() {
		return event.getBPS();
	}

	/** return the size of the file being transferred */
	public long getSize() {
		return event.getSize();
	}

	/**
	 * returns the status of the file transfer
	 */
	public int getStatus() {
		return event.getStatus();
	}

	/**
	 * given a status, returns true if the status is a finished status
	 */
	public static boolean isFinished(int status) {
		// Only these three status codes count as finished. Any other value, unknown ones included,
		// counts as not finished.
		if (status == 11 || status == 10
				|| status == 3)
			return true;
		else
			return false;
	}

	/** returns an integer flag for the reason of the FAILED state */
	public int getReason() {
		return event.getReason();
	}

	/** returns true if this is a sender, false if this is the reciever */
	public boolean isSender() {
		return event.isSender();
	}

	/**
	 * returns true if the file transfer is not yet started or is transferring
	 */
	public boolean isActive() {
		return event.isActive();
	}

	/**
	 * returns true if the file transfer is actively transferring data, false if
	 * not
	 */
	public boolean isProcessing() {
		return event.isProcessing();
	}

	/**
	 * @return true if processing but paused, false if not paused or not
	 *         processing
	 */
	public boolean isPaused() {
		return event.isPaused();
	}

	/**
	 * Returns the number of bytes processed in an unfinished transfer. If the
	 * transfer is already finished it returns the total size.
	 */
	public long getBytesProcessed() {
		return event.getBytesProcessed();
	}

	/**
	 * returns the number of bytes already existing in the receiving file when
	 * the transfer starts. This is used for resuming transfers at which
	 * point this is the number of bytes already transferred. This is not valid
	 * on the sending side.
	 */
	public long getBytesExisting() {
		return event.getBytesExisting();
	}

	/**
	 * returns true if the receiving file is currently opened by the receiving
	 * side for writing. returns false on the sending side
	 */
	public boolean isReceiveFileOpened() {
		return event.getReceiveFileOpened();
	}

	/**
	 * Cancels the file transfer
	 */
	public void cancel() {
		event.cancel();
	}

	/**
	 * Pauses the file transfer
	 */
	public void pause() {
		event.pause();
	}

	/**
	 * Resumes the file transfer
	 */
	public void unpause() {
		event.unpause();
	}

	void setEvent(FileEvent event) {
		this.event = event;
		// The field is assigned before this check, so a null event fails with the field already
		// set to null.
		if (event == null)
			throw new NullPointerException("event cannot be null");
		// The local file is the send path on the sending side and the receive path on the
		// receiving side.
		if (event.isSender())
			localFullFileName = new qnext.external.services.lib.external.util.path.FilePath(event.getSendPath());
		else
			localFullFileName = new qnext.external.services.lib.external.util.path.FilePath(event.getReceivePath());
		// The destination path is taken from the event on both sides.
		destPath = new KPath(event.getDestinationPath());
	}
}
