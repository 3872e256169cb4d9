package qnext.external.services.sphoto.viewer.gui;

import com.qnext.skin.InstanceQuery;
import com.qnext.skin.InstanceSplitter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import qnext.external.services.sphoto.viewer.gui.b.ViewerGuiListener;
import qnext.external.services.sphoto.viewer.gui.b.ViewerSkinLayout;
import qnext.services.api.SkinAPI;
import qnext.external.services.common.data.interf.BasicProperties;

/**
 * The photo viewer of a peer's shared albums, in the client's panel: the albums of the peer in
 * a combo box, the photos of the chosen one as thumbnails or details, and the expanded viewer for
 * the photo opened. Its graph item joins it to the client's graph: it builds the window when the
 * graph initializes it and follows the peer's albums once the graph runs. A search (the host's
 * search parameter) adds its results as an album of the combo box.
 */
public class ViewerGui extends qnext.external.services.common.a.a.FilterSkinGui
{
	private GraphItem graphItem = new GraphItem();
	/**
	 * Only 1 makes the viewer follow the peer's albums when the graph starts; any other value
	 * shows none.
	 */
	private int guiBehaviour;
	private ViewerSkinLayout skinLayout;
	private ViewerToolbar toolbar;
	AbstractViewerPhotoView viewerPhotoView;
	private ExpandedViewerGui expandedViewerGui;
	private ViewerGuiListener viewerListener;
	private ViewerGuiConfiguration guiConfiguration;
	private JComboBox albumsComboBox;
	private AlbumGui albumList;
	private AlbumGui shownAlbum;
	private qnext.external.services.sphoto.viewer.b.SearchParam searchParam;
	private ActionListener albumChangeListener;

	/**
	 * How the viewer is used: 1, a peer's client, follows the peer's albums; 4, the view in the
	 * configuration window, shows none.
	 */
	public void setGuiBehaviour(int guiBehaviour)
	{
		this.guiBehaviour = guiBehaviour;
	}

	protected qnext.external.services.lib.a.a.Filter getGraphItem()
	{
		return graphItem;
	}

	public void init()
	{
		// The viewer enters the graph item's environment before the item is initialized.
		graphItem.getExtEnvironment().setEnvironmentVariable(this);
		graphItem.init();
	}

	/** Builds the window into the client's panel. */
	void jbInit()
	{
		// Swing components are built on the event dispatch thread. From any other thread, jbInit
		// runs there and this call waits for it. A failure is only printed, and the window may
		// then be left half built.
		if (false == SwingUtilities.isEventDispatchThread())
		{
			try
			{
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						jbInit();
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return;
		}
		qnext.external.services.lib.a.a.EnvironmentSide env = graphItem.getExtEnvironment();
		JPanel contentPane = (JPanel)env.getEnvironmentVariableOfClass(JPanel.class);
		SkinAPI skinAPI = (SkinAPI)env.getEnvironmentVariableOfClass(SkinAPI.class);
		// The content pane and skin API come from the graph's environment. The configuration may
		// be absent, and then nothing below places the dividers.
		guiConfiguration = (ViewerGuiConfiguration)env.getEnvironmentVariableOfClass(ViewerGuiConfiguration.class);

		skinLayout = new ViewerSkinLayout();
		skinLayout.setInterfaceMode(qnext.external.services.common.gui.skin.SkinDescriptor.CHILD_INTERFACE_MODE);
		// The parameters are filled before createChildTemplate builds the window into the content
		// pane.
		skinGuiParams = skinLayout.getSkinGuiParams();
		skinGuiParams.setSkinAPI(skinAPI);
		skinGuiParams.setApplicationCallback(new FrameActions());
		skinGuiParams.setContentPane(contentPane);
		skinLayout.createChildTemplate();

		toolbar = new ViewerToolbar(this);
		// The toolbar owns the photo view, so it is built before albums can be shown.
		viewerPhotoView = toolbar.getViewerPhotoView();
		expandedViewerGui = new ExpandedViewerGui(this);
		viewerListener = new ViewerGuiListener(this);
		viewerListener.setPhotosPanel(toolbar);
		skinLayout.getApplicationCallback().setGuiListener(viewerListener);

		albumsComboBox = skinLayout.getSharedAlbumsCombo();
		// The listener is kept in a field so destroy can remove it from the combo box.
		albumChangeListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showAlbum(albumsComboBox.getSelectedItem());
			}
		};
		albumsComboBox.addActionListener(albumChangeListener);

		// the expanded viewer keeps a size when the split gives the photos all it can
		skinLayout.getExpandedViewerPanel().setMinimumSize(new java.awt.Dimension(240, 180));
		toolbar.setActiveToolbarButtons();
		skinLayout.getSkinWindow().resizeComponents();
		if (null != guiConfiguration)
		{
			guiConfiguration.setViewerGui(this);
			setGuiConfiguration(guiConfiguration);
			// the dividers are placed once the window is laid out
			skinLayout.getMainSplit().addComponentListener(new java.awt.event.ComponentAdapter() {
				public void componentResized(java.awt.event.ComponentEvent e) {
					// The listener waits for a resize in which the left split has a height, then
					// removes itself. The configuration therefore places the dividers once, on a
					// window that is laid out.
					if (0 < skinLayout.getLeftSplit().getHeight())
					{
						skinLayout.getMainSplit().removeComponentListener(this);
						guiConfiguration.update(false);
					}
				}
			});
		}
	}

	/** Follows the peer's list of albums in the combo box. */
	void connectAlbums()
	{
		albumList = new AlbumGui(albumsComboBox, qnext.external.services.common.data.treemodel.RootNode.TYPE_DATA_PAIR);
		// The album list fills the combo box; a search entry, if a search parameter is given, is
		// added after it.
		connect(albumList);
		performSearch();
	}

	private void connect(AlbumGui album)
	{
		album.setExpandedViewerGui(expandedViewerGui);
		album.setDynamicFilter(getDynamicFilter());
		album.setBuildGraph(getBuildGraph());
		album.connectAlbum();
	}

	private void disconnect(AlbumGui album)
	{
		if (null == album)
			return;
		album.disconnectAlbum();
		album.destroy();
	}

	/** Shows the photos of the album that item of the combo box names, or the search results. */
	private void showAlbum(Object item)
	{
		// An empty selection changes nothing.
		if (null == item)
			return;
		AlbumGui album = null;
		// The search results entry builds its own album from searchParam; the loop below is then
		// skipped because album is set.
		if (AlbumGui.SEARCH_RESULTS_NAME.equals(item.toString()))
		{
			// Choosing the search results again while they are shown keeps them as they are.
			if (null != shownAlbum && AlbumGui.SEARCH_RESULTS_NAME.equals(shownAlbum.getPhotoAlbum().get(BasicProperties.NAME)))
				return;
			album = new AlbumGui(viewerPhotoView, searchParam, qnext.external.services.common.data.treemodel.RootNode.TYPE_DATA_PAIR);
		}
		Collection albums = albumList.getPhotoAlbum().getAlbums();
		for (Iterator i = albums.iterator(); i.hasNext() && null == album;)
		{
			qnext.external.services.sphoto.common.c.b.AlbumBase photoAlbum = (qnext.external.services.sphoto.common.c.b.AlbumBase)i.next();
			if (false == item.toString().equals(photoAlbum.get(BasicProperties.NAME)))
				continue;
			// Albums are told apart by Duid, not by name; choosing the album shown again keeps it
			// connected.
			if (null != shownAlbum && photoAlbum.getDuid().equals(shownAlbum.getPhotoAlbum().getDuid()))
				return;
			album = new AlbumGui(viewerPhotoView, photoAlbum.getTypeDataPair());
		}
		// A name that is not in the peer's list changes nothing.
		if (null == album)
			return;
		// The old album is disconnected and destroyed before the new one connects, so only one
		// album feeds the photo view.
		disconnect(shownAlbum);
		shownAlbum = album;
		connect(shownAlbum);
	}

	/** Searches the peer's albums for the host's search parameter, if one is given. */
	public void performSearch()
	{
		// The parameter is read again on every call, so each call uses the host's current search.
		searchParam = (qnext.external.services.sphoto.viewer.b.SearchParam)
			graphItem.getExtEnvironment().getEnvironmentVariableOfClass(qnext.external.services.sphoto.viewer.b.SearchParam.class);
		// Nothing happens before connectAlbums has made the album list.
		if (null == searchParam || null == albumList)
			return;
		// Search results already shown are dropped, so that selecting the entry below builds a new
		// search album instead of returning early in showAlbum.
		if (null != shownAlbum && AlbumGui.SEARCH_RESULTS_NAME.equals(shownAlbum.getPhotoAlbum().get(BasicProperties.NAME)))
		{
			disconnect(shownAlbum);
			shownAlbum = null;
		}
		AlbumGui.AlbumItem item = albumList.new AlbumItem();
		item.setAlbumName(AlbumGui.SEARCH_RESULTS_NAME);
		// The entry is removed and added again so it ends up last; selecting it fires the combo
		// listener, which shows the results.
		albumsComboBox.removeItem(item);
		albumsComboBox.addItem(item);
		albumsComboBox.setSelectedItem(item);
	}

	public ExpandedViewerGui getExpandedViewerGui()
	{
		return expandedViewerGui;
	}

	public qnext.external.services.sphoto.common.gui.PhotoView getActivePhotoView()
	{
		return viewerPhotoView;
	}

	public InstanceSplitter getMainSplit()
	{
		return skinLayout.getMainSplit();
	}

	public InstanceSplitter getLeftSplit()
	{
		return skinLayout.getLeftSplit();
	}

	public void updateSize()
	{
	}

	protected void doDestroyInSwingThread()
	{
		try
		{
			// The listener goes first, so no album change runs while the albums are torn down.
			if (null != albumsComboBox)
				albumsComboBox.removeActionListener(albumChangeListener);
			// The shown album is disconnected before the list it was chosen from.
			disconnect(shownAlbum);
			disconnect(albumList);
			qnext.external.services.lib.e.a.f.Disposer.destroy(new Object[] { expandedViewerGui, toolbar, viewerListener });
		}
		finally
		{
			// The base teardown runs even when disconnecting fails.
			super.doDestroyInSwingThread();
		}
	}

	/** The frame's actions: those of every photo list, and the viewer's own. */
	private class FrameActions extends qnext.external.services.sphoto.common.gui.b.PhotoFrameActionHandler
	{
		protected String getFrameToken()
		{
			return ViewerSkinLayout.FRAME_ID;
		}

		protected void parseFrameAction(InstanceQuery query, Collection actions)
		{
			super.parseFrameAction(query, actions);
			// The base actions are handled first. The viewer's own actions run only once its
			// listener exists, and only the first command is looked at.
			if (null == viewerListener || actions.isEmpty())
				return;
			Object command = actions.iterator().next();
			// PhotoActivated acts only while the property is "true". It is reset to "false" first,
			// so one activation opens the photo once.
			if ("PhotoActivated".equals(command) && "true".equals(skinLayout.getInstanceProperty("PhotoActivated")))
			{
				skinLayout.setInstanceProperty("PhotoActivated", "false");
				viewerListener.performViewPhoto();
			}
			else if ("ZoomIn".equals(command))
				viewerListener.performZoomIn();
			else if ("ZoomOut".equals(command))
				viewerListener.performZoomOut();
			else if ("Fit".equals(command))
				viewerListener.performFit();
			else if ("Pan".equals(command))
				viewerListener.performActionMode(qnext.external.services.sphoto.viewer.gui.a.ProcessActionMode.PAN);
			else if ("ZoomInto".equals(command))
				viewerListener.performActionMode(qnext.external.services.sphoto.viewer.gui.a.ProcessActionMode.ZOOM_INTO);
			else if ("ZoomClick".equals(command))
				viewerListener.performActionMode(qnext.external.services.sphoto.viewer.gui.a.ProcessActionMode.ZOOM_IN);
			else if ("SaveView".equals(command))
				viewerListener.performSaveCurrentView();
		}
	}

	/** Joins the viewer to the client's graph. */
	private class GraphItem extends qnext.external.services.lib.a.a.FilterBase
	{
		protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl()
		{
			return new qnext.external.services.lib.a.a.FilterStateControl(this) {
				public qnext.external.services.lib.a.a.FilterState doInit() {
					// The window is built when the graph initializes the item, before the base
					// init runs.
					jbInit();
					return super.doInit();
				}

				public qnext.external.services.lib.a.a.FilterState doStart() {
					qnext.external.services.lib.a.a.FilterState state = super.doStart();
					// connectAlbums is queued on the event thread and runs after start has
					// returned.
					if (1 == guiBehaviour)
						SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							connectAlbums();
						}
					});
					return state;
				}
			};
		}
	}
}
