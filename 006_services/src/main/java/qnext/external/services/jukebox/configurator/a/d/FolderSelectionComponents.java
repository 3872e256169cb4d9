/*
 * Collects the folder selection frame's shared-folders table, file-system panel and progress-bar
 * panel, each looked up by its skin ID, into a table keyed by the same IDs.
 */
package qnext.external.services.jukebox.configurator.a.d;

import java.util.Hashtable;

import qnext.external.services.jukebox.configurator.a.GuiLayout;

/**
 * GUI component mediator.
 */
public class FolderSelectionComponents extends GuiLayout {

	/**
	 * @see a_2#initComponents()
	 */
	protected void initComponents()
	{
		super.initComponents();
		components = new Hashtable(2);

		// The cast needs ids to be a FolderSelectionSkinIDs, which createSkinIDs returns;
		// Hashtable rejects null values, so findComponent must find all three.
		FolderSelectionSkinIDs skinIDs = (FolderSelectionSkinIDs) ids;

		components.put(skinIDs.TABLE_SHARED_FOLDERS, findComponent(skinIDs.TABLE_SHARED_FOLDERS));
		components.put(skinIDs.PANEL_FILE_SYSTEM, findComponent(skinIDs.PANEL_FILE_SYSTEM));
		components.put(skinIDs.PANEL_PROGRESS_BAR, findComponent(skinIDs.PANEL_PROGRESS_BAR));
	}


	/**
	 * Returns the skin IDs of the folder selection frame.
	 */
	protected qnext.external.services.common.gui.skin.FrameSkinIDs createSkinIDs() {
		return FolderSelectionSkinIDs.getInstance();
	}
}
