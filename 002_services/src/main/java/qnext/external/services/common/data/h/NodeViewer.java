/*
 * Displays a node set in a skin dialog: a tree of its nodes on the left and, on the right, the
 * TUID-to-class table, the selected node's DUID, TUID and properties, and a panel filled by the
 * viewer registered for the node's class. The constructor stores the set and its cache and enters
 * this viewer in the static instancesNodeSetMap, while the dialog itself is only built on the
 * first setVisible call and only if the set has a root. Tree selection drives setActiveNode, which
 * chooses live or cached node data through the Live and Cache toggles. destroy undoes the global
 * registrations.
 */
package qnext.external.services.common.data.h;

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
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import qnext.external.services.common.b.e;
import qnext.external.services.common.data.a.c;
import qnext.external.services.common.data.a.d;
import qnext.external.services.common.data.a.g;
import qnext.external.services.common.data.a.h;
import qnext.external.services.common.data.a.n;
import qnext.external.services.common.data.e.f;
import qnext.external.services.common.data.h_2;
import qnext.external.services.common.data.i;
import qnext.external.services.common.data.interf.x;
import qnext.external.services.common.data.j;
import qnext.services.api.SkinAPI;

/**
 * A node viewer that can be registered with a node set.
 * 
 * To initialize use:	    <br>
 * {@link #NodeViewer(c, SkinAPI)};	                    <br>
 * 	optional:					                                <br>
 * 	    {@link #registerNodeViewer(Class, a)}.			<br>
 * 
 * To show run: {@link #setVisible(boolean)}. <br>
 * To close: {@link #setVisible(boolean)} with parameter <code>false</code> will do, but it is a good practice to 
 * also run: {@link #destroy()}. 
 * 
 * */
public class NodeViewer 
								implements qnext.external.services.lib.e.a.f.a
{
    /**
     * The cache of the viewed node set
     * */
    private e cache;

    /**
     * The node set to view
     * */
    private c nodeSet;
    
    /**
     * The skin API used for display
     * */
    public static SkinAPI skinAPI;
    
    /**
     * The viewr is set to follow the tree as it changes 
     * */
    public boolean isAutoRefresh;
    
    /**
     * The viewer is set to keep track on changed in the tree when refreshing
     * */
    public boolean isTrackChanges;
    
    /**
     * The viewer dialog
     * */
    private SkinDialog skinDialog;
    
    /**
     * DIALOG_SIZE refers to the size of this node viewer
     * */
    private static Dimension DIALOG_SIZE = new Dimension(640, 480); 
    
    /**
     * The container of all the components of this viewer
     * */
    private Container contentContainer;
    
    /**
     * Stays null until addCloseActionListener creates it; DialogHideListener reads it directly and
     * calls every entry each time the dialog is hidden, not only on the first hide.
     */
    List closeActionListeners;
    

    
    /* Tags of the dialog's components */
    private static final String REFRESH_TAG = "Refresh";
    /**
     * The tag values are the names used inside the layout strings passed to setComponentBounds,
     * such as "tag{AutoRefresh}.x2 +10"; changing a value means changing every layout string that
     * refers to it.
     */
    private static final String AUTO_REFRESH_TAG = "AutoRefresh";
    private static final String TRACK_CHANGES_TAG = "TrackChanges";
    private static final String TUID_TABLE_LABEL_TAG = "Tuid.Table.Label";
    private static final String NODE_LABEL_TAG = "NodeLabel";
    private static final String DUID_LABEL_TAG = "DuidLabel";
    private static final String DUID_TEXTFIELD_TAG = "DuidTextField";
    private InstanceTextField duidTextField;
    private static final String TUID_LABEL_TAG = "TuidLabel";
    /**
     * Its value is "TuidLabel1", not the constant's name; the Node Properties label is placed
     * below the TUID text field through tag{TuidLabel1}.
     */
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
    private static final String TUID_TABLE_TAG = "TuidTable";
    private static final String TREE_TAG = "Tree";
    InstanceTree instanceTree;
    private static final String TREE_SCROLL_TAG = "TreeScroll";
    private InstanceScrollPane instanceTreeScrollPane;
    private static final String CACHE_CHECKBOX_TAG = "CacheCheckBox";
    /**
     * The tree's renderer as it was before NodeCellRenderer was installed; NodeCellRenderer calls
     * it first for every row, so it must be saved before the swap.
     */
    TreeCellRenderer defaultTreeCellRenderer;
    
    /**
     * A dual map of viewers connected to their NodeSets.
     * */
    public static final Map instancesNodeSetMap = new Hashtable();
	/**
	 * Node-change listener handed out by getInNodeUpdate; each notification only schedules work
	 * with invokeLater, so the tree model is changed on the Swing event thread and never on the
	 * caller's thread.
	 */
	private x inNodeUpdate =
        new x()
        {
			public void nodeUpdated(final qnext.external.services.lib.a.a.a.a nodeSample)
			{
				SwingUtilities.invokeLater(new Runnable()
                {
					public void run()
					{
						// A new d built around the changed data is used both to find its path in
						// the model and as the node to reload.
						h data = (h) nodeSample.getData();
						DefaultTreeModel treeModel = 
							(DefaultTreeModel)instanceTree.getModel();
						d nodeView = 
							new d(nodeSet, cache, data, true, false);
						TreePath treePath = 
							new TreePath(treeModel.getPathToRoot(nodeView));
						// Visibility and expansion are read before reload because reloading a
						// subtree collapses it in the JTree; they are used afterwards to put the
						// view back.
						boolean isVisible = instanceTree.isVisible(treePath);
						boolean isExpanded = instanceTree.isExpanded(treePath);
						treeModel.reload(nodeView);
						
						// Without track changes the tree only reopens what was open before; with
						// it the changed node is always shown and scrolled to, so the view jumps
						// to each update.
						if(false == isTrackChanges)
						{
							if(true == isVisible)
							{
								instanceTree.makeVisible(treePath);
							}
							if(true == isExpanded)
							{
								instanceTree.expandPath(treePath);
							}
						}
						else // track changes as they happen
						{
							instanceTree.makeVisible(treePath);
							instanceTree.scrollPathToVisible(treePath);
						}
					}
                });
			};
			
        };
		
	/**
	 * This is were class to view mapping is set
	 * */
	private static final HashMap classViewerMap = new HashMap();

	/**
	 * Set only by registerGlobalKeyListener and removed from the focus manager by destroy when it
	 * is not null.
	 */
	private KeyEventPostProcessor nodeViewerPostProcessor;

	/**
	 * The colours getDuidColor returns: light grey for an uncached dummy node, blue for a cached
	 * node and dark blue for a cached dummy node.
	 */
	private static final Color dummyColor = new Color(200, 200, 200);
	private static final Color cachedColor = new Color(0, 0, 255);
	private static final Color cachedDummyColor = new Color(0, 50, 160);

	/**
	 * Created with the viewer, but only installed on the tree by initComponents, and only when the
	 * set has a root.
	 */
	private DefaultTreeCellRenderer treeCellRenderer = new NodeCellRenderer(this);
		
	/**
	 * Read and written only by destroy: 0 until the first destroy call, then 1.
	 */
	private int destroyState = 0; // 0 for opened. 1 for closed.
	/**
	 * Construct a node viewer.
	 * 
	 * Needs to be run before creating gui/s
	 * */
    public NodeViewer(c nodeSet_,
                                 SkinAPI skinAPI_)
    {
        // The cache is read once here and then used for row colours, the Cache mode, the cache
        // checkbox and the cache removal action for the life of this viewer.
        this.nodeSet = nodeSet_;
        this.cache = nodeSet.getCache();
        // skinAPI is static, so a null argument keeps whichever skin API an earlier viewer stored,
        // and a non-null one replaces it for every instance.
        if(null != skinAPI_)
        {
            this.skinAPI = skinAPI_;
        }
        // Put into the static map keyed by the set so getInstance can find it; a later viewer for
        // the same set replaces this entry.
        instancesNodeSetMap.put(nodeSet_, this);
    }

    /**
     * Creates the dialog and its components, unless the dialog already exists
     * or the node set has no root.
     */
    protected void initDialog()
    {
    	/* See if we have a dialog */
		if(null == skinDialog)
		{
			/* Make sure we have all the basic info */
			h root = nodeSet.getRoot();
			// Returning here leaves skinDialog null, so setVisible shows nothing and the next call
			// tries to build the dialog again.
			if(null == root)
			{
				// What are we displaying??
				return;
			}
			/* Build title for UI instance */
			String title = "Node Viewer";
			// The title and the global shortcut both tell the two kinds of set apart by whether
			// the set is an instance of f: Client if so, Server otherwise.
			if(this.nodeSet instanceof f)
			{
				title += " - Client";
			}
			else
			{
				title += " - Server";
			}
			/* Prepare for frame to effect dialog */
			JFrame frame;
			try
			{
				// A failure to get the skin frame is traced at INFO level and the dialog is then
				// created without a parent.
				frame = this.skinAPI.getSkinFrame(1).getFrame();
			}
			catch(Exception ex)
			{
				frame = null;
				qnext.external.services.develop.a.a.traceErr
					(ex, qnext.external.services.develop.a.a.a_2.INFO);
			}
			/* Factor dialog */
			if(frame == null)
			{
				// No parent frame available
				skinDialog = 
					this.skinAPI.createTemplateSkinFrame(title, false, 
							DIALOG_SIZE);
			}
			else
			{
				skinDialog = 
					this.skinAPI.createTemplateSkinFrame(title, false, 
							DIALOG_SIZE, frame);
			}
			/* Build GUI */
			try
			{
				// Errors while building components are only printed; skinDialog is already set, so
				// the dialog is not rebuilt on later calls.
				initComponents();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}		
    }
    
    public boolean isAutoRefresh()
    {
        return isAutoRefresh;
    }

    public x getInNodeUpdate()
    {
        return inNodeUpdate;
    }

    /**
     * Builds all components through the skin utility, positions them with layout strings, wires
     * their listeners, adds them to the dialog's content container and finally calls
     * resizeComponents. Layout strings are expressions over the parent's size and other tagged
     * components: for the tree pane, "275 - 2*tag{this}.x" with x at 10 gives a width of 255.
     */
    private void initComponents()
    {
        // tree scroll pane and actual tree
        instanceTreeScrollPane = 
        	(InstanceScrollPane)(this.skinAPI.getUtility().createTemplateTree(
        			true));

        // Pretty much full area minus border
        // Left	= 10
        // Right= 275 - 2 * ComponentsBorderWidth
        qnext.external.services.common.gui.skin.f.setComponentBounds(instanceTreeScrollPane, "10", "10", "275 - 2*tag{this}.x", "Parent.Height - 50");

        instanceTreeScrollPane.getFrameComponent().setTag(TREE_SCROLL_TAG);
        // The tree template returns a scroll pane whose viewport holds the tree as its first
        // child.
        instanceTree = (InstanceTree)instanceTreeScrollPane.getViewport().getComponent(0);
        instanceTree.getFrameComponent().setTag(TREE_TAG);
        // setActiveNode, refreshTree and both popup actions read a single selection path, so only
        // one row may be selected.
        instanceTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        h root = nodeSet.getRoot();
        // With no root the tree keeps the template's model and renderer; initDialog already
        // returns before this point in that case.
        if(null != root)
        {
            d treeRoot =
                new d(nodeSet, cache,
                						root, true, false);
            instanceTree.setModel(new DefaultTreeModel(treeRoot));
            // The old renderer must be captured before setCellRenderer, because NodeCellRenderer
            // delegates to defaultTreeCellRenderer for every row.
            defaultTreeCellRenderer = instanceTree.getCellRenderer();
            instanceTree.setCellRenderer(this.treeCellRenderer);
        }

        //  auto update tree's nodes checkbox
        final InstanceCheckBox autoRefreshCheckBox =
            (InstanceCheckBox)(this.skinAPI.getUtility().createTemplateCheckBox());
        autoRefreshCheckBox.setText("Auto refresh");
        autoRefreshCheckBox.getFrameComponent().setTag(AUTO_REFRESH_TAG);
        qnext.external.services.common.gui.skin.f.setComponentBounds(autoRefreshCheckBox, "10", "Parent.Height - 40", "0", "0");

        // track changes in the tree checkbox
        final InstanceCheckBox trackChangesCheckBox =
            (InstanceCheckBox)(skinAPI.getUtility().createTemplateCheckBox());
        trackChangesCheckBox.setText("Track changes");
        trackChangesCheckBox.getFrameComponent().setTag(TRACK_CHANGES_TAG);
        qnext.external.services.common.gui.skin.f.setComponentBounds(trackChangesCheckBox, "tag{AutoRefresh}.x2 +10", "tag{AutoRefresh}.y", "0", "0");

        autoRefreshCheckBox.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    // Track changes is enabled only while auto refresh is on; isTrackChanges keeps
                    // its last value while its box is disabled.
                    isAutoRefresh = autoRefreshCheckBox.isSelected();
                    if(trackChangesCheckBox.isEnabled() != isAutoRefresh)
                    {
                        trackChangesCheckBox.setEnabled(isAutoRefresh);
                    }
                }
            });
        trackChangesCheckBox.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    isTrackChanges = trackChangesCheckBox.isSelected();
                }
            });

        // refresh button
        InstanceButton refreshButton = skinAPI.getUtility().createTemplateButton();
        refreshButton.setText("Refresh");
        refreshButton.getFrameComponent().setTag(REFRESH_TAG);
        qnext.external.services.common.gui.skin.f.setComponentBounds(refreshButton, "tag{AutoRefresh}.x2 +100", "tag{AutoRefresh}.y", "0", "0");
		// The Refresh button, F5 on the tree and both popup actions all end in refreshTree.
		refreshButton.addActionListener(new RefreshListener());

        // list of loaded tuids		
		final InstanceLabel tuidTableLabel = skinAPI.getUtility().createTemplateLabel();
        tuidTableLabel.setText("Loaded TUIDs");
        tuidTableLabel.getFrameComponent().setTag(TUID_TABLE_LABEL_TAG);
        qnext.external.services.common.gui.skin.f.setComponentBounds(tuidTableLabel, "275 + 15", "10", "0", "0");


        final InstanceScrollPane tuidScrollPane = (InstanceScrollPane)skinAPI.getUtility().createTemplateTable(true);
        qnext.external.services.common.gui.skin.f.setComponentBounds(tuidScrollPane, "tag{Tuid.Table.Label}.x", "tag{Tuid.Table.Label}.y2", "200", "100");
        InstanceTable tuidTable = (InstanceTable)(tuidScrollPane.getViewport().getComponent(0));
        tuidTable.getFrameComponent().setTag(TUID_TABLE_TAG);
        Vector tuidTableColumnIdentifiers = new Vector();
        tuidTableColumnIdentifiers.add("TUID");
        tuidTableColumnIdentifiers.add("Node Class");
        tuidTable.setEnabled(false);
        tuidTable.setModel(new NonEditableTableModel(tuidTableColumnIdentifiers));
        // The TUID table is filled once, from g.getTuidClassMap, when the dialog is built; each
        // row holds the TUID and the shortened class name.
        for (Iterator entries = g.getTuidClassMap().entrySet().iterator(); entries.hasNext();)
        {
            Map.Entry pairs = (Map.Entry) entries.next();
            i tuid =
            	(i) pairs.getKey();
            Class clazz =
            	(Class) pairs.getValue();
            Vector row = new Vector();
            row.add(tuid.toString());
            row.add(qnext.external.services.develop.a.a.
            		shortenClassName(clazz.getName()));
            ((DefaultTableModel)tuidTable.getModel()).addRow(row);
        }

        InstanceLabel nodeLabel = skinAPI.getUtility().createTemplateLabel("Default.Label.Large");
        nodeLabel.setText("Node");
        nodeLabel.getFrameComponent().setTag(NODE_LABEL_TAG);
        qnext.external.services.common.gui.skin.f.setComponentBounds(nodeLabel, "tag{Tuid.Table.Label}.x", "tag{Tuid.Table.Label}.y +115", "0", "0");

        InstanceLabel duidLabel = skinAPI.getUtility().createTemplateLabel();
        duidLabel.setText("DUID: ");
        duidLabel.getFrameComponent().setTag(DUID_LABEL_TAG);
        qnext.external.services.common.gui.skin.f.setComponentBounds(duidLabel, "tag{NodeLabel}.x", "tag{NodeLabel}.y2 +10", "0", "0");

        duidTextField = skinAPI.getUtility().createTemplateTextField();
        duidTextField.getFrameComponent().setTag(DUID_TEXTFIELD_TAG);
        qnext.external.services.common.gui.skin.f.setComponentBounds(duidTextField, "tag{DuidLabel}.x2", "tag{DuidLabel}.y", "115", "0");
        duidTextField.setEditable(false);

        InstanceLabel tuidLabel = skinAPI.getUtility().createTemplateLabel();
        tuidLabel.setText("TUID: "); 
        tuidLabel.getFrameComponent().setTag(TUID_LABEL_TAG);
        qnext.external.services.common.gui.skin.f.setComponentBounds(tuidLabel, "tag{DuidLabel}.x", "tag{DuidTextField}.y2 +5", "0", "0");

        tuidTextField = skinAPI.getUtility().createTemplateTextField();
        tuidTextField.getFrameComponent().setTag(TUID_TEXTFIELD_TAG);
        qnext.external.services.common.gui.skin.f.setComponentBounds(tuidTextField, "tag{DuidTextField}.x", "tag{TuidLabel}.y", "tag{DuidTextField}.width", "0");
        tuidTextField.setEditable(false);

        liveButton = 
        	(InstanceToggleButton)(skinAPI.getUtility().createTemplateToggleButton());
        liveButton.setText("Live");
        // Live starts selected, so the first node selected is looked up live in the set.
        liveButton.setSelected(true);
        liveButton.getFrameComponent().setTag(LIVE_TOGGLE_TAG);
        // Right-aligns Live with the 200-wide TUID table: its x is the table label's x plus 200
        // minus its own width; Cache is then placed directly to its left.
        qnext.external.services.common.gui.skin.f.setComponentBounds(liveButton, "tag{Tuid.Table.Label}.x + 200 - tag{this}.width", "tag{NodeLabel}.y", "0", "0");
        // Each toggle gets its own ModeToggleListener, which tells the two apart by the event
        // source.
        liveButton.addActionListener(new ModeToggleListener());

        cacheButton = 
        	(InstanceToggleButton)(skinAPI.getUtility().createTemplateToggleButton());
        cacheButton.setText("Cache");
        cacheButton.getFrameComponent().setTag(CACHE_TOGGLE_TAG);
        qnext.external.services.common.gui.skin.f.setComponentBounds(cacheButton, "tag{LiveToggle}.x - tag{this}.width", "tag{LiveToggle}.y", "0", "0");
        cacheButton.addActionListener(new ModeToggleListener());

        // node properties label and table
        propertyTableLabel = skinAPI.getUtility().createTemplateLabel();
        propertyTableLabel.setText("Node Properties");
        propertyTableLabel.getFrameComponent().setTag(PROPERTY_TABLE_LABEL_TAG);
        qnext.external.services.common.gui.skin.f.setComponentBounds(propertyTableLabel, "tag{TuidLabel}.x", "tag{TuidLabel1}.y2 +5", "0", "0");

        final InstanceScrollPane propertyScrollPane = (InstanceScrollPane)skinAPI.getUtility().createTemplateTable(true);
        qnext.external.services.common.gui.skin.f.setComponentBounds(propertyScrollPane, "tag{PropertyTable.Label}.x", "tag{PropertyTable.Label}.y2", "200", "Parent.Height-50 - tag{this}.y");
        propertyTable = (InstanceTable)(propertyScrollPane.getViewport().getComponent(0));
        propertyTable.getFrameComponent().setTag(PROPERTY_TABLE_TAG);
        Vector propertyTableColumnIdentifiers = new Vector();
        propertyTableColumnIdentifiers.add("Name");
        propertyTableColumnIdentifiers.add("Value");
        propertyTable.setEnabled(false);
        propertyTable.setModel(new NonEditableTableModel(propertyTableColumnIdentifiers));

        ComponentTemplate staticPanelTemplate = 
    		skinAPI.getUtility().getSkin().findTemplate("Default.Static");
        // The panel uses a null layout, so components a registered viewer adds to it keep whatever
        // bounds that viewer gives them.
        viewerPanel = 
        	new InstancePanel(skinDialog, 
        			staticPanelTemplate, new FramePanel(),
        			new Insets(0, 0, 0, 0));
        qnext.external.services.common.gui.skin.f.setComponentBounds(
        		viewerPanel, "tag{NodeLabel}.x +200 +5", 
        		"tag{PropertyTable.Label}.y +5", "Parent.Width - tag{this}.x - 10", "Parent.Height-50 - tag{this}.y");
        viewerPanel.getFrameComponent().setTag(
        		VIEWER_PANE_TAG);
        viewerPanel.setLayout(null);

        //"set cache for all nodes" enable/disable checkbox
        final InstanceCheckBox cacheCheckBox =
            (InstanceCheckBox)(skinAPI.getUtility().createTemplateCheckBox());
        cacheCheckBox.setText("Enable cache");
        // Starts checked; toggling it passes this viewer's cache, or null when unchecked, to the
        // static d.setCache for this node set.
        cacheCheckBox.setSelected(true);
        cacheCheckBox.getFrameComponent().setTag(CACHE_CHECKBOX_TAG);
        qnext.external.services.common.gui.skin.f.setComponentBounds(cacheCheckBox, "tag{Viewer.Pane}.x", "tag{Tuid.Table.Label}.y", "0", "0");
        cacheCheckBox.addActionListener(
            new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    if(cacheCheckBox.isSelected())
                    {
                        d.setCache(nodeSet, cache);
                    }
                    else
                    {
                        d.setCache(nodeSet, null);
                    }
                }
            });
        
        // Each component is realised into the skin content container; all of them are added before
        // resizeComponents is called at the end.
        contentContainer = skinDialog.getSkinContentPane().getContentContainer();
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
        addComponent((JComponent)contentContainer, propertyScrollPane);
        addComponent((JComponent)contentContainer, viewerPanel);
        addComponent((JComponent)contentContainer, cacheCheckBox);

        // Mouse handling for selection and the context menu; the popup actions rely on the
        // selection made on mouse press.
        initTreePopupMenu(instanceTree);
        // The hide listener fires the close listeners whenever the dialog is hidden, including
        // through setVisible(false) in destroy.
        skinDialog.addComponentListener(new DialogHideListener(this));
        instanceTree.addKeyListener(new KeyListener(){

			public void keyPressed(KeyEvent e)
			{
				if(e.getKeyCode() == KeyEvent.VK_F5)
				{
					refreshTree();
				}
			}

			public void keyReleased(KeyEvent e) {}

			public void keyTyped(KeyEvent e) {}
			
        });
        instanceTree.getSelectionModel().addTreeSelectionListener
		(
			new TreeSelectionListener()
	        {
				public void valueChanged(TreeSelectionEvent e)
				{
					// Every selection change rebuilds the right-hand side for the newly selected
					// node.
					setActiveNode();
				}
	        }
		);
        
        skinDialog.getSkinContentPane().resizeComponents();
    }
    
    /**
     * Attaches a skinned component to the container and then realises it with the current skin and
     * the component's own template.
     */
    private void addComponent(
    		
    		final JComponent container,
    		final InstanceQuery containerInstanceQuery)
    {
		containerInstanceQuery.getFrameComponent()
			.realizeParent(container, containerInstanceQuery);
        containerInstanceQuery.getFrameComponent()
        	.realizeComponent(skinAPI.getSkin(),
						       containerInstanceQuery,
						       containerInstanceQuery.getComponentTemplate());
	}

    private void initTreePopupMenu(JComponent component)
    {
        component.addMouseListener(new TreeMouseListener(
			this));
    }

    /**
     * Builds and shows the tree's context menu. y arrives in tree coordinates but the menu is
     * shown relative to the scroll pane, so the viewport's scroll offset is subtracted: a click at
     * tree y 500 with the view scrolled down 420 shows the menu at 80.
     */
    final void invokePopupTrigger(final int x, final int y){
    	/* Defact scroll off */
    	final int graphicsYCompensation =
    					(int)instanceTreeScrollPane.getViewport().
    									getViewPosition().getY();
    	final int treeY = y - graphicsYCompensation;

    	final SkinPopupMenu popupMenu = new SkinPopupMenu();
    	final SkinMenu skinMenu = this.skinAPI.getUtility().getSkinMenu();
    	skinMenu.initializePopup(popupMenu);
        // Both actions read the selection when chosen, not when the menu opened; with no selection
        // they do nothing.
        JMenuItem menuItem = skinMenu.constructMenuItem(
                                null /* Owner*/,
                                null /* Query*/,
                                new ActionListener()/* Action Listener*/
                                {
                                    public void actionPerformed(
                                        final ActionEvent e)
                                    {
                                		final TreeSelectionModel selectionModel =
                                				instanceTree.getSelectionModel();
                                		final TreePath treePath =
                                        	selectionModel.getSelectionPath();
   	
                                		/* Check for exception state */
                                		if(null == treePath)
                                		{
                                			return;
                                		}
                                		
                                		final d treeNodeView =
                                			(d)treePath.getLastPathComponent();
                                		if(null == treeNodeView)
                                		{
                                			// Is it possible ?
                                			return;
                                		}
                                        h data =
                                        	(h)treeNodeView.getNode();
                                        // Removes the selected node's subtree from the node set by
                                        // DUID, then reloads the tree.
                                        nodeSet.removeSubTree(data.getDuid());
                                        refreshTree();
                                    }
                                }/* Merge Menu*/,
                                popupMenu,
                                0/* Type */);
            menuItem.setText("Remove Sub-Tree");
            menuItem = skinMenu.constructMenuItem(
                    null /* Owner*/,
                    null /* Query*/,
                    new ActionListener()/* Action Listener*/
                    {
                        public void actionPerformed(
                            final ActionEvent e)
                        {
                    		final TreeSelectionModel selectionModel =
                    				instanceTree.getSelectionModel();
                    		final TreePath treePath =
                            	selectionModel.getSelectionPath();

		
                    		/* Check for exception state */
                    		if(null == treePath)
                    		{
                    			return;
                    		}
                    		
                    		final d treeNodeView =
                    			(d)treePath.getLastPathComponent();
                    		if(null == treeNodeView)
                    		{
                    			// Is it possible ?
                    			return;
                    		}
                            h data =
                            	(h)treeNodeView.getNode();
                            
                            qnext.external.services.common.b.i assetRemover =
                            	new qnext.external.services.common.b.i(cache);
                            // For data of type data.a.f the children are removed from the cache
                            // before the node's own asset; other data only has its own asset
                            // removed.
                            if(data instanceof qnext.external.services.common.data.a.f)
                            {
                            	assetRemover.removeAllChildrenOf((qnext.external.services.common.data.a.f)data);
                            }
                            assetRemover.removeAsset(data.getDuid());
                            refreshTree();
                        }
                    }/* Merge Menu*/,
                    popupMenu,
                    0/* Type */);
                menuItem.setText("Remove Sub-Tree from Cache");
        // The menu offers exactly two items, sub-tree removal from the set and from the cache.
        popupMenu.show(instanceTreeScrollPane, x, treeY);
    }

    /**
     * Shows the selected node on the right-hand side. It first updates the Live and Cache toggles
     * from whether the node is cached and whether it is a dummy, then takes the node live from the
     * set or builds it through the cache, and finally fills the DUID and TUID fields, the property
     * table and the panel of the viewer registered for the data's class.
     */
    public void setActiveNode()
    {
		final TreePath treePath =
        	instanceTree.getSelectionModel().getSelectionPath();

		/* Check for exception state */
		if(null == treePath)
		{
			return;
		}
		
		final d treeNodeView =
			(d)treePath.getLastPathComponent();
		if(null == treeNodeView)
		{
			// Is it possible ?
			return;
		}

		h data = treeNodeView.getNode();
		j duid = data.getDuid();
		i tuid = data.getTuid();
		boolean isInCache = cache.assetExists(duid);
		
		// update the liveButton and cacheButton		
		if(false == isInCache && true == cacheButton.isEnabled())
		{
			// Cache is disabled for an uncached node; if Cache was the selected mode and Live was
			// not, Live is selected so that a mode stays on.
			cacheButton.setEnabled(false);
			if(cacheButton.isSelected() && false == liveButton.isSelected())
			{
				liveButton.setSelected(true);
			}
		}
		else if(true == isInCache && false == cacheButton.isEnabled())
		{
			// When a cached node is selected while Cache is disabled, Cache is enabled again, and
			// selected if Live is disabled and Cache is not already selected.
			if(false == liveButton.isEnabled() && false == cacheButton.isSelected())
			{
				cacheButton.setSelected(true);
			}
			cacheButton.setEnabled(true);
		}
		
		// Live is enabled again for any non-dummy node, and selected if Cache is disabled.
		if(false == treeNodeView.isDummy())
		{
			if(false == liveButton.isEnabled())
			{
				liveButton.setEnabled(true);
				if(false == cacheButton.isEnabled() && false == liveButton.isSelected())
				{
					liveButton.setSelected(true);
				}
			}
		}
		
		// In Live mode the node is looked up in the set by DUID; if the set no longer has it, the
		// view switches to Cache and Live stays disabled until a non-dummy node is selected.
		if(true == liveButton.isSelected())
		{
			data = nodeSet.duidToNode(duid);
			if(null == data)
			{
				if(liveButton.isSelected())
				{
					liveButton.setSelected(false);
					cacheButton.setSelected(true);
				}
				liveButton.setEnabled(false);
			}
		}
		else
		{
			// Cache mode always goes through the cache branch below, even for nodes the set still
			// holds.
			data = null;
		}
		
		if(null == data)
		{
			// Builds a node of the TUID's type around the DUID and hands it to cache.getAsset;
			// with no cache the newly built node is shown as it is.
			data = 
				g.createNodeAs(
					tuid, new n(duid, qnext.external.services.common.data.a.b.NOT_NODE, null, nodeSet));
			// Made sure there is a cache. 
			if(null != cache)
			{
				cache.getAsset(data);
			}
		}
		
		duidTextField.setText(duid.toString());
		// The DUID field gets the same colour as the node's row in the tree.
		duidTextField.setForeground(getDuidColor(treeNodeView));
		tuidTextField.setText(tuid.toString());
		Class clazz = (Class)g.getTuidClassMap().get(tuid);
		// A TUID missing from the TUID-to-class map is shown in red, otherwise in black.
		if(null == clazz)
		{
			tuidTextField.setForeground(Color.RED);
		}
		else
		{
			tuidTextField.setForeground(Color.BLACK);
		}
		
		((DefaultTableModel)propertyTable.getModel()).setRowCount(0);
		// Rows are cleared first so properties of the previous node do not remain.
		propertyTable.removeAll();
		if(data instanceof qnext.external.services.common.data.interf.d)
		{
			addPropertyToTable(((qnext.external.services.common.data.interf.d)data).getProperty());
		}
		
		viewerPanel.removeAll();
		// The lookup uses the exact runtime class of the data, so a viewer registered for a
		// superclass is not found.
		a viewer = (a)classViewerMap.get(data.getClass());
		if(null != viewer)
		{
			viewer.view(this.skinAPI, data, this.viewerPanel);
		}
		
		viewerPanel.repaint();
		// A registered viewer that also implements data.interf.d adds its own properties below
		// those of the node.
		if(viewer instanceof qnext.external.services.common.data.interf.d)
		{
			addPropertyToTable(((qnext.external.services.common.data.interf.d)viewer).getProperty());
		}
		skinDialog.getSkinContentPane().resizeComponents();
    }

    /**
     * Adds one row per entry of the property collection, using the toString of its key and of its
     * value.
     */
    private void addPropertyToTable(h_2 property)
    {
		for (Iterator i = property.iterator(); i.hasNext();)
        {
            Map.Entry pairs = (Map.Entry) i.next();
            Vector row = new Vector();
            row.add(pairs.getKey().toString());
            row.add(pairs.getValue().toString());
            ((DefaultTableModel)propertyTable.getModel()).addRow(row);
        }
    }
    
    /**
     * Reloads the whole model, which collapses the tree, then reopens the parent of the selected
     * path, re-expands the selected path if it was expanded, reselects it and scrolls to it. With
     * nothing selected it returns before reloading.
     */
    private void refreshTree()
    {
        final DefaultTreeModel model = 
            (DefaultTreeModel)(instanceTree.getModel());
        final TreePath selectionPath = instanceTree.getSelectionPath();
        final boolean wasExpanded = instanceTree.isExpanded(selectionPath);
        /* Check exception state */
        if(null == selectionPath)
        {
        	// Nothing selected
        	return;
        }

        model.reload();
        instanceTree.expandPath(selectionPath.getParentPath());
        if(true == wasExpanded)
        {
        	instanceTree.expandPath(selectionPath);	
        }
        // Reselecting goes through the selection listener, so setActiveNode runs again when the
        // selection changes.
        instanceTree.addSelectionPath(selectionPath);
        instanceTree.scrollPathToVisible(selectionPath);
    }
     
    /**
     * Add a listener to activate when the viewer dialog is shut-down.
     * */
    public void addCloseActionListener(ActionListener close_)
    {
        // The list is created on the first call; a listener added twice is called twice.
        if(null == closeActionListeners)
        {
            closeActionListeners = new LinkedList();
        }
        closeActionListeners.add(close_);
    }

    /**
     * Use this to set the dialog visible.
     * Will automatically also create the dialog if first time.
     * */
	public void setVisible(boolean b)
	{
		// The first call builds the dialog; if the set has no root skinDialog stays null and
		// nothing is shown.
		if(null == skinDialog)
		{
			this.initDialog();
		}
		if(null != skinDialog)
		{
			skinDialog.setVisible(b);
		}
	}

    /**
     * Use this to find out if the dialog is visible.
     * Will return <code>false</code> if the dialog hasn't been made yet.
     * */
	public boolean isVisible()
	{
		if(null == skinDialog)
		{
			return false;
		}
		else
		{
			return skinDialog.isVisible();
		}
	}


	/**
	 * Use to connect a class to a viewer implementing {@link a}
	 * */
	public static void registerNodeViewer(
			Class class_, a nodeViewer_)
	{
		// classViewerMap is static and shared by every viewer; registering the same class again
		// replaces the earlier viewer.
		NodeViewer.classViewerMap.put(class_, nodeViewer_);
	}

	/**
	 * Makes Live and Cache act as a pair: clicking the selected toggle would clear it, so it is
	 * set again, the other toggle is cleared, and setActiveNode reloads the view in the new mode.
	 */
	private class ModeToggleListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
        	final Object sourceObject = e.getSource();
        	final JToggleButton sourceToggle = (JToggleButton)sourceObject;
        	
        	if(false == sourceToggle.isSelected())
        	{
        		sourceToggle.setSelected(true);
        	}
        	
            if(sourceObject == liveButton)
            {
            	cacheButton.setSelected(false);
            	setActiveNode();
            }
            else if(sourceObject == cacheButton)
            {
            	liveButton.setSelected(false);
            	setActiveNode();
            }
        }
    }

	/**
	 * Used for both tables so cells cannot be edited; rows are only added by the viewer's own
	 * code.
	 */
	private static class NonEditableTableModel extends DefaultTableModel
    {
        public NonEditableTableModel(Vector columnNames)
        {
            super(columnNames, 0);
        }

        public boolean isCellEditable(int row, int column)
        {
            return false;
        }
    };

	private class RefreshListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
        	refreshTree();
		}
		
	}
	
	/**
	 * Adds a post-processor to the current keyboard focus manager so the shortcut works wherever
	 * focus is; destroy removes the one stored in nodeViewerPostProcessor.
	 */
	public void registerGlobalKeyListener() 
	{
    	nodeViewerPostProcessor = new ViewerShortcutProcessor();
    	java.awt.KeyboardFocusManager kfm = 
    		java.awt.KeyboardFocusManager.
    			getCurrentKeyboardFocusManager();
		kfm.addKeyEventPostProcessor
			(	nodeViewerPostProcessor
			);
	}

	private class ViewerShortcutProcessor 
									implements KeyEventPostProcessor 
									{
		public boolean postProcessKeyEvent(KeyEvent e) 
		{		
			// Only key presses with both Ctrl and Alt held go on: Ctrl+Alt+V for a set of type f,
			// Ctrl+Alt+S for any other set.
			if(e.getID() != KeyEvent.KEY_PRESSED
							|| !e.isAltDown() || !e.isControlDown())
			{
				return false;
			}
			
			/* According to the type of set pick key code */
			if(NodeViewer.this.nodeSet instanceof f)
			{
				// "Client"
				if(KeyEvent.VK_V != e.getKeyCode())
				{
					return false;
				}
			}
			else
			{
				// "Server"
				if(KeyEvent.VK_S != e.getKeyCode())
				{
					return false;
				}
			}
			
			/* We want the key ways - make it visible */
			if(false == NodeViewer.this.isVisible())
			{	
				NodeViewer.this.setVisible(true);
			}
			// Returns false in every case, so the key event is never marked as consumed.
			return false;
		}

									}


	/**
	 * Picks the text colour for a node; dummy status is checked first, then caching, then
	 * initialisation. Example: a cached non-dummy node is blue even if uninitialised, while an
	 * uncached, uninitialised one is red.
	 */
	final Color getDuidColor(d treeNode)
	{
	    h node = treeNode.getNode();
	    j duid = node.getDuid();
	    boolean isCached = cache.assetExists(duid);
	    
	    if(treeNode.isDummy())
	    {
	    	if(isCached)
	    	{
	    		return cachedDummyColor;
	    	}
	    	else
			{
				return dummyColor;
			}
	    }
	    else if(isCached)
	    {
	    	return cachedColor;
	    }
	    else if(false == node.isInitialized())
	    {
	    	return Color.RED;
	    }
	    else
	    {
	    	return Color.BLACK;
	    }
	}
	
	/**
	 * Destroy this node viewer.
	 * Use it to detach the viewer from the implicit references.
	 * */
	public void destroy()
	{
		// Destroy closed , ignore the following
		if(this.destroyState == 0)
		{
			/* If will pass it will only be accessed once */
			synchronized(this)
			{
				// The first call sets destroyState to 1 and goes on with the teardown; a call that
				// already sees 1 returns at once.
				if(this.destroyState == 0)
				{
					this.destroyState = 1;
				}
			}
		}
		else if(this.destroyState == 1)
		{
			// The execution is complete.
			return;
		}

		// Destroy
		if(null != nodeViewerPostProcessor)
		{
			KeyboardFocusManager.getCurrentKeyboardFocusManager().
											removeKeyEventPostProcessor
					(	this.nodeViewerPostProcessor
					);
		}
		// Hiding also fires the close listeners through DialogHideListener.
		if(this.isVisible())
		{
			this.setVisible(false);
		}
		// After removal getInstance no longer finds a viewer for this set.
		instancesNodeSetMap.remove(nodeSet);
	}
    
    /**
     * Gets a node viewer instance from {@link #instancesNodeSetMap}.
     * */
    public static NodeViewer getInstance(c nodeSet)
    {
        // Returns null when no viewer is registered for the set.
        return (NodeViewer)instancesNodeSetMap.get(nodeSet);
    }
}
