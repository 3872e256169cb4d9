/*
 * Keeps a combo box of location keys and, for each key, the File and tree path it stands for. Keys
 * are display names for locations outside the file system and absolute paths otherwise. Entries
 * sit in two maps, root drives and temporary entries. Temporary entries are added as tree nodes
 * are selected and removed when a root drive is selected.
 */
package qnext.external.services.common.gui.filesystemtreepanel;

import com.qnext.skin.InstanceComboBox;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.DefaultComboBoxModel;

import qnext.services.api.SkinAPI;

public class TreeComboBox {
	
	/**
	 * Pairs a File with the path built by FileNode.getPathToRoot.
	 */
	public static class TreePathPair {
		
		private File file;
		private String treePath;
		
		public TreePathPair(File file, String treePath) {
			this.file = file;
			this.treePath = treePath;
		}
		
		public File getFile() {
			return file;
		}

		public String getTreePath() {
			return treePath;
		}
		
	}
	
	private final SkinAPI skinAPI;
	private InstanceComboBox comboBox;
	private Map rootDrivesTreePathMap = new TreeMap();
	private Map tempNodesTreePathMap = new TreeMap();

	public TreeComboBox(SkinAPI skinAPI) {
		this.skinAPI = skinAPI;
		initialize();
	}

	private void initialize() {
		comboBox = skinAPI.getUtility().createTemplateComboBox();
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		comboBox.setModel(model);
	}
	
	/**
	 * A root-drive key clears temporary entries first, and a known temporary key is only
	 * reselected. Any other node is added as a temporary entry before selection.
	 */
	public void updateContent(FileNode node) {
		
		String fileKey = getFileKey((File) node.getUserObject());

		if (rootDrivesTreePathMap.containsKey(fileKey)) {
			cleanTempItems();
			comboBox.setSelectedItem(fileKey);
		} else if (tempNodesTreePathMap.containsKey(fileKey)) {
			comboBox.setSelectedItem(fileKey);
		} else {
			addTempItem(node);
			comboBox.setSelectedItem(fileKey);
		}
	}

	private void addTempItem(FileNode node) {
		
		File file = (File) node.getUserObject();
		String fileKey = getFileKey(file);
		tempNodesTreePathMap.put(fileKey, new TreePathPair(file, node.getPathToRoot()));
		// Removing an equal item first keeps the key from appearing twice.
		comboBox.removeItem(fileKey);
		
		// keep the items sorted alphabetically, ignoring case
		int cntItems = comboBox.getItemCount();
		int i=0;
		// Inserts before the first item that sorts after the key, ignoring case. With items "a"
		// and "c", key "B" goes to index 1; a key sorting last goes to the end.
		for (i=0; i < cntItems; i++) {
			String currItem = (String) comboBox.getItemAt(i);
			if (fileKey.compareToIgnoreCase(currItem) < 0){
				break;
			}
		}
		comboBox.insertItemAt(fileKey, i);
	}
	
	private String getFileKey(File file) {
		String fileKey;
		if (false == FileSystemModel.fileSystemView.isFileSystem(file)) {
			fileKey = FileSystemModel.fileSystemView.getSystemDisplayName(file);
		} else {
			fileKey = file.getAbsolutePath();
		}
		
		return fileKey;
	}
	
	private void cleanTempItems() {
		Iterator tempItemsIt = tempNodesTreePathMap.keySet().iterator();
		while (tempItemsIt.hasNext()) {
			String currKey = (String) tempItemsIt.next();
			comboBox.removeItem(currKey);
		}
		tempNodesTreePathMap.clear();
	}
	
	public InstanceComboBox getComponent() {
		return comboBox;
	}

	/**
	 * Temporary entries are looked up first; returns null when the selected key is in neither map.
	 */
	public TreePathPair getSelectedFileTreePathPair() {
		String selItem = (String) comboBox.getSelectedItem();
		TreePathPair retval = (TreePathPair) tempNodesTreePathMap.get(selItem);

		if (null == retval) {
			retval = (TreePathPair) rootDrivesTreePathMap.get(selItem);
		}
		
		return retval;
	}
}
