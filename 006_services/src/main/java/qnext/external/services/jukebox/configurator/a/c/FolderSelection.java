/*
 * Saved folder-selection settings: the tree paths that were selected and the shared folders, each
 * read from and written to XML child elements. update copies values between this object and the
 * folder-selection controller, so setGui must be called first. It does nothing if the controller
 * failed to initialize. With true it reads the tree selection and the shared folders from the GUI.
 * With false it clears the tree selection, expands each saved path and pushes the saved folders
 * back before refreshing the controller.
 */
package qnext.external.services.jukebox.configurator.a.c;

import java.util.List;

import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FolderSelection extends qnext.external.services.common.c.AbstractGuiConfig {

	private String[] treeSelectionPaths;

	private SharedFolder[] sharedFolders;

	private FolderSelectionControl guiControl;

	public String[] getTreeSelectionPaths() {
		return treeSelectionPaths;
	}

	public void setTreeSelectionPaths(String paths[]) {
		treeSelectionPaths = paths;
	}

	public void setSharedFolders(SharedFolder[] sharedFolders) {
		this.sharedFolders = sharedFolders;
	}

	public SharedFolder[] getSharedFolders() {
		return sharedFolders;
	}

	public void update(boolean updateValue) {
		
		if (false == guiControl.isInitializedSuccessfully()) {
			return;
		}

		qnext.external.services.common.gui.filesystemtreepanel.FileTreePanel tree = guiControl.getFileSystemNavigationPanel();
		
		if (updateValue) {
			TreePath paths[] = tree.getFileTree().getTree().getSelectionPaths();
			// A null selection keeps the previously saved paths instead of clearing them.
			if (null != paths) {
				String strings[] = new String[paths.length];
				for (int i = 0; i < paths.length; i++) {
					// Each path is stored as the selected node's path-to-root string, the same
					// form that is later passed to expandPath.
					strings[i] = ((qnext.external.services.common.gui.filesystemtreepanel.FileNode) paths[i].getLastPathComponent())
							.getPathToRoot();
				}
				setTreeSelectionPaths(strings);
			}

			List sharedFolders = guiControl.getSharedFolders();
			SharedFolder[] sharedFoldersArray = new SharedFolder[sharedFolders
					.size()];
			// Each entry of the controller's list is cast to String and wrapped in a new
			// SharedFolder. An empty list gives an empty array, not null.
			for (int i = 0; i < sharedFoldersArray.length; i++) {
				sharedFoldersArray[i] = new SharedFolder(
						(String) sharedFolders.get(i));
			}
			setSharedFolders(sharedFoldersArray);
		} else {
			tree.clearSelection();
			String[] teeExpand = getTreeSelectionPaths();
			if (null != teeExpand && null != tree) {
				for (int i = 0; i < teeExpand.length; i++) {
					tree.expandPath(teeExpand[i]);
				}
			}

			SharedFolder[] sharedFolders = getSharedFolders();
			// Without saved folders, the controller keeps its current shared list when it
			// refreshes.
			if (null != sharedFolders) {
				String[] strSharedFolders = new String[sharedFolders.length];
				for (int i = 0; i < sharedFolders.length; i++) {
					strSharedFolders[i] = sharedFolders[i].getPath();
				}
				guiControl.setSharedFolders(strSharedFolders);
			}
			guiControl.update();
		}
	}

	public void setGui(FolderSelector folderSelector) {
		guiControl = (FolderSelectionControl) folderSelector
				.getGuiControl();
	}

	public Object clone() throws CloneNotSupportedException {
		FolderSelection folderSelection = (FolderSelection) super.clone();
		return folderSelection;
	}

	public void initFromXml(Element element) {

		// Each Selection element's path attribute becomes one entry. With none, the array is empty
		// rather than null.
		NodeList nodeList = element.getElementsByTagName(SELECTION_PATH_TAG);
		treeSelectionPaths = new String[nodeList.getLength()];
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element folderNode = (Element) nodeList.item(i);
			treeSelectionPaths[i] = folderNode.getAttribute(SELECTION_PATH_ATTR);
		}

		nodeList = element.getElementsByTagName(SharedFolder.SHARED_FOLDER_TAG);
		sharedFolders = new SharedFolder[nodeList.getLength()];

		for (int i = 0; i < sharedFolders.length; i++) {
			// Each Folder element fills one SharedFolder from its first Path child.
			sharedFolders[i] = new SharedFolder();
			sharedFolders[i]
					.initFromXml((Element) nodeList.item(i));
		}
	}

	/**
	 * Writes one Selection element per saved path and one Folder element per shared folder. A null
	 * array writes nothing, and a null folder entry still produces an empty Folder element.
	 */
	public void buildXml(Element element) {

		if (null != treeSelectionPaths) {
			for (int i = 0; i < treeSelectionPaths.length; i++) {
				Element folderNode = allero.util.KXmlBuilder.buildXml(
                        element, SELECTION_PATH_TAG);
				folderNode.setAttribute(SELECTION_PATH_ATTR,
						treeSelectionPaths[i]);
			}
		}

		if (null != sharedFolders) {
			for (int i = 0; i < sharedFolders.length; i++) {
				Element nodeSharedFolder = allero.util.KXmlBuilder
						.buildXml(element, SharedFolder.SHARED_FOLDER_TAG);
				if (null != sharedFolders[i]) {
					sharedFolders[i].buildXml(nodeSharedFolder);
				}
			}
		}
	}

	/**
	 * Inner class, so each instance belongs to an enclosing FolderSelection, as the constructor
	 * calls in update and initFromXml provide.
	 */
	public class SharedFolder extends qnext.external.services.common.c.AbstractGuiConfig {

		static final String SHARED_FOLDER_TAG = "Folder"; //$NON-NLS-1$

		static final String SHARED_FOLDER_PATH_TAG = "Path"; //$NON-NLS-1$

		static final String SHARED_FOLDER_ATTR = "value"; //$NON-NLS-1$

		private String path;

		public SharedFolder() {
		}

		public SharedFolder(String path) {
			this.path = path;
		}

		public void initFromXml(Element node) {
			// Only the first Path child is read. A Folder element without one leaves folderNode
			// null, and reading the attribute then throws.
			Element folderNode = (Element) node.getElementsByTagName(SHARED_FOLDER_PATH_TAG).item(0);
			path = folderNode.getAttribute(SHARED_FOLDER_ATTR);
		}

		public void buildXml(Element element) {
            Element node = allero.util.KXmlBuilder.buildXml(element, SHARED_FOLDER_PATH_TAG);
			node.setAttribute(SHARED_FOLDER_ATTR, path);
		}

		public String getPath() {
			return path;
		}
	}

	/**
	 * Selection elements with a path attribute hold the saved tree selections.
	 */
	protected static final String SELECTION_PATH_TAG = "Selection"; //$NON-NLS-1$

	protected static final String SELECTION_PATH_ATTR = "path"; //$NON-NLS-1$

	public static final String CONFIG_TAG_FOLDER_SELECT = "FolderSelection"; //$NON-NLS-1$

}
