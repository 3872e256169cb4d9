/*
 * Declares what the channel window needs from its channel display: renderer settings, row height
 * and per-column widths, adding rows at the end or at an index, the selected channel name,
 * clearing and mouse listening; ChannelList accepts the column widths and ignores them.
 */
package qnext.external.services.irc.qnext.gui.qnext.components;

import java.awt.event.MouseListener;

import qnext.external.services.irc.a.ChannelInfo;
import qnext.external.services.irc.qnext.gui.a.a.SmileyTable;

public interface ChannelListView {
	
	// side effect related methods
	public void setDrawBitmaps(boolean drawBitmaps);

	public void setSmileyTable(SmileyTable smileyTable);

	// direct visualization methods
	public void setRowHeight(int heightInPixels);

	public void setChannelNameColumnWidth(int widthInPixels);

	public void setChannelCountColumnWidth(int widthInPixels);

	public void setChannelTopicColumnWidth(int widthInPixels);

	public void addRow(String channelName, int count, String channelTopic);

	public void addRowAt(String channelName, int count
	,		String channelTopic, int index);
	
	public void addRow(ChannelInfo channelItem);
	
	public void addRowAt(ChannelInfo channelItem, int index);

	public String getSelectedChannelName();

	public void clear();
	

	
	/**
	 * ChannelList gets this from its inherited Swing component method rather than declaring it.
	 */
	public void addMouseListener(MouseListener mouseListener);


}
