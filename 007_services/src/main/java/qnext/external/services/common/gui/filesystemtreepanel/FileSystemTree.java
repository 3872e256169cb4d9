/*
 * Wraps a tree and scroll pane made by the skin into a file-system browser that fills itself as
 * nodes open, with single selection and copy-only drag. Each time a node is about to expand,
 * treeWillExpand throws away its children and rebuilds them, so expandPath can walk a path one
 * level at a time. A drag starts from the current selection. Entries that FilePath.isFileSystem
 * accepts are turned into a file list by the FileFilter; any other entry is dragged as its name.
 * The cell renderer hands each cell to the renderer the tree had before and only swaps in the
 * node's own icon.
 */
package qnext.external.services.common.gui.filesystemtreepanel;

import com.qnext.skin.InstanceScrollPane;
import com.qnext.skin.InstanceTree;

import java.awt.Component;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.io.File;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import qnext.services.api.SkinAPI;

/**
 * Tree to browse FileSystem. Selected elements can be dragged: for file system
 * entries the filter converts the selection to one or more files depending on
 * its implementation to support Drag and Drop. Otherwise the name of the
 * selected element is dragged as text.
 * 
 */

public class FileSystemTree implements TreeWillExpandListener
{
	private InstanceTree tree;
	private InstanceScrollPane scrollPane;

	private DragSource dragSource;
	private DragGestureListener dgListener = new TreeDragGestureListener();
	private DragSourceListener dsListener = new TreeDragSourceListener();
	/**
	 * Copy is the only action the gesture recognizer offers, and dragEnter tests each drop action
	 * against this same value.
	 */
	private int dndAction = DnDConstants.ACTION_COPY;

	/**
	 * This is the tree's renderer from before the replacement; TreeNodeCellRenderer reads it
	 * through its owner to draw every cell.
	 */
	private TreeCellRenderer defaultTreeCellRenderer;
	private TreeNodeCellRenderer treeCellRenderer;

	private FileFilter filter;

	public FileSystemTree(SkinAPI skinAPI, FileFilter filter)
	{
		this.filter = filter;
		scrollPane = (InstanceScrollPane) skinAPI.getUtility().createTemplateTree(true);
		tree = (InstanceTree) scrollPane.getViewport().getView();
		tree.setModel(new FileSystemModel());
		treeCellRenderer = new TreeNodeCellRenderer(FileSystemTree.this);
		// This must be read before setCellRenderer below; afterwards getCellRenderer would return
		// treeCellRenderer itself, and the renderer would delegate to itself without end.
		defaultTreeCellRenderer = tree.getCellRenderer();
		tree.setCellRenderer(treeCellRenderer);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.putClientProperty("JTree.lineStyle", "Angled");
		tree.addTreeWillExpandListener(this);
		tree.setExpandsSelectedPaths(true);
		scrollPane.getHorizontalScrollBar().setOpaque(false);
		scrollPane.getVerticalScrollBar().setOpaque(false);
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		scrollPane.setBorder(null);
		// The drag gesture reads only getSelectionPath, so single selection makes the dragged
		// entry exactly the highlighted one.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		dragSource = DragSource.getDefaultDragSource();
		dragSource.createDefaultDragGestureRecognizer(tree, dndAction, dgListener);
	}

	public InstanceTree getTree()
	{
		return tree;
	}

	public InstanceScrollPane getScrollPane()
	{
		return scrollPane;
	}

	public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
	{
		// Every node in the model is assumed to be a FileNode; the cast fails otherwise.
		FileNode node = (FileNode) event.getPath().getLastPathComponent();
		// The children are rebuilt on every expansion, so a folder opened again lists its current
		// contents. nodeStructureChanged then tells the tree that this subtree was replaced.
		node.removeAllChildren();
		node.traverse();
		((DefaultTreeModel) tree.getModel()).nodeStructureChanged(node);
	}

	/**
	 * Nothing happens on collapse; the old children stay until the next expansion rebuilds them.
	 */
	public void treeWillCollapse(TreeExpansionEvent event)
	{
	}

	/**
	 * Expand path for the fileName
	 * 
	 * @param fullFileName
	 *            full qualified file name (i.e.: C:\\iService\\SkinEdit\\resx)
	 */
	public void expandPath(FileNode startNode, String fullFileName)
	{
		// A null start node means the search begins at the hidden root.
		if(null == startNode)
		{
			startNode = (FileNode) tree.getModel().getRoot();
		}
		String currentFile = null;
		String remainingFile = null;
		FileNode currentNode = null;
		// Cut the current FileName and remainingFile path
		int index = fullFileName.indexOf(File.separatorChar);
		// UNC paths start with two separators
		if(0 == index && 2 <= fullFileName.length() && File.separatorChar == fullFileName.charAt(1))
		{
			// For \\server\share the cut moves to index 1, so the first name becomes the single
			// leading separator \ and the rest becomes server\share, taken from index 2.
			index = 1;
		}
		if(-1 == index)
		{
			currentFile = fullFileName;
		}
		else
		{
			// For example, C:\iService\SkinEdit gives currentFile C: and remainingFile
			// iService\SkinEdit.
			currentFile = fullFileName.substring(0, index);
			// A trailing separator leaves nothing after the cut: C:\ gives currentFile C: and
			// remainingFile null, which selects the C: node.
			if(fullFileName.length() != index + 1)
			{
				remainingFile = fullFileName.substring(index + 1, fullFileName.length());
			}
		}
		// Search for the node path in the Level
		for(Enumeration enu = startNode.children(); enu.hasMoreElements();)
		{
			// If no child matches, the loop ends with nothing expanded or selected, and the miss
			// is not reported.
			currentNode = (FileNode) enu.nextElement();
			File file = (File) currentNode.getUserObject();
			// A child matches by its system display name or by its node text; only the first match
			// is followed.
			if(FileSystemModel.fileSystemView.getSystemDisplayName(file).equals(currentFile) || currentNode.toString().equals(currentFile))
			{
				DefaultTreeModel m = (DefaultTreeModel) tree.getModel();
				TreeNode[] nodes = m.getPathToRoot(currentNode);
				TreePath path = new TreePath(nodes);
				// Expanding fires treeWillExpand, which fills the children of currentNode, so the
				// recursive call below has a level to search.
				tree.expandPath(path);
				if(null != remainingFile)
				{
					expandPath(currentNode, remainingFile);
				}
				else
				{
					// The last name has been reached. In single-selection mode, adding the path
					// replaces the selection, and the view scrolls to it.
					tree.addSelectionPath(path);
					tree.scrollPathToVisible(path);
				}
				break;
			}
		}
	}

	class TreeDragSourceListener implements DragSourceListener
	{
		public void dragDropEnd(DragSourceDropEvent event)
		{
			/* to be implemented if needed */
		}

		public void dragEnter(DragSourceDragEvent event)
		{
			DragSourceContext context = event.getDragSourceContext();
			// dndAction is ACTION_COPY, so a copy or copy-or-move drop action shows the drop
			// cursor, and a plain move shows the no-drop cursor.
			if((event.getDropAction() & dndAction) != 0)
			{
				context.setCursor(DragSource.DefaultCopyDrop);
			}
			else
			{
				context.setCursor(DragSource.DefaultCopyNoDrop);
			}
		}

		public void dragOver(DragSourceDragEvent event)
		{
			/* to be implemented if needed */
		}

		public void dragExit(DragSourceEvent event)
		{
			DragSourceContext context = event.getDragSourceContext();
			context.setCursor(DragSource.DefaultCopyNoDrop);
		}

		public void dropActionChanged(DragSourceDragEvent event)
		{
			DragSourceContext context = event.getDragSourceContext();
			context.setCursor(DragSource.DefaultCopyDrop);
		}
	}

	class TreeDragGestureListener implements DragGestureListener
	{
		public void dragGestureRecognized(DragGestureEvent event)
		{
			// The drag carries the selected node, not the node under the pointer; with nothing
			// selected, no drag starts.
			TreePath path = tree.getSelectionPath();
			if(null == path)
			{
				return;
			}
			File file = (File) ((FileNode) path.getLastPathComponent()).getUserObject();
			List selection = null;
			Transferable transfer = null;
			// Real file entries go through the filter, which may yield one or more files; other
			// entries travel as their name in plain text.
			if(qnext.external.services.lib.external.util.path.FilePath.isFileSystem(file))
			{
				selection = filter.filter(file);
				transfer = new qnext.external.services.lib.external.util.d.FileListTransferable(selection);
			}
			else
			{
				transfer = new StringSelection(file.getName());
			}
			try
			{
				// The drag starts with the no-drop cursor, and dsListener switches it when a
				// target is entered.
				event.startDrag(DragSource.DefaultCopyNoDrop, transfer, dsListener);
			}
			catch(InvalidDnDOperationException dnde)
			{
				// If the drag cannot start, the stack trace is printed and the gesture is dropped.
				dnde.printStackTrace();
			}
		}
	}

	public static class TreeNodeCellRenderer extends DefaultTreeCellRenderer
	{
		private final FileSystemTree owner;

		public TreeNodeCellRenderer(FileSystemTree owner)
		{
			this.owner = owner;
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			// The saved renderer supplies text, colours and selection look; the cast requires it
			// to return a JLabel.
			JLabel cell = (JLabel) owner.defaultTreeCellRenderer.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// Each value must be a FileNode, and its icon replaces the one the saved renderer
			// chose.
			cell.setIcon(((FileNode) value).getIcon());
			return cell;
		}
	}
}
