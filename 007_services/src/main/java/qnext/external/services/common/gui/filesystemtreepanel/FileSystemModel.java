/*
 * Tree model whose root node wraps the user's home directory and whose first-level children are
 * the file system roots reported by the platform view. Its static fileSystemView is the one view
 * that FileNode and TreeComboBox query for names, icons and drive checks. findNode searches only
 * nodes already built.
 */
package qnext.external.services.common.gui.filesystemtreepanel;

import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;

import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultTreeModel;

public class FileSystemModel extends DefaultTreeModel implements Serializable,
		qnext.external.services.lib.external.util.e.Destroyable {
	
	public static FileSystemView fileSystemView = FileSystemView.getFileSystemView();

	private FileNode root;
	
	private int destroyState = 0;
	
	public FileSystemModel() {
		super(new FileNode(new File(System.getProperty("user.home"))));
		FileSystemView fsv = FileSystemModel.fileSystemView;
		File[] roots = fsv.getRoots();
		root = (FileNode) getRoot();

		for (int i = 0 ; i < roots.length ; i++) {
			root.add(new FileNode(roots[i]));
		}
	}
	
	/**
	 * Searches depth-first, comparing each child with File.equals before searching its subtree. A
	 * null start node means the root, and null is returned when nothing matches.
	 */
	public FileNode findNode(File file, FileNode fileNode) {
		FileNode retval = null;
		if (fileNode == null)
			fileNode = root;

		for (Enumeration enumFS = fileNode.children(); enumFS.hasMoreElements();) {
			FileNode curr = (FileNode) enumFS.nextElement();
			if (curr.getUserObject().equals(file)) {
				retval = curr;
				break;
			}
			else {
				retval = findNode(file, curr);
				if (retval != null)
					break;
			}
		}
		return retval;
	}

	/* (non-Javadoc)
	 * @see qnext.external.services.lib.external.util.e.a#destroy()
	 */
	public void destroy() {
		
		if (destroyState == 0) {
			synchronized (this) {
				if (destroyState == 0) {
					destroyState = 1;
				}
			}
		} else if (destroyState == 1) {
			return;
		}
		
		// Reached only on the first call; later calls return above.
		root = null;
	}

}
