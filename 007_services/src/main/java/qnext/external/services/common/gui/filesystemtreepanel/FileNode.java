/*
 * Swing tree node holding a File, used to browse directories lazily. When a child is inserted, its
 * leaf flag is set by listing the child's files and looking for at least one usable directory, so
 * the tree can show an expand handle before the children are loaded. traverse later adds one child
 * per usable directory. Names, icons and drive checks go through the FileSystemView shared in
 * FileSystemModel.
 */
package qnext.external.services.common.gui.filesystemtreepanel;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import qnext.external.services.lib.external.util.FileUtils;


public class FileNode extends DefaultMutableTreeNode implements qnext.external.services.lib.external.util.e.Destroyable {

	/**
	 * Stays false unless insert finds no usable subdirectory.
	 */
	private boolean isLeaf;
	/**
	 * Held softly so the memory manager can drop the icon; getIcon rebuilds it when that happens.
	 */
	private Reference iconCached = null;
	
	private int destroyState = 0;

	public FileNode(File file) {
		super(file);
	}

	public void insert(MutableTreeNode newChild, int childIndex) {
		super.insert(newChild, childIndex);
		
		FileNode newNode = (FileNode) newChild;
		File newFile = (File) newNode.getUserObject();

		// Direct children of the root, drives, computer nodes and paths starting with two
		// backslashes are marked expandable without listing them.
		if (   (false == newNode.isSubroot())
			&& (false == FileSystemModel.fileSystemView.isDrive(newFile))
			&& (false == FileSystemModel.fileSystemView.isComputerNode(newFile))
			&& (false == newFile.toString().startsWith("\\\\")) ) {
			
			File[] ffs;
			try {
				ffs = qnext.external.services.lib.c.b.FileSystemUtils.listFiles(newFile);
				// A null listing or any thrown error leaves the flag unchanged.
				if (null == ffs) return;
				boolean hasDirs = false;  
				for (int i = 0; i < ffs.length; i++) {
					if (true == canUseAsDir(ffs[i])) {
						hasDirs = true;  
						break;  
					}
				}
				newNode.isLeaf = !hasDirs;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			newNode.isLeaf = false;
		}
	}

	public void traverse() {
	
		// Only directories passing canUseAsDir become children; plain files are never added.
		File[] ffs = qnext.external.services.lib.c.b.FileSystemUtils.listFiles((File) userObject);
		if (null == ffs) return;

		for (int i = 0; i < ffs.length; i++) {
			File fileCurr = ffs[i];
			if ((null != fileCurr) && (canUseAsDir(fileCurr))) {
				add(new FileNode(ffs[i]));
			}
		}
	}
	
	private final boolean canUseAsDir(File f) {
		boolean canUse;
		
		try {
			// A directory is usable when it is not a link, exists, is not hidden and the view can
			// traverse it; a SecurityException counts as unusable.
			canUse = (!FileUtils.isLink(f) && f.exists() && !f.isHidden()
					   && FileSystemModel.fileSystemView.isTraversable(f));
		} catch (SecurityException se) {
			canUse = false;
		}

		return canUse;
	}
	
	/**
	 * Skips index 0, the root, and joins each remaining node's display name followed by a
	 * separator: nodes A and B below the root give "A" + separator + "B" + separator.
	 */
	public String getPathToRoot() {

		String thePath = new String();

		TreeNode[] path = getPath();
		
		for (int i = 1; i < path.length; i++) {

			thePath += path[i] + File.separator;
		}

		return thePath;
	}
	
	public boolean isLeaf() {
		return isLeaf;
	}

	/* (non-Javadoc)
	 * @see qnext.external.services.lib.external.util.e.a#destroy()
	 */
	public void destroy() {
		
		// Only records that destroy ran; nothing is released here.
		if (destroyState == 0) {
			synchronized (this) {
				if (destroyState == 0) {
					destroyState = 1;
				}
			}
		} else if (destroyState == 1) {
			return;
		}

	}
	
	public String toString() {
		return FileSystemModel.fileSystemView.getSystemDisplayName((File) userObject);
	}

	/**
     * Tells whether this node is a direct child of the root node.
     * @return true if the parent of this node is the root
     */
    public boolean isSubroot() {
    	
    	if (true == isRoot()) { //we don't care about the root node
    		return false;
    	}
    	
    	// node is subroot if parent is the root
		return ((FileNode) getParent()).isRoot();
    }
    
	public Icon getIcon()
	{
		Icon cachedIcon = (iconCached == null ? null : (Icon) iconCached.get());
		if (cachedIcon != null) {
			return cachedIcon;
		}
		cachedIcon = extractIcon((File)getUserObject());
		iconCached = new SoftReference(cachedIcon);
		return cachedIcon;
	}

	/**
	 * Returns null when the file is null or missing, or when the view throws a
	 * NullPointerException; both cases are traced as warnings.
	 */
	private static final Icon extractIcon(File file) {
		Icon systemIcon = null;

		if (null != file && file.exists()) {
			try {
				systemIcon = FileSystemModel.fileSystemView.getSystemIcon(file);
			} catch (NullPointerException npe) {
				qnext.external.services.debug.DebugTrace.traceErr(npe, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
			}
		} else {
			qnext.external.services.debug.DebugTrace.traceErr("Invalid file in tree model: " + file,
					qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
		}
			
		return systemIcon;
	}
}
