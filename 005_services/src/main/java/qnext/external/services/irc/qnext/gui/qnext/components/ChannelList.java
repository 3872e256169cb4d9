/*
 * Shows IRC channel entries as a single-selection skinned list, storing each row as a ChannelInfo
 * in a DefaultListModel drawn by a ChannelRenderer. The static factories look up the skin's
 * "Default.List" template and build the list with an empty FrameList and zero insets.
 * substituteWith then swaps a skin-placed component for the new list in the same parent container,
 * copying its bounds and visual attributes. Row methods write straight to the model, and the
 * bitmap and smiley settings reach the renderer only while it is still a ChannelRenderer.
 */
package qnext.external.services.irc.qnext.gui.qnext.components;

import com.qnext.skin.ComponentList;
import com.qnext.skin.FrameList;
import com.qnext.skin.InstanceList;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.Skin;
import com.qnext.skin.SkinFrame;

import java.awt.Insets;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.irc.a.ChannelInfo;
import qnext.external.services.irc.qnext.gui.qnext.components.customrenderer.ChannelRenderer;
import qnext.services.api.SkinAPI;

/**
 * List-based ChannelListView; the column-width setters are no-ops and rows are held in a
 * DefaultListModel of ChannelInfo items.
 */
public class ChannelList extends InstanceList implements ChannelListView {

	/**
	 * Created by initList in each constructor; every row-adding, clearing and selection method
	 * relies on it being set.
	 */
	private DefaultListModel listModel;

	/**
	 * Installs the model, limits selection to one row so getSelectedChannelName has a single
	 * answer, and sets the renderer that setDrawBitmaps and setSmileyTable later configure.
	 */
	private void initList() {
		listModel = new DefaultListModel();

		setModel(listModel);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setCellRenderer(new ChannelRenderer());
	}

	public ChannelList(SkinFrame skinFrame, ComponentList componentTemplate,
			FrameList frameTemplate, Insets frameInsets) {
		super(skinFrame, componentTemplate, frameTemplate, frameInsets);
		initList();
	}

	public ChannelList(Skin skin, ComponentList componentTemplate,
			FrameList frameTemplate, Insets frameInsets) {
		super(skin, componentTemplate, frameTemplate, frameInsets);
		// Unlike the SkinFrame constructor, an exception from initList here is traced at ERROR
		// level instead of propagating.
		try {
			initList();
		} catch (Exception ex) {
			DebugTrace.traceErr(ex, DebugTrace.TraceLevel.ERROR);
		}
	}

	public void setDrawBitmaps(boolean drawBitmaps) {
		ListCellRenderer lcr = getCellRenderer();
		// If another renderer has been installed since construction, the setting is silently
		// dropped.
		if (lcr instanceof ChannelRenderer) {
			((ChannelRenderer) lcr).setDrawBitmaps(drawBitmaps);
		}
	}

	public void setSmileyTable(qnext.external.services.irc.qnext.gui.a.a.SmileyTable smileyTable) {
		ListCellRenderer lcr = getCellRenderer();
		if (lcr instanceof ChannelRenderer) {
			((ChannelRenderer) lcr).setSmileyTable(smileyTable);
		}
	}

	public void setRowHeight(int heightInPixels) {
		// JList then gives every cell this same height instead of asking the renderer row by row.
		setFixedCellHeight(heightInPixels);
	}

	public void setChannelNameColumnWidth(int widthInPixels) {
		// not applicable to a list

	}

	public void setChannelCountColumnWidth(int widthInPixels) {
		// not applicable to a list

	}

	public void setChannelTopicColumnWidth(int widthInPixels) {
		// not applicable to a list

	}

	/**
	 * ChannelInfo takes topic before count, so the arguments are reordered here.
	 */
	public void addRow(String channelName, int count, String channelTopic) {
		addRow(new ChannelInfo(channelName, channelTopic, count));
	}

	public void addRowAt(String channelName, int count, String channelTopic,
			int index) {
		addRowAt(new ChannelInfo(channelName, channelTopic, count), index);
	}

	public void addRow(ChannelInfo channelItem) {
		listModel.addElement(channelItem);
	}

	/**
	 * DefaultListModel.add throws ArrayIndexOutOfBoundsException unless 0 <= index <= size; with 3
	 * rows, index 3 appends and index 0 puts the row first.
	 */
	public void addRowAt(ChannelInfo channelItem, int index) {
		listModel.add(index, channelItem);
	}

	public String getSelectedChannelName() {
		// An empty string, not null, means nothing is selected; otherwise the selected value is
		// cast to ChannelInfo, which holds for rows added through this class.
		if (getSelectedIndex() == -1) {
			return "";
		} else {
			return ((ChannelInfo) getSelectedValue()).name;
		}
	}

	public void clear() {
		listModel.clear();
	}

	public static ChannelList createChannelsTable(SkinAPI skin) {
		// Despite its name this builds a list, and with no SkinFrame.
		return createChannelsList(skin, null);
	}

	public static ChannelList createChannelsList(SkinAPI skin,
			SkinFrame skinFrame) {
		Skin currentSkin = skin.getUtility().getSkin();
		ComponentList compTemplate = (ComponentList) currentSkin
				.findTemplate("Default.List");
		FrameList frameTemplate = new FrameList();

		return new ChannelList(skinFrame, compTemplate, frameTemplate,
				new Insets(0, 0, 0, 0));
	}

	public static ChannelList substituteWith(InstanceQuery bridge, SkinAPI skin) {
		return substituteWith(bridge, skin, null);
	}

	public static ChannelList substituteWith(InstanceQuery skinInstance,
			SkinAPI skin, SkinFrame skinFrame) {
		JComponent oldLeaf = skinInstance.getBaseComponent();
		// The parent is read before the old component is removed, because removal detaches it and
		// getParent would no longer lead back to the container.
		JComponent parent = (JComponent) oldLeaf.getParent();
		Insets frameInsets = null;
		ChannelList newLeaf = createChannelsList(skin, skinFrame);
		parent.remove(oldLeaf);
		newLeaf.getFrameComponent().realizeParent(parent, newLeaf);
		if (null == newLeaf) {
			return null;
		}
		newLeaf.getFrameComponent().setSkinBounded(true);
		// Bounds come from the replaced component so the list takes its place in the skin layout.
		newLeaf.getComponentBounds().copy(skinInstance.getComponentBounds());
		copyAttributes(skinInstance, newLeaf);
		return newLeaf;
	}

	/**
	 * Copies only colours, font, border and opacity; the ChannelRenderer set by initList stays in
	 * place.
	 */
	private static void copyAttributes(InstanceQuery fromBridge, InstanceList to) {
		JComponent from = fromBridge.getBaseComponent();
		to.setForeground(from.getForeground());
		to.setBackground(from.getBackground());
		to.setFont(from.getFont());
		to.setBorder(from.getBorder());
		to.setOpaque(from.isOpaque());
	}

}
