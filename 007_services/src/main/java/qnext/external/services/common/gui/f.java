/*
 * Wraps the skin API's folder, save and open choosers and builds warning prompts for overwrites
 * and disk write errors. Each chooser remembers its last result in an instance field and passes it
 * as the start location next time, seeding it from the caller's initial folder on first use. The
 * overwrite dialog is created on first use, reused afterwards and shown on the event dispatch
 * thread, and its answer code is read once that work returns. The invoke methods run a chooser on
 * a new thread and hand the result to a callback, so the call itself returns at once.
 */
package qnext.external.services.common.gui;

import com.qnext.skin.SkinDialog;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import qnext.external.services.lib.external.util.FileUtils;
import qnext.services.api.SkinAPI;

/**
 * One instance holds the remembered folders and the single overwrite dialog, so separate instances
 * keep separate state.
 */
public class f {
	private SkinAPI skinAPI;

	/**
	 * Built by the first overwrite prompt with that call's owner; later prompts reuse it even when
	 * a different owner is passed.
	 */
	private i overwriteDialog;

	/**
	 * Last results of each chooser; null until the first call, when the caller's initial folder
	 * fills them in.
	 */
	private String lastBrowseForFolder;
	private String lastSaveFolder;
	private String lastOpenFolder;

	/**
	 * Width the path is cut to in the disk write error message.
	 */
	public static final int LENGTH_PATH_MAX_CHARS = 50;
	/**
	 * These match the positions of Retry, Skip and Cancel in the button array that
	 * showDiskWriteErrorDialog builds.
	 */
	public static final int DISK_WRITE_ERROR_ANSWER_RETRY = 0;
	public static final int DISK_WRITE_ERROR_ANSWER_SKIP = 1;
	public static final int DISK_WRITE_ERROR_ANSWER_CANCEL = 2;

	/**
	 * Only stores the API; the dialog and the remembered folders are filled in on demand.
	 */
	public f(SkinAPI api) throws HeadlessException {
		skinAPI = api;
	}

	/**
	 * Both overloads pass their owner as a plain Object to one shared helper.
	 */
	public int showOverwriteDialog(SkinDialog dialog, String fileName, String saveInDir, String defaultExtension, boolean enableRenameBtn) {
		return showOverwriteDialogHelper(dialog, fileName, saveInDir, defaultExtension, enableRenameBtn);
	}

	public int showOverwriteDialog(Frame frame, String fileName, String saveInDir, String defaultExtension, boolean enableRenameBtn) {
		return showOverwriteDialogHelper(frame, fileName, saveInDir, defaultExtension, enableRenameBtn);
	}

	/**
	 * The message is the disk write error text, a colon, a line break and the shortened path; the
	 * returned index is meant to be compared with the DISK_WRITE_ERROR_ANSWER constants.
	 */
	public int showDiskWriteErrorDialog(Frame frame, String path) {
		int retVal;
		String[] btns = new String[] { qnext.external.services.common.gui.skin.f.getStringResource(skinAPI, qnext.external.services.common.gui.skin.f.IDS_BTN_RETRY),
				qnext.external.services.common.gui.skin.f.getStringResource(skinAPI, qnext.external.services.common.gui.skin.f.IDS_BTN_SKIP),
				qnext.external.services.common.gui.skin.f.getStringResource(skinAPI, qnext.external.services.common.gui.skin.f.IDS_CANCEL) };

		String title = qnext.external.services.common.gui.skin.f.getStringResource(skinAPI, qnext.external.services.common.gui.skin.f.IDS_ERROR);
		String message = qnext.external.services.common.gui.skin.f.getStringResource(skinAPI, qnext.external.services.common.gui.skin.f.IDS_DLG_TITLE_DISK_WRITE_ERROR);
		String pathLimited = qnext.external.services.lib.external.util.c.StringUtils.ensureLimitedWidth(path, LENGTH_PATH_MAX_CHARS, 0);
		String messageEx = message + ":\n" + pathLimited;
		retVal = e.showOptionDialog(skinAPI, frame, title, messageEx, btns, 0);
		return retVal;
	}

	/**
	 * Fills the shared dialog with the short file name, extension, directory and rename switch,
	 * shows it, then returns its answer code. invokeAndWait blocks the caller until the Runnable
	 * has finished on the event dispatch thread, so the answer is read after show returns. On that
	 * thread itself the Runnable runs directly, because invokeAndWait may not be called from the
	 * dispatch thread.
	 */
	protected int showOverwriteDialogHelper(final Object owner, final String fileName, final String saveInDir, final String defaultExtension, final boolean enableRenameBtn) {
		boolean isEventDispatchThread = SwingUtilities.isEventDispatchThread();
		Runnable acc = new Runnable() {
			public void run() {
				if (null == overwriteDialog) {
					initOverwriteDialog(owner);
				}

				// Keeps only the part after the last separator; with none, lastIndexOf gives -1
				// and substring(0) keeps the whole name, so /music/track.mp3 becomes track.mp3 on
				// a system using /.
				int i = fileName.lastIndexOf(File.separatorChar);
				String chapterFileName = fileName.substring(i + 1);

				String messOne = qnext.external.services.common.gui.skin.f.getStringResource(skinAPI, qnext.external.services.common.gui.skin.f.IDS_MSG_ALREADY_EXIST);
				// The short name replaces the %item% placeholder in the already-exists text.
				messOne = qnext.external.services.lib.external.util.c.StringUtils.replaceAll(messOne, "%item%", chapterFileName);

				overwriteDialog.setMessageOne(messOne);
				overwriteDialog.setFileName(chapterFileName);
				overwriteDialog.setDefaultExtension(defaultExtension);
				overwriteDialog.setDirectory(saveInDir);
				overwriteDialog.enableRenameBtn(enableRenameBtn);
				overwriteDialog.show();
			}
		};

		// the dialog must be shown on the event dispatch thread
		try {
			if (false == isEventDispatchThread) {
				SwingUtilities.invokeAndWait(acc);
			} else {
				acc.run();
			}
		} catch (InterruptedException e) {
			// After either exception the method goes on and returns whatever answer code the
			// dialog holds.
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		int retVal = overwriteDialog.getAnswerCode();

		return retVal;
	}

	/**
	 * The second message line, the overwrite question, is the same for every prompt and is set
	 * only here; the first line is set on each call.
	 */
	private void initOverwriteDialog(Object owner) {
		String dlgTitle = qnext.external.services.common.gui.skin.f.getStringResource(skinAPI, qnext.external.services.common.gui.skin.f.IDS_DLG_TITLE_WARNING);

		// A SkinDialog or JFrame owner owns the dialog; any other owner, such as a plain Frame,
		// gets a dialog without an owner.
		if (owner instanceof SkinDialog) {
			overwriteDialog = new i(skinAPI, (SkinDialog) owner, dlgTitle);

		} else {
			overwriteDialog = new i(skinAPI, owner instanceof JFrame ? (JFrame) owner : null, dlgTitle);
		}
		overwriteDialog.setMessageTwo(qnext.external.services.common.gui.skin.f.getStringResource(skinAPI, qnext.external.services.common.gui.skin.f.IDS_MSG_SURE_OVERWRITE_QUESTION));
	}

	public i getOverwriteDialog() {
		return overwriteDialog;
	}

	/**
	 * Opens the chooser at the last folder and repeats it until the chosen path exists, warning
	 * after each missing one. A cancel, seen as null, returns null at once and leaves the
	 * remembered folder unchanged.
	 */
	public String browseForFolder(int frameClassId, String prompt, String initialDirName) {
		int windowHandle = skinAPI.getWindowReference(frameClassId);

		String retVal = null;
		if (null == lastBrowseForFolder) {
			lastBrowseForFolder = initialDirName;
		}

		JFrame application = skinAPI.getFrame(1);
		boolean again = true;
		while (again) {
			retVal = skinAPI.getUtility().browseForFolder(windowHandle, application, prompt, lastBrowseForFolder);
			if (null == retVal) {
				return null;
			}
			if (new File(retVal).exists()) {
				again = false;

			} else {
				f.showFolderNotExist(skinAPI, null);
			}
		}
		lastBrowseForFolder = retVal;
		return retVal;
	}

	/**
	 * Loops until the chosen base name passes the path check, then applies the source extension
	 * taken from initialFileName, asks before replacing an existing file and returns the full
	 * path, or null on cancel or refusal.
	 */
	public String getSaveFileName(int frameStyle, String title, String initialSaveFolder, String initialFileName, String[] filters, int defaultFilterIndex) {
		int hFrame = skinAPI.getWindowReference(frameStyle);
		String forcedInitialSaveFolder = initialSaveFolder;
		if (null == lastSaveFolder) {
			lastSaveFolder = forcedInitialSaveFolder;
		}

		String retVal = null;
		String sourceExt = e_2.getExtension(new File(initialFileName));
		String targetExt = "";
		final JFrame application = skinAPI.getFrame(1);
		// ask again until the chosen name contains no invalid characters
		boolean again = true;
		while (again) {
			retVal = skinAPI.getUtility().getSaveFileName(hFrame, application, title, lastSaveFolder, initialFileName, filters, defaultFilterIndex);
			if (null == retVal) {
				return null;
			}

			String fileName = new File(retVal).getName();
			// The directory is everything before the bare name's last occurrence, separator
			// included, so /out/mix.mp3 gives /out/.
			String saveInDir = retVal.substring(0, retVal.lastIndexOf(fileName));
			String targetFileName = retVal;
			String retValWithExt = e_2.ensureExtensionOf(fileName, sourceExt);
			// targetExt holds the base name, meaning everything before the last dot followed by
			// the source extension.
			targetExt = retValWithExt.substring(0, retValWithExt.lastIndexOf("." + sourceExt));

			// An empty base, or one starting with a dot, falls back to initialFileName as the
			// base.
			if (targetExt.equals("") || targetExt.startsWith(".")) {
				targetExt = initialFileName;
			}

			// Only a valid base ends the loop. The result is the chosen directory plus the base
			// with the source extension applied; otherwise the invalid-symbols message appears and
			// the chooser opens again.
			if (e_2.isPathValidString(targetExt)) {
				again = false;
				targetFileName = saveInDir + e_2.ensureExtensionOf(targetExt, sourceExt);
				retVal = targetFileName;

			} else {
				f.showUnallowedSymbols(skinAPI, null);
			}
		}
		// An existing target needs confirmation, and declining returns null. Neither outcome
		// updates lastSaveFolder; only a path that does not yet exist does.
		if (new File(retVal).exists()) {
			boolean confirmed = confirmOverwritingOf(skinAPI.getFrame(frameStyle), retVal);
			if (true == confirmed) {
				return retVal;
			}
			return null;
		}
		// The full file path, not only its folder, becomes the next start location.
		lastSaveFolder = retVal;

		return retVal;
	}

	/**
	 * Offers Overwrite and Cancel under the already-exists text with the path, followed by the
	 * overwrite question. Only index 0, Overwrite, gives true, so any other answer counts as a
	 * refusal.
	 */
	public boolean confirmOverwritingOf(Frame frame, String path) {
		String[] answ = new String[] { qnext.external.services.common.gui.skin.f.getStringResource(skinAPI, qnext.external.services.common.gui.skin.f.IDS_BTN_OVERWRITE),
				qnext.external.services.common.gui.skin.f.getStringResource(skinAPI, qnext.external.services.common.gui.skin.f.IDS_CANCEL) };

		String messageTmp = qnext.external.services.common.gui.skin.f.getStringResource(skinAPI, qnext.external.services.common.gui.skin.f.IDS_MSG_ALREADY_EXIST);
		messageTmp = qnext.external.services.lib.external.util.c.StringUtils.replaceAll(messageTmp, "%item%", path);

		String message = messageTmp + "\n" + qnext.external.services.common.gui.skin.f.getStringResource(skinAPI, qnext.external.services.common.gui.skin.f.IDS_MSG_SURE_OVERWRITE_QUESTION);
		String title = qnext.external.services.common.gui.skin.f.getStringResource(skinAPI, qnext.external.services.common.gui.skin.f.IDS_DLG_TITLE_WARNING);
		int answer = e.showOptionDialog(skinAPI, frame, title, message, answ, 0);

		if (answer == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null when the chooser gives null or an empty array; otherwise the first selected
	 * path becomes the next start location.
	 */
	public String[] getOpenFileName(int frameClassId, String title, String initialSaveFolder, String initialFileName, String[] filters, int filterIndex, boolean fileMustExist, boolean multiSelectMode) {
		int hframe = skinAPI.getWindowReference(frameClassId);
		if (null == lastOpenFolder) {
			lastOpenFolder = initialSaveFolder;
		}
		JFrame application = skinAPI.getFrame(1);
		String[] retVal = skinAPI.getUtility().getOpenFileName(hframe, application, title, lastOpenFolder, initialFileName, filters, filterIndex, fileMustExist, multiSelectMode);
		if (null == retVal || retVal.length == 0) {
			return null;
		}
		lastOpenFolder = retVal[0];
		return retVal;
	}

	/**
	 * The callback runs on the new thread, not on the event dispatch thread, and receives null
	 * when the chooser is cancelled.
	 */
	public void invokeBrowseForFolder(final int frameStyle, final String title, final String initialDirName, final a callback) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				String retVal = browseForFolder(frameStyle, title, initialDirName);
				callback.browseResult(retVal);
			}
		});
		t.start();
	}

	/**
	 * Same pattern as invokeBrowseForFolder, wrapping getSaveFileName.
	 */
	public void invokeSaveFileName(final int frameStyle, final String title, final String initialSaveFolder, final String initialFileName, final String[] filters, final int defaultFilterIndex, final a callback) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				String retVal = getSaveFileName(frameStyle, title, initialSaveFolder, initialFileName, filters, defaultFilterIndex);
				callback.browseResult(retVal);
			}
		});
		t.start();
	}

	/**
	 * Same pattern, but it uses callback type b because the result is an array of paths.
	 */
	public void invokeOpenFileName(final int frameStyle, final String title, final String initialSaveFolder, final String initialFileName, final String[] filters, final int filterIndex, final b callback, final boolean fileMustExist, final boolean multiSelectMode) {

		Thread t = new Thread(new Runnable() {
			public void run() {
				String[] retVal = getOpenFileName(frameStyle, title, initialSaveFolder, initialFileName, filters, filterIndex, fileMustExist, multiSelectMode);
				callback.browseResult(retVal);
			}
		});
		t.start();
	}

	/**
	 * The message text gets the result of getCharactersPathInvalid appended and is shown under the
	 * invalid file name title.
	 */
	public static void showUnallowedSymbols(SkinAPI skinAPI, Frame application) {
		String msg = qnext.external.services.common.gui.skin.f.getStringResource(skinAPI, qnext.external.services.common.gui.skin.f.IDS_MSG_UNALLOWED_SYMBOLS);
		msg += e_2.getCharactersPathInvalid();
		e.showMessageDialog(skinAPI, application, qnext.external.services.common.gui.skin.f.getStringResource(skinAPI, qnext.external.services.common.gui.skin.f.IDS_MSG_INVALID_FILE_NAME), msg);
	}

	/**
	 * Uses the directory-not-exist text, with the same appended string and title as
	 * showUnallowedSymbols.
	 */
	public static void showFolderNotExist(SkinAPI skinAPI, Frame application) {
		String msg = qnext.external.services.common.gui.skin.f.getStringResource(skinAPI, qnext.external.services.common.gui.skin.f.IDS_MSG_DIRECTORY_NOT_EXIST);
		msg += e_2.getCharactersPathInvalid();
		e.showMessageDialog(skinAPI, application, qnext.external.services.common.gui.skin.f.getStringResource(skinAPI, qnext.external.services.common.gui.skin.f.IDS_MSG_INVALID_FILE_NAME), msg);
	}

	/**
	 * Receives one path, or null, from invokeBrowseForFolder or invokeSaveFileName.
	 */
	public interface a {
		public void browseResult(String path);
	}

	/**
	 * Receives the selected paths, or null, from invokeOpenFileName.
	 */
	public interface b {
		public void browseResult(String[] paths);
	}
}
