/*
 * Runs the file-transfer dialog that downloads asset subtrees into a local folder and shows each
 * file's progress. startAddingFiles sets the shared destination and clears any remembered
 * overwrite choice. addDuidToDownload then wires a SubTreeFilter for each asset to that
 * destination, and filesAdded shows the dialog. Name confirmations can come from any thread
 * through queueConfirmName, which hands them to the Swing event thread. There
 * confirmFullLocalFileName settles conflicts with existing files, adds a table row and a filesInfo
 * entry keyed by local path, and starts the transfer. KFileTransfer events are also moved to the
 * event thread, where they update the table rows and the recorded status.
 */
package qnext.external.services.common.gui;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

import qnext.external.services.common.data.c.SubTreeFilter;
import qnext.external.services.common.gui.filetransferdialog.FileTransferDialog;
import qnext.external.services.common.gui.table.a.CellTypeMismatchException;
import qnext.external.services.common.network.filetransfer.KFileTransfer;
import qnext.external.services.lib.a.a.BuildGraph;
import qnext.external.services.lib.a.a.DynamicFilter;
import qnext.external.services.lib.external.util.path.FilePath;
import qnext.services.api.SkinAPI;

public class FileTransferGui implements qnext.external.services.common.gui.filetransferdialog.FileTransferCallbacks, KFileTransfer.FileTransferListener, qnext.external.services.lib.external.util.e.Destroyable {
	protected KFileTransfer fileTransfer;
	public static boolean log = false;

	protected qnext.external.services.common.a.a.FilterSkinGui skinGUI;
	protected CommonDialogs qnCommonDialogs;
	protected FileTransferDialog dlg;
	/**
	 * Maps each local FilePath to its FileDialogInfo. The table keys its rows by duid and stores
	 * the same FilePath as each row's external data, which is how getFDIByDuid gets from a row
	 * back to an entry here.
	 */
	protected Hashtable filesInfo;
	protected DynamicFilter dynamicFilter;
	protected BuildGraph buildGraphBase;
	/**
	 * Static, so every instance shares one destination path; each constructor replaces it.
	 */
	protected static FilePath destPath;
	static protected String[] fileExistMessages;

	/**
	 * Modes are negative so they cannot clash with the non-negative overwrite dialog answers
	 * (FileConflictDialog.ANSWER_*) read in getFileTransferMode.
	 */
	protected static int FILE_MODE_NOT_SET = 0;
	protected static int FILE_MODE_CANCEL = -1;
	protected static int FILE_MODE_SKIP = -2;
	protected static int FILE_MODE_OVERWRITE = -3;
	protected static int FILE_MODE_RENAME = -4;
	/**
	 * The remembered "for all files" answer from the overwrite dialog. It stays FILE_MODE_NOT_SET
	 * until an "all" answer or a cancel is given, and startAddingFiles and filesAdded reset it.
	 */
	protected int modeForAllFiles = FILE_MODE_NOT_SET;

	private String defaultExtension;

	/**
	 * Holds {SubTreeFilter, FilePath} pairs waiting for confirmation. It is guarded by the monitor
	 * of the confirmName Runnable, which queueConfirmName locks and which the synchronized run()
	 * also locks.
	 */
	private LinkedList confirmNameQueue = new LinkedList<>();
	/**
	 * True while a confirmName run is scheduled but has not finished, so that a burst of requests
	 * schedules only one invokeLater.
	 */
	private boolean isPendingConfirmName;

	private Runnable confirmName = new Runnable() {
		// Drains the queue in insertion order on the Swing thread. A CellTypeMismatchException for
		// one pair is printed and the rest still run. The flag is cleared under the same lock, so
		// a pair added after the drain schedules a new run.
		public synchronized void run() {
			Object data[] = null;
			for (Iterator it = confirmNameQueue.iterator(); it.hasNext();) {
				data = (Object[]) it.next();
				try {
					confirmFullLocalFileName((SubTreeFilter) data[0], (FilePath) data[1]);
				} catch (CellTypeMismatchException ex) {
					ex.printStackTrace();
				}
			}

			confirmNameQueue.clear();
			isPendingConfirmName = false;
		}
	};

	/**
	 * FileTransferEvents waiting for updateStatus, guarded by synchronizing on the list itself.
	 */
	private LinkedList updateQueue = new LinkedList<>();

	/**
	 * Volatile, because the transfer callbacks read it from other threads to ignore events after
	 * destroy.
	 */
	private volatile int destroyState = STATE_NOT_DESTROYED;

	public FileTransferGui(qnext.external.services.common.a.a.FilterSkinGui skinGUI) {
		this.skinGUI = skinGUI;
		qnCommonDialogs = new CommonDialogs(skinGUI.getSkinAPI());

		qnext.external.services.common.gui.filetransferdialog.c.FileTransferSkinLayout dialogBuilder
				= new qnext.external.services.common.gui.filetransferdialog.c.FileTransferSkinLayout();

		dialogBuilder.getSkinGuiParams().setSkinAPI(skinGUI.getSkinAPI());
		dialogBuilder.getSkinGuiParams().setFrame(skinGUI.getSkinLayout().getFrame());

		// The class objects are loaded on first use and cached in instance fields. A missing class
		// becomes a NoClassDefFoundError.
		dlg = (FileTransferDialog) dialogBuilder.createCustomSkinDialog(
				this.fileTransferDialogClass == null
						? (this.fileTransferDialogClass = loadClass(
								"qnext.external.services.common.gui."
								+ "filetransferdialog.FileTransferDialog"))
						: this.fileTransferDialogClass);
		dlg.jbInit(this, 2);

		filesInfo = new Hashtable<>();
		destPath = new FilePath("");

		this.fileTransfer = (KFileTransfer) skinGUI.getBuildGraph()
				.getEnvironmentInnerSide()
				.getEnvironmentVariableOfClass(this.kFileTransferClass == null
						? (this.kFileTransferClass = loadClass(
								"qnext.external.services.common."
								+ "network.filetransfer.KFileTransfer"))
						: this.kFileTransferClass);
		this.dynamicFilter = skinGUI.getDynamicFilter();
		this.buildGraphBase = skinGUI.getBuildGraph();
		// Registers this object for onFileUpdate, onFileFinished and confirmFileReceive callbacks
		// from the transfer component taken from the build graph environment.
		this.fileTransfer.setFileListener(this);
	}

	public void setDefaultExtension(String _defaultExtension) {
		this.defaultExtension = _defaultExtension;
	}

	public FilePath chooseDestPath() {
		// Returns null, and leaves destPath unchanged, when the folder browser gives no path.
		// Otherwise the shared destPath is updated in place and returned.
		String sDestPath = qnCommonDialogs.browseForFolder(
				1,
				this.skinGUI.getStringResource(
						qnext.external.services.common.gui.skin.SkinLocale.IDS_MSG_SAVE_IMAGE_DEST_FOLDER),
				null);

		if (sDestPath != null) {
			destPath.setPath(sDestPath);
			destPath.ensureEndsWithSeparator();

			return destPath;
		} else {
			return null;
		}
	}

	public void startAddingFiles(FilePath dest) {
		// destPath must be set before addDuidToDownload, which configures each new filter with it.
		destPath.setPath(dest);
		destPath.ensureEndsWithSeparator();

		this.modeForAllFiles = FILE_MODE_NOT_SET;
	}

	public void filesAdded() {
		/**
		 * Показываем диалог
		 */
		dlg.setVisible(true);

		this.modeForAllFiles = FILE_MODE_NOT_SET;
	}

	public void addDuidToDownload(qnext.external.services.common.data.Duid duid,
			int imgSizeKB) {
		// Each call builds a new filter rooted at the duid, connects it to its source and points
		// it at the current destPath. The row and filesInfo entry are added later by
		// confirmFullLocalFileName.
		SubTreeFilter filter = new SubTreeFilter(this, duid);

		filter.setDynamicFilter(dynamicFilter);
		filter.setBuildGraph(this.buildGraphBase);
		filter.connectOriginal();
		filter.configure(destPath);
	}

	/**
	 * Это чтобы можно было из разных потоков asset loading спросить об имени возможно, это представительный метод
	 */
	public void queueConfirmName(SubTreeFilter filter, FilePath fulLocalFileName) {
		synchronized (confirmName) {
			this.confirmNameQueue.add(new Object[]{filter, fulLocalFileName});

			if (false == this.isPendingConfirmName) {
				this.isPendingConfirmName = true;
				javax.swing.SwingUtilities.invokeLater(this.confirmName);
			}
		}
	}

	public void confirmFullLocalFileName(
			SubTreeFilter filter,
			FilePath fullLocalFileName) throws CellTypeMismatchException {
		qnext.external.services.common.data.Duid duid = filter.getSubTreeRootDuid();
		FileDialogInfo fileInf = null;
		FileDialogInfo previousFileInf = null;
		boolean addFlag = true;
		FileDialogInfo newFileInf
				= new FileDialogInfo(duid, filter, fullLocalFileName);
		// The mode is settled first, so the overwrite dialog can appear even when the duid turns
		// out to be still active and nothing is added.
		int fileTransferMode = this.getFileTransferMode(fullLocalFileName);

		fileInf = this.getFileAdded(newFileInf);
		if (null != fileInf) {//Такой duid уже добавлен
			// A duid already present is replaced only once it is finished, was skipped, status
			// -102, or was removed with its filter destroyed; if it is still active, nothing is done.
			if (true == fileInf.isFinished()
					|| (fileInf.progressStatus == -102)
					|| (null == fileInf.filter)) {
				addFlag = true;
				previousFileInf = fileInf;
				//Remove previous info from dialog
				filesInfo.remove(previousFileInf.fullLocalFileName);
				this.dlg.getTableModel().removeFile(
						previousFileInf.getDuid().longValue());
			} else {
				addFlag = false;
			}
		} else {
			addFlag = true;
		}

		if (addFlag) {
			if (fileTransferMode == FILE_MODE_CANCEL) {
				return;
			}

			if (fileTransferMode == FILE_MODE_RENAME) {
				/**
				 * Take the new full path from the overwrite dialog and configure once more
				 */
				FilePath renamedFileName = new FilePath(qnCommonDialogs.getOverwriteDialog()
						.getFileName());
				// On rename, the filter is configured again with the new parent folder and the
				// method returns without adding a row or a filesInfo entry.
				newFileInf.fullLocalFileName = renamedFileName;
				filter.configure(
						renamedFileName.getParent());
				fileTransferMode = FILE_MODE_OVERWRITE;

				return;
			}
			/**
			 * Добавляем в таблицу
			 */
			this.dlg.getTableModel().addFile(
					duid.longValue(),
					newFileInf.fullLocalFileName.getFullName(),
					0, "***",
					filter.getSize(), 0, 0, -1, fullLocalFileName);
			/**
			 * Добавляем в списки
			 */
			synchronized (filesInfo) {
				// The key is the original path argument, the same value stored as the row's
				// external data, so getFDIByDuid and event lookups by that path find this entry.
				filesInfo.put(fullLocalFileName, newFileInf);
			}
			/**
			 * Стартуем и обрабатываем
			 */
			if (FILE_MODE_OVERWRITE == fileTransferMode) {
				// Overwrite, which is also the mode for a file that does not exist yet, starts the
				// transfer at once. Skip only marks the row with status -102, which later lets
				// this duid be replaced.
				filter.startTransfer();
				return;
			} else if (FILE_MODE_SKIP == fileTransferMode) {
				newFileInf.progressStatus = -102;
				this.dlg.getTableModel().updateFileStatus(duid.longValue(), -102);
			} else {
				// Any other mode from getFileTransferMode marks the row with status 10 and
				// disconnects the filter from its source without transferring.
				newFileInf.progressStatus = 10;
				this.dlg.getTableModel().updateFileStatus(duid.longValue(), 10);
				filter.disconnectOriginal();
			}
		}
	}

	public void onFileUpdate(qnext.external.services.common.network.filetransfer.FileTransferEvent event,
			boolean bInvoker) {
		if (destroyState == STATE_DESTROYED) {
			return;
		}

		synchronized (this.updateQueue) {
			// Events are added at the tail and taken from the head, so updateStatus handles
			// them in arrival order.
			this.updateQueue.addLast(event);
		}
		try {
			// Each event schedules its own updateStatus run. One run may drain several events, and
			// the runs scheduled after it then find the queue empty.
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						FileTransferGui.this.updateStatus();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void updateStatus() {
		qnext.external.services.common.network.filetransfer.FileTransferEvent event = null;

		String message;
		FileDialogInfo fdi;
		while (true) {
			event = null;
			synchronized (this.updateQueue) {
				if (0 != this.updateQueue.size()) {
					event = (qnext.external.services.common.network.filetransfer.FileTransferEvent) this.updateQueue.removeFirst();
				}
			}

			// The loop ends when the queue is empty.
			if (null == event) {
				break;
			}

			if (this.dlg == null) {
				return;
			}
			synchronized (this) {
				if (this.dlg == null) {
					return;
				}
				message = null;
				FilePath localFullFileName = event.getLocalFullFileName();
				int status = event.getStatus(), reason = event.getReason();

				// Only status 10 with reason 2 shows a message box. It uses the no-connection text
				// followed by the file path, or the unknown-error text if no message was built.
				if ((status == 10) && (reason == 2)) {
					SkinAPI skinAPI = this.skinGUI.getSkinAPI();
					switch (reason) {
						case 2: {
							message = new StringBuffer()
									.append(qnext.external.services.common.gui.skin.SkinLocale.getStringResource(
													skinAPI,
													qnext.external.services.common.gui.skin.SkinLocale.IDS_MSG_NO_CONNECTION))
									.append("\n")
									.append(localFullFileName).toString();
							break;
						}
						default: {
							break;
						}
					}

					String sDialogTitle
							= qnext.external.services.common.gui.skin.SkinLocale.getStringResource(
									skinAPI, qnext.external.services.common.gui.skin.SkinLocale.IDS_UNKNOWN_ERROR);
					DialogUtils.showMessageDialog(
							skinAPI, this.skinGUI.getSkinLayout().getFrame(),
							qnext.external.services.common.gui.skin.SkinLocale.getStringResource(
									skinAPI, qnext.external.services.common.gui.skin.SkinLocale.IDS_ERROR),
							message != null ? message : sDialogTitle);
				}

				dlg.onSelectionChanged();
				// Events are matched to entries only by local path.
				fdi = getFDITransferring(localFullFileName,
						status == 5 || status == 4);
				if (fdi != null) {
					long duid = fdi.getDuid().longValue();
					switch (status) {
						case 4:
						case 5: {
							this.dlg.getTableModel().updateFileStatus(
									duid,
									(double) event.getProgressPercent() / 100,
									status,
									event.getBPS());
							break;
						}
						case 6: {
							this.dlg.getTableModel().updateFileStatus(
									duid,
									6);
							break;
						}
						case 10: {
							// Reason 3 deletes the partly written local file and removes its
							// filesInfo entry, while the table row stays and keeps its last
							// status.
							if (reason == 3) {
								if (fdi != null) {
									if (log) {
										qnext.external.services.debug.DebugTrace.traceErr(
												new StringBuffer()
												.append("The file ")
												.append(fdi.fullLocalFileName.getFullName())
												.append("will be deleted").toString());
									}
									File f = new File(fdi.fullLocalFileName.getFullName());
									f.delete();
									f = null;
									synchronized (this.filesInfo) {
										this.filesInfo.remove(localFullFileName);
									}
								}
							} else {
								this.dlg.getTableModel().updateFileStatus(
										duid,
										status);
							}
							break;
						}
						case 11: {
							this.dlg.getTableModel().updateFileStatus(
									duid,
									(double) event.getProgressPercent() / 100,
									status,
									event.getBPS());
							break;
						}
						case 12: {
							this.dlg.getTableModel().updateFileStatus(
									duid,
									12);
							break;
						}
						default: {
							this.dlg.getTableModel().updateFileStatus(duid, status);
							break;
						}
					}

					if (fdi != null) {
						// Records the status on the entry, so isFinished, onView (which needs 11)
						// and the duplicate check in confirmFullLocalFileName see the latest
						// state.
						fdi.progressStatus = status;
					}
				} else {
					// An event whose path has no entry stops this run. The events still queued
					// wait for the next scheduled run.
					break;
				}
			}
		}

		return;
	}

	public void onFileFinished(qnext.external.services.common.network.filetransfer.FileTransferEvent event) {
		if (destroyState == STATE_DESTROYED) {
			return;
		}

		final qnext.external.services.common.network.filetransfer.FileTransferEvent tempEvent = event;

		try {
			// Unlike updateStatus, this only updates the table row's status and leaves the entry's
			// progressStatus unchanged.
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						int status = tempEvent.getStatus();
						FilePath localFullFileName = tempEvent.getLocalFullFileName();
						boolean receive = (status == 5)
						|| (status == 4);

						FileDialogInfo fdi = getFDITransferring(localFullFileName, receive);

						if (fdi != null) {
							if (log) {
								qnext.external.services.debug.DebugTrace.traceErr(new StringBuffer()
										.append("onFileFinished: ")
										.append(localFullFileName.getFullName()).append("|")
										.append(" Status = ").append(status).toString());
							}

							dlg.getTableModel().updateFileStatus(fdi.getDuid().longValue(),
									status);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean confirmFileReceive(qnext.external.services.common.network.filetransfer.FileTransferEvent event) {
		FilePath localFullFileName = event.getLocalFullFileName();
		// A received file is accepted only when its local path already has an entry in filesInfo.
		boolean result = (this.getFDITransferring(localFullFileName, true) != null);

		if (log) {
			qnext.external.services.debug.DebugTrace.traceErr(
					new StringBuffer().append("confirmFileReceive for ")
					.append(localFullFileName).append(" returns ").append(result).toString());
		}

		return result;
	}

	public void onRemove(long duids[], boolean runOnClose) {
		FileDialogInfo fdi;
		synchronized (this.filesInfo) {
			for (int i = 0; i < duids.length; i++) {
				fdi = this.getFDIByDuid(duids[i]);
				if (fdi != null) {
					if (log) {
						qnext.external.services.debug.DebugTrace.traceErr(
								new StringBuffer()
								.append("Remove ")
								.append(fdi.fullLocalFileName)
								.append(" destroy=").append(runOnClose).toString());
					}
					// On close every entry is dropped. Otherwise only finished ones are dropped,
					// and unfinished entries stay with a null filter, which
					// confirmFullLocalFileName treats as replaceable.
					if (runOnClose) {
						this.filesInfo.remove(fdi.fullLocalFileName);
					} else {
						if (fdi.isFinished()) {
							this.filesInfo.remove(fdi.fullLocalFileName);
						}
					}
					// The filter is destroyed and cleared in both cases, so a second removal of
					// the same duid finds a null filter.
					fdi.filter.destroy();
					fdi.filter = null;
				}
			}
		}
	}

	public void onPause(long duids[]) {
		FileDialogInfo fdi;
		for (int i = 0; i < duids.length; i++) {
			fdi = this.getFDIByDuid(duids[i]);
			if (log) {
				qnext.external.services.debug.DebugTrace.traceErr(
						new StringBuffer().append("Pause ")
						.append(fdi.fullLocalFileName).toString());
			}
			// Pausing is delegated to each entry's filter.
			fdi.filter.pauseTransfer();
		}
	}

	public void onView(long duids[]) {
		FileDialogInfo fdi;
		for (int i = 0; i < duids.length; i++) {
			synchronized (this.filesInfo) {
				fdi = this.getFDIByDuid(duids[i]);
			}
			if ((fdi != null)
					&& (fdi.progressStatus == 11)) {
				this.fileTransfer.confirmView(fdi.fullLocalFileName.getFile());
			}
		}
	}

	public void onClose() {
		if (log) {
			qnext.external.services.debug.DebugTrace.traceErr("DialogDwnOrigninals onClose");
		}
	}

	protected FileDialogInfo getFileAdded(FileDialogInfo fileInf) {
		FileDialogInfo prevFileInf = null;
		FileDialogInfo current;

		synchronized (this.filesInfo) {
			// A linear scan comparing duids. The first entry with an equal duid is returned, or
			// null if none matches.
			Enumeration it = this.filesInfo.elements();

			while (it.hasMoreElements()) {
				current = (FileDialogInfo) it.nextElement();
				if (current.isDuidEqual(fileInf)) {
					prevFileInf = current;
					break;
				}
			}

			return prevFileInf;
		}
	}

	public boolean isDownloadFinished() {
		boolean result;
		FileDialogInfo fileInf;
		synchronized (this.filesInfo) {
			Enumeration it = this.filesInfo.elements();
			// Starts as false for an empty map, so no files counts as not finished. With entries,
			// the result is true only when every one is finished.
			result = it.hasMoreElements();
			while (it.hasMoreElements()) {
				fileInf = (FileDialogInfo) it.nextElement();
				result = result && fileInf.isFinished();
			}
		}

		return result;
	}

	protected int getFileTransferMode(FilePath fullLocalFileName) {
		File f = new File(fullLocalFileName.getFullName());
		boolean exist = f.exists();
		int result;
		f = null;
		String existMsg = null;

		//File exists on local disk
		if (exist || existMsg != null) {
			// A sticky "for all" choice, set by ANSWER_OVERWRITE_ALL, ANSWER_SKIP_ALL or any other
			// answer, skips the dialog; any other answer counts as cancel for all.
			if (modeForAllFiles != FILE_MODE_NOT_SET) {
				result = modeForAllFiles;
			} else {
				// A new choice is shown only when no "for all" answer is remembered. For example,
				// after ANSWER_SKIP_ALL every later existing file gets FILE_MODE_SKIP without a
				// dialog until the mode is reset.
				switch (qnCommonDialogs.showOverwriteDialog(this.skinGUI.getSkinGuiParams().getFrame(),
						fullLocalFileName.getFullName(),
						fullLocalFileName.getParent().getFullName(true),
						defaultExtension, false)) {
					case FileConflictDialog.ANSWER_OVERWRITE:
						result = FILE_MODE_OVERWRITE;
						break;
					case FileConflictDialog.ANSWER_SKIP:
						result = FILE_MODE_SKIP;
						break;
					case FileConflictDialog.ANSWER_RENAME:
						result = FILE_MODE_RENAME;
						break;
					case FileConflictDialog.ANSWER_OVERWRITE_ALL:
						modeForAllFiles = FILE_MODE_OVERWRITE;
						result = modeForAllFiles;
						break;
					case FileConflictDialog.ANSWER_SKIP_ALL:
						modeForAllFiles = FILE_MODE_SKIP;
						result = modeForAllFiles;
						break;
					default:
						modeForAllFiles = FILE_MODE_CANCEL;
						result = modeForAllFiles;
						break;
				}
			}
		} else {
			// A path that does not exist yet is simply written, the same as overwrite.
			result = FILE_MODE_OVERWRITE;
		}

		return result;
	}

	/**
	 * Only the first call runs the cleanup; later calls return once the state is STATE_DESTROYED.
	 */
	public void destroy() {
		if (this.destroyState == STATE_NOT_DESTROYED) {
			this.destroyState = STATE_DESTROYED;
		} else if (this.destroyState == STATE_DESTROYED) {
			return;
		}

		if (log) {
			qnext.external.services.debug.DebugTrace.traceErr("DownloadOriginalGui destroy");
		}
		if (null == dlg) {
			return;
		}

		// Removes every table row's entry with runOnClose set, which destroys each filter, before
		// the dialog and map are released.
		this.onRemove(this.dlg.getTableModel().getAllFiles(), true);
		qnext.external.services.lib.external.util.e.MemoryUtils.destroy(this.dlg);
		qnext.external.services.lib.external.util.e.MemoryUtils.destroy(this.filesInfo);
	}

	protected FileDialogInfo getFDIByDuid(long duid) {
		// Maps a table row to its entry through the FilePath stored as the row's external data.
		FilePath fullLocalFileName = (FilePath) this.dlg.getTableModel().getFile(duid).getExternalData();
		FileDialogInfo fileInf = null;
		synchronized (this.filesInfo) {
			fileInf = (FileDialogInfo) this.filesInfo.get(fullLocalFileName);
		}

		return fileInf;
	}

	protected FileDialogInfo getFDITransferring(FilePath fullLocalFileName, boolean receive) {
		FileDialogInfo fileInf = null;

		synchronized (this.filesInfo) {
			fileInf = (FileDialogInfo) this.filesInfo.get(fullLocalFileName);
		}

		return fileInf;
	}

	private Class fileTransferDialogClass;

	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	private Class kFileTransferClass;

	protected static class FileDialogInfo
			implements qnext.external.services.lib.external.util.e.Destroyable {
		private qnext.external.services.common.data.Duid duid;
		private SubTreeFilter filter;
		private FilePath fullLocalFileName;
		private int progressStatus;

		public static final int EQUAL = 0;
		public static final int DIFFERENT = 1;
		public static final int DIFFERENT_SIZES = 2;

		public FileDialogInfo(qnext.external.services.common.data.Duid duid,
				SubTreeFilter filter,
				FilePath fullLocalFileName) {
			this.duid = duid;
			this.filter = filter;
			this.fullLocalFileName = fullLocalFileName;
			this.progressStatus = 0;
		}

		public boolean isDuidEqual(FileDialogInfo another) {
			// Equality is by duid alone, so two entries for the same asset match even when their
			// paths differ.
			return this.duid.equals(another.getDuid());
		}

		public qnext.external.services.common.data.Duid getDuid() {
			return this.duid;
		}

		public boolean isFinished() {
			// Whether a status counts as finished is decided by FileTransferEvent.isFinished.
			return qnext.external.services.common.network.filetransfer.FileTransferEvent.isFinished(this.progressStatus);
		}

		public void destroy() {
			if (FileTransferGui.log) {
				System.out.println("FileDialogInfo destroy");
			}

			// Clears the duid and path but not the filter, which onRemove destroys separately.
			this.duid = null;
			this.fullLocalFileName = null;
		}
	}
}
