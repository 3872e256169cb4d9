/*
 * Keeps a file-system tree and a path combo box in step inside a skinned panel, and reports the
 * chosen directory to one navigation listener. A tree selection updates the combo, and a combo
 * pick expands the tree. The two skip flags stop each of these updates from coming back as a new
 * event from the other widget. Both routes store the chosen File and then call
 * fireSelectionChange. The constructor builds and wires everything in one go, and destroy detaches
 * the listeners it added and empties the host panel.
 */
package qnext.external.services.common.gui.filesystemtreepanel;

import com.qnext.skin.ComponentBounds;
import com.qnext.skin.InstanceComboBox;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceScrollPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import qnext.external.services.lib.external.util.OsUtil;
import qnext.services.api.SkinAPI;

public class FileSystemTreePanel implements qnext.external.services.lib.external.util.e.Destroyable
{
	private final SkinAPI skinAPI;
	/**
	 * These flags are raised only while the panel itself is driving the other widget, so the
	 * callback that results is ignored.
	 */
	private boolean skipNextTreePerform = false;
	private boolean skipNextComboPerform = false;
	private InstancePanel pane;
	
	FileSystemTree jFileTree;
	private File selectedObject;
	private FileFilter filter;
	private TreeComboBox treeComboBox;
	/**
	 * Holds a single listener, so a later call to addNavigationSelectionListener replaces the
	 * earlier one.
	 */
	private SelectionListener navigationListener;

	private ActionListener comboActionListener;
	private TreeSelectionListener treeSelectionListener;
	private MouseListener treeMouseListener;

	public FileSystemTreePanel(SkinAPI skinAPI, InstancePanel pane, FileFilter _filter) 
	{
		super();
		this.skinAPI = skinAPI;
		this.pane = pane;
	 	selectedObject = null;
	 	filter = _filter;
		initialize();
	}
	private void initialize()
	{
		//Create an action listener for the combo box:
		comboActionListener = new ActionListener(){
			public void actionPerformed(ActionEvent evt)
            {
				// Combo entries that carry no tree path are not forwarded to
				// comboSelectionChanged.
				if (null != treeComboBox.getSelectedFileTreePathPair().getTreePath())
					comboSelectionChanged();
            }
		};	
		//Construct the combo box:
		treeComboBox = new TreeComboBox(skinAPI);
		treeComboBox.getComponent().addActionListener(comboActionListener);
		
		//Create a tree selection listener:
		 treeSelectionListener = new TreeSelectionListener()
		 {
			public void valueChanged(TreeSelectionEvent treeSelectionEvent)
			{
				FileNode selectedNode;
            	selectedNode = (FileNode)treeSelectionEvent.getPath().getLastPathComponent();
            	treeSelectionChanged(selectedNode);
			}
		};	
		//Construct the file tree:
		jFileTree = new FileSystemTree(skinAPI, filter);
		jFileTree.getTree().addTreeSelectionListener(treeSelectionListener);
		
		//Add an event listener that handles mouse events on the tree:
	 	// a right-click selects the row under the cursor
	 	treeMouseListener = new java.awt.event.MouseAdapter() {
	 		public void mousePressed(java.awt.event.MouseEvent mEv) {
	 			// Only the right button is handled here. A press outside any row gives -1 and
	 			// leaves the selection as it was.
	 			if ((mEv.getModifiers() & java.awt.event.MouseEvent.BUTTON3_MASK) != 0) {
	 				int row = jFileTree.getTree().getRowForLocation(mEv.getX(), mEv.getY());
	 				if (-1 != row) {
	 					// Selecting the row fires valueChanged, so a right-click goes through
	 					// treeSelectionChanged just as a left-click does.
	 					jFileTree.getTree().setSelectionRow(row);
	 				}
	 			}
	 		}
	 	};
		jFileTree.getTree().addMouseListener(treeMouseListener);
		
		//Expand the path part of the path definition:
    	expandPath(OsUtil.getPathDef());
    	
    	// Layout runs last, once both the combo and the tree exist.
    	addTreeToPanel(pane);
	}

	public void addTreeToPanel(InstancePanel par)
	{
		//Add the combo box to the panel:
		InstanceComboBox combo;
		ComponentBounds bounds;
		combo = treeComboBox.getComponent();
		// The tag names the combo so that the scroll pane's bounds below can refer to it.
		combo.getFrameComponent().setTag("FileSystem.ComboBox");
		bounds = combo.getComponentBounds();
		bounds.setX("0");
		bounds.setY("0");
		bounds.setWidth("Parent.Width");
		combo.getFrameComponent().setSkinBounded(true);
	    	       
		//Add the scroll pane below the combo box:
	    InstanceScrollPane scroll;
	    scroll = jFileTree.getScrollPane();
		bounds = scroll.getComponentBounds();
		bounds.setX("0");
		// These skin expressions place the tree 4 units below the combo's bottom edge and let it
		// fill the rest of the parent's height.
		bounds.setY("tag{FileSystem.ComboBox}.y2 +4");
		bounds.setWidth("Parent.Width");
		bounds.setHeight("Parent.Height - tag{this}.y");
		scroll.getFrameComponent().setSkinBounded(true);
	    	       
	   	//add the components to the parent:   
		par.add(combo);
		par.add(scroll);
	}

	public FileSystemTree getFileTree()
	{
		return jFileTree;
	}

	public TreeComboBox getFileComboBox()
	{
		return treeComboBox;
	}

	public void addNavigationSelectionListener(SelectionListener listener)
	{
		navigationListener = listener;
	}

 	public void addMouseListener(MouseListener listener)
	{
		jFileTree.getTree().addMouseListener(listener);
	}	

	public void treeSelectionChanged(FileNode selectedNode)
	{
		if(true == skipNextTreePerform)
			return;
        
		// The flag stays raised around updateContent, so a combo action fired during the update
		// returns early in comboSelectionChanged instead of expanding the tree again.
		skipNextComboPerform = true;
    	treeComboBox.updateContent(selectedNode);
		skipNextComboPerform = false;
    	selectedObject = (File)selectedNode.getUserObject();
    	fireSelectionChange(selectedObject);	
	}
	
	public void comboSelectionChanged()
	{
		if(true == skipNextComboPerform)
			return;
        
		// The same guard in the other direction: tree selection events fired while the tree
		// expands are ignored.
		skipNextTreePerform = true;
    	expandPath(treeComboBox.getSelectedFileTreePathPair().getTreePath());
		skipNextTreePerform = false;
    	// The file comes from the combo's pair, not from the tree node.
    	selectedObject = treeComboBox.getSelectedFileTreePathPair().getFile();	
    	fireSelectionChange(selectedObject);	
	}

	public void fireSelectionChange(File selectedObject)
	{
		if(null!=navigationListener)
			navigationListener.selectionChange(selectedObject);
	}

	public void expandPath(String path)
	{
		jFileTree.expandPath(null, path);
	}

	public void clearSelection()
	{	
		jFileTree.getTree().clearSelection();
	}

	public File getSelectedPath()
	{
		return selectedObject;
	}
	
	private int destroyState = STATE_NOT_DESTROYED;
	public void destroy()
	{
		// On the first call the panel is marked destroyed and the listeners are detached below.
		// Later calls return at once.
		if(destroyState == STATE_NOT_DESTROYED)
		{
			synchronized (this)
		    {
				if(destroyState == STATE_NOT_DESTROYED)
					destroyState = STATE_DESTROYED;
		    }
		}
		else if(destroyState == STATE_DESTROYED)
			return;
		// This removes every component of the host panel, not only the combo and scroll pane that
		// were added here.
		pane.removeAll();
		treeComboBox.getComponent().removeActionListener(comboActionListener);
		jFileTree.getTree().removeTreeSelectionListener(treeSelectionListener);
		jFileTree.getTree().removeMouseListener(treeMouseListener);
	}
}
