/*
 * Table model with three fixed columns, Name, Count and Topic, each tagged with a custom cell type
 * class. The constructor fills the inherited columnInfos from getColumnInfos, and
 * setColumnIdentifiers then copies those type classes onto a JTable's columns as their
 * identifiers.
 */
package qnext.external.services.irc.qnext.gui.qnext.components;

import javax.swing.JTable;

import qnext.external.services.common.gui.d.a.MultiTypeTableModel;
import qnext.external.services.common.gui.table.a.ColumnInfo;
import qnext.external.services.irc.qnext.gui.qnext.components.customtype.ChannelCountType;
import qnext.external.services.irc.qnext.gui.qnext.components.customtype.ChannelNameType;
import qnext.external.services.irc.qnext.gui.qnext.components.customtype.ChannelTopicType;

public class ChannelTableModel extends MultiTypeTableModel {
	
	/**
	 * Class objects are taken from throwaway instances built with empty or zero values.
	 */
	private static final Class channelNameTypeClass = new ChannelNameType("").getClass();
	private static final Class channelCountTypeClass = new ChannelCountType(0).getClass();
	private static final Class channelTopicTypeClass = new ChannelTopicType("").getClass();
	
	/**
	 * Returns a new array on each call, so a caller changing it does not affect the model.
	 */
	public static ColumnInfo [] getColumnInfos() {
		ColumnInfo [] map = new ColumnInfo [] {
			new ColumnInfo("Name", channelNameTypeClass),
			new ColumnInfo("Count", channelCountTypeClass),
			new ColumnInfo("Topic", channelTopicTypeClass)				
		};
		return map;
	}
	

	public ChannelTableModel() {
		for(int i=0; i< getColumnInfos().length ; i++) {
			columnInfos.add(getColumnInfos()[i]);
		}
	}


	public void setColumnIdentifiers(JTable listTable) {

		int count = listTable.getColumnCount();
		for (int i = 0; i < count; i++) {
			// Column i of the table gets the type of columnInfos entry i, so the table must have
			// no more columns than columnInfos holds, three after construction.
			listTable.getColumnModel()
					.getColumn(i).setIdentifier(((ColumnInfo) columnInfos.get(i)).getType());
		}
		
	}



}
