/*
 * Couples a combo box of locations with a file-system tree inside a skinned panel and keeps the
 * two selections in step. A tree selection updates the combo, and a combo choice expands the tree.
 * Both paths record the chosen File and pass it to the single navigation listener. Two skip flags
 * break the loop each update would otherwise start, since changing one widget triggers the other's
 * listener. destroy empties the panel and detaches the three listeners added in initialize.
 */
package qnext.external.services.common.gui.filesystemtreepanel;

import com.qnext.skin.ComponentBounds;
import com.qnext.skin.InstanceComboBox;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceScrollPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import qnext.external.services.lib.external.util.OsUtil;
import qnext.services.api.SkinAPI;

public class FileTreePanel implements qnext.external.services.lib.external.util.e.Destroyable {

	private final SkinAPI skinAPI;
	private InstancePanel pane;
	FileSystemTree jFileTree;
	private File selectedObject;
	private FileFilter filter;
	private TreeComboBox treeComboBox;
	private SelectionListener navigationListener;

	/**
	 * Each flag is set only while one widget is being updated from the other, so the resulting
	 * callback returns early.
	 */
	private boolean skipNextTreePerform = false;
	private boolean skipNextComboPerform = false;
	
	private ActionListener comboActionListener;
	private TreeSelectionListener treeSelectionListener;
	private MouseListener treeMouseListener;
	
	private int destroyState = 0;
	
	public FileTreePanel(SkinAPI skinAPI, InstancePanel panel, FileFilter filter) {
		this.skinAPI = skinAPI;
		pane = panel;
		selectedObject = null;
		
		this.filter = filter;
		
		initialize();
	}

	private void initialize() {
		
		comboActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent aEv) {
				// Ignores entries that map to no tree path.
				if (treeComboBox.getSelectedFileTreePathPair().getTreePath() != null) {
					comboSelectionChanged();
				}
			}
		};
		treeComboBox = new TreeComboBox(skinAPI);
		treeComboBox.getComponent().addActionListener(comboActionListener);

		treeSelectionListener = new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent tsEv) {
				FileNode currFileNode =  (FileNode)tsEv.getPath().getLastPathComponent() ;
				treeSelectionChanged(currFileNode);
			}
	    };
		
		jFileTree = new FileSystemTree(skinAPI, filter);

		jFileTree.getTree().addTreeSelectionListener(treeSelectionListener);

		// a right-click selects the row under the cursor
		treeMouseListener = new MouseAdapter() {
			public void mousePressed(MouseEvent mEv) {
				// BUTTON3_MASK marks the right button; getRowForLocation returns -1 when no row
				// lies under the point.
				if ((mEv.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
					int row = jFileTree.getTree().getRowForLocation(mEv.getX(), mEv.getY());
					if (-1 != row) {
						jFileTree.getTree().setSelectionRow(row);
					}
				}
			}
		};
		
		jFileTree.getTree().addMouseListener(treeMouseListener);

		// Opens the tree at the default path from OsUtil before the widgets are placed.
		expandPath(OsUtil.getPathDef());

		addTreeToPanel(pane);
	}
	
	/**
	 * Lays the combo along the top at full width and the scroll pane 4 units below it, filling the
	 * remaining height. The scroll pane finds the combo through the tag FileSystem.ComboBox set
	 * here.
	 */
	public void addTreeToPanel(InstancePanel pPane) {

		InstanceComboBox comboBox = treeComboBox.getComponent();
		comboBox.getFrameComponent().setTag("FileSystem.ComboBox");
		ComponentBounds cb = comboBox.getComponentBounds();
		cb.setX("0");
		cb.setY("0");
		cb.setWidth("Parent.Width");
		comboBox.getFrameComponent().setSkinBounded(true);
		
		InstanceScrollPane scrollPane = jFileTree.getScrollPane();

		ComponentBounds scb = scrollPane.getComponentBounds();
		scb.setX("0");
		scb.setY("tag{FileSystem.ComboBox}.y2 +4");
		scb.setWidth("Parent.Width");
		scb.setHeight("Parent.Height - tag{this}.y");
		scrollPane.getFrameComponent().setSkinBounded(true);

		pPane.add(comboBox);
		pPane.add(scrollPane);
		
	}

	public FileSystemTree getFileTree() {
		return jFileTree;
	}

	public TreeComboBox getFileComboBox() {
		return treeComboBox;
	}
	
	/**
	 * Replaces any earlier listener; only one is kept.
	 */
	public void addNavigationSelectionListener(SelectionListener navListener) {
		navigationListener = navListener;
	}
	
	public void addMouseListener(MouseListener mouseListener) {
		this.jFileTree.getTree().addMouseListener(mouseListener);
	}
	
	public void treeSelectionChanged(FileNode currFileNode) {

		if (true == skipNextTreePerform) {
			return;
		}

		// Suppresses comboSelectionChanged while updateContent changes the combo's selected item.
		skipNextComboPerform = true;
		
		treeComboBox.updateContent(currFileNode);
		
		skipNextComboPerform = false;
		
		selectedObject = (File) currFileNode.getUserObject();
		
		fireSelectionChange(selectedObject);
	}
	
	public void comboSelectionChanged() {

		if (true == skipNextComboPerform) {
			return;
		}
		
		// Suppresses treeSelectionChanged while the tree expands to the chosen path.
		skipNextTreePerform = true;
		
		String expandPath = treeComboBox.getSelectedFileTreePathPair().getTreePath();
		expandPath(expandPath);
		
		skipNextTreePerform = false;
		
		// Read after expansion from the combo's current entry.
		selectedObject = treeComboBox.getSelectedFileTreePathPair().getFile();
		
		fireSelectionChange(selectedObject);
	}

	public void fireSelectionChange(File selectedObject) {
		if (null != navigationListener) {
			navigationListener.selectionChange(selectedObject);
		}
	}
	
	public void expandPath(String expandPath) {
		jFileTree.expandPath(null, expandPath);
	}
	
	public void clearSelection() {
		jFileTree.getTree().clearSelection();
	}
	
	public File getSelectedPath() {
		return selectedObject;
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
		
		// Runs only on the first call and clears every component from the panel passed in, not
		// only the two added here.
		pane.removeAll();

		treeComboBox.getComponent().removeActionListener(comboActionListener);
		jFileTree.getTree().removeTreeSelectionListener(treeSelectionListener);
		jFileTree.getTree().removeMouseListener(treeMouseListener);

	}
}
