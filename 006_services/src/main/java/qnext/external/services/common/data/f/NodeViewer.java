package qnext.external.services.common.data.f;

import com.qnext.skin.ComponentTemplate;
import com.qnext.skin.FramePanel;
import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstanceCheckBox;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.InstanceScrollPane;
import com.qnext.skin.InstanceTable;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.InstanceToggleButton;
import com.qnext.skin.InstanceTree;
import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinMenu;
import com.qnext.skin.SkinPopupMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import qnext.external.services.common.b.AssetCache;
import qnext.external.services.common.b.CachedTreeRemover;
import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.interf.NodeUpdateListener;
import qnext.external.services.common.data.treemodel.NodeSet;
import qnext.external.services.common.data.treemodel.NodeTreeNode;
import qnext.external.services.common.data.treemodel.DataNode;
import qnext.external.services.common.data.treemodel.NodeDescriptor;
import qnext.external.services.common.gui.skin.SkinLayout;
import qnext.services.api.SkinAPI;

public class NodeViewer implements qnext.external.services.lib.external.util.e.Destroyable {
	
	private AssetCache cache;
	
	private NodeSet nodeSet;
	
	public static SkinAPI skinAPI;
	
	/**
	 * Denotes whether the tree should be updated automatically 
	 */
	public boolean isAutoRefresh;
	
	/**
	 * Denotes whether structural changes to the tree should be followed while auto refreshing
	 */
	public boolean isTrackChanges;
	
	private SkinDialog skinDialog;
	
	private static Dimension DIALOG_SIZE = new Dimension(640,480);
	
	private Container contentContainer;
	
	List closeActionListeners;

	private static final String REFRESH_TAG = "Refresh"; 
	
	private static final String AUTO_REFRESH_TAG = "AutoRefresh"; 
	
	private static final String TRACK_CHANGES_TAG = "TrackChanges"; 
	
	private static final String TUID_TABLE_LABEL_TAG = "Tuid.Table.Label"; 
	
	private static final String NODE_LABEL_TAG = "NodeLabel";
	
	private static final String DUID_LABEL_TAG = "DuidLabel";
	
	private static final String DUID_TEXTFIELD_TAG = "DuidTextField"; 
	private InstanceTextField duidTextField;
	
	private static final String TUID_LABEL_TAG = "TuidLabel"; 
	
	private static final String TUID_TEXTFIELD_TAG = "TuidLabel1"; 
	private InstanceTextField tuidTextField;
	
	private static final String LIVE_TOGGLE_TAG = "LiveToggle"; 
	private InstanceToggleButton liveButton;
	
	private static final String CACHE_TOGGLE_TAG = "CacheToggle"; 
	private InstanceToggleButton cacheButton;
	
	private static final String PROPERTY_TABLE_LABEL_TAG = "PropertyTable.Label"; 
	private InstanceLabel propertyTableLabel;
	
	private static final String PROPERTY_TABLE_TAG = "Property.Table";
	private InstanceTable propertyTable;
	
	private static final String VIEWER_PANE_TAG = "Viewer.Pane"; 
	private InstancePanel viewerPanel;
	
	private static final String TUID_TABLE_TAG = "TuidTable"; // {String} for table of Tuid-Class pairs
	
	private static final String TREE_TAG = "Tree"; 
	InstanceTree instanceTree;
	
	private static final String TREE_SCROLL_TAG = "TreeScroll"; 
	private InstanceScrollPane instanceTreeScrollPane;
	
	private static final String CACHE_CHECKBOX_TAG = "CacheCheckBox"; // {String}
	
	TreeCellRenderer defaultTreeCellRenderer;
	
	/**
	 * Maps all {@link NodeViewer} instances to their respective NodeSet instances
	 */
	public static final Map instancesNodeSetMap =  new Hashtable();
	
	/**
	 * Reloads the tree node of an updated node
	 */
	private NodeUpdateListener inNodeUpdate = new NodeUpdateListener()
	{
		// Runs on the update thread, so all model and tree work is handed to the event dispatch
		// thread.
		public void nodeUpdated(final qnext.external.services.lib.a.a.a.TaskData nodeSample) 
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run() 
				{
					DataNode updatedNode = (DataNode)nodeSample.getData();
					
					DefaultTreeModel treeModel = (DefaultTreeModel)instanceTree.getModel();
					
					// We'll need to find the treepath and get the new node 
					
					NodeTreeNode newTreeNode = new NodeTreeNode(nodeSet,cache, updatedNode, true,false);
					TreeNode[] path = treeModel.getPathToRoot(newTreeNode);
					TreePath treePath = new TreePath(path);
					
					// Visibility and expansion are read before reload, because reload collapses
					// the reloaded subtree and the old state would be lost.
					boolean isVisible = instanceTree.isVisible(treePath);
					boolean isExpanded = instanceTree.isExpanded(treePath);
					
					treeModel.reload(newTreeNode);
					
					// See what options we need to set
					if (false == isTrackChanges)
					{
						if (true == isVisible)
							instanceTree.makeVisible(treePath);
						if (true == isExpanded)
							instanceTree.expandPath(treePath);
					}
					else
					{
						instanceTree.makeVisible(treePath);
						instanceTree.scrollPathToVisible(treePath);
					}
				}
			});
			
		}
	};
	
	private static final HashMap classViewerMap = new HashMap();

	/**
	 * For receiving global keys
	 */
	private KeyEventPostProcessor nodeViewerPostProcessor;

	private static final Color dummyColor = new Color(200,200,200);
	private static final Color cachedColor = new Color(0,0,255);
	private static final Color cachedDummyColor = new Color(0,50,160);

	private DefaultTreeCellRenderer treeCellRenderer = new DefaultTreeCellRenderer()
	{
		public Component getTreeCellRendererComponent(JTree p_tree, Object p_value, boolean p_isSelected, boolean p_isExpanded, boolean p_isLeaf, int p_row, boolean p_hasFocus) {

			// Delegates to the tree's original renderer, captured in initComponents, so the skin
			// look is kept; only the text and colour are overridden. This relies on
			// defaultTreeCellRenderer being set before the first paint, which happens only when
			// the root was non-null.
			Component defaultRendererComp = defaultTreeCellRenderer.getTreeCellRendererComponent(p_tree, p_value, p_isSelected, p_isExpanded, p_isLeaf, p_row, p_hasFocus);
			
			NodeTreeNode treeNode = (NodeTreeNode)p_value;
			DataNode node = treeNode.getNode();
			qnext.external.services.common.data.Duid duid = node.getDuid();
			
			JLabel defaultRendererLabel = (JLabel)defaultRendererComp;
			
			// change textual content of node
			String compText = duid.toString();
			// Non-leaf nodes show their child count, e.g. a node with 3 children reads as its DUID
			// followed by " (3 children)".
			if (false == treeNode.isLeaf())
				compText += " ("+treeNode.getChildCount()+" children)";
			defaultRendererLabel.setText(compText);
			
			// change color 
			defaultRendererLabel.setForeground(getDuidColor(treeNode));
			
			return defaultRendererComp;
		}
	};

	/**
	 * 0 means alive and 1 means destroy pending or ongoing. Once it is 1, later destroy calls
	 * return at once.
	 */
	private int destroyState = STATE_NOT_DESTROYED; // 1 - destroy pending or on-going
	
	/**
	 * p_skinAPI can be null, in which case the previously set SkinAPI is kept
	 * 
	 * @param p_nodeSet
	 * @param p_skinAPI
	 */
	public NodeViewer(NodeSet p_nodeSet, SkinAPI p_skinAPI)
	{
		// The cache is taken once from the node set. Later changes through the Enable cache
		// checkbox go to NodeTreeNode.setCache and do not replace this field.
		nodeSet = p_nodeSet;
		cache = nodeSet.getCache();
		
		// The SkinAPI is static and shared by every viewer, so a non-null argument replaces it for
		// all instances.
		if (null != p_skinAPI)
			skinAPI = p_skinAPI;
		
		// Registers this viewer under its node set; a second viewer for the same node set replaces
		// the first in the map.
		instancesNodeSetMap.put(nodeSet,this);
	}

	protected void initDialog() {

		// Builds the dialog lazily and only once. If the root is still null, nothing is created
		// and a later call tries again.
		if (null == skinDialog)
		{
			if (null == nodeSet.getRoot()) // We only show the viewer if there's something to show
				return;
			
			String title = "Node Viewer";
			if (nodeSet instanceof qnext.external.services.common.data.c.NodeSet)
				title += " - Client";
			else
				title += " - Server";

			JFrame parent;
			try
			{
				// Parent frame lookup may fail. In that case the dialog is created without a
				// parent rather than aborting.
				parent = skinAPI.getSkinFrame(1).getFrame();
			} 
			catch (Exception p_e) {
				parent = null;
				// Not strictly necessary
				qnext.external.services.debug.DebugTrace.traceErr(p_e, qnext.external.services.debug.DebugTrace.TraceLevel.INFO);
			}

			if (parent == null)
				skinDialog = skinAPI.createTemplateSkinFrame(title,false, DIALOG_SIZE);
			else 
				skinDialog = skinAPI.createTemplateSkinFrame(title,false, DIALOG_SIZE, parent);
			

			// A failure while building the components is printed but not rethrown, so the dialog
			// still exists and may be shown partly filled.
			try { initComponents(); } catch (Exception p_e) { p_e.printStackTrace(); }	
		}		
	}

	public boolean isAutoRefresh()
	{
		return isAutoRefresh;
	}
	
	public NodeUpdateListener getInNodeUpdate()
	{
		return inNodeUpdate;
	}
	
	/**
	 * Initializes the content/components of the window/dialog
	 */
	private void initComponents() 
	{
		// Set up the labels and fields and toggles

		// Tree
		instanceTreeScrollPane = (InstanceScrollPane)skinAPI.getUtility().createTemplateTree(true);
		// Layout expressions are strings evaluated by SkinLayout. They refer to other components through
		// tag{...}, so each component needs its tag before the layout is resolved, which happens
		// in resizeComponents.
		SkinLayout.setComponentBounds(instanceTreeScrollPane, "10","10","275 - 2*tag{this}.x","Parent.Height - 50");
		instanceTreeScrollPane.getFrameComponent().setTag(TREE_SCROLL_TAG);
		// The template tree is wrapped in a scroll pane; the tree is the viewport's first child.
		instanceTree = (InstanceTree)instanceTreeScrollPane.getViewport().getComponent(0);
		instanceTree.getFrameComponent().setTag(TREE_TAG);
		instanceTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		DataNode root = nodeSet.getRoot();
		// The model and renderer are set only when a root exists; otherwise the tree keeps its
		// default model.
		if (null != root)
		{
			NodeTreeNode rootTreeNode = new NodeTreeNode(nodeSet,cache, root, true,false);
			instanceTree.setModel(new DefaultTreeModel(rootTreeNode));
			defaultTreeCellRenderer = instanceTree.getCellRenderer();
			instanceTree.setCellRenderer(treeCellRenderer );
		}

		// "Auto-refresh" checkbox
		final InstanceCheckBox autoRefreshCheckBox = skinAPI.getUtility().createTemplateCheckBox();
		autoRefreshCheckBox.setText("Auto refresh");
		autoRefreshCheckBox.getFrameComponent().setTag(AUTO_REFRESH_TAG);
		SkinLayout.setComponentBounds(autoRefreshCheckBox, "10","Parent.Height - 40","0","0");
		
		// "Track Changes" checkbox
		final InstanceCheckBox trackChangesCheckBox = skinAPI.getUtility().createTemplateCheckBox();
		trackChangesCheckBox.setText("Track changes");
		trackChangesCheckBox.getFrameComponent().setTag(TRACK_CHANGES_TAG);
		SkinLayout.setComponentBounds(trackChangesCheckBox, "tag{"+AUTO_REFRESH_TAG+"}.x2 +10","tag{"+AUTO_REFRESH_TAG+"}.y","0","0");
		
		autoRefreshCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent p_e)
			{
				// Track changes only matters while auto refresh is on, so its checkbox is enabled
				// only then.
				isAutoRefresh = autoRefreshCheckBox.isSelected();
			
				if (trackChangesCheckBox.isEnabled() != isAutoRefresh)
					trackChangesCheckBox.setEnabled(isAutoRefresh);
			}
		});
		
		trackChangesCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent p_e)
			{
				isTrackChanges = trackChangesCheckBox.isSelected();
			}
		});
		
		// "Refresh" button
		InstanceButton refreshButton = skinAPI.getUtility().createTemplateButton();
		refreshButton.setText("Refresh");
		refreshButton.getFrameComponent().setTag(REFRESH_TAG);
		SkinLayout.setComponentBounds(refreshButton, "tag{"+AUTO_REFRESH_TAG+"}.x2 +100","tag{"+AUTO_REFRESH_TAG+"}.y","0","0");
		refreshButton.addActionListener(new RefreshListener());

		// "Tuids" table
		InstanceLabel tuidTableLabel = skinAPI.getUtility().createTemplateLabel();
		tuidTableLabel.setText("Loaded TUIDs");
		tuidTableLabel.getFrameComponent().setTag(TUID_TABLE_LABEL_TAG);
		SkinLayout.setComponentBounds(tuidTableLabel, "275 + 15","10","0","0");
		
		InstanceScrollPane tuidScrollPane = (InstanceScrollPane)skinAPI.getUtility().createTemplateTable(true);
		SkinLayout.setComponentBounds(tuidScrollPane, "tag{"+TUID_TABLE_LABEL_TAG+"}.x","tag{"+TUID_TABLE_LABEL_TAG+"}.y2","200","100");
		InstanceTable tuidTable = (InstanceTable)tuidScrollPane.getViewport().getComponent(0);
		tuidTable.getFrameComponent().setTag(TUID_TABLE_TAG);
		Vector tuidTitle = new Vector();
		tuidTitle.add("TUID");tuidTitle.add("Node Class");
		// A disabled table blocks selection and editing, and NonEditableTableModel also refuses
		// edits.
		tuidTable.setEnabled(false);
		tuidTable.setModel(new NonEditableTableModel(tuidTitle));
		
		// Now fill it with tuids->classnames
		Set<Map.Entry> tuidClassSet = (Set<Map.Entry>)qnext.external.services.common.data.treemodel.TreeModelFactory.getTuidClassMap().entrySet();
		
		for (Map.Entry tuidClassEntry : tuidClassSet)
		{
			qnext.external.services.common.data.Tuid tuid = (qnext.external.services.common.data.Tuid)tuidClassEntry.getKey();
			Class nodeClass = (Class)tuidClassEntry.getValue();
			Vector tuidTableRow = new Vector();
			tuidTableRow.add(tuid.toString());tuidTableRow.add(qnext.external.services.debug.DebugTrace.shortenClassName(nodeClass.getName()));
			((DefaultTableModel)tuidTable.getModel()).addRow(tuidTableRow);
		}

		// "NodeLabel"
		InstanceLabel nodeLabel = skinAPI.getUtility().createTemplateLabel("Default.Label.Large");
		nodeLabel.setText("Node");
		nodeLabel.getFrameComponent().setTag(NODE_LABEL_TAG);
		SkinLayout.setComponentBounds(nodeLabel, "tag{"+TUID_TABLE_LABEL_TAG+"}.x","tag{"+TUID_TABLE_LABEL_TAG+"}.y +115","0","0");

		// "Duid:" label
		InstanceLabel duidLabel = skinAPI.getUtility().createTemplateLabel();
		duidLabel.setText("DUID: ");
		duidLabel.getFrameComponent().setTag(DUID_LABEL_TAG);
		SkinLayout.setComponentBounds(duidLabel, "tag{"+NODE_LABEL_TAG+"}.x","tag{"+NODE_LABEL_TAG+"}.y2 +10","0","0");
		
		// Duid
		duidTextField = skinAPI.getUtility().createTemplateTextField();
		duidTextField.getFrameComponent().setTag(DUID_TEXTFIELD_TAG);
		SkinLayout.setComponentBounds(duidTextField, "tag{"+DUID_LABEL_TAG+"}.x2","tag{"+DUID_LABEL_TAG+"}.y","115","0");
		duidTextField.setEditable(false);

		// "Tuid:" label
		InstanceLabel tuidLabel = skinAPI.getUtility().createTemplateLabel();
		tuidLabel.setText("TUID: ");
		tuidLabel.getFrameComponent().setTag(TUID_LABEL_TAG);
		SkinLayout.setComponentBounds(tuidLabel, "tag{"+DUID_LABEL_TAG+"}.x","tag{"+DUID_TEXTFIELD_TAG+"}.y2 +5","0","0");
		
		// Tuid
		tuidTextField = skinAPI.getUtility().createTemplateTextField(); 
		tuidTextField.getFrameComponent().setTag(TUID_TEXTFIELD_TAG);
		SkinLayout.setComponentBounds(tuidTextField, "tag{"+DUID_TEXTFIELD_TAG+"}.x","tag{"+TUID_LABEL_TAG+"}.y","tag{"+DUID_TEXTFIELD_TAG+"}.width","0");
		tuidTextField.setEditable(false);
		
		// Live/Cache toggles
		liveButton = skinAPI.getUtility().createTemplateToggleButton();
		liveButton.setText("Live");
		// Live starts selected. Live and Cache act as a pair of exclusive toggles, managed by
		// ViewToggleListener and setActiveNode.
		liveButton.setSelected(true);
		liveButton.getFrameComponent().setTag(LIVE_TOGGLE_TAG);
		SkinLayout.setComponentBounds(liveButton, "tag{"+TUID_TABLE_LABEL_TAG+"}.x + 200 - tag{this}.width","tag{"+NODE_LABEL_TAG+"}.y","0","0");
		liveButton.addActionListener(new ViewToggleListener());
		
		cacheButton = skinAPI.getUtility().createTemplateToggleButton();
		cacheButton.setText("Cache");
		cacheButton.getFrameComponent().setTag(CACHE_TOGGLE_TAG);
		SkinLayout.setComponentBounds(cacheButton, "tag{"+LIVE_TOGGLE_TAG+"}.x - tag{this}.width","tag{"+LIVE_TOGGLE_TAG+"}.y","0","0");
		cacheButton.addActionListener(new ViewToggleListener());

		// "PropertyTableLabel"
		propertyTableLabel = skinAPI.getUtility().createTemplateLabel(); 
		propertyTableLabel.setText("Node Properties");
		propertyTableLabel.getFrameComponent().setTag(PROPERTY_TABLE_LABEL_TAG);
		SkinLayout.setComponentBounds(propertyTableLabel, "tag{"+TUID_LABEL_TAG+"}.x","tag{"+TUID_TEXTFIELD_TAG+"}.y2 +5","0","0");
		
		InstanceScrollPane propScrollPane = (InstanceScrollPane)skinAPI.getUtility().createTemplateTable(true);
		SkinLayout.setComponentBounds(propScrollPane, "tag{"+PROPERTY_TABLE_LABEL_TAG+"}.x","tag{"+PROPERTY_TABLE_LABEL_TAG+"}.y2","200","Parent.Height-50 - tag{this}.y");
		propertyTable = (InstanceTable)propScrollPane.getViewport().getComponent(0);
		propertyTable.getFrameComponent().setTag(PROPERTY_TABLE_TAG);
		Vector propTitle = new Vector();
		propTitle.add("Name"); propTitle.add("Value");
		propertyTable.setEnabled(false); // display only
		propertyTable.setModel(new NonEditableTableModel(propTitle));
		
		// "View Pane"
		ComponentTemplate defaultPanelCompTemplate = skinAPI.getUtility().getSkin().findTemplate("Default.Static");
		viewerPanel = new InstancePanel(skinDialog,defaultPanelCompTemplate,new FramePanel(),new Insets(0,0,0,0));
		SkinLayout.setComponentBounds(viewerPanel, "tag{"+NODE_LABEL_TAG+"}.x +200 +5","tag{"+PROPERTY_TABLE_LABEL_TAG+"}.y +5","Parent.Width - tag{this}.x - 10","Parent.Height-50 - tag{this}.y");
		viewerPanel.getFrameComponent().setTag(VIEWER_PANE_TAG);
		viewerPanel.setLayout(null);
		
		// "Cache checkbox"
		final InstanceCheckBox cacheCheckBox = skinAPI.getUtility().createTemplateCheckBox();
		cacheCheckBox.setText("Enable cache");
		cacheCheckBox.setSelected(true);
		cacheCheckBox.getFrameComponent().setTag(CACHE_CHECKBOX_TAG);
		SkinLayout.setComponentBounds(cacheCheckBox, "tag{"+VIEWER_PANE_TAG+"}.x","tag{"+TUID_TABLE_LABEL_TAG+"}.y","0","0");
		cacheCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Turning the cache off passes null to NodeTreeNode.setCache for this node set. The viewer's
				// own cache field is still used for colours and the popup menu.
				if (cacheCheckBox.isSelected())
					NodeTreeNode.setCache(nodeSet,cache);
				else
					NodeTreeNode.setCache(nodeSet,null);
			}
		});
		
		contentContainer = skinDialog.getSkinContentPane().getContentContainer(); 
		// Each component is realized against the content container and its template. All of them
		// must be added before resizeComponents resolves the tag-based bounds.
		addComponent((JComponent)contentContainer, instanceTreeScrollPane);
		addComponent((JComponent)contentContainer, autoRefreshCheckBox);
		addComponent((JComponent)contentContainer, trackChangesCheckBox);
		addComponent((JComponent)contentContainer, refreshButton);
		addComponent((JComponent)contentContainer, tuidTableLabel);
		addComponent((JComponent)contentContainer, tuidScrollPane);
		addComponent((JComponent)contentContainer, nodeLabel);
		addComponent((JComponent)contentContainer, duidLabel);
		addComponent((JComponent)contentContainer, duidTextField);
		addComponent((JComponent)contentContainer, tuidLabel);
		addComponent((JComponent)contentContainer, tuidTextField);
		addComponent((JComponent)contentContainer, liveButton);
		addComponent((JComponent)contentContainer, cacheButton);
		addComponent((JComponent)contentContainer, propertyTableLabel);
		addComponent((JComponent)contentContainer, propScrollPane);
		addComponent((JComponent)contentContainer, viewerPanel);
		addComponent((JComponent)contentContainer, cacheCheckBox);

		// set up pop-up menu for the "remove" option
		initTreePopupMenu(instanceTree);

		// notify the close listeners when the dialog is hidden
		skinDialog.addComponentListener(new ComponentAdapter()
		{
			public void componentHidden(ComponentEvent p_componentEvent)
			{
				if (null == closeActionListeners)
					return;
				
				Iterator outerIterator = closeActionListeners.iterator();
				while (outerIterator.hasNext()) 
					((ActionListener)outerIterator.next()).actionPerformed(null);
			}
		});

		// add key listener to the tree
		instanceTree.addKeyListener(new KeyListener()
		{
			public void keyTyped(KeyEvent e) 
			{}

			public void keyPressed(KeyEvent e) 
			{
				if (e.getKeyCode() == KeyEvent.VK_F5)
					refreshTree();
			}

			public void keyReleased(KeyEvent e) 
			{}});
		
		// add tree-selection listener so that when we change the tree selection, we update the displayed node
		instanceTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				setActiveNode();	
			}});
		
		skinDialog.getSkinContentPane().resizeComponents();
	}
	
	/*
	 * Adds p_qc to p_parentContainer and realizes it with its component template
	 */
	private void addComponent(JComponent p_parentContainer, InstanceQuery p_qc)
	{
		p_qc.getFrameComponent().realizeParent(p_parentContainer,p_qc);
		p_qc.getFrameComponent().realizeComponent(skinAPI.getSkin(), p_qc, p_qc.getComponentTemplate());
	}
	
	/**
	 * Tree popup menu
	 */
	private void initTreePopupMenu(JComponent p_container)
	{
		p_container.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent p_mouseEvent) {
				
				// For presses other than the left button, the row under the mouse is added to the
				// selection before a popup can appear. Popup actions then act on that row, since
				// the tree uses single selection.
				if (0 == (p_mouseEvent.getModifiersEx()&MouseEvent.BUTTON1_DOWN_MASK))
				{
					int y = p_mouseEvent.getY();
					TreePath path = instanceTree.getPathForLocation(p_mouseEvent.getX(),y);
					instanceTree.addSelectionPath(path);
				}

				// The popup is checked on both press and release, because platforms differ on
				// which event is the popup trigger.
				if ( p_mouseEvent.isPopupTrigger() )
				{
					invokePopupTrigger(p_mouseEvent.getX(), p_mouseEvent.getY());
				}
			}

			public void mouseReleased(MouseEvent p_mouseEvent) {

				if (p_mouseEvent.isPopupTrigger()) {
					invokePopupTrigger(p_mouseEvent.getX(), p_mouseEvent.getY());
				}
			}
		});
	}

	/**
	 * Show pop-up menu
	 * @param xVal - mouse click-x
	 * @param yVal - mouse click-y
	 */
	final void invokePopupTrigger(int xVal, int yVal) {

		// The popup is shown relative to the scroll pane. The y value is therefore shifted by the
		// viewport's scroll offset; x is not adjusted.
		int yValLocal = yVal-(int)instanceTreeScrollPane.getViewport().getViewPosition().getY();      // mouse click-y, locally resolved

		SkinPopupMenu skinPopupMenu = new SkinPopupMenu();

		SkinMenu skinMenu = skinAPI.getUtility().getSkinMenu();
		skinMenu.initializePopup(skinPopupMenu);

		skinMenu.constructMenuItem(null, null, // tag, parent tag
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					// remove the selected sub-tree from the node set
					TreePath treePath = instanceTree.getSelectionModel().getSelectionPath();
					
					if (null == treePath) // i.e. none of the nodes in the tree are selected
						return;
					
					NodeTreeNode selectedTreeNode = (NodeTreeNode)treePath.getLastPathComponent();
					
					if (null == selectedTreeNode)
						return;
							
					DataNode selectedNode = selectedTreeNode.getNode();
					
					// Removes the subtree from the live node set only; cached copies stay.
					nodeSet.removeSubTree(selectedNode.getDuid());
					
					refreshTree();
				}		
			}, skinPopupMenu, 0).setText("Remove Sub-Tree");
		
		skinMenu.constructMenuItem(null, null, // tag, parent tag
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					// remove the selected sub-tree from the cache
					TreePath treePath = instanceTree.getSelectionModel().getSelectionPath();
					
					if (null == treePath) // i.e. none of the nodes in the tree are selected
						return;
					
					NodeTreeNode selectedTreeNode = (NodeTreeNode)treePath.getLastPathComponent();
					
					if (null == selectedTreeNode)
						return;
							
					DataNode selectedNode = selectedTreeNode.getNode();
					
					// Removes the cached copies only; the live node set is untouched. Children are
					// removed first when the node is of type treemodel.f, then the node itself.
					CachedTreeRemover cacheRemover = new CachedTreeRemover(cache);
					
					if (selectedNode instanceof qnext.external.services.common.data.treemodel.NodeContainer)
						cacheRemover.removeAllChildrenOf((qnext.external.services.common.data.treemodel.NodeContainer)selectedNode);
					
					cacheRemover.removeAsset(selectedNode.getDuid());
					
					refreshTree();
				}		
			}, skinPopupMenu, 0).setText("Remove Sub-Tree from Cache");
		
		skinPopupMenu.show(instanceTreeScrollPane,xVal,yValLocal);
	}
	
	/**
	 * Shows the node selected in the tree in the node fields, the property table and the viewer panel
	 */
	public void setActiveNode()
	{
		TreePath treePath = instanceTree.getSelectionModel().getSelectionPath();
		
		if (null == treePath) // i.e. none of the nodes in the tree are selected
			return;
		
		NodeTreeNode selectedTreeNode = (NodeTreeNode)treePath.getLastPathComponent();
		
		if (null == selectedTreeNode)
			return;
				
		DataNode selectedNode = selectedTreeNode.getNode();
		
		// Make whatever changes we need to the two toggle button (Live/Cache) settings
		
		// Is there an asset we can use in the cached list?
		qnext.external.services.common.data.Duid duid = selectedNode.getDuid();
		qnext.external.services.common.data.Tuid tuid = selectedNode.getTuid();
		
		// The Cache toggle is enabled only while the selected DUID has a cached asset. Disabling
		// it moves the selection back to Live.
		boolean inCache = cache.assetExists(duid);
		
		if ( (false == inCache) && (true == cacheButton.isEnabled()) )
		{
			cacheButton.setEnabled(false);
			
			// If the Cache button is the active one then we have to set the Live one
			if ( (true == cacheButton.isSelected()) && (false == liveButton.isSelected()) )
				liveButton.setSelected(true);
		}
		else if ( (true == inCache) && (false == cacheButton.isEnabled()) )
		{
			// Re-enable the Cache toggle button; if the Live button is disabled the Cache one becomes the active one  
			if ( (false == liveButton.isEnabled()) && (false == cacheButton.isSelected()) )
				cacheButton.setSelected(true);
			
			cacheButton.setEnabled(true);
		}
		
		// Is it a dummy e.g. we can't set the Live toggle
		if (false == selectedTreeNode.isDummy())
		{
			if (false == liveButton.isEnabled())
			{
				liveButton.setEnabled(true);
				
				if ( (false == cacheButton.isEnabled()) && (false == liveButton.isSelected()) )
					liveButton.setSelected(true);
			}
		}
		
		// Check the live-mode; where do we get the node from (live?/cache?)
		if (true == liveButton.isSelected())
		{
			// We try the live-mode first
			selectedNode = this.nodeSet.duidToNode(duid);
			
			if (null == selectedNode) // The node isn't in the live node set
			{
				// We'll have to go cache-mode then
				if (liveButton.isSelected())
				{
					liveButton.setSelected(false);
					cacheButton.setSelected(true);
				}
				
				liveButton.setEnabled(false);
			}
		}
		else
			selectedNode = null;
		
		// At this point we may have to wrap our duid in a NOI 
		if (null == selectedNode) 
		{
			selectedNode = qnext.external.services.common.data.treemodel.TreeModelFactory.createNodeAs(tuid, new NodeDescriptor(duid,qnext.external.services.common.data.treemodel.NodeSide.NOT_NODE,null,nodeSet));

			// Load the cached content into the new node
			if (null != cache)
				cache.getAsset(selectedNode);
		}
		
		// Fill in the node fields
		duidTextField.setText(duid.toString());
		duidTextField.setForeground(getDuidColor(selectedTreeNode));
		tuidTextField.setText(tuid.toString());
		
		// A red TUID means no node class is registered for it.
		if (null == (Class)qnext.external.services.common.data.treemodel.TreeModelFactory.getTuidClassMap().get(tuid))
			tuidTextField.setForeground(Color.RED);
		else
			tuidTextField.setForeground(Color.BLACK);

		((DefaultTableModel)propertyTable.getModel()).setRowCount(0);
		
		// Remove all components from propertyTable
		propertyTable.removeAll();
		
		// Add the node properties
		if (selectedNode instanceof qnext.external.services.common.data.interf.PropertyHolder)
		{
			Property props = ((qnext.external.services.common.data.interf.PropertyHolder)selectedNode).getProperty();
			addPropertyToTable(props);
		}
		
		// clear the contents of viewerPanel
		this.viewerPanel.removeAll();
		
		// Add the auxiliary properties (if any)
		DataView viewer = (DataView)classViewerMap.get(selectedNode.getClass());
		
		if (null != viewer)
			viewer.view(skinAPI,selectedNode, viewerPanel);
		
		viewerPanel.repaint();
		
		if (viewer instanceof qnext.external.services.common.data.interf.PropertyHolder) 
		{
			Property props = ((qnext.external.services.common.data.interf.PropertyHolder)viewer).getProperty();
			addPropertyToTable(props);
		}
		
		skinDialog.getSkinContentPane().resizeComponents();
	}
	
	private void addPropertyToTable(Property p_properties)
	{
		for (Iterator iterator = p_properties.iterator(); iterator.hasNext();) 
		{
			Map.Entry nameValuePair = (Map.Entry) iterator.next();
			Vector row = new Vector();
			row.add(nameValuePair.getKey().toString()); row.add(nameValuePair.getValue().toString()); 
			((DefaultTableModel)propertyTable.getModel()).addRow(row);
		} 
	}
	
	/**
	 * Called when an explicit refresh is requested (either via F5, the refresh button or the pop-up menu)
	 */
	private void refreshTree()
	{
		DefaultTreeModel treeModel = (DefaultTreeModel)instanceTree.getModel();

		// get a hold of the currently selected item
		TreePath treePath = instanceTree.getSelectionPath();
		boolean isExpanded = instanceTree.isExpanded(treePath);
		
		if (null == treePath)
			return;

		// A full reload collapses the tree. The selected node's parent and, if it was open, the
		// node itself are expanded again, and the selection is restored.
		treeModel.reload();
		instanceTree.expandPath(treePath.getParentPath());

		if (true == isExpanded)
			instanceTree.expandPath(treePath);
		instanceTree.addSelectionPath(treePath);
		
		instanceTree.scrollPathToVisible(treePath); // make sure we can see it still
	}
	
	/**
	 * Adds a listener that is called when the dialog is hidden
	 */
	public void addCloseActionListener(ActionListener p_closeActionListener)
	{
		if (null == closeActionListeners)
			closeActionListeners = new LinkedList();
		
		closeActionListeners.add(p_closeActionListener);		
	}

	public void setVisible(boolean p_isVisible)
	{
		// Showing the viewer creates the dialog on first use. If the root is still null the call
		// does nothing.
		if (null == skinDialog)
			initDialog();
		
		if (null != skinDialog)
			skinDialog.setVisible(p_isVisible);
	}
	
	public boolean isVisible()
	{
		if (null == skinDialog)
			return false;
		
		return skinDialog.isVisible();
	}

	/**
	 * For someone to register their viewer e.g call this with a null p_viewer to deregister 
	 */
	public static void registerNodeViewer(Class p_nodeClass, DataView p_viewer)
	{
		classViewerMap.put(p_nodeClass, p_viewer);
	}
	
	public void registerGlobalKeyListener()
	{
		// Each call adds another post processor, but only the last one is kept here. destroy
		// removes only that one.
		nodeViewerPostProcessor = new GlobalKeyProcessor();
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(nodeViewerPostProcessor);
	}
	
	/**
	 * Returns the colours we're to use for duid text (depending on the way it's
	 * visually represented i.e. dummy, full and in/outside the cache) 
	 */
	final Color getDuidColor(NodeTreeNode p_d)
	{
		DataNode node = p_d.getNode();
		qnext.external.services.common.data.Duid duid = node.getDuid();
		
		boolean inCache = cache.assetExists(duid);

		// Dummy nodes are grey, or dark blue when cached. Full nodes are blue when cached, red
		// when not initialized, and black otherwise.
		if (p_d.isDummy())
		{
			if (true == inCache)
				return cachedDummyColor;

			return dummyColor;
		}
		
		// Full node in cache
		if (true == inCache)
			return cachedColor;
		
		// Full node only
		if (false == node.isInitialized())
			return Color.RED;
			
		// Everything else
		return Color.BLACK;		
	}

	public void destroy() 
	{
		// The check is done twice, outside and inside the lock, so only one caller moves the state
		// from 0 to 1 and does the teardown.
		if (this.destroyState == STATE_NOT_DESTROYED)
		{
			synchronized(this)
			{
				if (this.destroyState == STATE_NOT_DESTROYED)
					this.destroyState = STATE_DESTROYED;
			}
		}
		else
			if (this.destroyState == STATE_DESTROYED)
				return;
		
		if (null != nodeViewerPostProcessor) 
		{
			KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			manager.removeKeyEventPostProcessor(nodeViewerPostProcessor);
		}

		if (isVisible()) 
			setVisible(false);
		
		instancesNodeSetMap.remove(nodeSet);
	}
	
	public static NodeViewer getInstance(NodeSet p_nodeSet) 
	{
		return (NodeViewer)instancesNodeSetMap.get(p_nodeSet);
	}
	
	private static class NonEditableTableModel extends DefaultTableModel
	{
		public NonEditableTableModel(Vector p_title)
		{
			super(p_title,0);
		}
		
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}	
	}
	
	private class RefreshListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e) 
		{
			refreshTree();
		}		
	}
	
	/**
	 * Listens for events on the of the Live/Cache toggle buttons and updates their status accordingly
	 */
	private class ViewToggleListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e) 
		{
			Object toggle = e.getSource();
			JToggleButton abstractButton = (JToggleButton)toggle;
			
			// Clicking an already selected toggle would unselect it; this keeps it selected, so
			// one of the two is always active.
			if (false == abstractButton.isSelected())
				abstractButton.setSelected(true);
	
			if (toggle == liveButton)
			{
				cacheButton.setSelected(false);
				setActiveNode();
			}
			else if (toggle == cacheButton)
			{
				liveButton.setSelected(false);
				setActiveNode();
			}
		}		
	}

	/**
	 * Shows the viewer on Ctrl+Alt+V (client node set) or Ctrl+Alt+S (other node sets)
	 */
	private class GlobalKeyProcessor implements KeyEventPostProcessor {

		public boolean postProcessKeyEvent(KeyEvent e) {

			// Only key presses with both Ctrl and Alt count. Client node sets respond to V and
			// others to S. The event is never consumed, since false is always returned.
			if (e.getID() == KeyEvent.KEY_PRESSED && e.isAltDown()
					&& e.isControlDown()) {

				if (nodeSet instanceof qnext.external.services.common.data.c.NodeSet) {
					if (KeyEvent.VK_V != e.getKeyCode())
						return false;
				} else if (KeyEvent.VK_S != e.getKeyCode())
					return false;

				if (false == isVisible())
					setVisible(true);
			} else
				return false;

			return false;
		}
	}
}
