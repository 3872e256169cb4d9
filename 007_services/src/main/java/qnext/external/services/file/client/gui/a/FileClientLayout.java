/*
 * Supplies the skin identifiers for the file client frame. Each id is the frame id, a dot and a
 * component name, so every id sits in one namespace under the frame.
 */
package qnext.external.services.file.client.gui.a;

import qnext.external.services.common.gui.skin.SkinIds;

public class FileClientLayout extends SkinIds {
	
	public static final String FRAME_ID = "PLFTCLNT_LAYOUT";
	/**
	 * Gives the shared prefix, so MAINSPLIT becomes "PLFTCLNT_LAYOUT.MainSplitter"; the ids below
	 * are instance fields rather than static, so reading them needs an instance of this class.
	 */
	static final String ID_PREFFIX = FRAME_ID + ".";
	public final String MAINSPLIT = ID_PREFFIX + "MainSplitter";
	public final String LOCAL_REMOTE_SPLIT = ID_PREFFIX + "LocalRemoteSplitter";
	public final String LOCAL_FILE_EXPLORER_PANEL = ID_PREFFIX + "LocalTable";
	public final String REMOTE_FILE_EXPLORER_PANEL = ID_PREFFIX + "RemoteTable";
	public final String FOLDER_UP = ID_PREFFIX + "FolderUp";
	public final String FDD_ICON = ID_PREFFIX + "FddIcon";
	public final String HDD_ICON = ID_PREFFIX + "HddIcon";
	public final String QUEUE_PANEL = ID_PREFFIX + "QueuePanel";
	public final String FILE_SHARING_LOGO = ID_PREFFIX + "FileSharingLogo";
	public final String UPLOAD_FOLDER_LABEL = ID_PREFFIX + "UploadFolderLabel";
	public final String SHARED_FOLDER_LABEL = ID_PREFFIX + "SharedFolderLabel";
	public final String REMOTE_COMBOBOX = ID_PREFFIX + "RemoteComboBox";
	public final String REMOTE_UP_BUTTON = ID_PREFFIX + "RemoteUpButton";
	public final String LOCAL_COMBOBOX = ID_PREFFIX + "LocalComboBox";
	public final String LOCAL_UP_BUTTON = ID_PREFFIX + "LocalUpButton";
}
