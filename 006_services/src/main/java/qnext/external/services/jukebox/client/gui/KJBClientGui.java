/*
 * Builds and runs the jukebox client view hosted by a filter graph. jbInit moves onto the Swing
 * event thread, takes the content panel, skin API, client cookie and server configuration from
 * graphFilter's environment, then builds a category tree, a song table, and seek and volume
 * sliders with their listeners. Selecting a tree node replaces the JukeboxCategory that fills the
 * song table and connects it through graphFilter. loadSong replaces the PlaybackComponent the same
 * way, carrying over the volume and quality level. Navigating to a category by name walks one tree
 * level per stepCategoryToLocate call, expanding nodes on the way. destroy detaches the listeners
 * and releases helper objects.
 */
package qnext.external.services.jukebox.client.gui;

import com.qnext.skin.FrameComponent;
import com.qnext.skin.InstanceSlider;
import com.qnext.skin.InstanceTable;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.InstanceTree;
import com.qnext.skin.SkinWindow;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.media.Time;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.jukebox.client.data.KJBClientCookie;
import qnext.external.services.jukebox.common.config.KJBClientServerZoneConfiguration;
import qnext.services.api.SkinAPI;

/**
 * Holds every widget, listener and playback object of one client view; jbInit must run before the
 * getters return useful values and before setClientNodesManager is called.
 */
public class KJBClientGui extends qnext.external.services.common.a.a.FilterSkinGui
{
	/**
	 * Read by destroy, which returns at once when the state is already STATE_DESTROYED and
	 * otherwise sets it under the object lock before tearing down.
	 */
	private int destroyState = STATE_NOT_DESTROYED;

	// GUI
	// /////////
	private JPanel contentPane;

	/**
	 * Tree taken from the skin in initCategoryTree; it shows treeModel and is single-selection, so
	 * its selection path names at most one node.
	 */
	private InstanceTree categoryTree;

	/**
	 * Rooted at rootCategoryTreeNode; ExpandListener passes it to category nodes when they are
	 * connected on expansion.
	 */
	private DefaultTreeModel treeModel;

	/**
	 * Built from RootNode.TYPE_DATA_PAIR; the tree hides it but still draws handles for its
	 * children.
	 */
	private qnext.external.services.jukebox.client.gui.CategoryTreeNode rootCategoryTreeNode;

	/**
	 * Popup for the category tree; created near the end of jbInit, so setClientNodesManager cannot
	 * run before jbInit.
	 */
	private qnext.external.services.jukebox.client.gui.ActionMenu categoryContextMenu;

	/**
	 * Wraps the skin's InstanceTable; its rows come from tableModel and its context menu is
	 * songTableContextMenu.
	 */
	private qnext.external.services.common.gui.table.b.SkinHeaderTable songTable;

	private qnext.external.services.jukebox.client.gui.SongMenu songTableContextMenu;

	/**
	 * Each row is a SongRow whose external data is the TypeDataPair of one song;
	 * getSongTypeDataPair relies on that.
	 */
	private qnext.external.services.jukebox.client.gui.b.SongTableModel tableModel;

	/**
	 * Category component currently filling the song table; null until the first tree selection,
	 * and replaced whenever a node with a different duid is selected.
	 */
	private qnext.external.services.jukebox.client.a.JukeboxCategory songComponent;

	/**
	 * Created on the first getDownloadOriginalGui call and passed to MemoryUtils.destroy in
	 * destroy.
	 */
	private qnext.external.services.common.gui.FileTransferGui downloadOriginalGui;

	/**
	 * Handed to the skin parameters; it forwards skin events to skinActionListener, which is set
	 * on it in jbInit.
	 */
	private qnext.external.services.jukebox.client.gui.c.ClientFrameActions applicationCallback;

	private qnext.external.services.jukebox.client.gui.c.ClientGuiActions skinActionListener;
	
	private qnext.external.services.jukebox.client.gui.c.JukeboxSkin skinLayout;

	/**
	 * Player of the loaded song; null until loadSong first runs, and disconnected and replaced on
	 * every later load.
	 */
	private qnext.external.services.jukebox.client.a.PlaybackComponent playbackComponent;

	/**
	 * Duid passed to the latest loadSong call; null before any load.
	 */
	private qnext.external.services.common.data.Duid currentlyPlayingSong;

	private qnext.external.services.common.data.Duid categoryToBePlayed;

	/**
	 * Quality applied to every new PlaybackComponent; stays null if no quality level is allowed or
	 * the server configuration is missing.
	 */
	private qnext.external.services.jukebox.common.f.QualityLevel currentQualityLevel;

	/**
	 * Kept in a field, like the other listener fields, so destroy can remove the same instance it
	 * added.
	 */
	private MouseListener categoryTreeMouseListener;

	private ExpandListener expandListener;

	private CategorySelectionListener categorySelectionListener;

	private MouseListener selectSongMouseListener;

	private TableSelectionListener tableSelectionListener;

	/**
	 * The Filter returned by getGraphItem; its environment carries the panel, skin API, cookie and
	 * configuration, and it connects the category and playback components.
	 */
	private ClientGuiService graphFilter = new ClientGuiService();

	private qnext.external.services.jukebox.client.gui.StatusBarUpdater statusBar;

	/**
	 * Set from outside through setClientNodesManager and handed to each new JukeboxCategory except
	 * the one for the root node.
	 */
	private qnext.external.services.jukebox.client.a.ClientNodesManager clientNodesManager;

	private qnext.external.services.jukebox.client.gui.ClientTreeCellEditor treeCellEditor;

	/**
	 * One instance is registered on both the tree and the song table.
	 */
	private ActiveComponentFocusListener activeFocusListener;

	/**
	 * Whichever of the tree or song table last gained focus; null until one of them does.
	 */
	private JComponent activeComponent;

	private AcceleratorKeyListener acceleratorKeyListener;

	/**
	 * Its in-progress flag makes CategorySelectionListener ignore selection changes while
	 * something is dragged over the tree.
	 */
	private TreeDropTargetListener treeDropTargetListener;

	private MouseListener seekMouseListener;

	private MouseMotionListener seekMouseMotionListener;

	private ChangeListener seekChangeListener;

	/**
	 * Maximum is set to 400 in jbInit; SeekMouseListener turns its value into a fraction of the
	 * song.
	 */
	private InstanceSlider seekSlider;

	private ChangeListener volumeChangeListener;

	private InstanceSlider volumeSlider;

	// /////////
	// CONSTS
	// /////////
	public static final int SONG_ICON_INDEX = 0;

	// Class references resolved lazily by name
	static Class jPanelClass;
	/**
	 * Cached by the conditional expressions in jbInit: the first call resolves it through
	 * classForName and later calls reuse it.
	 */
	static Class skinAPIClass;
	
	// /////////////////
	// Persistent data
	// /////////////////
	private static final Class clientCookieClass = new KJBClientCookie().getClass();
	/**
	 * Class objects used as keys for the environment lookups in jbInit; each is obtained by
	 * creating one throwaway instance when the class loads.
	 */
	private static final Class clientServerConfigClass = new KJBClientServerZoneConfiguration().getClass();
		
	/**
	 * Persisted settings; setQualityLevel writes the chosen quality back to it, and
	 * restoreGuiState reads the remembered one from it.
	 */
	private KJBClientCookie clientCookie;
	
	/**
	 * Supplies the allowed quality levels; when the environment holds none, restoreGuiState
	 * reports ERR_SERVER_CONFIG and stops early.
	 */
	private KJBClientServerZoneConfiguration clientServerConfig;

	// /////////////////////
	// Category navigation
	// /////////////////////
	private SkinAPI skinAPI;

	/**
	 * Node names still to walk, consumed from the front by stepCategoryToLocate; null when no walk
	 * is pending, and the list is changed in place.
	 */
	private List categoryToLocate;

	/**
	 * Node whose children the next step searches; null means start again from the tree root.
	 */
	private qnext.external.services.jukebox.client.gui.CategoryTreeNode startCategoryToLocate;

	/**
	 * Target path for stepCategoryToLocate; also set by CategorySelectionListener on each handled
	 * selection and at the end of a walk.
	 */
	private TreePath selectedPath;

	// /////////////////////
	// The public interface
	// /////////////////////
	public qnext.external.services.lib.a.a.Filter getGraphItem()
	{
		return graphFilter;
	}

	public void updateSize()
	{
	};

	public void init()
	{
		// Registers this object in the filter's environment before init, so it is already there
		// while the filter initializes.
		graphFilter.getExtEnvironment().setEnvironmentVariable(this);
		graphFilter.init();
	}

	/**
	 * Builds the whole GUI; the order matters because the skin template needs its parameters first
	 * and the state actions and menus need the tree and table to exist.
	 */
	public void jbInit()
	{
		// Since we are invoked by the graph - our thread may not be the EDT,
		// so into the EDT we go ...
		if (false == SwingUtilities.isEventDispatchThread())
		{
			try
			{
				// invokeAndWait blocks the graph's thread until the nested jbInit has finished on
				// the event thread; exceptions are only printed, so the caller cannot tell whether
				// it succeeded.
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						try
						{
							jbInit();
						}
						catch (Exception anError)
						{
							anError.printStackTrace();
						}
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Stops here so that the body does not run a second time on the calling thread.
			return;
		}

		// Now we are well and willing to proceed
		qnext.external.services.lib.a.a.EnvironmentSide guiEnv = graphFilter.getExtEnvironment();

		// The environment is keyed by class; the Class object is resolved once by name and cached
		// in the static field.
		contentPane = (JPanel) guiEnv.getEnvironmentVariableOfClass((jPanelClass == null)
				? (jPanelClass = classForName("javax.swing.JPanel"))
				: jPanelClass);
		skinAPI = (SkinAPI) guiEnv.getEnvironmentVariableOfClass((skinAPIClass == null)
				? (skinAPIClass = classForName("qnext.services.api.SkinAPI"))
				: skinAPIClass);
		
		clientCookie = (KJBClientCookie) guiEnv.getEnvironmentVariableOfClass(clientCookieClass);
		
		// May be null; restoreGuiState checks for that case.
		clientServerConfig = (KJBClientServerZoneConfiguration) guiEnv.getEnvironmentVariableOfClass(clientServerConfigClass);
		
		// The root wraps RootNode's type/data pair; CategorySelectionListener compares against
		// RootNode.DUID to spot it.
		rootCategoryTreeNode = new qnext.external.services.jukebox.client.gui.CategoryTreeNode(
				qnext.external.services.common.data.treemodel.RootNode.TYPE_DATA_PAIR);
		treeModel = new DefaultTreeModel(rootCategoryTreeNode);
		applicationCallback = new qnext.external.services.jukebox.client.gui.c.ClientFrameActions();
		// Receives the GUI events; applicationCallback is pointed at it on the next line.
		skinActionListener = new qnext.external.services.jukebox.client.gui.c.ClientGuiActions(this);
		applicationCallback.setGuiListener(skinActionListener);
		
		skinLayout = new qnext.external.services.jukebox.client.gui.c.JukeboxSkin();
		
		// Set before the parameters are read and the child template is created.
		skinLayout.setInterfaceMode(qnext.external.services.common.gui.skin.SkinDescriptor.CHILD_INTERFACE_MODE);
		
		// skinGuiParams is a superclass field; it must have the skin API, callback and content
		// panel before createChildTemplate runs.
		skinGuiParams = skinLayout.getSkinGuiParams();
		
		skinGuiParams.setSkinAPI(skinAPI);
		skinGuiParams.setApplicationCallback(applicationCallback);
		skinGuiParams.setContentPane(contentPane);

		// First set the update interface members & functions ...
		skinLayout.createChildTemplate();

		// Now we can meddle around with the skin and the GUI at large ...
		statusBar = new qnext.external.services.jukebox.client.gui.StatusBarUpdater(this);
		restoreGuiState();
		// The tree goes first because initSongTable registers acceleratorKeyListener, which
		// initCategoryTree creates.
		initCategoryTree();
		initSongTable();
		// Lays out the skin frame once the tree and table are installed.
		SkinWindow.getSkinFrame(contentPane).getSkinContentPane().resizeComponents();
		initStateActions();
		
		// Made after initSongTable, which makes songTableContextMenu; setClientNodesManager needs
		// both menus.
		categoryContextMenu = new qnext.external.services.jukebox.client.gui.ActionMenu(this);
		// Publishes the status bar on the outer side of the build graph's environment.
		graphFilter.getBuildGraph().getEnvironmentOuterSide().setEnvironmentVariable(statusBar);

		statusBar.setTime(new Time(0));

		// Keep track of which component is active
		activeFocusListener = new ActiveComponentFocusListener();
		categoryTree.addFocusListener(activeFocusListener);
		songTable.addFocusListener(activeFocusListener);

		seekSlider = (skinLayout.getSeekSlider());
		// With minimum m a released value v seeks to (v - m) / (400 - m); for m = 0, v = 100 gives
		// 0.25.
		seekSlider.setMaximum(400);
		// Set before the change listener is attached, so this move triggers no seek-position
		// action; initStateActions has already set "Start".
		seekSlider.setValue(seekSlider.getMinimum());
		seekMouseListener = new SeekMouseListener();
		seekSlider.addMouseListener(seekMouseListener);
		seekMouseMotionListener = new SeekMouseMotionListener();
		seekSlider.addMouseMotionListener(seekMouseMotionListener);
		seekChangeListener = new SeekChangeListener();
		seekSlider.addChangeListener(seekChangeListener);

		volumeSlider = (skinLayout.getVolumeSlider());
		volumeChangeListener = new VolumeChangeListener();
		volumeSlider.addChangeListener(volumeChangeListener);
	}

	/**
	 * Enables the allowed quality controls, picks a quality level (remembered, else LOW, else the
	 * lowest allowed one) and applies it through setQualityLevel.
	 */
	private void restoreGuiState()
	{
		// We must have a server configuration
		if (null == clientServerConfig)
		{
			// Returning here skips enabling the GUI controls and setting a quality, so
			// currentQualityLevel stays null.
			statusBar.updateErrorEvent(qnext.external.services.lib.audio.AudioPlayerEvent.ERR_SERVER_CONFIG);
			return;
		}
		
		// Get the allowed quality levels
		List allowedQualityLevels = clientServerConfig.getAllowedQualityLevels();
		
		// GUI
		for (Iterator iter = allowedQualityLevels.iterator(); iter.hasNext();)
			skinLayout.performQualityEnableStateAction((qnext.external.services.jukebox.common.f.QualityLevel) iter.next(), true);

		// First check remembered quality
		qnext.external.services.jukebox.common.f.QualityLevel qualityLevel = clientCookie.getQualityLevel();
		
		// If no entry then take LOW
		if (null == qualityLevel)
			qualityLevel = qnext.external.services.jukebox.common.f.QualityLevel.LOW;
		
		// If the list of allowed quality levels doesn't contain it, fall back to
		// the lowest allowed one (or null if none is allowed)
		if (false == allowedQualityLevels.contains(qualityLevel))
		{
			// Cleared so that it stays null when no level is allowed. Levels are scanned from LOW
			// up; for example, allowed {MEDIUM, BEST} with a remembered HIGH yields MEDIUM.
			qualityLevel = null;
			
			// Fish out the lowest available level
			qnext.external.services.jukebox.common.f.QualityLevel allLevels[] = {qnext.external.services.jukebox.common.f.QualityLevel.LOW,
					qnext.external.services.jukebox.common.f.QualityLevel.MEDIUM, qnext.external.services.jukebox.common.f.QualityLevel.HIGH,
					qnext.external.services.jukebox.common.f.QualityLevel.BEST};
			
			for (int i = 0; i < allLevels.length; i++)
			{
				// We found it ...
				if (true == allowedQualityLevels.contains(allLevels[i]))
				{
					qualityLevel = allLevels[i];
					break;
				}
			}

			// If none still - all levels are disabled
			if (null == qualityLevel)
			{
				// Only a warning; setQualityLevel still runs with null, which is also stored in
				// the cookie.
				qnext.external.services.debug.DebugTrace.traceErr("All quality levels are disabled.",
						qnext.external.services.debug.DebugTrace.TraceLevel.WARNING,
						false);
			}
		}
		
		// Runs even when no quality level is allowed.
		skinLayout.performEnableGuiControlsStateAction(true);
		
		// FINALLY, set the quality to be played
		// This does the remembering part too
		setQualityLevel(qualityLevel);
	}

	/**
	 * Puts menus and playback controls into the no-selection, no-playlist, unloaded, stopped,
	 * seek-at-start state.
	 */
	private void initStateActions()
	{
		// Menu
		skinLayout.performTreeSelectionStateAction(null);
		skinLayout.performTableSelectionStateAction(false);
		skinLayout.performPlaylistExistsStateAction(false);

		// Playback controls
		skinLayout.performPlayerStateAction("Unloaded");
		skinLayout.performPlaybackStateAction(qnext.external.services.jukebox.client.data.PlaybackState.STOPPED);
		skinLayout.performSeekPositionStateAction("Start");
	}

	/**
	 * Installs the model, renderer, editor, listeners and drag-and-drop handling on the skin's
	 * tree.
	 */
	private void initCategoryTree()
	{
		categoryTree = skinLayout.getCategoryTree();

		categoryTree.setModel(treeModel);

		// Renderer:
		qnext.external.services.jukebox.client.gui.CategoryTreeCellRenderer treeCellRenderer = new qnext.external.services.jukebox.client.gui.CategoryTreeCellRenderer(
				skinLayout);
		categoryTree.setCellRenderer(treeCellRenderer);

		// Editor:
		InstanceTextField cellEditorControl = skinAPI.getUtility().createTemplateTextField();
		// The editing text field comes from the skin utility; edit results go to
		// skinActionListener through the listener added next.
		qnext.external.services.jukebox.client.gui.PlaylistTreeCellEditor cellEditor = new qnext.external.services.jukebox.client.gui.PlaylistTreeCellEditor(
				cellEditorControl, categoryTree);

		cellEditor.addCellEditorListener(skinActionListener);

		// The cell editor
		treeCellEditor = new qnext.external.services.jukebox.client.gui.ClientTreeCellEditor(skinLayout, categoryTree, treeCellRenderer,
				cellEditor);
		categoryTree.setCellEditor(treeCellEditor);

		categoryTree.setEditable(true);
		// The root stays hidden while the next line keeps handles on its children, so top-level
		// categories can be expanded.
		categoryTree.setRootVisible(false); // but the tree root will have a handle
		categoryTree.setShowsRootHandles(true);
		categoryTree.setScrollsOnExpand(false);

		// Single selection lets getSelectedTreeNode treat the selection path as the one chosen
		// node.
		categoryTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		expandListener = new ExpandListener();
		// Connects category nodes as they expand and disconnects them as they collapse.
		categoryTree.addTreeWillExpandListener(expandListener);
		
		categorySelectionListener = new CategorySelectionListener();
		categoryTree.addTreeSelectionListener(categorySelectionListener);

		categoryTreeMouseListener = new CategoryTreeMouseListener();
		categoryTree.addMouseListener(categoryTreeMouseListener);

		acceleratorKeyListener = new AcceleratorKeyListener();
		// The same key listener is later added to the song table, so accelerators work whichever
		// has focus.
		categoryTree.addKeyListener(acceleratorKeyListener);

		// Drag&Drop
		qnext.external.services.jukebox.client.gui.a.SongImportHandler treeTransferHandler = new qnext.external.services.jukebox.client.gui.a.SongImportHandler(
				this);
		// Handles songs dropped onto the tree; setting a transfer handler also gives the tree the
		// drop target used below.
		categoryTree.setTransferHandler(treeTransferHandler);
		treeDropTargetListener = new TreeDropTargetListener();

		try
		{
			// Added alongside the transfer handler's own drop handling; if the drop target refuses
			// another listener, the exception is only printed.
			categoryTree.getDropTarget().addDropTargetListener(treeDropTargetListener);
		}
		catch (java.util.TooManyListenersException aniEx)
		{
			aniEx.printStackTrace();
		}
	}

	/**
	 * Wraps the skin table, sets its model, menu, drag behaviour, listeners, column widths,
	 * renderers and song icon.
	 */
	private void initSongTable()
	{
		InstanceTable theTable = skinLayout.getSongTable();

		songTable = new qnext.external.services.common.gui.table.b.SkinHeaderTable(skinAPI, theTable, skinLayout);
		
		// Sets up the skin look before the selection, resize and drag options below are applied.
		songTable.initUI();
		songTable.setColumnSelectionAllowed(false);
		songTable.setRowSelectionAllowed(true);

		// Columns auto resize
		songTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// Enable drag&drop
		songTable.setDragEnabled(true);

		songTableContextMenu = new qnext.external.services.jukebox.client.gui.SongMenu(this);

		// Set the song table context menu
		songTable.setContextMenu(songTableContextMenu);

		tableModel = new qnext.external.services.jukebox.client.gui.b.SongTableModel(skinAPI);
		
		// The model has to be in place before setTableColumnsWidth, which reads columns 0 to 4
		// from the column model.
		songTable.setModel(tableModel);

		songTable.getTableHeader().setReorderingAllowed(false);
		songTable.setOwner(this);

		// Columns allowed for drag selection
		int[] dragSelectionColumns = new int[]
				{1, 2, 3, 4
		};
		
		// Drag selection is allowed on columns 1 to 4; column 0 is left out.
		songTable.setDragSelectionColumnsAllowed(dragSelectionColumns);

		selectSongMouseListener = new SongTableMouseListener();
		songTable.addMouseListener(selectSongMouseListener);
		songTable.addKeyListener(acceleratorKeyListener);

		// Drag&Drop
		qnext.external.services.jukebox.client.gui.a.SongExportHandler songTransferHandler = new qnext.external.services.jukebox.client.gui.a.SongExportHandler(
				this);
		songTable.setTransferHandler(songTransferHandler);

		// The cast relies on the table using a DefaultListSelectionModel.
		DefaultListSelectionModel selectionModel = ((DefaultListSelectionModel) (songTable.getSelectionModel()));

		tableSelectionListener = new TableSelectionListener();

		selectionModel.addListSelectionListener(tableSelectionListener);

		try
		{
			// A bad width value stops the loop, so the remaining columns keep their default
			// widths; the exception is only printed.
			setTableColumnsWidth(theTable);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
		
		// Set renderers
		tableModel.setTableRenderers(songTable);
		
		// Store icon
		Vector icons = new Vector();
		// Added first so it sits at index SONG_ICON_INDEX, which is 0.
		icons.add(skinLayout.getSongIcon());
		tableModel.setIcons(icons);
	}

	/**
	 * Reads the properties ColumnWidth0 to ColumnWidth4 from the skin frame and sets each column's
	 * preferred width; a missing property leaves that column unchanged, so "120" for ColumnWidth2
	 * gives column 2 a preferred width of 120.
	 */
	private void setTableColumnsWidth(InstanceTable e)
	{
		qnext.external.services.jukebox.client.gui.c.JukeboxSkinIds skinIDs = (qnext.external.services.jukebox.client.gui.c.JukeboxSkinIds) skinLayout
				.getSkinIDs();

		final String columnWidth[] = new String[]
		{"ColumnWidth0", "ColumnWidth1", "ColumnWidth2",
				"ColumnWidth3", "ColumnWidth4",};

		String cellAttribute;
		FrameComponent componentProperties = e.getFrameComponent();
		TableColumnModel columnModel = songTable.getColumnModel();
		int preferredColumnWidth;

		for (int i = 0; i < columnWidth.length; i++)
		{
			cellAttribute = componentProperties.getProperty(columnWidth[i]);
			if (null != cellAttribute)
			{
				// Integer.parseInt throws NumberFormatException for non-numeric text, which ends
				// the loop in the caller's catch.
				preferredColumnWidth = Integer.parseInt(cellAttribute);

				columnModel.getColumn(i).setPreferredWidth(preferredColumnWidth);
			}
		}
	}

	public DefaultTreeModel getTreeModel()
	{
		return treeModel;
	}

	/**
	 * Built on first use with this view as owner, then reused.
	 */
	public qnext.external.services.common.gui.FileTransferGui getDownloadOriginalGui()
	{
		if (null == downloadOriginalGui)
			downloadOriginalGui = new qnext.external.services.common.gui.FileTransferGui(this);

		return downloadOriginalGui;
	}

	public qnext.external.services.common.gui.table.cellselection.CellSelectionTable getSongTable()
	{
		return songTable;
	}

	public qnext.external.services.common.data.Duid getSongDuid(int rowID)
	{
		return getSongTypeDataPair(rowID).getDuid();
	}

	/**
	 * The casts assume the row is a SongRow holding a TypeDataPair; rowID goes straight to
	 * tableModel.getRow.
	 */
	public TypeDataPair getSongTypeDataPair(int rowID)
	{
		return (TypeDataPair) ((qnext.external.services.jukebox.client.gui.b.SongRow) tableModel.getRow(rowID))
				.getExternalData();
	}

	/**
	 * Returns one TypeDataPair per selected row, in the order getSelectedRows reports them; the
	 * list is empty when nothing is selected.
	 */
	public List getSelectedSongs()
	{
		List songs = new LinkedList();

		int[] selectedRows = songTable.getSelectedRows();

		for (int i = 0; i < selectedRows.length; i++)
			songs.add(getSongTypeDataPair(selectedRows[i]));

		return songs;
	}

	/**
	 * Takes the lead selection index (the row most recently added to the selection) and returns
	 * that song's duid.
	 */
	public qnext.external.services.common.data.Duid getSelectedLeadSong()
	{
		int selectedRow = getSongTable().getSelectionModel().getLeadSelectionIndex();
		TreePath selectedPath = getCategoryTree().getLeadSelectionPath();

		return ((TypeDataPair) ((qnext.external.services.jukebox.client.gui.b.SongRow) tableModel.getRow(selectedRow))
				.getExternalData()).getDuid();
	}

	public qnext.external.services.jukebox.client.a.JukeboxCategory getSongComponent()
	{
		return songComponent;
	}

	public InstanceTree getCategoryTree()
	{
		return categoryTree;
	}

	/**
	 * Null when nothing is selected; otherwise the instance type of the selected node's element.
	 */
	public qnext.external.services.jukebox.common.f.CategoryType getSelectedTreeCategory()
	{
		qnext.external.services.jukebox.client.gui.CategoryTreeNode selectedNode = getSelectedTreeNode();

		if (null == selectedNode)
			return null;
		
		return qnext.external.services.jukebox.common.f.CategoryType.getInstanceType(selectedNode.getElement());
	}

	/**
	 * Like getSelectedTreeCategory, but returns the container type of the selected element, which
	 * the tree's double-click handler checks for SONG_CONTAINER.
	 */
	public qnext.external.services.jukebox.common.f.CategoryType getSelectedTreeCategoryContent()
	{
		qnext.external.services.jukebox.client.gui.CategoryTreeNode selectedNode = getSelectedTreeNode();

		if (null == selectedNode)
			return null;
		
		return qnext.external.services.jukebox.common.f.CategoryType.getContainerType(selectedNode.getElement());
	}

	/**
	 * Reads the duid from the selected node's element; the selection is not checked for null here.
	 */
	public qnext.external.services.common.data.Duid getSelectedTreeDuid()
	{
		qnext.external.services.jukebox.client.gui.CategoryTreeNode selectedNode = getSelectedTreeNode();

		return selectedNode.getElement().getTypeDataPair().getDuid();
	}

	/**
	 * Null when the tree has no selection; otherwise the last node of the single selection path.
	 */
	public qnext.external.services.jukebox.client.gui.CategoryTreeNode getSelectedTreeNode()
	{
		TreePath selectedPath = getCategoryTree().getSelectionPath();

		if (null == selectedPath)
			return null;

		return (qnext.external.services.jukebox.client.gui.CategoryTreeNode) selectedPath.getLastPathComponent();
	}

	// /////////
	// Playback
	// /////////
	public void loadSong(qnext.external.services.common.data.Duid songDuid)
	{
		// Double.MIN_VALUE marks that there was no earlier player whose volume could be kept.
		double savedVolume = Double.MIN_VALUE;
		if (null != playbackComponent)
		{
			savedVolume = playbackComponent.getVolume();
			// The old player is disconnected and the controls reset to unloaded and stopped before
			// the new one is built.
			playbackComponent.disconnectPlayback();
			playbackComponent = null;

			currentlyPlayingSong = null;
			skinLayout.performPlayerStateAction("Unloaded");
			skinLayout.performPlaybackStateAction(qnext.external.services.jukebox.client.data.PlaybackState.STOPPED);
		}

		currentlyPlayingSong = songDuid;

		// Quality is applied before graphFilter connects the component, so it plays at
		// currentQualityLevel from the start.
		playbackComponent = new qnext.external.services.jukebox.client.a.PlaybackComponent(songDuid, skinLayout);
		playbackComponent.setQualityLevel(currentQualityLevel);
		graphFilter.connectPlaybackComponent(playbackComponent);

		// Enforce the previous sound volume
		if (Double.MIN_VALUE != savedVolume)
			playbackComponent.setVolume(savedVolume);

		// Get the volume from the GUI and check for sound on
		else
		{
			// Check that the previously stored setting - is kept ...
			skinActionListener.enforceSoundVolume();
		}

		// Reset the highlited song
		songTable.repaint();

		// Update the playback controls - make state consistent
		skinLayout.performPlayerStateAction("Loaded");
	}

	/**
	 * The skin's quality controls are always updated, even for an unchanged level; only a change
	 * reaches the player and the cookie. For example, switching from LOW to HIGH while a song is
	 * loaded restarts it at position 0.
	 */
	public void setQualityLevel(qnext.external.services.jukebox.common.f.QualityLevel qualityLevel)
	{
		// Update the GUI
		skinLayout.performQualityStateAction(qualityLevel);

		// We already got it
		if ((currentQualityLevel != null) && (currentQualityLevel.equals(qualityLevel)))
			return;

		// Set it
		currentQualityLevel = qualityLevel;

		// Update the playback component ...
		if (null != playbackComponent)
		{
			// The new quality is applied and playback restarts from the beginning through seek(0).
			playbackComponent.setQualityLevel(currentQualityLevel);
			playbackComponent.seek(0);
		}

		// Persists the choice, including null when no level is allowed.
		clientCookie.setQualityLevel(qualityLevel);

	}

	public qnext.external.services.jukebox.client.a.PlaybackComponent getPlaybackComponent()
	{
		return playbackComponent;
	}

	public qnext.external.services.common.data.Duid getCurrentlyPlayingSong()
	{
		return currentlyPlayingSong;
	}

	// /////////////////
	// GUI
	// /////////////////
	public qnext.external.services.jukebox.client.gui.StatusBarUpdater getStatusBar()
	{
		return statusBar;
	}

	/**
	 * Stores the manager and passes it to both context menus; both exist only after jbInit.
	 */
	public void setClientNodesManager(qnext.external.services.jukebox.client.a.ClientNodesManager nodesManager)
	{
		this.clientNodesManager = nodesManager;

		categoryContextMenu.setClientNodesManager(nodesManager);
		songTableContextMenu.setClientNodesManager(nodesManager);
	}

	public qnext.external.services.jukebox.client.a.ClientNodesManager getClientNodesManager()
	{
		return clientNodesManager;
	}

	public JComponent getActiveComponent()
	{
		return activeComponent;
	}

	public qnext.external.services.common.data.Duid getCategoryToBePlayed()
	{
		return categoryToBePlayed;
	}

	public void setCategoryToBePlayed(qnext.external.services.common.data.Duid categoryToBePlayed)
	{
		this.categoryToBePlayed = categoryToBePlayed;
	}

	/**
	 * Sets the target for stepCategoryToLocate and clears the step root, so a walk in progress
	 * restarts from the tree root; categoryToLocate is left as it is.
	 */
	public synchronized void setSelectedTreePath(TreePath selectedPath)
	{
		// Show the caller we got you
		this.selectedPath = selectedPath;

		// And ensure that in case we are in the middle of some other synch task,
		// it will have no effect
		startCategoryToLocate = null;
	}

	/**
	 * Sets the names to walk; clearing the step root makes the next step start from the tree root.
	 */
	public synchronized void setCategoryToLocate(List categoryToLocate)
	{
		// Set it
		this.categoryToLocate = categoryToLocate;

		// And ensure that in case we are in the middle of some other synch task,
		// it will have no effect
		startCategoryToLocate = null;
	}

	/**
	 * Takes one navigation step on the event thread, reposting itself when called from another
	 * thread. If no name list is pending, it is built from selectedPath unless that path is
	 * already selected. The first name is matched against the children of the current step root. A
	 * match is removed from the list and becomes the new root; when the list is empty the node is
	 * selected. Otherwise a collapsed node is expanded and a later call continues, while an
	 * expanded node lets the walk recurse at once. For example, with [Playlists, Mine] and
	 * Playlists collapsed, this call expands Playlists and the next call selects Mine.
	 */
	public synchronized void stepCategoryToLocate()
	{
		if (false == SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					stepCategoryToLocate();
				}
			});
			return;
		}

		// Nothing to do without a target path.
		if (null == selectedPath)
			return;

		// Get the list
		List path = getCategoryPathAsList(selectedPath);

		// Do we already in that selected category ???
		if (null == categoryToLocate)
		{
			// Compare ...
			TreePath selectionPath = categoryTree.getSelectionPath();

			// ... if so skip all that ...
			if ((null != selectionPath) && (true == getCategoryPathAsList(selectionPath).equals(path)))
				return;

			// getCategoryPathAsList returns a new list, so removing names from it below leaves no
			// other list changed.
			categoryToLocate = path;
		}

		// If we are here - we still have work to do ...
		String nodeName = (String) categoryToLocate.get(0);

		// If we have no reference node - use the tree root ...
		if (null == startCategoryToLocate)
			startCategoryToLocate = (qnext.external.services.jukebox.client.gui.CategoryTreeNode) getTreeModel().getRoot();

		// Run on all its children
		qnext.external.services.jukebox.client.gui.CategoryTreeNode child;

		for (Enumeration children = startCategoryToLocate.children(); children.hasMoreElements();)
		{
			child = (qnext.external.services.jukebox.client.gui.CategoryTreeNode) children.nextElement();
			// Nodes are matched by their toString text, the same text getCategoryPathAsList
			// records.
			if (true == child.toString().equals(nodeName))
			{
				// Now check do we have any more leafs in the path
				categoryToLocate.remove(0);

				// Current detected node can now serve as our new traversing root
				startCategoryToLocate = child;

				// Get the path
				TreePath pathToSelect = new TreePath(child.getPath());

				// There are no more leafs - we are done, and here is your selection path
				if (0 == categoryToLocate.size())
				{
					// This one should take
					categoryTree.setSelectionPath(pathToSelect);

					// But just in case we are in the process of the solution -
					// stop the madness
					// This turns the selection process reentrancy safe
					selectedPath = pathToSelect;

					// Clearing both ends the walk; later steps return early until a new target or
					// list arrives.
					startCategoryToLocate = null;
					categoryToLocate = null;
				}
				// There are more leafs - focus next one in the selection and advance us to
				// that entry ...
				else
				{
					// If the child is not expended, then expend it
					if (false == categoryTree.isExpanded(pathToSelect))
						categoryTree.expandPath(pathToSelect);

					// Something is already expanded - we are good
					// We will readjust to the expansion - and continue ...
					else
						stepCategoryToLocate();
				}
			}
		}
	}

	public List getCurrentCategoryPathAsList()
	{
		return getCategoryPathAsList(categoryTree.getSelectionPath());
	}

	/**
	 * Collects the toString of each node from the given one up to, but not including, the model
	 * root, then reverses the list; for root > Music > Rock it returns [Music, Rock]. A null path
	 * gives null.
	 */
	public List getCategoryPathAsList(TreePath path)
	{
		if (null == path)
			return null;

		List pathAsList = new LinkedList();
		Object root = treeModel.getRoot();
		TreePath currentPath = path;

		// Add nodes
		while (currentPath.getLastPathComponent() != root)
		{
			// Names are collected leaf first, which is why the list is reversed afterwards.
			pathAsList.add(currentPath.getLastPathComponent().toString());

			currentPath = currentPath.getParentPath();
		}

		Collections.reverse(pathAsList);

		return pathAsList;
	}

	public TreeDropTargetListener getTreeDropTargetListener()
	{
		return treeDropTargetListener;
	}
	
	public KJBClientCookie getClientCookie()
	{
		return clientCookie;
	}

	// //////////////////////
	// GUI/Low Level Events
	// //////////////////////
	public void destroy()
	{
		// The state is checked again under the lock before it is set; a call that finds
		// STATE_DESTROYED at the outer check returns without tearing anything down.
		if (destroyState == STATE_NOT_DESTROYED)
		{
			synchronized (this)
			{
				if (destroyState == STATE_NOT_DESTROYED)
					destroyState = STATE_DESTROYED;
			}
		}
		else if (destroyState == STATE_DESTROYED)
			return;

		// We might need to close some open properties dialog
		skinActionListener.closePropertiesDialog();

		// Remove display items listeners
		categoryTree.removeMouseListener(categoryTreeMouseListener);
		categoryTree.getCellEditor().removeCellEditorListener(skinActionListener);
		categoryTree.removeTreeWillExpandListener(expandListener);
		categoryTree.removeTreeSelectionListener(categorySelectionListener);
		songTable.removeMouseListener(selectSongMouseListener);
		categoryTree.removeFocusListener(activeFocusListener);
		songTable.removeFocusListener(activeFocusListener);
		songTable.getSelectionModel().removeListSelectionListener(tableSelectionListener);
		songTable.removeKeyListener(acceleratorKeyListener);
		categoryTree.removeKeyListener(acceleratorKeyListener);

		// Remove the D&D listener
		categoryTree.getDropTarget().removeDropTargetListener(treeDropTargetListener);
		songTable.setTransferHandler(null);
		categoryTree.setTransferHandler(null);

		// Remove the seek slider listeners
		seekSlider.removeMouseListener(seekMouseListener);
		seekSlider.removeChangeListener(seekChangeListener);

		// Remove volume slider listener
		volumeSlider.removeChangeListener(volumeChangeListener);

		// Destruct stuff
		qnext.external.services.lib.external.util.e.MemoryUtils.destroy(new Object[]
		{treeCellEditor, downloadOriginalGui,});
		// The superclass teardown runs last, after all listeners are removed.
		super.destroy();
	}

	/**
	 * Selects the row under the pointer on press, opens the context menu on the popup trigger and
	 * plays on a double click.
	 */
	private class CategoryTreeMouseListener implements MouseListener
	{
		public void mouseReleased(MouseEvent mouseEvent)
		{
			if (true == mouseEvent.isPopupTrigger())
				showPopupMenu(mouseEvent);
		}

		public void mousePressed(MouseEvent mouseEvent)
		{
			// Selecting on press makes the popup menu and the double click act on the node under
			// the pointer, not on an older selection.
			int row = categoryTree.getRowForLocation(mouseEvent.getX(), mouseEvent.getY());
			if (-1 != row)
				categoryTree.setSelectionRow(row);
			// The popup trigger is checked on both press and release because platforms report it
			// on different events.
			if (true == mouseEvent.isPopupTrigger())
				showPopupMenu(mouseEvent);
		}

		public void mouseExited(MouseEvent mouseEvent)
		{}

		public void mouseEntered(MouseEvent mouseEvent)
		{}

		public void mouseClicked(MouseEvent mouseEvent)
		{
			// A double click plays only when the selected node's content type is SONG_CONTAINER;
			// clicks outside any row are ignored.
			if (1 < mouseEvent.getClickCount())
			{
				int row = categoryTree.getRowForLocation(mouseEvent.getX(), mouseEvent.getY());

				if (-1 == row)
					return;

				qnext.external.services.jukebox.common.f.CategoryType contentType = getSelectedTreeCategoryContent();

				if (qnext.external.services.jukebox.common.f.CategoryType.SONG_CONTAINER == contentType)
					skinActionListener.performPlaySelectedSongs();
			}
		}

		private void showPopupMenu(MouseEvent evt)
		{
			// The menu's enabled items are refreshed from its current state each time before it is
			// shown.
			int flags = categoryContextMenu.getMenuState();

			// Refresh the enabled state of the menu items
			categoryContextMenu.updateEnable(flags);

			categoryContextMenu.show(categoryTree, evt.getX(), evt.getY());
		}
	}

	/**
	 * Connects a category node to graphFilter and treeModel when it is about to expand and
	 * disconnects it when it is about to collapse; other node types are left alone.
	 */
	private class ExpandListener implements TreeWillExpandListener
	{
		public void treeWillCollapse(TreeExpansionEvent tee) throws ExpandVetoException
		{
			qnext.external.services.jukebox.client.gui.CategoryTreeNode node = (qnext.external.services.jukebox.client.gui.CategoryTreeNode) tee
					.getPath().getLastPathComponent();

			if (qnext.external.services.jukebox.common.f.a.Category.TUID == node.getTypeDataPair().getTuid())
				node.disconnectCategory();
		}

		public void treeWillExpand(TreeExpansionEvent tee) throws ExpandVetoException
		{
			qnext.external.services.jukebox.client.gui.CategoryTreeNode node = (qnext.external.services.jukebox.client.gui.CategoryTreeNode) tee
					.getPath().getLastPathComponent();

			if (qnext.external.services.jukebox.common.f.a.Category.TUID == node.getTypeDataPair().getTuid())
				node.connectCategory(graphFilter, treeModel);
		}
	}

	private class CategorySelectionListener implements TreeSelectionListener
	{
		/**
		 * Connects a new JukeboxCategory for the selected node so the song table shows its songs,
		 * then updates the menus and the song-exists state.
		 */
		public void valueChanged(TreeSelectionEvent e)
		{
			// If we are the "target" for d-n-d then don't do anything
			if (true == treeDropTargetListener.isDragDropInProgress())
				return;

			// Get the path and the last component
			TreePath path = e.getPath();
			qnext.external.services.jukebox.client.gui.CategoryTreeNode theKid = (qnext.external.services.jukebox.client.gui.CategoryTreeNode) path
					.getLastPathComponent();

			// And the node type
			qnext.external.services.jukebox.common.f.CategoryType selectedCategory = qnext.external.services.jukebox.common.f.CategoryType
					.getInstanceType(theKid.getElement());

			qnext.external.services.common.data.Duid selectedDuid = theKid.getTypeDataPair().getDuid();

			// Reselecting the node already shown keeps the current component; otherwise the old
			// one is disconnected before a new one is built.
			if (null != songComponent)
			{
				// The songs are ready for that duid
				if (songComponent.getSubTreeRootDuid().equals(selectedDuid))
					return;

				songComponent.disconnectCategory();
				songComponent = null;
			}

			// Keeps selectedPath in line with the shown category so stepCategoryToLocate can tell
			// when a target is already selected.
			selectedPath = path;

			qnext.external.services.jukebox.client.gui.SongTableContent tableAdapter = new qnext.external.services.jukebox.client.gui.SongTableContent(
					songTable);

			songComponent = new qnext.external.services.jukebox.client.a.JukeboxCategory(selectedDuid, tableAdapter);

			// The root node's category gets no nodes manager; every other category gets the
			// current one, which may still be null.
			if (false == qnext.external.services.common.data.treemodel.RootNode.DUID.equals(selectedDuid))
				songComponent.setClientNodesManager(clientNodesManager);
			
			graphFilter.connectCategoryComponent(songComponent);

			// Reset playback controls if we dont have a playing component
			if (null == playbackComponent)
				skinLayout.performPlayerStateAction("Unloaded");

			// Update the menu
			skinLayout.performTreeSelectionStateAction(selectedCategory);

			// Update the actions that enabled if song list is not empty
			boolean songExists = false;

			// Only these instance categories list songs, so only they enable the song-dependent
			// actions; containers and other types disable them.
			if (true == ((qnext.external.services.jukebox.common.f.CategoryType.ALBUM_INSTANCE == selectedCategory)
					|| (qnext.external.services.jukebox.common.f.CategoryType.ARTIST_INSTANCE == selectedCategory)
					|| (qnext.external.services.jukebox.common.f.CategoryType.GENRE_INSTANCE == selectedCategory)
					|| (qnext.external.services.jukebox.common.f.CategoryType.NOW_PLAYING == selectedCategory)
					|| (qnext.external.services.jukebox.common.f.CategoryType.PLAYLIST_INSTANCE == selectedCategory)
					|| (qnext.external.services.jukebox.common.f.CategoryType.SEARCH_RESULTS == selectedCategory)))
				songExists = true;

			skinLayout.performSongExistsStateAction(songExists);
		}
	}

	private class TableSelectionListener implements ListSelectionListener
	{
		/**
		 * Reports whether any row is selected; a first index of -1 counts as no selection.
		 */
		public void valueChanged(ListSelectionEvent e)
		{
			boolean selection;

			if (-1 == e.getFirstIndex())
				selection = false;
			else
				selection = (-1 != songTable.getSelectedRow());

			// Update the menu
			skinLayout.performTableSelectionStateAction(selection);

			// If context was on the table
			if ((false == selection) && (getActiveComponent() == songTable))
				// Make it point to the table
				skinLayout.performActiveComponentStateAction(activeComponent);
		}
	}

	private class AcceleratorKeyListener implements KeyListener
	{
		public void keyReleased(KeyEvent keyEvent)
		{}

		public void keyTyped(KeyEvent keyEvent)
		{}

		/**
		 * Both the tree and the table pass every key press to the skin's accelerator manager.
		 */
		public void keyPressed(KeyEvent keyEvent)
		{
			getSkinLayout().getAcceleratorManager().processKeyEvent(keyEvent);
		}
	}

	private class ActiveComponentFocusListener implements FocusListener
	{
		public void focusLost(FocusEvent e)
		{}

		/**
		 * Only the tree and the song table register this listener, so the cast to JComponent
		 * holds.
		 */
		public void focusGained(FocusEvent e)
		{
			// Keep track of the active component
			activeComponent = (JComponent) e.getSource();

			skinLayout.performActiveComponentStateAction(activeComponent);

			// Fix the menu
			if (activeComponent == categoryTree)
			{
				// When the tree gains focus, the menus are reset to the selected category's type,
				// which is null when nothing is selected.
				qnext.external.services.jukebox.common.f.CategoryType category = getSelectedTreeCategory();

				skinLayout.performTreeSelectionStateAction(category);
			}
		}
	}

	private class SongTableMouseListener implements MouseListener
	{
		public void mouseClicked(MouseEvent e)
		{
			// A double click anywhere in the table starts playback through the action listener.
			if (1 < e.getClickCount())
				skinActionListener.performPlay();
		}

		public void mouseReleased(MouseEvent e)
		{}

		public void mousePressed(MouseEvent e)
		{}

		public void mouseEntered(MouseEvent e)
		{}

		public void mouseExited(MouseEvent e)
		{}
	}

	private class SeekMouseListener implements MouseListener
	{
		public void mouseClicked(MouseEvent aMouseEvent)
		{}

		public void mouseEntered(MouseEvent aMouseEvent)
		{}

		public void mouseExited(MouseEvent aMouseEvent)
		{}

		public void mousePressed(MouseEvent aMouseEvent)
		{}

		/**
		 * Seeks only on release, so dragging the thumb does not seek at every step. With minimum
		 * 0, maximum 400 and value 300, the seek fraction is 0.75.
		 */
		public void mouseReleased(MouseEvent aMouseEvent)
		{
			// Let get the starting point
			int sliderValue = seekSlider.getValue();
			int sliderMax = seekSlider.getMaximum();
			int sliderMin = seekSlider.getMinimum();

			// The cast to double keeps the division fractional; integer division would give 0 for
			// every value below the maximum.
			double seekTo = (sliderValue - sliderMin) / ((double) (sliderMax - sliderMin));

			qnext.external.services.jukebox.client.a.PlaybackComponent playback = (KJBClientGui.this.getPlaybackComponent());

			// Without a loaded song, releasing the slider has no effect on playback.
			if (null != playback)
				playback.seek(seekTo);
		}
	}

	private class SeekMouseMotionListener implements MouseMotionListener
	{
		public void mouseDragged(MouseEvent aMouseEvent)
		{}

		/**
		 * Only hover movement updates the tooltip; dragging does not.
		 */
		public void mouseMoved(MouseEvent aMouseEvent)
		{
			setToolTipSeekTime(aMouseEvent);
		}
	}

	private class SeekChangeListener implements ChangeListener
	{
		/**
		 * Last position pushed to the skin; null before the first change, so the first event
		 * always reports.
		 */
		private String oldSeekPos;

		public void stateChanged(ChangeEvent aChangeEvent)
		{
			// Let get the starting point
			int value = seekSlider.getValue();
			int max = seekSlider.getMaximum();

			String seekPos;

			// Minimum maps to "Start", maximum to "End", everything else to "Middle"; the skin is
			// told only when this label changes.
			if (value == seekSlider.getMinimum())
				seekPos = "Start";
			else
				if (value == max)
					seekPos = "End";
				else
					seekPos = "Middle";

			if ((null == oldSeekPos) || (false == seekPos.equals(oldSeekPos)))
			{
				skinLayout.performSeekPositionStateAction(seekPos);
				oldSeekPos = seekPos;
			}
		}
	}

	private class VolumeChangeListener implements ChangeListener
	{
		public void stateChanged(ChangeEvent aChangeEvent)
		{
			// Any volume change runs performSoundOn.
			skinActionListener.performSoundOn();
		}
	}

	// Used as utilities
	// /////////////////////
	public class TreeDropTargetListener implements DropTargetListener
	{
		private TreePath sourcePath;

		private boolean isDragDropInProgress;

		public void dragEnter(DropTargetDragEvent e)
		{
			// Saved so drop can put the selection back after the hover has moved it.
			sourcePath = categoryTree.getSelectionPath();
			isDragDropInProgress = true;
		}

		public void dragExit(DropTargetEvent e)
		{
			isDragDropInProgress = false;
		}

		public void dragOver(DropTargetDragEvent e)
		{
			TreePath targetPath = categoryTree.getSelectionPath();

			// Dropping onto the node that was selected when the drag entered is refused.
			if (true == targetPath.equals(sourcePath))
			{
				e.rejectDrag();
				return;
			}

			// getSelectedTreeCategory reads the current selection, which here is the node being
			// hovered, not the drag's origin.
			qnext.external.services.jukebox.common.f.CategoryType sourceType = getSelectedTreeCategory();

			// Only playlists, the playlist container and the now playing category accept drops
			if (true == ((qnext.external.services.jukebox.common.f.CategoryType.PLAYLIST_INSTANCE == sourceType)
					|| (qnext.external.services.jukebox.common.f.CategoryType.PLAYLIST_CONTAINER == sourceType)
					|| (qnext.external.services.jukebox.common.f.CategoryType.NOW_PLAYING == sourceType)))
				e.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
			else
				e.rejectDrag();
		}

		public void drop(DropTargetDropEvent e)
		{
			// Refresh the selection path to the original ...
			categoryTree.setSelectionPath(sourcePath);

			// A drop clears the flag just as dragExit does, so selection handling resumes.
			isDragDropInProgress = false;
		}

		public void dropActionChanged(DropTargetDragEvent e)
		{}

		public boolean isDragDropInProgress()
		{
			return isDragDropInProgress;
		}

		public TreePath getSourcePath()
		{
			return sourcePath;
		}
	}

	// /////////
	// TOOL TIP
	// /////////
	private void setToolTipSeekTime(MouseEvent aMouseEvent)
	{
		// Shows the time under the pointer and the total time as the seek slider's tooltip;
		// nothing changes within 6 pixels of either edge or when no song is loaded.
		int mouseLocation = aMouseEvent.getX();

		// Left fix factor (slider margin in pixels)
		if (6 > mouseLocation)
			return;

		// Right fix factor
		if ((seekSlider.getWidth() - 6) < mouseLocation)
			return;

		// Get the location on the slider
		double fraction = (mouseLocation - 6)
				/ (double) (seekSlider.getWidth() - (2 * 6));

		qnext.external.services.jukebox.client.a.PlaybackComponent playback = (KJBClientGui.this.getPlaybackComponent());

		if (null == playback)
			return;

		double duration = playback.getDuration();

		// To present Time as String
		String userFormat =
				qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStringResource(skinLayout.getSkinApi(),
						qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_TOT_PLJBCLNT_SLIDER_POSITION_TIME);
		// Replaces %0% in the localized format with the time at the pointer and %1% with the total
		// duration.
		String seekTimeString =
				userFormat.replaceFirst("%0%",
						qnext.external.services.jukebox.client.a.a.PlaybackTime.getGuiTime((long) (fraction * duration)))
						.replaceFirst("%1%", qnext.external.services.jukebox.client.a.a.PlaybackTime.getGuiTime((long) duration));

		// Update only when the text changed
		if (false == seekTimeString.equals(seekSlider.getToolTipText()))
			seekSlider.setToolTipText(seekTimeString);
	}

	/**
	 * Loads a class by name and turns a ClassNotFoundException into a NoClassDefFoundError, which
	 * callers need not catch.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
