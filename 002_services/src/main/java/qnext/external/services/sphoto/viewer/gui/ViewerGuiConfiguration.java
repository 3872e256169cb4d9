/*
 * Holds the viewer's layout settings: thumbnail size, two split-pane divider positions and whether
 * the thumbnail view is active. It moves them between the live ViewerGui and an XML element.
 * update(true) copies the GUI's current state into the fields, and update(false) pushes the fields
 * back onto the GUI. A stored divider value of 32000 means no saved position, and the getters turn
 * it into the split pane's maximum divider location. setViewerGui must be called before the
 * divider getters or update, since both read through gui.
 */
package qnext.external.services.sphoto.viewer.gui;

import org.w3c.dom.Element;

import allero.util.IXmlSerializable;
import qnext.external.services.lib.e.a.f.Destroyable;
import qnext.external.services.sphoto.common.gui.CommonGuiConfiguration;
import qnext.external.services.sphoto.common.gui.ThumbnailSize;
import qnext.external.services.sphoto.common.gui.ThumbnailView;

/**
 * qnext.external.services.sphoto.viewer.gui.ViewerGuiConfiguration class <br>
 * 
 * ViewerGuiConfiguration is used to read GUI configuration from the serialized XML file. ViewerGuiConfiguration
 * creates a DOM tree that is stored in the serialized file and actively controls the Viewer GUI.
 * 
 */
public class ViewerGuiConfiguration extends CommonGuiConfiguration implements Destroyable, IXmlSerializable {

	// constants
	public static final int DEFAULT_DIVIDER1_POSITION = 32000;
	public static final int DEFAULT_DIVIDER2_POSITION = 32000;

	// data members
	private ThumbnailSize thumbnailSize = new ThumbnailSize();
	private int divider1Position = DEFAULT_DIVIDER1_POSITION;
	private int divider2Position = DEFAULT_DIVIDER2_POSITION;
	private boolean isActiveThumbnailView = true;

	// transients
	private transient ViewerGui gui;

	static final public String CONFIGURATION_TAG = "ViewerGuiConfiguration";

	// names of XML attributes
	protected static final String THUMB_SIZE_ATTR_NAME = "thumb-size";
	protected static final String DIVIDER_1_ATTR_NAME = "div-1";
	protected static final String DIVIDER_2_ATTR_NAME = "div-2";

	public ThumbnailSize getThumbnailSize() {
		return thumbnailSize;
	}

	public void setThumbnailSize(ThumbnailSize thumbnailSize) {
		this.thumbnailSize = thumbnailSize;
	}

	public int getDivider1() {
		// If divider1Position is 32000 the main split's maximum location is returned; a stored 250
		// is returned as 250. A real saved position of exactly 32000 cannot be told apart from the
		// default.
		return DEFAULT_DIVIDER1_POSITION == divider1Position ? gui.getMainSplit().getMaximumDividerLocation() : divider1Position;
	}

	public void setDivider1(int divider1) {
		divider1Position = divider1;
	}

	public int getDivider2() {
		return DEFAULT_DIVIDER2_POSITION == divider2Position ? gui.getLeftSplit().getMaximumDividerLocation() : divider2Position;
	}

	public void setDivider2(int divider2) {
		divider2Position = divider2;
	}

	public boolean getIsThumbnailView() {
		return isActiveThumbnailView;
	}

	public void setIsThumbnailView(boolean isThumbnail) {
		isActiveThumbnailView = isThumbnail;
	}

	public void update(boolean isGuiChanged) {
		if (isGuiChanged) {
			setDivider1(gui.getMainSplit().getDividerLocation());
			setDivider2(gui.getLeftSplit().getDividerLocation());
			// Thumbnail mode is recorded as true only when the active view is a ThumbnailView.
			setIsThumbnailView(gui.viewerPhotoView.getActiveView() instanceof ThumbnailView);

		} else {
			// The getters resolve the 32000 default before the locations are applied, so an unset
			// divider is moved to its maximum.
			gui.getMainSplit().setDividerLocation(getDivider1());
			gui.getLeftSplit().setDividerLocation(getDivider2());
			gui.viewerPhotoView.setActiveView(getIsThumbnailView());
			gui.viewerPhotoView.setThumbnailSize(getThumbnailSize());
		}
	}

	public void setViewerGui(ViewerGui viewerGui) {
		gui = viewerGui;
	}

	public void destroy() {
		// The size object is handed to the Disposer before the reference is dropped.
		qnext.external.services.lib.e.a.f.Disposer.destroy(thumbnailSize);

		gui = null;
		thumbnailSize = null;

	}

	public void buildXml(Element rootElement) {
		// The thumb-size attribute is written only in thumbnail view; its absence on reading is
		// what selects the other view. The raw divider fields are written, so the 32000 default
		// survives a save and load unchanged.
		if (getIsThumbnailView())
			rootElement.setAttribute(THUMB_SIZE_ATTR_NAME, Integer.toString(thumbnailSize.getThumbnailSizeIndex()));
		rootElement.setAttribute(DIVIDER_1_ATTR_NAME, Integer.toString(divider1Position));
		rootElement.setAttribute(DIVIDER_2_ATTR_NAME, Integer.toString(divider2Position));
	}

	public void initFromXml(Element rootElement) {

		if (null == rootElement) {
			qnext.external.services.debug.DebugTrace.traceErr("Null root XML element",
			        qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
			return;
		}

		String strVal = rootElement.getAttribute(THUMB_SIZE_ATTR_NAME);
		// DOM getAttribute returns an empty string for an absent attribute, so both checks lead to
		// the non-thumbnail branch when thumb-size is missing.
		if (null != strVal && 0 != strVal.length()) {
			setIsThumbnailView(true);
			thumbnailSize.setThumbnailSizeIndex(Integer.parseInt(strVal));
		} else
			setIsThumbnailView(false);

		// A missing or non-numeric divider attribute reaches parseInt as an empty or bad string
		// and throws NumberFormatException.
		setDivider1(Integer.parseInt(rootElement.getAttribute(DIVIDER_1_ATTR_NAME)));
		setDivider2(Integer.parseInt(rootElement.getAttribute(DIVIDER_2_ATTR_NAME)));

	}

}
