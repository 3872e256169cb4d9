/*
 * Binds the photo viewer's window to its skin description, viewer.xml under the sphoto resource
 * location. Every component id is the frame id, a dot and a name, so the ids stay apart from those
 * of other frames. initComponents looks up each id once, after the base class has found its own
 * components, and keeps the result in a field. The getters only return those fields, so they give
 * null until initComponents has run.
 */
package qnext.external.services.sphoto.viewer.gui.b;

import com.qnext.skin.InstanceImage;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceScrollPane;
import com.qnext.skin.InstanceSplitter;
import com.qnext.skin.InstanceTable;

import javax.swing.AbstractButton;

import qnext.external.services.common.gui.skin.SkinIds;
import qnext.external.services.sphoto.common.PhotoConstants;

/**
 * The skin of the photo viewer (the client's window): the peer's albums and the photos of the
 * one chosen, and the expanded viewer with its zoom buttons and cursors.
 */
public class ViewerSkinLayout extends qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame
{
	/**
	 * Also the frame token of the viewer's frame actions and the start of every id below.
	 */
	public static final String FRAME_ID = PhotoConstants.getConstants().getClientIdentification();

	/** The ids of the viewer's components. */
	public static class Ids extends qnext.external.services.sphoto.common.gui.b.PhotoSkinIds
	{
		/**
		 * Static, so it is built once from FRAME_ID when Ids is first used.
		 */
		private static final String ID_PREFFIX = FRAME_ID + ".";

		public final String THUMBNAIL_VIEW_SCROLL_PANE = ID_PREFFIX + "ThumbnailViewScrollPane";
		public final String DETAILS_VIEW_TABLE = ID_PREFFIX + "DetailsViewTable";
		public final String TITLE_BACKGROUND = ID_PREFFIX + "titleImage";
		public final String SAVE = ID_PREFFIX + "save";
		public final String MAIN_SPLITTER = ID_PREFFIX + "MainSplitter";
		public final String LEFT_SPLITTER = ID_PREFFIX + "LeftSplitter";
		public final String EXPANDED_VIEWER_PANEL = ID_PREFFIX + "ExpandedViewerPanel";
		/**
		 * Cursor images of the expanded viewer, one for each look that the action modes and mouse
		 * states need.
		 */
		public final String EV_PAN_CURSOR = ID_PREFFIX + "evPanCursor";
		public final String EV_PAN_PRESSED_CURSOR = ID_PREFFIX + "evPanPressedCursor";
		public final String EV_ZOOM_IN_CURSOR = ID_PREFFIX + "evZoomInCursor";
		public final String EV_ZOOM_OUT_CURSOR = ID_PREFFIX + "evZoomOutCursor";
		public final String EV_ZOOM_MAX_CURSOR = ID_PREFFIX + "evZoomMaxCursor";
		public final String EV_ZOOM_INTO_CURSOR = ID_PREFFIX + "evZoomIntoCursor";

		/**
		 * Gives the base ids the same prefix as the viewer's own.
		 */
		protected String getPreffixId()
		{
			return ID_PREFFIX;
		}
	}

	/**
	 * One set of ids for each layout; getSkinIDs hands out this one.
	 */
	private final Ids ids = new Ids();
	private InstanceScrollPane thumbnailViewScrollPane;
	private InstanceTable detailsViewTable;
	private InstanceImage titleBackground;
	private AbstractButton save;
	private InstanceSplitter mainSplit;
	private InstanceSplitter leftSplit;
	private InstancePanel expandedViewerPanel;
	private InstanceImage evPanCursor;
	private InstanceImage evPanPressedCursor;
	private InstanceImage evZoomInCursor;
	private InstanceImage evZoomOutCursor;
	private InstanceImage evZoomMaxCursor;
	private InstanceImage evZoomIntoCursor;

	public String getDefaultSkinResourceLocation()
	{
		return "qnext/external/services/sphoto";
	}

	public String getDefaultSkinResourceFile()
	{
		return "viewer.xml";
	}

	public String getFrameID()
	{
		return FRAME_ID;
	}

	public SkinIds getSkinIDs()
	{
		return ids;
	}

	/**
	 * Each cast assumes that the skin declares the component with that type; a different type
	 * fails here with a ClassCastException.
	 */
	protected void initComponents()
	{
		super.initComponents();
		thumbnailViewScrollPane = (InstanceScrollPane) findComponent(ids.THUMBNAIL_VIEW_SCROLL_PANE);
		detailsViewTable = (InstanceTable) findComponent(ids.DETAILS_VIEW_TABLE);
		titleBackground = (InstanceImage) findComponent(ids.TITLE_BACKGROUND);
		save = (AbstractButton) findComponent(ids.SAVE);
		mainSplit = (InstanceSplitter) findComponent(ids.MAIN_SPLITTER);
		leftSplit = (InstanceSplitter) findComponent(ids.LEFT_SPLITTER);
		expandedViewerPanel = (InstancePanel) findComponent(ids.EXPANDED_VIEWER_PANEL);
		evPanCursor = (InstanceImage) findComponent(ids.EV_PAN_CURSOR);
		evPanPressedCursor = (InstanceImage) findComponent(ids.EV_PAN_PRESSED_CURSOR);
		evZoomInCursor = (InstanceImage) findComponent(ids.EV_ZOOM_IN_CURSOR);
		evZoomOutCursor = (InstanceImage) findComponent(ids.EV_ZOOM_OUT_CURSOR);
		evZoomMaxCursor = (InstanceImage) findComponent(ids.EV_ZOOM_MAX_CURSOR);
		evZoomIntoCursor = (InstanceImage) findComponent(ids.EV_ZOOM_INTO_CURSOR);
	}

	public InstanceScrollPane getThumbnailViewScrollPane()
	{
		return thumbnailViewScrollPane;
	}

	public InstanceTable getDetailsViewTable()
	{
		return detailsViewTable;
	}

	public InstanceImage getTitleBackground()
	{
		return titleBackground;
	}

	public AbstractButton getSave()
	{
		return save;
	}

	/**
	 * The viewer places the dividers of this split once the left split has a height.
	 */
	public InstanceSplitter getMainSplit()
	{
		return mainSplit;
	}

	public InstanceSplitter getLeftSplit()
	{
		return leftSplit;
	}

	/**
	 * The viewer gives this panel a minimum size of 240 by 180.
	 */
	public InstancePanel getExpandedViewerPanel()
	{
		return expandedViewerPanel;
	}

	public InstanceImage getEvPanCursor()
	{
		return evPanCursor;
	}

	public InstanceImage getEvPanPressedCursor()
	{
		return evPanPressedCursor;
	}

	public InstanceImage getEvZoomInCursor()
	{
		return evZoomInCursor;
	}

	public InstanceImage getEvZoomOutCursor()
	{
		return evZoomOutCursor;
	}

	public InstanceImage getEvZoomMaxCursor()
	{
		return evZoomMaxCursor;
	}

	public InstanceImage getEvZoomIntoCursor()
	{
		return evZoomIntoCursor;
	}
}
