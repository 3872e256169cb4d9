package qnext.external.services.common.gui;

import com.qnext.skin.SkinDialog;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import qnext.external.services.common.gui.skin.SkinLocale;
import qnext.external.services.lib.external.util.c.TextUtils;
import qnext.external.services.lib.external.util.FileUtils;
import qnext.services.api.SkinAPI;

/**
* This class contains method to browse the folder; 
* for saving and opening files
*
*/
public class CommonDialogs 
{


	private SkinAPI skinAPI;

	private FileConflictDialog overwriteDialog;
	/**
	 * Remembers the last directory
	 */
	private String lastBrowseForFolder;

	/**
	 * Remembers the last directory
	 */
	private String lastSaveFolder;

	/**
	 * Remembers the last opened folder
	 **/
	private String lastOpenFolder;


	/**
	 * Maximum width of a path shown in the disk write error dialog
	 */
	public final static int LENGTH_PATH_MAX_CHARS = 50;

	public final static int DISK_WRITE_ERROR_ANSWER_RETRY  = 0;

	public final static int DISK_WRITE_ERROR_ANSWER_SKIP = 1;

	public final static int DISK_WRITE_ERROR_ANSWER_CANCEL = 2;

	public CommonDialogs(
		SkinAPI skinAPI
	) throws HeadlessException
	{
		this.skinAPI = skinAPI;

	}




	public int showOverwriteDialog(
		SkinDialog owner, String existingName, String initialDir, String extension, boolean enableRenameBtn
	)
	{

		return showOverwriteDialogHelper(owner, existingName, initialDir, extension, enableRenameBtn);

	}





	public int showOverwriteDialog(
		Frame owner, String existingName, String initialDir, String extension, boolean enableRenameBtn
	)
	{

		return showOverwriteDialogHelper(owner, existingName, initialDir, extension, enableRenameBtn);

	}






	public int showDiskWriteErrorDialog(
		Frame frame, String errorDescription
	)
	{
		final String[] buttons = {
									SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_BTN_RETRY),
									SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_BTN_SKIP),
									SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_CANCEL)
								 };
		final String title = SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_ERROR);
		final String message = SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_DLG_TITLE_DISK_WRITE_ERROR);
		// Long descriptions are limited to LENGTH_PATH_MAX_CHARS characters before being shown.
		final String description = TextUtils.ensureLimitedWidth(errorDescription, LENGTH_PATH_MAX_CHARS, 0);
		final String fullMessage = message + ":\n" + description;
		// The answer is the button index: 0 retry, 1 skip, 2 cancel, matching the
		// DISK_WRITE_ERROR_ANSWER constants.
		final int answer = DialogUtils.showOptionDialog(skinAPI, frame, title, fullMessage, buttons, 0);

		return answer;

	}



	protected int showOverwriteDialogHelper(
		final Object owner, final String existingName, final String initialDir, final String extension, final boolean enableRenameBtn
	)
	{

		final boolean bIsEventDispatchThread = SwingUtilities.isEventDispatchThread();

		Runnable runnable = new Runnable()
							{
								public void run()
								{
									// The dialog is created once and reused, so the owner given on
									// the first call stays its owner for all later calls.
									if (null == overwriteDialog)
									{
										initOverwriteDialog(owner);
									}
									// Keeps only the last path component; with no separator the
									// index is -1 and the whole name is used.
									final int index = existingName.lastIndexOf(File.separatorChar);
									String fileName = existingName.substring(index + 1);
									// Set the text of the message one with certain file name
									String fileExistMessage = TextUtils.replaceAll(
																				  SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_MSG_ALREADY_EXIST),
																				  "%item%",
																				  fileName
																				  );
									overwriteDialog.setMessageOne(fileExistMessage);

									overwriteDialog.setFileName(fileName);
									overwriteDialog.setDefaultExtension(extension);
									overwriteDialog.setDirectory(initialDir);
									
									// Enables or disables the rename button
									overwriteDialog.enableRenameBtn(enableRenameBtn);


									overwriteDialog.show();

								}
							};

		try
		{
			// In case the question is in the other thread
			// the other thread has to wait until the user
			// has made a choice
			if (false == bIsEventDispatchThread)
			{
				// Off the event dispatch thread the caller blocks here until the user has
				// answered, so the answer code read below is the one for this question.
				SwingUtilities.invokeAndWait(runnable);
			}
			else
			{
				runnable.run();
			}
		}
		catch (InterruptedException ex)
		{
			ex.printStackTrace();
		}
		catch (InvocationTargetException ex)
		{
			ex.printStackTrace();
		}



		// Reads the answer even after an interrupt or a failure in the dialog, so it can then be
		// the answer from an earlier question.
		return overwriteDialog.getAnswerCode();

	}


	private void initOverwriteDialog(
		Object owner
	)
	{
		final String dlgTitle = SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_DLG_TITLE_WARNING);
		// A SkinDialog or JFrame owner owns the dialog; any other owner, such as a plain Frame,
		// gets a dialog without an owner.
		if (owner instanceof SkinDialog)
		{
			overwriteDialog = new FileConflictDialog(skinAPI, (SkinDialog) owner, dlgTitle);
		}
		else
		{
			overwriteDialog = new FileConflictDialog(skinAPI, owner instanceof JFrame ? (JFrame) owner : null, dlgTitle);

		}

		final String confirmMessage = SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_MSG_SURE_OVERWRITE_QUESTION);
		overwriteDialog.setMessageTwo(confirmMessage);
	}


	public FileConflictDialog getOverwriteDialog()
	{
		return overwriteDialog;
	}





	/**
	* A method to browse the saving/opening folder
	*
	* @return the absolute name of the selected directory
	*/


	public String browseForFolder(
		int node,
		String title,
		String dir
	)

	{
		// Get the window reference 
		final int handle = skinAPI.getWindowReference(node);
		boolean stillLooping = true;



		// The dir argument only counts until a folder has been chosen once; after that the last
		// chosen folder is offered.
		if (null == lastBrowseForFolder)
		{
			lastBrowseForFolder = dir;
		}


		JFrame owner = skinAPI.getFrame(1);
		String directory = null;

		// Asks again until the chosen folder exists; cancelling returns null and leaves the
		// remembered folder unchanged.
		while (stillLooping)
		{


			directory = skinAPI.getUtility().browseForFolder(
			   handle,
			   owner,
			   title,
			   lastBrowseForFolder
			);

			if (null == directory)
			{
				return null;
			}

			File newDir = new File(directory);
			if (true == newDir.exists())
			{
				// Finishes the loop
				stillLooping = false;
			}
			else
			{
				showFolderNotExist(skinAPI, null);
			}
		}

		lastBrowseForFolder = directory;


		return directory;
	}





	/**
	* @param frameHwnd the frame whose window reference is used as the dialog's parent
	* @param title Specifies the title for the dialog box. no default
	* @param folder The initial directory, used only if no folder was remembered yet
	* @param initialFileName the proposed file name; its extension is the expected one
	* @return Returns the path of the chosen file, or null if the dialog was
	* cancelled or overwriting was refused
	*
	*/
	public String getSaveFileName(
		int frameHwnd,
		String title,
		String folder,
		String initialFileName,
		String[] filters,
		int filterIndex
	)

	{
		// Get the window reference
		final int handle = skinAPI.getWindowReference(frameHwnd);
		boolean stillLooping = true;
		String fullPath = null;

		if (null == lastSaveFolder)
		{
			lastSaveFolder = folder;
		}

		JFrame owner = skinAPI.getFrame(1);

		while (stillLooping)
		{
			// Directory of the saving file
			fullPath = skinAPI.getUtility().getSaveFileName(
				handle,
				owner,
				title,
				lastSaveFolder,
				initialFileName,
				filters,
				filterIndex
			);

			// Dialog was closed without a choice
			if (null == fullPath)
			{
				return null;
			}

			//  The extension we get from initially specified
			String extension = FileUtils.getExtension(new File(initialFileName));
			
			String fileName = new File(fullPath).getName();
			// Cuts the file name off the chosen path so fullPath holds only the folder with its
			// trailing separator.
			int indexOfFile = fullPath.lastIndexOf(fileName);
			// Without name this is a folder
			fullPath = fullPath.substring(0, indexOfFile);
			
			// Ensures the file name carries the extension
			fileName = FileUtils.ensureExtensionOf(fileName, extension);

			// Slicing off the extension
			final String fileExtension = "." + extension;
			// Takes the text before the last ".ext"; for "report.txt" with extension "txt" this is
			// "report".
			final String fileNameWithOutExt = fileName.substring(0, fileName.lastIndexOf(fileExtension));
			

			// An empty or dot-leading name falls back to the proposed file name.
			fileName = (fileNameWithOutExt.equals("")
				  || fileNameWithOutExt.startsWith(".")) ? initialFileName : fileName;
			
			// An invalid name shows the allowed-symbol message and opens the dialog again.
			if (FileUtils.isPathValidString(fileName))
			{
				 fullPath = fullPath + fileName;
				 stillLooping = false;
			}
			else
			{
				showUnallowedSymbols(skinAPI, null);
			}

		}

		File oldFile = new File(fullPath);
		if (true == oldFile.exists())
		{
			final boolean bOverwrite =  confirmOverwritingOf(
																skinAPI.getFrame(frameHwnd),
																fullPath
															);

			 if (true == bOverwrite)
			 {
			 	 return fullPath;
			 }
			 else
			 {
			 	return null;
			 }

		}
		else
		{
			// Only a path that did not exist yet is remembered, and that path includes the file
			// name.
			lastSaveFolder = fullPath;
		}




		return fullPath;

	}





	public boolean confirmOverwritingOf(
		Frame frame,
		String oldFile
	)
	{
		// Message of existing file
		final String[] buttons = {
									SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_BTN_OVERWRITE),
									SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_CANCEL)
								 };
		String fileExistMessage = TextUtils.replaceAll(
												  SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_MSG_ALREADY_EXIST),
												  "%item%",
												  oldFile
												  );
		String message = fileExistMessage + "\n";

		// Message of the confirm overwriting
		message = message + SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_MSG_SURE_OVERWRITE_QUESTION);




		final int answer = DialogUtils.showOptionDialog(
				skinAPI,
				frame,
				SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_DLG_TITLE_WARNING),
				message,
				buttons,
				0
			);
		// Index 0 is the Overwrite button; Cancel or closing the dialog counts as a refusal.
		if (answer == 0)
		{
			return true;
		}

		return false;
	}



	/**
	* @param frameHwnd the frame whose window reference is used as the dialog's parent
	* @param title Specifies the title for the dialog box. no default
	* @param folder The initial directory, used only if no folder was remembered yet
	* 
	* @param showReadOnly passed on to the native dialog
	* @param multiSelect whether several files may be chosen
	* @return Returns the array of chosen files, or null if none was chosen
	*
	*/
	public String[] getOpenFileName(
		int frameHwnd,
		String title,
		String folder,
		String initialFileName,
		String[] filters,
		int filterIndex,
		boolean showReadOnly,
		boolean multiSelect
	)

	{
		final int handle = skinAPI.getWindowReference(frameHwnd);
		String[] allInput = null;

		if (null == lastOpenFolder)
		{
			lastOpenFolder = folder;
		}

		JFrame owner =  skinAPI.getFrame(1);
		allInput =  skinAPI.getUtility().getOpenFileName(
			handle,
			owner,
			title,
			lastOpenFolder,
			initialFileName,
			filters,
			filterIndex,
			showReadOnly,
			multiSelect
		);

		// Dialog was closed without a choice
		if (null == allInput || allInput.length == 0)
		{
			return null;
		}

		// The first chosen entry is remembered as the folder for the next open dialog.
		lastOpenFolder = allInput[0];

		return allInput;
	}


	/**
	* Invokes the browse for folder dialog in an extra thread
	*/
	public void invokeBrowseForFolder(
		final int node,
		final String title,
		final String dir,
		final StringCallback callback
	)

	{
		// The dialog runs on a new thread so the caller is not blocked; the callback is invoked on
		// that thread, not the event dispatch thread.
		final Thread thread =
			new Thread(
			new Runnable()
			{
				public void run()
				{
					// Get the chosen directory
					final String savePath = browseForFolder(node, title, dir);
					callback.browseResult(savePath);
				}
			}
			);

		thread.start();


	}

	/**
	 * Receives the result of a dialog that yields a single path
	 */
	public interface StringCallback
	{
		/** Called with the chosen path, or null if nothing was chosen */
		public void browseResult(
								   String entryPath
								   );
	}





	/**
	* Invokes the get save file name dialog in an extra thread
	*/
	public void invokeSaveFileName(
		final int node,
		final String title,
		final String dir,
		final String initialFileName,
		final String[] filters,
		final int filterIndex,
		final StringCallback callback
	)

	{
		final Thread thread =
			new Thread(
			new Runnable()
			{
				public void run()
				{
					// Get the path of the saving file
					final String savePath = getSaveFileName(
															node,
															title,
															dir,
															initialFileName,
															filters,
															filterIndex);
					callback.browseResult(savePath);
					
				}
			}
			);

		thread.start();


	}






	/**
	 * Runs the open file dialog on a new thread and passes the chosen files, or null, to the
	 * callback.
	 */
	public void invokeOpenFileName(
		final int node,
		final String title,
		final String dir,
		final String initialFileName,
		final String[] filters,
		final int filterIndex,
		final StringArrayCallback callback,
		final boolean showReadOnly,
		final boolean multiSelect
	)

	{
		final Thread thread =
			new Thread(
			new Runnable()
			{
				public void run()
				{
					// Get the files to open
					final String[] openFiles = getOpenFileName(
						node,
						title,
						dir,
						initialFileName,
						filters,
						filterIndex,
						showReadOnly,
						multiSelect
					);
					callback.browseResult(openFiles);
				}
			}
			);

		thread.start();


	}




	/**
	 * Receives the result of a dialog that yields several paths
	 */
	public interface StringArrayCallback
	{
		/** Called with the chosen files, or null if nothing was chosen */
		public void browseResult(
								   String[] openFiles
								   );
	}
	
	public static void showUnallowedSymbols(SkinAPI skinAPI, Frame owner)
	{
		 final String unallowed = SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_MSG_UNALLOWED_SYMBOLS);
		 final String fullMessage = unallowed + FileUtils.getCharactersPathInvalid();
		 DialogUtils.showMessageDialog(
		 	skinAPI,
		 	owner,
		 	SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_MSG_INVALID_FILE_NAME),
		 	fullMessage
		 );
	}
	
	public static void showFolderNotExist(SkinAPI skinAPI, Frame owner)
	{
		 final String unallowed = SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_MSG_DIRECTORY_NOT_EXIST);
		 // Adds the list of characters not allowed in paths to the message.
		 final String fullMessage = unallowed + FileUtils.getCharactersPathInvalid();
		 DialogUtils.showMessageDialog(
		 	skinAPI,
		 	owner,
		 	SkinLocale.getStringResource(skinAPI, SkinLocale.IDS_MSG_INVALID_FILE_NAME),
		 	fullMessage
		 );
	}










}
