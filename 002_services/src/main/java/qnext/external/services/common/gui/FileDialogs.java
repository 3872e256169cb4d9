/*
 * Wraps the skin's pickers and option dialogs for choosing folders, save targets and files to
 * open, and adds checks and remembered start locations. Each picker asks skinAPI's utility for a
 * path. The folder and save pickers reopen while the folder is missing or the name has disallowed
 * symbols. Each picker keeps its last chosen location in its own field, and the next call starts
 * there. The invoke methods run the same pickers on a new thread and pass the result to a
 * callback. The overwrite dialog is built once and reused, is shown on the event dispatch thread,
 * and its answer code is returned.
 */
package qnext.external.services.common.gui;

import com.qnext.skin.SkinDialog;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import qnext.external.services.common.gui.skin.h;
import qnext.external.services.lib.e.a.c.b;
import qnext.external.services.lib.e.a.e_2;
import qnext.services.api.SkinAPI;

public class FileDialogs {
	private SkinAPI skinAPI;
	/**
	 * Created by the first showOverwriteDialogHelper call with that call's owner and then reused,
	 * so owners passed in later calls do not change it.
	 */
	private f_2 overwriteDialog;
	private String lastBrowseForFolder;
	private String lastSaveFolder;
	private String lastOpenFolder;
	
	/**
	 * Width limit passed to ensureLimitedWidth when the message of the disk write error dialog is
	 * shortened.
	 */
	public static final int LENGTH_PATH_MAX_CHARS = 50;
	
	/**
	 * These values line up with the positions of the Retry, Skip and Cancel buttons in the array
	 * built by showDiskWriteErrorDialog.
	 */
	public static final int DISK_WRITE_ERROR_ANSWER_RETRY = 0;
	public static final int DISK_WRITE_ERROR_ANSWER_SKIP = 1;
	public static final int DISK_WRITE_ERROR_ANSWER_CANCEL = 2;
	
	public FileDialogs(SkinAPI skinAPI) throws HeadlessException {
		this.skinAPI = skinAPI;
	}
	
	public int showOverwriteDialog(SkinDialog parent, String fileName, String directory, String extension, boolean enableRenameBtn) {
		return showOverwriteDialogHelper(parent, fileName, directory, extension, enableRenameBtn);
	}
	
	public int showOverwriteDialog(Frame parent, String fileName, String directory, String extension, boolean enableRenameBtn) {
		return showOverwriteDialogHelper(parent, fileName, directory, extension, enableRenameBtn);
	}
	
	/**
	 * The message is the localized disk write error text, a colon and a newline, then msg
	 * shortened to LENGTH_PATH_MAX_CHARS.
	 */
	public int showDiskWriteErrorDialog(Frame f, String msg) {
		String[] buttons = {
				h.getStringResource(skinAPI, h.IDS_BTN_RETRY), 
				h.getStringResource(skinAPI, h.IDS_BTN_SKIP), 
				h.getStringResource(skinAPI, h.IDS_CANCEL) };
		
		String title = h.getStringResource(skinAPI, h.IDS_ERROR);
		String diskWriteError = h.getStringResource(skinAPI, h.IDS_DLG_TITLE_DISK_WRITE_ERROR);
		msg = b.ensureLimitedWidth(msg, LENGTH_PATH_MAX_CHARS, 0);
		String diskWriteMsg = new StringBuffer().append(diskWriteError).append(":\n").append(msg).toString();
		return k.showOptionDialog(skinAPI, f, title, diskWriteMsg, buttons, 0);
	}
	
	/**
	 * A caller off the event dispatch thread is blocked by invokeAndWait until show returns, and
	 * the dispatch thread runs r directly because invokeAndWait cannot be called from it. If an
	 * interruption or an exception from r occurs, it is printed and the dialog's current answer
	 * code is still returned.
	 */
	protected int showOverwriteDialogHelper(final Object owner, final String fileName, final String saveInDir, final String type, final boolean enableRenameBtn) {
		final boolean isEDT = SwingUtilities.isEventDispatchThread();
		Runnable r = new Runnable() {
			public void run() {
				if(null == overwriteDialog) {
					initOverwriteDialog(owner);
				}
				
				// lastIndexOf gives -1 when there is no separator, so substring(0) keeps the whole
				// name; "/tmp/a.txt" on Unix becomes "a.txt".
				int beginName = fileName.lastIndexOf(File.separatorChar);
				String name = fileName.substring(beginName + 1);
				String firstLine = b.replaceAll(h.getStringResource(skinAPI, h.IDS_MSG_ALREADY_EXIST), "%item%", name); 
				overwriteDialog.setMessageOne(firstLine);
				overwriteDialog.setFileName(name);
				overwriteDialog.setDefaultExtension(type);
				overwriteDialog.setDirectory(saveInDir);
				overwriteDialog.enableRenameBtn(enableRenameBtn);
				
				overwriteDialog.show();
			}
		};
		
		try {
			if (false == isEDT) {
				SwingUtilities.invokeAndWait(r);
			}
			else {
				r.run();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return overwriteDialog.getAnswerCode();
	}
	
	/**
	 * The title and the second message line are set only here, while the first line, name,
	 * extension, directory and rename button are set again on every show.
	 */
	private void initOverwriteDialog(Object owner) {
		String dialogTitle = h.getStringResource(skinAPI, h.IDS_DLG_TITLE_WARNING);
		
		// A SkinDialog or JFrame owner owns the dialog; any other owner, such as a plain Frame,
		// gets a dialog without an owner.
		if (owner instanceof SkinDialog) {
			overwriteDialog = new f_2(skinAPI, (SkinDialog)owner, dialogTitle);
		}
		else {
			overwriteDialog = new f_2(skinAPI, owner instanceof JFrame ? (JFrame)owner : null, dialogTitle);
		}
		overwriteDialog.setMessageTwo(h.getStringResource(skinAPI, h.IDS_MSG_SURE_OVERWRITE_QUESTION));
	}
	
	
	public f_2 getOverwriteDialog() {
		return overwriteDialog;
	}
	
	/**
	 * The picker starts at the last accepted folder, so startFolder is used only while nothing has
	 * been accepted yet. It reopens until an existing path is chosen, and returns null as soon as
	 * the picker returns null.
	 */
	public String browseForFolder(int dialogParent, String title, String startFolder) {
		int ddParent = skinAPI.getWindowReference(dialogParent);
		if(null == lastBrowseForFolder) {
			lastBrowseForFolder = startFolder;
		}
		// Frame 1 from skinAPI is the frame handed to every picker, while the int parent is first
		// mapped by getWindowReference.
		JFrame frame = skinAPI.getFrame(1);
		
		String pathString = null;
		boolean notExist = true;
		while (notExist) {
			pathString = skinAPI.getUtility().browseForFolder(ddParent, frame, title, lastBrowseForFolder);
		
			if (null == pathString) {
				return null;
			}
			File result = new File(pathString);
			if (result.exists()) {
				notExist = false;
			}
			else {
				showFolderNotExist(skinAPI, null);
			}
		}
		lastBrowseForFolder = pathString;
		return pathString;
	}
	
	/**
	 * Reopens the picker until the chosen base name passes isPathValidString, and returns null as
	 * soon as the picker returns null.
	 */
	public String getSaveFileName(int dialogParent, String title, String defaultPath, String fileName, String[] types, int defaultIndex) {
		int ddParent = skinAPI.getWindowReference(dialogParent);
		if(null == lastSaveFolder) {
			lastSaveFolder = defaultPath;
		}
		String pathString = null;
		JFrame frame = skinAPI.getFrame(1);
		boolean notValid = true;
		while (notValid) {
			String tmpPath = skinAPI.getUtility().getSaveFileName(ddParent, frame, title, lastSaveFolder, fileName, types, defaultIndex);
			if (null == tmpPath) {
				return null;
			}
			notValid = false;
			
			// The extension is always taken from the suggested fileName, never from the name typed
			// in the picker.
			String ext = e_2.getExtension(new File(fileName));	//the chosen name always gets the extension of the suggested file name
			String name = new File(tmpPath).getName();
			// Everything before the last occurrence of the bare name, meaning the chosen directory
			// with its trailing separator.
			pathString = tmpPath.substring(0, tmpPath.lastIndexOf(name));
			name = e_2.ensureExtensionOf(name, ext);
			// Cuts at the last "." plus ext, so name holds only the base name, and the returned
			// path is the directory plus this base name.
			name = name.substring(0, name.lastIndexOf("." + ext));	//here name is a file NAME without extension
			// An empty base name or one starting with a dot falls back to the suggested fileName
			// unchanged.
			if (name.equals("") || name.startsWith(".")) {
				name = fileName;
			}
			if (false == e_2.isPathValidString(name)) {
				notValid = true;
				showUnallowedSymbols(skinAPI, null);
			}
			else {
				pathString += name;	//if isPathValidString(name) == true
			}
		}	//while end
		
		// An existing file must be confirmed, and an overwrite returns without updating
		// lastSaveFolder. A new file's full path becomes the next start location.
		File file = new File(pathString);
		if (file.exists()) {
			if (true == confirmOverwritingOf(skinAPI.getFrame(dialogParent), pathString)) {
				return pathString;
			}
			return null;
		}
		lastSaveFolder = pathString;
		return pathString;
	}
	
	/**
	 * Returns true only when button 0, Overwrite, is chosen; any other answer counts as a refusal.
	 */
	public boolean confirmOverwritingOf(java.awt.Frame owner, String fileName) {
		String[] buttons = {
				h.getStringResource(skinAPI, h.IDS_BTN_OVERWRITE), 
				h.getStringResource(skinAPI, h.IDS_CANCEL) };
		String fileNameForMsg = b.replaceAll(h.getStringResource(skinAPI, h.IDS_MSG_ALREADY_EXIST), "%item%", fileName);
		String msg = new StringBuffer().append(fileNameForMsg).append("\n").append(h.getStringResource(skinAPI, h.IDS_MSG_SURE_OVERWRITE_QUESTION)).toString();
					
		if (k.showOptionDialog(skinAPI,
				owner,
				h.getStringResource(skinAPI, h.IDS_DLG_TITLE_WARNING), 
				msg
				, buttons, 0) == 0) //user clicked Overwrite
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Opens the picker once with no validation loop, and both null and an empty array give null.
	 * Only the first chosen path is remembered as the next start location.
	 */
	public String[] getOpenFileName(int dialogParent, String title, String defaultPath, String fileName, String[] types, int defaultIndex, boolean mustExist, boolean multiSelect) {
		int ddParent = skinAPI.getWindowReference(dialogParent);		
		if(null == lastOpenFolder) {
			lastOpenFolder = defaultPath;
		}
		JFrame frame = skinAPI.getFrame(1);
		String[] pathes = skinAPI.getUtility().getOpenFileName(ddParent, frame, title, lastOpenFolder, fileName, types, defaultIndex, mustExist, multiSelect);
		if (null == pathes || pathes.length == 0) {
			return null;
		}
		lastOpenFolder = pathes[0];
		return pathes;
	}
	
	/**
	 * Each call starts its own thread, and the callback runs on that thread, not on the event
	 * dispatch thread, receiving null when nothing was chosen.
	 */
	public void invokeBrowseForFolder(final int dialogParent, final String title, final String initialDirName, final SingleResultCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				String pathString = browseForFolder(dialogParent, title, initialDirName);
				
				callback.browseResult(pathString);
			}
		}).start();
	}
	
	public void invokeSaveFileName(final int dialogParent, final String title, final String initialSaveFolder, final String fileName, final String[] extensionFilters,final int defaultFilterIndex, final SingleResultCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				String pathString = getSaveFileName(dialogParent, title, initialSaveFolder, fileName, extensionFilters, defaultFilterIndex);
				
				callback.browseResult(pathString);
			}
		}).start();
	}
	
	public void invokeOpenFileName(final int dialogParent, final String title, final String initialSaveFolder, final String fileName, final String[] extensionFilters, final int defaultFilterIndex, final MultiResultCallback callback, final boolean mustExist, final boolean multiSelect) {
		new Thread(new Runnable() {
			public void run() {
				String[] pathString = getOpenFileName(dialogParent, title, initialSaveFolder, fileName, extensionFilters, defaultFilterIndex, mustExist, multiSelect);
				
				callback.browseResult(pathString);
			}
		}).start();
	}
	
	/**
	 * Receives the single path from invokeBrowseForFolder or invokeSaveFileName, or null.
	 */
	public interface SingleResultCallback {
		public void browseResult(String resultPath);
	}
	
	/**
	 * Receives the paths from invokeOpenFileName, or null when nothing was chosen.
	 */
	public interface MultiResultCallback {
		public void browseResult(String[] resultPath);
	}
	
	/**
	 * Shows the localized text followed by the characters reported by
	 * e_2.getCharactersPathInvalid, under the invalid file name title.
	 */
	public static void showUnallowedSymbols(SkinAPI skinAPI, Frame parent) {
		String msgResource = h.getStringResource(skinAPI, h.IDS_MSG_UNALLOWED_SYMBOLS);
		String message = new StringBuffer().append(msgResource).append(e_2.getCharactersPathInvalid()).toString();
		k.showMessageDialog(skinAPI,
						parent,
						h.getStringResource(skinAPI, h.IDS_MSG_INVALID_FILE_NAME),
						message);
	}
	
	/**
	 * Uses the same invalid file name title and appends the same character list as
	 * showUnallowedSymbols.
	 */
	public static void showFolderNotExist(SkinAPI skinAPI, Frame parent) {
		String msgResource = h.getStringResource(skinAPI, h.IDS_MSG_DIRECTORY_NOT_EXIST);
		String message = new StringBuffer().append(msgResource).append(e_2.getCharactersPathInvalid()).toString();
		k.showMessageDialog(skinAPI,
						parent,
						h.getStringResource(skinAPI, h.IDS_MSG_INVALID_FILE_NAME),
						message);
	}
	
}
